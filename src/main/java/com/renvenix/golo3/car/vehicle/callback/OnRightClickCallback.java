package com.renvenix.golo3.car.vehicle.callback;

/**
 * 车辆页面标题栏右侧按钮被点击，交给当前页面（index 为按钮序号）
 */
public interface OnRightClickCallback {
	void onCallback(int index);
}
