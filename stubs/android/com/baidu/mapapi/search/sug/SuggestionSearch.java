// Stand-in for the Baidu suggestion search.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

/**
 * The places of the stand-in's seed (com.baidu.Places) in the given city whose names hold the typed keyword (none
 * for an empty keyword). Answers come on the main looper.
 */
public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) {
		listener = l;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult r = new SuggestionResult();
		String key = option.keyword == null ? "" : option.keyword.trim();
		for (JSONObject place : key.length() == 0 ? new ArrayList<JSONObject>() : Places.placesIn(option.city, key)) {
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = place.getString("name");
			info.city = place.getString("city");
			r.suggestions.add(info);
		}
		if (r.suggestions.isEmpty()) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(r);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
