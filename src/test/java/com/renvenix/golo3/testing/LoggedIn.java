package com.renvenix.golo3.testing;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.tools.Singlton;

/**
 * "Logged in as &lt;user&gt;" without going through the login screen: the backend's users row gets a
 * token, as login.login gives it, and the app keeps the login record through
 * UserInfoManager.setLoginUserInfo, as LoginLogic does after a login. Requests are then signed as
 * that user. Call it before starting the screens:
 *
 * <pre>
 * &#64;Rule public BackendRule backend = new BackendRule(SEED);   // SEED has users row "1001"
 * ...
 * LoggedIn.as(backend, "1001");
 * GoloMainActivity main = Screens.open(GoloMainActivity.class);
 * </pre>
 */
public final class LoggedIn {
	private LoggedIn() {
	}

	public static void as(BackendRule backend, String userId) {
		JSONObject row = backend.store().first("users", "user_id", userId);
		String token = "token-" + userId;
		row.put("token", token);
		org.json.JSONObject user = new org.json.JSONObject();
		try {
			for (String name : row.keySet()) {
				if (!name.equals("password") && !name.equals("token") && !name.equals("conf")) {
					user.put(name, row.get(name));
				}
			}
			Singlton.getInstance(UserInfoManager.class)
					.setLoginUserInfo(new org.json.JSONObject().put("token", token).put("user", user));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
