/*
 * Fetches car group data from the server for three screens: nearby groups, search results and a
 * group's bulletin. Each public method first resolves a request URL through searchAction. It then
 * sends a POST from inside the success callback, so nothing is sent if that lookup fails. The two
 * list methods parse each element of the response array into a model object. They report through a
 * HttpResponseEntityCallBack with fixed numeric arguments that separate the populated, empty,
 * server-code, parse-error and network-error outcomes. The bulletin method instead passes the raw
 * array and the server's own code straight to its caller.
 */
package com.renvenix.golo3.interfaces.im.group.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupNearbyData;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupSearchResultData;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队模块接口实现
 */
public class DiscoverCarGroupInterface extends BaseInterface {

    /**
     * Only forwards the context to BaseInterface; the http client, context and searchAction used
     * by the methods below all come from that superclass.
     */
    public DiscoverCarGroupInterface(Context context) {
        super(context);

    }

    /**
     * 获取附近车队信息
     *
     * @param params
     * @param enabled 是否启用缓存数据
     * @param callBack
     */
    public void getCarGroupNearby(final Map<String, String> params,
                                  final boolean enabled,
                                  final HttpResponseEntityCallBack<List<CarGroupNearbyData>> callBack) {
        // The whole request is deferred into this callback. searchAction is given the key for the
        // nearby lookup, and the URL it produces arrives as httpUrl, so params, enabled and
        // callBack are captured as finals for later use.
        searchAction(InterfaceConfig.LBS_GROUP, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String httpUrl) {
                RequestParams requestParams = new RequestParams();

                // A null params map is allowed here and simply yields a request with no body
                // fields.
                if (params != null) {
                    String value;
                    for (Entry<String, String> entry : params.entrySet()) {
                        value = entry.getValue();
                        // TextUtils.isEmpty is true for both null and "", so keys whose value is
                        // missing or blank are left out of the body rather than sent as empty
                        // fields; for example {lat=22.5, keyword=} sends only lat.
                        if (!TextUtils.isEmpty(value)) {
                            requestParams.addBodyParameter(entry.getKey(),
                                    value);
                        }
                    }
                }
                // POST is fixed once and reused for both the cache switch and the send, so the two
                // always refer to the same method.
                HttpRequest.HttpMethod httpMethod = HttpMethod.POST;
                // The cache switch lives on a static object reached through HttpUtils, so it is
                // set immediately before each send to make this request follow the caller's
                // enabled flag.
                HttpUtils.sHttpCache.setEnabled(httpMethod, enabled);
                http.send(
                        context,
                        httpMethod,
                        httpUrl,
                        requestParams,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // responseData starts as null, so the empty-array and
                                // non-zero-code branches hand null rather than an empty list to
                                // the callback.
                                List<CarGroupNearbyData> responseData = null;

                                try {
                                    // decode fills jsonMsg from the parsed body. A body that is
                                    // not valid JSON makes the JSONObject constructor throw, which
                                    // lands in the catch and is reported with -10.
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    // A code of 0 is the only value treated as success. Any other
                                    // code goes to the else branch and is passed on with -20
                                    // together with the server's message.
                                    if (jsonMsg.getCode() == 0) {
                                        JSONArray jsonArray = jsonMsg
                                                .getJsonArray();
                                        // An absent or empty data array is reported separately
                                        // from a populated one, using 100002 instead of 100003. It
                                        // returns before the list is allocated, so the callback
                                        // still receives null.
                                        if (jsonArray == null
                                                || jsonArray.length() <= 0) {
                                            callBack.onResponse(
                                                    4,
                                                    0,
                                                    100002,
                                                    jsonMsg.getMsg(),
                                                    responseData);
                                            return;
                                        }

                                        JSONObject jsonObjectData;
                                        responseData = new ArrayList<CarGroupNearbyData>();
                                        // count is read once before the loop, which holds because
                                        // the array is not changed while it is walked.
                                        for (int size = 0, count = jsonArray
                                                .length(); size < count; size++) {
                                            jsonObjectData = jsonArray
                                                    .getJSONObject(size);
                                            if (jsonObjectData == null) {
                                                continue;
                                            }
                                            // Each field below is copied only when its key is
                                            // present, so absent keys leave the model's own
                                            // defaults in place.
                                            CarGroupNearbyData carGroupNearbyData = new CarGroupNearbyData();

                                            // 头像完整路径
                                            if (jsonObjectData
                                                    .has("avatar_thumb")) {
                                                carGroupNearbyData
                                                        .setAvatar_thumb(jsonObjectData
                                                                .getString("avatar_thumb"));
                                            }
                                            // 距离
                                            if (jsonObjectData
                                                    .has("dis")) {
                                                // With org.json, getString on a JSON null yields the
                                                // text "null", which is why that string is checked
                                                // alongside the empty string.
                                                String dis = jsonObjectData
                                                        .getString("dis");
                                                if ("".equals(dis)
                                                        || "null".equals(dis)) {
                                                    // -1 marks an unknown distance: "dis": null or
                                                    // "dis": "" both give -1f, while "dis": "1.25" gives
                                                    // 1.25f.
                                                    carGroupNearbyData.setDis(-1f);
                                                } else {
                                                    carGroupNearbyData.setDis(Float.parseFloat(dis));
                                                }
                                            }
                                            // id
                                            if (jsonObjectData
                                                    .has("group_id")) {
                                                carGroupNearbyData
                                                        .setGroup_id(jsonObjectData
                                                                .getString("group_id"));
                                            }
                                            // 缺失坐标以 360 表示
                                            if (jsonObjectData
                                                    .has("lat")) {
                                                String lat = jsonObjectData
                                                        .getString("lat");
                                                // 360 lies outside both the latitude range of -90 to
                                                // 90 and the longitude range of -180 to 180, so it
                                                // cannot be confused with a real position.
                                                if ("".equals(lat)
                                                        || "null".equals(lat)) {
                                                    carGroupNearbyData.setLat(360);
                                                } else {
                                                    carGroupNearbyData.setLat(Double.parseDouble(lat));
                                                }
                                            }
                                            if (jsonObjectData
                                                    .has("lon")) {
                                                String lon = jsonObjectData
                                                        .getString("lon");
                                                // Longitude follows the same rule as latitude:
                                                // "lon": "" gives 360, while "lon": "113.9" gives
                                                // 113.9.
                                                if ("".equals(lon)
                                                        || "null".equals(lon)) {
                                                    carGroupNearbyData.setLon(360);
                                                } else {
                                                    carGroupNearbyData.setLon(Double.parseDouble(lon));
                                                }
                                            }
                                            // 车队名称
                                            if (jsonObjectData
                                                    .has("name")) {
                                                carGroupNearbyData
                                                        .setName(jsonObjectData
                                                                .getString("name"));
                                            }
                                            if (jsonObjectData
                                                    .has("standard")) {
                                                carGroupNearbyData
                                                        .setStandard(jsonObjectData
                                                                .getString("standard"));
                                            }
                                            if (jsonObjectData
                                                    .has("type")) {
                                                carGroupNearbyData
                                                        .setType(jsonObjectData
                                                                .getString("type"));
                                            }
                                            if (jsonObjectData
                                                    .has("level")) {
                                                carGroupNearbyData
                                                        .setLevel(jsonObjectData
                                                                .getString("level"));
                                            }
                                            if (jsonObjectData
                                                    .has("classify")) {
                                                carGroupNearbyData
                                                        .setClassify(jsonObjectData
                                                                .getString("classify"));
                                            }

                                            // 车队成员人数
                                            if (jsonObjectData
                                                    .has("count_member")) {
                                                // The member count arrives as a string and is
                                                // converted here. It is stored with setNumber,
                                                // whereas the search method stores the same key with
                                                // setCount_member.
                                                try {
                                                    carGroupNearbyData
                                                            .setNumber(Integer.parseInt(jsonObjectData
                                                                    .getString("count_member")));
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // 车队分享数量
                                            if (jsonObjectData
                                                    .has("count_car_share") && !StringUtils.isEmpty(jsonObjectData.getString("count_car_share"))) {
                                                // Runs only when the key exists and
                                                // StringUtils.isEmpty returns false for its value,
                                                // so a blank share count is skipped instead of
                                                // reaching Integer.parseInt.
                                                carGroupNearbyData
                                                        .setCount_car_share(Integer.parseInt(jsonObjectData
                                                                .getString("count_car_share")));
                                            }

                                            if (jsonObjectData
                                                    .has("des")) {
                                                carGroupNearbyData.setDes(jsonObjectData
                                                        .getString("des"));
                                            }

                                            // Labels are read from the key spelled "lable", and
                                            // each entry is converted to a String with getString.
                                            JSONArray array_label = jsonObjectData
                                                    .optJSONArray("lable");
                                            if (array_label != null) {
                                                // An empty label array leaves the label field unset
                                                // rather than storing an empty list.
                                                if (array_label.length() > 0) {
                                                    List<String> array = new ArrayList<String>();
                                                    for (int i = 0; i < array_label
                                                            .length(); i++) {
                                                        array.add(array_label
                                                                .getString(i));
                                                    }
                                                    carGroupNearbyData
                                                            .setLabel(array);
                                                }
                                            }

                                            // Parsed elements are appended in the order the server
                                            // returned them.
                                            responseData.add(carGroupNearbyData);


                                        }
                                        // Reached only after the whole array has parsed; the
                                        // populated list goes out with 100003 and the server
                                        // message.
                                        callBack.onResponse(
                                                4,
                                                0,
                                                100003,
                                                jsonMsg.getMsg(), responseData);
                                    } else {
                                        // A non-zero server code is forwarded with -20 and null
                                        // data. This is the same third argument used for an HTTP
                                        // failure below, but here the server message is kept.
                                        callBack.onResponse(4,
                                                0,
                                                -20, jsonMsg.getMsg(), responseData);
                                    }

                                } catch (JSONException e) {
                                    // Parse problems report 3 and -10 with no message or data, so
                                    // the caller cannot tell which element failed.
                                    e.printStackTrace();
                                    callBack.onResponse(
                                            3,
                                            0,
                                            -10, null, null);
                                }

                            }

                            @Override
                            public void onFailure(HttpException httpException,
                                                  String msg) {
                                // Transport failures report -20 with a null message and null data;
                                // the exception and msg from the library are not passed on.
                                callBack.onResponse(
                                        3,
                                        0,
                                        -20, null, null);
                            }
                        });

            }

            @Override
            public void searchActionFaile() {
                // Reached when no URL could be resolved, so no request is sent; -30 separates this
                // case from the network and parse failures.
                callBack.onResponse(3,
                        0,
                        -30, null, null);
            }
        });

    }


    /**
     * 车队搜索结果
     *
     * @param params
     * @param enabled 是否启用缓存数据
     * @param callBack
     */
    public void getCarGroupSearchResult(final Map<String, String> params,
                                        final boolean enabled,
                                        final HttpResponseEntityCallBack<List<CarGroupSearchResultData>> callBack) {
        // Follows the same resolve-then-POST flow as getCarGroupNearby, but uses the search key
        // and builds CarGroupSearchResultData objects.
        searchAction(InterfaceConfig.GROUP_SEARCH, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String httpUrl) {
                RequestParams requestParams = new RequestParams();

                // Unlike the nearby method, every entry is copied, including empty values, and
                // params is read without a null check, so callers must pass a map.
                for (Entry<String, String> entry : params.entrySet()) {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue());
                }
                HttpRequest.HttpMethod httpMethod = HttpMethod.POST;
                // This uses the same shared cache switch as above, set just before sending so this
                // request follows its own enabled flag.
                HttpUtils.sHttpCache.setEnabled(httpMethod, enabled);
                http.send(context, httpMethod, httpUrl, requestParams,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                List<CarGroupSearchResultData> responseData = null;

                                try {

                                    jsonMsg.decode(new JSONObject(
                                            responseInfo.result));
                                    // Status handling matches the nearby method. Code 0 with an
                                    // empty or absent array reports 100002 and null, code 0 with
                                    // elements reports 100003 and the list, and any other code
                                    // reports -20.
                                    if (jsonMsg.getCode() == 0) {
                                        JSONArray jsonArray = jsonMsg
                                                .getJsonArray();
                                        if (jsonArray == null
                                                || jsonArray.length() <= 0) {
                                            callBack.onResponse(
                                                    4,
                                                    0,
                                                    100002,
                                                    jsonMsg.getMsg(),
                                                    responseData);
                                            return;
                                        }

                                        JSONObject jsonObjectData;
                                        // The list is allocated only after the empty check, so an
                                        // empty result never yields an empty list.
                                        responseData = new ArrayList<CarGroupSearchResultData>();
                                        // Each element is expected to be an object. getJSONObject
                                        // throws otherwise, and the catch below handles that
                                        // throw.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            jsonObjectData = jsonArray
                                                    .getJSONObject(i);

                                            // This model also takes avatar_drive and count_member,
                                            // but not the distance, coordinates, standard or type
                                            // that the nearby model reads.
                                            CarGroupSearchResultData carGroupSearchResultData = new CarGroupSearchResultData();
                                            // id
                                            if (jsonObjectData.has("group_id")) {
                                                carGroupSearchResultData
                                                        .setGroup_id(jsonObjectData
                                                                .getString("group_id"));
                                            }
                                            // 车队名称
                                            if (jsonObjectData.has("name")) {
                                                carGroupSearchResultData
                                                        .setName(jsonObjectData
                                                                .getString("name"));
                                            }
                                            // 头像完整路径
                                            if (jsonObjectData
                                                    .has("avatar_thumb")) {
                                                carGroupSearchResultData
                                                        .setAvatar_thumb(jsonObjectData
                                                                .getString("avatar_thumb"));
                                            }
                                            if (jsonObjectData
                                                    .has("avatar_drive")) {
                                                carGroupSearchResultData
                                                        .setAvatar_drive(jsonObjectData
                                                                .getString("avatar_drive"));
                                            }

                                            if (jsonObjectData
                                                    .has("des")) {
                                                carGroupSearchResultData.setDes(jsonObjectData
                                                        .getString("des"));
                                            }
                                            if (jsonObjectData
                                                    .has("level")) {
                                                carGroupSearchResultData
                                                        .setLevel(jsonObjectData
                                                                .getString("level"));
                                            }
                                            if (jsonObjectData
                                                    .has("classify")) {
                                                carGroupSearchResultData
                                                        .setClassify(jsonObjectData
                                                                .getString("classify"));
                                            }

                                            // 车队成员人数
                                            if (jsonObjectData
                                                    .has("count_member")) {
                                                // A count_member that is present but not a number
                                                // makes Integer.parseInt throw. The broad catch
                                                // below turns that into a -10 response for the whole
                                                // list.
                                                carGroupSearchResultData
                                                        .setCount_member(Integer.parseInt(jsonObjectData
                                                                .getString("count_member")));
                                            }
                                            // 车队分享数量
                                            if (jsonObjectData
                                                    .has("count_car_share") && !StringUtils.isEmpty(jsonObjectData.getString("count_car_share"))) {
                                                carGroupSearchResultData
                                                        .setCount_car_share(Integer.parseInt(jsonObjectData
                                                                .getString("count_car_share")));
                                            }

                                            // Here the label array is read only when the "lable"
                                            // key is present, so elements without labels still
                                            // parse; an empty array again leaves the label unset.
                                            if (jsonObjectData
                                                    .has("lable")) {
                                                JSONArray array = jsonObjectData
                                                        .getJSONArray("lable");
                                                if (array != null) {
                                                    if (array.length() > 0) {
                                                        List<String> carGroupLabelBeans = new ArrayList<String>();
                                                        for (int j = 0; j < array
                                                                .length(); j++) {
                                                            carGroupLabelBeans.add(array.getString(j));
                                                        }
                                                        carGroupSearchResultData
                                                                .setLabel(carGroupLabelBeans);
                                                    }
                                                }
                                            }

                                            // Elements are added in response order.
                                            responseData.add(carGroupSearchResultData);
                                        }
                                        callBack.onResponse(
                                                4,
                                                0,
                                                100003,
                                                jsonMsg.getMsg(), responseData);
                                    } else {
                                        callBack.onResponse(
                                                4,
                                                0,
                                                -20,
                                                jsonMsg.getMsg(), responseData);
                                    }

                                } catch (Exception e) {
                                    // This catch takes any Exception, so both JSON errors and
                                    // number-format errors from parseInt end up as 3 and -10 with
                                    // null message and data.
                                    e.printStackTrace();
                                    callBack.onResponse(
                                            3,
                                            0,
                                            -10, null,
                                            null);
                                }

                            }

                            @Override
                            public void onFailure(HttpException httpException,
                                                  String msg) {
                                // An HTTP failure is reported with the same -20 used for a
                                // non-zero server code, but with a null message.
                                callBack.onResponse(
                                        3,
                                        0,
                                        -20, null, null);
                            }
                        }

                );

            }

            @Override
            public void searchActionFaile() {
                // URL resolution failure is reported with -30, and no request is sent.
                callBack.onResponse(3,
                        0,
                        -30, null, null);
            }
        });

    }


    /**
     * 获取车队公告
     *
     * @param params
     * @param callBack
     */
    public void getCarGroupBulletin(final Map<String, String> params,
                                    final HttpResponseEntityCallBack<JSONArray> callBack) {
        // Bulletins return the raw JSONArray instead of model objects. This method takes no cache
        // flag, so the shared cache switch is not touched here.
        searchAction(InterfaceConfig.GROUP_GET_BULLETIN, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String httpUrl) {
                // getRequestUrl rewrites the resolved URL using params before sending. The same
                // params are then also turned into the request body by getRequestParams.
                httpUrl = HttpParamsUtils.getRequestUrl(1, httpUrl, params);
                // This send overload takes no context argument, unlike the one used by the two
                // list methods.
                http.send(HttpMethod.POST, httpUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // fromType starts at 3, becomes 4 once decoding finishes, and
                                // becomes 6 on a JSONException. The finally block then reports
                                // exactly once with whichever value was reached.
                                int fromType = 3;
                                JSONMsg jsonMsg = new JSONMsg();
                                JSONArray jsonArray = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    jsonArray = jsonMsg.getJsonArray();
                                    // Set only after both decode and getJsonArray have returned,
                                    // so a throw in either one keeps fromType from becoming 4.
                                    fromType = 4;
                                } catch (JSONException e) {
                                    // On a parse error the callback still fires from the finally
                                    // block, with jsonArray null and whatever code and message
                                    // jsonMsg holds at that point.
                                    fromType = 6;
                                    e.printStackTrace();
                                } finally {
                                    // Unlike the list methods, the server's own code and message
                                    // are passed through, and the array may be null or empty, so
                                    // the caller has to interpret them.
                                    callBack.onResponse(fromType, 0,
                                            jsonMsg.getCode(), jsonMsg.getMsg(),
                                            jsonArray);
                                }
                            }

                            @Override
                            public void onFailure(HttpException caseBack, String msg) {
                                // A failure here reports -1 rather than the -20 used by the list
                                // methods.
                                callBack.onResponse(3,
                                        0, -1, null,
                                        null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // URL resolution failure also reports -1, so the caller of this method cannot tell
                // it apart from an HTTP failure.
                callBack.onResponse(3,
                        0, -1, null,
                        null);
            }
        });

    }

}
