// Stand-in for the Baidu in-city POI search request.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String city, keyword;

	public PoiCitySearchOption city(String v) {
		city = v;
		return this;
	}

	public PoiCitySearchOption keyword(String v) {
		keyword = v;
		return this;
	}
}
