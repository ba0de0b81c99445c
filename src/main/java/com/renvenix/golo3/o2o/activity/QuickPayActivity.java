package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;

/**
 * 快捷支付：在网页中打开支付地址（quickPayUrl），网页回到 backUri 时支付流程结束，
 * 按 pay_typ 打开对应的订单详情（1 充值直接返回，2 商城订单，3 服务订单，4 保养订单）。
 * 是否已付款以订单详情中服务器给出的状态为准。
 */
public class QuickPayActivity extends BaseActivity {

	private String backUri;
	private String orderId;
	private int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("quickPayUrl");
		backUri = intent.getStringExtra("backUri");
		orderId = intent.getStringExtra("orderId");
		payType = intent.getIntExtra("pay_typ", 0);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (backUri != null && url.startsWith(backUri)) {
					finishPay();
					return true;
				}
				return false;
			}
		});
		initView(R.string.pay_by_quick, webView);
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	private void finishPay() {
		Class<?> detail = null;
		switch (payType) {
			case 2:
				detail = IndOrderDetailActivity.class;
				break;
			case 3:
				detail = OrderDetailActivity.class;
				break;
			case 4:
				detail = OrderDetMaintActivity.class;
				break;
			default:
				break;
		}
		if (detail != null && orderId != null) {
			Intent intent = new Intent(this, detail);
			intent.putExtra("orderId", orderId);
			intent.putExtra("intentType", 1);
			startActivity(intent);
		}
		GoloActivityManager.create().finishActivity(this);
	}
}
