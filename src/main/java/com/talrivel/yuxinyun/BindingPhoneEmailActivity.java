/*
 * Screen for binding a phone number or email to an account, or for changing the current one.
 * Intent extras choose the mode: "type" picks phone or email, and "isFrist" picks either entering
 * a new value that confirm binds at once, or showing the current value read-only so confirm
 * verifies it and reopens this screen for the new value. A phone code needs getSignData, then
 * getVerificationCode; an email code needs getEmailsCode. A successful code response starts a
 * 60-second countdown that blocks further code taps. Confirm sends a request only when
 * afterTextChanged has found both fields filled, and every request shares one progress dialog.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.application.DemoApplication;
import com.talrivel.entity.EntityPublic;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ValidateUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 绑定手机(或邮箱)
 */
public class BindingPhoneEmailActivity extends BaseActivity implements TextWatcher {

    @InjectView(R.id.back_layout)
    LinearLayout backLayout;
    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.inputEdit)
    EditText inputEdit;
    @InjectView(R.id.getCode)
    Button getCode;
    @InjectView(R.id.textView)
    TextView textView;
    @InjectView(R.id.confirm)
    Button confirm;
    @InjectView(R.id.code_edit)
    EditText codeEdit;
    private String phone;
    private String email;
    private int userId;
    /**
     * True from a successful code response until the timer's onFinish; while it is true, taps on
     * getCode are ignored without a message.
     */
    private boolean isCountdown;
    /**
     * Recomputed by afterTextChanged: true only when both inputEdit and codeEdit hold text. The
     * confirm branch of onClick sends a request only when it is true.
     */
    private boolean isClick;
    /**
     * True means inputEdit takes a new value and confirm binds it; false means the current value
     * is shown read-only and confirm verifies it first.
     */
    private boolean isFirst;//是否是第一次绑定(默认是)
    /**
     * Compared only with "phone"; any other value takes the email branches everywhere in this
     * class.
     */
    private String type;
    /**
     * Created in initView and used only to relaunch this activity after a successful verification.
     */
    private Intent intent;
    /**
     * Supplies the current mobile or email when isFirst is false, and is forwarded unchanged to
     * the relaunched screen.
     */
    private EntityPublic entity;
    /**
     * One dialog shared by every request: shown in onStart, dismissed in both onSuccess and
     * onFailure, so the phone chain shows it twice in a row.
     */
    private ProgressDialog progressDialog;
    /**
     * Per-activity client used for the sign and code requests; bindAccount, verificationVerifyCode
     * and sendVerificationCode use DemoApplication's client instead.
     */
    private AsyncHttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout and intent extras are set up before ButterKnife injects
        // views and before super.onCreate. BaseActivity.onCreate calls initView, which reads type,
        // isFirst and entity, so moving getIntentMessage below super.onCreate would leave them
        // null.
        setContentView(R.layout.activity_binding_phone_email);
        getIntentMessage();
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        httpClient = new AsyncHttpClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // userId is read again on every resume and falls back to 0 when nothing has been stored.
        // bindAccount sends whatever value is held at that point.
        userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
    }


    //获取上个页面传递过来的数据
    private void getIntentMessage() {
        Intent intent = getIntent();
        // A missing extra defaults to true, so a launch without it, such as the relaunch from
        // verificationVerifyCode, opens the new-value form.
        isFirst = intent.getBooleanExtra("isFrist", true);
        Log.i("lala", isFirst + "...........");
        type = intent.getStringExtra("type");
        // entity is only dereferenced when isFirst is false. In that flow the caller must supply
        // it, or initView throws.
        entity = (EntityPublic) intent.getSerializableExtra("entity");
    }

    /**
     * Sets title, label, hint and button text across four cases: phone or email, each with a
     * new-value or confirm-current form. The title depends only on the "bind" extra, not on
     * isFirst.
     */
    @Override
    public void initView() {
        intent = new Intent();
        progressDialog = new ProgressDialog(this);
        //接收传递过来的标识  是手机还是邮箱    phone==手机   其他==邮箱
        if (type.equals("phone")) {
            // A non-empty "bind" extra, as sent by verificationVerifyCode, selects the bind title;
            // an absent or empty one selects the change-binding title.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("bind"))) {
                titleText.setText("绑定手机");
            } else {
                titleText.setText("更换绑定手机");
            }
            if (isFirst) {
                textView.setText("新手机号");
                inputEdit.setHint("请输入手机号");
                // Only phone input is limited to digits; the email branch keeps the layout's input
                // type.
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputEdit.setEnabled(true);
                confirm.setText("绑定");
            } else {
                textView.setText("原手机号");
                inputEdit.setText(entity.getMobile());
                // Disabling the field keeps the stored value fixed, so confirm sends exactly
                // entity's mobile to verificationVerifyCode.
                inputEdit.setEnabled(false);
                confirm.setText("下一步");
            }
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("bind"))) {
                titleText.setText("绑定邮箱");
            } else {
                titleText.setText("更换绑定邮箱");
            }
            if (isFirst) {
                textView.setText("新邮箱");
                inputEdit.setHint("请输入邮箱");
                inputEdit.setEnabled(true);
                confirm.setText("绑定");
            } else {
                textView.setText("原邮箱");
                inputEdit.setText(entity.getEmail());
                inputEdit.setEnabled(false);
                confirm.setText("下一步");
            }
        }
    }

    /**
     * Both edit texts share this one TextWatcher, so afterTextChanged re-evaluates both fields
     * whichever one changed.
     */
    @Override
    public void addOnClick() {
        backLayout.setOnClickListener(this);
        getCode.setOnClickListener(this);
        confirm.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // Checks run in order: countdown, empty input, then format. Each failed check shows a
            // message, except a running countdown, which drops the tap silently.
            case R.id.getCode:
                if (!isCountdown) {//如果不是倒时中再去发送验证码
                    String input = inputEdit.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        if (type.equals("phone")) {
                            if (ValidateUtil.isMobile(input)) {
                                // A phone code takes two requests: getSignData first fetches a
                                // sign from the server, and getVerificationCode then sends it with
                                // the mobile number.
                                getSignData(inputEdit.getText().toString());
                            } else {
                                ConstantUtils.showMsg(BindingPhoneEmailActivity.this, "请输入正确的手机号");
                            }
                        } else {
                            if (ValidateUtil.isEmail(input)) {
                                Log.e("lala", getIntent().getStringExtra("bind") + "---bind");
                                getEmailsCode(input,getIntent().getStringExtra("bind"));
                            } else {
                                ConstantUtils.showMsg(BindingPhoneEmailActivity.this, "请输入正确的邮箱");
                            }
                        }
                    } else {
                        if (type.equals("phone")) {
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, "请输入手机号");
                        } else {
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, "请输入邮箱");
                        }
                    }
                }
                break;
            case R.id.confirm:
                // isClick is false whenever either field is empty, but only an empty code gets a
                // message here.
                if (isClick) {
                    // The same two field values go either to the bind request or to the
                    // verification request, chosen only by isFirst.
                    if (isFirst) {
                        bindAccount(inputEdit.getText().toString(), codeEdit.getText().toString());
                    } else {
                        verificationVerifyCode(inputEdit.getText().toString(), codeEdit.getText().toString());
                    }
                } else {
                    if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        ConstantUtils.showMsg(BindingPhoneEmailActivity.this, "请输入验证码");
                    }
                }
                break;
        }
    }

    /**
     * 获取sgin参数
     */
    private void getSignData(final String phone) {
        RequestParams params = new RequestParams();
        params.put("mobileType", "Android");
        params.put("mobile", phone);
        // onStart shows the dialog and onSuccess dismisses it before starting the chained request,
        // which shows it again in its own onStart.
        httpClient.post(Address.GET_SIGN, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(responseString);
                        String message = jsonObject.getString("message");
                        boolean success = jsonObject.getBoolean("success");
                        // Only a successful sign response goes on to request the code; otherwise
                        // the server's message is shown and no countdown starts.
                        if (success) {
                            // The returned "entity" string is the sign passed straight into the
                            // code request.
                            String sign = jsonObject.getString("entity");
                            getVerificationCode(phone, sign);
                        } else {
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, message);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });

    }

    /**
     * 获取手机验证码
     */
    private void getVerificationCode(final String phone, String sign) {
        RequestParams params = new RequestParams();
        params.put("sendType", "verify");
        params.put("mobile", phone);
        params.put("mobileType", "Android");
        params.put("sgin", sign);
        // The map printed here holds the same four keys that are posted, including the sign.
        Log.e("tag", Address.GET_PHONE_CODE + "?" + params.toString());
        httpClient.post(Address.GET_PHONE_CODE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(responseString);
                        String message = jsonObject.getString("message");
                        boolean success = jsonObject.getBoolean("success");
                        // Only success starts the countdown; on failure the server message is
                        // shown and getCode stays usable for an immediate retry.
                        if (success) {
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, message);
                            isCountdown = true;
                            startCountdown();
                        } else {
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, message);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("tag", ".............");
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });
    }

    /**
     * 绑定邮箱 或 手机
     */
    private void bindAccount(String content, String code) {
        RequestParams params = new RequestParams();
        // userId is 0 when onResume found no stored value, and it is sent as is.
        params.put("userId", userId);
        params.put("bind", content);
        params.put("captcha", code);
        if (type.equals("phone")) {
            // bindType 2 means phone and 1 means email, the same codes sendVerificationCode sends.
            params.put("bindType", 2);//手机
        } else {
            params.put("bindType", 1);//邮箱
        }
        Log.e("lala", "bindAccount:" + Address.BINDSTRING);
        // Uses DemoApplication's client and parses with org.json rather than fastjson; the dialog
        // calls go through ConstantUtils instead of HttpUtils.
        DemoApplication.getHttpClient().post(Address.BINDSTRING, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ConstantUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ConstantUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                        String message = jsonObject.getString("message");
                        boolean success = jsonObject.getBoolean("success");
                        // On success the screen closes and a fixed message is shown in place of
                        // the server's; on failure the server's message is shown and the screen
                        // stays open.
                        if (success) {
                            finish();
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, "绑定成功！");
                        } else {
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, message);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ConstantUtils.exitProgressDialog(progressDialog);
            }
        });
    }

    //更换绑定需要先验证原手机号  或 邮箱
    private void verificationVerifyCode(String content, String code) {
        RequestParams params = new RequestParams();
        // Only the value and code are sent: no userId and no bindType, unlike bindAccount.
        params.put("bind", content);
        params.put("captcha", code);
        Log.i("lala", Address.VERIFICATIONVERIFYCODE);
        DemoApplication.getHttpClient().post(Address.VERIFICATIONVERIFYCODE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ConstantUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ConstantUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // The same activity is reopened for the new-value step without
                            // "isFrist", so it defaults to true. "bind" is passed on, so the new
                            // email's code is asked with the bind sendType.
                            intent.setClass(BindingPhoneEmailActivity.this, BindingPhoneEmailActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("entity", entity);
                            intent.putExtra("bind", "bind");
                            startActivity(intent);
                            finish();
                        } else {
                            // message is read only on failure; a successful response's text is
                            // never shown.
                            String message = jsonObject.getString("message");
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, message);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ConstantUtils.exitProgressDialog(progressDialog);

            }
        });
    }


    //获取邮箱验证码
    private void getEmailsCode(final String email, String sendType) {
        RequestParams params = new RequestParams();
        // The parameter holds the intent's "bind" extra, not the "phone"/"email" type.
        if (TextUtils.isEmpty(sendType)) {
            params.put("sendType", "unbind");
        } else {
            params.put("sendType", sendType);
        }
        params.put("email", email);
        Log.e("lala", "emailCode:" + Address.GET_EMAIL_CODE + params);
         httpClient.post(Address.GET_EMAIL_CODE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(responseString);
                        String message = jsonObject.getString("message");
                        boolean success = jsonObject.getBoolean("success");
                        // Same rule as the phone path: only a successful response sets isCountdown
                        // and starts the timer.
                        if (success) {
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, message);
                            isCountdown = true;
                            startCountdown();
                        } else {
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, message);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });
    }

    //发送验证码
    private void sendVerificationCode(String content) {
        RequestParams params = new RequestParams();
        if (type.equals("phone")) {
            params.put("bind", content);
            params.put("bindType", 2);//绑定手机
        } else {
            params.put("bind", content);
            params.put("bindType", 1);//邮箱
        }
        Log.i("lala", Address.GETVERIFICATIONCODE + "?" + params.toString());
        DemoApplication.getHttpClient().post(Address.GETVERIFICATIONCODE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ConstantUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ConstantUtils.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, "验证码发送成功");
                        } else {
                            String message = jsonObject.getString("message");
                            ConstantUtils.showMsg(BindingPhoneEmailActivity.this, message);
                        }
                        // Runs after either branch, so even a rejected request blocks getCode for
                        // the full 60 seconds.
                        isCountdown = true;
                        startCountdown();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ConstantUtils.exitProgressDialog(progressDialog);
            }
        });
    }

    //启动获取验证码的倒计时
    private void startCountdown() {
        // 60,000 ms total with a tick every 1,000 ms. For example, at 42,700 ms left onTick shows
        // 42, because integer division drops the fraction. onFinish restores the label and clears
        // isCountdown, so getCode taps work again.
        new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCode.setText("重新获取" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                getCode.setText("获取验证码");
                isCountdown = false;
            }
        }.start();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields rather than s, so the result is right whichever watcher fired. For
        // example, an input of "abc" with an empty code gives a white background, grey text and
        // isClick false; typing one code digit flips all three.
        if (TextUtils.isEmpty(inputEdit.getText().toString()) || TextUtils.isEmpty(codeEdit.getText().toString())) {
            confirm.setBackgroundResource(R.color.white);
            confirm.setTextColor(getResources().getColor(R.color.color_99));
            isClick = false;
        } else {
            confirm.setBackgroundResource(R.drawable.binding_bg_y);
            confirm.setTextColor(getResources().getColor(R.color.white));
            isClick = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
