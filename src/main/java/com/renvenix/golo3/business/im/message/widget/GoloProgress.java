package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 消息发送中的转圈
 */
public class GoloProgress extends ProgressBar {

	public GoloProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
