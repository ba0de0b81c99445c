package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * Asks how an order is paid — online (channel 0) or at the shop (channel 5) — and sets that pay
 * way on the order (OrderInterfaces.preparePay). The listener hears the start, then success with
 * the channel and the order id, or failure.
 */
public class ChoosePayView extends Dialog {

	public interface OnPrepareDoneListener {
		void onPrepare();

		void onSuccess(int payWay, String orderId, String success);

		void onFailed(int payWay);
	}

	private static final int[] CHANNELS = { 0, 5 };

	private final String orderId;
	private OnPrepareDoneListener listener;

	public ChoosePayView(final Context context, String orderId) {
		super(context);
		this.orderId = orderId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		int pad = WindowUtils.dip2px(16);
		for (final int channel : CHANNELS) {
			TextView item = new TextView(context);
			item.setText(PayWayView.getPayWayStr(context, channel));
			item.setTextSize(16);
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, pad, pad, pad);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					prepare(context, channel);
				}
			});
			root.addView(item);
		}
		setContentView(root);
	}

	public void setOnPrepareDoneListener(OnPrepareDoneListener listener) {
		this.listener = listener;
	}

	private void prepare(Context context, final int channel) {
		if (listener != null) {
			listener.onPrepare();
		}
		new OrderInterfaces(context).preparePay(orderId, String.valueOf(channel), new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				if (listener == null) {
					return;
				}
				if (stateCode == 4 && code == 0) {
					listener.onSuccess(channel, orderId, result);
				} else {
					listener.onFailed(channel);
				}
			}
		});
	}
}
