/*
 * Builds and at once shows a title-less dialog with three password fields and two buttons, nine
 * tenths of the screen wide. The caller passes the title and button texts to the constructor, then
 * registers an OnClickItemListen; taps go to its leftClick or rightClick, where the public
 * EditText fields can be read.
 */
package com.renvenix.seller.golo3.myaccount.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * @描述：修改密码的对话框
 * 
 */
public class SellerMyAccountChangPasswordlNormalDialog extends
		Dialog implements OnClickListener {
	private OnClickItemListen clickItemListen;
	private Button cancleBtn, okBtn;
	private TextView title;
	/**
	 * Public so the listener can read the old, new and repeated password directly; the dialog
	 * itself never compares or checks them.
	 */
	public EditText inputOldPassword_edt, inputNewPassword_edt,
			inputRepeatNewPassword_edt;

	/** 构造器 */
	public SellerMyAccountChangPasswordlNormalDialog(Context context,
			String titleStr, String content, String LeftButtonString,
			String RightButtonString) {
		super(context);

		View view = LayoutInflater.from(context).inflate(
				R.layout.seller_myaccount_changepassword_normal_dialog, null);
		cancleBtn = (Button) view.findViewById(com.renvenix.golo3.map.R.id.cancle);
		okBtn = (Button) view.findViewById(com.renvenix.golo3.map.R.id.ok);
		title = (TextView) view.findViewById(com.renvenix.golo3.map.R.id.title);
		inputOldPassword_edt = (EditText) view
				.findViewById(R.id.seller_myaccount_changepassword_oldpassword_edt);
		inputNewPassword_edt = (EditText) view
				.findViewById(R.id.seller_myaccount_changepassword_newpassword_edt);
		inputRepeatNewPassword_edt = (EditText) view
				.findViewById(R.id.seller_myaccount_changepassword_repeatnewpassword_edt);

		// A null or empty title hides the title view, and an empty left text hides the cancel
		// button, while an empty right text keeps the layout's own OK label.
		if (titleStr != null && titleStr.length() > 0) {
			title.setText(titleStr);
		} else {
			title.setVisibility(View.GONE);
		}
		if (content != null && content.length() > 0) {
		}
		if (LeftButtonString != null && LeftButtonString.length() > 0) {
			cancleBtn.setText(LeftButtonString);
		} else {
			cancleBtn.setVisibility(View.GONE);
		}
		if (RightButtonString != null && RightButtonString.length() > 0) {
			okBtn.setText(RightButtonString);
		}
		okBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		// The no-title feature is requested before setContentView, because Android accepts window
		// features only before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		int[] screens = WindowUtils.getScreenWidthAndHeight();
		// For example, a 1080-pixel-wide screen gives a 972-pixel dialog; integer division drops
		// any fraction.
		int windowWidth = screens[0] * 9 / 10;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = windowWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		// The dialog is already visible when the constructor returns, so the listener is attached
		// while it shows.
		show();
	}

	// 暴露按钮：
	public Button getOkButton() {
		return okBtn;
	}

	public Button getCancelButton() {
		return cancleBtn;
	}

	public OnClickItemListen getClickItemListen() {
		return clickItemListen;
	}

	public void setClickItemListen(OnClickItemListen clickItemListen) {
		this.clickItemListen = clickItemListen;
	}

	@Override
	public void onClick(View v) {
		// Any other view with this listener, here only the OK button, counts as the right-hand
		// action.
		if (v.getId() == com.renvenix.golo3.map.R.id.cancle) {
			clickItemListen.leftClick();
		} else {
			clickItemListen.rightClick();
		}
	}

	public interface OnClickItemListen {
		public abstract void leftClick();

		public abstract void rightClick();
	}
}
