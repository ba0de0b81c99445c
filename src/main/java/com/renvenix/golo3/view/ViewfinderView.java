package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvenix.golo3.tools.WindowUtils;

/**
 * The scan screens' overlay over the camera preview: the area outside the centred scan square is
 * dimmed, the square is outlined and a line sweeps down it while the view is shown.
 */
public class ViewfinderView extends View {

	private static final long FRAME_DELAY = 50;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int laser;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws the finder again (a new scan begins). */
	public void drawViewfinder() {
		laser = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int side = Math.min(getWidth(), getHeight()) * 5 / 8;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		Rect r = new Rect(left, top, left + side, top + side);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, getWidth(), r.top, paint);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, r.top, r.left, r.bottom, paint);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(WindowUtils.dip2px(2));
		paint.setColor(0xFF2BA245);
		canvas.drawRect(r, paint);
		if (side > 0) {
			laser = (laser + side / 40 + 1) % side;
			canvas.drawLine(r.left, r.top + laser, r.right, r.top + laser, paint);
			postInvalidateDelayed(FRAME_DELAY, r.left, r.top, r.right, r.bottom);
		}
	}
}
