/*
 * Supplies the rows of a list of finished downloads: SDK downloads with status 4, joined by id to
 * OwnDataSet records for the image and names. state picks the list shown, with 1 for video only, 2
 * for audio only and any other value for all of them. updateData builds the two filtered lists.
 * onDownloadCompleted, deleteData and clearData refresh the lists and the record snapshot and then
 * redraw.
 */
package com.talrivel.course96k.down;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class Downloaded96Adapter extends BaseAdapter implements Downloading96Adapter.OnDownloadCompletedListener {

	private Context context;
	/**
	 * Starts at 0 and changes only in updateData, which builds both filtered lists in the same
	 * call, so states 1 and 2 never meet null lists.
	 */
	private int state;
	private List<DownloadInfo> downloadInfoList;
	private ImageLoader imageLoader;
	private List<OwnDownloadInfo> ownDownloadInfoList;
	private ArrayList<DownloadInfo> screenVideoList;
	private ArrayList<DownloadInfo> screenAudioList;

	public Downloaded96Adapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		initDownloadFileInfos();
	}

	/**
	 * Takes a snapshot of the records; a record added later finds no match in getView until one of
	 * the refresh methods takes a new one.
	 */
	private void initDownloadFileInfos() {
		ownDownloadInfoList = OwnDataSet.getDownloadInfos();
		List<DownloadInfo> list = DownloadManager.listDownloadInfo();
		downloadInfoList = new ArrayList<DownloadInfo>();
		for (DownloadInfo downInfo : list) {
			// 状态4：已下载完成
			if(downInfo.getStatus() == 4){
				downloadInfoList.add(downInfo);
			}
		}
	}

	@Override
	public int getCount() {
		if(state==1){
			return screenVideoList.size();
		}else if(state==2){
			return screenAudioList.size();
		}else{
			return downloadInfoList.size();
		}
	}

	@Override
	public DownloadInfo getItem(int position) {
		DownloadInfo downloadInfo = null;
		Log.i("lalala", "已完成的adapter中的state" + state);
		if(state == 1){
			downloadInfo = screenVideoList.get(position);
		}else if(state == 2){
			downloadInfo = screenAudioList.get(position);
		}else{
			Log.i("lalala", "清空清空" + position);
			downloadInfo = downloadInfoList.get(position);
		}

		return downloadInfo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_download268, null);
			holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.downloading_image);
			holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
			holder.progressText = (TextView) convertView.findViewById(R.id.downloading_progressText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DownloadInfo item = getItem(position);
		// getSize is divided by 1024 here, so formatBytes receives kilobytes.
		holder.progressText.setText(formatBytes(item.getSize() / 1024.0));
		// Linear search for the record whose videoId equals the download id; only the first match
		// is used.
		for (int j = 0; j < ownDownloadInfoList.size(); j++) {
			if(ownDownloadInfoList.get(j).getVideoId().equals(item.getId())){

				imageLoader.displayImage(Address.IMAGE_NET + ownDownloadInfoList.get(j).getVideoImageUrl(), holder.mImageView,
						HttpUtils.getDisPlay());

				// "96K" marks an audio file and gets the audio suffix; every other type gets the
				// video one.
				if(ownDownloadInfoList.get(j).getFileType().equals("96K")){
					holder.course_name.setText(ownDownloadInfoList.get(j).getCourseName()+"(音频)");
				}else{
					holder.course_name.setText(ownDownloadInfoList.get(j).getCourseName()+"(视频)");
				}
				holder.video_name.setText(ownDownloadInfoList.get(j).getParentName() + "-" + ownDownloadInfoList.get(j).getName());

				break;
			}
		}
		return convertView;
	}

	/**
	 * Takes kilobytes, tests against 1000 but divides by 1024. For example, 5,242,880 bytes arrive
	 * as 5120.0, which is over 1000, giving 5120 / 1024 = "5.00MB"; 1010.0 also passes the test
	 * and gives "0.99MB".
	 */
	public String formatBytes(double size) {
		String bytes = null;
		if (size > 1000 * 1000) {
			bytes = String.format("%.2f", size / 1024 / 1024);
			bytes += "GB";
		} else if (size > 1000) {
			bytes = String.format("%.2f", size / 1024);
			bytes += "MB";
		} else {
			bytes = String.format("%.2f", size);
			bytes += "KB";
		}
		return bytes;
	}

	/**
	 * Rebuilds only the unfiltered list and the record snapshot; the filtered lists keep their
	 * contents until updateData runs again.
	 */
	@Override
	public void onDownloadCompleted() {
		initDownloadFileInfos();
		this.notifyDataSetChanged();
	}

	//点击删除后，样列跟着变化
	public void deleteData(int position){
		// Removes only from the list the current state shows, so position must be valid for that
		// list; the other lists keep the item until they are rebuilt.
		if(state == 1){
			screenVideoList.remove(position);
		}else if(state == 2){
			screenAudioList.remove(position);
		}else{
			downloadInfoList.remove(position);
		}
		ownDownloadInfoList = OwnDataSet.getDownloadInfos();
		this.notifyDataSetChanged();
	}

	//点击清空列表后，样列跟着变化
	public void clearData(){
		// Clears only the list the current state shows.
		if(state == 1){
			screenVideoList.clear();
		}else if(state == 2){
			screenAudioList.clear();
		}else{
			downloadInfoList.clear();
		}
		ownDownloadInfoList = OwnDataSet.getDownloadInfos();
		this.notifyDataSetChanged();
	}

	public void updateData(int state){
		this.state = state;
		screenData();
		this.notifyDataSetChanged();
	}
	private void screenData(){
		screenVideoList = new ArrayList<DownloadInfo>();
		screenAudioList = new ArrayList<DownloadInfo>();
		ownDownloadInfoList = OwnDataSet.getDownloadInfos();
		List<DownloadInfo> list = DownloadManager.listDownloadInfo();
		downloadInfoList = new ArrayList<DownloadInfo>();
		for (DownloadInfo downInfo : list) {
			if(downInfo.getStatus() == 4){
				downloadInfoList.add(downInfo);
			}
		}
		// A download goes to the audio list when its record's fileType is "96K" and to the video
		// list otherwise. A download with no record goes to neither but still shows when state is
		// 0. Because OwnDataSet holds one record per videoId, each download is added at most once.
		for (DownloadInfo downloadInfo : downloadInfoList) {
			for (int j = 0; j < ownDownloadInfoList.size(); j++) {
				if(downloadInfo.getId().equals(ownDownloadInfoList.get(j).getVideoId()) && ownDownloadInfoList.get(j).getFileType().equals("96K")){
					screenAudioList.add(downloadInfo);
				}else if((downloadInfo.getId().equals(ownDownloadInfoList.get(j).getVideoId()) && !ownDownloadInfoList.get(j).getFileType().equals("96K"))){
					screenVideoList.add(downloadInfo);
				}
			}
		}
	}
	/**
	 * Stored in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		private ImageView mImageView;
		private TextView course_name;
		private TextView video_name;
		private TextView progressText;
	}

}
