// Stands in for the Alipay payment SDK's PayTask (a billing service): it never takes money and always answers "not paid".
package com.alipay.sdk.app;

import android.app.Activity;

/** 支付宝支付：本替身不连接支付服务，每次都回答支付失败（resultStatus 4000）。 */
public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 用已签名的订单串支付，返回结果串 resultStatus={..};memo={..};result={..}。
	 * 在后台线程调用。
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={payment service not available};result={}";
	}
}
