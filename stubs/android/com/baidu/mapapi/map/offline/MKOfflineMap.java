// Stand-in for the Baidu offline-map manager.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Offers the cities of the stand-in's seed (com.baidu.Places), each with its size, as the city list and the hot
 * list. A started city "downloads" (no map data is kept or drawn): a tenth of its size every 200 ms on the main
 * looper, each step reported to the listener as TYPE_DOWNLOAD_UPDATE (0) with the city id, until it is finished
 * (status 4) or paused (3); removing it forgets it.
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	private static final int DOWNLOADING = 1, SUSPENDED = 3, FINISHED = 4;
	private static final long STEP_MS = 200;

	private MKOfflineMapListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The cities started, by id, in the order they were started. */
	private final Map<Integer, MKOLUpdateElement> started = new LinkedHashMap<Integer, MKOLUpdateElement>();

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (JSONObject city : Places.cities()) {
			MKOLSearchRecord r = new MKOLSearchRecord();
			r.cityID = city.getIntValue("code");
			r.cityName = city.getString("name");
			r.size = city.getIntValue("size");
			records.add(r);
		}
		return records;
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		return getOfflineCityList();
	}

	/** Null for a city not started. */
	public MKOLUpdateElement getUpdateInfo(int cityId) {
		return started.get(cityId);
	}

	/** Null while no city is started. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return started.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(started.values());
	}

	/** Starts or resumes the city's download; false for a city not in the list. */
	public boolean start(final int cityId) {
		JSONObject city = Places.city(cityId);
		if (city == null) {
			return false;
		}
		MKOLUpdateElement e = started.get(cityId);
		if (e == null) {
			e = new MKOLUpdateElement();
			e.cityID = cityId;
			e.cityName = city.getString("name");
			e.geoPt = Places.at(city);
			e.serversize = city.getIntValue("size");
			started.put(cityId, e);
		}
		if (e.status != FINISHED) {
			e.status = DOWNLOADING;
			main.removeCallbacksAndMessages(e);
			step(e);
		}
		return true;
	}

	private void step(final MKOLUpdateElement e) {
		main.postAtTime(new Runnable() {
			@Override
			public void run() {
				e.ratio = Math.min(100, e.ratio + 10);
				e.size = (int) ((long) e.serversize * e.ratio / 100);
				if (e.ratio == 100) {
					e.status = FINISHED;
				} else {
					step(e);
				}
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
				}
			}
		}, e, android.os.SystemClock.uptimeMillis() + STEP_MS);
	}

	public boolean pause(int cityId) {
		MKOLUpdateElement e = started.get(cityId);
		if (e == null || e.status != DOWNLOADING) {
			return false;
		}
		main.removeCallbacksAndMessages(e);
		e.status = SUSPENDED;
		return true;
	}

	public boolean remove(int cityId) {
		MKOLUpdateElement e = started.remove(cityId);
		if (e != null) {
			main.removeCallbacksAndMessages(e);
		}
		return e != null;
	}

	public void destroy() {
		main.removeCallbacksAndMessages(null);
		listener = null;
	}
}
