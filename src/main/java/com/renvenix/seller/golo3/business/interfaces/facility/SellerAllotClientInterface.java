/*
 * Sends asynchronous server requests for client and fan groups and reports each outcome through a
 * callback the caller supplies. Every public method follows the same path: searchAction, inherited
 * from BaseInterface, turns an InterfacesKeys entry into a model code. The method then builds a
 * parameter map, asks HttpParamsUtils for the URL and body, and sends them through the shared
 * HttpUtils created in the constructor. Each response is decoded with JSONMsg to get the server
 * code, message and data array, and the list calls turn each array element into beans through
 * JsonDecode. Nothing is returned directly, so callers act only inside their callback, which
 * receives an integer status first, then a second integer, the server code, a message and, for
 * entity callbacks, a result object.
 */
package com.renvenix.seller.golo3.business.interfaces.facility;

import android.content.Context;
import android.util.Log;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.facility.model.ClientBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.ClientGroupBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.FaceBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientGroupBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientParams;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotFaceBean;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the context and http fields inherited from BaseInterface. context also supplies the
 * resource strings used in some error messages, so it must still be usable when a callback fires.
 */
public class SellerAllotClientInterface extends BaseInterface{

	public SellerAllotClientInterface(Context context) {
		super(context);
		// All requests made by this class go through this HttpUtils instance.
		this.http = new HttpUtils();
	}

	/**
	 * Fetches grouped clients or fans and delivers them as a list of ClientGroupBean. group_type
	 * chooses both the key and the parameter source: 0 uses FANS_INDEX with getFansParams, and 1
	 * uses CLIENT_INDEX with getClientParams. Any other value, for example 2, still resolves
	 * CLIENT_INDEX, but params stays null. The callback then gets status 6 with the
	 * wrong-parameter resource string, and no HTTP request is made.
	 */
	public void getClientList(final SellerAllotClientParams clientParams,final HttpResponseEntityCallBack<ArrayList<ClientGroupBean>> callBack){
		String key = InterfacesKeys.CLIENT_INDEX;
		if(clientParams.getGroup_type()==0){
			key = InterfacesKeys.FANS_INDEX;
		}
		searchAction(key,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String model_code) {
				HashMap<String,String> params = null;
				if(clientParams.getGroup_type()==0){
					params = clientParams.getFansParams();
				}else if(clientParams.getGroup_type()==1){
					params = clientParams.getClientParams();
				}
				// A null map, from an unknown group_type or from a params getter that returns
				// null, stops here before a URL is built. The search step has already run by this
				// point.
				if(params == null){
					callBack.onResponse(6, 
							0, 
							-1, 
							context.getResources().getString(R.string.device_passparameter_wrong), 
							null);
					return;
				}
				// The same map is passed both to the URL builder and to the body builder. Any
				// entry added after this line would reach neither of them.
				String url = HttpParamsUtils.getRequestUrl(1, model_code, params);
				
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("netresult",responseInfo.result);
						JSONMsg json = new JSONMsg();
						ArrayList<ClientGroupBean> list = new ArrayList<ClientGroupBean>();
						// statue_code starts at 5 and becomes 4 only after every group and member
						// has been read. A JSONException anywhere, even in the last member,
						// therefore reports 5 with a null entity, and the groups already built are
						// dropped.
						int statue_code = 5;
						final JsonDecode decode = new JsonDecode();
						try {
							json.decode(new JSONObject(responseInfo.result));
							JSONArray array = json.getJsonArray();
							// When the response has no data array, the callback gets status 5, -1
							// as the second argument, and the server's own code and message.
							// Server-side refusals keep their text this way instead of turning
							// into a parse error.
							if(array == null){
								callBack.onResponse(statue_code,
										-1,
										json.getCode(),
										json.getMsg(),
										null);
							}else{
								// Each array element is one group. user_count and group_name are
								// read from the group object itself, and user_list holds its
								// members, each of which becomes a ClientBean added to that
								// group's target list.
								for(int i=0; i<array.length();i++){
									ClientGroupBean bean = new ClientGroupBean();
									JSONObject json1 = array.getJSONObject(i);
									String user_count = decode.decodeJsonString(json1, "user_count");
									bean.setUser_count(user_count);
									String group_name = decode.decodeJsonString(json1, "group_name");
									bean.setGroup_name(group_name);
									JSONArray user_list = decode.decodeJsonArray(json1, "user_list");
									ArrayList<ClientBean> clientBeans = new ArrayList<ClientBean>();
									for (int j = 0; j < user_list.length(); j++) {
										ClientBean userBean=new ClientBean(); 
										JSONObject json_list = user_list.getJSONObject(j);
										String id = decode.decodeJsonString(json_list, "id");
										userBean.setId(id);
										String serial_no = decode.decodeJsonString(json_list,"serial_no");
										userBean.setSerial_no(serial_no);
										String if_pass = decode.decodeJsonString(json_list,	"if_pass");
										userBean.setIf_pass(if_pass);
										String note = decode.decodeJsonString(json_list, "note");
										userBean.setNote(note);
										String car_make_sub = decode.decodeJsonString(json_list, "car_make_sub");
										userBean.setCar_make_sub(car_make_sub);
										// Both car_make_sub and sub_car_make feed the same setter.
										// The value read second, from sub_car_make, is the one the
										// bean keeps.
										car_make_sub = decode.decodeJsonString(json_list, "sub_car_make");
										userBean.setCar_make_sub(car_make_sub);
										String car_make = decode.decodeJsonString(json_list, "car_make");
										userBean.setCar_make(car_make);
										String user_id = decode.decodeJsonString(json_list, "user_id");
										userBean.setUser_id(user_id);
										String mine_car_plate_num = decode.decodeJsonString(json_list, "mine_car_plate_num");
										userBean.setMine_car_plate_num(mine_car_plate_num);
										user_id = decode.decodeJsonString(json_list, "user_id");
										userBean.setUser_id(user_id);
										String assign_tech_id = decode.decodeJsonString(json_list, "tech_id");
										userBean.setAssign_tech_id(assign_tech_id);
										String mine_car_id = decode.decodeJsonString(json_list, "mine_car_id");
										userBean.setMine_car_id(mine_car_id);
										String next_maintenance_date = decode.decodeJsonString(json_list, "next_maintenance_date");
										userBean.setNext_maintenance_date(next_maintenance_date);
										String total_mile = decode.decodeJsonString(json_list, "total_mile");
										userBean.setTotal_mile(total_mile);
										String sex = decode.decodeJsonString(json_list, "sex");
										userBean.setSex(sex);
										String group_id = decode.decodeJsonString(json_list, "group_id");
										userBean.setGroup_id(group_id);
										String nickname = decode.decodeJsonString(json_list, "nick_name");
										userBean.setNick_name(nickname);
										String username = decode.decodeJsonString(json_list, "user_name");
										userBean.setUser_name(username);
										String groupname= decode.decodeJsonString(json_list,
												"group_name");
										userBean.setGroup_name(groupname);
										String remarkname = decode.decodeJsonString(json_list, "remark_name");
										userBean.setRemark_name(remarkname);
										String count = decode.decodeJsonString(json_list, "count");
										userBean.setCount(count);
										String face_virtual = null,reg_zone = null,user_face_url = null,face = null;
										face_virtual = decode.decodeJsonString(json_list, "set_face_time");
										reg_zone = decode.decodeJsonString(json_list, "user_face_url");
										user_face_url = decode.decodeJsonString(json_list, "user_face_url");
										face = decode.decodeJsonString(json_list, "face");
										String type = null;
										String access_type_str = null;
										// group_type decides how each member is tagged. Fans (0)
										// get user type "1", the access string from attribute and
										// created from created. Clients (1) get user type "2", the
										// access string from roles, and the updated time stored
										// through setCreated.
										if(clientParams.getGroup_type() == 0){
											type = "1";
											access_type_str = decode.decodeJsonString(json_list, "attribute");
											userBean.setUser_type(type);
											String created = decode.decodeJsonString(json_list, "created");
											userBean.setCreated(created);
										}else if(clientParams.getGroup_type() == 1){
											access_type_str = decode.decodeJsonString(json_list, "roles");
											type = "2";
											userBean.setUser_type(type);
											String updated = decode.decodeJsonString(json_list, "updated");
											userBean.setCreated(updated);
										}
										
										// The FaceBean is built from the user id already set on
										// the bean plus the face time, reg_zone and access
										// strings. Its URL is set afterwards so that a non-empty
										// face value can replace user_face_url. Example: face
										// "a.png" with user_face_url "b.png" gives a.png, while an
										// empty face gives b.png.
										FaceBean faceBean = new FaceBean(
												userBean.getUser_id(), face_virtual, reg_zone, access_type_str);
										if(!StringUtils.isEmpty(face)){
											user_face_url = face;
										}
										faceBean.setFaceUrl(user_face_url);
										userBean.setFaceBean(faceBean);
										String tech_nick_name = decode.decodeJsonString(json_list,"tech_nick_name");
										userBean.setTech_nick_name(tech_nick_name);
										clientBeans.add(userBean);
									}
									bean.setTargetBeans(clientBeans);
									list.add(bean);
								}
								statue_code = 4;
								callBack.onResponse(statue_code,
										0,
										json.getCode(),
										json.getMsg(),
										list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(statue_code,
									0,
									-1,
									"decode data fail",
									null);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure reports status 3 with a fixed message. The library's
						// own failure text is not passed on here, unlike in moveGroup and the
						// group methods.
						callBack.onResponse(3, 
								0, 
								-1, 
								"http request fail", 
								null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				// If searchAction cannot supply a model code, status 8 is reported and no request
				// is made.
				callBack.onResponse(8, 
						0, 
						-1, 
						"search action fail", 
						null);
			}
		});
	}
	
	/**
	 * Lists client groups for allotment to one technician, and the request carries only tech_id.
	 * group_type does not change which key is searched. It only changes how each member's user
	 * type, access string and created time are read, as in getClientList. Members become
	 * SellerAllotClientBean instances with a SellerAllotFaceBean, and each one also records
	 * whether it carries a bind_id.
	 */
	public void getClientList2(final String techid,  final int group_type,final HttpResponseEntityCallBack<ArrayList<SellerAllotClientGroupBean>> callBack) {

		String key = InterfacesKeys.ALLOTE_CONSUME;
		if (group_type == 0) {
			key = InterfacesKeys.ALLOTE_CONSUME;
		}

		searchAction(key,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String model_code) {
						HashMap<String, String> params = new HashMap<String, String>();

						// techid goes into the map as given, with no empty check, unlike the group
						// methods further down, which reject empty input before sending.
						params.put("tech_id", techid);

						String url = HttpParamsUtils.getRequestUrl(
								1, model_code, params);

						http.send(context, HttpMethod.POST, url,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										Log.i("ttg",responseInfo.result);
										
										JSONMsg json = new JSONMsg();
										ArrayList<SellerAllotClientGroupBean> list = new ArrayList<SellerAllotClientGroupBean>();
										// This follows the same status rule as getClientList: 5
										// while decoding or on any JSONException, and 4 only after
										// the whole array has been turned into beans.
										int statue_code = 5;
										final JsonDecode decode = new JsonDecode();
										try {
											json.decode(new JSONObject(
													responseInfo.result));
											JSONArray array = json
													.getJsonArray();
											// A response without a data array is passed on with
											// status 5, -1 as the second argument, and the
											// server's code and message.
											if (array == null) {
												callBack.onResponse(
														statue_code,
														-1,
														json.getCode(),
														json.getMsg(),
														null);
											} else {
												// Each element is one group holding user_count,
												// group_name and a user_list array of members.
												for (int i = 0; i < array
														.length(); i++) {
													SellerAllotClientGroupBean bean = new SellerAllotClientGroupBean();
													JSONObject json1 = array
															.getJSONObject(i);
													String user_count = decode
															.decodeJsonString(
																	json1,
																	"user_count");
													bean.setUser_count(user_count);
													String group_name = decode
															.decodeJsonString(
																	json1,
																	"group_name");
													bean.setGroup_name(group_name);
													JSONArray user_list = decode
															.decodeJsonArray(
																	json1,
																	"user_list");
													ArrayList<SellerAllotClientBean> clientBeans = new ArrayList<SellerAllotClientBean>();
													for (int j = 0; j < user_list
															.length(); j++) {
														SellerAllotClientBean userBean = new SellerAllotClientBean();
														JSONObject json_list = user_list
																.getJSONObject(j);
														String id = decode
																.decodeJsonString(
																		json_list,
																		"id");
														userBean.setId(id);
														String serial_no = decode
																.decodeJsonString(
																		json_list,
																		"serial_no");
														userBean.setSerial_no(serial_no);
														String if_pass = decode
																.decodeJsonString(
																		json_list,
																		"if_pass");
														userBean.setIf_pass(if_pass);
														String note = decode
																.decodeJsonString(
																		json_list,
																		"note");
														userBean.setNote(note);
														String car_make_sub = decode
																.decodeJsonString(
																		json_list,
																		"car_make_sub");
														userBean.setCar_make_sub(car_make_sub);
														// The sub_car_make value overwrites the car_make_sub
														// value read just before, because both go through
														// setCar_make_sub.
														car_make_sub = decode
																.decodeJsonString(
																		json_list,
																		"sub_car_make");
														userBean.setCar_make_sub(car_make_sub);
														String car_make = decode
																.decodeJsonString(
																		json_list,
																		"car_make");
														userBean.setCar_make(car_make);
														String user_id = decode
																.decodeJsonString(
																		json_list,
																		"user_id");
														userBean.setUser_id(user_id);
														String mine_car_plate_num = decode
																.decodeJsonString(
																		json_list,
																		"mine_car_plate_num");
														userBean.setMine_car_plate_num(mine_car_plate_num);
														user_id = decode
																.decodeJsonString(
																		json_list,
																		"user_id");
														userBean.setUser_id(user_id);
														String assign_tech_id = decode
																.decodeJsonString(
																		json_list,
																		"tech_id");
														userBean.setAssign_tech_id(assign_tech_id);
														String mine_car_id = decode
																.decodeJsonString(
																		json_list,
																		"mine_car_id");
														userBean.setMine_car_id(mine_car_id);
														String next_maintenance_date = decode
																.decodeJsonString(
																		json_list,
																		"next_maintenance_date");
														userBean.setNext_maintenance_date(next_maintenance_date);
														String total_mile = decode
																.decodeJsonString(
																		json_list,
																		"total_mile");
														userBean.setTotal_mile(total_mile);
														String sex = decode
																.decodeJsonString(
																		json_list,
																		"sex");
														userBean.setSex(sex);
														String group_id = decode
																.decodeJsonString(
																		json_list,
																		"group_id");
														userBean.setGroup_id(group_id);
														String nickname = decode
																.decodeJsonString(
																		json_list,
																		"nick_name");
														userBean.setNick_name(nickname);
														String username = decode
																.decodeJsonString(
																		json_list,
																		"user_name");
														userBean.setUser_name(username);
														String groupname = decode
																.decodeJsonString(
																		json_list,
																		"group_name");
														userBean.setGroup_name(groupname);
														String remarkname = decode
																.decodeJsonString(
																		json_list,
																		"remark_name");
														userBean.setRemark_name(remarkname);
														String count = decode
																.decodeJsonString(
																		json_list,
																		"count");
														userBean.setCount(count);
														
														String bind_id = decode.decodeJsonString(json_list,"bind_id");
														userBean.setBind_id(bind_id);
														String bindid_str =decode.decodeJsonString(json_list,"bind_id");
														
														// check is true only when bind_id is non-null and
														// not blank after trimming. For example, "12" gives
														// true, while "  " or a null result gives false.
														if(bindid_str==null||bindid_str.trim().equalsIgnoreCase("")){
															userBean.setCheck(false);
														}else{
															userBean.setCheck(true);
														}
														
														String face_virtual = null, reg_zone = null, user_face_url = null, face = null;
														face_virtual = decode
																.decodeJsonString(
																		json_list,
																		"set_face_time");
														reg_zone = decode
																.decodeJsonString(
																		json_list,
																		"user_face_url");
														user_face_url = decode
																.decodeJsonString(
																		json_list,
																		"user_face_url");
														face = decode
																.decodeJsonString(
																		json_list,
																		"user_face_url");
														String type = null;
														String access_type_str = null;
														// The fan or client tagging is the same as in
														// getClientList: 0 gives type "1" with attribute and
														// created, 1 gives type "2" with roles and updated.
														// Any other group_type leaves the type and access
														// string null.
														if (group_type == 0) {
															type = "1";
															access_type_str = decode
																	.decodeJsonString(
																			json_list,
																			"attribute");
															userBean.setUser_type(type);
															String created = decode
																	.decodeJsonString(
																			json_list,
																			"created");
															userBean.setCreated(created);
														} else if (group_type == 1) {
															access_type_str = decode
																	.decodeJsonString(
																			json_list,
																			"roles");
															type = "2";
															userBean.setUser_type(type);
															String updated = decode
																	.decodeJsonString(
																			json_list,
																			"updated");
															userBean.setCreated(updated);
														}

														// As in getClientList, the face URL is set after
														// construction, so a non-empty face value takes
														// precedence over user_face_url.
														SellerAllotFaceBean faceBean = new SellerAllotFaceBean(
																userBean.getUser_id(),
																face_virtual,
																reg_zone,
																access_type_str);
														if (!StringUtils
																.isEmpty(face)) {
															user_face_url = face;
														}
														faceBean.setFaceUrl(user_face_url);
														userBean.setFaceBean(faceBean);
														String tech_nick_name = decode.decodeJsonString(json_list,"tech_nick_name");
														userBean.setTech_nick_name(tech_nick_name);
														clientBeans.add(userBean);
													}
													bean.setTargetBeans(clientBeans);
													list.add(bean);
												}
												// Status 4 is reached only after every group and
												// member has been read without a JSONException.
												statue_code = 4;
												callBack.onResponse(statue_code,
														0, json.getCode(),
														json.getMsg(), list);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											// A parse failure anywhere reports status 5 with a
											// null list, even if some groups were already decoded.
											callBack.onResponse(statue_code,
													0, -1,
													"decode data fail", null);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// On transport failure the library message is dropped in
										// favour of a fixed text.
										callBack.onResponse(
												3,
												0, -1, "http request fail",
												null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// No model code means no request, and status 8 is reported.
						callBack.onResponse(
								8,
								0, -1, "search action fail", null);
					}
				});
	}

	
	/**
	 * Moves one user into a group through the fan or the client endpoint. isFan is a Boolean that
	 * gets unboxed, so a null value throws a NullPointerException before any request. An empty
	 * group_id or user_id is left out of the request rather than rejected. The user id is sent
	 * under uid for fans and under user_id for clients. The callback entity is true only when the
	 * server code is 0.
	 */
	public void moveGroup(final Boolean isFan,final String group_id,final String user_id,final HttpResponseEntityCallBack<Boolean> callBack){
		String key = InterfacesKeys.CLIENT_MOVE_GROUP;
		if(isFan){
			key = InterfacesKeys.FANS_MOVE_GROUP;
		}
		searchAction(key, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String model_code) {
				HashMap<String,String> params = new HashMap<String, String>();
				if(!StringUtils.isEmpty(group_id)){
					params.put("group_id", group_id);
				}
				if(!StringUtils.isEmpty(user_id)){
					// The same user id needs a different parameter name depending on the endpoint
					// chosen by isFan.
					if(isFan){
						params.put("uid", user_id);
					}else{
						params.put("user_id", user_id);
					}
				}
				String url = HttpParamsUtils.getRequestUrl(1, model_code, params);
				
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg json = new JSONMsg();
						try {
							json.decode(new JSONObject(responseInfo.result));
							// Server code 0 reaches the callback as true and any other code as
							// false, both with status 4.
							if(json.getCode() == 0){
								callBack.onResponse(4, 
										0, 
										json.getCode(), 
										json.getMsg(), 
										true);
							}else{
								callBack.onResponse(4, 
										0, 
										json.getCode(), 
										json.getMsg(), 
										false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not valid JSON gives status 5 with a null entity, so
							// a callback that unboxes the Boolean must check for null first.
							callBack.onResponse(5, 
									0, 
									-1, 
									"decode data fail", 
									null);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// Here the library's failure message is forwarded as the message argument.
						callBack.onResponse(3, 
								0, 
								-1, 
								msg, 
								null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 
						0, 
						-1, 
						"search action fail", 
						null);
			}
		});
	}
	
	/**
	 * Runs one of two binding calls chosen by type. A type of 0 uses CLIENT_ACT_BIND and
	 * identifies the user by user_name, while any other value uses CLIENT_UNACT_BIND and sends
	 * serial_no instead. password is added only when it is non-empty. type is echoed as the
	 * callback's second argument on every path, so one callback can tell the two calls apart.
	 */
	public void clientBind(final int type,final String serial_no,
			final String user_name,final String password,final HttpResponseCallBack callBack){
		String key = InterfacesKeys.CLIENT_ACT_BIND;
		if(type != 0){
			key = InterfacesKeys.CLIENT_UNACT_BIND;
		}
		searchAction(key, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String model_code) {
				HashMap<String,String> params = new HashMap<String, String>();
				if(type == 0){
					params.put("user_name", user_name);
				}else{
					params.put("serial_no", serial_no);
				}
				if(!StringUtils.isEmpty(password)){
					params.put("password", password);
				}
				String url = HttpParamsUtils.getRequestUrl(1, model_code, params);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg json = new JSONMsg();
						// statcode becomes 4 only once the response decodes. On a JSONException
						// the callback still fires, with 5 and whatever code and message JSONMsg
						// holds after the failed decode.
						int statcode = 5;
						try {
							json.decode(new JSONObject(responseInfo.result));
							statcode = 4;
							callBack.onResponse(statcode, type, 
									json.getCode(), json.getMsg());
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(statcode, type, 
									json.getCode(), json.getMsg());
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// On transport failure the status is 3, the code is -1, and the library's
						// message is passed along with the echoed type.
						callBack.onResponse(3, type, -1, msg);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, type, -1, "search action fail");
			}
		});
	}
	
	/**
	 * Fetches the id and name of each group for one group_type. An empty group_type is rejected
	 * before any request, with status 3 and a fixed message. Status 4 is reported only when the
	 * server code is 0 and a data array is present. Any other decoded response reports 5 with an
	 * empty, non-null list, and a parse failure reports 5 with null. Example: code 0 with two
	 * groups gives 4 and two beans, while code 1 gives 5 and an empty list.
	 */
	public void getGroupList(final String group_type,final HttpResponseEntityCallBack<ArrayList<SellerAllotClientGroupBean>> callBack){
		searchAction(InterfacesKeys.CLIENT_GROUP_LIST, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String model_code) {
				HashMap<String,String> params = new HashMap<String, String>();
				if(!StringUtils.isEmpty(group_type)){
					params.put("group_type", group_type);
				}else{
					callBack.onResponse(3, 0, -1, "缺少参数", null);
					return;
				}
				String url = HttpParamsUtils.getRequestUrl(1, model_code, params);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg json = new JSONMsg();
						ArrayList<SellerAllotClientGroupBean> list = new ArrayList<SellerAllotClientGroupBean>();
						final JsonDecode decode = new JsonDecode();
						Log.i("getgrouplist", responseInfo.result);
						int statuecode = 5;
						try {
							json.decode(new JSONObject(responseInfo.result));
							if(json.getCode() == 0){
								JSONArray jsonArray = json.getJsonArray();
								if(jsonArray !=null ){
									// Only group_id, stored through setId, and group_name are read
									// for each group. user_count and members stay unset on these
									// beans.
									for(int i=0; i<jsonArray.length(); i++){
										SellerAllotClientGroupBean bean = new SellerAllotClientGroupBean();
										JSONObject json1 = jsonArray.getJSONObject(i);
										String group_id = decode.decodeJsonString(json1, "group_id");
										String group_name = decode.decodeJsonString(json1, "group_name");
										bean.setId(group_id);
										bean.setGroup_name(group_name);
										list.add(bean);
									}
									statuecode = 4;
								}
							}
							// This single call serves every decoded response, so the status, not
							// the list, tells whether data came back.
							callBack.onResponse(statuecode, 0, json.getCode(), json.getMsg(), list);
						} catch (JSONException e) {
							e.printStackTrace();
							// On a JSONException the entity is null rather than the partly filled
							// list.
							callBack.onResponse(statuecode, 0, json.getCode(), json.getMsg(), null);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search action fail", null);
			}
		});
	}
	
	
	/**
	 * Sends maintenance settings taken from two maps, either of which may be null. Every response,
	 * whether it decodes or not, reaches the callback with status 0 and a null entity, so success
	 * has to be read from the server code argument. Transport failure gives 3 with the library
	 * message, and search failure gives 8.
	 */
	public void setClientMainten(final HashMap<String,String> getParams,final HashMap<String,String> postParams,final HttpResponseEntityCallBack<String> callBack){
		searchAction(InterfacesKeys.CLIENT_SET_MAINTEN, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String model_code) {
				// getParams and postParams go out in one signed map, as in the other calls here; a
				// posted value wins over a query value of the same name.
				HashMap<String,String> params = new HashMap<String, String>();
				if (getParams != null) {
					params.putAll(getParams);
				}
				if (postParams != null) {
					params.putAll(postParams);
				}
				// The merged map is given both to the URL builder and to the body builder, like in
				// every other call here.
				String url = HttpParamsUtils.getRequestUrl(1, model_code, params);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg json = new JSONMsg();
						try {
							json.decode(new JSONObject(responseInfo.result));
							callBack.onResponse(0, 0, json.getCode(), json.getMsg(), null);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(0, 0, json.getCode(), json.getMsg(), null);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search action fail", null);
			}
		});
	}
	
	/**
	 * Deletes a group. group_type and group_id are both required, and each missing value stops the
	 * call with status 3 and a fixed message before any request. The id is sent under del_gid. As
	 * in setClientMainten, any response gives status 0 with a null entity, leaving success to the
	 * server code.
	 */
	public void delGroup(final String group_type,final String group_id,final HttpResponseEntityCallBack callBack){
		searchAction(InterfacesKeys.DEL_GROUP, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String model_code) {
				HashMap<String,String> params = new HashMap<String, String>();
				if(!StringUtils.isEmpty(group_type)){
					params.put("group_type", group_type);
				}else{
					callBack.onResponse(3, 0, -1, "缺少参数", null);
					return;
				}
				if(!StringUtils.isEmpty(group_id)){
					params.put("del_gid", group_id);
				}else{
					callBack.onResponse(3, 0, -1, "缺少参数", null);
					return;
				}
				
				// This call is sent as GET, with 0 as the first URL argument, where the POST calls
				// in this class pass 1.
				String url = HttpParamsUtils.getRequestUrl(0, model_code, params);
				http.send(context, HttpMethod.GET, url, 
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg json = new JSONMsg();
						try {
							json.decode(new JSONObject(responseInfo.result));
							callBack.onResponse(0, 0, json.getCode(), json.getMsg(), null);
						} catch (JSONException e) {
							callBack.onResponse(0, 0, json.getCode(), json.getMsg(), null);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search action fail", null);
			}
		});
	}
	
	/**
	 * Renames a group. group_type, group_id and name are all required, and they are checked in
	 * that order, so only the first missing one is reported, with status 3 and a fixed message.
	 * The request is a POST. Any response reports status 0 with a null entity, and the server code
	 * tells success from failure.
	 */
	public void editGroup(final String group_type,final String group_id,final String name,final HttpResponseEntityCallBack callBack){
		searchAction(InterfacesKeys.EDITE_GROUP, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String model_code) {
				HashMap<String,String> params = new HashMap<String, String>();
				if(!StringUtils.isEmpty(group_type)){
					params.put("group_type", group_type);
				}else{
					callBack.onResponse(3, 0, -1, "缺少参数", null);
					return;
				}
				if(!StringUtils.isEmpty(group_id)){
					params.put("group_id", group_id);
				}else{
					callBack.onResponse(3, 0, -1, "缺少参数", null);
					return;
				}
				
				if(!StringUtils.isEmpty(name)){
					params.put("name", name);
				}else{
					callBack.onResponse(3, 0, -1, "缺少参数", null);
					return;
				}
				
				String url = HttpParamsUtils.getRequestUrl(1, model_code, params);
				http.send(context, HttpMethod.POST, url, 
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg json = new JSONMsg();
						try {
							json.decode(new JSONObject(responseInfo.result));
							callBack.onResponse(0, 0, json.getCode(), json.getMsg(), null);
						} catch (JSONException e) {
							callBack.onResponse(0, 0, json.getCode(), json.getMsg(), null);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search action fail", null);
			}
		});
	}
	
	/**
	 * Creates a group from group_type and name, both of which are required. It is sent as a GET
	 * with 0 as the first URL argument, like delGroup. Responses report status 0 with a null
	 * entity, so callers read the server code to learn the outcome.
	 */
	public void newGroup(final String group_type,final String name,final HttpResponseEntityCallBack callBack){
		searchAction(InterfacesKeys.NEW_GROUP, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String model_code) {
				HashMap<String,String> params = new HashMap<String, String>();
				if(!StringUtils.isEmpty(group_type)){
					params.put("group_type", group_type);
				}else{
					callBack.onResponse(3, 0, -1, "缺少参数", null);
					return;
				}
				
				if(!StringUtils.isEmpty(name)){
					params.put("name", name);
				}else{
					callBack.onResponse(3, 0, -1, "缺少参数", null);
					return;
				}
				
				String url = HttpParamsUtils.getRequestUrl(0, model_code, params);
				http.send(context, HttpMethod.GET, url, 
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg json = new JSONMsg();
						try {
							json.decode(new JSONObject(responseInfo.result));
							callBack.onResponse(0, 0, json.getCode(), json.getMsg(), null);
						} catch (JSONException e) {
							callBack.onResponse(0, 0, json.getCode(), json.getMsg(), null);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search action fail", null);
			}
		});
	}
	
	/**
	 * Saves the allotment of a serial number to a technician. tech_id is required. A missing
	 * serial number is sent as an empty serial_no rather than left out, so that key is always
	 * present. Every outcome reports status 3 with -1 as the third argument. A decoded response
	 * carries the server code, as text, in the message slot and the server msg in the entity slot,
	 * while failures carry "-1" and the connect_server_faile resource string.
	 */
	public void SaveAllotCilentSet(final String tech_id,final String seri_no,final HttpResponseEntityCallBack<String> callBack){
		searchAction(InterfacesKeys.SAVE_ALLOTE_CONSUME, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String model_code) {
				HashMap<String,String> params = new HashMap<String, String>();
				if(!StringUtils.isEmpty(tech_id)){
					params.put("tech_id", tech_id);
				}else{
					callBack.onResponse(3, 0, -1, "Missing Parameters", "Missing Parameters");
					return;
				}
				
				// An empty or null seri_no becomes "" so that the request always contains
				// serial_no.
				if(!StringUtils.isEmpty(seri_no)){
					params.put("serial_no",seri_no );
				}else{
					params.put("serial_no","");
				}
				
				String url = HttpParamsUtils.getRequestUrl(1, model_code, params);
				http.send(context, HttpMethod.POST, url, 
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg json = new JSONMsg();
						try {
							json.decode(new JSONObject(responseInfo.result));
							// The body is parsed a second time as a plain JSONObject so that
							// JsonDecode can read the msg field directly. The code comes from
							// JSONMsg instead.
							JSONObject jsos =new JSONObject(responseInfo.result);
							JsonDecode decode=new JsonDecode();
							decode.decodeJsonString(jsos, "code");
							String msg=decode.decodeJsonString(jsos, "msg");
							
							callBack.onResponse(3, 0, -1, json.getCode()+"", msg);
						} catch (JSONException e) {
							// Parse failures, transport failures and search failures all give the
							// same "-1" code text and connect_server_faile message, so the
							// callback cannot tell them apart.
							callBack.onResponse(3, 0, -1, "-1", context.getResources().getString(R.string.connect_server_faile));
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, "-1", context.getResources().getString(R.string.connect_server_faile));
					}
				});				
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, "-1", context.getResources().getString(R.string.connect_server_faile));
			}
		});
		
	}
	
}
