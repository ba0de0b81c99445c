package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，宽高不超过屏幕宽高的一定比例
 */
public class CornerImage extends ImageView {

	private float limitHeight = 1f;
	private float limitWidth = 1f;
	private final Path clip = new Path();

	public CornerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdjustViewBounds(true);
	}

	/** 最大高度、宽度为屏幕的height、width倍 */
	public void setLimitLength(float height, float width) {
		limitHeight = height;
		limitWidth = width;
		setMaxHeight((int) (getResources().getDisplayMetrics().heightPixels * height));
		setMaxWidth((int) (getResources().getDisplayMetrics().widthPixels * width));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = 8 * getResources().getDisplayMetrics().density;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
