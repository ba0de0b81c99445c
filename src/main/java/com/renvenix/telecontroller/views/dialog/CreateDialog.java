/*
 * Dialog that collects an optional code and a toggle state and reports both to a DialogListener
 * when OK passes validation. The layout, views and button handlers exist only after onCreate. The
 * toggle button is routed through this class's own onClick, which tells a DialogListenerIn about
 * the click and flips isUsing.
 */
package com.renvenix.telecontroller.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.util.comm.T;

public class CreateDialog extends Dialog implements View.OnClickListener {
	Context context;
	private EditText et_dialog_chaeck_code;
	private Button btn_dialog_cancel, btn_dialog_ok, btn_dialog_useing;
	/**
	 * Starts true and flips on each toggle click; OK passes the current value as the listener's
	 * first argument.
	 */
	private boolean isUsing = true;
	public interface DialogListener {
		public void onClick(boolean isOk, String checkMsg);
	}
	private TextView tv_dialog_talk_name;
	public interface DialogListenerIn {
		public void onClick(View view);
	}

	private DialogListener dialogListener;
	private DialogListenerIn dialogListenerIn;

	public CreateDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CreateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	/**
	 * tv_dialog_talk_name is assigned in onCreate, so calling this before the dialog is created
	 * dereferences null.
	 */
	public void setInfo(String talkName){
		tv_dialog_talk_name.setText(talkName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_create);
		btn_dialog_useing = (Button) findViewById(R.id.btn_dialog_useing);
		btn_dialog_useing.setOnClickListener(this);
		tv_dialog_talk_name = (TextView) findViewById(R.id.tv_dialog_talk_name);
		et_dialog_chaeck_code = (EditText) findViewById(R.id.et_dialog_chaeck_code);
		btn_dialog_ok = (Button) findViewById(R.id.btn_dialog_ok);
		btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepts an empty code or a trimmed code of exactly three characters; for example
				// "12" or "1234" show a short message and keep the dialog open, while "" or "123"
				// go on.
				if (!"".equals(et_dialog_chaeck_code.getText().toString().trim())
						&& et_dialog_chaeck_code.getText().toString().trim().length() != 3) {
					T.showShort(context, "验证码三位数字或空！");
					return;
				}
				// dialogListener must be set beforehand; the text passed is the trimmed input,
				// possibly empty.
				dialogListener.onClick(isUsing, et_dialog_chaeck_code.getText().toString().trim());
				dismiss();
			}
		});
		btn_dialog_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses, so the listener hears nothing.
				dismiss();
			}
		});
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	public void setDialogInListener(DialogListenerIn dialogListenerIn) {
		this.dialogListenerIn = dialogListenerIn;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_dialog_useing) {
			// dialogListenerIn is not null-checked and must be set before the toggle is pressed.
			dialogListenerIn.onClick(view);
			isUsing = !isUsing;
		}
	}
}
