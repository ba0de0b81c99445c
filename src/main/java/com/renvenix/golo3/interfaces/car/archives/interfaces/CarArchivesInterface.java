/*
 * Reads and creates a user's car archive records over HTTP. Each public method first passes an
 * InterfaceConfig key to the inherited searchAction, which resolves it to a request URL. It then
 * builds a parameter map that leaves out null arguments, sends the request through the inherited
 * http client, and decodes the reply with JSONMsg. Every outcome is reported through
 * HttpResponseEntityCallBack.onResponse, whose first argument is a status. The status is 3 when
 * URL lookup or transport fails, 5 when parsing stops early, and 4 when decoding completes. The
 * query parses on a ThreadPoolManager worker thread, while create parses directly inside the HTTP
 * success callback.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;

import android.content.Context;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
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
 * 车档案接口
 *
 */
public class CarArchivesInterface extends BaseInterface {

    /**
     * The context and http fields used by both methods are not declared in this class, so they are
     * inherited from BaseInterface, which receives the context here.
     */
    public CarArchivesInterface(Context context) {
        super(context);
    }

    /**
     * 描述：查询车档案
     *
     * @param mine_car_id       车id 选填
     * @param serial_no         物理序列号 选填
     * @param httpResponseInter
     */
    public void queryCarArchive(final String mine_car_id,
                                final String serial_no,
                                final HttpResponseEntityCallBack<List<CarCord>> httpResponseInter) {
        // Both filters are optional, and a null one is simply left out of the query. If both are
        // null, this method adds no filter parameters to the URL. If the URL cannot be resolved,
        // only searchActionFaile runs and reports status 3, and no request is sent.
        searchAction(InterfaceConfig.MINE_CAR_GET_CAR_INFO_LIST, new SearchCallBack() {
            public void searchActionSuccess(String requesturl) {
                HashMap<String, String> params = new HashMap<String, String>();
                if (mine_car_id != null) {
                    params.put("mine_car_id", mine_car_id + "");
                }
                if (serial_no != null) {
                    params.put("serial_no", serial_no + "");
                }
                // The GET path passes 0 and folds the parameters into the URL. The POST path in
                // createCarArchive passes 1 and also sends the same map as a body.
                String geturl = HttpParamsUtils.getRequestUrl(0, requesturl, params);
                // 真正调用http请求的方法
                http.send(context, HttpRequest.HttpMethod.GET, geturl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        // Parsing is handed to a pool keyed by this class's name, so on success
                        // onResponse is called on that worker thread. The failure callbacks call
                        // onResponse on whatever thread delivers them. Callers that touch UI must
                        // switch threads themselves.
                        ThreadPoolManager.getInstance(CarArchivesInterface.class.getName()).startTaskThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the worker is interrupted before it starts, the method
                                // returns before the try block. onResponse is then never called,
                                // so the caller receives no callback at all for this request.
                                if (Thread.currentThread().isInterrupted()) {
                                    return;
                                }
                                // The status starts at 5 and is set to 4 only after the array has
                                // been walked and code and msg have been read. Any JSONException
                                // before that point leaves 5 in place for the finally block.
                                int RETURNLOCAL = 5;
                                JSONMsg jsonMsg = new JSONMsg();
                                // returnObj stays null when the reply has no array. It becomes an
                                // empty list when the array exists but has no elements, so callers
                                // must handle both cases.
                                List<CarCord> returnObj = null;
                                int code = -1;
                                String msg = null;
                                try {
                                    // A body that is not a JSON object throws here, before any
                                    // list exists. The caller then receives status 5, code -1, a
                                    // null msg and null data.
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    JSONArray jsonArray = jsonMsg.getJsonArray();
                                    if (jsonArray != null) {
                                        returnObj = new ArrayList<CarCord>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // An interrupt in the middle of the loop skips each
                                            // remaining element instead of leaving the loop. The
                                            // partial list is still reported with status 4. For
                                            // example, with three elements and an interrupt while
                                            // index 1 is read, only one CarCord is returned.
                                            if (Thread.currentThread().isInterrupted()) {
                                                continue;
                                            }
                                            // If an element is not a JSON object, this throws and
                                            // ends the whole parse. The list already built is
                                            // still passed on in finally with status 5, code -1
                                            // and a null msg.
                                            JSONObject jsonOben = jsonArray.getJSONObject(i);
                                            CarCord carCord = new CarCord();
                                            // Each plain field below follows one rule. It is
                                            // copied only when the key exists and
                                            // CommonUtils.isEmpty rejects the value. Otherwise the
                                            // CarCord keeps its default, so a missing key never
                                            // throws.
                                            if (jsonOben.has("mine_car_id") && !CommonUtils.isEmpty(jsonOben.getString("mine_car_id"))) {
                                                carCord.setMine_car_id(jsonOben.getString("mine_car_id"));
                                            }
                                            if (jsonOben.has("mine_car_name") && !CommonUtils.isEmpty(jsonOben.getString("mine_car_name"))) {
                                                carCord.setMine_car_name(jsonOben.getString("mine_car_name"));
                                            }
                                            if (jsonOben.has("mine_car_plate_num") && !CommonUtils.isEmpty(jsonOben.getString("mine_car_plate_num"))) {
                                                carCord.setMine_car_plate_num(jsonOben.getString("mine_car_plate_num"));
                                            }
                                            if (jsonOben.has("auto_code") && !CommonUtils.isEmpty(jsonOben.getString("auto_code"))) {
                                                carCord.setAuto_code(jsonOben.getString("auto_code"));
                                            }
                                            if (jsonOben.has("car_type_id") && !CommonUtils.isEmpty(jsonOben.getString("car_type_id"))) {
                                                carCord.setCar_type_id(jsonOben.getString("car_type_id"));
                                            }
                                            if (jsonOben.has("car_brand_vin") && !CommonUtils.isEmpty(jsonOben.getString("car_brand_vin"))) {
                                                carCord.setCar_brand_vin(jsonOben.getString("car_brand_vin"));
                                            }
                                            if (jsonOben.has("car_producing_year") && !CommonUtils.isEmpty(jsonOben.getString("car_producing_year"))) {
                                                carCord.setCar_producing_year(jsonOben.getString("car_producing_year"));
                                            }
                                            if (jsonOben.has("car_displacement") && !CommonUtils.isEmpty(jsonOben.getString("car_displacement"))) {
                                                carCord.setCar_displacement(jsonOben.getString("car_displacement"));
                                            }
                                            if (jsonOben.has("car_gearbox_type") && !CommonUtils.isEmpty(jsonOben.getString("car_gearbox_type"))) {
                                                carCord.setCar_gearbox_type(jsonOben.getString("car_gearbox_type"));
                                            }
                                            if (jsonOben.has("car_engine_num") && !CommonUtils.isEmpty(jsonOben.getString("car_engine_num"))) {
                                                carCord.setCar_engine_num(jsonOben.getString("car_engine_num"));
                                            }
                                            if (jsonOben.has("serial_no") && !CommonUtils.isEmpty(jsonOben.getString("serial_no"))) {
                                                carCord.setSerial_no(jsonOben.getString("serial_no"));
                                            }
                                            if (jsonOben.has("mine_car_image_url") && !CommonUtils.isEmpty(jsonOben.getString("mine_car_image_url"))) {
                                                carCord.setMine_car_image_url(jsonOben.getString("mine_car_image_url"));
                                            }
                                            if (jsonOben.has("maintain_date") && !CommonUtils.isEmpty(jsonOben.getString("maintain_date"))) {
                                                carCord.setMaintain_date(jsonOben.getString("maintain_date"));
                                            }
                                            if (jsonOben.has("insurance_date") && !CommonUtils.isEmpty(jsonOben.getString("insurance_date"))) {
                                                carCord.setInsurance_date(jsonOben.getString("insurance_date"));
                                            }
                                            if (jsonOben.has("year_examinate_date") && !CommonUtils.isEmpty(jsonOben.getString("year_examinate_date"))) {
                                                carCord.setYear_examinate_date(jsonOben.getString("year_examinate_date"));
                                            }
                                            if (jsonOben.has("drive_license_date") && !CommonUtils.isEmpty(jsonOben.getString("drive_license_date"))) {
                                                carCord.setDrive_license_date(jsonOben.getString("drive_license_date"));
                                            }
                                            if (jsonOben.has("user_id") && !CommonUtils.isEmpty(jsonOben.getString("user_id"))) {
                                                carCord.setUser_id(jsonOben.getString("user_id"));
                                            }
                                            if (jsonOben.has("car_sub_type_id") && !CommonUtils.isEmpty(jsonOben.getString("car_sub_type_id"))) {
                                                carCord.setCar_sub_type_id(jsonOben.getString("car_sub_type_id"));
                                            }
                                            if (jsonOben.has("car_series_name") && !CommonUtils.isEmpty(jsonOben.getString("car_series_name"))) {
                                                carCord.setCar_series_name(jsonOben.getString("car_series_name"));
                                            }
                                            if (jsonOben.has("car_series_id") && !CommonUtils.isEmpty(jsonOben.getString("car_series_id"))) {
                                                carCord.setCar_series_id(jsonOben.getString("car_series_id"));
                                            }
                                            if (jsonOben.has("car_sub_type_name") && !CommonUtils.isEmpty(jsonOben.getString("car_sub_type_name"))) {
                                                carCord.setCar_sub_type_name(jsonOben.getString("car_sub_type_name"));
                                            }
                                            if (jsonOben.has("last_mileage") && !CommonUtils.isEmpty(jsonOben.getString("last_mileage"))) {
                                                carCord.setLast_mileage(jsonOben.getString("last_mileage"));
                                            }
                                            if (jsonOben.has("current_mileage") && !CommonUtils.isEmpty(jsonOben.getString("current_mileage"))) {
                                                carCord.setCurrent_mileage(jsonOben.getString("current_mileage"));
                                            }
                                            if (jsonOben.has("mileage_interval") && !CommonUtils.isEmpty(jsonOben.getString("mileage_interval"))) {
                                                carCord.setMileage_interval(jsonOben.getString("mileage_interval"));
                                            }

                                            // is_default is copied as text, like the other string
                                            // fields, and is not turned into a number or boolean
                                            // here.
                                            if(jsonOben.has("is_default") && !CommonUtils.isEmpty(jsonOben.getString("is_default"))){
                                                carCord.setIs_default(jsonOben.getString("is_default"));
                                            }
                                            if(jsonOben.has("buy_time") && !CommonUtils.isEmpty(jsonOben.getString("buy_time"))){
                                                carCord.setBuy_time(jsonOben.getString("buy_time"));
                                            }
                                            if(jsonOben.has("buy_amount") && !CommonUtils.isEmpty(jsonOben.getString("buy_amount"))){
                                                carCord.setBuy_amount(jsonOben.getString("buy_amount"));
                                            }

                                            if(jsonOben.has("buy_unit") && !CommonUtils.isEmpty(jsonOben.getString("buy_unit"))){
                                                carCord.setBuy_unit(jsonOben.getString("buy_unit"));
                                            }
                                            if(jsonOben.has("buy_unit_phone") && !CommonUtils.isEmpty(jsonOben.getString("buy_unit_phone"))){
                                                carCord.setBuy_unit_phone(jsonOben.getString("buy_unit_phone"));
                                            }
                                            if(jsonOben.has("logo_url") && !CommonUtils.isEmpty(jsonOben.getString("logo_url"))){
                                                carCord.setLogo_url(jsonOben.getString("logo_url"));
                                            }
                                            // Unlike the text fields, belong has no emptiness
                                            // check and is read with getInt. A value that cannot
                                            // be read as an int throws and ends the parse with
                                            // status 5. A value of 1 is stored as the string "1".
                                            if(jsonOben.has("belong")){
                                                carCord.setBelong(String.valueOf(jsonOben.getInt("belong")));
                                            }
                                            if(jsonOben.has("sharer_id") && !CommonUtils.isEmpty(jsonOben.getString("sharer_id"))){
                                                carCord.setSharer_id(jsonOben.getString("sharer_id"));
                                            }
                                            // sharer_data is also skipped when its text is exactly
                                            // "[]", so an empty array leaves the field unset. A
                                            // non-empty array is stored as its JSON text rather
                                            // than parsed.
                                            if(jsonOben.has("sharer_data") && !CommonUtils.isEmpty(jsonOben.getString("sharer_data"))&&!jsonOben.getString("sharer_data").equals("[]")){
                                                carCord.setSharer_data(jsonOben.getString("sharer_data").toString());
                                            }
                                            //增加维修商
                                            if(jsonOben.has("maintain_info")&&!jsonOben.getString("maintain_info").equals("null")){
                                                // maintain_info is read only when its text is not
                                                // "null". Any other value that is not an object
                                                // makes getJSONObject throw. Its fields are
                                                // flattened into CarCord's pub fields: id becomes
                                                // pub_id, signature becomes pub_signature and
                                                // public_face becomes pub_url.
                                                JSONObject jsonObjecten = jsonOben.getJSONObject("maintain_info");
                                                if (jsonObjecten.has("id") && !CommonUtils.isEmpty(jsonObjecten.getString("id"))) {
                                                    carCord.setPub_id(jsonObjecten.getString("id"));
                                                }
                                                if (jsonObjecten.has("pub_name") && !CommonUtils.isEmpty(jsonObjecten.getString("pub_name"))) {
                                                    carCord.setPub_name(jsonObjecten.getString("pub_name"));
                                                }
                                                if (jsonObjecten.has("signature") && !CommonUtils.isEmpty(jsonObjecten.getString("signature"))) {
                                                    carCord.setPub_signature(jsonObjecten.getString("signature"));
                                                }
                                                if (jsonObjecten.has("public_face") && !CommonUtils.isEmpty(jsonObjecten.getString("public_face"))) {
                                                    carCord.setPub_url(jsonObjecten.getString("public_face"));
                                                }
                                                // contact_phone follows the same presence and
                                                // emptiness rule as the other nested fields and is
                                                // stored as pub_contact_phone.
                                                if (jsonObjecten.has("contact_phone") && !CommonUtils.isEmpty(jsonObjecten.getString("contact_phone"))){
                                                    carCord.setPub_contact_phone(jsonObjecten.getString("contact_phone"));
                                                }
                                            }
                                            if(jsonOben.has("is_change")){ //更换解码器的标识
                                                // is_change is read with getInt and has no emptiness
                                                // check. An empty or non-numeric value throws and
                                                // ends the parse with status 5.
                                                int ischange = jsonOben.getInt("is_change");
                                                carCord.setIs_change(ischange);
                                            }

                                            if(jsonOben.has("old_serial_no")){ //原解码器物理序列号
                                                // old_serial_no is fetched as text first and then
                                                // checked. This differs from the one-line pattern
                                                // above only in form.
                                                String old_serial_no = jsonOben.getString("old_serial_no");
                                                if(!CommonUtils.isEmpty(old_serial_no)){
                                                    carCord.setOld_serial_no(old_serial_no);
                                                }
                                            }
                                            // Every element is added, even when none of its keys
                                            // matched. Without an interrupt, the list length
                                            // therefore equals the array length, and entries may
                                            // have no fields set.
                                            returnObj.add(carCord);
                                        }
                                    }
                                    // code and msg are read only after the whole array has parsed.
                                    // An exception in the loop leaves them at -1 and null even
                                    // though the server sent them.
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    RETURNLOCAL = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Because this sits in finally, onResponse runs exactly once
                                    // for every run that gets past the interrupt check, whether
                                    // parsing succeeded or threw. The second argument is always 0.
                                    httpResponseInter.onResponse(RETURNLOCAL, 0, code, msg, returnObj);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure reports status 3 with code -1 and no data. The
                        // HttpException and its message are not passed on, so the cause is lost to
                        // the caller.
                        httpResponseInter.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            public void searchActionFaile() {
                // A failed URL lookup reports exactly the same values as a transport failure, so
                // callers cannot tell the two apart.
                httpResponseInter.onResponse(3, 0, -1, null, null);
            }

        });
    }

    /**
     * 描述：创建车档案
     *
     * @param mine_car_name        车名称  选填:''
     * @param mine_car_plate_num   车牌号  选填:''
     * @param car_series_id        车系id  选填:''
     * @param auto_code            （OBD诊断码）  选填:''
     * @param car_series_name      车系名称  选填:''
     * @param car_sub_type_id      车子型id  选填:''
     * @param car_sub_type_name    车子型名称  选填:''
     * @param car_type_id          车类型id  选填:''
     * @param car_brand_vin        识别码  选填:''
     * @param car_producing_year   生产年份  选填:''
     * @param car_displacement     车排量  选填:''
     * @param car_gearbox_type     变速箱类型  选填:''
     * @param car_engine_num       发动机号  选填:''
     * @param serial_no            序列号  选填:''
     * @param httpResponseInter
     */
    public void createCarArchive(final String mine_car_name,
                                 final String mine_car_plate_num, final String car_series_id, final String auto_code,
                                 final String car_series_name, final String car_sub_type_id,
                                 final String car_sub_type_name, final String car_type_id,
                                 final String car_brand_vin, final String car_producing_year,
                                 final String car_displacement, final String car_gearbox_type,
                                 final String car_engine_num, final String serial_no,final String mine_car_image_url,
                                 final String buy_time,final String buy_amount,
                                 final HttpResponseEntityCallBack<String> httpResponseInter) {
        // Creation follows the same lookup, send and parse flow as the query, but sends a POST.
        // The only value taken from the reply is the new record's id.
        searchAction(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_INFO, new SearchCallBack() {
            public void searchActionSuccess(String requesturl) {
                HashMap<String, String> params = new HashMap<String, String>();
                // A null argument is left out of the request, but an empty string is sent as an
                // empty value. Callers choose between the two by passing null or "".
                if (mine_car_name != null) {
                    params.put("mine_car_name", mine_car_name);
                }
                if (mine_car_plate_num != null) {
                    params.put("mine_car_plate_num", mine_car_plate_num);
                }
                if (car_series_id != null) {
                    params.put("car_series_id", car_series_id);
                }
                if (auto_code != null) {
                    params.put("auto_code", auto_code);
                }

                if (car_series_name != null) {
                    params.put("car_series_name", car_series_name);
                }
                if (car_sub_type_id != null) {
                    params.put("car_sub_type_id", car_sub_type_id);
                }
                if (car_sub_type_name != null) {
                    params.put("car_sub_type_name", car_sub_type_name);
                }
                if (car_type_id != null) {
                    params.put("car_type_id", car_type_id);
                }

                if (car_brand_vin != null) {
                    params.put("car_brand_vin", car_brand_vin);
                }
                if (car_producing_year != null) {
                    params.put("car_producing_year", car_producing_year);
                }
                if (car_displacement != null) {
                    params.put("car_displacement", car_displacement);
                }
                if (car_gearbox_type != null) {
                    params.put("car_gearbox_type", car_gearbox_type);
                }
                if (car_engine_num != null) {
                    params.put("car_engine_num", car_engine_num);
                }
                if (serial_no != null) {
                    params.put("serial_no", serial_no);
                }

                if (buy_time != null) {
                    params.put("buy_time", buy_time);
                }
                if (buy_amount != null) {
                    params.put("buy_amount", buy_amount);
                }
                // The same map feeds both the URL, built with flag 1, and the RequestParams body.
                // Any key added to the map therefore goes into both.
                String posturl = HttpParamsUtils.getRequestUrl(1, requesturl, params);
                RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
                // 真正调用http请求的方法
                http.send(context, HttpRequest.HttpMethod.POST, posturl, requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // This parse runs directly inside the HTTP success callback. Unlike the
                        // query, there is no thread pool hop and no interrupt check, so onResponse
                        // arrives on the callback's thread.
                        int RETURNLOCAL = 5;
                        JSONMsg jsonMsg = new JSONMsg();
                        String returnObj = null;
                        int code = -1;
                        String msg = null;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // returnObj is set only when the data object has a non-empty
                            // mine_car_id. A reply without one still finishes with status 4 but
                            // delivers null, so status 4 alone does not prove an id was returned.
                            JSONObject jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                if (jsonObject.has("mine_car_id") && !CommonUtils.isEmpty(jsonObject.getString("mine_car_id"))) {
                                    returnObj = jsonObject.getString("mine_car_id");
                                }
                            }
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            RETURNLOCAL = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // As in the query, finally makes sure one callback follows every
                            // success reply. A JSONException yields status 5, code -1, a null msg
                            // and null data.
                            httpResponseInter.onResponse(RETURNLOCAL, 0, code, msg, returnObj);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure gives the same status 3 result as in the query, and
                        // the error details are dropped.
                        httpResponseInter.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            public void searchActionFaile() {
                // A failed URL lookup means no POST is sent. The caller gets the same status 3 as
                // a transport failure.
                httpResponseInter.onResponse(3, 0, -1, null, null);
            }

        });
    }
}
