/*
 * Gives PayActivity the name and current price of the live course held in the "publicEntity"
 * extra.
 */
package com.talrivel.yuxinyun;

import com.talrivel.application.PayActivity;
import com.talrivel.entity.EntityLive;
import com.talrivel.entity.LiveEntity;

/**
 * 直播课程确认订单: 显示传入的直播课程和价格
 */
public class LiveConfirmOrderActivity extends PayActivity {

    private EntityLive course() {
        // Read from the intent on every call; the extra has to be a LiveEntity, or the cast fails.
        return ((LiveEntity) getIntent().getSerializableExtra("publicEntity")).getEntity();
    }

    @Override
    protected CharSequence getOfferName() {
        return course().getName();
    }

    @Override
    protected CharSequence getOfferPrice() {
        return "￥" + course().getCurrentPrice();
    }
}
