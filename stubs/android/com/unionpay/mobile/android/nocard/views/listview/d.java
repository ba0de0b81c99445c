// Stands in for the UnionPay SDK's list row view (a row of listview.a).
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 一行：左图标、文字、右侧操作按钮 */
final class d extends LinearLayout {

	private final TextView text;
	private final ImageView action;

	d(Context context, Drawable icon, Drawable background, Drawable actionIcon) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		if (icon != null) {
			ImageView iconView = new ImageView(context);
			iconView.setImageDrawable(icon);
			addView(iconView);
		}
		text = new TextView(context);
		addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		action = new ImageView(context);
		action.setImageDrawable(actionIcon);
		action.setVisibility(actionIcon == null ? View.GONE : View.VISIBLE);
		addView(action);
	}

	final void a(String s) {
		text.setText(s);
	}

	final void a(View.OnClickListener listener) {
		action.setOnClickListener(listener);
	}

	/** 行的位置（本替身不显示它） */
	final void a(int position) {
	}
}
