package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/** A dialog asking for one line of text (a verification note, a tag): confirm hands it on. */
public class ValidateInfoDialog extends Dialog {

	public interface ButtonOnClickListener {
		void confirm(String content);

		void cancel();
	}

	private final EditText edit;

	public ValidateInfoDialog(Context context, final ButtonOnClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = WindowUtils.dip2px(14);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		root.setPadding(pad, pad, pad, pad);
		edit = new EditText(context);
		root.addView(edit);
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
				dismiss();
				listener.cancel();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.confirm(edit.getText().toString());
			}
		});
		setContentView(root);
	}

	public void setEditHint(String hint) {
		edit.setHint(hint);
	}
}
