// Part of the Baidu map/search/location stand-in: its seed of cities (name, Baidu city code, province, centre,
// offline-map size in bytes) and places (name, city, address, position), read from stubs/android/com/baidu/places.json
// (from the directory the program runs in). Positions are in BD-09, as the SDK's answers are.
package com.baidu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Places {
	private static JSONObject seed;

	private Places() {
	}

	private static synchronized JSONObject seed() {
		if (seed == null) {
			try {
				seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/android/com/baidu/places.json")),
						StandardCharsets.UTF_8));
			} catch (java.io.IOException e) {
				throw new IllegalStateException("no seed of places", e);
			}
		}
		return seed;
	}

	public static List<JSONObject> cities() {
		return seed().getJSONArray("cities").toJavaList(JSONObject.class);
	}

	/** The city of the code, or null. */
	public static JSONObject city(int code) {
		for (JSONObject city : cities()) {
			if (city.getIntValue("code") == code) {
				return city;
			}
		}
		return null;
	}

	/** The seed places of the city (a name such as "深圳" or "深圳市") whose names hold the keyword (any for none). */
	public static List<JSONObject> placesIn(String city, String keyword) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject place : seed().getJSONArray("places").toJavaList(JSONObject.class)) {
			String name = place.getString("city");
			if (city != null && city.length() > 0 && (name.startsWith(city) || city.startsWith(name))
					&& (keyword == null || place.getString("name").contains(keyword))) {
				found.add(place);
			}
		}
		return found;
	}

	/** The row (a city or a place) nearest to the point, or null for none. */
	public static JSONObject nearest(List<JSONObject> rows, LatLng point) {
		JSONObject best = null;
		for (JSONObject row : rows) {
			if (best == null || DistanceUtil.getDistance(point, at(row)) < DistanceUtil.getDistance(point, at(best))) {
				best = row;
			}
		}
		return best;
	}

	public static LatLng at(JSONObject row) {
		return new LatLng(row.getDoubleValue("lat"), row.getDoubleValue("lon"));
	}
}
