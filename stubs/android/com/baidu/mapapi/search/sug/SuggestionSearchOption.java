// Stand-in for the Baidu suggestion search request.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
	String city, keyword;

	public SuggestionSearchOption city(String v) {
		city = v;
		return this;
	}

	public SuggestionSearchOption keyword(String v) {
		keyword = v;
		return this;
	}
}
