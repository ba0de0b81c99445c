package com.renvenix.golo3.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo3.tools.WindowUtils;

import java.util.WeakHashMap;

/**
 * The "please wait" dialog: a spinner with a message. One per screen: showing it again on the same
 * screen changes its message, dismissProgressDialog closes it. Nothing is shown for a context that
 * is not a live screen.
 */
public class GoloProgressDialog extends Dialog {

	private static final WeakHashMap<Context, GoloProgressDialog> dialogs = new WeakHashMap<Context, GoloProgressDialog>();

	private final TextView message;

	private final Context owner;

	public GoloProgressDialog(Context context) {
		super(context);
		owner = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = WindowUtils.dip2px(16);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(pad, 0, 0, 0);
		message.setTextSize(16);
		layout.addView(message);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (dialogs.get(owner) == this) {
			dialogs.remove(owner);
		}
	}

	public static void showProgressDialog(Context context, int messageId) {
		showProgressDialog(context, context.getString(messageId));
	}

	public static void showProgressDialog(Context context, String msg) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		GoloProgressDialog dialog = dialogs.get(context);
		if (dialog == null) {
			dialog = new GoloProgressDialog(context);
			dialogs.put(context, dialog);
		}
		dialog.message.setText(msg);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** Closes the screen's dialog; true when one was showing. */
	public static boolean dismissProgressDialog(Context context) {
		GoloProgressDialog dialog = dialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}
