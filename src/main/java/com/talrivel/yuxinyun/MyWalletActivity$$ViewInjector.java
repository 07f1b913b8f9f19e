/*
 * Binds the wallet screen's views onto a MyWalletActivity and clears them again. inject looks up
 * each of fifteen view ids in the given source through the Finder, casts each result to the type
 * of the matching target field and assigns it. reset sets the same fifteen fields back to null.
 * The activity's fields must keep the names and types used here, because both methods write them
 * directly.
 */
package com.talrivel.yuxinyun;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The bound on T lets this binder serve MyWalletActivity or any subclass of it, since every field
 * written here is declared in MyWalletActivity.
 */
public class MyWalletActivity$$ViewInjector<T extends MyWalletActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of steps finds a view and then casts it, and the single local view is reused for
   * every lookup. findRequiredView fails when the id is absent from source, and castView fails
   * when the view is not of the field's type. Each quotes the field description string, so the
   * error names the field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.back_layout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.applay_cash, "field 'applayCash'");
    target.applayCash = finder.castView(view, R.id.applay_cash, "field 'applayCash'");
    view = finder.findRequiredView(source, R.id.changeBankCard, "field 'changeBankCard'");
    target.changeBankCard = finder.castView(view, R.id.changeBankCard, "field 'changeBankCard'");
    view = finder.findRequiredView(source, R.id.bind_bank_card, "field 'bindBankCard'");
    target.bindBankCard = finder.castView(view, R.id.bind_bank_card, "field 'bindBankCard'");
    view = finder.findRequiredView(source, R.id.img_account_detail, "field 'accountDetail'");
    target.accountDetail = finder.castView(view, R.id.img_account_detail, "field 'accountDetail'");
    view = finder.findRequiredView(source, R.id.text_bank_name, "field 'textBankName'");
    target.textBankName = finder.castView(view, R.id.text_bank_name, "field 'textBankName'");
    view = finder.findRequiredView(source, R.id.text_bank_user_name, "field 'textBankUserName'");
    target.textBankUserName = finder.castView(view, R.id.text_bank_user_name, "field 'textBankUserName'");
    view = finder.findRequiredView(source, R.id.text_bank_phone_number, "field 'textBankPhoneNumber'");
    target.textBankPhoneNumber = finder.castView(view, R.id.text_bank_phone_number, "field 'textBankPhoneNumber'");
    view = finder.findRequiredView(source, R.id.text_bank_number, "field 'textBankNumber'");
    target.textBankNumber = finder.castView(view, R.id.text_bank_number, "field 'textBankNumber'");
    view = finder.findRequiredView(source, R.id.get_cash_total, "field 'getCashTotal'");
    target.getCashTotal = finder.castView(view, R.id.get_cash_total, "field 'getCashTotal'");
    view = finder.findRequiredView(source, R.id.get_cash_num, "field 'getCashNum'");
    target.getCashNum = finder.castView(view, R.id.get_cash_num, "field 'getCashNum'");
    view = finder.findRequiredView(source, R.id.text_get_cash_total, "field 'textGetCashTotal'");
    target.textGetCashTotal = finder.castView(view, R.id.text_get_cash_total, "field 'textGetCashTotal'");
    view = finder.findRequiredView(source, R.id.text_my_wallet_total, "field 'textMyWalletTotal'");
    target.textMyWalletTotal = finder.castView(view, R.id.text_my_wallet_total, "field 'textMyWalletTotal'");
    view = finder.findRequiredView(source, R.id.bg_bank_card, "field 'bgBankCard'");
    target.bgBankCard = finder.castView(view, R.id.bg_bank_card, "field 'bgBankCard'");
    view = finder.findRequiredView(source, R.id.wallet_recharge, "field 'walletRecharge'");
    target.walletRecharge = finder.castView(view, R.id.wallet_recharge, "field 'walletRecharge'");
  }

  /**
   * Nulls every field that inject set, in the same order, so the activity no longer holds the
   * views. After this call, calling a method on any of those fields in the activity throws a
   * NullPointerException until inject runs again.
   */
  @Override public void reset(T target) {
    target.backLayout = null;
    target.applayCash = null;
    target.changeBankCard = null;
    target.bindBankCard = null;
    target.accountDetail = null;
    target.textBankName = null;
    target.textBankUserName = null;
    target.textBankPhoneNumber = null;
    target.textBankNumber = null;
    target.getCashTotal = null;
    target.getCashNum = null;
    target.textGetCashTotal = null;
    target.textMyWalletTotal = null;
    target.bgBankCard = null;
    target.walletRecharge = null;
  }
}
