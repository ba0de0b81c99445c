package com.renvenix.golo3.map.logic.mode;

/**
 * POI 检索结果回调
 */
public interface IPoiSearchCallBack {
	void success(PoiSearchResult result);

	void fail();

	/** 联想（补全）检索结果回调，无结果时为 null */
	interface OnSuggestionResult {
		void OnResult(PoiSearchResult result);
	}
}
