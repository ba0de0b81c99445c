// Stand-in for the Baidu POI search.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the places of the stand-in's seed (com.baidu.Places) whose names hold the keyword: in a city, or within the
 * radius (m) of a point; one page, RESULT_NOT_FOUND when none. Answers come on the main looper, as the SDK answers
 * asynchronously.
 */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
		listener = l;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject city : Places.cities()) {
			for (JSONObject place : Places.placesIn(city.getString("name"), option.keyword)) {
				if (DistanceUtil.getDistance(option.location, Places.at(place)) <= option.radius) {
					near.add(place);
				}
			}
		}
		return answer(option.pageNum, option.pageCapacity, near);
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		return answer(0, 10, Places.placesIn(option.city, option.keyword));
	}

	private boolean answer(int pageNum, int pageCapacity, List<JSONObject> places) {
		final PoiResult r = new PoiResult();
		r.pageNum = pageNum;
		r.pageCapacity = pageCapacity;
		// the seed is small: all on the first page
		for (JSONObject place : pageNum == 0 ? places : Collections.<JSONObject>emptyList()) {
			PoiInfo info = new PoiInfo();
			info.name = place.getString("name");
			info.uid = place.getString("name");
			info.city = place.getString("city");
			info.address = place.getString("address");
			info.location = Places.at(place);
			r.pois.add(info);
		}
		r.error = r.pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(r);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
