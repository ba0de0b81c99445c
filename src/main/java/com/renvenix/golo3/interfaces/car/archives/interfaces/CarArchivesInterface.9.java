/*
 * Wraps the server calls for a car's traffic-violation records, warning parameters, nearby-friend
 * emergency setting and emergency contacts, each reported back to the caller through a
 * status-coded callback. Every public method follows the same path: it passes a configuration key
 * to the inherited searchAction, builds a parameter map once a URL comes back, sends it with the
 * inherited http client, and decodes the reply through JSONMsg. The first argument given to the
 * callback tells the outcome apart: 3 when no URL was found or the transport failed, 5 when the
 * reply could not be parsed, and 4 when it parsed. Read-style calls also hand back a parsed list
 * or value.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.EmergencyContactEntity;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods share no state of their own; they use only the context and http members inherited
 * from BaseInterface, so calls may overlap freely.
 */
public class CarArchivesInterface extends BaseInterface {
	/**
	 * Fetches violation records for one car and delivers them as a List of IlleageRecord; the
	 * optional filters are sent only when non-empty.
	 */
	public  void GetIlleageRecord(boolean isown,final String mine_car_id,final String city_code,final String city,final String car_num_city
			,final String car_num,final String vin,final String engine_no, final HttpResponseEntityCallBack<List<IlleageRecord>> callBack){
		// The isown flag only chooses which configured endpoint is looked up; the parameters and
		// parsing that follow are identical for both.
		String interfaceconfig;
		if(isown){//自己查自己
			interfaceconfig=InterfaceConfig.MINE_CAR_QUERY_GOLO_ILLEAGE_RECORD;
		}else{//别人查别人
			interfaceconfig=InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD;
		}
		// All request work runs inside the lookup callback, so nothing is sent until a URL has
		// been resolved for the key.
		searchAction(interfaceconfig, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				// The user id is read when the lookup succeeds, not when GetIlleageRecord is
				// called, so it reflects whatever ApplicationConfig holds at that moment.
				map.put("user_id",ApplicationConfig.getUserId());
				// Each optional filter is skipped when CommonUtils.isEmpty reports it empty, so
				// the key is absent from the query rather than sent blank.
				if(!CommonUtils.isEmpty(city_code)){
					map.put("city_code",city_code);
				}
				if(!CommonUtils.isEmpty(city)){
					map.put("city",city);
				}
				if(!CommonUtils.isEmpty(car_num_city)){
					map.put("car_num_city",car_num_city);
				}
				
				if(!CommonUtils.isEmpty(car_num)){
					map.put("car_num",car_num);
				}
				if(!CommonUtils.isEmpty(vin)){
					map.put("vin",vin);
				}
				if(!CommonUtils.isEmpty(engine_no)){
					map.put("engine_no",engine_no);
				}
				
				// The map becomes query parameters on a GET URL; mine_car_id and user_id are
				// always included, even when null.
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure reports status 3 with code -1 and a null list, the
						// same as a failed URL lookup.
						callBack.onResponse(3, 0, -1, null,null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						List<IlleageRecord> illeagelist = new ArrayList<IlleageRecord>();
						// Defaults of 5 and -1 stay in place whenever parsing throws, because the
						// finally block reports whatever values are set at that point.
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							// The list was created before this try, so if, for example, the third
							// array element throws, the callback still receives the two records
							// already added, with status 5 and code -1.
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray illeagearray=jsonMsg.getJsonArray();
							IlleageRecord illeagerecord = null;
							// A reply with no array gives an empty, non-null list along with the
							// server's code and status 4.
							if (illeagearray != null) {
								for (int i = 0; i < illeagearray.length(); i++) {
									illeagerecord = new IlleageRecord();
									JSONObject illeageobject=illeagearray.getJSONObject(i);
									// Each field is copied only when the key exists and its string
									// is non-empty, so an absent or empty field leaves the
									// record's setter uncalled rather than setting an empty
									// string.
									if(illeageobject.has("car_num")
											&&!CommonUtils.isEmpty(illeageobject.getString("car_num"))){
										illeagerecord.setCar_num(illeageobject.getString("car_num"));
									}
									if(illeageobject.has("violation_agency")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_agency"))){
										illeagerecord.setViolation_agency(illeageobject.getString("violation_agency"));
									}
									if(illeageobject.has("city")
											&&!CommonUtils.isEmpty(illeageobject.getString("city"))){
										illeagerecord.setCity(illeageobject.getString("city"));
									}
									if(illeageobject.has("id")
											&&!CommonUtils.isEmpty(illeageobject.getString("id"))){
										illeagerecord.setId(illeageobject.getString("id"));
									}
									if(illeageobject.has("mine_car_id")
											&&!CommonUtils.isEmpty(illeageobject.getString("mine_car_id"))){
										illeagerecord.setMine_car_id(illeageobject.getString("mine_car_id"));
									}
									if(illeageobject.has("violation_handle")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_handle"))){
										illeagerecord.setViolation_handle(illeageobject.getString("violation_handle"));
									}
									if(illeageobject.has("violation_code")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_code"))){
										illeagerecord.setViolation_code(illeageobject.getString("violation_code"));
									}
									if(illeageobject.has("violation_area")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_area"))){
										illeagerecord.setViolation_area(illeageobject.getString("violation_area"));
									}
									if(illeageobject.has("violation_number")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_number"))){
										illeagerecord.setViolation_number(illeageobject.getString("violation_number"));
									}
									if(illeageobject.has("car_num_city")
											&&!CommonUtils.isEmpty(illeageobject.getString("car_num_city"))){
										illeagerecord.setCar_num_city(illeageobject.getString("car_num_city"));
									}
									if(illeageobject.has("violation_date")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_date"))){
										illeagerecord.setViolation_date(illeageobject.getString("violation_date"));
									}
									if(illeageobject.has("vin")
											&&!CommonUtils.isEmpty(illeageobject.getString("vin"))){
										illeagerecord.setVin(illeageobject.getString("vin"));
									}
									if(illeageobject.has("user_id")
											&&!CommonUtils.isEmpty(illeageobject.getString("user_id"))){
										illeagerecord.setUser_id(illeageobject.getString("user_id"));
									}
									if(illeageobject.has("violation_score")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_score"))){
										illeagerecord.setViolation_score(illeageobject.getString("violation_score"));
									}
									if(illeageobject.has("violation_money")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_money"))){
										illeagerecord.setViolation_money(illeageobject.getString("violation_money"));
									}
									if(illeageobject.has("violation_action")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_action"))){
										illeagerecord.setViolation_action(illeageobject.getString("violation_action"));
									}
									if(illeageobject.has("engine_no")
											&&!CommonUtils.isEmpty(illeageobject.getString("engine_no"))){
										illeagerecord.setEngine_no(illeageobject.getString("engine_no"));
									}
									
									// Every array element produces one record, even when none of
									// its fields were copied.
									illeagelist.add(illeagerecord);
								}
							}
							// The code and message are read only after the whole array has been
							// parsed, so any element that fails leaves them at -1 and null.
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The callback runs exactly once per reply, whether parsing succeeded
							// or threw.
							callBack.onResponse(msgwhat, 0, code, msg, illeagelist);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				// The URL lookup failed, so no request is made; the caller gets the same status 3
				// result as a network error.
				callBack.onResponse(3, 0, -1, null,null);
			}
		});
	}
	/**
	 * Sends a warning parameter value for one car and reports only the status, code and message,
	 * with no payload.
	 */
	public  void WarningSetParam(final String mine_car_id,String serial_no,final String item_id,final String param,final HttpResponseCallBack
			callBack){
		searchAction(InterfaceConfig.WARNING_PARAM_SET, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				if(!CommonUtils.isEmpty(item_id)){
					map.put("item_id", item_id);
				}
				
				// Unlike item_id, param is always put in the map, even when empty or null.
				map.put("param", param);
				// This is the only call in the class that passes 1 to getRequestUrl and uses POST,
				// sending the same map as request parameters.
				final String requestUrl=HttpParamsUtils.getRequestUrl(1, url, map);
				http.send(context, HttpRequest.HttpMethod.POST,requestUrl,HttpParamsUtils.getRequestParams(map), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						// Status stays 5 and code -1 if the body is not valid JSON.
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(msgwhat, 0, code, msg);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	//查询是否设置朋友紧急服务设置
	public void GetEmergencyNearbyFriendSet(final String car_id,final HttpResponseEntityCallBack<String> 
	callBack){
		// Reads whether the nearby-friend emergency setting is on for a car and returns the raw
		// data string from the reply.
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_NEARBY_FRIEND_SETTING, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map=new HashMap<String, String>();
				// car_id is the only parameter; this call does not add user_id.
				map.put("car_id", car_id);
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET,requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null,null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						// The string starts empty, so a parse failure delivers an empty string
						// with status 5, while a network or lookup failure delivers null instead.
						String notify="";
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							// The value is whatever JSONMsg.getData returns as a String; it is
							// passed on without interpretation.
							notify = jsonMsg.getData();
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The notify value goes in the payload slot of the entity callback.
							callBack.onResponse(msgwhat, 0, code, msg, notify);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null,null);
			}
		});
	}
	//保存朋友紧急服务设置
	public  void SetEmergencyNearbyFriendSet(final String car_id,final String serial_no,final String notify,final HttpResponseCallBack
			callBack){
		// Saves the nearby-friend emergency setting through a GET request whose query carries all
		// four values.
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_NEARBY_FRIEND_SETTING, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("car_id", car_id);
				// car_id, user_id, serial_no and notify are all added without empty checks, unlike
				// the optional filters in the other calls.
				map.put("user_id", ApplicationConfig.getUserId());
				map.put("serial_no", serial_no);
				map.put("notify", notify);
				// Status 4 means only that the reply parsed; whether the save succeeded is carried
				// by the code passed alongside it.
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET,requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(msgwhat, 0, code, msg);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	/**
	 * Queries a car's emergency contacts, optionally narrowed by name, phone, tel and serial
	 * number, and returns them as a List of EmergencyContactEntity.
	 */
	public  void GetEmergencyContact(final String mine_car_id,final String person_name,final String phone,final String tel
			,final String serial_no, final HttpResponseEntityCallBack<List<EmergencyContactEntity>> callBack){
		searchAction(InterfaceConfig.MINE_CAR_QUERY_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				map.put("user_id",ApplicationConfig.getUserId());
				// Empty filters are left out of the map, following the same pattern as
				// GetIlleageRecord.
				if(!CommonUtils.isEmpty(person_name)){
					map.put("person_name",person_name);
				}
				if(!CommonUtils.isEmpty(phone)){
					map.put("phone",phone);
				}
				if(!CommonUtils.isEmpty(tel)){
					map.put("tel",tel);
				}
				
				if(!CommonUtils.isEmpty(serial_no)){
					map.put("serial_no",serial_no);
				}
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null,null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						// Unlike the violation list, this list stays null unless the reply
						// contains an array.
						List<EmergencyContactEntity> emlist = null;
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							// The code and message are read before the array is walked, so an
							// element that fails to parse still passes on the server's code, with
							// status 5 and whatever contacts were added before the failure.
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							JSONArray emarray=jsonMsg.getJsonArray();
							EmergencyContactEntity emeentity = null;
							// The list is created only when an array exists; no array gives a null
							// list, while an empty array gives an empty list.
							if (emarray != null) {
								emlist = new ArrayList<EmergencyContactEntity>();
								for (int i = 0; i < emarray.length(); i++) {
									emeentity = new EmergencyContactEntity();
									JSONObject emeob=emarray.getJSONObject(i);
									if(emeob.has("id")
											&&!CommonUtils.isEmpty(emeob.getString("id"))){
										emeentity.setId(emeob.getString("id"));
									}
									if(emeob.has("mine_car_id")
											&&!CommonUtils.isEmpty(emeob.getString("mine_car_id"))){
										emeentity.setMine_car_id(emeob.getString("mine_car_id"));
									}
									if(emeob.has("user_id")
											&&!CommonUtils.isEmpty(emeob.getString("user_id"))){
										emeentity.setUser_id(emeob.getString("user_id"));
									}
									if(emeob.has("person_name")
											&&!CommonUtils.isEmpty(emeob.getString("person_name"))){
										emeentity.setPerson_name(emeob.getString("person_name"));
									}
									if(emeob.has("phone")
											&&!CommonUtils.isEmpty(emeob.getString("phone"))){
										emeentity.setPhone(emeob.getString("phone"));
									}
									if(emeob.has("tel")
											&&!CommonUtils.isEmpty(emeob.getString("tel"))){
										emeentity.setTel(emeob.getString("tel"));
									}
									if(emeob.has("serial_no")
											&&!CommonUtils.isEmpty(emeob.getString("serial_no"))){
										emeentity.setSerial_no(emeob.getString("serial_no"));
									}
									if(emeob.has("create_time")
											&&!CommonUtils.isEmpty(emeob.getString("create_time"))){
										emeentity.setCreate_time(emeob.getString("create_time"));
									}
									if(emeob.has("add_time")
											&&!CommonUtils.isEmpty(emeob.getString("add_time"))){
										emeentity.setAdd_time(emeob.getString("add_time"));
									}
									
									emlist.add(emeentity);
								}
							}
							// Status 4 is set only after every element was copied without an
							// exception.
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Reports the outcome once per reply, success or parse failure, with
							// the list in its current state.
							callBack.onResponse(msgwhat, 0, code, msg, emlist);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null,null);
			}
		});
	}
	/**
	 * Sends an emergency contact's details over GET; the reply gives only a status, code and
	 * message.
	 */
	public  void SetEmergencyContact(final String id,final String mine_car_id,final String person_name,final String phone,final String tel
			,final String serial_no, final HttpResponseCallBack callBack){
		searchAction(InterfaceConfig.MINE_CAR_SAVE_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				
				HashMap<String, String> map=new HashMap<String, String>();
				// An empty id omits the key entirely, while mine_car_id and user_id are always
				// sent.
				if(!CommonUtils.isEmpty(id)){
					map.put("id", id);
				}
				map.put("mine_car_id", mine_car_id);
				map.put("user_id",ApplicationConfig.getUserId());
				if(!CommonUtils.isEmpty(person_name)){
					map.put("person_name",person_name);
				}
				if(!CommonUtils.isEmpty(phone)){
					map.put("phone",phone);
				}
				if(!CommonUtils.isEmpty(tel)){
					map.put("tel",tel);
				}
				
				if(!CommonUtils.isEmpty(serial_no)){
					map.put("serial_no",serial_no);
				}
				// Every optional field that is empty is absent from the query string built here.
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(msgwhat, 0, code, msg);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	/**
	 * Removes one emergency contact, identified by id, from a car.
	 */
	public  void DeleteEmergencyContact(final String mine_car_id,final String id, final HttpResponseCallBack callBack){
		searchAction(InterfaceConfig.MINE_CAR_DELETE_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				map.put("user_id",ApplicationConfig.getUserId());
				// id is sent as given with no empty check, so the caller must supply it.
				map.put("id",id);
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							
							// Status 4 only records that the reply parsed; the result of the
							// delete is carried by the code.
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(msgwhat, 0, code, msg);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				// The lookup failed, so no delete request was sent.
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
}
