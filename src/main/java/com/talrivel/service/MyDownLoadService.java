/*
 * A started service that turns each start intent into a DownloadManager task and saves an
 * OwnDownloadInfo record of it in OwnDataSet. It starts the new task at once only when one or two
 * tasks are unfinished. When a task reaches status 4, or an EventBus "downLoadFinish" message
 * arrives, it starts the first task with status 2. The service must be registered on EventBus in
 * onCreate before these messages reach it. A "changeListener" message stops the status listener
 * from being installed again.
 */
package com.talrivel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDownLoadService extends Service {


    /**
     * Keys of the intent extras read in onStartCommand; the course id is read under the literal
     * key "courseId".
     */
    private String FILETYPE = "fileType";
    private String VIDEOURL = "videoUrl";
    private String PUBLICENTITY = "publicEntity";
    private String ENTITYCOURSE = "entityCourse";
    private String COURSENAME = "courseName";
    private String DOWNNAME = "downName";

    /**
     * Rebuilt on every putDownloadInfo call from the tasks whose status is not 4; it is only used
     * for the count that decides whether to start at once.
     */
    private ArrayList<DownloadInfo> unfinishedInfoList;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Reset to false only in onCreate and set to true by a "changeListener" message.
     */
    private boolean listener_switch;  //为true时不再设置下载状态监听

    @Override
    public void onCreate() {
        super.onCreate();
        unfinishedInfoList = new ArrayList<>();

        listener_switch = false;
        // Registration lets getDownLoadResultEvent receive posted String messages until onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart of the sticky service after the system killed it brings no intent.
        if (intent == null) {
            return START_STICKY;
        }
        String filetype = intent.getStringExtra(FILETYPE);
        String videoUrl = intent.getStringExtra(VIDEOURL);
        String courseName = intent.getStringExtra(COURSENAME);
        String downName = intent.getStringExtra(DOWNNAME);

        // Defaults to -1 when the extra is absent.
        int kpointId = intent.getIntExtra("courseId", -1);
        Log.e("lala","kpointId1:"+kpointId);

        PublicEntity publicEntity = (PublicEntity) intent.getSerializableExtra(PUBLICENTITY);
        EntityCourse entityCourse = (EntityCourse) intent.getSerializableExtra(ENTITYCOURSE);
        // putDownloadInfo reads the course entity and the public entity without checks, so both
        // extras must be present.
        putDownloadInfo(videoUrl, filetype, publicEntity, entityCourse, courseName, downName, kpointId);
        return START_STICKY;
    }

    /**
     * Builds the record, adds the task to DownloadManager, maybe starts it, then installs the
     * listener and saves the record.
     */
    public void putDownloadInfo(String videourl, String type, PublicEntity publicEntity, EntityCourse entityCourse, String courseName, String downName, int kpointId) {

        OwnDownloadInfo ownDownloadInfo = new OwnDownloadInfo();
        ownDownloadInfo.setName(entityCourse.getName());
        ownDownloadInfo.setProgress(0);
        ownDownloadInfo.setStatus(String.valueOf(0));
        ownDownloadInfo.setCourseName(courseName);

        ownDownloadInfo.setVideoImageUrl(publicEntity.getEntity().getCourse().getMobileLogo());

        ownDownloadInfo.setOverallprogress("");
        ownDownloadInfo.setParentName(downName);
        ownDownloadInfo.setErreo("");

        Log.e("lala","kpointId2:"+kpointId);
        ownDownloadInfo.setKpointId(kpointId);
        ownDownloadInfo.setTeacherName(entityCourse.getTeacherName());//主讲老师
        ownDownloadInfo.setPlaycount(entityCourse.getPlaycount());
        ownDownloadInfo.setParentId(entityCourse.getParentId());

        // Any type other than "VIDEO" or "AUDIO" leaves no task added, a null id and channel 0; a
        // null type is only accepted when it would equal "VIDEO".
        String downId = null;
        int channel = 0;

        if ("VIDEO".equals(type)) {
            channel = 1;
            downId = DownloadManager.add(videourl, channel, 10);//1视频
            ownDownloadInfo.setVideoId(downId);
            ownDownloadInfo.setFileType("96KVideo");
        } else if (type.equals("AUDIO")) {
            channel = 3;
            downId = DownloadManager.add(videourl, channel, 10);//3音频
            ownDownloadInfo.setVideoId(downId);
            ownDownloadInfo.setFileType("96K");
        }
        // Worked example: an audio url "a.mp3" is stored as "a.mp3.3.10", and an unknown type
        // gives "a.mp3.0.10".
        ownDownloadInfo.setUrl(videourl + "." + channel + ".10");

        //判断此时是否有未完成的下载任务
        List<DownloadInfo> allDownloadInfoList = DownloadManager.listDownloadInfo();
        unfinishedInfoList.clear();
        for (DownloadInfo downloadInfo : allDownloadInfoList) {
            if (downloadInfo.getStatus() != 4) {
                unfinishedInfoList.add(downloadInfo);
            }
        }

        // With three or more unfinished tasks the new one is not started here and is left for
        // getWaitingDownLoadInfo.
        if (unfinishedInfoList.size()>0 && unfinishedInfoList.size()<=2){
            Log.i("yeyeye", "开始下载的downId" + downId);
            DownloadManager.start(downId);

        }

        Log.i("yeyeye", "allDownloadInfoList" + allDownloadInfoList.size());
        // A direct call with "default", not an EventBus post, so the listener is installed unless
        // listener_switch is set.
        getDownLoadResultEvent("default");
        OwnDataSet.addDownloadInfo(ownDownloadInfo);

    }
    /**
     * 接收EventBus消息,当下载完成时开始执行下一个任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDownLoadResultEvent(String msg) {

        Log.i("yeyeye", "下载服务中Eventbus收到消息了");
        // Messages other than the two named ones only install the listener.
        if (msg.equals("downLoadFinish")) {
            getWaitingDownLoadInfo();
        } else if (msg.equals("changeListener")) {
            listener_switch = true;

        } else if (!listener_switch) {

            DownloadManager.setOnDownloadStatusChangedListener(new DownloadManager.OnDownloadStatusChangedListener() {
                @Override
                public void onDownloadStatusChanged(DownloadInfo downloadInfo) {
                    // Each completion starts at most one further task, which keeps the downloads
                    // chained one after another.
                    if (downloadInfo.getStatus() == 4) {
                        Log.i("yeyeye", "下载服务中这个玩意下载完成了,此时完成的id是---" + downloadInfo.getId());
                        getWaitingDownLoadInfo();
                    }
                }
            });


        }
    }

    /**
     * Scans tasks in list order and starts only the first with status 2; if none has that status,
     * nothing starts.
     */
    private void getWaitingDownLoadInfo() {
        List<DownloadInfo> allDownloadInfoList = DownloadManager.listDownloadInfo();

        for (DownloadInfo downloadInfo : allDownloadInfoList) {
            if (downloadInfo.getStatus() == 2) {
                Log.i("yeyeye", "上一条下载完成,选择等待中的数据开始新下载,此时选择的下载id是----" + downloadInfo.getId());
                DownloadManager.start(downloadInfo.getId());
                break;
            }
        }

    }
}
