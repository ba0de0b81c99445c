// Stand-in for the Baidu suggestion search. It holds no place names, so the only suggestion is the
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Typed keyword itself in the given city (none for an empty keyword). Answers come on the main looper.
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
		if (key.length() == 0) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = key;
			info.city = option.city;
			r.suggestions.add(info);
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
