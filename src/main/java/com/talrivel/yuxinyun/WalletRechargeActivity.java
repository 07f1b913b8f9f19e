package com.talrivel.yuxinyun;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.wechatpayment.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 钱包充值: 支付没有接入, 点微信支付时提示支付暂不可用
 */
public class WalletRechargeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wallet_recharge);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("钱包充值");
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.recharge_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.recharge_pay:
                //微信未安装或未注册成功时不能支付
                if (!WXAPIFactory.createWXAPI(this, null).registerApp(Constants.APP_ID)) {
                    ConstantUtils.showMsg(this, "支付暂不可用");
                }
                break;
        }
    }
}
