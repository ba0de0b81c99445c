package com.renvenix.golo3.map.logic.mode;

import java.util.List;

/**
 * 支持离线地图的省份或城市；省份的 list 是其下属城市
 */
public class OfflineCity {
	private int cityId;
	private String provinceName;
	private String size;
	private String sortKey;
	private List<OfflineCity> list;
	private GoloMKOLUpdateElement goloMKOLUpdateElement;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public List<OfflineCity> getList() {
		return list;
	}

	public void setList(List<OfflineCity> list) {
		this.list = list;
	}

	public void setGoloMKOLUpdateElement(GoloMKOLUpdateElement goloMKOLUpdateElement) {
		this.goloMKOLUpdateElement = goloMKOLUpdateElement;
	}
}
