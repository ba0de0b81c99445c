/*
 * Holds a Baidu Marker together with its LcLatlng position and a text description, each set and
 * read through plain accessors. No field is checked or derived from another.
 */
package com.renvenix.golo3.map.manager.baidu;

import com.baidu.mapapi.map.Marker;
import com.renvenix.golo3.map.logic.mode.LcLatlng;

/**
 * 文件描述: 标注基类,本类用于盛装百度标注覆盖物
 */
public class BaseMarker {
	// 百度图标标注
	private Marker marker;
	/**
	 * Kept separately from the marker, so it can differ from the marker's own position.
	 */
	private LcLatlng point;
	private String description;
	public Marker getMarker() {
		return marker;
	}
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	public LcLatlng getPoint() {
		return point;
	}
	public void setPoint(LcLatlng point) {
		this.point = point;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@Override
	public String toString() {
		// Any unset field prints as "null".
		return "BaseMarker{marker=" + marker + ", point=" + point
				+ ", description='" + description + "'}";
	}
	
}
