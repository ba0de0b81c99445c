/*
 * Fetches seller goods categories, lists of services or goods, one service's detail, and a put-on
 * or take-off operation, each as an HTTP GET to a URL that searchAction resolves from an interface
 * key. Each public method follows the same path: searchAction either hands a base url to
 * searchActionSuccess or calls searchActionFaile. On success the query string is built by
 * HttpParamsUtils.getRequestUrl and sent through the http client and context set in the
 * constructor. JSONMsg splits the reply into code, msg and a data array or object, and the private
 * parsers turn that data into beans with JsonDecode. Results reach the caller through
 * HttpResponseEntityCallBack.onResponse: status 8 marks a failed url lookup, 3 a transport
 * failure, 5 a body that threw before decoding finished, and 4 a decoded reply.
 */
package com.renvenix.seller.golo3.business.interfaces.serve;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerGoodsTypeBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeDetailBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeListBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerServeInterfaces extends BaseInterface {

    /**
     * Each request below sends through the http field and context assigned here, so both must be
     * set before any request method runs.
     */
    public SellerServeInterfaces(Context mContext) {
        super(mContext);
        http = HttpMsgCenter.builder(mContext).getHttpUtils();
        // The context used for sending is the one HttpMsgCenter returns, which is not necessarily
        // the mContext passed in.
        this.context = HttpMsgCenter.builder(mContext).getContext();
    }

    /**
     * Loads the goods categories and keeps only entries whose is_show is "1". For example, a reply
     * array whose is_show values are "1", "0" and "1" yields a list of two beans, in array order.
     */
    public void requestGoodsType(final HttpResponseEntityCallBack<ArrayList<SellerGoodsTypeBean>> callBack) {
        searchAction(InterfacesKeys.GET_GOODS_CATEGORY, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // Passing null params means the category request carries no caller-supplied query
                // parameters.
                String seachUrl = HttpParamsUtils.getRequestUrl(0, url, null);
                GoloLog.i("tag", "OrderInter getOrderList url=" + url + "///", null);
                http.send(context, HttpRequest.HttpMethod.GET, seachUrl, null,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> resultinfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // These defaults are what the caller receives if building or
                                // decoding the JSON body throws: status 5, code -1 and an empty
                                // msg.
                                int status = 5;
                                int code = -1;
                                String msg = "";
                                // The list is created before parsing, so the callback gets an
                                // empty list, not null, when the server code is non-zero or
                                // parsing fails.
                                ArrayList<SellerGoodsTypeBean> listBeans = new ArrayList<SellerGoodsTypeBean>();
                                try {
                                    JSONObject body = new JSONObject(resultinfo.result);
                                    jsonMsg.decode(body);
                                    // Status becomes 4 only after decode returns, which lets
                                    // callers tell a decoded reply from an unreadable body.
                                    status = 4;
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    JSONArray jsonArray = jsonMsg.getJsonArray();
                                    // Items are read only when the server code is 0. Otherwise the
                                    // caller gets the server's code and msg with the empty list.
                                    if (code == 0) {
                                        JsonDecode jsonDecode = new JsonDecode();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject ob = null;
                                            // A JSONException for one element is swallowed here,
                                            // leaving ob null for the decode calls that follow,
                                            // and the loop goes on to the next index.
                                            try {
                                                ob = jsonArray.getJSONObject(i);
                                            } catch (JSONException e) {
                                            }
                                            SellerGoodsTypeBean model = new SellerGoodsTypeBean();
                                            model.setId(jsonDecode.decodeJsonString(
                                                    ob, "id"));
                                            model.setName(jsonDecode.decodeJsonString(
                                                    ob, "name"));
                                            String is_show = jsonDecode.decodeJsonString(
                                                    ob, "is_show");
                                            model.setIs_show(is_show);
                                            model.setType(jsonDecode.decodeJsonString(
                                                    ob, "type"));
                                            // Only shown entries are added. Every other is_show
                                            // value, including "0", drops the entry after it has
                                            // been decoded.
                                            if (is_show.equals("1")) { // 只显示条件的信息
                                                listBeans.add(model);
                                            }
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The second argument is 0 on every onResponse call in this class.
                                callBack.onResponse(status, 0, code, msg, listBeans);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // On a transport failure there is no code, msg or data to report,
                                // so the caller gets status 3, code -1 and null for both.
                                callBack.onResponse(3, 0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
                // Status 8 is reported when searchAction cannot supply a url, and no HTTP request
                // is sent.
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * An isGolo of 1 selects the GOODS_LIST endpoint, and any other value keeps SERVE_LIST. The
     * caller's params are appended to the query by getRequestUrl.
     */
    public void requestServeList(final int isGolo,
                                 final HashMap<String, String> params, final HttpResponseEntityCallBack<SellerServeListBean> callBack) {
        String key = InterfacesKeys.SERVE_LIST;
        if (isGolo == 1) {
            key = InterfacesKeys.GOODS_LIST;
        }
        searchAction(key, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                String seachUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                GoloLog.i("tag", "OrderInter getOrderList url=" + seachUrl + "///", null);

                http.send(context, HttpRequest.HttpMethod.GET, seachUrl, null,
                        new RequestCallBack<String>() {
                            // This field belongs to the anonymous callback, so it starts null for
                            // each request. It is filled only when a reply with code 0 arrives,
                            // and onFailure reports its current value.
                            SellerServeListBean goodsList = null;

                            @Override
                            public void onSuccess(ResponseInfo<String> resultinfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int status = 5;
                                int code = -1;
                                String msg = "";
                                if (resultinfo != null) {
                                    GoloLog.i("tag", "OrderInter getOrderList json=" + resultinfo.result + null);
                                }
                                try {
                                    // If resultinfo were null, the log guard above would skip
                                    // logging, but this line still reads its result.
                                    JSONObject body = new JSONObject(resultinfo.result);
                                    jsonMsg.decode(body);
                                    status = 4;
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    JSONObject data = jsonMsg.getJsonObject();
                                    if (code == 0) {
                                        // The bean is created only for code 0, so non-zero codes
                                        // and parse failures deliver a null list bean together
                                        // with the server code and msg.
                                        goodsList = new SellerServeListBean();
                                        JsonDecode jsonDecode = new JsonDecode();
                                        // count and page_count are stored as the strings
                                        // JsonDecode returns, without numeric conversion.
                                        goodsList.setCount(jsonDecode.decodeJsonString(
                                                data, "count"));
                                        goodsList.setPage_count(jsonDecode
                                                .decodeJsonString(data, "page_count"));
                                        // The entries come from the "list" array inside data. An
                                        // absent array gives an empty list rather than null.
                                        ArrayList<SellerServeBean> goodsBeans = parserOrderBeansObjData(
                                                jsonDecode, data);
                                        goodsList.setSellerGoodsBeans(goodsBeans);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callBack.onResponse(status, 0, code, msg, goodsList);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0, -1, null,
                                        goodsList);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * Fetches the detail of one service or goods item. The id, lon and lat arguments are sent as
     * the goods_id, lon and lat query parameters.
     */
    public void requestServeDetail(final String id, final String lon,
                                   final String lat, final HttpResponseEntityCallBack<SellerServeDetailBean> callBack) {

        String key = InterfacesKeys.SERVE_DETAIL;
        searchAction(key, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // The parameter map is built only after the url is resolved, so no request data
                // exists when searchAction fails.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("goods_id", id); // 商品的ID
                params.put("lon", lon);  // 经度
                params.put("lat", lat);  // 纬度
                String seachUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                GoloLog.i("tag", "OrderInter queryOrderDetail url=" + seachUrl + "///", null);
                HttpParamsUtils.getRequestParams(params);
                http.send(context, HttpRequest.HttpMethod.GET, seachUrl, null,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> resultinfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int status = 5;
                                int code = -1;
                                String msg = "";
                                // Stays null unless the reply decodes with code 0, and that null
                                // is what the callback receives in every other case.
                                SellerServeDetailBean goodsDetailBean = null;
                                if (resultinfo != null) {
                                    GoloLog.i("tag", "OrderInter queryOrderDetail json="
                                            + resultinfo.result + null);
                                }
                                try {
                                    JSONObject body = new JSONObject(resultinfo.result);
                                    jsonMsg.decode(body);
                                    status = 4;
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    JSONObject data = jsonMsg.getJsonObject();
                                    if (code == 0 && status == 4) {
                                        JsonDecode jsonDecode = new JsonDecode();
                                        // All fields are read from the top level of data, and none
                                        // come from a nested object.
                                        goodsDetailBean = parserGoodsDetailBeanData(jsonDecode, data);
                                        GoloLog.i("tag", "OrderInter getOrderList url="
                                                + goodsDetailBean);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Delivers the detail bean, or null together with the server code
                                // and msg when the code is non-zero.
                                callBack.onResponse(status, 0, code, msg, goodsDetailBean);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * Sends the caller's params to the OPERATE_SELLER_IND_GOODS endpoint, taken from
     * InterfaceConfig rather than InterfacesKeys. Because no data is parsed, callers must judge
     * the outcome from status and code alone.
     */
    public void servePutAndOut(final Map<String, String> params,
                               final HttpResponseEntityCallBack<String> callBack) {
        searchAction(InterfaceConfig.OPERATE_SELLER_IND_GOODS, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // Every entry in params becomes a query parameter of the GET request. Nothing is
                // sent in a request body.
                String seachUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                GoloLog.i("tag", "OrderInter queryOrderDetail url=" + seachUrl + "///", null);
                http.send(context, HttpRequest.HttpMethod.GET, seachUrl, null,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> resultinfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int status = 5;
                                int code = -1;
                                String msg = "";
                                SellerServeDetailBean goodsDetailBean = null;
                                if (resultinfo != null) {
                                    GoloLog.i("tag", "OrderInter queryOrderDetail json="
                                            + resultinfo.result + null);
                                }
                                try {
                                    JSONObject body = new JSONObject(resultinfo.result);
                                    jsonMsg.decode(body);
                                    status = 4;
                                    code = jsonMsg.getCode();
                                    msg = jsonMsg.getMsg();
                                    jsonMsg.getJsonObject();
                                    if (code == 0 && status == 4) {
                                        GoloLog.i("tag", "OrderInter getOrderList url="
                                                + goodsDetailBean);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The data argument is "" whenever onSuccess runs, even if the
                                // code is non-zero or parsing failed. The failure paths below pass
                                // null instead.
                                callBack.onResponse(status, 0, code, msg, "");
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callBack.onResponse(3, 0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    /**
     * Maps one detail object onto two beans: item-level fields go into a SellerServeBean nested in
     * the detail bean, and the remaining fields go onto the detail bean itself.
     */
    private SellerServeDetailBean parserGoodsDetailBeanData(JsonDecode jsonDecode,
                                                            JSONObject data) {
        SellerServeDetailBean goodsDetailBean = new SellerServeDetailBean();

        SellerServeBean seller = new SellerServeBean();
        // The "rate" value is stored as the comment field, in the same way as in the list parser.
        seller.setComment(jsonDecode.decodeJsonString(data, "rate"));
        seller.setImg(jsonDecode.decodeJsonString(data, "goods_img"));
        seller.setPrice(jsonDecode.decodeJsonString(data, "price"));
        seller.setPrice_ever(jsonDecode.decodeJsonString(data, "market_price"));
        seller.setProduct_id(jsonDecode.decodeJsonString(data, "id"));
        seller.setProduct_name(jsonDecode.decodeJsonString(data, "name"));
        seller.setRemainDay(jsonDecode.decodeJsonString(data, "surplus_day"));
        seller.setSellNum(jsonDecode.decodeJsonString(data, "saled_count"));
        // Detail replies put the raw "status" into status. The list parser instead puts
        // "status_name" there and keeps the raw value in status_id.
        seller.setStatus(jsonDecode.decodeJsonString(data, "status"));
        seller.setReason(jsonDecode.decodeJsonString(data, "reason"));
        // "type" is read twice, once into product_type and once into type. The list parser fills
        // product_type from "type_name" instead.
        seller.setProduct_type(jsonDecode.decodeJsonString(data, "type"));

        seller.setType(jsonDecode.decodeJsonString(data, "type"));
        seller.setService_name(jsonDecode.decodeJsonString(data, "service_name"));
        seller.setDoor_service(jsonDecode.decodeJsonString(data, "door_service"));

        goodsDetailBean.setSellerGoodsBean(seller);
        goodsDetailBean.setAdapt_auto(jsonDecode.decodeJsonString(data, "adapt_auto"));
        goodsDetailBean.setAllow_putaway(jsonDecode.decodeJsonString(data, "allow_putaway"));
        goodsDetailBean.setContact_phone(jsonDecode.decodeJsonString(data, "contact_phone"));
        goodsDetailBean.setDoor_region(jsonDecode.decodeJsonString(data, "door_region"));
        goodsDetailBean.setIs_recommend(jsonDecode.decodeJsonString(data, "is_recommend"));
        goodsDetailBean.setCreated(jsonDecode.decodeJsonString(data, "created"));
        goodsDetailBean.setSale_end_time(jsonDecode.decodeJsonString(data, "sale_end_time"));
        goodsDetailBean.setUpdated(jsonDecode.decodeJsonString(data, "updated"));
        // The JSON key "desc" maps to description, "service_process" to flowDesc and "used_rules"
        // to rules.
        goodsDetailBean.setDescription(jsonDecode.decodeJsonString(data, "desc"));
        goodsDetailBean.setEnd_time(jsonDecode.decodeJsonString(data, "end_time"));
        goodsDetailBean.setFlowDesc(jsonDecode.decodeJsonString(data, "service_process"));
        goodsDetailBean.setIs_golo_goods(jsonDecode.decodeJsonString(data, "is_golo_goods"));
        goodsDetailBean.setRules(jsonDecode.decodeJsonString(data, "used_rules"));
        goodsDetailBean.setStart_time(jsonDecode.decodeJsonString(data, "start_time"));


        // When decodeJsonArray yields null for a missing service_item array, the detail bean's
        // subitem list is null, not empty.
        JSONArray jsonArray = jsonDecode.decodeJsonArray(data, "service_item");
        ArrayList<Subitem> subitemList = parserSubitemArrayData(jsonDecode,
                jsonArray);
        goodsDetailBean.setSubitemList(subitemList);
        return goodsDetailBean;
    }

    /**
     * Returns null for a null array. Otherwise it builds one Subitem per element, keeping array
     * order, from item_name and item_num.
     */
    private ArrayList<Subitem> parserSubitemArrayData(JsonDecode jsonDecode,
                                                      JSONArray jsonArray) {
        if (jsonArray == null)
            return null;
        ArrayList<Subitem> subitemArray = new ArrayList<Subitem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Subitem subitem = new Subitem();
            JSONObject ob = null;
            try {
                // A failed element read is swallowed and leaves ob null, and a Subitem is still
                // added for that index.
                ob = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
            }
            subitem.setName(jsonDecode.decodeJsonString(ob, "item_name"));
            subitem.setTotal(jsonDecode.decodeJsonString(ob, "item_num"));
            // Each index adds exactly one entry. For example, a three-element service_item array
            // always gives a three-item list.
            subitemArray.add(subitem);
        }
        return subitemArray;
    }

    /**
     * Builds one SellerServeBean per element of data's "list" array, in order. For example, two
     * list entries give two beans.
     */
    private ArrayList<SellerServeBean> parserOrderBeansObjData(JsonDecode jsonDecode,
                                                               JSONObject data) {
        ArrayList<SellerServeBean> goodBeans = new ArrayList<SellerServeBean>();
        JSONArray jsonArray = jsonDecode.decodeJsonArray(data, "list");
        // An absent list returns an empty list rather than null, unlike parserSubitemArrayData, so
        // callers of the list can iterate without a null check.
        if (jsonArray == null)
            return goodBeans;
        for (int i = 0; i < jsonArray.length(); i++) {
            SellerServeBean seller = new SellerServeBean();
            JSONObject ob = null;
            try {
                ob = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
            }
            seller.setComment(jsonDecode.decodeJsonString(ob, "rate"));
            seller.setImg(jsonDecode.decodeJsonString(ob, "goods_img"));
            seller.setPrice(jsonDecode.decodeJsonString(ob, "price"));
            seller.setPrice_ever(jsonDecode.decodeJsonString(ob, "market_price"));
            seller.setProduct_id(jsonDecode.decodeJsonString(ob, "id"));
            seller.setProduct_name(jsonDecode.decodeJsonString(ob, "name"));
            seller.setRemainDay(jsonDecode.decodeJsonString(ob, "surplus_day"));
            seller.setSellNum(jsonDecode.decodeJsonString(ob, "saled_count"));
            // The displayable status_name goes into status, the label into goods_status_label, and
            // the raw status value into status_id.
            seller.setStatus(jsonDecode.decodeJsonString(ob, "status_name"));
            seller.setGoods_status_label(jsonDecode.decodeJsonString(ob, "goods_status_label"));
            seller.setStatus_id(jsonDecode.decodeJsonString(ob, "status"));
            // Product type takes the readable type_name, while type keeps the raw "type" value.
            seller.setProduct_type(jsonDecode.decodeJsonString(ob, "type_name"));
            seller.setType(jsonDecode.decodeJsonString(ob, "type"));
            seller.setService_name(jsonDecode.decodeJsonString(ob, "service_name"));
            // hongbao_amount is read only for list entries. The detail parser does not set it.
            seller.setHongbao_amount(jsonDecode.decodeJsonString(ob, "hongbao_amount"));
            goodBeans.add(seller);
        }
        return goodBeans;
    }

}
