/*
 * Dialog asking for a code that reports through DialogListener: OK sends true with the trimmed
 * text, and Cancel sends false with null. Views and handlers are wired in onCreate, so
 * setDialogListener must have been called before either button is pressed.
 */
package com.renvenix.telecontroller.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.golo3.R;

public class JoinDialog extends Dialog {
	Context context;
	private EditText et_dialog_chaeck_code;
	private Button btn_dialog_cancel, btn_dialog_ok;

	public interface DialogListener {
		public void onClick(boolean isOk, String checkMsg);
	}

	private DialogListener dialogListener;

	public JoinDialog(Context context) {
		super(context);
		this.context = context;
	}

	public JoinDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_check);
		et_dialog_chaeck_code = (EditText) findViewById(R.id.et_dialog_chaeck_code);
		btn_dialog_ok = (Button) findViewById(R.id.btn_dialog_ok);
		btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty input still reports true, with an empty string rather than null.
				dialogListener.onClick(true, et_dialog_chaeck_code.getText().toString().trim());
				dismiss();
			}
		});
		btn_dialog_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel passes null as the text, so listeners must check isOk before using
				// checkMsg.
				dialogListener.onClick(false, null);
				dismiss();
			}
		});
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

}
