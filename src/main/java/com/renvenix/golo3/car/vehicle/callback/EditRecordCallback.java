package com.renvenix.golo3.car.vehicle.callback;

/**
 * 要修改第 position 条记录
 */
public interface EditRecordCallback {
	void onEditCallback(int position);
}
