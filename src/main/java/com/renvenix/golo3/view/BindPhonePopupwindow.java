package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.Locale;

/**
 * Confirms a mobile number by SMS code (for the fence's SMS alarms): the number, a button that has
 * the backend send a code, the code and OK. A code the backend accepts calls onSuccess; closing
 * the box otherwise calls cancel. It shows itself when made.
 */
public class BindPhonePopupwindow extends PopupWindow {

	public interface OnValidateCodeListen {
		void onSuccess();

		void cancel();
	}

	private boolean validated;

	public BindPhonePopupwindow(final Context context, final OnValidateCodeListen listener) {
		super(context);
		final RegistInterface regist = new RegistInterface(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		int pad = WindowUtils.dip2px(14);
		root.setPadding(pad, pad, pad, pad);
		final EditText phone = new EditText(context);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		phone.setHint(R.string.core_phone_hint);
		root.addView(phone);
		Button send = new Button(context);
		send.setText(R.string.core_send_code);
		root.addView(send);
		final EditText code = new EditText(context);
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		code.setHint(R.string.core_code_hint);
		root.addView(code);
		Button ok = new Button(context);
		ok.setText(R.string.core_ok);
		root.addView(ok);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = phone.getText().toString().trim();
				if (!Utils.isMobileNO(number)) {
					Toast.makeText(context, R.string.core_phone_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				regist.getVerifyCode(number, Locale.getDefault().getLanguage(), "0", new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
						if (msg != null && msg.length() > 0) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regist.proveVerifyCode(phone.getText().toString().trim(), code.getText().toString().trim(),
						new HttpResponseCallBack() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int result, String msg) {
								if (stateCode == 4 && result == 0) {
									validated = true;
									dismiss();
									listener.onSuccess();
								} else {
									Toast.makeText(context, msg != null ? msg : context.getString(R.string.core_code_hint),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		});
		setContentView(root);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!validated) {
					listener.cancel();
				}
			}
		});
		if (context instanceof android.app.Activity) {
			showAtLocation(((android.app.Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
}
