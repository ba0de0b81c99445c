package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 车辆资料类页面的表单：自上而下的输入框、文字行和按钮
 */
class Form {

	final ScrollView view;
	private final LinearLayout body;
	private final Context context;

	Form(Context context) {
		this.context = context;
		view = new ScrollView(context);
		body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		body.setPadding(pad, pad, pad, pad);
		view.addView(body);
	}

	/** 输入框：提示文字、初始内容、输入类型（0 为普通文字） */
	EditText edit(int hint, String text, int inputType) {
		EditText edit = new EditText(context);
		edit.setHint(hint);
		edit.setText(text);
		if (inputType != 0) {
			edit.setInputType(inputType);
		}
		body.addView(edit);
		return edit;
	}

	EditText edit(int hint, String text) {
		return edit(hint, text, InputType.TYPE_CLASS_TEXT);
	}

	/** 可点的文字行（选择项） */
	TextView text(String text, View.OnClickListener listener) {
		TextView view = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		view.setTextSize(15);
		view.setText(text);
		if (listener != null) {
			view.setOnClickListener(listener);
		}
		body.addView(view);
		return view;
	}

	Button button(int text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		body.addView(button);
		return button;
	}

	static String value(EditText edit) {
		return edit.getText().toString().trim();
	}
}
