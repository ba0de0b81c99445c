package com.renvenix.golo3.interfaces.car.connector.interfaces;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.interfaces.car.connector.callback.CarMonitorCallBack;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;

/**
 * 连上车上盒子的热点后实时读取车况：先校验序列号（命令 4，错误码 24 表示不是这台车的盒子），
 * 连上后开始监控（命令 2），盒子持续回复车况（值为 TrackStatusInfo 的 JSON）。
 */
public class CarMonitoringTask {

	public static final int CMD_MONITOR = 2;
	public static final int CMD_QUERY_PASSWORD = 4;

	private final GoloBoxLink link;
	private String serialNo;

	public CarMonitoringTask(final CarMonitorCallBack callBack) {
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
				TrackStatusInfo info = null;
				if (cmdCode == CMD_MONITOR && value != null && value.length() > 0) {
					try {
						info = JSON.parseObject(value, TrackStatusInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (info == null) {
					info = new TrackStatusInfo();
				}
				info.setCmdCode(cmdCode);
				info.setErrorCode(errorCode);
				callBack.onSuccess(info);
			}
		}, 5 * 1000);
	}

	/** 连接盒子并校验序列号 */
	public void queryWiFiPassword(String serialNo) {
		this.serialNo = serialNo;
		link.send(String.valueOf(CMD_QUERY_PASSWORD), serialNo);
	}

	/** 开始接收车况 */
	public void startCarMonitoring() {
		link.send(String.valueOf(CMD_MONITOR), serialNo);
	}

	public void stop() {
		link.close();
	}

	public void destroy() {
		link.destroy();
	}
}
