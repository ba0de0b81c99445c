/*
 * Fetches seller statistics from the server with GET requests. Both methods follow the same path:
 * searchAction resolves a key to a URL, query parameters are added, the request is sent, and the
 * reply is decoded with JSONMsg. Only when its code is 0 is the "data" field turned into a
 * JSONObject for the caller. Each outcome ends in one callback with a state: 8 when the URL lookup
 * fails, 3 when the HTTP request fails, 4 when the reply parses and 5 when it does not.
 * requestStatisticGuideList uses a fixed key and no parameters, while requestStatisticGetData
 * takes the key and filters from its caller.
 */
package com.renvenix.seller.golo3.business.interfaces.statistic;

import android.content.Context;
import android.util.Log;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description:商家统计接口
 * 
 */
public class SellerStatisticInterfaces extends BaseInterface {

	public SellerStatisticInterfaces(Context context) {
		super(context);
		http = HttpMsgCenter.builder(context).getHttpUtils();
		// Replaces the inherited http client and context with those from HttpMsgCenter; both
		// requests go through these fields.
		this.context = HttpMsgCenter.builder(context).getContext();
	}

	/**
	 * Sends the request with an empty parameter map. The callback gets the unwrapped data object,
	 * or null when the code is not 0 or data does not parse.
	 */
	public void requestStatisticGuideList(
			final HttpResponseEntityCallBack<JSONObject> httpResponseEntityCallBack) {
		searchAction(InterfacesKeys.GET_STATISTIC_LV, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				final int requestActoin = 0;
				final HashMap<String, String> params = new HashMap<String, String>();

				String reqUrl = HttpParamsUtils.getRequestUrl(requestActoin,
						url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + reqUrl + "///", null);

				RequestParams reqParams = HttpParamsUtils
						.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl, reqParams,
						new RequestCallBack<String>() {
							// A new callback object is made for each call, so this result never
							// carries over between requests. It stays null unless the code-0
							// branch succeeds.
							private JSONObject dataJaonObject;

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONMsg jsonMsg = new JSONMsg();
								int state = 5;
								int code = -1;
								String msg = "";
								if (responseInfo != null) {
									GoloLog.i(
											"tag",
											"OrderInter getOrderList json="
													+ responseInfo.result + ""
													+ null);
								}
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									state = 4;
									code = jsonMsg.getCode();
									msg = jsonMsg.getMsg();
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									if (code == 0) {
										JsonDecode jsonDecode = new JsonDecode();
										// If the string read from data does not parse as a JSON
										// object, the exception lands in the catch after state is
										// already 4. The callback then gets state 4, the reply's
										// code and a null object.
										String datastring = jsonDecode
												.decodeJsonString(jsonObject,
														"data");

										dataJaonObject = new JSONObject(
												datastring);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								httpResponseEntityCallBack.onResponse(state, 0,
										code, msg, dataJaonObject);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								httpResponseEntityCallBack.onResponse(
										3, 0, -1,
										null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
				httpResponseEntityCallBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * The key both selects the endpoint and decides what goods_type is called in the request. All
	 * three filter strings must be non-null because each is trimmed, and a blank one is left out
	 * of the request.
	 */
	public void requestStatisticGetData(final String key,
			final String goods_type, final String collect_type,
			final String collect_year,
			final HttpResponseEntityCallBack<JSONObject> httpResponseEntityCallBack) {
		searchAction(key, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				final int requestActoin = 0;
				final HashMap<String, String> params = new HashMap<String, String>();
				// For the consume and order keys, compared trimmed and case-insensitively,
				// goods_type is sent under its own name; any other key sends it as data_type. For
				// example, goods_type "2" with key "shop_statistics.order" gives goods_type=2, but
				// with any other key gives data_type=2.
				if (!goods_type.trim().equalsIgnoreCase("")) {
					if (key.trim()
							.equalsIgnoreCase("shop_statistics.consume")
							|| key.trim().equalsIgnoreCase(
									"shop_statistics.order")) {
						params.put("goods_type", goods_type);
					} else {
						params.put("data_type", goods_type);
					}

				}

				if (!collect_type.trim().equalsIgnoreCase("")) {
					params.put("collect_type", collect_type);
				}
				if (!collect_year.trim().equalsIgnoreCase("")) {
					params.put("collect_year", collect_year);
				}
				String reqUrl = HttpParamsUtils.getRequestUrl(requestActoin,
						url, params);
				Log.i("tag", reqUrl);
				GoloLog.i("tag", "OrderInter getOrderList url=" + reqUrl + "///", null);
				HttpParamsUtils.getRequestParams(params);
				// No body parameters are passed, so the filters reach the server only through
				// reqUrl.
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl, null,
						new RequestCallBack<String>() {
							private JSONObject datajsonObject;
							private JSONObject dataJaonObject;

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								JSONMsg jsonMsg = new JSONMsg();
								int state = 5;
								int code = -1;
								String msg = "";
								if (responseInfo != null) {
									GoloLog.i(
											"tag",
											"OrderInter getOrderList json="
													+ responseInfo.result + ""
													+ null);
								}
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									state = 4;
									code = jsonMsg.getCode();
									msg = jsonMsg.getMsg();
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									if (code == 0) {
										JsonDecode jsonDecode = new JsonDecode();
										String datastr = jsonDecode
												.decodeJsonString(jsonObject,
														"data");

										// Only this field reaches the callback below. With a
										// nonzero code it stays null while state is still 4.
										datajsonObject = new JSONObject(datastr);

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								httpResponseEntityCallBack.onResponse(state, 0,
										code, msg, datajsonObject);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								httpResponseEntityCallBack.onResponse(
										3, 0, -1,
										null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
				httpResponseEntityCallBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

}
