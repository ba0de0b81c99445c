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
import com.renvenix.golo3.interfaces.car.archives.model.CarPlatePrefix;
import com.renvenix.golo3.interfaces.car.archives.model.UploadCarImageEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import java.io.File;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import java.util.Map;
import com.renvenix.golo3.interfaces.car.archives.model.CarModel;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.interfaces.car.archives.model.QueryUsersReminded;
import com.renvenix.golo3.tools.StringUtils;
import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.interfaces.car.archives.model.GetRemindFriendsInfo;
import com.renvenix.golo3.interfaces.car.archives.model.InsuredUnits;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspectionRecordUpdate;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.OilHistoryInfo;
import com.renvenix.golo3.interfaces.car.archives.model.SaveVehicleInsurance;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.interfaces.car.archives.model.CostRecordEntity;
import com.renvenix.golo3.interfaces.car.archives.model.ShopItemsEntity;
import com.renvenix.golo3.interfaces.car.archives.model.ExpenseReportEntity;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecordCity;
import java.util.Iterator;
import com.renvenix.golo3.interfaces.car.archives.model.EmergencyContactEntity;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleControlInfo;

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
                                                carCord.setCar_brand_id(jsonOben.getString("car_series_id")); // the brand's id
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
                if (mine_car_image_url != null) {
                    params.put("mine_car_image_url", mine_car_image_url);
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

    /*
     * Wraps the server calls for a user's car records: updating or deleting a record, uploading its
     * picture, marking the default car and fetching the plate prefix list. Each public method first
     * resolves its endpoint through the inherited searchAction with an InterfaceConfig key. Only
     * inside searchActionSuccess does it build the parameter map and the request URL, then send them
     * with the inherited http client and context. Every path ends in exactly one callBack.onResponse
     * call, except an upload with no readable file. The first argument is 3 when the lookup or the
     * transfer fails, 4 when the reply parsed and 5 when parsing threw; the second is always 0.
     */
    /**
     * Declares no fields of its own, so every method is independent and asynchronous: it returns at
     * once, and results arrive only through the callback passed in.
     */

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
    /**
     * Car archives requests, including car series lookup, maintenance enterprise binding,
     * car sharing with friends and reminder settings for a vehicle.
     */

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


    /*
     * Sends the car-archive requests to the server: deleting and setting users who share a vehicle's
     * reminders, fetching car model styles, fetching the latest examination report, and listing the
     * users who share reminders. Every public method follows the same two-step path. First
     * searchAction resolves an InterfaceConfig key into an action address. Then it builds a parameter
     * map, sends a GET or POST through the inherited http client, and decodes the reply with JSONMsg.
     * Exactly one callBack.onResponse call is made per request, on lookup failure, network failure or
     * reply parsing, and the caller's callback is the only place results leave the class.
     */
    /**
     * Status codes passed to the callbacks: 4 success, 5 failure (including unparsable data),
     * 3 network or address lookup failure.
     */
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

    /*
     * Wraps car archive and reminder-friend server endpoints. Each public method first calls
     * searchAction with an interface key. Only once that hands back an access token does it build a
     * parameter map, turn it into a request URL with HttpParamsUtils.getRequestUrl and send it through
     * the inherited http client with the inherited context. Responses are decoded into a JSONMsg,
     * whose code and message are forwarded, with any parsed model objects, to the caller's callback.
     * Each handled outcome reports through one onResponse call: 4 after a successful decode, 5 after a
     * JSON error, and 3 (8 for the annual inspection token failure) when the request or token lookup
     * fails.
     */
    /**
     * Relies on BaseInterface for searchAction, http and context and declares no fields of its own, so
     * calls on one instance share no state beyond what the base class holds.
     */

	/**
	 * 录入车辆年检记录接口
	 */
	public void saveVehicleAnnualInspection(
			final VehicleAnnualInspection record,
			final HttpResponseEntityCallBack<VehicleAnnualInspectionRecordUpdate> callback) {
		// The literal key plays the same role as the InterfaceConfig constants used by the other
		// methods. The request is built only inside searchActionSuccess, after the token is
		// available.
		searchAction("mine_car.save_mine_car_year_check", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String access_token) {
				Map<String, String> params = new HashMap<String, String>();
				// id is sent only when non-null and non-empty, so a record without an id omits the
				// key entirely. The remaining fields are put as they are, null values included,
				// which a HashMap accepts.
				if (record.getId() != null && !record.getId().equals("")) {
					params.put("id", record.getId());
				}
				params.put("mine_car_id", record.getMine_car_id());
				params.put("user_id", record.getUser_id());
				params.put("current_check_date",
						record.getCurrent_check_date());
				params.put("next_check_date", record.getNext_check_date());
				params.put("check_unit", record.getCheck_unit());
				params.put("check_money", record.getCheck_money());
				// remark always gets a key: a missing or empty remark is sent as the empty string
				// rather than being left out.
				if(!CommonUtils.isEmpty(record.getRemark())){
					params.put("remark", record.getRemark());
				}else{
					params.put("remark","");
				}
				
				// Mode 1 is passed for this POST. The same params map is also turned into the body
				// by getRequestParams, so the URL and the body come from one source.
				String saveInspectionRecordUrl = HttpParamsUtils
						.getRequestUrl(1, access_token, params);
				RequestParams requestParams=HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST,
						saveInspectionRecordUrl, requestParams,
						new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							JSONMsg jsonMsg = new JSONMsg();
							// Presetting -1 means that if decodeString throws before a code is
							// read, the failure callback still reports -1.
							jsonMsg.setCode(-1);
							try {
								jsonMsg.decodeString(new JSONObject(responseInfo.result));
								// The data part is mapped to the model with fastjson. A failure
								// here is also caught below, so 4 is reported only when both the
								// envelope and the data parse.
								VehicleAnnualInspectionRecordUpdate result = JSON.parseObject(jsonMsg.getData(), VehicleAnnualInspectionRecordUpdate.class);
								callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
							} catch (Exception e) {
								e.printStackTrace();
								// Catches any Exception, not only JSONException. It still forwards
								// whatever code and message jsonMsg held at that moment, with a
								// null result.
								callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
							}
							
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							GoloLog.e(msg);
							// Unlike the other methods, this failure path passes the HttpException
							// code and the library's message on to the caller instead of -1 and
							// null.
							callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
						}
					});
			}

			@Override
			public void searchActionFaile() {
				// Token lookup failure is reported with 8 here, whereas the other methods report 3
				// for the same case.
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 获取所有保险公司列表集合
	 */
	public void getInsuredUnits(final HttpResponseEntityCallBack<List<InsuredUnits>> callBack) {
		searchAction(InterfaceConfig.MINE_CAR_QUERY_INSURANCE_COMPANY_LIST,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String access_token) {
						// No query parameters are needed, so null is passed, and mode 0 pairs with
						// the GET below.
						String accountInfoUrl = HttpParamsUtils.getRequestUrl(
								0, access_token, null);
						http.send(context, HttpRequest.HttpMethod.GET, accountInfoUrl,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										List<InsuredUnits> Insure = null;
										JSONMsg jsonMsg = new JSONMsg();
										// what, code and msg start at failure defaults and are
										// overwritten only after the whole array is read. The
										// finally block therefore reports either 4 with the
										// server's code and message, or 5 with -1 and null.
										int what = 5;
										int code = -1;
										String msg = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											JSONArray array = jsonMsg
													.getJsonArray();
											// When the response has no array, Insure stays null
											// and the caller gets a null list together with 4, not
											// an empty list.
											if (array != null) {
												Insure = new ArrayList<InsuredUnits>();
												for (int i = 0; i < array.length(); i++) {
													
													JSONObject command = array.getJSONObject(i);
													InsuredUnits Insured = new InsuredUnits();
													// A field is copied only when its key exists and its
													// string value is non-empty. Absent or blank fields
													// stay unset on the model instead of being set to
													// empty strings.
													if (command.has("company_id")&& !CommonUtils.isEmpty(command.getString("company_id"))) {
														Insured.setCompany_id(command.getString("company_id"));
													}
													if (command.has("company_name") && !CommonUtils.isEmpty(command.getString("company_name"))) {
														Insured.setCompany_name(command.getString("company_name"));
								
													}
													if (command.has("phone") && !CommonUtils.isEmpty(command.getString("phone"))) {
														Insured.setPhone(command.getString("phone"));
													}
													if (command.has("company_desc") && !CommonUtils.isEmpty(command.getString("company_desc"))) {
														Insured.setCompany_desc(command.getString("company_desc"));
													}
													// Entries are appended one at a time. If a later
													// element throws, the finally block still passes the
													// partly filled list along with 5.
													Insure.add(Insured);
													
												}
											}
											code = jsonMsg.getCode();
											msg = jsonMsg.getMsg();
											what = 4;
										} catch (JSONException e) {
											e.printStackTrace();
											what = 5;
										} finally {
											// Runs on both the success path and the JSONException
											// path, so the callback is reached once either way.
											callBack.onResponse(what,0,code,msg,Insure);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Network failures drop the error details and report only
										// 3 with -1.
										callBack.onResponse(3,0,-1,null,null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,0,-1,null,null);
					}
				});
	}

	/**
	 * 查询提醒朋友
	 * @param car_id 车的ID
	 * @param serial_no 车的sn码
	 * @param language 当前的语言
	 * @param callBack 返回对象
	 */
	public void GettingRemindFriend(
			final long car_id,
			final String serial_no,
			final String language,
			final HttpResponseEntityCallBack<List<RemindFriendDefine>> callBack) {
		searchAction(InterfaceConfig.WARNING_GET_REMIND_FRIEND_DEFINE,new SearchCallBack() {

					@Override
					public void searchActionSuccess(String access_token) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("car_id", String.valueOf(car_id));
						params.put("serial_no", serial_no);
						params.put("language", language);
						// car_id is sent as its decimal string, and all three values go into the
						// query of a mode 0 GET URL.
						String GettingRemindFriendUrl = HttpParamsUtils.getRequestUrl(0,access_token, params);
						http.send(context, HttpRequest.HttpMethod.GET,GettingRemindFriendUrl,
										new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												List<RemindFriendDefine> RemindFriend = null;
												JSONMsg jsonMsg = new JSONMsg();
												int what = 5;
												int code = -1;
												String msg = null;
												try {
													jsonMsg.decode(new JSONObject(responseInfo.result));
													JSONArray array = jsonMsg.getJsonArray();
													if (array != null) {
														RemindFriend = new ArrayList<RemindFriendDefine>();
														for (int i = 0; i < array.length(); i++) {
															
															JSONObject command = array.getJSONObject(i);
															RemindFriendDefine remindFriendDefine = new RemindFriendDefine();
															if (command.has("typeId")&& !CommonUtils.isEmpty(command.getString("typeId"))) {
																// The emptiness check reads typeId as a string, but
																// the value is stored with getInt, which accepts a
																// number or a numeric string. Anything else throws
																// JSONException and ends the parse with 5.
																remindFriendDefine.setTypeId(command.getInt("typeId"));
															}
															if (command.has("typeName") && !CommonUtils.isEmpty(command.getString("typeName"))) {
																remindFriendDefine.setTypeName(command.getString("typeName"));
											
															}
															// org.json's getJSONArray throws when items is
															// absent or not an array. Every type entry must
															// therefore carry an items array, or the whole
															// response is reported as a JSON error.
															JSONArray itemarray=command.getJSONArray("items");
															List<RemindFriendDefine.RemindFriendDefineItems> itemlist=new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
															if(itemarray!=null){
																for (int j = 0; j < itemarray.length(); j++) {
																	JSONObject objects = itemarray.getJSONObject(j);
																	// RemindFriendDefineItems is an inner class and
																	// needs an enclosing instance. A fresh
																	// RemindFriendDefine is made just for that and is
																	// not the one added to the result.
																	RemindFriendDefine.RemindFriendDefineItems items=new RemindFriendDefine().new RemindFriendDefineItems();
																	if(objects.has("itemId") && !CommonUtils.isEmpty(objects.getString("itemId"))){
																		items.setItemId(objects.getInt("itemId"));
																	}if(objects.has("itemName") && !CommonUtils.isEmpty(objects.getString("itemName"))){
																		items.setItemName(objects.getString("itemName"));
																	}
																	itemlist.add(items);
																}
																// The items list is attached to its type entry
																// before the entry is added, so callers see each
																// type with its own items in server order.
																remindFriendDefine.setItemsList(itemlist);
															}
															RemindFriend.add(remindFriendDefine);	
														}
													}
													code = jsonMsg.getCode();
													msg = jsonMsg.getMsg();
													what = 4;
												} catch (JSONException e) {
													e.printStackTrace();
													what = 5;
												} finally {
													callBack.onResponse(what,0,code,msg,RemindFriend);
												}
											}

											@Override
											public void onFailure(HttpException error,
													String msg) {
												callBack.onResponse(3,0,-1,null,null);
											}
										});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,0,-1,null,null);
					}
				});
	}
	
	/**
	 * 设置提醒朋友
	 * @param car_id 车的ID
	 * @param serial_no 车的sn码
	 * @param friend_id 朋友的ID
	 * @param setting 参数设置
	 * @param callBack 返回对象
	 */
	public void SettingRemindFriend(
			final long car_id,
			final String serial_no,
			final int friend_id,
			final String setting,
			final HttpResponseCallBack callBack){
		searchAction(InterfaceConfig.WARNING_SET_REMIND_FRIEND, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String access_token) {
				// This map feeds only the URL; the body below is built separately from the same
				// values. Any parameter change has to be made in both places to keep them
				// matching.
				Map<String, String> paramsss = new HashMap<String, String>();
				paramsss.put("car_id", String.valueOf(car_id));
				paramsss.put("serial_no", serial_no);
				paramsss.put("friend_id", String.valueOf(friend_id));
				// setting goes through encodeParams with a null second argument for both the URL
				// map and the body, keeping the two encodings identical.
				paramsss.put("setting", HttpParamsUtils.encodeParams(setting,null));
				String SettingRemindFriendUrls = HttpParamsUtils.getRequestUrl(1,access_token, paramsss);
				RequestParams params = new RequestParams();
				params.addBodyParameter("car_id", String.valueOf(car_id));
				params.addBodyParameter("serial_no", serial_no);
				params.addBodyParameter("friend_id", String.valueOf(friend_id));
				params.addBodyParameter("setting", HttpParamsUtils.encodeParams(setting,null));
				 http.send(context,HttpRequest.HttpMethod.POST, SettingRemindFriendUrls,
						 params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int what = 5;
						JSONMsg jsonMsg = new JSONMsg();
						int code = -1;
						String msg = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							what = 4;
						} catch (JSONException e) {
							e.printStackTrace();
							what = 5;
						} finally {
							// HttpResponseCallBack takes no data argument, so only what, code and
							// msg tell the caller whether the setting was stored.
							callBack.onResponse(what, 0,code,msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3,0,-1,null);
					}
				});	
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,-1,null);
			}
		});
	}
	
	/**
	 * 查看提醒朋友配置
	 * @param car_id 车辆ID
	 * @param serial_no  车的sN码
	 * @param language 当前的语言
	 * @param callBack 返回对象
	 */
	public void GettingRemindFriendSetting(
			final long car_id,
			final String serial_no,
			final String language,
			final HttpResponseEntityCallBack<List<GetRemindFriendsInfo>> callBack) {
		// The response has three levels: friend entries, each with a setting array of type
		// entries, each with an items array.
		searchAction(InterfaceConfig.WARNING_GET_REMIND_FRIEND_SETTING,new SearchCallBack() {

					@Override
					public void searchActionSuccess(String access_token) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("car_id", String.valueOf(car_id));
						params.put("serial_no", serial_no);
						params.put("language", language);
						String GettingRemindFriendSettingUrl = HttpParamsUtils
								.getRequestUrl(0, access_token, params);
						http.send(context, HttpRequest.HttpMethod.GET,
								GettingRemindFriendSettingUrl,
										new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												// This local list has the same name as the model
												// class. Used as an expression, as in the add call
												// below, the name means the list; after new it still
												// names the class.
												List<GetRemindFriendsInfo> GetRemindFriendsInfo = null;
												JSONMsg jsonMsg = new JSONMsg();
												int what = 5;
												int code = -1;
												String msg = null;
												try {
													jsonMsg.decode(new JSONObject(responseInfo.result));
													JSONArray array = jsonMsg.getJsonArray();
													if (array != null) {
														GetRemindFriendsInfo = new ArrayList<GetRemindFriendsInfo>();
														for (int i = 0; i < array.length(); i++) {
															
															JSONObject command = array.getJSONObject(i);
															GetRemindFriendsInfo getRemindFriendsInfo = new GetRemindFriendsInfo();
															if (command.has("friendId")&& !CommonUtils.isEmpty(command.getString("friendId"))) {
																// friendId is kept as a string here, while typeId
																// and itemId below are parsed as ints through
																// getInt.
																getRemindFriendsInfo.setFriendId(command.getString("friendId"));
															}
															// As with items, a missing or non-array setting key
															// makes getJSONArray throw, so the whole response is
															// reported with 5 and the list built so far.
															JSONArray settingarray=command.getJSONArray("setting");
															List<RemindFriendDefine> Definelist=new ArrayList<RemindFriendDefine>();
															if(settingarray!=null){
																for (int j = 0; j < settingarray.length(); j++) {
																	JSONObject defineobjects = settingarray.getJSONObject(j);
																	RemindFriendDefine defines=new RemindFriendDefine();
																	if (defineobjects.has("typeId")&& !CommonUtils.isEmpty(defineobjects.getString("typeId"))) {
																		defines.setTypeId(defineobjects.getInt("typeId"));
																	}
																	JSONArray itemarray=defineobjects.getJSONArray("items");
																	List<RemindFriendDefine.RemindFriendDefineItems> itemlist=new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
																	if(itemarray!=null){
																		for (int k = 0; k < itemarray.length(); k++) {
																			JSONObject objects = itemarray.getJSONObject(k);
																			// A throwaway RemindFriendDefine supplies the
																			// enclosing instance the inner items class needs; it
																			// is not the defines object being filled.
																			RemindFriendDefine.RemindFriendDefineItems items=new RemindFriendDefine().new RemindFriendDefineItems();
																			if(objects.has("itemId") && !CommonUtils.isEmpty(objects.getString("itemId"))){
																				items.setItemId(objects.getInt("itemId"));
																			}if(objects.has("itemName") && !CommonUtils.isEmpty(objects.getString("itemName"))){
																				items.setItemName(objects.getString("itemName"));
																			}
																			itemlist.add(items);
																		}
																		defines.setItemsList(itemlist);
																	}				
																Definelist.add(defines);		
																}
																// The type entries are attached to the friend only
																// after all of them, and their items, have been
																// parsed.
																getRemindFriendsInfo.setListdefine(Definelist);
															}
															GetRemindFriendsInfo.add(getRemindFriendsInfo);
															
														}
													}
													code = jsonMsg.getCode();
													msg = jsonMsg.getMsg();
													what = 4;
												} catch (JSONException e) {
													e.printStackTrace();
													what = 5;
												} finally {
													callBack.onResponse(what,0,code,msg,GetRemindFriendsInfo);
												}
											}

											@Override
											public void onFailure(HttpException error,
													String msg) {
												callBack.onResponse(3,0,-1,null,null);
											}
										});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3,0,-1,null,null);
					}
				});
	}

	/**
	 * 删除设置提醒朋友
	 * @param car_id 车的ID
	 * @param serial_no 车的sn码
	 * @param friend_id 朋友的ID
	 * @param callBack 返回对象
	 */
	public void DeleteRemindFriend(
			final long car_id,
			final String serial_no,
			final int friend_id,
			final HttpResponseCallBack callBack){
		// Deletion is sent as a GET with mode 0, with car_id, serial_no and friend_id in the URL
		// query.
		searchAction(InterfaceConfig.WARNING_DELETE_REMIND_FRIEND, new SearchCallBack() {	
			@Override
			public void searchActionSuccess(String access_token) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("car_id", String.valueOf(car_id));
				params.put("serial_no", serial_no);
				params.put("friend_id", String.valueOf(friend_id));
				
				String DeleteRemindFriendUrl = HttpParamsUtils.getRequestUrl(0, access_token, params);
				http.send(context,HttpRequest.HttpMethod.GET, DeleteRemindFriendUrl,
						new RequestCallBack<String>(){

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							
							int what = 5;
							JSONMsg jsonMsg = new JSONMsg();
							int code = -1;
							String msg = null;
							try {
								// Only the envelope is decoded. Its code and message are all the
								// caller receives about whether the deletion happened.
								jsonMsg.decode(new JSONObject(responseInfo.result));
								code = jsonMsg.getCode();
								msg = jsonMsg.getMsg();
								what = 4;
							} catch (JSONException e) {
								e.printStackTrace();
								what = 5;
							} finally {		
								callBack.onResponse(what, 0,code,msg);
							}	
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							callBack.onResponse(3, 0,-1,null);
							}

					});
				}

			@Override
			public void searchActionFaile() {
				// Token lookup failure uses the same value 3 as the network failure path above.
				callBack.onResponse(3, 0,-1,null);			
				}		
			});
		}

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
    /**
     * Holds no fields of its own; it relies on searchAction, http and context from BaseInterface, so
     * each call builds its own map and callbacks and calls do not share request state.
     */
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


    /*
     * Wraps the car-archive and shop-binding endpoints. Each public method first resolves its endpoint
     * through searchAction, then builds a parameter map, sends it with the inherited http client and
     * reports back once through the caller's callback. A failed resolution or a failed transfer
     * reports status 3 with code -1 and a null message. A decoded reply reports status 4 with the
     * server's code and message, and a JSON parse error reports status 5. The two read methods also
     * turn the reply's array into entity lists, while the delete and bind methods pass on only code
     * and message.
     */
    /**
     * Declares no fields of its own and relies on the context and http members and on searchAction
     * from BaseInterface, so every call is independent and all results arrive asynchronously through
     * callbacks.
     */
    

    /**
     * 获取费用记录
     * 
     * @param callback
     */
    public void GetCostRecord(final String id, final String mine_car_id,
            final HttpResponseEntityCallBack<List<CostRecordEntity>> callback) {
        // Nothing is sent until searchAction hands over the url for MINE_CAR_QUERY_MINE_CAR_FEE.
        // The final parameters are captured by the anonymous callbacks so they can be read at that
        // later time.
        searchAction(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                // id narrows the query and is sent only when CommonUtils.isEmpty rejects it as
                // empty. mine_car_id is always put into the map, even when it is null or empty.
                if (!CommonUtils.isEmpty(id)) {
                    params.put("id", id);
                }
                params.put("mine_car_id", mine_car_id);

                // user_id always comes from the current application user rather than from the
                // caller, so the query is scoped to that user.
                params.put("user_id", ApplicationConfig.getUserId());

                // The GET methods build the full query url from the map with 0 as the first
                // argument, and the POST methods below pass 1 instead.
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);

                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                    // These fields belong to this one request's callback and start as the values
                    // reported when nothing better is known: no list, code -1, no message and
                    // status 5.
                    List<CostRecordEntity> costlist = null;
                    int code = -1;
                    String msg = null;
                    int result_status = 5;

                    @Override
                    public void onFailure(HttpException error, String message) {
                        // Transport failure reports status 3 with the initial code and message, so
                        // the caller sees code -1 and a null message. The HttpException and its
                        // message are not passed on.
                        result_status = 3;
                        callback.onResponse(result_status, 0, code, msg, costlist);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            // A body that is not a JSON object makes the JSONObject constructor
                            // throw JSONException here, so the result falls to status 5 with no
                            // list.
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONArray jsontemp = jsonMsg.getJsonArray();
                            // Without an array the list stays null rather than empty. A reply
                            // whose array has zero entries yields an empty list, so callers can
                            // tell the two cases apart.
                            if (jsontemp != null) {
                                costlist = new ArrayList<CostRecordEntity>();

                                for (int i = 0; i < jsontemp.length(); i++) {
                                    CostRecordEntity record = new CostRecordEntity();
                                    // getJSONObject throws JSONException for an entry that is not
                                    // an object, which ends the loop through the catch. The null
                                    // check only guards the value it returns.
                                    JSONObject jsonRecord = jsontemp.getJSONObject(i);

                                    if (jsonRecord != null) {
                                        // Each field is copied only when the key exists and its
                                        // string is non-empty. Otherwise the record keeps the
                                        // default CostRecordEntity gives it, and fees are kept as
                                        // unparsed strings.
                                        if (jsonRecord.has("id")
                                                && !CommonUtils.isEmpty(jsonRecord.getString("id"))) {
                                            record.setId(jsonRecord.getString("id"));
                                        }

                                        if (jsonRecord.has("car_stop_fee")
                                                && !CommonUtils.isEmpty(jsonRecord
                                                        .getString("car_stop_fee"))) {
                                            record.setCar_stop_fee(jsonRecord
                                                    .getString("car_stop_fee"));
                                        }

                                        if (jsonRecord.has("user_id")
                                                && !CommonUtils.isEmpty(jsonRecord
                                                        .getString("user_id"))) {
                                            record.setUser_id(jsonRecord.getString("user_id"));
                                        }

                                        if (jsonRecord.has("mine_car_id")
                                                && !CommonUtils.isEmpty(jsonRecord
                                                        .getString("mine_car_id"))) {
                                            record.setMine_car_id(jsonRecord
                                                    .getString("mine_car_id"));
                                        }

                                        if (jsonRecord.has("car_cross_fee")
                                                && !CommonUtils.isEmpty(jsonRecord
                                                        .getString("car_cross_fee"))) {
                                            record.setCar_cross_fee(jsonRecord
                                                    .getString("car_cross_fee"));
                                        }

                                        if (jsonRecord.has("date_time")
                                                && !CommonUtils.isEmpty(jsonRecord
                                                        .getString("date_time"))) {
                                            record.setDate_time(jsonRecord.getString("date_time"));
                                        }

                                        if (jsonRecord.has("car_bridge_fee")
                                                && !CommonUtils.isEmpty(jsonRecord
                                                        .getString("car_bridge_fee"))) {
                                            record.setCar_bridge_fee(jsonRecord
                                                    .getString("car_bridge_fee"));
                                        }

                                        if (jsonRecord.has("remark")
                                                && !CommonUtils.isEmpty(jsonRecord
                                                        .getString("remark"))) {
                                            record.setRemark(jsonRecord.getString("remark"));
                                        }

                                        // Records are added in the server's array order, one per
                                        // object entry.
                                        costlist.add(record);
                                    }
                                }
                            }

                            // code and msg are read only after the whole array has been parsed. If
                            // any entry fails, the callback gets code -1 and a null msg together
                            // with whatever records were already added to costlist.
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            // Status 4 only means the envelope and records were parsed. Whether
                            // the server's code signals success is left for the caller to check.
                            result_status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result_status = 5;
                        } finally {
                            // The finally block fires one callback per reply, whether parsing
                            // completed or threw JSONException.
                            callback.onResponse(result_status, 0, code, msg, costlist);
                        }
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // When the endpoint cannot be resolved, no request is sent and the callback gets
                // status 3, code -1 and no list, the same shape as a transport failure.
                callback.onResponse(3, 0, -1, null, null);
            }
        });

    }

    /***
     * 删除费用纪录
     * @param callback
     */
    public void DeleteCostRecord(final String id,final String mine_car_id ,
            final HttpResponseCallBack callback) {
        // Deletes one fee record. Both id and mine_car_id are always sent with no empty check,
        // unlike the optional id in GetCostRecord.
        searchAction(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_FEE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
            	Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("mine_car_id", mine_car_id);
                
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);

                // The callback holds per-request state that starts at status 5, code -1 and a null
                // msg, so those values are what a failure reports.
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                    int code = -1;
                    String msg = null;
                    int result_status = 5;

                    @Override
                    public void onFailure(HttpException error, String message) {
                        result_status = 3;
                        callback.onResponse(result_status, 0, code, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only the envelope's code and message are read. Any data array in the
                        // reply is ignored.
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            result_status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result_status = 5;
                        } finally {
                            // Reports status 4 with the server's code after a clean decode, or
                            // status 5 with code -1 when the body is not valid JSON.
                            callback.onResponse(result_status, 0, code, msg);
                        }
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // An unresolved endpoint reports status 3 and code -1 without sending anything.
                callback.onResponse(3, 0, -1, null);
            }
        });

    }
    
    

    /**
     * 获取商户绑定项
     * 
     * @param serial_no
     * @param pub_id
     * @param callback
     */
    public void getShopBindItems(final String serial_no, final String pub_id,
            final HttpResponseEntityCallBack<List<ShopItemsEntity>> callback) {

        // Fetches the shop's bindable items grouped by type, sending the request as a POST.
        searchAction(InterfaceConfig.SHOP_BIND_SHOP_ITEMS, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {

                Map<String, String> params = new HashMap<String, String>();

                // serial_no is always sent, while pub_id is added only when it is non-empty.
                params.put("serial_no", serial_no);

                if (!CommonUtils.isEmpty(pub_id))
                    params.put("pub_id", pub_id);

                // The same map feeds both the url built with 1 as the first argument and the
                // RequestParams passed as the POST body.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);

                RequestParams requestParams = HttpParamsUtils.getRequestParams(params);

                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, requestParams,
                        new RequestCallBack<String>() {
                            int code = -1;
                            String msg = null;
                            int result_status = 5;
                            // shoplist stays null until an array is found, so a reply without one
                            // reports a null list with status 4.
                            List<ShopItemsEntity> shoplist = null;

                            @Override
                            public void onFailure(HttpException error, String message) {
                                result_status = 3;
                                callback.onResponse(result_status, 0, code, msg, shoplist);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    // Unlike GetCostRecord, code and msg are read before the array
                                    // is parsed, so they still reach the callback if a later entry
                                    // fails to parse.
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();

                                    JSONArray jsonarray = jsonMsg.getJsonArray();

                                    if (jsonarray != null) {
                                        shoplist = new ArrayList<ShopItemsEntity>();

                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            ShopItemsEntity shopitems = new ShopItemsEntity();

                                            // There is no null check on the entry here. A
                                            // non-object entry throws JSONException, and the
                                            // partly filled shoplist is still reported with status
                                            // 5.
                                            JSONObject object = jsonarray.getJSONObject(i);

                                            if (object.has("typeName")
                                                    && !CommonUtils.isEmpty(object
                                                            .getString("typeName"))) {
                                                shopitems.setTypeName(object.getString("typeName"));
                                            }

                                            // The items key is first tested through its string
                                            // form, and getJSONArray then throws JSONException if
                                            // the value is not an array, sending the whole result
                                            // to status 5. A type without items never has setItems
                                            // called.
                                            if (object.has("items")
                                                    && !CommonUtils.isEmpty(object
                                                            .getString("items"))) {
                                                JSONArray itemsarray = object.getJSONArray("items");

                                                List<CarNoticEntity> carnotlist = new ArrayList<CarNoticEntity>();

                                                for (int j = 0; j < itemsarray.length(); j++) {
                                                    JSONObject carobject = itemsarray
                                                            .getJSONObject(j);

                                                    CarNoticEntity carnot = new CarNoticEntity();

                                                    if (carobject.has("item_id")
                                                            && !CommonUtils.isEmpty(carobject
                                                                    .getString("item_id"))) {
                                                        carnot.setItemId(carobject
                                                                .getString("item_id"));
                                                    }

                                                    if (carobject.has("remark")
                                                            && !CommonUtils.isEmpty(carobject
                                                                    .getString("remark"))) {
                                                        // The entry's remark becomes the item's name, since
                                                        // no separate name key is read.
                                                        carnot.setItemName(carobject
                                                                .getString("remark"));
                                                    }

                                                    if (carobject.has("value")
                                                            && !CommonUtils.isEmpty(carobject
                                                                    .getString("value"))) {
                                                        // value is parsed as a decimal integer, so "3"
                                                        // becomes 3. A non-numeric string throws
                                                        // NumberFormatException, which the JSONException
                                                        // catch does not handle: the finally still reports
                                                        // status 5, and then that exception leaves
                                                        // onSuccess.
                                                        carnot.setValue(Integer.valueOf(carobject
                                                                .getString("value")));
                                                    }

                                                    carnotlist.add(carnot);
                                                }

                                                // The item list is attached to its type only after
                                                // every item in it has been read.
                                                shopitems.setItems(carnotlist);
                                            }

                                            shoplist.add(shopitems);
                                        }
                                    }

                                    // Reached only if every type and item parsed, so status 4
                                    // always comes with a complete shoplist.
                                    result_status = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    result_status = 5;
                                } finally {
                                    // One callback per reply, carrying the server code and message
                                    // read earlier even when parsing later failed.
                                    callback.onResponse(result_status, 0, code, msg, shoplist);
                                }
                            }
                        });

            }

            @Override
            public void searchActionFaile() {
                // An unresolved endpoint reports status 3, code -1 and a null list without sending
                // anything.
                callback.onResponse(3, 0, -1, null, null);
            }
        });

    }

    /**
     * 商户绑定
     * 
     * @param serial_no
     * @param pub_id
     * @param item_ids
     * @param callback
     */
    public void ShopBind(final String serial_no, final String pub_id, final String item_ids,
            final HttpResponseCallBack callback) {

        // Binds items to the shop given by serial_no and the optional pub_id, sent as a POST with
        // the same parameter handling as getShopBindItems.
        searchAction(InterfaceConfig.SHOP_BIND_SHOP, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {

                Map<String, String> params = new HashMap<String, String>();

                params.put("serial_no", serial_no);

                if (!CommonUtils.isEmpty(pub_id))
                    params.put("pub_id", pub_id);

                // item_ids is passed through as one string with no checks, so its format is left
                // to the caller.
                params.put("item_ids", item_ids);

                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);

                // The body params come from the same map as the url, so both include item_ids.
                RequestParams requestParams = HttpParamsUtils.getRequestParams(params);

                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, requestParams,
                        new RequestCallBack<String>() {
                            int code = -1;
                            String msg = null;
                            int result_status = 5;

                            @Override
                            public void onFailure(HttpException error, String message) {
                                result_status = 3;
                                callback.onResponse(result_status, 0, code, msg);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    // Only code and message are taken from the reply, and any
                                    // payload is ignored.
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    result_status = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    result_status = 5;
                                } finally {
                                    // One callback per reply: status 4 after a clean decode, or
                                    // status 5 with code -1 on a JSON error.
                                    callback.onResponse(result_status, 0, code, msg);
                                }
                            }
                        });

            }

            @Override
            public void searchActionFaile() {
                // An unresolved endpoint reports status 3 and code -1.
                callback.onResponse(3, 0, -1, null);
            }
        });

    }
    
    /***
     * 删除保险纪录
     * @param callback
     */
    public void DeleteInsurance(final String id,final String mine_car_id ,
            final HttpResponseCallBack callback) {
        // Deletes one insurance record through MINE_CAR_DELETE_MINE_CAR_INSURANCE, following the
        // same GET pattern as DeleteCostRecord, with id and mine_car_id always sent.
        searchAction(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_INSURANCE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
            	Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("mine_car_id", mine_car_id);
                
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);

                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                    int code = -1;
                    String msg = null;
                    int result_status = 5;

                    @Override
                    public void onFailure(HttpException error, String message) {
                        // Transport failure reports status 3 with code -1 and a null msg, since
                        // neither field has been set yet.
                        result_status = 3;
                        callback.onResponse(result_status, 0, code, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            result_status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result_status = 5;
                            
                        } finally {
                            // Reports status 4 with the server's code and message, or status 5 if
                            // the body did not decode.
                            callback.onResponse(result_status, 0, code, msg);
                        }
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // No request is made when the endpoint cannot be resolved.
                callback.onResponse(3, 0, -1, null);
            }
        });

    }

    /***
     * 删除年检纪录
     * @param callback
     */
    public void DeleteYearCheckRecord(final String id,final String mine_car_id , final HttpResponseCallBack callback) {
        // Deletes one annual-inspection record through MINE_CAR_DELETE_MINE_CAR_YEAR_CHECK_RECORD
        // with the same GET pattern, always sending id and mine_car_id.
        searchAction(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_YEAR_CHECK_RECORD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
            	
            	Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("mine_car_id", mine_car_id);

                
                // Built with 0 as the first argument like the other GET methods, so all parameters
                // go in the url and no body is sent.
                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
                    int code = -1;
                    String msg = null;
                    int result_status = 5;

                    @Override
                    public void onFailure(HttpException error, String message) {
                        result_status = 3;
                        callback.onResponse(result_status, 0, code, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            result_status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result_status = 5;
                            
                        } finally {
                            // The single reply callback carries status 4 with the server values,
                            // or status 5 with code -1 after a JSON error.
                            callback.onResponse(result_status, 0, code, msg);
                        }
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // An unresolved endpoint reports status 3, code -1 and a null msg without sending
                // anything.
                callback.onResponse(3, 0, -1, null);
            }
        });

    }
    


    /*
     * Wraps three car-archive server calls on top of the inherited searchAction lookup and http
     * client: a monthly expense report, saving a traffic violation record, and the violation city
     * list. Each method first resolves an endpoint URL from its InterfaceConfig key. It then builds a
     * query map, adds it to the URL and sends a GET request. The response body is decoded through
     * JSONMsg and mapped into model objects. The caller's callback gets status 3 when the lookup or
     * request fails, 4 when decoding completes, and 5 when a JSONException interrupts it.
     */
    /**
     * Apart from what BaseInterface supplies, the class keeps no state. Every method is asynchronous
     * and reports only through its callback, so callers must not expect a result when the method
     * returns.
     */
	/**
	 * 车辆费用报表
	 * @param userId
	 * @param id
	 * @param mine_car_id
	 * @param report_year
	 * @param report_month
	 * @param callBack
	 */
	public void GetExpenseReport(final String userId,final String id,final String mine_car_id,
			final String report_year,final String report_month,final HttpResponseEntityCallBack<List<ExpenseReportEntity>> callBack){
		// The URL arrives in searchActionSuccess. Both that branch and searchActionFaile must call
		// the callback, or the caller would wait with no answer.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE_REPORT, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// Only non-empty filters are sent, while user_id is always included, even when
				// null. For example, an empty id, mine_car_id "7", an empty year and month "3"
				// send the keys mine_car_id, user_id and report_month.
				HashMap<String, String> params = new HashMap<String, String>();
				//报表id
				if(!CommonUtils.isEmpty(id))
					params.put("id", id);
				//我的车库id
				if(!CommonUtils.isEmpty(mine_car_id))
					params.put("mine_car_id", mine_car_id);
				params.put("user_id", userId);
				//申报年份
				if(!CommonUtils.isEmpty(report_year))
					params.put("report_year", report_year);
				//申报月份
				if(!CommonUtils.isEmpty(report_month))
					params.put("report_month", report_month);
				// The query map is merged into the resolved URL here, so the GET request carries
				// every parameter in its query string.
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The status starts at 5 so that any JSONException, which skips the later
						// assignments, is reported as 5. Code -1 and a null message mark values
						// the server never supplied.
						int resultStatus = 5;
						JSONMsg msg=new JSONMsg();
						int code=-1;
						String messg=null;
						List<ExpenseReportEntity> enpense=null;//返回结果
						try {
							try {
							    // Code and message are read right after decoding, before the array
							    // walk. They therefore reach the callback even if a later element
							    // fails to parse.
							    msg.decode(new JSONObject(responseInfo.result));
							    code=msg.getCode();//状态返回码
							    messg=msg.getMsg();//信息
							    JSONArray jsonarray=msg.getJsonArray();
							    // A response without an array still counts as status 4, but the
							    // callback gets a null list rather than an empty one, so callers
							    // must check for null.
							    if (jsonarray==null) {
							    	resultStatus = 4;//json数据为空
								}else {
									enpense=new ArrayList<ExpenseReportEntity>();
									for (int i = 0; i < jsonarray.length(); i++) {
										// getJSONObject throws for an element that is not an
										// object, which ends the loop. For example, with two
										// elements where the second is a string, the callback gets
										// status 5, the decoded code and a one-item list.
										JSONObject object=jsonarray.getJSONObject(i);
										ExpenseReportEntity expenseentity=new ExpenseReportEntity();
										// Every key is optional: when a field is absent or empty
										// in the JSON, its setter is never called. All values are
										// kept as strings, including the cost amounts.
										if (object!=null) {
											//报表id
											if (object.has("id")&&!CommonUtils.isEmpty(object.getString("id")))
												expenseentity.setId(object.getString("id"));
											//用户ID
											if (object.has("user_id")&&!CommonUtils.isEmpty(object.getString("user_id")))
												expenseentity.setUser_id(object.getString("user_id"));
											//报表年份
											if (object.has("report_year")&&!CommonUtils.isEmpty(object.getString("report_year")))
												expenseentity.setReport_year(object.getString("report_year"));
											//报表月份
											if (object.has("report_month")&&!CommonUtils.isEmpty(object.getString("report_month")))
												expenseentity.setReport_month(object.getString("report_month"));
											//加油费用
											if (object.has("oil")&&!CommonUtils.isEmpty(object.getString("oil")))
												expenseentity.setOil(object.getString("oil"));
											//路桥费用
											if (object.has("road_bridge")&&!CommonUtils.isEmpty(object.getString("road_bridge")))
												expenseentity.setRoad_bridge(object.getString("road_bridge"));
											//停车费用
											if (object.has("stop_car")&&!CommonUtils.isEmpty(object.getString("stop_car")))
												expenseentity.setStop_car(object.getString("stop_car"));
											//保养费用
											if (object.has("maintenance")&&!CommonUtils.isEmpty(object.getString("maintenance")))
												expenseentity.setMaintenance(object.getString("maintenance"));
											//年审费用
											if (object.has("year_check")&&!CommonUtils.isEmpty(object.getString("year_check")))
												expenseentity.setYear_check(object.getString("year_check"));
											//保险费用
											if (object.has("insurance")&&!CommonUtils.isEmpty(object.getString("insurance")))
												expenseentity.setInsurance(object.getString("insurance"));
											//维修费用
											if (object.has("rate")&&!CommonUtils.isEmpty(object.getString("rate")))
												expenseentity.setRate(object.getString("rate"));
											//费用总计
											if (object.has("cost_count")&&!CommonUtils.isEmpty(object.getString("cost_count")))
												expenseentity.setCost_count(object.getString("cost_count"));
											//交通违法费用
											if (object.has("traffic_violation_cost")&&!CommonUtils.isEmpty(object.getString("traffic_violation_cost")))
												expenseentity.setTraffic_violation_cost(object.getString("traffic_violation_cost"));
										}
										// An entity is added for every index, so when the loop
										// finishes the list length always equals the array length.
										enpense.add(expenseentity);
									}
									resultStatus = 4;
								}					
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						finally{
							// The finally block makes sure this response produces exactly one
							// callback, whether parsing succeeded or threw.
							callBack.onResponse(resultStatus, 0, code, messg, enpense);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure reports the same status 3 and empty values as a failed
						// URL lookup, so callers cannot tell the two apart.
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				// This branch runs when no URL is resolved for the key. No request is sent, and
				// the callback gets status 3 with a null list.
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
		
	}
	/**
	 * 添加交通违法记录
	 * @param mine_car_id
	 * @param city
	 * @param violation_date
	 * @param violation_area
	 * @param violation_number
	 * @param violation_code
	 * @param violation_action
	 * @param violation_money
	 * @param violation_score
	 * @param violation_handle
	 * @param violation_agency
	 * @param car_num_city
	 * @param car_num
	 * @param vin
	 * @param engine_no
	 * @param callBack
	 */
	public void SaveIllegalRecord(final String mine_car_id,final String city,final String violation_date,
			final String violation_area,final String violation_number,final String violation_code,
			final String violation_action,final String violation_money,final String violation_score,
			final String violation_handle,final String violation_agency,final String car_num_city,
			final String car_num,final String vin,final String engine_no,
			final HttpResponseCallBack callBack){
		// The method saves a record, yet every field is still sent through a GET query string.
		searchAction(InterfaceConfig.MINE_CAR_SAVE_ILLEAGE_RECORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// Unlike the optional fields, mine_car_id is always put, even when empty. user_id
				// comes from ApplicationConfig rather than from a parameter, so the current user
				// is always the one sent.
				HashMap<String, String> params = new HashMap<String, String>();
				//我的车库id
				params.put("mine_car_id", mine_car_id);
				params.put("user_id", ApplicationConfig.getUserId());
				//城市
				if(!CommonUtils.isEmpty(city))
					params.put("city", city);
				//违章时间
				if(!CommonUtils.isEmpty(violation_date))
					params.put("violation_date", violation_date);
				//违章地点
				if(!CommonUtils.isEmpty(violation_area))
					params.put("violation_area", violation_area);
				//违章编号
				if(!CommonUtils.isEmpty(violation_number))
					params.put("violation_number", violation_number);
				//违章代码
				if(!CommonUtils.isEmpty(violation_code))
					params.put("violation_code", violation_code);
				//违章事项
				if(!CommonUtils.isEmpty(violation_action))
					params.put("violation_action", violation_action);
				//罚款
				if(!CommonUtils.isEmpty(violation_money))
					params.put("violation_money", violation_money);
				//违章记分
				if(!CommonUtils.isEmpty(violation_score))
					params.put("violation_score", violation_score);
				//处理状态
				if(!CommonUtils.isEmpty(violation_handle))
					params.put("violation_handle", violation_handle);
				//执法机关
				if(!CommonUtils.isEmpty(violation_agency))
					params.put("violation_agency", violation_agency);
				//车牌归属地
				if(!CommonUtils.isEmpty(car_num_city))
					params.put("car_num_city", car_num_city);
				//车牌号
				if(!CommonUtils.isEmpty(car_num))
					params.put("car_num", car_num);
				//车架号
				if(!CommonUtils.isEmpty(vin))
					params.put("vin", vin);
				//发动机号
				if(!CommonUtils.isEmpty(engine_no))
					params.put("engine_no", engine_no);
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int resultStatus = 5;
						JSONMsg msg=new JSONMsg();
						int code=-1;
						String messg=null;
						try {
							try {
							    msg.decode(new JSONObject(responseInfo.result));
							    code=msg.getCode();//状态返回码
							    messg=msg.getMsg();//信息
							    // Status 4 only means the body decoded. Whether the server
							    // accepted the record must be judged from the code and message.
							    resultStatus = 4;
							} 
							catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						finally{
							// This callback type takes no data argument, so the server's reply
							// reaches the caller only as a code and a message.
							callBack.onResponse(resultStatus, 0, code, messg);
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
	 * 交通违法--》城市列表
	 * @param callBack
	 */
	public void GetIlleageRecordCity(final HttpResponseEntityCallBack<List<IlleageRecordCity>> callBack){
		searchAction(InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD_CITY, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// No filters are sent; the endpoint is called with an empty map, so the URL
				// carries only what getRequestUrl adds.
				HashMap<String, String> params = new HashMap<String, String>();
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int resultStatus = 5;
						JSONMsg msg=new JSONMsg();
						int code=-1;
						String messg=null;
						List<IlleageRecordCity> illeagelist=null;//返回结果
						try {
							try {
							    msg.decode(new JSONObject(responseInfo.result));
							    // The list is created right after decoding. A later JSONException
							    // therefore delivers a partly filled list with status 5 instead of
							    // null.
							    illeagelist=new ArrayList<IlleageRecordCity>();
							    if (msg.getJsonObject()!=null) {
							    	//得到jsonobject的所有key
							    	Iterator<String> iterator = msg.getJsonObject().keys();
							    	// Each top-level key holds one province entry. The list order
							    	// follows the keys() iterator, and no sorting is applied here.
							    	while (iterator.hasNext()) {
							    		// A value that is not a JSON object throws here and aborts
							    		// the whole walk, so the remaining provinces are dropped.
							    		JSONObject object=msg.getJsonObject().getJSONObject(iterator.next());
							    		if (object!=null) {
							    			IlleageRecordCity illeage=new IlleageRecordCity();
							    			//省份
							    			if (object.has("province")&&!CommonUtils.isEmpty(object.getString("province")))
							    				illeage.setProvince(object.getString("province"));	
							    			//省份编号
							    			if (object.has("province_code")&&!CommonUtils.isEmpty(object.getString("province_code")))
							    				illeage.setProvince_code(object.getString("province_code"));						    			
							    			//城市数组
							    			if (object.has("citys")) {
							    				List<IlleageRecordCity.citys> listcity=new ArrayList<IlleageRecordCity.citys>();
							    				// getJSONArray throws when citys is present but is
							    				// not an array, which also aborts the walk for all
							    				// provinces.
							    				JSONArray array=object.getJSONArray("citys");
							    				for (int i = 0; i <array.length(); i++) {
							    					JSONObject objectenti=array.getJSONObject(i);
							    					// citys is an inner class, so a throwaway
							    					// IlleageRecordCity is created only to act as its
							    					// enclosing instance.
							    					IlleageRecordCity.citys citysentity=new IlleageRecordCity().new citys();
							    					if (objectenti.has("classa")&&!CommonUtils.isEmpty(objectenti.getString("classa")))
							    						citysentity.setClassa(objectenti.getString("classa"));	
							    					//城市名称
							    					if (objectenti.has("city_name")&&!CommonUtils.isEmpty(objectenti.getString("city_name")))
							    						citysentity.setCity_name(objectenti.getString("city_name"));	
							    					//引擎号
							    					if (objectenti.has("engine")&&!CommonUtils.isEmpty(objectenti.getString("engine")))
							    						citysentity.setEngine(objectenti.getString("engine"));
							    					//车辆登记号
							    					if (objectenti.has("registno")&&!CommonUtils.isEmpty(objectenti.getString("registno")))
							    						citysentity.setRegistno(objectenti.getString("registno"));
							    					//引擎号位数
							    					if (objectenti.has("engineno")&&!CommonUtils.isEmpty(objectenti.getString("engineno")))
							    						citysentity.setEngineno(objectenti.getString("engineno"));	
							    					//车辆登记位数
							    					if (objectenti.has("regist")&&!CommonUtils.isEmpty(objectenti.getString("regist")))
							    						citysentity.setRegist(objectenti.getString("regist"));
							    					//"class" 字段存入 classb
							    					if (objectenti.has("class")&&!CommonUtils.isEmpty(objectenti.getString("class")))
							    						citysentity.setClassb(objectenti.getString("class"));	
							    					//车牌缩写前缀
							    					if (objectenti.has("abbr")&&!CommonUtils.isEmpty(objectenti.getString("abbr")))
							    						citysentity.setAbbr(objectenti.getString("abbr"));	
							    					//城市编号
							    					if (objectenti.has("city_code")&&!CommonUtils.isEmpty(objectenti.getString("city_code")))
							    						citysentity.setCity_code(objectenti.getString("city_code"));	
							    					// Like every other city field, classno is copied
							    					// only when present and non-empty; otherwise the
							    					// entity keeps whatever default it was built with.
							    					if (objectenti.has("classno")&&!CommonUtils.isEmpty(objectenti.getString("classno")))
							    						citysentity.setClassno(objectenti.getString("classno"));	
							    					listcity.add(citysentity);
												}
							    				// setCitylist is never called for a province without
							    				// a citys key.
							    				illeage.setCitylist(listcity);
											}	
							    			illeagelist.add(illeage);
										}
									}
							    }						    
						    	// Code and message are read only after the walk. Unlike in the
						    	// expense report, any parse error above leaves them at -1 and null
						    	// even though the body itself decoded.
						    	code=msg.getCode();//状态返回码
							    messg=msg.getMsg();//信息
							    resultStatus = 4;
							} 
							catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						finally{
							callBack.onResponse(resultStatus, 0, code, messg, illeagelist);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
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

    /*
     * Wraps the server calls for a car's traffic-violation records, warning parameters, nearby-friend
     * emergency setting and emergency contacts, each reported back to the caller through a
     * status-coded callback. Every public method follows the same path: it passes a configuration key
     * to the inherited searchAction, builds a parameter map once a URL comes back, sends it with the
     * inherited http client, and decodes the reply through JSONMsg. The first argument given to the
     * callback tells the outcome apart: 3 when no URL was found or the transport failed, 5 when the
     * reply could not be parsed, and 4 when it parsed. Read-style calls also hand back a parsed list
     * or value.
     */
    /**
     * The methods share no state of their own; they use only the context and http members inherited
     * from BaseInterface, so calls may overlap freely.
     */
	/**
	 * Fetches violation records for one car and delivers them as a List of IlleageRecord; the
	 * optional filters are sent only when non-empty.
	 */
	public  void GetIlleageRecord(boolean isown,final String mine_car_id,final String city_code,final String city,final String car_num_city
			,final String car_num,final String vin,final String engine_no, final HttpResponseEntityCallBack<List<IlleageRecord>> callBack){
		// The isown flag only chooses which configured endpoint is looked up; the parameters and
		// parsing that follow are identical for both.
		String interfaceconfig;
		if(isown){//自己查自己
			interfaceconfig=InterfaceConfig.MINE_CAR_QUERY_GOLO_ILLEAGE_RECORD;
		}else{//别人查别人
			interfaceconfig=InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD;
		}
		// All request work runs inside the lookup callback, so nothing is sent until a URL has
		// been resolved for the key.
		searchAction(interfaceconfig, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				// The user id is read when the lookup succeeds, not when GetIlleageRecord is
				// called, so it reflects whatever ApplicationConfig holds at that moment.
				map.put("user_id",ApplicationConfig.getUserId());
				// Each optional filter is skipped when CommonUtils.isEmpty reports it empty, so
				// the key is absent from the query rather than sent blank.
				if(!CommonUtils.isEmpty(city_code)){
					map.put("city_code",city_code);
				}
				if(!CommonUtils.isEmpty(city)){
					map.put("city",city);
				}
				if(!CommonUtils.isEmpty(car_num_city)){
					map.put("car_num_city",car_num_city);
				}
				
				if(!CommonUtils.isEmpty(car_num)){
					map.put("car_num",car_num);
				}
				if(!CommonUtils.isEmpty(vin)){
					map.put("vin",vin);
				}
				if(!CommonUtils.isEmpty(engine_no)){
					map.put("engine_no",engine_no);
				}
				
				// The map becomes query parameters on a GET URL; mine_car_id and user_id are
				// always included, even when null.
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure reports status 3 with code -1 and a null list, the
						// same as a failed URL lookup.
						callBack.onResponse(3, 0, -1, null,null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						List<IlleageRecord> illeagelist = new ArrayList<IlleageRecord>();
						// Defaults of 5 and -1 stay in place whenever parsing throws, because the
						// finally block reports whatever values are set at that point.
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							// The list was created before this try, so if, for example, the third
							// array element throws, the callback still receives the two records
							// already added, with status 5 and code -1.
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray illeagearray=jsonMsg.getJsonArray();
							IlleageRecord illeagerecord = null;
							// A reply with no array gives an empty, non-null list along with the
							// server's code and status 4.
							if (illeagearray != null) {
								for (int i = 0; i < illeagearray.length(); i++) {
									illeagerecord = new IlleageRecord();
									JSONObject illeageobject=illeagearray.getJSONObject(i);
									// Each field is copied only when the key exists and its string
									// is non-empty, so an absent or empty field leaves the
									// record's setter uncalled rather than setting an empty
									// string.
									if(illeageobject.has("car_num")
											&&!CommonUtils.isEmpty(illeageobject.getString("car_num"))){
										illeagerecord.setCar_num(illeageobject.getString("car_num"));
									}
									if(illeageobject.has("violation_agency")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_agency"))){
										illeagerecord.setViolation_agency(illeageobject.getString("violation_agency"));
									}
									if(illeageobject.has("city")
											&&!CommonUtils.isEmpty(illeageobject.getString("city"))){
										illeagerecord.setCity(illeageobject.getString("city"));
									}
									if(illeageobject.has("id")
											&&!CommonUtils.isEmpty(illeageobject.getString("id"))){
										illeagerecord.setId(illeageobject.getString("id"));
									}
									if(illeageobject.has("mine_car_id")
											&&!CommonUtils.isEmpty(illeageobject.getString("mine_car_id"))){
										illeagerecord.setMine_car_id(illeageobject.getString("mine_car_id"));
									}
									if(illeageobject.has("violation_handle")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_handle"))){
										illeagerecord.setViolation_handle(illeageobject.getString("violation_handle"));
									}
									if(illeageobject.has("violation_code")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_code"))){
										illeagerecord.setViolation_code(illeageobject.getString("violation_code"));
									}
									if(illeageobject.has("violation_area")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_area"))){
										illeagerecord.setViolation_area(illeageobject.getString("violation_area"));
									}
									if(illeageobject.has("violation_number")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_number"))){
										illeagerecord.setViolation_number(illeageobject.getString("violation_number"));
									}
									if(illeageobject.has("car_num_city")
											&&!CommonUtils.isEmpty(illeageobject.getString("car_num_city"))){
										illeagerecord.setCar_num_city(illeageobject.getString("car_num_city"));
									}
									if(illeageobject.has("violation_date")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_date"))){
										illeagerecord.setViolation_date(illeageobject.getString("violation_date"));
									}
									if(illeageobject.has("vin")
											&&!CommonUtils.isEmpty(illeageobject.getString("vin"))){
										illeagerecord.setVin(illeageobject.getString("vin"));
									}
									if(illeageobject.has("user_id")
											&&!CommonUtils.isEmpty(illeageobject.getString("user_id"))){
										illeagerecord.setUser_id(illeageobject.getString("user_id"));
									}
									if(illeageobject.has("violation_score")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_score"))){
										illeagerecord.setViolation_score(illeageobject.getString("violation_score"));
									}
									if(illeageobject.has("violation_money")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_money"))){
										illeagerecord.setViolation_money(illeageobject.getString("violation_money"));
									}
									if(illeageobject.has("violation_action")
											&&!CommonUtils.isEmpty(illeageobject.getString("violation_action"))){
										illeagerecord.setViolation_action(illeageobject.getString("violation_action"));
									}
									if(illeageobject.has("engine_no")
											&&!CommonUtils.isEmpty(illeageobject.getString("engine_no"))){
										illeagerecord.setEngine_no(illeageobject.getString("engine_no"));
									}
									
									// Every array element produces one record, even when none of
									// its fields were copied.
									illeagelist.add(illeagerecord);
								}
							}
							// The code and message are read only after the whole array has been
							// parsed, so any element that fails leaves them at -1 and null.
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The callback runs exactly once per reply, whether parsing succeeded
							// or threw.
							callBack.onResponse(msgwhat, 0, code, msg, illeagelist);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				// The URL lookup failed, so no request is made; the caller gets the same status 3
				// result as a network error.
				callBack.onResponse(3, 0, -1, null,null);
			}
		});
	}
	/**
	 * Sends a warning parameter value for one car and reports only the status, code and message,
	 * with no payload.
	 */
	public  void WarningSetParam(final String mine_car_id,String serial_no,final String item_id,final String param,final HttpResponseCallBack
			callBack){
		searchAction(InterfaceConfig.WARNING_PARAM_SET, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				if(!CommonUtils.isEmpty(item_id)){
					map.put("item_id", item_id);
				}
				
				// Unlike item_id, param is always put in the map, even when empty or null.
				map.put("param", param);
				// This is the only call in the class that passes 1 to getRequestUrl and uses POST,
				// sending the same map as request parameters.
				final String requestUrl=HttpParamsUtils.getRequestUrl(1, url, map);
				http.send(context, HttpRequest.HttpMethod.POST,requestUrl,HttpParamsUtils.getRequestParams(map), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						// Status stays 5 and code -1 if the body is not valid JSON.
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(msgwhat, 0, code, msg);
							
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
	//查询是否设置朋友紧急服务设置
	public void GetEmergencyNearbyFriendSet(final String car_id,final HttpResponseEntityCallBack<String> 
	callBack){
		// Reads whether the nearby-friend emergency setting is on for a car and returns the raw
		// data string from the reply.
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_NEARBY_FRIEND_SETTING, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map=new HashMap<String, String>();
				// car_id is the only parameter; this call does not add user_id.
				map.put("car_id", car_id);
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET,requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null,null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						// The string starts empty, so a parse failure delivers an empty string
						// with status 5, while a network or lookup failure delivers null instead.
						String notify="";
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							// The value is whatever JSONMsg.getData returns as a String; it is
							// passed on without interpretation.
							notify = jsonMsg.getData();
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The notify value goes in the payload slot of the entity callback.
							callBack.onResponse(msgwhat, 0, code, msg, notify);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null,null);
			}
		});
	}
	//保存朋友紧急服务设置
	public  void SetEmergencyNearbyFriendSet(final String car_id,final String serial_no,final String notify,final HttpResponseCallBack
			callBack){
		// Saves the nearby-friend emergency setting through a GET request whose query carries all
		// four values.
		searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_NEARBY_FRIEND_SETTING, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("car_id", car_id);
				// car_id, user_id, serial_no and notify are all added without empty checks, unlike
				// the optional filters in the other calls.
				map.put("user_id", ApplicationConfig.getUserId());
				map.put("serial_no", serial_no);
				map.put("notify", notify);
				// Status 4 means only that the reply parsed; whether the save succeeded is carried
				// by the code passed alongside it.
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET,requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(msgwhat, 0, code, msg);
							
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
	/**
	 * Queries a car's emergency contacts, optionally narrowed by name, phone, tel and serial
	 * number, and returns them as a List of EmergencyContactEntity.
	 */
	public  void GetEmergencyContact(final String mine_car_id,final String person_name,final String phone,final String tel
			,final String serial_no, final HttpResponseEntityCallBack<List<EmergencyContactEntity>> callBack){
		searchAction(InterfaceConfig.MINE_CAR_QUERY_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				map.put("user_id",ApplicationConfig.getUserId());
				// Empty filters are left out of the map, following the same pattern as
				// GetIlleageRecord.
				if(!CommonUtils.isEmpty(person_name)){
					map.put("person_name",person_name);
				}
				if(!CommonUtils.isEmpty(phone)){
					map.put("phone",phone);
				}
				if(!CommonUtils.isEmpty(tel)){
					map.put("tel",tel);
				}
				
				if(!CommonUtils.isEmpty(serial_no)){
					map.put("serial_no",serial_no);
				}
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null,null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						// Unlike the violation list, this list stays null unless the reply
						// contains an array.
						List<EmergencyContactEntity> emlist = null;
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							// The code and message are read before the array is walked, so an
							// element that fails to parse still passes on the server's code, with
							// status 5 and whatever contacts were added before the failure.
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							JSONArray emarray=jsonMsg.getJsonArray();
							EmergencyContactEntity emeentity = null;
							// The list is created only when an array exists; no array gives a null
							// list, while an empty array gives an empty list.
							if (emarray != null) {
								emlist = new ArrayList<EmergencyContactEntity>();
								for (int i = 0; i < emarray.length(); i++) {
									emeentity = new EmergencyContactEntity();
									JSONObject emeob=emarray.getJSONObject(i);
									if(emeob.has("id")
											&&!CommonUtils.isEmpty(emeob.getString("id"))){
										emeentity.setId(emeob.getString("id"));
									}
									if(emeob.has("mine_car_id")
											&&!CommonUtils.isEmpty(emeob.getString("mine_car_id"))){
										emeentity.setMine_car_id(emeob.getString("mine_car_id"));
									}
									if(emeob.has("user_id")
											&&!CommonUtils.isEmpty(emeob.getString("user_id"))){
										emeentity.setUser_id(emeob.getString("user_id"));
									}
									if(emeob.has("person_name")
											&&!CommonUtils.isEmpty(emeob.getString("person_name"))){
										emeentity.setPerson_name(emeob.getString("person_name"));
									}
									if(emeob.has("phone")
											&&!CommonUtils.isEmpty(emeob.getString("phone"))){
										emeentity.setPhone(emeob.getString("phone"));
									}
									if(emeob.has("tel")
											&&!CommonUtils.isEmpty(emeob.getString("tel"))){
										emeentity.setTel(emeob.getString("tel"));
									}
									if(emeob.has("serial_no")
											&&!CommonUtils.isEmpty(emeob.getString("serial_no"))){
										emeentity.setSerial_no(emeob.getString("serial_no"));
									}
									if(emeob.has("create_time")
											&&!CommonUtils.isEmpty(emeob.getString("create_time"))){
										emeentity.setCreate_time(emeob.getString("create_time"));
									}
									if(emeob.has("add_time")
											&&!CommonUtils.isEmpty(emeob.getString("add_time"))){
										emeentity.setAdd_time(emeob.getString("add_time"));
									}
									
									emlist.add(emeentity);
								}
							}
							// Status 4 is set only after every element was copied without an
							// exception.
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Reports the outcome once per reply, success or parse failure, with
							// the list in its current state.
							callBack.onResponse(msgwhat, 0, code, msg, emlist);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null,null);
			}
		});
	}
	/**
	 * Sends an emergency contact's details over GET; the reply gives only a status, code and
	 * message.
	 */
	public  void SetEmergencyContact(final String id,final String mine_car_id,final String person_name,final String phone,final String tel
			,final String serial_no, final HttpResponseCallBack callBack){
		searchAction(InterfaceConfig.MINE_CAR_SAVE_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				
				HashMap<String, String> map=new HashMap<String, String>();
				// An empty id omits the key entirely, while mine_car_id and user_id are always
				// sent.
				if(!CommonUtils.isEmpty(id)){
					map.put("id", id);
				}
				map.put("mine_car_id", mine_car_id);
				map.put("user_id",ApplicationConfig.getUserId());
				if(!CommonUtils.isEmpty(person_name)){
					map.put("person_name",person_name);
				}
				if(!CommonUtils.isEmpty(phone)){
					map.put("phone",phone);
				}
				if(!CommonUtils.isEmpty(tel)){
					map.put("tel",tel);
				}
				
				if(!CommonUtils.isEmpty(serial_no)){
					map.put("serial_no",serial_no);
				}
				// Every optional field that is empty is absent from the query string built here.
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(msgwhat, 0, code, msg);
							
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
	/**
	 * Removes one emergency contact, identified by id, from a car.
	 */
	public  void DeleteEmergencyContact(final String mine_car_id,final String id, final HttpResponseCallBack callBack){
		searchAction(InterfaceConfig.MINE_CAR_DELETE_EMERGENCY_CONTACT_PERSON, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				map.put("user_id",ApplicationConfig.getUserId());
				// id is sent as given with no empty check, so the caller must supply it.
				map.put("id",id);
				final String requestUrl=HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg  jsonMsg=new JSONMsg();
						int msgwhat=5;
						int	code=-1;
						String msg=null;
						//解析数据
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							
							
							// Status 4 only records that the reply parsed; the result of the
							// delete is carried by the code.
							msgwhat = 4;
						}catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(msgwhat, 0, code, msg);
							
						}
						
					}
				});
			}
			@Override
			public void searchActionFaile() {
				// The lookup failed, so no delete request was sent.
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}

    /*
     * Wraps the server calls for a car's emergency-contact group and friend settings and for the
     * minecar remote-control features: checking whether a control password exists, setting it,
     * verifying it, fetching the control items and sending a control command. Every public method
     * takes the same two-stage path. First, searchAction resolves an InterfaceConfig key to a URL.
     * Then the inherited http client sends the request and the body is decoded through JSONMsg.
     * Results reach the caller only through its callback, as a status, a second int that is always 0
     * here, the server code, the message and, for entity callbacks, a payload. No method reads state
     * left by another; they share only the inherited http and context fields.
     */
    /**
     * 车辆档案相关接口
     */

    /**
     * 车辆救援报警紧急联系人-设置车辆群设置
     */
    public void SetEmergencyGroupSetting(final String car_id,
                                         final String serial_no, final String group,
                                         final HttpResponseCallBack callBack) {
        // Sends the group emergency setting for one car. The request is built only after
        // searchAction hands back the URL for this key. If that lookup fails, searchActionFaile
        // reports status 3 with code -1, and no HTTP request is ever sent.
        searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_GROUP_SETTING,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        // All four values are put without an emptiness check, unlike
                        // SetCarControlPwd. user_id is read from ApplicationConfig when the URL
                        // resolves, not when this method was called.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("car_id", car_id);
                        params.put("user_id", ApplicationConfig.getUserId());
                        params.put("serial_no", serial_no);
                        params.put("group", group);
                        // The flag 0 is what every GET call in this file passes. The single POST
                        // in SetCarControlPwd passes 1 and also turns the same map into
                        // RequestParams.
                        String tempurl = HttpParamsUtils.getRequestUrl(
                                0, url, params);
                        // send is asynchronous, so this method returns before either onSuccess or
                        // onFailure runs. The caller must wait for the callback rather than read
                        // any result after the call.
                        http.send(context, HttpRequest.HttpMethod.GET, tempurl,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        // status starts at 5 and becomes 4 only after the body has
                                        // parsed and code and msg were read. If parsing throws
                                        // JSONException, the callback sees 5 with code -1 and a
                                        // null msg.
                                        int status = 5;
                                        int code = -1; // 失败
                                        String msg = null;
                                        try {
                                            JSONMsg jsonMsg = new JSONMsg();
                                            // responseInfo.result is the raw body. A body that is
                                            // not a JSON object makes the JSONObject constructor
                                            // throw, which skips every assignment below it in the
                                            // try.
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            code = jsonMsg.getCode();
                                            msg = jsonMsg.getMsg();
                                            status = 4;
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        } finally {
                                            // The finally block makes the caller hear back once
                                            // for each delivered response, even when parsing
                                            // fails. An unchecked exception would still reach this
                                            // callback before it propagates.
                                            callBack.onResponse(status, 0, code, msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                        // Transport errors are reported as status 3, apart from
                                        // the 5 used for an unreadable body. The HttpException and
                                        // the library's msg are not passed on.
                                        callBack.onResponse(3, 0, -1, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // This also uses status 3, so the caller cannot tell a failed URL lookup
                        // from a failed request by the arguments alone.
                        callBack.onResponse(3, 0, -1, null);
                    }
                });

    }

    /**
     * 车辆救援报警紧急联系人-获取车辆群设置
     */
    public void GetEmergencyGroupSetting(final String car_id,
                                         final HttpResponseEntityCallBack<String> callBack) {
        // Reads back the group setting for one car. Only car_id is sent; there is no user_id,
        // unlike the matching setter.
        searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_GROUP_SETTING,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("car_id", car_id);
                        String tempurl = HttpParamsUtils.getRequestUrl(
                                0, url, params);
                        http.send(context, HttpRequest.HttpMethod.GET, tempurl,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        // The same status rule applies as in the setters: 4 only
                                        // after a full parse, 5 when JSONException is thrown, 3
                                        // from the two failure callbacks.
                                        int status = 5;
                                        int code = -1; // 失败
                                        String msg = null;
                                        // jsonData starts as an empty string. A body that fails to
                                        // parse therefore yields "", while network or lookup
                                        // failures yield null, and the caller can tell these apart
                                        // alongside the status.
                                        String jsonData = "";
                                        try {
                                            JSONMsg jsonMsg = new JSONMsg();
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            code = jsonMsg.getCode();
                                            msg = jsonMsg.getMsg();
                                            // The payload is passed on as the string JSONMsg
                                            // returns. No further parsing happens here, so the
                                            // caller decodes it.
                                            jsonData = jsonMsg.getData();
                                            status = 4;
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        } finally {
                                            // Status 4 means only that the body parsed. Whether
                                            // the server accepted the request is read from code.
                                            callBack.onResponse(status, 0, code, msg, jsonData);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                        // A transport failure sends null for the payload, not the
                                        // "" used when parsing fails.
                                        callBack.onResponse(3, 0, -1, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // A lookup failure matches the transport-failure arguments exactly.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });

    }

    /**
     * 车辆救援报警紧急联系人-设置车辆好友设置
     */
    public void SetEmergencyFriendSetting(final String car_id,
                                          final String serial_no, final String friend,
                                          final HttpResponseCallBack callBack) {
        // Same flow as SetEmergencyGroupSetting, with friend in place of group. The response
        // carries no payload, only code and msg.
        searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_FRIEND_SETTING,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        // user_id again comes from ApplicationConfig at the time the URL resolves.
                        // friend is sent as given, without any emptiness check.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("car_id", car_id);
                        params.put("user_id", ApplicationConfig.getUserId());
                        params.put("serial_no", serial_no);
                        params.put("friend", friend);
                        String tempurl = HttpParamsUtils.getRequestUrl(
                                0, url, params);
                        http.send(context, HttpRequest.HttpMethod.GET, tempurl,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        // If parsing throws, the callback receives 5 with code -1.
                                        int status = 5;
                                        int code = -1; // 失败
                                        String msg = null;
                                        try {
                                            JSONMsg jsonMsg = new JSONMsg();
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            code = jsonMsg.getCode();
                                            msg = jsonMsg.getMsg();
                                            status = 4;
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        } finally {
                                            // This runs whether or not parsing succeeded, so
                                            // exactly one onResponse follows each delivered
                                            // response.
                                            callBack.onResponse(status, 0, code, msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                        // Network failure reports status 3, with the error
                                        // discarded.
                                        callBack.onResponse(3, 0, -1, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // A failed lookup reports the same values as a network failure.
                        callBack.onResponse(3, 0, -1, null);
                    }
                });

    }

    /**
     * 车辆救援报警紧急联系人-获取车辆好友设置
     */
    public void GetEmergencyFriendSetting(final String car_id,
                                          final HttpResponseEntityCallBack<String> callBack) {
        // Friend counterpart of GetEmergencyGroupSetting. It sends only car_id and returns the
        // setting as the raw data string.
        searchAction(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_FRIEND_SETTING,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("car_id", car_id);
                        String tempurl = HttpParamsUtils.getRequestUrl(
                                0, url, params);
                        http.send(context, HttpRequest.HttpMethod.GET, tempurl,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        int status = 5;
                                        int code = -1; // 失败
                                        String msg = null;
                                        // The empty-string default is what the caller gets when
                                        // the body cannot be parsed, as opposed to null on
                                        // transport or lookup failure.
                                        String jsonData = "";
                                        try {
                                            JSONMsg jsonMsg = new JSONMsg();
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            code = jsonMsg.getCode();
                                            msg = jsonMsg.getMsg();
                                            jsonData = jsonMsg.getData();
                                            status = 4;
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        } finally {
                                            // The payload is delivered unparsed, together with the
                                            // server code and message.
                                            callBack.onResponse(status, 0, code, msg, jsonData);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                        // null payload with status 3.
                                        callBack.onResponse(3, 0, -1, null, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // Same arguments as the transport failure.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });

    }

    /**
     * minecar-判断用户是否存在控车密码
     */
    public void GetCarControlExistsPwd(final String minecar_id, final HttpResponseEntityCallBack<String> callBack) {
        // Asks whether a control password exists for one minecar_id. The answer arrives only as
        // the data string, which this method does not interpret, so the caller must read it.
        searchAction(InterfaceConfig.CAR_CONTROL_EXISTS_PASSWORD, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<>();
                params.put("minecar_id", minecar_id);
                String tempurl = HttpParamsUtils.getRequestUrl(0, url,
                        params);
                http.send(context, HttpRequest.HttpMethod.GET, tempurl, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Status follows the same 5, 4 and 3 scheme as the other methods.
                        int status = 5;
                        int code = -1; // 失败
                        String msg = null;
                        // An unparsed body leaves this as "", while the failure callbacks below
                        // pass null.
                        String jsonData = "";
                        try {
                            JSONMsg jsonMsg = new JSONMsg();
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            jsonData = jsonMsg.getData();
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        } finally {
                            // The caller gets status 4 only when code, msg and data were all read
                            // without an exception.
                            callBack.onResponse(status, 0, code, msg, jsonData);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failure: status 3, code -1, nulls.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // Lookup failure: same values as transport failure.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });

    }

    /**
     * minecar-设置控车密码
     */
    public void SetCarControlPwd(final String id, final String minecar_id, final String password,
                                 final String auto_lock_car, final String auto_raised_win,
                                 final HttpResponseCallBack callBack) {
        // Stores the control password and the auto-lock and auto-raise options. This is the only
        // POST in this file and the only method that drops empty arguments. The reply carries only
        // code and msg.
        searchAction(InterfaceConfig.CAR_CONTROL_SET_CONTROL_PASSWORD,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        // Each field is added only when CommonUtils.isEmpty says it is not empty.
                        // For example, a call with only minecar_id and auto_lock_car set sends
                        // just those two keys and leaves out password, id and auto_raised_win.
                        HashMap<String, String> params = new HashMap<>();
                        if (!CommonUtils.isEmpty(id)) {
                            params.put("id", id);
                        }
                        if (!CommonUtils.isEmpty(minecar_id)) {
                            params.put("minecar_id", minecar_id);
                        }
                        if (!CommonUtils.isEmpty(password)) {
                            params.put("password", password);
                        }
                        if (!CommonUtils.isEmpty(auto_lock_car)) {
                            params.put("auto_lock_car", auto_lock_car);
                        }
                        if (!CommonUtils.isEmpty(auto_raised_win)) {
                            params.put("auto_raised_win", auto_raised_win);
                        }

                        // The flag 1 differs from the 0 used by the GET calls. Where the fields
                        // end up in the request depends on HttpParamsUtils, since the same map is
                        // also turned into rparams below.
                        String tempurl = HttpParamsUtils.getRequestUrl(
                                1, url, params);
                        RequestParams rparams = HttpParamsUtils.getRequestParams(params);
                        // POST uses the send overload that takes rparams. The response is still
                        // handled the same way as in the GET calls.
                        http.send(context, HttpRequest.HttpMethod.POST, tempurl, rparams,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        // status stays 5 if the body cannot be parsed, and code
                                        // stays -1.
                                        int status = 5;
                                        int code = -1; // 失败
                                        String msg = null;
                                        try {
                                            JSONMsg jsonMsg = new JSONMsg();
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            code = jsonMsg.getCode();
                                            msg = jsonMsg.getMsg();
                                            status = 4;
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        } finally {
                                            // This callback fires once per delivered response,
                                            // whatever the parse outcome.
                                            callBack.onResponse(status, 0, code, msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                        // Network failure: status 3 with code -1.
                                        callBack.onResponse(3, 0, -1, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // A failed lookup reports the same values as a network failure.
                        callBack.onResponse(3, 0, -1, null);
                    }
                });

    }

    /**
     * minecar-检测车控密码
     */
    public void GetCarCheckControlPwd(final String minecar_id, final String password, final HttpResponseEntityCallBack<String> callBack) {
        // Checks a control password for one minecar_id. Both values are put as given, without an
        // emptiness check, and the verdict comes back through code and the raw data string.
        searchAction(InterfaceConfig.CAR_CONTROL_CHECK_CONTROL_PASSWORD, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<>();
                params.put("minecar_id", minecar_id);
                params.put("password", password);
                String tempurl = HttpParamsUtils.getRequestUrl(0, url,
                        params);
                http.send(context, HttpRequest.HttpMethod.GET, tempurl, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 5;
                        int code = -1; // 失败
                        String msg = null;
                        // "" marks a body that failed to parse; null marks a transport or lookup
                        // failure.
                        String jsonData = "";
                        try {
                            JSONMsg jsonMsg = new JSONMsg();
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            jsonData = jsonMsg.getData();
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        } finally {
                            // The data string is passed unparsed, so interpreting the check result
                            // is left to the caller.
                            callBack.onResponse(status, 0, code, msg, jsonData);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failure yields status 3 and a null payload.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A failed lookup gives the same arguments as a transport failure.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });

    }

    /**
     * minecar-获取车控项
     */
    public void GetCarControlInfo(final String minecar_id, final HttpResponseEntityCallBack<VehicleControlInfo> callBack) {
        // Fetches the available control items and the ids of those already set. This is the only
        // method here that turns the payload into a model object instead of passing a string on.
        searchAction(InterfaceConfig.CAR_CONTROL_GET_CONTROL_ITEMS, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<>();
                params.put("minecar_id", minecar_id);
                String tempurl = HttpParamsUtils.getRequestUrl(0, url,
                        params);
                http.send(context, HttpRequest.HttpMethod.GET, tempurl, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int status = 5;
                        int code = -1; // 失败
                        String msg = null;
                        // jsonData stays null when JSONMsg gives no JSON object. That null is
                        // still delivered with status 4, so the caller must handle a null model
                        // even after a successful parse.
                        VehicleControlInfo jsonData = null;
                        try {
                            JSONMsg jsonMsg = new JSONMsg();
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            code = jsonMsg.getCode();
                            msg = jsonMsg.getMsg();
                            JSONObject jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                // The model is created before the arrays are read. If a later
                                // getJSONArray, getJSONObject or getInt throws, the finally block
                                // still delivers this partly filled object, with status 5.
                                jsonData = new VehicleControlInfo();
                                // items is read only when the key is present and its string form
                                // is not empty. A present value that is not an array makes
                                // getJSONArray throw, which leads into the status 5 path.
                                if (jsonObject.has("items") && !CommonUtils.isEmpty(jsonObject.getString("items"))) {
                                    JSONArray itemsarray = jsonObject.getJSONArray("items");
                                    if (itemsarray != null) {
                                        List<VehicleControlInfo.ControlItems> listitems = new ArrayList<>();
                                        // One ControlItems is built for each array element, in
                                        // array order. An empty array produces an empty list and
                                        // sets it, rather than leaving items unset.
                                        for (int i = 0; i < itemsarray.length(); i++) {
                                            // ControlItems is an inner class, so Java needs an
                                            // enclosing VehicleControlInfo instance to create one.
                                            // A fresh instance is made for each element for that
                                            // purpose alone.
                                            VehicleControlInfo info= new VehicleControlInfo();
                                            VehicleControlInfo.ControlItems items = info.new ControlItems();
                                            // Every element must be a JSON object; any other
                                            // element makes getJSONObject throw and ends the parse
                                            // with status 5.
                                            JSONObject itemobject = itemsarray.getJSONObject(i);
                                            // Each field is set only when its key is present and
                                            // its string is not empty. For example,
                                            // {"id":"3","type":""} sets only the id, and the other
                                            // setters are never called for that item.
                                            if (itemobject.has("id") && !CommonUtils.isEmpty(itemobject.getString("id"))) {
                                                items.setId(itemobject.getString("id"));
                                            }
                                            if (itemobject.has("type") && !CommonUtils.isEmpty(itemobject.getString("type"))) {
                                                items.setType(itemobject.getString("type"));
                                            }
                                            if (itemobject.has("value") && !CommonUtils.isEmpty(itemobject.getString("value"))) {
                                                items.setValue(itemobject.getString("value"));
                                            }
                                            if (itemobject.has("remark") && !CommonUtils.isEmpty(itemobject.getString("remark"))) {
                                                items.setRemark(itemobject.getString("remark"));
                                            }
                                            // Items are added with no de-duplication, so repeated
                                            // ids in the response appear twice in the list.
                                            listitems.add(items);
                                        }
                                        jsonData.setItems(listitems);
                                    }
                                }

                                // set_item_ids follows the same presence and emptiness guard. The
                                // ids are stored as Integer, unlike the string ids of the items.
                                if (jsonObject.has("set_item_ids") && !CommonUtils.isEmpty(jsonObject.getString("set_item_ids"))) {
                                    JSONArray setidsarray = jsonObject.getJSONArray("set_item_ids");
                                    if (setidsarray != null) {
                                        List<Integer> itemsids = new ArrayList<>();
                                        for (int i = 0; i < setidsarray.length(); i++) {
                                            // org.json getInt also accepts numeric strings, so
                                            // ["2", 5] becomes [2, 5]. A non-numeric entry throws,
                                            // and status stays 5.
                                            itemsids.add(setidsarray.getInt(i));
                                        }
                                        jsonData.setSet_item_ids(itemsids);
                                    }
                                }
                            }
                            // Status becomes 4 only after both arrays are processed, so a failure
                            // inside either loop leaves it at 5.
                            status = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        } finally {
                            // Depending on the path, the caller receives a full model, a partial
                            // model with status 5, or null with status 4 when there was no JSON
                            // object.
                            callBack.onResponse(status, 0, code, msg, jsonData);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failure: status 3 and a null model.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // Lookup failure: status 3 and a null model, the same as a transport failure.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });

    }

    /**
     * minecar-控制执行
     */
    public void ControlExecutive(final String minecar_id, final String serial_no, final String id,
                                 final String flg, final HttpResponseCallBack callBack) {
        // Sends a control command to one minecar, passing minecar_id, serial_no, the item id and
        // flg as given. Only code and msg come back to the caller.
        searchAction(InterfaceConfig.CAR_CONTROL_CONTROL_CAR,
                new SearchCallBack() {

                    @Override
                    public void searchActionSuccess(String url) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("minecar_id", minecar_id);
                        params.put("serial_no", serial_no);
                        params.put("id", id);
                        params.put("flg", flg);
                        String tempurl = HttpParamsUtils.getRequestUrl(
                                0, url, params);
                        http.send(context, HttpRequest.HttpMethod.GET, tempurl,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        // Status is 5 until the body has parsed, then 4.
                                        int status = 5;
                                        int code = -1; // 失败
                                        String msg = null;
                                        try {
                                            JSONMsg jsonMsg = new JSONMsg();
                                            jsonMsg.decode(new JSONObject(
                                                    responseInfo.result));
                                            code = jsonMsg.getCode();
                                            msg = jsonMsg.getMsg();
                                            jsonMsg.getData();
                                            // status is raised only after code and msg are read,
                                            // so a parse failure leaves code at -1.
                                            status = 4;
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        } finally {
                                            // The caller receives code and msg only; no payload is
                                            // delivered for a control command.
                                            callBack.onResponse(status, 0, code, msg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                        // Network failure reports status 3 with code -1.
                                        callBack.onResponse(3, 0, -1, null);
                                    }
                                });
                    }

                    @Override
                    public void searchActionFaile() {
                        // A failed lookup reports the same values as a network failure.
                        callBack.onResponse(3, 0, -1, null);
                    }
                });

    }



}
