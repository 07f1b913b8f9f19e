package com.talrivel.wechatpayment;

/**
 * Payment credentials; the values are placeholders that must be replaced before real payments.
 */
public class Constants {
	/*
	 * appId微信发起正式支付需要 appid
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/*
	 * 微信发起正式支付需要 商户id
	 */
	public static final String MCH_ID = "YOUR_MCH_ID";
	/*
	 * 微信发起正式支付需要 密钥
	 */
	public static final String API_KEY = "YOUR_API_KEY";

}
