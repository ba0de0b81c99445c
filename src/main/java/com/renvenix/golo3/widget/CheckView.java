package com.renvenix.golo3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The on/off switch of the chat settings rows. */
public class CheckView extends CheckBox {

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
