/*
 * Wraps the footprint endpoints of a server. Each public method first resolves an endpoint URL
 * through the inherited searchAction using an InterfaceConfig key. It then builds request
 * parameters, sends an xutils request through the inherited http and context fields, and decodes
 * the JSON envelope with JSONMsg. It reports exactly once through
 * HttpResponseEntityCallBack.onResponse, passing a state number, the envelope code and message,
 * and parsed data. getLifeFootOfenGOTripId chains into the private getRecordData, which fetches
 * details for the collected trip ids and reports on its behalf. All results arrive asynchronously,
 * and no state is shared between calls apart from the logging tag.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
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
 * Description:足迹interface
 */
public class LifeFootPrintInterface extends BaseInterface {

    /**
     * Tag handed to GoloLog when each method logs the request URL it is about to send.
     */
    private static String tag = "TrackInterface";

    /**
     * The context goes to BaseInterface; the methods below use the inherited context and http
     * fields to send requests.
     */
    public LifeFootPrintInterface(Context context) {
        super(context);
    }

    /**
     * 获取足迹
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @param seriNo    序列号
     * @param callback  结果回调
     */
    public void getLifeFoot(final String startTime, final String endTime, final String seriNo,
                            final HttpResponseEntityCallBack<List<RecordPlayGps>> callback) {
        // The request is only built once searchAction supplies the FOOTPRINT URL; if the lookup
        // fails, searchActionFaile reports instead and nothing is sent.
        searchAction(InterfaceConfig.FOOTPRINT, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // Filled inside onSuccess and handed to the caller as the result list; a new list
                // is made for each call.
                final List<RecordPlayGps> gpsData = new ArrayList<RecordPlayGps>();
                final HashMap<String, String> signMap = new HashMap<String, String>();
                // String.valueOf on a null String yields the text "null", so a missing time is
                // sent as that word, while a null seriNo is put into the map as a real null.
                signMap.put("start_time", String.valueOf(startTime));
                signMap.put("end_time", String.valueOf(endTime));
                signMap.put("serial_no", seriNo);
                // GET requests in this class pass 0 as the first argument and POST requests pass
                // 1; the parameter map is folded into the returned URL.
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        0, url, signMap);
                GoloLog.v(tag, "getLifeFoot:" + requestUrl);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    // A body that is not valid JSON throws JSONException here,
                                    // which skips the parsing and ends in the catch block with
                                    // state 5.
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    JSONArray array = jsonMsg.getJsonArray();
                                    // A missing or empty array counts as no data: state 5 with a
                                    // null list, though the envelope code and message are still
                                    // passed on.
                                    if (array != null && array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            RecordPlayGps gps = new RecordPlayGps();
                                            JSONObject object = array.optJSONObject(i);
                                            gps.setMileID(object.optString("trip_id"));
                                            // Coordinates are set only when both end_lat and
                                            // end_lon are non-empty; for example, end_lat "22.5"
                                            // with end_lon "" gives a record holding just its trip
                                            // id.
                                            if(!StringUtils.isEmpty(object.optString("end_lat")) && !StringUtils.isEmpty(object.optString("end_lon"))){
                                                Double lat = Double.valueOf(object.optString("end_lat"));
                                                Double lon = Double.valueOf(object.optString("end_lon"));
                                                gps.setLat(lat);
                                                gps.setLon(lon);
                                                // Called only after both setLat and setLon, so the
                                                // point is built from the coordinates just parsed.
                                                gps.setPoint();
                                            }
                                            // Every array element is added, with or without
                                            // coordinates, so the list size always equals the
                                            // array length.
                                            gpsData.add(gps);
                                        }
                                        // State 4 is used only on the path where at least one
                                        // element was parsed.
                                        callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), gpsData);
                                    } else {
                                        callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // An HTTP failure carries no envelope, so code -1 and null message
                                // and data are reported.
                                callback.onResponse(3, 0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // A failed URL lookup is reported the same way as a network failure.
                callback.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * Fetches the list of often-visited places for one serial number, one LiftFootOfenGoInfo per
     * array element, with the same state numbers as getLifeFoot.
     */
    public void getLifeFootOfenGOList(final String seriNo, final HttpResponseEntityCallBack<List<LiftFootOfenGoInfo>> callback) {
        searchAction(InterfaceConfig.FOOTPRINT_DETAIL_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                final List<LiftFootOfenGoInfo> gpsData = new ArrayList<LiftFootOfenGoInfo>();
                final HashMap<String, String> signMap = new HashMap<String, String>();
                signMap.put("serial_no", seriNo);
                // Only serial_no is sent; the list is not paged.
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, signMap);
                GoloLog.v(tag, "getLifeFootOfenGOList484848:" + requestUrl);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    JSONArray array = jsonMsg.getJsonArray();
                                    // An empty or absent array gives state 5 with null, just like
                                    // getLifeFoot.
                                    if (array != null && array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            LiftFootOfenGoInfo gps = new LiftFootOfenGoInfo();
                                            JSONObject object = array.optJSONObject(i);
                                            // Each has() check leaves a field at its model default
                                            // when the server omits that key, rather than storing
                                            // the empty string optString would return.
                                            if(object.has("address")){
                                                gps.setAddress(object.optString("address"));
                                            }
                                            if(object.has("count")){
                                                gps.setCount(object.optString("count"));
                                            }
                                            if(object.has("tag")){
                                                // The key is known to exist, so getString here does
                                                // not hit the missing-key exception; any
                                                // JSONException still ends in state 5.
                                                gps.setTag(object.getString("tag"));
                                            }
                                            gpsData.add(gps);
                                        }
                                        // The places keep the order in which the server lists
                                        // them.
                                        callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), gpsData);
                                    } else {
                                        callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callback.onResponse(3, 0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * Works in two stages: this request returns a page of trip ids for an end address, and
     * getRecordData then loads the records for those ids into the same object before the caller
     * hears back.
     */
    public void getLifeFootOfenGOTripId(final String endAddress, final String seriNo, final String pageNo, final HttpResponseEntityCallBack<LiftFootOfenGoInfo> callback) {
        searchAction(InterfaceConfig.FOOTPRINT_DETAIL_TRIP_ID, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // One object per call, filled with paging fields here and with records in
                // getRecordData, and then delivered as the result.
                final LiftFootOfenGoInfo gpsData = new LiftFootOfenGoInfo();
                final HashMap<String, String> signMap = new HashMap<String, String>();
                signMap.put("end_address", endAddress);
                signMap.put("serial_no", seriNo);
                // pageNo is sent unchanged as a string; the server's page_no and page_count are
                // copied back into the result.
                signMap.put("page_no", pageNo);
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, signMap);
                GoloLog.v(tag, "getLifeFootOfenGOTripId:" + requestUrl);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    // This endpoint returns a single object, not an array, so
                                    // getJsonObject is read instead of getJsonArray.
                                    JSONObject object = jsonMsg.getJsonObject();
                                    if(object != null){
                                        if(object.has("page_count")){
                                            gpsData.setPage_count(object.optString("page_count"));
                                        }
                                        if(object.has("page_no")){
                                            gpsData.setPage_no(object.optString("page_no"));
                                        }
                                        // The ids are kept both as a list on the result and as one
                                        // comma-joined string for the follow-up request.
                                        if(object.has("trip_ids")){
                                            StringBuilder builder = new StringBuilder();
                                            // Unlike optJSONArray, getJSONArray throws if trip_ids
                                            // is not an array, which sends the response to the
                                            // catch block with state 5.
                                            JSONArray array = object.getJSONArray("trip_ids");
                                            if (array != null && array.length() > 0) {
                                                List<String> tripId = new ArrayList<String>();
                                                for (int i = 0; i < array.length(); i++) {
                                                    tripId.add(array.getString(i));
                                                    builder.append(array.getString(i)).append(",");
                                                }
                                                gpsData.setTrip_ids(tripId);
                                                // Removes the trailing comma; for ids "a" and "b"
                                                // the builder holds "a,b," and becomes "a,b". The
                                                // builder is never empty here because the array has
                                                // at least one element.
                                                builder.deleteCharAt(builder.length() - 1);
                                                // The caller's callback is handed on, so on this
                                                // path getRecordData, not this method, makes the
                                                // final report.
                                                getRecordData(builder.toString(), gpsData, callback);
                                            }else{
                                                // No trip ids gives state 4 with null data, not
                                                // state 5 as in the list methods.
                                                callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                            }
                                        }else{
                                            callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                        }
                                    }else{
                                        // A missing payload object is also reported as state 4
                                        // with null data.
                                        callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onResponse(5, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callback.onResponse(3, 0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * Sends the comma-joined ids as mileage_ids and fills gpsData with one RecordInfo per returned
     * trip; the paging fields set earlier stay in place.
     */
    private void getRecordData(final String mileIds, final LiftFootOfenGoInfo gpsData, final HttpResponseEntityCallBack<LiftFootOfenGoInfo> callBack) {
        searchAction(InterfaceConfig.MILEAGE_DATA, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mileage_ids", mileIds);
                // The same map is used for the URL and, through getRequestParams, as the POST
                // body.
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo
                                            .result));
                                    JSONArray jsonArray = resp.getJsonArray();
                                    // When the array is empty or absent, setRecords is skipped and
                                    // the object still goes out below with only its paging fields.
                                    if (jsonArray != null
                                            && jsonArray.length() > 0) {
                                        List<RecordInfo> position = new ArrayList<RecordInfo>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            RecordInfo result = new RecordInfo();
                                            JSONObject object = jsonArray
                                                    .getJSONObject(i);
                                            // Each record stands for a single trip, so the count
                                            // is fixed at "1".
                                            result.setTripCount("1");
                                            // getString throws for a missing key, so one record
                                            // without OTripRecordUID, departure, destination or
                                            // mileage_date sends the whole response to the catch
                                            // block and drops every record.
                                            result.setTripId(object.getString("OTripRecordUID"));
                                            // optDouble falls back to 0 for a missing or
                                            // non-numeric value, so absent mileage, oil, drive
                                            // time and price read as 0.
                                            result.setMileResult(object
                                                    .optDouble("mileage", 0));
                                            result.setOilResult(object.optDouble("oil", 0));
                                            result.setDrivetime(object.optDouble("drivetime", 0));
                                            result.setFuelRank(object.optInt("oil_rank", 0));
                                            result.setFuelPrice(object.optDouble("oil_price", 0));
                                            String start = object
                                                    .getString("departure");
                                            String end = object
                                                    .getString("destination");
                                            result.setDate(object
                                                    .getString("mileage_date"));
                                            // The share URL is set only when the server includes
                                            // display_url.
                                            if(object.has("display_url")){
                                                String shareUrl = object.getString("display_url");
                                                result.setShareUrl(shareUrl);
                                            }
                                            // An empty departure or the literal text "null" leaves
                                            // the field unset, so the model keeps its default.
                                            if (!(start.equals("")
                                                    || start.equals("null"))
                                                    && start != null) {
                                                result.setDeparture(start);
                                            }

                                            // The same filter applies to the destination.
                                            if (!(end.equals("") || end
                                                    .equals("null"))) {
                                                result.setDestination(end);
                                            }

                                            // Missing timestamps become 0.
                                            result.setStartTime(object.optLong
                                                    ("start_time", 0));
                                            result.setEndTime(object.optLong
                                                    ("end_time", 0));
                                            // The start and stop positions are read from nested
                                            // objects under start_coor and stop_coor.
                                            JSONObject startDoor = object
                                                    .optJSONObject("start_coor");
                                            JSONObject endDoor = object
                                                    .optJSONObject("stop_coor");
                                            // A missing coordinate gives 0.
                                            if (startDoor != null) {
                                                result.setStartPoint_Lat(startDoor.optDouble("lat", 0));
                                                result.setStartPoint_Long(startDoor.optDouble("lon", 0));
                                            }
                                            if (endDoor != null) {
                                                result.setEndPoint_Lat(endDoor.optDouble(
                                                        "lat", 0));
                                                result.setEndPoint_Long(endDoor.optDouble(
                                                        "lon", 0));
                                            }

                                            position.add(result);
                                        }
                                        // Records keep the order of the response array.
                                        gpsData.setRecords(position);
                                    }
                                    // State 4 goes out whether or not any records were parsed; the
                                    // caller tells the two apart by checking getRecords.
                                    callBack.onResponse(4, 0,
                                            resp.getCode(), resp.getMsg(),
                                            gpsData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure reports code 0 and no message, since the
                                    // envelope may not have been decoded.
                                    callBack.onResponse(5, 0, 0, null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                // Unlike the public methods, the library's failure message is
                                // passed through.
                                callBack.onResponse(3, 0, -1, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // A failed URL lookup here reports state 8 with code 0, while the public methods
                // use 3 and -1.
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }
    /**
     * 足迹关联地点编辑接口
     * @param serial_no  	设备序列号
     * @param address  		地址
     * @param tag  			关联地点
     * @param callBack  	结果回调
     */
    public void editLifeFootTag(final String serial_no,final String address,final String tag,final HttpResponseEntityCallBack<String> callBack ) {
        // Sets or clears the place tag linked to an address for one device; the outcome is decided
        // by the envelope code alone, and no payload is parsed.
        searchAction(InterfaceConfig.FOOTPRINT_DETAIL_LIST_TAG, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("serial_no", serial_no);
                params.put("address", address);
                // When the tag is empty it is left out entirely, so the request carries only
                // serial_no and address.
                if(!StringUtils.isEmpty(tag)){
                    params.put("tag", tag);
                }
                // A POST request, so 1 is passed, and the same map is also sent as the body.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // Envelope code 0 maps to state 4 and any other code to state 6, so
                            // the caller learns both whether the request arrived and whether the
                            // server accepted it.
                            if(jsonMsg.getCode() == 0){
                                jsonMsg.setStateCode(4);
                            }else{
                                jsonMsg.setStateCode(6);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that cannot be parsed gets state 5; code and message are
                            // whatever decode had set before it threw.
                            jsonMsg.setStateCode(5);
                        }finally{
                            // Because it sits in finally, exactly one report is made for every
                            // response that arrives, and the server message is passed both as the
                            // message and as the data.
                            callBack.onResponse(jsonMsg.getStateCode(), 0 ,
                                    jsonMsg.getCode(),
                                    jsonMsg.getMsg(), jsonMsg.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure reports state 8 with code 0 and no message.
                        callBack.onResponse(8, 0, 0, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A failed URL lookup is reported the same way as a network failure, so the caller
                // cannot tell the two apart.
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }

}
