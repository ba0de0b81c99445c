// Stands in for the UnionPay payment SDK entry (a billing service): it opens the SDK's pay screen, which never takes money.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/** 银联支付入口：启动支付页，结果由 onActivityResult 的 pay_result 带回（本替身总是 "fail"）。 */
public class UPPayAssistEx {

	/** 请求码 */
	public static final int PAY_REQUEST_CODE = 10;

	/**
	 * 用交易流水号 tn 启动支付。mode："00" 正式环境，"01" 测试环境。
	 * 返回 0 表示已启动。
	 */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, PAY_REQUEST_CODE);
		return 0;
	}
}
