package com.renvenix.golo3.view.password;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/** The pay password dialog: a title, a hidden password field, cancel and confirm (with the password). */
public class InputPassView extends Dialog {

	public interface OnOproBtnClickListener {
		void cancelClick();

		void confirmClick(String pass);
	}

	public InputPassView(Context context, int theme, String title, String hint, final OnOproBtnClickListener listener) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = WindowUtils.dip2px(14);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		root.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		root.addView(titleView);
		final EditText pass = new EditText(context);
		pass.setHint(hint);
		pass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		root.addView(pass);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText(R.string.core_cancel);
		Button ok = new Button(context);
		ok.setText(R.string.core_ok);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancelClick();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirmClick(pass.getText().toString());
			}
		});
		setContentView(root);
	}
}
