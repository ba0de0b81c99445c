package com.renvenix.golo3.view.timepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.golo3.seller.R;

import java.util.Calendar;

/**
 * A date (and, with hasSelectTime, time) picker made of wheels that it puts into the given view
 * (a ViewGroup): year, month, day, then hour and minute in steps of minuteStep. The days follow
 * the chosen month. getFormatTime gives "yyyy-MM-dd", "yyyy-MM-dd HH:mm", or "yyyy-MM" when the
 * day wheel is hidden.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	/** The screen height in pixels; the wheels' text is 4% of it (taken when initDateTimePicker runs). */
	public int screenheight;

	private final boolean hasSelectTime;
	private final int minuteStep;
	private final WheelView year;
	private final WheelView month;
	private final WheelView day;
	private WheelView hour;
	private WheelView minute;

	public WheelMain(View view, boolean hasSelectTime, int minuteStep, Context context) {
		this.hasSelectTime = hasSelectTime;
		this.minuteStep = Math.max(1, minuteStep);
		year = new WheelView(context);
		month = new WheelView(context);
		day = new WheelView(context);
		year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"));
		year.setLabel(context.getString(R.string.core_year));
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setLabel(context.getString(R.string.core_month));
		day.setLabel(context.getString(R.string.core_day));
		month.setCyclic(true);
		day.setCyclic(true);
		OnWheelChangedListener days = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(days);
		month.addChangingListener(days);
		ViewGroup group = (ViewGroup) view;
		add(group, year);
		add(group, month);
		add(group, day);
		if (hasSelectTime) {
			hour = new WheelView(context);
			minute = new WheelView(context);
			hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			hour.setLabel(context.getString(R.string.core_hour));
			hour.setCyclic(true);
			minute.setAdapter(new NumericWheelAdapter(0, 59 / this.minuteStep, "%02d") {
				@Override
				public String getItem(int index) {
					return index < 0 || index >= getItemsCount() ? null : String.format("%02d", index * WheelMain.this.minuteStep);
				}
			});
			minute.setLabel(context.getString(R.string.core_minute));
			minute.setCyclic(true);
			add(group, hour);
			add(group, minute);
		}
	}

	private static void add(ViewGroup group, WheelView wheel) {
		group.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	/** Shows the year, the month (0-based) and the day. */
	public void initDateTimePicker(int y, int m, int d) {
		initDateTimePicker(y, m, d, 0, 0);
	}

	public void initDateTimePicker(int y, int m, int d, int h, int min) {
		if (screenheight > 0) {
			int size = screenheight / 100 * 4;
			for (WheelView w : new WheelView[] { year, month, day, hour, minute }) {
				if (w != null) {
					w.TEXT_SIZE = size;
				}
			}
		}
		year.setCurrentItem(y - START_YEAR);
		month.setCurrentItem(m);
		updateDays();
		day.setCurrentItem(d - 1);
		if (hasSelectTime) {
			hour.setCurrentItem(h);
			minute.setCurrentItem(min / minuteStep);
		}
	}

	/** Hides or shows the day wheel (a month picker). */
	public void setDayVisible(boolean visible) {
		day.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public String getFormatTime() {
		StringBuilder sb = new StringBuilder();
		sb.append(START_YEAR + year.getCurrentItem()).append('-').append(String.format("%02d", month.getCurrentItem() + 1));
		if (day.getVisibility() == View.VISIBLE) {
			sb.append('-').append(String.format("%02d", day.getCurrentItem() + 1));
		}
		if (hasSelectTime) {
			sb.append(' ').append(String.format("%02d", hour.getCurrentItem())).append(':')
					.append(String.format("%02d", minute.getCurrentItem() * minuteStep));
		}
		return sb.toString();
	}
}
