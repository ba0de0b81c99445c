/*
 * Sends the car-archive requests to the server: deleting and setting users who share a vehicle's
 * reminders, fetching car model styles, fetching the latest examination report, and listing the
 * users who share reminders. Every public method follows the same two-step path. First
 * searchAction resolves an InterfaceConfig key into an action address. Then it builds a parameter
 * map, sends a GET or POST through the inherited http client, and decodes the reply with JSONMsg.
 * Exactly one callBack.onResponse call is made per request, on lookup failure, network failure or
 * reply parsing, and the caller's callback is the only place results leave the class.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarModel;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.interfaces.car.archives.model.QueryUsersReminded;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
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
 * Status codes passed to the callbacks: 4 success, 5 failure (including unparsable data),
 * 3 network or address lookup failure.
 */
public class CarArchivesInterface extends BaseInterface {
    /**
     * 根据id删除共享提醒用户
     * */
    public void deleteUsersRemindedWithIds(final String ids,final String share_type,final String bounds_id, final HttpResponseCallBack callBack){
        // The address is resolved asynchronously first; nothing is sent until searchActionSuccess
        // supplies the action, and a failed lookup reports status 3 without any network call.
        searchAction(InterfaceConfig.SHARE_ALARM_GET, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String action) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("ids", ids);
                paramsMap.put("share_type",share_type);
                paramsMap.put("bounds_id",bounds_id);
                // The first argument is 0 here and in every GET call in this class, and 1 for the
                // single POST call. The parameters travel in the query string of the returned URL,
                // so no RequestParams body is built.
                String url = HttpParamsUtils.getRequestUrl(0, action, paramsMap);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONMsg jsonMsg = new JSONMsg();
                        int code = -1;
                        String msg = null;
                        // The status starts at 5 and only becomes 4 once the whole body has
                        // parsed. Any JSONException thrown along the way leaves it at 5 with code
                        // -1 and a null message.
                        int successType = 5;
                        try {
                            jsonMsg.decode(new JSONObject(result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            // Status 4 means only that the reply decoded; the server's own result
                            // is reported separately through code and msg. A caller must check
                            // both, because a decoded reply can still carry a server-side error
                            // code.
                            successType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Placing the callback in finally guarantees it fires once for this
                            // reply whether decoding succeeded or threw a JSONException.
                            callBack.onResponse(successType, 0,code, msg);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network failures carry no server code or message, so the callback
                        // receives the fixed -1 and null that a decoding failure would also leave.
                        callBack.onResponse(3, 0,-1, null);
                    }
                });
            }
            @Override
            public void searchActionFaile() {
                // searchActionFaile is the lookup-failure path of searchAction and shares status 3
                // with network errors, so callers cannot tell the two apart.
                callBack.onResponse(3, 0,-1, null);
            }
        });

    }

    /**
     * 为车辆设置共享用户
     * */
    public void updateUsersRemindedWithSerialNo(final String serial_no,final String uids,final String share_type,final String bounds_id, final HttpResponseCallBack callBack){
        // Unlike the other methods this one posts; serial_no identifies the vehicle, uids lists
        // the users to share with, and share_type with bounds_id scope the reminder.
        searchAction(InterfaceConfig.WARNING_SETWARNING, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String action) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("serial_no",serial_no);
                paramsMap.put("uids", uids);
                paramsMap.put("share_type",share_type);
                paramsMap.put("bounds_id",bounds_id);
                // Passing 1 selects the variant used for the POST request, and the same map is
                // then converted to RequestParams so the values are also sent as the request body.
                String url = HttpParamsUtils.getRequestUrl(1, action, paramsMap);
                RequestParams params = HttpParamsUtils.getRequestParams(paramsMap);
                // The reply handling below is identical to the delete call. Only the code and
                // message are reported; any data in the reply is ignored.
                http.send(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONMsg jsonMsg = new JSONMsg();
                        int code = -1;
                        String msg = null;
                        int successType = 5;
                        try {
                            jsonMsg.decode(new JSONObject(result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            successType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            callBack.onResponse(successType, 0,code, msg);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0,-1, null);
                    }
                });
            }
            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0,-1, null);
            }
        });

    }

    /**
     *     获取车型款式接口
     * */
    public void getCarModel(final String lan_id_or_name,final String detailId,final HttpResponseEntityCallBack<List<CarModel>> callBack){
        // Car model styles are looked up by lan_id_or_name and detailId. Both are put into the map
        // even when null or empty, unlike getExaminationInfo, which skips empty values.
        searchAction(InterfaceConfig.MINE_CAR_QUERY_MARKET_CAR_TYPE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String action) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("lan_id_or_name", lan_id_or_name);
                paramsMap.put("detailId", detailId);
                String url = HttpParamsUtils.getRequestUrl(0, action, paramsMap);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONMsg jsonMsg = new JSONMsg();
                        int code = -1;
                        String msg = null;
                        // The list stays null when the reply has no array or the parse fails, so
                        // callers must tell null (no data or error) apart from an empty list (the
                        // server sent an empty array).
                        List<CarModel> carModels = null;
                        int successType = 5;
                        try {
                            jsonMsg.decode(new JSONObject(result));
                            JSONArray jsonArray = jsonMsg.getJsonArray();
                            // Each array element becomes one CarModel in server order; no element
                            // is skipped, even when it carries none of the known keys.
                            if (jsonArray != null) {
                                carModels = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CarModel carModel = new CarModel();
                                    // A field is copied only when its key is present and the
                                    // string is non-empty, so missing or blank values leave the
                                    // CarModel's own defaults in place rather than overwriting
                                    // them with an empty string.
                                    if (jsonObject.has("carType") && !CommonUtils.isEmpty(jsonObject.getString("carType"))) {
                                        carModel.setCarType(jsonObject.getString("carType"));
                                    }
                                    if (jsonObject.has("id") && !CommonUtils.isEmpty(jsonObject.getString("id"))) {
                                        carModel.setId(jsonObject.getString("id"));
                                    }
                                    if (jsonObject.has("diagCarModel") && !CommonUtils.isEmpty(jsonObject.getString("diagCarModel"))) {
                                        carModel.setDiagCarModel(jsonObject.getString("diagCarModel"));
                                    }
                                    if (jsonObject.has("detailName") && !CommonUtils.isEmpty(jsonObject.getString("detailName"))) {
                                        carModel.setDetailName(jsonObject.getString("detailName"));
                                    }
                                    if (jsonObject.has("lanId") && !CommonUtils.isEmpty(jsonObject.getString("lanId"))) {
                                        carModel.setLanId(jsonObject.getString("lanId"));
                                    }
                                    if (jsonObject.has("detailId") && !CommonUtils.isEmpty(jsonObject.getString("detailId"))) {
                                        carModel.setDetailId(jsonObject.getString("detailId"));
                                    }
                                    carModels.add(carModel);
                                }
                            }
                            // Code and message are read only after the array has been fully
                            // converted, so a JSONException inside the loop also leaves code at -1
                            // even though the reply itself decoded.
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            successType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // The list is passed alongside the status. After a mid-loop
                            // JSONException, carModels may already hold the elements converted
                            // before the failure, while the status stays at 5.
                            callBack.onResponse(successType, 0,code, msg,carModels);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0,-1, null,null);
                    }
                });
            }
            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0,-1, null,null);
            }
        });
    }

    /**
     *  获取最新体检报告
     * */
    public void getExaminationInfo(final String serial_no,final String report_id, final HttpResponseEntityCallBack<ExaminationInfo> callBack){
        // Either identifier may be omitted; serial_no and report_id are added only when non-empty,
        // so passing both empty sends a request with no parameters.
        searchAction(InterfaceConfig.REPORT_LAST_EXAMINATION, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String action) {
                HashMap<String, String> paramsMap = new HashMap<>();
                if(!StringUtils.isEmpty(serial_no)){
                    paramsMap.put("serial_no", serial_no);
                }
                if(!StringUtils.isEmpty(report_id)){
                    paramsMap.put("report_id", report_id);
                }
                String url = HttpParamsUtils.getRequestUrl(0, action, paramsMap);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONMsg jsonMsg = new JSONMsg();
                        int code = -1;
                        String msg = null;
                        // A single report object is expected rather than an array. info stays null
                        // when the reply carries no object.
                        ExaminationInfo info = null;
                        int successType = 5;
                        try {
                            jsonMsg.decode(new JSONObject(result));
                            JSONObject jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                info = new ExaminationInfo();
                                // Each field is guarded by a presence and non-empty check on its
                                // string form before it is copied. The keys car_num and car_id are
                                // stored into the car_plate_num and car_mine_id fields.
                                if (jsonObject.has("examination_time")&&!CommonUtils.isEmpty(jsonObject.getString("examination_time"))){
                                    info.setExamination_time(jsonObject.getString("examination_time"));
                                }
                                if (jsonObject.has("url")&&!CommonUtils.isEmpty(jsonObject.getString("url"))){
                                    info.setUrl(jsonObject.getString("url"));
                                }
                                if (jsonObject.has("score")&&!CommonUtils.isEmpty(jsonObject.getString("score"))){
                                    // The score passes the non-empty string check but is then read
                                    // with getInt and turned back into a string. A value such as
                                    // "85" is stored as "85", while a non-numeric value throws
                                    // JSONException and aborts the rest of the parse.
                                    info.setScore(jsonObject.getInt("score") + "");
                                }
                                if (jsonObject.has("conclusion")&&!CommonUtils.isEmpty(jsonObject.getString("conclusion"))){
                                    info.setConclusion(jsonObject.getString("conclusion"));
                                }
                                if (jsonObject.has("car_num")&&!CommonUtils.isEmpty(jsonObject.getString("car_num"))){
                                    info.setCar_plate_num(jsonObject.getString("car_num"));
                                }
                                if (jsonObject.has("car_id")&&!CommonUtils.isEmpty(jsonObject.getString("car_id"))){
                                    info.setCar_mine_id(jsonObject.getString("car_id"));
                                }
                                if (jsonObject.has("id")&&!CommonUtils.isEmpty(jsonObject.getString("id"))){
                                    // The id and fault_count are read as integers after the same
                                    // string check. If either is not numeric, the remaining fields
                                    // are skipped, the status stays 5 and code stays -1.
                                    info.setId(jsonObject.getInt("id"));
                                }
                                if (jsonObject.has("hongbao")&&!CommonUtils.isEmpty(jsonObject.getString("hongbao"))){
                                    info.setHongbao(jsonObject.getString("hongbao"));
                                }
                                if (jsonObject.has("fault_count")&&!CommonUtils.isEmpty(jsonObject.getString("fault_count"))){
                                    // Because info is created before its fields are filled, a
                                    // parse failure from this point on still hands the caller a
                                    // partly filled object together with status 5.
                                    info.setFaultCount(jsonObject.getInt("fault_count"));
                                }
                            }
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            successType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Callers should trust info only when the status is 4. With status 5
                            // it may be null or partly filled, depending on where parsing stopped.
                            callBack.onResponse(successType, 0,code, msg,info);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0,-1, null,null);
                    }
                });
            }
            @Override
            public void searchActionFaile() {
                callBack.onResponse(3, 0,-1, null,null);
            }
        });
    }

    /**
     * 查询设置的共享用户
     * */
    public void queryUsersReminded(final String serial_no,final String share_type,final String bounds_id, final HttpResponseEntityCallBack<List<QueryUsersReminded>> callBack){
        // Sharing users are listed per vehicle, using the same InterfaceConfig key as the delete
        // call but with serial_no instead of ids.
        searchAction(InterfaceConfig.SHARE_ALARM_GET, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String action) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("serial_no", serial_no);
                paramsMap.put("share_type",share_type);
                paramsMap.put("bounds_id",bounds_id);
                String url = HttpParamsUtils.getRequestUrl(0, action, paramsMap);
                http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONMsg jsonMsg = new JSONMsg();
                        int code = -1;
                        String msg = null;
                        // The list is null when the reply has no array or parsing fails. Otherwise
                        // it holds only the entries that pass the bounds_id filter below.
                        List<QueryUsersReminded> warningLimits = null;
                        int successType = 5;
                        try {
                            jsonMsg.decode(new JSONObject(result));
                            JSONArray jsonArray = jsonMsg.getJsonArray();
                            if (jsonArray != null) {
                                // The list is created before the loop, so an array whose entries
                                // are all filtered out still yields an empty, non-null list.
                                warningLimits = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    QueryUsersReminded warningLimit = new QueryUsersReminded();
                                    if (jsonObject.has("id") && !CommonUtils.isEmpty(jsonObject.getString("id"))) {
                                        warningLimit.setTypeId(jsonObject.getString("id"));
                                    }
                                    if (jsonObject.has("user_id") && !CommonUtils.isEmpty(jsonObject.getString("user_id"))) {
                                        warningLimit.setUserId(jsonObject.getString("user_id"));
                                    }
                                    // 只保留与当前bounds_id匹配或未设置bounds_id的用户
                                    if (jsonObject.has("bounds_id") && !CommonUtils.isEmpty(jsonObject.getString("bounds_id"))) {
                                        // The server value is compared to the requested bounds_id
                                        // with equals, so a request with bounds_id "7" keeps
                                        // entries tagged "7" and drops those tagged "8". When the
                                        // requested bounds_id is null, every entry that carries a
                                        // non-empty bounds_id is dropped.
                                        if(jsonObject.getString("bounds_id").equals(bounds_id)) {
                                            warningLimits.add(warningLimit);
                                        }
                                    }else{
                                        // Entries with no bounds_id key, or an empty one, are
                                        // always kept, whatever bounds_id was requested.
                                        warningLimits.add(warningLimit);
                                    }
                                }
                            }
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            successType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Only the filtered list reaches the caller, so its size can be
                            // smaller than the array the server returned.
                            callBack.onResponse(successType, 0,code, msg,warningLimits);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network failure reports status 3 with a null list, the same result as a
                        // failed address lookup.
                        callBack.onResponse(3, 0,-1, null,null);
                    }
                });
            }
            @Override
            public void searchActionFaile() {
                // Reached when searchAction cannot resolve the address; no request is sent and the
                // list is null.
                callBack.onResponse(3, 0,-1, null,null);
            }
        });
    }
}
