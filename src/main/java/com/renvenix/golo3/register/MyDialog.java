package com.renvenix.golo3.register;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;

/**
 * A dialog with OK (R.id.btn_ok) and cancel (R.id.btn_cancel) that tells its listener which was
 * tapped. Its body by type: TYPE_FIND_PASSWORD a phone and an email field (MyDialog(context)),
 * TYPE_PASSWORDS three password fields (old, new, new again), TYPE_MESSAGE a message. With one
 * button only OK shows.
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	public static final int TYPE_FIND_PASSWORD = 2;
	public static final int TYPE_PASSWORDS = 3;
	public static final int TYPE_MESSAGE = 4;

	public interface MyDialogClickListener {
		void onBtnClick(int vId);
	}

	private final int buttons;
	private final int type;
	private MyDialogClickListener listener;
	private TextView title;
	private TextView message;
	private EditText editOne;
	private EditText editTwo;
	private EditText editThree;
	private View cancel;

	public MyDialog(Context context) {
		this(context, 2, TYPE_FIND_PASSWORD);
	}

	public MyDialog(Context context, int buttons, int type) {
		super(context);
		this.buttons = buttons;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_my_dialog);
		title = (TextView) findViewById(R.id.my_dialog_title);
		message = (TextView) findViewById(R.id.my_dialog_message);
		editOne = (EditText) findViewById(R.id.my_dialog_edit_one);
		editTwo = (EditText) findViewById(R.id.my_dialog_edit_two);
		editThree = (EditText) findViewById(R.id.my_dialog_edit_three);
		cancel = findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		setDialogButtonCancelVisible(buttons > 1);
		if (type == TYPE_MESSAGE) {
			message.setVisibility(View.VISIBLE);
		} else if (type == TYPE_PASSWORDS) {
			int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			for (EditText edit : new EditText[] { editOne, editTwo, editThree }) {
				edit.setInputType(password);
				edit.setVisibility(View.VISIBLE);
			}
		} else {
			title.setText(R.string.my_dialog_find_password);
			editOne.setInputType(InputType.TYPE_CLASS_PHONE);
			editOne.setHint(R.string.my_dialog_phone_hint);
			editOne.setVisibility(View.VISIBLE);
			editTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			editTwo.setHint(R.string.my_dialog_email_hint);
			editTwo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onBtnClick(v.getId());
		}
	}

	public void setListener(MyDialogClickListener listener) {
		this.listener = listener;
	}

	public void setDialogButtonCancelVisible(boolean visible) {
		cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setDialogTitle(String text) {
		title.setText(text);
	}

	public void setDialogTitleColor(int color) {
		title.setTextColor(color);
	}

	public void setDialogMessage(String text) {
		message.setText(text);
	}

	public void setHintOldPaw_et(String hint) {
		editOne.setHint(hint);
	}

	public void setHintPaw_et(String hint) {
		editTwo.setHint(hint);
	}

	public void setHintEditThree(String hint) {
		editThree.setHint(hint);
	}

	public String getOldPawString() {
		return editOne.getText().toString();
	}

	public String getPawString() {
		return editTwo.getText().toString();
	}

	public String getStringEditThree() {
		return editThree.getText().toString();
	}

	/** The phone number typed in the find-password dialog. */
	public String getMun() {
		return editOne.getText().toString().trim();
	}

	public String getEmail() {
		return editTwo.getText().toString().trim();
	}
}
