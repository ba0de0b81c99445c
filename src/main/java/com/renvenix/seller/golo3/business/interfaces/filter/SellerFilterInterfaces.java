/*
 * Fetches seller-side filter options from the server and turns them into lists of FilterBean, each
 * holding parallel arrays of display names and condition values. Both public requests first
 * resolve an interface key to a URL through the inherited searchAction, and send the HTTP request
 * only from its success callback. Each reports through HttpResponseEntityCallBack with a status of
 * 8 when URL lookup fails, 3 on transport failure, 5 when decoding the body throws JSONException,
 * and 4 once the JSON envelope is decoded. The payload is parsed only when the envelope code is 0,
 * and the integer isGolo argument decides which JSON arrays are read.
 */
package com.renvenix.seller.golo3.business.interfaces.filter;

import android.content.Context;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.o2o.model.FilterBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the http, context and searchAction members inherited from BaseInterface rather than
 * declaring its own.
 */
public class SellerFilterInterfaces extends BaseInterface {
    
    public SellerFilterInterfaces(Context context) {
        super(context);
        // Replaces the inherited http and context with the HttpUtils and Context obtained from
        // HttpMsgCenter.builder, so every request from this instance goes through them.
        http = HttpMsgCenter.builder(context).getHttpUtils();
        this.context = HttpMsgCenter.builder(context).getContext();
    }
    
    /**
     * Picks the endpoint from isGolo: 1 uses the packages filter, 3 the order filter, 4 and 5 the
     * expense filter, and 2 or any other value the serve filter. The same isGolo later decides
     * which arrays are parsed, so 5 shares 4's endpoint but yields only the date_label group.
     */
    public void requestFilterList(final int isGolo,
            final HttpResponseEntityCallBack<ArrayList<FilterBean>> httpResponseEntityCallBack) {
        // This default already covers every value outside 1 to 5, so the branch for 2 changes
        // nothing.
        String interfacesKey = InterfacesKeys.SERVE_FILTER;
        if (isGolo == 1) {
            interfacesKey = InterfacesKeys.SERVE_PACKAGES_FILTER;
        } else if (isGolo == 2) {
            interfacesKey = InterfacesKeys.SERVE_FILTER;
        } else if (isGolo == 3) {
            interfacesKey = InterfacesKeys.ORDER_FILTER;
        } else if (isGolo == 4) {
            interfacesKey = InterfacesKeys.ORDER_EXPENSE_FILTER;
        } else if (isGolo == 5) {
            interfacesKey = InterfacesKeys.ORDER_EXPENSE_FILTER;
        }
        searchAction(interfacesKey, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String result) {
                // The map stays empty, so the URL and the POST body are both built from no
                // parameters.
                HashMap<String, String> params = new HashMap<String, String>();
                String url = HttpParamsUtils.getRequestUrl(1, result, params);
                GoloLog.i("tag", "OrderInter getOrderList url=" + url + "///", null);
                RequestParams params1 = HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.POST, url, params1,
                        new RequestCallBack<String>() {
                            // Held on the callback object and left null unless the envelope code
                            // is 0 and parsing completes, so onFailure always reports a null list.
                            ArrayList<FilterBean> filterBeans = null;
                            
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject jsonObject;
                                // Starts at 5 and becomes 4 only after jsonMsg.decode returns, so
                                // a body that is not valid JSON is reported as 5 with errorCode -1
                                // and an empty msg.
                                int status = 5;
                                int errorCode = -1;
                                String msg = "";
                                JsonDecode jsonDecode;
                                JSONMsg jsonMsg = new JSONMsg();
                                if (responseInfo != null) GoloLog.i("tag",
                                        "OrderInter getOrderList json="
                                                + responseInfo.result + null);
                                try {
                                    jsonMsg.decode(new JSONObject(
                                            responseInfo.result));
                                    status = 4;
                                    errorCode = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    jsonObject = jsonMsg.getJsonObject();
                                    // A non-zero code still forwards the server's code and msg
                                    // with status 4, but the list stays null.
                                    if (errorCode == 0) {
                                        jsonDecode = new JsonDecode();
                                        filterBeans = parserFilterBeansObjData(isGolo,jsonDecode,jsonObject);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                // Reached on every path through onSuccess, including after a
                                // caught JSONException, so the caller gets exactly one answer. The
                                // second argument is always 0.
                                httpResponseEntityCallBack.onResponse(status,
                                        0,
                                        errorCode, msg, filterBeans);
                            }
                            
                            @Override
                            public void onFailure(HttpException error,
                                    String errorMsg) {
                                // Transport errors are reported as status 3 with errorCode -1 and
                                // a null msg. The HttpException and errorMsg are not passed on.
                                httpResponseEntityCallBack.onResponse(
                                        3,
                                        0, -1,
                                        null, filterBeans);
                            }
                        });
            }
            
            @Override
            public void searchActionFaile() {
                GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
                // No request is sent when the interface key cannot be resolved, and the caller
                // receives status 8 with a null list.
                httpResponseEntityCallBack.onResponse(
                        8,
                        0, -1, null, null);
            }
        });
        
    }
    
    /**
     * Builds the list in a fixed order, with date_label first and then the groups for the mode.
     * For example, isGolo 3 gives up to four beans: date_label, goods_type, subscribe_type and
     * order_status. A group whose array comes back null is skipped, so the later beans move up one
     * position.
     */
    private ArrayList<FilterBean> parserFilterBeansObjData(int isGolo,
            JsonDecode jsonDecode, JSONObject jsonObject) {
        ArrayList<FilterBean> filterBeans = new ArrayList<FilterBean>();
        JSONArray jsonArray;
        FilterBean filterBean;
        jsonArray = jsonDecode.decodeJsonArray(jsonObject, "date_label");
        filterBean = parserArray(jsonDecode, jsonArray);
        addBean(filterBeans, filterBean);
        
        if (isGolo == 1) {// 服务
            jsonArray = jsonDecode.decodeJsonArray(jsonObject, "service_type");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
            
            jsonArray = jsonDecode.decodeJsonArray(jsonObject, "goods_status");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
        } else if (isGolo == 2) {// 商品
            jsonArray = jsonDecode.decodeJsonArray(jsonObject, "goods_type");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
            
            jsonArray = jsonDecode.decodeJsonArray(jsonObject, "goods_status");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
        } else if (isGolo == 3) {// 交易
            jsonArray = jsonDecode.decodeJsonArray(jsonObject, "goods_type");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
            
            jsonArray = jsonDecode
                    .decodeJsonArray(jsonObject, "subscribe_type");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
            
            jsonArray = jsonDecode.decodeJsonArray(jsonObject, "order_status");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
        } else if (isGolo == 4) {
            jsonArray = jsonDecode.decodeJsonArray(jsonObject, "goods_type");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
            
            jsonArray = jsonDecode.decodeJsonArray(jsonObject, "service_type");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
            
            jsonArray = jsonDecode
                    .decodeJsonArray(jsonObject, "comment_status");
            filterBean = parserArray(jsonDecode, jsonArray);
            addBean(filterBeans, filterBean);
        }
        
        return filterBeans;
    }
    
    /**
     * Skipping null beans keeps nulls out of the list, but a bean's index then depends on which
     * groups were present.
     */
    private void addBean(ArrayList<FilterBean> filterBeans, FilterBean filterBean) {
        if(filterBean!=null){
            filterBeans.add(filterBean);
        }
    }
    
    /**
     * Reads each element's "name" and "val" into two arrays of equal length, so that Name[i]
     * labels Val[i]. When any key is passed in params, params[0] supplies the name key and
     * params[1] the value key, so callers must pass either none or at least two. A null jsonArray
     * yields null rather than an empty bean.
     */
    private FilterBean parserArray(JsonDecode jsonDecode, JSONArray jsonArray,
            String... params) {
        if (jsonArray != null) {
            FilterBean filterBean = new FilterBean();
            // Both arrays are sized from the whole JSON array, so they keep that length even if
            // the loop stops early.
            String[] Name = new String[jsonArray.length()];
            String[] Val = new String[jsonArray.length()];
            int index = 0;
            for (; index < jsonArray.length(); index++) {
                JSONObject tempJson = null;
                try {
                    tempJson = jsonArray.getJSONObject(index);
                } catch (JSONException e) {
                    // An element that is not an object ends parsing, leaving that slot and all
                    // later ones null. For example, with three elements where index 1 is not an
                    // object, the result is Name = [a, null, null].
                    break;
                }
                if(params!=null&&params.length>0){
                    Name[index] = jsonDecode.decodeJsonString(tempJson,
                            params[0]);
                    Val[index] = jsonDecode.decodeJsonString(tempJson,
                            params[1]);
                }else{
                Name[index] = jsonDecode.decodeJsonString(tempJson, "name");
                Val[index] = jsonDecode.decodeJsonString(tempJson, "val");
                }
            }
            filterBean.setStringTagName(Name);
            filterBean.setStringCondition(Val);
            return filterBean;
        }
        return null;
    }
    
    /**
     * Uses a single endpoint for every mode and sends isGolo to the server as the "attr" query
     * parameter of a GET request.
     */
    public void getClientAndFansFilter(final int isGolo,
            final HttpResponseEntityCallBack<ArrayList<FilterBean>> httpResponseEntityCallBack) {
        String interfacesKey = InterfacesKeys.FANS_SELECT_FILTER;
        searchAction(interfacesKey, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String result) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("attr", isGolo + "");
                // Unlike requestFilterList, this passes 0 and a non-empty map, so "attr" travels
                // in the URL built here.
                String url = HttpParamsUtils.getRequestUrl(0, result, params);
                GoloLog.i("tag", "OrderInter getOrderList url=" + url + "///", null);
                HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.GET, url,
                        new RequestCallBack<String>() {
                            // Stays null unless the envelope code is 0, so both failure paths and
                            // non-zero codes deliver a null list.
                            ArrayList<FilterBean> filterBeans = null;
                            
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject jsonObject;
                                int status = 5;
                                int errorCode = -1;
                                String msg = "";
                                JsonDecode jsonDecode;
                                JSONMsg jsonMsg = new JSONMsg();
                                if (responseInfo != null) GoloLog.i("tag",
                                        "OrderInter getOrderList json="
                                                + responseInfo.result + null);
                                try {
                                    jsonMsg.decode(new JSONObject(
                                            responseInfo.result));
                                    // As in requestFilterList, 5 means the body could not be
                                    // decoded and 4 means the envelope was read, whatever its
                                    // code.
                                    status = 4;
                                    errorCode = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    jsonObject = jsonMsg.getJsonObject();
                                    if (errorCode == 0) {
                                        jsonDecode = new JsonDecode();
                                        filterBeans = parserClinetBeansObjData(isGolo,jsonDecode,jsonObject);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                httpResponseEntityCallBack.onResponse(status,
                                        0,
                                        errorCode, msg, filterBeans);
                            }
                            
                            @Override
                            public void onFailure(HttpException error,
                                    String errorMsg) {
                                httpResponseEntityCallBack.onResponse(
                                        3,
                                        0, -1,
                                        null, filterBeans);
                            }
                        });
            }
            
            @Override
            public void searchActionFaile() {
                GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
                // URL lookup failure gives status 8 and sends no request, matching the other
                // request method.
                httpResponseEntityCallBack.onResponse(
                        8,
                        0, -1, null, null);
            }
        });
    }
    
    /**
     * isGolo 0 and 1 parse identically into two beans: groups keyed by group_name/group_id and
     * technicians keyed by nick_name/user_id. Any other value returns an empty list. Beans are
     * added without addBean, so when an array comes back null its slot holds null and the list
     * still has two entries.
     */
    private ArrayList<FilterBean> parserClinetBeansObjData(int isGolo,JsonDecode jsonDecode, JSONObject jsonObject) {
        ArrayList<FilterBean> sellerGoodsBeans = new ArrayList<FilterBean>();
        JSONArray JsonArray ;
        FilterBean filterBean;
        if(isGolo==0){
            JsonArray = jsonDecode
                    .decodeJsonArray(jsonObject, "grp_list");
             filterBean = parserArray(jsonDecode, JsonArray,"group_name","group_id");
            sellerGoodsBeans.add(filterBean);
            
            JsonArray = jsonDecode.decodeJsonArray(jsonObject, "tech_list");
            filterBean = parserArray(jsonDecode, JsonArray,"nick_name","user_id");
            sellerGoodsBeans.add(filterBean);
        }else if(isGolo==1){
            JsonArray = jsonDecode.decodeJsonArray(jsonObject, "grp_list");
            filterBean = parserArray(jsonDecode, JsonArray,"group_name","group_id");
            sellerGoodsBeans.add(filterBean);
            
            JsonArray = jsonDecode.decodeJsonArray(jsonObject, "tech_list");
            filterBean = parserArray(jsonDecode, JsonArray,"nick_name","user_id");
            sellerGoodsBeans.add(filterBean);
            
        }
        return sellerGoodsBeans;
    }
}
