package com.renvenix.golo3.view.timepicker;

/**
 * The numbers from min to max for a WheelView, formatted with the format ("%02d"). A wheel of the
 * kind "alarm" or "disturb" is a half-hour minute wheel: its items alternate 00 and 30.
 */
public class NumericWheelAdapter {

	private final int min;
	private final int max;
	private final String format;
	private final boolean halfHours;

	public NumericWheelAdapter(int min, int max, String format) {
		this(min, max, format, null);
	}

	public NumericWheelAdapter(int min, int max, String format, String kind) {
		this.min = min;
		this.max = max;
		this.format = format;
		this.halfHours = "alarm".equals(kind) || "disturb".equals(kind);
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = halfHours ? index % 2 * 30 : min + index;
		return format != null ? String.format(format, value) : String.valueOf(value);
	}
}
