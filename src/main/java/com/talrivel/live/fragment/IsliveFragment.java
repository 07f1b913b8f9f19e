/*
 * Shows a paged, pull-to-refresh list of courses fetched from Address.LIVE with status 2. A tap
 * opens the course screen, or the login screen when no user id is stored. initView requests page
 * 1, and onRefresh, onLoadMore and a tap on the empty-view text all call getIsLive. Only
 * getIsLive's success callback moves the shared page counter, fills listLive and rebuilds the
 * adapter, so a failed request leaves both unchanged.
 */
package com.talrivel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseFragment;
import com.talrivel.community.view.XListView;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PageEntity;
import com.talrivel.entity.PublicEntity;
import com.talrivel.live.LiveCourseActivity;
import com.talrivel.live.adapter.IsLiveAdapter;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class IsliveFragment extends  BaseFragment implements XListView.IXListViewListener{
	private View inflate;
	private XListView live_list;
	private List<EntityCourse> listLive;
	private IsLiveAdapter isLiveAdapter;
	/**
	 * Status value sent with every request; nothing in this class changes it.
	 */
	private int status=2;
	/**
	 * Last page that loaded successfully, starting at 1; onLoadMore asks for page + 1.
	 */
	private int page=1;
	private AsyncHttpClient httpClient;
	private TextView null_text;
	/**
	 * Zero means no user is signed in, because the stored value is read with 0 as its default.
	 */
	private int userId;
	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_is_live, container, false);	
		return inflate;
	}

	@Override
	public void initView() {
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
		httpClient =new AsyncHttpClient();
		live_list = (XListView) inflate.findViewById(R.id.live_list);
		// Load-more starts enabled and is turned off once a response says the last page has been
		// reached.
		live_list.setPullLoadEnable(true);
		live_list.setXListViewListener(this);
		listLive = new ArrayList<EntityCourse>();
		null_text = (TextView) inflate.findViewById(R.id.null_text);
		getIsLive(status,page);
		null_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the empty view resets to page 1 and empties the list at once,
				// unlike onRefresh. It re-enables load-more because an earlier response may have
				// turned it off.
				page=1;
				listLive.clear();
				live_list.setPullLoadEnable(true);
				getIsLive(status,page);
			}
		});
	}

	/**
	 * Stamps the list header with the current local time as yyyy-MM-dd HH:mm:ss after each
	 * response that arrives.
	 */
	private void refreshTime(){
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = sdformat.format(date);
		live_list.setRefreshTime(format);
	}
	
	/**
	 * page is the 1-based page to request; page 1 replaces listLive and later pages are appended
	 * to it.
	 */
	private void getIsLive(int status,final int page) {
		RequestParams params =new RequestParams();
		params.put("status", status);
		params.put("page.currentPage", page);
		Log.i("lala", Address.LIVE+"?"+params+"正在直播");
		httpClient.post(Address.LIVE, params,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				// The spinners are stopped before any parsing, so they end even when the body is
				// empty or malformed.
				live_list.stopRefresh();
				live_list.stopLoadMore();
				refreshTime();
				// An empty body leaves the list, the adapter and the page counter as they were.
				if (!TextUtils.isEmpty(data)) {
					try {
						PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
						if (publicEntity.isSuccess()) {
							// page 1 replaces the list and each loaded page is counted only once it has arrived
							IsliveFragment.this.page = page;
							if (page == 1) {
								listLive.clear();
							}
							List<EntityCourse> listCourseWeekLiveSum = publicEntity.getEntity().getListCourseWeekLiveSum();
							PageEntity pageEntity = publicEntity.getEntity().getPage();
							// Example: with a total page size of 3, loading page 3 disables
							// load-more; a total of 0 already disables it on page 1.
							if (pageEntity.getTotalPageSize()<=page) {
								live_list.setPullLoadEnable(false);
							} 
							// A null or empty page adds nothing, but the adapter below is still
							// rebuilt over whatever listLive holds.
							if (listCourseWeekLiveSum!=null&&listCourseWeekLiveSum.size()>0) {
								for (int i = 0; i < listCourseWeekLiveSum.size(); i++) {
									listLive.add(listCourseWeekLiveSum.get(i));
								}
							}
							// A new adapter is built over the whole accumulated listLive on every
							// success, so earlier pages stay visible after an append.
							isLiveAdapter = new IsLiveAdapter(getActivity(), listLive);
							live_list.setAdapter(isLiveAdapter);
							// From here on the retry text appears whenever listLive has no rows.
							live_list.setEmptyView(null_text);
						}else {
							ConstantUtils.showMsg(getActivity(), publicEntity.getMessage());
						}
					} catch (Exception e) {
						// A parse error or a missing entity or page still attaches the empty view,
						// so the retry text can appear.
						live_list.setEmptyView(null_text);
					}
				} 
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A network failure keeps the existing rows and page counter and only stops the
				// spinners.
				live_list.stopRefresh();
				live_list.stopLoadMore();
				live_list.setEmptyView(null_text);
			}

		});
	}

	@Override
	public void addOnClick() {
		live_list.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// 在主页的直播标签登录后列表不会重建, 点击时重新读取登录状态
		userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
		Intent intent =new Intent();
		// Without a stored user id the tap goes to login instead of the course.
		if (userId==0) {
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else {
			// position is offset by the list header
			intent.setClass(getActivity(), LiveCourseActivity.class);
			// Example: the first course row arrives as position 1 and maps to listLive index 0.
			intent.putExtra("courseId", listLive.get(position-1).getId());
			getActivity().startActivity(intent);
		}
	}
	
	@Override
	public void onRefresh() {
		// the rows stay until page 1 arrives, so a row tapped meanwhile opens its course
		live_list.setPullLoadEnable(true);
		// Asks for page 1 without resetting the page field; the field becomes 1 only when that
		// response succeeds.
		getIsLive(status,1);
	}

	@Override
	public void onLoadMore() {
		// page moves on only when the next page has arrived, so a failed request is asked again.
		getIsLive(status,page + 1);
	}

	

}
