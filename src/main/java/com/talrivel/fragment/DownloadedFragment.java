/*
 * Lists finished downloads in one ListView, or an empty-state layout when there are none. Video
 * entries from DataSet with status Downloader.FINISH come first, then audio entries from
 * AudioDataSet with a non-zero status. booleansAudio runs parallel to the rows and marks each one
 * audio or video, so a row's position minus the video count gives its audio index. Two broadcast
 * receivers rebuild the list on download events, and a context menu deletes a row's record and
 * file. A tap opens the video player with the file path, or the audio player with the tapped url
 * and every audio entry of the same parent.
 */
package com.talrivel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.bokecc.sdk.mobile.download.Downloader;
import com.talrivel.application.BaseFragment;
import com.talrivel.audio.CourseAudioPlayDownloadActivity;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.coursecc.adapter.DownloadedAdapter;
import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.yuxinyun.MainActivity;
import com.talrivel.yuxinyun.MediaPlayActivity;
import com.talrivel.yuxinyun.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseFragment {
	
	private ListView downloaded_listview;
	
	private DownloadedAdapter adapter;
	
	private View inflate;
	
	private DownloadedReceiver mReceiver;
	
	/**
	 * Finished videos; they fill the first rows.
	 */
	private List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
	
	/**
	 * Listed audio entries, shown after all videos.
	 */
	private List<AudioDownloadInfo> InfosAudio = new ArrayList<AudioDownloadInfo>();
	
	/**
	 * Reused on each audio tap to hold the entries that share the tapped one's parent id.
	 */
	private List<AudioDownloadInfo> InfosAudioList = new ArrayList<AudioDownloadInfo>();
	
	/**
	 * One flag per row, true for audio; its size is the row count.
	 */
	private List<Boolean> booleansAudio;
	
	private boolean isEdit;
	
	private LinearLayout null_layout;
	
	private ReceiveBroadCastAudio receive;
	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_downloaded, container, false);
		// The audio receiver is registered when the view is first created; a new view keeps it, and
		// onDestroy unregisters it.
		if (receive == null) {
			receive=new ReceiveBroadCastAudio();
			IntentFilter filter=new IntentFilter();
			filter.addAction("audio_success");
			getActivity().registerReceiver(receive, filter);
		}
		return inflate;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered once. It stays registered while the fragment is paused and is unregistered
		// only in onDestroy, so a download finishing in the background still refreshes the list.
		if (mReceiver == null) {
			mReceiver = new DownloadedReceiver();
			IntentFilter filter = new IntentFilter("demo.service.downloaded");
			getActivity().registerReceiver(mReceiver, filter);
		}
	}
	
	@Override
	public void initView() {
		// booleansAudio is made here, so initData and the tap handlers need initView to have run.
		booleansAudio = new ArrayList<Boolean>();
		downloaded_listview = (ListView) inflate.findViewById(R.id.downloaded_listview);
		setSwipeMenu();
		null_layout = (LinearLayout) inflate.findViewById(R.id.null_layout);
		initData();
	}
	
	private void setSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	}
	
	/**
	 * Converts dp to pixels with the screen density, truncating: 90 dp at density 2.0 gives 180
	 * px, and at 1.5 gives 135.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	@Override
	public void addOnClick() {
		
		downloaded_listview.setOnItemClickListener(this);
		downloaded_listview.setOnCreateContextMenuListener(this.onCreateContextMenuListener);
		
	}
	
	View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle("操作");
			// Group 20000001 is the id onContextItemSelected checks to know that the item came
			// from this menu.
			menu.add(20000001, 0, 0, "删除");
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mReceiver is registered in onResume, which may not have run.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		getActivity().unregisterReceiver(receive);
	}
	
	private void initData() {
		List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
		List<AudioDownloadInfo> downloadInfosAudio = AudioDataSet.getDownloadInfos();
		// All three lists are emptied before refilling, so repeated calls from the receivers do
		// not duplicate rows.
		booleansAudio.clear();
		infos.clear();
		InfosAudio.clear();
		for (DownloadInfo info : downloadInfos) {
			if (info.getStatus() == Downloader.FINISH) {
				infos.add(info);
				booleansAudio.add(false);
			}
		}
		for(AudioDownloadInfo infoAudio:downloadInfosAudio){
			if(infoAudio.getStatus()!=0){
				InfosAudio.add(infoAudio);
				booleansAudio.add(true);
			}
		}
		// No flags means no rows of either kind: the empty layout shows and
		// MainActivity.setLoadSize gets false, and it gets true whenever any row exists.
		if (booleansAudio.isEmpty()) {
			downloaded_listview.setVisibility(View.GONE);
			null_layout.setVisibility(View.VISIBLE);
			MainActivity.getInstance().setLoadSize(false);
		} else {
			downloaded_listview.setVisibility(View.VISIBLE);
			null_layout.setVisibility(View.GONE);
			MainActivity.getInstance().setLoadSize(true);
		}
		// A new adapter on each rebuild, given the same list objects that this fragment keeps
		// refilling.
		adapter = new DownloadedAdapter(getActivity(), infos,InfosAudio,booleansAudio);
		downloaded_listview.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(booleansAudio.get(position)){
			// With 2 videos and 3 audio entries, the flags are false, false, true, true, true;
			// tapping position 3 gives number 1, the second audio entry.
			int number=position-infos.size();
			int parentId=InfosAudio.get(number).getParentId();
			String Url=InfosAudio.get(number).getUrl();
			InfosAudioList.clear();
			// Gathers every audio entry with the tapped one's parent id, the tapped one included,
			// so the player gets the whole group in list order.
			for (int i=0;i<InfosAudio.size();i++) {
				if(parentId==InfosAudio.get(i).getParentId()){
					InfosAudioList.add(InfosAudio.get(i));
				}
			}
			Intent intent=new Intent();
			intent.setClass(getActivity(), CourseAudioPlayDownloadActivity.class);
			intent.putExtra("url", Url);
			intent.putExtra("temp", "mp3");
			intent.putExtra("audioList", (Serializable)InfosAudioList);
			startActivity(intent);
		}else{
		Intent intent = new Intent();
		intent.setClass(getActivity(), MediaPlayActivity.class);
		// Video rows come first, so the position indexes infos directly.
		intent.putExtra("path", infos.get(position).getFilePath());
		getActivity().startActivity(intent);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getGroupId() == 20000001) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int position = info.position;
			// Audio rows follow the video rows: an audio row deletes its record and file.
			if (booleansAudio.get(position)) {
				String url = InfosAudio.get(position - infos.size()).getUrl();
				AudioDataSet.removeDownloadInfo(url);
				// The audio file name is the url with each slash replaced by an underscore, so
				// a/b/c.mp3 is looked for as a_b_c.mp3 in that folder.
				new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/268audiodownload/" + url.replace("/", "_")).delete();
				initData();
				// Returns true only when this fragment is marked visible to the user; false lets
				// the activity keep offering the selection to other fragments.
				return getUserVisibleHint();
			}
			DownloadInfo downloadInfo = infos.get(position);
			DataSet.removeDownloadInfo(downloadInfo.getVideoId() + "");
			// 清除文件
			File file = new File(Environment.getExternalStorageDirectory() + "/268VideoDownload", downloadInfo.getVideoId() + ".pcm");
			if (file.exists()) {
				file.delete();
			}
			infos.clear();
			initData();
			return getUserVisibleHint();
		}
		// Items from other groups are not handled here.
		return false;
	}
	
	public void setShow(boolean isShow) {
		isEdit = isShow;
		// adapter is null until initData has run, so a call before initView only stores the flag.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public class ReceiveBroadCastAudio extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "audio_success" broadcast rebuilds the whole list from both data sets; the
			// intent's contents are not read.
			initData();
		}
		
	}
	
	private class DownloadedReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "demo.service.downloaded" broadcast rebuilds the whole list the same way.
			infos.clear();
			initData();
		}
	}
}
