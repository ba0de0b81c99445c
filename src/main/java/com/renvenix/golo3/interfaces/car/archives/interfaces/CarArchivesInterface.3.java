/*
 * Sends the car-archive requests: fetching the car series list, binding and unbinding a
 * maintenance enterprise, sharing a car and undoing shares, and reading and saving reminder items.
 * Every public method follows the same two-step path. First, searchAction resolves an
 * InterfaceConfig key to a URL. Only inside its success callback are the parameters gathered and
 * sent through the inherited http client with the inherited context. GET calls pass 0 and POST
 * calls pass 1 to HttpParamsUtils.getRequestUrl, and POST calls also send the same map as
 * RequestParams. Each branch ends in one callBack.onResponse call: type 3 for a failed lookup or
 * transport error, 4 once the reply decodes, and 5 if JSON parsing throws.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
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
 * Car archives requests, including car series lookup, maintenance enterprise binding,
 * car sharing with friends and reminder settings for a vehicle.
 */
public class CarArchivesInterface extends BaseInterface {

    /**
     * 获取车系车型列表(海外)
     */
    public void getCarSeriesList(final String lan_id_or_name, final String is_abroad,
                                 final HttpResponseEntityCallBack<List<CarSeries>> callBack) {
        // The arguments are final so the anonymous callbacks can read them after the asynchronous
        // URL lookup. Nothing is sent unless the lookup succeeds.
        searchAction(InterfaceConfig.MINE_CAR_QUERY_X431_CAR_SERIES_WORLD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // The map is built only here, once the URL is known, and feeds only the query
                // string because this is a GET.
                Map<String, String> params = new HashMap<String, String>();
                params.put("lan_id_or_name", lan_id_or_name);
                params.put("is_abroad", is_abroad);

                // This is a GET, so both values go into the URL via getRequestUrl with first
                // argument 0 and no body is attached, unlike the POST methods below, which pass 1
                // plus a RequestParams.
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure is reported as type 3 with error code -1 and neither
                        // message nor list, the same shape as a failed URL lookup.
                        callBack.onResponse(3, 0, -1, null, null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        // type starts at 5 and errorCode at -1 so that, if any JSON step throws,
                        // the finally block reports a parse failure rather than success.
                        int type = 5;
                        int errorCode = -1;
                        String msg = null;
                        List<CarSeries> carSeries = null;
                        try {
                            // The raw body is decoded by JSONMsg first. A body that is not a JSON
                            // object throws JSONException here and leaves carSeries null.
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray carSeriesList = jsonMsg.getJsonArray();
                            // A reply with no array leaves carSeries null but still counts as type
                            // 4, with the server's code and message.
                            if (carSeriesList != null) {
                                int length = carSeriesList.length();
                                // The list is created before the loop, so an exception on a later
                                // element delivers the elements already added, reported with type
                                // 5.
                                carSeries = new ArrayList<CarSeries>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject carJsonObj = carSeriesList.getJSONObject(i);
                                    CarSeries car = new CarSeries();
                                    // autoCode is optional at this level and left unset when
                                    // absent. carSeriesId, carSeriesName, isHot and isAbroad are
                                    // required: getString or getInt throws on a missing key and
                                    // aborts the whole parse.
                                    if (carJsonObj.has("autoCode")) {
                                        car.setAutoCode(carJsonObj.getString("autoCode"));
                                    }
                                    car.setCarSeriesId(carJsonObj.getString("carSeriesId"));
                                    car.setCarSeriesName(carJsonObj.getString("carSeriesName"));
                                    car.setIsHot(carJsonObj.getInt("isHot"));
                                    car.setIsAbroad(carJsonObj.getInt("isAbroad"));
                                    // subList is expanded only when the key is present and its
                                    // string form is not "[]". For example, an entry with
                                    // "subList":[] keeps no sub-list, and the length check below
                                    // makes sure setSubList is never handed an empty list.
                                    if (carJsonObj.has("subList") && !carJsonObj.getString("subList").equals(
                                            "[]")) {
                                        JSONArray carArr = carJsonObj.getJSONArray("subList");
                                        if (carArr.length() > 0) {
                                            List<CarSeries> car_list = new ArrayList<CarSeries>();
                                            for (int j = 0; j < carArr.length(); j++) {
                                                JSONObject model_obj = carArr.getJSONObject(j);
                                                CarSeries mm = new CarSeries();
                                                // Sub-entries are read one level deep and, unlike
                                                // the parent, must carry autoCode. Their own subList
                                                // key is never read.
                                                mm.setCarSeriesId(model_obj.getString("carSeriesId"));
                                                mm.setCarSeriesName(model_obj.getString("carSeriesName"));
                                                mm.setIsHot(model_obj.getInt("isHot"));
                                                mm.setIsAbroad(model_obj.getInt("isAbroad"));
                                                mm.setAutoCode(model_obj.getString("autoCode"));
                                                car_list.add(mm);
                                            }
                                            car.setSubList(car_list);
                                        }
                                    }
                                    // A parent is added whether or not it got a sub-list, so the
                                    // output keeps the reply's order and count of top-level
                                    // entries.
                                    carSeries.add(car);
                                }
                            }

                            // The code and message are read only after the whole array parsed, so
                            // a failure inside the loop reports -1 and null even though the
                            // envelope itself decoded.
                            errorCode = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            type = 4;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // This runs on every outcome of the try, so the caller gets one
                            // response from this path, and the second argument is always 0.
                            callBack.onResponse(type, 0, errorCode, msg, carSeries);
                        }
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A failed URL lookup is reported exactly like a transport failure, and no request
                // is made.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**************************************************************************
     * 绑定维修企业
     *
     * @param pub_id    维修企业id
     * @param serial_no 设备序列号
     */
    public void bindMaintenanceEnterprise(final String pub_id, final String serial_no, final HttpResponseCallBack callBack) {
        // Binds the device given by serial_no to pub_id. The reply carries only a code and
        // message, so no payload is parsed.
        searchAction(InterfaceConfig.PRODUCT_PUB_APPLY_BIND_PUB, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pub_id", pub_id);
                params.put("serial_no", serial_no);

                // POST: the same map feeds both getRequestUrl with first argument 1 and the
                // RequestParams body built next.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams rp = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, rp,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0, -1, null);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // Same result pattern as the list fetch: 5 and -1 remain only if
                                // decode throws, and this callback has no data argument.
                                int type = 5;
                                int errorCode = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));

                                    // A non-zero server code is still passed on as type 4;
                                    // interpreting it is left to the caller.
                                    errorCode = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    type = 4;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The finally block delivers the single response whether
                                    // decode succeeded or not.
                                    callBack.onResponse(type, 0, errorCode, msg);
                                }
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // A lookup failure short-circuits with type 3, and the parameter map is never
                // built.
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }

    /***********************************************************************
     * 取消绑定维修企业
     *
     * @param serial_no 设备序列号
     */
    public void unbindMaintenanceEnterprise(final String serial_no, final HttpResponseCallBack callBack) {
        // Sends only serial_no, with no pub_id, to a separate endpoint key from the bind call.
        searchAction(InterfaceConfig.PRODUCT_PUB_UNBIND_PUB, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("serial_no", serial_no);

                // Built from a one-entry map, so the URL and the body carry the same single value.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams rp = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, rp,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0, -1, null);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // type becomes 4 only after decode returns, so 5 is kept for a
                                // body that is not a JSON object.
                                int type = 5;
                                int errorCode = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));

                                    errorCode = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    type = 4;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // This is the only response on the success path, whatever the
                                    // decode outcome.
                                    callBack.onResponse(type, 0, errorCode, msg);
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

    /***********************************************************************
     * 绑定分享
     *
     * @param mine_car_id
     *            车辆id
     * @param sharer_id
     *            被分享者用户id
     * @param serial_no
     *            设备序列号
     * @param share_item
     *            分享项
     * @param share_fence
     *            是否分享围栏
     */
    public void bindCarToFriends(final String mine_car_id, final String sharer_id, final String serial_no,
            final String share_item, final String share_fence, final HttpResponseCallBack callBack) {
        // Shares the car with sharer_id. share_item and share_fence are passed through as given,
        // with no format check here.
        searchAction(InterfaceConfig.MINE_CAR_SHARE_CAR, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // All five values go into one map unchecked. A null argument is stored as-is, and
                // what becomes of it is decided inside HttpParamsUtils.
                Map<String, String> map = new HashMap<String, String>();
                map.put("mine_car_id", mine_car_id);
                map.put("sharer_id", sharer_id);
                map.put("serial_no", serial_no);
                map.put("share_item", share_item);
                map.put("share_fence", share_fence);

                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                RequestParams rp = HttpParamsUtils.getRequestParams(map);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, rp, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int type = 5;
                        int errorCode = -1;
                        String msg = null;
                        try {
                            // errorCode and msg come straight from the envelope. A failing server
                            // code is handed over still as type 4, not turned into a local
                            // failure.
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            errorCode = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            type = 4;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block guarantees one response on this path, with 5 and
                            // -1 if the body did not decode.
                            callBack.onResponse(type, 0, errorCode, msg);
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

    /***********************************************************************
     * 取消分享
     *
     * @param mine_car_id
     *            车辆id
     * @param sharer_id
     *            被分享者用户id
     * @param serial_no
     *            设备序列号
     */
    public void unbindCarFromFriends(final String mine_car_id, final String sharer_id, final String serial_no,
                                     final HttpResponseCallBack callBack) {
        // Undoes a share, naming the recipient in sharer_id. Compare unbindShareCar, which sends
        // owner_id to a different endpoint key.
        searchAction(InterfaceConfig.MINE_CAR_UNDO_SHARE_CAR, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                params.put("sharer_id", sharer_id);
                params.put("serial_no", serial_no);

                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams rp = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, rp,
                        new RequestCallBack<String>() {
                            // These two callbacks lack @Override but still implement
                            // RequestCallBack's methods, so they behave like the annotated ones
                            // elsewhere.
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0, -1, null);
                            }

                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int type = 5;
                                int errorCode = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));

                                    // Only the envelope is read; there is no payload for an undo.
                                    errorCode = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    type = 4;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    callBack.onResponse(type, 0, errorCode, msg);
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

    /***********************************************************************
     * 取消亲友分享。
     *
     * @param mine_car_id
     *            车辆id
     * @param owner_id
     *            车辆所有者用户id
     * @param serial_no
     *            设备序列号
     */
    public void unbindShareCar(final String mine_car_id, final String owner_id, final String serial_no,
                               final HttpResponseCallBack callBack) {
        // Drops a car shared to the user, so the owner's id is sent in place of sharer_id.
        searchAction(InterfaceConfig.MINE_CAR_UNDO_OTHER_SHARE_CAR, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                params.put("owner_id", owner_id);
                params.put("serial_no", serial_no);

                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams rp = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, rp,
                        new RequestCallBack<String>() {
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0, -1, null);
                            }

                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int type = 5;
                                int errorCode = -1;
                                String msg = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));

                                    // Same envelope-only handling: a decoded reply is type 4,
                                    // whatever its code.
                                    errorCode = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    type = 4;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    callBack.onResponse(type, 0, errorCode, msg);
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

    /**************************************************************************
     * 提醒设置查询
     *
     * @param mine_car_id 车辆信息id
     * @param serial_no   设备序列号
     * @param language    语言
     * @param typeId      当前保养信息所属系统ID
     */
    public void queryReminderInfo(final String mine_car_id, final String serial_no, final String language,
                                  final String typeId, final HttpResponseEntityCallBack<AlarmResult> callBack) {
        // Reads the reminder items for one car and device. language and typeId travel as query
        // parameters on a GET.
        searchAction(InterfaceConfig.WARNING_GET_ITEMS, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                params.put("serial_no", serial_no);
                params.put("language", language);
                params.put("typeId", typeId);
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                // No body is sent, so all four values must fit in the URL built just above.
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null, null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int type = 5;
                        int errorCode = -1;
                        String msg = null;
                        // alarmResult is created up front and always passed from this path, so the
                        // caller never gets null here. After a parse failure, or when the reply
                        // has no object, it may have neither list set.
                        AlarmResult alarmResult = new AlarmResult();
                        List<Integer> set_item_ids = new ArrayList<Integer>();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // When the message carries no object, the result stays empty but is
                            // still reported as type 4.
                            JSONObject jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                List<CarNoticEntity> carNoticList = new ArrayList<CarNoticEntity>();// 提醒设置
                                // types is required. Every type's items are flattened into one
                                // list, so the grouping is lost; for example, two types with 2 and
                                // 3 items give carNoticList five entries in reply order.
                                JSONArray carTypes = jsonObject.getJSONArray("types"); // 提醒类型
                                for (int i = 0; i < carTypes.length(); i++) {
                                    JSONArray items = carTypes.getJSONObject(i).getJSONArray("items"); // :[提醒项目]
                                    for (int x = 0; x < items.length(); x++) {
                                        CarNoticEntity carnotic = new CarNoticEntity();
                                        JSONObject itemsDate = items.getJSONObject(x);
                                        // remark and item_id are required on every item. item_id
                                        // is stored as a string, while set_item_ids below is read
                                        // as integers.
                                        carnotic.setItemName(itemsDate.getString("remark"));
                                        carnotic.setItemId(itemsDate.getString("item_id"));
                                        // value is optional: setFvalue is called only when the key
                                        // exists and CommonUtils.isEmpty does not match it.
                                        // Otherwise the entity keeps whatever default it has.
                                        if (itemsDate.has("value")) {
                                            if (!CommonUtils.isEmpty(itemsDate.getString("value"))) {
                                                carnotic.setFvalue(itemsDate.getString("value"));
                                            }
                                        }
                                        carNoticList.add(carnotic);
                                    }
                                }
                                // set_item_ids must be present, because getString throws on a
                                // missing key. When its string form passes the emptiness check, it
                                // is read as an int array; for example, [3,7] gives the list 3
                                // then 7.
                                if (!CommonUtils.isEmpty(jsonObject.getString("set_item_ids"))) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("set_item_ids");
                                    if (jsonArray != null) {
                                        for (int z = 0; z < jsonArray.length(); z++) {
                                            set_item_ids.add(jsonArray.getInt(z));
                                        }

                                    }
                                }
                                // Both lists are attached only after both loops finish, so an
                                // earlier exception leaves alarmResult without either.
                                alarmResult.setSet_item_ids(set_item_ids);
                                alarmResult.setTypes(carNoticList);
                            }
                            // As elsewhere, the code and message are read last, so a payload error
                            // reports -1 and null.
                            errorCode = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            type = 4;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Unlike the transport and lookup failures, which pass null, this path
                            // always hands over the AlarmResult instance.
                            callBack.onResponse(type, 0, errorCode, msg, alarmResult);
                        }
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**************************************************************************
     * 提醒更新
     *
     * @param mine_car_id 车辆信息id
     * @param serial_no   设备序列号
     * @param item_ids    保养信息所属项目ID
     * @param typeId      当前保养信息所属系统ID
     */
    public void updateReminderInfo(final String mine_car_id, final String serial_no, final String item_ids,
                                   final String typeId, final HttpResponseCallBack callBack) {
        // Saves the chosen reminder items for a car and device. item_ids is passed as one string,
        // with any joining left to the caller.
        searchAction(InterfaceConfig.WARNING_SETWARNING, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                params.put("serial_no", serial_no);
                params.put("item_ids", item_ids);
                params.put("typeId", typeId);
                // POST, as with the other writes: the map goes into both the URL and the request
                // body.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams rp = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, rp, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int type = 5;
                        int errorCode = -1;
                        String msg = null;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));

                            // Only the envelope is read, since the save returns no payload.
                            errorCode = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            type = 4;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // One response is sent here whether or not the body decoded.
                            callBack.onResponse(type, 0, errorCode, msg);
                        }
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A lookup failure is reported as type 3, and the update is never sent.
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }

}
