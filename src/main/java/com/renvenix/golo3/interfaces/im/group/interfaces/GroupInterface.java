/*
 * Wraps the car-group web API. Each public method resolves an interface key through searchAction,
 * builds a parameter map, turns it into a URL with HttpParamsUtils.getRequestUrl, and sends it
 * with the shared http client. It then parses the JSON reply into entities or raw JSON and
 * delivers it through a single onResponse call: a state number first, then the server code,
 * message and payload. The state numbers used for parse and lookup failures differ from method to
 * method and are traced at each one. Group detail and group list chain a second, blocking member
 * request on ThreadPoolManager threads, fold the members into the GroupEntity with
 * setMemberEntity, and read or write the local group table through DaoMaster. The NoThread methods
 * block the calling thread until the reply arrives.
 */
package com.renvenix.golo3.interfaces.im.group.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.group.model.BaseGroupInfo;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.interfaces.im.group.model.GroupRankEntity;
import com.renvenix.golo3.interfaces.im.group.model.MyCarGroupSettingEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorListEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.DES;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own. Every request relies on context, http, interfaceDao and
 * searchAction inherited from BaseInterface, so all per-request data lives in the final locals
 * captured by the anonymous callbacks.
 */
public class GroupInterface extends BaseInterface {

	/**
	 * The context is handed to BaseInterface and later passed to most http.send calls.
	 */
	public GroupInterface(Context context) {
		super(context);
	}

	/**
	 * Reads a JSON field as text but treats absent, empty and literal "null" values alike, so
	 * callers can test a single null instead of three cases.
	 */
	private static String getJsonString(JSONObject json, String key) {
		try {
			if (json.has(key)) {
				String value = json.getString(key);
				// For example {"des":""} and {"des":"null"} both return null, while {"des":"x"}
				// returns "x"; a JSON null read through getString comes back as the text "null"
				// and is filtered here too.
				if (!"null".equals(value) && !"".equals(value)) {
					return value;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for a missing key, a blank or "null" value, or a JSONException, which is only
		// printed and never passed on.
		return null;
	}

	/**
	 * Creates a group from a mixed map in which most entries are plain form values and some are
	 * local file paths to upload; on server code 0 the callback receives the new group id read
	 * from the reply's data field.
	 */
	public void createCarGroup(final Map<String, String> params, final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.GROUP_CREATE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				RequestParams ps = new RequestParams();
				// First pass builds the multipart body: every entry goes in, but entries whose
				// values are file paths become File parts instead of text.
				for (Iterator<Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
					Entry<String, String> entry = it.next();
					String key = entry.getKey();
					// The key "face" and any key beginning with "des_image" (for example
					// "des_image1", "des_image2") hold file paths; the value must name a readable
					// file when the body is sent.
					if (key.equals("face")) {
						ps.addBodyParameter(key, new File(entry.getValue()));
					} else if (key.startsWith("des_image")) {
						ps.addBodyParameter(key, new File(entry.getValue()));
					} else {
						ps.addBodyParameter(key, entry.getValue());
					}
				}
				// Second pass keeps only the text entries. For {name:"A", face:"/x.jpg",
				// des_image1:"/y.jpg"} this map holds just name, so file paths never reach the URL
				// signature.
				Map<String, String> mapPamras = new HashMap<String, String>();
				for (Iterator<Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
					Entry<String, String> entry = it.next();
					String key = entry.getKey();
					if (!key.equals("face") && !key.startsWith("des_image")) {
						mapPamras.put(key, entry.getValue());
					}
				}

				// The URL is built from the text-only map while the body still carries all
				// entries, including the files.
				String url = HttpParamsUtils.getRequestUrl(1, requestString, mapPamras);
				try {
					http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							GoloLog.i("yb", "这是创建车群的返回值：---" + responseInfo.result);
							JSONObject obj;
							// -20 is the code every failure path in this method reports, so it is
							// the starting value before parsing.
							int code = -20;
							String msg = null, str = null;
							try {
								obj = new JSONObject(responseInfo.result);
								code = obj.getInt("code");
								msg = obj.getString("msg");

								// Only code 0 reads the data field as the group id; getString
								// throws if data is missing, which lands in the JSON catch below.
								if (code == 0) {
									String group_id = obj.getString("data");
									callBack.onResponse(4, 0, code, msg, group_id);
								} else {
									// str is never assigned, so a non-zero server code always
									// delivers a null payload along with the server's own code and
									// message.
									callBack.onResponse(4, 0, code, msg, str);
								}
							} catch (JSONException e) {
								// Unlike many methods here, a malformed reply is reported with
								// state 3, the same state as a network failure, not state 5.
								e.printStackTrace();
								callBack.onResponse(3, 0, -20,
										null, null);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							GoloLog.i("yb", "这是创建车群的返回值：---" + msg);
							callBack.onResponse(3, 0, -20, null,
									null);
						}
					});
				} catch (Exception e) {
					// Covers exceptions thrown synchronously by http.send; file parts were already
					// added above, outside this try.
					GoloLog.i("jh", "e-------------------------" + e);
					callBack.onResponse(3, 0, -20, null, null);
				}
			}

			@Override
			public void searchActionFaile() {
				// searchAction could not resolve the interface, so no request is sent and the
				// caller receives the same failure tuple as a network error.
				callBack.onResponse(3, 0, -20, null, null);
			}
		});
	}

	/**
	 * Fetches label data for group creation with a GET; getRequestUrl gets 0 as its first argument
	 * here, where every POST in this class passes 1.
	 */
	public void getGroupCreateLable(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(InterfaceConfig.GROUP_CREATE_LABLE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				String url = HttpParamsUtils.getRequestUrl(0, requestString, params);
				http.send(context, HttpMethod.GET, url, HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Starts at 5 and becomes 4 only after decode succeeds, so the
								// finally block reports 5 for a malformed reply.
								int code = 5;
								JSONMsg jmsg = new JSONMsg();
								try {
									JSONObject obj = new JSONObject(responseInfo.result);
									jmsg.decode(obj);
									code = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// Runs on both paths, so the callback fires exactly once;
									// after a JSONException it carries whatever jmsg held before
									// decoding.
									callBack.onResponse(code, 0, jmsg.getCode(),
											jmsg.getMsg(), jmsg.getJsonObject());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null,
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// A failed interface lookup is reported as state 8 with code -1, which differs
				// from the 3/-20 pair used by createCarGroup.
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * Sends an invitation. All three values are put into the map even when null, so the caller
	 * must supply each of them.
	 */
	public void inviteToGroup(final String group_id, final String user_ids, final String content,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.GROUP_COME, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				params.put("user_ids", user_ids);
				params.put("content", content);
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						int code = -20;
						String msg = null;
						try {
							GoloLog.i("yb", responseInfo.result);
							obj = new JSONObject(responseInfo.result);
							code = obj.getInt("code");
							msg = obj.getString("msg");

							// State 4 is sent for any parsed reply, including non-zero server
							// codes; callers must check code themselves to tell success from
							// refusal.
							callBack.onResponse(4, 0, code, msg);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null);
			}
		});
	}

	/**
	 * Loads the current user's settings for one group and maps them onto a
	 * MyCarGroupSettingEntity, including an optional list of level options.
	 */
	public void getMyCarGroupSetting(final String group_id, final HttpResponseEntityCallBack<MyCarGroupSettingEntity> callBack) {
		searchAction(InterfaceConfig.GROUP_GET, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.i("txw", responseInfo.result);
						int code = 4;
						MyCarGroupSettingEntity entity = null;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							JSONObject jobj = jmsg.getJsonObject();
							// The entity is created only when the server code is 0 and data is a
							// JSON object; in every other case the payload stays null while code
							// and msg are still passed through.
							if (jmsg.getCode() == 0 && jobj != null) {
								entity = new MyCarGroupSettingEntity();
								// Each of these seven keys is read with getString, so any one of
								// them missing throws and the reply is treated as malformed.
								entity.setIs_close_notice(jobj.getString("is_close_notice"));
								entity.setNick_name(jobj.getString("nick_name"));
								entity.setManage(jobj.getString("manage"));
								entity.setCar_share(jobj.getString("car_share"));
                                entity.setLevel(jobj.getString("level"));
								entity.setIs_shield(jobj.getString("is_shield"));
								entity.setIs_zprivate(jobj.getString("is_zprivate"));

								// level_option is optional; a missing or empty value leaves the
								// entity's group levels unset instead of holding an empty list.
								if (jobj.has("level_option")
                                        && !StringUtils.isEmpty(jobj.getString("level_option"))){
                                    JSONArray arrayLevel = jobj.getJSONArray("level_option");
                                    if (arrayLevel!=null && arrayLevel.length()>0){
                                        List<HashMap<String,String>> mLevels = new ArrayList<>();
                                        // Each array element becomes a map with the keys id,
                                        // upper, name, remark and notice, kept in server order; a
                                        // missing key in any element aborts parsing.
                                        for (int i=0;i<arrayLevel.length();i++){
                                            JSONObject ob = arrayLevel.getJSONObject(i);
                                            if (ob!=null){
                                                HashMap<String,String> map =new HashMap<>();
                                                map.put("id",ob.getString("id"));
                                                map.put("upper",ob.getString("upper"));
                                                map.put("name",ob.getString("name"));
                                                map.put("remark",ob.getString("remark"));
                                                map.put("notice",ob.getString("notice"));
                                                mLevels.add(map);
                                            }
                                        }
                                        entity.setGroupLevels(mLevels);
                                    }
                                }
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The entity may already exist when the exception occurs, so a state 5
							// response can still carry a partly filled entity.
							code = 5;
						}
						callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), entity);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the transport message is wrapped in braces inside the text,
						// for example "get car group setting fail.{timeout}".
						callBack.onResponse(3, 0, -1, "get car group setting fail.{" + msg + "}", null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}
	
	/**
	 * Updates selected per-user group settings. Every argument except group_id may be null and is
	 * then left out of the request, so a caller changes one setting by passing null for the
	 * others.
	 */
	public void setMyCarGroupSetting(
			final String group_id, 
			final String car_share,
			final String is_del,
			final String nick_name,
			final String is_close_notice,
			final String is_public_cs,
			final String car_id,
			final String setter,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(InterfaceConfig.GROUP_SET, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				// group_id is always sent, even when null, because it identifies the target group.
				params.put("group_id", group_id);
				if (car_share != null) {
					params.put("car_share", car_share);
				}
				if (is_del != null) {
					params.put("is_del", is_del);
				}
				if (nick_name != null) {
					params.put("nick_name", nick_name);
				}
				if (is_close_notice != null) {
					params.put("is_close_notice", is_close_notice);
				}
				if (is_public_cs != null) {
					params.put("is_public_cs", is_public_cs);
				}
				if (car_id != null) {
					params.put("car_id", car_id);
				}
				if (setter != null) {
					params.put("setter", setter);
				}
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Starts as 4 and drops to 5 only on a JSONException; the data object, if
						// any, is passed back unchanged.
						int code = 4;
						JSONObject jobj = null;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							jobj = jmsg.getJsonObject();
						} catch (JSONException e) {
							e.printStackTrace();
							code = 5;
						}
						callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), jobj);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, "set car group setting fail.{" + msg + "}", null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}
	
	/**
	 * Dissolves a group. lan is optional and sent only when non-null; the reply's data object is
	 * returned raw.
	 */
	public void relieveCarGroup(final String group_id, final String lan, final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(InterfaceConfig.GROUP_RELIEVE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				// Leaving lan out lets the server choose its default.
				if (lan != null) {
					params.put("lan", lan);
				}
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int code = 4;
						JSONObject jobj = null;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							jobj = jmsg.getJsonObject();
						} catch (JSONException e) {
							e.printStackTrace();
							code = 5;
						}
						callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), jobj);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, "relieve car group fail.{" + msg + "}", null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}
	
	/**
	 * Leaves a group; apart from the interface key and the failure text, it follows the same
	 * request and reply handling as relieveCarGroup.
	 */
	public void quitCarGroup(final String group_id, final String lan, final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(InterfaceConfig.GROUP_QUIT, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				if (lan != null) {
					params.put("lan", lan);
				}
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int code = 4;
						JSONObject jobj = null;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							jobj = jmsg.getJsonObject();
						} catch (JSONException e) {
							e.printStackTrace();
							code = 5;
						}
						callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), jobj);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, "quit car group fail.{" + msg + "}", null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}

	/**
	 * Renames a group and optionally updates its description; name is always sent, and des only
	 * when non-null.
	 */
	public void renameGroupName(final String groupId, final String name, final String des,final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.GROUP_UPDATE_NAME, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("group_id", groupId);
				map.put("name", name);
				if (des != null) {
					map.put("des", des);
				}
				String url = HttpParamsUtils.getRequestUrl(1, requestString, map);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(map), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int code = 4;
						String data = null;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							// Delivers the data field as raw text from jmsg.getData rather than a
							// parsed object.
							data = jmsg.getData();
						} catch (Exception e) {
							e.printStackTrace();
							code = 5;
						}
						callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), data);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, "set groupname fail.{" + msg + "}", null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}

	/**
	 * Lists recommended groups for the filters in params and maps each result to a GroupEntity.
	 */
	public void getRecommendCarGroup(final Map<String, String> params, final HttpResponseEntityCallBack<List<GroupEntity>> callBack) {
		searchAction(InterfaceConfig.GROUP_RECOMMEND, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				// 去掉值为空的参数
				for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
					// This loop removes entries from the caller's own map, so after the call the
					// map no longer holds keys whose values were null or empty.
					String key = it.next();
					if (TextUtils.isEmpty(params.get(key))) {
						it.remove();
					}
				}
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							GoloLog.i("yb", responseInfo.result);
							JSONObject obj;
							int code = -20;
							String msg = null;
							obj = new JSONObject(responseInfo.result);
							code = obj.getInt("code");
							msg = obj.getString("msg");

							// A non-zero code, or code 0 with empty data, yields state 4 and a
							// null list; only a populated array yields a list.
							if (code == 0) {

								if (!StringUtils.isEmpty(obj.getString("data"))) {
									JSONArray data = obj.getJSONArray("data");
									List<GroupEntity> list = new ArrayList<GroupEntity>();
									for (int i = 0; i < data.length(); i++) {
										JSONObject json = data.getJSONObject(i);
										// Recommended entries are constructed with type 2 instead
										// of a type read from the reply.
										GroupEntity entity = new GroupEntity(getJsonString(json, "id"), 2);
										entity.setGroup_name(getJsonString(json, "name"));

										// getJSONArray requires the "lable" key to be an array; if
										// it is missing the whole reply fails as state 3.
										JSONArray labels = json.getJSONArray("lable");
										if (labels != null && labels.length() > 0) {
											// Joins the labels with commas and no trailing comma,
											// so ["a","b","c"] becomes "a,b,c"; a single label is
											// stored without any comma.
											StringBuilder sb = new StringBuilder();
											for (int j = 0; j < labels.length(); j++) {
												if (j != labels.length() - 1) {
													sb.append(labels.get(j)).append(",");
												} else {
													sb.append(labels.get(j));
												}
											}
											entity.setLabel(sb.toString());// 标签
										}

										// "standard" must be present as an integer; getInt throws
										// otherwise.
										entity.setMax(json.getInt("standard"));
										entity.setDes(getJsonString(json, "des"));
										entity.setGroup_url(getJsonString(json, "avatar_thumb"));
										entity.setAddress(getJsonString(json, "address"));
										entity.setLon(getJsonString(json, "lon"));
										entity.setLat(getJsonString(json, "lat"));
										entity.setDistance(getJsonString(json, "dis"));
                                        entity.setLevel(getJsonString(json,"level"));

										entity.setClassify(getJsonString(json, "classify"));// 车群分类

										// getJsonString returns null for a missing or blank count,
										// and Integer.parseInt(null) throws NumberFormatException,
										// which the multi-catch below turns into state 3.
										entity.setNumber(Integer.parseInt(getJsonString(json, "count_member")));// 人数

										// The shared-car count is optional and is parsed only when
										// present and non-blank.
										if (!StringUtils.isEmpty(getJsonString(json, "count_car_share"))) {
											entity.setCount_car_share(Integer.parseInt(getJsonString(json, "count_car_share")));// 车辆数
										}

										list.add(entity);
									}
									callBack.onResponse(4, 0, code, msg, list);
								} else {
									callBack.onResponse(4, 0, code, msg, null);
								}
							} else {
								callBack.onResponse(4, 0, code, msg, null);
							}

						} catch (JSONException | NumberFormatException e) {
							// Both JSON and number errors end in the same 3/-20 failure, and no
							// partial list is delivered.
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null, null);
			}
		});
	}

	/*
	 * 修改车群信息
	 */
	public void groupChange(final Map<String, String> params, final HttpResponseCallBack callBack) {
		// Edits group information using the same multipart scheme as createCarGroup: face and
		// des_image* values are uploaded as files, and only the text entries feed the URL.
		searchAction(InterfaceConfig.GROUP_CHANGE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				RequestParams ps = new RequestParams();
				for (Iterator<Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
					Entry<String, String> entry = it.next();
					String key = entry.getKey();
					if (key.equals("face")) {
						ps.addBodyParameter(key, new File(entry.getValue()));
					} else if (key.startsWith("des_image")) {
						ps.addBodyParameter(key, new File(entry.getValue()));
					} else {
						ps.addBodyParameter(key, entry.getValue());
					}
				}
				// Built for the same reason as in createCarGroup: file paths are kept out of the
				// URL.
				Map<String, String> mapPamras = new HashMap<String, String>();
				for (Iterator<Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
					Entry<String, String> entry = it.next();
					String key = entry.getKey();
					if (!key.equals("face") && !key.startsWith("des_image")) {
						mapPamras.put(key, entry.getValue());
					}
				}

				String url = HttpParamsUtils.getRequestUrl(1, requestString, mapPamras);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// Starts as 4, and the broad catch below lowers it to 5 when the reply
						// cannot be decoded.
						int code = 4;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
						} catch (Exception e) {
							e.printStackTrace();
							code = 5;
						}
						callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only the state, method code and a -1 code are passed on network failure;
						// the transport message is dropped.
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}

	/*
	 * 获取群信息
	 */
	public void getGroupDetail(final String group_id,
			final HttpResponseEntityCallBack<GroupEntity> callBack) {

		// The try also guards exceptions thrown while searchAction is being called, not only those
		// raised inside the callbacks.
		try {
			searchAction(InterfaceConfig.GROUP_DETAIL, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String requestString) {
					// A null group_id leaves params null, and that null is handed straight to both
					// HttpParamsUtils helpers.
					Map<String, String> params = null;
					if (group_id != null) {
						params = new HashMap<String, String>();
						params.put("group_id", group_id);
					}

					String url = HttpParamsUtils.getRequestUrl(1,
							requestString, params);
					RequestParams ps = HttpParamsUtils.getRequestParams(params);
					http.send(context, HttpMethod.POST, url, ps,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject obj = new JSONObject(
												responseInfo.result);
										GoloLog.i("yb", obj.toString());
										int code = obj.getInt("code");
										String msg = obj.getString("msg");
										// Only code 0 with non-empty data builds an entity; the
										// other paths return state 4 with a null payload.
										if (code == 0) {
											if (!StringUtils
													.isEmpty(obj.getString("data"))) {
												JSONObject json = obj
														.getJSONObject("data");
												final GroupEntity entity;
												// If MessageContent already holds this group, that
												// same object is updated in place, so its other
												// in-memory fields survive; otherwise a new entity
												// is created.
												if (MessageContent
														.getGroup(getJsonString(
																json,
																"group_id")) == null) {
													entity = new GroupEntity(
															getJsonString(
																	json,
																	"group_id"),
															json.getInt("type"));
												} else {
													entity = MessageContent
															.getGroup(getJsonString(
																	json,
																	"group_id"));
												}
												// The type is set again because a reused entity may
												// still carry an older type.
												entity.setType(json
														.getInt("type"));
												entity.setGroup_name(getJsonString(
														json, "group_name"));
												// count_member must be an integer here, while the
												// list methods parse it from text.
												entity.setNumber(json.getInt("count_member"));// 人数

												// The shared-car count is optional; when present it
												// is parsed from text and may throw
												// NumberFormatException, which this catch does not
												// cover.
												if (json.has("count_car_share") && !StringUtils.isEmpty(json.getString("count_car_share"))) {
													entity.setCount_car_share(Integer.parseInt(json.getString("count_car_share")));// 车辆数
												}

												entity.setLeader(getJsonString(
														json, "user_id"));
												entity.setDes(getJsonString(
														json, "des"));
												entity.setGroup_url(getJsonString(
														json, "avatar_thumb"));
												entity.setDrive_url(getJsonString(
														json, "avatar_drive"));
												entity.setMax(json
														.getInt("standard"));
												JSONArray array = json
														.getJSONArray("lable");
												if (array != null
														&& array.length() > 0) {
													StringBuilder sb = new StringBuilder();
													for (int i = 0; i < array
															.length(); i++) {
														if (i != array.length() - 1) {
															sb.append(
																	array.get(i))
																	.append(",");
														} else {
															sb.append(array
																	.get(i));
														}
													}
													entity.setLabel(sb
															.toString());// 标签
												}
												entity.setManage(getJsonString(
														json, "manage"));// 群信息共享状态
												entity.setClassify(getJsonString(
														json, "classify")); // 车群分类

                                                entity.setLevel(getJsonString(json,"level"));
												entity.setCreate_address(getJsonString(
														json, "address"));// 地址

												// "created" is required, and getLong throws if it is
												// missing.
												entity.setCreate_time(json
														.getLong("created"));

												// Reads the locally stored copy of the group so that
												// fields the server does not send can be carried
												// over.
												final GroupEntity queryGroup = DaoMaster
														.getInstance()
														.getSession()
														.getGroupDao()
														.queryGroup(
																entity.getGroup_id());
												// The pin flag and every delete_* field come only
												// from the local table; without this copy they would
												// be lost when the refreshed entity is saved.
												if (queryGroup != null) {
													entity
															.setTop(queryGroup
																	.getTop());// 是否置顶
													entity
															.setDelete_id(queryGroup
																	.getDelete_id());
													entity
															.setDelete_name(queryGroup
																	.getDelete_name());
													entity
															.setDelete_face(queryGroup
																	.getDelete_face());
													entity
															.setDelete_signature(queryGroup
																	.getDelete_signature());
													entity
															.setDelete_carurl(queryGroup
																	.getDelete_carurl());
													entity
															.setDelete_carname(queryGroup
																	.getDelete_carname());
													entity
															.setDelete_user_manage(queryGroup
																	.getDelete_user_manage());
													entity
															.setDelete_total(queryGroup
																	.getDelete_total());
													entity
															.setDelete_address(queryGroup
																	.getDelete_address());
													entity
															.setDelete_rename(queryGroup
																	.getDelete_rename());
													entity.setDelete_cars(queryGroup.getDelete_cars());

												}else{
													// A group that is not yet stored locally starts
													// unpinned.
													entity.setTop(false);
												}

												// Each refresh gets a fresh random stamp, so two
												// loads of the same group never share one.
												entity.setUpdate_stamp(UUID
														.randomUUID()
														.toString());
												// The member request blocks, so it runs on a pool
												// thread instead of inside the HTTP success
												// callback.
												ThreadPoolManager
														.getInstance(
																GroupInterface.class
																		.getName())
														.startTaskThread(
																new Runnable() {

																	@Override
																	public void run() {
																		// If the pool thread has been interrupted, the task
																		// returns without calling back, so the caller gets
																		// no response at all.
																		if (Thread
																				.currentThread()
																				.isInterrupted()) {
																			return;
																		}
																		getGroupMemberDetailNoThread(
																				entity,
																				new HttpResponseEntityCallBack<GroupEntity>() {

																					@Override
																					public void onResponse(
																							int state,
																							int methodCode,
																							int gcode,
																							String message,
																							GroupEntity result) {
																						if (Thread
																								.currentThread()
																								.isInterrupted()) {
																							return;
																						}
																						// Only when the member request succeeds is the
																						// merged entity saved to the local table and
																						// returned with the member call's code.
																						if (4 == state
																								&& gcode == 0
																								&& result != null) {
																							DaoMaster
																									.getInstance()
																									.getSession()
																									.getGroupDao()
																									.saveGroup(
																											result);
																							callBack.onResponse(
																									4,
																									0,
																									gcode,
																									message,
																									result);
																						} else {
																							// code here is the outer value, which is 0 on this
																							// path, so the caller receives state 4 and code 0
																							// with the entity lacking member lists, and nothing
																							// is saved.
																							callBack.onResponse(
																									4,
																									0,
																									code,
																									message,
																									entity);
																						}
																					}
																				});

																	}
																});

									} else {
										callBack.onResponse(4, 0, code, msg, null);
									}
									} else {
										callBack.onResponse(4, 0, code, msg, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// The outer reply could not be parsed, so no member request is
									// started.
									callBack.onResponse(3, 0, -20, null, null);
								}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									callBack.onResponse(3, 0, -20, null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(3, 0, -20, null, null);
				}
			});
		} catch (Exception e) {
			// Reached only when searchAction itself throws; failures inside the callbacks are
			// handled in their own branches.
			e.printStackTrace();
			callBack.onResponse(3, 0, -20, null, null);
		}
	}

	/**
	 * Blocking member fetch: it resolves the URL, sends synchronously, and parses every member. It
	 * then writes the joined member fields into the given groupEntity and returns that same
	 * object, so the caller's entity is modified.
	 */
	public void getGroupMemberDetailNoThread(final GroupEntity groupEntity, final HttpResponseEntityCallBack<GroupEntity> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		if (groupEntity.getGroup_id() != null) {
			params.put("group_id", groupEntity.getGroup_id());
		}
		// flag "1" is always sent with this request.
		params.put("flag", "1");// 完整信息
		// getInterfaceNoThread resolves the URL on the current thread, unlike searchAction, which
		// answers through a callback.
		String url = HttpParamsUtils.getRequestUrl(1, interfaceDao.getInterfaceNoThread(InterfaceConfig.GROUP_MEMBER_DETAIL), params);
		RequestParams ps = HttpParamsUtils.getRequestParams(params);
		try {
			ResponseStream response = http.sendSync(HttpMethod.POST, url, ps);
			// Any HTTP status other than 200 is reported as state 3 with code -20, and the body is
			// not read.
			if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
				JSONObject obj = new JSONObject(response.readString());
				int code = obj.getInt("code");
				String msg = obj.getString("msg");
				if (code == 0) {
					if (!StringUtils.isEmpty(obj.getString("data"))) {
						JSONArray data = obj.getJSONArray("data");
						List<NewMemberEntity> list = new ArrayList<NewMemberEntity>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject json = data.getJSONObject(i);
							// Each member is tied to this group's id, which must be set on
							// groupEntity beforehand.
							NewMemberEntity entity = new NewMemberEntity(getJsonString(json, "user_id"),
									groupEntity.getGroup_id());
							entity.setName(getJsonString(json, "nick_name"));// 车友名称
							entity.setSignature(getJsonString(json, "signature"));// 车友签名
							entity.setRole(getJsonString(json, "roles"));// 车友角色
							// Only the text "1" maps to true; a missing, null or other value maps
							// to false.
							entity.setSex("1".equals(getJsonString(json, "sex")) ? true : false); // 性别
							entity.setFace(getJsonString(json, "face_thumb"));// 车友头像

							// A single space, not null, marks a member without a default car, so
							// setMemberEntity never has to fill these three fields.
							String car_id = " ";

							String car_url = " ";

							String car_name = " ";
							entity.setUser_manage(getJsonString(json, "manage"));// 个人全部信息的共享状态

							// The car field is skipped when it is absent, empty or the literal
							// "[]".
							if (json.has("car") && !StringUtils.isEmpty(json.getString("car")) && !"[]".equals(json.getString("car"))) {
								// Stores the whole car array as raw JSON text alongside the
								// extracted default-car fields.
								entity.setCar(getJsonString(json, "car"));
								JSONArray array = json.getJSONArray("car");
								if (array != null && array.length() > 0) {
									for (int j = 0; j < array.length(); j++) {
										JSONObject car = array.getJSONObject(j);
										// Only cars with is_default "1" count; if several are
										// marked default, the last one in the array supplies the
										// values.
										if (car.has("is_default") && !StringUtils.isEmpty(car.getString("is_default")) && "1".equals(car.getString("is_default"))) {

											if (car.has("car_id") && !StringUtils.isEmpty(car.getString("car_id"))) {

												car_id = car.getString("car_id");// 车辆ID
											}
											if (car.has("car_logo") && !StringUtils.isEmpty(car.getString("car_logo"))) {

												car_url = car.getString("car_logo");// 车辆图片
											}
											if (car.has("car_name") && !StringUtils.isEmpty(car.getString("car_name"))) {

												car_name = car.getString("car_name");// 车辆名称
											}
										}
									}
								}
							}

							entity.setCar_id(car_id);
							entity.setCar_url(car_url);
							entity.setCar_name(car_name);

							// total and address are copied only when the member's manage value is
							// "2"; otherwise they stay unset.
							if ("2".equals(entity.getUser_manage())) {// 有权限查权限
								entity.setTotal(getJsonString(json, "total"));// 消费总额
								entity.setAddress(getJsonString(json, "address"));// 地址
							}

							list.add(entity);
						}

						// Writes the joined member columns onto the caller's GroupEntity before it
						// is returned.
						setMemberEntity(list, groupEntity);

						callBack.onResponse(4, 0, code, msg, groupEntity);
					} else {
						// Code 0 with an empty data field is treated as no result, and the payload
						// is null.
						callBack.onResponse(4, 0, code, msg, null);
					}
				} else {
					callBack.onResponse(4, 0, code, msg, null);
				}
			} else {
				callBack.onResponse(3, 0, -20, null, null);
			}
		} catch (Exception e) {
			// Any exception, including I/O, HTTP or parse errors, becomes a 3/-20 failure.
			e.printStackTrace();
			callBack.onResponse(3, 0, -20, null, null);
		}
	}

	/**
	 * Flattens member entities into parallel comma-separated strings on the group entity, one slot
	 * per member in list order, so slot i of each string describes the same member.
	 */
	public static void setMemberEntity(List<NewMemberEntity> list, GroupEntity entity) {
		// A null or empty list leaves every member field of the entity untouched, including
		// earlier values.
		if (list != null && list.size() > 0) {
			DES des = new DES();
			StringBuilder ids = new StringBuilder();
			StringBuilder names = new StringBuilder();
			StringBuilder signatures = new StringBuilder();
			StringBuilder faces = new StringBuilder();
			StringBuilder car_urls = new StringBuilder();
			StringBuilder refuses = new StringBuilder();
			StringBuilder car_names = new StringBuilder();
			StringBuilder roles = new StringBuilder();
			StringBuilder sexs = new StringBuilder();
			StringBuilder car_ids = new StringBuilder();
			StringBuilder manages = new StringBuilder();
			StringBuilder totals = new StringBuilder();
			StringBuilder addresses = new StringBuilder();
			StringBuilder renames = new StringBuilder();
			StringBuilder cars = new StringBuilder();

			for (int i = 0; i < list.size(); i++) {
				// Null member fields become a single space so that no slot is empty; a missing
				// refuse value becomes "0".
				String id = list.get(i).getId() != null ? list.get(i).getId() : " ";
				String name = list.get(i).getName() != null ? list.get(i).getName() : " ";
				String signature = list.get(i).getSignature() != null ? list.get(i).getSignature() : " ";
				String face = list.get(i).getFace() != null ? list.get(i).getFace() : " ";
				String car_url = list.get(i).getCar_url() != null ? list.get(i).getCar_url() : " ";
				String refuse = list.get(i).getRefuse() != null ? list.get(i).getRefuse() : "0";
				String car_name = list.get(i).getCar_name() != null ? list.get(i).getCar_name() : " ";
				String role = list.get(i).getRole() != null ? list.get(i).getRole() : " ";
				// Sex is encoded as "1" for true and "0" for false.
				String sex = list.get(i).getSex() == true ? "1" : "0";
				String car_id = list.get(i).getCar_id() != null ? list.get(i).getCar_id() : " ";
				String manage = list.get(i).getUser_manage() != null ? list.get(i).getUser_manage() : " ";
				String total = list.get(i).getTotal() != null ? list.get(i).getTotal() : " ";
				String address = list.get(i).getAddress() != null ? list.get(i).getAddress() : " ";
				String rename = list.get(i).getRename() != null ? list.get(i).getRename() : " ";
				String car = list.get(i).getCar() != null ? list.get(i).getCar() : " ";

				// The last member gets no separator, so for ids "7" and "9" the result is "7,9".
				if (i == list.size() - 1) {
					ids.append(id);
					// Names, signatures, faces, addresses and renames pass through des.authcode in
					// DECODE mode with the same fixed key; the other fields are stored as
					// received.
					names.append(des.authcode(name, "DECODE", "0102030405060708"));
					signatures.append(des.authcode(signature, "DECODE", "0102030405060708"));
					faces.append(des.authcode(face, "DECODE", "0102030405060708"));
					car_urls.append(car_url);
					refuses.append(refuse);
					car_names.append(car_name);
					roles.append(role);
					sexs.append(sex);
					car_ids.append(car_id);
					manages.append(manage);
					totals.append(total);
					addresses.append(des.authcode(address, "DECODE", "0102030405060708"));
					renames.append(des.authcode(rename, "DECODE", "0102030405060708"));
					cars.append(car);
				} else {
					// Every member before the last adds its value followed by a comma.
					ids.append(id + ",");
					names.append(des.authcode(name, "DECODE", "0102030405060708") + ",");
					signatures.append(des.authcode(signature, "DECODE", "0102030405060708") + ",");
					faces.append(des.authcode(face, "DECODE", "0102030405060708") + ",");
					car_urls.append(car_url + ",");
					refuses.append(refuse + ",");
					car_names.append(car_name + ",");
					roles.append(role + ",");
					sexs.append(sex + ",");
					car_ids.append(car_id + ",");
					manages.append(manage + ",");
					totals.append(total + ",");
					addresses.append(des.authcode(address, "DECODE", "0102030405060708") + ",");
					renames.append(des.authcode(rename, "DECODE", "0102030405060708") + ",");
					// Car entries are separated with "@" instead of commas because each value is
					// raw JSON array text that can itself contain commas.
					cars.append(car + "@");
				}
			}
			// These setters replace any member data the entity already had, rather than appending
			// to it.
			entity.setUser_ids(ids.toString());
			entity.setUser_names(names.toString());
			entity.setSignatures(signatures.toString());
			entity.setUser_thumbs(faces.toString());
			entity.setCar_urls(car_urls.toString());
			entity.setRefuse(refuses.toString());
			entity.setMember_car_name(car_names.toString());
			entity.setRoles(roles.toString());
			entity.setSexs(sexs.toString());
			entity.setCar_ids(car_ids.toString());
			entity.setUser_manage(manages.toString());
			entity.setTotal(totals.toString());
			entity.setAddress(addresses.toString());
			entity.setRename(renames.toString());
			entity.setCars(cars.toString());

		}
	}

	/*
	 * 更新我的群列表
	 */
	public void updateGroupList(final String type, final HttpResponseEntityCallBack<List<GroupEntity>> callBack) {
		// Refreshes the user's group list and then fetches members for every group. The list is
		// delivered only if every member request succeeds.
		getGroupList(type, new HttpResponseEntityCallBack<List<GroupEntity>>() {

			@Override
			public void onResponse(int state, int methodCode, int code, String message, final List<GroupEntity> entity) {
				// A failed list call, or a call that returned no list, is passed on with its state
				// 4 and code but no payload; note that a transport failure (state 3) is also
				// reported here as state 4.
				if (4 == state && code == 0 && entity != null) {

					// Member requests block, so the whole loop runs on one pool thread, and the
					// groups are fetched one after another.
					ThreadPoolManager.getInstance(GroupInterface.class.getName()).startTaskThread(new Runnable() {

						@Override
						public void run() {
							if (Thread.currentThread().isInterrupted()) {
								return;
							}
							// Collects only the groups whose member request succeeded.
							final List<GroupEntity> list = new ArrayList<GroupEntity>();
							for (final GroupEntity groupEntity : entity) {
								LogUtilMsg.e("updateGroupList-------------->", groupEntity.getGroup_name());

								if (Thread.currentThread().isInterrupted()) {
									return;
								}
								// Runs synchronously, so its callback finishes before the next
								// group starts and the list is complete when the loop ends.
								getGroupMemberDetailNoThread(groupEntity, new HttpResponseEntityCallBack<GroupEntity>() {

									@Override
									public void onResponse(int state, int methodCode, int code, String message, GroupEntity result) {
										if (Thread.currentThread().isInterrupted()) {
											return;
										}
										if (4 == state && code == 0 && result != null) {
											list.add(result);
										}
									}
								});
							}

							// All or nothing: with 5 groups and 1 failed member request, list has
							// 4 entries and the caller receives state 3 with code -20 and no data.
							if (entity.size() == list.size()) {
								callBack.onResponse(4, 0, code, message, list);
							} else {
								callBack.onResponse(3, 0, -20, null, null);
							}

						}
					});
				} else {
					callBack.onResponse(4, 0, code, message, null);
				}
			}
		});
	}

	/**
	 * Lists the user's groups, optionally filtered by type, and builds GroupEntity objects merged
	 * with locally stored pin and notify flags. It delivers state 4 with a null list for a
	 * non-zero code or empty data.
	 */
	public void getGroupList(final String type, final HttpResponseEntityCallBack<List<GroupEntity>> callBack) {
		searchAction(InterfaceConfig.GROUP_LIST, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();

				if (type != null) {
					params.put("type", type);
				}

				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {

						// Parsing runs on a pool thread because each entry triggers a local
						// database query.
						ThreadPoolManager.getInstance(GroupInterface.class.getName()).startTaskThread(new Runnable() {

							@Override
							public void run() {
								// An interrupted thread returns without calling back.
								if (Thread.currentThread().isInterrupted()) {
									return;
								}
								JSONObject obj;
								int code = -20;
								String msg = null;
								try {
									GoloLog.i("yb", responseInfo.result);
									obj = new JSONObject(responseInfo.result);
									code = obj.getInt("code");
									msg = obj.getString("msg");

									if (code == 0) {

										if (!StringUtils.isEmpty(obj.getString("data"))) {
											JSONArray data = obj.getJSONArray("data");
											LogUtilMsg.e("updateGroupList11111", code + "-" + data.length());
											List<GroupEntity> list = new ArrayList<GroupEntity>();
											// One stamp is shared by every entity in this batch,
											// unlike getGroupDetail, which gives each refresh its
											// own.
											String uuid = UUID.randomUUID().toString();
											for (int i = 0; i < data.length(); i++) {
												JSONObject json = data.getJSONObject(i);
												// The type is read with getInt and is required for
												// every entry.
												GroupEntity entity = new GroupEntity(getJsonString(json, "id"), json.getInt("type"));
												entity.setGroup_name(getJsonString(json, "name"));
												entity.setDes(getJsonString(json, "des"));
												entity.setLeader(getJsonString(json, "user_id"));
												entity.setGroup_url(getJsonString(json, "avatar_thumb"));
												entity.setDrive_url(getJsonString(json, "avatar_drive"));
												entity.setMax(json.getInt("standard"));
												// count_member is parsed from text; a missing or
												// non-numeric value throws and fails the whole list.
												entity.setNumber(Integer.parseInt(json.getString("count_member")));// 人数
												if (json.has("count_car_share") && !StringUtils.isEmpty(json.getString("count_car_share"))) {
													entity.setCount_car_share(Integer.parseInt(json.getString("count_car_share")));// 车辆数
												}

                                                // level is read with getString and is therefore
                                                // required for every entry.
                                                entity.setLevel(json.getString("level"));

												// The label array is joined with commas, as in
												// getRecommendCarGroup.
												JSONArray labels = json.getJSONArray("lable");
												if (labels != null && labels.length() > 0) {
													StringBuilder sb = new StringBuilder();
													for (int j = 0; j < labels.length(); j++) {
														if (j != labels.length() - 1) {
															sb.append(labels.get(j)).append(",");
														} else {
															sb.append(labels.get(j));
														}
													}
													entity.setLabel(sb.toString());// 标签
												}

												entity.setClassify(getJsonString(json, "classify")); // 车群分类
												entity.setManage(getJsonString(json, "manage"));// 群信息共享状态
												entity.setCreate_address(getJsonString(json, "address"));

												// created must exist, but an empty value leaves the
												// create time unset instead of throwing.
												if (!StringUtils.isEmpty(json.getString("created"))) {
													entity.setCreate_time(json.getLong("created"));
												}
												entity.setUpdate_stamp(uuid);

												GroupEntity groupEntity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(entity.getGroup_id());
												// Pin and notify flags come from the local table
												// when the group is already stored there.
												if (groupEntity != null) {
													entity.setTop(groupEntity.getTop());// 是否置顶
													entity.setNotify(groupEntity.getNotify());
												} else {
													entity.setTop(false);// 是否置顶
													// A group seen for the first time is unpinned, with
													// notifications on.
													entity.setNotify(true);
												}

												list.add(entity);
											}
											callBack.onResponse(4, 0, code, msg, list);
										} else {
											callBack.onResponse(4, 0, code, msg, null);
										}
									} else {
										callBack.onResponse(4, 0, code, msg, null);
									}
								} catch (JSONException | NumberFormatException e) {
									// Any JSON or number error discards the whole batch and
									// reports 3/-20.
									e.printStackTrace();
									callBack.onResponse(3, 0, -20, null, null);
								}
							}
						});
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null, null);
			}
		});

	}

	/**
	 * Blocking version of getGroupDetail. It resolves the URL and fetches the detail on the
	 * calling thread, but still hands the member request to a pool thread, so its callback may
	 * arrive later from another thread.
	 */
	public void getGroupDetailNoThread(String group_id, final HttpResponseEntityCallBack<GroupEntity> callBack) {
		Map<String, String> params = null;
		if (group_id != null) {
			params = new HashMap<String, String>();
			params.put("group_id", group_id);
		}
		// A null group_id leaves params null, as in getGroupDetail.
		String url = HttpParamsUtils.getRequestUrl(1, interfaceDao.getInterfaceNoThread(InterfaceConfig.GROUP_DETAIL), params);
		RequestParams ps = HttpParamsUtils.getRequestParams(params);
		try {
			ResponseStream response = http.sendSync(HttpMethod.POST, url, ps);
			// Any non-200 status gives state 3 with code -20.
			if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
				JSONObject obj = new JSONObject(response.readString());
				GoloLog.i("yb", obj.toString());
				int code = obj.getInt("code");
				String msg = obj.getString("msg");
				if (code == 0) {

					if (!StringUtils.isEmpty(obj.getString("data"))) {
						JSONObject json = obj.getJSONObject("data");
						final GroupEntity entity;
						// Reuses the cached MessageContent group when one exists, exactly as the
						// asynchronous path does.
						if (MessageContent.getGroup(getJsonString(json, "group_id")) == null) {
							entity = new GroupEntity(getJsonString(json, "group_id"), json.getInt("type"));
						} else {
							entity = MessageContent.getGroup(getJsonString(json, "group_id"));
						}
						entity.setType(json.getInt("type"));
						entity.setGroup_name(getJsonString(json, "group_name"));
						entity.setNumber(json.getInt("count_member"));// 人数

						if (json.has("count_car_share") && !StringUtils.isEmpty(json.getString("count_car_share"))) {
							entity.setCount_car_share(Integer.parseInt(json.getString("count_car_share")));// 车辆数
						}

						entity.setLeader(getJsonString(json, "user_id"));
						entity.setDes(getJsonString(json, "des"));
						entity.setGroup_url(getJsonString(json, "avatar_thumb"));
						entity.setDrive_url(getJsonString(json, "avatar_drive"));
						entity.setMax(json.getInt("standard"));

						JSONArray labels = json.getJSONArray("lable");
						if (labels != null && labels.length() > 0) {
							StringBuilder sb = new StringBuilder();
							for (int j = 0; j < labels.length(); j++) {
								if (j != labels.length() - 1) {
									sb.append(labels.get(j)).append(",");
								} else {
									sb.append(labels.get(j));
								}
							}
							entity.setLabel(sb.toString());// 标签
						}

						entity.setManage(getJsonString(json, "manage"));// 群信息共享状态
						entity.setClassify(getJsonString(json, "classify")); // 车群分类

                        entity.setLevel(getJsonString(json,"level"));
						entity.setCreate_address(getJsonString(json, "address"));// 地址

						entity.setCreate_time(json.getLong("created"));

						// Local-only fields are copied over so that saving the result keeps them.
						final GroupEntity queryGroup = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(entity.getGroup_id());
						if (queryGroup != null) {
							entity.setTop(queryGroup.getTop());// 是否置顶
							entity.setDelete_id(queryGroup.getDelete_id());
							entity.setDelete_name(queryGroup.getDelete_name());
							entity.setDelete_face(queryGroup.getDelete_face());
							entity.setDelete_signature(queryGroup.getDelete_signature());
							entity.setDelete_carurl(queryGroup.getDelete_carurl());
							entity.setDelete_carname(queryGroup.getDelete_carname());
							entity.setDelete_user_manage(queryGroup.getDelete_user_manage());
							entity.setDelete_total(queryGroup.getDelete_total());
							entity.setDelete_address(queryGroup.getDelete_address());
							entity.setDelete_rename(queryGroup.getDelete_rename());
							entity.setDelete_cars(queryGroup.getDelete_cars());

						}else{
							entity.setTop(false);
						}

						entity.setUpdate_stamp(UUID.randomUUID().toString());
						
						// The detail has already been parsed at this point; only the member fetch
						// and the save run on the pool thread.
						ThreadPoolManager.getInstance(GroupInterface.class.getName()).startTaskThread(new Runnable() {

							@Override
							public void run() {
								if (Thread.currentThread().isInterrupted()) {
									return;
								}
								getGroupMemberDetailNoThread(entity, new HttpResponseEntityCallBack<GroupEntity>() {

									@Override
									public void onResponse(int state, int methodCode, int gcode,
											String message, GroupEntity result) {
										if (Thread.currentThread().isInterrupted()) {
											return;
										}
										if (4 == state
												&& gcode == 0
												&& result != null) {
											DaoMaster
													.getInstance()
													.getSession()
													.getGroupDao()
													.saveGroup(result);
											callBack.onResponse(
													4,
													0, gcode, message, result);
										} else {
											// code is 0 on this path, so a failed member fetch
											// still reports state 4 and code 0 with the entity
											// lacking member lists.
											callBack.onResponse(
													4,
													0, code, message, entity);
										}
									}
								});
							}
						
						});
					} else {
						callBack.onResponse(4, 0, code, msg, null);
					}
				} else {
					callBack.onResponse(4, 0, code, msg, null);
				}
			} else {
				callBack.onResponse(3, 0, -20, null, null);
			}

		} catch (JSONException e) {
			// These three catches report state 3 with code 0, unlike the -20 used elsewhere in
			// this class.
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		} catch (IOException e) {
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		} catch (HttpException e) {
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		}
	}

	/*
	 * 指定群友获取群成员信息
	 */
	public void getAppointedGroupMemberDetail(final String group_id, final String target_id, final HttpResponseEntityCallBack<List<NewMemberEntity>> callBack) {
		// Fetches full member details for a group and returns them as a list of NewMemberEntity;
		// target_id, when non-empty, is sent as well.
		searchAction(InterfaceConfig.GROUP_MEMBER_DETAIL, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {

				Map<String, String> params = new HashMap<String, String>();
				if (group_id != null) {
					params.put("group_id", group_id);
				}
				params.put("flag", "1");// 完整信息
				// An empty or null target_id is left out of the request.
				if (!StringUtils.isEmpty(target_id)) {
					params.put("target_id", target_id);
				}
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						int code = -20;
						String msg = null;
						try {
							GoloLog.i("yb", responseInfo.result);
							obj = new JSONObject(responseInfo.result);
							code = obj.getInt("code");
							msg = obj.getString("msg");

							if (code == 0) {
								if (!StringUtils.isEmpty(obj.getString("data"))) {
									JSONArray data = obj.getJSONArray("data");
									List<NewMemberEntity> list = new ArrayList<NewMemberEntity>();
									for (int i = 0; i < data.length(); i++) {
										JSONObject json = data.getJSONObject(i);
										// Members are tied to the group_id argument, not to an id
										// read from the reply.
										NewMemberEntity entity = new NewMemberEntity(getJsonString(json, "user_id"), group_id);
										entity.setName(getJsonString(json, "nick_name"));// 车友名称
										entity.setSignature(getJsonString(json, "signature"));// 车友签名
										entity.setRole(getJsonString(json, "roles"));// 车友角色
										entity.setSex("1".equals(getJsonString(json, "sex")) ? true : false); // 性别
										entity.setFace(getJsonString(json, "face_thumb"));// 车友头像

										String car_id = " ";

										String car_url = " ";

										String car_name = " ";
										entity.setUser_manage(getJsonString(json, "manage"));// 个人全部信息的共享状态

										// Default-car extraction follows the same rules as
										// getGroupMemberDetailNoThread: only is_default "1"
										// counts, the last such car wins, and a single space is
										// used when there is none.
										if (json.has("car") && !StringUtils.isEmpty(json.getString("car")) && !"[]".equals(json.getString("car"))) {
											entity.setCar(getJsonString(json, "car"));
											JSONArray array = json.getJSONArray("car");
											if (array != null && array.length() > 0) {
												for (int j = 0; j < array.length(); j++) {
													JSONObject car = array.getJSONObject(j);
													if (car.has("is_default") && !StringUtils.isEmpty(car.getString("is_default")) && "1".equals(car.getString("is_default"))) {

														if (car.has("car_id") && !StringUtils.isEmpty(car.getString("car_id"))) {

															car_id = car.getString("car_id");// 车辆ID
														}
														if (car.has("car_logo") && !StringUtils.isEmpty(car.getString("car_logo"))) {

															car_url = car.getString("car_logo");// 车辆图片
														}
														if (car.has("car_name") && !StringUtils.isEmpty(car.getString("car_name"))) {

															car_name = car.getString("car_name");// 车辆名称
														}
													}
												}
											}
										}

										entity.setCar_id(car_id);
										entity.setCar_url(car_url);
										entity.setCar_name(car_name);

										// total and address are filled in only when manage is "2".
										if ("2".equals(entity.getUser_manage())) {// 有权限查权限
											entity.setTotal(getJsonString(json, "total"));// 消费总额
											entity.setAddress(getJsonString(json, "address"));// 地址
										}

										list.add(entity);
									}
									// The list is returned as it is; unlike the group-detail
									// paths, nothing is passed through setMemberEntity or written
									// to the local table.
									callBack.onResponse(4, 0, code, msg, list);
								} else {
									callBack.onResponse(4, 0, code, msg, null);
								}
							} else {
								callBack.onResponse(4, 0, code, msg, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null, null);
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null, null);
			}
		});
	}

	/*
	 * 车群同意
	 */
	public void groupAgreeGroup(final String type, final String group_id, final String leader_id, final String user_ids, final String car_share, final HttpResponseCallBack callBack) {
		// Accepts a join request or invitation. Null arguments are left out, and car_share is also
		// dropped when it is an empty string.
		searchAction(InterfaceConfig.GROUP_AGREE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				if (type != null) {
					params.put("type", type);
				}
				if (group_id != null) {
					params.put("group_id", group_id);
				}
				if (leader_id != null) {
					params.put("leader_id", leader_id);
				}
				if (user_ids != null) {
					params.put("user_ids", user_ids);
				}
				if (!StringUtils.isEmpty(car_share)) {
					params.put("car_share", car_share);
				}

				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						int code = -20;
						String msg = null;
						try {
							GoloLog.i("yb", responseInfo.result);
							obj = new JSONObject(responseInfo.result);
							code = obj.getInt("code");
							msg = obj.getString("msg");
							// State 4 is sent for any parsed reply, so the caller must check code.
							callBack.onResponse(4, 0, code, msg);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null);
			}
		});
	}

	/*
	 * 车群删除邀请
	 */
	public void groupDeleteInvite(final String group_id, final String invite_id, final String apply_id, final HttpResponseCallBack callBack) {
		// Deletes an invitation or application; each id is sent only when non-null.
		searchAction(InterfaceConfig.GROUP_DEL_COME, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();

				if (group_id != null) {
					params.put("group_id", group_id);
				}
				if (invite_id != null) {
					params.put("invite_id", invite_id);
				}
				if (apply_id != null) {
					params.put("apply_id", apply_id);
				}

				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						int code = -20;
						String msg = null;
						try {
							GoloLog.i("yb", responseInfo.result);
							obj = new JSONObject(responseInfo.result);
							code = obj.getInt("code");
							msg = obj.getString("msg");
							// The server code and message are passed through with state 4.
							callBack.onResponse(4,0, code, msg);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null);
			}
		});
	}

	/*
	 * 车群群公告
	 */
	public void sendNotice(final String group_id, final String type, final String msg, final HttpResponseCallBack callBack) {
		// Sends a group notice. group_id and type are always sent, and msg only when non-null.
		searchAction(InterfaceConfig.GROUP_SEND_NOTICE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				/*
				 * 群id
				 */
				params.put("group_id", group_id);
				/*
				 * 公告类型
				 */
				params.put("type", type);
				/*
				 * 群公告信息
				 */
				if (msg != null) {
					params.put("msg", msg);
				}

				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Starts at 5 and becomes 4 only after decode; the finally block
						// guarantees exactly one callback.
						int code = 5;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});

	}

	/*
	 * 车群消息列表
	 */
	public void getGroupFriends(final String offset, final String length, final String count, final String created,
			final HttpResponseEntityCallBack<List<GroupFriendsEntity>> callBack) {
		// Pages through group notification events with optional offset, length, count and created
		// values, and maps each event to a GroupFriendsEntity.
		searchAction(InterfaceConfig.GROUP_GET_COME, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				/*
				 * 开始位置
				 */
				if (offset != null) {
					params.put("offset", offset);
				}

				/*
				 * 长度
				 */
				if (length != null) {
					params.put("length", length);
				}

				/*
				 * 取数据标记
				 */
				if (count != null) {
					params.put("count", count);
				}

				/*
				 * 创建时间
				 */
				if (created != null) {
					params.put("created", created);
				}

				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);

				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject obj;
						int code = -20;
						String msg = null;
						try {
							GoloLog.i("yb", responseInfo.result);
							obj = new JSONObject(responseInfo.result);
							code = obj.getInt("code");
							msg = obj.getString("msg");

							if (code == 0) {

								if (!StringUtils.isEmpty(obj.getString("data"))) {

									JSONArray array = obj.getJSONArray("data");

									List<GroupFriendsEntity> list = new ArrayList<GroupFriendsEntity>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array.getJSONObject(i);
										// sex is read with getInt and created with getLong, so an
										// event missing either field makes the whole page fail
										// with state 3.
										GroupFriendsEntity entity = new GroupFriendsEntity();

										/*
										 * 用户id
										 */
										entity.setUser_id(getJsonString(item, "user_id"));
										/*
										 * 性别
										 */
										entity.setSex(item.getInt("sex"));

										/*
										 * 角色
										 */
										entity.setRole(getJsonString(item, "roles"));
										/*
										 * 昵称
										 */
										entity.setNick_name(getJsonString(item, "nick_name"));
										/*
										 * 头像版本
										 */
										entity.setFace_ver(getJsonString(item, "face_ver"));
										/*
										 * 头像区域
										 */

										entity.setReg_zone(getJsonString(item, "reg_zone"));

										// The face URL is derived from the user id, face version
										// and registration zone that were just stored, so those
										// three setters must run first.
										entity.setFace_url(UserFaceUtils.getFaceThumbnailUrl(entity.getUser_id(), entity.getFace_ver(), entity.getReg_zone()));

										/*
										 * 车群id
										 */
										entity.setGroup_id(getJsonString(item, "group_id"));
										/*
										 * 车群url
										 */
										entity.setGroup_url(getJsonString(item, "avatar_thumb"));

										/*
										 * 车群名称
										 */
										entity.setGroup_name(getJsonString(item, "group_name"));
										/*
										 * 车辆名称
										 */
										entity.setCar_name(getJsonString(item, "car_name"));
										/*
										 * 车辆logo
										 */

										entity.setCar_url(getJsonString(item, "car_logo"));

										/*
										 * 通知内容
										 */

										entity.setContent(getJsonString(item, "content"));
										/*
										 * 事件时间
										 */

										entity.setCreate_time(item.getLong("created"));

										/*
										 * 是否在群中
										 */
										entity.setIn_group(getJsonString(item, "in_group"));
										/*
										 * 消息类型
										 */
										entity.setType(getJsonString(item, "type"));

										/*
										 * 是否有效
										 */
										entity.setIs_valid(getJsonString(item, "is_valid"));

										list.add(entity);
									}

									// State 4 with the list; a non-zero code or empty data gives a
									// null list instead.
									callBack.onResponse(4, 0, code, msg, list);
								} else {
									callBack.onResponse(4, 0, code, msg, null);
								}
							} else {
								callBack.onResponse(4, 0, code, msg, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null, null);
			}
		});

	}

	/*
	 * 用户设置车群等级
	 */
	public void changeCarGroupLevel(final String group_id,final String upgrade ,final String level,
			final HttpResponseEntityCallBack<String> callBack) {
		// Changes a group's level through the GROUP_UPDATE_NAME interface; upgrade is always sent,
		// and level only when non-empty.
		searchAction(InterfaceConfig.GROUP_UPDATE_NAME, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> map = new HashMap<String, String>();
				/*群id*/
				map.put("group_id", group_id);
				/*是否升级或过期*/
				map.put("upgrade",upgrade);
                if (!StringUtils.isEmpty(level)){
                    /*要升级为的车群等级*/
                    map.put("level",level);
                }

				String url = HttpParamsUtils.getRequestUrl(1, requestString, map);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(map), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// stateCode starts at 5 and code at -1; both are replaced only after the
						// reply decodes.
						int stateCode = 5;
						int code = -1;
						String msg = null;
                        String level = "";
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
                            JSONObject jsonObject = jmsg.getJsonObject();
                            // Code and message first come from the outer reply envelope.
                            code = jmsg.getCode();
                            msg = jmsg.getMsg();
                            if (jsonObject!=null){
                                if (jsonObject.has("level")
                                        && !StringUtils.isEmpty(jsonObject.getString("level"))){
                                    // level stays "" unless data carries a non-empty level, so the
                                    // caller never receives null on the success path.
                                    level = jsonObject.getString("level");
                                }

                                // A code inside data overrides the envelope code, so envelope code
                                // 0 with data {"code":3} reaches the caller as 3, together with
                                // data's msg.
                                if (jsonObject.has("code")){
                                    code = jsonObject.getInt("code");
                                    msg = jsonObject.getString("msg");
                                }
                            }
							stateCode = 4;

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The level string is the payload; on network or lookup failure it is
							// null instead.
							callBack.onResponse(stateCode, 0, code, msg, level);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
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
	/*
	 * 打开关闭车群
	 */
	public void openCarGroup(final String group_id,final String is_shield,
			final HttpResponseCallBack callBack) {
		// Toggles whether the group is shielded via GROUP_UPDATE_NAME; is_shield is always sent,
		// even when null.
		searchAction(InterfaceConfig.GROUP_UPDATE_NAME, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> map = new HashMap<String, String>();
				/*群id*/
				map.put("group_id", group_id);
				/*是否屏蔽车群*/
				map.put("is_shield",is_shield);

				String url = HttpParamsUtils.getRequestUrl(1, requestString, map);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(map), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Starts at 5 and becomes 4 once the reply decodes; the server code and
						// message follow.
						int code = 5;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}
	/*
	 * 打开关闭车群空间
	 */
	public void openCarGroupSpace(final String group_id,final String is_zprivate,
			final HttpResponseCallBack callBack) {
		// Toggles whether the group space is private via GROUP_UPDATE_NAME; is_zprivate is always
		// sent.
		searchAction(InterfaceConfig.GROUP_UPDATE_NAME, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> map = new HashMap<String, String>();
				/*群id*/
				map.put("group_id", group_id);
				/*车群空间是否私有*/
				map.put("is_zprivate",is_zprivate);

				String url = HttpParamsUtils.getRequestUrl(1, requestString, map);
				http.send(context, HttpMethod.POST, url, HttpParamsUtils.getRequestParams(map), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Same state handling as openCarGroup: 5 until the reply decodes, then 4.
						int code = 5;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}
	
	/*
	 * 车群修改头像
	 */
	public void setGroupFace(final String group_id, final String path, final HttpResponseEntityCallBack<HashMap<String, String>> callBack) {
		// Uploads a new group avatar and returns a map holding the new thumbnail and drive image
		// URLs.
		searchAction(InterfaceConfig.GROUP_UPDATE_NAME, new SearchCallBack() {

			@Override
			public void searchActionSuccess(final String requestString) {
				// The upload uses sendSync, so it runs on a pool thread, and the callback is also
				// made from that thread.
				ThreadPoolManager.getInstance(GroupInterface.class.getName()).startTaskThread(new Runnable() {

					@Override
					public void run() {
						Map<String, String> param = new HashMap<String, String>();
						param.put("group_id", group_id);
						// group_id goes into the URL and is also added as a body field next to the
						// file.
						String url = HttpParamsUtils.getRequestUrl(1, requestString, param);

						RequestParams params = new RequestParams();
						// path must name a readable file; a failure surfaces from sendSync and is
						// caught as state 5.
						params.addBodyParameter("face", new File(path));
						params.addBodyParameter("group_id", group_id);

						JSONMsg jmsg = new JSONMsg();
						// Stays 3 when the reply decodes but has no data object, becomes 4 when it
						// has one, and becomes 5 on any exception.
						int statusCode = 3;
						HashMap<String, String> map = new HashMap<String, String>();
						try {
							ResponseStream rs = http.sendSync(HttpMethod.POST, url, params);
							String result = rs.readString();
							GoloLog.i("ynb", result);
							jmsg.decode(new JSONObject(result));
							JSONObject obj = jmsg.getJsonObject();
							// The data object's thumb and drive values are renamed to avatar_thumb
							// and avatar_drive in the map; empty values are skipped.
							if (obj != null) {
								if (obj.has("thumb") && !StringUtils.isEmpty(obj.getString("thumb"))) {

									map.put("avatar_thumb", obj.getString("thumb"));
								}
								if (obj.has("drive") && !StringUtils.isEmpty(obj.getString("drive"))) {
									map.put("avatar_drive", obj.getString("drive"));
								}
								statusCode = 4;
							}
						} catch (Exception e) {
							e.printStackTrace();
							statusCode = 5;
						} finally {
							// The map is never null, so a failed upload passes an empty map rather
							// than null.
							callBack.onResponse(statusCode, 0, jmsg.getCode(), jmsg.getMsg(), map);
						}
					}
				});

			}

			@Override
			public void searchActionFaile() {
				// A lookup failure is the only path that passes a null map.
				callBack.onResponse(8, 0, -1, null, null);
			}
		});

	}

	/*
	 * 获取车群最新数据
	 */
	public void getCarGroupNewData(final Map<String, String> params, final HttpResponseEntityCallBack<JSONObject> callBack) {
		// Sends the caller's params unchanged and returns the reply's data object as raw JSON.
		searchAction(InterfaceConfig.CAR_GROUP_ZONE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 3 is replaced by 4 after decode or by 6 on a JSONException; the finally
						// block always sends exactly one callback.
						int code = 3;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
							code = 6;
						} finally {
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), jmsg.getJsonObject());
						}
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
	
	/*
	 * 我的群附属信息
	 */
	public void getMyCarGroupNewData(final Map<String, String> params, final HttpResponseEntityCallBack<JSONArray> callBack) {
		// Same flow as getCarGroupNewData, but the payload is the reply's data as a JSON array.
		searchAction(InterfaceConfig.CAR_GROUP_MINE_NEW_DATA, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				RequestParams ps = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, url, ps, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int code = 3;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
							code = 6;
						} finally {
							// On a decode failure the array getter reports whatever jmsg held,
							// alongside state 6.
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), jmsg.getJsonArray());
						}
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
	
	/*
	 * 拒绝所有申请,或者邀请
	 */
	public void refuseApplyOrInvite(final String group_id,final String flag,final String target_id,final String content,
			final HttpResponseCallBack callBack) {
		// Refuses applications or invitations for a group; all four values are sent even when
		// null.
		searchAction(InterfaceConfig.GROUP_SET_APPLY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				params.put("flag", flag);/*拒绝类型*/
				params.put("target_id", target_id);/*被拒绝者的ID*/
				params.put("content", content);		
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				// Uses the http.send overload without a context, as do the later methods in this
				// class.
				http.send(HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int code = 5;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}
	/*
	 * 获取车群排行榜
	 */
	public void getGroupRank(int dateType,final Map<String, String> params, final HttpResponseEntityCallBack<List<GroupRankEntity>> callBack) {
		// dateType 0 selects the daily ranking interface and 1 the monthly one.
		String key = "";
		switch (dateType) {
		case 0:
			key = InterfaceConfig.GROUP_RANK_GET_BY_DAY;
			break;
		case 1:
			key = InterfaceConfig.GROUP_RANK_GET_BY_MONTH;
			break;
		// Any other dateType leaves key as "" and that value is passed to searchAction.
		default:
			break;
		}
		searchAction(key, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				http.send(HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int code = 3;
						JSONMsg jmsg = new JSONMsg();
						// Stays null when the reply has no array or an empty one, so the caller
						// gets null instead of an empty list.
						List<GroupRankEntity> list = null;
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							JSONArray jsonArray = jmsg.getJsonArray();
							if (jsonArray != null && jsonArray.length() > 0) {
								list = new ArrayList<GroupRankEntity>();
								for (int i = 0; i < jsonArray.length(); i++) {
									GroupRankEntity entity = new GroupRankEntity();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									// Each optional field is copied only when present and
									// non-empty, so missing fields keep the entity's defaults.
									if (jsonObject.has("gid") && !StringUtils.isEmpty(jsonObject.getString("gid"))) {
										entity.setGid(jsonObject.getString("gid"));
									}
									// day and month both go to setMonth; when both are present,
									// month wins because it is written second.
									if (jsonObject.has("day") && !StringUtils.isEmpty(jsonObject.getString("day"))) {
										entity.setMonth(jsonObject.getString("day"));
									}
									if (jsonObject.has("month") && !StringUtils.isEmpty(jsonObject.getString("month"))) {
										entity.setMonth(jsonObject.getString("month"));
									}
									if (jsonObject.has("trip") && !StringUtils.isEmpty(jsonObject.getString("trip"))) {
										entity.setTrip(jsonObject.getString("trip"));
									}
									if (jsonObject.has("time") && !StringUtils.isEmpty(jsonObject.getString("time"))) {
										entity.setTime(jsonObject.getString("time"));
									}
									if (jsonObject.has("type") && !StringUtils.isEmpty(jsonObject.getString("type"))) {
										entity.setType(jsonObject.getString("type"));
									}
									if (jsonObject.has("created") && !StringUtils.isEmpty(jsonObject.getString("created"))) {
										entity.setCreated(jsonObject.getString("created"));
									}
									if (jsonObject.has("no") && !StringUtils.isEmpty(jsonObject.getString("no"))) {
										// "no" is read as an integer and stored as text, so a
										// non-numeric rank throws and fails the page.
										entity.setNo(String.valueOf(jsonObject.getInt("no")));
									}
									if (jsonObject.has("state") && !StringUtils.isEmpty(jsonObject.getString("state"))) {
										entity.setState(jsonObject.getString("state"));
									}

									if (jsonObject.has("speed") && !StringUtils.isEmpty(jsonObject.getString("speed"))) {
										entity.setSpeed(jsonObject.getString("speed"));
									}

									// When the request type is "4", entries whose am value is
									// missing or parses to 0 are skipped entirely; params must
									// contain "type" whenever an am field appears.
									if (jsonObject.has("am") && !StringUtils.isEmpty(jsonObject.getString("am")) && params.get("type").equals("4")) {
										if (jsonObject.optDouble("am", 0) == 0) {
											continue;
										}
										entity.setAm(jsonObject.optString("am", "0"));
									}

									if (jsonObject.has("total_score") && !StringUtils.isEmpty(jsonObject.getString("total_score"))) {
										// A total_score that does not parse falls back to 0
										// instead of throwing.
										double active = jsonObject.optDouble("total_score", 0);
										entity.setActive(active);
									}

									// 车群星级
									if (jsonObject.has("good_rate") && !StringUtils.isEmpty(jsonObject.getString("good_rate")) && params.get("type").equals("7")) {
										// For request type "7", entries with a zero good_rate are
										// left out of the list.
										if (jsonObject.optDouble("good_rate", 0) == 0) {
											continue;
										}
										entity.setGoodRate(jsonObject.optString("good_rate", "0"));
									}
									// 平均车辆费用
									if (jsonObject.has("avg_car_am") && !StringUtils.isEmpty(jsonObject.getString("avg_car_am")) && params.get("type").equals("8")) {
										// For request type "8", entries with a zero avg_car_am are
										// left out of the list.
										if (jsonObject.optDouble("avg_car_am", 0) == 0) {
											continue;
										}
										entity.setAvgAm(jsonObject.optString("avg_car_am", "0"));
									}
									// 平均车辆时间
									if (jsonObject.has("avg_car_time") && !StringUtils.isEmpty(jsonObject.getString("avg_car_time"))) {
										// avg_car_time is stored as the text of its integer value,
										// with 0 when it does not parse.
										entity.setAvgTime("" + jsonObject.optInt("avg_car_time", 0));
									}
									// 平均车辆行程
									if (jsonObject.has("avg_car_trip") && !StringUtils.isEmpty(jsonObject.getString("avg_car_trip"))) {
										entity.setAvgTrip(jsonObject.optString("avg_car_trip", "0"));
									}
									// A group_info key always produces a BaseGroupInfo, which
									// stays empty when the value is blank or the literal "[]".
									if (jsonObject.has("group_info")) {// 车群信息
										BaseGroupInfo group_info = new BaseGroupInfo();
										if (!StringUtils.isEmpty(jsonObject.getString("group_info")) && !jsonObject.getString("group_info").equals("[]")) {
											JSONObject group = jsonObject.getJSONObject("group_info");
											if (group.has("id") && !StringUtils.isEmpty(group.getString("id"))) {
												group_info.setId(group.getString("id"));
											}
											if (group.has("name") && !StringUtils.isEmpty(group.getString("name"))) {
												group_info.setName(group.getString("name"));
											}
											if (group.has("url") && !StringUtils.isEmpty(group.getString("url"))) {
												group_info.setUrl(group.getString("url"));
											}
											if (group.has("thumb") && !StringUtils.isEmpty(group.getString("thumb"))) {
												group_info.setThumb(group.getString("thumb"));
											}
											if (group.has("classify") && !StringUtils.isEmpty(group.getString("classify"))) {
												group_info.setClassify(group.getString("classify"));
											}
                                            if (group.has("level") && !StringUtils.isEmpty(group.getString("level"))) {
                                                group_info.setLevel(group.getString("level"));
                                            }
											if (group.has("count_car_share") && !StringUtils.isEmpty(group.getString("count_car_share"))) {
												// Both counts are read as integers and throw if the
												// text is not numeric.
												group_info.setCount_car_share(group.getInt("count_car_share"));
											}
											if (group.has("count_member") && !StringUtils.isEmpty(group.getString("count_member"))) {
												group_info.setCount_menber(group.getInt("count_member"));
											}
										}
										entity.setGroup_info(group_info);
									}

									list.add(entity);
								}
							}
							// Reaching this line means the whole array parsed; any JSONException
							// sets state 6 and drops the list built so far.
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
							code = 6;
						} finally {
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), list);
						}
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
	/*
	 * 获取群公告列表
	 */
	public void getGroupNotices(final long min_time, final long max_time, final HttpResponseEntityCallBack<List<CarGroupAddNoticeEntity>> callBack) {
		// Fetches group notices between two timestamps. min_time is always sent; max_time is sent
		// only when non-zero.
		searchAction(InterfaceConfig.GROUP_GET_GROUP_NOTICE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("min_time", "" + min_time);
				// For example, min_time 100 with max_time 0 sends only min_time=100, leaving the
				// upper bound open.
				if (max_time != 0) {
					params.put("max_time", "" + max_time);
				}
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				http.send(HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Starts at 4 and drops to 5 only on a JSONException; an empty array still
						// reports 4 with a null list.
						int code = 4;
						JSONMsg jmsg = new JSONMsg();
						List<CarGroupAddNoticeEntity> list = null;
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							JSONArray jsonArray = jmsg.getJsonArray();
							if (jsonArray != null && jsonArray.length() > 0) {
								list = new ArrayList<CarGroupAddNoticeEntity>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									CarGroupAddNoticeEntity entity = new CarGroupAddNoticeEntity();
									if (jsonObject.has("group_id") && !StringUtils.isEmpty(jsonObject.getString("group_id"))) {
										entity.setGroup_id(jsonObject.getString("group_id"));
									}
									if (jsonObject.has("group_name") && !StringUtils.isEmpty(jsonObject.getString("group_name"))) {
										entity.setGroup_name(jsonObject.getString("group_name"));
									}
									if (jsonObject.has("gface_thumb") && !StringUtils.isEmpty(jsonObject.getString("gface_thumb"))) {
										entity.setGroup_face(jsonObject.getString("gface_thumb"));
									}
									if (jsonObject.has("user_id") && !StringUtils.isEmpty(jsonObject.getString("user_id"))) {
										entity.setUser_id(jsonObject.getString("user_id"));
									}
									if (jsonObject.has("nick_name") && !StringUtils.isEmpty(jsonObject.getString("nick_name"))) {
										entity.setNick_name(jsonObject.getString("nick_name"));
									}
									// sex is read as soon as the key exists, so a non-numeric
									// value aborts the whole list.
									if (jsonObject.has("sex")) {
										entity.setSex(jsonObject.getInt("sex"));
									}
									if (jsonObject.has("roles") && !StringUtils.isEmpty(jsonObject.getString("roles"))) {
										entity.setRole(jsonObject.getString("roles"));
									}
									if (jsonObject.has("content") && !StringUtils.isEmpty(jsonObject.getString("content"))) {
										entity.setContent(jsonObject.getString("content"));
									}
									if (jsonObject.has("created") && !StringUtils.isEmpty(jsonObject.getString("created"))) {
										entity.setCreate_time(jsonObject.getLong("created"));
									}
									list.add(entity);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							code = 5;
						} finally {
							// The finally block sends one callback whether or not parsing
							// succeeded.
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), list);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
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
	
	/*
	 * 删除车群成员变化通知
	 */
	public void deleteAddNotice(final String sender_id, final String group_id, final HttpResponseCallBack callBack) {
		// Deletes a member-change notice identified by sender and group; both values are always
		// sent.
		searchAction(InterfaceConfig.GROUP_DET_GROUP_NOTICE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sender_id", sender_id);
				params.put("group_id", group_id);
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				http.send(HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 5 until the reply decodes, then 4, reported once in the finally block.
						int code = 5;
						JSONMsg jmsg = new JSONMsg();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}
	
	/*
	 * 车群荣耀名录
	 */
	public void getGroupHonourList(final String group_id, final int offset, final int length, final HttpResponseEntityCallBack<HonorListEntity> callBack) {
		// Loads a page of a group's honour list together with three counters, and builds a
		// HonorListEntity.
		searchAction(InterfaceConfig.GROUP_RANK_HONOR, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String requestString) {
				Map<String, String> params = new HashMap<String, String>();
				// The group id is sent under the key gid, and version is always "2".
				params.put("gid", group_id);
				params.put("offset", "" + offset);
				params.put("length", "" + length);
				params.put("version", "2");
				String url = HttpParamsUtils.getRequestUrl(1, requestString, params);
				http.send(HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int code = 5;
						JSONMsg jmsg = new JSONMsg();
						HonorListEntity entity = null;
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							jmsg.decode(obj);
							// State 4 is set as soon as the envelope decodes, before the body is
							// read, so a later JSONException while reading fields lowers it back
							// to 5.
							code = 4;
							JSONObject jsonObject = jmsg.getJsonObject();
							if (jsonObject != null) {
								entity = new HonorListEntity();
								entity.setGroup_id(group_id);
								if (jsonObject.has("count") && !StringUtils.isEmpty(jsonObject.getString("count"))) {
									// count must be an object when it is non-empty; each of
									// count_1 to count_3 is optional and read as an integer.
									JSONObject json = jsonObject.getJSONObject("count");
									if (json.has("count_1")) {
										entity.setCount1(json.getInt("count_1"));
									}
									if (json.has("count_2")) {
										entity.setCount2(json.getInt("count_2"));
									}
									if (json.has("count_3")) {
										entity.setCount3(json.getInt("count_3"));
									}
								}

								// Honour entries are optional; with no data the entity keeps the
								// group id and counts but no list.
								if (jsonObject.has("data") && !StringUtils.isEmpty(jsonObject.getString("data"))) {
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									if (jsonArray != null && jsonArray.length() > 0) {
										ArrayList<HonorEntity> entityList = new ArrayList<HonorEntity>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray.getJSONObject(i);
											HonorEntity honor = new HonorEntity();
											if (object.has("name") && !StringUtils.isEmpty(object.getString("name"))) {
												honor.setHonor_name(object.getString("name"));
											}
											if (object.has("level") && !StringUtils.isEmpty(object.getString("level"))) {
												honor.setHonor_type(object.getString("level"));
											}
											if (object.has("value") && !StringUtils.isEmpty(object.getString("value"))) {
												honor.setHonor_score(object.getString("value"));
											}
											if (object.has("date") && !StringUtils.isEmpty(object.getString("date"))) {
												honor.setHonor_date(object.getString("date"));
											}
											entityList.add(honor);
										}
										entity.setHonorEntities(entityList);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							code = 5;
						} finally {
							// Even after a failure the entity built so far may be passed, since it
							// was assigned before the exception.
							callBack.onResponse(code, 0, jmsg.getCode(), jmsg.getMsg(), entity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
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
}
