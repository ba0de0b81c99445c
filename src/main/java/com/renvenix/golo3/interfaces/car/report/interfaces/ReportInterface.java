/*
 * Wraps the report-related HTTP endpoints. Each public method first resolves an endpoint address
 * through searchAction with an InterfaceConfig key. Only inside the success callback does it POST
 * its parameters with the inherited http client and decode the JSON reply through JSONMsg. Results
 * go back through HttpResponseEntityCallBack.onResponse together with a state number, the server
 * code and its message. jsonToUserInfo and analysisImageList are shared by the two comment-list
 * parsers to turn nested user objects and image arrays into model objects. No state is kept
 * between calls: every request builds its own parameter map and callbacks.
 */
package com.renvenix.golo3.interfaces.car.report.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.report.model.AcceptAdviceResult;
import com.renvenix.golo3.interfaces.car.report.model.PostReportInfo;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemDetailResult;
import com.renvenix.golo3.interfaces.car.report.model.UploadReportResult;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.lidroid.xutils.exception.HttpException;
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
 * Report interface
 *
 */
public class ReportInterface extends BaseInterface {

    /**
     * Hands the context to BaseInterface, which supplies the searchAction lookup plus the http
     * client and context fields used by every request below.
     */
    public ReportInterface(Context context) {
        super(context);
    }

    /**
     * update diagnose report
     *
     * @param reportBean
     * @param callBack
     */
    public void uploadReport(final CarReport reportBean, final String checkId, final HttpResponseEntityCallBack<UploadReportResult> callBack) {
        // Nothing is sent until the endpoint lookup succeeds. The url passed to
        // searchActionSuccess is the base the request is built on.
        searchAction(InterfaceConfig.REPORT_UPLOAD, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // car_id, theme, cars, models and model_year are always put into the map, even
                // when the bean returns null for them.
                Map<String, String> params = new HashMap<String, String>();
                params.put("car_id", reportBean.getCar_id());
                params.put("theme", reportBean.getTheme());
                params.put("cars", reportBean.getCars());
                params.put("models", reportBean.getModels());
                params.put("model_year", reportBean.getModel_year());

                // These optional fields are left out of the map entirely when empty, so the server
                // sees no key at all rather than an empty value.
                if (!Utils.isEmpty(reportBean.getDisplacement()))
                    params.put("displacement", reportBean.getDisplacement());
                if (!Utils.isEmpty(reportBean.getTransmission()))
                    params.put("transmission", reportBean.getTransmission());
                if (!Utils.isEmpty(reportBean.getVin())) {
                    params.put("vin", reportBean.getVin());
                }
                // Unlike displacement, transmission and vin, these three keys are always present;
                // an empty value is sent as the empty string.
                params.put("fault_codes", CommonUtils.isEmpty(reportBean.getFault_codes()) ? "" : reportBean.getFault_codes());
                params.put("data_flow", CommonUtils.isEmpty(reportBean.getData_flow()) ? "" : reportBean.getData_flow());
                params.put("examination_time", reportBean.getExamination_time());
                params.put("serial_no", CommonUtils.isEmpty(reportBean.getSerial_no()) ? "" : reportBean.getSerial_no());
                params.put("versionCode", reportBean.getVersionCode());
                params.put("type", reportBean.getType());
                params.put("language", reportBean.getLanguage());
                // check_id is added only when the caller passed a non-empty one.
                if (!Utils.isEmpty(checkId))
                    params.put("check_id", checkId);

                // The same map drives both the URL built here and the POST body from
                // getRequestParams, so every key appears in both.
                String url_str = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, url_str, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonObj = new JSONMsg();
                        UploadReportResult resultBean = null;
                        // stateType starts at 5 and becomes 4 only if decoding and mapping finish
                        // without throwing. The finally block reports in both cases, so the
                        // callback fires exactly once per reply.
                        int stateType = 5;
                        try {
                            jsonObj.decode(new JSONObject(responseInfo.result));
                            // A nonzero server code still ends with state 4, but with a null
                            // result, so callers must check the code as well as the state.
                            if (jsonObj.getCode() == 0) {
                                resultBean = new UploadReportResult();
                                JSONObject jsonObject = jsonObj.getJsonObject();
                                // getMappedValue gives the values as text. A score that is not a
                                // number is caught by the broad Exception handler, leaves the state
                                // at 5 and passes back the partly filled resultBean.
                                resultBean.setScore(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(jsonObject, "score"))));
                                resultBean.setId(Integer.valueOf(String.valueOf(JSONMsg.getMappedValue(jsonObject, "id"))));
                                resultBean.setUrl((String) JSONMsg.getMappedValue(jsonObject, "url"));
                                // is_build is optional in the reply. When it is absent the setter
                                // is never called and the bean keeps its default.
                                if (jsonObject.has("is_build")) {
                                    resultBean.setIs_build(Boolean.valueOf(String.valueOf(JSONMsg.getMappedValue(jsonObject, "is_build"))));
                                }

                                resultBean.setAccount((String) JSONMsg.getMappedValue(jsonObject, "account"));
                            }
                            stateType = 4;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after a successful parse or after any exception, passing the
                            // server code and message held by jsonObj at that point.
                            callBack.onResponse(stateType, 0, jsonObj.getCode(), jsonObj.getMsg(), resultBean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        // A transport failure reports state 3 and code -1, with the library's
                        // message wrapped inside the text.
                        callBack.onResponse(3, 0, -1, "upload File fail.{" + msg + "}", null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A lookup failure reports state 8 and code -1; no HTTP request is made in this
                // case.
                callBack.onResponse(8, 0, -1, "search url fail.", null);
            }
        });
    }

    /**
     * 诊断报告分享
     *
     * @param params
     * @param callBack
     */
    public void diag2ShareReport(final Map<String, String> params, final HttpResponseEntityCallBack<JSONObject> callBack) {
        // The caller supplies the whole parameter map; nothing is added or checked here.
        searchAction(InterfaceConfig.USER_DIAG2SHARE, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                String url_str = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, url_str, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonObj = new JSONMsg();
                        int stateType = 5;
                        try {
                            jsonObj.decode(new JSONObject(responseInfo.result));
                            // Only JSON syntax errors are caught. After a successful decode the
                            // state is 4 whatever the server code is.
                            stateType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The data object from JSONMsg is returned unmapped, so the caller
                            // reads its fields directly.
                            callBack.onResponse(stateType, 0, jsonObj.getCode(), jsonObj.getMsg(), jsonObj.getJsonObject());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Unlike uploadReport, both failure paths here pass a null message.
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
     * 给报告添加备注
     *
     * @param params
     * @param callBack
     */
    public void reportAddRemark(final HashMap<String, String> params, final HttpResponseEntityCallBack<String> callBack) {

        // Every outcome of this request is reported with state 0, so callers can tell results
        // apart only by the code and message.
        searchAction(InterfaceConfig.REPORT_SET_REPORT_REMARK, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            // The data value held by JSONMsg is passed straight through as the
                            // result.
                            callBack.onResponse(0, 0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonMsg
                                    .getData());
                        } catch (JSONException e) {
                            // A parse error still reports state 0, using whatever code, message
                            // and data the JSONMsg held when decoding stopped.
                            callBack.onResponse(0, 0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonMsg
                                    .getData());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(0, 0, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // A lookup failure reports code -1 with an empty message.
                callBack.onResponse(0, 0, -1, "", null);
            }
        });
    }

    /**
     * 取得自己的评价列表
     *
     * @param params
     * @param callBack
     */
    public void getOwnReportComment(final HashMap<String, String> params,
                                    final HttpResponseEntityCallBack<List<EventCommentInfo>> callBack) {

        searchAction(InterfaceConfig.POST_COMMENT_GET_OWN, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        // The list stays null unless the server code is 0. With code 0 and an
                        // empty comments array it is an empty list.
                        List<EventCommentInfo> commentInfos = null;
                        int stateType = 5;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            if (jsonMsg.getCode() == 0) {
                                commentInfos = new ArrayList<EventCommentInfo>();
                                // A missing comments key or a malformed entry throws
                                // JSONException. The state then stays 5, and any entries added
                                // before the throw are still passed back.
                                JSONArray jsonArr = jsonMsg.getJsonObject().getJSONArray("comments");
                                if (jsonArr != null && jsonArr.length() > 0) {
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        EventCommentInfo eventCommentInfo = new EventCommentInfo();
                                        JSONObject json = jsonArr.getJSONObject(i);
                                        // id and created go through String.valueOf and then
                                        // Long.valueOf, so integer text works whether the JSON
                                        // holds 1024 or "1024"; both give 1024L.
                                        eventCommentInfo.setId(Long.valueOf(
                                                String.valueOf(JSONMsg.getMappedValue(json, "id"))));
                                        eventCommentInfo.setData_id((String) JSONMsg.getMappedValue(json, "post_id"));
                                        eventCommentInfo.setUid((String) JSONMsg.getMappedValue(json, "uid"));
                                        eventCommentInfo.setContent((String) JSONMsg.getMappedValue(json, "content"));
                                        eventCommentInfo.setTo_uid((String) JSONMsg.getMappedValue(json, "to_uid"));
                                        eventCommentInfo.setCreated(Long.valueOf(String.valueOf(JSONMsg.getMappedValue(json, "created"))));
                                        // to_user is parsed only when it is present, non-empty and
                                        // not the text "[]". An empty JSON array is skipped this
                                        // way, since getJSONObject would throw on it.
                                        if (json.has("to_user") && !StringUtils.isEmpty(json.getString("to_user")) && !"[]".equals(json.getString("to_user"))) {
                                            if (json.getJSONObject("to_user") != null) {
                                                UserInfo userInfo = jsonToUserInfo(json.getJSONObject("to_user"));
                                                eventCommentInfo.setToUserInfo(userInfo);
                                            }
                                        }
                                        // The image list is parsed only when img exists and is not
                                        // the text "[]". Otherwise the comment's image field is
                                        // never set.
                                        if (json.has("extends") && json.getJSONObject("extends") != null) {
                                            JSONObject extends1 = json.getJSONObject("extends");
                                            if (extends1.has("img") && !extends1.getString("img").equals("[]") && extends1.getJSONArray("img") != null) {
                                                eventCommentInfo.setImage(analysisImageList(extends1.getJSONArray("img")));
                                            }
                                        }

                                        // Same guard as for to_user, but the result fills the
                                        // comment's own author through setUserInfo.
                                        if (json.has("user") && !StringUtils.isEmpty(json.getString("user")) && !"[]".equals(json.getString("user"))) {
                                            if (json.getJSONObject("user") != null) {
                                                UserInfo userInfo = jsonToUserInfo(json.getJSONObject("user"));
                                                eventCommentInfo.setUserInfo(userInfo);
                                            }
                                        }

                                        commentInfos.add(eventCommentInfo);
                                    }
                                }
                            }
                            // Reached only when every comment parsed, so state 4 means a complete
                            // list or a nonzero server code.
                            stateType = 4;
                        } catch (JSONException e) {
                        } finally {
                            callBack.onResponse(stateType, 0, jsonMsg.getCode(),
                                    jsonMsg.getMsg(), commentInfos);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport and lookup failures both use state 0 and code -1. Only a
                        // transport failure carries the library's message.
                        callBack.onResponse(0, 0, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(0, 0, -1, "", null);
            }
        });
    }

    /**
     * 接单(问题提报)
     *
     * @param params
     * @param callBack
     */
    public void reportAcceptAdvice(final HashMap<String, String> params, final HttpResponseEntityCallBack<String> callBack) {

        searchAction(InterfaceConfig.PROBLEM_REPORT_ACCEPT, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int stateType = 5;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            stateType = 4;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The data object, when present, is turned into its JSON text and
                            // passed back as the String result.
                            callBack.onResponse(stateType, 0, jsonMsg.getCode(),
                                    jsonMsg.getMsg(), jsonMsg.getJsonObject() == null ? null : jsonMsg.getJsonObject().toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failures use state 0 and code -1, matching the other comment and remark
                        // requests.
                        callBack.onResponse(0, 0, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(0, 0, -1, "", null);
            }
        });
    }

    /**
     * 问题报告详情页
     *
     * @param params
     * @param callBack
     */
    public void getProblemReprotDetail(final HashMap<String, String> params, final HttpResponseEntityCallBack<ReportProblemDetailResult> callBack) {

        searchAction(InterfaceConfig.PROBLEM_REPORT_DETAIL, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        // detailResult is created only when the server code is 0; for any other
                        // code null goes back with state 4.
                        ReportProblemDetailResult detailResult = null;
                        int stateType = 5;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            if (jsonMsg.getCode() == 0) {
                                detailResult = new ReportProblemDetailResult();
                                JSONObject jsonObject = jsonMsg.getJsonObject();
                                if (jsonObject != null) {
                                    // post is required: if it is absent, getJSONObject throws, and
                                    // the reply is reported with state 5 and the partly built
                                    // detailResult.
                                    JSONObject postJson = jsonObject.getJSONObject("post");
                                    if (postJson != null) {
                                        AcceptAdviceResult postInfo = new AcceptAdviceResult();
                                        postInfo.setId((String) JSONMsg.getMappedValue(postJson, "id"));
                                        postInfo.setUid((String) JSONMsg.getMappedValue(postJson, "uid"));
                                        postInfo.setCreated((String) JSONMsg.getMappedValue(postJson, "created"));
                                        postInfo.setRing((String) JSONMsg.getMappedValue(postJson, "ring"));
                                        // report_info is optional. When it is absent, postInfo
                                        // carries no PostReportInfo.
                                        if (postJson.has("report_info")) {
                                            JSONObject reportJson = postJson.getJSONObject("report_info");
                                            PostReportInfo postReportInfo = new PostReportInfo();
                                            postReportInfo.setSn((String) JSONMsg.getMappedValue(reportJson, "sn"));
                                            postReportInfo.setReport_id((String) JSONMsg.getMappedValue(reportJson, "report_id"));
                                            postReportInfo.setType((String) JSONMsg.getMappedValue(reportJson, "type"));
                                            postReportInfo.setTitle((String) JSONMsg.getMappedValue(reportJson, "title"));
                                            postReportInfo.setCar_lon((String) JSONMsg.getMappedValue(reportJson, "car_lon"));
                                            postReportInfo.setCar_lat((String) JSONMsg.getMappedValue(reportJson, "car_lat"));
                                            postReportInfo.setTech_lon((String) JSONMsg.getMappedValue(reportJson, "tech_lon"));
                                            postReportInfo.setTech_lat((String) JSONMsg.getMappedValue(reportJson, "tech_lat"));
                                            postReportInfo.setReport_url((String) JSONMsg.getMappedValue(reportJson, "report_url"));
                                            postReportInfo.setAddr((String) JSONMsg.getMappedValue(reportJson, "addr"));
                                            postReportInfo.setAccept_id((String) JSONMsg.getMappedValue(reportJson, "accept_id"));
                                            postReportInfo.setAccept_uid((String) JSONMsg.getMappedValue(reportJson, "accept_uid"));
                                            postReportInfo.setMoney((String) JSONMsg.getMappedValue(reportJson, "money"));
                                            postInfo.setReportInfo(postReportInfo);
                                        }
                                        detailResult.setAcceptAdviceResult(postInfo);
                                    }
                                    // comments is also required. The list is attached to
                                    // detailResult only when it has at least one entry, so an
                                    // empty array leaves the comment list unset on the result.
                                    List<EventCommentInfo> commentInfos = new ArrayList<EventCommentInfo>();
                                    JSONArray jsonArr = jsonObject.getJSONArray("comments");
                                    if (jsonArr != null && jsonArr.length() > 0) {
                                        for (int i = 0; i < jsonArr.length(); i++) {
                                            EventCommentInfo eventCommentInfo = new EventCommentInfo();
                                            JSONObject json = jsonArr.getJSONObject(i);
                                            eventCommentInfo.setId(Long.valueOf(
                                                    String.valueOf(JSONMsg.getMappedValue(json, "id"))));
                                            eventCommentInfo.setData_id((String) JSONMsg.getMappedValue(json, "post_id"));
                                            eventCommentInfo.setUid((String) JSONMsg.getMappedValue(json, "uid"));
                                            eventCommentInfo.setContent((String) JSONMsg.getMappedValue(json, "content"));
                                            eventCommentInfo.setTo_uid((String) JSONMsg.getMappedValue(json, "to_uid"));
                                            eventCommentInfo.setCreated(Long.valueOf(String.valueOf(JSONMsg.getMappedValue(json, "created"))));

                                            // Same "[]" and emptiness guard as in
                                            // getOwnReportComment, filling the addressee of the
                                            // comment.
                                            if (json.has("to_user") && !StringUtils.isEmpty(json.getString("to_user")) && !"[]".equals(json.getString("to_user"))) {
                                                if (json.getJSONObject("to_user") != null) {
                                                    UserInfo userInfo = jsonToUserInfo(json.getJSONObject("to_user"));
                                                    eventCommentInfo.setToUserInfo(userInfo);
                                                }
                                            }
                                            // The image array is parsed only when img is present
                                            // and not the text "[]".
                                            if (json.has("extends") && json.getJSONObject("extends") != null) {
                                                JSONObject extends1 = json.getJSONObject("extends");
                                                if (extends1.has("img") && !extends1.getString("img").equals("[]") && extends1.getJSONArray("img") != null) {
                                                    eventCommentInfo.setImage(analysisImageList(extends1.getJSONArray("img")));
                                                }
                                            }

                                            // Fills the comment's author from user with the same
                                            // guard used for to_user.
                                            if (json.has("user") && !StringUtils.isEmpty(json.getString("user")) && !"[]".equals(json.getString("user"))) {
                                                if (json.getJSONObject("user") != null) {
                                                    UserInfo userInfo = jsonToUserInfo(json.getJSONObject("user"));
                                                    eventCommentInfo.setUserInfo(userInfo);
                                                }
                                            }

                                            commentInfos.add(eventCommentInfo);
                                        }
                                        detailResult.setCommentInfos(commentInfos);
                                    }
                                }
                            }
                            // Only a full parse of post and comments reaches state 4.
                            stateType = 4;
                        } catch (JSONException e) {
                        } finally {
                            callBack.onResponse(stateType, 0, jsonMsg.getCode(),
                                    jsonMsg.getMsg(), detailResult);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(0, 0, -1, msg, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(0, 0, -1, "", null);
            }
        });
    }

    /**
     * Builds a UserInfo from a comment's user or to_user object, putting face_url and face_thumb
     * into a nested UserFace. Any exception, such as a failed String cast, is swallowed and the
     * partly filled UserInfo is still returned, so one bad user object never aborts the comment
     * list.
     */
    private UserInfo jsonToUserInfo(JSONObject json) {
        UserInfo userInfo = new UserInfo();
        try {
            userInfo.setUser_id((String) JSONMsg.getMappedValue(json, "user_id"));
            userInfo.setNick_name((String) JSONMsg.getMappedValue(json, "nick_name"));
            userInfo.setSex((String) JSONMsg.getMappedValue(json, "sex"));
            userInfo.setSignature((String) JSONMsg.getMappedValue(json, "signature"));
            UserFace userFace = new UserFace();
            userFace.setFace_url((String) JSONMsg.getMappedValue(json, "face_url"));
            userFace.setThumb_url((String) JSONMsg.getMappedValue(json, "face_thumb"));
            userInfo.setUserFace(userFace);
        } catch (Exception e) {

        }
        return userInfo;
    }

    /**
     * Accepts either an array of arrays or a flat array of strings, and always returns a list of
     * groups. For example, [["a","b"],["c"]] gives two groups, [a,b] and [c], while ["a","b"]
     * gives one group, [a,b]. A null or empty array returns null. A first element of any other
     * type returns an empty outer list.
     */
    public List<List<String>> analysisImageList(JSONArray array) throws JSONException {
        List<List<String>> imageList = null;
        if (array != null && array.length() > 0) {
            imageList = new ArrayList<>();
            // Only element 0 decides the shape. In the nested branch every element must be an
            // array, or getJSONArray throws JSONException to the caller.
            Object object = array.get(0);
            if (object instanceof JSONArray) {
                for (int ii = 0; ii < array.length(); ii++) {
                    JSONArray imgGroup = array.getJSONArray(ii);
                    List<String> list = new ArrayList<String>();
                    for (int iii = 0; iii < imgGroup.length(); iii++) {
                        list.add(imgGroup.getString(iii));
                    }
                    imageList.add(list);
                }
            } else if (object instanceof String) {
                List<String> list = new ArrayList<String>();
                for (int ii = 0; ii < array.length(); ii++) {
                    list.add(array.getString(ii));
                }
                // A flat array becomes a single group, so callers always handle the same nested
                // shape.
                imageList.add(list);
            }
        }

        return imageList;
    }

    /**
     * 修改报告悬赏
     *
     * @param params
     * @param callBack
     */
    public void reportRewardSet(final HashMap<String, String> params,
                                final HttpResponseEntityCallBack<String> callBack) {

        searchAction(InterfaceConfig.REPORT_REWARD_CHANGE, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int stateType = 5;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    // The outcome depends on the flag field, not the server code:
                                    // "0" gives state 5 and any other value gives state 4.
                                    JSONObject jsonObject = jsonMsg.getJsonObject();
                                    // With no data object the state stays 5. A missing flag key
                                    // throws JSONException and also leaves the state at 5.
                                    if (jsonObject != null) {
                                        String flag = jsonObject.getString("flag");
                                        if (flag.equals("0")) {
                                            stateType = 5;
                                        } else {
                                            stateType = 4;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // No result object is returned; callers get only the state,
                                    // code and message.
                                    callBack.onResponse(stateType, 0,
                                            jsonMsg.getCode(), jsonMsg.getMsg(), null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Transport and lookup failures report state 0 and code -1, with
                                // the library's message on transport failure.
                                callBack.onResponse(0, 0, -1, msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callBack.onResponse(0, 0, -1, "", null);
            }
        });
    }
}
