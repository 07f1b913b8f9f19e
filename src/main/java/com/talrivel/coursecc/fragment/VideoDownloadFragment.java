/*
 * Hosts two child fragments in one container, a downloaded list and a downloading list, and
 * switches between them when one of two tab rows is tapped. getLayoutView inflates the layout that
 * initView then reads, so it must run first. The boolean isDownload records which child is
 * showing. onClick updates it and tells MainActivity, and setShow uses it to route the edit flag
 * to the visible child. A single shared instance is handed out by getInstance.
 */
package com.talrivel.coursecc.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseFragment;
import com.talrivel.yuxinyun.MainActivity;
import com.talrivel.yuxinyun.R;

public class VideoDownloadFragment extends BaseFragment {
    /**
     * Filled lazily by getInstance and kept for the life of the process, so every caller gets the
     * same fragment.
     */
    private static VideoDownloadFragment video_download;
    private View inflate;
    private LinearLayout download_linear,downloading_linear;
    private ImageView view_success,view_ing;
    private com.talrivel.fragment.DownloadedFragment downloaded;
    private com.talrivel.fragment.DownloadingFragment downloading;
    /**
     * True while the downloaded child is shown and false for the downloading child; initView
     * starts it at true.
     */
    private boolean isDownload;
    private TextView download_success,download_ing;


    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_video_download, container, false);
        return inflate;
    }
    /**
     * Both branches pass isEdit unchanged, so the only effect is that the flag reaches whichever
     * child isDownload selects. Calling this before initView has run finds the child fields still
     * null.
     */
    public void setShow(boolean isEdit){
        Log.i("lala","isEdit="+isEdit);
        if(isEdit){
            if(isDownload){
                downloaded.setShow(isEdit);
            }else{
                downloading.setShow(isEdit);
            }
        }else{
            if(isDownload){
                downloaded.setShow(isEdit);
            }else{
                downloading.setShow(isEdit);
            }
        }
    }
    public static VideoDownloadFragment getInstance() {
        if (video_download == null) {
            video_download = new VideoDownloadFragment();
        }
        return video_download;
    }

    @Override
    public void initView() {
        view_success = (ImageView) inflate.findViewById(R.id.view_success);
        view_ing = (ImageView) inflate.findViewById(R.id.view_ing);
        download_success = (TextView) inflate.findViewById(R.id.download_success);
        download_ing = (TextView) inflate.findViewById(R.id.download_ing);
        download_linear = (LinearLayout) inflate.findViewById(R.id.download_linear);
        downloading_linear = (LinearLayout) inflate.findViewById(R.id.downloading_linear);
        downloading = new com.talrivel.fragment.DownloadingFragment();
        downloaded = new com.talrivel.fragment.DownloadedFragment();
        isDownload = true;
        // Each child is added in its own transaction to the same container. The third transaction
        // then shows downloaded and hides downloading, which matches isDownload = true.
        getChildFragmentManager().beginTransaction().add(R.id.download_fragmentLayout, downloading).commit();
        getChildFragmentManager().beginTransaction().add(R.id.download_fragmentLayout, downloaded).commit();
        getChildFragmentManager().beginTransaction().show(downloaded).hide(downloading).commit();
    }

    @Override
    public void addOnClick() {
        // The fragment itself is the listener, so taps on either row reach onClick.
        download_linear.setOnClickListener(this);
        downloading_linear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_linear:
                isDownload = true;
                MainActivity.getInstance().setLoading(isDownload);
                // Both labels are reset to the neutral colour first and only the chosen label is
                // then painted blue, so the other tab ends up unhighlighted.
                setDownLoadLayout();
                view_ing.setVisibility(View.GONE);
                view_success.setVisibility(View.VISIBLE);
                download_success.setTextColor(getResources().getColor(R.color.Blue));
                getChildFragmentManager().beginTransaction().show(downloaded).hide(downloading).commit();
                MainActivity.getInstance().setLoading(isDownload);
                break;
            case R.id.downloading_linear:
                isDownload = false;
                MainActivity.getInstance().setLoading(isDownload);
                setDownLoadLayout();
                view_success.setVisibility(View.GONE);
                view_ing.setVisibility(View.VISIBLE);
                download_ing.setTextColor(getResources().getColor(R.color.Blue));
                getChildFragmentManager().beginTransaction().show(downloading).hide(downloaded).commit();
                MainActivity.getInstance().setLoading(isDownload);
                break;
        }
    }
    /**
     * Sets both tab labels to color_67; onClick calls it before highlighting one.
     */
    public void setDownLoadLayout(){
        download_success.setTextColor(getResources().getColor(R.color.color_67));
        download_ing.setTextColor(getResources().getColor(R.color.color_67));
    }
}
