/*
 * Wraps the group-related server calls of the chat module: fetching one group's details, applying
 * to join, removing a member, listing members or shared cars, posting an announcement, listing
 * groups, and posting to a group's message board. Every public method follows the same two-stage
 * path. It first resolves an endpoint key to a URL through the inherited searchAction. On success
 * it builds parameters, sends a POST with the inherited http client, and parses the JSON reply
 * into model objects. Each outcome reaches the caller's callback exactly once, with an integer
 * status (3, 4, 5 or 8 here, or 3 with code -20 in getCarGroupList), the server code and message,
 * and any parsed entity.
 */
package com.renvenix.golo3.interfaces.im.group.interfaces;

import android.content.Context;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own. Every request reuses the http and context fields inherited from
 * BaseInterface, and the only shared helper is the static getJsonString. Callers get results
 * asynchronously through their callback objects, so no method here returns data directly.
 */
public class GroupInformationInterface extends BaseInterface {

    /**
     * Only forwards the context to BaseInterface. The http and context fields that the request
     * methods use later come from that parent class.
     */
    public GroupInformationInterface(Context context) {
        super(context);
    }

    /**
     * Reads an optional string field from a group entry, so getCarGroupList can map many optional
     * fields without a has() check around each one. It returns null when the key is absent, when
     * the value is empty, or when the value reads as the four-letter text null. A JSONException is
     * printed and also ends in null, so the caller never sees an exception from this helper.
     */
    private static String getJsonString(JSONObject jsonObject, String key) {
        String value;
        try {
            if (jsonObject.has(key)) {
                value = jsonObject.getString(key);
                // Both the literal text null and an empty string count as absent. For example, a
                // value of "" and a value of "null" both fall through to the final return null.
                if (!"null".equals(value) && !"".equals(value))
                    return value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the single exit for every absent or failed case, so callers only need to test
        // for null.
        return null;
    }

    /**
     * 获取群信息
     */
    public void getGroupInfo(final String groupId,
                             final String isActivity,
                             final HttpResponseEntityCallBack<GroupInfo> call) {
        // Looks up the GROUP_DETAIL endpoint, then POSTs group_id and is_activity and maps the
        // reply's data object onto a GroupInfo. A failed lookup goes to searchActionFaile and
        // reports 8. A transport failure reports 3 with code -1. Once the reply has been parsed,
        // the finally block reports the state together with the server code and message.
        searchAction(InterfaceConfig.GROUP_DETAIL, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // The same map feeds both the URL builder and the form body, so any parameter
                // added here appears in both places. A null isActivity is still put into the map
                // as a null value.
                Map<String, String> params = new HashMap<String, String>();
                params.put("group_id",groupId);
                params.put("is_activity",isActivity);
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        1, url, params);

                // Unlike the other senders in this class, this call uses the send overload that
                // takes no context argument.
                http.send(HttpRequest.HttpMethod.POST, requestUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                // Starts at 3 so that a reply without a data object reports 3. The
                                // value becomes 4 only after every field is mapped, and 5 if the
                                // JSON cannot be read.
                                int state_code = 3;
                                JSONMsg jsonMsg = new JSONMsg();
                                // Created before the try so that the finally block always hands
                                // the callback a non-null GroupInfo, even when nothing could be
                                // parsed. In that case it is left with its default fields.
                                GroupInfo groupInfo = new GroupInfo();
                                try {
                                    jsonMsg.decode(new JSONObject(response.result));
                                    JSONObject data = null;
                                    data = jsonMsg.getJsonObject();
                                    // When the reply carries no object under the data key, the
                                    // whole mapping block is skipped. state_code stays at 3 and
                                    // the caller receives an empty GroupInfo.
                                    if(data!=null){
                                        // Each scalar field uses the same guard: present and
                                        // non-empty according to StringUtils. A missing or empty
                                        // value therefore leaves the GroupInfo default in place
                                        // rather than overwriting it with an empty string.
                                        if (data.has("group_id") && !StringUtils.isEmpty(data.getString("group_id"))) {
                                            groupInfo.setGroup_id(data.getString("group_id"));
                                        }
                                        if (data.has("nick_name") && !StringUtils.isEmpty(data.getString("nick_name"))) {
                                            String nick_name = data.getString("nick_name");
                                            // Every line break is removed, not just the first. For
                                            // example, "Car\nClub" becomes "CarClub". The contains
                                            // test only avoids a replace when there is nothing to
                                            // strip.
                                            if (nick_name.contains("\n")) {
                                                nick_name = nick_name.replace("\n", "");
                                            }
                                            groupInfo.setNick_name(nick_name);
                                        }
                                        if (data.has("group_name") && !StringUtils.isEmpty(data.getString("group_name"))) {
                                            groupInfo.setGroup_name(data.getString("group_name"));
                                        }
                                        if (data.has("sex") && !StringUtils.isEmpty(data.getString("sex"))) {
                                            groupInfo.setSex(data.getString("sex"));
                                        }
                                        // The reply key is read exactly as spelled here. Changing
                                        // the spelling would leave the signature unset.
                                        if (data.has("signatrue") && !StringUtils.isEmpty(data.getString("signatrue"))) {
                                            groupInfo.setSignatrue(data.getString("signatrue"));
                                        }
                                        if (data.has("des") && !StringUtils.isEmpty(data.getString("des"))) {
                                            groupInfo.setGroup_des(data.getString("des"));
                                        }
                                        if (data.has("count_member") && !StringUtils.isEmpty(data.getString("count_member"))) {
                                            groupInfo.setMember_number(data.getString("count_member"));
                                        }
                                        if (data.has("user_id") && !StringUtils.isEmpty(data.getString("user_id"))) {
                                            groupInfo.setUser_id(data.getString("user_id"));
                                        }
                                        if (data.has("user_face") && !StringUtils.isEmpty(data.getString("user_face"))) {
                                            groupInfo.setUser_face(data.getString("user_face"));
                                        }
                                        if (data.has("roles") && !StringUtils.isEmpty(data.getString("roles"))) {
                                            groupInfo.setRoles(data.getString("roles"));
                                        }
                                        //群头像
                                        if(data.has("avatar_thumb") && !StringUtils.isEmpty(data.getString("avatar_thumb"))){
                                            groupInfo.setAvatar_thumb(data.getString("avatar_thumb"));
                                        }
                                        if(data.has("avatar_drive") && !StringUtils.isEmpty(data.getString("avatar_drive"))){
                                            groupInfo.setAvatar_drive(data.getString("avatar_drive"));
                                        }
                                        //创建时间
                                        if (data.has("updated") && !StringUtils.isEmpty(data.getString("updated"))) {
                                            groupInfo.setCreate_time(data.getString("updated"));
                                        }
                                        // Both updated and created feed setCreate_time. Because
                                        // this check runs second, created wins whenever both are
                                        // present, and updated is used only when created is
                                        // missing or empty.
                                        if (data.has("created") && !StringUtils.isEmpty(data.getString("created"))) {
                                            groupInfo.setCreate_time(data.getString("created"));
                                        }
                                        if (data.has("level") && !StringUtils.isEmpty(data.getString("level"))) {
                                            groupInfo.setGroup_level(data.getString("level"));
                                        }
                                        if (data.has("type") && !StringUtils.isEmpty(data.getString("type"))) {
                                            groupInfo.setType(data.getString("type"));
                                        }
                                        if (data.has("classify") && !StringUtils.isEmpty(data.getString("classify"))) {
                                            groupInfo.setGroup_classify(data.getString("classify"));
                                        }
                                        if (data.has("count_car_share") && !StringUtils.isEmpty(data.getString("count_car_share"))) {
                                            groupInfo.setCar_number(data.getString("count_car_share"));
                                        }
                                        // 群地址
                                        if (data.has("address") && !StringUtils.isEmpty(data.getString("address"))) {
                                            groupInfo.setGroup_place(data.getString("address"));
                                        }
                                        // 是否在群里
                                        if (data.has("in_group") && !StringUtils.isEmpty(data.getString("in_group"))) {
                                            groupInfo.setIs_member(data.getString("in_group"));
                                        }
                                        // 群标签
                                        if (data.has("lable") && data.getJSONArray("lable") !=null ) {
                                            // Joins the label array into one comma-separated
                                            // string. It appends a comma after every item and then
                                            // drops the last character. For example, ["a","b"]
                                            // builds "a,b," and stores "a,b". getJSONArray throws
                                            // when lable is not an array, which ends the parse
                                            // with state 5.
                                            StringBuffer lable = new StringBuffer();
                                            for (int ii=0;ii<data.getJSONArray("lable").length();ii++){
                                                lable.append(data.getJSONArray("lable").getString(ii)).append(",");
                                            }
                                            // An empty label array leaves the buffer empty. The
                                            // tag is then not set, which also avoids a substring
                                            // with a negative end index.
                                            if (lable.toString().length()>0){
                                                groupInfo.setGroup_tag(lable.toString().substring(0,lable.toString().length()-1));
                                            }
                                        }
                                        // 群图片
                                        ArrayList<UserFace> UserFaces = new ArrayList<UserFace>();
                                        // Each des_image entry must be an object holding
                                        // url_prefix and an img_name array. Every name in that
                                        // array becomes one UserFace, so the result holds the
                                        // total of all names across all entries.
                                        if (data.has("des_image") && data.getJSONArray("des_image") !=null){
                                            JSONArray des_images = data.getJSONArray("des_image");
                                            for (int ii=0;ii<des_images.length();ii++){
                                                // The explicit cast assumes each array element is a
                                                // JSON object.
                                                JSONObject des_image = (JSONObject) des_images.get(ii);
                                                String url_prefix = des_image.getString("url_prefix");
                                                JSONArray img_name =des_image.getJSONArray("img_name");
                                                for (int j =0; j<img_name.length(); j++){
                                                    UserFace userface = new UserFace();
                                                    // The thumbnail and full image differ only by the
                                                    // appended suffix. For example, a prefix "p/" with
                                                    // the name "x.jpg" gives the thumb "p/x.jpg.thumb"
                                                    // and the face "p/x.jpg".
                                                    userface.setThumb_url(url_prefix+img_name.getString(j)+ ".thumb"); // 缩略图
                                                    userface.setFace_url(url_prefix+img_name.getString(j)); // 原图
                                                    UserFaces.add(userface);
                                                }
                                            }
                                            // Set only when the key exists. If it is absent, the
                                            // list built above is discarded and GroupInfo keeps
                                            // its default des_image.
                                            groupInfo.setDes_image(UserFaces);
                                        }
                                        // 群成员头像
                                        ArrayList<UserInfo> UserInfos = new ArrayList<UserInfo>();
                                        // Each member_image entry must carry user_id, face_ver and
                                        // reg_zone. getString throws on any missing key, and that
                                        // turns the whole reply into state 5 rather than skipping
                                        // the entry.
                                        if (data.has("member_image") && data.getJSONArray("member_image") != null){
                                            JSONArray member_images = data.getJSONArray("member_image");
                                            for (int ii=0;ii<member_images.length();ii++){
                                                UserInfo userInfo = new UserInfo();
                                                JSONObject member_image = (JSONObject) member_images.get(ii);
                                                userInfo.setUser_id(member_image.getString("user_id")); // id
                                                userInfo.setFace_ver(member_image.getString("face_ver"));
                                                userInfo.setReg_zone(member_image.getString("reg_zone"));
                                                UserInfos.add(userInfo);
                                            }
                                            groupInfo.setMember_image(UserInfos);
                                        }
                                        //车
                                        ArrayList<UserFace> car_logos = new ArrayList<UserFace>();
                                        // Here car_logo must pass a string check and then be
                                        // readable as an array. A non-empty value that is not an
                                        // array makes getJSONArray throw, ending with state 5.
                                        // Each logo URL fills both the thumb and the full-size
                                        // slot.
                                        if (data.has("car_logo") && !StringUtils.isEmpty(data.getString("car_logo"))){
                                            if (data.getJSONArray("car_logo") != null ){
                                                JSONArray car_logo = data.getJSONArray("car_logo");
                                                for (int ii=0;ii<car_logo.length();ii++){
                                                    UserFace userFace = new UserFace();
                                                    userFace.setThumb_url(car_logo.getString(ii));
                                                    userFace.setFace_url(car_logo.getString(ii));
                                                    car_logos.add(userFace);
                                                }
                                                groupInfo.setCar_share(car_logos);
                                            }
                                        }
                                        //活动
                                        if(data.has("activity") && !StringUtils.isEmpty(data.getString("activity")) && data.getString("activity").contains("content")) {
                                            // The branch runs only when the text form of activity
                                            // contains the substring content. After that, activity
                                            // must be an object with a content array, otherwise
                                            // getJSONObject or getJSONArray throws and the reply
                                            // reports 5.
                                            JSONObject activityJSON = data.getJSONObject("activity");
                                            ArrayList<HashMap<String, String>> activityList = new ArrayList<HashMap<String, String>>();
                                            JSONArray content = activityJSON.getJSONArray("content");
                                            // Each content element becomes a map with fixed keys:
                                            // activity_id, activity_name and activity_img. A field
                                            // that is missing or empty is simply left out of that
                                            // map.
                                            if(content !=null ) {
                                                for (int ii = 0; ii < content.length(); ii++) {
                                                    HashMap<String, String> contentMap = new HashMap<String, String>();
                                                    JSONObject contentJSON = content.getJSONObject(ii);
                                                    if (contentJSON != null) {
                                                        if (contentJSON.has("id") && !StringUtils.isEmpty(contentJSON.getString("id"))) {
                                                            contentMap.put("activity_id", contentJSON.getString("id"));
                                                        }
                                                        if (contentJSON.has("name") && !StringUtils.isEmpty(contentJSON.getString("name"))) {
                                                            contentMap.put("activity_name", contentJSON.getString("name"));
                                                        }
                                                        if (contentJSON.has("img") && !StringUtils.isEmpty(contentJSON.getString("img"))) {
                                                            contentMap.put("activity_img", contentJSON.getString("img"));
                                                        }
                                                        // A map is added even when all three fields are
                                                        // missing, so the list length always equals the
                                                        // content array length.
                                                        activityList.add(contentMap);
                                                    }
                                                }
                                                groupInfo.setActivities(activityList);
                                            }
                                            // The count is optional and independent of the list,
                                            // so activity_num can be set while activities stays
                                            // empty, or the other way round.
                                            if (activityJSON.has("count") && !StringUtils.isEmpty(activityJSON.getString("count"))){
                                                groupInfo.setActivity_num(activityJSON.getString("count"));
                                            }
                                        }
                                        // 留言板
                                        if(data.has("message_board") && !StringUtils.isEmpty(data.getString("message_board"))) {
                                            // message_board must be an object when non-empty. The
                                            // users list and the count are read independently of
                                            // each other.
                                            JSONObject messageBoard = data.getJSONObject("message_board");
                                            if(messageBoard.has("users")) {
                                                JSONArray users = messageBoard.getJSONArray("users");
                                                // An empty users array leaves messages unset rather
                                                // than setting an empty list.
                                                if( users !=null && users.length()>0) {
                                                    List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
                                                    for (int k = 0; k < users.length(); k++) {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        JSONObject messAge = users.getJSONObject(k);
                                                        // Every user entry must include user_id, nick_name
                                                        // and face_thumb. getString throws on a missing key,
                                                        // which ends the parse with state 5.
                                                        map.put("user_id", messAge.getString("user_id"));
                                                        map.put("nick_name", messAge.getString("nick_name"));
                                                        map.put("face_thumb", messAge.getString("face_thumb"));
                                                        messages.add(map);
                                                    }
                                                    groupInfo.setMessages(messages);
                                                }
                                            }
                                            if (messageBoard.has("count") && !StringUtils.isEmpty(messageBoard.getString("count"))){
                                                groupInfo.setMessage_num(messageBoard.getString("count"));
                                            }

                                        }
                                        // honor is stored as the raw string, with no further
                                        // structure read from it.
                                        if (data.has("honor") && !StringUtils.isEmpty(data.getString("honor"))){
                                                groupInfo.setHonor(data.getString("honor"));
                                        }
                                        // 驾驶标签
                                        if (data.has("drive_lable") && !StringUtils.isEmpty(data.getString("drive_lable"))){
                                            // drive_lable must be an object when present. Each of
                                            // its four tags is copied only when non-empty, so a
                                            // partial object sets just the tags it carries.
                                            JSONObject drive_lable = data.getJSONObject("drive_lable");
                                            //里程
                                            if (drive_lable.has("tag_mileage") && !StringUtils.isEmpty(drive_lable.getString("tag_mileage"))){
                                                groupInfo.setTag_mileage(drive_lable.getString("tag_mileage"));
                                            }
                                            //速度
                                            if (drive_lable.has("tag_speed") && !StringUtils.isEmpty(drive_lable.getString("tag_speed"))){
                                                groupInfo.setTag_speed(drive_lable.getString("tag_speed"));
                                            }
                                            //时间标签
                                            if (drive_lable.has("time_tag") && !StringUtils.isEmpty(drive_lable.getString("time_tag"))){
                                                groupInfo.setTime_tag(drive_lable.getString("time_tag"));
                                            }
                                            //时间段
                                            if (drive_lable.has("time_range_tag") && !StringUtils.isEmpty(drive_lable.getString("time_range_tag"))){
                                                groupInfo.setTime_range_tag(drive_lable.getString("time_range_tag"));
                                            }
                                        }
                                        // Reached only after every section above has parsed
                                        // without a JSONException. This is the single place where
                                        // getGroupInfo reports success.
                                        state_code = 4;
                                    }
                                } catch (JSONException e) {
                                    // Any JSONException, including one from an unexpected type in
                                    // a nested section, discards the rest of the mapping. The
                                    // caller then receives whatever fields were set before the
                                    // failure.
                                    state_code = 5;
                                    e.printStackTrace();
                                } finally {
                                    // Runs on every exit from the try, so the callback fires
                                    // exactly once per reply with the final state, the server code
                                    // and message decoded by JSONMsg, and the partially or fully
                                    // filled GroupInfo.
                                    call.onResponse(state_code, 0, jsonMsg.getCode(), jsonMsg.getMsg(), groupInfo);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Transport errors pass neither a message nor an entity to the
                                // caller. Only the status 3 and code -1 distinguish this case.
                                call.onResponse(3,
                                        0,
                                        -1, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // Reported when the endpoint key cannot be resolved to a URL. In that case no
                // request is sent.
                call.onResponse(8,
                        0,
                        -1, null, null);
            }
        });

    }

    /**
     * 申请加入群
     */
    public void applyJoinGroup(final String Group_id,
                               final String content,
                               final String car_share,
                               final HttpResponseCallBack call) {

        // Resolves GROUP_APPLY, then POSTs the group id and the application text. The reply is
        // only decoded for its code and message, with no entity returned. The status values follow
        // getGroupInfo: 4 decoded, 5 unreadable, 3 transport failure, 8 lookup failure.
        searchAction(InterfaceConfig.GROUP_APPLY, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("group_id", Group_id);
                params.put("content", content);
                // car_share is optional. Both null and empty leave the key out of the URL and the
                // body, while group_id and content are always put, even when null.
                if (!StringUtils.isEmpty(car_share)){
                    params.put("car_share",car_share);
                }
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        1, url, params);
                // This overload also receives the context, unlike the send in getGroupInfo.
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                int state_code = 3;
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(response.result));
                                    // Success here means only that the reply is valid JSON.
                                    // Whether the server accepted the application must be read
                                    // from the code passed to the callback.
                                    state_code = 4;
                                } catch (JSONException e) {
                                    state_code = 5;
                                    e.printStackTrace();
                                } finally {
                                    // Placed in finally so the callback still fires after a
                                    // JSONException, with state 5.
                                    call.onResponse(state_code, 0, jsonMsg.getCode(), jsonMsg.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // On a transport failure the message is null, so callers must not
                                // rely on it for display.
                                call.onResponse(3,
                                        0,
                                        -1, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                call.onResponse(8,
                        0,
                        -1, null);
            }
        });

    }

    /**
     * 从群踢出
     */
    public void deleteFromGroup(final String Group_id,
                                final String target_id,
                                final HttpResponseCallBack call) {

        // Resolves GROUP_KICKED and POSTs which member (target_id) to remove from which group.
        // Only the decoded code and message reach the caller, using the same status scheme as
        // applyJoinGroup.
        searchAction(InterfaceConfig.GROUP_KICKED, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {

                // Both ids are always sent, even when null. This method does no local validation
                // of its inputs.
                Map<String, String> params = new HashMap<String, String>();
                params.put("target_id", target_id);
                params.put("group_id", Group_id);
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                int state_code = 3;
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(response.result));
                                    // State 4 only means the reply parsed. The server code carries
                                    // the actual outcome of the removal.
                                    state_code = 4;
                                } catch (JSONException e) {
                                    state_code = 5;
                                    e.printStackTrace();
                                } finally {
                                    call.onResponse(state_code, 0, jsonMsg.getCode(), jsonMsg.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                call.onResponse(3,
                                        0,
                                        -1, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                call.onResponse(8,
                        0,
                        -1, null);
            }
        });

    }

    /**
     * 获取群成员详情
     */
    public void getGroupMember(final String Group_id,
                               final HttpResponseEntityCallBack<ArrayList<FriendInfo>> call) {
        // Resolves GROUP_MEMBER_DETAIL, POSTs the group id, and turns each element of the reply's
        // data array into a FriendInfo. The list is delivered through the callback together with
        // the status.
        searchAction(InterfaceConfig.GROUP_MEMBER_DETAIL, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {

                Map<String, String> params = new HashMap<String, String>();
                params.put("group_id", Group_id);
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                int state_code = 3;
                                JSONMsg jsonMsg = new JSONMsg();
                                // Created before the try so that every parsed reply, including a
                                // failed parse, hands the callback a non-null list that may be
                                // empty. Only the transport and lookup failures pass null.
                                ArrayList<FriendInfo> al_fiendInfo = new ArrayList<>();
                                try {
                                    jsonMsg.decode(new JSONObject(response.result));
                                    JSONArray data = jsonMsg.getJsonArray();
                                    // When data is not an array, state stays 3 and the callback
                                    // receives an empty list. An empty array, by contrast, reports
                                    // 4 with an empty list.
                                    if (data != null) {
                                        for (int i=0;i<data.length();i++){
                                            JSONObject member = data.getJSONObject(i);
                                            FriendInfo friendInfo = new FriendInfo();
                                            if (member.has("user_id") && !StringUtils.isEmpty(member.getString("user_id"))) {
                                                friendInfo.setUser_id(member.getString("user_id"));
                                            }
                                            if (member.has("nick_name") && !StringUtils.isEmpty(member.getString("nick_name"))) {
                                                String nick_name = member.getString("nick_name");
                                                if (nick_name.contains("\n")) {
                                                    nick_name = nick_name.replace("\n","");
                                                }
                                                friendInfo.setNick_name(nick_name);
                                            }
                                            if (member.has("signature") && !StringUtils.isEmpty(member.getString("signature"))) {
                                                friendInfo.setSignature(member.getString("signature"));
                                            }
                                            if (member.has("roles") && !StringUtils.isEmpty(member.getString("roles"))) {
                                                friendInfo.setRole(member.getString("roles"));
                                            }
                                            if (member.has("sex") && !StringUtils.isEmpty(member.getString("sex"))) {
                                                friendInfo.setSex(member.getString("sex"));
                                            }
                                            // Here car_logo is read as a plain string, not as the
                                            // array that getGroupInfo expects under the same key.
                                            if (member.has("car_logo") && !StringUtils.isEmpty(member.getString("car_logo"))) {
                                                friendInfo.setCarLogo(member.getString("car_logo"));
                                            }
                                            if (member.has("car_name") && !StringUtils.isEmpty(member.getString("car_name"))) {
                                                friendInfo.setDrive_car_name(member.getString("car_name"));
                                            }
                                            if (member.has("manage") && !StringUtils.isEmpty(member.getString("manage"))) {
                                                friendInfo.setManage(member.getString("manage"));
                                            }
                                            // The member's address is stored through setCity, so
                                            // callers read it from the city field of FriendInfo.
                                            if (member.has("address") && !StringUtils.isEmpty(member.getString("address"))) {
                                                friendInfo.setCity(member.getString("address"));
                                            }
                                            if (member.has("total") && !StringUtils.isEmpty(member.getString("total"))) {
                                                friendInfo.setTotal(member.getString("total"));
                                            }
                                            // A UserFace is attached only when face_thumb is
                                            // present, and only its thumb URL is filled. Otherwise
                                            // the FriendInfo keeps its default face.
                                            if (member.has("face_thumb") && !StringUtils.isEmpty(member.getString("face_thumb"))) {
                                                UserFace userFace = new UserFace();
                                                userFace.setThumb_url(member.getString("face_thumb"));
                                                friendInfo.setUserFace(userFace);
                                            }
                                            al_fiendInfo.add(friendInfo);
                                        }
                                        // Set after the loop, so a JSONException on any member
                                        // reports 5. The members parsed before the failure are
                                        // still delivered in the list.
                                        state_code = 4;
                                    }
                                } catch (JSONException e) {
                                    state_code = 5;
                                    e.printStackTrace();
                                } finally {
                                    // Status, server code, message and the list are all delivered
                                    // from this one finally block.
                                    call.onResponse(state_code, 0, jsonMsg.getCode(), jsonMsg.getMsg(),al_fiendInfo);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                call.onResponse(3,
                                        0,
                                        -1, null,null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                call.onResponse(8,
                        0,
                        -1, null,null);
            }
        });

    }

    /**
     * 获取群内共享车辆
     */
    public void getGroupCar(final String Group_id,
                               final HttpResponseEntityCallBack<ArrayList<FriendInfo>> call) {
        // Resolves GROUP_CAR_SHARE and maps each element of the data array onto a FriendInfo. The
        // mapping mirrors getGroupMember, but reads car and sharing fields instead of management
        // and location fields.
        searchAction(InterfaceConfig.GROUP_CAR_SHARE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("group_id", Group_id);
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                int state_code = 3;
                                JSONMsg jsonMsg = new JSONMsg();
                                ArrayList<FriendInfo> al_fiendInfo = new ArrayList<>();
                                try {
                                    jsonMsg.decode(new JSONObject(response.result));
                                    JSONArray data = jsonMsg.getJsonArray();
                                    if (data != null) {
                                        for (int i=0;i<data.length();i++){
                                            JSONObject member = data.getJSONObject(i);
                                            FriendInfo friendInfo = new FriendInfo();
                                            if (member.has("user_id") && !StringUtils.isEmpty(member.getString("user_id"))) {
                                                friendInfo.setUser_id(member.getString("user_id"));
                                            }
                                            if (member.has("nick_name") && !StringUtils.isEmpty(member.getString("nick_name"))) {
                                                String nick_name = member.getString("nick_name");
                                                if (nick_name.contains("\n")) {
                                                    nick_name = nick_name.replace("\n","");
                                                }
                                                friendInfo.setNick_name(nick_name);
                                            }
                                            if (member.has("signature") && !StringUtils.isEmpty(member.getString("signature"))) {
                                                friendInfo.setSignature(member.getString("signature"));
                                            }
                                            if (member.has("roles") && !StringUtils.isEmpty(member.getString("roles"))) {
                                                friendInfo.setRole(member.getString("roles"));
                                            }
                                            if (member.has("sex") && !StringUtils.isEmpty(member.getString("sex"))) {
                                                friendInfo.setSex(member.getString("sex"));
                                            }
                                            // The car image comes from car_url here, while
                                            // getGroupMember reads car_logo. Both end up in the
                                            // same setCarLogo field.
                                            if (member.has("car_url") && !StringUtils.isEmpty(member.getString("car_url"))) {
                                                friendInfo.setCarLogo(member.getString("car_url"));
                                            }
                                            if (member.has("car_name") && !StringUtils.isEmpty(member.getString("car_name"))) {
                                                friendInfo.setDrive_car_name(member.getString("car_name"));
                                            }
                                            if (member.has("car_id") && !StringUtils.isEmpty(member.getString("car_id"))) {
                                                friendInfo.setCar_id(member.getString("car_id"));
                                            }
                                            // The reply's updated time is stored as the applied
                                            // time on the FriendInfo.
                                            if (member.has("updated") && !StringUtils.isEmpty(member.getString("updated"))) {
                                                friendInfo.setAppliedTime(member.getString("updated"));
                                            }
                                            if (member.has("is_public_cs") && !StringUtils.isEmpty(member.getString("is_public_cs"))) {
                                                friendInfo.setIs_public_cs(member.getString("is_public_cs"));
                                            }
                                            al_fiendInfo.add(friendInfo);
                                        }
                                        // As in getGroupMember, a missing data array leaves state
                                        // 3 with an empty list, and a parse error reports 5.
                                        state_code = 4;
                                    }
                                } catch (JSONException e) {
                                    state_code = 5;
                                    e.printStackTrace();
                                } finally {
                                    call.onResponse(state_code, 0, jsonMsg.getCode(), jsonMsg.getMsg(),al_fiendInfo);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                call.onResponse(3,
                                        0,
                                        -1, null,null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                call.onResponse(8,
                        0,
                        -1, null,null);
            }
        });

    }

    /**
     * 发布群公告
     */
    public void putGroupBulletin(final String Group_id,
                                final String content,
                                final List<String> images,
                                final String voice,
                                final HttpResponseCallBack call) {
        // Resolves GROUP_PUT_BULLETIN and sends a multipart POST holding optional image files, an
        // optional voice file, the text content and the group id. Only the decoded code and
        // message return through the callback.
        searchAction(InterfaceConfig.GROUP_PUT_BULLETIN, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // Two containers are needed. params is the multipart body that carries the files,
                // and map holds just the text fields passed to the URL builder.
                RequestParams params = new RequestParams();
                Map<String, String> map = new HashMap<String, String>();
                if (images != null) {
                    for (int i = 0; i < images.size(); i++) {
                            // Images are keyed by position starting at 1. For example, a list of
                            // three paths sends image1, image2 and image3. A null list sends no
                            // image parts, and each path is wrapped in a File without checking
                            // that it exists.
                            params.addBodyParameter("image"+(i+1),new File(images.get(i)));
                    }
                }
                if (!StringUtils.isEmpty(voice)) { // 语音
                    // An empty or null voice path sends no voice part at all.
                    params.addBodyParameter("voice",new File(voice));
                }
                params.addBodyParameter("content", content);
                map.put("content", content);
                params.addBodyParameter("group_id", Group_id);
                map.put("group_id", Group_id);

                // Only content and group_id reach the URL builder. The file parts travel in the
                // body alone.
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        1, url, map);
                // Unlike the other senders, the body here is this hand-built RequestParams rather
                // than one produced by HttpParamsUtils.getRequestParams.
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        int state_code = 3;
                        JSONMsg jsonMsg = new JSONMsg();
                        try {
                            jsonMsg.decode(new JSONObject(response.result));
                            // As elsewhere, 4 means the reply decoded. The server code tells
                            // whether the bulletin was posted.
                            state_code = 4;
                        } catch (JSONException e) {
                            state_code = 5;
                            e.printStackTrace();
                        } finally {
                            call.onResponse(state_code, 0, jsonMsg.getCode(), jsonMsg.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        call.onResponse(3,
                                0,
                                -1, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                call.onResponse(8,
                        0,
                        -1, null);
            }
        });

    }

    /**
     * Lists groups filtered by an optional type and target_id. Unlike the methods above, it parses
     * code, msg and data itself instead of using JSONMsg. Every failure reports status 3 with code
     * -20, and any parsed reply reports 4 with the server code.
     */
    public void getCarGroupList(final String type,final String target_id,
                                final HttpResponseEntityCallBack<List<GroupEntity>> callback){

        // A lookup failure here reports 3 with code -20 rather than the 8 used by the other
        // methods.
        searchAction(InterfaceConfig.GROUP_LIST, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                Map<String, String> params = new HashMap<String, String>();
                // Only null omits a filter. An empty string is still sent as a parameter.
                if (type != null) {
                    params.put("type", type);
                }
                if (target_id != null) {
                    params.put("target_id", target_id);
                }
                String requestUrl = HttpParamsUtils.getRequestUrl(
                        1, url, params);
                // The body is built separately but with the same null checks, so the URL and the
                // body always carry the same filters.
                RequestParams requestParams = new RequestParams();
                if (type != null) {
                    requestParams.addBodyParameter("type", type);
                }
                if (target_id != null) {
                    requestParams.addBodyParameter("target_id", target_id);
                }
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {

                        try {
                            JSONObject object = new JSONObject(response.result);
                            // Both code and msg are required. getInt and getString throw when
                            // either is missing, and the catch then reports 3 with -20.
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            // A non-zero server code returns a null list. The message is still
                            // passed along so the caller can show it.
                            if (code == 0) {
                                // An empty data value reports success with a null list, so callers
                                // must handle null even when the code is 0.
                                if(!StringUtils.isEmpty(object.getString("data"))) {
                                    JSONArray data = object.getJSONArray("data");
                                    List<GroupEntity> list = new ArrayList<GroupEntity>();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject group_jsonobject = data.getJSONObject(i);
                                        // The group id comes through getJsonString, so a missing
                                        // or empty id reaches the constructor as null. The second
                                        // constructor argument is always 2 in this method.
                                        GroupEntity groupentity = new GroupEntity(
                                                getJsonString(
                                                        group_jsonobject, "id"), 2);
                                        groupentity.setGroup_name(getJsonString(group_jsonobject, "name"));
                                        // lable must be present as an array. A missing or
                                        // non-array value throws and fails the whole list with
                                        // -20.
                                        JSONArray jsonArray = group_jsonobject.getJSONArray("lable");
                                        if (jsonArray!=null && jsonArray.length()>0){
                                            StringBuilder sb = new StringBuilder();
                                            for(int j=0;j<jsonArray.length();j++){
                                                // The comma is added before every item except the
                                                // last, so no trailing separator needs trimming. For
                                                // example, ["a","b","c"] becomes "a,b,c". An empty
                                                // array leaves the label unset.
                                                if (j!=jsonArray.length()-1) {
                                                    sb.append(jsonArray.get(j)).append(",");
                                                }else{
                                                    sb.append(jsonArray.get(j));
                                                }
                                            }
                                            groupentity.setLabel(sb.toString());
                                        }
                                        // standard is read with getInt, so it must be present and
                                        // numeric. Otherwise the JSONException fails the whole
                                        // reply.
                                        groupentity.setMax(group_jsonobject.getInt("standard"));
                                        groupentity.setDes(getJsonString(group_jsonobject, "des"));
                                        groupentity.setGroup_url(getJsonString(group_jsonobject, "avatar_thumb"));
                                        groupentity.setAddress(getJsonString(group_jsonobject, "address"));
                                        groupentity.setLon(getJsonString(group_jsonobject, "lon"));
                                        groupentity.setLat(getJsonString(group_jsonobject, "lat"));
                                        groupentity.setDistance(getJsonString(group_jsonobject, "dis"));
                                        groupentity.setLevel(getJsonString(group_jsonobject, "level"));
                                        groupentity.setClassify(getJsonString(group_jsonobject, "classify"));
                                        // count_member is required and is parsed with
                                        // Integer.parseInt. A value such as "12" stores 12.
                                        groupentity.setNumber(Integer.parseInt(getJsonString(group_jsonobject, "count_member")));
                                        // count_car_share is optional. It is parsed only when
                                        // getJsonString returns a non-empty value, so a missing
                                        // count leaves the GroupEntity default.
                                        if(!StringUtils.isEmpty(getJsonString(group_jsonobject,"count_car_share"))) {
                                            groupentity.setCount_car_share(Integer.parseInt(getJsonString(group_jsonobject, "count_car_share")));
                                        }
                                        list.add(groupentity);
                                    }
                                    // Every entry must map without an exception for the list to be
                                    // delivered. One bad entry loses all of them through the
                                    // catch.
                                    callback.onResponse(4, 0, code, msg, list);
                                }else {
                                    callback.onResponse(4, 0, code, msg, null);
                                }
                            } else {
                                callback.onResponse(4, 0, code, msg, null);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            // A JSON failure, a transport failure and a lookup failure all report
                            // the same 3 and -20, so callers cannot tell them apart from these
                            // values alone.
                            callback.onResponse(3, 0, -20, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The library message is dropped here, so the caller sees a null msg.
                        callback.onResponse(3, 0, -20, null, null);
                    }
                });
            }

            @Override
            public void searchActionFaile() {
                // Reports the same values as the transport and parse failures.
                callback.onResponse(3, 0, -20, null, null);
            }
        });
    }

    /**
     * Resolves GROUP_MESSAGE_BOARD_CREATE and POSTs the caller's map unchanged, so the caller
     * chooses every field. The reply's data object is returned as a raw JSONObject, and the
     * failure callbacks here carry a fixed description text.
     */
    public void publishCarGroupMessage(final HashMap<String, String> params,
                                            final HttpResponseEntityCallBack<JSONObject> callback) {
        searchAction(InterfaceConfig.GROUP_MESSAGE_BOARD_CREATE, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String url) {
                // The same caller-owned map builds both the URL and the form body. This method
                // does not copy it before building.
                String requestUrl =HttpParamsUtils.getRequestUrl(
                        1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
                        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                // Starts at 5 and becomes 4 only after decoding succeeds. A parse
                                // failure therefore reports 5 with a null data object.
                                int code = 5;
                                JSONObject callData = null;
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(response.result));
                                    // callData may be null even when code becomes 4, for example
                                    // when the reply has no data object. Callers must check it
                                    // before use.
                                    callData = jsonMsg.getJsonObject();
                                    code = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The callback sits after the try and catch rather than in a
                                // finally block. A JSONException still reaches it, because the
                                // catch only prints the stack trace and then falls through.
                                callback.onResponse(code,
                                        0,
                                        jsonMsg.getCode(), jsonMsg.getMsg(), callData);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // The library's failure text is wrapped in braces inside a fixed
                                // message. For example, a msg of "timeout" gives "publish car
                                // group message fail.{timeout}".
                                callback.onResponse(3,
                                        0,
                                        -1,
                                        "publish car group message fail.{" + msg + "}", null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                // A lookup failure also carries a fixed message, unlike the other methods, which
                // pass null here.
                callback.onResponse(8,
                        0,
                        -1,
                        "search url fail.", null);
            }
        });
    }
}
