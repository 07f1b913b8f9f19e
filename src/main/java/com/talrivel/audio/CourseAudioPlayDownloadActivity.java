/*
 * Plays a list of course audio tracks passed in through the Intent, in one of two modes chosen by
 * the "temp" extra. In "mp3" mode each track is a file in the Pictures folder played by a
 * MediaPlayer. In any other mode the file is prepared from the download cache through MediaServer.
 * playPosition indexes the active list, and getAudioInfo fills the screen from that index before
 * calling getPlayer or getPlayerMy. The previous and next buttons and track completion move
 * playPosition and call getAudioInfo again. In mp3 mode a polling thread refreshes the seek bar
 * and times every second, and releasing the seek bar seeks the player.
 */
package com.talrivel.audio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelia.sdk.MediaServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseActivity;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ParamsUtil;
import com.talrivel.view.CircleImageView;
import com.talrivel.yuxinyun.R;

import java.util.List;

import org.json.JSONObject;

public class CourseAudioPlayDownloadActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	private List<AudioDownloadInfo> audioList;
	private List<OwnDownloadInfo> infoList;
	private TextView title;
	private ImageView playBtn;
	private static TextView seekTitle;
	private static TextView currentTime;
	private static TextView totalTime;
	public static SeekBar audioSeekBar;
	public MediaPlayer audioMediaPlayer = null;
	private ImageLoader imageLoader;
	private ProgressDialog progressDialog;
	private CircleImageView img;
	private Animation animation;
	private TextView teacherName;
	private TextView playNum;
	private ImageView playlast, playnext;
	/**
	 * Index into audioList when tab is "mp3", otherwise into infoList; initView sets it from the
	 * tapped url.
	 */
	private int playPosition = 0;
	private int size;
	private ImageView back;
	/**
	 * Target position in milliseconds, computed in onProgressChanged and applied by
	 * onStopTrackingTouch.
	 */
	private static int progress;
	private static int duration;
	private static int position;
	private TextView info;
	/**
	 * Holds the url from the Intent until initView has matched it, then is overwritten with the
	 * local file path of the current track.
	 */
	private String url;
	// 控制后台线程循环
	private boolean isRunning;
	/**
	 * "mp3" selects the audioList and MediaPlayer path, and any other value the infoList and
	 * MediaServer path. It is compared with equals, so the extra must be present.
	 */
	private String tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_audio_play);
		// Runs before super.onCreate so tab, url and both lists are set before the base class
		// runs; initView reads all of them.
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取传递过来的课程信息List
	 */
	public void getIntentMessage() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		if (audioList != null) {
			audioList.clear();
		}
		audioList = (List<AudioDownloadInfo>) intent.getSerializableExtra("audioList");
		infoList = (List<OwnDownloadInfo>) intent.getSerializableExtra("ownDownloadInfo");
		tab = intent.getStringExtra("temp");
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.audioPlay_title);
		audioSeekBar = (SeekBar) findViewById(R.id.skbProgress);
		playBtn = (ImageView) findViewById(R.id.audioPlay_playBtn);
		totalTime = (TextView) findViewById(R.id.audioPlay_totalTime);
		seekTitle = (TextView) findViewById(R.id.audioPlay_seekTitle);
		imageLoader = ImageLoader.getInstance();
		progressDialog = new ProgressDialog(this);
		img = (CircleImageView) findViewById(R.id.audioPlay_spinImage);
		currentTime = (TextView) findViewById(R.id.audioPlay_currentTime);
		teacherName = (TextView) findViewById(R.id.audioPlay_teacherName);
		playNum = (TextView) findViewById(R.id.audioPlay_playNum);
		animation = AnimationUtils.loadAnimation(this, R.anim.tip);
		animation.setInterpolator(new LinearInterpolator());
		playlast = (ImageView) findViewById(R.id.audioPlay_playlast);
		playnext = (ImageView) findViewById(R.id.audioPlay_playnext);
		back = (ImageView) findViewById(R.id.audioPlay_back);
		// 播放按钮设置为“停止”图片
		playBtn.setBackgroundResource(R.drawable.audio_home_stop);

		info = (TextView) findViewById(R.id.audioPlay_info);

		// The loop keeps the last matching index. When nothing matches, playPosition stays 0 and
		// the first track plays.
		if (tab.equals("mp3")) {
			for (int i = 0; i < audioList.size(); i++) {
				if (audioList.get(i).getUrl().equals(url)) {
					playPosition = i;
				}
			}
		} else {
			for (int i = 0; i < infoList.size(); i++) {
				String storedUrl = infoList.get(i).getUrl();
				// The list passes the tapped item's url cut before its first dot, so the stored url
				// is cut the same way before the comparison.
				String[] split = storedUrl.split("\\.");
				// For a stored url "course/lesson3.mp3" the stem "course/lesson3" is compared with
				// url.
				String storedStem = split[0];
				if (storedStem.equals(url)) {
					playPosition = i;
				}
			}
		}

		getAudioInfo();
	}

	@Override
	public void addOnClick() {
		playBtn.setOnClickListener(this);
		audioSeekBar.setOnSeekBarChangeListener(this);
		back.setOnClickListener(this);
		playlast.setOnClickListener(this);
		playnext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.audioPlay_back:
			finish();
			break;
		case R.id.audioPlay_playlast:
			// At the first track the button only shows a toast and the current track keeps
			// playing.
			if (playPosition == 0) {
				Toast.makeText(CourseAudioPlayDownloadActivity.this, "该课程下本章节没有上一曲", Toast.LENGTH_SHORT).show();
				return;
			} else {
				playPosition--;
			}
			getAudioInfo();
			break;
		case R.id.audioPlay_playBtn:
			// audioMediaPlayer is null when MediaPlayer.create failed in getPlayer; there is nothing
			// to play or pause then.
			if (tab.equals("mp3") && audioMediaPlayer != null) {
				if (audioMediaPlayer.isPlaying()) {
					audioMediaPlayer.pause();
					playBtn.setBackgroundResource(R.drawable.audio_play_player);
					img.clearAnimation();
				} else {
					audioMediaPlayer.start();
					playBtn.setBackgroundResource(R.drawable.audio_home_stop);
					img.startAnimation(animation);
				}
			}
			break;
		case R.id.audioPlay_playnext:
			if (tab.equals("mp3")) {
				size = audioList.size();
			} else {
				size = infoList.size();
			}

			// With 5 tracks, indexes run 0 to 4, so at 4 only a toast appears. An empty list gives
			// size - 1 = -1, which also takes this branch.
			if (playPosition >= size - 1) {
				Toast.makeText(CourseAudioPlayDownloadActivity.this, "该课程下本章节没有下一曲", Toast.LENGTH_SHORT).show();
				return;
			} else {
				playPosition++;
			}
			getAudioInfo();
			break;
		}
	}

	/**
	 * 根据传递过来的List和playPosition取对应的音频信息
	 */
	public void getAudioInfo() {
		// The UI is switched to the playing state before the player is built; getPlayer switches it
		// back when the file fails to open.
		playBtn.setBackgroundResource(R.drawable.audio_home_stop);
		img.startAnimation(animation);

		if (tab.equals("mp3")) {
			title.setText(audioList.get(playPosition).getAudioName());
			seekTitle.setText(audioList.get(playPosition).getAudioName());
			imageLoader.displayImage(Address.IMAGE_NET + audioList.get(playPosition).getVideoImageUrl(), img,
					HttpUtils.getDisPlay());
			teacherName.setText(audioList.get(playPosition).getTeacherName());
			playNum.setText(audioList.get(playPosition).getPlaycount() + "");
			getPlayer();
		} else {
			title.setText(infoList.get(playPosition).getName());
			seekTitle.setText(infoList.get(playPosition).getName());
			imageLoader.displayImage(Address.IMAGE_NET + infoList.get(playPosition).getVideoImageUrl(), img,
					HttpUtils.getDisPlay());
			teacherName.setText(infoList.get(playPosition).getTeacherName());
			playNum.setText(infoList.get(playPosition).getPlaycount() + "");
			getPlayerMy();
		}

	}

	public void getPlayer() {
		// The earlier player is reset so its playback stops before the field points at the new
		// player.
		if (audioMediaPlayer != null) {
			audioMediaPlayer.reset();
			playBtn.setBackgroundResource(R.drawable.audio_home_stop);
		}
		try {
			url = audioList.get(playPosition).getUrl();
			// A url "course/7/a.mp3" becomes "course_7_a.mp3", the flat name looked up in the
			// 268audiodownload folder under Pictures.
			url = url.replace("/", "_");
		    url = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					+ "/268audiodownload/" + url;
			// MediaPlayer.create returns null when the file cannot be opened. start() then throws,
			// and the catch shows that nothing plays.
			audioMediaPlayer = MediaPlayer.create(this, Uri.parse(url));			
			audioMediaPlayer.start();
			audioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// At the last track playback pauses and the UI returns to the paused state.
					// Otherwise the next index is loaded, which builds a new player through
					// getAudioInfo.
					if (playPosition >= audioList.size() - 1) {
						Toast.makeText(CourseAudioPlayDownloadActivity.this, "当前课程下本章节没有可播放音频", Toast.LENGTH_SHORT).show();
						audioMediaPlayer.pause();
						playBtn.setBackgroundResource(R.drawable.audio_play_player);
						img.clearAnimation();
					} else {
						playPosition++;
						getAudioInfo();
					}
				}
			});

			// The player is released on error. Returning false tells MediaPlayer the error was not
			// handled, so the completion listener is also called.
			audioMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					try {						
						mp.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
			
			

		} catch (Exception e) {
			playBtn.setBackgroundResource(R.drawable.audio_play_player);
			img.clearAnimation();
			Toast.makeText(CourseAudioPlayDownloadActivity.this, "该音频无法播放", Toast.LENGTH_SHORT).show();
		}

		// Each call starts another polling thread and none is stopped until onDestroy clears
		// isRunning, so changing tracks adds one more thread.
		isRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRunning) {
					try {
						Thread.sleep(1000);
						// The field is read every second. If it is null, the exception is printed
						// and the loop goes on.
						if (audioMediaPlayer.isPlaying()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// onDestroy may have released the player since this was posted.
									if (audioMediaPlayer == null) {
										return;
									}
									int position = audioMediaPlayer.getCurrentPosition();
									int duration = audioMediaPlayer.getDuration();
									if (duration > 0) {
										if (position >= duration) {
											playBtn.setBackgroundResource(R.drawable.audio_play_player);
											img.clearAnimation();
										}
										// Scales the position to the bar, for example max 100,
										// position 30000 ms and duration 120000 ms give 100 *
										// 30000 / 120000 = 25.
										long pos = audioSeekBar.getMax() * position / duration;
										ParamsUtil.millisecondsToStr(position);
										currentTime
												.setText(ParamsUtil.millisecondsToStr(audioMediaPlayer.getCurrentPosition()));	
										totalTime.setText(ParamsUtil.millisecondsToStr(audioMediaPlayer.getDuration()));
										audioSeekBar.setProgress((int) pos);
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 本地下载文件播放
	 */
	public void getPlayerMy() {
		// Stops any player left over from the mp3 path before preparing a cached file.
		if (audioMediaPlayer != null) {
			audioMediaPlayer.stop();
		}

		try {
			url = infoList.get(playPosition).getUrl();
			String[] split = url.split("\\.");
			String stem = split[0];
			String[] segments = stem.split("/");
			// A url "files/course/lesson3.mp3" gives the stem "files/course/lesson3" and then the
			// name "lesson3". The path is external storage plus DOWNLOAD_CACHE plus "/lesson3".
			url = segments[segments.length - 1];

			url = Environment.getExternalStorageDirectory().toString() + Address.DOWNLOAD_CACHE + "/" + url;

			// The dialog is dismissed in onPrepared(String) and in onError.
			final ProgressDialog dialog = ProgressDialog.show(this, "", "正在解析地址");
			MediaServer.setDebugMode(false);
			MediaServer.prepareLocalFileAsync(url, 3, 10, new MediaServer.OnPreparedListener() {

				@Override
				public void onPrepared(JSONObject jsonobject) {
				}

				@Override
				public void onPrepared(String url) {
					dialog.dismiss();
				}

				@Override
				public void onError() {
					dialog.dismiss();
					Toast.makeText(CourseAudioPlayDownloadActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {			
		}

		// 启动后台线程
		isRunning = true;
		// This thread only sleeps until onDestroy clears isRunning.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRunning) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		if (tab.equals("mp3") && audioMediaPlayer != null) {
			// Converts bar units to milliseconds, for example duration 200000, progress 50 and max
			// 100 give 100000. It also runs for the polling thread's setProgress calls, but only a
			// touch release seeks.
			CourseAudioPlayDownloadActivity.progress = audioMediaPlayer.getDuration() * progress / seekBar.getMax();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		if (tab.equals("mp3") && audioMediaPlayer != null) {
			// Seeks to the value stored by the last onProgressChanged call.
			audioMediaPlayer.seekTo(progress);
		}
	}

	/**
	 * 销毁播放器
	 */
	@Override
	protected void onDestroy() {
		// The player is released here. Polling threads can still read the field in the window
		// before isRunning turns false.
		super.onDestroy();
		if (audioMediaPlayer != null) {
			audioMediaPlayer.reset();
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}
		// 停止后台线程
		isRunning = false;
	}



}
