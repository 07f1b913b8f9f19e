/*
 * Binds a set of player controls, found by id in the given Activity, to an IjkVideoView and drives
 * them: play and pause, a 0 to 100 seek bar, three speed steps, orientation and fullscreen
 * switching, and horizontal drag-to-seek. startPlay or changeDefinition starts playback and
 * attaches info listeners whose codes go to statusChange, which toggles the loading view and
 * starts a once-a-second progress loop on mHandler. A separate Timer posts ticks to a second
 * Handler that counts down and hides the controls; restartHideCountdown re-arms it and stopPlay
 * cancels it. Touches on the video area pass through a GestureDetector: a drag stores newPosition,
 * and lifting the finger sends the seek.
 */
package com.talrivel.ijkview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.community.utils.GlobalParams;
import com.talrivel.course96k.activity.Video96play;
import com.talrivel.utils.RecordLearnTimeUtils;
import com.talrivel.utils.ScreenUtil;
import com.talrivel.yuxinyun.R;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MyIjkVideoView implements View.OnClickListener {

    private final Activity mActivity;
    /**
     * Small chaining helper that looks up a view by id and acts on it; used for the fast-forward
     * overlay.
     */
    private Query $;
    private IjkVideoView videoView;
    private ImageView btnPlay;
    private SeekBar seekBar;
    private LinearLayout screenLayout;
    private ImageView playScreen;

    private long duration;
    /**
     * True while the user holds the seek bar thumb, so that syncProgress leaves the bar and
     * position text alone and does not fight the drag.
     */
    private boolean isDragging;
    private TextView playPosition, playDuration;
    private int currentPosition;
    /**
     * Target position in milliseconds computed from the thumb; it is applied only when the drag
     * ends.
     */
    private int myProgress;

    private RelativeLayout videoView_rel;
    private LinearLayout my_loading;

    private LinearLayout my_speedBtn;
    private LinearLayout my_speedBg;
    private LinearLayout my_speedAdd;
    private LinearLayout my_speedReduce;
    private TextView speedtv;
    /**
     * Current speed as text; the click handlers keep it to one of "1.0", "1.2" or "1.5", and it is
     * parsed with Float.parseFloat when applied.
     */
    private String speedNum = "1.0";
    private RelativeLayout seekbarbg;
    private TextView title;
    private TextView allTime;
    private TextView text_line;
    private String url;
    private RelativeLayout titleLay;
    private final RelativeLayout ijkRelayout;
    private LinearLayout switch_layout;
    private LinearLayout my_line_layout;
    private TextView text_video_definition;
    /**
     * Passed to the learn-time recording calls when playback starts or stops.
     */
    private int userId;

    /**
     * All views are looked up with findViewById, so the Activity's content view must already be
     * set, or the fields stay null and later calls fail.
     */
    public MyIjkVideoView(Activity activity) {
        this.mActivity = activity;
        // Stored once here; onScroll uses it to split the screen into left and right halves.
        screenWidthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
        $ = new Query(mActivity);
            videoView = (IjkVideoView) mActivity.findViewById(R.id.my_videoView);
            btnPlay = (ImageView) mActivity.findViewById(R.id.my_btnPlay);
            seekBar = (SeekBar) mActivity.findViewById(R.id.my_skbProgress);
            // The bar works in percent, so a progress of 25 means a quarter of the duration.
            seekBar.setMax(100);
            screenLayout = (LinearLayout) mActivity.findViewById(R.id.screenLayout);
            playScreen = (ImageView) mActivity.findViewById(R.id.my_playScreen);
            playPosition = (TextView) mActivity.findViewById(R.id.my_position);
            playDuration = (TextView) mActivity.findViewById(R.id.my_duration);
            videoView_rel = (RelativeLayout) mActivity.findViewById(R.id.videoView_rel);
            my_loading = (LinearLayout) mActivity.findViewById(R.id.my_loading);

            my_speedBtn = (LinearLayout) mActivity.findViewById(R.id.my_speedBtn);
            my_speedBg = (LinearLayout) mActivity.findViewById(R.id.my_speedBg);
            my_speedAdd = (LinearLayout) mActivity.findViewById(R.id.my_speedAdd);
            my_speedReduce = (LinearLayout) mActivity.findViewById(R.id.my_speedReduce);
            speedtv = (TextView) mActivity.findViewById(R.id.my_speedTv);
            seekbarbg = (RelativeLayout) mActivity.findViewById(R.id.my_bottomLayout);
            title = (TextView) mActivity.findViewById(R.id.my_title);
            allTime = (TextView) mActivity.findViewById(R.id.app_video_all);
            titleLay = (RelativeLayout) mActivity.findViewById(R.id.my_titleLayout);
            ijkRelayout = (RelativeLayout) mActivity.findViewById(R.id.ijkRelayout);

            // Reads the int under key "userId" from the private preferences file "userId", with 0
            // when it is absent.
            userId = activity.getSharedPreferences("userId", Context.MODE_PRIVATE)
                    .getInt("userId", 0);

            switch_layout = (LinearLayout) mActivity.findViewById(R.id.switch_layout);
            my_line_layout = (LinearLayout) mActivity.findViewById(R.id.my_line_layout);
            text_line = (TextView) mActivity.findViewById(R.id.text_line);

            //切换清晰度
            text_video_definition = (TextView) mActivity.findViewById(R.id.text_video_definition);

            addOnClick();

        // 手势
        final GestureDetector gestureDetector = new GestureDetector(activity, new PlayerGestureListener());
        // The click listener set in addOnClick on this view is replaced in practice by the touch
        // listener below, which sends taps to the gesture detector.
        videoView_rel.setClickable(true);
        videoView_rel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the detector reports the event handled, as onSingleTapUp does for a tap,
                // the switch below is skipped, so endGesture runs mainly when a drag ends.
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return true;
                }
                // Masking with ACTION_MASK drops the pointer index bits, so a lifted finger
                // matches ACTION_UP whatever its index.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        Log.e("lala", "ACTION_UP");
                        endGesture();
                        break;
                }
                return false;
            }
        });
        }

    /**
     * Wires every control to this object's onClick; the seek bar gets its own listener instead.
     */
    public void addOnClick() {
        btnPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(mSeekListener);
        screenLayout.setOnClickListener(this);
        my_speedBtn.setOnClickListener(this);

        my_speedAdd.setOnClickListener(this);
        my_speedReduce.setOnClickListener(this);
        videoView_rel.setOnClickListener(this);
    }

    public boolean isPlay() {
        return videoView.isPlaying();
    }


    /**
     * Maps the play position onto the 0 to 100 bar and refreshes both time labels. For example,
     * 30000 ms into a 120000 ms video gives 100 * 30000 / 120000 = 25. A duration of 0 or less
     * leaves the bar untouched, which avoids dividing by zero. Returns 0 while dragging.
     */
    private long syncProgress() {
        long position = 0;
        if (!isDragging) {
            position = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            if (seekBar != null && duration > 0) {
                long pos = seekBar.getMax() * position / duration;
                seekBar.setProgress((int) pos);
            }
            playPosition.setText(generateTime(position));
            playDuration.setText(generateTime(duration));
        }
        return position;
    }

    //SeekBar监听
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Converts the bar value back to milliseconds, such as 25 of 100 on a 120000 ms video
        // giving 30000, and keeps it for onStopTrackingTouch.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long duration = getDuration();
            long newposition = progress * duration / seekBar.getMax();
            myProgress = (int) newposition;
            playPosition.setText(generateTime(videoView.getCurrentPosition()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses syncProgress updates until the thumb is released.
            isDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once, on release, rather than on every progress change during the drag.
            videoView.seekTo(myProgress);
            isDragging = false;
        }
    };

    /**
     * Message codes for mHandler; the separate handler field uses its own code 3 for countdown
     * ticks, which does not collide because each handler only sees its own messages.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final int MESSAGE_RESTART_PLAY = 5;

    /**
     * Bound to the main looper so syncProgress and the seek run on the UI thread whatever thread
     * sends the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_PROGRESS:
                    long pos = syncProgress();
                    msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                    // Reschedules itself to land near the next whole second. At position 12345 ms,
                    // the next tick comes after 1000 - 345 = 655 ms. Only
                    // removeCallbacksAndMessages in stopPlay ends the loop.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    updatePausePlay();
                    break;

                case MESSAGE_SEEK_NEW_POSITION:
                    Log.e("lala", "newPosition:" + newPosition);
                    // newPosition of -1 means no pending seek; it is reset after seeking so a
                    // repeated message does nothing.
                    if (newPosition >= 0) {
                        videoView.seekTo((int) newPosition);
                        newPosition = -1;
                    }
                    $.id(R.id.app_video_fastForward_box).gone();
                    break;
            }
        }
    };


    /**
     * 播放状态
     */
    public static final int STATE_ERROR = 331;
    /**
     * Player states in the 330 to 336 range; statusChange compares them with the same values it
     * compares the info and error codes with.
     */
    public static final int STATE_IDLE = 330;
    public static final int STATE_PREPARING = 332;
    public static final int STATE_PREPARED = 333;
    public static final int STATE_PLAYING = 334;
    public static final int STATE_PAUSED = 335;
    public static final int STATE_COMPLETED = 336;

    /**
     * MediaPlayer 的信息码和错误码
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;
    /**
     * Info codes as delivered in the what argument of OnInfoListener; 701 and 702 bracket a
     * buffering stall.
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Like the error codes below, this is only compared inside statusChange.
     */
    public static final int MEDIA_INFO_VIDEO_INTERRUPT = -10000;

    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;


    /**
     * Maps one code to UI feedback: completion and failure codes show a toast, preparing and
     * buffering start show the loading view, and ready or playing codes hide it. A code that
     * matches no branch, such as an unlisted info code, changes nothing.
     */
    private void statusChange(int newStatus) {
        if (newStatus == STATE_COMPLETED) {
            Toast.makeText(mActivity, "播放结束", Toast.LENGTH_SHORT).show();
        }
       else if (newStatus == STATE_PREPARING || newStatus == MEDIA_INFO_BUFFERING_START) {
            // The same view stays visible until a later code such as 702 or 3 reaches the hiding
            // branch.
            my_loading.setVisibility(View.VISIBLE);
        }
        else if (newStatus == MEDIA_INFO_VIDEO_RENDERING_START
                 || newStatus == STATE_PLAYING
                 || newStatus == STATE_PREPARED
                 || newStatus == MEDIA_INFO_BUFFERING_END
                 || newStatus == STATE_PAUSED) {
            my_loading.setVisibility(View.GONE);
            // Starts the progress loop after 500 ms. Each matching code posts a fresh start
            // message.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                }
            }, 500);
        }
        else if (newStatus == STATE_ERROR || newStatus == MEDIA_INFO_UNKNOWN || newStatus == MEDIA_ERROR_IO || newStatus == MEDIA_ERROR_MALFORMED
                 || newStatus == MEDIA_ERROR_UNSUPPORTED || newStatus == MEDIA_ERROR_TIMED_OUT || newStatus == MEDIA_ERROR_SERVER_DIED) {
            // A toast is the only reaction here; playback state is not reset.
            Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
        }
       else if(newStatus==MEDIA_INFO_VIDEO_INTERRUPT){
           Toast.makeText(mActivity, "数据连接中断", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 播放
     */
    public MyIjkVideoView startPlay(String url, int progress) {
        // Tells the learn-time recorder that a session starts for userId; stopPlay sends the
        // matching end call.
        RecordLearnTimeUtils.RequestStartRecordTime(userId);
        videoView.setVideoPath(url);
        // Seeks before start so playback resumes at progress milliseconds, such as a saved
        // position, rather than at 0.
        videoView.seekTo(progress);
        videoView.start();
        // Every info code goes to statusChange; returning true reports the event as handled.
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                statusChange(what);
                return true;
            }
        });
        // The controls appear only once the source is prepared, and showing them also re-arms the
        // auto-hide countdown.
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                seekbarbg.setVisibility(View.VISIBLE);
                my_speedBtn.setVisibility(View.VISIBLE);
                my_line_layout.setVisibility(View.VISIBLE);
                restartHideCountdown();
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {

            }
        });
        return this;
    }

    /**
     * Also caches the position in currentPosition, which is where changeDefinition resumes.
     */
    public int getCurrentPlayTime() {
        currentPosition = videoView.getCurrentPosition();
        return currentPosition;
    }

    //切换清晰度
    public MyIjkVideoView changeDefinition(String url) {
        // Reloads the same session with a new source, for example a different definition, resuming
        // where getCurrentPlayTime last read, or at 0 if it was never called.
        RecordLearnTimeUtils.RequestStartRecordTime(userId);
        videoView.setVideoPath(url);
        // currentPosition is not refreshed here, so the caller should read getCurrentPlayTime just
        // before switching.
        videoView.seekTo(currentPosition);
        videoView.start();
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                statusChange(what);
                return true;
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                seekbarbg.setVisibility(View.VISIBLE);
                my_speedBtn.setVisibility(View.VISIBLE);
                my_line_layout.setVisibility(View.VISIBLE);
                // A new source starts at normal speed, so the speed chosen earlier is applied
                // again after preparation.
                setPlaySpeed(speedNum);
                restartHideCountdown();
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {

            }
        });
        return this;
    }

    //倍数
    public void setPlaySpeed(String num) {
        // Throws NumberFormatException for text that is not a number; the values set in onClick
        // all parse.
        videoView.setPlaySpeed(Float.parseFloat(num));
    }

    /**
     * Returns this so calls can be chained.
     */
    public MyIjkVideoView pausePlay() {
        videoView.pause();
        return this;
    }

    /**
     * 销毁
     */
    public MyIjkVideoView stopPlay() {
        // Sends the learn-time end call before the player is released.
        RecordLearnTimeUtils.RequestEndRecordTime(userId);
        videoView.stopPlayback();
        // Ends the progress loop (and its pending start) and the controls' countdown; a later
        // startPlay schedules the countdown again on a new Timer.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (timer != null)
            timer.cancel();
        // Lets the next restartHideCountdown create and schedule a new Timer.
        isStart = true;
        return this;
    }

    /**
     * 播放暂停动态切换
     */
    private void updatePausePlay() {
        // Sets the icon from the player's actual state, so it is right even after an external
        // pause or start.
        if (videoView.isPlaying()) {
            btnPlay.setImageResource(R.drawable.player_btn);
        } else {
            btnPlay.setImageResource(R.drawable.playstop_btn);
        }
    }

    /**
     * Also caches the value in the duration field.
     */
    public long getDuration() {
        duration = videoView.getDuration();
        return duration;
    }

    /**
     * 将毫秒数格式化为小时:分钟:秒的格式
     */
    private String generateTime(long time) {
        // Formats milliseconds as mm:ss, or as hh:mm:ss from one hour on. For example, 65000 gives
        // "01:05" and 3725000 gives 3725 s, so 1 h, 2 min and 5 s, shown as "01:02:05". Leftover
        // milliseconds are dropped.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The hour field is not capped, so 100 hours shows as three digits.
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * Dispatches on the id of the clicked view; ids with no case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_btnPlay:
                // The icon is set here and then set again by updatePausePlay from the player's
                // reported state.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    btnPlay.setImageResource(R.drawable.playstop_btn);
                } else {
                    btnPlay.setImageResource(R.drawable.player_btn);
                    videoView.start();
                }
                updatePausePlay();
                break;
            case R.id.screenLayout:
                toggleFullScreen();
                break;

            case R.id.my_speedBtn:
                // Opening the speed panel re-arms the auto-hide countdown; closing it does not.
                int visibility = my_speedBg.getVisibility();

                if (visibility == View.VISIBLE) {
                    my_speedBg.setVisibility(View.GONE);
                } else {
                    restartHideCountdown();
                    my_speedBg.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.my_speedReduce:
                // Steps down through 1.5, 1.2 and 1.0 and shows a toast when already at 1.0.
                if (speedNum.equals("1.0")) {
                    Toast.makeText(mActivity, "已经达到最小值", Toast.LENGTH_SHORT).show();
                } else {
                    if (speedNum.equals("1.2")) {
                        speedNum = "1.0";
                    } else if (speedNum.equals("1.5")) {
                        speedNum = "1.2";
                    }
                    speedtv.setText(speedNum);
                    setPlaySpeed(speedNum);
                }
                break;
            case R.id.my_speedAdd:
                // Steps up through 1.0, 1.2 and 1.5 and shows a toast when already at 1.5.
                if (speedNum.equals("1.5")) {
                    Toast.makeText(mActivity, "已经达到最大值", Toast.LENGTH_SHORT).show();
                } else {
                    if (speedNum.equals("1.0")) {
                        speedNum = "1.2";
                    } else if (speedNum.equals("1.2")) {
                        speedNum = "1.5";
                    }
                    speedtv.setText(speedNum);
                    setPlaySpeed(speedNum);
                }
                break;
        }
    }

    /**
     * Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape here, so from reverse landscape the
     * request is landscape again, not portrait.
     */
    public MyIjkVideoView toggleFullScreen() {
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayViewSize(0);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setPlayViewSize(1);
        }
        // Sets the button icon from the orientation measured again after the request.
        updateFullScreenButton();
        return this;
    }

    /**
     * 切换按钮图标
     */
    private void updateFullScreenButton() {
        // Shows the exit-fullscreen icon in landscape and the fullscreen icon otherwise.
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            playScreen.setBackgroundResource(R.drawable.iv_media_esc);
        } else {
            playScreen.setBackgroundResource(R.drawable.iv_media_quanping);
        }
    }

    /**
     * 播放视频大小
     */
    private void setPlayViewSize(int type) {
        // The LayoutParams object is taken from videoView_rel, edited, and then set on ijkRelayout
        // at the end.
        ViewGroup.LayoutParams params = videoView_rel.getLayoutParams();
        // Screen width is measured once and cached in GlobalParams, with 0 meaning not yet
        // measured.
        if (GlobalParams.screenWidth == 0) {
            GlobalParams.screenWidth = ScreenUtil.getInstance(mActivity).getScreenWidth();
            ScreenUtil.getInstance(mActivity).getScreenHeight();
        }
        // A type of 0 gives portrait size and 1 gives fullscreen; any other value leaves the
        // params as they are and only sets them on ijkRelayout.
        if (type == 0) {
            full(false);
            params.width = GlobalParams.screenWidth;
            // Portrait keeps a 2:1 box, such as 1080 px wide by 540 px high.
            params.height =  params.width / 2;
            text_video_definition.setVisibility(View.GONE);
        } else if (type == 1) {
            full(true);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            text_video_definition.setVisibility(View.VISIBLE);
        }
        // Setting the params again is what makes the layout pick up the new size.
        ijkRelayout.setLayoutParams(params);
    }

    /**
     * 设置全屏和取消全屏
     *
     * @param enable
     */
    private void full(boolean enable) {
        // Fullscreen hides the status bar through FLAG_FULLSCREEN and lets the window extend past
        // the screen decorations with FLAG_LAYOUT_NO_LIMITS; the else branch clears both.
        if (enable) { //全屏
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(lp);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {  //取消全屏
            WindowManager.LayoutParams attr = mActivity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().setAttributes(attr);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 获取当前屏幕方向
     */
    public int getScreenOrientation() {
        // Infers the device's natural orientation from the rotation and the current pixel
        // dimensions, then maps the rotation onto the matching ActivityInfo constant.
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // Natural portrait: for example, a phone at ROTATION_90 reports width greater than
            // height and maps to landscape.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // Natural landscape, or a square screen where neither dimension is larger: ROTATION_0
            // maps to landscape and ROTATION_90 to portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Created in restartHideCountdown and cancelled in stopPlay; a cancelled Timer cannot be
     * reused, so a new one is made each time.
     */
    private Timer timer;

    /**
     * Seconds left before the controls hide. It keeps going negative after 0, so it hides only
     * once per reset.
     */
    private int hideCountdown = 0;

    /**
     * Restarts the 5-second auto-hide countdown. A Timer is made and scheduled only when none runs
     * (guarded by isStart, which stopPlay sets again) and ticks every second until stopPlay cancels it. Later calls only reset the
     * counter.
     */
    public void restartHideCountdown() {
        // The first tick comes at once, so the count drops to 4 immediately and the controls hide
        // about four seconds after this call.
        hideCountdown = 5;
        if (isStart) {
            isStart = false;
            timer = new Timer();
            // The task runs on the Timer's background thread, so it only posts a message and the
            // views are changed on the handler's thread.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Sends code 3 to the handler below, not to mHandler.
                    handler.obtainMessage(3).sendToTarget();
                }
            }, 0, 1000);
        }
    }

    /**
     * True when no countdown Timer is scheduled; cleared when one is started and set again by
     * stopPlay.
     */
    private boolean isStart = true;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs this object.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    hideCountdown--;
                    // Hides the whole control overlay, including the speed panel and the line
                    // switcher.
                    if (hideCountdown == 0) {
                        if (Video96play.courseVideoBack != null) {
                            Video96play.courseVideoBack.setVisibility(View.GONE);
                        }
                        my_speedBg.setVisibility(View.GONE);
                        seekbarbg.setVisibility(View.GONE);
                        my_speedBtn.setVisibility(View.GONE);
                        my_line_layout.setVisibility(View.GONE);
                        titleLay.setVisibility(View.GONE);
                        switch_layout.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Seek target set by onProgressSlide, in milliseconds, with -1 meaning nothing pending.
     */
    private long newPosition = -1;
    private int screenWidthPixels;

    /**
     * Remembers the last view found by id, and each setter acts on it and returns this for
     * chaining. Call id first; when the view is null or of the wrong type, the setters do nothing.
     */
    class Query {
        private final Activity activity;
        private View view;

        public Query(Activity activity) {
            this.activity = activity;
        }

        /**
         * Lookups go through the Activity, so a view outside its content is not found and the view
         * stays null.
         */
        public Query id(int id) {
            view = activity.findViewById(id);
            return this;
        }

        /**
         * Only an ImageView receives the image; other views are left as they are.
         */
        public Query image(int resId) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            }
            return this;
        }

        public Query visible() {
            if (view != null)
                view.setVisibility(View.VISIBLE);
            return this;
        }


        public Query gone() {
            if (view != null)
                view.setVisibility(View.GONE);
            return this;
        }

        public Query invisible() {
            if (view != null)
                view.setVisibility(View.INVISIBLE);
            return this;
        }

        public Query clicked(View.OnClickListener handler) {
            if (view != null)
                view.setOnClickListener(handler);
            return this;
        }

        public Query text(CharSequence text) {
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        public Query visibility(int visible) {
            if (view != null) {
                view.setVisibility(visible);
            }
            return this;
        }
    }


    /**
     * Turns touches on the video area into actions: a single tap toggles the controls and a mostly
     * horizontal drag previews a seek. firstTouch, set by onDown, decides the drag's axis once per
     * gesture.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean toSeek;
        private boolean volumeControl;
        private boolean firstTouch;

        /**
         * 双击
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.e("lala", "onDoubleTap");
            return true;
        }

        /**
         * 滑动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the down event, so x and y are the total travel since the finger went down,
            // not the step since the last callback.
            float mOldX = e1.getX(), mOldY = e1.getY();
            float y = mOldY - e2.getY();
            float x = mOldX - e2.getX();
            // The axis is fixed from the first scroll step: horizontal when its x distance is at
            // least its y distance.
            if (firstTouch) {
                toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
                // Records whether the drag began on the right half of the screen as measured when
                // this object was constructed.
                volumeControl = mOldX > screenWidthPixels * 0.5f;
                firstTouch = false;
            }

            if (toSeek) {
                // Dragging right gives negative x, so the fraction is negated to make rightward
                // positive. For example, moving 540 px right on a 1080 px view gives 0.5.
                onProgressSlide(-x / videoView.getWidth());
            } else {
                float percent = y / videoView.getHeight();
                if (volumeControl) {
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Marks a new gesture so that onScroll picks its axis again.
            firstTouch = true;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Uses the bottom bar's visibility as the state of the whole overlay: a tap hides the
            // controls when it is shown and shows them when it is hidden.
            int visibility = seekbarbg.getVisibility();
            if (visibility == View.VISIBLE) {
                if (Video96play.courseVideoBack != null) {
                    Video96play.courseVideoBack.setVisibility(View.VISIBLE);
                }
                seekbarbg.setVisibility(View.GONE);
                my_speedBtn.setVisibility(View.GONE);
                my_line_layout.setVisibility(View.GONE);
                titleLay.setVisibility(View.GONE);
            } else {
                // Showing the controls re-arms the auto-hide countdown.
                restartHideCountdown();
                if (Video96play.courseVideoBack != null) {
                    Video96play.courseVideoBack.setVisibility(View.VISIBLE);
                }
                seekbarbg.setVisibility(View.VISIBLE);
                my_speedBtn.setVisibility(View.VISIBLE);
                my_line_layout.setVisibility(View.VISIBLE);
                titleLay.setVisibility(View.VISIBLE);

            }

            return true;
        }
    }

    /**
     * Converts a drag fraction into a target position, stores it in newPosition, and shows the
     * offset overlay without seeking yet.
     */
    private void onProgressSlide(float percent) {
        long position =  videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        // The range is capped at 100 s and at the time left. For example, at 60 s of 600 s a
        // fraction of 0.5 gives min(100000, 540000) * 0.5 = 50000 ms, so the target is 110 s.
        long deltaMax = Math.min(100 * 1000, duration - position);
        long delta = (long) (deltaMax * percent);

        newPosition = delta + position;
        // Clamps to the range 0 to duration; at the lower bound the delta becomes -position so the
        // overlay shows the real jump back to 0.
        if (newPosition > duration) {
            newPosition = duration;
        } else if (newPosition <= 0) {
            newPosition = 0;
            delta = -position;
        }
        // The cast applies to delta before dividing, so milliseconds become whole seconds; moves
        // under one second show no overlay.
        int showDelta = (int) delta / 1000;
        if (showDelta != 0) {
            $.id(R.id.app_video_fastForward_box).visible();
            String text = showDelta > 0 ? ("+" + showDelta) : "" + showDelta;
            $.id(R.id.app_video_fastForward).text(text + "s");
            $.id(R.id.app_video_fastForward_target).text(generateTime(newPosition) + "/");
            allTime.setText(generateTime(duration));
        }
    }

    /**
     * Called on finger lift; it seeks only if a drag stored a target.
     */
    private void endGesture() {
        if (newPosition >= 0) {
            // Drops any queued seek message first, so only one seek to the latest target runs.
            mHandler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            mHandler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
    }
}
