/*
 * Wraps four server calls for the app's feedback and update screens: listing feedback, adding
 * feedback, uploading attachments for a feedback, and checking for a newer version. Every method
 * first asks the inherited searchAction to resolve a configured endpoint key to a URL. It then
 * builds a string parameter map, sends it through the inherited http client, and parses the JSON
 * reply with JSONMsg. Results reach the caller only through the supplied callback, never by return
 * value. The first callback argument is a state code: 4 after a parse that completed, 5 after a
 * parse error (6 in checkUpdate), 3 after a transport failure, and 8 when the endpoint lookup
 * fails in the two feedback methods.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.FeedbackEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ①	添加意见反馈

② 获取意见反馈列表

3.关于软件--检查更新
* 
*/
public class AboutSoftwareInterface extends BaseInterface {

	/**
	 * Holds no state of its own; the context and http fields that every request below uses are
	 * inherited from BaseInterface.
	 */
	public AboutSoftwareInterface(Context context) {
		super(context);
	}

    /**
     * Fetches one page of feedback records. id is added to the request only when it is not -1, so
     * passing -1 leaves the id filter out. The callback's list is null when the reply has no data
     * object. It is empty when the feedback field is missing, empty or the text null. Otherwise it
     * holds one entity per array element.
     */
    public void getFeedbacks(final String targetpage, final String pagesize, final String language, final int id, final HttpResponseEntityCallBack<ArrayList<FeedbackEntity>> callBack) {
        // Endpoint lookup is asynchronous: nothing below runs until searchActionSuccess supplies
        // the resolved URL, and a failed lookup goes to searchActionFaile instead.
        searchAction(InterfaceConfig.CLIENT_FEEDBACK_SEARCH, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<>();
                map.put("lang", language);
                // Concatenating with an empty string means a null argument is sent as the text
                // null rather than being left out of the map.
                map.put("targetpage", targetpage + "");
                map.put("pagesize", pagesize + "");
                if (id != -1) {
                    map.put("id", id + "");
                }
                // The same map is handed to both getRequestUrl and getRequestParams, so a key
                // added above reaches both builders.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(map), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        ArrayList<FeedbackEntity> feedbackEntities = null;
                        // Starts as 5 so that any exception thrown while decoding or reading
                        // fields leaves the error state in place; only reaching the end of the try
                        // block switches it to 4.
                        int stateCode = 5;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject jsonObj = jsonMsg.getJsonObject();
                            // A missing data object leaves feedbackEntities null, which the caller
                            // sees as distinct from an empty list.
                            if (jsonObj != null) {
                                feedbackEntities = new ArrayList<>();
                                // getString returns the text of whatever value is stored, so a
                                // JSON null arrives as the string null; both that and an empty
                                // string are treated as no records. For example, a reply whose
                                // feedback is null yields an empty list with state 4.
                                if (jsonObj != null && jsonObj.has("feedback") && jsonObj.getString("feedback") != null && !jsonObj.getString("feedback").equals("") && !jsonObj.getString("feedback").equals("null")) {
                                    JSONArray array = jsonObj.getJSONArray("feedback");
                                    for (int i = 0; i < array.length(); i++) {
                                        FeedbackEntity feedbackEntity = new FeedbackEntity();
                                        JSONObject obj = array.getJSONObject(i);
                                        // Each field is optional, and an absent key leaves the
                                        // entity's default for that field. A present but
                                        // non-numeric id, problem_type or status makes getInt
                                        // throw. That aborts the loop and reports state 5 together
                                        // with the records parsed so far.
                                        if (obj.has("id")) {
                                            feedbackEntity.setId(obj.getInt("id"));
                                        }
                                        if (obj.has("problem_type")) {
                                            feedbackEntity.setType(obj.getInt("problem_type"));
                                        }
                                        if (obj.has("title")) {
                                            // Text fields skip empty values and the literal null
                                            // text, so the entity keeps its default instead of
                                            // holding the word null.
                                            if (obj.getString("title") != null && !obj.getString("title").equals("") && !obj.getString("title").equals("null")) {
                                                feedbackEntity.setTitle(obj.getString("title"));
                                            }
                                        }
                                        if (obj.has("create_time")) {
                                            if (obj.getString("create_time") != null && !obj.getString("create_time").equals("") && !obj.getString("create_time").equals("null")) {
                                                feedbackEntity.setCreated(obj.getString("create_time"));
                                            }
                                        }
                                        if (obj.has("status")) {
                                            feedbackEntity.setStatus(obj.getInt("status"));
                                        }
                                        if (obj.has("content")) {
                                            if (obj.getString("content") != null && !obj.getString("content").equals("") && !obj.getString("content").equals("null")) {
                                                feedbackEntity.setContent(obj.getString("content"));
                                            }
                                        }
                                        feedbackEntities.add(feedbackEntity);
                                    }
                                }
                            }
                            // Reached only when every step above succeeded, including the cases
                            // where no records or no data object were found.
                            stateCode = 4;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs whether or not parsing succeeded, so the callback is invoked
                            // exactly once; code and message are whatever JSONMsg managed to
                            // decode.
                            callBack.onResponse(stateCode, 0, jsonMsg.getCode(),
                                    jsonMsg.getMsg(), feedbackEntities);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Transport failures report state 3 with code -1 and no message or data.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // State 8 marks that the endpoint key could not be resolved, so no request was
                // sent.
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }


    /**
     * Submits a new feedback item and passes back the stored record parsed from the reply. All
     * string arguments are sent unchanged, and problem_type is converted to text.
     */
    public void addFeedback(final int problem_type, final String title, final String content, final String fback_file_id, final String language, final String phone_type, final String phone_sys_ver, final HttpResponseEntityCallBack<FeedbackEntity> callBack) {
        searchAction(InterfaceConfig.CLIENT_FEEDBACK_ADD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<>();
                map.put("problem_type", problem_type + "");
                map.put("title", title);
                map.put("content", content);
                map.put("fback_file_id", fback_file_id);
                // project_id is fixed here rather than taken from the caller.
                map.put("project_id", "250");
                map.put("lang", language);
                map.put("phone_type", phone_type);
                map.put("phone_sys_ver", phone_sys_ver);

                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(map), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        // Stays null when the reply lacks a data object or a non-empty feedback
                        // field; the caller then gets null data with state 4.
                        FeedbackEntity feedbackEntity = null;
                        int stateCode = 5;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject jsonObj = jsonMsg.getJsonObject();
                            if (jsonObj != null) {
                                if (jsonObj.has("feedback")) {
                                    // Unlike the list parsing, only the empty string is excluded
                                    // here. The value is then read as a nested object, so a
                                    // feedback value that is not an object throws and the callback
                                    // receives state 5.
                                    if (jsonObj.getString("feedback") != null && !jsonObj.getString("feedback").equals("")) {
                                        feedbackEntity = new FeedbackEntity();
                                        JSONObject obj = jsonObj.getJSONObject("feedback");
                                        if (obj.has("id")) {
                                            feedbackEntity.setId(obj.getInt("id"));
                                        }
                                        if (obj.has("problem_type")) {
                                            feedbackEntity.setType(obj.getInt("problem_type"));
                                        }
                                        if (obj.has("title")) {
                                            if (obj.getString("title") != null && !obj.getString("title").equals("") && !obj.getString("title").equals("null")) {
                                                feedbackEntity.setTitle(obj.getString("title"));
                                            }
                                        }
                                        if (obj.has("create_time")) {
                                            if (obj.getString("create_time") != null && !obj.getString("create_time").equals("") && !obj.getString("create_time").equals("null")) {
                                                feedbackEntity.setCreated(obj.getString("create_time"));
                                            }
                                        }
                                        if (obj.has("status")) {
                                            feedbackEntity.setStatus(obj.getInt("status"));
                                        }
                                        if (obj.has("content")) {
                                            if (obj.getString("content") != null && !obj.getString("content").equals("") && !obj.getString("content").equals("null")) {
                                                feedbackEntity.setContent(obj.getString("content"));
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached only when decoding and every field read succeeded, including
                            // when no feedback object was present.
                            stateCode = 4;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // As in getFeedbacks, the finally block guarantees one callback
                            // carrying the decoded code and message whether or not parsing
                            // succeeded.
                            callBack.onResponse(stateCode, 0, jsonMsg.getCode(),
                                    jsonMsg.getMsg(), feedbackEntity);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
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
     * Uploads up to six pictures and one further file for the feedback identified by
     * fback_file_id. Each path is optional: a null path, or one that does not exist on disk, is
     * skipped silently. Calling with all nulls therefore sends only the id. The reply is decoded
     * only for its code and message, and no data object is passed back.
     */
    public void uploadFeedbackFile(final String fback_file_id, final String pic1, final String pic2, final String
            pic3, final String pic4, final String pic5, final String pic6, final String file, final HttpResponseCallBack
            callBack) {
        searchAction(InterfaceConfig.CLIENT_FEEDBACK_UPLOAD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<>();
                map.put("fback_file_id", fback_file_id);

                String requestUrl = HttpParamsUtils.getRequestUrl(1, url, map);
                // The parameter object built from the map is kept so the file parts below can be
                // appended to it before sending.
                RequestParams params = HttpParamsUtils.getRequestParams(map);
                if (pic1 != null) {
                    File picFile1 = new File(pic1);
                    if (picFile1.exists()) {
                        // Part names pic1 to pic6 and file follow the argument positions, so a
                        // path given only as pic3 still goes out as pic3, not pic1.
                        params.addBodyParameter("pic1", picFile1);
                    }
                }
                if (pic2 != null) {
                    File picFile2 = new File(pic2);
                    if (picFile2.exists()) {
                        params.addBodyParameter("pic2", picFile2);
                    }
                }
                if (pic3 != null) {
                    File picFile3 = new File(pic3);
                    if (picFile3.exists()) {
                        params.addBodyParameter("pic3", picFile3);
                    }
                }
                if (pic4 != null) {
                    File picFile4 = new File(pic4);
                    if (picFile4.exists()) {
                        params.addBodyParameter("pic4", picFile4);
                    }
                }
                if (pic5 != null) {
                    File picFile5 = new File(pic5);
                    if (picFile5.exists()) {
                        params.addBodyParameter("pic5", picFile5);
                    }
                }
                if (pic6 != null) {
                    File picFile6 = new File(pic6);
                    if (picFile6.exists()) {
                        params.addBodyParameter("pic6", picFile6);
                    }
                }
                if (file != null) {
                    File fileFile = new File(file);
                    if (fileFile.exists()) {
                        params.addBodyParameter("file", fileFile);
                    }
                }
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        // The initial 3 is overwritten on every normal path: 4 after a successful
                        // decode, 5 when the body is not valid JSON.
                        int stateCode = 3;
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            stateCode = 4;
                        } catch (JSONException e) {
                            stateCode = 5;
                            e.printStackTrace();
                        } finally {
                            // This callback type takes no data argument, unlike the entity
                            // callbacks used by the other methods.
                            callBack.onResponse(stateCode, 0, jsonMsg.getCode(),
                                    jsonMsg.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failure: state 3, code -1, no message.
                        callBack.onResponse(3, 0, -1, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // Here a failed endpoint lookup reports 3, the same as a transport failure,
                // whereas the two feedback methods report 8.
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }

    // 检查更新
    public void checkUpdate(final String vision_no, final String language, final String
            appId, final String is_test, final HttpResponseEntityCallBack<UpdateInfo>
                                    callBack) {
        // Asks for the latest version by GET, sending language, vision_no, app_id and is_test
        // through the URL only. It passes 0 to getRequestUrl where the POST methods pass 1, and
        // sends no body parameters.
        searchAction(InterfaceConfig.VERSION_LATEST, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("language", language);
                map.put("vision_no", vision_no);
                map.put("app_id", appId);
                map.put("is_test", is_test);

                String requestUrl = HttpParamsUtils.getRequestUrl(0, url, map);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Success here requires both a parsable reply and a server code of
                                // 0; any other code gives state 6 and null data.
                                int stateCode = 5;
                                JSONMsg jsonMsg = new JSONMsg();
                                UpdateInfo updateInfo = null;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    if (jsonMsg.getCode() == 0) {
                                        JSONObject jsonObj = jsonMsg.getJsonObject();
                                        stateCode = 4;
                                        // With code 0 but no data object, the callback gets state
                                        // 4 and a null updateInfo, which callers must tell apart
                                        // from an available update.
                                        if (jsonObj != null) {
                                            try {
                                                updateInfo = new UpdateInfo();
                                                // All three fields are required. If one is missing,
                                                // getString throws, state becomes 6, and the partly
                                                // filled UpdateInfo is still passed on. For example,
                                                // a reply with vision_no and remark but no url
                                                // delivers those two values, leaves url at its
                                                // initial value, and reports state 6.
                                                updateInfo.vision_no = jsonObj.getString
                                                        ("vision_no");
                                                updateInfo.remark = jsonObj.getString("remark");
                                                updateInfo.url = jsonObj.getString("url");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                stateCode = 6;
                                            }
                                        }
                                    } else {
                                        stateCode = 6;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Reached when the body itself is not valid JSON. The nested
                                    // catch above handles missing fields separately, though both
                                    // end in state 6.
                                    stateCode = 6;
                                } finally {
                                    // Always delivers one callback; the code and message are
                                    // whatever decode set before any failure.
                                    callBack.onResponse(stateCode, 0, jsonMsg.getCode(),
                                            jsonMsg.getMsg(), updateInfo);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Transport failure: state 3, code -1, no message or data.
                                callBack.onResponse(3, 0, -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // A failed endpoint lookup is reported like a transport failure, with state 3
                // rather than the 8 used by the feedback methods.
                callBack.onResponse(3, 0, -1, null, null);
            }
        });
    }
}
