/*
 * Lists finished downloads by pairing the local database records whose status is "2" with the
 * download SDK's entries whose id equals the record's url. The matched pairs are kept in two lists
 * with the same index order, and the adapter, the tap handler and the delete handler all read them
 * by position. initView rebuilds these lists when the view is created, when a "downloadSuccess96k"
 * broadcast arrives, when the hidden state changes while the user-visible hint is true, and after
 * a delete. A tap on a "96K" item opens the audio player; any other item is first checked with a
 * course-details request and then opened in the offline player.
 */
package com.talrivel.course96k.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.audio.CourseAudioPlayDownloadActivity;
import com.talrivel.course96k.activity.OfflinePlay268Activity;
import com.talrivel.course96k.adapter.Download268Adapter;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Downloaded268Fragment extends Fragment implements AdapterView.OnItemClickListener {


	/**
	 * Read from the "userId" preferences, with 0 when the key is absent, and sent with the course
	 * check in checkVideo.
	 */
	private int userId;
	private View rootView;// 总视图
	private ListView listview;// 数据显示，listview
	private LinearLayout null_layout;// 没有数据时的布局
	/**
	 * Kept in step with ownDataList: index i in one belongs with index i in the other, so both
	 * must be cleared and filled together.
	 */
	private List<DownloadInfo> downLoadInfo = new ArrayList<DownloadInfo>();// SDK已下载的数据
	/**
	 * Only the database records with status "2"; replaced with a new list on every initView call.
	 */
	private List<OwnDownloadInfo> ownList;// 数据库已下载的数据
	private List<OwnDownloadInfo> ownDataList = new ArrayList<OwnDownloadInfo>();// 数据库已下载的数据和SDK数据对比之后的数据
	private Download268Adapter adapter;// 适配器
	private DownloadedReceiver mReceiver; // 刷新数据广播

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_downloaded268, null);// 取得总视图
		// Created before any request is made, because checkVideo shows and dismisses this dialog.
		progressDialog = new ProgressDialog(getActivity());
		userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0)	;// 取得userid
		getBroadcastReceiver();
		// Must run before addClick, which sets listeners on the listview that initView looks up.
		initView();// 初始化控件函数
		addClick();// 加载监听函数
		return rootView;
	}
	private void getBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		mReceiver = new DownloadedReceiver();
		filter.addAction("downloadSuccess96k");
		getActivity().registerReceiver(mReceiver, filter);
	}
	
	/*
	 * 初始化函数
	 */
	private void initView() {
		Log.e("lala","initView");
		// A fresh list on each call, so repeated refreshes do not pile up old records; the paired
		// lists are cleared further down instead.
		ownList = new ArrayList<OwnDownloadInfo>();
		listview = (ListView) rootView.findViewById(R.id.downloaded_listview);
		null_layout = (LinearLayout) rootView.findViewById(R.id.null_layout);
		//生成动态数组，加入数据  
		List<OwnDownloadInfo> list =OwnDataSet.getDownloadInfos();
		for (int i = 0; i < list.size(); i++) {
			// Status is stored as a string, so it is compared with "2" rather than with a number.
			if (list.get(i).getStatus().equals(String.valueOf(2))) {
				ownList.add(list.get(i));
			}
		}
		// With no status-2 records the SDK list is never queried and only the empty layout is
		// shown.
		if (ownList.size() != 0) {
			downLoadInfo.clear();
			ownDataList.clear();
			List<DownloadInfo> sdkDownloads = DownloadManager.listDownloadInfo();
			for (int i = 0; i < ownList.size(); i++) {
				// A record is paired with every SDK entry whose id equals its url; for example, a
				// record with url "a.mp3" and SDK ids ["a.mp3", "b.mp3"] yields one pair, and two
				// SDK entries with id "a.mp3" would yield two rows.
				for (int j = 0; j < sdkDownloads.size(); j++) {
					String id = sdkDownloads.get(j).getId();
					if (ownList.get(i).getUrl().equals(id)) {
						ownDataList.add(ownList.get(i));
						downLoadInfo.add(sdkDownloads.get(j));
					}
				}
			}
			Log.i("lalatest", "数据库：" + ownDataList.size() + "---sdk:"
					+ downLoadInfo.size() + "...----已完成");
			null_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			// A new adapter is built on every refresh over the same two list objects.
			adapter = new Download268Adapter(getActivity(), ownDataList, downLoadInfo);
			listview.setAdapter(adapter);
		} else {
			listview.setVisibility(View.GONE);
			null_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Tests the user-visible hint rather than the hidden flag, so the list is rebuilt on both
		// hide and show while the hint is true.
		if (getUserVisibleHint()) {
			initView();
		}
	}

	/*
	 * 加载监听函数
	 */
	private void addClick() {
		listview.setOnItemClickListener(this);
		listview.setOnCreateContextMenuListener(onCreateContextMenuListener);
	}

	/*
	 * 长按弹出删除选项
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// menuInfo.position indexes both paired lists: the SDK entry is deleted by its id and the
		// database record by its videoId turned into a string, then initView rebuilds everything.
		DownloadManager.delete(downLoadInfo.get(menuInfo.position).getId());
		OwnDataSet.removeDownloadInfo(ownDataList.get(menuInfo.position).getVideoId() + "");
		initView();
		return false;
	}

	/*
	 *  长按事件
	 */
	View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			Log.i("lala", "操作");
			menu.setHeaderTitle("操作");
			// The only item offered, so onContextItemSelected does not check which item was
			// chosen.
			menu.add(100, 0, 0, "删除");
		}
	};
	private ProgressDialog progressDialog;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so a view created again registers only one.
		getActivity().unregisterReceiver(mReceiver);
	}
	
	/*
	 * listview的单条目点击监听方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String type = ownDataList.get(position).getFileType();
		// Splits on a literal dot; str[0] is the text before the first dot, e.g. "lesson1.mp3"
		// gives "lesson1", and a url without a dot gives the whole url.
		String [] str = ownDataList.get(position).getUrl().split("\\.");
		Log.e("lala","onItemClick");
		// Case-sensitive match on the file type; every other type goes through the server check.
		if(type.equals("96K")){
			Log.e("lala","96K");
			Intent intent =new Intent();
			intent.setClass(getActivity(), CourseAudioPlayDownloadActivity.class);
			intent.putExtra("url",str[0]);
			intent.putExtra("temp", "96k");
			// The whole paired record list is passed, not only the tapped item; the field holds an
			// ArrayList, so the cast holds.
			intent.putExtra("ownDownloadInfo", (Serializable)ownDataList);
			getActivity().startActivity(intent);
		}else{
			Log.e("lala","check");
			// The record's kpointId is what is sent as courseId.
			checkVideo(ownDataList.get(position).getKpointId(),userId,str,position);
		}
	}
	
	private void checkVideo(int kpointId, int userId, final String[] str,final int position) {
		RequestParams params = new RequestParams();
		params.put("courseId", kpointId);
		params.put("userId", userId);
		Log.i("lala", "checkVideo：" + Address.COURSE_DETAILS + "?" + params);
		new AsyncHttpClient().post(Address.COURSE_DETAILS, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The dialog shown in onStart is dismissed on both success and failure before
				// anything else.
				HttpUtils.exitProgressDialog(progressDialog);
				// An empty body ends the handler with no message and no navigation.
				if (TextUtils.isEmpty(responseString)) {
					return;
				}
				try {
					PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
					String message = publicEntity.getMessage();
					// On success the offline player gets the url part before the first dot and the
					// record's name; otherwise the server's message is shown.
					if (publicEntity.isSuccess()) {
						Intent intent=new Intent();
						intent.setClass(getActivity(), OfflinePlay268Activity.class);
						intent.putExtra("url", str[0]);
						intent.putExtra("name", ownDataList.get(position).getName());
						Log.i("yeyeye", "下载视频出发了"+str[0]);
						getActivity().startActivity(intent);
					} else
						ConstantUtils.showMsg(getActivity(), message);
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
	
	/**
	 * 接收广播，更新数据
	 * 
	 */
	private class DownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the lists so a download that has just finished appears here.
			initView();// 初始化函数
		}
	}
}
