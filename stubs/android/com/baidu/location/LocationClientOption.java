// Stand-in for the Baidu location request options.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean v) {
		openGps = v;
	}

	public void setCoorType(String v) {
		coorType = v;
	}

	/** The address comes with setIsNeedAddress(true), whatever the type. */
	public void setAddrType(String v) {
	}

	/** A fix then names its city and an address (from the stand-in's seed). */
	public void setIsNeedAddress(boolean v) {
		needAddress = v;
	}

	/** Interval of repeated fixes in ms; below 1000 means one fix per request. */
	public void setScanSpan(int v) {
		scanSpan = v;
	}

	public void setNeedDeviceDirect(boolean v) {
	}

	/** Providers follow setOpenGps: network, plus GPS when it is open. */
	public void setLocationMode(LocationMode v) {
	}
}
