package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图模块接口的公共发送流程：按 InterfaceConfig 的键查找地址，发送请求，解码 {"code","msg","data"} 回复。
 * 回调状态：4 收到回复（code 为 0 时 result 为解析出的数据），5 回复无法解析，3 网络失败，8 接口地址查找失败。
 */
abstract class MapBaseInterface extends BaseInterface {

	/** 从回复中取出数据 */
	interface Parser<T> {
		T parse(JSONMsg msg) throws Exception;
	}

	MapBaseInterface(Context context) {
		super(context);
	}

	<T> void request(String key, final boolean post, final Map<String, String> params, final Parser<T> parser,
			final HttpResponseEntityCallBack<T> callBack) {
		final Map<String, String> map = params != null ? params : new HashMap<String, String>();
		searchAction(key, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						T result = null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							if (msg.getCode() == 0 && parser != null) {
								result = parser.parse(msg);
							}
						} catch (Exception e) {
							callBack.onResponse(5, 0, msg.getCode(), msg.getMsg(), null);
							return;
						}
						callBack.onResponse(4, 0, msg.getCode(), msg.getMsg(), result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, msg, null);
					}
				};
				if (post) {
					http.send(context, HttpRequest.HttpMethod.POST, HttpParamsUtils.getRequestUrl(1, url, map),
							HttpParamsUtils.getRequestParams(map), requestCallBack);
				} else {
					http.send(context, HttpRequest.HttpMethod.GET, HttpParamsUtils.getRequestUrl(0, url, map),
							requestCallBack);
				}
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/** 只关心结果状态的请求 */
	void request(String key, boolean post, Map<String, String> params, final HttpResponseCallBack callBack) {
		request(key, post, params, null, new HttpResponseEntityCallBack<Object>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, Object result) {
				callBack.onResponse(stateCode, cmdCode, code, msg);
			}
		});
	}

	static Map<String, String> params(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return map;
	}
}
