/*
 * Shows the user's wallet (balance, pending settlement, withdrawable amount, withdrawal request
 * count and the bound bank card) and routes taps to the detail, recharge, card binding and
 * withdrawal screens. initView reads the saved user id and creates the HTTP client and progress
 * dialog. onResume posts that id to the pocket address each time the screen comes forward, and the
 * success handler fills the views and keeps the reply in pocketEntity. onClick reads pocketEntity
 * to decide whether the change-card and withdraw taps open their screens, so those taps depend on
 * a successful reply having arrived.
 */
package com.talrivel.yuxinyun;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.PocketEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;

public class MyWalletActivity extends BaseActivity {

    @InjectView(R.id.back_layout)
    ImageView backLayout;
    @InjectView(R.id.applay_cash)
    Button  applayCash;
    @InjectView(R.id.changeBankCard)
    TextView changeBankCard;
    @InjectView(R.id.bind_bank_card)
    RelativeLayout bindBankCard;
    @InjectView(R.id.img_account_detail)
    ImageView accountDetail;
    @InjectView(R.id.text_bank_name)
    TextView textBankName;
    @InjectView(R.id.text_bank_user_name)
    TextView textBankUserName;
    @InjectView(R.id.text_bank_phone_number)
    TextView textBankPhoneNumber;
    @InjectView(R.id.text_bank_number)
    TextView textBankNumber;
    @InjectView(R.id.get_cash_total)
    TextView getCashTotal;
    @InjectView(R.id.get_cash_num)
    TextView getCashNum;
    @InjectView(R.id.text_get_cash_total)
    TextView textGetCashTotal;
    @InjectView(R.id.text_my_wallet_total)
    TextView textMyWalletTotal;
    @InjectView(R.id.bg_bank_card)
    ImageView bgBankCard;
    @InjectView(R.id.wallet_recharge)
    ImageView walletRecharge;
    /**
     * Saved user id, which is 0 when none was stored; that 0 is still sent to the server and
     * passed on to other screens.
     */
    private int userId;
    private AsyncHttpClient httpClient;
    /**
     * Holds the last reply whose success flag was set. It stays null until then and keeps its old
     * value when a later request fails.
     */
    private PocketEntity pocketEntity;
    private ProgressDialog progressDialog;
    private Gson gson;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views injected before super.onCreate, so the injected fields
        // are already filled if the base class touches them during its own onCreate; addOnClick
        // dereferences every one of them.
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
    }

    public void getIntentMessage() {
        getIntent();
    }

    @Override
    public void initView() {
        //读取保存的用户ID
        SharedPreferences sp = getSharedPreferences("userId", Context.MODE_PRIVATE);
        // httpClient is created here and used by getWalletInfo from onResume, so initView has to
        // run before the first onResume or the post throws a NullPointerException.
        userId = sp.getInt("userId", 0);
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than only once refreshes the amounts and the card after
        // returning from the recharge, binding or withdrawal screens.
        getWalletInfo(userId);//请求网络数据
    }

    @Override
    public void addOnClick() {
        backLayout.setOnClickListener(this);
        applayCash.setOnClickListener(this);
        changeBankCard.setOnClickListener(this);
        bindBankCard.setOnClickListener(this);
        accountDetail.setOnClickListener(this);
        walletRecharge.setOnClickListener(this);
    }

    /**
     * 获取我的钱包信息
     *
     * @param userId
     */
    public void getWalletInfo(int userId) {
        if (gson == null) {
            gson = new Gson();
        }
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        httpClient.post(Address.MY_POCKET, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("tag", "onSuccess:钱包数据 " + statusCode);
                HttpUtils.exitProgressDialog(progressDialog);
                // Anything thrown while parsing or filling views, such as a null amount or user,
                // ends in the empty catch. Views already set keep their new text and the rest keep
                // what they showed before, while pocketEntity may already hold the reply.
                try {
                    if (!TextUtils.isEmpty(responseString)) {
                        PocketEntity reply = gson.fromJson(responseString, PocketEntity.class);
                        if (reply.isSuccess()) {
                            pocketEntity = reply;
                            PocketEntity.EntityBean entity = pocketEntity.getEntity();//获取的实体类数据
                            // setScale with ROUND_DOWN truncates toward zero to two places for
                            // display, so 12.345 shows as 12.34 and 5 shows as 5.00.
                            textMyWalletTotal.setText(entity.getTotalBalance().setScale(2, BigDecimal.ROUND_DOWN).toString());//余额
                            getCashTotal.setText(entity.getSettlementAmount().setScale(2, BigDecimal.ROUND_DOWN).toString());//待入账
                            textGetCashTotal.setText(entity.getSaleBalance().setScale(2, BigDecimal.ROUND_DOWN).toString());//可提现
                            getCashNum.setText(entity.getSubmitNum() + "");//提交提现申请次数
                            PocketEntity.EntityBean.UserBean user = entity.getUser();//用户数据
                            // Card details are revealed only for a non-empty bank number.
                            // Otherwise nothing in the card area changes, so it keeps its layout
                            // state or whatever an earlier reply set.
                            if (!TextUtils.isEmpty(user.getBankNo())) {
                                bgBankCard.setImageResource(R.drawable.bg_bank_card);
                                textBankUserName.setVisibility(View.VISIBLE);
                                textBankName.setVisibility(View.VISIBLE);
                                textBankPhoneNumber.setVisibility(View.VISIBLE);
                                textBankNumber.setVisibility(View.VISIBLE);
                                textBankUserName.setText(user.getRealName());
                                textBankName.setText(user.getBankAddress());
                                textBankPhoneNumber.setText(user.getCardHolderMobile());
                                textBankNumber.setText(user.getBankNo());
                                // With a card bound, the card area stops reacting to taps, so a
                                // new binding from this screen goes through the change-card link
                                // instead.
                                bindBankCard.setClickable(false);
                            }
                        }

                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure only closes the dialog; the views and pocketEntity keep their previous
                // contents.
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // BaseActivity's handling runs first, then the id decides the action. Ids not listed here
        // have no effect in this method.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout://返回
                finish();
                break;
            case R.id.img_account_detail://点击图标进入账户明细
                startActivity(new Intent(this, AccountDetailActivity.class));
                break;
            case R.id.wallet_recharge://充值
                startActivity(new Intent(this, WalletRechargeActivity.class));
                break;
            case R.id.changeBankCard:
                // Reads the user from the last successful reply; before one arrives the tap does
                // nothing. The card editor opens with the current user only when a bank number is
                // present.
                if (pocketEntity == null) break;
                PocketEntity.EntityBean.UserBean cardUser = pocketEntity.getEntity().getUser();//用户数据

                if (!TextUtils.isEmpty(cardUser.getBankNo())) {
                    // Passing the user as an extra needs UserBean to be Serializable or
                    // Parcelable. The bind-card tap below opens the same screen with only the user
                    // id.
                    Intent intentChange = new Intent(this, BindBankCardActivity.class);
                    intentChange.putExtra("userId", userId);
                    intentChange.putExtra("user", cardUser);
                    startActivity(intentChange);
                } else {
                    ConstantUtils.showMsg(MyWalletActivity.this, "未绑定银行卡");
                }
                break;
            case R.id.bind_bank_card://点击绑定银行卡区域，进入绑定银行卡的页面
                Intent intentBind = new Intent(this, BindBankCardActivity.class);
                intentBind.putExtra("userId", userId);
                startActivity(intentBind);
                break;
            case R.id.applay_cash://点击申请提现
                // The withdrawable amount goes to ApplyCashActivity as a string from
                // BigDecimal.toString, so the receiver has to parse it back. Before a successful
                // reply the tap does nothing.
                if (pocketEntity == null) break;
                BigDecimal saleBalance = pocketEntity.getEntity().getSaleBalance();//可提现的金额
                PocketEntity.EntityBean.UserBean user = pocketEntity.getEntity().getUser();//用户信息
                if (!TextUtils.isEmpty(user.getBankNo())) {
                    Intent intent = new Intent(this, ApplyCashActivity.class);
                    intent.putExtra("userId", userId);
                    // Unlike the truncated text on screen, this string keeps the full scale. A
                    // balance of 12.345 is sent as 12.345 though 12.34 is displayed, and 100.5 is
                    // sent as 100.5 though 100.50 is shown.
                    intent.putExtra("saleBalance", saleBalance.toString());
                    intent.putExtra("user", user);
                    startActivity(intent);
                } else {
                    ConstantUtils.showMsg(MyWalletActivity.this, "请先绑定银行卡哦！");
                }

                break;
        }
    }


}
