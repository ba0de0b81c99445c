package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;


/** A row "name   value": the name from the layout (app:pairName), the value set by the screen. */
public class NameValuePairView extends LinearLayout {

	private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

	private final TextView value;

	public NameValuePairView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TextView name = new TextView(context);
		value = new TextView(context);
		value.setGravity(Gravity.RIGHT);
		name.setText(attr(context, attrs, "pairName"));
		value.setText(attr(context, attrs, "pairValue"));
		addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** The text of the app: attribute (a string or a string resource), or null. */
	private static String attr(Context context, AttributeSet attrs, String name) {
		if (attrs == null) {
			return null;
		}
		int res = attrs.getAttributeResourceValue(APP_NS, name, 0);
		return res != 0 ? context.getString(res) : attrs.getAttributeValue(APP_NS, name);
	}

	public void setPairValue(String text) {
		value.setText(text);
	}
}
