package com.renvenix.golo3.business.im.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;

/**
 * 只有一个确定键的提示框
 */
public class NotifyDialog extends Dialog {

	private final TextView message;
	private final Button okButton;

	public NotifyDialog(Context context) {
		super(context);
		setContentView(R.layout.im_notify_dialog);
		setCancelable(false);
		message = (TextView) findViewById(R.id.im_dialog_message);
		okButton = (Button) findViewById(R.id.im_dialog_ok);
	}

	public TextView getMessage() {
		return message;
	}

	public Button getOkButton() {
		return okButton;
	}
}
