package com.renvenix.golo3.o2o.pay.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renvenix.golo3.seller.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付：用服务器给出的交易流水号启动银联支付页，结果由 onActivityResult 的 pay_result
 * （success / fail / cancel）带回。
 */
public class UnionpayHandler {

	/** 正式环境 */
	private static final String MODE = "00";

	public void startPayByJAR(Context context, String tn) {
		UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null, tn, MODE);
	}

	/** 提示银联支付的结果 */
	public void doPayResult(Intent data, Activity activity) {
		String result = data == null || data.getExtras() == null ? null : data.getExtras().getString("pay_result");
		int text;
		if ("success".equalsIgnoreCase(result)) {
			text = R.string.unionpay_result_success;
		} else if ("cancel".equalsIgnoreCase(result)) {
			text = R.string.unionpay_result_cancel;
		} else {
			text = R.string.unionpay_result_failed;
		}
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
