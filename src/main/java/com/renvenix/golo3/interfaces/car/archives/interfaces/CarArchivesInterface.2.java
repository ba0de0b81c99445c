/*
 * Wraps the server calls for a user's car records: updating or deleting a record, uploading its
 * picture, marking the default car and fetching the plate prefix list. Each public method first
 * resolves its endpoint through the inherited searchAction with an InterfaceConfig key. Only
 * inside searchActionSuccess does it build the parameter map and the request URL, then send them
 * with the inherited http client and context. Every path ends in exactly one callBack.onResponse
 * call, except an upload with no readable file. The first argument is 3 when the lookup or the
 * transfer fails, 4 when the reply parsed and 5 when parsing threw; the second is always 0.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarPlatePrefix;
import com.renvenix.golo3.interfaces.car.archives.model.UploadCarImageEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so every method is independent and asynchronous: it returns at
 * once, and results arrive only through the callback passed in.
 */
public class CarArchivesInterface extends BaseInterface {

	/**
	 * 修改车辆档案
	 * 
	 * @param carcord
	 * @param callBack
	 */
	public void updateCarArchive(final CarCord carcord,
			final HttpResponseCallBack callBack) {
		// Acts as a partial update: mine_car_id is always sent, but every other CarCord field
		// becomes a parameter only when its getter returns non-null. To leave a field out of the
		// request, keep it null on carcord.
		searchAction(InterfaceConfig.MINE_CAR_UPDATE_MINE_CAR,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mine_car_id", carcord.getMine_car_id());
						// The same null-check pattern repeats for each optional field below;
						// adding a field means adding one more guarded put with the server's
						// parameter name.
						if (carcord.getMine_car_name() != null) {
							params.put("mine_car_name",
									carcord.getMine_car_name());
						}

						if (carcord.getMine_car_plate_num() != null) {
							params.put("mine_car_plate_num",
									carcord.getMine_car_plate_num());
						}

						if (carcord.getCar_series_id() != null) {
							params.put("car_series_id",
									carcord.getCar_series_id());
						}

						if (carcord.getAuto_code() != null) {
							params.put("auto_code", carcord.getAuto_code());
						}
						if (carcord.getCar_series_name() != null) {
							params.put("car_series_name",
									carcord.getCar_series_name());
						}

						if (carcord.getCar_sub_type_id() != null) {
							params.put("car_sub_type_id",
									carcord.getCar_sub_type_id());
						}

						if (carcord.getCar_sub_type_name() != null) {
							params.put("car_sub_type_name",
									carcord.getCar_sub_type_name());
						}

						if (carcord.getCar_type_id() != null) {
							params.put("car_type_id",
									carcord.getCar_type_id());
						}

						if (carcord.getCar_brand_vin() != null) {
							params.put("car_brand_vin",
									carcord.getCar_brand_vin());
						}

						if (carcord.getCar_producing_year() != null) {
							params.put("car_producing_year",
									carcord.getCar_producing_year());
						}

						if (carcord.getCar_displacement() != null) {
							params.put("car_displacement",
									carcord.getCar_displacement());
						}

						if (carcord.getCar_gearbox_type() != null) {
							params.put("car_gearbox_type",
									carcord.getCar_gearbox_type());
						}

						if (carcord.getCar_engine_num() != null) {
							params.put("car_engine_num",
									carcord.getCar_engine_num());
						}

						if (carcord.getSerial_no() != null) {
							params.put("serial_no", carcord.getSerial_no());
						}

						if (carcord.getMaintain_date() != null) {
							params.put("maintain_date",
									carcord.getMaintain_date());
						}
						if (carcord.getMine_car_image_url() != null) {
							params.put("mine_car_image_url",
									carcord.getMine_car_image_url());
						}

						if (carcord.getInsurance_date() != null) {
							params.put("insurance_date",
									carcord.getInsurance_date());
						}
						if (carcord.getYear_examinate_date() != null) {
							params.put("year_examinate_date",
									carcord.getYear_examinate_date());
						}

						if (carcord.getDrive_license_date() != null) {
							params.put("drive_license_date",
									carcord.getDrive_license_date());
						}

						if (carcord.getLast_mileage() != null) {
							params.put("last_mileage",
									carcord.getLast_mileage());
						}

						if (carcord.getCurrent_mileage() != null) {
							params.put("current_mileage",
									carcord.getCurrent_mileage());
						}

						if (carcord.getMileage_interval() != null) {
							params.put("mileage_interval",
									carcord.getMileage_interval());
						}

						if (carcord.getBuy_time() != null) {
							params.put("buy_time", carcord.getBuy_time());
						}
						if (carcord.getBuy_amount() != null) {
							params.put("buy_amount", carcord.getBuy_amount());
						}

						if (carcord.getInsurance_id() != null) {
							params.put("insurance_id",
									carcord.getInsurance_id());
						}

						if (carcord.getBuy_unit() != null) {
							params.put("buy_unit", carcord.getBuy_unit());
						}

						if (carcord.getBuy_unit_phone() != null) {
							params.put("buy_unit_phone",
									carcord.getBuy_unit_phone());
						}

						// The same map feeds both the URL builder and the POST body. In this
						// class, flag 1 is always paired with POST and flag 0 with GET.
						String reqUrl = HttpParamsUtils.getRequestUrl(1, url,
								params);
						RequestParams reqParams = HttpParamsUtils
								.getRequestParams(params);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								reqParams, new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										JSONMsg jsonMsg = new JSONMsg();
										// Status starts at 5 and becomes 4 only after decoding and
										// both reads succeed. For example, a body of plain text
										// throws JSONException, so the caller gets onResponse(5,
										// 0, -1, null).
										int status = 5;
										int code = -1;
										String msg = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											code = jsonMsg.getCode();
											msg = jsonMsg.getMsg();
											status = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// Running the callback in finally guarantees one
											// response on the success path, whether or not the
											// body parsed.
											callBack.onResponse(status, 0,
													code, msg);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// The transport error and its message are dropped; the
										// caller only sees status 3 with code -1 and a null
										// message.
										callBack.onResponse(3, 0, -1, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// Endpoint lookup failure reports the same values as a transport failure,
						// so callers cannot tell the two apart.
						callBack.onResponse(3, 0, -1, null);
					}
				});
	}

	/**
	 * 删除车辆档案
	 * 
	 * @param mine_car_id
	 * @param callBack
	 */
	public void deleteCarArchive(final String mine_car_id,
			final HttpResponseCallBack callBack) {
		// GET request whose only parameter is mine_car_id; the reply is handled exactly as in
		// updateCarArchive.
		searchAction(InterfaceConfig.MINE_CAR_REMOVE_MINE_CAR,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mine_car_id", mine_car_id);
						String reqUrl = HttpParamsUtils.getRequestUrl(0, url,
								params);
						http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										JSONMsg jsonMsg = new JSONMsg();
										int status = 5;
										int code = -1;
										String msg = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											code = jsonMsg.getCode();
											msg = jsonMsg.getMsg();
											status = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, msg);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(3, 0, -1, null);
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
	 * 删除车辆档案
	 * 
	 * @param mine_car_id
	 * @param is_delete
	 *            为空时不传
	 * @param callBack
	 */
	public void deleteCarArchive(final String mine_car_id,
			final String is_delete, final HttpResponseCallBack callBack) {
		// Same endpoint and reply handling as the two-argument overload, plus an optional
		// is_delete flag.
		searchAction(InterfaceConfig.MINE_CAR_REMOVE_MINE_CAR,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mine_car_id", mine_car_id);
						// When CommonUtils.isEmpty reports is_delete empty, it is left out, and
						// the request then matches the two-argument overload.
						if (!CommonUtils.isEmpty(is_delete)) {
							params.put("is_delete", is_delete);
						}
						String reqUrl = HttpParamsUtils.getRequestUrl(0, url,
								params);
						http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										JSONMsg jsonMsg = new JSONMsg();
										int status = 5;
										int code = -1;
										String msg = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											code = jsonMsg.getCode();
											msg = jsonMsg.getMsg();
											status = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, msg);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(3, 0, -1, null);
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
	 * 上传/修改车辆图片
	 * 
	 * @param mine_car_image_url
	 *            车辆图片本地路径
	 * @param callBack
	 */
	public void uploadCarImage(final String mine_car_image_url,
			final HttpResponseEntityCallBack<UploadCarImageEntity> callBack) {
		// Sends the local picture file as a multipart POST and hands back the server's image paths
		// in an UploadCarImageEntity.
		searchAction(InterfaceConfig.MINE_CAR_UPLOAD_MODIFY_MINE_CAR_IMAGE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						// No parameter map is passed, because the only payload is the file added
						// to the body below.
						String reqUrl = HttpParamsUtils.getRequestUrl(1, url,
								null);
						RequestParams reqParams = new RequestParams();
						File imgFile = null;
						if (mine_car_image_url != null) {
							imgFile = new File(mine_car_image_url);
						}

						// If the path is null or no file exists there, the method returns without
						// sending anything and without calling callBack. Callers must not wait for
						// a response in that case.
						if (imgFile == null || !imgFile.exists()) {
							return;
						}

						// The part is always labelled image/jpeg, whatever the file's actual
						// extension or content.
						reqParams.addBodyParameter("mine_car_image_url",
								imgFile, "image/jpeg");
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								reqParams, new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										JSONMsg jsonMsg = new JSONMsg();
										// Stays null unless the reply carries a data object, so
										// status 4 can arrive with a null entity.
										UploadCarImageEntity entity = null;
										int status = 5;
										int code = -1;
										String msg = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											JSONObject jsonObject = jsonMsg
													.getJsonObject();
											// The entity is created before its fields are read. If
											// a read below throws, the caller receives status 5
											// together with a partly filled entity, not null.
											if (jsonObject != null) {
												entity = new UploadCarImageEntity();
												// org.json getString turns a JSON null into the text
												// "null", so this comparison leaves image_url unset
												// instead of storing that text. A missing key throws
												// JSONException instead.
												if (!jsonObject.getString(
														"image_url").equals(
														"null")) {
													entity.setImage_url(jsonObject
															.getString("image_url"));
												}
												// Same rule for full_image_url: a JSON null leaves
												// the field unset, and a missing key ends parsing
												// with status 5.
												if (!jsonObject.getString(
														"full_image_url")
														.equals("null")) {
													entity.setFull_image_url(jsonObject
															.getString("full_image_url"));
												}
											}
											code = jsonMsg.getCode();
											msg = jsonMsg.getMsg();
											status = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, msg, entity);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(3, 0, -1, null,
												null);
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
	 * 设置默认车
	 * 
	 * @param mine_car_id
	 *            车辆档案编号
	 * @param callBack
	 */
	public void setDefaultCar(final String mine_car_id,
			final HttpResponseCallBack callBack) {
		// GET request carrying only mine_car_id; the reply is decoded into code and message with
		// the same status rules as the delete calls.
		searchAction(InterfaceConfig.SET_DEFAULT_CEHICLE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mine_car_id", mine_car_id);
						String reqUrl = HttpParamsUtils.getRequestUrl(0, url,
								params);
						http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										JSONMsg jsonMsg = new JSONMsg();
										int status = 5;
										int code = -1;
										String msg = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											code = jsonMsg.getCode();
											msg = jsonMsg.getMsg();
											status = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											callBack.onResponse(status, 0,
													code, msg);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(3, 0, -1, null);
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
	 * 查询车牌号前缀列表
	 * 
	 * @param callBack
	 */
	public void queryPlatePrefixList(
			final HttpResponseEntityCallBack<List<CarPlatePrefix.PlatePrefix>> callBack) {
		searchAction(InterfaceConfig.MINE_CAR_QUERY_CAR_PLATE_PREFIX,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						// The map stays empty, so the request URL is built from the resolved
						// endpoint alone.
						HashMap<String, String> params = new HashMap<String, String>();
						String reqUrl = HttpParamsUtils.getRequestUrl(0, url,
								params);
						http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										// Remains null when the reply has no data array. An empty
										// array instead gives an empty list, letting callers tell
										// the two cases apart.
										List<CarPlatePrefix.PlatePrefix> platePrefix = null;
										int status = 5;
										int code = -1;
										String msg = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											JSONArray jsonArray = jsonMsg
													.getJsonArray();
											if (jsonArray != null) {
												platePrefix = new ArrayList<CarPlatePrefix.PlatePrefix>();
												for (int i = 0; i < jsonArray
														.length(); i++) {
													JSONObject jsonObject = jsonArray
															.getJSONObject(i);
													// PlatePrefix is created through a CarPlatePrefix
													// instance, and a fresh outer object is made for
													// every element. The same holds for PrefixInfo
													// below.
													CarPlatePrefix.PlatePrefix pPrefix = new CarPlatePrefix().new PlatePrefix();
													pPrefix.area_id = jsonObject
															.getString("area_id");
													pPrefix.area_name = jsonObject
															.getString("area_name");
													List<CarPlatePrefix.PrefixInfo> prefixInfoList = new ArrayList<CarPlatePrefix.PrefixInfo>();
													// Each area must contain a prefix_info array; if it
													// is missing, getJSONArray throws and the whole
													// reply is reported with status 5.
													JSONArray prefixArray = jsonObject
															.getJSONArray("prefix_info");
													// Builds that area's prefixes in server order. For
													// example, a reply with two areas whose first lists
													// three prefixes yields a two-element list whose
													// first PlatePrefix holds three PrefixInfo entries.
													for (int j = 0; j < prefixArray
															.length(); j++) {
														JSONObject prefixObject = prefixArray
																.getJSONObject(j);
														CarPlatePrefix.PrefixInfo prefixInfo = new CarPlatePrefix().new PrefixInfo();
														prefixInfo.prefix_id = prefixObject
																.getString("prefix_id");
														prefixInfo.area_id = prefixObject
																.getString("area_id");
														prefixInfo.prefix_name = prefixObject
																.getString("prefix_name");
														prefixInfo.present_city = prefixObject
																.getString("present_city");
														prefixInfoList
																.add(prefixInfo);
													}
													// The area is added only after all its prefixes
													// parse, so an exception mid-area never leaves a
													// half-built area in the list.
													pPrefix.prefixInfo = prefixInfoList;
													platePrefix.add(pPrefix);
												}
											}
											code = jsonMsg.getCode();
											msg = jsonMsg.getMsg();
											status = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// After a parse error, platePrefix still holds the
											// areas completed before the failure, and it is
											// delivered with status 5 rather than being discarded.
											callBack.onResponse(status, 0,
													code, msg, platePrefix);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Transport failure gives status 3 with a null list, as
										// does the lookup failure below.
										callBack.onResponse(3, 0, -1, null,
												null);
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
