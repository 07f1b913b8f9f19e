/*
 * Lists downloads still in progress by pairing the database records whose status is "0" with SDK
 * entries whose status is not 4, matched by url equal to SDK id. initView rebuilds the two paired
 * lists on every resume, broadcast and hidden-state change while the hint is true, and passes the
 * new adapter to the SDK as its status listener. A tap pauses a running download or starts any
 * other one, restarting it if it had failed. A long-press delete stops and deletes the SDK entry,
 * removes the database record and drops the pair from both lists in place.
 */
package com.talrivel.course96k.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.talrivel.course96k.adapter.Downloading268Adapter;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.yuxinyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 下载中
 */
public class Downloading268Fragment extends Fragment implements AdapterView.OnItemClickListener {

	private View rootView;// 总视图
	private ListView listview;// 数据显示，listview
	private LinearLayout null_layout;// 没有数据时的布局
	/**
	 * Paired with ownList by index; both are filled together in initView and shrunk together on
	 * delete.
	 */
	private List<DownloadInfo> downLoadInfo = new ArrayList<DownloadInfo>();// 下载中的数据
	private List<OwnDownloadInfo> ownList = new ArrayList<OwnDownloadInfo>();// 下载中的数据
	/**
	 * Candidate records with status "0"; replaced with a new list on each initView.
	 */
	private List<OwnDownloadInfo> ownDataList;// 数据库下载中的数据
	/**
	 * Candidate SDK entries that are not finished; replaced with a new list on each initView.
	 */
	private List<DownloadInfo> downloadList;// SDK下载中的数据
	private Downloading268Adapter adapter;// 适配器
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_downloading268, container, false);// 取得总视图
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("downloadSuccess96k");
		// Registered once per view creation and removed when that view is destroyed.
		getActivity().registerReceiver(receiveBroadCast, filter);
		return rootView;
	}
	@Override
	public void onResume() {
			super.onResume();
			// Runs on every resume, so the list is rebuilt and the listeners reattached; addClick
			// needs the listview that initView looks up.
			initView();// 初始化控件函数
			addClick();// 加载监听函数
	}
	
	
	/*
	 * 加载监听函数
	 */
	private void addClick() {
		listview.setOnItemClickListener(this);
		listview.setOnCreateContextMenuListener(onCreateContextMenuListener);
	}

	/*
	 * 初始化函数
	 */
	private void initView() {
		ownDataList = new ArrayList<OwnDownloadInfo>();
		downloadList = new ArrayList<DownloadInfo>();
		listview = (ListView) rootView.findViewById(R.id.downloading_listview);
		null_layout = (LinearLayout) rootView.findViewById(R.id.null_layout);
		List<OwnDownloadInfo> downloadInfos = OwnDataSet.getDownloadInfos();
		for (int i = 0; i < downloadInfos.size(); i++) {
			Log.i("lalatest", downloadInfos.get(i).getStatus() + "--------starus下载中");
			if (downloadInfos.get(i).getStatus().equals(String.valueOf(0))) {
				ownDataList.add(downloadInfos.get(i));
			}
		}
		List<DownloadInfo> sdkDownloads = DownloadManager.listDownloadInfo();
		for (int i = 0; i < sdkDownloads.size(); i++) {
			Log.i("lala", sdkDownloads.size() + "--------DownloadManager下载中" + sdkDownloads.get(0).getStatus());
			// 4：已完成
			if (sdkDownloads.get(i).getStatus() != 4) {
				downloadList.add(sdkDownloads.get(i));
			}
		}
		/*
		 * 对比，去除数据库中可能存在的但是sdk中不存在的假数据
		 */
		downLoadInfo.clear();
		ownList.clear();
		for (int i = 0; i < ownDataList.size(); i++) {
			// Each record is paired with every SDK entry whose id equals its url, adding to both
			// lists at once.
			for (int j = 0; j < downloadList.size(); j++) {
				String id = downloadList.get(j).getId();
				if (ownDataList.get(i).getUrl().equals(id)) {
					ownList.add(ownDataList.get(i));
					downLoadInfo.add(downloadList.get(j));
				}
			}
		}
		Log.i("lala", "downLoading数据库：" + ownList.size() + ".....sdk:" + downLoadInfo.size());
		// The two lists always grow together, so this holds exactly when at least one pair was
		// found.
		if (ownList.size() > 0 || downLoadInfo.size() > 0) {
			Log.i("lala", "downLoading数据库循环中：" + ownList.size() + ".....sdk:" + downLoadInfo.size() + downLoadInfo.get(0).getStatus());
			null_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			adapter = new Downloading268Adapter(getActivity(), listview, ownList, downLoadInfo);
			listview.setAdapter(adapter);
			// The adapter just set on the list is handed to the SDK so it can receive status
			// changes for the rows it shows.
			DownloadManager.setOnDownloadStatusChangedListener((Downloading268Adapter) listview.getAdapter());
		} else {
			listview.setVisibility(View.GONE);
			null_layout.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * 长按事件
	 */
	View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			Log.i("lala", "操作");
			menu.setHeaderTitle("操作");
			menu.add(100, 0, 0, "删除");
		}
	};

	/*
	 * 长按弹出删除选项
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Stopped before being deleted; the same position indexes the SDK entry and the database
		// record.
		DownloadManager.stop(downLoadInfo.get(menuInfo.position).getId());
		DownloadManager.delete(downLoadInfo.get(menuInfo.position).getId());
		OwnDataSet.removeDownloadInfo(ownList.get(menuInfo.position).getVideoId());
		// Both lists are shrunk at the same index so they stay aligned, and the adapter is
		// notified instead of rebuilding everything.
		downLoadInfo.remove(menuInfo.position);
		ownList.remove(menuInfo.position);
		adapter.notifyDataSetChanged();
		// Only the empty layout is toggled; the listview visibility is left as it is.
		if (downLoadInfo.size() > 0) {
			null_layout.setVisibility(View.GONE);
		} else {
			null_layout.setVisibility(View.VISIBLE);
		}
		return false;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (getUserVisibleHint()) {
			initView();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiveBroadCast);
	}
	
	/*
	 * listview的单条目点击监听方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 3：下载中，5：出错
		if (downLoadInfo.get(position).getStatus() == 3) {
			// Status 3 is a running download, so a tap pauses it.
			DownloadManager.stop(downLoadInfo.get(position).getId());
		} else {
			Log.i("lala", downLoadInfo.get(position).getStatus() + ".....3---" + downLoadInfo.get(position).getStatus());
			// A failed download is stopped first and then started again; any other state is
			// started directly.
			if (downLoadInfo.get(position).getStatus() == 5) {
				DownloadManager.stop(downLoadInfo.get(position).getId());
			}
			DownloadManager.start(downLoadInfo.get(position).getId());
		}
	}
	

	/*
	 * 接收广播，刷新数据
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
				// Rebuilds the lists so a download that has finished drops out of this page.
				initView();
		}
	}
}
