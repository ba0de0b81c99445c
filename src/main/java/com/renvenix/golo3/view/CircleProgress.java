package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvenix.golo3.tools.WindowUtils;

/** A ring filled to the percentage (0 to 100), with the percentage written in the middle. */
public class CircleProgress extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(WindowUtils.dip2px(8));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int percent) {
		progress = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight()) - 2 * half;
		oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF2BA245);
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(size / 4);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + size / 12, paint);
		paint.setStrokeWidth(WindowUtils.dip2px(8));
	}
}
