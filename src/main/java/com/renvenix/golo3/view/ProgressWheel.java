package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.renvenix.golo3.tools.WindowUtils;

/**
 * A score ring: a grey circle with an arc of the progress (0 to 360 degrees) and, in the middle,
 * the text with its unit after it (the unit drawn smaller).
 */
public class ProgressWheel extends View {

	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unit = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private String content = "";
	private String unitText = "";

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		int stroke = WindowUtils.dip2px(6);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(stroke);
		ring.setColor(0xFFDDDDDD);
		bar.setStyle(Paint.Style.STROKE);
		bar.setStrokeWidth(stroke);
		bar.setColor(0xFF2BA245);
		text.setTextAlign(Paint.Align.CENTER);
		text.setColor(0xFF333333);
		text.setTextSize(WindowUtils.sp2px(20));
		unit.setColor(0xFF333333);
		unit.setTextSize(WindowUtils.sp2px(12));
	}

	/** The arc, in degrees (0 to 360). */
	public void setProgress(int degrees) {
		progress = degrees;
		invalidate();
	}

	public void setText(String text) {
		content = text == null ? "" : text;
		invalidate();
	}

	public void setUnitText(String text) {
		unitText = text == null ? "" : text;
		invalidate();
	}

	/** The size of the middle text, in sp. */
	public void setTextSize(int sp) {
		text.setTextSize(WindowUtils.sp2px(sp));
		invalidate();
	}

	public void setTextBold() {
		text.setTypeface(Typeface.DEFAULT_BOLD);
		invalidate();
	}

	public void setTextColor(int color) {
		text.setColor(color);
		invalidate();
	}

	public void setUnitTextColor(int color) {
		unit.setColor(color);
		invalidate();
	}

	public void setCircleColor(int color) {
		bar.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = ring.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
		canvas.drawArc(oval, 0, 360, false, ring);
		canvas.drawArc(oval, -90, progress, false, bar);
		float baseline = getHeight() / 2f + text.getTextSize() / 3;
		canvas.drawText(content, getWidth() / 2f, baseline, text);
		canvas.drawText(unitText, getWidth() / 2f + text.measureText(content) / 2 + 2, baseline, unit);
	}
}
