/*
 * Shows a user's settlement records. initView reads the stored user id and requests page 1 from
 * the settlement endpoint. On a successful reply the JSON is parsed with FastJSON, the remaining
 * score is shown, and the returned rows are appended to a list that feeds a fresh adapter. A
 * progress dialog appears when the request starts and closes on success or failure.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.InviteRecordAdapter;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.FenXiaoEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InvireRecordActivity extends BaseActivity {
    private LinearLayout back;
    private TextView currentJifen;
    private TextView num;
    private ListView listView;
    private TextView title;
    /**
     * Read from the "userId" preferences file. It is 0 when nothing was stored, and that 0 is
     * still sent to the server.
     */
    private int userId;
    private AsyncHttpClient httpClient;
    /**
     * Grows with every successful reply and is never cleared, so calling getData again appends the
     * next page after the rows already shown.
     */
    private List<EntityPublic> entityList;

    private InviteRecordAdapter adapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_record);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);
        entityList = new ArrayList<EntityPublic>();

        // 剩余积分量
        currentJifen = (TextView) findViewById(R.id.record_currentJifen);
        num = (TextView) findViewById(R.id.record_num);
        listView = (ListView) findViewById(R.id.listView);

        title = (TextView) findViewById(R.id.title_text);
        title.setText("结算记录");
        back = (LinearLayout) findViewById(R.id.back_layout);
        // 获取相应的数据
        getData(userId, 1);
    }

    @Override
    public void addOnClick() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }

    /**
     * 获取结算记录并填充listview。
     */
    public void getData(int userId, int index) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // The index argument is sent as the page number; initView always asks for page 1.
        params.put("page.current", index);
        Log.i("lala", Address.WINDUPRECORD + "?" + params + "-----------结算记录");
        httpClient.post(Address.WINDUPRECORD, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure only closes the dialog. The list and the score stay as they were, and
                // nothing is shown to the user.
                HttpUtils.exitProgressDialog(progressDialog);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                HttpUtils.exitProgressDialog(progressDialog);
                // An empty body, or a reply whose success flag is false, is skipped. Any exception
                // during parsing or filling, such as from a missing dataMap or list, is swallowed,
                // and the screen is left unchanged.
                try {
                    if (!TextUtils.isEmpty(data)) {
                        FenXiaoEntity entity = JSON.parseObject(data, FenXiaoEntity.class);
                        if (entity.isSuccess()) {
                            currentJifen.setText(entity.getDataMap().getWindupScore());
                            List<EntityPublic> list = entity.getDataMap().getSaleUserBalance();
                            for (int j = 0; j < list.size(); j++) {
                                entityList.add(list.get(j));
                            }
                            // A new adapter over the whole accumulated list is set on each
                            // success, rather than the old one being notified.
                            adapter = new InviteRecordAdapter(InvireRecordActivity.this, entityList);
                            listView.setAdapter(adapter);
                        }
                    }

                } catch (Exception e) {

                }
            }
        });

    }
}
