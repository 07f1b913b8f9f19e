/*
 * Shows one team member's details fetched from a server. The member's id and level arrive as
 * Intent extras, are posted to Address.DOWN_SALE_USER_INFO, and a successful JSON reply is parsed
 * into VipInfoEntity and written into the injected TextViews. A ProgressDialog is shown when the
 * request starts and dismissed on both failure and success. The views must be injected before the
 * request is sent, because the response handler writes into them; tapping backLayout closes the
 * screen.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.VipInfoEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;

/**
 * addOnClick passes `this` as a click listener and onClick is overridden, so BaseActivity must
 * supply the View.OnClickListener type that this class relies on.
 */
public class TeamMemberActivity extends BaseActivity {

    /**
     * These fields stay package-private so the generated injector in the same package can assign
     * them.
     */
    @InjectView(R.id.back_layout)
    ImageView backLayout;
    @InjectView(R.id.team_member_invation_code)
    TextView teamMemberInvationCode;
    @InjectView(R.id.team_member_phone_number)
    TextView teamMemberPhoneNumber;
    @InjectView(R.id.team_member_join_time)
    TextView teamMemberJoinTime;
    @InjectView(R.id.team_member_settlement_number)
    TextView teamMemberSettlementNumber;
    @InjectView(R.id.team_member_profit)
    TextView teamMemberProfit;
    @InjectView(R.id.team_member_settlement_total)
    TextView teamMemberSettlementTotal;
    @InjectView(R.id.team_member_realName)
    TextView teamMemberRealName;
    @InjectView(R.id.team_member_level)
    TextView teamMemberLevel;
    @InjectView(R.id.team_member_downUserNum)
    TextView teamMemberDownUserNum;
    private ProgressDialog progressDialog;
    private AsyncHttpClient httpClient;
    private int memberId;
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views injected before super.onCreate, since BaseActivity's
        // onCreate calls initView and addOnClick, which touch the injected fields;
        // moving these after super would leave backLayout null.
        setContentView(R.layout.activity_team_member);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Missing extras default to 0, so a launch without "userId" still posts userId=0 and
        // level=0 rather than failing.
        memberId = intent.getIntExtra("userId",0);
        level = intent.getIntExtra("level",0);
        Log.i("yeyeye","userId"+memberId+"level"+level);
        // The null checks make a repeated initView reuse the existing dialog and client instead of
        // creating new ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        getMemberInfo(memberId,level);
    }

    /**
     * The parameters shadow the fields of the same names; the request uses exactly the values
     * passed in.
     */
    private void getMemberInfo(int memberId, int level) {
        // `params` is final because the anonymous handler below reads it when logging.
        final RequestParams params = new RequestParams();
        params.put("userId",memberId);
        params.put("level",level);
        // `post` returns at once, and results arrive later through this handler, so the views are
        // still unfilled when initView returns.
        httpClient.post(Address.DOWN_SALE_USER_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
                // Failure only reports a network error; nothing is retried, and the views keep
                // whatever the layout set.
                ConstantUtils.showMsg(TeamMemberActivity.this, "网络错误");
                Log.i("yeyeye", Address.DOWN_SALE_USER_INFO + "?" + params + "------请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                Log.i("yeyeye", Address.DOWN_SALE_USER_INFO + "?" + params + "------" + data);
                HttpUtils.exitProgressDialog(progressDialog);
                // A null or empty body dismisses the dialog and shows nothing, not even a message.
                if (!TextUtils.isEmpty(data)) {
                    VipInfoEntity vipInfoEntity = JSON.parseObject(data, VipInfoEntity.class);
                    // When the success flag is false, the server's message is shown. When it is
                    // true but the entity is null, nothing is shown.
                    if (vipInfoEntity.isSuccess()) {
                        VipInfoEntity.EntityBean entity = vipInfoEntity.getEntity();
                        if (entity!=null) {
                            String realName = entity.getRealName();
                            // A null or empty real name is shown as "暂无" instead of a blank field.
                            teamMemberRealName.setText(TextUtils.isEmpty(realName)?"暂无":realName);
                            // Appending "" turns each value into a String, so the CharSequence
                            // overload of setText is chosen; an int passed directly would select
                            // setText(int) and be looked up as a string resource.
                            teamMemberLevel.setText(entity.getLevel()+"");
                            teamMemberInvationCode.setText(entity.getInvitationCode());
                            teamMemberPhoneNumber.setText(entity.getUserMobile());
                            teamMemberJoinTime.setText(entity.getCreateTime());
                            teamMemberProfit.setText(entity.getTotalEarn()+"");
                            teamMemberSettlementNumber.setText(entity.getSubmitNum()+"");
                            // The amount is prefixed with ¥; a value of 12.5 is shown as "¥12.5".
                            teamMemberSettlementTotal.setText("¥"+entity.getSettlementAmount());
                            // The downline count is suffixed with 人, so 4 becomes "4人".
                            teamMemberDownUserNum.setText(entity.getDownUserNum()+"人");
                        }
                    }else{
                        ConstantUtils.showMsg(TeamMemberActivity.this, vipInfoEntity.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void addOnClick() {
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only back_layout is handled; a click from any other view is ignored.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }

}
