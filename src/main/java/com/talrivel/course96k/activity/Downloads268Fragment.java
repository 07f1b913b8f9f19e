/*
 * Hosts two child fragments, downloading and downloaded, in one container and switches between
 * them with two tab rows. getLayoutView inflates the root view. initView, which needs that root
 * view, looks up the tab views, adds the children once and shows the downloaded list first.
 * addOnClick wires both rows to onClick, which resets both labels to the plain colour, then
 * highlights the tapped tab's label and indicator and shows its child while hiding the other.
 */
package com.talrivel.course96k.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseFragment;
import com.talrivel.course96k.fragment.Downloaded268Fragment;
import com.talrivel.course96k.fragment.Downloading268Fragment;
import com.talrivel.yuxinyun.R;

/**
 * @Description: 课程缓存页面
 */
public class Downloads268Fragment extends BaseFragment{
	private View rootView;
	private ImageView view_success;
	private ImageView view_ing;
	private TextView download_ing;
	private TextView download_success;
	private LinearLayout download_linear;
	private LinearLayout downloading_linear;
    private Downloading268Fragment downloading;
	private Downloaded268Fragment downloaded;
	/**
	 * Shared by getInstance, which hands out this one object to every caller once it exists.
	 */
	private static Downloads268Fragment downloads268Fragment;
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_video_download, container, false);
		return rootView;
	}
	
	/**
	 * 单例模式生产实体类
	 * @return
	 */
	public static Downloads268Fragment getInstance(){
		// Created on the first call only; later calls reuse the stored fragment.
		if(downloads268Fragment==null){
			downloads268Fragment=new Downloads268Fragment();
		}
		return downloads268Fragment;
	}
	
	@Override
	public void initView() {
		// These lookups rely on getLayoutView having run first, because rootView is only set there.
		view_success=(ImageView) rootView.findViewById(R.id.view_success);
		view_ing= (ImageView) rootView.findViewById(R.id.view_ing);
		download_success = (TextView) rootView.findViewById(R.id.download_success);
		download_ing=(TextView) rootView.findViewById(R.id.download_ing);
		
		download_linear=(LinearLayout) rootView.findViewById(R.id.download_linear);
		downloading_linear=(LinearLayout) rootView.findViewById(R.id.downloading_linear);
		/**
		 * 实例化已下载和下载中的Fragment
		 */
		// When the view is created again, the children added before are still there (kept or
		// restored): they are found by their tags and added only when absent.
		downloading = (Downloading268Fragment) getChildFragmentManager().findFragmentByTag("downloading");
		downloaded = (Downloaded268Fragment) getChildFragmentManager().findFragmentByTag("downloaded");
		// Only downloading is checked: when it is absent both children are created, and each is
		// added in its own transaction with the tag the lookups above use next time.
		if (downloading == null) {
			downloading= new Downloading268Fragment();
			downloaded= new Downloaded268Fragment();
			getChildFragmentManager()
			.beginTransaction()
			.add(R.id.download_fragmentLayout, downloading, "downloading")
			.commit();
			getChildFragmentManager()
			.beginTransaction()
			.add(R.id.download_fragmentLayout, downloaded, "downloaded")
			.commit();
		}
		// Queued after the add transactions, so the default state is the downloaded list shown and
		// the downloading list hidden; onClick's first case restores this same state.
		getChildFragmentManager().beginTransaction().show(downloaded)
		.hide(downloading).commit();
	}

	/**
	 * Passing this works because the fragment is a View.OnClickListener through its base class.
	 */
	@Override
	public void addOnClick() {
		download_linear.setOnClickListener(this);
		downloading_linear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_linear://已缓存
			// Runs first so both labels go back to the plain colour before one is turned blue;
			// without it both tabs could stay blue after switching.
			setDownLoadLayout();
			view_ing.setVisibility(View.GONE);
			view_success.setVisibility(View.VISIBLE);
			download_success.setTextColor(getResources().getColor(R.color.Blue));
			getChildFragmentManager().beginTransaction().show(downloaded)
					.hide(downloading).commit();
			break;
		case R.id.downloading_linear://正在缓存
			setDownLoadLayout();
			view_success.setVisibility(View.GONE);
			view_ing.setVisibility(View.VISIBLE);
			download_ing.setTextColor(getResources().getColor(R.color.Blue));	
			getChildFragmentManager().beginTransaction().show(downloading)
			.hide(downloaded).commit();
			break;
		}
	}
	public void setDownLoadLayout(){
		download_success.setTextColor(getResources().getColor(R.color.color_67));
		download_ing.setTextColor(getResources().getColor(R.color.color_67));
	}
}
