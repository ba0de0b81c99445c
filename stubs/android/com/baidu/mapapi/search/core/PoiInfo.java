// Stand-in for a Baidu point of interest.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String uid;
	public String address;
	public String city;
	public String phoneNum;
	public String postCode;
	public LatLng location;
	public boolean hasCaterDetails;
	public boolean isPano;
}
