/*
 * Presents the user's live courses for one fixed status as a paged pull-to-refresh list, and opens
 * a tapped course in LiveCourseActivity. After initView reads userId and fetches page 1, all
 * loading goes through getMyToReview, whether it is triggered by refresh, load more or a tap on
 * the empty-state text. That method posts status, page and userId to Address.LIVE_USER. Its
 * success handler commits the page number, replaces or extends myToReview and rebinds a new
 * MyToReviewAdapter over it. The page field and myToReview are the state these callbacks share.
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
import com.talrivel.live.adapter.MyToReviewAdapter;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyToReviewFragment extends BaseFragment implements XListView.IXListViewListener {
    private TextView null_text;
    private View inflate;
    private AsyncHttpClient httpClient;
    private XListView live_list;
    /**
     * page records the last page whose reply succeeded, starting at 1. status is fixed and goes
     * out with every request.
     */
    private int page = 1, status = 3;
    /**
     * myToReview is both the adapter's data and the list that onItemClick reads course ids from.
     */
    private List<EntityCourse> myToReview;
    private MyToReviewAdapter adapter;
    private int userId;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_my_to_review, container, false);
        return inflate;
    }

    @Override
    public void initView() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE);
        // userId falls back to 0 when nothing was stored, and is sent that way.
        userId = sharedPreferences.getInt("userId", 0);
        httpClient = new AsyncHttpClient();
        myToReview = new ArrayList<EntityCourse>();
        live_list = (XListView) inflate.findViewById(R.id.live_list);
        live_list.setPullLoadEnable(true);
        live_list.setXListViewListener(this);
        null_text = (TextView) inflate.findViewById(R.id.null_text);
        // The first request goes out with page 1 as soon as the views are found.
        getMyToReview(status, page, userId);
        null_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty text clears myToReview immediately, resets page and loading
                // more, then asks for page 1.
                page = 1;
                myToReview.clear();
                live_list.setPullLoadEnable(true);
                getMyToReview(status, page, userId);
            }
        });
    }

    /**
     * page is final for the handler and shadows the field. MyToReviewFragment.this.page is set
     * only when the reply succeeds.
     */
    private void getMyToReview(int status, final int page, int userId) {
        RequestParams params = new RequestParams();
        params.put("status", status);
        params.put("page.currentPage", page);
        params.put("userId", userId);
        Log.i("lala",Address.LIVE_USER+"?"+params+"---我参加的");
        httpClient.post(Address.LIVE_USER, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The indicators stop first, so they end even when the body is empty or the parse
                // throws.
                live_list.stopRefresh();
                live_list.stopLoadMore();
                // With an empty body, page, myToReview and the adapter all stay as they were.
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                        if (publicEntity.isSuccess()) {
                            // page 1 replaces the list and each loaded page is counted only once it has arrived
                            MyToReviewFragment.this.page = page;
                            if (page == 1) {
                                myToReview.clear();
                            }
                            List<EntityCourse> myLive = publicEntity.getEntity().getMyLive();
                            PageEntity pageEntity = publicEntity.getEntity().getPage();
                            // Example: totalPageSize 4 keeps loading more on for pages 1 to 3 and
                            // turns it off at page 4.
                            if(pageEntity.getTotalPageSize()<=page){
                                live_list.setPullLoadEnable(false);
                            }
                            // Courses are appended in reply order after any already loaded. Page 1
                            // starts from a cleared list.
                            if (myLive != null && myLive.size() > 0) {
                                for (int i = 0; i < myLive.size(); i++) {
                                    myToReview.add(myLive.get(i));
                                }
                            }
                            // Each success builds a new adapter over the full myToReview, so all
                            // loaded pages show.
                            adapter = new MyToReviewAdapter(getActivity(), myToReview);
                            live_list.setAdapter(adapter);
                            live_list.setEmptyView(null_text);
                        } else {
                            // An unsuccessful flag shows the server's message and leaves state
                            // unchanged.
                            ConstantUtils.showMsg(getActivity(), publicEntity.getMessage());
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or from a null entity or page only sets the
                        // empty view here.
                        live_list.setEmptyView(null_text);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                live_list.stopRefresh();
                live_list.stopLoadMore();
                // After a failure, page is unchanged, so load more retries the same page number.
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
        Intent intent = new Intent(getActivity(), LiveCourseActivity.class);
        // position is one higher than the index in myToReview, so position 1 maps to element 0.
        intent.putExtra("courseId", myToReview.get(position - 1).getId());
        getActivity().startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // the rows stay until page 1 arrives, so a row tapped meanwhile opens its course
        live_list.setPullLoadEnable(true);
        getMyToReview(status, 1, userId);
    }

    @Override
    public void onLoadMore() {
        // Asks for page + 1 from the last committed page. Before any success that is page 2.
        getMyToReview(status, page + 1, userId);
    }
}
