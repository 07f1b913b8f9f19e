/*
 * Runs the screen where a user binds a bank card, with a real name, a phone number, an SMS code, a
 * card number and the bank name shown beside it. Typing a 16- or 19-digit card number looks up the
 * bank from the first six digits. Tapping the SMS text first asks the server for a sign, then
 * sends the code request with that sign, and on success starts a 60-second countdown that blocks
 * further taps. Submit runs verifyInfo, which copies the trimmed inputs into fields, and then
 * posts those fields to the bind endpoint, showing a success dialog or clearing a wrong SMS code.
 */
package com.talrivel.yuxinyun;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityDefaultInfo;
import com.talrivel.entity.PocketEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.AssetsBankInfo;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ValidateUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 绑定银行卡
 */

public class BindBankCardActivity extends BaseActivity {
    @InjectView(R.id.back_layout)
    ImageView backLayout;
    @InjectView(R.id.button_submit)
    Button buttonSubmit;
    private Gson gson;
    @InjectView(R.id.edit_real_name)
    EditText editRealName;
    @InjectView(R.id.eidt_phone)
    EditText eidtPhone;
    @InjectView(R.id.edit_sms)
    EditText editSms;
    @InjectView(R.id.text_get_sms)
    TextView textGetSms;
    @InjectView(R.id.edit_bank_card_number)
    EditText editBankCardNumber;
    @InjectView(R.id.text_bank)
    TextView textBank;
    /**
     * Set both by the SMS button and by verifyInfo, and sent as cardHolderMobile on submit.
     */
    private String phoneNumber;
    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;
    private Dialog dialog;
    /**
     * Comes from the "userId" intent extra, or 0 when that extra is absent, and is posted as "id".
     */
    private int userId;
    /**
     * realName, sms, bankNum and bankName are filled only by verifyInfo and read by
     * commitBindCardInfo.
     */
    private String realName;
    private String sms;
    private String bankNum;
    private String bankName;//银行名称
    /**
     * Set to true once a code is sent, and back to false when the timer finishes.
     */
    private boolean isCountdown = false;//是否在倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views injected before super.onCreate, which calls initView and
        // addOnClick on the base class; moving these after it would leave the injected fields null
        // when those hooks run.
        setContentView(R.layout.activity_bind_bank_card);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        // Created here and used only from click handlers and their network callbacks, all of which
        // run after creation.
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", 0);
        // When the caller passes a user, the form is prefilled; setting the card number here also
        // fires the watcher below.
        PocketEntity.EntityBean.UserBean user = (PocketEntity.EntityBean.UserBean) intent.getSerializableExtra("user");
        if (user != null) {
            editRealName.setText(user.getRealName());
            eidtPhone.setText(user.getCardHolderMobile());
            editBankCardNumber.setText(user.getBankNo());
            textBank.setText(user.getBankAddress());
        }
        editBankCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String cardNumber = editable.toString().trim();
                // Only 16 and 19 digits trigger a lookup, for example "6222021234567890123" has 19
                // digits, so its prefix "622202" is parsed to 622202 and passed to the bank
                // lookup.
                if (cardNumber.length() == 16 || cardNumber.length() == 19) {
                    String sub = cardNumber.substring(0, 6);
                    String bankText = AssetsBankInfo.getNameOfBank(BindBankCardActivity.this, Long.parseLong(sub));
                    textBank.setText(bankText);
                } else if (cardNumber.length() < 16) {
                    textBank.setText("");
                }
            }
        });
    }

    @Override
    public void addOnClick() {
        backLayout.setOnClickListener(this);
        buttonSubmit.setOnClickListener(this);
        textGetSms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.button_submit:
                if (verifyInfo()) {
                    commitBindCardInfo();
                }
                break;
            case R.id.text_get_sms:
                // While the countdown runs, taps on the SMS text do nothing.
                if (isCountdown) return;
                phoneNumber = eidtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ConstantUtils.showMsg(this, "手机号为空");
                    return;
                }
                if (!ValidateUtil.isMobileExact(phoneNumber)) {
                    ConstantUtils.showMsg(this, "手机号错误");
                    return;
                }
                // Starts the two-request chain: first fetch the sign, then request the SMS code
                // with it.
                getSignData(phoneNumber);
                break;
        }
    }

    /**
     * 提交绑卡信息
     */
    private void commitBindCardInfo() {
        // Created on first submit and then reused, and the success callback below relies on it
        // being set here.
        if (gson == null) {
            gson = new Gson();
        }
        RequestParams params = new RequestParams();
        // Every value except userId comes from the fields that verifyInfo just filled, so this
        // must only run after it returns true.
        params.put("id", userId);
        params.put("bankNo", bankNum);
        // The bank name is whatever the label showed at validation time, whether from the lookup
        // or from the prefilled user.
        params.put("bankAddress", bankName);
        params.put("realName", realName);
        params.put("cardHolderMobile", phoneNumber);
        params.put("mobileCheckCode", sms);
        httpClient.post(Address.BIND_BANK_CARD, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();
                Log.e("tag", "onSuccess: " + responseString);
                if (!TextUtils.isEmpty(responseString)) {
                    // The reply is mapped to EntityDefaultInfo, and its success flag picks between
                    // the dialog and the error branch.
                    EntityDefaultInfo defaultInfo = gson.fromJson(responseString, EntityDefaultInfo.class);
                    Log.e("tag", "onSuccess: " + defaultInfo.getMessage());
                    if (defaultInfo.isSuccess()) {
                        View dialogView = View.inflate(BindBankCardActivity.this, R.layout.dialog_bind_success, null);
                        // The dialog is kept in a field so that both button handlers can dismiss
                        // it, and only the confirm button also closes the activity.
                        dialog = new Dialog(BindBankCardActivity.this, R.style.custom_dialog);
                        dialog.setContentView(dialogView);
                        dialog.setCancelable(true);
                        dialog.show();
                        ImageView close = (ImageView) dialogView.findViewById(R.id.close_dialog);
                        ImageView sure = (ImageView) dialogView.findViewById(R.id.sure_dialog);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } else {
                        // Only this exact server message is handled, by clearing the code and
                        // showing a short notice; any other failure shows nothing.
                        if (defaultInfo.getMessage().equals("手机验证码错误")) {
                            editSms.setText("");
                            ConstantUtils.showMsg(BindBankCardActivity.this, "验证码错误");
                        }
                    }

                }
            }
        });
    }

    /**
     * 获取签名后请求验证码
     *
     * @param mobile 手机号
     */
    private void getSignData(final String mobile) {
        RequestParams params = new RequestParams();
        params.put("mobileType", "Android");
        params.put("mobile", mobile);
        // Posts the mobile and platform type, and on success the "entity" string is taken as the
        // sign for the next request.
        httpClient.post(Address.GET_SIGN, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(final int statusCode, Header[] headers, String data) {
                HttpUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = JSON.parseObject(data);
                        String message = object.getString("message");
                        // success is read as a boolean from the reply, and any parse failure is
                        // caught below, so nothing further happens.
                        boolean success = object.getBoolean("success");
                        if (success) {
                            final String sign = object.getString("entity");
                            // The countdown is not started here; it starts only after the code
                            // request itself succeeds.
                            getVerificationCode(mobile, sign);
                        } else {
                            ConstantUtils.showMsg(BindBankCardActivity.this, message);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 发送手机验证码
     *
     * @param phone 手机号
     * @param sign  签名
     */
    private void getVerificationCode(String phone, String sign) {
        RequestParams params = new RequestParams();
        // sendType "verify" and the sign, under the key "sgin", are sent along with the mobile and
        // platform type.
        params.put("sendType", "verify");
        params.put("mobile", phone);
        params.put("mobileType", "Android");
        params.put("sgin", sign);
        Log.e("tag", Address.GET_PHONE_CODE);
        httpClient.post(Address.GET_PHONE_CODE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("tag", ".............");
                HttpUtils.exitProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                HttpUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = JSON.parseObject(data);
                        String message = object.getString("message");
                        boolean success = object.getBoolean("success");
                        if (success) {
                            ConstantUtils.showMsg(BindBankCardActivity.this, message);
                            // Set before the timer starts, so a tap during the 60 seconds is
                            // rejected at once by onClick.
                            isCountdown = true;
                            //验证码倒计时
                            startCountdown();
                        } else {
                            ConstantUtils.showMsg(BindBankCardActivity.this, message);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 验证码倒计时
     */
    private void startCountdown() {
        CountDownTimer timer;
        // Runs for 60000 ms in total and ticks every 1000 ms on the main thread.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 59500 ms remaining shows as 59 seconds.
                textGetSms.setText("重新获取" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                textGetSms.setText("获取验证码");
                // Restores the label and lets the next tap request a new code.
                isCountdown = false;
            }
        };
        timer.start();
    }

    /**
     * 验证输入框是否完整
     *
     * @return 输入是否有效
     */
    private boolean verifyInfo() {
        // Checks the fields in order and stops at the first problem, showing its message; valid
        // becomes true only in the innermost branch.
        boolean valid = false;
        realName = editRealName.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ConstantUtils.showMsg(this, "请输入姓名");
        } else {
            // Stores the trimmed phone, so the value that is submitted is the one checked here,
            // not an earlier SMS-request value.
            phoneNumber = eidtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                ConstantUtils.showMsg(this, "请输入手机号");
            } else if (!ValidateUtil.isMobileExact(phoneNumber)) {
                ConstantUtils.showMsg(this, "手机号错误");
            } else {
                sms = editSms.getText().toString().trim();
                if (TextUtils.isEmpty(sms)) {
                    ConstantUtils.showMsg(this, "请输入短信验证码");
                } else {
                    bankNum = editBankCardNumber.getText().toString().trim();
                    if (TextUtils.isEmpty(bankNum)) {
                        ConstantUtils.showMsg(this, "请输入银行卡号");
                    } else if (!ValidateUtil.isBankCard(bankNum)) {
                        ConstantUtils.showMsg(this, "银行卡号错误");
                    } else {
                        // After ValidateUtil.isBankCard passes, the number must still be 16, 18 or
                        // 19 characters long, so a 17-digit number is refused here.
                        if (bankNum.length() == 16 || bankNum.length() == 18 || bankNum.length() == 19) {
                            // The bank name is read from the label only when all other checks
                            // pass.
                            bankName = textBank.getText().toString().trim();
                            valid = true;
                        } else {
                            ConstantUtils.showMsg(this, "银行卡号位数错误");
                        }
                    }
                }
            }
        }
        return valid;
    }

}
