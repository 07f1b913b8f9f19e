/*
 * Lists finished downloads by pairing each row of the app's own records with the SDK entry at the
 * same position. getView loads the thumbnail from Address.IMAGE_NET plus the stored image path,
 * labels the course as audio or video by file type, and shows only the file size. As a download
 * status listener, it refreshes the whole list for every status except 3, 4 and 7.
 */
package com.talrivel.course96k.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import java.util.List;

/**
 * Description: 已下载课程
 */
public class Download268Adapter extends BaseAdapter implements DownloadManager.OnDownloadStatusChangedListener{

	private List<OwnDownloadInfo> ownDataList;
	private List<DownloadInfo> sdkList;
	private Context context;
	private ImageLoader imageLoader;
	private int rowProgress;
	
	/**
	 * Both lists are read by position, so sdkList must hold at least as many entries as
	 * ownDataList, whose size is the row count, and in the same order.
	 */
	public Download268Adapter(Context context,List<OwnDownloadInfo> ownDataList,List<DownloadInfo> sdkList){
		 this.context=context;
		 this.ownDataList=ownDataList;
		 this.sdkList = sdkList;
		 imageLoader=ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return ownDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The input is already in kilobytes; above 1e6 it is divided by 1024 twice, above 1e3 once.
	 * Example: 2048.0 gives 2.00MB.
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_download268,null);
			holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.downloading_image);
			holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
			holder.progressText = (TextView) convertView.findViewById(R.id.downloading_progressText);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(Address.IMAGE_NET+ownDataList.get(position).getVideoImageUrl(), holder.mImageView,HttpUtils.getDisPlay());
		// Any file type other than "96KAudio" is labelled as video.
		if(ownDataList.get(position).getFileType().equals("96KAudio")){
			holder.course_name.setText(ownDataList.get(position).getCourseName()+"(音频)");
		}else{
			holder.course_name.setText(ownDataList.get(position).getCourseName()+"(视频)");
		}
		holder.video_name.setText(ownDataList.get(position).getParentName()+ "-" + ownDataList.get(position).getName());

		rowProgress = sdkList.get(position).getProgress();
		// The formatted string is the percent, then the size, split on the space; only the size
		// part is shown. Example: a size of 2097152 is 2048.0 KB, which prints as "2.00MB".
		String progressParts[] = String.format("%.2f%% %s", (rowProgress/100.0), formatBytes(sdkList.get(position).getSize()/1024.0)).split(" ");
		holder.progressText.setText(progressParts[1]);
		return convertView;
	}

	class ViewHolder {
		private ImageView mImageView;
		private TextView video_name;
		private TextView course_name;
		private TextView start_stop;
		private TextView progressText;
	}

	@Override
	public void onDownloadStatusChanged(DownloadInfo downloadInfo) {
		switch (downloadInfo.getStatus()) {
		case 3:
		case 4:
		case 7:
			break;
		default:
			notifyDataSetChanged();
		}
	}

}
