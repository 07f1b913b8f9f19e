/*
 * Shows a public paged list of live courses for one fixed status, fetched from Address.LIVE
 * without any userId. Tapping a row sends a signed-out user to LoginActivity and a signed-in one
 * to LiveCourseActivity. initView fetches page 1, and refresh, load more and a tap on the
 * empty-state text all call getToReview. Its success handler stamps the refresh time, commits the
 * requested page, replaces or extends toReview from the reply's listCourseWeekLiveSum, and rebinds
 * a new ToReviewAdapter over toReview. The click handler rereads the login state on each tap
 * rather than trusting the value read in initView.
 */
package com.talrivel.live.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.talrivel.live.adapter.ToReviewAdapter;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ToReviewFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView to_review;
    private TextView null_text;
    private View inflate;
    private List<EntityCourse> toReview;
    private AsyncHttpClient httpClient;
    private ToReviewAdapter toReviewAdapter;
    /**
     * page is the last page a successful reply committed, starting at 1. status is fixed and sent
     * with every request.
     */
    private int page = 1, status = 3;
    /**
     * userId is read in initView and reread on every tap. A value of 0 means no stored login and
     * leads to LoginActivity.
     */
    private int userId;



    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_to_review, container, false);
        return inflate;
    }

    @Override
    public void initView() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE);
        userId = sharedPreferences.getInt("userId", 0);
        httpClient = new AsyncHttpClient();
        to_review = (XListView) inflate.findViewById(R.id.to_review);
        to_review.setPullLoadEnable(true);
        to_review.setXListViewListener(this);
        toReview = new ArrayList<EntityCourse>();
        null_text = (TextView) inflate.findViewById(R.id.null_text);
        // Page 1 is requested before the empty-text listener is attached. The request does not
        // carry userId.
        getToReview(status, page);
        null_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty text works as a retry: it clears toReview at once, re-enables loading
                // more and requests page 1.
                page = 1;
                toReview.clear();
                to_review.setPullLoadEnable(true);
                getToReview(status, page);
            }
        });
    }

    /**
     * Formats the current time with the pattern yyyy-MM-dd HH:mm:ss and hands it to the list as
     * its refresh time. It is called only from the success handler, so failures leave the previous
     * time shown.
     */
    private void refreshTime() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = simpleDateFormat.format(date);
        to_review.setRefreshTime(format);
    }

    /**
     * Unlike the user-specific lists, this posts only status and page. page is final for the
     * handler and shadows the field.
     */
    private void getToReview(int status, final int page) {
        RequestParams params = new RequestParams();
        params.put("status", status);
        params.put("page.currentPage", page);
        Log.i("lala",Address.LIVE+"?"+params);
        httpClient.post(Address.LIVE, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                to_review.stopRefresh();
                to_review.stopLoadMore();
                // The refresh time updates on every success callback, even when the body is empty
                // or the parse fails.
                refreshTime();
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                        if (publicEntity.isSuccess()) {
                            // page 1 replaces the list and each loaded page is counted only once it has arrived
                            ToReviewFragment.this.page = page;
                            if (page == 1) {
                                toReview.clear();
                            }
                            // Courses come from listCourseWeekLiveSum in this reply, not from
                            // getMyLive.
                            List<EntityCourse> listCourseWeekLiveSum = publicEntity.getEntity().getListCourseWeekLiveSum();
                            PageEntity pageEntity = publicEntity.getEntity().getPage();
                            // Example: totalPageSize 1 with page 1 disables loading more at once,
                            // and so does a total of 0.
                            if(pageEntity.getTotalPageSize()<=page){
                                to_review.setPullLoadEnable(false);
                            }
                            if (listCourseWeekLiveSum != null && listCourseWeekLiveSum.size() > 0) {
                                for (int i = 0; i < listCourseWeekLiveSum.size(); i++) {
                                    toReview.add(listCourseWeekLiveSum.get(i));
                                }
                            }
                            // A new adapter over the full toReview shows every loaded page on each
                            // success.
                            toReviewAdapter = new ToReviewAdapter(getActivity(), toReview);
                            to_review.setAdapter(toReviewAdapter);
                            to_review.setEmptyView(null_text);
                        } else {
                            // A reply flagged as failed shows the server's message and leaves page
                            // and toReview as they were.
                            ConstantUtils.showMsg(getActivity(), publicEntity.getMessage());
                        }
                    } catch (Exception e) {
                        // Exceptions from parsing or from a null entity or page only set the empty
                        // view.
                        to_review.setEmptyView(null_text);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                to_review.stopRefresh();
                to_review.stopLoadMore();
                // A network failure keeps page, so the next load more requests the same number.
                to_review.setEmptyView(null_text);
            }
        });
    }

    @Override
    public void addOnClick() {
        to_review.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // 在主页的直播标签登录后列表不会重建, 点击时重新读取登录状态
        userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
        Intent intent = new Intent();
        // 0 is the default when no id is stored, so it is treated as signed out and no course id
        // is passed.
        if (userId == 0) {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(getActivity(), LiveCourseActivity.class);
            // position is one above the index in toReview, so position 1 opens toReview.get(0).
            intent.putExtra("courseId", toReview.get(position - 1).getId());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // the rows stay until page 1 arrives, so a row tapped meanwhile opens its course
        to_review.setPullLoadEnable(true);
        getToReview(status, 1);
    }

    @Override
    public void onLoadMore() {
        // Requests page + 1. page advances only on success, so a failed load is retried with the
        // same number.
        getToReview(status, page + 1);
    }
}
