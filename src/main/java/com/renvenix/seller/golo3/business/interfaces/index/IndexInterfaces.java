/*
 * Wraps several seller-side server calls as asynchronous methods whose results arrive only through
 * HttpResponseEntityCallBack.onResponse. Every method follows one path: it passes an
 * InterfacesKeys key to the inherited searchAction, and in the success callback builds a request
 * URL with HttpParamsUtils, sends it with the shared HttpUtils, decodes the body with JSONMsg and
 * maps it to model objects. Search failure, HTTP failure and the parse outcome each end in one
 * onResponse call, with a status value as the first argument and the decoded entity or null as the
 * last.
 */
package com.renvenix.seller.golo3.business.interfaces.index;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.index.model.RegisterEnty;
import com.renvenix.seller.golo3.business.model.DiagnoseMessage;
import com.renvenix.seller.golo3.business.model.MaintainInfo;
import com.renvenix.seller.golo3.business.model.OtherLogin;
import com.renvenix.seller.golo3.business.model.WarningService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexInterfaces extends BaseInterface {
	/**
	 * One HttpUtils per instance, created in the constructor and reused by every request method
	 * below.
	 */
	private HttpUtils http;
	private Context mContext;

	/**
	 * Needs a non-null-capable Context for the superclass; the HttpUtils must exist before any
	 * request method runs, since each send uses it.
	 */
	public IndexInterfaces(Context context) {
		super(context);
		mContext = context;
		http = new HttpUtils();
	}

	/**
	 * Fetches a list of DiagnoseMessage entries with a POST and reports it as a List, which is
	 * empty rather than null whenever a response body arrives.
	 */
	public void diagnoseMessage(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<List<DiagnoseMessage>> callBack) {

		String FileName = InterfacesKeys.DIAGNOSE_SERVICE;
		GoloLog.i("tag", "diagnoseMessage", null);

		searchAction(FileName, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				GoloLog.i("tag", "diagnoseMessage searchActionSuccess", null);

				// This writes into the caller's map, so the caller's HashMap keeps the "size"
				// entry after the call; it is added before both the URL and the request params are
				// built, so it appears in each.
				params.put("size", "10");
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);

				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(params);

				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								GoloLog.i("tag", "diagnoseMessage onSuccess", null);

								JSONMsg msg = new JSONMsg();
								// Starts at 5 and stays there only if the array is present but
								// empty, because the loop is what sets 4.
								int what = 5;
								List<DiagnoseMessage> mList = new ArrayList<DiagnoseMessage>();
								try {
									msg.decode(new JSONObject(
											responseInfo.result));
									JSONArray array = msg.getJsonArray();
									// A missing array gives status 7 with an empty list.
									if(array!=null){	
										DiagnoseMessage enty;
										// Each field is copied only when the key is present, so
										// absent keys leave that setter uncalled; a two-element
										// array yields a two-entry list and status 4, while []
										// yields an empty list and status 5.
										for (int i = 0; i < array.length(); i++) {
										  JSONObject object = array.getJSONObject(i);
										  enty = new DiagnoseMessage();
										   if (object.has("id")) {
										    enty.setId(object.getString("id"));
										   }
										   if (object.has("send_uid")) {
										    enty.setSend_uid(object.getString("send_uid"));
										   }
										   if (object.has("pub_id")) {
										    enty.setPub_id(object.getString("pub_id"));
										   }
										   if (object.has("car_id")) {
										    enty.setCar_id(object.getString("car_id"));
										   }
										   if (object.has("contact_name")) {
										    enty.setContact_name(object.getString("contact_name"));
										   }
										   if (object.has("contact_phone")) {
										    enty.setContact_phone(object.getString("contact_phone"));
										   }
										   if (object.has("description")) {
										    enty.setDescription(object.getString("description"));
										   }
										   if (object.has("status")) {
										    enty.setStatus(object.getString("status"));
										   }
										   if (object.has("created")) {
										    enty.setCreated(object.getString("created"));
										   }
										   if (object.has("sex")) {
										    enty.setSex(object.getString("sex"));
										   }
										   if (object.has("roles")) {
										    enty.setRoles(object.getString("roles"));
										   }
										   if (object.has("face")) {
										    enty.setFace(object.getString("face"));
										   }
										   if (object.has("car_info")) {
										    enty.setCar_info(object.getString("car_info"));
										   }
										   if (object.has("car_logo")) {
										    enty.setCar_logo(object.getString("car_logo"));
										   }
										   if (object.has("tech_name")) {
										    enty.setTech_name(object.getString("tech_name"));
										   }
										   mList.add(enty);
										   what = 4;
										  }
									}else{
										what = 7;
									}
									
								} catch (JSONException e) {
									what = 6;
									e.printStackTrace();
								} finally {
									// Runs on every outcome of the try, so the callback fires even
									// after a JSONException; code and message come from whatever
									// JSONMsg decoded.
									callBack.onResponse(what, 0,
											msg.getCode(), msg.getMsg(), mList);
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								GoloLog.i("tag", "diagnoseMessage onFailure", null);

								// HTTP failure reports status 3 with the library's exception code
								// and null data.
								callBack.onResponse(3, 0,
										error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "diagnoseMessage searchActionFaile", null);

				// Failure in searchAction reports status 8, code -1 and null data without any HTTP
				// request.
				callBack.onResponse(8,
						0, -1,
						"search url fail.", null);
			}

		});
		
	}
	
	/**
	 * Same flow as diagnoseMessage, but it adds no "size" parameter and copies a different field
	 * set into WarningService, including user, type, content and mobile fields.
	 */
	public void warningService(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<List<WarningService>> callBack) {

		String FileName = InterfacesKeys.WARNING_SERVICE;
		searchAction(FileName, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);

				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(params);
				GoloLog.i("ljs", "开始联网");
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								GoloLog.i("ljs", "联网成功");
								JSONMsg msg = new JSONMsg();
								int what = 5;
								List<WarningService> mList = new ArrayList<WarningService>();
								try {
									msg.decode(new JSONObject(
											responseInfo.result));
									JSONArray array = msg.getJsonArray();
									// Null array means status 7; an empty array leaves status 5.
									if(array!=null){		
										WarningService enty;
										for (int i = 0; i < array.length(); i++) {
										  JSONObject object = array.getJSONObject(i);
										  enty = new WarningService();
										   if (object.has("id")) {
										    enty.setId(object.getString("id"));
										   }
										   if (object.has("pub_id")) {
										    enty.setPub_id(object.getString("pub_id"));
										   }
										   if (object.has("user_id")) {
										    enty.setUser_id(object.getString("user_id"));
										   }
										   if (object.has("mine_car_id")) {
										    enty.setMine_car_id(object.getString("mine_car_id"));
										   }
										   if (object.has("type")) {
										    enty.setType(object.getString("type"));
										   }
										   if (object.has("type_name")) {
										    enty.setType_name(object.getString("type_name"));
										   }
										   if (object.has("content")) {
										    enty.setContent(object.getString("content"));
										   }
										   if (object.has("created")) {
										    enty.setCreated(object.getString("created"));
										   }
										   if (object.has("sex")) {
										    enty.setSex(object.getString("sex"));
										   }
										   if (object.has("roles")) {
										    enty.setRoles(object.getString("roles"));
										   }
										   if (object.has("name")) {
										    enty.setName(object.getString("name"));
										   }
										   if (object.has("face")) {
										    enty.setFace(object.getString("face"));
										   }
										   if (object.has("mobile")) {
										    enty.setMobile(object.getString("mobile"));
										   }
										   if (object.has("car_info")) {
										    enty.setCar_info(object.getString("car_info"));
										   }
										   if (object.has("car_logo")) {
										    enty.setCar_logo(object.getString("car_logo"));
										   }
										   mList.add(enty);
										   what = 4;
										  }
									}else{
										what = 7;
									}
									
								} catch (JSONException e) {
									// Status 6 on a parse error, with entries parsed so far kept
									// in the list.
									what = 6;
									e.printStackTrace();
								} finally {
									callBack.onResponse(what, 0,
											msg.getCode(), msg.getMsg(), mList);
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								GoloLog.i("ljs", "联网失败");
								callBack.onResponse(3, 0,
										error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("ljs", "接口失败");
				callBack.onResponse(8,
						0, -1,
						"search url fail.", null);
			}

		});
		
	}
	
	/**
	 * Loads MaintainInfo entries by decoding the body with decodeString and parsing the data
	 * string with fastjson rather than walking a JSONArray.
	 */
	public void getMaitainList(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<List<MaintainInfo>> callBack) {

		String FileName = InterfacesKeys.MTENANCE_SERVICE;
		searchAction(FileName, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);

				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(params);

				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								JSONMsg msg = new JSONMsg();
								int what = 5;
								List<MaintainInfo> list = new ArrayList<MaintainInfo>();
								try {
									msg.decodeString(new JSONObject(
											responseInfo.result));
									// Only server code 0 parses the data; any other code leaves
									// status 5 and the initial empty list.
									if(msg.getCode() == 0){
									     String s = msg.getData();
									     // Replaces the empty list with the parsed one.
									     list = JSON.parseArray(s, MaintainInfo.class);
										  what = 4;
									}
								} catch (JSONException e) {
									// Unlike the two list methods above, a JSONException here
									// reports 5, not 6.
									what = 5;
									e.printStackTrace();
								} finally {
									callBack.onResponse(what, 0,
											msg.getCode(), msg.getMsg(), list);
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0,
										error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1,
						"search url fail.", null);
			}

		});
		
	}
	
	/**
	 * Sends an accept request and reports only status and message; the data argument is always
	 * null.
	 */
	public void setAccept(final HashMap<String, String> params,
			final HttpResponseEntityCallBack callBack) {

		String FileName = InterfacesKeys.SET_ACCEPT_MTENANCE;
		searchAction(FileName, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);

				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(params);

				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								JSONMsg msg = new JSONMsg();
								int what = 5;
								try {
									msg.decodeString(new JSONObject(
											responseInfo.result));
									// Server code 0 maps to status 4, anything else or a parse
									// error to 5.
									if(msg.getCode() == 0){
										  what = 4;
									}
								} catch (JSONException e) {
									what = 5;
									e.printStackTrace();
								} finally {
									callBack.onResponse(what, 0,
											msg.getCode(), msg.getMsg(), null);
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0,
										error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1,
						"search url fail.", null);
			}

		});
		
	}
	

	/**
	 * The flag picks the update key when true and the plain register key when false; params go
	 * only into the URL, while the body is the caller's own RequestParams.
	 */
	public void register(boolean updata,
			final HashMap<String, String> params, final RequestParams requestParams,
			final HttpResponseEntityCallBack<OtherLogin> callBack) {
		String FileName ;
		if(updata){
		   FileName = InterfacesKeys.SELLER_REGISTER_UPDATA;
		}else{
		   FileName = InterfacesKeys.SELLER_REGISTER;
		}
		 // An exception escaping this searchAction call is caught and dropped, in which case
		 // callBack is not called.
		 try{
		searchAction(FileName, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);

				// Sends the caller-built requestParams unchanged instead of deriving them from
				// params.
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								
								JSONMsg msg = new JSONMsg();
								int what = 5;
								// Stays -1 when the body is not valid JSON, so the callback then
								// gets -1 instead of msg.getCode().
								int code = -1;
								try {
									msg.decodeString(new JSONObject(
											responseInfo.result));
									if(msg.getCode() == 0){
										  what = 4;
									}
									// Read after the code check so that a decode failure skips it
									// and leaves -1.
									code = msg.getCode();
								} catch (JSONException e) {
									what = 5;
									e.printStackTrace();
								} finally {
									callBack.onResponse(what, 0,
											code, msg.getMsg(), null);
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0,
										error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1,
						"search url fail.", null);
			}

		});
		}catch(Exception e){
			
		}

	}
	
	/**
	 * Logs in and returns an OtherLogin whose user_id and bool are filled only for server code 0.
	 */
	public void sellerLogin(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<OtherLogin> callBack) {

		String FileName = InterfacesKeys.GOLO_LOGIN;
		searchAction(FileName, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);

				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(params);

				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								JSONMsg msg = new JSONMsg();
								int what = 5;
								// Always passed to the callback, even on a non-zero code or parse
								// error, so callers get an empty bean rather than null in those
								// cases.
								OtherLogin sendBean = new OtherLogin();
								int code = -1;
								try {
									msg.decode(new JSONObject(
											responseInfo.result));
									if(msg.getCode() == 0){
										what = 4;
										// Uses decode, not decodeString, so the payload is read as
										// a JSON object; each field is set only if its key exists.
										JSONObject object = msg.getJsonObject();
										if (object.has("user_id")) {
											sendBean.setUser_id(object
													.getString("user_id"));
										}
										if (object.has("bool")) {
											sendBean.setBool(object
													.getString("bool"));
										}
									}
									
									// Same ordering as in register: a decode exception leaves code
									// at -1.
									code = msg.getCode();
								} catch (JSONException e) {
									what = 5;
									e.printStackTrace();
								} finally {
									callBack.onResponse(what, 0,
											code, msg.getMsg(), sendBean);
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0,
										error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1,
						"search url fail.", null);
			}

		});
		
	}
	
	/**
	 * Fetches seller details with a GET; parameters travel only in the URL built with mode 0, and
	 * no request body is sent.
	 */
	public void getSellerInfo(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<RegisterEnty> callBack) {
		String FileName = InterfacesKeys.SELLER_SERVICE;
		
		searchAction(FileName, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(
						0, url, params);
				// The null params argument means nothing is posted, unlike every other method
				// here.
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg msg = new JSONMsg();
								RegisterEnty enty = null;
								try {
									msg.decodeString(new JSONObject(responseInfo.result));
									// The broad catch covers both the org.json decode and the
									// fastjson parse, so any failure leaves enty null while the
									// code still comes from msg.
									enty = JSON.parseObject(msg.getData(), RegisterEnty.class);
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									// The first two arguments are always 0 and 1 here whatever the
									// outcome, and the message is null on this path, so callers
									// must tell success from the entity and code.
									callBack.onResponse(0, 1, msg.getCode(), null, enty);
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								// HTTP failure keeps the same 0, 1 pair and passes the library's
								// code and message.
								callBack.onResponse(0, 1, error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// Search failure here reports -2 and "url error", unlike the -1 used by the other
				// methods.
				callBack.onResponse(0, 1, -2,
						"url error", null);
			}

		});

	}
	
}
