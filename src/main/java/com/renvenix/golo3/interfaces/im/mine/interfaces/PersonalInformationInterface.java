package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.MD5Util;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.ContactInformation;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 个人资料：读取和修改基本信息、扩展信息、头像、地区、联系方式、密码，以及个人商品
 */
public class PersonalInformationInterface extends JsonRequestInterface {

	public PersonalInformationInterface(Context context) {
		super(context);
	}

	/** setBaseUserInfo 的字段类型对应的参数名 */
	private static String baseField(int filed) {
		switch (filed) {
		case 1:
			return "user_name";
		case 2:
			return "nick_name";
		case 3:
			return "sex";
		case 4:
			return "signature";
		case 6:
			return "zone";
		case 7:
		case 11:
			return "email";
		case 8:
		case 12:
			return "mobile";
		case 13:
			return "birthdate";
		default:
			return "field" + filed;
		}
	}

	/** setUserExt 的字段类型对应的参数名 */
	private static String extField(int filed) {
		switch (filed) {
		case 14:
			return "drive_years";
		case 15:
			return "tag";
		case 16:
			return "hobby";
		case 17:
			return "profession";
		case 18:
			return "qq";
		case 19:
			return "weibo";
		case 20:
			return "twitter";
		case 21:
			return "facebook";
		default:
			return "field" + filed;
		}
	}

	static String str(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key, null);
	}

	/**
	 * 修改基本信息（11 绑定邮箱、12 绑定手机需要验证码 vcode）
	 */
	public void setBaseUserInfo(String value, String vcode, int filed, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(baseField(filed), value);
		if (vcode != null) {
			params.put("vcode", vcode);
		}
		request(InterfaceConfig.USER_SET_BASE, true, params, callBack);
	}

	/**
	 * 修改扩展信息：驾龄、标签、爱好、职业、其他联系方式
	 */
	public void setUserExt(String value, int filed, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(extField(filed), value);
		request(InterfaceConfig.USER_SET_EXT, true, params, callBack);
	}

	/**
	 * 车商修改登录用户名（18）或登录昵称（19）
	 */
	public void setSellerLoginInfo(String value, int type, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(type == 18 ? "login_user_name" : "login_nick_name", value);
		request(InterfaceConfig.SELLER_SET_LOGIN_INFO, true, params, callBack);
	}

	/**
	 * 设置地区，city 可为空
	 */
	public void setUserArea(String country, String province, String city, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("country", country);
		if (province != null) {
			params.put("province", province);
		}
		if (city != null) {
			params.put("city", city);
		}
		request(InterfaceConfig.USER_SET_AREA, true, params, callBack);
	}

	/**
	 * 上传头像，返回新的头像地址
	 */
	public void setUserHead(String path, HttpResponseEntityCallBack<UserFace> callBack) {
		Map<String, File> files = new HashMap<String, File>();
		files.put("pic", new File(path));
		request(InterfaceConfig.USER_SET_FACE, true, new HashMap<String, String>(), files,
				new Parser<UserFace>() {
					@Override
					public UserFace parse(JSONMsg msg) throws JSONException {
						JSONObject data = msg.getJsonObject();
						UserFace face = new UserFace();
						face.setFace_url(str(data, "face_url"));
						face.setThumb_url(str(data, "face_thumb"));
						return face;
					}
				}, callBack);
	}

	/**
	 * 修改登录密码，新旧密码都以 MD5 发送
	 */
	public void modifyPassword(String oldPassword, String newPassword, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("old_pass", MD5Util.MD5(oldPassword));
		params.put("new_pass", MD5Util.MD5(newPassword));
		request(InterfaceConfig.USER_MODIFY_PASSWORD, true, params, callBack);
	}

	public void unbindMobile(HttpResponseCallBack callBack) {
		request(InterfaceConfig.USER_UNBIND_MOBILE, true, new HashMap<String, String>(), callBack);
	}

	public void unbindEmail(HttpResponseCallBack callBack) {
		request(InterfaceConfig.USER_UNBIND_EMAIL, true, new HashMap<String, String>(), callBack);
	}

	/**
	 * 车商发送绑定手机的验证码
	 */
	public void getSellerVerifyRequest(String mobile, HttpResponseEntityCallBack<String> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("req_info", mobile);
		request(InterfaceConfig.SELLER_VERIFY_SEND_CODE, true, params, null, new Parser<String>() {
			@Override
			public String parse(JSONMsg msg) throws JSONException {
				JSONObject data = msg.getJsonObject();
				return data == null ? null : str(data, "verifycode");
			}
		}, callBack);
	}

	/**
	 * 车商绑定手机
	 */
	public void sellerBindMobile(String mobile, String vcode, int filed, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(baseField(filed), mobile);
		params.put("vcode", vcode);
		request(InterfaceConfig.SELLER_BIND_MOBILE, true, params, callBack);
	}

	public void sellerUnbindMobile(HttpResponseCallBack callBack) {
		request(InterfaceConfig.SELLER_UNBIND_MOBILE, true, new HashMap<String, String>(), callBack);
	}

	private static final Parser<ContactInformation> CONTACT = new Parser<ContactInformation>() {
		@Override
		public ContactInformation parse(JSONMsg msg) throws JSONException {
			JSONObject data = msg.getJsonObject();
			ContactInformation contact = new ContactInformation();
			contact.setEmail(str(data, "email"));
			contact.setBind_email(str(data, "bind_email"));
			contact.setMobile(str(data, "mobile"));
			contact.setBind_mobile(str(data, "bind_mobile"));
			contact.setQq(str(data, "qq"));
			contact.setWeibo(str(data, "weibo"));
			contact.setFacebook(str(data, "facebook"));
			contact.setTwitter(str(data, "twitter"));
			return contact;
		}
	};

	public void getContactInformation(HttpResponseEntityCallBack<ContactInformation> callBack) {
		request(InterfaceConfig.USER_GET_CONTACT, false, new HashMap<String, String>(), null, CONTACT, callBack);
	}

	public void getSellerContactInformation(HttpResponseEntityCallBack<ContactInformation> callBack) {
		request(InterfaceConfig.SELLER_GET_CONTACT, false, new HashMap<String, String>(), null, CONTACT, callBack);
	}

	/**
	 * 个人标签列表
	 */
	public void getTagList(String lan, String offset, String length,
			HttpResponseEntityCallBack<ArrayList<String>> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lan", lan);
		params.put("offset", offset);
		params.put("length", length);
		request(InterfaceConfig.USER_GET_TAG_LIST, false, params, null, new Parser<ArrayList<String>>() {
			@Override
			public ArrayList<String> parse(JSONMsg msg) throws JSONException {
				ArrayList<String> tags = new ArrayList<String>();
				JSONArray array = msg.getJsonArray();
				for (int i = 0; array != null && i < array.length(); i++) {
					tags.add(array.getString(i));
				}
				return tags;
			}
		}, callBack);
	}

	/**
	 * 随机爱好，以逗号分隔
	 */
	public void getRandHobby(HttpResponseEntityCallBack<String> callBack) {
		request(InterfaceConfig.USER_GET_RAND_HOBBY, false, new HashMap<String, String>(), null,
				new Parser<String>() {
					@Override
					public String parse(JSONMsg msg) throws JSONException {
						JSONArray array = msg.getJsonArray();
						StringBuilder sb = new StringBuilder();
						for (int i = 0; array != null && i < array.length(); i++) {
							sb.append(i == 0 ? "" : ",").append(array.getString(i));
						}
						return sb.toString();
					}
				}, callBack);
	}

	/**
	 * 省下的城市列表
	 */
	public void getAllCity(String lan, String province, HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lan", lan);
		params.put("province", province);
		request(InterfaceConfig.AREA_GET_CITY_LIST, false, params, null, new Parser<List<RegionEntity>>() {
			@Override
			public List<RegionEntity> parse(JSONMsg msg) throws JSONException {
				ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
				JSONArray array = msg.getJsonArray();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					RegionEntity region = new RegionEntity();
					region.setCode(str(json, "code"));
					region.setDisplay(str(json, "display"));
					list.add(region);
				}
				return list;
			}
		}, callBack);
	}

	/**
	 * 个人商品列表，params: type、target_id、offset、page_size
	 */
	public void getMyGoodsInfo(HashMap<String, String> params, HttpResponseEntityCallBack<List<Goods>> callBack) {
		request(InterfaceConfig.USER_GET_GOODS, false, params, null, new Parser<List<Goods>>() {
			@Override
			public List<Goods> parse(JSONMsg msg) throws JSONException {
				List<Goods> list = new ArrayList<Goods>();
				JSONArray array = msg.getJsonArray();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					Goods goods = new Goods();
					goods.setId(str(json, "id"));
					goods.setName(str(json, "name"));
					goods.setPrice(str(json, "price"));
					goods.setMarket_price(str(json, "market_price"));
					list.add(goods);
				}
				return list;
			}
		}, callBack);
	}

	/**
	 * 把选中的商品（逗号分隔的 id）加为个人商品
	 */
	public void addMyGoods(String goods_ids, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_ids", goods_ids);
		request(InterfaceConfig.USER_ADD_GOODS, true, params, callBack);
	}

	/**
	 * 用户的完整资料
	 */
	public void getUserInfo(String user_id, HttpResponseEntityCallBack<UserInfo> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		request(InterfaceConfig.USER_GET_BASE_INFO, false, params, null, new Parser<UserInfo>() {
			@Override
			public UserInfo parse(JSONMsg msg) throws JSONException {
				JSONObject json = msg.getJsonObject();
				UserInfo info = UserInfoManager.parseUser(json);
				info.setAge(str(json, "age"));
				info.setBirthdate(str(json, "birthdate"));
				info.setDriving_age(str(json, "drive_years"));
				info.setProfession(str(json, "profession"));
				info.setHobby(str(json, "hobby"));
				info.setTag(str(json, "tag"));
				info.setHonor(str(json, "honor"));
				info.setPoint(str(json, "point"));
				info.setPoint_level(str(json, "point_level"));
				info.setIs_bind_mobile(str(json, "is_bind_mobile"));
				info.setOften_apper(str(json, "often_appear"));
				info.setLogintime(str(json, "last_login_time"));
				info.setRegister_time(str(json, "register_time"));
				info.setPhoto_album(album(json));
				info.setCarsLogoUrl(logos(json));
				info.setCargroup(groups(json.optJSONArray("join_car_group"), "group_id", "avatar_thumb"));
				info.setActivitygroup(groups(json.optJSONArray("join_activity"), "id", "img"));
				info.setDrive_tag(tags(json));
				return info;
			}
		}, callBack);
	}

	/** 相册：[{"thumb","url"}] */
	static ArrayList<UserFace> album(JSONObject json) throws JSONException {
		ArrayList<UserFace> album = new ArrayList<UserFace>();
		JSONArray array = json.optJSONArray("photo_album");
		for (int i = 0; array != null && i < array.length(); i++) {
			UserFace face = new UserFace();
			face.setThumb_url(str(array.getJSONObject(i), "thumb"));
			face.setFace_url(str(array.getJSONObject(i), "url"));
			album.add(face);
		}
		return album;
	}

	/** 车辆的品牌图标地址 */
	static ArrayList<String> logos(JSONObject json) throws JSONException {
		return strings(json.optJSONArray("car_logo"));
	}

	/** 数组的各项文字；没有或为空时 null（调用者以 null 判断没有） */
	static ArrayList<String> strings(JSONArray array) throws JSONException {
		if (array == null || array.length() == 0) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	/** 驾驶标签 {"time_tag":..,"tag_time_avg":..} */
	static Map<String, String> tags(JSONObject json) throws JSONException {
		JSONObject tags = json.optJSONObject("drive_tag");
		if (tags == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = tags.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, tags.getString(key));
		}
		return map;
	}

	/** 车群和活动都以 GroupInfo 表示：id 和图片 */
	static ArrayList<GroupInfo> groups(JSONArray array, String idKey, String imgKey) throws JSONException {
		ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			GroupInfo group = new GroupInfo();
			group.setGroup_id(str(json, idKey));
			group.setAvatar_thumb(str(json, imgKey));
			group.setGroup_name(str(json, "name"));
			groups.add(group);
		}
		return groups;
	}
}
