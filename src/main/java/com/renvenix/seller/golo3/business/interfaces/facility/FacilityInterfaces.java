/*
 * Wraps four technician endpoints: adding a technician, listing technicians page by page, deleting
 * a technician binding and fetching technician info for a serial number. Each public method passes
 * its InterfacesKeys key to the inherited searchAction, whose success callback receives a url,
 * checks the arguments into a parameter map, builds the request URL and body with HttpParamsUtils
 * and sends it through http. Each path shown ends in a single callBack.onResponse call, and its
 * first argument marks the path: 8 when the url lookup fails, 3 for missing parameters or
 * transport failure, and 5 or 4 after a response is parsed.
 */
package com.renvenix.seller.golo3.business.interfaces.facility;

import android.content.Context;
import android.util.Log;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.facility.model.TechnicianListInfo;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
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

public class FacilityInterfaces extends BaseInterface {
	
	/**
	 * Taken from the HttpMsgCenter builder rather than from the constructor argument itself; it is
	 * the context passed to every http.send call below.
	 */
	private Context context;

	/**
	 * Assigns the inherited http field from the HttpMsgCenter builder, so all four request methods
	 * send through that client.
	 */
	public FacilityInterfaces(Context context) {
		super(context);
		http = HttpMsgCenter.builder(context).getHttpUtils();
		this.context = HttpMsgCenter.builder(context).getContext();
	}
	
	
	
	/**
	 * 40.添加技师在指定维修厂  技师
	 * 
	 * @param username
	 *            用户名
	 * @param serial_no
	 *            序列号
	 * @param pdt_type
	 *            设备类型
	 * @param passwd
	 *            密码
	 * @param addKid_State
	 * @param callBack
	 */
	public void technicianAdd(final String username, final String serial_no,
			final String pdt_type, final String passwd,final int addKid_State,
			final HttpResponseEntityCallBack<Integer> callBack) {
		// searchAction either hands searchActionSuccess a url for this key or calls
		// searchActionFaile, which reports errorType 8 with code -1 and a null result.
		String key = InterfacesKeys.TECHNICIAN_ADD;
		searchAction(key, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// addKid_State 1 selects the short form: serial_no is sent under the username key,
				// passwd is required and is_manager is fixed at 1, while the username and pdt_type
				// arguments are ignored. Any other value requires all four of username, serial_no,
				// pdt_type and passwd. For example, addKid_State 1 with serial_no "S1" and passwd
				// "p" posts username=S1, passwd=p, is_manager=1.
				if(addKid_State==1){
					if(StringUtils.isEmpty(serial_no)){
						// The first empty required value ends the call here with errorType 3 and
						// code -1, before any request is sent.
						callBack.onResponse(3, 0, -1, "Missing Parameters", null);
						return;
					}else{
						params.put("username", serial_no);
					}
					if(StringUtils.isEmpty(passwd)){
						callBack.onResponse(3, 0, -1, "Missing Parameters", null);
						return;
					}else{
						params.put("passwd", passwd);
					}
					params.put("is_manager","1");
				}else{
					if(StringUtils.isEmpty(username)){
						callBack.onResponse(3, 0, -1, "Missing Parameters", null);
						return;
					}else{
						params.put("username", username);
					}
					if(StringUtils.isEmpty(serial_no)){
						callBack.onResponse(3, 0, -1, "Missing Parameters", null);
						return;
					}else{
						params.put("serial_no", serial_no);
					}
					if(StringUtils.isEmpty(pdt_type)){
						callBack.onResponse(3, 0, -1, "Missing Parameters", null);
						return;
					}else{
						params.put("pdt_type", pdt_type);
					}
					if(StringUtils.isEmpty(passwd)){
						callBack.onResponse(3, 0, -1, "Missing Parameters", null);
						return;
					}else{
						params.put("passwd", passwd);
					}
				}
				// The same params map feeds both the URL built here and the RequestParams body;
				// this method, delete and info pass 1 as the leading argument and POST, while
				// technicianList passes 0 and uses GET.
				String unash = HttpParamsUtils
						.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, unash, requestParams,
						new RequestCallBack<String>() {
							private String result_str;

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Log.i("requestdata", responseInfo.result);
								// errorType starts at 5 and becomes 4 only when the decoded code
								// is 0; a body that is not valid JSON leaves it at 5. The finally
								// block reports exactly once, passing the server code both as the
								// code argument and as the Integer result.
								int errorType = 5;
								JSONObject obj;
								JSONMsg jsonMsg = new JSONMsg();
								try {
									obj = new JSONObject(responseInfo.result);
									jsonMsg.decode(obj);
									if (jsonMsg.getCode() == 0) {
										errorType = 4;

									}

								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(errorType, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											jsonMsg.getCode());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Transport failure reports errorType 3 with the library's
								// exception code and message and no result.
								callBack.onResponse(
										3, 0,
										error.getExceptionCode(), msg, null);
								Log.e("mm", "4");
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});
	}

	/**
	 * 41.修厂技师列表
	 * 
	 * @param page
	 *            当前页
	 * @param size
	 *            条数
	 * @param callBack
	 */
	public void technicianList(final String page, final String size,
                               final HttpResponseEntityCallBack<List<TechnicianListInfo>> callBack) {
		// Resolved through searchAction the same way as the add call; a failed lookup reports
		// errorType 8.
		String key = InterfacesKeys.TECHNICIAN_LIST;
		Log.e("mmm1","ffgg");
		searchAction(key, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Log.e("mmm2","ffgg");
				HashMap<String, String> params = new HashMap<String, String>();
				// Paging is optional: an empty page or size is left out of the map, and present
				// values go out as p and size.
				if (!StringUtils.isEmpty(page)) {
					params.put("p", page);
				}
				if (!StringUtils.isEmpty(size)) {
					params.put("size", size);
				}
				String unash = HttpParamsUtils
						.getRequestUrl(0, url, params);
				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, unash, requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// lis is created before parsing, so the callback always receives a
								// list, never null, though it can be partly filled when a later
								// step throws.
								int errorType = 5;
								JSONObject obj;
								JSONMsg jsonMsg = new JSONMsg();
								List<TechnicianListInfo> lis = new ArrayList<TechnicianListInfo>();
								Log.i("device3", responseInfo.result);
								try {
									obj = new JSONObject(responseInfo.result);
									jsonMsg.decode(obj);
									JsonDecode json = new JsonDecode();
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									String str = json.decodeJsonString(
											jsonObject, "code");
		
									// The code is compared as trimmed text, so only a code of "0"
									// in string form enters here; the data value is then parsed
									// again as an object holding two arrays, pro and tech.
									if (str.trim().equalsIgnoreCase("0")) {
										String data_str = json
												.decodeJsonString(jsonObject,
														"data");
										new TechnicianListInfo();

										JSONArray jsonArrray;
										JSONObject jsonObjectdata = new JSONObject(
												data_str);
										// The pro array gets its own try so that a missing or
										// malformed pro still lets the tech pass in finally run;
										// entries from both arrays go into the same list, pro
										// entries first.
										try {
											jsonArrray = new JSONArray(
													json.decodeJsonString(
															jsonObjectdata,
															"pro"));
											for(int j = 0;j<jsonArrray.length();j++ ){
												JSONObject jsonObj = jsonArrray.getJSONObject(j);
												TechnicianListInfo info1 = new TechnicianListInfo();
												// Each field is copied only when its key is present,
												// so an absent key leaves that property at whatever
												// TechnicianListInfo starts with; user_name is
												// stored through setName.
												if (jsonObj.has("tech_id")) {
													info1.setTech_id(jsonObj.getString("tech_id"));
												}

												if (jsonObj.has("serial_no")) {
													info1.setSerial_no(jsonObj.getString("serial_no"));
												}
												if (jsonObj.has("pdt_type")) {
													info1.setPdt_type(jsonObj.getString("pdt_type"));
												}
												if (jsonObj.has("remark_name")) {
													info1.setRemark_name(jsonObj.getString("remark_name"));
												}
												if (jsonObj.has("user_name")) {
													info1.setName(jsonObj.getString("user_name"));
												}
												if (jsonObj.has("nick_name")) {
													info1.setNick_name(jsonObj.getString("nick_name"));
												}
												if (jsonObj.has("face")) {
													info1.setFace(jsonObj.getString("face"));
												}
												if (jsonObj.has("pdt_name")) {
													info1.setPdt_name(jsonObj.getString("pdt_name"));
												}
												if (jsonObj.has("sex")) {
													info1.setSex(jsonObj.getString("sex"));
												}
												// Every entry from either array is marked with
												// setIfGoloDevice(1).
												info1.setIfGoloDevice(1);
												lis.add(info1);
											
												
												
												
												
											}
											
											
										} catch (JSONException e1) {
											
											e1.printStackTrace();
										}finally {
											// Runs whether or not pro parsed. A JSONException here
											// is not caught locally, so it escapes to the outer
											// catch, skipping errorType = 4 while any entries
											// already in lis are kept. For data
											// {"pro":[a],"tech":[b,c]} the list ends as a, b, c
											// and errorType is 4.
											jsonArrray = new JSONArray(
													json.decodeJsonString(
															jsonObjectdata,
															"tech"));
											new TechnicianListInfo();
											for(int i=0;i<jsonArrray.length();i++){
												JSONObject jsonObj = jsonArrray.getJSONObject(i);
												TechnicianListInfo info2 = new TechnicianListInfo();
												if (jsonObj.has("tech_id")) {
													info2.setTech_id(jsonObj.getString("tech_id"));
												}

												if (jsonObj.has("serial_no")) {
													info2.setSerial_no(jsonObj.getString("serial_no"));
												}
												if (jsonObj.has("pdt_type")) {
													info2.setPdt_type(jsonObj.getString("pdt_type"));
												}
												if (jsonObj.has("remark_name")) {
													info2.setRemark_name(jsonObj.getString("remark_name"));
												}
												if (jsonObj.has("user_name")) {
													info2.setName(jsonObj.getString("user_name"));
												}
												if (jsonObj.has("nick_name")) {
													info2.setNick_name(jsonObj.getString("nick_name"));
												}
												if (jsonObj.has("face")) {
													info2.setFace(jsonObj.getString("face"));
												}
												if (jsonObj.has("pdt_name")) {
													info2.setPdt_name(jsonObj.getString("pdt_name"));
												}
												if (jsonObj.has("sex")) {
													info2.setSex(jsonObj.getString("sex"));
												}
												info2.setIfGoloDevice(1);
												lis.add(info2);
											}
											
										}
										errorType = 4;
									}
	
								} catch (JSONException e) {
	
									e.printStackTrace();
									
								} finally {
									// Reached on every parse outcome; lis goes out as the result
									// even when errorType is still 5.
									callBack.onResponse(errorType, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											lis);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Transport failure reports errorType 3 with the library's
								// exception code and a null list.
								callBack.onResponse(
										3, 0,
										error.getExceptionCode(), msg, null);
								Log.e("mmm4","ffgg");
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
				Log.e("mmm3","ffgg");
			}
		});
	}

	/**
	 * 42.删除绑定的技师
	 * 
	 * @param tech_id
	 *            技师ID
	 * @param serial_no
	 *            序列号（修厂序列号）
	 * @param callBack
	 */
	public void technicianDelete(final String tech_id, final String serial_no,
			final HttpResponseEntityCallBack<String> callBack) {
		// Resolved through searchAction; a failed lookup reports errorType 8 with code -1.
		String key = InterfacesKeys.TECHNICIAN_DELETE;
		searchAction(key, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// tech_id and serial_no are both required; the first empty one ends the call with
				// errorType 3 before any request is built.
				if (!StringUtils.isEmpty(tech_id)) {
					params.put("tech_id", tech_id);
				} else {
					callBack.onResponse(3, 0, -1,
							"Missing Parameters", null);
					return;
				}
				if (!StringUtils.isEmpty(serial_no)) {
					params.put("serial_no", serial_no);
				} else {
					callBack.onResponse(3, 0, -1,
							"Missing Parameters", null);
					return;
				}
				String unash = HttpParamsUtils
						.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils
						.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, unash, requestParams,
						new RequestCallBack<String>() {

							// Declared on the callback so that the finally block can still read it
							// after an exception; it stays null if parsing throws before msg is
							// read.
							private String jso;

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								int errorType = 5;
								JSONObject obj;
								JSONMsg jsonMsg = new JSONMsg();
								try {
									obj = new JSONObject(responseInfo.result);
									jsonMsg.decode(obj);
									JsonDecode json = new JsonDecode();
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									jso = json
											.decodeJsonString(jsonObject, "msg");
									// errorType becomes 4 when msg is exactly "true" or exactly
									// "false"; any other msg, including null, leaves it at 5. The
									// decoded code is not consulted for this choice.
									if (jso != null) {
										if ("true".equals(jso)) {
											errorType = 4;

										}
									}
									if (jso != null) {
										if ("false".equals(jso)) {
											errorType = 4;

										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// The msg text read above is the String result handed to the
									// caller, alongside the code and message from jsonMsg.
									callBack.onResponse(errorType, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											jso);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});
	}

	/**
	 * 43.查询序列号的技师信息
	 * 
	 * @param serial_no
	 *            序列号
	 * @param callBack
	 */
public void technicianTechInfo(final String serial_no,
		final HttpResponseEntityCallBack<String> callBack) {
	// Resolved through searchAction like the other calls; a failed lookup reports errorType 8.
	String key = InterfacesKeys.TECHNICIAN_TECH_INFO;
	searchAction(key, new SearchCallBack() {

		@Override
		public void searchActionSuccess(String url) {
			HashMap<String, String> params = new HashMap<String, String>();
			// serial_no is the only parameter, and an empty one ends the call with errorType 3
			// before any request.
			if (!StringUtils.isEmpty(serial_no)) {
				params.put("serial_no", serial_no);
			} else {
				callBack.onResponse(3, 0, -1,
						"Missing Parameters", null);
				return;
			}
			String unash = HttpParamsUtils
					.getRequestUrl(1, url, params);
			RequestParams requestParams = HttpParamsUtils
					.getRequestParams(params);
			http.send(context, HttpRequest.HttpMethod.POST, unash, requestParams,
					new RequestCallBack<String>() {
						// Filled from data when the code is 0 and from msg otherwise, so the
						// single String result carries either the payload or the server's message;
						// it stays null if parsing throws first.
						private String result_str;

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Same role as errorType in the other methods: it starts at 5 and
							// becomes 4 only when the decoded code is 0.
							int error_code = 5;
							JSONObject obj;
							JSONMsg jsonMsg = new JSONMsg();
							try {
								obj = new JSONObject(responseInfo.result);
								jsonMsg.decode(obj);
								if (jsonMsg.getCode() == 0) {
									error_code = 4;
									JsonDecode json = new JsonDecode();
									/* 成功code=0 */
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									result_str = json.decodeJsonString(
											jsonObject, "data");
								} else {
									JsonDecode json = new JsonDecode();
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									result_str = json.decodeJsonString(
											jsonObject, "msg");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Reports once on every parse outcome, passing whichever of data
								// or msg was read as the result.
								callBack.onResponse(error_code, 0,
										jsonMsg.getCode(), jsonMsg.getMsg(),
										result_str);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							callBack.onResponse(
									3, 0,
									error.getExceptionCode(), msg, null);
						}
					});
		}

		@Override
		public void searchActionFaile() {
			callBack.onResponse(8, 0, -1,
					"search url fail.", null);
		}
	});
}
}
