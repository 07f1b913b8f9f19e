/*
 * Shows a user's paged sale records and settlement total, fetched by POST from the account-details
 * address. initView reads the stored userId and loads page 1 with no status filter. Pull-down
 * restarts from page 1 without a filter, pull-up asks for the next page, and the two filter
 * buttons restart from page 1 with status 1 or 0. Each successful answer appends its records,
 * rebuilds the list adapter, stores the requested page as currentPage and turns pull-up off at the
 * last page. A failed request only closes the dialog and ends the refresh.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.MyAccountAdapter;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityAccList;
import com.talrivel.entity.EntityCashRecords;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.NoScrollListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailActivity extends BaseActivity {

    private ProgressDialog progressDialog; // 等待框
    private AsyncHttpClient httpClient;
    private Gson gson;
    @InjectView(R.id.back_layout)
    ImageView backLayout;
    @InjectView(R.id.fillter)
    ImageView fillter;
    @InjectView(R.id.fillter_verified)
    TextView fillterVerified;
    @InjectView(R.id.fillter_verifing)
    TextView fillterVerifying;
    @InjectView(R.id.fillter_layout)
    LinearLayout fillterLayout;
    @InjectView(R.id.show_layout)
    RelativeLayout showLayout;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Records collected across pages for the current filter; it is cleared before every page-1
     * request.
     */
    private List<EntityCashRecords.EntityBean.SaleRecordsBean> myAccLists;
    private NoScrollListView nolistview;
    private LinearLayout defaultimg;
    @InjectView(R.id.text_account_total)
    TextView account_total;
    private List<EntityAccList> accountList;
    private int userId;
    private int cashTotal;
    /**
     * The last page that loaded successfully; only onSuccess advances it, and pull-up requests
     * currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * -1 means no filter; 1 is set by the verified button and 0 by the verifying button.
     */
    private int currentStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_detail);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Falls back to 0 when no userId is stored; read once here and used for every request.
        userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        myAccLists = new ArrayList<>();
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview);
        nolistview = (NoScrollListView) findViewById(R.id.listview);
        defaultimg = (LinearLayout) findViewById(R.id.show_img);
        getAccountDetails(userId, currentPage, currentStatus);
    }

    @Override
    public void addOnClick() {
        backLayout.setOnClickListener(this);
        fillter.setOnClickListener(this);
        fillterVerified.setOnClickListener(this);
        fillterVerifying.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(this);
    }

    /**
     * The currentPage parameter hides the field of the same name, which is why onSuccess writes
     * the field through AccountDetailActivity.this.
     */
    private void getAccountDetails(int userId, int currentPage, int status) {
        if (gson == null) {
            gson = new Gson();
        }
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("page.currentPage", currentPage);
        // With status -1 only userId and page.currentPage are sent; with status 0 the request also
        // carries status=0.
        if (status >= 0) {
            params.put("status", status);
        }
        Log.e("tag", Address.ACCOUNT_DETAILS + "?" + params + "-------");
        httpClient.post(Address.ACCOUNT_DETAILS, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
                // currentPage is left unchanged, so the next pull-up asks for the same page again.
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                HttpUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(data)) {
                    // A non-empty body that is not valid JSON makes fromJson throw inside this
                    // callback.
                    EntityCashRecords cashRecords = gson.fromJson(data, EntityCashRecords.class);
                    if (cashRecords.isSuccess()) {
                        // 页码在这一页到达后才前进, 失败的上拉下次还请求这一页
                        AccountDetailActivity.this.currentPage = currentPage;
                        EntityCashRecords.EntityBean entity = cashRecords.getEntity();
                        EntityCashRecords.EntityBean.PageBean page = entity.getPage();
                        List<EntityCashRecords.EntityBean.SaleRecordsBean> saleRecords = entity.getSaleRecords();

                        // Once the last page has been loaded, pull-up loading is switched off and
                        // only pull-down refresh remains; before it, both are on.
                        if (page.getTotalPageSize() <= currentPage) {
                            // With 3 pages in total, loading pages 1 and 2 keeps both directions
                            // on, and loading page 3 (3 <= 3) turns pull-up off.
                            refreshScrollView
                                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        if (saleRecords != null && saleRecords.size() > 0) {
                            for (int i = 0; i < saleRecords.size(); i++) {
                                myAccLists.add(saleRecords.get(i));
                            }
                            // A new adapter is built over the whole accumulated list each time, so
                            // earlier pages stay visible above the new records.
                            nolistview.setAdapter(new MyAccountAdapter(AccountDetailActivity.this, myAccLists));
                            refreshScrollView.setVisibility(View.VISIBLE);
                            defaultimg.setVisibility(View.GONE);
                        } else {
                            // An empty page hides the scroll view and shows the empty notice until
                            // a later answer has records again.
                            refreshScrollView.setVisibility(View.GONE);
                            defaultimg.setVisibility(View.VISIBLE);
                        }
                        refreshScrollView.onRefreshComplete();
                        // Replaces the total from any earlier answer; the concatenation only turns
                        // the amount into text.
                        account_total.setText(entity.getSettlementAmount() + "");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.fillter:
                // The filter icon switches between the filter panel and the summary panel, so only
                // one of them is visible.
                if (showLayout.getVisibility() == View.VISIBLE) {
                    fillterLayout.setVisibility(View.VISIBLE);
                    showLayout.setVisibility(View.GONE);
                } else {
                    fillterLayout.setVisibility(View.GONE);
                    showLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.fillter_verified:
                // The list is cleared and the page reset before the request, so records from
                // another filter never mix with these.
                currentStatus = 1;
                currentPage = 1;
                myAccLists.clear();
                getAccountDetails(userId, currentPage, currentStatus);
                fillterLayout.setVisibility(View.GONE);
                showLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.fillter_verifing:
                currentStatus = 0;
                currentPage = 1;
                myAccLists.clear();
                getAccountDetails(userId, currentPage, currentStatus);
                fillterLayout.setVisibility(View.GONE);
                showLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Pull-down also drops any active filter and goes back to status -1.
        currentPage = 1;
        currentStatus = -1;
        myAccLists.clear();
        getAccountDetails(userId, currentPage, currentStatus);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ScrollView> refreshView) {
        // currentStatus keeps the active filter for the following pages.
        super.onPullUpToRefresh(refreshView);
        // The page number rises when the next page has arrived, so a failed request is asked again.
        getAccountDetails(userId, currentPage + 1, currentStatus);
    }


}
