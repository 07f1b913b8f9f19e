/*
 * Loads the user's profile on every resume and fills the avatar, nickname, phone, email and family
 * phone, writing "未绑定" for empty values. The loaded EntityPublic is kept in entity, and only the
 * phone and email rows need it; until a load succeeds those taps do nothing. bindOrChange uses the
 * current value to decide whether BindingPhoneEmailActivity opens for a first binding or for a
 * change. The other rows just open their screens. Reloading on resume shows the result of a
 * binding made elsewhere once the user returns.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.CircleImageView;

import cz.msebera.android.httpclient.Header;

/**
 * 个人信息: 头像昵称, 绑定或更换手机和邮箱, 绑定亲情号, 积分(邀请与奖励), 结算记录
 */
public class PersonalInformationActivity extends BaseActivity {
    private CircleImageView header;
    private TextView nickName, phoneText, emailText, familyPhoneText;
    private int userId;
    private EntityPublic entity;//用户信息, 加载后才能绑定或更换
    /**
     * A client for this screen only, created in initView and used for every reload.
     */
    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_information);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("个人信息");
        header = (CircleImageView) findViewById(R.id.info_header);
        nickName = (TextView) findViewById(R.id.info_nick_name);
        phoneText = (TextView) findViewById(R.id.info_phone);
        emailText = (TextView) findViewById(R.id.info_email);
        familyPhoneText = (TextView) findViewById(R.id.info_family_phone);
        httpClient = new AsyncHttpClient();
        // One dialog is created and reused by every reload.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.info_phone_layout).setOnClickListener(this);
        findViewById(R.id.info_email_layout).setOnClickListener(this);
        findViewById(R.id.info_family_layout).setOnClickListener(this);
        findViewById(R.id.info_award_layout).setOnClickListener(this);
        findViewById(R.id.info_record_layout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //绑定后回到这里时重新加载
        userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
        getUserInfo();
    }

    private void getUserInfo() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        httpClient.post(Address.USER_HOME, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shown as the request starts; both the success and failure paths dismiss it.
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtils.exitProgressDialog(progressDialog);
                // An empty body is ignored, and the fields keep what they already showed.
                if (TextUtils.isEmpty(responseString)) {
                    return;
                }
                try {
                    PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                    if (publicEntity.isSuccess()) {
                        // entity is replaced only when the reply reports success, so an
                        // unsuccessful reply leaves the earlier entity in use.
                        entity = publicEntity.getEntity();
                        String avatar = entity.getAvatar();
                        if (!TextUtils.isEmpty(avatar)) {
                            // Relative paths get the IMAGE_NET prefix: "u/1.png" becomes HOST +
                            // "static/u/1.png", while a full http address is used as it is.
                            ImageLoader.getInstance().displayImage(avatar.startsWith("http") ? avatar : Address.IMAGE_NET + avatar, header);
                        }
                        nickName.setText(entity.getNickname());
                        // Null or empty values show "未绑定"; later taps decide bind or change from
                        // the entity's raw values, not from this label.
                        phoneText.setText(TextUtils.isEmpty(entity.getMobile()) ? "未绑定" : entity.getMobile());
                        emailText.setText(TextUtils.isEmpty(entity.getEmail()) ? "未绑定" : entity.getEmail());
                        familyPhoneText.setText(TextUtils.isEmpty(entity.getFamilyPhone()) ? "未绑定" : entity.getFamilyPhone());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure only hides the dialog; entity and the fields keep any earlier values.
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });
    }

    /** 未绑定时绑定(isFrist, bind), 已绑定时先验证原手机号或邮箱再更换(entity) */
    private void bindOrChange(String type, String value) {
        Intent intent = new Intent(this, BindingPhoneEmailActivity.class);
        intent.putExtra("type", type);
        // Example: mobile null or "" opens a first binding; a saved mobile opens a change with the
        // whole entity passed along.
        if (TextUtils.isEmpty(value)) {
            intent.putExtra("isFrist", true);
            intent.putExtra("bind", "bind");
        } else {
            intent.putExtra("isFrist", false);
            // putExtra accepts entity, so EntityPublic is Serializable or Parcelable.
            intent.putExtra("entity", entity);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.info_phone_layout:
                // Taps made before the first successful load are ignored because entity is still
                // null.
                if (entity != null) {
                    bindOrChange("phone", entity.getMobile());
                }
                break;
            case R.id.info_email_layout:
                if (entity != null) {
                    bindOrChange("email", entity.getEmail());
                }
                break;
            case R.id.info_family_layout:
                // The family phone, award and record rows open their screens without needing the
                // loaded entity.
                startActivity(new Intent(this, BindFamilyPhoneActivity.class));
                break;
            case R.id.info_award_layout:
                startActivity(new Intent(this, InviteAwardActivity.class));
                break;
            case R.id.info_record_layout:
                startActivity(new Intent(this, InvireRecordActivity.class));
                break;
        }
    }
}
