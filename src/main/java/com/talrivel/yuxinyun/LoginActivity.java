/*
 * Sends the account and password to the login address. A JSON reply marked success has its
 * entity.userId saved in the "userId" preferences, and the screen closes. Any other reply shows
 * its message as a toast. Empty fields are rejected before sending, and transport failures show a
 * network error.
 */
package com.talrivel.yuxinyun;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.application.DemoApplication;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 登录: 成功后保存用户id (userId) 并关闭
 */
public class LoginActivity extends BaseActivity {
    private EditText account, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.login);
        account = (EditText) findViewById(R.id.login_account);
        password = (EditText) findViewById(R.id.login_password);
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.login_button:
                // The account is trimmed but the password is sent as typed, so spaces in a
                // password are kept.
                login(account.getText().toString().trim(), password.getText().toString());
                break;
        }
    }

    private void login(String accountText, String passwordText) {
        // An account made only of spaces is empty after trimming and is rejected here.
        if (TextUtils.isEmpty(accountText) || TextUtils.isEmpty(passwordText)) {
            ConstantUtils.showMsg(this, "请输入账号和密码");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("account", accountText);
        params.put("password", passwordText);
        DemoApplication.getHttpClient().post(Address.LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject result = JSON.parseObject(responseString);
                // getBooleanValue gives false when "success" is absent, so such a reply goes to
                // the message branch.
                if (result.getBooleanValue("success")) {
                    // Saved under the same preferences name and key that
                    // PersonalInformationActivity reads on resume.
                    int userId = result.getJSONObject("entity").getIntValue("userId");
                    getSharedPreferences("userId", MODE_PRIVATE).edit().putInt("userId", userId).commit();
                    ConstantUtils.showMsg(LoginActivity.this, "登录成功");
                    // Closing returns to the screen that opened the login.
                    finish();
                } else {
                    ConstantUtils.showMsg(LoginActivity.this, result.getString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any HTTP error or transport failure gets this one message; the server's text is
                // not shown.
                ConstantUtils.showMsg(LoginActivity.this, "网络异常，请检查");
            }
        });
    }
}
