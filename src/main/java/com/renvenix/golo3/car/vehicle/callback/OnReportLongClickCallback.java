package com.renvenix.golo3.car.vehicle.callback;

/**
 * 记录被长按（删除等），recordEntity 为该条记录
 */
public interface OnReportLongClickCallback {
	void onLongClickCallback(Object recordEntity);
}
