/*
 * Subclasses supply only the offer name and price. The layout, the title and the back and pay
 * handling all come from this class.
 */
package com.talrivel.application;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrivel.utils.ConstantUtils;
import com.talrivel.wechatpayment.Constants;
import com.talrivel.yuxinyun.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付页面: 标题取清单中的页面名称, 显示要购买的内容和价格; 支付没有接入, 微信未安装时注册失败, 点支付只提示不可用
 */
public abstract class PayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view has to be set before super.onCreate, because initView runs inside it.
        setContentView(R.layout.activity_pay);
        super.onCreate(savedInstanceState);
    }

    /** 要购买的内容 */
    protected abstract CharSequence getOfferName();

    /** 价格 */
    protected abstract CharSequence getOfferPrice();

    /**
     * Runs from the base onCreate, before any subclass code that follows super.onCreate.
     * getOfferName and getOfferPrice must therefore not depend on fields that the subclass sets
     * there.
     */
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(getTitle());
        ((TextView) findViewById(R.id.pay_name)).setText(getOfferName());
        ((TextView) findViewById(R.id.pay_price)).setText(getOfferPrice());
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.pay_button:
                // A new API object is created on every tap. The message is shown only when
                // registerApp returns false; when it returns true, the tap has no further effect.
                if (!WXAPIFactory.createWXAPI(this, null).registerApp(Constants.APP_ID)) {
                    ConstantUtils.showMsg(this, "支付暂不可用");
                }
                break;
        }
    }
}
