package com.renvenix.golo3.message;

/**
 * 接口请求结果回调，带解析出的数据实体（状态码的含义同 HttpResponseCallBack）
 */
public interface HttpResponseEntityCallBack<T> {
	void onResponse(int stateCode, int cmdCode, int code, String msg, T result);
}
