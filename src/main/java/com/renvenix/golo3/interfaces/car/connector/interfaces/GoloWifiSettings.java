package com.renvenix.golo3.interfaces.car.connector.interfaces;

import com.renvenix.golo3.interfaces.car.connector.callback.SettingsCallBack;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;

/**
 * 通过盒子热点设置 Wi-Fi 盒子：查询/修改热点名称和密码、查询/修改休眠时间（命令见 GoloBoxLink）。
 * 命令码：8 查询名称，4 查询密码（错误码 22 表示序列号与盒子相符），10 设置名称和密码，6 查询休眠时间，5 设置休眠时间。
 */
public class GoloWifiSettings {

	public static final int CMD_QUERY_PASSWORD = 4;
	public static final int CMD_SET_SLEEP_TIME = 5;
	public static final int CMD_QUERY_SLEEP_TIME = 6;
	public static final int CMD_QUERY_SSID = 8;
	public static final int CMD_SET_SSID_PASSWORD = 10;

	private final GoloBoxLink link;

	public GoloWifiSettings(SettingsCallBack callBack) {
		this(callBack, 5 * 1000);
	}

	/** timeout：连接盒子的超时（毫秒） */
	public GoloWifiSettings(final SettingsCallBack callBack, int timeout) {
		link = new GoloBoxLink(new GoloBoxLink.Listener() {
			@Override
			public void onConnected(String host) {
				callBack.onConnectStatus(0, host);
			}

			@Override
			public void onDisconnected(String msg) {
				callBack.onConnectStatus(-1, msg);
			}

			@Override
			public void onReply(int cmdCode, int errorCode, String value) {
				callBack.onSuccess(new GoloWiFiBean(cmdCode, errorCode, value));
			}
		}, timeout);
	}

	public void queryWiFiSSID(String serialNo) {
		link.send(String.valueOf(CMD_QUERY_SSID), serialNo);
	}

	public void queryWiFiPassword(String serialNo) {
		link.send(String.valueOf(CMD_QUERY_PASSWORD), serialNo);
	}

	public void setWiFiSSIDAndPassword(String serialNo, String ssid, String password) {
		link.send(String.valueOf(CMD_SET_SSID_PASSWORD), serialNo, ssid, password);
	}

	public void queryWiFiSleepTime(String serialNo) {
		link.send(String.valueOf(CMD_QUERY_SLEEP_TIME), serialNo);
	}

	/** sleepTime：休眠时间（分钟） */
	public void setWiFiSleepTime(String serialNo, int sleepTime) {
		link.send(String.valueOf(CMD_SET_SLEEP_TIME), serialNo, String.valueOf(sleepTime));
	}

	/** 断开与盒子的连接（再发命令时重连） */
	public void stop() {
		link.close();
	}

	/** 断开且不再回调 */
	public void destroy() {
		link.destroy();
	}
}
