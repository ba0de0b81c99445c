package com.renvenix.golo3.business.im.mine.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户信息管理：当前登录用户、token 和登录状态，保存在 SharedPreferences 中，重启后仍然有效。
 * 事件：1 用户信息修改，2 登录，3 退出登录，4 从服务器取得用户信息（参数为 UserInfo）。
 */
public class UserInfoManager extends PropertyObservable {

	public static final int USER_INFO_CHANGE = 1;
	public static final int USER_LOGIN = 2;
	public static final int USER_LOGOUT = 3;
	public static final int USER_INFO_FROM_NET = 4;

	private static final String PREFS = "user_info";

	private final SharedPreferences sp;
	/** 登录接口返回的用户 json，修改时同步更新并保存 */
	private JSONObject user;
	private UserInfo userInfo;
	private String token;
	private boolean regester;

	public UserInfoManager() {
		sp = ApplicationConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		token = sp.getString("token", null);
		try {
			String json = sp.getString("user", null);
			if (json != null) {
				user = new JSONObject(json);
				userInfo = parseUser(user);
			}
		} catch (JSONException e) {
			user = null;
		}
	}

	/**
	 * 保存登录结果 {"token":..., "user":{...}}，并发出登录事件
	 */
	public void setLoginUserInfo(JSONObject result) {
		token = result.optString("token", null);
		user = result.optJSONObject("user");
		if (user == null) {
			user = new JSONObject();
		}
		userInfo = parseUser(user);
		sp.edit().putString("token", token).putString("user", user.toString())
				.putString("show_face", getUserFace(2)).apply();
		fireEvent(USER_LOGIN);
	}

	public static UserInfo parseUser(JSONObject json) {
		UserInfo info = new UserInfo();
		info.setUser_id(json.optString("user_id", null));
		info.setUser_name(json.optString("user_name", null));
		info.setNick_name(json.optString("nick_name", null));
		info.setSex(json.optString("sex", null));
		info.setSignature(json.optString("signature", null));
		info.setMobile(json.optString("mobile", null));
		info.setCountry(json.optString("country", null));
		info.setProvince(json.optString("province", null));
		info.setCity(json.optString("city", null));
		info.setFace_ver(json.optString("face_ver", null));
		info.setReg_zone(json.optString("reg_zone", null));
		info.setRole(json.optString("roles", null));
		UserFace face = new UserFace();
		face.setFace_url(json.optString("face_url", null));
		face.setThumb_url(json.optString("face_thumb", null));
		info.setUserFace(face);
		return info;
	}

	private void save(String key, String value) {
		if (user == null) {
			return;
		}
		try {
			user.put(key, value);
		} catch (JSONException e) {
			return;
		}
		sp.edit().putString("user", user.toString()).apply();
		fireEvent(USER_INFO_CHANGE);
	}

	private String get(String key) {
		return user == null ? null : user.optString(key, null);
	}

	public boolean checkIsLogin() {
		return token != null && getUserId() != null;
	}

	public String getToken() {
		return token;
	}

	/**
	 * 退出登录：清除 token 和用户信息，保留登录页显示的账号和头像。退出事件在主线程稍后发出：
	 * 调用者接着 Singlton.removeAll()，收到事件的界面再取到的是新的单例。
	 */
	public void cleanToken() {
		token = null;
		user = null;
		userInfo = null;
		sp.edit().remove("token").remove("user").apply();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fireEvent(USER_LOGOUT);
			}
		});
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 从服务器取当前用户的资料，成功后发出事件 4
	 */
	public void getUserFromNet(Activity activity) {
		final PersonalInformationInterface personalInterface = new PersonalInformationInterface(activity);
		personalInterface.getUserInfo(getUserId(), new HttpResponseEntityCallBack<UserInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, UserInfo result) {
				if (stateCode == 4 && code == 0 && result != null) {
					fireEvent(USER_INFO_FROM_NET, result);
				}
				personalInterface.destroy();
			}
		});
	}

	public String getUserId() {
		return get("user_id");
	}

	public String getNickname() {
		return get("nick_name");
	}

	public String getUsername() {
		return get("user_name");
	}

	public String getMobile() {
		return get("mobile");
	}

	public String getCountry() {
		return get("country");
	}

	public String getCity() {
		return get("city");
	}

	public String getRole() {
		return get("roles");
	}

	public String getPubId() {
		return get("pub_id");
	}

	public String getPubname() {
		return get("pub_name");
	}

	/** 车商主账号 */
	public boolean is_main_pub() {
		return "1".equals(get("is_main_pub"));
	}

	public String getLogin_user_name() {
		return get("login_user_name");
	}

	public String getLogin_nick_name() {
		return get("login_nick_name");
	}

	/**
	 * 头像地址：1 原图，2、3 缩略图
	 */
	public String getUserFace(int type) {
		return get(type == 1 ? "face_url" : "face_thumb");
	}

	public void setUserFace(UserFace face) {
		if (userInfo != null) {
			userInfo.setUserFace(face);
		}
		save("face_url", face.getFace_url());
		save("face_thumb", face.getThumb_url());
		sp.edit().putString("show_face", face.getThumb_url()).apply();
	}

	public void setNick_name(String nick_name) {
		if (userInfo != null) {
			userInfo.setNick_name(nick_name);
		}
		save("nick_name", nick_name);
	}

	public void setUser_name(String user_name) {
		if (userInfo != null) {
			userInfo.setUser_name(user_name);
		}
		save("user_name", user_name);
	}

	public void setSignature(String signature) {
		if (userInfo != null) {
			userInfo.setSignature(signature);
		}
		save("signature", signature);
	}

	public void setMobile(String mobile) {
		if (userInfo != null) {
			userInfo.setMobile(mobile);
		}
		save("mobile", mobile);
	}

	public void setEmail(String email) {
		save("email", email);
	}

	public void setRegion(String country, String province, String city) {
		if (userInfo != null) {
			userInfo.setCountry(country);
			userInfo.setProvince(province);
			userInfo.setCity(city);
		}
		save("country", country);
		save("province", province);
		save("city", city);
	}

	public void setLogin_user_name(String login_user_name) {
		save("login_user_name", login_user_name);
	}

	public void setLogin_nick_name(String login_nick_name) {
		save("login_nick_name", login_nick_name);
	}

	/** 登录页上显示的上次登录账号 */
	public void setShowAccount(String account) {
		sp.edit().putString("show_account", account).apply();
	}

	public String getShowAcount() {
		return sp.getString("show_account", null);
	}

	public String getShowFace() {
		return sp.getString("show_face", null);
	}

	/** 刚注册完成的标记 */
	public void setRegester(boolean regester) {
		this.regester = regester;
	}
}
