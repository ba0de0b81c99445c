// Stand-in for the Baidu POI search answer: one page of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> pois = new ArrayList<PoiInfo>();
	int pageNum, pageCapacity = 10;

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getCurrentPageNum() {
		return pageNum;
	}

	public int getCurrentPageCapacity() {
		return pageCapacity;
	}

	public int getTotalPoiNum() {
		return pois.size();
	}

	public int getTotalPageNum() {
		return pois.isEmpty() ? 0 : 1;
	}
}
