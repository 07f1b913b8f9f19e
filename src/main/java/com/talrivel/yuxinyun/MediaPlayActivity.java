/*
 * Plays a local video full screen with the screen kept on; the file path comes from the "path"
 * extra. The player is created in onCreate, starts at position 0 in initView and is stopped in
 * onDestroy.
 */
package com.talrivel.yuxinyun;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrivel.application.BaseActivity;
import com.talrivel.ijkview.MyIjkVideoView;

/**
 * 播放已下载的视频: 用播放器 (MyIjkVideoView) 播放 "path" 给的本地文件
 */
public class MediaPlayActivity extends BaseActivity {
    private MyIjkVideoView myIjkVideoView;
    private ImageView videoBack;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_offline_play268);
        path = getIntent().getStringExtra("path");
        myIjkVideoView = new MyIjkVideoView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The layout's play-screen view is hidden; playback goes through the MyIjkVideoView
        // created in onCreate.
        findViewById(R.id.my_playScreen).setVisibility(View.GONE);
        videoBack = (ImageView) findViewById(R.id.course_video_back);
        // Always starts from 0; no earlier position is restored.
        myIjkVideoView.startPlay(path, 0);
    }

    @Override
    public void addOnClick() {
        videoBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.course_video_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops however the activity is destroyed, whether by the back button or
        // otherwise.
        myIjkVideoView.stopPlay();
    }
}
