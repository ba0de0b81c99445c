package com.renvenix.telecontroller.model;

import android.view.View;

/**
 * Callbacks used by ButtonEvent for short press, hold past 0.5 s, and release.
 */
public interface ButtonEventLitsener {
	/**
	 * 点击事件
	 */
	public void click(View view);
	/**
	 * 长按事件，0.5S后触发
	 */
	public void donw(View view);
	/**
	 * 弹起事件
	 */
	public void up(View view);
}
