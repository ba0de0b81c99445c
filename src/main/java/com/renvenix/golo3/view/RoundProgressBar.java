package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvenix.golo3.tools.WindowUtils;

/**
 * The countdown ring of an emergency call: the ring fills with the seconds passed out of the
 * waiting time (120 s), the middle shows how many people have taken the order.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 120;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private int count;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress, int count) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = WindowUtils.dip2px(5);
		float size = Math.min(getWidth(), getHeight()) - stroke;
		oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFFFF8800);
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(size / 3);
		canvas.drawText(String.valueOf(count), getWidth() / 2f, getHeight() / 2f + size / 9, paint);
	}
}
