/*
 * Plays course audio in a background Android service, either the online lessons of one chapter or
 * downloaded lessons, through a single IjkMediaPlayer. onStartCommand picks the mode from the
 * intent: an audio-url extra selects offline playback, built from finished download records and a
 * local address from MediaServer, while otherwise the chapter list of the passed entity drives
 * online playback, which posts a verification request and then asks MediaServer for the stream
 * address. Bound clients steer playback through MyBinder. The service reports changes by
 * action-only broadcasts and by posting the shared Lesson progress object to EventBus every 100
 * ms. The player, the position indexes and the isLast flag are shared by the completion listener,
 * the navigation methods and the async callbacks, so onStartCommand must run before any binder
 * call touches the player.
 */
package com.talrivel.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.calvelia.sdk.MediaServer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.Lesson;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.AudioBroadcastState;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.M3U8ParserUtiles;
import com.talrivel.utils.RecordLearnTimeUtils;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 课程音频播放服务
 *
 */
public class LessonService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    //进度条的更改，设置对应的秒数
    public static final int UPDATE_MUSIC_PROGRESS = 1;
    //播放某首音乐
    public static final int PLAYBROAD = 0;
    //暂停某首音乐
    public static final int PAUSEBROAD = 1;
    //在线切换到下一首
    public static final int UPDATE_LESSONNAMENEXT = 7;
    //在线点击上一首
    public static final int UPDATE_LESSONNAMELAST = 8;
    //进度条置零
    public static final int UPDATE_LESSONTIME_SEEKBAR = 9;
    //下载切换到下一首
    public static final int UPDATE_OFFLINE_LESSONNAMENEXT = 10;
    //下载点击上一首
    public static final int UPDATE_OFFLINE_LESSONNAMELAST = 11;
    /**
     * Single player shared by both modes; every start replaces it, and each track change resets
     * and reuses this instance rather than creating another.
     */
    private IjkMediaPlayer player;
    /**
     * One object reused for every progress post: updateSeekBar overwrites its two durations and
     * posts the same instance each time.
     */
    private Lesson lesson;

    /**
     * In offline mode this holds the path from the start intent and is the key matched against the
     * download list; in online mode it is overwritten with the address from MediaServer before
     * being handed to the player.
     */
    private String audioUrl;//播放在线地址
    /**
     * Written only by the MediaServer callback in parseOfflineUrl and read right after that call
     * returns, both in the index search and in playOfflineMusic.
     */
    private String parseurl;//播放离线地址

    /**
     * Online navigation moves only childPosition, so playback never leaves the chapter chosen at
     * start.
     */
    private int groupPosition;//章节分组的下标
    private int childPosition;//分组中课程的下标
    /**
     * Read from preferences at start with a default of 0, and sent with the verification request
     * and the learning-time records.
     */
    private int userId;
    private AsyncHttpClient httpClient;
    /**
     * Cleared in each onPrepared, so only a completion that arrives between lastMusic and the
     * preparation of the new track is ignored.
     */
    private boolean isLast;//点击了上一首，播放完成时不自动跳到下一首
    private PublicEntity audioEntity;//音频的所有信息
    private int position;

    private ArrayList<DownloadInfo> screenAudioList;//筛选出的音频下载列表

    /**
     * A non-null value selects offline mode everywhere: onStartCommand, the completion listener,
     * playMusic, lastMusic and nextMusic all branch on it.
     */
    private String offlineUrl;//离线播放的路径地址
    private List<OwnDownloadInfo> ownDownloadInfoList;//下载数据库
    private List<DownloadInfo> downloadInfoList;//已完成的视频和音频下载列表

    /**
     * Offline playlist in the order of the finished download list, indexed by offlinePosition;
     * emptied on every start before it is refilled.
     */
    private List<OwnDownloadInfo> screenLoadInfo;//筛选出来的音频下载列表

    /**
     * Keeps its earlier value when no entry matches the start path, because the search assigns it
     * only on a match.
     */
    private int offlinePosition;//下载列表中的下标

    /**
     * Lessons of the chosen chapter; its size bounds childPosition in nextMusic and in the
     * completion listener.
     */
    private List<EntityCourse> childCourseList;//章节列表存储

    /**
     * Every bind gets a new MyBinder, and all of them act on the same service fields.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removing all handler messages ends the 100 ms progress loop before the player is
        // released, so updateSeekBar does not run against a released player.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Closes the learning-time record opened in playOfflineMusic or in the online onPrepared
        // callback.
        RecordLearnTimeUtils.RequestEndRecordTime(userId);
        // There is no player when the service was only bound, never started. It is cleared so
        // that an answer still on its way finds the service ended.
        if (player != null) {
            player.release();
            player = null;
        }
        Log.i("lalala", "关闭服务LessonService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each call rebuilds the session: a new Lesson, HTTP client and empty offline list, then a
        // new player, then playback for the selected mode.
        lesson = new Lesson();
        httpClient = new AsyncHttpClient();
        screenLoadInfo = new ArrayList<>();
        Log.i("lalala", "启动服务" + "LessonService");
        // A missing preference yields userId 0, which is still sent to the server.
        userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);

        if (intent != null) {
            offlineUrl = intent.getStringExtra(AudioBroadcastState.AUDIOURL);


            // The audio-url extra alone decides the mode; the online extras are not read when it
            // is present.
            if (offlineUrl != null) {
                Log.i("yeyeyeye", "走不走走不走6666666");
                // audioUrl must be set before getDownLoadAudioData, which locates the current
                // lesson by matching against it.
                this.audioUrl = offlineUrl;
                getDownLoadAudioData(intent);
            } else {
                audioEntity = (PublicEntity) intent.getSerializableExtra("thisAudioEntity");
                childPosition = intent.getIntExtra(AudioBroadcastState.CHILDPOSITION, 0);
                groupPosition = intent.getIntExtra(AudioBroadcastState.GROUPPOSITION, 0);
                // Throws if the intent lacks "thisAudioEntity" or groupPosition is out of range.
                childCourseList = audioEntity.getEntity().getCourseKpoints().get(groupPosition).getChildKpoints();
                Log.i("lalala", "服务中获取列表后的childCourseList大小" + childCourseList);
            }

        }
        Log.i("lalala", "启动服务" + position);
        // Releases the player left by an earlier start, so repeated starts never keep two players
        // alive.
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        player = new IjkMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        Log.i("lalala", "服务中获取列表后的" + "audioUrl" + audioUrl);
        if (player != null) {
            Log.i("lalala", "offlineUrl---------" + offlineUrl);
            // Both branches only request playback; playing begins later in an onPrepared callback.
            if (offlineUrl != null) {
                Log.i("lalala", "播放离线离线offlineUrl---------播放离线离线" + offlineUrl);
                playOfflineMusic();
            } else {
                Log.i("lalala", "播放在线在线---------播放在线在线");
                playMusic();
            }
        }
        //播放完成回调，自动跳到下一首
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Log.i("lalala", "播放完成---------播放完成");
                if (isLast) {
                    Log.i("lalala", "播放完成自动下一首isLast值---------" + isLast);
                    return;
                } else {
                    Log.i("lalala", "播放完成else---------播放完成");
                    if (offlineUrl != null) {
                        Log.i("lalala", "离线播放播放完成else----audioUrl---------" + audioUrl);
                        // Example: with 3 offline lessons, position 1 advances to 2 and plays; at
                        // 2 the progress loop is stopped and listeners are told to reset the seek
                        // bar.
                        if (offlinePosition < screenLoadInfo.size() - 1) {
                            offlinePosition++;
                            Log.i("lalala", "播放完成自动下一首offlinePositon---------" + offlinePosition);
                            sendChangeState(UPDATE_OFFLINE_LESSONNAMENEXT);
                            playOfflineMusic();

                        } else if (offlinePosition == screenLoadInfo.size() - 1) {
                            Log.i("lalala", "播放完成自动下一首最后一首---------" + offlinePosition);
                            handler.removeMessages(UPDATE_MUSIC_PROGRESS);
                            sendChangeState(UPDATE_LESSONTIME_SEEKBAR);
                        }
                    } else {
                        Log.i("lalala", "在线播放播放完成else---------在线播放");
                        // Same rule online: with 5 lessons, childPosition 3 moves to 4 and plays,
                        // and on 4 finishing playback simply ends.
                        if (childPosition < childCourseList.size() - 1) {
                            childPosition++;
                            Log.i("lalala", "播放完成自动下一首childPosition---------" + childPosition);
                            sendChangeState(UPDATE_LESSONNAMENEXT);
                            playMusic();
                        } else if (childPosition == childCourseList.size() - 1) {
                            Log.i("lalala", "播放完成最后一首在线自动下一首childPosition---------" + childPosition);
                            handler.removeMessages(UPDATE_MUSIC_PROGRESS);
                            sendChangeState(UPDATE_LESSONTIME_SEEKBAR);
                        }
                    }
                }
            }
        });

        // START_STICKY lets the system restart the service after it is killed; a restart may
        // deliver a null intent, in which case no extras are read.
        return START_STICKY;

    }


    /***
     *
     * 获取下载的音频数据
     *
     * @param intent
     */
    private void getDownLoadAudioData(Intent intent) {
        //筛选出的音频
        screenAudioList = new ArrayList<>();
        //获取音频和视频的数据库
        ownDownloadInfoList = OwnDataSet.getDownloadInfos();
        // The two lists come from separate stores; a download plays offline only if its id matches
        // a videoId in the app's own records.
        List<DownloadInfo> allDownloadInfoList = DownloadManager.listDownloadInfo();
        //筛选出所有已经完成的
        downloadInfoList = new ArrayList<>();
        for (DownloadInfo downloadInfo : allDownloadInfoList) {
            // Only entries whose status equals 4 are kept for matching.
            if (downloadInfo.getStatus() == 4) {
                downloadInfoList.add(downloadInfo);
            }
        }

        //筛选出类型为96K的音频下载记录
        for (DownloadInfo downloadInfo : downloadInfoList) {
            // The nested scan costs downloads times records; a download matching several records
            // adds one entry per match to both lists, so they always stay the same length.
            for (int i = 0; i < ownDownloadInfoList.size(); i++) {
                if (downloadInfo.getId().equals(ownDownloadInfoList.get(i).getVideoId())) {
                    // Exact, case-sensitive comparison with the literal "96K"; other types are
                    // skipped.
                    if (ownDownloadInfoList.get(i).getFileType().equals("96K")) {
                        screenAudioList.add(downloadInfo);
                        screenLoadInfo.add(ownDownloadInfoList.get(i));

                    }
                }
            }
        }


        //找出当前离线音频在列表中的下标
        for (int i = 0; i < screenLoadInfo.size(); i++) {
            // A local address is prepared for every entry up to the match, so the search grows
            // slower the later the current lesson sits in the list.
            parseOfflineUrl(screenLoadInfo.get(i).getUrl());
            // The comparison skips the first 23 characters of both strings and matches only the
            // remainder, so any two paths that agree after that point are treated as the same
            // lesson. Both strings must be at least 23 characters long or substring throws;
            // parseOfflineUrl has set parseurl for this entry before it returns.
            String urlSub = audioUrl.substring(23);
            String parseUrlSub = parseurl.substring(23);
            Log.i("yeyeyeye", "进循环了循环了999999---------" + urlSub);
            Log.i("yeyeyeye", "进循环了循环了666666---------" + parseUrlSub);

            if (audioUrl != null) {
                if (urlSub.equals(parseUrlSub)) {
                    // The first match wins and ends the search.
                    offlinePosition = i;
                    Log.i("yeyeyeye", "服务中筛选循环---------" + audioUrl + "---offlinePositon---" + offlinePosition);
                    break;
                }
            }
        }


    }

    /**
     * 播放离线音频
     */
    private void playOfflineMusic() {
        try {
            // The start time is recorded before anything can fail, so it is recorded even when
            // setDataSource throws and is caught below.
            RecordLearnTimeUtils.RequestStartRecordTime(userId);
            // Reset returns the shared player to idle, which setDataSource requires when another
            // track was loaded.
            player.reset();
            String url = screenLoadInfo.get(offlinePosition).getUrl();
            Log.i("yeyeyeye", "服务中离线播放的url---------" + url + "---offlinePositon---" + offlinePosition);
            parseOfflineUrl(url);
            // parseOfflineUrl has set parseurl for this lesson before it returns.
            player.setDataSource(parseurl);
            player.prepareAsync();
            // Starting playback, the play broadcast, the progress loop and clearing isLast all
            // wait for this callback.
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    player.start();
                    sendChangeState(PLAYBROAD);
                    updateSeekBar();
                    isLast = false;
                }
            });

        } catch (Exception e) {
            // Any failure, such as an index out of range, is only logged: no broadcast is sent and
            // the player stays reset.
            Log.i("yeyeye", "服务中离线播放的异常---------" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 解析离线音频地址
     *
     * @param url
     */
    private void parseOfflineUrl(String url) {
        // Keeps the text before the first dot, so "lessons/a1.m3u8" becomes "lessons/a1", which is
        // then placed under the download cache folder on external storage.
        String[] strings = url.split("\\.");
        String downResultUrl = strings[0];
        MediaServer.setDebugMode(false);
        String path = Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE + "/" + downResultUrl;
        Log.i("lalala", "CourseAudioActivity中解析钱的path------" + path);
        Log.i("yeyey", "pathpath" + path);
        // prepareLocalFileAsync calls onPrepared before it returns, so parseurl holds this url's
        // local address when this method returns.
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
            public void onPrepared(JSONObject jsonObject) {

            }

            // Failure is silent and leaves parseurl untouched, so callers then read whatever
            // address an earlier preparation left.
            @Override
            public void onError() {

            }
        });
    }


    /**
     * 获取在线播放音频地址
     *
     * @param audioEntity
     * @param groupPosition
     * @param childPosition
     */
    private void getAudioUrl(PublicEntity audioEntity, int groupPosition, int childPosition) {
        Log.i("lalala", "点击播放或者---------" + childPosition);

        // Both indexes are used for the lookup; an index out of range throws here, and playMusic
        // catches and logs it.
        int kpointId = audioEntity.getEntity().getCourseKpoints().get(groupPosition)
                .getChildKpoints().get(childPosition).getId();

        // Nothing is returned; playback starts later from the callbacks of verificationPlayVideo.
        verificationPlayVideo(userId, kpointId);

    }

    /***
     * 更新状态
     * @param stateType
     */
    private void sendChangeState(int stateType) {

        // Each case sends an intent carrying only an action and no extras; unknown types are
        // ignored. PAUSEBROAD shares the value 1 with UPDATE_MUSIC_PROGRESS, but that constant is
        // only ever sent to the handler, never passed here.
        switch (stateType) {
            case PLAYBROAD:
                Intent intentPlay = new Intent();
                intentPlay.setAction(AudioBroadcastState.PLAYSTATE);
                Log.i("lalala", intentPlay.getAction() + "当前播放状态");
                sendBroadcast(intentPlay);
                break;
            case PAUSEBROAD:
                Intent intentPause = new Intent();
                intentPause.setAction(AudioBroadcastState.PAUSESTATE);
                Log.i("lalala", intentPause.getAction() + "当前暂停状态");
                sendBroadcast(intentPause);
                break;
            case UPDATE_LESSONNAMENEXT:
                Intent intentUpdateLessonNameNext = new Intent();
                intentUpdateLessonNameNext.setAction(AudioBroadcastState.UPDATE_LESSON_NAMENEXT);
                Log.i("lalala", intentUpdateLessonNameNext.getAction() + "发送更新题目下一首");
                sendBroadcast(intentUpdateLessonNameNext);
                break;

            case UPDATE_LESSONNAMELAST:
                Intent intentUpdateLessonNameLast = new Intent();
                intentUpdateLessonNameLast.setAction(AudioBroadcastState.UPDATE_LESSON_NAMELAST);
                Log.i("lalala", intentUpdateLessonNameLast.getAction() + "发送更新题目上一首");
                sendBroadcast(intentUpdateLessonNameLast);
                break;
            case UPDATE_LESSONTIME_SEEKBAR:
                Intent intentUpdateTimeSeek = new Intent();
                intentUpdateTimeSeek.setAction(AudioBroadcastState.UPDATE_LESSONTIME_SEEKBAR);
                Log.i("lalala", intentUpdateTimeSeek.getAction() + "发送重置归零");
                sendBroadcast(intentUpdateTimeSeek);
                break;
            case UPDATE_OFFLINE_LESSONNAMENEXT:
                Intent intentUpdateOfflineLessonNameNext = new Intent();
                intentUpdateOfflineLessonNameNext.setAction(AudioBroadcastState.UPDATE_OFFLINE_LESSON_NAMENEXT);
                Log.i("lalala", intentUpdateOfflineLessonNameNext.getAction() + "发送更新题目上一首");
                sendBroadcast(intentUpdateOfflineLessonNameNext);
                break;
            case UPDATE_OFFLINE_LESSONNAMELAST:
                Intent intentUpdateOfflineLessonNameLast = new Intent();
                intentUpdateOfflineLessonNameLast.setAction(AudioBroadcastState.UPDATE_OFFLINE_LESSON_NAMELAST);
                Log.i("lalala", intentUpdateOfflineLessonNameLast.getAction() + "发送更新题目上一首");
                sendBroadcast(intentUpdateOfflineLessonNameLast);
                break;
            default:
                break;

        }

    }


    /**
     * 更新进度条
     */
    private void updateSeekBar() {
        //先获取总的秒数   返回是long，但是用int强转，可能会有精度丢失
        int allDuration = (int) player.getDuration();
        //再获取当前的秒数
        int currentDuration = (int) player.getCurrentPosition();
        // Both values are the player's millisecond counts; an int holds up to 2,147,483,647 ms,
        // about 24.8 days.
        Log.i("yeyeye", "更新进度条---------" + allDuration + currentDuration);
        lesson.setAllDuration(allDuration);
        lesson.setCurrentDuration(currentDuration);

        // The handler calls this method again 100 ms later, so subscribers get about ten updates a
        // second until the message is removed at the last lesson's completion or in onDestroy;
        // pausing does not stop the loop.
        EventBus.getDefault().post(lesson);

        //做一个延时措施

        handler.sendEmptyMessageDelayed(UPDATE_MUSIC_PROGRESS, 100);
    }

    /***
     * 播放某首歌曲
     */
    public void playMusic() {

        // Shared entry point for the binder and for navigation; in online mode each call repeats
        // the verification request, even for the same lesson.
        if (offlineUrl != null) {
            Log.i("lalala", "播放离线离线offlineUrl---------播放离线离线" + offlineUrl);
            playOfflineMusic();
        } else {
            try {
                Log.i("lalala", "点击播放");
                getAudioUrl(audioEntity, groupPosition, childPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 暂停
     */
    public void pauseMusic() {
        // Throws if no start has created the player yet.
        player.pause();
        Log.i("lalala", "点击暂停了");
        sendChangeState(PAUSEBROAD);

    }

    /**
     * 继续播放
     */
    public void rePlayMusic() {
        // Resumes from the paused position, and the play broadcast goes out at once, since nothing
        // has to be prepared.
        player.start();
        sendChangeState(PLAYBROAD);

    }

    /**
     * 上一首
     * <p>
     * 在线，离线都同时使用
     */
    private void lastMusic() {
        // Example online: childPosition 2 becomes 1, listeners get the previous-name broadcast
        // before the request goes out, and isLast stops a completion before the new track prepares
        // from advancing.
        if (offlineUrl != null) {
            if (offlinePosition > 0) {
                offlinePosition--;
                Log.i("lalala", "点击上一首childPosition---------" + childPosition);
                sendChangeState(UPDATE_OFFLINE_LESSONNAMELAST);
                isLast = true;
                playOfflineMusic();
            } else {
                Log.i("lalala", "点击上一首childPosition----else---------" + childPosition);

                // At the first entry nothing changes and isLast keeps its value; only the toast is
                // shown.
                Toast.makeText(this, "当前已经是第一个课程！", Toast.LENGTH_SHORT).show();
            }

        } else {
            if (childPosition > 0) {
                childPosition--;
                Log.i("lalala", "点击上一首childPosition---------" + childPosition);

                sendChangeState(UPDATE_LESSONNAMELAST);
                isLast = true;
                playMusic();
            } else {
                Log.i("lalala", "点击上一首childPosition----else---------" + childPosition);

                Toast.makeText(this, "当前已经是第一个课程！", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * 下一首
     * <p>
     * 在线，离线都同时使用
     */
    private void nextMusic() {
        // Mirrors lastMusic but leaves isLast alone, so automatic advance stays on.
        if (offlineUrl != null) {
            if (offlinePosition < screenLoadInfo.size() - 1) {
                offlinePosition++;
                Log.i("lalala", "点击下一首childPosition---------" + childPosition);

                sendChangeState(UPDATE_OFFLINE_LESSONNAMENEXT);
                playOfflineMusic();
            } else {
                Log.i("lalala", "点击下一首childPosition---else---------" + childPosition);

                Toast.makeText(this, "当前已经是最后一个课程!", Toast.LENGTH_SHORT).show();

            }

        } else {
            // Example: with 4 lessons, childPosition 3 is the last, so only the toast appears.
            if (childPosition < childCourseList.size() - 1) {
                childPosition++;
                Log.i("lalala", "点击下一首childPosition---------" + childPosition);

                sendChangeState(UPDATE_LESSONNAMENEXT);
                playMusic();
            } else {
                Log.i("lalala", "点击下一首childPosition---else---------" + childPosition);

                Toast.makeText(this, "当前已经是最后一个课程!", Toast.LENGTH_SHORT).show();

            }
        }

    }

    /***
     * 调到指定位置
     * @param position
     */
    public void seekToPosition(int position) {
        Log.i("lalala", "调用了指定播放位置的方法position" + position);
        // Passed straight to the player in milliseconds, like the durations in updateSeekBar; no
        // range check is made here.
        player.seekTo(position);
    }

    /**
     * These three callbacks belong to the framework MediaPlayer; the IjkMediaPlayer used here is
     * never registered with them, so they do not run.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }


    /**
     * 视频验证
     */
    private void verificationPlayVideo(final int userId, int kpointId) {
        // On success with file type AUDIO, the returned videoUrl goes to MediaServer, whose JSON
        // callback supplies the address the player opens.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("kpointId", kpointId);
        Log.i("lala", Address.VERIFICATION_PLAY + "?" + params.toString() + "---视频验证接口");
        httpClient.post(Address.VERIFICATION_PLAY, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                // An empty body ends silently, and the catch at the end swallows every exception,
                // so a body that fails to parse shows no toast either.
                if (TextUtils.isEmpty(data))
                    return;

                try {

                    PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
                    String info = publicEntity.getMessage();
                    boolean success = publicEntity.isSuccess();

                    // A failed check shows a message, a missing file type returns with no
                    // feedback, and any type other than AUDIO shows the busy-server toast.
                    if (success) {

                        String fileType = publicEntity.getEntity().getFileType();
                        if (TextUtils.isEmpty(fileType))

                            return;
                        if (fileType.equals("AUDIO")) {
                            MediaServer.setDebugMode(false);//关闭调试模式
                            MediaServer.prepareNetworkStreamAsync(publicEntity.getEntity().getVideoUrl(), false, new MediaServer.OnPreparedListener() {
                                @Override
                                public void onPrepared(String url) {

                                }

                                @Override
                                public void onPrepared(JSONObject jsonObject) {
                                    if (player == null) {
                                        return;
                                    }
                                    try {
                                        // A missing key throws JSONException, which is only
                                        // logged, so nothing plays and the player keeps its
                                        // previous state.
                                        audioUrl = jsonObject.getString("mp3_audio_url");
                                        // Runs on its own thread and only logs; playback below
                                        // does not wait for it.
                                        parseAudioUrl(audioUrl);

                                        // The player is reset only here, so whatever was playing
                                        // keeps playing until a usable address arrives.
                                        player.reset();
                                        Log.i("yeyeye", "服务中在线ye播放的url---------" + audioUrl);
                                        player.setDataSource(audioUrl);
                                        player.prepareAsync();
                                        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(IMediaPlayer iMediaPlayer) {
                                                player.start();
                                                // Online, the start time is recorded once playback
                                                // has begun, unlike offline mode, which records it
                                                // before the reset.
                                                RecordLearnTimeUtils.RequestStartRecordTime(userId);
                                                sendChangeState(PLAYBROAD);
                                                updateSeekBar();
                                                isLast = false;
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError() {
                                    Toast.makeText(LessonService.this, "服务器开小差了,请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(LessonService.this, "服务器开小差了,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ConstantUtils.showMsg(LessonService.this, "该音频无法播放");
                    }
                } catch (Exception e) {

                }
            }

            // Network failures are ignored: no toast, no broadcast, and the current track keeps
            // playing.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * 解析m3u8音频地址
     *
     * @param audioUrl
     */
    private void parseAudioUrl(final String audioUrl) {

        // The playlist is fetched on a new thread so the network call stays off the main thread;
        // the parsed entries are only written to the log.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(audioUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Only the connect timeout is set; reading the body uses the default timeout.
                    connection.setConnectTimeout(5000);
                    int code = connection.getResponseCode();
                    // Any status other than 200 is skipped without a message.
                    if (code == 200) {
                        InputStream inputStream = connection.getInputStream();
                        List<String> audioUrlList = M3U8ParserUtiles.parseString(inputStream);
                        for (int i = 0; i < audioUrlList.size(); i++) {
                            Log.i("yeyeye", audioUrlList.get(i));
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Built with no Looper argument, so it binds to the thread creating the service, the main
     * thread, and updateSeekBar runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only UPDATE_MUSIC_PROGRESS is handled; other values are dropped.
            switch (msg.what) {
                case UPDATE_MUSIC_PROGRESS:
                    updateSeekBar();
                    break;

            }

        }

        ;
    };


    /**
     * Each method forwards directly to the service; callNext and callLast are the only way to
     * reach the private navigation methods.
     */
    private class MyBinder extends Binder implements MyAudioService {
        @Override
        public void callPlayMusic() {
            playMusic();
        }

        @Override
        public void callPauseMusic() {
            pauseMusic();
        }

        @Override
        public void callrePlayMusic() {
            rePlayMusic();
        }

        @Override
        public void callSeekToPosition(int position) {
            seekToPosition(position);
        }

        @Override
        public void callNext() {
            nextMusic();
        }

        @Override
        public void callLast() {
            lastMusic();
        }
    }


}
