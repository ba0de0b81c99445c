/*
 * Client-side calls for the friends and contacts features. Each public method first asks the
 * inherited searchAction to resolve the endpoint for one InterfaceConfig key. Only its
 * searchActionSuccess branch builds parameters and sends the request through the inherited http
 * client. The JSON reply is parsed into ContactEntity, MobileEntity, FriendsEntity, FriendInfo or
 * LBSNearByUserInfo objects and handed to the caller's callback together with a status value, the
 * server code and the server message. readPhoneInfo reads numbers from the device address book,
 * and the phone-book methods send those numbers to the server and match the results back to local
 * names.
 */
package com.renvenix.golo3.interfaces.im.friends.interfaces;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.im.mine.model.HonorEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorListEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录获取数据
 * 
 */
public class FriendsInterface extends BaseInterface
{
    /**
     * Hands the Context to BaseInterface. Every request below then uses the inherited context and
     * http fields, and readPhoneInfo also uses context to get its ContentResolver.
     */
    public FriendsInterface(Context ctx)
    {
        super(ctx);
    }

    /**
     * 联系人列表
     * @param callBack
     */
    public void getContactList(final HttpResponseEntityCallBack<List<ContactEntity>> callBack){
        // Loads the full contact list. Nothing is sent until searchAction resolves the endpoint
        // for this key; a failed lookup goes straight to searchActionFaile, and the caller hears
        // back only through callBack.
        searchAction(InterfaceConfig.FRIEND_LIST_CAR_LOGO, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                // This request carries no parameter map and no body, so the endpoint alone selects
                // the data; mode 1 pairs with POST here as in the other POST calls.
                String requestUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, null);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, new RequestCallBack<String>()
                    {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo)
                        {
                            try
                            {
                                GoloLog.i("yb", responseInfo.result);
                                // The top-level fields are parsed here in the HTTP callback. A
                                // missing code, msg or data key throws JSONException and ends in
                                // the catch below with -10.
                                final JSONObject result = new JSONObject(responseInfo.result);
                                final int code = result.getInt("code");
                                String msg = result.getString("msg");
                                String data = result.getString("data");
                                // data is read once as text only to test for emptiness. An empty
                                // string, or any non-zero code, skips the parsing task and reports
                                // failure with the server's own code and message.
                                if (code == 0 && !StringUtils.isEmpty(data))
                                {
                                    // Per-entry parsing is handed to a Runnable started through
                                    // ThreadPoolManager under this class's name. callBack is
                                    // therefore invoked from inside that Runnable, not from
                                    // onSuccess, and the caller must handle the reply on whichever
                                    // thread runs it.
                                    ThreadPoolManager.getInstance(FriendsInterface.class.getName())
                                            .startTaskThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    // If the task's thread is already interrupted when
                                                    // it starts, nothing is parsed and callBack is never
                                                    // invoked. The caller gets neither a success nor a
                                                    // failure in that case.
                                                    if (!Thread.currentThread().isInterrupted())
                                                    {
                                                        try
                                                        {
                                                            // This local data shadows the string of the same
                                                            // name above and re-reads the key as a JSONArray. A
                                                            // non-array value throws here and is reported
                                                            // through the catch as -10.
                                                            JSONArray data = result.getJSONArray("data");
                                                            List<ContactEntity> list = new ArrayList<ContactEntity>();
                                                            for (int i = 0; i < data.length(); i++)
                                                            {
                                                                // An interrupt during the loop only skips the
                                                                // remaining entries. The loop still finishes and
                                                                // callBack still receives the partial list with
                                                                // status 4, so a shortened list is possible.
                                                                if (!Thread.currentThread().isInterrupted())
                                                                {
                                                                    JSONObject jsonObject = data.getJSONObject(i);
                                                                    // getJsonString returns null for a missing key, an
                                                                    // empty value or the text "null". Every field below
                                                                    // can therefore be null, and the entity setters
                                                                    // receive null rather than an empty string.
                                                                    String contact_id = getJsonString(jsonObject, "user_id");
                                                                    String userName = getJsonString(jsonObject, "user_name");
                                                                    String nickName = getJsonString(jsonObject, "nick_name");
                                                                    String rename = getJsonString(jsonObject, "rename");
                                                                    String signature = getJsonString(jsonObject, "signature");
                                                                    String roles = getJsonString(jsonObject, "roles");
                                                                    String sex = getJsonString(jsonObject, "sex");
                                                                    String msg_rank = getJsonString(jsonObject, "msg_rank");
                                                                    String email = getJsonString(jsonObject, "email");
                                                                    String mobile = getJsonString(jsonObject, "mobile");
                                                                    String faceLarge = getJsonString(jsonObject, "face_url");
                                                                    String faceDrive = getJsonString(jsonObject, "face_drive");
                                                                    String faceUrl = getJsonString(jsonObject, "face_thumb");
                                                                    String country = getJsonString(jsonObject, "country");
                                                                    String province = getJsonString(jsonObject, "province");
                                                                    String city = getJsonString(jsonObject, "city");
                                                                    String logo = getJsonString(jsonObject, "car_logo_url");
                                                                    String autoCode = getJsonString(jsonObject, "auto_code");
                                                                    String seriesName = getJsonString(jsonObject, "car_series_name");
                                                                    String r_type = getJsonString(jsonObject, "r_type");
                                                                    String public_id = getJsonString(jsonObject, "public_id");
                                                                    String public_name = getJsonString(jsonObject, "public_name");
                                                                    String reg_zone = getJsonString(jsonObject, "reg_zone");
                                                                    String face_ver = getJsonString(jsonObject, "face_ver");
                                                                    // Each entity is keyed by user_id, which is passed
                                                                    // to the constructor. All other fields are set
                                                                    // afterwards through setters.
                                                                    ContactEntity entity = new ContactEntity(contact_id);
                                                                    entity.setUser_name(userName);
                                                                    entity.setNick_name(nickName);
                                                                    entity.setRename(rename);
                                                                    entity.setSignature(signature);
                                                                    entity.setRoles(roles);
                                                                    entity.setSex(sex);
                                                                    // 新消息提示
                                                                    if ("0".equals(msg_rank))
                                                                    {
                                                                        // msg_rank is mapped to two flags. For "0", notify
                                                                        // is "1" and refuse is "0". For "1", notify and
                                                                        // refuse are both "0". For "2", notify is "0" and
                                                                        // refuse is "1".
                                                                        entity.setNotify("1");
                                                                        entity.setRefuse("0");
                                                                    }
                                                                    // 接收但不提示
                                                                    else if ("1".equals(msg_rank))
                                                                    {
                                                                        entity.setNotify("0");
                                                                        entity.setRefuse("0");
                                                                    }
                                                                    // 屏蔽
                                                                    else if ("2".equals(msg_rank))
                                                                    {
                                                                        entity.setNotify("0");
                                                                        entity.setRefuse("1");
                                                                    }
                                                                    else
                                                                    {
                                                                        // Any other msg_rank text gets the same flags as
                                                                        // "0": notify "1", refuse "0". An unknown rank
                                                                        // therefore behaves like the default notifying
                                                                        // state.
                                                                        entity.setRefuse("0");
                                                                        entity.setNotify("1");
                                                                    }
                                                                    // 没有置顶
                                                                    entity.setTop("0");

                                                                    // The server names differ from the setter names.
                                                                    // face_url goes to face_large, face_thumb goes to
                                                                    // face_url, face_drive goes to face_drive,
                                                                    // car_logo_url goes to logo and auto_code goes to
                                                                    // series. A change on either side has to keep these
                                                                    // pairs aligned.
                                                                    entity.setEmail(email);
                                                                    entity.setMobile(mobile);
                                                                    entity.setFace_large(faceLarge);
                                                                    entity.setFace_drive(faceDrive);
                                                                    entity.setFace_url(faceUrl);
                                                                    entity.setCountry(country);
                                                                    entity.setProvince(province);
                                                                    entity.setCity(city);
                                                                    entity.setLogo(logo);
                                                                    entity.setSeries(autoCode);
                                                                    entity.setSeries_name(seriesName);
                                                                    entity.setR_type(r_type);
                                                                    entity.setPublic_id(public_id);
                                                                    entity.setPublic_name(public_name);
                                                                    entity.setReg_zone(reg_zone);
                                                                    entity.setFace_ver(face_ver);
                                                                    list.add(entity);
                                                                }
                                                            }
                                                            // Success reply: status 4 with the server code,
                                                            // which is always 0 on this path, the server message
                                                            // and the built list. An array with no entries
                                                            // yields an empty, non-null list.
                                                            callBack.onResponse(4, 0, code, msg, list);
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            // This broad catch covers any exception raised while
                                                            // building entries, not only JSONException. The
                                                            // whole list is discarded and -10 is reported with
                                                            // no message.
                                                            callBack.onResponse(3, 0, -10, null, null);
                                                        }
                                                    }
                                                }
                                            });
                                }
                                else
                                {
                                    // Status 3 carries the real server code and msg here, unlike
                                    // the -10 and -20 codes used when parsing or the transport
                                    // fails.
                                    callBack.onResponse(3, 0, code, msg, null);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                // The reply body was not valid JSON or lacked code, msg or data.
                                // The list is reported with status 3 and code -10.
                                callBack.onResponse(3, 0, -10, null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                            // The HTTP layer reported a failure. The error and message are not
                            // forwarded, only status 3 and -20.
                            callBack.onResponse(3, 0, -20, null, null);
                        }
                    });
            }

            @Override
            public void searchActionFaile()
            {
                // A failed endpoint lookup reports -10 here, while the other methods in this class
                // report -20 for the same case.
                callBack.onResponse(3, 0, -10, null, null);
            }
        });
    }

    /**
     * 手机通讯录列表
     * @param callBack
     */
    public void getPhoneInfo(final HttpResponseEntityCallBack<List<MobileEntity>>callBack){
        // Unlike the network calls, readPhoneInfo runs first and synchronously on the calling
        // thread, querying the address book before any endpoint lookup. The final list keeps a
        // reference to the local entries for matching later.
        final List<MobileEntity> list = readPhoneInfo();
        // The numbers are joined into one comma-separated string. Null entries and null or empty
        // numbers are skipped, so no empty slots appear between commas.
        StringBuffer sb = new StringBuffer();
        for (MobileEntity be : list)
        {
            if (be != null)
            {
                String mobile = be.getMobile();
                if (mobile != null && !mobile.equals(""))
                {
                    sb.append(mobile).append(",");
                }
            }
        }
        
        // Every appended number is followed by a comma, so any non-empty result has at least two
        // characters. For example, the numbers 111 and 222 give "111,222,", whose length is 8.
        if (sb.length() > 1)
        {
            // Drops the single trailing comma, so "111,222," becomes "111,222". The value is final
            // so the anonymous callbacks below can read it.
            final String  mobileString = sb.substring(0, sb.length() - 1);

            searchAction( InterfaceConfig.FRIEND_MOBILEBOOK, new SearchCallBack()
            {
                @Override
                public void searchActionSuccess(String remoteUrl)
                {
                    // The joined numbers are placed both in the map given to getRequestUrl and in
                    // the POST body under the same "mobile" key.
                    Map<String, String> parpams = new HashMap<String, String>();
                    parpams.put("mobile", mobileString);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("mobile", mobileString);
                    String requestUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, parpams);
                    http.send(context, HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>()
                        {                  
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo)
                            {
                                GoloLog.i("yb", responseInfo.result);
                                // As in getContactList, the reply is parsed inside a Runnable from
                                // ThreadPoolManager, and callBack is invoked from that Runnable.
                                // Here even the top-level JSON parse happens inside the task.
                                ThreadPoolManager.getInstance(FriendsInterface.class.getName()).startTaskThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // An interrupted thread at start means no parsing and no
                                        // callback of any kind.
                                        if (!Thread.currentThread().isInterrupted())
                                        {
                                            try
                                            {
                                                JSONObject object = new JSONObject(responseInfo.result);
                                                int code = object.getInt("code");
                                                String msg = object.getString("msg");
                                                // Only code 0 builds a list. Any other code goes to
                                                // the else branch, where it is reported with status
                                                // 4 and no list.
                                                if (code == 0)
                                                {
                                                    JSONArray jsonArrays = object.getJSONArray("data");
                                                    List<MobileEntity> mobileBookList = new ArrayList<MobileEntity>();
                                                    for (int i = 0; i < jsonArrays.length(); i++)
                                                    {
                                                        if (!Thread.currentThread().isInterrupted())
                                                        {                                                          
                                                            MobileEntity mobileBook = new MobileEntity();
                                                            JSONObject jsonObject = jsonArrays.getJSONObject(i);
                                                            String id = getJsonString(jsonObject, "user_id");
                                                            String mobile = getJsonString(jsonObject, "mobiles");
                                                            String type = getJsonString(jsonObject, "type");
                                                            // roles is read only when type is anything other
                                                            // than "2". For type "2" the role stays unset on the
                                                            // MobileEntity. The id, number and type are always
                                                            // set.
                                                            if (!"2".equals(type))
                                                            {
                                                                String role = getJsonString(jsonObject, "roles"); 
                                                                mobileBook.setRole(role);
                                                            }
                                                            mobileBook.setRoster_id(id);
                                                            mobileBook.setMobile(mobile);
                                                            mobileBook.setType(type);
                                                            mobileBookList.add(mobileBook);
                                                         }
                                                    }
                                                    // Matches each server entry to the local address
                                                    // book by exact number equality. This works because
                                                    // readPhoneInfo already removed spaces, hyphens and
                                                    // a leading +86. The nested scan costs the product
                                                    // of both list sizes.
                                                    for (int i = 0; i < mobileBookList.size(); i++)
                                                    {
                                                        for (int j = 0; j < list.size(); j++)
                                                        {
                                                            if (list.get(j).getMobile() != null
                                                                    && list.get(j).getMobile()
                                                                            .equals(mobileBookList.get(i).getMobile()))
                                                            {
                                                                // The first local entry with the same number
                                                                // supplies the display name. The break stops the
                                                                // search, so later local duplicates are not
                                                                // considered. Server entries with no local match
                                                                // keep a null name and sort key.
                                                                String name = list.get(j).getNick_name();
                                                                // The pinyin form of the local name becomes the sort
                                                                // key read by PinyinComparator. The result is passed
                                                                // through String.valueOf before it is stored.
                                                                String pinYin = String.valueOf(StringUtils.getPingYin(name));
                                                                mobileBookList.get(i).setNick_name(name);
                                                                mobileBookList.get(i).setSort_key(pinYin);
                                                                break;
                                                            }
                                                        }
                                                    }                                                                       
                                                    // A second interrupt check sits after the matching
                                                    // work. If the task was interrupted by then, the
                                                    // list is neither sorted nor delivered, and callBack
                                                    // is never invoked.
                                                    if (!Thread.currentThread().isInterrupted())
                                                    {
                                                        // Sorts by the pinyin key. Entries without a key are
                                                        // compared as "#", which places them before
                                                        // alphabetic keys.
                                                        Collections.sort(mobileBookList, new PinyinComparator());
                                                        callBack.onResponse(4, 0, code, msg, mobileBookList);
                                                    }
                                                }
                                                else
                                                {
                                                    // A non-zero server code is reported with status 4
                                                    // and a null list, whereas getContactList uses
                                                    // status 3 for the same case.
                                                    callBack.onResponse(4, 0, code, msg, null);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                                // Any exception in the task, including malformed
                                                // JSON, ends with status 3 and -10.
                                                callBack.onResponse(3, 0, -10, null, null);
                                            }
                                        }
                                    }
                                });
                            }
                            @Override
                            public void onFailure(HttpException error, String msg)
                            {
                                callBack.onResponse(3, 0, -20, null, null);
                            }                        
                        });
                }

                @Override
                public void searchActionFaile()
                {
                    // A failed endpoint lookup here reports -20, not the -10 used by
                    // getContactList.
                    callBack.onResponse(3, 0, -20, null, null);
                }
            });
        }
        else{
            // With no usable number in the address book, no request is made. callBack is invoked
            // at once on the calling thread with status 4, code 0, the message "No Data" and a
            // null list, so code 0 does not guarantee a list.
            callBack.onResponse(4, 0, 0, "No Data", null);
        }
    }
    /**
     * 一键添加
     * @param ids
     * @param content
     * @param callBack
     */
    public void oneKeyAdd(final String ids, final String content,final HttpResponseCallBack callBack){
        // Sends ids as target_id and content as msg in one request. The format of ids is decided
        // by the server and is not checked here.
        searchAction( InterfaceConfig.FRIEND_CIRCLE_ADD, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                // The same two values go both into the map given to getRequestUrl and into the
                // POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("target_id", ids);
                params.put("msg", content);
                String requestUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, params);
                RequestParams parpams = new RequestParams();
                parpams.addBodyParameter("target_id", ids);
                parpams.addBodyParameter("msg", content);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, parpams, new RequestCallBack<String>()
                    {                  
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo)
                        {
                            GoloLog.i("yb", responseInfo.result);
                            try
                            {
                                JSONObject object = new JSONObject(responseInfo.result);
                                int code = object.getInt("code");
                                String msg = object.getString("msg");                               
                                // The server code and message are forwarded unchanged with status
                                // 4, whether or not the code is 0. The caller decides success from
                                // the code.
                                callBack.onResponse(4, 0, code, msg);   
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                 // The reply was not parseable JSON or lacked code or msg. Status
                                 // 3 with -10 is reported.
                                 callBack.onResponse(3, 0, -10, null);
                            }
                        }
                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                             callBack.onResponse(3, 0, -20, null);
                        }                        
                    });
            }

            @Override
            public void searchActionFaile()
            {
                // Both transport failure and endpoint lookup failure report status 3 with -20.
                callBack.onResponse(3, 0, -20, null);
            }
        });
    }
    /**
     * 添加好友
     *
     */
    public void addFriendsRequest(final String target_id, final HttpResponseEntityCallBack<FriendInfo> callBack)
    {
        // Sends a friend request for target_id. On code 0 the reply's data object is parsed into a
        // full FriendInfo profile; other codes are reported with a null profile.
        searchAction(InterfaceConfig.FRIEND_ADDF, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                // target_id appears both in the URL parameter map and in the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("target_id", target_id);
                String requestUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, params);
                RequestParams parpams = new RequestParams();
                parpams.addBodyParameter("target_id", target_id);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, parpams, new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        GoloLog.i("yb", "添加好友返回值" + responseInfo.result);
                        try
                        {
                            // 添加好友
                            JSONObject object = new JSONObject(responseInfo.result);
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            // Only code 0 reads data. If data is missing or not an object,
                            // getJSONObject throws and the whole reply is reported as -10.
                            if (code == 0)
                            {
                                JSONObject jsonObject = object.getJSONObject("data");
                                FriendInfo friendInfo = new FriendInfo();
                                // Scalar profile fields are copied through getJsonString, so
                                // missing or empty fields become null. rename goes to memoname and
                                // drive_years goes to driving_age.
                                friendInfo.setUser_id(getJsonString(jsonObject,
                                        "user_id"));
                                friendInfo.setNick_name(getJsonString(jsonObject,
                                        "nick_name"));
                                friendInfo.setUser_name(getJsonString(jsonObject,
                                        "user_name"));
                                friendInfo.setMemoname(getJsonString(jsonObject,
                                        "rename"));
                                friendInfo.setSex(getJsonString(jsonObject,
                                        "sex"));
                                friendInfo.setAge(getJsonString(jsonObject,
                                        "age"));
                                friendInfo.setSignature(getJsonString(jsonObject,
                                        "signature"));
                                friendInfo.setMobile(getJsonString(jsonObject,
                                        "mobile"));
                                friendInfo.setProfession(getJsonString(jsonObject,
                                        "profession"));
                                friendInfo.setCountry(getJsonString(jsonObject,
                                        "country"));
                                friendInfo.setProvince(getJsonString(jsonObject,
                                        "province"));
                                friendInfo.setCity(getJsonString(jsonObject,
                                        "city"));
                                friendInfo.setHobby(getJsonString(jsonObject,
                                        "hobby"));
                                friendInfo.setDriving_age(getJsonString(jsonObject,
                                        "drive_years"));
                                // The album is parsed only when the key exists and its text form
                                // is not empty. getString on an array gives its JSON text, so an
                                // empty array "[]" still passes, loops zero times and stores an
                                // empty list.
                                if (jsonObject.has("photo_album")
                                        && !StringUtils.isEmpty(jsonObject
                                                .getString("photo_album"))
                                        && jsonObject.getJSONArray("photo_album") != null)
                                {
                                    JSONArray jsonArray = jsonObject.getJSONArray("photo_album");
                                    ArrayList<UserFace> faces = new ArrayList<UserFace>();
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        UserFace face = new UserFace();
                                        // Each album element must be an object with both thumb and
                                        // url. A missing key makes getString throw, which fails
                                        // the whole reply with -10 rather than skipping one photo.
                                        JSONObject jObject = (JSONObject)jsonArray.get(i);
                                        face.setThumb_url(jObject.getString("thumb"));
                                        face.setFace_url(jObject.getString("url"));
                                        faces.add(face);
                                    }
                                    friendInfo.setPhoto_album(faces);
                                }
                                // Car groups follow the same guard as the album. Inside each
                                // element, group_id and avatar_thumb are copied only when present
                                // and non-empty, so an element lacking both still adds an empty
                                // GroupInfo.
                                if (jsonObject.has("join_car_group")
                                        && !StringUtils.isEmpty(jsonObject.getString("join_car_group"))
                                        && jsonObject.getJSONArray("join_car_group") != null)
                                {
                                    ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
                                    JSONArray jArray = jsonObject.getJSONArray("join_car_group");
                                    for (int i = 0; i < jArray.length(); i++)
                                    {
                                        GroupInfo groupInfo = new GroupInfo();
                                        JSONObject json = (JSONObject)jArray.get(i);
                                        if(json.has("group_id") && !StringUtils.isEmpty(json.getString("group_id"))){
                                            groupInfo.setGroup_id(json.getString("group_id"));
                                        }
                                        if(json.has("avatar_thumb") && !StringUtils.isEmpty(json.getString("avatar_thumb"))){
                                            groupInfo.setAvatar_thumb(json.getString("avatar_thumb"));
                                        }
                                        groups.add(groupInfo);
                                    }
                                    friendInfo.setCargroup(groups);
                                }
                                // Activities reuse GroupInfo. The activity id goes to group_id and
                                // img goes to avatar_thumb, so code reading activitygroup must
                                // know these fields carry activity data.
                                if (jsonObject.has("join_activity")
                                        && !StringUtils.isEmpty(jsonObject.getString("join_activity"))
                                        && jsonObject.getJSONArray("join_activity") != null)
                                {
                                    JSONArray jsonArray = jsonObject.getJSONArray("join_activity");
                                    ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        GroupInfo groupInfo = new GroupInfo();
                                        JSONObject jObject = (JSONObject)jsonArray.get(i);
                                        if (jObject.has("id") && !StringUtils.isEmpty(jObject.getString("id"))){
                                            groupInfo.setGroup_id(jObject.getString("id"));
                                        }
                                        if (jObject.has("img") && !StringUtils.isEmpty(jObject.getString("img"))){
                                            groupInfo.setAvatar_thumb(jObject.getString("img"));
                                        }
                                        groupInfos.add(groupInfo);
                                    }
                                    friendInfo.setActivitygroup(groupInfos);
                                }
                                // The remaining scalar fields are copied after the lists.
                                // often_appear is stored through setOften_apper and
                                // last_login_time through setLogintime.
                                friendInfo.setDrive_lable(getJsonString(jsonObject,
                                        "drive_lable"));
                                friendInfo.setOften_apper(getJsonString(jsonObject,
                                        "often_appear"));
                                friendInfo.setLogintime(getJsonString(jsonObject,
                                        "last_login_time"));
                                friendInfo.setFace_ver(getJsonString(jsonObject,
                                        "face_ver"));
                                friendInfo.setReg_zone(getJsonString(jsonObject,
                                        "reg_zone"));
                                friendInfo.setRole(getJsonString(jsonObject,
                                        "roles"));
                                friendInfo.setMsg_rank(getJsonString(jsonObject,
                                        "msg_rank"));
                                friendInfo.setDrive_car_name(getJsonString(jsonObject, "drive_car_name"));
                                // ecode is copied for this request and for addFriendNoConfirm, but
                                // not by searchFriend.
                                friendInfo.setEcode(getJsonString(jsonObject, "ecode"));
                                callBack.onResponse(4, 0, code, msg, friendInfo);
                            }
                            else if (code == 10001)
                            {
                                // Code 10001 is forwarded as is, with the server message and no
                                // profile, so callers can tell it apart from other failures.
                                callBack.onResponse(4, 0, 10001, msg, null);
                            }
                            else
                            {
                                // Every other non-zero code is collapsed into 100002. Only the
                                // server's message still tells the cases apart.
                                callBack.onResponse(4, 0, 100002, msg, null);
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // The reply could not be parsed, or a required nested key such as
                            // thumb or url was missing. Status 3 with -10 is reported.
                            callBack.onResponse(3, 0, -10, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        callBack.onResponse(3, 0, -20, null, null);
                    }
                });
            }
            @Override
            public void searchActionFaile()
            {
                callBack.onResponse(3, 0, -20, null, null);
            }
        });
        
    }
    /**
     * 添加无需验证
     * @param target_id
     * @param callBack
     */
    public void addFriendNoConfirm(final String target_id, final HttpResponseEntityCallBack<FriendInfo> callBack)
    {
        // Uses a different endpoint key from addFriendsRequest, with an identical target_id
        // parameter and the same profile parsing on code 0. Changes to the profile fields have to
        // be made in both methods and in searchFriend.
        searchAction(InterfaceConfig.FRIEND_VALID_ADDF, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("target_id", target_id);
                String requestUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, params);
                RequestParams parpams = new RequestParams();
                parpams.addBodyParameter("target_id", target_id);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, parpams, new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        GoloLog.i("yb", "无需验证添加好友返回值" + responseInfo.result);
                        try
                        {
                            // 添加好友
                            JSONObject object = new JSONObject(responseInfo.result);
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            if (code == 0)
                            {
                                JSONObject jsonObject = object.getJSONObject("data");
                                FriendInfo friendInfo = new FriendInfo();
                                friendInfo.setUser_id(getJsonString(jsonObject,
                                        "user_id"));
                                friendInfo.setNick_name(getJsonString(jsonObject,
                                        "nick_name"));
                                friendInfo.setUser_name(getJsonString(jsonObject,
                                        "user_name"));
                                friendInfo.setMemoname(getJsonString(jsonObject,
                                        "rename"));
                                friendInfo.setSex(getJsonString(jsonObject,
                                        "sex"));
                                friendInfo.setAge(getJsonString(jsonObject,
                                        "age"));
                                friendInfo.setSignature(getJsonString(jsonObject,
                                        "signature"));
                                friendInfo.setMobile(getJsonString(jsonObject,
                                        "mobile"));
                                friendInfo.setProfession(getJsonString(jsonObject,
                                        "profession"));
                                friendInfo.setCountry(getJsonString(jsonObject,
                                        "country"));
                                friendInfo.setProvince(getJsonString(jsonObject,
                                        "province"));
                                friendInfo.setCity(getJsonString(jsonObject,
                                        "city"));
                                friendInfo.setHobby(getJsonString(jsonObject,
                                        "hobby"));
                                friendInfo.setDriving_age(getJsonString(jsonObject,
                                        "drive_years"));

                                if (jsonObject.has("photo_album")
                                        && !StringUtils.isEmpty(jsonObject
                                                .getString("photo_album"))
                                        && jsonObject.getJSONArray("photo_album") != null)
                                {
                                    JSONArray jsonArray = jsonObject.getJSONArray("photo_album");
                                    ArrayList<UserFace> faces = new ArrayList<UserFace>();
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        UserFace face = new UserFace();
                                        JSONObject jObject = (JSONObject)jsonArray.get(i);
                                        face.setThumb_url(jObject.getString("thumb"));
                                        face.setFace_url(jObject.getString("url"));
                                        faces.add(face);
                                    }
                                    friendInfo.setPhoto_album(faces);
                                }
                                if (jsonObject.has("join_car_group")
                                        && !StringUtils.isEmpty(jsonObject.getString("join_car_group"))
                                        && jsonObject.getJSONArray("join_car_group") != null)
                                {
                                    ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
                                    JSONArray jArray = jsonObject.getJSONArray("join_car_group");
                                    for (int i = 0; i < jArray.length(); i++)
                                    {
                                        GroupInfo groupInfo = new GroupInfo();
                                        JSONObject json = (JSONObject)jArray.get(i);
                                        if(json.has("group_id") && !StringUtils.isEmpty(json.getString("group_id"))){
                                            groupInfo.setGroup_id(json.getString("group_id"));
                                        }
                                        if(json.has("avatar_thumb") && !StringUtils.isEmpty(json.getString("avatar_thumb"))){
                                            groupInfo.setAvatar_thumb(json.getString("avatar_thumb"));
                                        }
                                        groups.add(groupInfo);
                                    }
                                    friendInfo.setCargroup(groups);
                                }
                                if (jsonObject.has("join_activity")
                                        && !StringUtils.isEmpty(jsonObject.getString("join_activity"))
                                        && jsonObject.getJSONArray("join_activity") != null)
                                {
                                    JSONArray jsonArray = jsonObject.getJSONArray("join_activity");
                                    ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        GroupInfo groupInfo = new GroupInfo();
                                        JSONObject jObject = (JSONObject)jsonArray.get(i);
                                        if (jObject.has("id") && !StringUtils.isEmpty(jObject.getString("id"))){
                                            groupInfo.setGroup_id(jObject.getString("id"));
                                        }
                                        if (jObject.has("img") && !StringUtils.isEmpty(jObject.getString("img"))){
                                            groupInfo.setAvatar_thumb(jObject.getString("img"));
                                        }
                                        groupInfos.add(groupInfo);
                                    }
                                    friendInfo.setActivitygroup(groupInfos);
                                }
                                friendInfo.setDrive_lable(getJsonString(jsonObject,
                                        "drive_lable"));
                                friendInfo.setOften_apper(getJsonString(jsonObject,
                                        "often_appear"));
                                friendInfo.setLogintime(getJsonString(jsonObject,
                                        "last_login_time"));
                                friendInfo.setFace_ver(getJsonString(jsonObject,
                                        "face_ver"));
                                friendInfo.setReg_zone(getJsonString(jsonObject,
                                        "reg_zone"));
                                friendInfo.setRole(getJsonString(jsonObject,
                                        "roles"));
                                friendInfo.setMsg_rank(getJsonString(jsonObject,
                                        "msg_rank"));
                                friendInfo.setDrive_car_name(getJsonString(jsonObject, "drive_car_name"));
                                friendInfo.setEcode(getJsonString(jsonObject, "ecode"));
                                callBack.onResponse(4, 0, code, msg, friendInfo);
                            }
                            else
                            {
                                // Any non-zero code, 10001 included, is reported as -20 with the
                                // server message. This differs from addFriendsRequest, which keeps
                                // 10001 and maps the rest to 100002.
                                callBack.onResponse(4, 0, -20, msg, null);
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // Malformed JSON or a missing required key gives status 3 with -10, as
                            // in addFriendsRequest.
                            callBack.onResponse(3, 0, -10, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        callBack.onResponse(3, 0, -20, null, null);
                    }
                });
            }
            @Override
            public void searchActionFaile()
            {
                callBack.onResponse(3, 0, -20, null, null);
            }
        });
    }
    /**
     * 搜索智能精准匹配
     * @param key
     * @param callBack
     */
    public void searchFriend(final String key, final HttpResponseEntityCallBack<FriendInfo> callBack)
    {
        // Looks up one user by keyword and parses a single profile object. The reply's data must
        // be an object, not an array.
        searchAction(InterfaceConfig.USER_SEARCH, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                Map<String, String> parpams = new HashMap<String, String>();
                parpams.put("keyword",key);
                // Mode 0 is paired with GET. The keyword travels only in the map given to
                // getRequestUrl.
                String requestUrl = HttpParamsUtils.getRequestUrl(0, remoteUrl, parpams);
                RequestParams params = new RequestParams();
                params.addBodyParameter("keyword",key);
                // This send call takes no RequestParams argument, so no body is sent and the
                // keyword reaches the server only through the request URL.
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>()
                    {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo)
                        {
                            GoloLog.i("yb", "搜索好友返回值" + responseInfo.result);                            
                            try
                            {
                                JSONObject object = new JSONObject(responseInfo.result);
                                int code = object.getInt("code");
                                String msg = object.getString("msg");
                                // Code 0 means data holds one profile. The parsing below repeats
                                // the add-friend parsing field for field.
                                if (code == 0)
                                {
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    FriendInfo friendInfo = new FriendInfo();
                                    friendInfo.setUser_id(getJsonString(jsonObject, "user_id"));
                                    friendInfo.setNick_name(getJsonString(jsonObject, "nick_name"));
                                    friendInfo.setUser_name(getJsonString(jsonObject, "user_name"));
                                    friendInfo.setMemoname(getJsonString(jsonObject, "rename"));
                                    friendInfo.setSex(getJsonString(jsonObject, "sex"));
                                    friendInfo.setAge(getJsonString(jsonObject, "age"));
                                    friendInfo.setSignature(getJsonString(jsonObject,
                                            "signature"));
                                    friendInfo.setMobile(getJsonString(jsonObject,
                                            "mobile"));
                                    friendInfo.setProfession(getJsonString(jsonObject,
                                            "profession"));
                                    friendInfo.setCountry(getJsonString(jsonObject,
                                            "country"));
                                    friendInfo.setProvince(getJsonString(jsonObject,
                                            "province"));
                                    friendInfo.setCity(getJsonString(jsonObject,
                                            "city"));
                                    friendInfo.setHobby(getJsonString(jsonObject,
                                            "hobby"));
                                    friendInfo.setDriving_age(getJsonString(jsonObject,
                                            "drive_years"));
                                    if (jsonObject.has("photo_album")
                                            && !StringUtils.isEmpty(jsonObject.getString("photo_album"))
                                            && jsonObject.getJSONArray("photo_album") != null)
                                    {
                                        JSONArray jsonArray = jsonObject.getJSONArray("photo_album");
                                        ArrayList<UserFace> faces = new ArrayList<UserFace>();
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            UserFace face = new UserFace();
                                            JSONObject jObject = (JSONObject) jsonArray.get(i);
                                            face.setThumb_url(jObject.getString("thumb"));
                                            face.setFace_url(jObject.getString("url"));
                                            faces.add(face);
                                        }
                                        friendInfo.setPhoto_album(faces);
                                    }
                                    if (jsonObject.has("join_car_group")
                                            && !StringUtils.isEmpty(jsonObject.getString("join_car_group"))
                                            && jsonObject.getJSONArray("join_car_group") != null)
                                    {
                                        ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
                                        JSONArray jArray = jsonObject.getJSONArray("join_car_group");
                                        for (int i = 0; i < jArray.length(); i++)
                                        {
                                            GroupInfo groupInfo = new GroupInfo();
                                            JSONObject json = (JSONObject) jArray.get(i);
                                            if (json.has("group_id")
                                                    && !StringUtils.isEmpty(json.getString("group_id")))
                                            {
                                                groupInfo.setGroup_id(json.getString("group_id"));
                                            }
                                            if (json.has("avatar_thumb")
                                                    && !StringUtils.isEmpty(json.getString("avatar_thumb")))
                                            {
                                                groupInfo.setAvatar_thumb(json.getString("avatar_thumb"));
                                            }
                                            groups.add(groupInfo);
                                        }
                                        friendInfo.setCargroup(groups);
                                    }
                                    if (jsonObject.has("join_activity")
                                            && !StringUtils.isEmpty(jsonObject.getString("join_activity"))
                                            && jsonObject.getJSONArray("join_activity") != null)
                                    {
                                        JSONArray jsonArray = jsonObject.getJSONArray("join_activity");
                                        ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            GroupInfo groupInfo = new GroupInfo();
                                            JSONObject jObject = (JSONObject) jsonArray.get(i);
                                            if (jObject.has("id")
                                                    && !StringUtils.isEmpty(jObject.getString("id")))
                                            {
                                                groupInfo.setGroup_id(jObject.getString("id"));
                                            }
                                            if (jObject.has("img")
                                                    && !StringUtils.isEmpty(jObject.getString("img")))
                                            {
                                                groupInfo.setAvatar_thumb(jObject.getString("img"));
                                            }
                                            groupInfos.add(groupInfo);
                                        }
                                        friendInfo.setActivitygroup(groupInfos);
                                    }
                                    friendInfo.setDrive_lable(getJsonString(jsonObject,
                                            "drive_lable"));
                                    friendInfo.setOften_apper(getJsonString(jsonObject,
                                            "often_appear"));
                                    friendInfo.setLogintime(getJsonString(jsonObject,
                                            "last_login_time"));
                                    friendInfo.setFace_ver(getJsonString(jsonObject,
                                            "face_ver"));
                                    friendInfo.setReg_zone(getJsonString(jsonObject,
                                            "reg_zone"));
                                    friendInfo.setRole(getJsonString(jsonObject,
                                            "roles"));
                                    friendInfo.setMsg_rank(getJsonString(jsonObject,
                                            "msg_rank"));
                                    friendInfo.setDrive_car_name(getJsonString(jsonObject, "drive_car_name"));
                                    // is_friend is read only by this profile parser, so callers
                                    // can show whether the found user is already a friend.
                                    friendInfo.setIs_friend(getJsonString(jsonObject, "is_friend"));
                                    callBack.onResponse(4, 0, code, msg, friendInfo);
                                }
                                else
                                {
                                    // Every non-zero code, including a search with no result, is
                                    // reported as 100002 with the server message.
                                    callBack.onResponse(4, 0, 100002, msg, null);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                // Parse failures here report -20, unlike the -10 used by the
                                // add-friend parsers for the same case.
                                callBack.onResponse(3, 0, -20, null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                            callBack.onResponse(3, 0, -20, null, null);
                        }

                    });
            }

            @Override
            public void searchActionFaile()
            {
                callBack.onResponse(3, 0, -20, null, null);
            }
        });
    }
    /**
     * 删除联系人
     * @param id
     * @param callBack
     */
    public void deleteContact(final String id, final HttpResponseCallBack callBack){
        // Removes the contact whose id is sent as target_id. The server's code and message are
        // passed straight back.
        searchAction( InterfaceConfig.FRIEND_DELETE, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("target_id", id);
                String requestUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, params);
                RequestParams parpams = new RequestParams();
                parpams.addBodyParameter("target_id", id);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, parpams, new RequestCallBack<String>()
                    {                  
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo)
                        {
                            GoloLog.i("yb", responseInfo.result);
                            try
                            {
                                JSONObject object = new JSONObject(responseInfo.result);
                                int code = object.getInt("code");
                                String msg = object.getString("msg");                               
                                // Status 4 is used for any parsed reply, whatever its code. A
                                // non-zero code still arrives through this path.
                                callBack.onResponse(4, 0, code, msg);   
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                 callBack.onResponse(3, 0, -10, null);
                            }
                        }
                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                             callBack.onResponse(3, 0, -20, null);
                        }                        
                    });
            }

            @Override
            public void searchActionFaile()
            {
                // Transport failure and endpoint lookup failure both report status 3 with -20.
                callBack.onResponse(3, 0, -20, null);
            }
        });
    }
    /**
     * 推荐手机通讯录好友
     * @param callBack
     */
    public void recommendMobileContact(final String mobiles, final HttpResponseEntityCallBack<List<FriendsEntity>> callBack){
        // Asks the server which of a set of phone numbers belong to registered users. A non-null
        // mobiles argument is sent as given; null means the numbers are read from the device
        // address book.
        searchAction( InterfaceConfig.FRIEND_ADDMOBILEFRI, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                // When mobiles is null, readPhoneInfo runs inside searchActionSuccess, on whatever
                // thread delivers that callback, rather than on the thread that called this
                // method.
                String mobileString = null;
                if (mobiles == null)
                {
                    final List<MobileEntity> list = readPhoneInfo();
                    StringBuffer sb = new StringBuffer();
                    for (MobileEntity be : list)
                    {
                        if (be != null)
                        {
                            String mobile = be.getMobile();
                            if (mobile != null && !mobile.equals(""))
                            {
                                sb.append(mobile).append(",");
                            }
                        }
                    }
                    // Uses the same join rule as getPhoneInfo. With no usable number the string
                    // stays null, and the request is skipped below.
                    if (sb.length() > 1)
                    {
                        mobileString = sb.substring(0, sb.length() - 1);
                    }
                }
                else
                {
                    // A caller-supplied string is not checked or reformatted. An empty string is
                    // still sent, because only null skips the request.
                    mobileString = mobiles;
                }
                // A null string means nothing to send. The code then reports status 3 with -20
                // without contacting the server, the same value used for transport failures.
                if (mobileString != null)
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobiles", mobileString);
                    String requestUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, params);
                    RequestParams p = new RequestParams();
                    p.addBodyParameter("mobiles", mobileString);
                    http.send(context, HttpRequest.HttpMethod.POST, requestUrl, p, new RequestCallBack<String>()
                        {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo)
                            {
                                GoloLog.i("yb", responseInfo.result);
                                try
                                {
                                    JSONObject object = new JSONObject(responseInfo.result);
                                    int code = object.getInt("code");
                                    String msg = object.getString("msg");
                                    if (code == 0)
                                    {
                                        JSONArray jsonArrays = object.getJSONArray("data");
                                        List<FriendsEntity> friendInfoList = new ArrayList<FriendsEntity>();
                                        for (int i = 0; i < jsonArrays.length(); i++)
                                        {
                                            JSONObject jsonObject = jsonArrays.getJSONObject(i);
                                            FriendsEntity friendInfo = new FriendsEntity();
                                            // The server's user_id is stored as roster_id. The
                                            // face URL below is built from this value.
                                            friendInfo.setRoster_id(getJsonString(jsonObject, "user_id"));
                                            friendInfo.setNick_name(getJsonString(jsonObject, "nick_name"));
                                            friendInfo.setMobile(getJsonString(jsonObject, "mobile"));
                                            friendInfo.setFace_ver(getJsonString(jsonObject, "face_ver"));
                                            friendInfo.setReg_zone(getJsonString(jsonObject, "reg_zone"));
                                            friendInfo.setRoles(getJsonString(jsonObject, "roles"));
                                            friendInfo.setSex(getJsonString(jsonObject, "sex"));
                                            // The thumbnail URL is composed locally from the
                                            // roster id, face version and registration zone. These
                                            // three setters must run before this line, or the URL
                                            // is built from nulls.
                                            String faceUrl = UserFaceUtils.getFaceThumbnailUrl(friendInfo.getRoster_id(), friendInfo.getFace_ver(), friendInfo.getReg_zone());
                                            friendInfo.setFace_url(faceUrl);
                                            // Every recommended user is marked as not yet a friend
                                            // ("0"). The reply itself is not consulted for this.
                                            friendInfo.setIs_friends("0");
                                            friendInfoList.add(friendInfo);
                                        }
                                        callBack.onResponse(4, 0, code, msg, friendInfoList);
                                    }
                                    else
                                    {
                                        // A non-zero code is forwarded with status 4 and a null
                                        // list.
                                        callBack.onResponse(4, 0, code, msg, null);
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    // Malformed JSON, or data that is not an array of objects, is
                                    // reported as status 3 with -10.
                                    callBack.onResponse(3, 0, -10, null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg)
                            {
                                callBack.onResponse(3, 0, -20, null, null);
                            }
                        });
                }
                else
                {
                    callBack.onResponse(3, 0, -20, null, null);
                }
            }

            @Override
            public void searchActionFaile()
            {
                callBack.onResponse(3, 0, -20, null, null);
            }
        });
    }
    /**
     * 系统推荐
     * @param callBack
     */
    public void recommendFriends(final Map<String, String> params, final HttpResponseEntityCallBack<List<FriendsEntity>> callBack){
        // Fetches system-recommended users. The caller's params map is used both for the URL and,
        // through getRequestParams, as the request parameters, so the caller owns its contents.
        searchAction( InterfaceConfig.USER_SERVICE_RECOMMEND_USER, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                // Mode 0 pairs with the GET method below, as in searchFriend.
                String requestUrl = HttpParamsUtils.getRequestUrl(0, remoteUrl, params);
                http.send(context, HttpRequest.HttpMethod.GET, requestUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>()
                    {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo)
                        {
                            GoloLog.i("yb", responseInfo.result);
                            try
                            {
                                JSONObject object = new JSONObject(responseInfo.result);
                                int code = object.getInt("code");
                                String msg = object.getString("msg");
                                if (code == 0)
                                {
                                    JSONArray jsonArrays = object.getJSONArray("data");
                                    List<FriendsEntity> friendInfoList = new ArrayList<FriendsEntity>();
                                    for (int i = 0; i < jsonArrays.length(); i++)
                                    {
                                        JSONObject jsonObject = jsonArrays.getJSONObject(i);
                                        FriendsEntity friendInfo = new FriendsEntity();
                                        friendInfo.setRoster_id(getJsonString(jsonObject, "user_id"));
                                        friendInfo.setNick_name(getJsonString(jsonObject, "nick_name"));
                                        friendInfo.setSex(getJsonString(jsonObject, "sex"));
                                        friendInfo.setSignature(getJsonString(jsonObject, "signature"));
                                        friendInfo.setRoles(getJsonString(jsonObject, "roles"));
                                        friendInfo.setAge(getJsonString(jsonObject, "age"));
                                        friendInfo.setReg_zone(getJsonString(jsonObject, "reg_zone"));
                                        friendInfo.setUser_name(getJsonString(jsonObject, "user_name"));
                                        // Every recommended user is marked as not a friend ("0").
                                        // The reply's own fields are not consulted for this.
                                        friendInfo.setIs_friends("0");
                                        // Each entry must have a car array and a face object. If
                                        // either is missing, getJSONArray or getJSONObject throws
                                        // and the whole list fails with -10, not just that entry.
                                        JSONArray car_arr = jsonObject.getJSONArray("car");
                                        JSONObject face = jsonObject.getJSONObject("face");
                                        // Face fields come from the nested face object: url goes
                                        // to face_large, thumb goes to face_url and ver goes to
                                        // face_ver.
                                        friendInfo.setFace_large(getJsonString(face, "url"));
                                        friendInfo.setFace_url(getJsonString(face, "thumb"));
                                        friendInfo.setFace_ver(getJsonString(face, "ver"));
                                        // Only the first car supplies a logo. An empty car array
                                        // leaves car_url unset.
                                        if (car_arr.length() > 0)
                                        {
                                            JSONObject car_one = car_arr.getJSONObject(0);
                                            friendInfo.setCar_url(getJsonString(car_one, "logo_url"));
                                        }
                                        friendInfoList.add(friendInfo);
                                    }
                                    callBack.onResponse(4, 0, code, msg, friendInfoList);
                                }
                                else
                                {
                                    // A non-zero code is forwarded with status 4 and a null list.
                                    callBack.onResponse(4, 0, code, msg, null);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                callBack.onResponse(3, 0, -10, null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                            callBack.onResponse(3, 0, -20, null, null);
                        }
                    });
            }

            @Override
            public void searchActionFaile()
            {
                callBack.onResponse(3, 0, -20, null, null);
            }
        });
    }
    /**
     * 读取手机通讯录
     * @return
     */
    public List<MobileEntity> readPhoneInfo()
    {
        // numberList keeps the normalized numbers already accepted. It lets the method drop
        // repeated numbers across contacts and across one contact's entries.
        List<String> numberList = new ArrayList<String>();
        List<MobileEntity> list = new ArrayList<MobileEntity>();
        // The outer cursor starts null so the finally block can tell whether the query returned
        // one before closing it.
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        try
        {
            // Only the id, has-phone flag and display name are projected. A null cursor skips the
            // loop, and the method then returns an empty list, never null.
            if ((cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME }, null, null, null)) != null)
            {
                while (cursor.moveToNext())
                {
                    // Columns are looked up by name on every row, so the column order of the
                    // projection does not matter.
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    int hasPhoneNumber = cursor.getInt(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String name = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // Contacts without a phone number are skipped without a second query. For the
                    // others, phone rows are selected by CONTACT_ID, and the contact id is joined
                    // directly into the selection text.
                    if (hasPhoneNumber > 0)
                    {
                        // 根据联系人的ID获取此人的电话号码
                        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null,
                                null);
                        // The per-contact phone cursor is closed in its own finally, so one cursor
                        // is opened and closed for each contact with a number, even if reading a
                        // row throws.
                        try
                        {
                            // Each number is normalized before use. For example, "+86 123-4567"
                            // loses its spaces to give "+86123-4567", loses the hyphen to give
                            // "+861234567", and loses the +86 prefix below to give "1234567".
                            while (phones.moveToNext())
                            {
                                // 遍历所有的电话号码
                                String phoneNumber = phones.getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // 删除电话或者手机号中的空格
                                phoneNumber = phoneNumber.replaceAll("\\s*", "");
                                // 去掉"-"
                                phoneNumber = phoneNumber.replaceAll("-", "");
                                // 只处理非空号码
                                if (phoneNumber != null && !"".equals(phoneNumber))
                                {
                                    // A new entity is made for every non-empty number, but it is
                                    // kept only if the number is not already in numberList.
                                    MobileEntity book = new MobileEntity();
                                    // 去除掉 +86字段
                                    if (phoneNumber.startsWith("+86"))
                                    {
                                        // The length check keeps a bare "+86" as it is. Only text
                                        // after the prefix is kept; for example, "+8612" becomes
                                        // "12".
                                        if (phoneNumber.length() > 3)
                                        {
                                            phoneNumber = phoneNumber.substring(3);
                                        }
                                    }
                                    // A contact with no display name is shown under its own
                                    // number, so nick_name is never null or empty in the returned
                                    // entries.
                                    if (name != null && !"".equals(name))
                                    {
                                        book.setNick_name(name);
                                    }
                                    else
                                    {
                                        book.setNick_name(phoneNumber);
                                    }
                                    book.setMobile(phoneNumber);
                                    // The first occurrence of a number wins and keeps its
                                    // contact's name. Later contacts with the same number are
                                    // dropped. contains scans the whole list on each call, so cost
                                    // grows with the square of the number count.
                                    if (!numberList.contains(phoneNumber))
                                    {
                                        numberList.add(phoneNumber);
                                        list.add(book);
                                    }
                                }
                            }
                        }
                        finally
                        {
                            if (phones != null)
                            {
                                phones.close();
                            }
                        }
                    }
                }
            }
        }
        finally
        {
            // The outer cursor is closed even when an inner query or read throws. The exception
            // still propagates to the caller.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // The list follows the address book's cursor order with repeated numbers removed. It is
        // not sorted.
        return list;
    }

    /**
     * 搜索好友 全文检索
     * 
     * @param callBack
     */
    public void searchFriendSenior(final Map<String, String> params,
            final HttpResponseEntityCallBack<List<FriendsEntity>> callBack)
    {
        // Full-text user search. The caller's params are used for the URL and, through
        // getRequestParams, as the POST parameters.
        searchAction(InterfaceConfig.USER_S_SEARCH, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                String requestUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>()
                        {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo)
                            {
                                GoloLog.i("yb", "搜索好友返回值" + responseInfo.result);
                                // The list is created before parsing, so a successful reply with
                                // an empty array still delivers a non-null empty list.
                                List<FriendsEntity> friendInfoList = new ArrayList<FriendsEntity>();
                                try
                                {
                                    JSONObject object = new JSONObject(responseInfo.result);
                                    int code = object.getInt("code");
                                    String msg = object.getString("msg");
                                    // Requires code 0 and non-empty data text. An empty data value
                                    // or any non-zero code is reported as 100002 with the server
                                    // message.
                                    if (code == 0 && !StringUtils.isEmpty(object.getString("data")))
                                    {
                                        JSONArray jsonArrays = object.getJSONArray("data");
                                        if (jsonArrays != null)
                                        {
                                            for (int i = 0; i < jsonArrays.length(); i++)
                                            {
                                                JSONObject jsonObject = jsonArrays.getJSONObject(i);
                                                FriendsEntity friendInfo = new FriendsEntity();
                                                friendInfo.setRoster_id(getJsonString(jsonObject,
                                                        "user_id"));
                                                friendInfo.setNick_name(getJsonString(jsonObject,
                                                        "nick_name"));
                                                friendInfo.setUser_name(getJsonString(jsonObject,
                                                        "user_name"));
                                                // 备注
                                                friendInfo.setRename(getJsonString(jsonObject,
                                                        "rename"));
                                                friendInfo.setSex(getJsonString(jsonObject,
                                                        "sex"));
                                                friendInfo.setAge(getJsonString(jsonObject,
                                                        "age"));
                                                friendInfo.setSignature(getJsonString(jsonObject,
                                                        "signature"));
                                                friendInfo.setMobile(getJsonString(jsonObject,
                                                        "mobile"));
                                                friendInfo.setCountry(getJsonString(jsonObject,
                                                        "country"));
                                                friendInfo.setProvince(getJsonString(jsonObject,
                                                        "province"));
                                                friendInfo.setCity(getJsonString(jsonObject,
                                                        "city"));
                                                friendInfo.setFace_ver(getJsonString(jsonObject,
                                                        "face_ver"));
                                                friendInfo.setReg_zone(getJsonString(jsonObject,
                                                        "reg_zone"));
                                                friendInfo.setRoles(getJsonString(jsonObject,
                                                        "roles"));

                                                // 车辆名称与图片
                                                friendInfo.setCar_name(getJsonString(jsonObject, "car_name"));
                                                friendInfo.setCar_url(getJsonString(jsonObject, "car_logo"));

                                                // 是否是好友
                                                friendInfo.setIs_friends(getJsonString(jsonObject, "is_friend"));
                                                friendInfoList.add(friendInfo);
                                            }
                                        }
                                        // Success reports status 4 with the real code, which is
                                        // always 0 on this path.
                                        callBack.onResponse(4, 0, code, msg, friendInfoList);
                                    }
                                    else
                                    {
                                        callBack.onResponse(4, 0, 100002, msg, null);
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    // Parse failures report -20 here, the same value as transport
                                    // failures.
                                    callBack.onResponse(3, 0, -20, null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg)
                            {
                                callBack.onResponse(3, 0, -20, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile()
            {
                callBack.onResponse(3, 0, -20, null, null);
            }
        });
    }

    /**
     * 智能搜索技师
     * @param params
     * @param callBack
     */
    public void searchTechSenior(final Map<String, String> params,
            final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack)
    {
        // Technician search. It uses the same parameter handling and reply shape as
        // searchFriendSenior, but builds LBSNearByUserInfo entries.
        searchAction(InterfaceConfig.TECH_SEARCH, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                String requestUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, params);
                http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>()
                        {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo)
                            {
                                GoloLog.i("yb", "搜索好友返回值" + responseInfo.result);
                                List<LBSNearByUserInfo> friendInfoList = new ArrayList<LBSNearByUserInfo>();
                                try
                                {
                                    JSONObject object = new JSONObject(responseInfo.result);
                                    int code = object.getInt("code");
                                    String msg = object.getString("msg");
                                    if (code == 0 && !StringUtils.isEmpty(object.getString("data")))
                                    {
                                        JSONArray jsonArrays = object.getJSONArray("data");
                                        if (jsonArrays != null)
                                        {
                                            for (int i = 0; i < jsonArrays.length(); i++)
                                            {
                                                JSONObject jsonObject = jsonArrays.getJSONObject(i);
                                                LBSNearByUserInfo friendInfo = new LBSNearByUserInfo();
                                                friendInfo.setUser_id(getJsonString(jsonObject,
                                                        "user_id"));
                                                friendInfo.setNick_name(getJsonString(jsonObject,
                                                        "nick_name"));
                                                // sex and roles are stored as ints, so their text
                                                // values are converted with Integer.parseInt.
                                                String sex = getJsonString(jsonObject, "sex");
                                                if (sex != null)
                                                {
                                                    friendInfo.setSex(Integer.parseInt(sex));
                                                }
                                                friendInfo.setSignature(getJsonString(jsonObject,
                                                        "signature"));
                                                friendInfo.setFace_ver(getJsonString(jsonObject,
                                                        "face_ver"));
                                                friendInfo.setReg_zone(getJsonString(jsonObject,
                                                        "reg_zone"));
                                                String roles = getJsonString(jsonObject, "roles");
                                                if (roles != null)
                                                {
                                                    friendInfo.setRoles(Integer.parseInt(roles));
                                                }
                                                // status is stored as text. Its meaning is left to
                                                // the code that reads LBSNearByUserInfo.
                                                friendInfo.setStatus(getJsonString(jsonObject,
                                                        "status"));
                                                friendInfo.setIs_friend(getJsonString(jsonObject, "is_friend"));
                                                friendInfoList.add(friendInfo);
                                            }
                                        }
                                        // The code argument is the literal 0 rather than the
                                        // parsed code. The condition above already guarantees it
                                        // was 0.
                                        callBack.onResponse(4, 0, 0, msg, friendInfoList);
                                    }
                                    else
                                    {
                                        // A non-zero code or empty data is reported as 100002 with
                                        // the server message.
                                        callBack.onResponse(4, 0, 100002, msg, null);
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    // Malformed JSON reports status 3 with -20, the same as a
                                    // transport failure.
                                    callBack.onResponse(3, 0, -20, null, null);
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg)
                            {
                                callBack.onResponse(3, 0, -20, null, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile()
            {
                callBack.onResponse(3, 0, -20, null, null);
            }
        });
    }

    /**
     * 获取服务技师推荐列表
     * 
     * @param brand_id
     * @param lon
     * @param lat
     * @param offset
     *            查询数据偏移位置
     * @param length
     *            查询数据长度
     * @param callBack
     */
    public void getRecommendTechList(final String brand_id, final String lon, final String lat, final int offset,
            final int length, final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack)
    {
        // Pages through recommended technicians near the given coordinates for a brand. offset and
        // length are the start position and page size sent to the server.
        searchAction(InterfaceConfig.TECH_REC_RTECH, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(final String remoteUrl)
            {
                // The extra brace block only groups the puts; it has no other effect. The ints are
                // turned into text by string concatenation, for example offset 20 becomes "20".
                Map<String, String> parpams = new HashMap<String, String>();
                {
                    parpams.put("brand_id", brand_id);
                    parpams.put("lon", lon);
                    parpams.put("lat", lat);
                    parpams.put("offset", offset + "");
                    parpams.put("length", length + "");
                }
                final String reqUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, parpams);
                // This is the only send call in the class that does not pass context.
                http.send(HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(parpams),
                        new RequestCallBack<String>()
                        {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo)
                            {
                                // JSONMsg is created before the try so the finally block can
                                // always read its code and message, even when decoding fails.
                                JSONMsg jsonMsg = new JSONMsg();
                                // statusCode starts at 5 and becomes 4 only when at least one
                                // entry was found. An empty or missing array therefore reports 5
                                // with an empty list.
                                int statusCode = 5;
                                List<LBSNearByUserInfo> techList = new ArrayList<LBSNearByUserInfo>();
                                try
                                {
                                    // JSONMsg.decode takes the whole reply object. getJsonArray is
                                    // then tested for null and for zero length before any entry is
                                    // read.
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    JSONArray jsonArray = jsonMsg.getJsonArray();
                                    if (jsonArray != null && jsonArray.length() > 0)
                                    {
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // A null element is skipped rather than added as an
                                            // empty entry.
                                            if (jsonObject != null)
                                            {
                                                LBSNearByUserInfo lbsNearByUserInfo = new LBSNearByUserInfo();
                                                // Each field is copied only when its key is present
                                                // and its text is non-empty. Anything absent keeps
                                                // the LBSNearByUserInfo default rather than being
                                                // set to null.
                                                if (jsonObject.has("user_id")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("user_id")))
                                                {
                                                    lbsNearByUserInfo.setUser_id(jsonObject
                                                            .getString("user_id"));
                                                }
                                                if (jsonObject.has("face_ver")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("face_ver")))
                                                {
                                                    lbsNearByUserInfo.setFace_ver(jsonObject
                                                            .getString("face_ver"));
                                                }
                                                if (jsonObject.has("reg_zone")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("reg_zone")))
                                                {
                                                    lbsNearByUserInfo.setReg_zone(jsonObject
                                                            .getString("reg_zone"));
                                                }
                                                if (jsonObject.has("nick_name")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("nick_name")))
                                                {
                                                    lbsNearByUserInfo.setNick_name(jsonObject
                                                            .getString("nick_name"));
                                                }
                                                if (jsonObject.has("signature")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("signature")))
                                                {
                                                    lbsNearByUserInfo.setSignature(jsonObject
                                                            .getString("signature"));
                                                }
                                                if (jsonObject.has("sex")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("sex")))
                                                {
                                                    // sex and roles must be integer text and are
                                                    // converted with Integer.parseInt.
                                                    lbsNearByUserInfo.setSex(Integer.parseInt(jsonObject
                                                            .getString("sex")));
                                                }
                                                if (jsonObject.has("roles")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("roles")))
                                                {
                                                    lbsNearByUserInfo.setRoles(Integer.parseInt(jsonObject
                                                            .getString("roles")));
                                                }
                                                // The phone number is read from the key spelled
                                                // "moblie", exactly as written here, and stored
                                                // through setPhone.
                                                if (jsonObject.has("moblie")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("moblie")))
                                                {
                                                    lbsNearByUserInfo.setPhone(jsonObject
                                                            .getString("moblie"));
                                                }
                                                if (jsonObject.has("status")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("status")))
                                                {
                                                    lbsNearByUserInfo.setStatus(jsonObject
                                                            .getString("status"));
                                                }
                                                if (jsonObject.has("lon")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("lon")))
                                                {
                                                    // lon, lat and dis are converted to doubles with
                                                    // Double.parseDouble. Text such as "113.9" becomes
                                                    // 113.9.
                                                    lbsNearByUserInfo.setLon(Double.parseDouble(jsonObject
                                                            .getString("lon")));
                                                }
                                                if (jsonObject.has("lat")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("lat")))
                                                {
                                                    lbsNearByUserInfo.setLat(Double.parseDouble(jsonObject
                                                            .getString("lat")));
                                                }
                                                if (jsonObject.has("dis")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("dis")))
                                                {
                                                    lbsNearByUserInfo.setDis(Double.parseDouble(jsonObject
                                                            .getString("dis")));
                                                }
                                                if (jsonObject.has("is_friend")
                                                        && !StringUtils.isEmpty(jsonObject
                                                                .getString("is_friend")))
                                                {
                                                    lbsNearByUserInfo.setIs_friend(jsonObject
                                                            .getString("is_friend"));
                                                }
                                                techList.add(lbsNearByUserInfo);
                                            }
                                        }
                                        // This line is reached only after every element was read
                                        // without throwing. A JSONException midway leaves
                                        // statusCode at 5, while the entries already read stay in
                                        // techList.
                                        statusCode = 4;
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                finally
                                {
                                    // The finally block always invokes the callback, even after a
                                    // caught JSONException. It passes whatever code and message
                                    // jsonMsg holds, plus techList, which is never null.
                                    callBack.onResponse(statusCode, 0,
                                            jsonMsg.getCode(), jsonMsg.getMsg(), techList);
                                }
                            }
                            @Override
                            public void onFailure(HttpException error, String msg)
                            {
                                // Transport failure reports status 3 with -1, not the -20 used by
                                // most other methods.
                                callBack.onResponse(3, 0, -1,null, null);
                            }
                        });
            }
            @Override
            public void searchActionFaile()
            {
                // A failed endpoint lookup reports status 8 with -1. This class uses 8 only in its
                // last three methods.
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }
    /**
     * 周边用户列表接口
     * @param lon 经度
     * @param lat 纬度
     * @param sex 性别
     * @param lan 搜索范围
     * @param offset 查询数据偏移位置
     * @param length 查询数据长度
     * @param status 在线状态
     * @param extra 附加字段
     * @param callBack
     */
    public void queryNearPerson(final String lon, final String lat, final String sex, final String lan, final String offset, 
            final String length, final String status, final String extra, final HttpResponseEntityCallBack<List<ContactEntity>> callBack){
        // Queries nearby users. Every filter is optional and is sent even when empty, so the
        // server receives all eight keys on every call.
        searchAction( InterfaceConfig.LBS_GET_NEARBY, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // CommonUtils.isEmpty maps null and empty input to "", so the map never holds null
                // values. The same pattern follows for each filter.
                hashMap.put("lon", CommonUtils.isEmpty(lon)?"":lon);
                hashMap.put("lat", CommonUtils.isEmpty(lat)?"":lat);
                hashMap.put("sex", CommonUtils.isEmpty(sex)?"":sex);
                hashMap.put("lan", CommonUtils.isEmpty(lan)?"":lan);
                hashMap.put("offset", CommonUtils.isEmpty(offset)?"":offset);
                hashMap.put("length", CommonUtils.isEmpty(length)?"":length);
                hashMap.put("status", CommonUtils.isEmpty(status)?"":status);
                hashMap.put("extra", CommonUtils.isEmpty(extra)?"":extra);
                // The same map feeds both getRequestUrl and getRequestParams, so the two cannot
                // disagree.
                final String reqUrl = HttpParamsUtils.getRequestUrl(1, remoteUrl, hashMap);
                RequestParams requestParams = HttpParamsUtils.getRequestParams(hashMap);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, requestParams, new RequestCallBack<String>()
                    {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo)
                        {
                            JSONMsg jsonMsg = new JSONMsg();
                            // stateCode starts at 5 and stays there only when decoding or reading
                            // an item throws. contactList stays null unless the code is 0 and an
                            // array is present.
                            int stateCode = 5;
                            List<ContactEntity> contactList = null;
                            try
                            {
                                jsonMsg.decode(new JSONObject(responseInfo.result));
                                JSONArray jsonArray = jsonMsg.getJsonArray();
                                // The list is built only for code 0 with an array. Otherwise
                                // contactList stays null while stateCode still becomes 4 below.
                                if (jsonMsg.getCode() == 0 && jsonArray != null)
                                {
                                    contactList = new ArrayList<ContactEntity>();
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        // Most fields go through JSONMsg.getMappedValue with a
                                        // String cast. thumb and email, however, use getString,
                                        // which throws when the key is missing and leaves the
                                        // state at 5.
                                        String id = (String) JSONMsg.getMappedValue(item, "user_id");
                                        ContactEntity contactInfo = new ContactEntity(id);
                                        contactInfo.setNick_name((String) JSONMsg.getMappedValue(item, "nick_name"));
                                        contactInfo.setSignature((String) JSONMsg.getMappedValue(item, "signature"));
                                        contactInfo.setFace_large((String) JSONMsg.getMappedValue(item, "url"));
                                        contactInfo.setFace_url(item.getString("thumb"));
                                        contactInfo.setSex((String) JSONMsg.getMappedValue(item, "sex"));
                                        contactInfo.setEmail(item.getString("email"));
                                        contactInfo.setMobile((String) JSONMsg.getMappedValue(item, "mobile"));
                                        contactInfo.setUser_name((String) JSONMsg.getMappedValue(item, "user_name"));
                                        contactInfo.setCity((String) JSONMsg.getMappedValue(item, "city"));
                                        contactInfo.setProvince((String) JSONMsg.getMappedValue(item, "province"));
                                        contactInfo.setCountry((String) JSONMsg.getMappedValue(item, "country"));
                                        // car_logo_url must be an array here. All of its entries
                                        // are collected, but only the first is stored. A null
                                        // array leaves car_logo_url unset.
                                        JSONArray carLogoArray = (JSONArray) JSONMsg.getMappedValue(item, "car_logo_url");
                                        if(carLogoArray != null){
                                            List<String> carLogoList = new ArrayList<String>();
                                            for (int j = 0; j < carLogoArray.length(); j++)
                                            {
                                                carLogoList.add(carLogoArray.getString(j));
                                            }
                                            if (carLogoList.size() > 0){
                                                contactInfo.setCar_logo_url(carLogoList.get(0));// 暂时默认为1条，多条数据不显示
                                            }
                                        }
                                        // car_series_name follows the same rule: the whole array
                                        // is read, and only the first name is kept.
                                        JSONArray nameArray = (JSONArray) JSONMsg.getMappedValue(item, "car_series_name");
                                        if(nameArray != null){
                                            List<String> nameList = new ArrayList<String>();
                                            for (int j = 0; j < nameArray.length(); j++)
                                            {
                                                nameList.add(nameArray.getString(j));
                                            }
                                            if (nameList.size() > 0){
                                                contactInfo.setSeries_name(nameList.get(0));// 暂时默认为1条，多条数据不显示
                                            }
                                        }
                                        contactInfo.setRoles((String) JSONMsg.getMappedValue(item, "roles"));
                                        contactList.add(contactInfo);
                                    }
                                }
                                // This line is reached whether or not the code was 0. A non-zero
                                // code therefore arrives as status 4 with a null list, and the
                                // caller must check the code.
                                stateCode = 4;
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            // The callback is invoked after the try/catch on every path through
                            // onSuccess, using the code and message decoded so far.
                            callBack.onResponse(stateCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), contactList);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                            error.printStackTrace();
                            // The transport message is wrapped into the text passed to the caller,
                            // and the code is -1.
                            callBack.onResponse(3, 0, -1, "query Near Person fail.{" + msg + "}", null);
                        }
                        
                    });
            }
            
            @Override
            public void searchActionFaile()
            {
                callBack.onResponse(8, 0, -1, "search url fail.", null);
            }
        });
    }
    /**
     * 查询推荐在线技师列表，默认30条
     * @param callBack
     */
    public void queryRecommentTechnician(final String offset, final String length, final String is_online, 
            final HttpResponseEntityCallBack<List<ContactEntity>> callBack){
        // Fetches recommended technicians. Empty arguments fall back to offset "0", length "30"
        // and is_online "0".
        searchAction( InterfaceConfig.TECH_REC_PTECH, new SearchCallBack()
        {
            @Override
            public void searchActionSuccess(String remoteUrl)
            {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // For example, calling with null, null, "1" sends offset "0", length "30" and
                // is_online "1".
                hashMap.put("offset", CommonUtils.isEmpty(offset)?"0":offset);
                hashMap.put("length", CommonUtils.isEmpty(length)?"30":length);
                hashMap.put("is_online", CommonUtils.isEmpty(is_online)?"0":is_online);                
                // Mode 0 pairs with GET. The send below passes no request parameters, so the
                // values reach the server only through the URL.
                final String reqUrl = HttpParamsUtils.getRequestUrl(0, remoteUrl, hashMap);
                http.send(context, HttpRequest.HttpMethod.GET, reqUrl, new RequestCallBack<String>()
                    {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo)
                        {
                            JSONMsg jsonMsg = new JSONMsg();
                            // stateCode follows the same rule as queryNearPerson: 5 only when
                            // parsing throws, otherwise 4, with a null list unless the code is 0.
                            int stateCode = 5;
                            List<ContactEntity> contactList = null;
                            try
                            {
                                jsonMsg.decode(new JSONObject(responseInfo.result));
                                JSONArray jsonArray = jsonMsg.getJsonArray();
                                if (jsonMsg.getCode() == 0 && jsonArray != null)
                                {
                                    contactList = new ArrayList<ContactEntity>();
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        String id = (String) JSONMsg.getMappedValue(item, "user_id");
                                        ContactEntity contactInfo = new ContactEntity(id);
                                        contactInfo.setNick_name((String) JSONMsg.getMappedValue(item, "nick_name"));
                                        contactInfo.setSignature((String) JSONMsg.getMappedValue(item, "signature"));
                                        contactInfo.setFace_large((String) JSONMsg.getMappedValue(item, "url"));
                                        // thumb and email are read with getString, so a missing
                                        // key throws. The state stays 5, and contactList holds the
                                        // entries built so far.
                                        contactInfo.setFace_url(item.getString("thumb"));
                                        contactInfo.setSex((String) JSONMsg.getMappedValue(item, "sex"));
                                        contactInfo.setEmail(item.getString("email"));
                                        contactInfo.setMobile((String) JSONMsg.getMappedValue(item, "mobile"));
                                        contactInfo.setUser_name((String) JSONMsg.getMappedValue(item, "user_name"));
                                        contactInfo.setCity((String) JSONMsg.getMappedValue(item, "city"));
                                        contactInfo.setProvince((String) JSONMsg.getMappedValue(item, "province"));
                                        contactInfo.setCountry((String) JSONMsg.getMappedValue(item, "country"));
                                        contactList.add(contactInfo);
                                    }
                                }
                                // Set even for a non-zero code, so callers must test the code and
                                // check the list for null.
                                stateCode = 4;
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            // The callback is invoked once after parsing, whatever happened,
                            // carrying jsonMsg's code and message.
                            callBack.onResponse(stateCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), contactList);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                            error.printStackTrace();
                            // Transport failure reports status 3 with -1 and a message that
                            // includes the transport text.
                            callBack.onResponse(3, 0, -1, " query Recomment Technician fail.{" + msg + "}", null);
                        }
                        
                    });
            }
            
            @Override
            public void searchActionFaile()
            {
                // A failed endpoint lookup reports status 8 with -1, as in the other technician
                // and nearby methods.
                callBack.onResponse(8, 0, -1, "search url fail.", null);
            }
        });
    }
    
    /**
     * 实现手机通讯录排序
     *
     */
    private class PinyinComparator implements Comparator<MobileEntity>
    {
        /**
         * Orders MobileEntity items by their sort keys. A null or empty key is compared as "#", so
         * keyless entries come before alphabetic ones; "#" versus "zhang" gives a negative result.
         * String.compareTo is case-sensitive, so uppercase keys sort before lowercase.
         */
        @Override
        public int compare(MobileEntity entity_one, MobileEntity entity_two)
        {
            String key_1 = entity_one.getSort_key();
            String key_2 = entity_two.getSort_key();

            if (key_1 == null || "".equals(key_1))
            {
                key_1 = "#";
            }

            if (key_2 == null || "".equals(key_2))
            {
                key_2 = "#";
            }
             // The comparison is plain code-unit ordering with no locale collation. Equal keys
             // return 0, so their order is left to Collections.sort, which keeps equal elements in
             // their existing order.
             return key_1.compareTo(key_2);
        }

    }  
    /**
     * Reads a field as text, folding a missing key, an empty string and the text "null" into a
     * single null result. A JSON null read with getString comes back as "null", so it also maps to
     * null here.
     */
    private static String getJsonString(JSONObject jsonObject, String key)
    {
        try
        {
            if (jsonObject.has(key))
            {
                String value = jsonObject.getString(key);
                // For example, a value of "abc" is returned unchanged, while "" and "null" both
                // return null. Numbers come back as their text form, such as "0" for 0.
                return (!"null".equals(value) && !"".equals(value)) ? value : null;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Reached when the key is absent or getString throws. The exception is printed and the
        // caller simply sees null.
        return null;
    }
    

    /**
     * 个人（USER_RANK_HONOR）或技师（TECH_RANK_HONOR）的荣誉：count_1..3 为各级次数，data 为记录
     */
    public void getHonorList(String interfaceKey, final Map<String, String> params,
            final HttpResponseEntityCallBack<HonorListEntity> callBack) {
        searchAction(interfaceKey, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String remoteUrl) {
                String url = HttpParamsUtils.getRequestUrl(1, remoteUrl, params);
                http.send(HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONMsg jmsg = new JSONMsg();
                                HonorListEntity entity = null;
                                int state = 5;
                                try {
                                    jmsg.decode(new JSONObject(responseInfo.result));
                                    state = 4;
                                    JSONObject data = jmsg.getJsonObject();
                                    if (data != null) {
                                        entity = new HonorListEntity();
                                        JSONObject count = data.optJSONObject("count");
                                        if (count != null) {
                                            entity.setCount1(count.optInt("count_1"));
                                            entity.setCount2(count.optInt("count_2"));
                                            entity.setCount3(count.optInt("count_3"));
                                        }
                                        ArrayList<HonorEntity> list = new ArrayList<HonorEntity>();
                                        JSONArray array = data.optJSONArray("data");
                                        for (int i = 0; array != null && i < array.length(); i++) {
                                            JSONObject o = array.getJSONObject(i);
                                            HonorEntity honor = new HonorEntity();
                                            honor.setHonor_name(o.optString("name"));
                                            honor.setHonor_type(o.optString("level"));
                                            honor.setHonor_score(o.optString("value"));
                                            honor.setHonor_date(o.optString("date"));
                                            list.add(honor);
                                        }
                                        entity.setHonorEntities(list);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callBack.onResponse(state, 0, jmsg.getCode(), jmsg.getMsg(), entity);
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
}
