package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvenix.golo3.tools.WindowUtils;

/**
 * The frame laid over the map when drawing an electronic fence: a centred square (2/3 of the
 * shorter side) drawn as an outline, the area outside dimmed. getCaptureRect gives that square.
 */
public class CaptureView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Rect getCaptureRect() {
		int side = Math.min(getWidth(), getHeight()) * 2 / 3;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect r = getCaptureRect();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x55000000);
		canvas.drawRect(0, 0, getWidth(), r.top, paint);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, r.top, r.left, r.bottom, paint);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(WindowUtils.dip2px(2));
		paint.setColor(0xFF2BA245);
		canvas.drawRect(r, paint);
	}
}
