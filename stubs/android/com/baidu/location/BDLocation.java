// Stand-in for a Baidu location fix.
package com.baidu.location;

/**
 * Type code (61 GPS, 161 network, 62/167 failure), position, accuracy, speed (km/h), bearing and altitude;
 * the city (name, code, province) is the nearest of the stand-in's seed, the address its nearest seed place.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	int locType;
	double latitude, longitude, altitude;
	float radius, speed, direction;
	String addrStr, city, cityCode, province;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	public float getDirection() {
		return direction;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvince() {
		return province;
	}
}
