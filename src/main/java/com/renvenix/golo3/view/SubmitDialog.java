package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/** A dialog to write and send a text (an invitation...): title, editable content, two buttons. */
public class SubmitDialog extends Dialog {

	public interface DialogListener {
		void confirm();

		void cancel();
	}

	private final TextView title;
	private final EditText content;
	private final Button leftBtn;
	private final Button rightBtn;

	public SubmitDialog(Context context, final DialogListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = WindowUtils.dip2px(14);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		root.setPadding(pad, pad, pad, pad);
		title = new TextView(context);
		title.setTextSize(18);
		root.addView(title);
		content = new EditText(context);
		root.addView(content);
		LinearLayout buttons = new LinearLayout(context);
		leftBtn = new Button(context);
		leftBtn.setText(R.string.core_cancel);
		rightBtn = new Button(context);
		rightBtn.setText(R.string.core_ok);
		buttons.addView(leftBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancel();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirm();
			}
		});
		setContentView(root);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
		title.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setTitle(String text) {
		setTitle((CharSequence) text);
	}

	public String getContent() {
		return content.getText().toString();
	}

	public void setContent(String text) {
		content.setText(text);
	}

	/** The most characters the content may have. */
	public void setNumber(int max) {
		content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
	}

	/** Puts the cursor at the index of the content. */
	public void setSelectIndex(int index) {
		content.setSelection(Math.min(index, content.length()));
	}

	public void setLeftBtnText(String text) {
		leftBtn.setText(text);
	}

	public void setRightBtnText(String text) {
		rightBtn.setText(text);
	}
}
