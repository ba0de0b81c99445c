package com.renvenix.golo3.view.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: five rows of the adapter's items with the current one in the middle
 * (its label beside it, lines above and below with setShowLine). Dragging moves through the items,
 * past either end too when cyclic; every change of the current item is told to the listeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/** The text size of the items, in pixels. */
	public int TEXT_SIZE = WindowUtils.sp2px(18);

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private boolean showLine;
	private String label;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		int width = (int) (paint.measureText("0000") + (label == null ? 0 : paint.measureText(label) * 0.8f)) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private String item(int index) {
		int count = adapter.getItemsCount();
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		paint.setTextSize(TEXT_SIZE);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = item(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * h + offset;
			paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(text, centerX, y + TEXT_SIZE / 3f, paint);
		}
		if (label != null) {
			paint.setColor(0xFF2BA245);
			paint.setTextSize(TEXT_SIZE * 0.8f);
			canvas.drawText(label, centerX + paint.measureText("000") + paint.measureText(label) / 2, centerY + TEXT_SIZE / 3f, paint);
		}
		if (showLine) {
			paint.setColor(0xFFDDDDDD);
			canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
			canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int h = itemHeight();
			while (offset > h / 2f && (cyclic || currentItem > 0)) {
				offset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -h / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
				offset += h;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			return true;
		default:
			offset = 0;
			invalidate();
			return true;
		}
	}
}
