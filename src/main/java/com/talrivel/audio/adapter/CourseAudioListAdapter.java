/*
 * Lists the audio lessons of a course, marks the lesson at parentPosition as playing, and attaches
 * a download action to each row. A click on download binds AudioDownloadService and posts a
 * play-verification request. On success, a 96K file is queued through the calvelia DownloadManager
 * and recorded in OwnDataSet. Any other type is recorded in AudioDataSet and handed to
 * AudioDownloadService. The callbacks share state through the binderAudio field (set by
 * connAudio), the name field and one ProgressDialog.
 */
package com.talrivel.audio.adapter;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calvelia.sdk.DownloadManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.audio.database.AudioDownloadService;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class CourseAudioListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * 当前播放的音频集合
	 */
	private List<EntityCourse> audioList;
	/**
	 * A value of -1 matches no row, so nothing is highlighted until setParentPosition is called.
	 */
	private int parentPosition = -1;
	/**
	 * 课程实体
	 */
	private EntityCourse course;

	/**
	 * Binder from AudioDownloadService; it stays null until connAudio connects.
	 */
	private AudioDownloadService.DownloadBinder binderAudio;
	/**
	 * 视频的一级目录名称
	 */
	private String name = null;
	/**
	 * One client is reused for every verification post made from any row.
	 */
	private AsyncHttpClient httpClient;
	/**
	 * 从sp表中拿userId
	 */
	private int userId;
	/**
	 * 选集数据
	 */
	private List<EntityCourse> groupList;
	/**
	 * 进度条的加载
	 */
	private ProgressDialog progressDialog;

	/**
	 * userId is read from the private preferences file "userId" and defaults to 0. That value is
	 * sent with every verification request.
	 */
	public CourseAudioListAdapter(Context context,
								  List<EntityCourse> audioList, EntityCourse course, List<EntityCourse> groupList) {
		this.context = context;
		this.audioList = audioList;
		this.course = course;
		this.groupList = groupList;
		progressDialog = new ProgressDialog(context);
		httpClient = new AsyncHttpClient();
		SharedPreferences sp = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
		this.userId = sp.getInt("userId", 0);
	}

	@Override
	public int getCount() {
		return audioList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the index; rows pick up the new highlight the next time getView binds them.
	 */
	public void setParentPosition(int parentPosition) {
		this.parentPosition = parentPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_audio_list, null);
			vh.title = convertView.findViewById(R.id.audioList_title);
			vh.playingBtn = convertView.findViewById(R.id.audioList_playing_img);
			vh.audioList_download = convertView.findViewById(R.id.audioList_download);
			vh.playNum = convertView.findViewById(R.id.audioList_playNum);
			vh.commentNum = convertView.findViewById(R.id.audioList_commentNum);
			vh.time = convertView.findViewById(R.id.audioList_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		//给item中的标题赋值
		vh.title.setText(audioList.get(position).getName());
		//给item中的观看人数赋值
		vh.playNum.setText(audioList.get(position).getPlaycount() + "");

		// Pads each part to two digits. For example, 5 minutes gives "5" (length 1), which becomes
		// "05", while 12 stays "12", so 5 min 7 s shows "05:07".
		String minutes = audioList.get(position).getCourseMinutes() + "";
		String seconds = audioList.get(position).getCourseSeconds() + "";
		//判断分钟是否是1位数，如果是则>>01
		if (minutes.length() > 1) {
			minutes = audioList.get(position).getCourseMinutes() + "";
		} else {
			minutes = "0" + audioList.get(position).getCourseMinutes();
		}

		//判断秒钟是否是1位数，如果是则>>01
		if (seconds.length() > 1) {
			seconds = audioList.get(position).getCourseSeconds() + "";
		} else {
			seconds = "0" + audioList.get(position).getCourseSeconds();
		}
		//视频时长
		vh.time.setText(minutes + ":" + seconds);

		//当前播放的条目显示播放图标并高亮标题
		if (parentPosition == position) {
			vh.playingBtn.setVisibility(View.VISIBLE);
			vh.title.setTextColor(context.getResources().getColor(R.color.color_83E6));
		} else {
			vh.playingBtn.setVisibility(View.GONE);
			vh.title.setTextColor(context.getResources().getColor(R.color.color_34));
		}

		//下载点击事件
		vh.audioList_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only LOCAL and 96K lessons can be downloaded. The service is bound before the
                // request so that binderAudio may already be set when the response is handled.
                if (audioList.get(position).getVideotype().equals("LOCAL")
                        || audioList.get(position).getVideotype().equals("96K")) {
                    Intent serviceAudio = new Intent(context, AudioDownloadService.class);
                    context.bindService(serviceAudio, connAudio, Context.BIND_AUTO_CREATE);
                    // The lesson id is sent as kpointId, and the row position is kept as number to
                    // look up the lesson again in the callbacks.
                    verificationPlayVideo(userId, audioList.get(position).getId(), position);
                } else {
                    ConstantUtils.showMsg(context, "该类型暂不支持下载");
                }
            }
        });
		return convertView;
	}

	/**
	 * 音频播放验证
	 */
	private void verificationPlayVideo(final int userId, final int kpointId, final int number) {

		RequestParams params = new RequestParams();
		// 用户Id
		params.put("userId", userId);
		// 视频Id
		params.put("kpointId", kpointId);
		Log.i("lala", Address.VERIFICATION_PLAY + "?" + params.toString() + "------音频验证");
			httpClient.post(Address.VERIFICATION_PLAY, params, new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						//显示加载进度条
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						// An empty body only hides the dialog and does nothing else.
						if (TextUtils.isEmpty(responseString)) {
							return;
						}
						try {
							final PublicEntity entity = JSON.parseObject(responseString, PublicEntity.class);
							if (entity.isSuccess()) {
								Log.i("lalatest", OwnDataSet.hasDownloadInfo(entity.getEntity().getVideoUrl()) + "---------------数据库中下载路径" + entity.getEntity().getVideoUrl());
								// Duplicate check: the plain URL is looked up in AudioDataSet, and
								// the URL plus ".3.10" is looked up in OwnDataSet. That suffix
								// matches what the 96K branch stores, so a record from either
								// branch blocks a repeat.
								if (AudioDataSet.hasDownloadInfo(entity.getEntity().getVideoUrl()) || OwnDataSet.hasDownloadInfo(entity.getEntity().getVideoUrl() + ".3.10")) {
									ConstantUtils.showMsg(context, "该视频已经下载过");
								} else {
									//不同类型的视频在这里做不同的判断
									if (entity.getEntity().getVideoType().equals("96K")) {
										//通过获取一级目录的ID判断视频所属的一级目录名称
										int parentId = audioList.get(number).getParentId();
										// If several groups match, the last one wins. If none
										// matches, the name field keeps whatever an earlier click
										// left in it.
										for (int j = 0; j < groupList.size(); j++) {
											if (parentId == groupList.get(j).getId()) {
												//判断adapterId和目录Id是否相同
												name = groupList.get(j).getName();
											}
										}
										// Initialization completes asynchronously. The record is
										// written and the download started only in onComplete, and
										// onError does nothing, so a failed init records nothing
										// even though the toast below is still shown.
										DownloadManager.setDebugMode(false);
										DownloadManager.init(Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE, new DownloadManager.OnDownloaderInitCompleteListener() {

											@Override
											public void onError(Exception e) {
											}

											// The id returned by add for the URL with arguments 3
											// and 10 is stored as videoId and passed to start,
											// which links the database row to the download task.
											@Override
											public void onComplete() {
												// 音频用通道3, 下载id即记录的videoId
												String id = DownloadManager.add(entity.getEntity().getVideoUrl(), 3, 10);
												//下载信息封装
												OwnDownloadInfo ownDownloadInfo = new OwnDownloadInfo();
												//视频名称
												ownDownloadInfo.setName(audioList.get(number).getName());
												//视频下载路径
												ownDownloadInfo.setUrl(entity.getEntity().getVideoUrl() + ".3.10");
												//下载进度
												ownDownloadInfo.setProgress(0);
												//下载状态
												ownDownloadInfo.setStatus(String.valueOf(0));
												//文件类型
												ownDownloadInfo.setFileType("96K");
												//课程名称
												ownDownloadInfo.setCourseName(course.getName());
												//视频小图标路径
												ownDownloadInfo.setVideoImageUrl(course.getMobileLogo());
												//总共的下载进度，用于百分比显示
												ownDownloadInfo.setOverallprogress("");

												// Uses the name field filled by the loop above at
												// the time onComplete runs.
												ownDownloadInfo.setParentName(name);

												ownDownloadInfo.setErreo("");
												ownDownloadInfo.setTeacherName(audioList.get(number).getTeacherName());
												ownDownloadInfo.setPlaycount(audioList.get(number).getPlaycount());
												ownDownloadInfo.setParentId(audioList.get(number).getParentId());
												ownDownloadInfo.setVideoId(id);
												OwnDataSet.addDownloadInfo(ownDownloadInfo);
												//开启下载
												DownloadManager.start(id);
											}
										});
										Toast.makeText(context, "离线音频添加成功~", Toast.LENGTH_SHORT).show();
									} else {
										//通过获取一级目录的ID判断视频所属的一级目录名称
										int parentId = audioList.get(number).getParentId();
										// This local variable hides the field and stays null when
										// no group id matches parentId.
										String name = null;
										for (int j = 0; j < groupList.size(); j++) {
											if (parentId == groupList.get(j).getId()) {
												//判断adapterId和目录Id是否相同
												name = groupList.get(j).getName();
											}
										}
										//在视频下载之前先创建一个下载信息，然后插入到数据库后，再放入到presenter或者serivce中进行下载。
										//所有下载信息封装
										AudioDownloadInfo audioInfo = new AudioDownloadInfo();
										//视频名称
										audioInfo.setAudioName(audioList.get(number).getName());
										//视频下载路径
										audioInfo.setUrl(entity.getEntity().getVideoUrl());
										//下载进度
										audioInfo.setProgress(0);
										//下载状态
										audioInfo.setStatus(0);
										//文件类型
										audioInfo.setFileType("AUDIO");
										//课程名称
										audioInfo.setCourseName(course.getName());
										//视频小图标路径
										audioInfo.setVideoImageUrl(course.getMobileLogo());
										//总共的下载进度，用于百分比显示
										audioInfo.setOverallprogress("");
										//视频的一级目录名称
										audioInfo.setParentName(name);
										//保存异常
										audioInfo.setErreo("");
										//保存讲师名称
										audioInfo.setTeacherName(audioList.get(number).getTeacherName());
										//保存观看人数
										audioInfo.setPlaycount(audioList.get(number).getPlaycount());
										//保存一级目录的id
										audioInfo.setParentId(audioList.get(number).getParentId());

										// The record is inserted before the service is started, so
										// the service can find it in the database.
										AudioDataSet.addDownloadInfo(audioInfo);
										//开启下载服务
										if (binderAudio == null || binderAudio.isStop()) {
											Log.i("lala", "开启服务");
											Intent service = new Intent(context, AudioDownloadService.class);
											context.startService(service);
										}
										Toast.makeText(context, "离线音频添加成功~", Toast.LENGTH_SHORT).show();
										// The "downloadAudio" broadcast tells any registered
										// receivers that a new record was added.
										Intent intent = new Intent();
										intent.setAction("downloadAudio");
										context.sendBroadcast(intent);
										// Among the success paths, only this one unbinds; the 96K
										// branch, the duplicate case, the server-error toast and a
										// caught exception leave the binding in place.
										if ( connAudio != null) {
											Log.i("lala", "关闭绑定服务");
											context.unbindService(connAudio);
										}
									}
								}
							} else {
								// The server's message is shown when verification reports no
								// success.
								Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {

						}
					}

					// On a network or HTTP failure, the dialog is hidden and the binding made by
					// the click is released.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
						if ( connAudio != null) {
							Log.i("lala", "关闭绑定服务");
							context.unbindService(connAudio);
						}
					}
				}
		);

	}

	/**
	 * 音频下载服务连接
	 */
	private ServiceConnection connAudio = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		// The binder stays in the field after disconnection, because onServiceDisconnected does
		// not clear it.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binderAudio = (AudioDownloadService.DownloadBinder) service;
		}
	};

	/**
	 * Holds the row subviews that getView looks up once per inflated row.
	 */
	class ViewHolder {
		TextView title;
		ImageView playingBtn;
		LinearLayout audioList_download;
		TextView playNum, commentNum, time;
	}

}
