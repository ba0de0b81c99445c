/*
 * Wraps the repair-post (maintenance) web endpoints for listing, searching and reading posts,
 * publishing them, updating their status, deleting comments, changing rewards, and fetching
 * mention targets and service types. Every call first resolves its endpoint key through
 * searchAction from BaseInterface, then sends a GET or POST through the inherited http client and
 * decodes the body with JSONMsg. Results reach the caller as a backcode plus the server code and
 * message: 4 after a successful decode, 5 when the body is not valid JSON, 3 on a network failure,
 * and usually 8 when the endpoint cannot be resolved. Publishing is two-stage: attached images and
 * voice are uploaded first, and the upload result is folded into the post's "extends" JSON. Voice
 * downloads strip the length marker that publishing appends to voice URLs.
 */
package com.renvenix.golo3.interfaces.car.maintenance.interfaces;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceShared;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All requests run asynchronously, so every public method returns at once and reports only through
 * its callback, except downloadVoice and getNearbyMaintenanceNumber, which write into a RepairInfo
 * or SharedPreference.
 */
public class RepairInterface extends BaseInterface {

	/**
	 * Markers that getExtendFromSendShare appends to uploaded media URLs; downloadVoice splits on
	 * VOICE_FLAG to recover the real URL, so changing these values changes how published voice
	 * URLs are read back.
	 */
	public static  String VOICE_FLAG = "#s_";
	public static  String IMG_WIDTH = "W_";
	public static  String IMG_HEIGHT = "-H_";

	/**
	 * Created with the same context as this instance and used only by postMaintenance to upload
	 * media before the post is sent.
	 */
	private FileUploadInterfaces uploadInterfaces;

	public RepairInterface(Context context) {
		super(context);
		uploadInterfaces = new FileUploadInterfaces(context);
	}

	/**
	 * @description 获取维修帖列表(除推荐外)
	 * @param params
	 * @param callBack
	 *            void
	 */
	public void getMaintenance(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		String url = "";
		// params must hold an integer "operation", or parseInt throws before any request; 1
		// chooses the nearby list for app ids 141 and 721 and the user's own list for any other
		// app, and any value other than 0 or 1 chooses the nearby list.
		int operation = Integer.parseInt(params.get("operation"));
		switch (operation) {
		case 0:
			if (ApplicationConfig.APP_ID.equals("141")
					|| ApplicationConfig.APP_ID.equals("721")) {
				url = InterfaceConfig.MAINTENANCE_MY_QUOTES;
			}
			break;
		case 1:
			if (ApplicationConfig.APP_ID.equals("141")
					|| ApplicationConfig.APP_ID.equals("721")) {
				url = InterfaceConfig.GET_NEARBY_MAINTENANCE_LIST;
			} else {
				url = InterfaceConfig.GET_MY_MAINTENANCE_LIST;
			}
			break;
		default:
			url = InterfaceConfig.GET_NEARBY_MAINTENANCE_LIST;
		}
		// The caller's map is changed here, so "operation" is not sent to the server and is gone
		// if the caller reuses the map.
		params.remove("operation");
		searchAction(url, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// The first argument is 0 for every GET request in this class and 1 for every
				// POST.
				String newUrl = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(
						context,
						HttpRequest.HttpMethod.GET,
						newUrl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// Starts at 5 so that a decode failure reports 5; it becomes 4
								// only after decode and getJsonObject both complete.
								int backcode = 5;
								JSONObject jsonObject = null;
								JSONMsg msg = new JSONMsg();
								try {

									msg.decode(new JSONObject(
											responseInfo.result));
									jsonObject = msg.getJsonObject();
									backcode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									backcode = 5;
								} finally {
									// Runs from finally, so the callback fires exactly once
									// whether decoding succeeded or threw; on failure msg still
									// holds whatever decode set before the exception.
									callBack.onResponse(backcode, 0,
											msg.getCode(), msg.getMsg(),
											jsonObject);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A transport failure always reports 3 with server code -1 and
								// neither message nor data.
								callBack.onResponse(3,
										0, -1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// 8 marks that searchAction could not produce a URL, so no request was sent.
				callBack.onResponse(8, 0, -1,
						null, null);

			}
		});
	}

	/**
	 * 在推荐列表中搜索帖
	 * @param params
	 * @param callBack
     */
	public void getSearchMaintenance(final Map<String, String> params,
								final HttpResponseEntityCallBack<JSONObject> callBack) {
			// Same request and reply handling as getMaintenance, but always against the nearby
			// list, with params passed through unchanged.
		searchAction(InterfaceConfig.GET_NEARBY_MAINTENANCE_LIST, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String newUrl = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(
						context,
						HttpRequest.HttpMethod.GET,
						newUrl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								int backcode = 5;
								JSONObject jsonObject = null;
								JSONMsg msg = new JSONMsg();
								try {

									msg.decode(new JSONObject(
											responseInfo.result));
									jsonObject = msg.getJsonObject();
									backcode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									backcode = 5;
								} finally {
									callBack.onResponse(backcode, 0,
											msg.getCode(), msg.getMsg(),
											jsonObject);
								}
							}

							@Override
							public void onFailure(HttpException error,
												  String msg) {
								callBack.onResponse(3,
										0, -1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						null, null);

			}
		});
	}

	/**
	 * Unlike most methods here, this one reports 3 rather than 8 when the endpoint cannot be
	 * resolved, and it uses the http.send overload without a context.
	 */
	public void getMaintenanceDetail(String ids,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(InterfaceConfig.MAINTENANCE_DETAILS,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						// The params map is built inside the callback, so only "ids" is sent.
						Map<String, String> params = new HashMap<String, String>();
						params.put("ids", ids);
						String newUrl = HttpParamsUtils.getRequestUrl(0, url,
								params);
						http.send(HttpRequest.HttpMethod.GET, newUrl,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONObject jsonObject = null;
										// Starts at 0 but is always replaced by 4 or 5 before the
										// callback runs.
										int backcode = 0;
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											jsonObject = msg.getJsonObject();
											backcode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
											backcode = 5;
										} finally {
											callBack.onResponse(backcode, 0,
													msg.getCode(), msg.getMsg(),
													jsonObject);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Passes the transport's error text through as the
										// message, whereas getMaintenance passes null.
										callBack.onResponse(
												3, 0, -1,
												msg, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1,
								null, null);
					}
				});
	}

	/**
	 * @description 删除评论或回复
	 * @param comment_id
	 * @param callBack
	 */
	public void deleteCommentOrReply(final String comment_id,
			final HttpResponseCallBack callBack) {

		searchAction(InterfaceConfig.POST_COMMENT_DELETE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						Map<String, String> params = new HashMap<String, String>();
						// comment_id is sent both through getRequestUrl and as the POST body built
						// from the same map.
						params.put("comment_id", comment_id);
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										int backcode = 5;
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											// 4 here requires server code 0, so a well-formed
											// reply with a non-zero code reports 5 together with
											// that code and message.
											if (msg.getCode() == 0) {
												backcode = 4;
											}
										} catch (JSONException e) {
											e.printStackTrace();
											backcode = 5;
										} finally {
											callBack.onResponse(backcode, 0,
													msg.getCode(), msg.getMsg());
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(
												3, 0, -1,
												msg);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(8, 0,
								-1, null);
					}
				});

	}

	/**
	 * @description 帖状态更新（问题解决）
	 * @param params
	 * @param callBack
	 */
	public void updateMaintenanceStatus(final Map<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.MAINTENANCE_SOLVED,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										int backcode = 5;
										JSONMsg msg = new JSONMsg();
										// Holds the "id" field of the reply; it stays null unless
										// the reply object exists and the server code is 0.
										String result = null;
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											JSONObject object = msg
													.getJsonObject();
											if (object != null
													&& msg.getCode() == 0) {
												// If getString("id") throws because the field is
												// missing, the catch sets backcode back to 5 while
												// result stays null.
												backcode = 4;
												result = object
														.getString("id");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											backcode = 5;
										} finally {
											callBack.onResponse(backcode, 0,
													msg.getCode(), msg.getMsg(),
													result);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										error.printStackTrace();
										callBack.onResponse(
												3, 0, -1,
												msg, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(8, 0,
								-1, null, null);
					}
				});
	}

	/**
	 * @description 用户发布帖
	 * @param content
	 * @param extend
	 * @param visible
	 * @param users
	 * @param ring
	 * @param city_no
	 * @param callBack
	 */
	public void postMaintenance(final String content, final RepairInfo extend,
			String visible, String users, String ring, String city_no,
			final HttpResponseEntityCallBack<RepairInfo> callBack) {
		// extend must not be null, because it is read here before any check; the upload path runs
		// only when there is a voice file or at least one image.
		File voiceFile = null;
		if (extend.getVoiceFile() != null
				|| (extend.getImage() != null && extend.getImage().size() != 0)) {
			if (extend.getVoiceFile() != null) {
				voiceFile = extend.getVoiceFile();
			}
			List<String> files = null;
			// Only element 0 of each image entry is taken as a local path, so an image list of two
			// entries yields a two-item upload list.
			if (extend.getImage() != null && extend.getImage().size() > 0) {
				files = new ArrayList<String>();
				for (int i = 0; i < extend.getImage().size(); i++) {
					String dl_path = extend.getImage().get(i).get(0);
					files.add(dl_path);
				}
			}
			// postInfo is called from the upload callback, so the post is sent only after the
			// upload reports its result, and that JSON becomes the source of the voice and image
			// URLs.
			uploadInterfaces.getExtendsParams(files, voiceFile,
					extend.getVoiceLong(),
					new FileUploadInterfaces.UpLoadFileCallBack() {

						@Override
						public void onResult(JSONObject result) {
							postInfo(content, extend, visible, users, ring,
									city_no, result, callBack);
						}
					});
		} else {
			// With no media, the extends JSON is built without upload data and so holds no "voice"
			// or "img" keys.
			postInfo(content, extend, visible, users, ring, city_no, null, callBack);
		}
	}

	/**
	 * @param content
	 * @param extend
	 * @param visible
	 * @param users
	 * @param ring
	 * @param city_no
	 * @param json
	 * @param callBack
	 *            void
	 * @Description 组Json请求
	 */
	private void postInfo(final String content, final RepairInfo extend,
			final String visible, final String users, final String ring,
			final String city_no, final JSONObject json,
			final HttpResponseEntityCallBack<RepairInfo> callBack) {
		searchAction(InterfaceConfig.POST_PUBLISH, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// Optional arguments that are null are left out of the request, not sent as empty
				// values.
				Map<String, String> params = new HashMap<String, String>();
				params.put("content", content);
				if (extend != null) {
					// The car number is read through getMaintenanceShared() only when the
					// RepairInfo has one; without it no car number and no "maintenance" is sent.
					String extend_object = getExtendFromSendShare(extend, extend.getMaintenanceShared() == null
							? null : extend.getMaintenanceShared().getCar_no(), json);
					params.put("extends", extend_object);
				}
				if (visible != null) {
					params.put("visible", visible);
				}
				if (users != null) {
					params.put("users", users);
				}
				if (ring != null) {
					params.put("ring", ring);
				}
				if (city_no != null) {
					params.put("city_no", city_no);
				}
				String newUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, newUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								int backcode = 5;
								RepairInfo result = null;
								JSONMsg msg = new JSONMsg();
								try {
									msg.decode(new JSONObject(
											responseInfo.result));
									JSONObject object = msg.getJsonObject();
									if (object != null) {
										result = new RepairInfo();
										result.setId(object.getString("id"));
										// The server's "created" is multiplied by 1000, so a value
										// such as "1500000000" is stored as 1500000000000,
										// treating it as seconds turned into milliseconds.
										result.setCreated(Long
												.parseLong(object
														.getString("created")) * 1000);
										// Reached only when the reply object exists and both
										// fields parsed; the server code itself is not checked
										// here.
										backcode = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									backcode = 5;
								} finally {
									callBack.onResponse(backcode, 0,
											msg.getCode(), msg.getMsg(),
											result);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								error.printStackTrace();
								callBack.onResponse(3, 0,
										-1, msg, null);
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
	 * Builds the "extends" object from RepairInfo and the upload result, adding each key only when
	 * its source value is present.
	 */
	private String getExtendFromSendShare(RepairInfo info, String car_no,
			JSONObject imgJson) {
		JSONObject json = new JSONObject();
		try {
			if (info.getCity() != null) {
				json.put("city", info.getCity());
			}
			// Location is written as an array in the order latitude then longitude, and only when
			// both are set.
			if (info.getLatitude() != null && info.getLongitude() != null) {
				JSONArray loaction = new JSONArray();
				loaction.put(info.getLatitude());
				loaction.put(info.getLongitude());
				json.put("location", loaction);
			}
			if (info.getPlace() != null && !info.getPlace().equals("")) {
				json.put("place", info.getPlace());
			}
			if(imgJson!=null){
				if (imgJson.has("voice")) {
					JSONArray voiceUrl = imgJson.getJSONArray("voice");
					JSONArray voiceList = new JSONArray();
					// Each uploaded voice URL gets VOICE_FLAG and the voice length added, so
					// "a.amr" with length "12.5" becomes "a.amr#s_12.5", which downloadVoice later
					// splits.
					for (int i = 0; i < voiceUrl.length(); i++) {
						voiceList.put(voiceUrl.getJSONObject(i).get("url")
								+ VOICE_FLAG + info.getVoiceLong());
					}
					json.put("voice", voiceList);
				}
				if (imgJson.has("img")) {
					JSONArray imgJsonArray = imgJson.getJSONArray("img");
					// With exactly one image, the first element of its pair gets the dimensions
					// added, e.g. width 640 and height 480 give "x.jpg#s_W_640-H_480", and the
					// second element is kept as it is.
					if (imgJsonArray.length() == 1) {
						JSONArray array = imgJsonArray.getJSONArray(0);
						JSONArray subArray = new JSONArray();
						subArray.put(array.getString(0) + VOICE_FLAG
								+ IMG_WIDTH + info.getImgWidth() + IMG_HEIGHT
								+ info.getImgHeight());
						subArray.put(array.getString(1));
						JSONArray photo = new JSONArray();
						photo.put(subArray);
						json.put("img", photo);
					} else {
						// With two or more images, the upload's "img" array is passed on as it is,
						// with no dimensions added.
						json.put("img", imgJson.getJSONArray("img"));
					}
				}
			}
			if (info.getReport() != null) {
				json.put("report", info.getReport());
			}
			if (info.getReport_url() != null) {
				json.put("report_url", info.getReport_url());
			}
			// is_checked is sent only for 0 or 1; any other value leaves the key out.
			if (info.getIs_checked() == 0 || info.getIs_checked() == 1) {
				json.put("is_checked", info.getIs_checked());
			}
			// is_oversea, each shared type entry and car_brand_id are strings that must parse as
			// integers; a parse failure is caught below and ends the build early.
			if (info.getIs_oversea() != null) {
				json.put("is_oversea", Integer.parseInt(info.getIs_oversea()));
			}
			if (info.getMaintenanceShared() != null) {
				MaintenanceShared shared = info.getMaintenanceShared();
				JSONObject object = shared.toJsonObject();
				JSONObject range = shared.rangeToJsonObject();
				if (car_no != null) {
					object.put("car_no", car_no);
				}
				if (shared.getType() != null) {
					JSONArray type = new JSONArray();
					for (int i = 0; i < shared.getType().size(); i++) {
						type.put(Integer.parseInt(shared.getType().get(i)));
					}
					object.put("type", type);
				}
				// Range type and value go into the object from rangeToJsonObject, which is then
				// nested as "range" inside "maintenance".
				if (shared.getRange() != null) {
					range.put("type", shared.getRange().getType());
					range.put("value", shared.getRange().getValue());
					object.put("range", range);
				}
				json.put("maintenance", object);
			}
			if (info.getService_type() != null) {
				JSONArray serviceTypeArray = new JSONArray();
				for (int i = 0; i < info.getService_type().size(); i++) {
					serviceTypeArray.put(info.getService_type().get(i));
				}
				json.put("service_type", serviceTypeArray);
			}
			if (info.getCar_brand_id() != null) {
				json.put("car_brand_id", Integer.parseInt(info.getCar_brand_id()));
			}
			if (info.getConsult_type() != null) {
				json.put("consult_type", info.getConsult_type());
			}
			if(info.getReward()!=null){
			   json.put("reward", info.getReward());//悬赏
			}
		} catch (Exception e) {
			// Any exception, whether JSON or a number parse, stops the build, and the keys added
			// so far are still returned, so a post can be sent with partial extends.
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * @description 获取消息(我提交的维修帖最近被回复)
	 * @param params
	 * @param callBack
	 */

	public void getMessageInfo(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(InterfaceConfig.POST_MESSAGE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String newUrl = HttpParamsUtils.getRequestUrl(
						0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, newUrl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONObject jsonObject = null;
								// Starts at 5 and is not reset in the catch, so a decode failure
								// still reports 5.
								int backcode = 5;
								JSONMsg msg = new JSONMsg();
								try {
									msg.decode(new JSONObject(
											responseInfo.result));
									jsonObject = msg.getJsonObject();
									backcode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(backcode, 0,
											msg.getCode(), msg.getMsg(),
											jsonObject);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1, msg, null);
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
	 * @description 获取维修美容服务提及对象
	 * @param lon
	 * @param lat
	 * @param callBack
	 */
	public void getServicePublics(final String lon, final String lat,
			final HttpResponseEntityCallBack<RepairInfo> callBack) {

		// Sends the position as lon and lat through a POST, and parses the mention ids and the
		// service types into a single RepairInfo.
		searchAction(InterfaceConfig.PUBLIC_MAINTENANCE_SERVICE_PUBLICS,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("lon", lon);
						params.put("lat", lat);
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										int backcode = 5;
										RepairInfo result = null;
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											JSONObject object = msg
													.getJsonObject();
											if (object != null) {
												// result is created, and 4 reported, only when the
												// reply object exists and the server code is 0;
												// otherwise the callback gets 5 and null.
												if (msg.getCode() == 0) {
													result = new RepairInfo();
													// A "public_ids" value that prints as "[]" is
													// skipped, so setMetions is not called and the
													// mention list stays as RepairInfo leaves it by
													// default.
													if (object
															.has("public_ids")
															&& !object.get(
																	"public_ids")
																	.toString()
																	.equals("[]")) {
														JSONArray array = object
																.getJSONArray("public_ids");
														List<String> mentions = new ArrayList<String>();
														for (int i = 0; i < array
																.length(); i++) {
															// Blank ids are dropped, so the ids ["7", "", "9"]
															// produce the list ["7", "9"].
															if (!StringUtils
																	.isEmpty(array.get(
																			i)
																			.toString())) {
																mentions.add(array
																		.get(i)
																		.toString());
															}
														}
														result.setMetions(mentions);
													}
													if (object
															.has("service_types")) {
														JSONArray array = object
																.getJSONArray("service_types");
														List<Category> list = new ArrayList<Category>();
														for (int i = 0; i < array
																.length(); i++) {
															JSONObject serviceType = array
																	.getJSONObject(i);
															// Each service type becomes a Category whose key is
															// the "type" field and whose name is the "name"
															// field, both read as strings.
															Category category = new Category();
															category.setStrKey(serviceType
																	.get("type")
																	.toString());
															category.setName(serviceType
																	.get("name")
																	.toString());
															list.add(category);
														}
														result.setService_types(list);
													}
													backcode = 4;
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											backcode = 5;
										} finally {
											callBack.onResponse(backcode, 0,
													msg.getCode(), msg.getMsg(),
													result);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(
												3, 0, -1,
												msg, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(8, 0, -1,
								null, null);
					}
				});
	}

	/**
	 * Downloads a voice file to target and writes its local path, and when needed its length, into
	 * the given RepairInfo; nothing is reported to a callback.
	 */
	public void downloadVoice(final String url, String	target, final RepairInfo roomFriendList) {

		// A URL carrying VOICE_FLAG is cut before it, so "a.amr#s_12.5" downloads from "a.amr".
		String netUrl = url;
		if(url.contains(VOICE_FLAG)){
			netUrl = url.substring(0, url.indexOf(VOICE_FLAG));
		}

		http.download(context, netUrl, target, true,
				false, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The length is measured only when the URL carries no VOICE_FLAG, since
						// otherwise the length is part of the URL; a player that is null or gives
						// zero duration leaves voiceLong unchanged.
						if(!url.contains(VOICE_FLAG)){
							MediaPlayer player = MediaPlayer.create(context,
									Uri.fromFile(responseInfo.result));
							if (player != null && player.getDuration() > 0) {
								// Converts milliseconds to seconds as a float, so 12500 ms is
								// stored as "12.5".
								float time = (float) player.getDuration() / 1000;
								roomFriendList.setVoiceLong(String.valueOf(time));
							}
							if (player != null) {
								player.release();
							}
						}
						roomFriendList.setVoiceUrl(responseInfo.result.getPath());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						// On failure both fields are cleared only for URLs without VOICE_FLAG;
						// flagged URLs keep their existing values.
						if(!url.contains(VOICE_FLAG)){
							roomFriendList.setVoiceLong(null);
							roomFriendList.setVoiceUrl(null);
						}
					}
				});
	}

	/**
	 * 获取维修列表
	 * @param isMain 是否是维修主页
	 * @param params
	 * @param callBack 注意返回null时为接口调用失败
     */
	public void getNearbyMaintenance(final boolean isMain, final Map<String, String> params,
			final HttpResponseEntityCallBack<Object> callBack) {
		// The comment above says a null result means failure; here 3 is reported with null data
		// both on a transport failure and on an unresolved endpoint.
		searchAction(InterfaceConfig.GET_NEARBY_MAINTENANCE_LIST, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String newUrl = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, newUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONObject jsonObject = null;
								JSONMsg msg = new JSONMsg();
								try {
									msg.decode(new JSONObject(responseInfo.result));
									jsonObject = msg.getJsonObject();

									// A non-null reply object is reported with 4; a missing reply
									// object or a decode failure reports 5 with null data.
									if (jsonObject!=null && isMain) {
										callBack.onResponse(4, 0,
												msg.getCode(), msg.getMsg(),
												jsonObject);
									} else {
										callBack.onResponse(jsonObject != null ? 4 : 5, 0,
												msg.getCode(), msg.getMsg(),
												jsonObject);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(5, 0,
											msg.getCode(), msg.getMsg(), null);
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0,
										-1, null, null);
							}
						});

			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/**
	 * 获取附近发帖数并保存到SharedPreference
	 * @param params
     */
	public void getNearbyMaintenanceNumber(final Map<String, String> params) {
		// Has no callback: the only effect is saving the reply's "total" under the
		// SharedPreference key "MaintenanceNumber".
		searchAction(InterfaceConfig.NEARBY_PUBLISH_MAINTENANCE_COUNT, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				String newUrl = HttpParamsUtils.getRequestUrl( 0,url, params);
				http.send(context, HttpRequest.HttpMethod.GET, newUrl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONObject jsonObject = null;
								JSONMsg msg = new JSONMsg();
								try {
									msg.decode(new JSONObject(responseInfo.result));
									jsonObject = msg.getJsonObject();
									// The saved value changes only when the reply has "total"; a
									// missing key, a bad body or a failed request leaves the
									// earlier count in place.
									if (jsonObject!=null && jsonObject.has("total")) {
										SharedPreference.getInstance().saveInt(context,"MaintenanceNumber",jsonObject.getInt("total")	);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {

							}
						});
			}
			@Override
			public void searchActionFaile() {

			}
		});
	}

	/**
	 * 追加悬赏（维修帖）
	 * @param params
     * @param callBack
     */
	public void increaseReward(final Map<String, String> params,
						 final HttpResponseCallBack callBack) {
		// Sends the caller's params as they are, both through getRequestUrl and as the POST body.
		searchAction(InterfaceConfig.MAINTENANCE_INCREASE_REWARD,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										int backcode = 5;
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											// As with the other status calls, 4 requires server
											// code 0; any other code reports 5 with the server's
											// code and message.
											if (msg.getCode() == 0) {
												backcode = 4;
											}
										} catch (JSONException e) {
											e.printStackTrace();
											backcode = 5;
										} finally {
											callBack.onResponse(backcode, 0,
													msg.getCode(), msg.getMsg());
										}
									}

									@Override
									public void onFailure(HttpException error,
														  String msg) {
										error.printStackTrace();
										callBack.onResponse(
												3, 0, -1,
												msg);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(8, 0,
								-1, null);
					}
				});
	}

	/**
	 * 取消悬赏（维修帖）
	 * @param post_id
     * @param callBack
     */
	public void cancelReward(final String post_id,
						 final HttpResponseCallBack callBack) {
		// Cancels the reward on the post with the given id, with the same reply handling as
		// increaseReward.
		searchAction(InterfaceConfig.MAINTENANCE_CANCEL_REWARD,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						Map<String, String> params = new HashMap<String, String>();
						// post_id is the only parameter sent.
						params.put("post_id", post_id);
						String newUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, newUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										int backcode = 5;
										JSONMsg msg = new JSONMsg();
										try {
											msg.decode(new JSONObject(
													responseInfo.result));
											if (msg.getCode() == 0) {
												backcode = 4;
											}
										} catch (JSONException e) {
											e.printStackTrace();
											backcode = 5;
										} finally {
											callBack.onResponse(backcode, 0,
													msg.getCode(), msg.getMsg());
										}
									}

									@Override
									public void onFailure(HttpException error,
														  String msg) {
										error.printStackTrace();
										callBack.onResponse(
												3, 0, -1,
												msg);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(8, 0,
								-1, null);
					}
				});
	}
}
