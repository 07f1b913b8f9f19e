/*
 * Fills the pay screen with the recharge text as the offer name.
 */
package com.talrivel.yuxinyun;

import com.talrivel.application.PayActivity;

/**
 * 钱包充值: 充值到钱包余额
 */
public class WalletRechargeActivity extends PayActivity {

    @Override
    protected CharSequence getOfferName() {
        return getText(R.string.recharge_text);
    }

    @Override
    protected CharSequence getOfferPrice() {
        // The price is empty, so no fixed amount is shown.
        return "";
    }
}
