package com.renvenix.golo3.o2o.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.seller.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付：在后台线程调支付宝 SDK，结果码（resultStatus，"9000" 为成功）在主线程交给监听者。
 */
public class AlipayPayHandler {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean canceled;

	public AlipayPayHandler(Context context) {
		this.context = context;
	}

	/** 用服务器给出的支付串支付，结果为 Event 的 result（结果码字符串） */
	public void pay(final Context context, final String payInfo, final EventListener listener) {
		canceled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask((Activity) context).pay(payInfo, true);
				final String resultStatus = getResultStatus(result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!canceled && listener != null) {
							listener.onEvent(new Event<String>(0, 0, resultStatus));
						}
					}
				});
			}
		}, "AlipayPayHandler").start();
	}

	/** 用已签名的订单信息支付，结束时提示结果 */
	public void pay(String orderInfo, String sign) {
		String payInfo;
		try {
			payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign == null ? "" : sign, "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		pay(context, payInfo, new EventListener() {
			@Override
			public void onEvent(Event<?> event) {
				showMessage(context, (String) event.getResult());
			}
		});
	}

	/** 不再回调（界面关闭） */
	public void cancel() {
		canceled = true;
	}

	/** 按结果码提示：9000 成功，8000 处理中，6001 已取消，6002 网络出错，其他失败 */
	public void showMessage(Context context, String resultStatus) {
		int text;
		if ("9000".equals(resultStatus)) {
			text = R.string.alipay_result_success;
		} else if ("8000".equals(resultStatus)) {
			text = R.string.alipay_result_processing;
		} else if ("6001".equals(resultStatus)) {
			text = R.string.alipay_result_cancel;
		} else if ("6002".equals(resultStatus)) {
			text = R.string.alipay_result_network;
		} else {
			text = R.string.alipay_result_failed;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 结果串 resultStatus={9000};memo={..};result={..} 中的结果码 */
	private static String getResultStatus(String result) {
		if (result != null) {
			for (String part : result.split(";")) {
				if (part.startsWith("resultStatus={") && part.endsWith("}")) {
					return part.substring("resultStatus={".length(), part.length() - 1);
				}
			}
		}
		return null;
	}
}
