package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/** A "hold on" dialog: a spinner and a message, while something is being sent. */
public class HoldDialog extends Dialog {

	private final TextView message;

	public HoldDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		int pad = WindowUtils.dip2px(16);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(pad, 0, 0, 0);
		root.addView(message);
		setContentView(root);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}
}
