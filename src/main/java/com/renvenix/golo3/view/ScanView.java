package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * The car check animation: the outer (body) picture with the inner one revealed above a scan
 * line, the line (with its trail) moving down and up again while scanning.
 */
public class ScanView extends View {

	private static final long FRAME_DELAY = 40;

	private Bitmap inner;
	private Bitmap scanLine;
	private Bitmap outer;
	private Bitmap scanLineBack;
	private boolean scanning;
	private float position;
	private float step = 0.02f;

	public ScanView(Context context) {
		super(context);
	}

	public void setALLBitmap(Bitmap inner, Bitmap scanLine, Bitmap outer, Bitmap scanLineBack) {
		this.inner = inner;
		this.scanLine = scanLine;
		this.outer = outer;
		this.scanLineBack = scanLineBack;
		invalidate();
	}

	public Bitmap getInnerBitmap() {
		return inner;
	}

	public Bitmap getOuterBitmap() {
		return outer;
	}

	public Bitmap getScanLine() {
		return scanLine;
	}

	public Bitmap getScanLineBack() {
		return scanLineBack;
	}

	public void startScan() {
		scanning = true;
		invalidate();
	}

	public void cancelScan() {
		scanning = false;
		position = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (outer == null || outer.isRecycled()) {
			return;
		}
		Rect dst = new Rect(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(outer, null, dst, null);
		if (!scanning) {
			return;
		}
		int y = (int) (getHeight() * position);
		if (inner != null && !inner.isRecycled() && y > 0) {
			int srcY = (int) (inner.getHeight() * position);
			canvas.drawBitmap(inner, new Rect(0, 0, inner.getWidth(), Math.max(1, srcY)), new Rect(0, 0, getWidth(), y), null);
		}
		if (scanLineBack != null && !scanLineBack.isRecycled()) {
			int h = scanLineBack.getHeight();
			canvas.drawBitmap(scanLineBack, null, new Rect(0, y - h, getWidth(), y), null);
		}
		if (scanLine != null && !scanLine.isRecycled()) {
			int h = scanLine.getHeight();
			canvas.drawBitmap(scanLine, null, new Rect(0, y - h / 2, getWidth(), y + h / 2), null);
		}
		position += step;
		if (position >= 1 || position <= 0) {
			step = -step;
			position = Math.max(0, Math.min(1, position));
		}
		postInvalidateDelayed(FRAME_DELAY);
	}
}
