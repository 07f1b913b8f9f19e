/*
 * Gives PayActivity a fixed offer name from resources and an empty price string.
 */
package com.talrivel.yuxinyun;

import com.talrivel.application.PayActivity;

/**
 * 开通会员: 说明会员权益; 价格由商店定, 这里不显示
 */
public class OpenMemberActivity extends PayActivity {

    @Override
    protected CharSequence getOfferName() {
        return getText(R.string.member_offer);
    }

    @Override
    protected CharSequence getOfferPrice() {
        return "";
    }
}
