package com.renvenix.golo3.interfaces.map.model;

import java.util.List;

/**
 * 行程回放数据
 */
public class RecordPlayList {
	private List<RecordPlay> routePlay;
	private List<RecordPlayGps> routePlayGps;
	private List<RecordPlay> alarm;

	public List<RecordPlay> getRoutePlay() {
		return routePlay;
	}

	public void setRoutePlay(List<RecordPlay> routePlay) {
		this.routePlay = routePlay;
	}

	public List<RecordPlayGps> getRoutePlayGps() {
		return routePlayGps;
	}

	public void setRoutePlayGps(List<RecordPlayGps> routePlayGps) {
		this.routePlayGps = routePlayGps;
	}

	public List<RecordPlay> getAlarm() {
		return alarm;
	}

	public void setAlarm(List<RecordPlay> alarm) {
		this.alarm = alarm;
	}
}
