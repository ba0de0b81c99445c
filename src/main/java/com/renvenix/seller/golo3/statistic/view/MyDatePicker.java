/*
 * A DatePicker subclass that adds no behavior and is built only from a Context.
 */
package com.renvenix.seller.golo3.statistic.view;

import android.content.Context;
import android.widget.DatePicker;

public class MyDatePicker extends DatePicker {
	public MyDatePicker(Context context) {
		super(context);
	}
}
