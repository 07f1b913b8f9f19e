/*
 * Course detail screen. onCreate fetches the course details for the stored user; on success it
 * fills the title and cover, shows the lesson-list button for courses with sell type AUDIO, and
 * places a CourseRecommendFragment below carrying the parsed entity. A play message from that
 * fragment sends the first lesson to the play-verification endpoint, and the reply picks one of
 * three paths: the audio page, a 96K stream resolved through MediaServer and turned into an m3u8
 * address, or a URL built on the host's cc path. publicEntity is the state these paths share.
 * Download and the lesson list act only once it is set, and comment falls back to node id 0.
 */
package com.talrivel.course96k.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvelia.sdk.MediaServer;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseActivity;
import com.talrivel.application.DemoApplication;
import com.talrivel.audio.CourseAudioComment;
import com.talrivel.audio.CourseListDialog;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;
import com.talrivel.fragment.CourseRecommendFragment;
import com.talrivel.ijkview.MyIjkVideoView;
import com.talrivel.utils.Address;
import com.talrivel.utils.AudioBroadcastState;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.CourseAudioActivity;
import com.talrivel.yuxinyun.DownLoadSelectActivity;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 课程详情: 上面是视频区 (先显示课程封面), 下面是课程介绍 (CourseRecommendFragment).
 * 课程介绍发出播放消息 (EventBus Message, what -1) 后验证第一节课: 视频在视频区播放, 音频课程打开音频播放页;
 * 音频课程可以打开目录 (CourseListDialog) 选课播放, 每门课程都可以查看和发表评论.
 */
public class Video96play extends BaseActivity {
    /** 视频区的返回按钮, 全屏播放时由播放器隐藏 */
    public static View courseVideoBack;
    /**
     * Read from the launching intent's courseId extra; it is 0 when the extra is absent.
     */
    private int courseId;
    /** 课程详情按此用户获取 */
    private int userId;
    private TextView titleText;
    private ImageView courseImage;
    /**
     * Null until the first details reply arrives. It is replaced by every later reply, including
     * one whose isSuccess is false.
     */
    private PublicEntity publicEntity;
    private TextView lessonList;
    private TextView comment;
    private View playerLayout;
    /**
     * Created by the first playVideo call and reused for later lessons.
     */
    private MyIjkVideoView videoPlayer;
    /**
     * Kept so the list receiver can dismiss the dialog once a lesson is chosen.
     */
    private CourseListDialog listDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        courseId = getIntent().getIntExtra("courseId", 0);
        // The layout is set before super.onCreate so that initView can find the views.
        setContentView(R.layout.activity_video96play);
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy. onPlayMessage receives posted Message
        // events on the main thread.
        EventBus.getDefault().register(this);
        // Listens for the ListDialog broadcast that carries the kpointId of the lesson chosen in
        // the list dialog. It is unregistered in onDestroy.
        registerReceiver(listReceiver, new IntentFilter("ListDialog"));
        // Called after the views exist, because the reply writes to titleText, lessonList and
        // courseImage.
        getCourseDetails();
    }

    @Override
    public void initView() {
        courseVideoBack = findViewById(R.id.course_video_back);
        titleText = (TextView) findViewById(R.id.video_title);
        courseImage = (ImageView) findViewById(R.id.video_image);
        lessonList = (TextView) findViewById(R.id.video_lesson_list);
        comment = (TextView) findViewById(R.id.video_comment);
        playerLayout = findViewById(R.id.ijkRelayout);
    }

    @Override
    public void addOnClick() {
        courseVideoBack.setOnClickListener(this);
        lessonList.setOnClickListener(this);
        comment.setOnClickListener(this);
        findViewById(R.id.video_download).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.course_video_back) {
            finish();
        } else if (v.getId() == R.id.video_download && publicEntity != null && publicEntity.isSuccess()) {
            // 选择要下载的课时
            Intent intent = new Intent(this, DownLoadSelectActivity.class);
            // The whole entity goes to the selection screen as a Serializable extra.
            intent.putExtra("publicEntity", publicEntity);
            startActivity(intent);
        } else if (v.getId() == R.id.video_lesson_list && publicEntity != null) {
            // Flattens every chapter's lessons, in chapter order, into one list. The dialog also
            // receives the chapters and the course.
            List<EntityCourse> lessons = new ArrayList<>();
            for (EntityCourse chapter : publicEntity.getEntity().getCourseKpoints()) {
                lessons.addAll(chapter.getChildKpoints());
            }
            // A new dialog is made on each tap. The field keeps only the latest one, which the
            // receiver closes.
            listDialog = new CourseListDialog(this);
            listDialog.setEntityCourse(publicEntity.getEntity().getCourseKpoints(), lessons, publicEntity.getEntity().getCourse());
            listDialog.show();
        } else if (v.getId() == R.id.video_comment) {
            // Comments are keyed on the course id and the first lesson's id. The lesson id is 0
            // when details have not loaded or no chapter has lessons.
            EntityCourse lesson = firstLesson();
            Intent intent = new Intent(this, CourseAudioComment.class);
            intent.putExtra("audioId", courseId);
            intent.putExtra("nodeId", lesson == null ? 0 : lesson.getId());
            startActivity(intent);
        }
    }

    /** 课程介绍的播放消息: 验证第一节课 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayMessage(Message message) {
        // Messages with other what values are ignored, and nothing is sent while no lesson is
        // available.
        if (message.what == -1 && firstLesson() != null) {
            verificationPlay(firstLesson());
        }
    }

    /**
     * Returns the first lesson of the first chapter that has any, skipping chapters whose lesson
     * list is null or empty. Example: chapters [[], [A, B]] give A. It returns null when the
     * details or the chapter list are missing.
     */
    private EntityCourse firstLesson() {
        if (publicEntity == null || publicEntity.getEntity() == null || publicEntity.getEntity().getCourseKpoints() == null) {
            return null;
        }
        for (EntityCourse chapter : publicEntity.getEntity().getCourseKpoints()) {
            if (chapter.getChildKpoints() != null && !chapter.getChildKpoints().isEmpty()) {
                return chapter.getChildKpoints().get(0);
            }
        }
        return null;
    }

    /** 播放验证: 音频打开音频播放页, 视频按类型取播放地址 */
    private void verificationPlay(final EntityCourse lesson) {
        RequestParams params = new RequestParams();
        // The user id is read again from preferences for each request, 0 when none is stored. So
        // it can differ from the userId field.
        params.put("userId", getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0));
        params.put("kpointId", lesson.getId());
        DemoApplication.getHttpClient().post(Address.VERIFICATION_PLAY, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Replies that are empty, or that arrive after the screen has started finishing,
                // are dropped.
                if (TextUtils.isEmpty(responseString) || isFinishing()) {
                    return;
                }
                PublicEntity result = JSON.parseObject(responseString, PublicEntity.class);
                if (!result.isSuccess()) {
                    ConstantUtils.showMsg(Video96play.this, result.getMessage());
                    return;
                }
                String videoUrl = result.getEntity().getVideoUrl();
                // The file type is checked before the video type, so an AUDIO reply opens the
                // audio page even when its video type is 96K.
                if ("AUDIO".equals(result.getEntity().getFileType())) {
                    openAudio(lesson.getId());
                } else if ("96K".equals(result.getEntity().getVideoType())) {
                    // The stream is resolved asynchronously. Only the JSON callback acts on the
                    // result; the String callback is empty.
                    MediaServer.prepareNetworkStreamAsync(videoUrl, false, new MediaServer.OnPreparedListener() {
                        @Override
                        public void onPrepared(String url) {
                        }

                        @Override
                        public void onPrepared(JSONObject jsonObject) {
                            // A null object and a missing 96ke_low_url key both lead to the
                            // network error message.
                            String url = jsonObject == null ? null : jsonObject.optString("96ke_low_url", null);
                            if (url == null) {
                                ConstantUtils.showMsg(Video96play.this, "网络异常，请检查");
                            } else if (!isFinishing()) {
                                // Every .96ke in the resolved URL becomes .m3u8; for example, a
                                // path ending in index.96ke plays as index.m3u8.
                                playVideo(lesson, url.replace(".96ke", ".m3u8"));
                            }
                        }

                        @Override
                        public void onError() {
                            ConstantUtils.showMsg(Video96play.this, "网络异常，请检查");
                        }
                    });
                } else {
                    // Any other video type plays from the host's cc path, with the video URL
                    // followed by fixed user id and key query parameters.
                    playVideo(lesson, Address.HOST + "cc/" + videoUrl + "?userid=YOUR_CC_USER_ID&apikey=YOUR_CC_API_KEY");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ConstantUtils.showMsg(Video96play.this, "网络异常，请检查");
            }
        });
    }

    /** 在视频区播放 */
    private void playVideo(EntityCourse lesson, String url) {
        // The cover is hidden and the player area is shown before playback starts.
        courseImage.setVisibility(View.GONE);
        playerLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.my_title)).setText(lesson.getName());
        if (videoPlayer == null) {
            // Only the first call creates a player.
            videoPlayer = new MyIjkVideoView(this);
        } else {
            // 先结束正在播放的, 每次开始播放都有对应的结束记录
            videoPlayer.stopPlay();
        }
        // Every lesson starts from position 0.
        videoPlayer.startPlay(url, 0);
    }

    /** 打开音频播放页, 从这节课开始播放 */
    private void openAudio(int kpointId) {
        // Looks through chapters and lessons for the id. When it is found, the audio page opens
        // with that chapter and lesson index; for example, the second lesson of the first chapter
        // gives group 0, child 1. When nothing matches, nothing happens.
        List<EntityCourse> chapters = publicEntity.getEntity().getCourseKpoints();
        for (int group = 0; group < chapters.size(); group++) {
            List<EntityCourse> lessons = chapters.get(group).getChildKpoints();
            for (int child = 0; child < lessons.size(); child++) {
                if (lessons.get(child).getId() == kpointId) {
                    // commit writes synchronously, so the lesson id is already stored when the
                    // audio page is started.
                    getSharedPreferences("KPOINTID_PLAY", MODE_PRIVATE).edit().putInt("kpointidPlay", kpointId).commit();
                    Intent intent = new Intent(this, CourseAudioActivity.class);
                    intent.putExtra("audioEntity", publicEntity);
                    intent.putExtra(AudioBroadcastState.GROUPPOSITION, group);
                    intent.putExtra(AudioBroadcastState.CHILDPOSITION, child);
                    startActivity(intent);
                    return;
                }
            }
        }
    }

    /** 目录中选中的课 */
    private final BroadcastReceiver listReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the open list dialog, if any, before opening the chosen lesson. A missing
            // kpointId extra gives id 0.
            if (listDialog != null) {
                listDialog.dismiss();
            }
            openAudio(intent.getIntExtra("kpointId", 0));
        }
    };

    /** 在别处登录或退出后回到本页: 按新的用户重新获取课程详情 */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Details are fetched again only when the stored user id differs from the one last used;
        // for example, 0 before logging in and 57 after.
        if (userId != getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0)) {
            getCourseDetails();
        }
    }

    /** 获取课程详情, 成功后显示课程介绍 */
    private void getCourseDetails() {
        RequestParams params = new RequestParams();
        // Stored in the field before the request so that onRestart can compare against it.
        userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
        params.put("courseId", courseId);
        params.put("userId", userId);
        DemoApplication.getHttpClient().post(Address.COURSE_DETAILS, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The UI and fragment work is skipped once the activity is finishing or destroyed.
                if (TextUtils.isEmpty(responseString) || isFinishing() || isDestroyed()) {
                    return;
                }
                // Kept even when isSuccess is false, so later clicks see this reply.
                publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                if (!publicEntity.isSuccess()) {
                    ConstantUtils.showMsg(Video96play.this, publicEntity.getMessage());
                    return;
                }
                titleText.setText(publicEntity.getEntity().getCourse().getName());
                // Only AUDIO courses show the lesson-list button, and nothing here hides it again.
                if ("AUDIO".equals(publicEntity.getEntity().getCourse().getSellType())) {
                    lessonList.setVisibility(View.VISIBLE);
                }
                ImageLoader.getInstance().displayImage(Address.IMAGE_NET + publicEntity.getEntity().getCourse().getMobileLogo(),
                        courseImage, HttpUtils.getDisPlay());
                CourseRecommendFragment fragment = new CourseRecommendFragment();
                Bundle bundle = new Bundle();
                // The fragment receives the same entity as a Serializable argument.
                bundle.putSerializable("publicEntity", publicEntity);
                fragment.setArguments(bundle);
                // replace removes any fragment from an earlier load, such as one shown before
                // onRestart fetched the details again.
                getSupportFragmentManager().beginTransaction().replace(R.id.video_fragmentLayout, fragment).commit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ConstantUtils.showMsg(Video96play.this, "网络异常，请检查");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(listReceiver);
        if (videoPlayer != null) {
            // Stops any video that is still playing.
            videoPlayer.stopPlay();
        }
        // The static field is cleared only while it still holds this activity's view, so a newer
        // instance that has already replaced it keeps its own view.
        if (courseVideoBack != null && courseVideoBack.getContext() == this) {
            courseVideoBack = null;
        }
    }
}
