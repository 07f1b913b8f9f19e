/*
 * Shows one list of unfinished downloads, with the video rows from DataSet first and then the
 * audio rows from AudioDataSet, and lets the user pause, resume or delete them. Each row is marked
 * in booleansAudioVideo, true for audio, so an audio row's index in infosAudio is its list
 * position minus infos.size(). Two bound services give the binders, and two one-second timers poll
 * them on the Timer thread and post the values to handlers that update the adapter. Broadcasts
 * from the services call initData to rebuild the lists. After a finished or deleted video, the
 * first remaining video is started.
 */
package com.talrivel.fragment;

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

/**
 * 正在下载fragment
 */
public class DownloadingFragment extends BaseFragment {

	/**
	 * Set only in onServiceConnected, so it stays null until DownloadService connects; timerTask
	 * returns early while it is null.
	 */
	private DownloadService.DownloadBinder binder;
	/**
	 * Set when AudioDownloadService connects; timerTaskAudio and ReceiveBroadCast check it for
	 * null.
	 */
	private AudioDownloadService.DownloadBinder binderAudio;
	private View rootView;
	private DownloadingAdapter adapter;
	private List<DownloadInfo> infos;
	private List<AudioDownloadInfo> infosAudio;
	private ServiceConnection conn;
	private ServiceConnection connAudio;
	private boolean audioPaused;
	private boolean isEdit;
	private boolean isBind;
	private Intent serviceAudio;
	private String finalSum_M;
	private String total_M;
	ContextMenu contextMenu;
	private SwipeMenuListView mListView;
	private LinearLayout null_layout;
	private ReceiveBroadCast receive;
	/**
	 * One entry per list row, in row order: false for each of infos, then true for each of
	 * infosAudio. With 3 videos and 2 audios, position 4 is true and maps to infosAudio index 4 -
	 * 3 = 1.
	 */
	private List<Boolean> booleansAudioVideo;

	/**
	 * These four fields and number are written on the Timer thread and read only inside
	 * timerTaskAudio; handlerAudio gets copies through the message Bundle.
	 */
	private String audioDownloadTitle;
	private String progress;
	private int number;
	/**
	 * Each Timer runs its own task, and both are cancelled in onDestroy. A cancelled Timer cannot
	 * be scheduled again.
	 */
	private Timer timer = new Timer();
	private Timer timerAudio = new Timer();
	/**
	 * This runs every second on the Timer thread. It only reads from the binder and passes the
	 * values to handlerAudio, because the adapter may only be touched on the main thread. An empty
	 * title means no audio is downloading.
	 */
	private TimerTask timerTaskAudio = new TimerTask() {
		@Override
		public void run() {
			try {
				if (binderAudio != null) {
					if (!binderAudio.isStop()) {
						audioDownloadTitle = binderAudio.getTitle();
						if (!audioDownloadTitle.equals("")) {
							progress = binderAudio.getProgress();
							number = binderAudio.getNumber();
							finalSum_M = binderAudio.getFinalSum_M();
							total_M = binderAudio.getTotal_M();

							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("Title", audioDownloadTitle);
							b.putString("progress", progress);
							b.putString("finalSum_M", finalSum_M);
							b.putString("total_M", total_M);
							b.putInt("number", number);
							msg.setData(b);
							handlerAudio.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};
	/*
	 * 内容更新
	 */
	private Handler handlerAudio = new Handler() {
		// Runs on the Handler's thread and pushes the audio values into the adapter. If no adapter
		// exists yet, the exception is caught and that tick is dropped.
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle b = msg.getData();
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
	private String currentDownloadTitle;
	private Intent service;
	/**
	 * 更新进度
	 */
	private Handler handler =
			new Handler() {
				// currentPosition is the row of the title being handled (-1 when not found), and
				// currentProgress is the last value written. Equal progress on the next tick
				// returns early, so the database is written only when progress changes, for
				// example from 41 to 42.
				private String handlingTitle = null;
				private int currentPosition = -1;
				private int currentProgress = 0;

				@Override
				public void handleMessage(Message msg) {

					String title = (String) msg.obj;
					if (title == null || infos.isEmpty()) {
						return;
					}
					// The row index is looked up on every tick, since a reload may have added or
					// removed rows before it.
					resetHandlingTitle(title);

					int progress = binder.getProgress();
					// A progress of 0 and a title with no row are both skipped.
					if (progress > 0 && currentPosition != -1) {
						if (currentProgress == progress) {
							return;
						}
						currentProgress = progress;
						// Removing and re-adding at the same index replaces the row in place,
						// keeping the order that booleansAudioVideo and the adapter rely on; the
						// updated item is saved under its video id string.
						DownloadInfo remove = infos.remove(currentPosition);
						remove.setProgress(binder.getProgress());
						remove.setProgressText(binder.getProgressText());
						DataSet.updateDownloadInfo(remove, "" + remove.getVideoId());
						infos.add(currentPosition, remove);

						adapter.notifyDataSetChanged();
						mListView.invalidate();
					}
					super.handleMessage(msg);
				}

				private void resetHandlingTitle(String title) {
					currentPosition = -1;
					// The title is a video id in string form, so each id is concatenated to a
					// string before comparing; indexOf gives the position of the first equal
					// element.
					for (DownloadInfo d : infos) {
						if (("" + d.getVideoId()).equals(title)) {
							handlingTitle = title;
							currentPosition = infos.indexOf(d);
							break;
						}
					}
				}
			};
	/**
	 * 定时更新
	 */
	private TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			if (binder == null) {
				return;
			}
			if (binder.isStop()) {
				return;
			}

			// The title is cached and asked from the binder only while null. DownloadingReceiver
			// clears it on DOWNLOAD status so it is read again here.
			if (currentDownloadTitle == null) {
				currentDownloadTitle = binder.getTitle();
			}
			if (currentDownloadTitle == null) {
				return;
			}

			if (infos.isEmpty()) {
				return;
			}

			Message msg = new Message();

			msg.obj = currentDownloadTitle;
			handler.sendMessage(msg);

		}
	};

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_downloading, container, false);
		// Both timers start when the first view is created (a task runs on one timer once) and tick
		// every 1000 ms until onDestroy. They do nothing until the matching service binder has
		// connected. The receiver, too, is registered with the first view only.
		if (receive != null) {
			return rootView;
		}
		timer.schedule(timerTask, 0, 1000);
		timerAudio.schedule(timerTaskAudio, 0, 1000);
		receive = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("audio_success");
		filter.addAction("downloadAudio");
		filter.addAction("ErreoAudio");
		getActivity().registerReceiver(receive, filter);
		return rootView;

	}

	private DownloadingReceiver receiver;

	@Override
	public void onResume() {
		super.onResume();
		if (receiver == null) {
			receiver = new DownloadingReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("demo.service.downloading");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void initView() {
		// The lists must exist and the views must be found before initData runs, because initData
		// fills the lists and toggles mListView and null_layout.
		infos = new ArrayList<>();
		infosAudio = new ArrayList<>();
		booleansAudioVideo = new ArrayList<>();
		mListView = (SwipeMenuListView) rootView.findViewById(R.id.downloading_listview);
		setSwipeMenu();
		null_layout = (LinearLayout) rootView.findViewById(R.id.null_layout);
		bindService();
		initData();
		bindServiceAudio();
	}

	private void bindServiceAudio() {
		// May be called again from ReceiveBroadCast while binderAudio is still null; each call
		// makes a new connection and stores it in connAudio.
		serviceAudio = new Intent(this.getActivity(), AudioDownloadService.class);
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

	private void setSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// dp2px makes the button 90 dp wide at any screen density.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
	}

	private int dp2px(int dp) {
		// applyDimension multiplies by the display density and the cast truncates; at density 2.0,
		// 90 dp gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void addOnClick() {
		mListView.setOnItemClickListener(this);
		mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item, the delete button added in setSwipeMenu.
				switch (index) {
					case 0:
						if (booleansAudioVideo.get(position)) {
							int num = position - infos.size();
							// The audio record is removed by URL, and its file name is the URL
							// with every "/" turned into "_", so "a/b.mp3" becomes "a_b.mp3" under
							// Pictures/268audiodownload.
							AudioDataSet.removeDownloadInfo(infosAudio.get(num).getUrl());
							String url = infosAudio.get(num).getUrl();
							url = url.replace("/", "_");
							File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/268audiodownload/" + url);
							file.delete();
							initData();
						} else {
							String title = "" + infos.get(position).getVideoId();
							// The service is cancelled only when the deleted row is the download
							// in progress; other rows are removed without touching it.
							if (!binder.isStop() && title.equals(currentDownloadTitle)) {
								binder.cancel();
							}
							Const.remove(title);
							DataSet.removeDownloadInfo(title);
							File file = new File(infos.get(position).getFilePath());
							file.delete();
							infos.clear();
							initData();
							// After the reload, the first remaining video is sent to
							// DownloadService so the queue keeps going.
							if (infos != null && infos.size() > 0) {
								Intent intent = new Intent(getActivity(), DownloadService.class);
								intent.putExtra("title", "" + infos.get(0).getVideoId());
								getActivity().startService(intent);
							}
						}
						break;
				}

			}
		});
	}

	/**
	 * 绑定服务，实现进度更新
	 */
	private void bindService() {
		service = new Intent(this.getActivity(), DownloadService.class);
		conn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
			}

			public void onServiceConnected(ComponentName name,
										   IBinder service) {
				binder = (DownloadService.DownloadBinder) service;
			}
		};
		getActivity().bindService(service, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Rebuilds both lists from the databases, leaving out finished items, and attaches a new
	 * adapter each time. When no rows remain it shows null_layout and returns before creating an
	 * adapter.
	 */
	private void initData() {
		infos.clear();
		infosAudio.clear();
		List<AudioDownloadInfo> downloadInfosAudio = AudioDataSet.getDownloadInfos();
		booleansAudioVideo.clear();
		List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
		null_layout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.getStatus() != Downloader.FINISH) {
				infos.add(downloadInfo);
				booleansAudioVideo.add(false);
			}
		}
		for (AudioDownloadInfo downloadInfoAudio : downloadInfosAudio) {
			// Audio items with a status other than 1 are listed.
			if (downloadInfoAudio.getStatus() != 1) {
				infosAudio.add(downloadInfoAudio);
				booleansAudioVideo.add(true);
			}
		}
		if (booleansAudioVideo.isEmpty()) {
			null_layout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			return;
		} else {
			null_layout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		adapter = new DownloadingAdapter(getActivity(), infos, booleansAudioVideo, infosAudio);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		// Undoes what the fragment set up: both receivers, both service bindings and both timers.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		if (conn != null) {
			getActivity().unbindService(conn);
		}
		if (connAudio != null) {
			getActivity().unbindService(connAudio);
		}
		if (receive != null) {
			getActivity().unregisterReceiver(receive);
		}
		timer.cancel();
		timerAudio.cancel();
		super.onDestroy();
	}

	class DownloadingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (isBind) {
				bindService();
			}
			// A title in the broadcast becomes the current download.
			if (intent.getStringExtra("title") != null) {
				currentDownloadTitle = intent.getStringExtra("title");
			}
			int downloadStatus = intent.getIntExtra("status", -1);
			if (downloadStatus == Downloader.DOWNLOAD) {
				currentDownloadTitle = null;
			}
			// Any status but PAUSE reloads the list, including -1 when the broadcast carries no
			// status.
			if (downloadStatus != Downloader.PAUSE) {
				initData();
			}
			// initData has already dropped the finished item, so infos.get(0) is the next video to
			// start. The old title is removed from Const first.
			if (downloadStatus == Downloader.FINISH) {
				if (contextMenu != null) {
					contextMenu.close();
				}
				if (!infos.isEmpty()) {
					Const.remove(currentDownloadTitle);
					currentDownloadTitle = "" + infos.get(0).getVideoId();
					Intent service = new Intent(context, DownloadService.class);
					service.putExtra("title", currentDownloadTitle);
					getActivity().startService(service);
				}
			}

			// The error code, when present, picks one of three toast messages.
			int errorCode = intent.getIntExtra("errorCode", -1);
			if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		TextView mProgress = (TextView) view.findViewById(R.id.downloading_progress);
		// Tapping an audio row restarts the audio service when the item is in error or stopped, or
		// when the last tap paused it; otherwise it pauses. audioPaused holds that toggle for the
		// whole fragment, not for each row.
		if (booleansAudioVideo.get(position)) {
			int num = position - infos.size();
			if (infosAudio.get(num).getErreo().equals("error") || infosAudio.get(num).getErreo().equals("stop")) {
				audioPaused = false;
				Intent service = new Intent(this.getActivity(), AudioDownloadService.class);
				getActivity().startService(service);
			} else if (audioPaused) {
				audioPaused = false;
				Intent service = new Intent(this.getActivity(), AudioDownloadService.class);
				getActivity().startService(service);
			} else {
				audioPaused = true;
				binderAudio.setCancelled(audioPaused);
				mProgress.setText("暂停");
			}

		} else {
			// While the service runs, only the row matching currentDownloadTitle reacts, and a tap
			// toggles it between DOWNLOAD and PAUSE. Otherwise the tapped video is started and
			// becomes the current one.
			if (binder != null && !binder.isStop()) {
				if (!("" + infos.get(position).getVideoId()).equals(currentDownloadTitle)) {
					return;
				}
				switch (binder.getDownloadStatus()) {
					case Downloader.DOWNLOAD:
						binder.pause();
						mProgress.setText("暂停中");
						break;
					case Downloader.PAUSE:
						binder.download();
						mProgress.setText(binder.getProgress() + "%");
						break;
					default:

						break;
				}
			} else {
				Intent service = new Intent();
				service.setClass(this.getActivity(), DownloadService.class);
				service.putExtra("title", "" + infos.get(position).getVideoId());
				getActivity().startService(service);
				currentDownloadTitle = "" + infos.get(position).getVideoId();
			}
		}
	}

	/**
	 * The context menu has a single delete item in group 20000000, which onContextItemSelected
	 * matches on.
	 */
	View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			contextMenu = menu;
			menu.setHeaderTitle("操作");
			menu.add(20000000, 0, 0, "删除");
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getGroupId()) {
			case 20000000:
				// Deletion works as in the swipe menu: audio rows are removed by URL and file
				// name, and video rows cancel the service when active, are removed, and the next
				// video is started.
				int selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
				if (booleansAudioVideo.get(selectedPosition)) {
					int num = selectedPosition - infos.size();
					AudioDataSet.removeDownloadInfo(infosAudio.get(num).getUrl());
					String url = infosAudio.get(num).getUrl();
					url = url.replace("/", "_");
					File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/268audiodownload/" + url);
					file.delete();
					initData();
				} else {
					String title = "" + infos.get(selectedPosition).getVideoId();
					if (!binder.isStop() && title.equals(currentDownloadTitle)) {
						binder.cancel();
					}
					Const.remove(title);
					DataSet.removeDownloadInfo(title);
					File file = new File(infos.get(selectedPosition).getFilePath());
					file.delete();
					infos.clear();
					initData();
					if (infos != null && infos.size() > 0) {
						Intent intent = new Intent(getActivity(), DownloadService.class);
						intent.putExtra("title", "" + infos.get(0).getVideoId());
						getActivity().startService(intent);
					}
				}
				// Returning the visibility hint reports the item as handled only by a visible
				// fragment, so a hidden one returns false and lets the event pass on.
				return getUserVisibleHint();

		}
		return false;
	}

	/**
	 * Stores the edit flag and redraws the rows through the existing adapter, if one has been
	 * made.
	 */
	public void setShow(boolean edit) {
		isEdit = edit;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action does the same work: close any open context menu, since its position may
			// no longer match a row, bind the audio service if no binder has arrived, and reload
			// the list.
			if (contextMenu != null) {
				contextMenu.close();
			}
			String action = intent.getAction();
			if (action.equals("downloadAudio")) {
				if (binderAudio == null) {
					bindServiceAudio();
				}
				initData();
			} else if (action.equals("ErreoAudio")) {
				if (binderAudio == null) {
					bindServiceAudio();
				}
				initData();
			} else {
				if (binderAudio == null) {
					bindServiceAudio();
				}
				initData();
			}
		}
	}

}
