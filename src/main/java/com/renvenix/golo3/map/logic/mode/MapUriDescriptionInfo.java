package com.renvenix.golo3.map.logic.mode;

/**
 * 调用外部地图应用导航的参数：起点、终点、出行方式、所在城市、来源应用
 */
public class MapUriDescriptionInfo {
	private LcLatlng sPoint;
	private LcLatlng ePoint;
	private String mode;
	private String lineType;
	private String cityName;
	private String src;

	public LcLatlng getsPoint() {
		return sPoint;
	}

	public void setsPoint(LcLatlng sPoint) {
		this.sPoint = sPoint;
	}

	public LcLatlng getePoint() {
		return ePoint;
	}

	public void setePoint(LcLatlng ePoint) {
		this.ePoint = ePoint;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
