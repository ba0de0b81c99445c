package com.renvenix.golo3.business.im.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;

/**
 * 紧急救援、邀请共享轨迹的全屏提醒；mode为"diag"时是预约诊断（显示预约时间、说明和电话）
 */
public class EmergencyNotifyDialog extends Dialog {

	private final ImageView rush_head;
	private final TextView rush_sex;
	private final TextView rush_name;
	private final TextView rush_label;
	private final TextView track_signature;
	private final TextView track_text;
	private final LinearLayout rush_info_area;
	private final TextView rush_carbrand;
	private final TextView rush_price;
	private final TextView rush_mileage;
	private final TextView rush_time;
	private final TextView rush_address;
	private final TextView diagnosis_reservation_data;
	private final TextView diagnosis_reservation_text;
	private final TextView diagnosis_reservation_call;
	private final View rush_btn;
	private final TextView rush_btn_text;
	private final Button rush_cancel;

	public EmergencyNotifyDialog(Context context, int theme) {
		this(context, theme, null);
	}

	public EmergencyNotifyDialog(Context context, int theme, String mode) {
		super(context, theme);
		setContentView(R.layout.im_emergency_notify_dialog);
		setCancelable(false);
		rush_head = (ImageView) findViewById(R.id.im_rush_head);
		rush_sex = (TextView) findViewById(R.id.im_rush_sex);
		rush_name = (TextView) findViewById(R.id.im_rush_name);
		rush_label = (TextView) findViewById(R.id.im_rush_label);
		track_signature = (TextView) findViewById(R.id.im_track_signature);
		track_text = (TextView) findViewById(R.id.im_track_text);
		rush_info_area = (LinearLayout) findViewById(R.id.im_rush_info_area);
		rush_carbrand = (TextView) findViewById(R.id.im_rush_carbrand);
		rush_price = (TextView) findViewById(R.id.im_rush_price);
		rush_mileage = (TextView) findViewById(R.id.im_rush_mileage);
		rush_time = (TextView) findViewById(R.id.im_rush_time);
		rush_address = (TextView) findViewById(R.id.im_rush_address);
		diagnosis_reservation_data = (TextView) findViewById(R.id.im_diagnosis_reservation_data);
		diagnosis_reservation_text = (TextView) findViewById(R.id.im_diagnosis_reservation_text);
		diagnosis_reservation_call = (TextView) findViewById(R.id.im_diagnosis_reservation_call);
		rush_btn = findViewById(R.id.im_rush_btn);
		rush_btn_text = (TextView) findViewById(R.id.im_rush_btn_text);
		rush_cancel = (Button) findViewById(R.id.im_rush_cancel);
		int diag = "diag".equals(mode) ? View.VISIBLE : View.GONE;
		diagnosis_reservation_data.setVisibility(diag);
		diagnosis_reservation_text.setVisibility(diag);
		diagnosis_reservation_call.setVisibility(View.GONE);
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

	public TextView getRush_label() {
		return rush_label;
	}

	public TextView getTrack_signature() {
		return track_signature;
	}

	public TextView getTrack_text() {
		return track_text;
	}

	public LinearLayout getRush_info_area() {
		return rush_info_area;
	}

	public TextView getRush_carbrand() {
		return rush_carbrand;
	}

	public TextView getRush_price() {
		return rush_price;
	}

	public TextView getRush_mileage() {
		return rush_mileage;
	}

	public TextView getRush_time() {
		return rush_time;
	}

	public TextView getRush_address() {
		return rush_address;
	}

	public TextView getDiagnosis_reservation_data() {
		return diagnosis_reservation_data;
	}

	public TextView getDiagnosis_reservation_text() {
		return diagnosis_reservation_text;
	}

	public TextView getDiagnosis_reservation_call() {
		return diagnosis_reservation_call;
	}

	public View getRush_btn() {
		return rush_btn;
	}

	public TextView getRush_btn_text() {
		return rush_btn_text;
	}

	public Button getRush_cancel() {
		return rush_cancel;
	}
}
