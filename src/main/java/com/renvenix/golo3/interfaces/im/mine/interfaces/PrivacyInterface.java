package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.PrivacyInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 隐私设置：黑名单、加车队通知的好友
 */
public class PrivacyInterface extends JsonRequestInterface {

	public PrivacyInterface(Context context) {
		super(context);
	}

	private static final Parser<List<FriendsEntity>> FRIENDS = new Parser<List<FriendsEntity>>() {
		@Override
		public List<FriendsEntity> parse(JSONMsg msg) throws JSONException {
			List<FriendsEntity> list = new ArrayList<FriendsEntity>();
			JSONArray array = msg.getJsonArray();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				FriendsEntity entity = new FriendsEntity();
				entity.setRoster_id(json.optString("user_id", null));
				entity.setNick_name(json.optString("nick_name", null));
				entity.setRename(json.optString("rename", null));
				entity.setSex(json.optString("sex", null));
				entity.setSignature(json.optString("signature", null));
				entity.setRoles(json.optString("roles", null));
				entity.setFace_url(json.optString("face_thumb", null));
				entity.setCar_url(json.optString("car_logo", null));
				list.add(entity);
			}
			return list;
		}
	};

	/** 隐私设置 */
	public void getUserPricon(HttpResponseEntityCallBack<PrivacyInfo> callBack) {
		request(InterfaceConfig.USER_GET_PRIVACY, false, new HashMap<String, String>(), null,
				new Parser<PrivacyInfo>() {
					@Override
					public PrivacyInfo parse(JSONMsg msg) {
						return new PrivacyInfo();
					}
				}, callBack);
	}

	/** 黑名单 */
	public void getCarBlackList(HttpResponseEntityCallBack<List<FriendsEntity>> callBack) {
		request(InterfaceConfig.BLACKLIST_GET, false, new HashMap<String, String>(), null, FRIENDS, callBack);
	}

	/** 移出黑名单 */
	public void deleteBlackList(String target_id, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("target_id", target_id);
		request(InterfaceConfig.BLACKLIST_DELETE, true, params, callBack);
	}

	/** 按类型取隐私好友列表（3 加车队通知的好友） */
	public void getAddCarGroupList(String type, HttpResponseEntityCallBack<List<FriendsEntity>> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		request(InterfaceConfig.USER_GET_PRIVACY_FRIENDS, false, params, null, FRIENDS, callBack);
	}

	/** 切换好友是否接收加车队通知：ids 以逗号分隔，已在列表中的移出，否则加入 */
	public void setGroupFriend(String ids, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "3");
		params.put("ids", ids);
		request(InterfaceConfig.USER_SET_PRIVACY_FRIENDS, true, params, callBack);
	}
}
