package com.renvenix.golo3.config;

/**
 * 接口地址查找（InterfaceDao）的回调：找到时给出请求地址，找不到或取不到地址表时 searchActionFaile
 */
public interface SearchCallBack {
	void searchActionSuccess(String url);

	void searchActionFaile();
}
