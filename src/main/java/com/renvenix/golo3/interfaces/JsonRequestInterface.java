package com.renvenix.golo3.interfaces;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * 接口请求的共用流程：按 key 取地址，GET 或 POST（可带文件）发送，解码 JSONMsg，
 * code 为 0 时用 Parser 取出数据。回调状态：4 成功返回，3 网络失败，5 返回内容无法解析，8 取地址失败。
 */
public abstract class JsonRequestInterface extends BaseInterface {

	public JsonRequestInterface(Context context) {
		super(context);
	}

	/** 从解码后的返回中取数据 */
	public interface Parser<T> {
		T parse(JSONMsg msg) throws JSONException;
	}

	public void request(String key, boolean post, Map<String, String> map, final HttpResponseCallBack callBack) {
		request(key, post, map, null, null, new HttpResponseEntityCallBack<Object>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, Object result) {
				if (callBack != null) {
					callBack.onResponse(stateCode, cmdCode, code, msg);
				}
			}
		});
	}

	public <T> void request(String key, final boolean post, final Map<String, String> map,
			final Map<String, File> files, final Parser<T> parser, final HttpResponseEntityCallBack<T> callBack) {
		searchAction(key, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(post ? 1 : 0, url, map);
				RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						T result = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							if (jsonMsg.getCode() == 0 && parser != null) {
								result = parser.parse(jsonMsg);
							}
						} catch (JSONException e) {
							callBack.onResponse(5, 0, -1, null, null);
							return;
						}
						callBack.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				};
				if (post) {
					RequestParams params = HttpParamsUtils.getRequestParams(map);
					if (files != null) {
						for (Map.Entry<String, File> file : files.entrySet()) {
							params.addBodyParameter(file.getKey(), file.getValue());
						}
					}
					http.send(context, HttpRequest.HttpMethod.POST, requestUrl, params, requestCallBack);
				} else {
					http.send(context, HttpRequest.HttpMethod.GET, requestUrl, requestCallBack);
				}
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}
}
