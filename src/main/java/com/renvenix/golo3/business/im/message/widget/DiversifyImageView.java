package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 头像，右下角可显示身份标记（技师、商家等）
 */
public class DiversifyImageView extends FrameLayout {

	private final ImageView head;
	private final ImageView status;

	public DiversifyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = new ImageView(context);
		head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		status = new ImageView(context);
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		addView(status, new LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM));
		status.setVisibility(GONE);
	}

	public ImageView getHead() {
		return head;
	}

	public void setStatusImageResource(int resId) {
		status.setImageResource(resId);
		status.setVisibility(VISIBLE);
	}

	public void setStatusGone() {
		status.setVisibility(GONE);
	}
}
