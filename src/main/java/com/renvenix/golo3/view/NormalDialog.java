package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * A message dialog with an optional title, the text and two buttons (the left one left out when
 * its text is null or empty), plus a close icon at the top that screens can show. It shows itself
 * when made; the buttons call the OnClickItemListen.
 */
public class NormalDialog extends Dialog implements View.OnClickListener {

	public interface OnClickItemListen {
		void leftClick();

		void rightClick();
	}

	private final Button cancelBtn;
	private final Button okBtn;
	private final ImageView closeImage;
	private OnClickItemListen clickItemListen;

	public NormalDialog(Context context, String titleTxt, String contentTxt, String leftTxt, String rightTxt) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = WindowUtils.dip2px(16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		root.setPadding(pad, pad / 2, pad, pad);

		closeImage = new ImageView(context);
		closeImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeImage.setVisibility(View.GONE);
		closeImage.setOnClickListener(this);
		LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		closeLp.gravity = Gravity.RIGHT;
		root.addView(closeImage, closeLp);

		TextView title = new TextView(context);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		if (titleTxt != null && titleTxt.length() > 0) {
			title.setText(titleTxt);
		} else {
			title.setVisibility(View.GONE);
		}
		root.addView(title);

		TextView content = new TextView(context);
		content.setTextSize(16);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, pad, 0, pad);
		content.setText(contentTxt);
		root.addView(content);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelBtn = new Button(context);
		okBtn = new Button(context);
		if (leftTxt != null && leftTxt.length() > 0) {
			cancelBtn.setText(leftTxt);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
		okBtn.setText(rightTxt != null && rightTxt.length() > 0 ? rightTxt : context.getString(R.string.core_ok));
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		setContentView(root);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
		getWindow().setAttributes(params);
		show();
	}

	public void setClickItemListen(OnClickItemListen listen) {
		clickItemListen = listen;
	}

	public Button getCancelButton() {
		return cancelBtn;
	}

	/** The close icon, hidden until a screen shows it; it closes the dialog. */
	public ImageView getCloseImage() {
		return closeImage;
	}

	@Override
	public void onClick(View v) {
		if (v == closeImage) {
			dismiss();
		} else if (clickItemListen == null) {
			dismiss();
		} else if (v == cancelBtn) {
			clickItemListen.leftClick();
		} else {
			clickItemListen.rightClick();
		}
	}
}
