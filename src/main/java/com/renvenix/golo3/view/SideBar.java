package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo3.tools.WindowUtils;

/**
 * The letter bar of a sorted list: touching a letter tells the listener and shows the letter big
 * in the text view given with setTextView while the finger is down.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int touched = -1;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(WindowUtils.sp2px(12));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String[] letters = ListIndex.LETTERS;
		float h = getHeight() / (float) letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == touched ? 0xFF2BA245 : 0xFF666666);
			canvas.drawText(letters[i], getWidth() / 2f, h * i + h * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String[] letters = ListIndex.LETTERS;
		int i = Math.max(0, Math.min(letters.length - 1, (int) (event.getY() / getHeight() * letters.length)));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (i != touched) {
			touched = i;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[i]);
			}
			if (textView != null) {
				textView.setText(letters[i]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		return true;
	}
}
