/*
 * Lists downloads that are not yet finished and keeps each row's progress live. The adapter pulls
 * all entries from DownloadManager, drops status 4, and joins each entry with its OwnDownloadInfo
 * record by id to get the image and titles. It caches one row view per download id, so
 * onDownloadStatusChanged can patch a visible row in place. Status changes that finish, remove or
 * reveal unknown entries instead rebuild both the list and the cache through update. Finishing
 * also posts an EventBus string and calls the static completion listener set by the downloaded
 * list.
 */
package com.talrivel.course96k.down;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Downloading96Adapter extends BaseAdapter implements DownloadManager.OnDownloadStatusChangedListener {
    /**
     * Holds only unfinished entries, rebuilt from DownloadManager by initDownloadFileInfos.
     */
    private List<DownloadInfo> downloadInfoList;
    /**
     * Row views keyed by download id, used instead of convertView so a row can be found by id when
     * its status changes; the map is cleared on every rebuild, so rows are inflated again
     * afterwards.
     */
    private Map<String, View> mConvertViews;
    private Context context;
    private List<OwnDownloadInfo> ownDownloadInfoList;
    /**
     * These three view fields are written only by onDownloadStatusChanged; getView uses local
     * views with the same names.
     */
    private TextView progress;
    private ProgressBar mProgressBar;
    private TextView progressText;
    private ImageView mImageView;
    private ImageLoader imageLoader;

    public static void setOnDownloadCompletedListener(OnDownloadCompletedListener listener) {
        onDownloadCompletedListener=listener;
    }

    /**
     * Being static, this listener is shared by all adapters and outlives any single one; the last
     * value set wins, and null disables the callback.
     */
    private static OnDownloadCompletedListener onDownloadCompletedListener;

    public interface OnDownloadCompletedListener{
        public void onDownloadCompleted();
    }

    public Downloading96Adapter(Context context) {
        super();
        mConvertViews = new LinkedHashMap<String, View>();
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        downloadInfoList = new ArrayList<DownloadInfo>();
        Log.i("yeyeye","adapter构造");
        // A plain string event is posted to EventBus on every construction, before the list is
        // loaded.
        EventBus.getDefault().post("changeListener");
        initDownloadFileInfos();
    }


    /**
     * Reloads both the stored metadata and the download list; clearing the view cache drops rows
     * for ids that no longer exist and forces the rest to be rebound.
     */
    private void initDownloadFileInfos() {
        downloadInfoList.clear();
        ownDownloadInfoList = OwnDataSet.getDownloadInfos();
        List<DownloadInfo> allDownloadInfoList = DownloadManager.listDownloadInfo();
        Log.i("yeyeye","下载中的数据allDownloadInfoList"+allDownloadInfoList.size());
        // status 4: completed downloads are not shown here
        for (DownloadInfo downloadInfo : allDownloadInfoList) {
            if (downloadInfo.getStatus() != 4) {
                downloadInfoList.add(downloadInfo);
            }
        }
        mConvertViews.clear();

    }

    public int getCount() {
        return downloadInfoList.size();
    }

    public DownloadInfo getItem(int position) {
        return downloadInfoList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        DownloadInfo downloadInfo = getItem(position);
        // A null item or an empty id yields no row view.
        if (downloadInfo == null) {
            return null;
        }
        final String id = downloadInfo.getId();
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        // The cached view for this id is reused whatever convertView was supplied, so each
        // download keeps one view until the next rebuild.
        View view = mConvertViews.get(id);
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_downloading268, null);
            mConvertViews.put(id, view);
        }

        TextView course_name = (TextView) view.findViewById(R.id.course_name);
        TextView video_name = (TextView) view.findViewById(R.id.video_name);
        mImageView = (ImageView) view.findViewById(R.id.downloading_image);
        ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.downloading_progressbar);
        TextView progressText = (TextView) view.findViewById(R.id.downloading_progressText);
        TextView progress = (TextView) view.findViewById(R.id.downloading_progress);
        // The first metadata record with a matching video id fills the image, course title and
        // item title; type "96K" is labelled audio (音频) and other types video (视频).
        for (int i = 0; i < ownDownloadInfoList.size(); i++) {
            if (ownDownloadInfoList.get(i).getVideoId().equals(id)) {
                Log.i("tututu", "下载中的图片地址------" + Address.IMAGE_NET + ownDownloadInfoList.get(i).getVideoImageUrl());
                imageLoader.displayImage(Address.IMAGE_NET + ownDownloadInfoList.get(i).getVideoImageUrl(), mImageView, HttpUtils.getDisPlay());
                if(ownDownloadInfoList.get(i).getFileType().equals("96K")){
                    course_name.setText(ownDownloadInfoList.get(i).getCourseName() +"(音频)");
                } else {
                    course_name.setText(ownDownloadInfoList.get(i).getCourseName() +"(视频)");
                }

                video_name.setText(ownDownloadInfoList.get(i).getParentName() + "-" + ownDownloadInfoList.get(i).getName());
                break;
            }
        }

        // Progress counts hundredths of a percent, as the percent text divides it by 100, so the
        // downloaded kilobytes are size × progress / 10000 / 1024. For example, size 204800 with
        // progress 2500 gives 50.0 and 200.0 KB, printed "50.00KB / 200.00KB".
        progressText.setText(String.format("%s %S %s",
                formatBytes(downloadInfo.getSize() * downloadInfo.getProgress() / 10000 / 1024.0), "/",
                formatBytes(downloadInfo.getSize() / 1024.0)));
        mProgressBar.setProgress(downloadInfo.getProgress());
        // Status 5 shows failed, 2 shows waiting, and 6 and 8 show paused; 3 and any other status
        // show the percentage, so progress 2500 reads "25.00%".
        switch (downloadInfo.getStatus()) {
            case 5:
                progress.setText("失败");
                break;
            case 2:
                progress.setText("等待");
                break;
            case 6:
                progress.setText("暂停");
                break;
            case 8:
                progress.setText("暂停");
                break;
            case 3:
                progress.setText(String.format("%.2f%%", downloadInfo.getProgress() / 100.0));
                break;
            default:
                progress.setText(String.format("%.2f%%", downloadInfo.getProgress() / 100.0));
                break;
        }

        return view;
    }

    /**
     * Takes kilobytes. Above 1000 it divides by 1024 for MB, and above 1,000,000 it divides by
     * 1024 twice for GB. The thresholds use 1000 while the divisors use 1024, so 1010 KB prints
     * "0.99MB".
     */
    public String formatBytes(double bytes) {
        if (bytes > 1000 * 1000) {
            return String.format("%.2fGB", bytes / 1024 / 1024);
        }
        if (bytes > 1000) {
            return String.format("%.2fMB", bytes / 1024);
        }
        return String.format("%.2fKB", bytes);
    }

    @Override
    public void onDownloadStatusChanged(final DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            View view = mConvertViews.get(downloadInfo.getId());
            // No cached row for this id means the entry is new or the cache was cleared, so the
            // whole list is reloaded.
            if (view == null) {
                Log.i("yeyeye", "---是不是这里呢---" + downloadInfo.getId());
                update();
            } else {
                progress = (TextView) view.findViewById(R.id.downloading_progress);
                mProgressBar = (ProgressBar) view.findViewById(R.id.downloading_progressbar);
                progressText = (TextView) view.findViewById(R.id.downloading_progressText);
                switch (downloadInfo.getStatus()) {
                    // A status 4 entry leaves the list on the rebuild below because
                    // initDownloadFileInfos skips it; before that, "downLoadFinish" is posted on
                    // EventBus and the completion listener is called.
                    case 4:
                        Log.i("yeyeye", "---COMPLETED---" + downloadInfo.getId());
                        EventBus.getDefault().post("downLoadFinish");
                        if(onDownloadCompletedListener!=null){
                            onDownloadCompletedListener.onDownloadCompleted();
                        }
                        update();
                        break;
                    // Status 7, logged as deleted, triggers a full rebuild.
                    case 7:
                        Log.i("yeyeye", "---DELETED---" + downloadInfo.getId());
                        update();
                        break;
                    case 5:
                        progress.setText("失败");
                        break;
                    case 2:
                        progress.setText("等待");
                        break;
                    case 6:
                        progress.setText("暂停");
                        break;
                    case 8:
                        progress.setText("暂停");
                        break;
                    // Only this case rewrites the visible row's size text, bar and percent; the
                    // other listed statuses change just the status text, and unknown ones leave
                    // the row alone.
                    case 3:
                        Log.i("yeyeye", "---DOWNLOADING---" + downloadInfo.getId());
                        progressText.setText(String.format("%s %S %s",
                                formatBytes(downloadInfo.getSize() * downloadInfo.getProgress() / 10000 / 1024.0), "/",
                                formatBytes(downloadInfo.getSize() / 1024.0)));
                        mProgressBar.setProgress(downloadInfo.getProgress());
                        progress.setText(String.format("%.2f%%", downloadInfo.getProgress() / 100.0));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the data and cache, then redraws; because the cache is now empty, every visible row
     * is inflated afresh.
     */
    public void update() {
        Log.i("yeyeye","adapter中的update方法,---");
        initDownloadFileInfos();
        notifyDataSetChanged();
    }


}
