/*
 * Fills each row of the finished-downloads list from two sources, videos in datas and audio in
 * InfosAudio, with one Boolean per row choosing the source; the flag list's size is the row count.
 * Video rows take positions 0 through datas.size() - 1 and audio rows follow them, so an audio
 * row's index in InfosAudio is its position minus the number of videos. Rows reuse recycled views
 * through a ViewHolder kept as the view's tag, and images load through the shared ImageLoader
 * instance.
 */
package com.talrivel.coursecc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ParamsUtil;
import com.talrivel.yuxinyun.R;

import java.util.List;

public class DownloadedAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private List<AudioDownloadInfo> InfosAudio;  //用于下载列表展示数据
	private List<Boolean> booleansAudio;         // 每一项是否为音频


	private List<DownloadInfo> datas;
	private Context mContext;
	private LayoutInflater inflater;

	public DownloadedAdapter(Context context, List<DownloadInfo> list,
			List<AudioDownloadInfo> InfosAudio, List<Boolean> booleansAudio) {
		mContext = context;
		datas = list;
		inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		this.InfosAudio = InfosAudio;
		this.booleansAudio = booleansAudio;
	}
	@Override
	public int getCount() {
		// Rows are counted by the flag list, so it must hold exactly one entry per video plus one
		// per audio item, or the list lookups in getView go out of range.
		return booleansAudio.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a download entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_download, null);
				holder.imagecheck = (ImageView) convertView.findViewById(R.id.imagecheck);
				holder.course_name = (TextView) convertView
						.findViewById(R.id.course_name);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.downloading_image);
				holder.video_name = (TextView) convertView
						.findViewById(R.id.video_name);
				holder.progressText = (TextView) convertView
						.findViewById(R.id.downloading_progressText);
				holder.start_stop = (TextView) convertView
						.findViewById(R.id.start_stop);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(booleansAudio.get(position)){  //音频
				// With 3 videos and 2 audio items, position 4 maps to audio index 1.
				int num = position - datas.size();
				holder.course_name.setText(InfosAudio.get(num).getCourseName());
			    imageLoader.displayImage(Address.IMAGE_NET + InfosAudio.get(num).getVideoImageUrl(), holder.mImageView, HttpUtils.getDisPlay());
				holder.video_name.setText(InfosAudio.get(num).getParentName() +"-"+InfosAudio.get(num).getAudioName());
				String overallprogress = InfosAudio.get(num).getOverallprogress();
				// A non-empty value is parsed as a byte count, so non-numeric text makes
				// Long.parseLong throw NumberFormatException; a null or empty value is set on the
				// view as is.
				if (!TextUtils.isEmpty(overallprogress)) {
					holder.progressText.setText(ParamsUtil.byteToM(Long.parseLong(overallprogress))+"M");
				}else{
					holder.progressText.setText(overallprogress);
				}
			}else{  //视频
				holder.course_name.setText(datas.get(position).getCourseName());  //赋值
				holder.video_name.setText(datas.get(position).getParentName() +"-"+datas.get(position).getVideoName());
				String progressText = datas.get(position).getProgressText();
				// Keeps the text before the first slash, so "12.5M/30M" shows "12.5M", and text
				// without a slash shows whole; the progress text must not be null.
				holder.progressText.setText(progressText.split("/")[0]);
			    imageLoader.displayImage(Address.IMAGE_NET + datas.get(position).getCourseImageUrl(), holder.mImageView, HttpUtils.getDisPlay());
			}
			return convertView;
	}



	/**
	 * Holds a row's child views so they are looked up once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		private TextView course_name;
		private ImageView mImageView;
		private TextView video_name;
		private ImageView imagecheck;
		private TextView progressText;
		private TextView start_stop;
	}
}
