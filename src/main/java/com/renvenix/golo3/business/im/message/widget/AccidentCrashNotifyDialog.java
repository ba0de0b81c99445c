package com.renvenix.golo3.business.im.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;

/**
 * 好友或群友车辆碰撞的全屏提醒
 */
public class AccidentCrashNotifyDialog extends Dialog {

	private final ImageView rush_head;
	private final TextView rush_sex;
	private final TextView rush_name;
	private final TextView rush_tips;
	private final TextView rush_carbrand;
	private final TextView rush_mileage;
	private final TextView rush_address;
	private final Button rush_btn;
	private final Button rush_cancel;

	public AccidentCrashNotifyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.im_accident_crash_notify_dialog);
		setCancelable(false);
		rush_head = (ImageView) findViewById(R.id.im_rush_head);
		rush_sex = (TextView) findViewById(R.id.im_rush_sex);
		rush_name = (TextView) findViewById(R.id.im_rush_name);
		rush_tips = (TextView) findViewById(R.id.im_rush_tips);
		rush_carbrand = (TextView) findViewById(R.id.im_rush_carbrand);
		rush_mileage = (TextView) findViewById(R.id.im_rush_mileage);
		rush_address = (TextView) findViewById(R.id.im_rush_address);
		rush_btn = (Button) findViewById(R.id.im_rush_btn);
		rush_cancel = (Button) findViewById(R.id.im_rush_cancel);
	}

	public ImageView getRush_head() {
		return rush_head;
	}

	public TextView getRush_sex() {
		return rush_sex;
	}

	public TextView getRush_name() {
		return rush_name;
	}

	public TextView getRush_tips() {
		return rush_tips;
	}

	public TextView getRush_carbrand() {
		return rush_carbrand;
	}

	public TextView getRush_mileage() {
		return rush_mileage;
	}

	public TextView getRush_address() {
		return rush_address;
	}

	public Button getRush_btn() {
		return rush_btn;
	}

	public Button getRush_cancel() {
		return rush_cancel;
	}
}
