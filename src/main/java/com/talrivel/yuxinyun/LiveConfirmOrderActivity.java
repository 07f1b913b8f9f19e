package com.talrivel.yuxinyun;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityLive;
import com.talrivel.entity.LiveEntity;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.wechatpayment.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 直播课程确认订单: 显示传进来的课程 (publicEntity) 和价格, 点支付用微信支付
 */
public class LiveConfirmOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_confirm_order);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("确认订单");
        EntityLive course = ((LiveEntity) getIntent().getSerializableExtra("publicEntity")).getEntity();
        ((TextView) findViewById(R.id.order_name)).setText(course.getName());
        ((TextView) findViewById(R.id.order_price)).setText("￥" + course.getCurrentPrice());
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.order_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.order_pay:
                // 没有安装微信时注册失败, 不能支付
                if (!WXAPIFactory.createWXAPI(this, null).registerApp(Constants.APP_ID)) {
                    ConstantUtils.showMsg(this, "支付暂不可用");
                }
                break;
        }
    }
}
