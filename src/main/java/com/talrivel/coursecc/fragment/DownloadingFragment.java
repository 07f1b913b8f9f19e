/*
 * Shows the unfinished video and audio downloads in one swipe-menu list and lets the user pause,
 * resume, start or delete them. initData fills three parallel lists from the two databases: video
 * rows first, then audio rows. booleansAudioVideo marks each list position as audio (true) or
 * video (false), so an audio row's index is its position minus infos.size(). Two one-second timers
 * poll the bound service binders on the Timer thread and post to handlers, which push progress
 * into the adapter on the looper thread. Broadcast receivers reload the list when a service
 * reports a change, and after a video finishes they start the first remaining unfinished video.
 */
package com.talrivel.coursecc.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.talrivel.application.BaseFragment;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.audio.database.AudioDownloadService;
import com.talrivel.coursecc.adapter.DownloadingAdapter;
import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.service.DownloadService;
import com.talrivel.utils.Const;
import com.talrivel.yuxinyun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadingFragment extends BaseFragment {
	private boolean isEdit;
	private DownloadService.DownloadBinder binder;
	private AudioDownloadService.DownloadBinder binderAudio;

	private DownloadingReceiver receiver;
	private Intent service;
	private Intent serviceAudio;
	private boolean isBind;
	private ServiceConnection conn;
	private ServiceConnection connAudio;
	private View rootView;
	private SwipeMenuListView mListView;
	private DownloadingAdapter adapter;
	private List<DownloadInfo> infos;
	private List<AudioDownloadInfo> infosAudio;
	private LinearLayout null_layout;
	/**
	 * One flag per list row, in list order: false for a video row, true for an audio row; after
	 * initData its size equals infos.size() plus infosAudio.size().
	 */
	private List<Boolean> booleansAudioVideo;
	/**
	 * Each Timer owns one background thread, and both are cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	private Timer timerAudio=new Timer();
	private boolean audioPaused;
	private ReceiveBroadCast receive;
	/**
	 * Last values read by timerTaskAudio on the Timer thread; they are copied into a Bundle before
	 * posting, so handlerAudio reads the message and not these fields.
	 */
	private String audioDownloadTitle;
	private String progress;
	private String finalSum_M;
	private String total_M;
	private int number;
	/**
	 * Runs every second on the Timer thread. It only reads values from the audio binder and hands
	 * them to handlerAudio, because views may only be touched on the main thread.
	 */
	private TimerTask timerTaskAudio=new TimerTask() {  //其作用就是计时器 每隔一秒取值
		@Override
		public void run() {
			// An exception escaping run() would end the Timer's thread and stop all later ticks,
			// so every failure, such as a null title, is swallowed here.
			try {
				if (binderAudio!=null&&!binderAudio.isStop()) {			  //如果下载音频不为空，则去取值
					audioDownloadTitle = binderAudio.getTitle();//取标题作为标识
					// An empty title means the audio service has nothing to report, so no message
					// is posted on that tick.
					if (!audioDownloadTitle.equals("")){  
						progress = binderAudio.getProgress();	//取下载进度
						number = binderAudio.getNumber();//取数量
						finalSum_M = binderAudio.getFinalSum_M();
						total_M = binderAudio.getTotal_M();
						Message msg = new Message();	//创建一个空的消息
						Bundle b = new Bundle();		//供拿数据的
						b.putString("Title", audioDownloadTitle); //消息发过去拿到的数据
						b.putString("progress", progress);
						b.putString("finalSum_M", finalSum_M);
						b.putString("total_M", total_M);
						b.putInt("number", number);
						msg.setData(b);		//接受数据到消息中
						handlerAudio.sendMessage(msg);  //发出消息
					}
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment. adapter is null until initData has found at least one row, and the exception that
	 * causes is swallowed by the catch.
	 */
	private Handler handlerAudio=new Handler(){   //视频的handler一样
		public void handleMessage(Message msg) {
			try {
				Bundle b= msg.getData();
				String Title = b.getString("Title");
				String progress = b.getString("progress");
				String finalSum_M = b.getString("finalSum_M");
				String total_M = b.getString("total_M");
				int number = b.getInt("number");
				adapter.setTitle(Title);
				adapter.setProgress(progress);
				adapter.setFinalSum_M(finalSum_M);
				adapter.setNumber(number);
				adapter.setTotal_M(total_M);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}

	};


	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_downloading, container, false);
		// Both timers start with no delay and repeat every 1000 ms. The services may not be bound
		// yet, which is why each task checks its binder for null first. Timers and receiver start
		// with the first view only (a task runs on one timer once); onDestroy ends them.
		if (receive != null) {
			return rootView;
		}
		timer.schedule(timerTask, 0, 1000);
		timerAudio.schedule(timerTaskAudio, 0, 1000);
		receive = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// All three audio actions lead to the same rebind-and-reload in ReceiveBroadCast.
		filter.addAction("audio_success");
		filter.addAction("downloadAudio");
		filter.addAction("ErreoAudio");
		getActivity().registerReceiver(receive,filter);
		return rootView;//返回布局视图
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver field keeps onResume from registering a second DownloadingReceiver on every
		// resume; it is unregistered only in onDestroy.
		if (receiver == null) {
			//判断广播接收者是否为空
			receiver = new DownloadingReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("demo.service.downloading");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override//initview的方法去实现
	public void initView() {
		// The lists are created before anything else because initData clears and refills them, and
		// the click, swipe and timer code index into them.
		infos = new ArrayList<>();
		infosAudio = new ArrayList<>();
		booleansAudioVideo = new ArrayList<>();
		// 初始化listview
		mListView = (SwipeMenuListView) rootView.findViewById(R.id.downloading_listview);
		//为listview创建一个滑动菜单
		setSwipeMenu();
		//空的布局
		null_layout = (LinearLayout) rootView.findViewById(R.id.null_layout);
		// 绑定视频下载服务
		bindService();
		//绑定数据
		initData();
		// 链接音频下载服务
		bindServiceAudio();
	}
	/**
	 * Binding is asynchronous: binderAudio stays null until onServiceConnected runs, which is why
	 * timerTaskAudio and ReceiveBroadCast check it first. BIND_AUTO_CREATE creates the service if
	 * it is not already running.
	 */
	private void bindServiceAudio() {
		serviceAudio = new Intent(getActivity(), AudioDownloadService.class);
		connAudio = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i("lala", "binderAudio");
				binderAudio = (AudioDownloadService.DownloadBinder) service;
			}
		};
		getActivity().bindService(serviceAudio, connAudio, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Each row gets a single swipe item, so the index passed to onMenuItemClick is always 0.
	 */
	private void setSwipeMenu() {
		// 设置滑动菜单创建者
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				//创建子条目
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				//滑动出来子条目背景颜色
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				//设置子条目宽度
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// 把子条目添加到菜单中去
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
	}
	/**
	 * Converts dp to pixels with the screen density, e.g. 90 dp at a density of 2.0 gives 180 px;
	 * the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}


	@Override
	public void addOnClick() {
		// Short taps go to onItemClick, long presses open the context menu handled by
		// onContextItemSelected, and swipe deletes go to the listener below.
		mListView.setOnItemClickListener(this);
		mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						//判断boolean是true则删除音频
						if(booleansAudioVideo.get(position)){
							//position-视频文件的个数，就是audio list的position
							int num=position-infos.size();
							AudioDataSet.removeDownloadInfo(infosAudio.get(num).getUrl());
							// The stored file name is the URL with every slash replaced by an
							// underscore, under the 268audiodownload folder of the public pictures
							// directory.
							String url=infosAudio.get(num).getUrl().replace("/","_");
							// 删除文件
							File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/268audiodownload/" + url);
							// The boolean result of delete is ignored, so a missing file still
							// lets the reload go ahead.
							file.delete();
							initData();
						}else{
							//删除视频
							// 根据title取消
							String title = infos.get(position).getVideoId() + "";
							// The running download is cancelled only when it belongs to this row;
							// other rows just lose their record and their file.
							if (!binder.isStop() && title.equals(currentDownloadTitle)) {
								binder.cancel();
							}
							Const.remove(title);
							DataSet.removeDownloadInfo(title);
							// 删除文件
							File file = new File(infos.get(position).getFilePath());
							file.delete();
							infos.clear();
							initData();
							// After the reload, the first remaining unfinished video is handed to
							// DownloadService by its video id.
							if (infos != null && infos.size() > 0) {
								Intent intent = new Intent(getActivity(),DownloadService.class);
								intent.putExtra("title", infos.get(0).getVideoId()+"");
								getActivity().startService(intent);
							}
						}
						break;
				}
			}
		});
	}

	/**
	 * Same asynchronous pattern as bindServiceAudio: binder stays null until the connection
	 * arrives.
	 */
	private void bindService() {
		service = new Intent(getActivity(), DownloadService.class);
		conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadService.DownloadBinder) service;
			}
		};
		getActivity().bindService(service, conn, Context.BIND_AUTO_CREATE);//绑定服务
	}

	// 初始化数据
	private void initData() {
		// Rebuilds all three lists from the two databases and sets a new adapter each time, so a
		// position held from before the call may refer to a different row afterwards.
		infos.clear();
		infosAudio.clear();
		List<AudioDownloadInfo> downloadInfosAudio = AudioDataSet.getDownloadInfos();
		booleansAudioVideo.clear();
		// 取出下载数据
		List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
		null_layout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Video rows are added before audio rows; that order is what makes position minus
			// infos.size() the audio index.
			if (downloadInfo.getStatus() != Downloader.FINISH) {
				//将未完成的视频下载添加
				infos.add(downloadInfo);
				booleansAudioVideo.add(false);
			}
		}
		for (AudioDownloadInfo downloadInfoAudio : downloadInfosAudio) {
			if (downloadInfoAudio.getStatus() != 1) {
				//将未完成的音频下载添加
				infosAudio.add(downloadInfoAudio);
				booleansAudioVideo.add(true);
			}
		}
		// When both lists are empty, the list view is hidden but keeps its previous adapter.
		if (booleansAudioVideo.isEmpty()) {
			//当booleansAudioVideo（判断音视频的boolean）为空的时候显示空的布局
			null_layout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			null_layout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			adapter = new DownloadingAdapter(getActivity(), infos, booleansAudioVideo, infosAudio);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onDestroy() {
		// Each unregister or unbind is guarded by its field because registration and binding
		// happen in different callbacks; cancelling the timers stops further ticks from posting to
		// the handlers.
		if (receiver != null)//取消下载视频广播
			getActivity().unregisterReceiver(receiver);
		if (conn != null)//退出下载视频服务
			getActivity().unbindService(conn);
		if (connAudio != null)//退出下载音频服务
			getActivity().unbindService(connAudio);
		if (receive != null)//取消听音频广播
			getActivity().unregisterReceiver(receive);
		timer.cancel();//停止两个定时器
		timerAudio.cancel();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		//item的点击
		TextView mProgress = (TextView) view.findViewById(R.id.downloading_progress);
		if(booleansAudioVideo.get(position)){
			//判断音视频boolean-true进行音频下载的继续或者开始
			int num=position-infos.size();
			// Rows whose getErreo is error or stop always clear the pause flag and restart the
			// audio service; any other audio row toggles between pause and resume.
			if(!infosAudio.get(num).getErreo().equals("error")&&!infosAudio.get(num).getErreo().equals("stop")){
				// audioPaused is a single flag for the whole fragment, not per row, so it tracks the
				// last pause or resume on any audio row.
				if(audioPaused){//继续
					audioPaused=false;
					Intent service = new Intent(getActivity(),AudioDownloadService.class);
					getActivity().startService(service);//启动下载音频服务
				}else {//暂停
					audioPaused=true;
					// Pausing sets the binder's cancelled flag, while resuming starts the service
					// again instead of clearing that flag through the binder.
					binderAudio.setCancelled(audioPaused);
					mProgress.setText("暂停");
				}
			}else{
				audioPaused=false;
				Intent service = new Intent(getActivity(),AudioDownloadService.class);
				getActivity().startService(service);
			}
		}else {
			// While the video service has a running download, a tap only acts on the row whose id
			// matches currentDownloadTitle and toggles between DOWNLOAD and PAUSE; taps on other
			// rows do nothing.
			if (binder != null && !binder.isStop()) {
				String title = infos.get(position).getVideoId() + "";
				if (title.equals(currentDownloadTitle)) {
					switch (binder.getDownloadStatus()) {
						case Downloader.DOWNLOAD:
							binder.pause();// 暂停
							mProgress.setText("暂停中");
							break;
						case Downloader.PAUSE:
							binder.download();// 开始
							mProgress.setText(binder.getProgress() + "%");
							break;
					}
				}
			} else {//初次点击时进行的操作
				// With no binder yet, or a stopped service, the tapped video is started and
				// becomes currentDownloadTitle.
				Intent service = new Intent();
				service.setClass(getActivity(), DownloadService.class);
				service.putExtra("title", infos.get(position).getVideoId() + "");
				getActivity().startService(service);
				currentDownloadTitle = infos.get(position).getVideoId() + "";
			}
		}
	}

	/**
	 * Video id, as text, of the download the service is working on; set by taps, by timerTask from
	 * the binder and by DownloadingReceiver, and cleared by DownloadingReceiver when a DOWNLOAD
	 * status arrives.
	 */
	private String currentDownloadTitle;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		//item的长按菜单
		switch (item.getGroupId()) {
			// 20000000 is the group onCreateContextMenu gives its single delete item, so any other
			// item falls through to return false.
			case 20000000:
				final int position = ((AdapterView.AdapterContextMenuInfo) item
						.getMenuInfo()).position;
				if(booleansAudioVideo.get(position)){
					//booleansAudioVideo为true则删除音频
					int num=position-infos.size();
					AudioDataSet.removeDownloadInfo(infosAudio.get(num).getUrl());
					String url=infosAudio.get(num).getUrl().replace("/","_");

					// 删除文件
					File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/268audiodownload/" + url);
					file.delete();
					initData();
				}else{
					//删除视频
					// 根据title取消

					String title = infos.get(position).getVideoId() + "";
					if (!binder.isStop() && title.equals(currentDownloadTitle)) {
						binder.cancel();
					}
					Const.remove(title);
					DataSet.removeDownloadInfo(title);
					// 删除文件
					File file = new File(infos.get(position).getFilePath());
					file.delete();
					infos.clear();
					initData();
					if (infos != null && infos.size() > 0) {
						Intent intent = new Intent(getActivity(),DownloadService.class);
						intent.putExtra("title", infos.get(0).getVideoId()+"");
						getActivity().startService(intent);
					}
				}
				// The fragment's user-visible hint is returned as the handled result.
				return getUserVisibleHint();
		}
		return false;
	}

	/**
	 * 视频下载的定时器
	 */

	private TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			// Runs on the Timer thread and posts only the title; the progress reads and list
			// updates happen in handler on the looper thread.
			if (binder != null && !binder.isStop()) {

				// With no title set by a tap or broadcast, the binder's own title is adopted.
				if (currentDownloadTitle == null) {
					currentDownloadTitle = binder.getTitle();
				}
				Message msg = new Message();
				if (currentDownloadTitle != null) {
					// No message is sent while the video list is empty.
					if(!infos.isEmpty()){
						msg.obj = currentDownloadTitle;
						handler.sendMessage(msg);
					}
				}

			}
		}
	};

	/**
	 * Last context menu opened; the receivers close it when they reload, since a reload shifts the
	 * positions an open menu refers to.
	 */
	ContextMenu contextMenu;
	View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
										ContextMenu.ContextMenuInfo menuInfo) {
			contextMenu = menu;
			menu.setHeaderTitle("操作");
			// Group 20000000, item id 0, order 0; onContextItemSelected matches on the group.
			menu.add(20000000, 0, 0, "删除");
		}
	};

	// 重置列表中对应的进度等信息
	private Handler handler = new Handler() {

		private String handlingTitle = null;
		private int currentPosition = -1;
		// Last progress written to a row; a tick carrying the same value returns early, so the
		// database and list change only when progress moves.
		private int currentProgress = 0;

		@Override
		public void handleMessage(Message msg) {
			String title = ((String) msg.obj);
			if (title != null && !infos.isEmpty()) {
				// The row position is looked up on every tick, since a reload may have added or
				// removed rows before it.
				resetHandlingTitle(title);
				int progress = binder.getProgress();
				// Progress 0 and titles with no matching row are skipped. Example: a title found
				// at index 2 with progress 37 updates row 2 once, then nothing until progress
				// reaches 38.
				if (progress > 0 && currentPosition != -1) {
					if (currentProgress == progress) {
						return;
					}
					currentProgress = progress;
					// 先讲position的数据删除然后再添加数据
					DownloadInfo downloadInfo = infos
							.remove(currentPosition);
					downloadInfo.setProgress(binder.getProgress());
					downloadInfo.setProgressText(binder
							.getProgressText());
					// 更新数据库
					DataSet.updateDownloadInfo(downloadInfo, downloadInfo
							.getVideoId() + "");
					// Re-inserting at the same index keeps the row in its place after the update.
					infos.add(currentPosition, downloadInfo);
					adapter.notifyDataSetChanged();
					mListView.invalidate();
				}
				super.handleMessage(msg);
			}
		}

		/**
		 * 重置handlingTitle
		 *
		 * @param title
		 */
		private void resetHandlingTitle(String title) {
			// currentPosition is an index into infos, -1 when no row matches.
			currentPosition = -1;
			for (DownloadInfo d : infos) {
				if ((d.getVideoId() + "").equals(title)) {
					handlingTitle = title;
					// indexOf returns the first element equal to d, and the break stops at the
					// first row whose id matches.
					currentPosition = infos.indexOf(d);
					break;
				}
			}

		}

	};

	/**
	 * Stores the flag and redraws the rows when an adapter exists; before initData has listed any
	 * row there is nothing to redraw.
	 */
	public void setShow(boolean isShow) {//更改状态
		isEdit = isShow;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Every audio action is handled the same way: bind the audio service if its binder has not
	 * arrived yet, then reload the list.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(contextMenu!=null){
				contextMenu.close();
			}
			String action = intent.getAction();
			if(action.equals("downloadAudio")){//音频广播接受方法
				if(binderAudio==null){//如果下载音频服务为空，则绑定下载音频服务
					bindServiceAudio();
				}

				initData();
			}else if(action.equals("ErreoAudio")){
				if(binderAudio==null){
					bindServiceAudio();
				}

				initData();
			}else {
				if(binderAudio==null){
					bindServiceAudio();
				}
				initData();
			}
		}

	}
	/**
	 * Handles broadcasts from the video service, which carry an optional title, a status and an
	 * error code.
	 */
	class DownloadingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isBind) {
				bindService();
			}
			/**
			 * 设置当前下载的标题
			 */
			if (intent.getStringExtra("title") != null) {
				currentDownloadTitle = intent.getStringExtra("title");
			}
			/**
			 *  下载状态
			 */
			int downloadStatus = intent.getIntExtra("status", -1);

			// A DOWNLOAD status clears the title, so the next timerTask tick takes it from the
			// binder.
			if (downloadStatus == Downloader.DOWNLOAD) {
				currentDownloadTitle = null;
			}
			// Every status except PAUSE reloads the list.
			if (downloadStatus != Downloader.PAUSE) {
				initData();
			}

			// 下载完成后，开始下载列表中的下一个
			if (downloadStatus == Downloader.FINISH) {
				if (contextMenu != null) {
					contextMenu.close();
				}
				// After a finish, the finished id is removed from Const and the first video in the
				// reloaded list is started; with an empty list nothing more starts.
				if (!infos.isEmpty()) {
					Const.remove(currentDownloadTitle);
					currentDownloadTitle = infos.get(0).getVideoId() + "";
					Intent service = new Intent(context,
							DownloadService.class);
					service.putExtra("title", currentDownloadTitle);
					getActivity().startService(service);
				}
			}

			/**
			 * 判断下载异常状态
			 */
			int errorCode = intent.getIntExtra("errorCode", -1);
			// Only these three error codes show a toast; any other value shows nothing.
			if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {// 网络异常，请检查
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			} else if (errorCode == com.bokecc.sdk.mobile.exception.ErrorCode.INVALID_REQUEST
					.Value()) {
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
