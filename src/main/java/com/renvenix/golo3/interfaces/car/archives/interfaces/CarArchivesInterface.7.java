/*
 * Wraps the car-archive and shop-binding endpoints. Each public method first resolves its endpoint
 * through searchAction, then builds a parameter map, sends it with the inherited http client and
 * reports back once through the caller's callback. A failed resolution or a failed transfer
 * reports status 3 with code -1 and a null message. A decoded reply reports status 4 with the
 * server's code and message, and a JSON parse error reports status 5. The two read methods also
 * turn the reply's array into entity lists, while the delete and bind methods pass on only code
 * and message.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.CostRecordEntity;
import com.renvenix.golo3.interfaces.car.archives.model.ShopItemsEntity;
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
 * Declares no fields of its own and relies on the context and http members and on searchAction
 * from BaseInterface, so every call is independent and all results arrive asynchronously through
 * callbacks.
 */
public class CarArchivesInterface extends BaseInterface {
    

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
    

}
