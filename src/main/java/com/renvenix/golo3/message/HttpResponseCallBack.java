package com.renvenix.golo3.message;

/**
 * 接口请求结果回调（无数据实体）
 * stateCode: 3 网络或地址查找失败，4 收到并解析了回复，5 回复无法解析，8 接口地址查找失败；
 * code/msg: 服务器回复中的 code 和 msg。
 */
public interface HttpResponseCallBack {
	void onResponse(int stateCode, int cmdCode, int code, String msg);
}
