/*
 * Shows the user's invite reward records. After ButterKnife binds the back button, the title and
 * the list, initView reads the stored user id and requests page 1 of score records. A successful
 * JSON reply, parsed with FastJSON, sets the current score and appends the records to a list that
 * backs a new adapter. A progress dialog covers the request.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.InviteAwardAdapter;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.FenXiaoEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteAwardActivity extends BaseActivity {
    /**
     * These fields are not private, because the generated injector in the same package assigns
     * them directly.
     */
    @InjectView(R.id.back_layout)
    LinearLayout backLayout;
    @InjectView(R.id.listView)
    ListView listView;
    @InjectView(R.id.title_text)
    TextView titleText;
    private TextView currentJifen;
    private int userId;
    private AsyncHttpClient httpClient;
    /**
     * Appended to on every successful reply and never cleared, so a repeated getData adds rows
     * after those already shown.
     */
    private List<EntityPublic> entityList;
    private InviteAwardAdapter adapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_award);
        // Must follow setContentView, so the three ids can be found in the inflated layout.
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);
        entityList = new ArrayList<EntityPublic>();
        // titleText must already be bound by ButterKnife.inject at this point; the score label
        // below is looked up by hand instead.
        titleText.setText("邀请与奖励");
        currentJifen = (TextView) findViewById(R.id.invite_currentJifen);
        getData(userId, 1);
    }

    @Override
    public void addOnClick() {
        backLayout.setOnClickListener(this);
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
     * 获取积分奖励记录并填充listview。
     */
    public void getData(int userId, int index) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("page.current", index);
        Log.i("lala", Address.SCORERECORD + "?" + params + "-----------邀请与奖励");

        httpClient.post(Address.SCORERECORD, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure only closes the dialog, and the list and score keep their previous
                // contents.
                HttpUtils.exitProgressDialog(progressDialog);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                HttpUtils.exitProgressDialog(progressDialog);
                // Empty bodies and unsuccessful replies are ignored. Any exception, such as from a
                // missing dataMap or score list, is swallowed, and the screen is left as it was.
                try {
                    if (!TextUtils.isEmpty(data)) {
                        FenXiaoEntity entity = JSON.parseObject(data, FenXiaoEntity.class);
                        if (entity.isSuccess()) {
                            currentJifen.setText(entity.getDataMap().getCurrentScore());
                            List<EntityPublic> list = entity.getDataMap().getScoreRecordList();

                            for (int j = 0; j < list.size(); j++) {
                                entityList.add(list.get(j));
                            }
                            // A new adapter is built over the full accumulated list on each
                            // success.
                            adapter = new InviteAwardAdapter(InviteAwardActivity.this,
                                    entityList);
                            listView.setAdapter(adapter);
                        }

                    }

                } catch (Exception e) {
                }
            }
        });

    }
}
