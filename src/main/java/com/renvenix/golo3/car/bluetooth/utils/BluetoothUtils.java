package com.renvenix.golo3.car.bluetooth.utils;

/**
 * 当前连接的蓝牙接头：地址和名称（名称含接头序列号），没有时为空串
 */
public class BluetoothUtils {

	public static String curAddress = "";
	public static String curAddressName = "";

	/** 忘掉当前的蓝牙接头（重新选择） */
	public static void resetBTAddress() {
		curAddress = "";
		curAddressName = "";
	}
}
