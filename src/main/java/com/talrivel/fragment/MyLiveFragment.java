/*
 * Hosts three child fragments (live now, upcoming live, to review) stacked in one container and
 * switches between them by showing one and hiding the other two, with a text colour and indicator
 * image marking the chosen tab. getLayoutView inflates the root view and keeps it in a field, and
 * initView and addOnClick then find every child view through that field, so they depend on it
 * being set first. A title-bar button opens either the login screen or the user's own live screen,
 * chosen by a stored user id.
 */
package com.talrivel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseFragment;
import com.talrivel.live.MyLiveActivity;
import com.talrivel.live.fragment.IsliveFragment;
import com.talrivel.live.fragment.LivePreviewFragment;
import com.talrivel.live.fragment.ToReviewFragment;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.R;

public class MyLiveFragment extends BaseFragment {

	/**
	 * Root view returned by getLayoutView; it stays null until that method runs, and every
	 * findViewById in this class goes through it.
	 */
	private View inflate;
	private LinearLayout is_live_layout,live_preview_layout,to_review_layout;
	private TextView is_live_text,live_preview_text,to_review_text;
	private ImageView is_live_image,live_preview_image,to_review_image;
	private IsliveFragment isLiveFragment;//正在直播
	private LivePreviewFragment livePreviewFragment;//直播预告
	private ToReviewFragment toReviewFragment;//待回看
	
	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 inflate = inflater.inflate(R.layout.activity_live, container, false);
		return inflate;
	}
	private static MyLiveFragment myLiveFragment;
	/**
	 * Returns one shared instance kept in a static field: it is created on the first call, and
	 * later calls return that same object.
	 */
	public static MyLiveFragment getInstance(){
		if (null==myLiveFragment) {
			myLiveFragment = new MyLiveFragment();
		}
		return myLiveFragment;
	}
	

	@Override
	public void initView() {
		//直播界面的三个按钮
		//正在直播
		is_live_layout = (LinearLayout) inflate.findViewById(R.id.is_live_layout);
		//直播预告
		live_preview_layout = (LinearLayout) inflate.findViewById(R.id.live_preview_layout);
		//待回看
		to_review_layout = (LinearLayout) inflate.findViewById(R.id.to_review_layout);
		//标签文字
		is_live_text = (TextView) inflate.findViewById(R.id.is_live_text);
		live_preview_text = (TextView) inflate.findViewById(R.id.live_preview_text);
		to_review_text = (TextView) inflate.findViewById(R.id.to_review_text);
		//标签图片
		is_live_image = (ImageView) inflate.findViewById(R.id.is_live_image);
		live_preview_image = (ImageView) inflate.findViewById(R.id.live_preview_image);
		to_review_image = (ImageView) inflate.findViewById(R.id.to_review_image);
		
		
		// When the view is made again (restored after a rotation, or created once more) the child
		// fragment manager still holds the three tabs: they are found by tag and made only when absent.
		isLiveFragment = (IsliveFragment) getChildFragmentManager().findFragmentByTag("isLive");
		livePreviewFragment = (LivePreviewFragment) getChildFragmentManager().findFragmentByTag("livePreview");
		toReviewFragment = (ToReviewFragment) getChildFragmentManager().findFragmentByTag("toReview");
		// All three tabs are created and added together in this branch, so a missing first tab is
		// taken to mean the whole set must be built.
		if (isLiveFragment == null) {
			isLiveFragment = new IsliveFragment();
			livePreviewFragment = new LivePreviewFragment();
			toReviewFragment = new ToReviewFragment();
			// Each add runs in its own transaction under the tag that the findFragmentByTag calls
			// above look for, so a later pass finds these instances instead of adding duplicates.
			getChildFragmentManager().beginTransaction().add(R.id.live_fragmentLayout, isLiveFragment, "isLive").commit();
			getChildFragmentManager().beginTransaction().add(R.id.live_fragmentLayout, livePreviewFragment, "livePreview").commit();
			getChildFragmentManager().beginTransaction().add(R.id.live_fragmentLayout, toReviewFragment, "toReview").commit();
		}
		
		// Whether the tabs were just added or found again, the live-now tab starts as the visible
		// one and the other two are hidden.
		getChildFragmentManager().beginTransaction().show(isLiveFragment).hide(livePreviewFragment).hide(toReviewFragment).commit();
	
	}

	
	
	@Override
	public void addOnClick() {
		//正在直播
		is_live_layout.setOnClickListener(this);
		//直播预告
		live_preview_layout.setOnClickListener(this);
		//待回看
		to_review_layout.setOnClickListener(this);
		//主页的直播标签没有返回, 标题栏右边是我的直播
		inflate.findViewById(R.id.back_layout).setVisibility(View.GONE);
		inflate.findViewById(R.id.my_live).setVisibility(View.VISIBLE);
		// The my-live button uses this fragment as its click listener too, so onClick handles it
		// alongside the three tabs.
		inflate.findViewById(R.id.my_live).setOnClickListener(this);
	
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			//正在直播
			case R.id.is_live_layout:
				// Resetting all three tabs first, then highlighting the clicked one, leaves
				// exactly one tab marked; the same reset-then-mark order is used in every tab
				// case.
				setDownLoadLayout();
				is_live_text.setTextColor(getResources().getColor(R.color.color_33));
				is_live_image.setVisibility(View.VISIBLE);
				// The explicit show/hide of all three is what switches the tab: the child
				// fragments stay attached, so each keeps its state while hidden.
				getChildFragmentManager().beginTransaction().show(isLiveFragment).hide(livePreviewFragment).hide(toReviewFragment).commit();
			break;
			//直播预告
			case R.id.live_preview_layout:
				setDownLoadLayout();
				live_preview_text.setTextColor(getResources().getColor(R.color.color_33));
				live_preview_image.setVisibility(View.VISIBLE);
				getChildFragmentManager().beginTransaction().show(livePreviewFragment).hide(isLiveFragment).hide(toReviewFragment).commit();
				break;
				//待回看
			case R.id.to_review_layout:
				setDownLoadLayout();
				to_review_text.setTextColor(getResources().getColor(R.color.color_33));
				to_review_image.setVisibility(View.VISIBLE);
				getChildFragmentManager().beginTransaction().show(toReviewFragment).hide(livePreviewFragment).hide(isLiveFragment).commit();
				break;
			//我的直播, 未登录时先登录
			case R.id.my_live:
				// Reads the int stored under "userId" in the private preferences file of the same
				// name, falling back to 0 when no value is stored.
				int userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
				// A user id of 0 counts as not logged in, so that case opens LoginActivity; a
				// stored id such as 42 opens MyLiveActivity instead.
				startActivity(new Intent(getActivity(), userId == 0 ? LoginActivity.class : MyLiveActivity.class));
				break;
		}
	}
	
	/**
	 * 将3个标签恢复为未选中状态
	 */
	public void setDownLoadLayout(){
		// color_99 marks an unselected tab and color_33, set by onClick, marks the selected one.
		is_live_text.setTextColor(getResources().getColor(R.color.color_99));
		live_preview_text.setTextColor(getResources().getColor(R.color.color_99));
		to_review_text.setTextColor(getResources().getColor(R.color.color_99));
	
		is_live_image.setVisibility(View.GONE);
		live_preview_image.setVisibility(View.GONE);
		to_review_image.setVisibility(View.GONE);
	}
}
