package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.http.MD5Util;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONObject;

import java.util.Map;

/**
 * 账号登录
 */
public class LoginInterface extends BaseInterface {

	public LoginInterface(Context context) {
		super(context);
	}

	/**
	 * 以 POST 发送登录参数（密码以 MD5 发送），返回结果中的 data：{"token":..., "user":{...}}
	 */
	public void postServerJson(String key, final Map<String, String> loginParams,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(key, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				url = HttpParamsUtils.getRequestUrlBeforeLogin(url);
				RequestParams params = new RequestParams();
				for (Map.Entry<String, String> entry : loginParams.entrySet()) {
					String value = entry.getValue();
					if ("password".equals(entry.getKey())) {
						value = MD5Util.MD5(value);
					}
					if (value != null) {
						params.addBodyParameter(entry.getKey(), value);
					}
				}
				http.send(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int stateCode = 3;
						JSONMsg oJsonMsg = new JSONMsg();
						JSONObject result = null;
						try {
							oJsonMsg.decode(new JSONObject(responseInfo.result));
							result = oJsonMsg.getJsonObject();
							stateCode = 4;
						} catch (Exception e) {
							stateCode = 5;
						}
						callBack.onResponse(stateCode, 0, oJsonMsg.getCode(), oJsonMsg.getMsg(), result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}
}
