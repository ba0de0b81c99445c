/*
 * Holds references to a list row's child views, including images, texts, a check box and a button,
 * so a recycled row can be rebound without repeated view lookups.
 */
package com.renvenix.golo3.friends.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public View title;
	public ImageView head;
	public TextView name;
	public TextView sortKey;
	public ImageView sex;
	public TextView sign;
	public ImageView car_logo;//车图标
	public ImageView techLogo;//技师
	public CheckBox box;
	public Button radiocheck;
}
