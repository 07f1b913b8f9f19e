/*
 * Binds a family phone number to the stored user id. A text watcher checks the typed number and
 * restyles the confirm button. The get-code button chains two posts: first a sign request, then
 * the code request with that sign, after which a 60-second countdown starts. Confirm posts the
 * user id, phone and code to the bind address and finishes the screen when the server reports
 * success. The watcher keeps phone, isPhone and isCountdown up to date for the click handlers, and
 * all three requests share one progress dialog.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ValidateUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class BindFamilyPhoneActivity extends BaseActivity {
	@InjectView(R.id.back_layout)
	ImageView backLayout;
	@InjectView(R.id.text_confirm)
	Button textConfirm;
	@InjectView(R.id.edit_family_phone)
	EditText editFamilyPhone;
	@InjectView(R.id.edit_family_code)
	EditText editFamilyCode;
	@InjectView(R.id.getCode)
	Button getCode;

	/**
	 * Read from the "userId" preferences file in initView. It is 0 when no value was stored.
	 */
	private int userId;
	private AsyncHttpClient httpClient;
	/**
	 * True only while the trimmed input is exactly 11 characters and passes isMobileExact. Confirm
	 * is refused otherwise.
	 */
	private boolean isPhone = false;
	private ProgressDialog progressDialog;
	/**
	 * Holds the trimmed text from the last text change. updateFamilyPhone sends this value rather
	 * than re-reading the field.
	 */
	private String phone;
	private Gson gson;
	/**
	 * Set when a code is sent and cleared when the timer finishes. While it is true, get-code
	 * clicks do nothing.
	 */
	private boolean isCountdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_family_phone);
		ButterKnife.inject(this);
		// The views are injected before super.onCreate, because BaseActivity's
		// onCreate calls initView and addOnClick; those use the injected fields and would hit nulls
		// if the order flipped.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		SharedPreferences sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId = sharedPreferences.getInt("userId", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		editFamilyPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				phone = s.toString().trim();
				// The length is checked first, so a 10-character input goes straight to the grey
				// style without calling the validator.
				if (phone.length() == 11) {
					if (ValidateUtil.isMobileExact(phone)) {
						isPhone = true;
						textConfirm
								.setBackgroundResource(R.drawable.binding_bg_y);
						textConfirm.setTextColor(Color.WHITE);
					} else {
						isPhone = false;
						textConfirm
								.setBackgroundResource(R.color.white);
						textConfirm.setTextColor(Color.parseColor("#999999"));
					}
				} else {
					isPhone = false;
					textConfirm.setBackgroundResource(R.color.white);
					textConfirm.setTextColor(Color.parseColor("#999999"));
				}
			}
		});
	}

	@Override
	public void addOnClick() {
		backLayout.setOnClickListener(this);
		textConfirm.setOnClickListener(this);
		getCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.getCode:
			// During a countdown the click is ignored silently, with no message.
			if (!isCountdown) {
				String phone = editFamilyPhone.getText().toString();
				if (TextUtils.isEmpty(phone)){
					ConstantUtils.showMsg(this,"请输入手机号");
					return;
				}
				// This check uses isMobile, not the isMobileExact used by the watcher. The
				// untrimmed field text is what gets passed on.
				if (!ValidateUtil.isMobile(phone)){
					ConstantUtils.showMsg(this,"请输入正确的手机号");
					return;
				}
				getSignData(editFamilyPhone.getText().toString());
			}
			break;
		case R.id.text_confirm:
			// isPhone reflects the latest edit, so the phone that updateFamilyPhone sends is the
			// one that passed the check.
			if (isPhone){
				if (TextUtils.isEmpty(editFamilyCode.getText().toString())){
					ConstantUtils.showMsg(this,"请输入验证码");
					return;
				}
				updateFamilyPhone(editFamilyCode.getText().toString());
			}else{
				ConstantUtils.showMsg(BindFamilyPhoneActivity.this,"请输入正确手机号！");
			}

			break;
		default:
			break;
		}
	}


	private void updateFamilyPhone(String randomCode){
		RequestParams params=new RequestParams();
		params.put("userId",userId);
		params.put("familyPhone",phone);
		params.put("randomCode",randomCode);
		Log.e("lala","BINDFAMILYPHONE:"+Address.BINDFAMILYPHONE);
		httpClient.post(Address.BINDFAMILYPHONE, params,new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				HttpUtils.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("tag", "onSuccess: "+responseString );
				HttpUtils.exitProgressDialog(progressDialog);
				// Malformed JSON or missing keys are swallowed. The dialog is already gone, so the
				// user sees no message.
				try{
					if (!TextUtils.isEmpty(responseString)){
						JSONObject json = new JSONObject(responseString);
						String message = json.getString("message");
						boolean success = json.getBoolean("success");
						// On success the screen finishes and then shows the server message. On
						// failure only the message is shown and the user can retry.
						if (success){
							finish();
							ConstantUtils.showMsg(BindFamilyPhoneActivity.this,message);
						}else{
							ConstantUtils.showMsg(BindFamilyPhoneActivity.this,message);
						}
					}
				}catch (Exception e){

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A transport failure only dismisses the dialog; nothing tells the user.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
	}
	/**
	 * First step of a two-step request: the server returns a value in entity that must be passed
	 * as sign to getVerificationCode, which sends the code.
	 */
	private void getSignData(String phone) {
		RequestParams params = new RequestParams();
		params.put("mobileType", "Android");
		params.put("mobile", phone);
		httpClient.post(Address.GET_SIGN, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						// The dialog is dismissed here and shown again by the next request's
						// onStart, so it flickers between the two steps.
						HttpUtils.exitProgressDialog(progressDialog);
						boolean empty = TextUtils.isEmpty(responseString);
						try {
							if (!empty) {
								com.alibaba.fastjson.JSONObject result = JSON.parseObject(responseString);
								String message = result.getString("message");
								boolean success = result.getBoolean("success");
								if (success) {
									// The entity value is forwarded unchanged as the sign argument
									// for the second request.
									String entity = result.getString("entity");
									getVerificationCode(phone, entity);
								}else {
									ConstantUtils.showMsg(BindFamilyPhoneActivity.this, message);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}
	private void getVerificationCode(String phone,String sign){
		RequestParams params = new RequestParams();
		params.put("sendType","verify");
		params.put("mobile", phone);
		params.put("mobileType", "Android");
		// The sign goes under the key exactly as written here.
		params.put("sgin", sign);
		Log.e("tag",Address.GET_PHONE_CODE);
		httpClient.post(Address.GET_PHONE_CODE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						HttpUtils.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						HttpUtils.exitProgressDialog(progressDialog);
						boolean empty = TextUtils.isEmpty(responseString);
						try {
							if (!empty) {
								com.alibaba.fastjson.JSONObject result = JSON.parseObject(responseString);
								String message = result.getString("message");
								boolean success = result.getBoolean("success");
								if (success) {
									ConstantUtils.showMsg(BindFamilyPhoneActivity.this, message);
									// The flag is set before the timer starts, so repeated taps
									// cannot trigger a second request.
									isCountdown = true;
									startCountdown();
								}else {
									ConstantUtils.showMsg(BindFamilyPhoneActivity.this, message);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						Log.e("tag", ".............");
						HttpUtils.exitProgressDialog(progressDialog);
					}
				});
	}
	private void startCountdown(){
		// The timer runs 60000 ms in total with a tick every 1000 ms. Integer division truncates
		// the remaining time, so 59500 ms left shows as 59 seconds.
		CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				getCode.setText("重新获取"+millisUntilFinished/1000+"秒");
			}
			@Override
			public void onFinish() {
				getCode.setText("获取验证码");
				// Restores the label and clears the flag so the next tap requests a new code.
				isCountdown = false;
			}
		};
		countDownTimer.start();
	}
}
