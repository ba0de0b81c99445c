/*
 * Wraps five subscription-settings calls to a remote service, each run in the same order:
 * searchAction resolves an InterfaceConfig key to an apiUrl, the SearchCallBack then builds the
 * request URL and params, and the inherited http client POSTs them. Each response body is decoded
 * into a JSONMsg, and the caller's callback gets a status number, the message's code and text,
 * and, for the reading methods, a parsed entity. Setters use HttpResponseCallBack and readers use
 * HttpResponseEntityCallBack. Every path ends in exactly one callback call: 8 when lookup fails, 3
 * on transport failure, and 4 or 5 after a response arrives.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.SubscriptionEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title:SubscriptionInterface
 * </p>
 * <p>
 * Description:我的订阅相关接口
 * </p>
 * 
 */
public class SubscriptionInterface extends BaseInterface {

	/**
	 * The context passed here is the one handed to http.send in every request below; http and
	 * context are the inherited fields these methods use.
	 */
	public SubscriptionInterface(Context context) {
		super(context);
	}
	
	/**
	 * 设置我的订阅，空值的项不提交
	 * 
	 * @param golo_news
	 *            Golo新闻
	 * @param weather
	 *            天气预报
	 * @param limit_line
	 *            限行提醒
	 * @param festival
	 *            节日问候
	 * @param flow
	 *            流量提醒
	 * @param fee
	 *            费用提醒
	 * @param callBack
	 *            请求回调
	 */
	public void setSubscription(final String golo_news, final String weather,
			final String limit_line, final String festival, final String flow,
			final String fee, final HttpResponseCallBack callBack) {
		// Nothing is sent until searchAction resolves the config key; if lookup fails,
		// searchActionFaile reports 8 and no HTTP call is made.
		searchAction(InterfaceConfig.USER_SET_CONF, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String apiUrl) {
				// Only non-empty arguments are put in the map, so a field left empty is not
				// submitted rather than being cleared. With all six empty, the POST still goes out
				// with an empty map.
				Map<String, String> params = new HashMap<String, String>();
				if (!StringUtils.isEmpty(golo_news)) {
					params.put("golo_news", golo_news);
				}
				if (!StringUtils.isEmpty(weather)) {
					params.put("weather", weather);
				}
				if (!StringUtils.isEmpty(limit_line)) {
					params.put("limit_line", limit_line);
				}
				if (!StringUtils.isEmpty(festival)) {
					params.put("festival", festival);
				}
				if (!StringUtils.isEmpty(flow)) {
					params.put("flow", flow);
				}
				
				if (!StringUtils.isEmpty(fee)) {
					params.put("fee", fee);
				}
				// The same map feeds both the URL builder and the POST body from getRequestParams.
				String apiname = HttpParamsUtils.getRequestUrl(
						1, apiUrl, params);
				http.send(
						context,
						HttpRequest.HttpMethod.POST,
						apiname,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								// Starts at 3 so that a failure not caught below still reports 3;
								// the finally block always delivers whatever value was reached.
								int responseCode = 3;
								JSONMsg msg = new JSONMsg();
								try {
									msg.decode(new JSONObject(response.result));
									// Set only after decode returns, so 4 means the body parsed as
									// a JSONMsg. The server's own result is still in msg.getCode()
									// for the caller to check.
									responseCode = 4;
								} catch (JSONException e) {
									responseCode = 5;
									e.printStackTrace();
								} finally {
									// Runs in finally, so the callback fires once whether parsing
									// succeeded or threw JSONException.
									callBack.onResponse(responseCode, 0,
											msg.getCode(), msg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String errorMsg) {
								// On transport failure there is no message, so the code is -1 and
								// the text is null.
								callBack.onResponse(3, 0, -1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// Lookup failure uses 8, which separates it from network failure (3) for callers.
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}
	
	/**
	 * 获取我的订阅限行城市
	 * @param callBack
	 *            请求回调
	 */
	public void getUserLimitLineCity(final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.USER_GET_LIMIT_LINE_INFO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String apiUrl) {
				// This request sends no parameters, but an empty map is still passed to build the
				// URL.
				String apiname = HttpParamsUtils.getRequestUrl(
						1, apiUrl, new HashMap<String, String>());
				http.send(context, HttpRequest.HttpMethod.POST, apiname,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg msg = new JSONMsg();
								// Stays null unless the response has a non-empty limit_line_city,
								// so callers get null both for "no city" and for failure.
								String city = null;
								int result = 3;
								try {
									msg.decode(new JSONObject(response.result));
									JSONObject object = msg.getJsonObject();
									// If the decoded message has no JSON object, result stays 3
									// even though the response arrived and parsed.
									if (object != null) {
										if (object.has("limit_line_city")
												&& !StringUtils
														.isEmpty(object
																.getString("limit_line_city"))) {
											city = object
													.getString("limit_line_city");
										}
										// Reaching here gives 4 even when limit_line_city is
										// absent or empty; the city is then null.
										result = 4;
									}
								} catch (JSONException e) {
									result = 5;
									e.printStackTrace();
								} finally {
									callBack.onResponse(result, 0,
											msg.getCode(), msg.getMsg(),
											city);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String errorMsg) {
								// Transport failure passes null for the city, the same as the
								// no-city case above.
								callBack.onResponse(3, 0, -1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 获取有限行的城市
	 * @param lan 语言
	 * @param callBack 请求回调
	 */
	public void getAllLimitLineCities(final String lan, final HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		searchAction(InterfaceConfig.AREA_GET_LIMIT_LINE_CITY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String apiUrl) {
				Map<String, String> params = new HashMap<String, String>();
				// lan is always put, even when null or empty, unlike the optional fields in
				// setSubscription; app_id comes from ApplicationConfig.
				params.put("lan", lan);
				params.put("app_id", ApplicationConfig.APP_ID);
				String apiname = HttpParamsUtils.getRequestUrl(1, apiUrl, params);
				http.send(context, HttpRequest.HttpMethod.POST, apiname, HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								int responseCode = 3;
								JSONMsg msg = new JSONMsg();
								// Created up front so a parsed reply always carries a non-null
								// list, possibly empty or partly filled if a JSONException stops
								// the loop midway.
								List<RegionEntity> cities = new ArrayList<RegionEntity>();
								try {
									msg.decode(new JSONObject(response.result));
									JSONArray array = msg.getJsonArray();
									// A missing or empty array leaves responseCode at 3 but still
									// passes the empty list; only a non-empty array yields 4.
									if (array != null && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array.getJSONObject(i);
											RegionEntity entity = new RegionEntity();
											// A city entry is added even when ccode or display is
											// missing or empty; that field is simply not set on
											// the RegionEntity.
											if (object.has("ccode") && !StringUtils.isEmpty(object.getString("ccode"))) {
												entity.setCode(object.getString("ccode"));
											}
											if (object.has("display") && !StringUtils.isEmpty(object.getString("display"))) {
												entity.setDisplay(object.getString("display"));
											}
											cities.add(entity);
										}
										responseCode = 4;
									}
								} catch (JSONException e) {
									responseCode = 5;
									e.printStackTrace();
								} finally {
									callBack.onResponse(responseCode, 0, msg.getCode(), msg.getMsg(), cities);
								}
							}

							@Override
							public void onFailure(HttpException error, String errorMsg) {
								// Unlike a parsed reply, transport failure passes a null list, so
								// callers must check for null as well as empty.
								callBack.onResponse(3, 0, -1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 设置我的订阅限行城市
	 * 
	 * @param ccodes
	 *            ccode
	 * @param callBack
	 *            请求回调
	 */
	public void setCardLimitCity(final String ccodes, final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.USER_SET_LIMIT_LINE_CITY,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String apiUrl) {
						Map<String, String> params = new HashMap<String, String>();
						// ccodes is sent as one string and is not split or checked here; a null or
						// empty value is still put in the map.
						params.put("ccodes", ccodes);
						String apiname = HttpParamsUtils
								.getRequestUrl(1, apiUrl,
										params);
						http.send(
								context,
								HttpRequest.HttpMethod.POST,
								apiname,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> response) {
										// Status handling is the same as in setSubscription: 4
										// once decode succeeds, 5 on JSONException, 3 otherwise.
										int responseCode = 3;
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													response.result));
											responseCode = 4;
										} catch (JSONException e) {
											responseCode = 5;
											e.printStackTrace();
										} finally {
											callBack.onResponse(responseCode,
													0, msg.getCode(),
													msg.getMsg());
										}
									}

									@Override
									public void onFailure(HttpException error,
											String errorMsg) {
										callBack.onResponse(3, 0, -1, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// Lookup failure reports 8 without sending any request.
						callBack.onResponse(8, 0, -1, null);
					}
				});
	}
	
	/**
	 * 获取我的订阅
	 * @param callBack 请求回调
	 */
    public void getSubscription(final HttpResponseEntityCallBack<SubscriptionEntity> callBack) {
        searchAction(InterfaceConfig.USER_GET_SUBSCRIPTION, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String apiUrl) {
                String apiname = HttpParamsUtils.getRequestUrl(
                        1, apiUrl, new HashMap<String, String>());
                http.send(context, HttpRequest.HttpMethod.POST, apiname,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                JSONMsg msg = new JSONMsg();
                                // The entity is created before parsing, so every parsed reply
                                // passes a non-null SubscriptionEntity, even when no fields were
                                // set or parsing failed.
                                SubscriptionEntity entity = new SubscriptionEntity();
                                int responseCode = 3;
                                try {
                                    msg.decode(new JSONObject(response.result));
                                    JSONObject object = msg.getJsonObject();
                                    // Each of the six keys is copied only if present and
                                    // non-empty. For example, a reply with weather "1" and fee ""
                                    // sets only weather and leaves fee unset.
                                    if (object != null) {
                                        if (object.has("golo_news") && !StringUtils.isEmpty(object.getString("golo_news"))) {
                                            entity.setGolo_news(object.getString("golo_news"));
                                        }
                                        if (object.has("weather") && !StringUtils.isEmpty(object.getString("weather"))) {
                                            entity.setWeather(object.getString("weather"));
                                        }
                                        if (object.has("limit_line") && !StringUtils.isEmpty(object.getString("limit_line"))) {
                                            entity.setLimit_line(object.getString("limit_line"));
                                        }
                                        if (object.has("festival") && !StringUtils.isEmpty(object.getString("festival"))) {
                                            entity.setFestival(object.getString("festival"));
                                        }
                                        if (object.has("flow") && !StringUtils.isEmpty(object.getString("flow"))) {
                                            entity.setFlow(object.getString("flow"));
                                        }
                                        if (object.has("fee") && !StringUtils.isEmpty(object.getString("fee"))) {
                                        	entity.setFee(object.getString("fee"));
                                        }
                                        // 4 is set only when a JSON object was present; a reply
                                        // without one keeps 3 but still passes the empty entity.
                                        responseCode = 4;
                                    }
                                } catch (JSONException e) {
                                    responseCode = 5;
                                    e.printStackTrace();
                                } finally {
                                    callBack.onResponse(responseCode, 0, msg.getCode(), msg.getMsg(), entity);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error,
                                    String errorMsg) {
                                // Transport failure passes a null entity, unlike the parse paths
                                // above.
                                callBack.onResponse(3, 0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // Lookup failure sends no request and passes null for both the message and the
                // entity.
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }
}
