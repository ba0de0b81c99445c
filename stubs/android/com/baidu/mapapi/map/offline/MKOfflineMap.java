// Stand-in for the Baidu offline-map manager.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/**
 * There is no map data to download, so the city lists are empty, nothing is downloaded and no city can be
 * started.
 */
public class MKOfflineMap {
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>();
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		return new ArrayList<MKOLSearchRecord>();
	}

	/** Null: no city has been downloaded. */
	public MKOLUpdateElement getUpdateInfo(int cityId) {
		return null;
	}

	/** Null: no city has been downloaded. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return null;
	}

	/** False: no city is downloadable. */
	public boolean start(int cityId) {
		return false;
	}

	public boolean pause(int cityId) {
		return false;
	}

	public boolean remove(int cityId) {
		return false;
	}

	public void destroy() {
		listener = null;
	}
}
