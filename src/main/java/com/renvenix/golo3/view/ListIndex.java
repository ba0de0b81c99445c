package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvenix.golo3.tools.WindowUtils;

/** The letter index beside a contact list: touching a letter tells the listener that letter. */
public class ListIndex extends View {

	public interface OnIndexChangeListener {
		void onIndexChange(String index);
	}

	static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnIndexChangeListener listener;
	private int touched = -1;

	public ListIndex(Context context) {
		this(context, null);
	}

	public ListIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(WindowUtils.sp2px(12));
	}

	public void setIndexChangeListener(OnIndexChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? 0xFF2BA245 : 0xFF666666);
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		i = Math.max(0, Math.min(LETTERS.length - 1, i));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched = -1;
		} else if (i != touched) {
			touched = i;
			if (listener != null) {
				listener.onIndexChange(LETTERS[i]);
			}
		}
		invalidate();
		return true;
	}
}
