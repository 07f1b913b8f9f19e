/*
 * Plays course audio through a background LessonService and mirrors its state on screen. onCreate
 * takes one of two paths. With a downloaded file named in the intent, it resolves a local playback
 * url through MediaServer. Otherwise it reads a course entity plus group and child positions to
 * look up the lesson title and image. On both paths startBackService then starts and binds the
 * service with these values, and the binder it returns is what the click, seek and phone handlers
 * call into. Progress arrives as Lesson events on EventBus, while play, pause and track-change
 * broadcasts go to MyReceiver, which moves childPosition or offlinePosition by one on each next or
 * last.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.calvelia.sdk.MediaServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.Lesson;
import com.talrivel.entity.PublicEntity;
import com.talrivel.service.LessonService;
import com.talrivel.service.MyAudioService;
import com.talrivel.utils.Address;
import com.talrivel.utils.AudioBroadcastState;
import com.talrivel.utils.DateUtil;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CourseAudioActivity extends AppCompatActivity {

    @InjectView(R.id.couse_audio_titleback)
    ImageView couseAudioTitleback;
    @InjectView(R.id.course_audio_titleName)
    TextView courseAudioTitleName;
    @InjectView(R.id.course_audio_center_img)
    CircleImageView courseAudioCenterImg;
    @InjectView(R.id.course_audio_seekbar)
    SeekBar courseAudioSeekbar;
    @InjectView(R.id.seekbarLayout)
    RelativeLayout seekbarLayout;
    @InjectView(R.id.course_audio_play)
    ImageView courseAudioPlay;
    @InjectView(R.id.course_audio_pause)
    ImageView courseAudioPause;
    @InjectView(R.id.course_audio_last)
    ImageView courseAudioLast;
    @InjectView(R.id.course_audio_next)
    ImageView courseAudioNext;
    @InjectView(R.id.currentTime_tv)
    TextView currentTimeTv;
    @InjectView(R.id.totalTime_tv)
    TextView totalTimeTv;
    /**
     * Chapters of the online course, indexed by groupPosition and then by childPosition within
     * getChildKpoints; it is only set on the course-entity path and stays null for a downloaded
     * file.
     */
    private List<EntityCourse> courseKpointsList;
    private String courseName;
    private String downAudioName;
    private String downAudioImg;
    private int groupPosition;
    private String audioUrl;
    private int childPosition;
    private ImageLoader imageLoader;
    private String imgUrl;
    /**
     * Total from the most recent Lesson event; MyReceiver reuses it when it resets the seekbar, so
     * the total time label keeps showing it.
     */
    private int allDuration;
    /**
     * Set in MyConn.onServiceConnected and null until the bind completes, which is why the phone
     * and headset handlers check it before calling.
     */
    private MyAudioService iservice;
    private MyConn conn;
    private MyReceiver myReceiver;
    private boolean isDragging;
    /**
     * Static, so the value is shared with any later instance of this activity; it becomes 1 on a
     * pause broadcast and 0 on a seekbar reset broadcast, and the play button uses it to choose
     * between callrePlayMusic and callPlayMusic.
     */
    private static int playerState = 0;
    @InjectView(R.id.activity_course_audio)
    RelativeLayout activityCourseAudio;
    /**
     * Playback url that MediaServer returns for the downloaded file; it is sent to the service as
     * AUDIOURL and stays null on the course-entity path.
     */
    private String urlOffline;
    /**
     * Complete downloads that matched a "96K" record, added in step with screenLoadInfo, so index
     * i in both lists refers to the same pair.
     */
    private ArrayList<DownloadInfo> screenAudioList;
    private List<DownloadInfo> downloadInfoList;
    private List<OwnDownloadInfo> ownDownloadInfoList;
    private List<OwnDownloadInfo> screenLoadInfo;
    private String parseurl;
    /**
     * Index in screenLoadInfo of the downloaded audio being played; it stays 0 when no record
     * matches, and also on the course-entity path.
     */
    private int offlinePosition;
    private int userId;
    private PublicEntity audioEntity;
    private PhoneStateListener phoneStateListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_audio);
        // The preference file and the key are both named userId; 0 is used when nothing has been
        // stored.
        SharedPreferences sp = getSharedPreferences("userId", Context.MODE_PRIVATE);
        userId = sp.getInt("userId", 0);
        // Views must be injected before any code below touches them, such as setting the title
        // text.
        ButterKnife.inject(this);
        // Registered here and unregistered in onDestroy; while registered, getEventBusMsg receives
        // Lesson posts on the main thread.
        EventBus.getDefault().register(this);
        imageLoader = ImageLoader.getInstance();
        audioUrl = getIntent().getStringExtra("downAudioUrl");
        downAudioName = getIntent().getStringExtra("downAudioName");
        downAudioImg = getIntent().getStringExtra("downAudioImg");
        registerHeadsetPlugReceiver();

        Log.i("lalala", "CourseAudioActivity中的audioUrl和downAudioName和downAudioImg" + audioUrl + "/" + downAudioName + "/" + downAudioImg);
        // All three extras must be present to take the downloaded-file path; if any one is
        // missing, the course entity extras are used instead.
        if (audioUrl != null && downAudioName != null && downAudioImg != null) {

            // getDownLoadAudioData appends to screenLoadInfo, so the list must exist before that
            // call.
            screenLoadInfo = new ArrayList<>();
            getDownLoadAudioData();
            // Only the text before the first dot is kept as the file name, for example
            // "lesson.mp3" gives "lesson"; a name with no dot is kept whole.
            String[] split = audioUrl.split("\\.");
            String downResultUrl = split[0];
            courseAudioTitleName.setText(downAudioName);
            imageLoader.displayImage(Address.IMAGE_NET + downAudioImg, courseAudioCenterImg, HttpUtils.getDisPlay());
            MediaServer.setDebugMode(false);
            // For that example the path is the external storage root, then Address.DOWNLOAD_CACHE,
            // then "/lesson".
            String path = Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE + "/" + downResultUrl;
            Log.i("lalala", "CourseAudioActivity中解析钱的path------" + path);
            // The dialog stays up until MediaServer reports either success or error; both
            // callbacks cancel it.
            final ProgressDialog dialog = ProgressDialog.show(this, "", "正在解析地址");
            Log.i("yeyey", "pathpath" + path);
            // prepareLocalFileAsync calls onPrepared before it returns, so urlOffline is set when
            // startBackService further down puts it into the service intent.
            MediaServer.prepareLocalFileAsync(path, 3, 10, new MediaServer.OnPreparedListener() {
                @Override
                public void onPrepared(String url) {
                    dialog.cancel();
                    try {
                        urlOffline = url;
                        Log.i("lalala", "CourseAudioActivity中解析后的audioUrl和downAudioName和downAudioImg" + urlOffline + "/" + downAudioName + "/" + downAudioImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPrepared(JSONObject res) {

                }

                // Only a toast is shown here; urlOffline keeps its earlier value and is sent to
                // the service as it is.
                @Override
                public void onError() {
                    dialog.cancel();
                    Toast.makeText(CourseAudioActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // When a position extra is absent it defaults to 0, which means the first group and
            // the first child.
            audioEntity = (PublicEntity) getIntent().getSerializableExtra("audioEntity");
            childPosition = getIntent().getIntExtra(AudioBroadcastState.CHILDPOSITION, 0);
            groupPosition = getIntent().getIntExtra(AudioBroadcastState.GROUPPOSITION, 0);

            if (audioEntity != null) {
                courseKpointsList = audioEntity.getEntity().getCourseKpoints();
                if (courseKpointsList != null) {
                    // Title and image come from the child at groupPosition, then childPosition;
                    // for group 1 and child 2 that is the third child of the second group.
                    courseName = courseKpointsList.get(groupPosition).getChildKpoints().get(childPosition).getName();
                    courseAudioTitleName.setText(courseName);
                    imgUrl = courseKpointsList.get(groupPosition).getChildKpoints().get(childPosition).getImgUrl();
                    imageLoader.displayImage(Address.IMAGE_NET + imgUrl, courseAudioCenterImg, HttpUtils.getDisPlay());
                    Log.i("lalala", "courseName::::" + courseName + audioUrl);
                }
            }


            Log.i("lalala", "CourseAudioActivity中的childPosition" + childPosition);
        }
        // This runs on both paths after the fields it sends have been set.
        startBackService();
        initReceiver();
        courseAudioSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens once, when the finger is lifted, using the progress in the same
                // units that getEventBusMsg set as the seekbar max.
                iservice.callSeekToPosition(seekBar.getProgress());
            }
        });
    }


    //=============耳机插拔============
    private void registerHeadsetPlugReceiver() {
        // One receiver handles the noisy-audio, outgoing-call and phone-state actions; it is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);//去电
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);//来电
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    /**
     * Builds screenLoadInfo in two passes and then finds offlinePosition. The first pass keeps
     * only downloads with status 4. The second pairs each of those with every own record whose
     * video id equals the download id and whose file type is "96K". A download that matches two
     * records is therefore added twice, once for each record.
     */
    private void getDownLoadAudioData() {
        screenAudioList = new ArrayList<>();
        ownDownloadInfoList = OwnDataSet.getDownloadInfos();
//        第一级筛选======
        List<DownloadInfo> allDownloadInfoList = DownloadManager.listDownloadInfo();
        downloadInfoList = new ArrayList<>();
        //添加第一级筛选
        for (DownloadInfo downInfo : allDownloadInfoList) {
            if (downInfo.getStatus() == 4) {//下载完成的状态
                downloadInfoList.add(downInfo);
            }
        }
//        第二级筛选======
        for (DownloadInfo downloadInfo : downloadInfoList) {
            for (int i = 0; i < ownDownloadInfoList.size(); i++) {
                // The nested loop makes downloads × records comparisons; for example, 5 kept
                // downloads and 20 records give 100 checks.
                if (downloadInfo.getId().equals(ownDownloadInfoList.get(i).getVideoId())
                        && ownDownloadInfoList.get(i).getFileType().equals("96K")) {
                    screenAudioList.add(downloadInfo);
                    screenLoadInfo.add(ownDownloadInfoList.get(i));
                }
            }
        }
        //---解析URL
        for (int i = 0; i < screenLoadInfo.size(); i++) {
            // parseOfflineUrl has set parseurl for this entry before it returns.
            parseOfflineUrl(screenLoadInfo.get(i).getUrl());
            // audioUrl is a stored name ("<videoId>.3.10"), so it is compared with the stored names.
            // On the first match the loop stops, so offlinePosition is the lowest matching index.
            if (audioUrl != null && audioUrl.equals(screenLoadInfo.get(i).getUrl())) {
                // parseOfflineUrl runs only for entries up to the match, so a match at index 2
                // resolves entries 0, 1 and 2. If nothing matches, offlinePosition keeps its
                // current value, which is 0 on a new activity.
                offlinePosition = i;
                Log.i("yeyeyeye", "CourseAudioActivity中筛选循环---------" + audioUrl + "---offlinePosition---" + offlinePosition);
                break;
            }
        }
    }

    /**
     * Resolves a stored name the way onCreate does, keeping the text before the first dot, and
     * writes the resulting url to parseurl; onError does nothing, so parseurl then keeps its
     * previous value.
     */
    private void parseOfflineUrl(String audUrl) {
        String[] split = audUrl.split("\\.");
        String downResultUrl = split[0];
        MediaServer.setDebugMode(false);
        String path = Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE + "/" + downResultUrl;
        Log.i("lalala", "CourseAudioActivity中解析钱的path------" + path);
        Log.i("yeyey", "pathpath" + path);
        MediaServer.prepareLocalFileAsync(path, 3, 10, new MediaServer.OnPreparedListener() {
            @Override
            public void onPrepared(String url) {
                try {
                    parseurl = url;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrepared(JSONObject res) {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Pauses when audio becomes noisy or an outgoing call starts. On a phone state change it
     * installs a listener that pauses while the phone rings and calls callrePlayMusic when the
     * line goes idle. Each service call is skipped while iservice is still null.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if (iservice != null) {
                    iservice.callPauseMusic();
                }
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
//                播放拨打电话广播
                Log.i("yoyo", "去电了");
                if (iservice != null) {

                    iservice.callPauseMusic();
                }

            } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
//                设置一个监听器
                Log.i("yoyo", "来电了");
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The listener of an earlier broadcast is removed before a new one is registered;
                // the last one is removed in onDestroy.
                if (phoneStateListener != null) {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                tm.listen(phoneStateListener = new PhoneStateListener() {

                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);

                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                //正常状态下  不响铃 也不是拨打电话状态的
                                Log.i("yoyo", "挂断了");
                                // Android reports the current call state as soon as listen is
                                // called, so when the line is already idle this branch can run
                                // right away.
                                if (iservice != null) {
                                    iservice.callrePlayMusic();
                                }
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                //人在通话状态
                                Log.i("yoyo", "童话中");
                                // Off-hook leaves playback unchanged; playback was already paused
                                // on ringing or by the outgoing-call broadcast.
                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                //电话来电状态
                                //铃声响起时候的状态
                                Log.i("yoyo", "来电来电");
                                if (iservice != null) {
                                    iservice.callPauseMusic();
                                }
                                break;
                        }
                    }
                }, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    };


    /**
     * 获取进度条数值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMsg(Lesson lessonInfo) {
        Log.i("zqzqzq", "更新进度条接收---------");
        allDuration = lessonInfo.getAllDuration();
        int currentDuration = lessonInfo.getCurrentDuration();
        currentTimeTv.setText(DateUtil.formatDuration(currentDuration));
        totalTimeTv.setText(DateUtil.formatDuration(allDuration));
        courseAudioSeekbar.setMax(allDuration);
        courseAudioSeekbar.setProgress(currentDuration);
    }

    /**
     * Registers for the service's state and track broadcasts and leaves the choice of reaction to
     * MyReceiver; the receiver is unregistered in onDestroy.
     */
    private void initReceiver() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioBroadcastState.PLAYSTATE);//服务的广播

        filter.addAction(AudioBroadcastState.PAUSESTATE);//暂停状态
        filter.addAction(AudioBroadcastState.UPDATE_LESSON_NAMENEXT);//更新下一首
        filter.addAction(AudioBroadcastState.UPDATE_LESSON_NAMELAST);//更新上一首
        filter.addAction(AudioBroadcastState.UPDATE_LESSONTIME_SEEKBAR);//更新时间和进度条
        filter.addAction(AudioBroadcastState.UPDATE_OFFLINE_LESSON_NAMENEXT);//离线更新下一首
        filter.addAction(AudioBroadcastState.UPDATE_OFFLINE_LESSON_NAMELAST);//离线更新上一首

        registerReceiver(myReceiver, filter);

    }


    /**
     * Undoes what onCreate set up: the service binding, the EventBus registration, both receivers
     * and the phone listener, and it also stops LessonService.
     */
    @Override
    protected void onDestroy() {
        unbindService(conn);
        EventBus.getDefault().unregister(this);
        Intent serviceIntent = new Intent(this, LessonService.class);
        stopService(serviceIntent);
        Log.i("lalala", "销毁lessonActivity");
        unregisterReceiver(myReceiver);
        unregisterReceiver(headsetPlugReceiver);
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * Sends the positions, the offline url, the offline index and the course entity to
     * LessonService, then binds with the same intent. startService keeps the service alive apart
     * from the binding, and BIND_AUTO_CREATE creates it if needed. The extras are copied at this
     * call, so a later change to urlOffline is not sent.
     */
    private void startBackService() {
        Intent intent = new Intent(this, LessonService.class);
        intent.putExtra(AudioBroadcastState.CHILDPOSITION, childPosition);
        intent.putExtra(AudioBroadcastState.GROUPPOSITION, groupPosition);
        intent.putExtra(AudioBroadcastState.AUDIOURL, urlOffline);
        intent.putExtra("offlinePositon", offlinePosition);
        intent.putExtra("thisAudioEntity", audioEntity);
        intent.setAction("STOP.SERVICE.LESSONSERVICE");
        startService(intent);
        conn = new MyConn();
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * The binder is cast straight to MyAudioService, so the cast throws if the service returns any
     * other type from onBind.
     */
    private class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iservice = (MyAudioService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * One handler serves the five bound views and picks the action by view id; the back button
     * only finishes the activity, and the other four call into the bound service.
     */
    @OnClick({R.id.couse_audio_titleback, R.id.course_audio_play, R.id.course_audio_pause, R.id.course_audio_last, R.id.course_audio_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.couse_audio_titleback:
                finish();
                break;
            case R.id.course_audio_play:
                // playerState 1 means the last state broadcast was a pause, so play calls
                // callrePlayMusic; on first use or after a seekbar reset it is 0 and callPlayMusic
                // runs.
                if (playerState == 1) {
                    //点击重新播放
                    Log.i("lalala", "点击了重新播放");
                    iservice.callrePlayMusic();
                } else {
                    //点击播放按钮
                    Log.i("lalala", "点击了播放按钮666");
                    iservice.callPlayMusic();
                }
                break;
            case R.id.course_audio_pause:
                iservice.callPauseMusic();
                break;
            case R.id.course_audio_last:
                iservice.callLast();
                break;
            case R.id.course_audio_next:
                iservice.callNext();
                break;
        }
    }

    /**
     * Keeps the buttons, title and image in line with the service. Play and pause broadcasts swap
     * which button is visible. Next and last move childPosition or offlinePosition by one, then
     * reload the title and image from courseKpointsList or screenLoadInfo.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("lalala", action + "CourseAudioActivity接受广播");
            if (action.equals(AudioBroadcastState.PLAYSTATE)) {
                courseAudioPlay.setVisibility(View.GONE);
                courseAudioPause.setVisibility(View.VISIBLE);
            } else if (action.equals(AudioBroadcastState.PAUSESTATE)) {
                courseAudioPause.setVisibility(View.GONE);
                courseAudioPlay.setVisibility(View.VISIBLE);
                playerState = 1;
            } else if (action.equals(AudioBroadcastState.UPDATE_LESSON_NAMENEXT)) {
                // Incremented before the lookup, so the title shown belongs to the new child, for
                // example child 2 becomes child 3; groupPosition never changes here, so the lesson
                // always stays in the same group.
                childPosition++;
                courseName = courseKpointsList.get(groupPosition).getChildKpoints().get(childPosition).getName();
                courseAudioTitleName.setText(courseName);
                imgUrl = courseKpointsList.get(groupPosition).getChildKpoints().get(childPosition).getImgUrl();
                Log.i("lalala", action + "CourseAudioActivity接受到下一首的广播----图片url" + imgUrl);
                imageLoader.displayImage(Address.IMAGE_NET + imgUrl, courseAudioCenterImg, HttpUtils.getDisPlay());
            } else if (action.equals(AudioBroadcastState.UPDATE_LESSON_NAMELAST)) {
                childPosition--;
                courseName = courseKpointsList.get(groupPosition).getChildKpoints().get(childPosition).getName();
                courseAudioTitleName.setText(courseName);
                imgUrl = courseKpointsList.get(groupPosition).getChildKpoints().get(childPosition).getImgUrl();
                Log.i("lalala", action + "CourseAudioActivity接受到上一首的广播----图片url" + imgUrl);
                imageLoader.displayImage(Address.IMAGE_NET + imgUrl, courseAudioCenterImg, HttpUtils.getDisPlay());
            } else if (action.equals(AudioBroadcastState.UPDATE_OFFLINE_LESSON_NAMENEXT)) {
                // Offline tracks come from screenLoadInfo; for example, offlinePosition 1 becomes
                // 2, and the third record's name and image are shown.
                offlinePosition++;
                courseAudioTitleName.setText(screenLoadInfo.get(offlinePosition).getName());
                imageLoader.displayImage(Address.IMAGE_NET + screenLoadInfo.get(offlinePosition).getVideoImageUrl(), courseAudioCenterImg, HttpUtils.getDisPlay());
            } else if (action.equals(AudioBroadcastState.UPDATE_OFFLINE_LESSON_NAMELAST)) {
                offlinePosition--;
                courseAudioTitleName.setText(screenLoadInfo.get(offlinePosition).getName());
                imageLoader.displayImage(Address.IMAGE_NET + screenLoadInfo.get(offlinePosition).getVideoImageUrl(), courseAudioCenterImg, HttpUtils.getDisPlay());
            } else if (action.equals(AudioBroadcastState.UPDATE_LESSONTIME_SEEKBAR)) {
                // Progress, current time and playerState all return to zero, while the total keeps
                // the last allDuration from getEventBusMsg.
                courseAudioSeekbar.setProgress(0);
                currentTimeTv.setText(DateUtil.formatDuration(0L));
                totalTimeTv.setText(DateUtil.formatDuration(allDuration));
                courseAudioPause.setVisibility(View.GONE);
                courseAudioPlay.setVisibility(View.VISIBLE);
                playerState = 0;
            }
        }
    }
}
