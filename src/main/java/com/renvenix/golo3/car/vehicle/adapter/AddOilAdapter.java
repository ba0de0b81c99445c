package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 加油记录里可选的油品标号
 */
public class AddOilAdapter extends ArrayAdapter<String> {

	public AddOilAdapter(Context context, String[] grades) {
		super(context, android.R.layout.simple_list_item_1, grades);
	}
}
