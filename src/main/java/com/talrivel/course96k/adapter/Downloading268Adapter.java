/*
 * Shows unfinished downloads with progress, size, speed and a status label, pairing the SDK list,
 * which gives the row count, with the app's own records at the same position. A scroll listener
 * records the list's scroll state, which the status callback uses to decide whether visible rows
 * can be redrawn in place. On status 3 the callback redraws the visible rows through getView when
 * the list is idle and the counts match. On status 4 it marks matching own records finished in
 * OwnDataSet and broadcasts "downloadSuccess96k". Status 7 is ignored, and any other status
 * triggers a full notifyDataSetChanged.
 */
package com.talrivel.course96k.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 正在下载课程
 */
public class Downloading268Adapter extends BaseAdapter implements DownloadManager.OnDownloadStatusChangedListener {

	private Context context;
	private List<DownloadInfo> downLoadInfo;
    private List<OwnDownloadInfo> downloadInfosOwn;
	private List<OwnDownloadInfo> downloadList;
	private ListView listView;
	private ImageLoader imageLoader;
	/**
	 * Shared across getView calls: it holds the progress of the last row drawn until the current
	 * row reads its own.
	 */
	private int rowProgress = 0;
	/**
	 * Written by the scroll listener and compared with SCROLL_STATE_IDLE in
	 * onDownloadStatusChanged.
	 */
	private int scrollState;
	
	/**
	 * downLoadInfo gives the row count and downloadList is indexed by the same positions, so
	 * downloadList must be at least as long. The constructor replaces any scroll listener the
	 * ListView already had.
	 */
	public Downloading268Adapter(Context context,ListView listView,List<OwnDownloadInfo> downloadList, List<DownloadInfo> downLoadInfo ) {
		this.context = context;
		this.listView = listView;
		this.downloadList = downloadList;
		this.downLoadInfo = downLoadInfo;
		imageLoader = ImageLoader.getInstance();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int newState) {
				scrollState = newState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public int getCount() {
		return downLoadInfo.size();
	}

	@Override
	public DownloadInfo getItem(int position) {
		return downLoadInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Same kilobyte formatter as the finished list: speed is passed in as it is, while size is
	 * first divided by 1024.
	 */
	public String formatBytes(double b) {
		if (b > 1E6)
			return String.format("%.2fGB", b / 1024.0 / 1024.0);
		else if (b > 1e3)
			return String.format("%.2fMB", b / 1024.0);
		else
			return String.format("%.2fKB", b);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),R.layout.item_downloading268, null);
			viewHolder.course_name = (TextView) convertView.findViewById(R.id.course_name);
			viewHolder.video_name = (TextView) convertView.findViewById(R.id.video_name);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.downloading_iimage);
			viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.downloading_progressbar);
			viewHolder.progressText = (TextView) convertView.findViewById(R.id.downloading_progressText);
			viewHolder.progress = (TextView) convertView.findViewById(R.id.downloading_progress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(Address.IMAGE_NET + downloadList.get(position).getVideoImageUrl(), viewHolder.mImageView, HttpUtils.getDisPlay());
		if(downloadList.get(position).getFileType().equals("96KAudio")){
			viewHolder.course_name.setText(downloadList.get(position).getCourseName()+"(音频)");
		}else{
			viewHolder.course_name.setText(downloadList.get(position).getCourseName()+"(视频)");
		}
		viewHolder.video_name.setText(downloadList.get(position).getParentName() + "-" + downloadList.get(position).getName());
		// The bar is first set from the value left in rowProgress by the previous row, and only
		// afterwards is rowProgress read for this row; every branch of the switch below sets the bar
		// again.
		viewHolder.mProgressBar.setProgress(rowProgress);
		rowProgress = downLoadInfo.get(position).getProgress();
		// rowProgress is divided by 100 for the percent, so 5000 shows as 50.00%.
		viewHolder.progressText.setText(String.format("%.2f%% %s", (rowProgress / 100.0), formatBytes((downLoadInfo.get(position).getSize()) / (1024.0))));
		viewHolder.progress.setText(String.format("%s/s", formatBytes(downLoadInfo.get(position).getSpeed())));
		// Statuses 4, 6, 2 and 5 replace the speed with a fixed label and set the bar from the SDK
		// progress; any other status keeps the speed text.
		switch (downLoadInfo.get(position).getStatus()) {
		case 4:
			viewHolder.mProgressBar.setProgress(downLoadInfo.get(position).getProgress());
			viewHolder.progress.setText("完成");
			break;
		case 6:
			viewHolder.mProgressBar.setProgress(downLoadInfo.get(position).getProgress());
			viewHolder.progress.setText("停止");
			break;
		case 2:
			viewHolder.mProgressBar.setProgress(downLoadInfo.get(position).getProgress());
			viewHolder.progress.setText("等待");
			break;
		case 5:
			viewHolder.mProgressBar.setProgress(downLoadInfo.get(position).getProgress());
			viewHolder.progress.setText("失败");
			break;
		default:
			rowProgress = downLoadInfo.get(position).getProgress();
			viewHolder.mProgressBar.setProgress(rowProgress);
			viewHolder.progress.setText(String.format("%s/s", formatBytes(downLoadInfo.get(position).getSpeed())));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mImageView;
		TextView video_name;
		TextView course_name;
		ProgressBar mProgressBar;
		TextView progressText;
		TextView progress;

	}

	@Override
	public void onDownloadStatusChanged(DownloadInfo downloadInfo) {
		Intent intent=new Intent();
		Log.i("lala","进入adapter中下载中更新进度的监听 + downloadInfo.getStatus()" + downloadInfo.getStatus());
		switch (downloadInfo.getStatus()) {
		case 3:
			Log.i("lala","进入adapter中下载中更新进度的监听");
			// Re-read from the SDK so that entries with status 4 can be left out before the count
			// check.
			List<DownloadInfo> sdkDownloads=DownloadManager.listDownloadInfo();
			List<DownloadInfo> unfinished=new ArrayList<DownloadInfo>();
			//去除下载完成的数据
			for(int i=0;i<sdkDownloads.size();i++){
				if(sdkDownloads.get(i).getStatus()!= 4){
					unfinished.add(sdkDownloads.get(i));
				}
			}
			// Redraws in place only while the list is idle and the unfinished count equals
			// downloadList's size; otherwise this update draws nothing. Example: with positions 3
			// to 7 visible, child 0 is rebound to row 3 by passing it to getView as convertView,
			// which updates its views without notifyDataSetChanged.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && downloadList.size()==unfinished.size()) {
				int start = listView.getFirstVisiblePosition(); 
				int last=listView.getLastVisiblePosition();
				for(int j=start;j<=last;j++){
				View view=listView.getChildAt(j - start);
				listView.getAdapter().getView(j, view, listView);
				}
			}
			break;
		case 4:
			//下载完成时更新状态
			OwnDownloadInfo ownDownloadInfo=new OwnDownloadInfo();
			// One record object is filled and passed to updateDownloadInfo for each match, keyed
			// by the own record's video id.
			List<DownloadInfo> downloadFinishList =DownloadManager.listDownloadInfo();
			for(int i=0;i<downloadFinishList.size();i++){
				Log.i("lala","进入adapter中下载完成的监听");
				// Every SDK entry with status 4 is matched, not only the one in downloadInfo, so
				// entries that finished earlier are written again; an own record matches when its
				// url equals the SDK id.
				if(downloadFinishList.get(i).getStatus()==4){
					String downloadId=downloadFinishList.get(i).getId();
					for(int j=0;j<downloadList.size();j++){
						Log.i("lala",downloadList.get(j).getUrl()+"-----"+downloadId+"---------下载完成");
						if(downloadList.get(j).getUrl().equals(downloadId)){
							// The own record's status becomes "2"; every other field is copied
							// unchanged from the matching entry.
							ownDownloadInfo.setStatus(String.valueOf(2));
							ownDownloadInfo.setTeacherName(downloadList.get(j).getTeacherName());
							ownDownloadInfo.setUrl(downloadList.get(j).getUrl());
							ownDownloadInfo.setName(downloadList.get(j).getName());
							ownDownloadInfo.setProgress(downloadList.get(j).getProgress());
							ownDownloadInfo.setCourseName(downloadList.get(j).getCourseName());
							ownDownloadInfo.setVideoImageUrl(downloadList.get(j).getVideoImageUrl());
							ownDownloadInfo.setParentName(downloadList.get(j).getParentName());
							ownDownloadInfo.setFileType(downloadList.get(j).getFileType());
							ownDownloadInfo.setOverallprogress(downloadList.get(j).getOverallprogress());
							ownDownloadInfo.setErreo(downloadList.get(j).getErreo());
							ownDownloadInfo.setPlaycount(downloadList.get(j).getPlaycount());
							ownDownloadInfo.setParentId(downloadList.get(j).getParentId());
							ownDownloadInfo.setVideoId(downloadList.get(j).getVideoId());
							OwnDataSet.updateDownloadInfo(ownDownloadInfo,downloadList.get(j).getVideoId());
						}
					}
				}
			}
			//发送下载完成更新数据的广播
			intent.setAction("downloadSuccess96k");
			// Sent once for each status 4 callback, even when no record matched.
			context.sendBroadcast(intent);
			break;
		case 7:
			break;
		default:
			// Covers every status except 3, 4 and 7, so changes to the statuses getView labels as
			// stopped, waiting or failed rebuild all rows.
			notifyDataSetChanged();
		}
	
	}

}
