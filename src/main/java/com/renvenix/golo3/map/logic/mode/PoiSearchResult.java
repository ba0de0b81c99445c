package com.renvenix.golo3.map.logic.mode;

import java.util.List;

/**
 * 一页检索结果
 */
public class PoiSearchResult {
	private List<PoiSearchInfo> infos;
	private int pageCapacity;
	private int pageNum;
	private int totalPageNum;
	private int totalPoiNum;

	public List<PoiSearchInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<PoiSearchInfo> infos) {
		this.infos = infos;
	}

	public void setPageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	public void setTotalPoiNum(int totalPoiNum) {
		this.totalPoiNum = totalPoiNum;
	}
}
