package com.renvenix.golo3.interfaces.im.mine.interfaces;

import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.album;
import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.groups;
import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.logos;
import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.str;
import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.strings;
import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.tags;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友资料：查看资料、设置备注名
 */
public class FriendInformationInterface extends JsonRequestInterface {

	public FriendInformationInterface(Context context) {
		super(context);
	}

	/**
	 * 好友（或任一用户）的资料
	 */
	public void getFriendInfo(String target_id, HttpResponseEntityCallBack<FriendInfo> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("target_id", target_id);
		request(InterfaceConfig.FRIEND_GET_INFO, false, params, null, new Parser<FriendInfo>() {
			@Override
			public FriendInfo parse(JSONMsg msg) throws JSONException {
				JSONObject json = msg.getJsonObject();
				FriendInfo info = new FriendInfo();
				info.setUser_id(str(json, "user_id"));
				info.setUser_name(str(json, "user_name"));
				info.setNick_name(str(json, "nick_name"));
				info.setMemoname(str(json, "rename"));
				info.setSex(str(json, "sex"));
				info.setAge(str(json, "age"));
				info.setSignature(str(json, "signature"));
				info.setMobile(str(json, "mobile"));
				info.setEmail(str(json, "email"));
				info.setIs_bind_mobile(str(json, "is_bind_mobile"));
				info.setProfession(str(json, "profession"));
				info.setCountry(str(json, "country"));
				info.setProvince(str(json, "province"));
				info.setCity(str(json, "city"));
				info.setHobby(str(json, "hobby"));
				info.setDriving_age(str(json, "drive_years"));
				info.setDrive_lable(str(json, "drive_lable"));
				info.setOften_apper(str(json, "often_appear"));
				info.setLogintime(str(json, "last_login_time"));
				info.setRegister_time(str(json, "register_time"));
				info.setFace_ver(str(json, "face_ver"));
				info.setReg_zone(str(json, "reg_zone"));
				info.setRole(str(json, "roles"));
				info.setMsg_rank(str(json, "msg_rank"));
				info.setHonor(str(json, "honor"));
				info.setIs_public_cs(str(json, "is_public_cs"));
				info.setManage(str(json, "manage"));
				info.setCar_id(str(json, "car_id"));
				info.setCar_series_name(strings(json.optJSONArray("car_series_name")));
				info.setCarLogo(str(json, "car_logo_url"));
				info.setDrive_car_name(str(json, "drive_car_name"));
				info.setEcode(str(json, "ecode"));
				info.setIs_friend(str(json, "is_friend"));
				UserFace face = new UserFace();
				face.setFace_url(str(json, "face_url"));
				face.setThumb_url(str(json, "face_thumb"));
				info.setUserFace(face);
				info.setPhoto_album(album(json));
				info.setCarsLogoUrl(logos(json));
				info.setCargroup(groups(json.optJSONArray("join_car_group"), "group_id", "avatar_thumb"));
				info.setActivitygroup(groups(json.optJSONArray("join_activity"), "id", "img"));
				info.setDrive_tag(tags(json));
				return info;
			}
		}, callBack);
	}

	/**
	 * 设置好友的备注名
	 */
	public void setFriendMemoName(String target_id, String memoname, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("target_id", target_id);
		params.put("rename", memoname);
		request(InterfaceConfig.FRIEND_SET_RENAME, true, params, callBack);
	}
}
