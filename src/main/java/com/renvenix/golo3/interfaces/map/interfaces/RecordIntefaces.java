/*
 * Wraps the trip, ranking and location requests of the map feature as asynchronous calls that
 * report back through HttpResponseEntityCallBack. Each public method passes an InterfaceConfig key
 * to the inherited searchAction. Only inside searchActionSuccess does it build a parameter map,
 * turn it into a request URL with HttpParamsUtils and send it through the inherited http client
 * with the inherited context. Replies are decoded into JSONMsg, mapped onto model objects and
 * handed to onResponse, whose first argument in most methods is 4 for a decoded reply, 3 for an
 * HTTP failure, 5 for a JSON error and 8 when searchAction fails. getKeyMileInfo and
 * getOneDayMileInfo chain into getRecordData, so one caller request there means two round trips,
 * and the callback is only reached at the end of the chain.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.interfaces.map.model.RecordDriver;
import com.renvenix.golo3.interfaces.map.model.RecordDriverList;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordPlay;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.interfaces.map.model.RecordPlayList;
import com.renvenix.golo3.interfaces.map.model.RecordSingle;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程接口
 */
public class RecordIntefaces extends BaseInterface {

    /**
     * Hands the Android context to BaseInterface. Every request method below reads the inherited
     * context and http members and writes no instance state of its own. Their inputs live only in
     * final parameters captured by the anonymous callbacks, so separate calls on one instance do
     * not overwrite each other's parameters.
     */
    public RecordIntefaces(Context context) {
        super(context);
    }

    /**
     * 根据remark 获取记录数据
     *
     * @param serialNo
     * @param keywords
     * @param callBack
     */
    public void getKeyMileInfo(final String serialNo, final String keywords,
                               final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        // Nothing is sent until searchAction answers. If it reports failure, the listener gets
        // state 8 with second argument 1 and this method makes no network request at all.
        searchAction(InterfaceConfig.GET_KEYWORDS_MILE_DATA, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // One map serves twice for this POST: getRequestUrl builds the address from it and
                // getRequestParams turns the same entries into the body. Any key added here
                // therefore appears in both places.
                Map<String, String> map = new HashMap<String, String>();
                map.put("remark", keywords);
                map.put("sn", serialNo);
                // Across this file, each POST request passes 1 as the first argument of
                // getRequestUrl and each GET request passes 0, so a new endpoint should follow the
                // same pairing as the method it copies.
                String reUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                http.send(context, HttpRequest.HttpMethod.POST, reUrl, HttpParamsUtils.getRequestParams(map),
                        new RequestCallBack<String>() {
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));

                                    // Only a zero code counts as success in this first stage. Any
                                    // other code is forwarded with the server message and a null
                                    // list, and getRecordData is never reached.
                                    if (resp.getCode() == 0) {
                                        // Joins the returned ids into a comma list. For the array
                                        // ["a","b","c"] the loop builds "a,b,c," and deleteCharAt
                                        // drops the trailing comma to give "a,b,c". The deletion
                                        // relies on the enclosing length check, which guarantees
                                        // at least one appended element, so the builder is never
                                        // empty here.
                                        StringBuilder builder = new StringBuilder();
                                        JSONArray array = resp.getJsonArray();
                                        if (array != null && array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                builder.append(array.getString(i) + ",");
                                            }
                                            builder.deleteCharAt(builder.length() - 1);
                                            // Hands off to getRecordData with the same callback.
                                            // The final list therefore arrives with second
                                            // argument 0, while every report from this first stage
                                            // carries second argument 1, which lets a listener
                                            // tell which stage answered.
                                            getRecordData(builder.toString(), callBack);
                                        } else {
                                            // A present but empty id array still reports state 4
                                            // with the server code, so a listener must read a null
                                            // list under state 4 as "no records", not as a
                                            // transport error.
                                            callBack.onResponse(4, 1, resp.getCode(),
                                                    resp.getMsg(), null);
                                        }
                                    } else {
                                        callBack.onResponse(4, 1, resp.getCode(),
                                                resp.getMsg(), null);
                                    }
                                } catch (JSONException e) {

                                    // A body that is not valid JSON ends here with state 5, code 0
                                    // and no message, and the chain stops.
                                    callBack.onResponse(5, 1, 0, null, null);
                                }
                            }

                            public void onFailure(HttpException error, String msg) {

                                // Transport failures pass the library's message through as the
                                // message argument, with 0 as the code.
                                callBack.onResponse(3, 1, 0, msg, null);

                            }
                        });
            }

            @Override
            public void searchActionFaile() {

                callBack.onResponse(8, 1, 0, null, null);
            }
        });
    }

    /**
     * 获取历史行程信息
     *
     * @param startTime
     * @param endTime
     * @param serialNo
     * @param callBack
     */
    public void getOneDayMileInfo(final String startTime, final String endTime, final String serialNo,
                                  final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        // Looks up the trips of one device between startTime and endTime, then fetches their full
        // records through getRecordData. Both time strings are sent exactly as given, with no
        // parsing or range check here.
        searchAction(InterfaceConfig.GPS_INFO_GET_MILEAGE, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("start_time", startTime);
                map.put("end_time", endTime);
                map.put("serial_no", serialNo);
                // A GET request: the parameters travel only in the URL built here, and http.send
                // is called without a body argument.
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, map);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            // As in getKeyMileInfo, a non-zero code stops the chain at this first
                            // stage and is reported with second argument 1.
                            if (resp.getCode() == 0) {
                                StringBuilder builder = new StringBuilder();
                                JSONArray array = resp.getJsonArray();
                                if (array != null && array.length() > 0) {
                                    JSONObject object;
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each element must be an object with an OTripRecordUID.
                                        // getString throws JSONException when the key is absent,
                                        // which lands in the catch below with state 5. A single
                                        // malformed trip entry therefore discards the whole period
                                        // rather than just that trip.
                                        object = array.getJSONObject(i);
                                        if (object.getString("OTripRecordUID") != null) {
                                            builder.append(object.getString("OTripRecordUID") + ",");
                                        }

                                    }
                                    // Removes the comma after the last id, so "u1,u2," becomes
                                    // "u1,u2", before the list is passed to getRecordData.
                                    builder.deleteCharAt(builder.length() - 1);
                                    getRecordData(builder.toString(), callBack);
                                } else {
                                    callBack.onResponse(4, 1, resp.getCode(),
                                            resp.getMsg(), null);
                                }
                            } else {
                                callBack.onResponse(4, 1, resp.getCode(), resp.getMsg(),
                                        null);
                            }
                        } catch (JSONException e) {
                            // Reached for a body that is not JSON or for any element lacking an
                            // OTripRecordUID. It reports state 5 with no message.
                            callBack.onResponse(5, 1, 0, null, null);
                        }
                    }

                    public void onFailure(HttpException error, String msg) {

                        callBack.onResponse(3, 1, 0, msg, null);

                    }
                });
            }

            @Override
            public void searchActionFaile() {

                // A searchAction failure reports state 8 with second argument 1, the same as the
                // first stage of getKeyMileInfo.
                callBack.onResponse(8, 1, 0, null, null);
            }
        });

    }

    /**
     * 根据mileage_ids 获取行程数据
     *
     * @param mileIds
     * @param callBack
     */
    public void getRecordData(final String mileIds, final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        // Fetches full trip records for a comma-separated id list. It is the shared second stage
        // of getKeyMileInfo and getOneDayMileInfo, and can also be called directly with ids the
        // caller already holds.
        searchAction(InterfaceConfig.MILEAGE_DATA, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                // mileIds is sent unchanged as one string under mileage_ids. No splitting,
                // trimming or validation happens here, so an empty string goes out as it is.
                map.put("mileage_ids", mileIds);
                String reUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                http.send(context, HttpRequest.HttpMethod.POST, reUrl, HttpParamsUtils.getRequestParams(map),
                        new RequestCallBack<String>() {
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    // Unlike its two callers, this method does not check the
                                    // response code before reading the array. A non-zero code that
                                    // comes with no array simply yields a null list under state 4.
                                    JSONArray array = resp.getJsonArray();
                                    List<RecordInfo> list = null;
                                    if (array != null && array.length() > 0) {
                                        list = new ArrayList<RecordInfo>();
                                        RecordInfo mInfo;
                                        JSONObject object;
                                        String start;
                                        String end;
                                        String shareUrl;
                                        for (int i = 0; i < array.length(); i++) {
                                            mInfo = new RecordInfo();
                                            object = array.getJSONObject(i);
                                            // Each record from this endpoint stands for a single
                                            // trip, so the trip count is fixed at "1".
                                            // getSingleMonthInfo fills the same field from
                                            // trip_count instead.
                                            mInfo.setTripCount("1");
                                            // OTripRecordUID, departure, destination, mileage_date
                                            // and car_num are read with getString. A record
                                            // missing any of them throws, and the whole reply
                                            // becomes state 5 with no partial list. The numeric
                                            // fields use opt* with 0 as the fallback, so a missing
                                            // mileage, oil, drive time, rank or price reads as 0.
                                            mInfo.setTripId(object.getString("OTripRecordUID"));
                                            mInfo.setMileResult(object.optDouble("mileage", 0));
                                            mInfo.setOilResult(object.optDouble("oil", 0));
                                            mInfo.setDrivetime(object.optDouble("drivetime", 0));
                                            mInfo.setFuelRank(object.optInt("oil_rank", 0));
                                            mInfo.setFuelPrice(object.optDouble("oil_price", 0));
                                            start = object.getString("departure");
                                            end = object.getString("destination");
                                            mInfo.setDate(object.getString("mileage_date"));
                                            mInfo.setCarNum(object.getString("car_num"));
                                            // Optional fields are copied only after has() confirms
                                            // them. An absent key therefore leaves the
                                            // RecordInfo's own default in place instead of writing
                                            // an empty string or 0 over it.
                                            if (object.has("remark")) {
                                                mInfo.setRemark(object.getString("remark"));
                                            }
                                            if (object.has("overspeed")) {
                                                mInfo.setOverSpeed(object.optInt("overspeed", 0));
                                            }
                                            if (object.has("vary_speed")) {
                                                mInfo.setVarySpeed(object.optInt("vary_speed", 0));
                                            }
                                            if (object.has("idling_time")) {
                                                mInfo.setIdleTime(object.optDouble("idling_time", 0));
                                            }
                                            // display_url and share_url reuse the shareUrl
                                            // temporary but are set on separate fields, so one
                                            // being absent does not affect the other.
                                            if (object.has("display_url")) {
                                                shareUrl = object.getString("display_url");
                                                mInfo.setDisPlayUrl(shareUrl);
                                            }
                                            if (object.has("share_url")) {
                                                shareUrl = object.getString("share_url");
                                                mInfo.setShareUrl(shareUrl);
                                            }
                                            if (object.has("amount")) {
                                                mInfo.setAmount(object.optString("amount"));
                                            }
                                            if (object.has("hongbao_id")) {
                                                mInfo.setAmountId(object.optString("hongbao_id"));
                                            }
                                            if (object.has("hide_mark")) {
                                                mInfo.setIsHide(object.optString("hide_mark"));
                                            }
                                            if (object.has("co2")) {
                                                mInfo.setCo2(object.optString("co2"));
                                            }
                                            // Departure and destination are skipped when they are
                                            // empty or the literal text "null", which is what
                                            // org.json's getString yields for a JSON null. For
                                            // example, a departure of null in the reply leaves the
                                            // record's departure unset.
                                            if (!start.equals("") && !start.equals("null") && start != null) {
                                                mInfo.setDeparture(start);
                                            }
                                            if (!end.equals("") && !end.equals("null")) {
                                                mInfo.setDestination(end);
                                            }
                                            // Start and end times are read as longs, falling back
                                            // to 0 when missing or not numeric.
                                            mInfo.setStartTime(object.optLong("start_time", 0));
                                            mInfo.setEndTime(object.optLong("end_time", 0));
                                            // Coordinates arrive as nested objects. When
                                            // start_coor or stop_coor is absent, the matching
                                            // latitude and longitude setters are never called.
                                            // Inside a present object, a missing lat or lon
                                            // becomes 0.
                                            JSONObject start_coor = object.optJSONObject("start_coor");
                                            JSONObject stop_coor = object.optJSONObject("stop_coor");
                                            if (start_coor != null) {
                                                mInfo.setStartPoint_Lat(start_coor.optDouble("lat", 0));
                                                mInfo.setStartPoint_Long(start_coor.optDouble("lon", 0));
                                            }

                                            if (stop_coor != null) {
                                                mInfo.setEndPoint_Lat(stop_coor.optDouble("lat", 0));
                                                mInfo.setEndPoint_Long(stop_coor.optDouble("lon", 0));
                                            }
                                            list.add(mInfo);
                                        }

                                    }
                                    // The decoded code and message are passed on together with a
                                    // list that is null when the array was missing or empty. Here
                                    // the second argument is 0, unlike the first-stage reports of
                                    // the two chaining methods.
                                    callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(),
                                            list);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onResponse(5, 0, 0, null, null);
                                }
                            }

                            public void onFailure(HttpException error, String msg) {
                                // HTTP failures here report code -1, whereas the first stages of
                                // getKeyMileInfo and getOneDayMileInfo report 0 for the same case.
                                callBack.onResponse(3, 0, -1, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {

                // searchAction failure in this stage reports second argument 0, matching this
                // method's other paths.
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }

    /**
     * 按月查询行程信息
     *
     * @param serialNo
     * @param time
     * @param callBack
     */
    public void getSingleMonthInfo(final String serialNo, final String time,
                                   final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        // Requests one month of per-day summaries for a device. time is sent as the month
        // parameter without any formatting, so the caller must supply the form the endpoint
        // expects.
        searchAction(InterfaceConfig.MAP_ROUTE_MONTH, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sn", serialNo);
                map.put("month", time);
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, map);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            JSONArray array = resp.getJsonArray();

                            // The list stays null unless the reply holds a non-empty array. The
                            // response code is never consulted before the array is read.
                            ArrayList<RecordInfo> list = null;
                            if (array != null && array.length() > 0) {
                                list = new ArrayList<RecordInfo>();
                                RecordInfo data;
                                JSONObject object;
                                String shareUrl;
                                for (int i = 0; i < array.length(); i++) {
                                    data = new RecordInfo();
                                    // Each element is a per-day summary. date and trip_count are
                                    // taken as strings, and the mileage, oil and drive-time totals
                                    // as doubles defaulting to 0.
                                    object = array.optJSONObject(i);
                                    data.setDate(object.optString("date"));
                                    data.setTripCount(object.optString("trip_count"));
                                    data.setMileResult(object.optDouble("mileage_count", 0));
                                    data.setOilResult(object.optDouble("oil_count", 0));
                                    data.setDrivetime(object.optDouble("time_total", 0));
                                    // share_url is read only after has() confirms it, so a missing
                                    // key never throws here. Every other field uses an opt*
                                    // default.
                                    if (object.has("share_url")) {
                                        shareUrl = object.getString("share_url");
                                        data.setShareUrl(shareUrl);
                                    }
                                    list.add(data);

                                }
                            }
                            // With no code check, a rejected request that comes with no array
                            // still arrives as state 4 with a null list, so the listener must
                            // inspect the code argument.
                            callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(),
                                    list);
                        } catch (JSONException e) {
                            callBack.onResponse(5, 0, 0, null, null);
                            // The trace is printed after the listener has already been told of the
                            // failure with state 5.
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });

    }

    /**
     * 获取行程数据流
     *
     * @param serialNo  序列号
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param typeId    数据流类型
     * @param callBack  返回结果
     */
    public void getDataStream(final String serialNo, final String startTime, final String endTime,
                              final String typeId, final HttpResponseEntityCallBack<List<RecordSingle>> callBack) {
        // Fetches the time series of one data stream for a device between two times. typeId
        // selects the stream, and parsed as hexadecimal it also becomes the callback's second
        // argument.
        searchAction(InterfaceConfig.GET_ROUTE_SINGLE_DF, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("serial_no", serialNo);
                maps.put("s_time", startTime);
                maps.put("e_time", endTime);
                // typeId must be a hexadecimal string because onSuccess later parses it with radix
                // 16; for example, "1A" gives 26. A non-hex value throws NumberFormatException
                // from inside the callback, after the request itself has succeeded.
                maps.put("data_id", typeId);
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, maps);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg response = new JSONMsg();
                        try {
                            response.decode(new JSONObject(responseInfo.result));
                            JSONArray array = response.getJsonArray();
                            ArrayList<RecordSingle> dataList = null;
                            if (array != null && array.length() > 0) {
                                dataList = new ArrayList<RecordSingle>();
                                int lengnt = array.length();
                                RecordSingle mInfo;
                                JSONObject object;
                                // The length is read once before the loop. Each element becomes
                                // one RecordSingle in reply order, with no sorting or
                                // deduplication.
                                for (int i = 0; i < lengnt; i++) {
                                    mInfo = new RecordSingle();
                                    object = array.optJSONObject(i);
                                    // Both fields are read as integers: t for time and v for
                                    // value, each 0 when missing. A fractional reading is
                                    // truncated by optInt, so 12.7 becomes 12.
                                    mInfo.setTime(object.optInt("t"));
                                    mInfo.setValue(object.optInt("v"));
                                    dataList.add(mInfo);
                                }
                            }
                            // The success and JSON-error paths pass the hex-parsed typeId as the
                            // second argument, while the HTTP-failure and searchAction-failure
                            // paths pass 0. Only the former identify which stream replied.
                            callBack.onResponse(4, Integer.parseInt(typeId, 16),
                                    response.getCode(), response.getMsg(), dataList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, Integer.parseInt(typeId, 16), 0,
                                    null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callBack.onResponse(3, 0, -1, s, null);
                    }
                });
            }

            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }

    /**
     * 获取行程驾驶行为打分
     *
     * @param serialNo  序列号
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callBack  返回结果
     */
    public void getDriverScore(final String serialNo, final String startTime, final String endTime,
                               final HttpResponseEntityCallBack<RecordDriverList> callBack) {
        // Requests the driving-behaviour breakdown for one trip window. score is always sent as
        // "1", alongside the serial number and the two time strings.
        searchAction(InterfaceConfig.GET_ROUTE_SINGLE_DRIVE, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("serial_no", serialNo);
                maps.put("s_time", startTime);
                maps.put("e_time", endTime);
                maps.put("score", "1");
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, maps);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg response = new JSONMsg();
                        try {
                            response.decode(new JSONObject(responseInfo.result));
                            // The data is one flat object, and its keys are walked in whatever
                            // order the iterator yields. Each non-zero count key becomes a
                            // RecordDriver paired with its score value, and the three summary keys
                            // fill fields on the result object itself.
                            JSONObject object = response.getJsonObject();
                            RecordDriverList mInfo = new RecordDriverList();
                            RecordDriver info;
                            if (object != null) {
                                Iterator<String> iterator = object.keys();
                                List<RecordDriver> list = new ArrayList<RecordDriver>();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // Keys whose value is 0 or not numeric are skipped entirely,
                                    // since optInt returns the 0 fallback for them. A trip with no
                                    // speeding adds no speeding entry, and a summary score of 0
                                    // leaves its field unset.
                                    int value = object.optInt(key, 0);

                                    if (value != 0) {
                                        info = new RecordDriver();
                                        // emergency_gear_count and speeding_count are the only
                                        // counts also copied onto RecordDriverList itself, in
                                        // addition to their list entries. Every other count
                                        // appears only as a list entry.
                                        if (key.equals("emergency_gear_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            // Each score is looked up by name from the same object
                                            // rather than through the iterator, so it is found
                                            // whatever the key order; a missing score reads as 0.
                                            // The score keys themselves fall through every branch,
                                            // and the RecordDriver created for them is simply not
                                            // added.
                                            info.setScore(object.optInt("emergency_gear_score", 0));
                                            mInfo.setEmergency_gear_count(value);
                                            list.add(info);
                                        } else if (key.equals("idle_time_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("idle_time_score", 0));
                                            list.add(info);
                                        } else if (key.equals("driver_fatigue_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("driver_fatigue_score", 0));
                                            list.add(info);
                                        } else if (key.equals("fuel_door_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("fuel_door_score", 0));
                                            list.add(info);
                                        } else if (key.equals("preheat_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("preheat_score", 0));
                                            list.add(info);
                                        } else if (key.equals("cold_car_driving_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("cold_car_driving_score", 0));
                                            list.add(info);
                                        } else if (key.equals("low_oil_with_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("low_oil_with_score", 0));
                                            list.add(info);
                                        } else if (key.equals("driving_lights_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("driving_lights_score", 0));
                                            list.add(info);
                                        } else if (key.equals("handbrake_unsolved_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("handbrake_unsolved_score", 0));
                                            list.add(info);
                                        } else if (key.equals("neutral_slide_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("neutral_slide_score", 0));
                                            list.add(info);
                                        } else if (key.equals("nupnfile_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("nupnfile_score", 0));
                                            list.add(info);
                                        } else if (key.equals("speeding_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("speeding_score", 0));
                                            mInfo.setSpeeding_count(value);
                                            list.add(info);
                                        } else if (key.equals("unseatbelt_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("unseatbelt_score", 0));
                                            list.add(info);
                                        } else if (key.equals("undoor_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("undoor_score", 0));
                                            list.add(info);
                                        } else if (key.equals("untrunk_count")) {
                                            info.setName(key);
                                            info.setNum(value);
                                            info.setScore(object.optInt("untrunk_score", 0));
                                            list.add(info);
                                        } else if (key.equals("score")) {
                                            mInfo.setCurrentScore(value);
                                        } else if (key.equals("p_avg_score")) {
                                            mInfo.setMyScore(value);
                                        } else if (key.equals("n_avg_score")) {
                                            mInfo.setNatScore(value);
                                        }
                                    }

                                    // setDriver runs once per key, with the same list instance
                                    // each time, so the final object holds the complete list. If
                                    // the data object has no keys at all, setDriver is never
                                    // called.
                                    mInfo.setDriver(list);
                                }
                            }
                            // A RecordDriverList is returned even when the data object is null. In
                            // that case the listener receives an object with nothing set rather
                            // than null.
                            callBack.onResponse(4, 0, response.getCode(),
                                    response.getMsg(), mInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, 0, 0, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callBack.onResponse(3, 0, -1, s, null);
                    }
                });
            }

            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }

    /**
     * 获取行程 车辆平均油耗，最近三十次平均油耗
     *
     * @param serialNo
     * @param startTime
     * @param callBack
     */
    public void getOilThirty(final String serialNo,
                             final String startTime, final HttpResponseEntityCallBack<HashMap<String, Object>> callBack) {
        // Fetches two average fuel figures plus a series of recent per-trip values for one device,
        // using startTime as the only time parameter.
        searchAction(InterfaceConfig.GET_ROUTE_SINGLE_OIL, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("serial_no", serialNo);
                maps.put("s_time", startTime);
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, maps);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg response = new JSONMsg();
                        try {
                            response.decode(new JSONObject(responseInfo.result));
                            JSONObject object = response.getJsonObject();
                            // The result is an untyped map so that Double and list values can
                            // share it. Callers must cast each entry by its key.
                            HashMap<String, Object> map = null;
                            if (object != null) {
                                map = new HashMap<String, Object>();
                                // optDouble without a fallback yields NaN for a missing or
                                // non-numeric value, so either average can reach the map as NaN
                                // rather than 0.
                                double navOil = object.optDouble("whole_oil_avg");
                                double perOil = object.optDouble("oil_avg");
                                map.put("whole_oil_avg", navOil);
                                map.put("oil_avg", perOil);
                                // The recent series is stored under "data" only when lately_trips
                                // is a non-empty array, so callers must handle the key being
                                // absent. whole_oil_avg and oil_avg hold Double values, data holds
                                // an ArrayList of Double, and a non-numeric series element becomes
                                // NaN.
                                JSONArray array = object.optJSONArray("lately_trips");
                                if (array != null && array.length() > 0) {
                                    ArrayList<Double> dataD = new ArrayList<Double>();
                                    for (int i = 0; i < array.length(); i++) {
                                        dataD.add(array.optDouble(i));
                                    }
                                    map.put("data", dataD);
                                }
                            }
                            // map is null when the reply has no data object, even though the code
                            // and message are still passed on.
                            callBack.onResponse(4, 0, response.getCode(),
                                    response.getMsg(), map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, 0, 0, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callBack.onResponse(3, 0, -1, s, null);
                    }
                });
            }

            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });

    }

    /**
     * 查找车辆历史位置信息
     *
     * @param serialNo
     * @param date
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callBack
     */
    public void getHistoryPosition(final String serialNo, final String date,
                                   final String startTime, final String endTime, final HttpResponseEntityCallBack<List<RecordPlayGps>> callBack) {
        // Returns the raw GPS trail of a device for a date and a time window. All four strings are
        // sent as given.
        searchAction(InterfaceConfig.GPS_INFO_GET_HISITORY_POSITION_RECORD, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("queryDate", date);
                map.put("startTime", startTime);
                map.put("endTime", endTime);
                map.put("serial_no", serialNo);
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, map);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            JSONArray array = resp.getJsonArray();
                            ArrayList<RecordPlayGps> gpsList = null;
                            if (array != null && array.length() > 0) {
                                gpsList = new ArrayList<RecordPlayGps>();
                                JSONObject object;
                                RecordPlayGps gps;
                                for (int i = 0; i < array.length(); i++) {
                                    object = array.getJSONObject(i);
                                    gps = new RecordPlayGps();
                                    // Latitude and Longitude are capitalised here, unlike lat and
                                    // lon in getHistoryPlayInfo. Missing values become 0, and
                                    // points at 0 are kept here, whereas that method drops them.
                                    // setPoint is called only after both coordinates are set.
                                    gps.setLat(object.optDouble("Latitude", 0));
                                    gps.setLon(object.optDouble("Longitude", 0));
                                    gps.setPoint();
                                    gpsList.add(gps);
                                }
                            }
                            // gpsList is null for a missing or empty array, and the code is not
                            // checked, so a listener sees state 4 in both cases.
                            callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(),
                                    gpsList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, 0, 0, null, null);
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });

    }

    /**
     * 获取历史行程详情
     *
     * @param serialNo 序列号
     * @param tripId   行程表id
     * @param callBack
     */
    public void getHistoryPlayInfo(final String serialNo, final String tripId, final HttpResponseEntityCallBack<RecordPlayList> callBack) {
        // Fetches the replay data of one trip: a GPS track, sampled vehicle readings and alarms.
        // Each is parsed into its own list on a single RecordPlayList.
        searchAction(InterfaceConfig.GET_ROUTE_BLACK_PLAY, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("serial_no", serialNo);
                map.put("mileage_id", tripId);
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, map);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        // The working variables are declared before the try so the three loops can
                        // reuse them. Each list is created only when its array is non-empty, so an
                        // absent section leaves the matching RecordPlayList setter uncalled and
                        // that field at its default.
                        JSONObject object;
                        JSONArray gpsArray;
                        JSONArray dataArray;
                        JSONArray alarmArray;
                        JSONObject gpsPoint;
                        JSONObject item;
                        List<RecordPlayGps> listGps;
                        List<RecordPlay> listData;
                        List<RecordPlay> ararList;
                        RecordPlayGps gps;
                        RecordPlay play;
                        JSONObject water;
                        JSONObject speed;
                        JSONObject rotate;
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            object = resp.getJsonObject();
                            RecordPlayList routePlay = null;
                            if (object != null) {
                                routePlay = new RecordPlayList();
                                gpsArray = object.optJSONArray("gps_list");
                                dataArray = object.optJSONArray("data_list");
                                alarmArray = object.optJSONArray("alarm_list");
                                if (gpsArray != null && gpsArray.length() != 0) {
                                    listGps = new ArrayList<RecordPlayGps>();
                                    for (int i = 0; i < gpsArray.length(); i++) {
                                        gpsPoint = gpsArray.optJSONObject(i);
                                        gps = new RecordPlayGps();
                                        // Points whose lat or lon is 0 are dropped, including
                                        // missing values, which optDouble turns into 0; the
                                        // freshly created RecordPlayGps is discarded. For example,
                                        // an entry with lat 22.5 and lon 0 adds nothing to the
                                        // track.
                                        if (gpsPoint.optDouble("lat", 0) == 0 || gpsPoint.optDouble("lon", 0) == 0) {

                                        } else {
                                            gps.setLat(gpsPoint.optDouble("lat", 0));
                                            gps.setLon(gpsPoint.optDouble("lon", 0));
                                            gps.setTime(gpsPoint.optString("time"));
                                            // direction uses optDouble without a fallback, so a
                                            // missing direction becomes NaN rather than 0.
                                            gps.setDirection(gpsPoint.optDouble("direction"));
                                            gps.setPoint();
                                            listGps.add(gps);
                                        }
                                    }
                                    // If every point was dropped, an empty list is still set,
                                    // which differs from the unset field left by an absent
                                    // gps_list.
                                    routePlay.setRoutePlayGps(listGps);
                                }

                                if (dataArray != null && dataArray.length() != 0) {
                                    listData = new ArrayList<RecordPlay>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        play = new RecordPlay();
                                        item = dataArray.optJSONObject(i);
                                        // Each item may hold up to three readings under fixed
                                        // keys. Each one present sets its own value and overwrites
                                        // the shared time, so when several are present the time
                                        // comes from the last one checked, the 00000300 entry.
                                        if (item.has("00000305")) {
                                            water = item.optJSONObject("00000305");
                                            play.setWaterValue(water.optString("value"));
                                            play.setTime(water.optString("time"));
                                        }
                                        if (item.has("0000030B")) {
                                            speed = item.optJSONObject("0000030B");
                                            play.setCarSpeedValue(speed.optString("value"));
                                            play.setTime(speed.optString("time"));
                                        }
                                        if (item.has("00000300")) {
                                            rotate = item.optJSONObject("00000300");
                                            play.setRoateSpeedValue(rotate.optString("value"));
                                            play.setTime(rotate.optString("time"));
                                        }
                                        // Items for which StringUtils.isEmpty reports the car
                                        // speed empty are dropped even when they carry other
                                        // readings. Only items with a speed reach the play list.
                                        if (StringUtils.isEmpty(play.getCarSpeedValue())) {
                                            continue;
                                        } else {
                                            listData.add(play);
                                        }
                                    }
                                    routePlay.setRoutePlay(listData);
                                }

                                    // The alarm list is parsed independently of the data list.
                                    if (alarmArray != null && alarmArray.length() != 0) {
                                        // alarm_id and date are required, because getString throws
                                        // on a missing key and that aborts the whole replay with
                                        // state 5. A date containing a dash is converted through
                                        // DateUtil.getSecondByTimeStr with the pattern yyyy-MM-dd
                                        // HH:mm:ss and stored as a string; any other date string
                                        // is stored unchanged.
                                        ararList = new ArrayList<RecordPlay>();
                                        for (int i = 0; i < alarmArray.length(); i++) {
                                            item = alarmArray.optJSONObject(i);
                                            play = new RecordPlay();
                                            play.setName(item.getString("alarm_id"));
                                            if (item.getString("date").contains("-")) {
                                                play.setTime(DateUtil.getSecondByTimeStr(item.getString("date"), "yyyy-MM-dd HH:mm:ss") + "");
                                            } else {
                                                play.setTime(item.getString("date"));
                                            }
                                            ararList.add(play);
                                        }
                                        routePlay.setAlarm(ararList);
                                    }
                            }
                            // Success reports second argument 1. The JSON-error path below passes
                            // 0 as the second argument and 1 as the code, an arrangement unlike
                            // the other methods here.
                            callBack.onResponse(4, 1, resp.getCode(), resp.getMsg(),
                                    routePlay);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, 0, 1, null, null);
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 1, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 1, 0, null, null);
            }
        });

    }

    /**
     * 获取排行接口
     *
     * @param serialNo  序列号
     * @param dateType
     * @param queryType
     * @param rankDate
     * @param callBack
     */
    public void getRankData(final String serialNo, final String dateType,
                            final String queryType, final String rankDate, final HttpResponseEntityCallBack<List<RankInfo>> callBack) {
        // Fetches a ranking list. dateType, queryType and rankDate are always put in the map, and
        // the serial number only under conditions.
        searchAction(InterfaceConfig.GET_RANK_DATA, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", dateType);
                map.put("data_type", queryType);
                map.put("rank_date", rankDate);
                // sn is added only when serialNo is non-null, non-empty and not the text "null",
                // and queryType is not "12". For example, serialNo "ABC" with queryType "12" sends
                // no sn at all. queryType must not be null, or equals throws before the request is
                // built.
                if (serialNo != null && !serialNo.equals("") && !serialNo.equals("null")) {
                    if (!queryType.equals("12")) {
                        map.put("sn", serialNo);
                    }
                }
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, map);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        JSONObject item;
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            // The raw body is logged through LogUtilMsg at error level for each
                            // reply that parses as JSON.
                            LogUtilMsg.e("result", responseInfo.result);
                            JSONArray jsonA = resp.getJsonArray();
                            List<RankInfo> list = null;
                            RankInfo rankInfo;
                            String data;
                            if (jsonA != null && jsonA.length() > 0) {
                                list = new ArrayList<RankInfo>();
                                for (int i = 0; i < jsonA.length(); i++) {
                                    item = jsonA.getJSONObject(i);
                                    // data is required through getString. Rows whose data is
                                    // empty, "0", "0.00" or the text "null" are skipped, but other
                                    // zero spellings such as "0.0" pass through. rank is the only
                                    // other required field; the rest are copied only when present.
                                    data = item.getString("data");
                                    if (TextUtils.isEmpty(data) || data.equals("0") || data.equals("null")
                                            || data.equals("0.00")) {
                                        continue;
                                    }
                                    rankInfo = new RankInfo();
                                    if (item.has("car_pic")) {
                                        rankInfo.setCar_pic(item.getString("car_pic"));
                                    }
                                    if (item.has("is_master")) {
                                        rankInfo.setIs_master(item
                                                .getString("is_master"));
                                    }
                                    rankInfo.setData(data);
                                    if (item.has("nick_name")) {
                                        rankInfo.setNick_name(item.getString("nick_name"));
                                    }

                                    rankInfo.setRank(item.getString("rank"));
                                    if (item.has("thumb")) {
                                        rankInfo.setThumb(item.getString("thumb"));
                                    }
                                    if (item.has("auto_code")) {
                                        rankInfo
                                                .setAuto_code(item.getString("auto_code"));
                                    }
                                    if (item.has("user_id")) {
                                        rankInfo.setUser_id(item.getString("user_id"));
                                    }
                                    if (item.has("roles")) {
                                        rankInfo.setRoles(item.getString("roles"));
                                    }
                                    if (item.has("hongbao_id")) {
                                        rankInfo.setHongbaoId(item.getString("hongbao_id"));
                                    }
                                    if (item.has("status")) {
                                        rankInfo.setStatus(item.optInt("status", 0));
                                    }
                                    list.add(rankInfo);

                                }
                            }

                            // queryType must be a decimal integer string. It is parsed for the
                            // second argument on success, JSON error and HTTP failure, and a value
                            // such as "abc" throws NumberFormatException inside the callback.
                            callBack.onResponse(4, Integer.parseInt(queryType),
                                    resp.getCode(), resp.getMsg(), list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, Integer.parseInt(queryType), 0,
                                    null, null);
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, Integer.parseInt(queryType), 0,
                                msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {

                // searchAction failure passes 1 as the second argument instead of the parsed
                // queryType.
                callBack.onResponse(8, 1, 0, null, null);
            }
        });
    }

    /**
     * 隐藏或删除 行程记录
     *
     * @param serialNo
     * @param tripId
     * @param type
     * @param callBack
     */
    public void hideOrDeleteTrip(final String serialNo, final String tripId,
                                 final String type, final HttpResponseEntityCallBack<String> callBack) {
        // Sends a hide flag for one trip. type is sent as the hide parameter and also parsed as an
        // integer for the callback's second argument on every path, including searchAction
        // failure.
        searchAction(InterfaceConfig.MAP_DELETE_ROUTE, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mileage_id", tripId);
                map.put("serial_no", serialNo);
                map.put("hide", type);
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, map);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            // The payload handed to the listener is just the response code as
                            // text, so code 0 becomes "0". Success must be judged from that string
                            // or from the code argument.
                            int data = resp.getCode();
                            callBack.onResponse(4, Integer.parseInt(type),
                                    resp.getCode(), resp.getMsg(), data + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, Integer.parseInt(type), 0, null,
                                    null);
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, Integer.parseInt(type), 0, msg,
                                null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, Integer.parseInt(type), 0, null, null);
            }
        });

    }

    /**
     * 获取车队排行
     *
     * @param groupId
     * @param since_time
     * @param callBack
     */
    public void getGroupRank(final String groupId, final String since_time,
                             final int type, final String month, final int page, final int size, final HttpResponseEntityCallBack<List<RankInfo>> callBack) {
        // A non-null month switches to the monthly endpoint key, and below it sends month in place
        // of since_time. With month null, since_time is put in the map as given, even if it is
        // null too.
        String key = InterfaceConfig.CAR_GROUP_TRIP_RANK;
        if (month != null) {
            key = InterfaceConfig.CAR_GROUP_TRIP_RANK_MONTH;
        }
        searchAction(key, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gid", groupId);
                map.put("type", type + "");
                if (month != null) {
                    map.put("month", month);
                } else {
                    map.put("since_time", since_time);
                }
                // page and size are sent as decimal text, so page 2 with size 20 becomes "2" and
                // "20".
                map.put("page", page + "");
                map.put("size", size + "");
                String reUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                http.send(context, HttpRequest.HttpMethod.POST, reUrl,
                        HttpParamsUtils.getRequestParams(map),
                        new RequestCallBack<String>() {
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                List<RankInfo> list = null;
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    JSONObject object = resp.getJsonObject();
                                    if (object != null) {
                                        JSONArray array = object.optJSONArray("info");
                                        if (array != null && array.length() > 0) {
                                            list = new ArrayList<RankInfo>();
                                            JSONObject item;
                                            RankInfo info;
                                            for (int i = 0; i < array.length(); i++) {
                                                item = array.getJSONObject(i);
                                                info = new RankInfo();
                                                // page_count sits on the outer data object, not on
                                                // each row, so the same total is copied into every
                                                // RankInfo of the page. An empty page yields a null
                                                // list and therefore no page count at all.
                                                info.setPagerCount(object.optInt("page_count", 0));
                                                if (item.has("face_thumb")) {
                                                    info.setThumb(item.optString("face_thumb"));
                                                }
                                                if (item.has("nick_name")) {
                                                    info.setNick_name(item.optString("nick_name"));
                                                }
                                                // user_id, rank, data and car_logo use optString and
                                                // become empty strings when missing. face_thumb,
                                                // nick_name and car_num are set only when present.
                                                info.setUser_id(item.optString("user_id"));
                                                info.setRank(item.optString("rank"));
                                                info.setData(item.optString("data"));
                                                info.setCar_pic(item.optString("car_logo"));
                                                if (item.has("car_num")) {
                                                    info.setCarNum(item.optString("car_num", ""));
                                                }
                                                list.add(info);
                                            }
                                        }
                                    }
                                    callBack.onResponse(4, type, resp.getCode(),
                                            resp.getMsg(), list);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Unlike most methods here, a JSON error is reported as state
                                    // 4 with a null list. It carries whatever code and message
                                    // resp holds when the exception struck.
                                    callBack.onResponse(4, type, resp.getCode(), resp.getMsg(), null);
                                }
                            }

                            public void onFailure(HttpException error, String msg) {
                                // The failure code comes from HttpException.getExceptionCode
                                // rather than a fixed value, and type is echoed back as the second
                                // argument.
                                callBack.onResponse(3, type,
                                        error.getExceptionCode(), msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, type, 0, null, null);
            }
        });

    }

    /**
     * 增加或修改 备注
     *
     * @param tripId
     * @param remark
     * @param callBack
     */
    public void setTripRemark(final String tripId,
                              final String remark, final HttpResponseEntityCallBack<String> callBack) {
        // Adds or replaces the remark of one trip, sending m_id and remark in a POST body.
        searchAction(InterfaceConfig.TRIP_REMARK_ADD, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("m_id", tripId);
                map.put("remark", remark);
                String reUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                http.send(context, HttpRequest.HttpMethod.POST, reUrl,
                        HttpParamsUtils.getRequestParams(map),
                        new RequestCallBack<String>() {
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                String object;
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    // getData supplies the reply's data as a string, which is
                                    // passed on untouched. A JSON error is reported as state 4
                                    // with null, the same way getGroupRank does it.
                                    object = resp.getData();
                                    callBack.onResponse(4, 0,
                                            resp.getCode(), resp.getMsg(), object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onResponse(4, 0, resp.getCode(),
                                            resp.getMsg(), null);
                                }
                            }

                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0,
                                        error.getExceptionCode(), msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });

    }

    /**
     * 分享一条行程
     *
     * @param groupId
     * @param tripId
     * @param callBack
     */
    public void shareMileGroup(final String groupId, final String tripId,
                               final HttpResponseEntityCallBack<String> callBack) {
        // Shares a trip into a group. As in hideOrDeleteTrip, the listener receives only the
        // response code as text.
        searchAction(InterfaceConfig.SHARE_TRIP_TO_GROUP, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gid", groupId);
                map.put("trip_id", tripId);
                String reUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                http.send(context, HttpRequest.HttpMethod.POST, reUrl,
                        HttpParamsUtils.getRequestParams(map),
                        new RequestCallBack<String>() {
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    int data = resp.getCode();
                                    callBack.onResponse(4, 0,
                                            resp.getCode(), resp.getMsg(), data + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onResponse(5, 0, 0, null, null);
                                }
                            }

                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0,
                                        error.getExceptionCode(), msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });

    }

    /**
     * 上传地址
     *
     * @param lon
     * @param lat
     */
    public void upDateLocation(final double lon, final double lat) {
        // Uploads a coordinate without taking a callback. Lookup failure, HTTP failure and the
        // decoded reply all end without informing any caller.
        searchAction(InterfaceConfig.UPDATA_LOCATION, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                // The doubles become text through Java's default conversion, so 113.25 is sent as
                // "113.25", while very small values use exponent form, so 0.0001 becomes "1.0E-4".
                map.put("lon", lon + "");
                map.put("lat", lat + "");
                String reUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                http.send(context, HttpRequest.HttpMethod.POST, reUrl,
                        HttpParamsUtils.getRequestParams(map),
                        new RequestCallBack<String>() {
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    resp.getCode();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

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
     * @param serialNo 根据serialNo获取设备相关人员信息
     */
    public void getUserInfo(final String serialNo, final HttpResponseEntityCallBack<UserInfo> callBack) {
        // Looks up the user tied to a device serial number and maps three fields onto a UserInfo.
        searchAction(InterfaceConfig.GET_USER_INFO_SERINO, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sn", serialNo);
                String reUrl = HttpParamsUtils.getRequestUrl(0, url, map);
                http.send(context, HttpRequest.HttpMethod.GET, reUrl, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg resp = new JSONMsg();
                        try {
                            resp.decode(new JSONObject(responseInfo.result));
                            JSONObject object = resp.getJsonObject();
                            UserInfo userInfo = null;
                            // A UserInfo is built only for code 0 with a data object. user_id,
                            // nick_name and user_name are then all required, and a missing one
                            // throws, turning the reply into state 5 instead of a partial user.
                            if (object != null && resp.getCode() == 0) {
                                userInfo = new UserInfo();
                                userInfo.setUser_id(object.getString("user_id"));
                                userInfo.setNick_name(object.getString("nick_name"));
                                userInfo.setUser_name(object.getString("user_name"));
                            }
                            // For a non-zero code the listener still gets state 4, with a null
                            // user and the server's code and message.
                            callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), userInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onResponse(5, 0, 0, null, null);
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, 0, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });
    }

    /**
     * 每天的行程日报
     *
     * @param type     0 时长，1里程，2速度，3车速区间，4油耗，5驾驶行为
     * @param serialNo
     * @param date
     * @param callBack
     */
    public void getTripReport(final int type, final String serialNo, final String date, final HttpResponseEntityCallBack<String> callBack) {
        // Each supported type selects its own InterfaceConfig key. Any other value leaves action
        // null, which is still passed to searchAction.
        String action = null;
        switch (type) {
            case 0:
                action = InterfaceConfig.GET_TRIP_REPORT_TIME;
                break;
            case 1:
                action = InterfaceConfig.GET_TRIP_REPORT_MILE;
                break;
            case 2:
                action = InterfaceConfig.GET_TRIP_REPORT_SPEED;
                break;
            case 3:
                action = InterfaceConfig.GET_TRIP_REPORT_SCOPE;
                break;
            case 4:
                action = InterfaceConfig.GET_TRIP_REPORT_OIL;
                break;
            case 5:
                action = InterfaceConfig.GET_TRIP_REPORT_BEHAVIOR;
                break;
            default:
                break;
        }
        searchAction(action, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("serial_no", serialNo);
                map.put("date", date);
                String rerUrl = HttpParamsUtils.getRequestUrl(0, url, map);
                http.send(context, HttpRequest.HttpMethod.GET, rerUrl, new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        String result = null;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // The state code here is computed, not fixed: 4 only when the code is
                            // 0 and a data object exists, and 3 otherwise. A non-zero code
                            // therefore reaches the listener as state 3 with a null result, where
                            // most other methods report state 4. The result is the data object
                            // serialised back to a JSON string, leaving parsing to the caller.
                            if (jsonMsg.getCode() == 0 && jsonMsg.getJsonObject() != null) {
                                jsonMsg.setStateCode(4);
                                result = jsonMsg.getJsonObject().toString();
                            } else {
                                jsonMsg.setStateCode(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonMsg.setStateCode(5);
                            // The return inside catch does not skip the finally block, so the
                            // listener is still called once, with state 5 and a null result.
                            return;
                        } finally {
                            // Runs on every exit from the try, making it the single place where
                            // this reply is delivered. The listener sees the state code chosen
                            // above together with whatever code and message jsonMsg holds.
                            callBack.onResponse(jsonMsg.getStateCode(), 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        // HTTP failure and searchAction failure cannot be told apart here. Both
                        // report state 3 with -1 as the second argument and as the code, and no
                        // message.
                        callBack.onResponse(3, -1, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, -1, -1, null, null);
            }
        });
    }

    /**
     * 获取车队行程图表数据
     *
     * @param gid
     * @param month    月份
     * @param callBack
     */
    public void getGroupChart(final String gid, final String month, final HttpResponseEntityCallBack<List<RecordInfo>> callBack) {
        // Fetches per-day chart figures for a group in one month, sending gid and month in a POST
        // body.
        searchAction(InterfaceConfig.GROUP_TRIP_CHART, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gid", gid);
                map.put("month", month);
                String reUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                http.send(context, HttpRequest.HttpMethod.POST, reUrl,
                        HttpParamsUtils.getRequestParams(map), new RequestCallBack<String>() {
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg resp = new JSONMsg();
                                try {
                                    resp.decode(new JSONObject(responseInfo.result));
                                    JSONArray array = resp.getJsonArray();
                                    List<RecordInfo> infos = null;
                                    if (array != null && array.length() > 0) {
                                        infos = new ArrayList<RecordInfo>();
                                        JSONObject object;
                                        RecordInfo info;
                                        for (int i = 0; i < array.length(); i++) {
                                            object = array.optJSONObject(i);
                                            info = new RecordInfo();
                                            // day is required through getString. time, trip and
                                            // speed are optional and set drive time, mileage and
                                            // average speed only when present, reading 0 when
                                            // present but not numeric.
                                            info.setDate(object.getString("day"));
                                            if (object.has("time")) {
                                                info.setDrivetime(object.optDouble("time", 0));
                                            }
                                            if (object.has("trip")) {
                                                info.setMileResult(object.optDouble("trip", 0));
                                            }
                                            if (object.has("speed")) {
                                                info.setAvgSpeed(object.optDouble("speed", 0));
                                            }
                                            infos.add(info);
                                        }
                                    }
                                    // The list is null for a missing or empty array, and no code
                                    // check is made, so a rejected request also arrives as state
                                    // 4.
                                    callBack.onResponse(4, 0, resp.getCode(), resp.getMsg(), infos);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onResponse(5, 0, 0, null, null);
                                }
                            }

                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0, -1, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, 0, null, null);
            }
        });

    }

}
