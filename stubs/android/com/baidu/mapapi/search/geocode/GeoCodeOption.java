// Stand-in for the Baidu geocoding request (city and address text).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String city, address;

	public GeoCodeOption city(String v) {
		city = v;
		return this;
	}

	public GeoCodeOption address(String v) {
		address = v;
		return this;
	}
}
