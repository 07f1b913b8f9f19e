/*
 * Lets the user pick lessons of a course and queue them for offline download, sorting each pick
 * into one of four pending lists by the type the server reports. Tapping a lesson posts to the
 * play-verification address, and the reply decides whether it is refused, already stored, or
 * toggled into the video, audio, 96K-audio or 96K-video list. Each of those lists is paired with a
 * list of chapter names at matching indexes. Tapping a package in the grid reloads the chapter
 * tree from the course-details address while keeping the current picks. The download button runs
 * saveData, which writes video and audio records, starts their bound services, and feeds the two
 * 96K lists one item at a time through DownloadManager.init callbacks, finishing the activity once
 * both queues are drained.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.download.Downloader;
import com.calvelia.sdk.DownloadManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.CourseParentContentsAdapter;
import com.talrivel.adapter.DownloadListAdapter;
import com.talrivel.application.BaseActivity;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.audio.database.AudioDownloadService;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.PublicEntity;
import com.talrivel.service.DownloadService;
import com.talrivel.utils.Address;
import com.talrivel.utils.Const;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.NoScrollExpandableListView;
import com.talrivel.view.NoScrollGridView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择课程章节并加入离线下载
 */
public class DownLoadSelectActivity extends BaseActivity {


	private LinearLayout back_layout;
	private TextView title;
	private NoScrollGridView gridView;
	private NoScrollExpandableListView mListView;
	private CourseParentContentsAdapter parentAdapter;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private List<EntityCourse> packageList;
	private List<EntityCourse> coursePackageList;
	private List<EntityCourse> courseKpoints;
	private int userId;
	private int courseId;
	private PublicEntity publicEntity;
	private List<Boolean> parentSelect;
	private List<List<Boolean>> childSelect;
	/**
	 * Pending picks grouped by how saveData stores them: downloads for CC and LOCAL video,
	 * downloadsAudio for plain audio, and downloads96K and downloads96KVideo for 96K audio and
	 * video.
	 */
	private List<EntityCourse> downloads;
	private List<EntityCourse> downloadsAudio;
	private List<EntityCourse> downloads96K;
	private List<EntityCourse> downloads96KVideo;
	private String courseName;
	/**
	 * Read from the intent entity; it only decides the wording of the refusal message when
	 * verification fails.
	 */
	private boolean isok;
	private Button mButton;
	
	/**
	 * The layout is set and the intent data read before super.onCreate runs, so publicEntity, isok
	 * and userId already hold values for anything the base class does from there.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_download_course);
		getIntentMessage();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * userId falls back to 0 when none was saved, and verificationPlayVideo treats 0 as no
	 * logged-in user when it picks its refusal message.
	 */
	private void getIntentMessage() {
		publicEntity = (PublicEntity) getIntent().getSerializableExtra("publicEntity");
		isok = publicEntity.getEntity().isIsok();
		SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
		userId = sp.getInt("userId", 0);
	}

	@Override
	public void initView() {
		
		// Both services are bound so that saveData can ask their binders whether they are stopped
		// before starting them. The binders stay null until onServiceConnected runs, and onDestroy
		// unbinds both connections.
		Intent serviceAudio = new Intent(DownLoadSelectActivity.this, AudioDownloadService.class);
		bindService(serviceAudio, connAudio, Service.BIND_AUTO_CREATE);

		
		Intent service = new Intent(DownLoadSelectActivity.this, DownloadService.class);
		bindService(service, conn, Service.BIND_AUTO_CREATE);
		downloads = new ArrayList<EntityCourse>();
		downloadsAudio = new ArrayList<EntityCourse>();
		downloads96K = new ArrayList<EntityCourse>();
		downloads96KVideo = new ArrayList<EntityCourse>();
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		parentSelect = new ArrayList<Boolean>();
		childSelect = new ArrayList<List<Boolean>>();

		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		title = (TextView) findViewById(R.id.title_text);
		title.setText("下载列表");

		gridView = (NoScrollGridView) findViewById(R.id.gridView);
		mListView = (NoScrollExpandableListView) findViewById(R.id.download_expandablelist);
		mButton = (Button) findViewById(R.id.download_button);

		
		// The first package's name is the course name stored with each download until a grid tap
		// picks another package.
		packageList = publicEntity.getEntity().getCoursePackageList();
		if (packageList != null && packageList.size() > 0) {
			courseName = packageList.get(0).getName();
			parentAdapter = new CourseParentContentsAdapter(this, packageList);
			gridView.setAdapter(parentAdapter);
		}

		courseKpoints = publicEntity.getEntity().getCourseKpoints();

		if (courseKpoints != null && courseKpoints.size() > 0) {
			for (int i = 0; i < courseKpoints.size(); i++) {
				parentSelect.add(false);
				List<EntityCourse> childKpoints = courseKpoints.get(i).getChildKpoints();
				if (childKpoints != null && childKpoints.size() > 0) {
					for (int j = 0; j < childKpoints.size(); j++) {
						List<Boolean> childList = new ArrayList<Boolean>();
						childList.add(false);
						childSelect.add(childList);
					}
				}
			}
			// The adapter is handed the same downloads list instance that the click handlers
			// change. expandGroup(0) runs only inside the non-empty check, where group 0 exists.
			DownloadListAdapter adapter = new DownloadListAdapter(this, courseKpoints, downloads);
			mListView.setAdapter(adapter);
			mListView.expandGroup(0);
		}

	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		mListView.setOnChildClickListener(this);
		mButton.setOnClickListener(this);
	}

	/**
	 * Back closes the screen without queuing anything, while the download button hands all picks
	 * to saveData.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.download_button:
			saveData();
			break;
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		// A grid tap highlights the chosen package, makes its name the course name for later
		// downloads, and reloads the chapter tree for it. The course id comes from the current
		// publicEntity, and the package id is sent as currentCourseId.
		switch (parent.getId()) {
		case R.id.gridView:
			parentAdapter.setParentPosition(position);
			parentAdapter.notifyDataSetChanged();
			int parentId = packageList.get(position).getId();
			courseName = packageList.get(position).getName();
			courseId = publicEntity.getEntity().getCourse().getId();
			getCourseDetails(courseId, userId, parentId);
			break;
		}
	}

	/**
	 * Posts courseId, userId and the package id. The shared progress dialog is shown on start and
	 * closed on both success and failure.
	 */
	private void getCourseDetails(int courseId, int userId, int id) {

		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		params.put("currentCourseId", id);

		Log.i("lala", Address.COURSE_DETAILS + "?" + params.toString());

		httpClient.post(Address.COURSE_DETAILS, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(data)) {

						// The field publicEntity is replaced by the parsed reply before isSuccess
						// is checked, so later reads of the course logo and course id use this
						// reply.
						publicEntity = JSON.parseObject(data, PublicEntity.class);
						if (publicEntity.isSuccess()) {
							courseKpoints = publicEntity.getEntity().getCourseKpoints();
							// Only a non-empty chapter list replaces the adapter. The new adapter
							// gets the same downloads list, so lessons picked under the previous
							// package stay queued along with their chapter names.
							if (courseKpoints != null && courseKpoints.size() > 0) {
								DownloadListAdapter adapter = new DownloadListAdapter(
										DownLoadSelectActivity.this, courseKpoints, downloads);
								mListView.setAdapter(adapter);
							}
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
			}

		});

	}
	
	
	private int downloadNumber = 0;
	/**
	 * Each name list runs parallel to one pending list: entry i is the name of the chapter whose
	 * lesson sits at index i of downloads, downloadsAudio, downloads96K or downloads96KVideo.
	 * Every add and remove in the click handlers touches both lists so they keep the same length.
	 */
	private List<String> kPointNames = new ArrayList<String>();
	private List<String> kPointNamesAudio = new ArrayList<String>();
	private List<String> kPointNamesAudio96K = new ArrayList<String>();
	private List<String> kPointNames96KVideo = new ArrayList<String>();

	/**
	 * Set when AudioDownloadService connects and null until then; saveData treats null like a
	 * stopped service.
	 */
	private AudioDownloadService.DownloadBinder binderAudio;
	private ServiceConnection connAudio = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binderAudio = (AudioDownloadService.DownloadBinder) service;
		}
	};
	
	
	/**
	 * Set when DownloadService connects and null until then; saveData treats null like a stopped
	 * service.
	 */
	private DownloadService.DownloadBinder binder;
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
		}
	};


	
	/**
	 * Queues every pick in four stages: CC and LOCAL video into DataSet with a Downloader each,
	 * plain audio into AudioDataSet, then 96K audio and 96K video through DownloadManager
	 * callbacks. A null file returns at once, so the remaining videos and all later stages are
	 * skipped and the screen stays open.
	 */
	private void saveData() {
		if (downloads != null && downloads.size() > 0) {
			for (int i = 0; i < downloads.size(); i++) {
				int courseIds = downloads.get(i).getCourseId();
				int parentId = downloads.get(i).getParentId();
				int videoId = downloads.get(i).getId();
				String courseImageUrl = publicEntity.getEntity().getCourse().getMobileLogo();
				// Relies on kPointNames having the same length and order as downloads: an unchosen
				// lesson's name is removed at the lesson's own index.
				String parentName = kPointNames.get(i);
				String videoName = downloads.get(i).getName();
				String videoUrl = downloads.get(i).getVideourl();
				
				// The lesson id names the file, keys the Downloader in Const, is passed as the
				// service's title extra and is stored as videoId, which is the id
				// verificationPlayVideo checks in DataSet to spot repeats.
				File file = Const.createFile("" + videoId);
				
				if(file==null){
					Toast.makeText(this, "添加视频失败", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Downloader downloader = new Downloader(file, videoUrl, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
				Const.set("" + videoId, downloader);
				DataSet.addDownloadInfo(new DownloadInfo(courseIds, parentId, videoId, courseName, courseImageUrl,
						parentName, videoName, "", videoUrl, 0, "", 100, new Date(), 0,file.getPath()));

				// The service is started only when it is not bound yet or reports stopped. This
				// check runs for each item, so several start requests can go out while the binder
				// is still null.
				if (binder == null || binder.isStop()) {
					Intent service = new Intent(DownLoadSelectActivity.this, DownloadService.class);
					service.putExtra("title", "" + videoId);
					startService(service);
				}
			}
			// Shown once after the loop, and only when every file was created.
			Toast.makeText(DownLoadSelectActivity.this, "离线视频添加成功~", Toast.LENGTH_SHORT).show();
		}

		if (downloadsAudio != null && downloadsAudio.size() > 0) {

			for (int i = 0; i < downloadsAudio.size(); i++) {
				// Each audio record starts with progress and status 0 and file type AUDIO. Its URL
				// is the one verificationPlayVideo set on the entity, and
				// AudioDataSet.hasDownloadInfo matches that URL to spot repeats.
				AudioDownloadInfo audioInfo = new AudioDownloadInfo();
				audioInfo.setAudioName(downloadsAudio.get(i).getName());
				audioInfo.setUrl(downloadsAudio.get(i).getVideourl());
				audioInfo.setProgress(0);
				audioInfo.setStatus(0);
				audioInfo.setFileType("AUDIO");
				audioInfo.setCourseName(courseName);
				audioInfo.setVideoImageUrl(publicEntity.getEntity().getCourse().getMobileLogo());
				audioInfo.setOverallprogress("");
				audioInfo.setParentName(kPointNamesAudio.get(i));
				audioInfo.setErreo("");
				audioInfo.setTeacherName(downloadsAudio.get(i).getTeacherName());
				audioInfo.setPlaycount(downloadsAudio.get(i).getPlaycount());
				audioInfo.setParentId(downloadsAudio.get(i).getParentId());
				AudioDataSet.addDownloadInfo(audioInfo);

			}

			// The audio service is checked and started once after all records are written, unlike
			// the per-item start used for video.
			if (binderAudio == null || binderAudio.isStop()) {
				Intent service = new Intent(DownLoadSelectActivity.this, AudioDownloadService.class);
				startService(service);
			}

			Toast.makeText(DownLoadSelectActivity.this, "离线音频添加成功~", Toast.LENGTH_SHORT).show();
			// The downloadAudio broadcast goes out only when at least one audio record was added.
			Intent intent = new Intent();
			intent.setAction("downloadAudio");
			sendBroadcast(intent);
		}
		


		// listenerAudio drains downloads96K as a queue. Each DownloadManager.init call ends in
		// onComplete or onError for the head item, which is then removed, and init is called again
		// while items remain. When the queue empties, the listener closes its dialog and finishes
		// the screen with a download96k broadcast only if the 96K video queue is already empty, so
		// whichever queue ends last closes the screen.
		listenerAudio = new DownloadManager.OnDownloaderInitCompleteListener() {
			//错误信息
			public void onError(Exception e) {
				// A head item whose init failed is dropped without a record, but its chapter name
				// stays in kPointNamesAudio96K, which keeps the index used in onComplete aligned.
				if(downloads96K.size()>0){
					downloads96K.remove(0);
				}
				if (downloads96K.size() > 0) {
					DownloadManager.setDebugMode(false);
					DownloadManager.init(Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE,
							listenerAudio);
				} else {
					// If the video queue still has items, its own listener does the finish and the
					// broadcast later.
					dialogAudio.dismiss();
					if (downloads96KVideo.size() == 0) {
						finish();
						Intent intent = new Intent();
						intent.setAction("download96k");
						sendBroadcast(intent);
					}
				}
			}

			public void onComplete() {
			
				// The 3 and 10 passed to add reappear as the .3.10 suffix on the stored URL.
				// verificationPlayVideo checks that key in OwnDataSet to refuse a repeat 96K audio
				// pick.
				String id = DownloadManager.add(downloads96K.get(0).getVideourl(), 3, 10);
				DownloadManager.start(id);

				// Example: with three items queued and none taken yet, the chapter name is read at
				// 3 - 3 = 0; after one removal it is read at 3 - 2 = 1.
				OwnDownloadInfo ownDownloadInfo = new OwnDownloadInfo();
				ownDownloadInfo.setName(downloads96K.get(0).getName());
				ownDownloadInfo.setUrl(downloads96K.get(0).getVideourl() + ".3.10");
				ownDownloadInfo.setProgress(0);
				ownDownloadInfo.setStatus(String.valueOf(0));
				ownDownloadInfo.setFileType("96K");
				ownDownloadInfo.setCourseName(courseName);
				ownDownloadInfo.setVideoImageUrl(publicEntity.getEntity().getCourse().getMobileLogo());
				ownDownloadInfo.setOverallprogress("");
				// kPointNamesAudio96K is never shortened here, so the head item's chapter name sits
				// at the number of items already taken off downloads96K.
				ownDownloadInfo.setParentName(kPointNamesAudio96K.get(kPointNamesAudio96K.size() - downloads96K.size()));
				ownDownloadInfo.setErreo("");
				ownDownloadInfo.setTeacherName(downloads96K.get(0).getTeacherName());
				ownDownloadInfo.setPlaycount(downloads96K.get(0).getPlaycount());
				ownDownloadInfo.setParentId(downloads96K.get(0).getParentId());
				ownDownloadInfo.setVideoId(id);
				ownDownloadInfo.setKpointId(downloads96K.get(0).getCourseId());
				OwnDataSet.addDownloadInfo(ownDownloadInfo);
				
				
				
				// The head is removed only after its record is written, so get(0) above still
				// points at the item being recorded, and the next init serves the new head.
				if(downloads96K.size()>0){
					downloads96K.remove(0);
				}
				if (downloads96K.size() > 0) {
					DownloadManager.setDebugMode(false);
					DownloadManager.init(Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE,
							listenerAudio);
				} else {
					dialogAudio.dismiss();
					if (downloads96KVideo.size() == 0) {
						finish();
						Intent intent = new Intent();
						intent.setAction("download96k");
						sendBroadcast(intent);
					}
				}

			}

		};
		
		
		
		// The 96K audio queue starts only when it has items. The video queue below can start in
		// the same call, so both may run at once, each with its own dialog and listener.
		if (downloads96K.size() > 0) {
			dialogAudio = ProgressDialog.show(DownLoadSelectActivity.this, "", "正在音频解析地址");
			DownloadManager.setDebugMode(false);
			DownloadManager.init(Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE,
					listenerAudio);
		}
		

		// Works like listenerAudio, but it drains downloads96KVideo, passes 1 and 10 with a .1.10
		// URL suffix and file type 96KVideo, and checks the audio queue before finishing.
		listener = new DownloadManager.OnDownloaderInitCompleteListener() {

			
			
			//错误信息
			public void onError(Exception e) {
				if(downloads96KVideo.size()>0){
					downloads96KVideo.remove(0);
				}
				
				
				if (downloads96KVideo.size() > 0) {
					DownloadManager.setDebugMode(false);
					DownloadManager.init(Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE,
							listener);
				} else {
					// The finish check reads downloads96K, so while audio items remain,
					// listenerAudio finishes the screen instead.
					dialog.dismiss();
					if (downloads96K.size() == 0) {
						finish();
						Intent intent = new Intent();
						intent.setAction("download96k");
						sendBroadcast(intent);
					}

				}
			}

			public void onComplete() {
		
				String id = DownloadManager.add(downloads96KVideo.get(0).getVideourl(), 1, 10);
				DownloadManager.start(id);

				OwnDownloadInfo ownDownloadInfo = new OwnDownloadInfo();
				ownDownloadInfo.setName(downloads96KVideo.get(0).getName());
				ownDownloadInfo.setUrl(downloads96KVideo.get(0).getVideourl() + ".1.10");
				ownDownloadInfo.setProgress(0);
				ownDownloadInfo.setStatus(String.valueOf(0));
				ownDownloadInfo.setFileType("96KVideo");
				ownDownloadInfo.setCourseName(courseName);
				ownDownloadInfo.setVideoImageUrl(publicEntity.getEntity().getCourse().getMobileLogo());
				ownDownloadInfo.setOverallprogress("");
				// kPointNames96KVideo is not shortened along with downloads96KVideo, so the head
				// item's chapter name sits at the number of items already taken off.
				ownDownloadInfo.setParentName(kPointNames96KVideo.get(kPointNames96KVideo.size() - downloads96KVideo.size()));

				ownDownloadInfo.setErreo("");
				ownDownloadInfo.setTeacherName(downloads96KVideo.get(0).getTeacherName());
				ownDownloadInfo.setPlaycount(downloads96KVideo.get(0).getPlaycount());
				ownDownloadInfo.setParentId(downloads96KVideo.get(0).getParentId());
				ownDownloadInfo.setVideoId(id);
				ownDownloadInfo.setKpointId(downloads96KVideo.get(0).getCourseId());
				Log.i("xm", "" + downloads96KVideo.get(0).getId());

				OwnDataSet.addDownloadInfo(ownDownloadInfo);

				if (downloads96KVideo.size() > 0) {
					downloads96KVideo.remove(0);
				}
				if (downloads96KVideo.size() > 0) {
					DownloadManager.setDebugMode(false);
					DownloadManager.init(Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE,
							listener);
				} else {
					dialog.dismiss();
					if (downloads96K.size() == 0) {
						finish();
						Intent intent = new Intent();
						intent.setAction("download96k");
						sendBroadcast(intent);
					}

				}
			}
		};

		if (downloads96KVideo.size() > 0) {
			dialog = ProgressDialog.show(DownLoadSelectActivity.this, "", "正在视频解析地址");
			DownloadManager.setDebugMode(false);
			DownloadManager.init(Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE, listener);
		}
		// With no 96K items the screen closes right after the video and audio stages above,
		// including when nothing was picked. Otherwise the last listener to drain finishes it.
		if (downloads96KVideo.size() == 0 && downloads96K.size() == 0) {
			finish();
		}





	}


	/**
	 * Each dialog is created in saveData only when its queue has items, and it is dismissed by the
	 * matching listener when that queue drains.
	 */
	ProgressDialog dialog;
	ProgressDialog dialogAudio;
	DownloadManager.OnDownloaderInitCompleteListener listener ;
	DownloadManager.OnDownloaderInitCompleteListener	listenerAudio ;

	/**
	 * A chapter with no lessons consumes the click, so it does not expand, and shows a message
	 * with its group index. Returning false lets the list expand or collapse every other chapter.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		
		 if (courseKpoints.get(groupPosition).getChildKpoints().size() <= 0) {
	            ConstantUtils.showMsg(this, groupPosition + "....");
	            return true;
	        }
	        return false;
		
	}
	@Override
    protected void onDestroy() {
    	// Unbinds the two connections bound in initView.
    	super.onDestroy();
    	if(conn!=null){
    		unbindService(conn);
    	}
    	if(connAudio!=null){
    		unbindService(connAudio);
    	}
    }

	/**
	 * A lesson already in downloads is unpicked here without asking the server. Its chapter name
	 * is removed at its index before the lesson itself, because indexOf needs the lesson still in
	 * the list. Every other lesson, including picks in the audio and 96K lists, goes through
	 * verificationPlayVideo, which toggles it after the reply. Only LOCAL, CC and 96K types are
	 * sent; any other type shows an unsupported message. The handler always returns false.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (courseKpoints != null && courseKpoints.get(groupPosition).getChildKpoints().size() > 0) {
			final int groupPositions = groupPosition;
			final ImageView imageView = (ImageView) v.findViewById(R.id.chile_image);
			final ImageView typePlay = (ImageView) v.findViewById(R.id.download_playType);
			final TextView text = (TextView) v.findViewById(R.id.download_child_text);
			final int kpointId = courseKpoints.get(groupPositions).getChildKpoints().get(childPosition).getId();
			final EntityCourse entityCourse = courseKpoints.get(groupPositions).getChildKpoints().get(childPosition);

			if (downloads.contains(entityCourse)) {
				kPointNames.remove(downloads.indexOf(entityCourse));
				downloads.remove(entityCourse);
				imageView.setBackgroundResource(R.drawable.section);
				text.setTextColor(getResources().getColor(R.color.text_color_normal));
			}

			else {

				if (entityCourse.getVideotype().equals("LOCAL")||entityCourse.getVideotype().equals("CC")||entityCourse.getVideotype().equals("96K")) {
					verificationPlayVideo(userId, kpointId, entityCourse, groupPositions, imageView, text, typePlay);

				} else {
					ConstantUtils.showMsg(DownLoadSelectActivity.this, "该类型暂不支持下载");
				}

			}
		}
			return false;
	}
 
	/**
	 * Posts userId and kpointId, then on success routes the lesson by the reply's fileType and
	 * videoType. VIDEO with 96K goes to downloads96KVideo, other VIDEO to downloads, AUDIO with
	 * 96K to downloads96K, and other AUDIO to downloadsAudio. Each branch first refuses items its
	 * store already holds, then toggles the lesson in its list and its paired name list and
	 * updates the row's icons.
	 */
	private void verificationPlayVideo(final int userId, final int kpointId, final EntityCourse entityCourse,
			final int groupPosition, final ImageView imageView, final TextView text, final ImageView typePlay) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("kpointId", kpointId);

		Log.i("lala", Address.VERIFICATION_PLAY + "?" + params.toString());

		httpClient.post(Address.VERIFICATION_PLAY, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				HttpUtils.exitProgressDialog(progressDialog);
				try {
					if (!TextUtils.isEmpty(data)) {

						// This local publicEntity shadows the field, so a verification reply never
						// replaces the course data that saveData reads.
						PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
						publicEntity.getMessage();
						if (publicEntity.isSuccess()) {
							EntityPublic entity = publicEntity.getEntity();
							String fileType = entity.getFileType();
							String videourl = entity.getVideoUrl();
							Log.i("lala", "videourl="+videourl);

							// An empty fileType, or one other than AUDIO and VIDEO, is refused as
							// unsupported; an empty URL is refused as having no video path.
							if (TextUtils.isEmpty(fileType)) {
								ConstantUtils.showMsg(DownLoadSelectActivity.this, "该类型暂不支持下载");
							} else {
								if ("AUDIO".equals(fileType) || "VIDEO".equals(fileType)) {
									// 判断是否有视频路径
									if (TextUtils.isEmpty(videourl)) {
										ConstantUtils.showMsg(DownLoadSelectActivity.this, "无视频路径");
									}

									else {

										if ("VIDEO".equals(fileType)) {

											if (entity.getVideoType().equals("96K")) {
												// 96K items are checked against OwnDataSet by their
												// download id, the videoId stored in saveData.
												if (OwnDataSet.hasDownloadInfo(videourl + ".1.10")) {
													ConstantUtils.showMsg(DownLoadSelectActivity.this, "该视频已经下载过");
												} else {
													if (downloads96KVideo.contains(entityCourse)) {
														kPointNames96KVideo.remove(downloads96KVideo.indexOf(entityCourse));
														downloads96KVideo.remove(entityCourse);
														imageView.setBackgroundResource(R.drawable.section);
														text.setTextColor(getResources().getColor(R.color.text_color_normal));
														if(fileType.equals("AUDIO")){
															typePlay.setBackgroundResource(R.drawable.sign_audio_no);
														}else{
															typePlay.setBackgroundResource(R.drawable.sign_video_no);
														}

													} else {
														// The URL from the reply is written onto the lesson
														// entity because the listeners read it back with
														// getVideourl. Adding the chapter name right after
														// keeps both lists the same length.
														entityCourse.setVideourl(videourl);
														downloads96KVideo.add(entityCourse);
														kPointNames96KVideo
																.add(courseKpoints.get(groupPosition).getName());
														imageView.setBackgroundResource(R.drawable.section_selected);
														text.setTextColor(getResources().getColor(R.color.Blue));
														if(fileType.equals("AUDIO")){
															typePlay.setBackgroundResource(R.drawable.sign_audio_yes);
														}else{
															typePlay.setBackgroundResource(R.drawable.sign_video_yes);
														}
														

													}

												}
											} else {
												// CC and LOCAL videos are checked in DataSet by the
												// lesson id, the same id saveData stores as videoId.
												if (DataSet.hasDownloadInfo("" + kpointId)) {
													ConstantUtils.showMsg(DownLoadSelectActivity.this, "该视频已经下载过");
												} else {
													if (downloads.contains(entityCourse)) {
														kPointNames.remove(downloads.indexOf(entityCourse));
														downloads.remove(entityCourse);
														imageView.setBackgroundResource(R.drawable.section);
														text.setTextColor(getResources().getColor(R.color.text_color_normal));
														if(fileType.equals("AUDIO")){
															typePlay.setBackgroundResource(R.drawable.sign_audio_no);
														}else{
															typePlay.setBackgroundResource(R.drawable.sign_video_no);
														}

													} else {
														entityCourse.setVideourl(videourl);
														downloads.add(entityCourse);
														kPointNames.add(courseKpoints.get(groupPosition).getName());
														imageView.setBackgroundResource(R.drawable.section_selected);
														text.setTextColor(getResources().getColor(R.color.Blue));
														if(fileType.equals("AUDIO")){
															typePlay.setBackgroundResource(R.drawable.sign_audio_yes);
														}else{
															typePlay.setBackgroundResource(R.drawable.sign_video_yes);
														}
													}

												}
											}

										} else {
											// 这里面都是音频
											
											if (entity.getVideoType().equals("96K")) {
												// Matches the .3.10 suffix that listenerAudio
												// appends when it records a 96K audio.
												if (OwnDataSet.hasDownloadInfo(videourl + ".3.10")) {
													ConstantUtils.showMsg(DownLoadSelectActivity.this, "该音频已经下载过");
												} else {
													if (downloads96K.contains(entityCourse)) {
														Log.i("lala", "音频1111");
													

														kPointNamesAudio96K.remove(downloads96K.indexOf(entityCourse));
														downloads96K.remove(entityCourse);
														imageView.setBackgroundResource(R.drawable.section);
														text.setTextColor(getResources().getColor(R.color.text_color_normal));
														if(fileType.equals("AUDIO")){
															typePlay.setBackgroundResource(R.drawable.sign_audio_no);
														}else{
															typePlay.setBackgroundResource(R.drawable.sign_video_no);
														}

													} else {
														Log.i("lala", "音频1111");
														entityCourse.setVideourl(videourl);

														downloads96K.add(entityCourse);
														kPointNamesAudio96K
																.add(courseKpoints.get(groupPosition).getName());
														imageView.setBackgroundResource(R.drawable.section_selected);
														text.setTextColor(getResources().getColor(R.color.Blue));
														if(fileType.equals("AUDIO")){
															typePlay.setBackgroundResource(R.drawable.sign_audio_yes);
														}else{
															typePlay.setBackgroundResource(R.drawable.sign_video_yes);
														}

													}

												}
												
											} else {
												Log.i("lala", "AUDIO");
												// Plain audio is matched by its bare URL, the value
												// saveData stores with setUrl.
												if (AudioDataSet.hasDownloadInfo(videourl)) {
													ConstantUtils.showMsg(DownLoadSelectActivity.this, "该音频已经下载过");
												} else {
													if (downloadsAudio.contains(entityCourse)) {

														kPointNamesAudio.remove(downloadsAudio.indexOf(entityCourse));
														downloadsAudio.remove(entityCourse);
														imageView.setBackgroundResource(R.drawable.section);
														text.setTextColor(getResources().getColor(R.color.text_color_normal));
														if(fileType.equals("AUDIO")){
															typePlay.setBackgroundResource(R.drawable.sign_audio_no);
														}else{
															typePlay.setBackgroundResource(R.drawable.sign_video_no);
														}

													} else {
														entityCourse.setVideourl(videourl);
														downloadsAudio.add(entityCourse);
														kPointNamesAudio
																.add(courseKpoints.get(groupPosition).getName());
														imageView.setBackgroundResource(R.drawable.section_selected);
														text.setTextColor(getResources().getColor(R.color.Blue));
														if(fileType.equals("AUDIO")){
															typePlay.setBackgroundResource(R.drawable.sign_audio_yes);
														}else{
															typePlay.setBackgroundResource(R.drawable.sign_video_yes);
														}

													}

												}
											}

										}
									}
								} else {
									ConstantUtils.showMsg(DownLoadSelectActivity.this, "该类型暂不支持下载");
								}
							}
						} else {
							// On a failed reply the message depends first on isok, then on whether
							// userId is 0, meaning no saved user.
							if (isok) {
								ConstantUtils.showMsg(DownLoadSelectActivity.this, "该视频无法下载");
							} else {

								if (userId == 0) {
									ConstantUtils.showMsg(DownLoadSelectActivity.this, "请登录购买后下载");
								} else {
									ConstantUtils.showMsg(DownLoadSelectActivity.this, "请购买后下载");
								}
							}
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
			}

		});

	}

}
