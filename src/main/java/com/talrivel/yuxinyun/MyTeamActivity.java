/*
 * Shows a team screen for the user whose id is stored in preferences: a header with QR code, head
 * count, total earnings and invitation code, above a paged member list that can be swapped for a
 * filtered list. initView loads page 1 of the full team. A MyTeamScreenResult event from the bus
 * switches type to 2 and loads page 1 of the filtered search instead. Pull-down reloads page 1 and
 * pull-up asks for the next page of whichever list type selects. currentPage moves only when a
 * page arrives, and the pull mode follows the server's total page count, so pull-up is offered
 * only while pages remain.
 */
package com.talrivel.yuxinyun;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.adapter.MyTeamRecycleAdapger;
import com.talrivel.adapter.MyTeamRecyclerScreenAdapter;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityMyTeam;
import com.talrivel.entity.MyTeamScreenEntity;
import com.talrivel.entity.MyTeamScreenResult;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ScreenUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself as click listener and refresh listener in addOnClick, so onClick and the two pull
 * handlers below receive those events.
 */
public class MyTeamActivity extends BaseActivity {
    /**
     * Injected fields are package-private because MyTeamActivity$$ViewInjector assigns them
     * directly from the same package.
     */
    @InjectView(R.id.back_layout)
    ImageView backLayout;
    @InjectView(R.id.QRcode)
    ImageView QRcode;
    @InjectView(R.id.img_team_header)
    ImageView imgTeamHeader;
    @InjectView(R.id.team_number)
    TextView teamNumber;
    @InjectView(R.id.team_profit)
    TextView teamProfit;
    @InjectView(R.id.team_search)
    ImageView teamSearch;
    @InjectView(R.id.recycle_team_member)
    ListView recycleTeamMember;
    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;
    private PullToRefreshScrollView refreshScrollView;
    private MyTeamRecycleAdapger adapter;
    /**
     * Last page received successfully for the active list. It starts at 1 and is set back to 1
     * when a filter arrives or on pull-down.
     */
    private int currentPage = 1;
    /**
     * Header data from the last successful team response. It stays null until one arrives, and
     * onClick opens the QR dialog only when it is set.
     */
    private EntityMyTeam.EntityBean entity;
    @InjectView(R.id.button_copy)
    ImageView buttonCopy;
    /**
     * Read in initView and sent with every request. It is 0 when preferences hold no id.
     */
    private int userId;
    @InjectView(R.id.img_my_bank_ti)
    ImageView imgMyBankTi;
    @InjectView(R.id.myInvitationcode)
    TextView myInvitationcode;
    @InjectView(R.id.my_team_in_group)
    LinearLayout myTeamInGroup;
    private TimePickerView pvTime;
    /**
     * Filter criteria from the latest MyTeamScreenResult, sent again with every filtered page so
     * later pages match page 1.
     */
    private String screenName;
    private String screenLevel;
    private String startTime;
    private String endTime;
    /**
     * 1 pages the full team list, 2 the filtered list; only getScreenResultData changes it.
     */
    private int type = 1;//  是否是筛选
    /**
     * Rows of the filtered and full lists. Each adapter is built on one of these lists, so
     * clearing or appending here changes what the ListView shows.
     */
    private List<MyTeamScreenEntity.EntityBean.ChildUserListBean> screenChildUserList;
    private ArrayList<EntityMyTeam.EntityBean.ChildSaleUserListBean> dataList;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before super.onCreate, so the injected fields are already set while
        // it runs.
        setContentView(R.layout.activity_my_team);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, the activity receives
        // MyTeamScreenResult events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getScreenResultData(MyTeamScreenResult result) {
        screenName = result.screenName;
        screenLevel = result.screenLevel;
        startTime = result.startTime;
        endTime = result.endTime;
        type = 2;
        currentPage = 1;
        getScreenNetData(currentPage);
    }

    @InjectView(R.id.null_layout)
    LinearLayout nullLayout;

    /**
     * The parameter shadows the field; the field takes its value only after this page arrives
     * successfully.
     */
    private void getScreenNetData(final int currentPage) {
        final RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("realName", screenName);
        // Only the two level labels map to 1 and 2; any other value sends no level parameter, so
        // the search covers every level.
        if (screenLevel.equals("一级"))
            params.put("level", 1);
        else if (screenLevel.equals("二级"))
            params.put("level", 2);
        params.put("page.currentPage", currentPage);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        httpClient.post(Address.MY_TEAM_SCREEN, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed again in both onFailure and onSuccess.
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
                refreshScrollView.onRefreshComplete();
                ConstantUtils.showMsg(MyTeamActivity.this, "网络错误");
                Log.i("yeyeye", Address.MY_TEAM_SCREEN + "------请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("yeyeye", Address.MY_TEAM_SCREEN + "------" + statusCode);
                HttpUtils.exitProgressDialog(progressDialog);
                boolean empty = TextUtils.isEmpty(responseString);
                try {
                    if (!empty) {
                        MyTeamScreenEntity myTeamScreenEntity = JSON.parseObject(responseString, MyTeamScreenEntity.class);
                        if (myTeamScreenEntity.isSuccess()) {
                            MyTeamActivity.this.currentPage = currentPage;//这一页到达后页码才前进
                            List<MyTeamScreenEntity.EntityBean.ChildUserListBean> childUserList = myTeamScreenEntity.getEntity().getChildUserList();
                            int totalPageSize = myTeamScreenEntity.getEntity().getPage().getTotalPageSize();
                            // With 3 pages in total, page 1 or 2 sets BOTH so pull-up stays
                            // available, while page 3 sets PULL_FROM_START, so pull-up is
                            // disabled.
                            if (currentPage >= totalPageSize) {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            } else {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            if (childUserList != null && childUserList.size() > 0) {
                                // Page 1 replaces the rows and later pages append. For example,
                                // rows from pages 1 and 2 together fill the list after a pull-up.
                                if (currentPage < 2) {
                                    screenChildUserList.clear();
                                }
                                // The full-team rows are dropped while the filtered list fills the
                                // view.
                                if (type == 2) {// 是否是筛选
                                    dataList.clear();
                                }
                                refreshScrollView.setVisibility(View.VISIBLE);
                                screenChildUserList.addAll(childUserList);
                                // A new adapter is built and set on every page, so the ListView is
                                // repopulated from the whole accumulated list.
                                MyTeamRecyclerScreenAdapter adapter = new MyTeamRecyclerScreenAdapter(MyTeamActivity.this, screenChildUserList);
                                recycleTeamMember.setAdapter(adapter);
                                nullLayout.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                refreshScrollView.onRefreshComplete();
                            } else {
                                // An empty page disables pull-up and shows the empty view; an
                                // empty first page also empties the list, while an empty later
                                // page leaves the rows already loaded.
                                if (currentPage < 2) {
                                    screenChildUserList.clear();
                                    recycleTeamMember.setAdapter(new MyTeamRecyclerScreenAdapter(MyTeamActivity.this, screenChildUserList));
                                }
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                refreshScrollView.onRefreshComplete();
                                nullLayout.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // The server answered but reported failure, so its message is shown
                            // and the rows stay as they were.
                            ConstantUtils.showMsg(MyTeamActivity.this, myTeamScreenEntity.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // A parse error or a missing field in the response ends the pull animation and
                    // shows the exception text.
                    refreshScrollView.onRefreshComplete();
                    ConstantUtils.showMsg(MyTeamActivity.this, "团队检索数据解析异常" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void initView() {
        // Preferences file and key are both "userId"; the default is 0.
        SharedPreferences sp = getSharedPreferences("userId", Context.MODE_PRIVATE);
        this.userId = sp.getInt("userId", 0);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
        // Both pull directions start enabled; the first response narrows this by page count.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // The null checks keep existing objects if initView runs again, so an in-flight request
        // keeps its client and dialog.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        if (httpClient == null)
            httpClient = new AsyncHttpClient();
        if (screenChildUserList == null) {
            screenChildUserList = new ArrayList<>();
        }
        if (dataList == null)
            dataList = new ArrayList<>();
        // currentPage is still 1 here, so the screen opens on the first page of the full team.
        getMyTeamData(currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Every successful page also rewrites the header fields and entity, not only the first page.
     */
    private void getMyTeamData(final int currentPage) {
        if (gson == null)
            gson = new Gson();
        final RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("page.currentPage", currentPage);
        Log.e("lala", "url:" + Address.MY_TEAM + "?" + params);
        httpClient.post(Address.MY_TEAM, params, new TextHttpResponseHandler() {
            private EntityMyTeam myTeamInfo;

            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                refreshScrollView.onRefreshComplete();
                HttpUtils.exitProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtils.exitProgressDialog(progressDialog);
                try {
                    if (!TextUtils.isEmpty(responseString)) {
                        Log.i("yeyeye", Address.MY_TEAM + "?" + String.valueOf(params) + "我的团队数据");
                        // The full-team response is parsed with Gson, while the filtered response
                        // is parsed with fastjson.
                        myTeamInfo = gson.fromJson(responseString, EntityMyTeam.class);
                        if (myTeamInfo.isSuccess()) {
                            MyTeamActivity.this.currentPage = currentPage;//这一页到达后页码才前进
                            entity = myTeamInfo.getEntity();
                            ImageLoader.getInstance().displayImage(entity.getQrCode(), QRcode);
                            teamNumber.setText("团队人数:" + entity.getTeamNum() + "人");
                            teamProfit.setText("总收益:  ¥" + entity.getTotalSale());
                            // The label before the code is six characters long; onClick strips it
                            // with substring(6) to recover the bare code.
                            myInvitationcode.setText("我的邀请码:" + entity.getInvitationCode());
                            List<EntityMyTeam.EntityBean.ChildSaleUserListBean> childSaleUserList = entity.getChildSaleUserList();
                            // An empty page leaves the rows already in dataList in place and only
                            // disables pull-up and shows the empty view.
                            if (childSaleUserList != null && childSaleUserList.size() > 0) {
                                int totalPageSize = entity.getPage().getTotalPageSize();
                                if (currentPage >= totalPageSize) {
                                    refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // Page 1 replaces the rows; later pages append to them.
                                if (currentPage < 2)
                                    dataList.clear();
                                dataList.addAll(childSaleUserList);
                                // A fresh adapter over dataList replaces any filtered adapter that
                                // was showing.
                                adapter = new MyTeamRecycleAdapger(MyTeamActivity.this, dataList);
                                recycleTeamMember.setAdapter(adapter);
                                nullLayout.setVisibility(View.GONE);
                                refreshScrollView.onRefreshComplete();
                            } else {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                refreshScrollView.onRefreshComplete();
                                nullLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    refreshScrollView.onRefreshComplete();
                    ConstantUtils.showMsg(MyTeamActivity.this, "获取团队数据解析异常" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void addOnClick() {
        backLayout.setOnClickListener(this);
        buttonCopy.setOnClickListener(this);
        teamSearch.setOnClickListener(this);
        imgTeamShare.setOnClickListener(this);
        QRcode.setOnClickListener(this);
        // The refresh listener is set here because refreshScrollView is looked up in initView, not
        // injected.
        refreshScrollView.setOnRefreshListener(this);
    }

    private void showBigQRcode() {
        // The dialog is built anew on every tap and holds a square image half the screen wide. For
        // example, a 1080-pixel-wide screen gives a 540 by 540 image.
        final Dialog qrDialog = new Dialog(this, R.style.custom_dialog);
        qrDialog.setContentView(R.layout.dialog_qrcode);
        ImageView dialogQRcode = (ImageView) qrDialog.findViewById(R.id.dialog_qrcode);
        ViewGroup.LayoutParams layoutParams = dialogQRcode.getLayoutParams();
        ScreenUtil screenUtil = ScreenUtil.getInstance(this);
        int screenWidth = screenUtil.getScreenWidth();
        layoutParams.width = screenWidth / 2;
        layoutParams.height = screenWidth / 2;
        dialogQRcode.setLayoutParams(layoutParams);
        // Depends on entity having been set by a successful team request; onClick opens it only
        // then.
        ImageLoader.getInstance().displayImage(entity.getQrCode(), dialogQRcode);
        qrDialog.show();
    }

    @InjectView(R.id.img_team_share)
    ImageView imgTeamShare;
    private ShareDialog shareDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.img_team_share:
                // The share dialog is built once, with the invitation code read at that moment,
                // and later taps reuse it. For example, the label followed by AB12 yields AB12.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(MyTeamActivity.this, R.style.custom_dialog);
                    String invitation_code = myInvitationcode.getText().toString().trim();
                    shareDialog.setRegister(invitation_code.substring(6), true);
                    shareDialog.setCancelable(false);
                }
                shareDialog.show();
                break;
            case R.id.button_copy:
                // The copied text is the invitation code without its six-character label.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String invitationText = myInvitationcode.getText().toString().trim();
                ClipData clipData = ClipData.newPlainText("Label", invitationText.substring(6));
                clipboard.setPrimaryClip(clipData);
                ConstantUtils.showMsg(MyTeamActivity.this, "复制成功");
                break;
            case R.id.QRcode:
                if (entity != null)
                    showBigQRcode();
                break;
            case R.id.team_search:
                // The filter screen reports its choice back through the MyTeamScreenResult event
                // handled above.
                Intent intent = new Intent(MyTeamActivity.this, MyTeamScreenActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Pull-down always goes back to page 1 of whichever list, full or filtered, is active; the
        // list is told that its rows were emptied.
        currentPage = 1;
        if (type == 1) {
            dataList.clear();
            getMyTeamData(currentPage);
        } else {
            screenChildUserList.clear();
            getScreenNetData(currentPage);
        }
        // Notifying after the clear makes the list reflect the emptied rows before the new page
        // arrives.
        if (recycleTeamMember.getAdapter() != null)
            ((BaseAdapter) recycleTeamMember.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        // The page moves on when the next page has arrived, so a failed request is asked again.
        if (type == 1) {
            // After page 2 has arrived, pull-up asks for page 3. If that request fails,
            // currentPage stays 2, so the next pull-up asks for page 3 again.
            getMyTeamData(currentPage + 1);
        } else {
            getScreenNetData(currentPage + 1);
        }
    }
}
