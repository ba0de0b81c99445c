// Stand-in for the Baidu nearby POI search request.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	String keyword;
	LatLng location;
	int pageNum, radius, pageCapacity = 10;

	public PoiNearbySearchOption keyword(String v) {
		keyword = v;
		return this;
	}

	public PoiNearbySearchOption location(LatLng v) {
		location = v;
		return this;
	}

	public PoiNearbySearchOption pageNum(int v) {
		pageNum = v;
		return this;
	}

	public PoiNearbySearchOption pageCapacity(int v) {
		pageCapacity = v;
		return this;
	}

	public PoiNearbySearchOption radius(int v) {
		radius = v;
		return this;
	}
}
