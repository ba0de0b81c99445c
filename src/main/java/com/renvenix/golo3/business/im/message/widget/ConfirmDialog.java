package com.renvenix.golo3.business.im.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;

/**
 * 确认框：取消键默认关闭对话框
 */
public class ConfirmDialog extends Dialog {

	private final TextView message;
	private final Button okButton;
	private final Button cancelButton;

	public ConfirmDialog(Context context) {
		super(context);
		setContentView(R.layout.im_confirm_dialog);
		message = (TextView) findViewById(R.id.im_dialog_message);
		okButton = (Button) findViewById(R.id.im_dialog_ok);
		cancelButton = (Button) findViewById(R.id.im_dialog_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public TextView getMessage() {
		return message;
	}

	public Button getOkButton() {
		return okButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}
}
