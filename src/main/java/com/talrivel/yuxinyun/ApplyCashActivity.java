/*
 * Screen where a user requests a cash withdrawal. initView reads a user id, the available balance
 * as a string and a user object from the launching Intent, then prefills name, phone and bank
 * card. It also changes the submit button's look depending on whether an amount has been typed. A
 * submit click runs verifyInfo, which stores the trimmed field values in members; only when it
 * returns true does commitGetCashInfo post those members to Address.SUBMIT_APPLY. A successful
 * JSON reply closes the screen, otherwise the server's message is shown.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityDefaultInfo;
import com.talrivel.entity.PocketEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;

public class ApplyCashActivity extends BaseActivity {

	@InjectView(R.id.back_layout)
	LinearLayout backLayout;
	@InjectView(R.id.button_submit)
	Button buttonSubmit;
	@InjectView(R.id.edit_applay_name)
	EditText editApplayName;
	@InjectView(R.id.edit_applay_phone)
	EditText editApplayPhone;
	@InjectView(R.id.edit_applay_card)
	EditText editApplayCard;
	@InjectView(R.id.edit_applay_cash_num)
	EditText editApplayCashNum;
	@InjectView(R.id.text_applay_max)
	TextView textApplayMax;

	private int userId;
	/**
	 * Kept as the Intent's string and parsed with Double.valueOf on every check. A null or
	 * non-numeric balance therefore ends in the generic wrong-amount message.
	 */
	private String saleBalance;
	private PocketEntity.EntityBean.UserBean user;
	private AsyncHttpClient httpClient;
	/**
	 * These four are filled by verifyInfo as it checks each field, then sent by commitGetCashInfo.
	 */
	private String name;
	private String phone;
	private String card;
	private String cashNum;
	private ProgressDialog progressDialog;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view is inflated and injected before super.onCreate, because the base class calls
		// initView, which touches the injected fields.
		setContentView(R.layout.activity_applay_cash);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void initView() {
		
		Intent intent = getIntent();
		// Falls back to 0 when the extra is absent.
		userId = intent.getIntExtra("userId", 0);
		saleBalance = intent.getStringExtra("saleBalance");
		// The user extra must be present, since its getters are called directly below.
		user = (PocketEntity.EntityBean.UserBean) intent.getSerializableExtra("user");

		textApplayMax.setText("可申请金额："+saleBalance+"(元)");
		editApplayName.setText(user.getRealName());
		editApplayPhone.setText(user.getCardHolderMobile());
		editApplayCard.setText(user.getBankNo());
		
		
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		
		editApplayCashNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs after every edit. Only whether the amount is empty matters here; the value
				// itself is not validated until submit.
				if(TextUtils.isEmpty(s.toString())){
					buttonSubmit.setText( "提交");
					buttonSubmit.setBackgroundResource(R.drawable.bg_submit);
				}else{
					buttonSubmit.setText("");
					buttonSubmit.setBackgroundResource(R.drawable.bg_sure_submit);
				}
			}
		});
		
	}
	@Override
	public void addOnClick() {
		backLayout.setOnClickListener(this);
		buttonSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.button_submit:
			if(verifyInfo()){
				commitGetCashInfo();
			}
			break;
		default:
			break;
		}
	}
	
	private void commitGetCashInfo() {
		// Created on the first submission and reused for later ones.
		if(gson==null){
			gson=new Gson();
		}
		RequestParams params=new RequestParams();
		// These are the values verifyInfo just stored. money is sent as the trimmed text, not as
		// the parsed integer.
		params.put("userId", userId);
		params.put("money", cashNum);
		params.put("realName", name);
		params.put("cardHolderMobile", phone);
		params.put("bankNo", card);
		
		httpClient.post(Address.SUBMIT_APPLY, params,new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The same dialog is dismissed in both onSuccess and onFailure.
				HttpUtils.showProgressDialog(progressDialog);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Log.e("tag", "onSuccess:提现申请数据 "+data);
				HttpUtils.exitProgressDialog(progressDialog);
				try {	
					// An empty body leaves the screen open with no message. Any parsing or display
					// exception is dropped by the empty catch.
					if(!TextUtils.isEmpty(data)){
						EntityDefaultInfo info = gson.fromJson(data, EntityDefaultInfo.class);
						if(info.isSuccess()){
							ConstantUtils.showMsg(ApplyCashActivity.this, "申请成功！您的提现金额将于24小时之内到账！");
							finish();
						}else {
							ConstantUtils.showMsg(ApplyCashActivity.this, info.getMessage());
						}
					}
				} catch (Exception e) {}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Only the dialog is closed; the user sees no message and the screen stays open.
				HttpUtils.exitProgressDialog(progressDialog);
			}
		});
		
	}

	
	/**
	 * Checks name, phone, card, then amount, and stops at the first empty one with its own
	 * message, so each click shows at most one message.
	 */
	private boolean verifyInfo() {
		boolean isSure=false;
		name = editApplayName.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			ConstantUtils.showMsg(ApplyCashActivity.this, "姓名不能为空");
			return isSure;
		}
		
		phone = editApplayPhone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			ConstantUtils.showMsg(ApplyCashActivity.this, "手机号不能为空");
			return isSure;
		}
		card = editApplayCard.getText().toString().trim();
		if(TextUtils.isEmpty(card)){
			ConstantUtils.showMsg(ApplyCashActivity.this, "银行卡号不能为空");
			return isSure;
		}
		
		cashNum = editApplayCashNum.getText().toString().trim();
		if(TextUtils.isEmpty(cashNum)){
			ConstantUtils.showMsg(ApplyCashActivity.this, "提现金额不能为空");
			return isSure;
		}
		try {
			// The amount must be a whole number. With balance "120.5", "50" passes; "150" exceeds
			// the balance and clears the field; "0" or "-3" clears it as a wrong amount; "12.5"
			// fails parseInt and reaches the catch, which keeps the typed text.
			int amount = Integer.parseInt(cashNum);
			if(amount>Double.valueOf(saleBalance)){
				editApplayCashNum.setText("");
				ConstantUtils.showMsg(ApplyCashActivity.this, "可提现金额不足");
			}else if(amount<=0){
				editApplayCashNum.setText("");
				ConstantUtils.showMsg(ApplyCashActivity.this, "请输入正确金额");
			}else{
				isSure=true;
			}
		} catch (Exception e) {
			ConstantUtils.showMsg(ApplyCashActivity.this, "请输入正确金额");
		}
		return isSure;
	}
}
