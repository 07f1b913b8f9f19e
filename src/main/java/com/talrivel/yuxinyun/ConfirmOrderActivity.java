package com.talrivel.yuxinyun;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.wechatpayment.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 确认订单: 显示要购买的课程和价格; 支付没有接入, 点支付只提示不可用
 */
public class ConfirmOrderActivity extends BaseActivity {
    private PublicEntity publicEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        publicEntity = (PublicEntity) getIntent().getSerializableExtra("publicEntity");
        setContentView(R.layout.activity_confirm_order);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("确认订单");
        EntityCourse course = publicEntity.getEntity().getCourse();
        ((TextView) findViewById(R.id.order_course_name)).setText(course.getName());
        ((TextView) findViewById(R.id.order_course_price)).setText("￥" + course.getCurrentprice());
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
                // 微信未安装时注册失败; 支付没有接入, 不会付款
                WXAPIFactory.createWXAPI(this, null).registerApp(Constants.APP_ID);
                ConstantUtils.showMsg(this, "支付暂不可用");
                break;
        }
    }
}
