/*
 * Wraps the vehicle-archive server calls (annual inspection, insurance, fuel and fee records) as
 * asynchronous requests that report back through callbacks. Every public method first asks the
 * inherited searchAction for the endpoint url of a named interface, and only inside
 * searchActionSuccess does it build a parameter map. That map becomes a GET url, or a POST url
 * plus body, through HttpParamsUtils and is sent with the inherited http client and context.
 * Replies are decoded through JSONMsg, and each path ends in a callback.onResponse call whose
 * first argument is 4 for a decoded reply and other values for lookup, transport or decoding
 * failures. The inspection and insurance methods map data with fastjson, while the fuel and fee
 * methods read JSON fields by hand.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.OilHistoryInfo;
import com.renvenix.golo3.interfaces.car.archives.model.SaveVehicleInsurance;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloLog;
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
 * Holds no fields of its own; it relies on searchAction, http and context from BaseInterface, so
 * each call builds its own map and callbacks and calls do not share request state.
 */
public class CarArchivesInterface extends BaseInterface{
    /****************************年检record********************************************/
    /**
     * VehicleAnnualInspectionRecord（查询车辆年检信息）
     */
    public void queryVehicleAnnualInspectionRecord(final String id, final String mine_car_id, final HttpResponseEntityCallBack<List<VehicleAnnualInspection>> callback) {
        // Nothing is sent until the lookup hands back a url; if the lookup fails, the caller gets
        // status 8, code -1 and no data.
        searchAction("mine_car.query_mine_car_year_check_record", new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params=new HashMap<>();
                // id is optional and is left out when null, so the query then selects by
                // mine_car_id alone; mine_car_id is put even when null.
                if (id!=null) params.put("id", id);
                params.put("mine_car_id", mine_car_id);
                // GET calls pass 0 and carry every parameter in the url; the POST methods below
                // pass 1 and also build a RequestParams body from the same map.
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        // Preset to -1 so that if the body is not valid JSON and the constructor
                        // throws before decodeString runs, the failure callback still reports -1.
                        jsonMsg.setCode(-1);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            jsonMsg.decodeString(jsonObject);
                            // getData is treated as a JSON array string; any exception while
                            // mapping it goes to the catch and yields status 3 with null data. A
                            // successful parse yields status 4 whatever code the server returned,
                            // so callers must check the code as well as the status.
                            List<VehicleAnnualInspection> inspection = JSON.parseArray(jsonMsg.getData(), VehicleAnnualInspection.class);
                            callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), inspection);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GoloLog.e(msg);
                        // Transport failures pass the HttpException code and message through,
                        // unlike the fuel and fee methods, which report -1 and null.
                        callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /****************************insurance********************************************/
    /**
     * 新增车辆保险保存。
     * mine_car_id :车辆ID
     * id :要修改时间 id
     * user_id : 用户ID
     * insurance_type: 保险类型
     * insurance_company_id :保险公司代码
     * insurance_company :保险公司
     * insurance_date :保险时间
     * insurance_no :保险单号
     * insurance_money :保险金额
     * remark :备注
     */
    public void saveVehicleInsuranceRecord(final VehicleInsuranceRecord insuranceRecord, final HttpResponseEntityCallBack<SaveVehicleInsurance> callback) {
        searchAction("mine_car.save_mine_car_insurance", new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params=new HashMap<>();
                // Only a non-empty id is sent, so a record without an id is posted with no id key
                // at all; the null check in the query methods is weaker, since it still sends an
                // empty string.
                if (!CommonUtils.isEmpty(insuranceRecord.getId())) params.put("id", insuranceRecord.getId());
                params.put("mine_car_id", insuranceRecord.getMine_car_id());
                // user_id always comes from ApplicationConfig.getUserId(), not from the record
                // object.
                params.put("user_id", ApplicationConfig.getUserId());
                params.put("insurance_type", insuranceRecord.getInsurance_type());
                params.put("insurance_company_id", insuranceRecord.getInsurance_company_id());
                params.put("insurance_company", insuranceRecord.getInsurance_company());
                params.put("insurance_date", insuranceRecord.getInsurance_date());
                params.put("insurance_no", insuranceRecord.getInsurance_no());
                params.put("insurance_money", insuranceRecord.getInsurance_money());
                params.put("remark", insuranceRecord.getRemark());
                // The url and the POST body come from the same map, so every key put above is
                // present in both.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams param = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, param, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        GoloLog.v(responseInfo.result);
                        JSONMsg jsonMsg = new JSONMsg();
                        jsonMsg.setCode(-1);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            jsonMsg.decodeString(jsonObject);
                            // This local shadows the insuranceRecord parameter: it is the reply's
                            // data parsed as one SaveVehicleInsurance object, not the record that
                            // was sent.
                            SaveVehicleInsurance insuranceRecord = JSON.parseObject(jsonMsg.getData(), SaveVehicleInsurance.class);
                            callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), insuranceRecord);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GoloLog.e(msg);
                        callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A failed endpoint lookup reports status 8 with code -1, the same as the other
                // insurance and inspection calls.
                callback.onResponse(8, 0, -1, null, null);
            }
        });
    }


    /**
     * 查询车辆保险信息
     */
    public void queryVehicleInsuranceRecord(final String id, final String mine_car_id, final HttpResponseEntityCallBack<List<VehicleInsuranceRecord>> callback) {
        searchAction("mine_car.query_mine_car_insurance", new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params=new HashMap<>();
                // Same rule as the inspection query: a null id is omitted, and mine_car_id is
                // always put.
                if (id!=null) params.put("id", id);
                params.put("mine_car_id", mine_car_id);
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        GoloLog.v(responseInfo.result);
                        JSONMsg jsonMsg = new JSONMsg();
                        jsonMsg.setCode(-1);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            jsonMsg.decodeString(jsonObject);
                            // The reply is mapped into VehicleInsuranceRecord, the same type that
                            // saveVehicleInsuranceRecord takes as input.
                            List<VehicleInsuranceRecord> records = JSON.parseArray(jsonMsg.getData(), VehicleInsuranceRecord.class);
                            callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), records);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GoloLog.e(msg);
                        callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /*==================添加油 修改油 删除油===============
    * */
    /**
     * 获取加油记录请求
     **/
    public void GetAddOil(final int page, final int length, final String mine_car_id, final String date, final HttpResponseEntityCallBack<List<OilHistoryInfo>> callBack) {
        // page and length go out as decimal strings, for example page 2 and length 10 become "2"
        // and "10"; date is optional and omitted when null.
        searchAction(InterfaceConfig.GOLO_CAR_NEW_GET_OLI_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("page", String.valueOf(page));
                params.put("length", String.valueOf(length));
                params.put("mine_car_id", mine_car_id);
                if (date != null)
                    params.put("date", date);
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        // statusCode starts at 5 and becomes 4 only after decoding and the whole
                        // array loop finish; a JSONException anywhere leaves status 5, code -1 and
                        // msg null.
                        int statusCode = 5;
                        int code = -1;
                        String msg = null;
                        List<OilHistoryInfo> list = null;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonArray = jsonMsg.getJsonArray();
                            // When the reply has no array, list stays null but the status still
                            // ends up 4, so callers receive a null list rather than an empty one.
                            if (jsonArray != null) {
                                list = new ArrayList<OilHistoryInfo>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    OilHistoryInfo oil = new OilHistoryInfo();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Each field is copied only when the key exists and its string
                                    // value is non-empty, so absent or blank fields keep whatever
                                    // OilHistoryInfo holds by default.
                                    if (obj != null) {
                                        if (obj.has("add_date") && !CommonUtils.isEmpty(obj.getString("add_date")))
                                            oil.setAdd_date(obj.getString("add_date"));
                                        if (obj.has("oil_price") && !CommonUtils.isEmpty(obj.getString("oil_price")))
                                            oil.setOil_price(obj.getString("oil_price"));
                                        if (obj.has("id") && !CommonUtils.isEmpty(obj.getString("id")))
                                            oil.setId(obj.getString("id"));
                                        if (obj.has("oil_number") && !CommonUtils.isEmpty(obj.getString("oil_number")))
                                            oil.setOil_number(obj.getString("oil_number"));
                                        if (obj.has("total_price") && !CommonUtils.isEmpty(obj.getString("total_price")))
                                            oil.setTotal_price(obj.getString("total_price"));
                                        if (obj.has("remark") && !CommonUtils.isEmpty(obj.getString("remark")))
                                            oil.setRemark(obj.getString("remark"));
                                        // add_time is checked as a string but read with getLong; a
                                        // non-numeric value such as "abc" throws JSONException, so
                                        // the status stays 5 and the callback receives the list
                                        // holding only the items parsed before that one.
                                        if (obj.has("add_time") && !CommonUtils.isEmpty(obj.getString("add_time")))
                                            oil.setTime(obj.getLong("add_time"));
                                        list.add(oil);
                                    }
                                }
                            }
                            // code and msg are read only after the loop, so a failure in any item
                            // discards them even though the envelope itself decoded.
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            //statusCode = 4拿到服务器返回数据了
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            //通知回调
                            callBack.onResponse(statusCode, 0, code, msg, list);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures ignore the error and message and always report status
                        // 3 with code -1.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // Here a failed lookup reports 3, not 8 as in the insurance methods, so callers
                // cannot tell it from a network failure.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

    /**
     * 删除加油记录
     **/
    public void DeleteOil(final String mine_car_id, final String oil_id, final HttpResponseCallBack callBack) {
        // Both identifiers are posted unconditionally; the reply carries no data, so only status,
        // code and msg reach the four-argument HttpResponseCallBack.
        searchAction(InterfaceConfig.GOLO_CAR_NEW_REMOVE_OIL_RECORD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mine_car_id", mine_car_id);
                params.put("oil_id", oil_id);
                // As with every POST here, the same map builds both the url and the body.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams rp = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, rp, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int statusCode = 5;
                        int code = -1;
                        String msg = null;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            //statusCode = 4拿到服务器返回数据了
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            //通知回调
                            callBack.onResponse(statusCode, 0, code, msg);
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
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }

    /**
     * 添加加油记录
     **/
    public void SetOil(final String id, final String mine_car_id, final String price, final String date, final String oil_number, final String total_price, final String remark, final HttpResponseCallBack callBack) {
        searchAction(InterfaceConfig.GOLO_CAR_NEW_ADD_OLI_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                // An empty or null id is left out, so the post then carries no id key.
                if (!CommonUtils.isEmpty(id))
                    params.put("id", id);
                params.put("mine_car_id", mine_car_id);
                params.put("price", price);
                // date must be non-null and either contain a dash or be all digits. A dashed value
                // is sent unchanged as date. A digits-only value is parsed with Long.parseLong,
                // formatted by DateUtil.formatInternailYMD into date, and also sent raw as
                // add_time. Anything else makes parseLong throw inside searchActionSuccess before
                // any request is sent, so no callback runs.
                if (date.contains("-")) {
                    params.put("date", date);
                } else {
                    params.put("date", DateUtil.formatInternailYMD(Long.parseLong(date), false));
                    params.put("add_time", date);
                }
                params.put("oil_number", oil_number);
                params.put("total_price", total_price);
                // The remark key is always present: a null or empty remark is sent as an empty
                // string.
                if (!CommonUtils.isEmpty(remark))
                    params.put("remark", remark);
                else
                    params.put("remark", "");
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams rp = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, rp, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int statusCode = 5;
                        int code = -1;
                        String msg = null;
                        try {
                            // Decoding follows the same pattern as the delete call, with status 4
                            // only when no JSONException occurs.
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            //statusCode = 4拿到服务器返回数据了
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            //通知回调
                            callBack.onResponse(statusCode, 0, code, msg);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failure reports status 3 and code -1 without the HttpException
                        // details.
                        callBack.onResponse(3, 0, -1, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A failed lookup also reports 3, the same as a transport failure.
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }

    /**
     * 修改车辆费用信息
     */
    public void SetCostRecord(final String id, final String mine_car_id, final String date_time, final String car_stop_fee, final String car_cross_fee, final String car_bridge_fee, final String remark, final HttpResponseEntityCallBack<String> callBack) {
        // Saves one fee record, with the id included only for an existing record; the callback's
        // data is the mine_car_fee_id string from the reply.
        searchAction(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_FEE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                if (!CommonUtils.isEmpty(id))
                    params.put("id", id);
                params.put("mine_car_id", mine_car_id);
                params.put("date_time", date_time);
                // As in the insurance save, user_id comes from ApplicationConfig, not from the
                // arguments.
                params.put("user_id", ApplicationConfig.getUserId());
                // Each fee is sent only when non-empty, so a call with only car_stop_fee set posts
                // that one fee key; remark, by contrast, is always sent.
                if (!CommonUtils.isEmpty(car_stop_fee))
                    params.put("car_stop_fee", car_stop_fee);
                if (!CommonUtils.isEmpty(car_cross_fee))
                    params.put("car_cross_fee", car_cross_fee);
                if (!CommonUtils.isEmpty(car_bridge_fee))
                    params.put("car_bridge_fee", car_bridge_fee);
                if (!CommonUtils.isEmpty(remark))
                    params.put("remark", remark);
                else
                    params.put("remark", "");
                // The url and the POST body are built from the same map.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                RequestParams rp = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, rp, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int statusCode = 5;
                        int code = -1;
                        String msg = null;
                        // Defaults to an empty string, so a decoded reply without the key, or a
                        // decoding failure, hands "" to the callback, while the lookup and
                        // transport failure paths hand null.
                        String mine_car_fee_id = "";
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            JSONObject object = jsonMsg.getJsonObject();
                            // The id is read only when the data object exists and has the key; if
                            // getString throws, the status stays 5, but code and msg keep the
                            // values already read, because they were assigned before it.
                            if (object != null && object.has("mine_car_fee_id"))
                                mine_car_fee_id = object.getString("mine_car_fee_id");
                            //statusCode = 4拿到服务器返回数据了
                            statusCode = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            //通知回调
                            callBack.onResponse(statusCode, 0, code, msg, mine_car_fee_id);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failure reports status 3, code -1 and null data.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A failed lookup reports 3 here as well, matching the fuel methods rather than
                // the insurance ones.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }

}
