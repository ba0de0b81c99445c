/*
 * Builds and at once shows a dialog from the seller_statistic_normal_dialog layout, with an
 * optional title, message and button texts. Every tap on its two buttons and two year images is
 * forwarded to one OnClickItemListen. The constructor does all setup and calls show itself, so a
 * caller sets the listener through setClickItemListen straight after construction, before the user
 * can tap. The getters expose the buttons and message view so callers can change them while the
 * dialog is on screen.
 */
package com.renvenix.seller.golo3.statistic.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

public class SellerStatisticNormalDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Button cancleBtn;
	private Button okBtn;
	private TextView title;
	private TextView content;
	private OnClickItemListen clickItemListen;
	private ImageView add_img;
	private ImageView sub_img;

	public SellerStatisticNormalDialog(Context context, String titleTxt,
			String contentTxt, String leftbtnTxt, String rightTxt) {
		super(context);
		View winView = LayoutInflater.from(context).inflate(
				R.layout.seller_statistic_normal_dialog, null);
		// The buttons, title and message come from the map module's R class, while the year images
		// come from this module's R. onClick compares ids against the same two sources.
		cancleBtn = (Button) winView.findViewById(com.renvenix.golo3.map.R.id.cancle);
		okBtn = (Button) winView.findViewById(com.renvenix.golo3.map.R.id.ok);
		title = (TextView) winView.findViewById(com.renvenix.golo3.map.R.id.title);
		add_img = (ImageView)winView.findViewById(R.id.seller_statistic_asdate_alertdialog_addyear_img);
		sub_img = (ImageView)winView.findViewById(R.id.seller_statistic_asdate_alertdialog_subyear_img);
		content = (TextView) winView.findViewById(com.renvenix.golo3.map.R.id.content);

		// 设置参数
		if (titleTxt != null && titleTxt.length() > 0) {
			title.setText(titleTxt);
		}else{
			title.setVisibility(View.GONE);
		}
		if (contentTxt != null && contentTxt.length() > 0) {
			content.setText(contentTxt);
		}
		if (leftbtnTxt != null && leftbtnTxt.length() > 0) {
			cancleBtn.setText(leftbtnTxt);
		} else {
			cancleBtn.setVisibility(View.GONE);
		}
		if (rightTxt != null && rightTxt.length() > 0) {
			okBtn.setText(rightTxt);
		}
		okBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);

		sub_img.setOnClickListener(this);
		add_img.setOnClickListener(this);
		
		setCanceledOnTouchOutside(false);
		// Android requires requestWindowFeature to run before setContentView; calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(winView);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The dialog is nine tenths of the screen width in integer math, so a 1080-pixel screen
		// gives 972.
		int width = (WindowUtils.getScreenWidthAndHeight()[0] * 9) / 10;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		this.show();

	}

	public Button getOkButton() {
		return okBtn;
	}

	public Button getCancelButton() {
		return cancleBtn;
	}

	public TextView getContent() {
		return content;
	}

	public OnClickItemListen getClickItemListen() {
		return clickItemListen;
	}

	public void setClickItemListen(OnClickItemListen clickItemListen) {
		this.clickItemListen = clickItemListen;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.renvenix.golo3.map.R.id.cancle) {
			clickItemListen.leftClick();
		}else if(id == R.id.seller_statistic_asdate_alertdialog_addyear_img){
			clickItemListen.addYearClick();
		}else if(id ==R.id.seller_statistic_asdate_alertdialog_subyear_img){
			clickItemListen.subYearClick();
		} else {
			clickItemListen.rightClick();
		}
	}

	/**
	 * Receives the four tap events. The dialog never dismisses itself on any of them, so
	 * implementations decide when to close it.
	 */
	public interface OnClickItemListen {
		public void leftClick();

		public void rightClick();
		public void addYearClick();
		public void subYearClick();
	}
}
