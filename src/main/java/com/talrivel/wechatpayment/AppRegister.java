/*
 * On each broadcast it receives, it registers the WeChat app id with the WeChat SDK, creating a
 * new API object every time.
 */
package com.talrivel.wechatpayment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WXAPIFactory.createWXAPI(context, null).registerApp(Constants.APP_ID);
	}

}
