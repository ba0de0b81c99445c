// Stand-in for the Baidu coordinate converter.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * GPS (WGS-84) or COMMON (GCJ-02) coordinates to BD-09, by the published offset formulas; points outside
 * China pass through the WGS-84 step unchanged.
 */
public class CoordinateConverter {
	public enum CoordType {
		GPS, COMMON
	}

	private CoordType from = CoordType.GPS;
	private LatLng coord;

	public CoordinateConverter from(CoordType type) {
		from = type;
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		coord = latLng;
		return this;
	}

	public LatLng convert() {
		if (coord == null) {
			return null;
		}
		LatLng gcj = from == CoordType.GPS ? wgsToGcj(coord) : coord;
		double x = gcj.longitude, y = gcj.latitude, xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static LatLng wgsToGcj(LatLng p) {
		if (p.longitude < 72.004 || p.longitude > 137.8347 || p.latitude < 0.8293 || p.latitude > 55.8271) {
			return p;
		}
		double a = 6378245.0, ee = 0.00669342162296594323;
		double x = p.longitude - 105.0, y = p.latitude - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ wave(x, y, 20.0, 40.0, 160.0, 320.0);
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ wave(x, x, 20.0, 40.0, 150.0, 300.0);
		double radLat = p.latitude / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat), sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new LatLng(p.latitude + dLat, p.longitude + dLng);
	}

	private static double wave(double x, double v, double c1, double c2, double c3, double c4) {
		double pi = Math.PI;
		double r = (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		r += (c1 * Math.sin(v * pi) + c2 * Math.sin(v / 3.0 * pi)) * 2.0 / 3.0;
		r += (c3 * Math.sin(v / 12.0 * pi) + c4 * Math.sin(v * pi / 30.0)) * 2.0 / 3.0;
		return r;
	}
}
