package com.renvenix.golo3.car.localobd.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 本地 OBD 诊断的功能菜单（读故障码、一键清码、数据流）
 */
public class OBDMenuAdapter extends ArrayAdapter<String> {

	public OBDMenuAdapter(List<String> items, Context context) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
