/*
 * Wraps the car-maintenance HTTP endpoints: reading the latest maintenance, the maintenance cycle
 * list, records grouped by year or by item, and saving cycle settings, saving records and deleting
 * records. Every public method follows one path. It picks an interface name, using a seller
 * variant when APP_ID equals SELLER_APP_ID or "141", resolves it through searchAction, builds a
 * parameter map and POSTs it with the inherited http client. It then decodes the JSON reply with
 * JSONMsg into model objects. Results reach the caller asynchronously through onResponse with a
 * state code: 4 after a full parse, 5 when the JSON could not be parsed, and 3 when the URL lookup
 * or the transport failed.
 */
package com.renvenix.golo3.interfaces.car.maintenance.interfaces;

import android.content.Context;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.maintenance.model.LastMaintenance;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleChild;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleGroup;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRecordType;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRecordTypeList;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepair;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQuery;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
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

/**
 * Holds no state of its own; the context and http used by every request come from BaseInterface.
 */
public class MaintenanceInterface extends BaseInterface {
	/**
	 * Construction only forwards the Context to BaseInterface; no request is sent until one of the
	 * query or update methods is called.
	 */
	public MaintenanceInterface(Context context) {
		super(context);
	}

	/**
	 * Fetches the latest maintenance entries for one car as LastMaintenance objects carrying date
	 * and mileage. Only mine_car_id is sent, and it is left out entirely when null.
	 */
	public void queryLastestMaintenanceInfo(final String mine_car_id, final HttpResponseEntityCallBack<List<LastMaintenance>> callBack) {
		// The URL is not known up front: searchAction resolves the interface name and hands the
		// URL to searchActionSuccess, or calls searchActionFaile if it cannot.
		searchAction(InterfaceConfig.GOLO_CAR_GET_LATEST_MAINTAIN_RECORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				if (mine_car_id != null) params.put("mine_car_id", mine_car_id);
				// getRequestUrl takes the same map that becomes the POST body; the read-only
				// queries here pass 0 as its first argument, while the save and delete methods
				// below pass 1.
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				// The handler runs asynchronously once the reply arrives and treats
				// responseInfo.result as a single JSON object.
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// msg and bottom are created before the try so the finally block can
						// report them even when parsing throws part way; in that case bottom holds
						// the entries built before the error.
						JSONMsg msg = new JSONMsg();
						List<LastMaintenance> bottom = new ArrayList<LastMaintenance>();
						// Starts as 5 and becomes 4 only after the whole array is parsed, so any
						// JSONException leaves the parse-failure code.
						int stateCode = 5;
						try {
							// A reply that is not a JSON object throws here before decode, so the
							// callback gets state 5, an empty list, and whatever code and message
							// the fresh JSONMsg holds.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							msg.decode(jsonObject);
							JSONArray array = msg.getJsonArray();
							// A reply without a data array still counts as success: the caller
							// gets state 4 with an empty list, not null.
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									LastMaintenance c = new LastMaintenance();
									// Each field is copied only when its key exists, so a missing
									// key leaves the model's default instead of throwing.
									if (o.has("maintenance_date")) {
										c.setTime(o.getString("maintenance_date"));
									}
									if (o.has("maintenance_mileage")) {
										c.setMileage(o.getString("maintenance_mileage"));
									}
									bottom.add(c);
								}
							}
							stateCode = 4;
						} catch (JSONException e) {
							stateCode = 5;
							e.printStackTrace();
						} finally {
							// Runs after both the success path and the catch, so each reply
							// produces one callback; the second argument is always 0 in this
							// class.
							callBack.onResponse(stateCode, 0, msg.getCode(), msg.getMsg(), bottom);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// Transport errors report state 3, code -1 and a null list, so callers
						// must check the state before touching the data; a null list appears only
						// on these failure paths.
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				// The same failure report is used when searchAction cannot supply a URL, in which
				// case no request is attempted.
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/**
	 * Loads maintenance cycle groups, each a type with child items that carry mileage and
	 * duration. Seller builds, meaning APP_ID equal to SELLER_APP_ID or "141", use the seller
	 * interface name.
	 */
	public void queryMaintenanceList(final String lan_id_or_name, final String mine_car_id, final HttpResponseEntityCallBack<List<MaintenanceCycleGroup>> callBack) {
		String interfaceName = InterfaceConfig.GOLO_CAR_GET_MAINTAIN_LIST;
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)) {
			interfaceName = InterfaceConfig.SELLER_GOLO_CAR_GET_MAINTAIN_LIST;
		}
		// From here on everything runs inside searchActionSuccess, and the interface name chosen
		// above is already fixed.
		searchAction(interfaceName, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				if (lan_id_or_name != null) params.put("lan_id_or_name", lan_id_or_name);
				if (mine_car_id != null) params.put("mine_car_id", mine_car_id);
				// Unlike the interface choice above, the uid taken from UserInfoManager's pub id
				// is added only when APP_ID equals SELLER_APP_ID, not for "141".
				if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
					UserInfoManager m = Singlton.getInstance(UserInfoManager.class);
					String pub_id = m.getPubId();
					params.put("uid", pub_id);
				}
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						List<MaintenanceCycleGroup> bottom = new ArrayList<MaintenanceCycleGroup>();
						int stateCode = 5;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							msg.decode(jsonObject);
							JSONArray array = msg.getJsonArray();
							if (array != null) {
								// Groups are added to bottom in the order the server lists them.
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									MaintenanceCycleGroup c = new MaintenanceCycleGroup();
									if (o.has("type_id")) {
										c.setmGroupId(o.getString("type_id"));
									}
									if (o.has("type_name")) {
										c.setmGroupName(o.getString("type_name"));
									}
									// The sublist is read only when the key exists, its text is
									// not "[]" and it has at least one entry; otherwise
									// setChilditem is never called for that group. A sublist that
									// exists but is not an array passes the text check, then
									// getJSONArray throws and the whole reply ends with state 5.
									if (o.has("sublist") && !o.getString("sublist").equals("[]") && o.getJSONArray("sublist").length() > 0) {
										JSONArray sublist = o.getJSONArray("sublist");
										List<MaintenanceCycleChild> maintenanceChildTemp = new ArrayList<MaintenanceCycleChild>();
										for (int j = 0; j < sublist.length(); j++) {
											JSONObject subObject = sublist.getJSONObject(j);
											MaintenanceCycleChild subItem = new MaintenanceCycleChild();
											if (subObject.has("id")) {
												subItem.setmChildId(subObject.getString("id"));
											}
											if (subObject.has("type_id")) {
												subItem.setmChildTypeId(subObject.getString("type_id"));
											}
											if (subObject.has("mileage")) {
												subItem.setmMileage(subObject.getString("mileage"));
											}
											if (subObject.has("maintenance_duration")) {
												subItem.setmTime(subObject.getString("maintenance_duration"));
											}
											if (subObject.has("item_name")) {
												subItem.setmChildName(subObject.getString("item_name"));
											}
											maintenanceChildTemp.add(subItem);
										}
										// Children are attached only after the inner loop
										// finishes, in the server's order.
										c.setChilditem(maintenanceChildTemp);
									}
									bottom.add(c);
								}
							}
							stateCode = 4;
						} catch (JSONException e) {
							stateCode = 5;
							e.printStackTrace();
						} finally {
							callBack.onResponse(stateCode, 0, msg.getCode(), msg.getMsg(), bottom);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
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

	/**
	 * Fetches maintenance records grouped three levels deep: years, then dated entries within each
	 * year, then record details within each date. date, length and page are sent only when
	 * non-null.
	 */
	public void queryMaintenanceRecordList(final String mine_car_id, final String lan_id_or_name, final String date, final String length, final String page, final HttpResponseEntityCallBack<List<MaintenanceRepair>> callBack) {
		String interfaceName = InterfaceConfig.GOLO_CAR_GET_MAINTAIN_RECORD_BY_TIME;
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)) {
			interfaceName = InterfaceConfig.SELLER_GOLO_CAR_GET_MAINTAIN_RECORD_BY_TIME;
		}
		searchAction(interfaceName, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				if (mine_car_id != null) params.put("mine_car_id", mine_car_id);
				if (lan_id_or_name != null) params.put("lan_id_or_name", lan_id_or_name);
				if (date != null) params.put("date", date);
				// Example: a seller build called with length "20" sends length "10"; called with
				// length null it sends no length at all, because the null check still applies.
				if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)) {
					// seller builds always page by a fixed size
					if (length != null) params.put("length", "10");
				} else {
					if (length != null) params.put("length", length);
				}
				if (page != null) params.put("page", page);
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						List<MaintenanceRepair> bottom = new ArrayList<MaintenanceRepair>();
						int stateCode = 5;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							msg.decode(jsonObject);
							JSONArray array = msg.getJsonArray();
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									MaintenanceRepair c = new MaintenanceRepair();
									if (o.has("year")) {
										c.setYear(o.getString("year"));
									}
									// Second level: the year's sublist of dated entries, guarded
									// as elsewhere, so an absent, "[]" or empty sublist leaves
									// setSublist uncalled for that year.
									if (o.has("sublist") && !o.getString("sublist").equals("[]") && o.getJSONArray("sublist").length() > 0) {
										JSONArray sublist = o.getJSONArray("sublist");
										List<MaintenanceRepairQuery> maintenanceChildTemp = new ArrayList<MaintenanceRepairQuery>();
										for (int j = 0; j < sublist.length(); j++) {
											JSONObject subObject = sublist.getJSONObject(j);
											MaintenanceRepairQuery subItem = new MaintenanceRepairQuery();
											if (subObject.has("maintenance_date")) {
												subItem.setMaintenance_date(subObject.getString("maintenance_date"));
											}
											// Third level: each dated entry has its own sublist of
											// record details; the key name "sublist" is the same
											// at both depths.
											if (subObject.has("sublist") && !subObject.getString("sublist").equals("[]") && subObject.getJSONArray("sublist").length() > 0) {
												JSONArray subArray = subObject.getJSONArray("sublist");
												List<MaintenanceRepairQueryInfo> maintenanceSubTemp = new ArrayList<MaintenanceRepairQueryInfo>();
												for (int k = 0; k < subArray.length(); k++) {
													JSONObject detailObject = subArray.getJSONObject(k);
													MaintenanceRepairQueryInfo detailItem = new MaintenanceRepairQueryInfo();
													// Every field is read with getString, so numeric
													// values such as price and mileage arrive in their
													// text form.
													if (detailObject.has("id")) {
														detailItem.setId(detailObject.getString("id"));
													}
													if (detailObject.has("items")) {
														detailItem.setItems(detailObject.getString("items"));
													}
													if (detailObject.has("price")) {
														detailItem.setPrice(detailObject.getString("price"));
													}
													if (detailObject.has("mileage")) {
														detailItem.setMileage(detailObject.getString("mileage"));
													}
													if (detailObject.has("current_mileage")) {
														detailItem.setCurrent_mileage(detailObject.getString("current_mileage"));
													}
													if (detailObject.has("maintenance_desc") && detailObject.getString("maintenance_desc") != null) {
														detailItem.setMaintenance_desc(detailObject.getString("maintenance_desc"));
													}
													if (detailObject.has("remark") && detailObject.getString("remark") != null) {
														detailItem.setRemark(detailObject.getString("remark"));
													}
													if (detailObject.has("itemids") && detailObject.getString("itemids") != null) {
														detailItem.setItemids(detailObject.getString("itemids"));
													}
													maintenanceSubTemp.add(detailItem);
												}
												subItem.setSublist(maintenanceSubTemp);
											}
											maintenanceChildTemp.add(subItem);
										}
										c.setSublist(maintenanceChildTemp);
									}
									bottom.add(c);
								}
							}
							// State 4 is set only after all three levels are built; an error deep
							// inside one record keeps the years already added in bottom but
							// reports 5.
							stateCode = 4;
						} catch (JSONException e) {
							stateCode = 5;
							e.printStackTrace();
						} finally {
							callBack.onResponse(stateCode, 0, msg.getCode(), msg.getMsg(), bottom);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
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

	/**
	 * Fetches per-item record counts for one car, each item with its list of dated records. It
	 * calls the same GOLO_CAR_GET_MAINTAIN_RECORD_BY_TYPE interface as
	 * queryMaintenanceSubTypeRecordList but sends no type_id, and it has no seller variant.
	 */
	public void queryMaintenanceSubTypeRecordCount(final String mine_car_id, final String lan_id_or_name, final HttpResponseEntityCallBack<List<MaintenanceRecordType>> callBack) {
		searchAction(InterfaceConfig.GOLO_CAR_GET_MAINTAIN_RECORD_BY_TYPE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				if (mine_car_id != null) params.put("mine_car_id", mine_car_id);
				if (lan_id_or_name != null) params.put("lan_id_or_name", lan_id_or_name);
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						List<MaintenanceRecordType> bottom = new ArrayList<MaintenanceRecordType>();
						int stateCode = 5;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							msg.decode(jsonObject);
							JSONArray array = msg.getJsonArray();
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									MaintenanceRecordType c = new MaintenanceRecordType();
									// count is kept as the server's string; no numeric conversion
									// happens here.
									if (o.has("count")) {
										c.setCount(o.getString("count"));
									}
									if (o.has("item_name")) {
										c.setItem_name(o.getString("item_name"));
									}
									// An item whose sublist is absent or empty is still added to
									// bottom, only without a record list.
									if (o.has("sublist") && !o.getString("sublist").equals("[]") && o.getJSONArray("sublist").length() > 0) {
										JSONArray sublist = o.getJSONArray("sublist");
										List<MaintenanceRecordTypeList> maintenanceSubTemp = new ArrayList<MaintenanceRecordTypeList>();
										for (int j = 0; j < sublist.length(); j++) {
											JSONObject subObject = sublist.getJSONObject(j);
											MaintenanceRecordTypeList subItem = new MaintenanceRecordTypeList();
											if (subObject.has("id")) {
												subItem.setId(subObject.getString("id"));
											}
											if (subObject.has("maintenance_date")) {
												subItem.setMaintenance_date(subObject.getString("maintenance_date"));
											}
											if (subObject.has("maintenance_mileage")) {
												subItem.setMaintenance_mileage(subObject.getString("maintenance_mileage"));
											}
											maintenanceSubTemp.add(subItem);
										}
										c.setSublist(maintenanceSubTemp);
									}
									bottom.add(c);
								}
							}
							stateCode = 4;
						} catch (JSONException e) {
							stateCode = 5;
							e.printStackTrace();
						} finally {
							callBack.onResponse(stateCode, 0, msg.getCode(), msg.getMsg(), bottom);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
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

	/**
	 * Same interface and parsing as queryMaintenanceSubTypeRecordCount, with type_id added when
	 * non-null to narrow the request.
	 */
	public void queryMaintenanceSubTypeRecordList(final String mine_car_id, final String lan_id_or_name, final String type_id, final HttpResponseEntityCallBack<List<MaintenanceRecordType>> callBack) {
		searchAction(InterfaceConfig.GOLO_CAR_GET_MAINTAIN_RECORD_BY_TYPE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				if (mine_car_id != null) params.put("mine_car_id", mine_car_id);
				if (lan_id_or_name != null) params.put("lan_id_or_name", lan_id_or_name);
				// This is the only parameter that differs from the count query; the reply is
				// parsed into the same MaintenanceRecordType shape.
				if (type_id != null) params.put("type_id", type_id);
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						List<MaintenanceRecordType> bottom = new ArrayList<MaintenanceRecordType>();
						int stateCode = 5;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							msg.decode(jsonObject);
							JSONArray array = msg.getJsonArray();
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									MaintenanceRecordType c = new MaintenanceRecordType();
									if (o.has("count")) {
										c.setCount(o.getString("count"));
									}
									if (o.has("item_name")) {
										c.setItem_name(o.getString("item_name"));
									}
									if (o.has("sublist") && !o.getString("sublist").equals("[]") && o.getJSONArray("sublist").length() > 0) {
										JSONArray sublist = o.getJSONArray("sublist");
										List<MaintenanceRecordTypeList> maintenanceSubTemp = new ArrayList<MaintenanceRecordTypeList>();
										for (int j = 0; j < sublist.length(); j++) {
											JSONObject subObject = sublist.getJSONObject(j);
											MaintenanceRecordTypeList subItem = new MaintenanceRecordTypeList();
											if (subObject.has("id")) {
												subItem.setId(subObject.getString("id"));
											}
											if (subObject.has("maintenance_date")) {
												subItem.setMaintenance_date(subObject.getString("maintenance_date"));
											}
											if (subObject.has("maintenance_mileage")) {
												subItem.setMaintenance_mileage(subObject.getString("maintenance_mileage"));
											}
											maintenanceSubTemp.add(subItem);
										}
										c.setSublist(maintenanceSubTemp);
									}
									bottom.add(c);
								}
							}
							stateCode = 4;
						} catch (JSONException e) {
							stateCode = 5;
							e.printStackTrace();
						} finally {
							callBack.onResponse(stateCode, 0, msg.getCode(), msg.getMsg(), bottom);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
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

	/**
	 * Saves the month and mileage cycle for one maintenance item of a car and reports only the
	 * server's code and message. The trailing varargs carry an optional user id that only seller
	 * builds send.
	 */
	public void updateMaintenanceSubItemCycleSetting(final String mine_car_id, final String month, final String mileage, final String item_id, final HttpResponseCallBack callBack, final String... user_id) {
		String interfaceName = InterfaceConfig.GOLO_CAR_SAVE_MAINTAIN_SETTING;
		if ((ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) || "141".equals(ApplicationConfig.APP_ID)) {
			interfaceName = InterfaceConfig.SELLER_GOLO_CAR_SAVE_MAINTAIN_SETTING;
		}
		searchAction(interfaceName, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// mine_car_id and item_id are put unconditionally, unlike month and mileage, which
				// are dropped when null; a null here becomes a null map value.
				params.put("mine_car_id", mine_car_id);
				if (month != null) params.put("month", month);
				if (mileage != null) params.put("mileage", mileage);
				params.put("item_id", item_id);
				// Both seller app ids send user_id[0] when at least one id was passed; extra ids
				// are ignored, and a call without one sends no user_id.
				if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
					if (user_id != null && user_id.length > 0) {
						if (user_id != null && user_id.length > 0) params.put("user_id", user_id[0]);
					}
				} else if ("141".equals(ApplicationConfig.APP_ID)) {
					if (user_id != null && user_id.length > 0) params.put("user_id", user_id[0]);
				}
				// Write calls pass 1 to getRequestUrl, where the query methods pass 0.
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Write replies carry no list: state 4 only means the JSON decoded, and
						// the server's own code and message are passed on for the caller to check.
						JSONMsg msg = new JSONMsg();
						int stateCode = 5;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							msg.decode(jsonObject);
							stateCode = 4;
						} catch (JSONException e) {
							stateCode = 5;
							e.printStackTrace();
						} finally {
							// This is the four-argument HttpResponseCallBack form, with no data
							// object.
							callBack.onResponse(stateCode, 0, msg.getCode(), msg.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// Transport failure reports state 3 and code -1 with no message.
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
	 * Deletes one maintenance record of a car. Seller builds, meaning SELLER_APP_ID or "141",
	 * switch to the seller interface and must supply a user id.
	 */
	public void deleteMaintenanceSubItemRecord(final String record_id, final String mine_car_id, final HttpResponseCallBack callBack, final String... user_id) {
		String interfaceName = InterfaceConfig.GOLO_CAR_REMOVE_MAINTAIN_RECOED;
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)) {
			interfaceName = InterfaceConfig.SELLER_GOLO_CAR_REMOVE_MAINTAIN_RECOED;
		}
		searchAction(interfaceName, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("record_id", record_id);
				params.put("mine_car_id", mine_car_id);
				// For seller builds, when no first user id is given or StringUtils.isEmpty reports
				// it empty, the method returns here before any request is sent.
				if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)) {
					if (user_id != null && user_id.length > 0 && !StringUtils.isEmpty(user_id[0])) params.put("user_id", user_id[0]);
					else {
						callBack.onResponse(3, 0, -1, null);
						return;
					}
				}
				// Non-seller builds send only record_id and mine_car_id.
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						int stateCode = 5;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							msg.decode(jsonObject);
							stateCode = 4;
						} catch (JSONException e) {
							stateCode = 5;
							e.printStackTrace();
						} finally {
							callBack.onResponse(stateCode, 0, msg.getCode(), msg.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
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
	 * Saves a maintenance record with mileage, date, price, current mileage, item ids, description
	 * and remark, together with record_id. Seller builds use the seller interface and may add
	 * user_id.
	 */
	public void updateMaintenanceSubItemRecord(final String mine_car_id, final String mileage, final String date, final String price, final String current_mileage, final String item_ids, final String maintenance_desc, final String record_id, final String remark, final HttpResponseCallBack callBack,
			final String... user_id) {
		String interfaceName = InterfaceConfig.GOLO_CAR_SAVE_MAINTAIN_RECORD;
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)) {
			interfaceName = InterfaceConfig.SELLER_GOLO_CAR_SAVE_MAINTAIN_RECORD;
		}
		searchAction(interfaceName, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// record_id, mine_car_id, mileage, date and price are sent as given, null values
				// included.
				params.put("record_id", record_id);
				params.put("mine_car_id", mine_car_id);
				params.put("mileage", mileage);
				params.put("date", date);
				params.put("price", price);
				// Seller builds drop current_mileage when CommonUtils.isEmpty reports it empty;
				// other builds always send it, even when null.
				if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)) {
					if (!CommonUtils.isEmpty(current_mileage)) params.put("current_mileage", current_mileage);
				} else {
					params.put("current_mileage", current_mileage);
				}
				params.put("item_ids", item_ids);
				// The description and remark keys are always present: when CommonUtils.isEmpty
				// reports a value empty, "" is sent in its place.
				if (!CommonUtils.isEmpty(maintenance_desc)) {
					params.put("maintenance_desc", maintenance_desc);
				} else {
					params.put("maintenance_desc", "");
				}
				if (!CommonUtils.isEmpty(remark)) {
					params.put("remark", remark);
				} else {
					params.put("remark", "");
				}
				params.put("record_id", record_id);
				// Unlike deletion, the user id is optional here, so seller builds without one
				// still send the request.
				if ((ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)) && user_id != null && user_id.length > 0) {
					params.put("user_id", user_id[0]);
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// As with the other writes, success only means the reply decoded as JSON;
						// msg's code and message carry the server's verdict.
						JSONMsg msg = new JSONMsg();
						int stateCode = 5;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							msg.decode(jsonObject);
							stateCode = 4;
						} catch (JSONException e) {
							stateCode = 5;
							e.printStackTrace();
						} finally {
							callBack.onResponse(stateCode, 0, msg.getCode(), msg.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				// A URL lookup failure gives the same state 3 and code -1 as a transport error, so
				// callers cannot tell the two apart.
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
}
