// Part of the backend stand-in (stubs/server): the core's actions: login, third-party login, registration,
// verify codes, password reset, the user's base and common info, the version check, the country list and
// the car list the main screen loads on start.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;
import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Tables: users (user_id, user_name, mobile, email, password = MD5 hex, nick_name, sex, signature, country,
 * province, city, zone, face_url, face_thumb, roles, seller_status, login_user_name, login_nick_name, qq, weibo,
 * conf {...}, token), regions (code, display, parent), verify_codes
 * (req_info, code), versions (app_id, vision_no, remark, url), countries (ncode, display, is_sms, pre_code),
 * cars (mine_car_id, user_id, ... the fields CarArchivesInterface reads), car_shares (mine_car_id, friend_id,
 * share_item); the home page's weather (city, lat, lon, weather, temperature) and adverts (id, app_id: none for
 * every app, title, img, url); a city has services when on-sale goods (O2oArea's) lie within 50 km; uploads
 * (user_id, type, url: the files users upload).
 */
public class CoreArea implements Area {
	/** The parameters every request carries; never stored as user settings. */
	private static final Set<String> COMMON = new HashSet<String>(Arrays.asList("action", "app_id", "user_id", "ver",
			"lan"));
	/** Fields of a users row never sent to the app. */
	private static final Set<String> PRIVATE = new HashSet<String>(Arrays.asList("password", "token", "conf"));
	/** ApplicationConfig.SELLER_APP_ID */
	private static final String SELLER_APP_ID = "721";
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public void register(Actions a) {
		a.open(InterfaceConfig.LOGIN, this::login);
		a.open(InterfaceConfig.THIRDPARTYLOGIN, c -> {
			throw new ApiError(100002, "no account is linked to this " + c.param("type") + " login");
		});
		a.open(InterfaceConfig.VERIFY_REQ_SEND_CODE, this::sendCode);
		a.user(InterfaceConfig.VERIFY_REQUEST_SEND_CODE, c -> codeImage(c, c.need("keyword")));
		a.open(InterfaceConfig.VERIFY_VERIFY_CODE, c -> {
			checkCode(c, c.need("req_info"), c.need("verify_code"), 110003);
			return null;
		});
		a.open(InterfaceConfig.REGISTER, this::register);
		a.open(InterfaceConfig.VERIFY_RESET_PASS, this::resetPassword);
		a.open(InterfaceConfig.AREA_GET_COUNTRY_LIST, c -> {
			JSONArray countries = new JSONArray();
			countries.addAll(c.store.list("countries"));
			return countries;
		});
		a.open(InterfaceConfig.VERSION_LATEST, this::latestVersion);
		a.user(InterfaceConfig.USER_GET_BASE_INFO, c -> {
			String id = c.param("user_id");
			JSONObject user = c.store.first("users", "user_id", id == null ? c.userId() : id);
			if (user == null) {
				throw new ApiError(10003, "no such user");
			}
			return publicUser(user);
		});
		a.user(InterfaceConfig.USER_SET_BASE, this::setBase);
		a.user(InterfaceConfig.USER_GET_COMMON, c -> conf(c.user()));
		a.user(InterfaceConfig.USER_SET_CONF, c -> {
			JSONObject conf = conf(c.user());
			for (String name : c.params.keySet()) {
				if (!COMMON.contains(name)) {
					conf.put(name, c.param(name));
				}
			}
			return null;
		});
		a.user(InterfaceConfig.MINE_CAR_GET_CAR_INFO_LIST, this::carList);
		// a file the user uploads (part "file"; type 1: a picture), kept and answered with its URL
		a.user(InterfaceConfig.PUBLIC_UPLOAD_FILE, c -> {
			Call.Upload file = c.files.get("file");
			if (file == null) {
				throw new ApiError(10001, "missing parameter file");
			}
			String url = c.base + c.store.saveFile(file.contentType, file.data);
			c.store.insert("uploads", null, new JSONObject(true).fluentPut("user_id", c.userId())
					.fluentPut("type", c.param("type")).fluentPut("url", url));
			return new JSONObject().fluentPut("url", url);
		});
		// the weather of the place nearest to lat, lon
		a.open(InterfaceConfig.LIVE_INDEX, c -> {
			double lat = Double.parseDouble(c.need("lat")), lon = Double.parseDouble(c.need("lon"));
			JSONObject nearest = null;
			for (JSONObject w : c.store.list("weather")) {
				if (nearest == null || ImSocialArea.km(lat, lon, w.getDoubleValue("lat"), w.getDoubleValue("lon"))
						< ImSocialArea.km(lat, lon, nearest.getDoubleValue("lat"), nearest.getDoubleValue("lon"))) {
					nearest = w;
				}
			}
			if (nearest == null) {
				throw new ApiError(10003, "no weather");
			}
			return nearest.clone().fluentRemove("lat").fluentRemove("lon");
		});
		a.open(InterfaceConfig.PUBLIC_ADVERT_LIST, c -> {
			JSONArray adverts = new JSONArray();
			for (JSONObject ad : c.store.list("adverts")) {
				if (ad.get("app_id") == null || ad.getString("app_id").equals(c.param("app_id"))) {
					adverts.add(ad.clone().fluentRemove("app_id"));
				}
			}
			return adverts;
		});
		a.open(InterfaceConfig.CURRENT_CITY_IS_OPERN_SERVICE_OR_PACKAGE, c -> {
			double lat = Double.parseDouble(c.need("lat")), lon = Double.parseDouble(c.need("lon"));
			int open = 0;
			for (JSONObject g : c.store.list("goods")) {
				if (g.get("lat") != null && (g.get("shopSellStatus") == null || "1".equals(g.getString("shopSellStatus")))
						&& ImSocialArea.km(lat, lon, g.getDoubleValue("lat"), g.getDoubleValue("lon")) <= 50) {
					open = 1;
				}
			}
			return new JSONObject().fluentPut("status", open);
		});
		contactAndArea(a);
	}

	/**
	 * The seller's contact page and login names, binding a phone (its verify code as USER_SET_BASE's; 110001 when
	 * another account has the number, 2 a wrong code) and unbinding it (the caller's mobile cleared), and the area
	 * pickers: regions (code, display, parent: the country's ncode or the province's code); a user's area is kept by
	 * name.
	 */
	private void contactAndArea(Actions a) {
		a.user(InterfaceConfig.SELLER_GET_CONTACT, c -> {
			JSONObject user = c.user();
			JSONObject data = new JSONObject(true);
			for (String name : new String[] { "email", "mobile", "qq", "weibo", "facebook", "twitter" }) {
				data.put(name, user.get(name));
			}
			data.put("bind_email", user.get("email") == null ? "0" : "1");
			data.put("bind_mobile", user.get("mobile") == null ? "0" : "1");
			return data;
		});
		a.user(InterfaceConfig.SELLER_SET_LOGIN_INFO, c -> {
			JSONObject owner = c.param("login_user_name") == null ? null
					: c.store.first("users", "login_user_name", c.param("login_user_name"));
			if (owner != null && owner != c.user()) {
				throw new ApiError(-4, "login user name taken");
			}
			for (String field : new String[] { "login_user_name", "login_nick_name" }) {
				if (c.param(field) != null) {
					c.user().put(field, c.param(field));
				}
			}
			return null;
		});
		a.user(InterfaceConfig.SELLER_VERIFY_SEND_CODE, c -> {
			String mobile = c.need("req_info");
			JSONObject owner = account(c.store, mobile);
			if (owner != null && owner != c.user()) {
				throw new ApiError(110001, "the number belongs to another account");
			}
			return codeImage(c, mobile);
		});
		a.user(InterfaceConfig.SELLER_BIND_MOBILE, c -> {
			String mobile = c.need("mobile");
			checkCode(c, mobile, c.need("vcode"), 2);
			c.store.delete("verify_codes", c.store.first("verify_codes", "req_info", mobile));
			c.user().put("mobile", mobile);
			return null;
		});
		a.user(InterfaceConfig.SELLER_UNBIND_MOBILE, c -> {
			c.user().remove("mobile");
			return null;
		});
		a.open(InterfaceConfig.AREA_GET_CITY_LIST, c -> {
			JSONArray regions = new JSONArray();
			for (JSONObject r : c.store.find("regions", "parent", c.need("province"))) {
				regions.add(new JSONObject(true).fluentPut("code", r.get("code")).fluentPut("display", r.get("display")));
			}
			return regions;
		});
		a.user(InterfaceConfig.USER_SET_AREA, c -> {
			JSONObject country = c.store.first("countries", "ncode", c.need("country"));
			c.user().put("country", country == null ? c.param("country") : country.get("display"));
			for (String field : new String[] { "province", "city" }) {
				JSONObject region = c.param(field) == null ? null : c.store.first("regions", "code", c.param(field));
				c.user().put(field, region == null ? c.param(field) : region.get("display"));
			}
			return null;
		});
	}

	/**
	 * The caller's own cars (belong "0") and the cars shared with the caller (car_shares rows
	 * {mine_car_id, friend_id, share_item: "1,2"}: belong "1", sharer_id, sharer_data
	 * [{"share_type":1},...]), filtered by the optional mine_car_id and serial_no.
	 */
	private Object carList(Call c) {
		JSONArray cars = new JSONArray();
		for (JSONObject car : c.store.list("cars")) {
			JSONObject row = null;
			if (c.userId().equals(car.getString("user_id"))) {
				row = new JSONObject(car);
				row.put("belong", "0");
			} else {
				for (JSONObject share : c.store.find("car_shares", "mine_car_id", car.getString("mine_car_id"))) {
					if (c.userId().equals(share.getString("friend_id"))) {
						row = new JSONObject(car);
						row.put("belong", "1");
						row.put("sharer_id", car.getString("user_id"));
						JSONArray types = new JSONArray();
						for (String type : share.getString("share_item").split(",")) {
							types.add(new JSONObject().fluentPut("share_type", Integer.valueOf(type.trim())));
						}
						row.put("sharer_data", types);
					}
				}
			}
			if (row != null && matches(row, c, "mine_car_id") && matches(row, c, "serial_no")) {
				cars.add(row);
			}
		}
		return cars;
	}

	private static boolean matches(JSONObject row, Call c, String field) {
		return c.param(field) == null || c.param(field).equals(row.getString(field));
	}

	/** The users row whose mobile, email or user name is the given account. */
	private static JSONObject account(Store store, String key) {
		for (JSONObject user : store.list("users")) {
			if (key.equals(user.getString("mobile")) || key.equals(user.getString("email"))
					|| key.equals(user.getString("user_name"))) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject publicUser(JSONObject user) {
		JSONObject copy = new JSONObject(true);
		for (String name : user.keySet()) {
			if (!PRIVATE.contains(name)) {
				copy.put(name, user.get(name));
			}
		}
		return copy;
	}

	private static JSONObject conf(JSONObject user) {
		JSONObject conf = user.getJSONObject("conf");
		if (conf == null) {
			conf = new JSONObject(true);
			user.put("conf", conf);
		}
		return conf;
	}

	/**
	 * Account and MD5 password; in the seller app (app_id 721) the account also needs an approved seller
	 * role: seller_status "applying" 140013, "rejected" 140012, none 140014. A login replaces the token.
	 */
	private Object login(Call c) throws ApiError {
		JSONObject user = account(c.store, c.need("login_key"));
		if (user == null) {
			throw new ApiError(100002, "account not registered");
		}
		if (!c.need("password").equalsIgnoreCase(user.getString("password"))) {
			throw new ApiError(100001, "wrong password");
		}
		if (SELLER_APP_ID.equals(c.param("app_id"))) {
			String status = user.getString("seller_status");
			if ("applying".equals(status)) {
				throw new ApiError(140013, "seller application under review");
			} else if ("rejected".equals(status)) {
				throw new ApiError(140012, "seller application not approved");
			} else if (!"approved".equals(status)) {
				throw new ApiError(140014, "no seller role");
			}
		}
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		user.put("token", token.toString());
		user.put("last_login_time", String.valueOf(System.currentTimeMillis() / 1000));
		JSONObject data = new JSONObject(true);
		data.put("token", token.toString());
		data.put("user", publicUser(user));
		return data;
	}

	/** isres 1: for a new account (110001 if it exists); 0: for a password reset (110002 if it does not). */
	private Object sendCode(Call c) throws ApiError, IOException {
		String account = c.need("req_info");
		boolean exists = account(c.store, account) != null;
		if ("1".equals(c.param("isres")) && exists) {
			throw new ApiError(110001, "account already registered");
		}
		if ("0".equals(c.param("isres")) && !exists) {
			throw new ApiError(110002, "no such account");
		}
		return codeImage(c, account);
	}

	/**
	 * A new 4-digit code for the account (the one before it no longer counts), kept in verify_codes; the
	 * reply's verifycode is the URL of an image that shows it (the stand-in for the SMS or mail).
	 */
	private static Object codeImage(Call c, String account) throws IOException {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		for (JSONObject old : c.store.find("verify_codes", "req_info", account)) {
			c.store.delete("verify_codes", old);
		}
		JSONObject row = new JSONObject(true);
		row.put("req_info", account);
		row.put("code", code);
		c.store.insert("verify_codes", null, row);
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 48);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
		g.drawString(code, 14, 36);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		JSONObject data = new JSONObject(true);
		data.put("verifycode", c.base + c.store.saveFile("image/png", png.toByteArray()));
		return data;
	}

	private static void checkCode(Call c, String account, String code, int refusal) throws ApiError {
		JSONObject row = c.store.first("verify_codes", "req_info", account);
		if (row == null || !row.getString("code").equals(code)) {
			throw new ApiError(refusal, "wrong verify code");
		}
	}

	/** 1022 wrong verify code, 1023 account exists; the code is used up. */
	private Object register(Call c) throws ApiError {
		String account = c.need("loginKey");
		String password = c.need("password");
		checkCode(c, account, c.need("verify_code"), 1022);
		if (account(c.store, account) != null) {
			throw new ApiError(1023, "account already registered");
		}
		c.store.delete("verify_codes", c.store.first("verify_codes", "req_info", account));
		JSONObject user = new JSONObject(true);
		user.put("user_name", account);
		user.put(account.contains("@") ? "email" : "mobile", account);
		user.put("password", password);
		user.put("nick_name", c.param("nick_name"));
		user.put("country", c.param("nation_id"));
		user.put("register_time", String.valueOf(System.currentTimeMillis() / 1000));
		for (String tech : new String[] { "tage", "tech_level", "twork" }) {
			if (c.param(tech) != null) {
				user.put(tech, c.param(tech));
			}
		}
		Call.Upload pic = c.files.get("pic");
		if (pic != null) {
			String url = c.base + c.store.saveFile(pic.contentType, pic.data);
			user.put("face_url", url);
			user.put("face_thumb", url);
		}
		c.store.insert("users", "user_id", user);
		return publicUser(user);
	}

	/** 110003 wrong verify code, 110002 no such account, 10001 the two passwords differ. */
	private Object resetPassword(Call c) throws ApiError {
		String account = c.need("req");
		checkCode(c, account, c.need("verify_code"), 110003);
		JSONObject user = account(c.store, account);
		if (user == null) {
			throw new ApiError(110002, "no such account");
		}
		if (!c.need("pass").equals(c.need("confirm_pass"))) {
			throw new ApiError(10001, "the passwords differ");
		}
		user.put("password", c.param("pass"));
		user.remove("token");
		c.store.delete("verify_codes", c.store.first("verify_codes", "req_info", account));
		return null;
	}

	/** Sets the base fields sent; a new mobile or email needs its verify code (vcode). */
	private Object setBase(Call c) throws ApiError {
		JSONObject user = c.user();
		for (String field : new String[] { "mobile", "email" }) {
			if (c.param(field) != null) {
				checkCode(c, c.param(field), c.need("vcode"), 110003);
			}
		}
		for (String field : new String[] { "user_name", "nick_name", "sex", "signature", "zone", "birthdate",
				"mobile", "email" }) {
			if (c.param(field) != null) {
				user.put(field, c.param(field));
			}
		}
		return null;
	}

	/** The newest version of the asked app that is newer than vision_no, or no data. */
	private Object latestVersion(Call c) throws ApiError {
		String current = c.need("vision_no");
		JSONObject newest = null;
		for (JSONObject v : c.store.find("versions", "app_id", c.need("app_id"))) {
			if (compare(v.getString("vision_no"), newest == null ? current : newest.getString("vision_no")) > 0) {
				newest = v;
			}
		}
		if (newest == null) {
			return null;
		}
		JSONObject data = new JSONObject(true);
		data.put("vision_no", newest.getString("vision_no"));
		data.put("remark", newest.getString("remark"));
		data.put("url", newest.getString("url"));
		return data;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** Compares dotted version numbers part by part ("2.10" > "2.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
