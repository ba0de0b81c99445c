package com.renvenix.golo3.interfaces.im.mine.interfaces;

import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.album;
import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.groups;
import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.str;
import static com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface.tags;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 技师资料
 */
public class TechnicianInformationInterface extends JsonRequestInterface {

	public TechnicianInformationInterface(Context context) {
		super(context);
	}

	/**
	 * 技师的资料、维修信息和评价统计
	 */
	public void getTechnicianInfo(String target_id, String lan, HttpResponseEntityCallBack<TechnicianInfo> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("target_id", target_id);
		params.put("lan", lan);
		request(InterfaceConfig.TECH_GET_INFO, false, params, null, new Parser<TechnicianInfo>() {
			@Override
			public TechnicianInfo parse(JSONMsg msg) throws JSONException {
				JSONObject json = msg.getJsonObject();
				TechnicianInfo info = new TechnicianInfo();
				info.setUser_id(str(json, "user_id"));
				info.setUser_name(str(json, "user_name"));
				info.setNick_name(str(json, "nick_name"));
				info.setMemoname(str(json, "rename"));
				info.setSex(str(json, "sex"));
				info.setAge(str(json, "age"));
				info.setSignature(str(json, "signature"));
				info.setMobile(str(json, "mobile"));
				info.setCountry(str(json, "country"));
				info.setProvince(str(json, "province"));
				info.setCity(str(json, "city"));
				info.setHobby(str(json, "hobby"));
				info.setDrive_lable(str(json, "drive_lable"));
				info.setOften_apper(str(json, "often_appear"));
				info.setLogintime(str(json, "last_login_time"));
				info.setRegister_time(str(json, "register_time"));
				info.setFace_ver(str(json, "face_ver"));
				info.setReg_zone(str(json, "reg_zone"));
				info.setRole(str(json, "roles"));
				info.setHonor(str(json, "honor"));
				info.setRepair_level(str(json, "tech_level"));
				info.setRepair_type(str(json, "repair_type"));
				info.setRepair_car_type(str(json, "repair_car_type"));
				info.setRepair_factory(str(json, "repair_factory"));
				info.setWork_time(str(json, "twork"));
				info.setLocal_diagnose(str(json, "local_diagnose"));
				info.setRemote_diagnose(str(json, "remote_diagnose"));
				info.setMonth_evaluate(str(json, "month_evaluate"));
				info.setMonth_grade(str(json, "month_grade"));
				info.setTotal_evaluate(str(json, "total_evaluate"));
				info.setTotal_grade(str(json, "total_grade"));
				UserFace face = new UserFace();
				face.setFace_url(str(json, "face_url"));
				face.setThumb_url(str(json, "face_thumb"));
				info.setUserFace(face);
				info.setPhoto_album(album(json));
				info.setCargroup(groups(json.optJSONArray("join_car_group"), "group_id", "avatar_thumb"));
				info.setActivitygroup(groups(json.optJSONArray("join_activity"), "id", "img"));
				info.setDrive_tag(tags(json));
				return info;
			}
		}, callBack);
	}
}
