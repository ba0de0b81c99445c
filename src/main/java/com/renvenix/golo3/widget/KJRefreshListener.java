package com.renvenix.golo3.widget;

/** Callbacks of a KJListView: pulled down to refresh, or scrolled to the end to load more. */
public interface KJRefreshListener {
	void onRefresh();

	void onLoadMore();
}
