package com.talrivel.yuxinyun;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.wechatpayment.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 开通会员: 说明会员权益; 支付没有接入, 点支付只提示不可用
 */
public class OpenMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_member);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("开通会员");
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.member_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.member_pay:
                // 微信未安装时注册失败; 支付没有接入, 不会开通
                WXAPIFactory.createWXAPI(this, null).registerApp(Constants.APP_ID);
                ConstantUtils.showMsg(this, "支付暂不可用");
                break;
        }
    }
}
