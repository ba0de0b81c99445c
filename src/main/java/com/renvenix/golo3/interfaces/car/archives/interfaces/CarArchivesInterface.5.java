/*
 * Wraps car archive and reminder-friend server endpoints. Each public method first calls
 * searchAction with an interface key. Only once that hands back an access token does it build a
 * parameter map, turn it into a request URL with HttpParamsUtils.getRequestUrl and send it through
 * the inherited http client with the inherited context. Responses are decoded into a JSONMsg,
 * whose code and message are forwarded, with any parsed model objects, to the caller's callback.
 * Each handled outcome reports through one onResponse call: 4 after a successful decode, 5 after a
 * JSON error, and 3 (8 for the annual inspection token failure) when the request or token lookup
 * fails.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.GetRemindFriendsInfo;
import com.renvenix.golo3.interfaces.car.archives.model.InsuredUnits;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspectionRecordUpdate;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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
 * Relies on BaseInterface for searchAction, http and context and declares no fields of its own, so
 * calls on one instance share no state beyond what the base class holds.
 */
public class CarArchivesInterface extends BaseInterface {

	/**
	 * 录入车辆年检记录接口
	 */
	public void saveVehicleAnnualInspection(
			final VehicleAnnualInspection record,
			final HttpResponseEntityCallBack<VehicleAnnualInspectionRecordUpdate> callback) {
		// The literal key plays the same role as the InterfaceConfig constants used by the other
		// methods. The request is built only inside searchActionSuccess, after the token is
		// available.
		searchAction("mine_car.save_mine_car_year_check", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String access_token) {
				Map<String, String> params = new HashMap<String, String>();
				// id is sent only when non-null and non-empty, so a record without an id omits the
				// key entirely. The remaining fields are put as they are, null values included,
				// which a HashMap accepts.
				if (record.getId() != null && !record.getId().equals("")) {
					params.put("id", record.getId());
				}
				params.put("mine_car_id", record.getMine_car_id());
				params.put("user_id", record.getUser_id());
				params.put("current_check_date",
						record.getCurrent_check_date());
				params.put("next_check_date", record.getNext_check_date());
				params.put("check_unit", record.getCheck_unit());
				params.put("check_money", record.getCheck_money());
				// remark always gets a key: a missing or empty remark is sent as the empty string
				// rather than being left out.
				if(!CommonUtils.isEmpty(record.getRemark())){
					params.put("remark", record.getRemark());
				}else{
					params.put("remark","");
				}
				
				// Mode 1 is passed for this POST. The same params map is also turned into the body
				// by getRequestParams, so the URL and the body come from one source.
				String saveInspectionRecordUrl = HttpParamsUtils
						.getRequestUrl(1, access_token, params);
				RequestParams requestParams=HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST,
						saveInspectionRecordUrl, requestParams,
						new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							JSONMsg jsonMsg = new JSONMsg();
							// Presetting -1 means that if decodeString throws before a code is
							// read, the failure callback still reports -1.
							jsonMsg.setCode(-1);
							try {
								jsonMsg.decodeString(new JSONObject(responseInfo.result));
								// The data part is mapped to the model with fastjson. A failure
								// here is also caught below, so 4 is reported only when both the
								// envelope and the data parse.
								VehicleAnnualInspectionRecordUpdate result = (VehicleAnnualInspectionRecordUpdate) JSON.parseObject(jsonMsg.getData(), VehicleAnnualInspectionRecordUpdate.class);
								callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
							} catch (Exception e) {
								e.printStackTrace();
								// Catches any Exception, not only JSONException. It still forwards
								// whatever code and message jsonMsg held at that moment, with a
								// null result.
								callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
							}
							
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							GoloLog.e(msg);
							// Unlike the other methods, this failure path passes the HttpException
							// code and the library's message on to the caller instead of -1 and
							// null.
							callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
						}
					});
			}

			@Override
			public void searchActionFaile() {
				// Token lookup failure is reported with 8 here, whereas the other methods report 3
				// for the same case.
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 获取所有保险公司列表集合
	 */
	public void getInsuredUnits(final HttpResponseEntityCallBack<List<InsuredUnits>> callBack) {
		searchAction(InterfaceConfig.MINE_CAR_QUERY_INSURANCE_COMPANY_LIST,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String access_token) {
						// No query parameters are needed, so null is passed, and mode 0 pairs with
						// the GET below.
						String accountInfoUrl = HttpParamsUtils.getRequestUrl(
								0, access_token, null);
						http.send(context, HttpRequest.HttpMethod.GET, accountInfoUrl,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										List<InsuredUnits> Insure = null;
										JSONMsg jsonMsg = new JSONMsg();
										// what, code and msg start at failure defaults and are
										// overwritten only after the whole array is read. The
										// finally block therefore reports either 4 with the
										// server's code and message, or 5 with -1 and null.
										int what = 5;
										int code = -1;
										String msg = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											JSONArray array = jsonMsg
													.getJsonArray();
											// When the response has no array, Insure stays null
											// and the caller gets a null list together with 4, not
											// an empty list.
											if (array != null) {
												Insure = new ArrayList<InsuredUnits>();
												for (int i = 0; i < array.length(); i++) {
													
													JSONObject command = array.getJSONObject(i);
													InsuredUnits Insured = new InsuredUnits();
													// A field is copied only when its key exists and its
													// string value is non-empty. Absent or blank fields
													// stay unset on the model instead of being set to
													// empty strings.
													if (command.has("company_id")&& !CommonUtils.isEmpty(command.getString("company_id"))) {
														Insured.setCompany_id(command.getString("company_id"));
													}
													if (command.has("company_name") && !CommonUtils.isEmpty(command.getString("company_name"))) {
														Insured.setCompany_name(command.getString("company_name"));
								
													}
													if (command.has("phone") && !CommonUtils.isEmpty(command.getString("phone"))) {
														Insured.setPhone(command.getString("phone"));
													}
													if (command.has("company_desc") && !CommonUtils.isEmpty(command.getString("company_desc"))) {
														Insured.setCompany_desc(command.getString("company_desc"));
													}
													// Entries are appended one at a time. If a later
													// element throws, the finally block still passes the
													// partly filled list along with 5.
													Insure.add(Insured);
													
												}
											}
											code = jsonMsg.getCode();
											msg = jsonMsg.getMsg();
											what = 4;
										} catch (JSONException e) {
											e.printStackTrace();
											what = 5;
										} finally {
											// Runs on both the success path and the JSONException
											// path, so the callback is reached once either way.
											callBack.onResponse(what,0,code,msg,Insure);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Network failures drop the error details and report only
										// 3 with -1.
										callBack.onResponse(3,0,-1,null,null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,0,-1,null,null);
					}
				});
	}

	/**
	 * 查询提醒朋友
	 * @param car_id 车的ID
	 * @param serial_no 车的sn码
	 * @param language 当前的语言
	 * @param callBack 返回对象
	 */
	public void GettingRemindFriend(
			final long car_id,
			final String serial_no,
			final String language,
			final HttpResponseEntityCallBack<List<RemindFriendDefine>> callBack) {
		searchAction(InterfaceConfig.WARNING_GET_REMIND_FRIEND_DEFINE,new SearchCallBack() {

					@Override
					public void searchActionSuccess(String access_token) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("car_id", String.valueOf(car_id));
						params.put("serial_no", serial_no);
						params.put("language", language);
						// car_id is sent as its decimal string, and all three values go into the
						// query of a mode 0 GET URL.
						String GettingRemindFriendUrl = HttpParamsUtils.getRequestUrl(0,access_token, params);
						http.send(context, HttpRequest.HttpMethod.GET,GettingRemindFriendUrl,
										new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												List<RemindFriendDefine> RemindFriend = null;
												JSONMsg jsonMsg = new JSONMsg();
												int what = 5;
												int code = -1;
												String msg = null;
												try {
													jsonMsg.decode(new JSONObject(responseInfo.result));
													JSONArray array = jsonMsg.getJsonArray();
													if (array != null) {
														RemindFriend = new ArrayList<RemindFriendDefine>();
														for (int i = 0; i < array.length(); i++) {
															
															JSONObject command = array.getJSONObject(i);
															RemindFriendDefine remindFriendDefine = new RemindFriendDefine();
															if (command.has("typeId")&& !CommonUtils.isEmpty(command.getString("typeId"))) {
																// The emptiness check reads typeId as a string, but
																// the value is stored with getInt, which accepts a
																// number or a numeric string. Anything else throws
																// JSONException and ends the parse with 5.
																remindFriendDefine.setTypeId(command.getInt("typeId"));
															}
															if (command.has("typeName") && !CommonUtils.isEmpty(command.getString("typeName"))) {
																remindFriendDefine.setTypeName(command.getString("typeName"));
											
															}
															// org.json's getJSONArray throws when items is
															// absent or not an array. Every type entry must
															// therefore carry an items array, or the whole
															// response is reported as a JSON error.
															JSONArray itemarray=command.getJSONArray("items");
															List<RemindFriendDefine.RemindFriendDefineItems> itemlist=new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
															if(itemarray!=null){
																for (int j = 0; j < itemarray.length(); j++) {
																	JSONObject objects = itemarray.getJSONObject(j);
																	// RemindFriendDefineItems is an inner class and
																	// needs an enclosing instance. A fresh
																	// RemindFriendDefine is made just for that and is
																	// not the one added to the result.
																	RemindFriendDefine.RemindFriendDefineItems items=new RemindFriendDefine().new RemindFriendDefineItems();
																	if(objects.has("itemId") && !CommonUtils.isEmpty(objects.getString("itemId"))){
																		items.setItemId(objects.getInt("itemId"));
																	}if(objects.has("itemName") && !CommonUtils.isEmpty(objects.getString("itemName"))){
																		items.setItemName(objects.getString("itemName"));
																	}
																	itemlist.add(items);
																}
																// The items list is attached to its type entry
																// before the entry is added, so callers see each
																// type with its own items in server order.
																remindFriendDefine.setItemsList(itemlist);
															}
															RemindFriend.add(remindFriendDefine);	
														}
													}
													code = jsonMsg.getCode();
													msg = jsonMsg.getMsg();
													what = 4;
												} catch (JSONException e) {
													e.printStackTrace();
													what = 5;
												} finally {
													callBack.onResponse(what,0,code,msg,RemindFriend);
												}
											}

											@Override
											public void onFailure(HttpException error,
													String msg) {
												callBack.onResponse(3,0,-1,null,null);
											}
										});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,0,-1,null,null);
					}
				});
	}
	
	/**
	 * 设置提醒朋友
	 * @param car_id 车的ID
	 * @param serial_no 车的sn码
	 * @param friend_id 朋友的ID
	 * @param setting 参数设置
	 * @param callBack 返回对象
	 */
	public void SettingRemindFriend(
			final long car_id,
			final String serial_no,
			final int friend_id,
			final String setting,
			final HttpResponseCallBack callBack){
		searchAction(InterfaceConfig.WARNING_SET_REMIND_FRIEND, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String access_token) {
				// This map feeds only the URL; the body below is built separately from the same
				// values. Any parameter change has to be made in both places to keep them
				// matching.
				Map<String, String> paramsss = new HashMap<String, String>();
				paramsss.put("car_id", String.valueOf(car_id));
				paramsss.put("serial_no", serial_no);
				paramsss.put("friend_id", String.valueOf(friend_id));
				// setting goes through encodeParams with a null second argument for both the URL
				// map and the body, keeping the two encodings identical.
				paramsss.put("setting", HttpParamsUtils.encodeParams(setting,null));
				String SettingRemindFriendUrls = HttpParamsUtils.getRequestUrl(1,access_token, paramsss);
				RequestParams params = new RequestParams();
				params.addBodyParameter("car_id", String.valueOf(car_id));
				params.addBodyParameter("serial_no", serial_no);
				params.addBodyParameter("friend_id", String.valueOf(friend_id));
				params.addBodyParameter("setting", HttpParamsUtils.encodeParams(setting,null));
				 http.send(context,HttpRequest.HttpMethod.POST, SettingRemindFriendUrls,
						 params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int what = 5;
						JSONMsg jsonMsg = new JSONMsg();
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							what = 4;
						} catch (JSONException e) {
							e.printStackTrace();
							what = 5;
						} finally {
							// HttpResponseCallBack takes no data argument, so only what, code and
							// msg tell the caller whether the setting was stored.
							callBack.onResponse(what, 0,code,msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3,0,-1,null);
					}
				});	
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,-1,null);
			}
		});
	}
	
	/**
	 * 查看提醒朋友配置
	 * @param car_id 车辆ID
	 * @param serial_no  车的sN码
	 * @param language 当前的语言
	 * @param callBack 返回对象
	 */
	public void GettingRemindFriendSetting(
			final long car_id,
			final String serial_no,
			final String language,
			final HttpResponseEntityCallBack<List<GetRemindFriendsInfo>> callBack) {
		// The response has three levels: friend entries, each with a setting array of type
		// entries, each with an items array.
		searchAction(InterfaceConfig.WARNING_GET_REMIND_FRIEND_SETTING,new SearchCallBack() {

					@Override
					public void searchActionSuccess(String access_token) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("car_id", String.valueOf(car_id));
						params.put("serial_no", serial_no);
						params.put("language", language);
						String GettingRemindFriendSettingUrl = HttpParamsUtils
								.getRequestUrl(0, access_token, params);
						http.send(context, HttpRequest.HttpMethod.GET,
								GettingRemindFriendSettingUrl,
										new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												// This local list has the same name as the model
												// class. Used as an expression, as in the add call
												// below, the name means the list; after new it still
												// names the class.
												List<GetRemindFriendsInfo> GetRemindFriendsInfo = null;
												JSONMsg jsonMsg = new JSONMsg();
												int what = 5;
												int code = -1;
												String msg = null;
												try {
													jsonMsg.decode(new JSONObject(responseInfo.result));
													JSONArray array = jsonMsg.getJsonArray();
													if (array != null) {
														GetRemindFriendsInfo = new ArrayList<GetRemindFriendsInfo>();
														for (int i = 0; i < array.length(); i++) {
															
															JSONObject command = array.getJSONObject(i);
															GetRemindFriendsInfo getRemindFriendsInfo = new GetRemindFriendsInfo();
															if (command.has("friendId")&& !CommonUtils.isEmpty(command.getString("friendId"))) {
																// friendId is kept as a string here, while typeId
																// and itemId below are parsed as ints through
																// getInt.
																getRemindFriendsInfo.setFriendId(command.getString("friendId"));
															}
															// As with items, a missing or non-array setting key
															// makes getJSONArray throw, so the whole response is
															// reported with 5 and the list built so far.
															JSONArray settingarray=command.getJSONArray("setting");
															List<RemindFriendDefine> Definelist=new ArrayList<RemindFriendDefine>();
															if(settingarray!=null){
																for (int j = 0; j < settingarray.length(); j++) {
																	JSONObject defineobjects = settingarray.getJSONObject(j);
																	RemindFriendDefine defines=new RemindFriendDefine();
																	if (defineobjects.has("typeId")&& !CommonUtils.isEmpty(defineobjects.getString("typeId"))) {
																		defines.setTypeId(defineobjects.getInt("typeId"));
																	}
																	JSONArray itemarray=defineobjects.getJSONArray("items");
																	List<RemindFriendDefine.RemindFriendDefineItems> itemlist=new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
																	if(itemarray!=null){
																		for (int k = 0; k < itemarray.length(); k++) {
																			JSONObject objects = itemarray.getJSONObject(k);
																			// A throwaway RemindFriendDefine supplies the
																			// enclosing instance the inner items class needs; it
																			// is not the defines object being filled.
																			RemindFriendDefine.RemindFriendDefineItems items=new RemindFriendDefine().new RemindFriendDefineItems();
																			if(objects.has("itemId") && !CommonUtils.isEmpty(objects.getString("itemId"))){
																				items.setItemId(objects.getInt("itemId"));
																			}if(objects.has("itemName") && !CommonUtils.isEmpty(objects.getString("itemName"))){
																				items.setItemName(objects.getString("itemName"));
																			}
																			itemlist.add(items);
																		}
																		defines.setItemsList(itemlist);
																	}				
																Definelist.add(defines);		
																}
																// The type entries are attached to the friend only
																// after all of them, and their items, have been
																// parsed.
																getRemindFriendsInfo.setListdefine(Definelist);
															}
															GetRemindFriendsInfo.add(getRemindFriendsInfo);
															
														}
													}
													code = jsonMsg.getCode();
													msg = jsonMsg.getMsg();
													what = 4;
												} catch (JSONException e) {
													e.printStackTrace();
													what = 5;
												} finally {
													callBack.onResponse(what,0,code,msg,GetRemindFriendsInfo);
												}
											}

											@Override
											public void onFailure(HttpException error,
													String msg) {
												callBack.onResponse(3,0,-1,null,null);
											}
										});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,0,-1,null,null);
					}
				});
	}

	/**
	 * 删除设置提醒朋友
	 * @param car_id 车的ID
	 * @param serial_no 车的sn码
	 * @param friend_id 朋友的ID
	 * @param callBack 返回对象
	 */
	public void DeleteRemindFriend(
			final long car_id,
			final String serial_no,
			final int friend_id,
			final HttpResponseCallBack callBack){
		// Deletion is sent as a GET with mode 0, with car_id, serial_no and friend_id in the URL
		// query.
		searchAction(InterfaceConfig.WARNING_DELETE_REMIND_FRIEND, new SearchCallBack() {	
			@Override
			public void searchActionSuccess(String access_token) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("car_id", String.valueOf(car_id));
				params.put("serial_no", serial_no);
				params.put("friend_id", String.valueOf(friend_id));
				
				String DeleteRemindFriendUrl = HttpParamsUtils.getRequestUrl(0, access_token, params);
				http.send(context,HttpRequest.HttpMethod.GET, DeleteRemindFriendUrl,
						new RequestCallBack<String>(){

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							
							int what = 5;
							JSONMsg jsonMsg = new JSONMsg();
							int code = -1;
							String msg = null;
							try {
								// Only the envelope is decoded. Its code and message are all the
								// caller receives about whether the deletion happened.
								jsonMsg.decode(new JSONObject(responseInfo.result));
								code = jsonMsg.getCode();
								msg = jsonMsg.getMsg();
								what = 4;
							} catch (JSONException e) {
								e.printStackTrace();
								what = 5;
							} finally {		
								callBack.onResponse(what, 0,code,msg);
							}	
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							callBack.onResponse(3, 0,-1,null);
							}

					});
				}

			@Override
			public void searchActionFaile() {
				// Token lookup failure uses the same value 3 as the network failure path above.
				callBack.onResponse(3, 0,-1,null);			
				}		
			});
		}
	}
