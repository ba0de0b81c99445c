package com.renvenix.golo3.interfaces.map.model;

import java.lang.reflect.Method;

/**
 * 车辆 Wi-Fi 监控的数据合并：第一份数据作为当前状态，之后每份数据只更新它带来的读数（非空的读数和时间），
 * 返回合并后的当前状态
 */
public class CarMonitorDeal {

	private TrackStatusInfo current;

	public TrackStatusInfo updateCurrentCarMonitor(TrackStatusInfo update, boolean isFirst) {
		if (update == null) {
			return current;
		}
		if (isFirst || current == null) {
			current = update;
			return current;
		}
		try {
			for (Method getter : TrackStatusInfo.class.getMethods()) {
				String name = getter.getName();
				if (!name.startsWith("get") || getter.getParameterTypes().length != 0) {
					continue;
				}
				Class<?> type = getter.getReturnType();
				Object value = getter.invoke(update);
				// 读数为空、时间为 -1 表示这份数据没有带这一项
				if (type == String.class && value != null || type == long.class && (Long) value != -1) {
					try {
						TrackStatusInfo.class.getMethod("set" + name.substring(3), type).invoke(current, value);
					} catch (NoSuchMethodException ignore) {
						// 只读的值不合并
					}
				}
			}
			current.setShowMonitor(update.isShowMonitor());
			current.setErrorCode(update.getErrorCode());
			current.setCmdCode(update.getCmdCode());
		} catch (Exception e) {
			current = update;
		}
		return current;
	}
}
