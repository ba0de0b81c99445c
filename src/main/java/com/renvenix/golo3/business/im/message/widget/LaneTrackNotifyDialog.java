package com.renvenix.golo3.business.im.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;

/**
 * 共享轨迹、远程诊断请求的全屏提醒
 */
public class LaneTrackNotifyDialog extends Dialog {

	private final ImageView head;
	private final TextView name;
	private final TextView message;
	private final Button okButton;
	private final Button cancelButton;

	public LaneTrackNotifyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.im_lanetrack_notify_dialog);
		setCancelable(false);
		head = (ImageView) findViewById(R.id.im_dialog_head);
		name = (TextView) findViewById(R.id.im_dialog_name);
		message = (TextView) findViewById(R.id.im_dialog_message);
		okButton = (Button) findViewById(R.id.im_dialog_ok);
		cancelButton = (Button) findViewById(R.id.im_dialog_cancel);
	}

	public ImageView getHead() {
		return head;
	}

	public TextView getName() {
		return name;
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
