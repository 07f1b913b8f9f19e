/*
 * Gives PayActivity the name and current price of the course held in the "publicEntity" extra.
 */
package com.talrivel.yuxinyun;

import com.talrivel.application.PayActivity;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;

/**
 * 确认订单: 显示传入的课程和价格
 */
public class ConfirmOrderActivity extends PayActivity {

    private EntityCourse course() {
        // Read from the intent on every call; the extra has to be a PublicEntity whose entity
        // holds a course, or the cast fails.
        return ((PublicEntity) getIntent().getSerializableExtra("publicEntity")).getEntity().getCourse();
    }

    @Override
    protected CharSequence getOfferName() {
        return course().getName();
    }

    @Override
    protected CharSequence getOfferPrice() {
        return "￥" + course().getCurrentprice();
    }
}
