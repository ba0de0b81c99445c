// Stand-in for the Baidu POI search.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * It holds no place data, so every search answers RESULT_NOT_FOUND (on the main looper, as the SDK answers
 * asynchronously).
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
		return answer(option.pageNum);
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		return answer(0);
	}

	private boolean answer(int pageNum) {
		final PoiResult r = new PoiResult();
		r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		r.pageNum = pageNum;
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
