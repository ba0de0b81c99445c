package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import java.util.List;

/**
 * 一类救援者：总数、列表和他们的位置
 */
public class EmergencyListInfo {
	private int count;
	private List<EmergencyInfo> infos;
	private List<LcLatlng> points;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<EmergencyInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<EmergencyInfo> infos) {
		this.infos = infos;
	}

	public List<LcLatlng> getPoints() {
		return points;
	}

	public void setPoints(List<LcLatlng> points) {
		this.points = points;
	}
}
