/*
 * Wraps the server calls for the red-envelope balance and the cash account: balances, bills,
 * expired entries, transfers, pay-password actions, recharge orders and the undrawn list. Each
 * public method first passes an interface key to searchAction, inherited from BaseInterface, which
 * resolves it to a URL. On success the method builds a parameter map, turns it into a request URL
 * with HttpParamsUtils, sends it through the inherited http client with the inherited context, and
 * decodes the reply with JSONMsg inside the request callback. Results leave only through the
 * caller's onResponse. Its first argument is usually 4 after a reply parses, 5 or 6 when parsing
 * throws, 3 on HTTP failure, and 3 or 8 when the key lookup fails. The three bill parsers turn
 * each entry of the reply's data array into a RedParent tagged with its channel and holding one
 * channel-specific entity, and any unmatched channel is built by defaultEntity.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.http.MD5Util;
import com.renvenix.golo3.interfaces.im.mine.model.CashRechangeCZEntiy;
import com.renvenix.golo3.interfaces.im.mine.model.RedCarOneEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDefaultEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDiagnosisEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedEmergencyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedGoodsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedJointActivationEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.interfaces.im.mine.model.RedPathEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedRemoveEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedReportReplyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedSoftwareEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTaoCanEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransListItemEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransferEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedVehicleConsultingEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopesInterfaces extends BaseInterface {

    /**
     * Channel codes carried by entries of the red-envelope bill. getBill and getExpiredList
     * compare each entry's channel against these same values written as string literals, not
     * through the constants. Editing a constant here therefore does not change which branch an
     * entry takes. Codes such as 7, 8 or 10 have no constant and fall to the default branch, where
     * the item is tagged def.
     */
    public static final String RED_TYPE_PATH = "1";//行程红包
    public static final String RED_TYPE_RECHARGE = "2";//充值红包
    public static final String RED_TYPE_GOODS = "3";//商品红包
    public static final String RED_TYPE_TAOCAN = "4";//新手大礼包(套餐红包)
    public static final String RED_TYPE_SOFTWARE = "5";//软件红包
    public static final String RED_TYPE_REMOVE = "6";//搬家红包
    public static final String RED_TYPE_DIAGNOSIS = "12";//专家诊断
    public static final String RED_TYPE_VC = "13";//车型咨询
    public static final String RED_TYPE_EMERGENCY = "11";//紧急求助
    public static final String RED_TYPE_TRANSFER = "9";//转账
    /**
     * Entries with channel 14 are parsed into RedReportReplyEntity. The parser reads name, url,
     * postid, rid, img and type from ext instead of the order_id used by most other channels.
     */
    public static final String RED_TYPE_TJBG = "14";//体检报告
    public static final String RED_TYPE_CAR_ONE = "15";//车辆第一
    public static final String RED_TYPE_JOINT_ACTIVATION = "16";//联合激活红包

    /**
     * Channel codes of the cash bill read by getCashBill. That parser has branches for 1, 2, 4 and
     * 5 only. An entry with channel 3, the value of CASH_TYPE_CASH, is therefore built by
     * defaultEntity and tagged def. These numbers overlap the RED_TYPE values but mean different
     * entity types, so a code must always be read against the bill it came from.
     */
    public static final String CASH_TYPE_RECHARGE = "1";//充值记录
    public static final String CASH_TYPE_TRANSFER = "2";//转账
    public static final String CASH_TYPE_CASH = "3";//提现
    public static final String CASH_TYPE_GOODS = "4";//平台红包
    public static final String CASH_TYPE_TAOCAN = "5";//大礼包红包

    /**
     * The context goes to BaseInterface, which supplies the context and http fields and the
     * searchAction method that every request below goes through.
     */
    public RedEnvelopesInterfaces(Context context) {
        super(context);
    }

    /**
     * 账户金额
     *
     * @param callBack
     */
    public void getAccount(final HttpResponseEntityCallBack<RedEnvelopesEntity> callBack) {
        // Resolves the red-envelope balance key to a URL. Only when that succeeds is any request
        // sent; a failed lookup goes straight to searchActionFaile below.
        searchAction(InterfaceConfig.MY_RED_PACKET_SUM, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                // Empty parameter map with flag 0, paired with the GET below. The POST methods in
                // this class pass flag 1 and also send the same map as the body.
                String reqUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                // GET without a body: everything the server gets is in reqUrl.
                http.send(context, HttpRequest.HttpMethod.GET, reqUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        // Starts at 5, so a JSONException from decode or from reading amount
                        // leaves the callback reporting 5. It becomes 4 only when every step
                        // before that assignment completes.
                        int codeType = 5;
                        JSONObject jsonObject = null;
                        // Created before the try so the callback in finally receives a non-null
                        // entity even when parsing fails.
                        RedEnvelopesEntity redee = new RedEnvelopesEntity();
                        try {
                            // decode parses the raw reply text. If the body is not a JSON object,
                            // the constructor throws and control goes to catch with codeType still
                            // 5.
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            jsonObject = jsonMsg.getJsonObject();
                            // org.json returns a JSON null as the text "null", so the balance is
                            // copied only when the key exists and holds neither that text nor an
                            // empty string. Otherwise redee keeps whatever default
                            // RedEnvelopesEntity has. A reply with no data object, where
                            // jsonObject is null, still ends with code type 4 and an empty entity.
                            if (jsonObject != null && jsonObject.has("amount") &&
                                    !jsonObject.getString("amount").equals("null") && !jsonObject.getString("amount").equals("")) {
                                // The amount stays a string exactly as sent; no number parsing
                                // happens here, so a value like "12.50" reaches the caller
                                // unchanged.
                                redee.setAmount(jsonObject.getString("amount"));

                            }
                            codeType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Called from finally, so it runs once whether or not parsing threw.
                            // The second argument is always 0 in this method, and the server code
                            // and message come from jsonMsg.
                            callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg(), redee);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // HTTP failure reports code type 3 with result code -1 and a null entity.
                        // The HTTP layer's msg is dropped, so callers must null-check the entity
                        // before reading the amount.
                        callBack.onResponse(3, 0, -1, null, null);

                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // Key lookup failed: same report as an HTTP failure, so the caller cannot tell the
                // two apart from the arguments.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });

    }

    /**
     * 交易账单
     *
     * @param page     页数
     * @param size     每页数量
     * @param status   账单类型
     * @param callBack 回调接口
     */
    public void getBill(final String page, final String size, final String status, final HttpResponseEntityCallBack<List<RedParent>> callBack) {
        // Posts page, size and status to the red-envelope bill interface. Each entry of the
        // reply's data array that has a non-empty channel becomes one RedParent.
        searchAction(InterfaceConfig.MY_RED_PACKET_BILL, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                // The three values are sent as the caller's strings without checks. A null page,
                // size or status goes into the map as a null value.
                params.put("page", page);
                params.put("size", size);
                params.put("status", status);
                // Flag 1 with the same map that getRequestParams turns into the POST body. Both
                // are built from params, so any new parameter must go into the map before these
                // two calls.
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // Starts at 5 and is raised to 4 only after the whole data array
                                // has been walked. A JSONException on any entry jumps to catch,
                                // and finally still hands over the items parsed so far. For
                                // example, if the third entry has ext set to a plain string,
                                // getJSONObject throws, and the callback gets two items with code
                                // type 5.
                                int codeType = 5;
                                // Never null: the callback in finally always receives this list,
                                // possibly empty or partly filled.
                                List<RedParent> parent = new ArrayList<RedParent>();

                                try {
                                    String json = responseInfo.result;
                                    // decode fills jsonMsg for the code and message passed to the
                                    // callback. The same text is parsed again into jobj below to
                                    // reach the raw data array.
                                    jsonMsg.decode(new JSONObject(json));
                                    if (json != null) {


                                        JSONObject jobj = new JSONObject(json);
                                        jobj.getString("code");
                                        jobj.getString("msg");
                                        // getJSONArray throws when data is absent or is not an
                                        // array. That ends parsing with an empty list and code
                                        // type 5.
                                        JSONArray jsonData = jobj.getJSONArray("data");


                                        // Entries keep the server's order. A fresh RedParent is
                                        // created for each index but added only when the entry has
                                        // a non-empty channel, so entries without one are dropped
                                        // and the list can be shorter than data.
                                        for (int j = 0; j < jsonData.length(); j++) {

                                            RedParent rp = new RedParent();
                                            JSONObject jso = jsonData.getJSONObject(j);
                                            // getString also throws if channel holds something
                                            // that cannot be read as a string. An entry missing
                                            // the key is simply skipped, not an error.
                                            if (jso.has("channel") && !TextUtils.isEmpty(jso.getString("channel"))) {
                                                System.out.println(jso.getString("channel"));

                                                // Channel 1, the trip red envelope. Each top-level
                                                // field is copied only when present and non-empty,
                                                // so absent fields leave the entity's defaults in
                                                // place.
                                                if ("1".equals(jso.getString("channel"))) {
                                                    rp.setChannel("1");
                                                    RedPathEntity rpe = new RedPathEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rpe.setTarget(jso.getString("target"));
                                                    }
                                                    // amount, trade_title and created stay as raw text;
                                                    // the parser does no number or date conversion.
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rpe.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rpe.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rpe.setCreated(jso.getString("created"));
                                                    }

                                                    // ext is read as an object only when it is present,
                                                    // non-empty and not the text "[]". An empty JSON
                                                    // array in that slot reads back as "[]", and
                                                    // getJSONObject would throw on it and abort the
                                                    // whole list. Any other value that is not an object
                                                    // still throws.
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        // The trip fields sn, from, to, start, end, trip_id
                                                        // and img are all optional. Each one missing from
                                                        // ext leaves its setter uncalled.
                                                        if (jsonext.has("sn") && !TextUtils.isEmpty(jsonext.getString("sn"))) {
                                                            rpe.setSn(jsonext.getString("sn"));
                                                        }
                                                        if (jsonext.has("from") && !TextUtils.isEmpty(jsonext.getString("from"))) {
                                                            rpe.setFrom(jsonext.getString("from"));
                                                        }
                                                        if (jsonext.has("to") && !TextUtils.isEmpty(jsonext.getString("to"))) {
                                                            // The ext key to is stored through setDestination,
                                                            // and start and end go to the string start and end
                                                            // time setters as raw text.
                                                            rpe.setDestination(jsonext.getString("to"));
                                                        }
                                                        if (jsonext.has("start") && !TextUtils.isEmpty(jsonext.getString("start"))) {
                                                            rpe.setStrStartTime(jsonext.getString("start"));
                                                        }
                                                        if (jsonext.has("end") && !TextUtils.isEmpty(jsonext.getString("end"))) {
                                                            rpe.setStrEndTime(jsonext.getString("end"));
                                                        }
                                                        if (jsonext.has("trip_id") && !TextUtils.isEmpty(jsonext.getString("trip_id"))) {
                                                            rpe.setTrip_id(jsonext.getString("trip_id"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            // img maps to setImg_url here. Only the transfer
                                                            // branch below uses a different setter, setImg.
                                                            rpe.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    // Attaches the path entity to the RedParent. Readers
                                                    // of a channel-1 item take its data from this slot,
                                                    // and this code sets no other entity slot on the
                                                    // item.
                                                    rp.setRedPathEntity(rpe);
                                                } else if ("2".equals(jso.getString("channel"))) {
                                                    // Channel 2, recharge. In this branch the target is
                                                    // written with rp.setTarget onto the RedParent,
                                                    // while the other fields go into the recharge
                                                    // entity.
                                                    rp.setChannel("2");
                                                    RedRechargeEntity rre = new RedRechargeEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rp.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rre.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rre.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rre.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        // order_id, name and img are the ext keys read for
                                                        // recharge entries. name is stored as snstring, as
                                                        // the inline note says.
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rre.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rre.setSnstring(jsonext.getString("name"));//snstring 用作充值说明
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rre.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRechargeEntity(rre);


                                                } else if ("3".equals(jso.getString("channel"))) {
                                                    // Channel 3, goods. Besides order_id, name and img,
                                                    // ext may carry a type that is copied as text. name
                                                    // goes to setRed_name_js.
                                                    rp.setChannel("3");
                                                    RedGoodsEntity rge = new RedGoodsEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rge.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rge.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rge.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rge.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rge.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rge.setRed_name_js(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rge.setImg_url(jsonext.getString("img"));
                                                        }
                                                        // type is read only for goods (3), report (14) and
                                                        // car-one (15) entries in this parser.
                                                        if (jsonext.has("type") && !TextUtils.isEmpty(jsonext.getString("type"))) {
                                                            rge.setType(jsonext.getString("type"));
                                                        }

                                                    }
                                                    rp.setRedGoodsEntity(rge);

                                                } else if ("4".equals(jso.getString("channel"))) {
                                                    // Channel 4, the gift package. ext name goes to
                                                    // setName_js, and no type key is read here, unlike
                                                    // channel 3.
                                                    rp.setChannel("4");
                                                    RedTaoCanEntity rtce = new RedTaoCanEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rtce.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rtce.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rtce.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rtce.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rtce.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rtce.setName_js(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rtce.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedTaoCanEntity(rtce);
                                                } else if ("5".equals(jso.getString("channel"))) {
                                                    // Channel 5, software. Only order_id and img are
                                                    // read from ext, so a name in ext is ignored for
                                                    // this channel.
                                                    rp.setChannel("5");
                                                    RedSoftwareEntity rsfe = new RedSoftwareEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rsfe.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rsfe.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rsfe.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rsfe.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rsfe.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rsfe.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedSoftwareEntity(rsfe);
                                                } else if ("6".equals(jso.getString("channel"))) {
                                                    // Channel 6. ext name is stored through setRe_name;
                                                    // the other keys match the recharge branch.
                                                    rp.setChannel("6");
                                                    RedRemoveEntity rree = new RedRemoveEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rree.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setRe_name(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedRemoveEntity(rree);
                                                } else if ("12".equals(jso.getString("channel"))) {
                                                    // Channel 12. It reads order_id, name and img from
                                                    // ext, the same keys defaultEntity reads, but the
                                                    // result goes into the diagnosis slot of the
                                                    // RedParent.
                                                    rp.setChannel("12");
                                                    RedDiagnosisEntity rree = new RedDiagnosisEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rree.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedDiagnosisEntity(rree);
                                                } else if ("14".equals(jso.getString("channel"))) {
                                                    // Channel 14. No order_id is read from ext here.
                                                    // Instead url, postid, rid and type are copied along
                                                    // with name and img.
                                                    rp.setChannel("14");
                                                    RedReportReplyEntity rree = new RedReportReplyEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("url") && !TextUtils.isEmpty(jsonext.getString("url"))) {
                                                            rree.setUrl(jsonext.getString("url"));
                                                        }
                                                        // The key is postid without an underscore. Channel
                                                        // 13 below reads post_id, so the two branches cannot
                                                        // share a key name.
                                                        if (jsonext.has("postid") && !TextUtils.isEmpty(jsonext.getString("postid"))) {
                                                            rree.setPostid(jsonext.getString("postid"));
                                                        }
                                                        if (jsonext.has("rid") && !TextUtils.isEmpty(jsonext.getString("rid"))) {
                                                            rree.setRid(jsonext.getString("rid"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }
                                                        if (jsonext.has("type") && !TextUtils.isEmpty(jsonext.getString("type"))) {
                                                            rree.setType(jsonext.getString("type"));
                                                        }

                                                    }
                                                    rp.setRedReportReplyEntity(rree);
                                                } else if ("13".equals(jso.getString("channel"))) {
                                                    // Channel 13 reads post_id from ext, with an
                                                    // underscore, plus name and img; it has no order_id.
                                                    rp.setChannel("13");
                                                    RedVehicleConsultingEntity rree = new RedVehicleConsultingEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("post_id") && !TextUtils.isEmpty(jsonext.getString("post_id"))) {
                                                            rree.setPost_id(jsonext.getString("post_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedVehicleConsultingEntity(rree);
                                                } else if ("11".equals(jso.getString("channel"))) {
                                                    // Channel 11. It reads the same ext keys as channel
                                                    // 12: order_id, name and img.
                                                    rp.setChannel("11");
                                                    RedEmergencyEntity rree = new RedEmergencyEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rree.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedEmergencyEntity(rree);
                                                } else if ("9".equals(jso.getString("channel"))) {
                                                    // Channel 9, transfer. It is the only red-envelope
                                                    // branch that also reads trade_no from the top
                                                    // level. Its ext holds the other party's details:
                                                    // comment, name, img, nick_name, sex and
                                                    // car_logo_url.
                                                    rp.setChannel("9");
                                                    RedTransferEntity rtfe = new RedTransferEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rtfe.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rtfe.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rtfe.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rtfe.setCreated(jso.getString("created"));
                                                    }
                                                    // trade_no comes from the entry itself, not from
                                                    // ext, so it is read before the ext guard and
                                                    // survives a missing or empty ext.
                                                    if (jso.has("trade_no") && !TextUtils.isEmpty(jso.getString("trade_no"))) {
                                                        rtfe.setTrade_no(jso.getString("trade_no"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("comment") && !TextUtils.isEmpty(jsonext.getString("comment"))) {
                                                            rtfe.setComment(jsonext.getString("comment"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            // ext name is stored as the transfer name and img
                                                            // through setImg, not setImg_url. Code that reads a
                                                            // transfer item's picture must use the matching
                                                            // getter.
                                                            rtfe.setTransferName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rtfe.setImg(jsonext.getString("img"));
                                                        }
                                                        if (jsonext.has("nick_name") && !TextUtils.isEmpty(jsonext.getString("nick_name"))) {
                                                            rtfe.setNi_Name(jsonext.getString("nick_name"));
                                                        }
                                                        if (jsonext.has("sex") && !TextUtils.isEmpty(jsonext.getString("sex"))) {
                                                            rtfe.setSex(jsonext.getString("sex"));
                                                        }

                                                        if (jsonext.has("car_logo_url") && !TextUtils.isEmpty(jsonext.getString("car_logo_url"))) {
                                                            rtfe.setCar_logo_url(jsonext.getString("car_logo_url"));
                                                        }

                                                    }
                                                    rp.setRedTransferEntity(rtfe);
                                                } else if ("15".equals(jso.getString("channel"))) {
                                                    // Channel 15. It has the largest ext: data, date,
                                                    // sn, type, data_type, rank_date, name, rank and
                                                    // img, all kept as text. data and date are separate
                                                    // keys with separate setters.
                                                    rp.setChannel("15");
                                                    RedCarOneEntity rcoe = new RedCarOneEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rcoe.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rcoe.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rcoe.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rcoe.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("data") && !TextUtils.isEmpty(jsonext.getString("data"))) {
                                                            rcoe.setData(jsonext.getString("data"));
                                                        }
                                                        if (jsonext.has("date") && !TextUtils.isEmpty(jsonext.getString("date"))) {
                                                            rcoe.setDate(jsonext.getString("date"));
                                                        }
                                                        if (jsonext.has("sn") && !TextUtils.isEmpty(jsonext.getString("sn"))) {
                                                            rcoe.setSn(jsonext.getString("sn"));
                                                        }
                                                        if (jsonext.has("type") && !TextUtils.isEmpty(jsonext.getString("type"))) {
                                                            rcoe.setType(jsonext.getString("type"));
                                                        }
                                                        if (jsonext.has("data_type") && !TextUtils.isEmpty(jsonext.getString("data_type"))) {
                                                            rcoe.setData_type(jsonext.getString("data_type"));
                                                        }
                                                        if (jsonext.has("rank_date") && !TextUtils.isEmpty(jsonext.getString("rank_date"))) {
                                                            rcoe.setRank_date(jsonext.getString("rank_date"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rcoe.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("rank") && !TextUtils.isEmpty(jsonext.getString("rank"))) {
                                                            rcoe.setRank(jsonext.getString("rank"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rcoe.setImg_url(jsonext.getString("img"));
                                                        }


                                                    }
                                                    rp.setRedCarOneEntity(rcoe);
                                                } else if ("16".equals(jso.getString("channel"))) {
                                                    // Channel 16. This branch exists in getBill and
                                                    // getCashBill has no such branch either;
                                                    // getExpiredList builds channel-16 entries through
                                                    // defaultEntity instead.
                                                    rp.setChannel("16");
                                                    RedJointActivationEntity rree = new RedJointActivationEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rree.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedJointActivationEntity(rree);
                                                } else {
                                                    // Any other non-empty channel, for example 7 or 10,
                                                    // is tagged "def" instead of keeping its own code.
                                                    // The original channel value is therefore not stored
                                                    // on the RedParent. defaultEntity fills the default
                                                    // slot from the common keys.
                                                    rp.setChannel("def");
                                                    rp.setRedDefaultEntity(defaultEntity(jso));
                                                }
                                                // Added after the branch, so each kept item has
                                                // exactly one entity slot set: the one for its
                                                // channel, or the default slot.
                                                parent.add(rp);
                                            }
                                        }


                                        // Reached only when the loop finishes. An empty data array
                                        // therefore gives an empty list with code type 4.
                                        codeType = 4;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs after success and after a JSONException alike. parent
                                    // is never null here, whereas onFailure and searchActionFaile
                                    // below pass null.
                                    callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg(), parent);
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure: code type 3, result -1 and a null list. The
                                // message from the HTTP layer is not passed on.
                                callBack.onResponse(3, 0, -1, null, null);

                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // Lookup failure is reported exactly like the HTTP failure above.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });

    }


    /**
     * 设置红包密码
     *
     * @param callBack
     */
    public void setPayPassword(String pw, final HttpResponseCallBack callBack) {
        // The password is hashed with MD5Util before the lookup starts. The callback captures only
        // the hash, which is sent as new_pwd. No old_pwd is sent, and that is the only difference
        // from modifyPayPassword on the same interface key.
        final String oldPWD = MD5Util.MD5(pw);
        searchAction(InterfaceConfig.MY_RED_PACKET_PWD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("new_pwd", oldPWD);
                // Flag 1 plus a POST body built from the same one-entry map.
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // Starts at 3. A reply that parses sets 4, and a JSONException
                                // sets 5. The method does not inspect the decoded code, so 4 means
                                // only that the reply was JSON; the server's outcome is in the
                                // third argument of the callback.
                                int codeType = 3;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    codeType = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    codeType = 5;
                                } finally {
                                    // Four-argument callback form: password calls return no
                                    // entity, only the code type, server code and message.
                                    callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg());
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure: code type 3 and result -1, with no message.
                                callBack.onResponse(3, 0, -1, null);

                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // Lookup failure reports code type 8 here, while the balance and bill methods
                // report 3 for the same case.
                callBack.onResponse(8, 0, -1, null);
            }
        });

    }

    /**
     * 修改红包密码
     *
     * @param pw
     * @param chpw
     * @param callBack
     */
    public void modifyPayPassword(String pw, String chpw, final HttpResponseCallBack callBack) {
        // Both passwords are hashed up front. old_pwd and new_pwd go to the same MY_RED_PACKET_PWD
        // key used by setPayPassword and checkPayPassword.
        final String oldPWD = MD5Util.MD5(pw);
        final String newPWD = MD5Util.MD5(chpw);
        searchAction(InterfaceConfig.MY_RED_PACKET_PWD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                // Both keys are always present for a modify. An empty input string is still hashed
                // and sent, because there is no length check before MD5Util.
                params.put("old_pwd", oldPWD);
                params.put("new_pwd", newPWD);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // Same code-type pattern as setPayPassword: 3, then 4 after
                                // decode, or 5 on JSONException.
                                int codeType = 3;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    codeType = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    codeType = 5;
                                } finally {
                                    callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg());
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
                // Key lookup failed: code type 8, as in the other password methods.
                callBack.onResponse(8, 0, -1, null);
            }
        });

    }

    /**
     * 校验红包密码
     *
     * @param callBack
     */
    public void checkPayPassword(final HttpResponseCallBack callBack) {
        // Posts an empty parameter map to the password interface. The three password methods share
        // one key and differ only in what they post: nothing here, new_pwd for set, and both
        // old_pwd and new_pwd for modify.
        searchAction(InterfaceConfig.MY_RED_PACKET_PWD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                // Flag 1 with an empty map; the POST body built from it carries no fields of this
                // method's own.
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // 4 only records that the reply was JSON. Whether a password
                                // exists is not read here and has to come from the server code the
                                // callback receives.
                                int codeType = 3;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    codeType = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    codeType = 5;
                                } finally {
                                    callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg());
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
                // Lookup failure: code type 8 with result -1.
                callBack.onResponse(8, 0, -1, null);
            }
        });

    }

    /**
     * 短信重置红包密码
     *
     * @param callBack
     */
    public void messagePayPassword(final HttpResponseCallBack callBack) {
        // Posts an empty map to MY_RED_PACKET_RESET_PWD. The reply is handled like the other
        // password calls: 4 on a parsed reply, 5 on bad JSON, 3 on HTTP failure and 8 on lookup
        // failure.
        searchAction(InterfaceConfig.MY_RED_PACKET_RESET_PWD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // Starts at 3 and is moved to 4 or 5 by the try and catch below.
                                int codeType = 3;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    codeType = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    codeType = 5;
                                } finally {
                                    callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg());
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
                callBack.onResponse(8, 0, -1, null);
            }

        });

    }

    /**
     * 发红包的接口
     *
     * @param transRed 转账的实体
     *                 target (string) : 领取人的user ID
     *                 pay_pwd (string) : 支付密码
     *                 amount (float) : 金额
     * @param callBack
     */
    public void hongbaoTransfer(final TransRed transRed, final HttpResponseEntityCallBack<TransRed> callBack) {
        // Resolves the literal key "hongbao.transfer" instead of an InterfaceConfig constant, so
        // renaming config keys does not affect this method.
        searchAction("hongbao.transfer", new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                // target, amount, pay_pwd and comment come straight from transRed. The password
                // goes in as the getter returns it, whereas cashTransfer runs it through MD5Util
                // first.
                params.put("target", transRed.getTargetId());
                params.put("amount", transRed.getAmount());
                params.put("pay_pwd", transRed.getPaypwd());
                params.put("comment", transRed.getComment());
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        JSONObject jsonObject = null;
                        // Set to 4 when decode completes and to 5 when it throws JSONException.
                        int codeType = 3;
                        // Logs the raw reply text before it is parsed.
                        LogUtilMsg.e("hongbaoTransfer", responseInfo.result);
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            codeType = 4;


                        } catch (JSONException e) {
                            e.printStackTrace();
                            codeType = 5;
                        } finally {
                            // Read in finally, so the transfer's created time and trade_no are
                            // copied whenever jsonMsg holds a data object, even after a
                            // JSONException. The nested try keeps a bad field from skipping the
                            // callback.
                            jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                try {
                                    // A JSON null reads back as the text "null", so both that text
                                    // and an empty string are rejected before overwriting
                                    // transRed's fields.
                                    if (jsonObject.has("created") && !jsonObject.getString("created").equals("null") && !jsonObject.getString("created").equals("")) {
                                        transRed.setTansDate(jsonObject.getString("created"));

                                    }
                                    // setStateCode is called only when a trade_no came back. A
                                    // reply without one leaves transRed's state code at whatever
                                    // it held before, so that field is not fresh after every call.
                                    if (jsonObject.has("trade_no") && !jsonObject.getString("trade_no").equals("null") && !jsonObject.getString("trade_no").equals("")) {
                                        transRed.setTranscode(jsonObject.getString("trade_no"));
                                        transRed.setStateCode(jsonMsg.getCode());
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Hands back the same transRed the caller passed in, updated in place.
                            callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg(), transRed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // HTTP failure passes the HTTP layer's message through, unlike the bill
                        // methods, which pass null.
                        callBack.onResponse(3, 0, -1, msg, null);

                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // Lookup failure: code type 3 with no message and no entity.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });

    }

    /**
     * 红包列表
     *
     * @param page     页数
     * @param size     每页数量
     * @param callBack 回调接口
     */
    public void getTransferList(final String page, final String size, final String channel, final HttpResponseEntityCallBack<List<RedTransListItemEntity>> callBack) {
        // Shares the bill interface key with getBill but posts channel instead of status. Every
        // entry is flattened into a RedTransListItemEntity without branching on the channel value.
        searchAction(InterfaceConfig.MY_RED_PACKET_BILL, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                // channel, page and size go into both the URL and the body through the same map;
                // channel is the caller's filter and is not checked here.
                params.put("channel", channel);
                params.put("page", page);
                params.put("size", size);

                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // Same pattern as getBill: 5 until the loop finishes, and a
                                // JSONException on any entry delivers the items parsed before it.
                                int codeType = 5;
                                List<RedTransListItemEntity> parent = new ArrayList<RedTransListItemEntity>();

                                try {
                                    String json = responseInfo.result;
                                    jsonMsg.decode(new JSONObject(json));
                                    if (json != null) {


                                        JSONObject jobj = new JSONObject(json);
                                        jobj.getString("code");
                                        jobj.getString("msg");
                                        JSONArray jsonData = jobj.getJSONArray("data");


                                        for (int j = 0; j < jsonData.length(); j++) {

                                            JSONObject jso = jsonData.getJSONObject(j);
                                            // An entry needs only a non-empty channel to be kept.
                                            // The value is not compared, so a reply that mixes
                                            // channels yields one item per entry of any type.
                                            if (jso.has("channel") && !TextUtils.isEmpty(jso.getString("channel"))) {
                                                RedTransListItemEntity rtlitem = new RedTransListItemEntity();
                                                // target becomes the red user id, amount the price
                                                // and created the time. trade_title is not read for
                                                // this list.
                                                if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                    rtlitem.setRed_user_id(jso.getString("target"));
                                                }
                                                if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                    rtlitem.setRed_price(jso.getString("amount"));
                                                }
                                                if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                    rtlitem.setRed_date_time(jso.getString("created"));
                                                }

                                                // Same guard as in getBill: an empty array in ext
                                                // reads as "[]" and is skipped. Inside ext, name
                                                // becomes the signature and nick_name goes to
                                                // setRed_rename.
                                                if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                    JSONObject jsonext = jso.getJSONObject("ext");
                                                    if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                        rtlitem.setRed_signature(jsonext.getString("name"));
                                                    }
                                                    if (jsonext.has("nick_name") && !TextUtils.isEmpty(jsonext.getString("nick_name"))) {
                                                        rtlitem.setRed_rename(jsonext.getString("nick_name"));
                                                    }
                                                    if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                        // img is stored as the face URL and car_logo_url as
                                                        // the car URL. Both are left unset when absent or
                                                        // empty.
                                                        rtlitem.setRed_face_url(jsonext.getString("img"));
                                                    }
                                                    if (jsonext.has("car_logo_url") && !TextUtils.isEmpty(jsonext.getString("car_logo_url"))) {
                                                        rtlitem.setRed_car_url(jsonext.getString("car_logo_url"));
                                                    }
                                                    if (jsonext.has("sex") && !TextUtils.isEmpty(jsonext.getString("sex"))) {
                                                        rtlitem.setRed_sex(jsonext.getString("sex"));
                                                    }
                                                }
                                                // Added whether or not ext was present, so an item
                                                // can carry only the top-level fields.
                                                parent.add(rtlitem);
                                            }
                                        }
                                        // Reached only after the loop completes. An empty data
                                        // array gives an empty list with code type 4.
                                        codeType = 4;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The list is always non-null in this path. Only onFailure and
                                    // searchActionFaile pass null.
                                    callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg(), parent);
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure: code type 3, result -1 and a null list.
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


    /**
     * 已过期红包
     *
     * @param page     页数
     * @param size     每页数量
     * @param callBack 回调接口
     */
    public void getExpiredList(final String page, final String size, final HttpResponseEntityCallBack<List<RedParent>> callBack) {
        // Posts page and size to the expired-list interface and parses entries the way getBill
        // does, with two differences: channel 1 reads other top-level keys, and channel 16 has no
        // branch.
        searchAction(InterfaceConfig.MY_RED_EXPIRED_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", page);
                params.put("size", size);
                // No status or channel parameter is sent: the interface key alone selects expired
                // entries.
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // 5 until the loop completes; a JSONException mid-list delivers
                                // the items parsed so far with code type 5.
                                int codeType = 5;
                                List<RedParent> parent = new ArrayList<RedParent>();
                                try {
                                    String json = responseInfo.result;
                                    jsonMsg.decode(new JSONObject(json));
                                    if (json != null) {


                                        JSONObject jobj = new JSONObject(json);
                                        jobj.getString("code");
                                        jobj.getString("msg");
                                        // getJSONArray throws if data is missing or not an array,
                                        // which leaves an empty list and code type 5.
                                        JSONArray jsonData = jobj.getJSONArray("data");


                                        for (int j = 0; j < jsonData.length(); j++) {

                                            RedParent rp = new RedParent();
                                            JSONObject jso = jsonData.getJSONObject(j);
                                            // Entries without a non-empty channel are dropped, as
                                            // in getBill.
                                            if (jso.has("channel") && !TextUtils.isEmpty(jso.getString("channel"))) {
                                                System.out.println(jso.getString("channel"));

                                                if ("1".equals(jso.getString("channel"))) {
                                                    rp.setChannel("1");
                                                    RedPathEntity rpe = new RedPathEntity();
                                                    // For channel 1 this list stores the entry's id
                                                    // through setTarget and its expired time through
                                                    // setCreated. A screen reading target or created on
                                                    // an expired trip item therefore gets the id and the
                                                    // expiry, not the fields getBill fills.
                                                    if (jso.has("id") && !TextUtils.isEmpty(jso.getString("id"))) {
                                                        rpe.setTarget(jso.getString("id"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rpe.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rpe.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("expired") && !TextUtils.isEmpty(jso.getString("expired"))) {
                                                        rpe.setCreated(jso.getString("expired"));
                                                    }

                                                    // Same "[]" guard for ext; the trip keys sn, from,
                                                    // to, start, end, trip_id and img map exactly as in
                                                    // getBill.
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("sn") && !TextUtils.isEmpty(jsonext.getString("sn"))) {
                                                            rpe.setSn(jsonext.getString("sn"));
                                                        }
                                                        if (jsonext.has("from") && !TextUtils.isEmpty(jsonext.getString("from"))) {
                                                            rpe.setFrom(jsonext.getString("from"));
                                                        }
                                                        if (jsonext.has("to") && !TextUtils.isEmpty(jsonext.getString("to"))) {
                                                            rpe.setDestination(jsonext.getString("to"));
                                                        }
                                                        if (jsonext.has("start") && !TextUtils.isEmpty(jsonext.getString("start"))) {
                                                            rpe.setStrStartTime(jsonext.getString("start"));
                                                        }
                                                        if (jsonext.has("end") && !TextUtils.isEmpty(jsonext.getString("end"))) {
                                                            rpe.setStrEndTime(jsonext.getString("end"));
                                                        }
                                                        if (jsonext.has("trip_id") && !TextUtils.isEmpty(jsonext.getString("trip_id"))) {
                                                            rpe.setTrip_id(jsonext.getString("trip_id"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rpe.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    // Only the path slot is set for channel 1 items.
                                                    rp.setRedPathEntity(rpe);
                                                } else if ("2".equals(jso.getString("channel"))) {
                                                    // Recharge entries keep target on the RedParent, as
                                                    // in getBill, and read created rather than expired.
                                                    rp.setChannel("2");
                                                    RedRechargeEntity rre = new RedRechargeEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rp.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rre.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rre.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rre.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rre.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rre.setSnstring(jsonext.getString("name"));//snstring 用作充值说明
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rre.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRechargeEntity(rre);


                                                } else if ("3".equals(jso.getString("channel"))) {
                                                    // Channels 3 through 15 below read the same keys as
                                                    // in getBill; only channel 1 differs in this list.
                                                    rp.setChannel("3");
                                                    RedGoodsEntity rge = new RedGoodsEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rge.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rge.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rge.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rge.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rge.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rge.setRed_name_js(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rge.setImg_url(jsonext.getString("img"));
                                                        }
                                                        if (jsonext.has("type") && !TextUtils.isEmpty(jsonext.getString("type"))) {
                                                            rge.setType(jsonext.getString("type"));
                                                        }

                                                    }
                                                    // The goods entity includes the ext type when
                                                    // present.
                                                    rp.setRedGoodsEntity(rge);

                                                } else if ("4".equals(jso.getString("channel"))) {
                                                    // Channel 4, gift package: created is used for the
                                                    // time even though every entry here is an expired
                                                    // one.
                                                    rp.setChannel("4");
                                                    RedTaoCanEntity rtce = new RedTaoCanEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rtce.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rtce.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rtce.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rtce.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rtce.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rtce.setName_js(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rtce.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedTaoCanEntity(rtce);
                                                } else if ("5".equals(jso.getString("channel"))) {
                                                    // Channel 5, software: only order_id and img are
                                                    // read from ext.
                                                    rp.setChannel("5");
                                                    RedSoftwareEntity rsfe = new RedSoftwareEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rsfe.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rsfe.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rsfe.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rsfe.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rsfe.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rsfe.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedSoftwareEntity(rsfe);
                                                } else if ("6".equals(jso.getString("channel"))) {
                                                    // Channel 6: ext name is stored through setRe_name.
                                                    rp.setChannel("6");
                                                    RedRemoveEntity rree = new RedRemoveEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rree.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setRe_name(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedRemoveEntity(rree);
                                                } else if ("12".equals(jso.getString("channel"))) {
                                                    // Channel 12: order_id, name and img from ext, into
                                                    // the diagnosis slot.
                                                    rp.setChannel("12");
                                                    RedDiagnosisEntity rree = new RedDiagnosisEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rree.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedDiagnosisEntity(rree);
                                                } else if ("14".equals(jso.getString("channel"))) {
                                                    // Channel 14: url, postid, rid, type, name and img
                                                    // from ext, with no order_id.
                                                    rp.setChannel("14");
                                                    RedReportReplyEntity rree = new RedReportReplyEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("url") && !TextUtils.isEmpty(jsonext.getString("url"))) {
                                                            rree.setUrl(jsonext.getString("url"));
                                                        }
                                                        if (jsonext.has("postid") && !TextUtils.isEmpty(jsonext.getString("postid"))) {
                                                            rree.setPostid(jsonext.getString("postid"));
                                                        }
                                                        if (jsonext.has("rid") && !TextUtils.isEmpty(jsonext.getString("rid"))) {
                                                            rree.setRid(jsonext.getString("rid"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }
                                                        if (jsonext.has("type") && !TextUtils.isEmpty(jsonext.getString("type"))) {
                                                            rree.setType(jsonext.getString("type"));
                                                        }

                                                    }
                                                    rp.setRedReportReplyEntity(rree);
                                                } else if ("13".equals(jso.getString("channel"))) {
                                                    // Channel 13: post_id with an underscore, plus name
                                                    // and img.
                                                    rp.setChannel("13");
                                                    RedVehicleConsultingEntity rree = new RedVehicleConsultingEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("post_id") && !TextUtils.isEmpty(jsonext.getString("post_id"))) {
                                                            rree.setPost_id(jsonext.getString("post_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedVehicleConsultingEntity(rree);
                                                } else if ("11".equals(jso.getString("channel"))) {
                                                    // Channel 11: order_id, name and img from ext.
                                                    rp.setChannel("11");
                                                    RedEmergencyEntity rree = new RedEmergencyEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rree.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rree.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rree.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rree.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rree.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rree.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rree.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedEmergencyEntity(rree);
                                                } else if ("9".equals(jso.getString("channel"))) {
                                                    // Channel 9 transfer: top-level trade_no plus the
                                                    // ext details comment, name, img through setImg,
                                                    // nick_name, sex and car_logo_url.
                                                    rp.setChannel("9");
                                                    RedTransferEntity rtfe = new RedTransferEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rtfe.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rtfe.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rtfe.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rtfe.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("trade_no") && !TextUtils.isEmpty(jso.getString("trade_no"))) {
                                                        rtfe.setTrade_no(jso.getString("trade_no"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("comment") && !TextUtils.isEmpty(jsonext.getString("comment"))) {
                                                            rtfe.setComment(jsonext.getString("comment"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rtfe.setTransferName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rtfe.setImg(jsonext.getString("img"));
                                                        }
                                                        if (jsonext.has("nick_name") && !TextUtils.isEmpty(jsonext.getString("nick_name"))) {
                                                            rtfe.setNi_Name(jsonext.getString("nick_name"));
                                                        }
                                                        if (jsonext.has("sex") && !TextUtils.isEmpty(jsonext.getString("sex"))) {
                                                            rtfe.setSex(jsonext.getString("sex"));
                                                        }

                                                        if (jsonext.has("car_logo_url") && !TextUtils.isEmpty(jsonext.getString("car_logo_url"))) {
                                                            rtfe.setCar_logo_url(jsonext.getString("car_logo_url"));
                                                        }

                                                    }
                                                    rp.setRedTransferEntity(rtfe);
                                                } else if ("15".equals(jso.getString("channel"))) {
                                                    // Channel 15: the full set of ext keys, from data
                                                    // through img, kept as text.
                                                    rp.setChannel("15");
                                                    RedCarOneEntity rcoe = new RedCarOneEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rcoe.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rcoe.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rcoe.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rcoe.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("data") && !TextUtils.isEmpty(jsonext.getString("data"))) {
                                                            rcoe.setData(jsonext.getString("data"));
                                                        }
                                                        if (jsonext.has("date") && !TextUtils.isEmpty(jsonext.getString("date"))) {
                                                            rcoe.setDate(jsonext.getString("date"));
                                                        }
                                                        if (jsonext.has("sn") && !TextUtils.isEmpty(jsonext.getString("sn"))) {
                                                            rcoe.setSn(jsonext.getString("sn"));
                                                        }
                                                        if (jsonext.has("type") && !TextUtils.isEmpty(jsonext.getString("type"))) {
                                                            rcoe.setType(jsonext.getString("type"));
                                                        }
                                                        if (jsonext.has("data_type") && !TextUtils.isEmpty(jsonext.getString("data_type"))) {
                                                            rcoe.setData_type(jsonext.getString("data_type"));
                                                        }
                                                        if (jsonext.has("rank_date") && !TextUtils.isEmpty(jsonext.getString("rank_date"))) {
                                                            rcoe.setRank_date(jsonext.getString("rank_date"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rcoe.setName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("rank") && !TextUtils.isEmpty(jsonext.getString("rank"))) {
                                                            rcoe.setRank(jsonext.getString("rank"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rcoe.setImg_url(jsonext.getString("img"));
                                                        }


                                                    }
                                                    rp.setRedCarOneEntity(rcoe);
                                                } else {
                                                    // Channel 16 and any other code land here. For
                                                    // example, an expired entry with channel "16"
                                                    // becomes a def item built by defaultEntity, whose
                                                    // ext name goes to setName on the default entity
                                                    // rather than to a joint-activation entity.
                                                    rp.setChannel("def");
                                                    rp.setRedDefaultEntity(defaultEntity(jso));
                                                }
                                                parent.add(rp);
                                            }
                                        }


                                        // Reached only after the whole array parsed. An empty
                                        // array gives an empty list with code type 4.
                                        codeType = 4;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Delivered from finally, so partial lists after a
                                    // JSONException also reach the caller, marked with 5.
                                    callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg(), parent);
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure: code type 3 and a null list.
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


    /**
     * 现金账户金额
     *
     * @param callBack
     */
    public void getCashAccount(final HttpResponseEntityCallBack<RedEnvelopesEntity> callBack) {
        // Same parsing as getAccount but against MY_CASH_BANK_ACCOUNT. It is sent as a POST with
        // flag 1 and an empty body map instead of a GET with flag 0.
        searchAction(InterfaceConfig.MY_CASH_BANK_ACCOUNT, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();

                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params)
                        ,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // 5 until decode and the amount read both complete; then 4, even
                                // when no amount was present.
                                int codeType = 5;
                                JSONObject jsonObject = null;
                                RedEnvelopesEntity redee = new RedEnvelopesEntity();
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    jsonObject = jsonMsg.getJsonObject();
                                    // Same guard as getAccount against a missing key, the text
                                    // "null" and an empty string. The accepted amount is also
                                    // written to the debug log under the tag redenve.
                                    if (jsonObject != null && jsonObject.has("amount") &&
                                            !jsonObject.getString("amount").equals("null") && !jsonObject.getString("amount").equals("")) {
                                        Log.d("redenve", jsonObject.getString("amount"));
                                        redee.setAmount(jsonObject.getString("amount"));

                                    }
                                    codeType = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Called from finally with a non-null entity, whose amount may
                                    // be unset.
                                    callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg(), redee);
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure passes the HTTP layer's message through, unlike
                                // getAccount.
                                callBack.onResponse(3, 0, -1, msg, null);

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
     * 现金转账接口
     *
     * @param transRed 转账的实体
     *                 target (string) : 领取人的user ID
     *                 pay_pwd (string) : 支付密码
     *                 amount (float) : 金额
     * @param callBack
     */
    public void cashTransfer(final TransRed transRed, final HttpResponseEntityCallBack<TransRed> callBack) {
        // Posts a cash transfer. Unlike hongbaoTransfer, the pay password is hashed inside
        // searchActionSuccess, so the hash is computed only after the URL lookup succeeds.
        searchAction(InterfaceConfig.MY_CASH_BANK_TRANSFER, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // A null password from getPaypwd reaches MD5Util unchecked.
                String oldPWD = MD5Util.MD5(transRed.getPaypwd());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("target", transRed.getTargetId());
                params.put("amount", transRed.getAmount());
                params.put("pay_pwd", oldPWD);
                params.put("comment", transRed.getComment());
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        JSONObject jsonObject = null;
                        // Set to 4 after decode and to 5 on a JSONException.
                        int codeType = 3;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            codeType = 4;


                        } catch (JSONException e) {
                            e.printStackTrace();
                            codeType = 5;
                        } finally {
                            // Copies created and trade_no into transRed as hongbaoTransfer does.
                            // This method never calls setStateCode, so getStateCode after a cash
                            // transfer returns the value held before the call.
                            jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                try {
                                    if (jsonObject.has("created") && !jsonObject.getString("created").equals("null") && !jsonObject.getString("created").equals("")) {
                                        transRed.setTansDate(jsonObject.getString("created"));

                                    }
                                    // Same "null"/empty guard as for created. A missing trade_no
                                    // leaves the previous transcode in place.
                                    if (jsonObject.has("trade_no") && !jsonObject.getString("trade_no").equals("null") && !jsonObject.getString("trade_no").equals("")) {
                                        transRed.setTranscode(jsonObject.getString("trade_no"));
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Returns the caller's own transRed instance, updated in place.
                            callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg(), transRed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // HTTP failure: code type 3, the HTTP message and a null entity.
                        callBack.onResponse(3, 0, -1, msg, null);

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
     * 现金充值订单接口
     *
     * @param amount   金额
     * @param callBack
     */
    public void cashTransferCZ(final String amount, final HttpResponseEntityCallBack<CashRechangeCZEntiy> callBack) {
        // Creates a recharge order for amount, sent as the caller's string with no format check.
        // It returns a CashRechangeCZEntiy filled from order_id, back_uri and pay_url in the reply
        // data.
        searchAction(InterfaceConfig.MY_CASH_ORDER_RECHARGE, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("amount", amount);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        JSONObject jsonObject = null;
                        // Set to 4 after decode and to 5 on a JSONException.
                        int codeType = 3;
                        // Built before the try, so the success path always returns a non-null
                        // entity. Fields missing from the reply, or present as "null" or empty,
                        // stay unset.
                        CashRechangeCZEntiy cashcz = new CashRechangeCZEntiy();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            codeType = 4;


                        } catch (JSONException e) {
                            e.printStackTrace();
                            codeType = 5;
                        } finally {
                            jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                                try {
                                    if (jsonObject.has("order_id") && !jsonObject.getString("order_id").equals("null") && !jsonObject.getString("order_id").equals("")) {
                                        cashcz.setOrder_id(jsonObject.getString("order_id"));

                                    }
                                    // back_uri and pay_url are copied independently, so a reply
                                    // can yield an order_id with no pay_url.
                                    if (jsonObject.has("back_uri") && !jsonObject.getString("back_uri").equals("null") && !jsonObject.getString("back_uri").equals("")) {
                                        cashcz.setBack_uri(jsonObject.getString("back_uri"));

                                    }

                                    if (jsonObject.has("pay_url") && !jsonObject.getString("pay_url").equals("null") && !jsonObject.getString("pay_url").equals("")) {
                                        cashcz.setPay_url(jsonObject.getString("pay_url"));
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Delivers cashcz with code type 4 or 5. pay_url can be unset, so
                            // callers need to check it before using it.
                            callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg(), cashcz);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // HTTP failure: code type 3, the HTTP message and no entity.
                        callBack.onResponse(3, 0, -1, msg, null);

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
     * 转账的操作
     *
     * @param transRed
     * @param callBack
     */
    public void crashTrans(final TransRed transRed, final HttpResponseEntityCallBack<TransRed> callBack) {
        // Does nothing for a null transRed: no request is made and the callback is never called,
        // so a caller must not wait on a callback in that case.
        if (null != transRed) {
            searchAction(InterfaceConfig.BANK_ACCOUNT_TRANS, new SearchCallBack() {
                @Override
                public void searchActionSuccess(String url) {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("target", transRed.getTargetId());
                    params.put("amount", transRed.getAmount());
                    // target, amount and pay_pwd come from transRed unchanged. Unlike the other
                    // transfer methods, comment is not sent here.
                    params.put("pay_pwd", transRed.getPaypwd());
                    String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                    http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // Any exception while parsing, not only JSONException, is caught
                                // below and reported as code type 6 with result -1 and the
                                // exception message.
                                JSONObject jobj = new JSONObject(responseInfo.result);
                                if (null != jobj) {
                                    JSONMsg jsonMsg = new JSONMsg();
                                    jsonMsg.decode(jobj);
                                    // The server's code goes onto transRed through setStateCode,
                                    // while the callback reports code type 4 with result and
                                    // server code both 0. The actual outcome is only on the
                                    // entity.
                                    transRed.setStateCode(jsonMsg.getCode());
                                    callBack.onResponse(4, 0, 0, null, transRed);

                                } else {
                                    callBack.onResponse(6, -1, 0, null, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse failure: code type 6, result -1, server code 0 and the
                                // exception text as the message.
                                callBack.onResponse(6, -1, 0, e.getMessage(), null);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // HTTP failure reports 3 with -1 in both the second and third
                            // arguments, where most other methods pass 0 as the second.
                            callBack.onResponse(3, -1, -1, msg, null);

                        }
                    });

                }

                @Override
                public void searchActionFaile() {
                    // Lookup failure: code type 8 with result and server code both -1.
                    callBack.onResponse(8, -1, -1, null, null);
                }
            });
        }
    }


    /**
     * 现金交易账单
     *
     * @param page     页数
     * @param size     每页数量
     * @param status   账单类型
     * @param callBack 回调接口
     */
    public void getCashBill(final String page, final String size, final String status, final HttpResponseEntityCallBack<List<RedParent>> callBack) {
        // Posts page, size and status to the cash bill interface and maps entries by the cash
        // channel codes. These differ from the red-envelope ones: here 1 is recharge and 2 is
        // transfer, where getBill uses 2 and 9.
        searchAction(InterfaceConfig.MY_CASH_BANK_BILL, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", page);
                params.put("size", size);
                params.put("status", status);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                // 5 until the loop completes; a JSONException on any entry
                                // delivers the items parsed so far.
                                int codeType = 5;
                                List<RedParent> parent = new ArrayList<RedParent>();

                                try {
                                    String json = responseInfo.result;
                                    jsonMsg.decode(new JSONObject(json));
                                    if (json != null) {


                                        JSONObject jobj = new JSONObject(json);
                                        jobj.getString("code");
                                        jobj.getString("msg");
                                        JSONArray jsonData = jobj.getJSONArray("data");


                                        for (int j = 0; j < jsonData.length(); j++) {

                                            RedParent rp = new RedParent();
                                            JSONObject jso = jsonData.getJSONObject(j);
                                            // Entries without a non-empty channel are dropped, as
                                            // in the other bill parsers.
                                            if (jso.has("channel") && !TextUtils.isEmpty(jso.getString("channel"))) {
                                                System.out.println(jso.getString("channel"));

                                                // Channel 1 here fills a RedRechargeEntity just like
                                                // channel 2 in getBill, with the target written onto
                                                // the RedParent.
                                                if ("1".equals(jso.getString("channel"))) {//充值
                                                    rp.setChannel("1");
                                                    RedRechargeEntity rre = new RedRechargeEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rp.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rre.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rre.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rre.setCreated(jso.getString("created"));
                                                    }
                                                    // Same "[]" guard. order_id, name as snstring, and
                                                    // img are the keys read.
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rre.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rre.setSnstring(jsonext.getString("name"));//snstring 用作充值说明
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rre.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRechargeEntity(rre);


                                                } else if ("2".equals(jso.getString("channel"))) {
                                                    rp.setChannel("2");//转账
                                                    // Channel 2 here fills a RedTransferEntity with the
                                                    // same keys as channel 9 in getBill, including the
                                                    // top-level trade_no.
                                                    RedTransferEntity rtfe = new RedTransferEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rtfe.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rtfe.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rtfe.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rtfe.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("trade_no") && !TextUtils.isEmpty(jso.getString("trade_no"))) {
                                                        rtfe.setTrade_no(jso.getString("trade_no"));
                                                    }
                                                    // The ext of a cash transfer carries comment, name,
                                                    // img, nick_name, sex and car_logo_url; img goes
                                                    // through setImg.
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("comment") && !TextUtils.isEmpty(jsonext.getString("comment"))) {
                                                            rtfe.setComment(jsonext.getString("comment"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rtfe.setTransferName(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rtfe.setImg(jsonext.getString("img"));
                                                        }
                                                        if (jsonext.has("nick_name") && !TextUtils.isEmpty(jsonext.getString("nick_name"))) {
                                                            rtfe.setNi_Name(jsonext.getString("nick_name"));
                                                        }
                                                        if (jsonext.has("sex") && !TextUtils.isEmpty(jsonext.getString("sex"))) {
                                                            rtfe.setSex(jsonext.getString("sex"));
                                                        }

                                                        if (jsonext.has("car_logo_url") && !TextUtils.isEmpty(jsonext.getString("car_logo_url"))) {
                                                            rtfe.setCar_logo_url(jsonext.getString("car_logo_url"));
                                                        }

                                                    }
                                                    rp.setRedTransferEntity(rtfe);
                                                } else if ("4".equals(jso.getString("channel"))) {
                                                    // Channel 4 (CASH_TYPE_GOODS) reuses RedGoodsEntity
                                                    // with the keys of getBill's channel 3. This parser
                                                    // has no branch for channel 3 itself.
                                                    rp.setChannel("4");
                                                    RedGoodsEntity rge = new RedGoodsEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rge.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rge.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rge.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rge.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rge.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rge.setRed_name_js(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rge.setImg_url(jsonext.getString("img"));
                                                        }
                                                        if (jsonext.has("type") && !TextUtils.isEmpty(jsonext.getString("type"))) {
                                                            rge.setType(jsonext.getString("type"));
                                                        }

                                                    }
                                                    rp.setRedGoodsEntity(rge);

                                                } else if ("5".equals(jso.getString("channel"))) {
                                                    rp.setChannel("5");//大礼包
                                                    // Channel 5 (CASH_TYPE_TAOCAN) fills RedTaoCanEntity
                                                    // with the keys of getBill's channel 4, with ext
                                                    // name going to setName_js.
                                                    RedTaoCanEntity rtce = new RedTaoCanEntity();
                                                    if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
                                                        rtce.setTarget(jso.getString("target"));
                                                    }
                                                    if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
                                                        rtce.setAmount(jso.getString("amount"));
                                                    }
                                                    if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
                                                        rtce.setTrade_title(jso.getString("trade_title"));
                                                    }
                                                    if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
                                                        rtce.setCreated(jso.getString("created"));
                                                    }
                                                    if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
                                                        JSONObject jsonext = jso.getJSONObject("ext");
                                                        if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                                                            rtce.setOrder_id(jsonext.getString("order_id"));
                                                        }
                                                        if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                                                            rtce.setName_js(jsonext.getString("name"));
                                                        }
                                                        if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                                                            rtce.setImg_url(jsonext.getString("img"));
                                                        }

                                                    }
                                                    rp.setRedTaoCanEntity(rtce);
                                                } else {
                                                    // Channel 3 (CASH_TYPE_CASH) and any unknown code
                                                    // land here. For example, an entry with channel "3"
                                                    // is tagged def and keeps target, amount,
                                                    // trade_title, created and the ext order_id, name
                                                    // and img through defaultEntity.
                                                    rp.setChannel("def");
                                                    rp.setRedDefaultEntity(defaultEntity(jso));
                                                }
                                                parent.add(rp);
                                            }
                                        }


                                        // Reached only after the loop. An empty data array gives
                                        // an empty list with code type 4.
                                        codeType = 4;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs after success and after a JSONException alike, always
                                    // with a non-null list.
                                    callBack.onResponse(codeType, 0, jsonMsg.getCode(), jsonMsg.getMsg(), parent);
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure: code type 3 and a null list.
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


    /**
     * 获取未提现的红包列表
     * @param callBack
     */
    public void getUnReadHongBaoList(final HttpResponseEntityCallBack<JSONArray> callBack){
        // Fetches the list of red envelopes not yet drawn with a GET (flag 0, empty map). The
        // decoded JSON array is handed to the callback untouched; no entity parsing happens here.
        searchAction(InterfaceConfig.HONGBAO_UNDRAW_LIST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                HashMap<String, String> params = new HashMap<String, String>();

                String reqUrl = HttpParamsUtils.getRequestUrl(0, url, params);
                http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String responseEntity = responseInfo.result;
                                // An empty or null reply body skips parsing and reports 3 with
                                // result -1 and no array.
                                if(!TextUtils.isEmpty(responseEntity)){
                                    JSONMsg jsonMsg = new JSONMsg();
                                    // Starts at 3 and becomes 4 only when decode succeeds and the
                                    // decoded code is 0. A JSONException or any non-zero server
                                    // code leaves it at 3, unlike most methods, which use 5 for
                                    // bad JSON.
                                    int codeType = 3;
                                    try{
                                        jsonMsg.decode(new JSONObject(responseEntity));
                                        int code = jsonMsg.getCode();
                                        if(code == 0){
                                            int state = jsonMsg.getCode();
                                            if(state == 0){
                                                codeType = 4;
                                            }
                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }finally {
                                        // The array from jsonMsg is passed whatever the code type,
                                        // so callers should check the code type before using it.
                                        callBack.onResponse(codeType,0,jsonMsg.getCode(),jsonMsg.getMsg(),jsonMsg.getJsonArray());
                                    }

                                } else {
                                    callBack.onResponse(3,0,-1,null,null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // HTTP failure: code type 3 with result -1 and no array.
                                callBack.onResponse(3,0,-1,null,null);
                            }
                        }
                );
            }

            @Override
            public void searchActionFaile() {
                // Lookup failure is reported the same way as an HTTP failure.
                callBack.onResponse(3,0,-1,null,null);
            }
        });
    }

    /**
     * 其它渠道（def）的账单条目
     */
    private static RedDefaultEntity defaultEntity(JSONObject jso) throws JSONException {
        // Shared by all three bill parsers for entries whose channel has no branch. It declares
        // JSONException instead of catching it, so a non-object ext here aborts the caller's whole
        // loop just as it does in the named branches.
        RedDefaultEntity defaultEntity = new RedDefaultEntity();
        // Only the common top-level keys target, amount, trade_title and created are read.
        // trade_no and expired are not, so a def item built from a transfer-like entry loses its
        // trade number.
        if (jso.has("target") && !TextUtils.isEmpty(jso.getString("target"))) {
            defaultEntity.setTarget(jso.getString("target"));
        }
        if (jso.has("amount") && !TextUtils.isEmpty(jso.getString("amount"))) {
            defaultEntity.setAmount(jso.getString("amount"));
        }
        if (jso.has("trade_title") && !TextUtils.isEmpty(jso.getString("trade_title"))) {
            defaultEntity.setTrade_title(jso.getString("trade_title"));
        }
        if (jso.has("created") && !TextUtils.isEmpty(jso.getString("created"))) {
            defaultEntity.setCreated(jso.getString("created"));
        }
        // Same "[]" guard for ext. ext name goes to setName, and order_id and img to their
        // setters.
        if (jso.has("ext") && !TextUtils.isEmpty(jso.getString("ext")) && !jso.getString("ext").equals("[]")) {
            JSONObject jsonext = jso.getJSONObject("ext");
            if (jsonext.has("order_id") && !TextUtils.isEmpty(jsonext.getString("order_id"))) {
                defaultEntity.setOrder_id(jsonext.getString("order_id"));
            }
            if (jsonext.has("name") && !TextUtils.isEmpty(jsonext.getString("name"))) {
                defaultEntity.setName(jsonext.getString("name"));
            }
            if (jsonext.has("img") && !TextUtils.isEmpty(jsonext.getString("img"))) {
                defaultEntity.setImg_url(jsonext.getString("img"));
            }

        }
        // Returned even when no key matched, so a def item always has a non-null default entity,
        // possibly with every field unset.
        return defaultEntity;
    }
}
