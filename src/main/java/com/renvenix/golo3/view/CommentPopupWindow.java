package com.renvenix.golo3.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * The comment box at the bottom of a screen: a text field (hint: who is answered) and a send
 * button that hands the text to the listener and closes. It shows itself when made.
 */
public class CommentPopupWindow extends PopupWindow {

	public interface CommentPopupListener {
		void commentSend(String content);

		void voiceSend(String audioFilePath, String audioFilePostfix);
	}

	public CommentPopupWindow(Context context, final CommentPopupListener listener, String hint, Object... extras) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		int pad = WindowUtils.dip2px(6);
		root.setPadding(pad, pad, pad, pad);
		final EditText edit = new EditText(context);
		edit.setHint(hint);
		root.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText(R.string.core_ok);
		root.addView(send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString();
				dismiss();
				if (listener != null) {
					listener.commentSend(text);
				}
			}
		});
		setContentView(root);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (context instanceof Activity) {
			View anchor = ((Activity) context).getWindow().getDecorView();
			showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}
}
