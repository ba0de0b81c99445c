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
package com.renvenix.golo3.interfaces.car.archives.interfaces;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleControlInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆档案相关接口
 */
public class CarArchivesInterface extends BaseInterface {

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
