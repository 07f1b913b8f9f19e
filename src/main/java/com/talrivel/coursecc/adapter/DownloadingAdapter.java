/*
 * Fills each row of the in-progress downloads list, taking video rows from datas and audio rows
 * from infosAudio, with one Boolean per row choosing the source and setting the row count. Video
 * rows show their own stored progress and a label picked from their Downloader status. Audio rows
 * instead share one set of live values (percent, sizes in M, bar value and a key) pushed in
 * through the setters, and only the audio row whose key matches title shows them. A setter changes
 * nothing on screen until getView runs again for that row.
 */
package com.talrivel.coursecc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.Downloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import java.util.List;

public class DownloadingAdapter extends BaseAdapter {


    private List<DownloadInfo> datas;
    private Context mContext;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Live progress of the one audio download being tracked, written by the setters below and read
     * only in getView; progress starts at "0" and the other strings start null.
     */
    private String progress = "0";
    /**
     * Key of the tracked audio download; while it is null, no audio row matches, since
     * equals(null) is false.
     */
    private String title;
    private String finalSum_M;
    private String total_M;
    /**
     * Value given to the matching audio row's progress bar.
     */
    private int number;
    private List<Boolean> booleansAudioVideo;
    private List<AudioDownloadInfo> infosAudio;

    public DownloadingAdapter(Context context, List<DownloadInfo> list, List<Boolean> booleansAudioVideo, List<AudioDownloadInfo> infosAudio) {
        mContext = context;
        datas = list;
        inflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
        this.booleansAudioVideo = booleansAudioVideo;
        this.infosAudio = infosAudio;

    }

    @Override
    public int getCount() {
        return booleansAudioVideo.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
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
            convertView = inflater.inflate(R.layout.item_downloading, null);
            holder.course_name = (TextView) convertView
                    .findViewById(R.id.course_name);
            holder.video_name = (TextView) convertView
                    .findViewById(R.id.video_name);
            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.downloading_iimage);
            holder.mProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.downloading_progressbar);
            holder.progressText = (TextView) convertView
                    .findViewById(R.id.downloading_progressText);
            holder.progress = (TextView) convertView
                    .findViewById(R.id.downloading_progress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (booleansAudioVideo.get(position)) { //音频
            // Audio rows follow all video rows, so subtracting the video count gives the index in
            // infosAudio; with 2 videos, position 3 reads infosAudio index 1.
            int num = position - datas.size();
            // The key is the URL with every slash turned into an underscore, so "a/b.mp3" becomes
            // "a_b.mp3" and only equals a title set in that same form.
            String url = infosAudio.get(num).getUrl().replace("/", "_");
            // Only the matching row shows sizes, percent and bar progress; other audio rows show them
            // empty, as a new row does, whatever a recycled view held.
            if (url.equals(title)) {
                // Shows downloaded and total sizes, e.g. "1.2M/5.0M" when finalSum_M is "1.2" and
                // total_M is "5.0".
                holder.progressText.setText(finalSum_M + "M/" + total_M + "M");
                // Both error and stop show the pause label; any other state shows the progress value
                // with a percent sign.
                if ("error".equals(infosAudio.get(num).getErreo())) {
                    holder.progress.setText("暂停");  //当所下载的集合中包含此音频，且参数为error，代表此音频处于下载错误状态
                } else if ("stop".equals(infosAudio.get(num).getErreo())) {
                    holder.progress.setText("暂停");
                } else {
                    holder.progress.setText(progress + "%");
                }
                // The bar takes number, not progress, so the two values are set separately through
                // their own setters.
                holder.mProgressBar.setProgress(number);
            } else {
                holder.progressText.setText("");
                holder.progress.setText("");
                holder.mProgressBar.setProgress(0);
            }
            holder.course_name.setText(infosAudio.get(num).getCourseName());
            imageLoader.displayImage(Address.IMAGE_NET + infosAudio.get(num).getVideoImageUrl(), holder.mImageView, HttpUtils.getDisPlay());
            holder.video_name.setText(infosAudio.get(num).getParentName() + "-" + infosAudio.get(num).getAudioName());
        } else { //视频
            imageLoader.displayImage(Address.IMAGE_NET + datas.get(position).getCourseImageUrl(), holder.mImageView, HttpUtils.getDisPlay());
            holder.course_name.setText(datas.get(position).getCourseName());
            holder.video_name.setText(datas.get(position).getParentName() + "-" + datas.get(position).getVideoName());
            // Video rows read progress, text and status from their own entry, so each row can
            // differ, unlike audio rows, which share the tracked values.
            holder.mProgressBar.setProgress(datas.get(position).getProgress());
            holder.progressText.setText(datas.get(position).getProgressText());
            //根据status显示下载状态
            if (datas.get(position).getStatus() == Downloader.FINISH) {  //当状态为完成状态时的
                holder.progress.setText("已完成");
                holder.progress.setTextColor(mContext.getResources().getColor(R.color.downloaded_textColor));
            } else {
                if (datas.get(position).getStatus() == Downloader.DOWNLOAD) {  //当状态为下载中的状态
                    holder.progress.setText(datas.get(position).getProgress() + "%");
                } else {
                    if (datas.get(position).getStatus() == Downloader.WAIT) {   //状态为100时为等待下载
                        holder.progress.setText("等待中");
                    } else {
                        holder.progress.setText("暂停");  //其余状态显示暂停
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Percent text for the matching audio row; getView shows it with a trailing percent sign.
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Must be given in the URL-with-underscores form that getView compares against.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setFinalSum_M(String finalSum_M) {
        this.finalSum_M = finalSum_M;
    }

    public void setTotal_M(String total_M) {
        this.total_M = total_M;
    }

    /**
     * Progress bar value for the matching audio row.
     */
    public void setNumber(int number) {
        this.number = number;

    }


    class ViewHolder {
        private TextView course_name;
        private ImageView mImageView;
        private TextView video_name;
        private ProgressBar mProgressBar;
        private TextView progressText;
        private TextView progress;

    }

}
