/*
 * Plays a downloaded course file full screen from local storage. onCreate keeps the screen on,
 * reads the url and name extras and creates the player before the base onCreate runs. initView
 * hides the play button, finds the back button and calls getPlay. getPlay builds the local path,
 * shows a progress dialog and asks MediaServer to prepare the file asynchronously; on success the
 * player starts from position 0, and on error a toast is shown. The back button finishes the
 * activity, and onDestroy stops the player.
 */
package com.talrivel.course96k.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvelia.sdk.MediaServer;
import com.talrivel.application.BaseActivity;
import com.talrivel.ijkview.MyIjkVideoView;
import com.talrivel.utils.Address;
import com.talrivel.yuxinyun.R;

import org.json.JSONObject;

/**
 * @Description: 本地播放
 */
public class OfflinePlay268Activity extends BaseActivity {
	private boolean isStart = true;// 是否正在播放
	private String url;
	private ImageView videoBack;

	private MyIjkVideoView myIjkVideoView;

	/** 播放进度 */
	private int progress;
	private String name;
	private int vcodenum;
	private boolean speedIsShow = false;// 是否显示速度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		setContentView(R.layout.activity_offline_play268);
		getIntentMessage();
		myIjkVideoView = new MyIjkVideoView(this);
		// Called after the fields are set, so whatever the base onCreate triggers already sees url
		// and myIjkVideoView.
		super.onCreate(savedInstanceState);

	}

	/**
	 * 获取传递过来的参数
	 */
	private void getIntentMessage() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		// Keeps only the text before the first dot, so "lesson.mp4" becomes "lesson"; the url
		// extra must be present or split throws.
		url = url.split("\\.")[0];

	}

	@Override
	public void initView() {
		ImageView videoPlay = (ImageView) findViewById(R.id.my_playScreen);
		videoPlay.setVisibility(View.GONE);
		videoBack = (ImageView) findViewById(R.id.course_video_back);
		getPlay();
	}

	@Override
	public void addOnClick() {
		videoBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_video_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private boolean isPrepared;// 是否准备执行播放

	private boolean isTrackingTouch = false;

	public void getPlay() {
		isPrepared = false;
		MediaServer.setDebugMode(false);
		isPrepared = false;
		// The file is looked up under external storage plus Address.DOWNLOAD_CACHE, then the
		// trimmed name.
		String path = Environment.getExternalStorageDirectory().getPath()+Address.DOWNLOAD_CACHE+"/"+url;
		final ProgressDialog dialog = ProgressDialog.show(this, "", "正在解析地址");
		Log.i("yeyey", "pathpath"+path);
		// The progress dialog is closed in onPrepared and in onError.
		MediaServer.prepareLocalFileAsync(path, 1, 10,
				new MediaServer.OnPreparedListener() {

					@Override
					public void onPrepared(String url) {
						dialog.cancel();
						try {
							Log.i("yeyeye", "pathpath视频离线播放url"+url);
							// Starts at position 0; a failure here is only logged, and no toast is
							// shown as it is in onError.
							myIjkVideoView.startPlay(url, 0);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}

					}

					@Override
					public void onPrepared(JSONObject res) {

					}

					@Override
					public void onError() {
						dialog.cancel();
						Toast.makeText(OfflinePlay268Activity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopped after super.onDestroy and then cleared, so nothing may use myIjkVideoView after
		// this point.
		myIjkVideoView.stopPlay();
		myIjkVideoView = null;
	}

}
