// Part of the backend stand-in (stubs/server): the seller edition's actions (InterfacesKeys): the seller
// application, contacts (clients, fans, technicians, groups), devices, employees, bookings, orders, goods and
// services, the shop profile, statistics and the shop account.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;
import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.seller.golo3.business.InterfacesKeys;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables: publics (the seller applications and shops: id, login_id = the applicant's user_id, type, pub_name,
 * company_name, contact_person, contact_phone, nation, address, longitude, latitude, province, city,
 * intensive_cars, business_license, referrer, remark, company_face, license_pic, status, refuse_text
 * [{content, time}]); the users row keeps seller_status and pub_id.
 */
public class SellerArea implements Area {

	@Override
	public void register(Actions a) {
		a.open(InterfacesKeys.GOLO_LOGIN, this::goloLogin);
		a.open(InterfacesKeys.SELLER_REGISTER, this::apply);
		a.open(InterfacesKeys.SELLER_REGISTER_UPDATA, this::reapply);
		a.open(InterfacesKeys.SELLER_SERVICE, c -> {
			JSONObject user = account(c.store, c.need("login_key"));
			JSONObject pub = user == null ? null : c.store.first("publics", "login_id", user.getString("user_id"));
			if (pub == null) {
				throw new ApiError(10003, "no application");
			}
			return pub;
		});
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The users row whose mobile, email or user name is the account. */
	static JSONObject account(Store store, String key) {
		for (JSONObject user : store.list("users")) {
			if (key.equals(user.getString("mobile")) || key.equals(user.getString("email"))
					|| key.equals(user.getString("user_name"))) {
				return user;
			}
		}
		return null;
	}

	static JSONObject user(Call c, String id) throws ApiError {
		JSONObject user = c.store.first("users", "user_id", id);
		if (user == null) {
			throw new ApiError(10003, "no such user");
		}
		return user;
	}

	/** A car owner's account (plain password): its user_id; bool 0 applying, 1 already a seller, 2 refused. */
	private Object goloLogin(Call c) throws ApiError {
		JSONObject user = account(c.store, c.need("username"));
		if (user == null) {
			throw new ApiError(100002, "account not registered");
		}
		if (!md5(c.need("password")).equalsIgnoreCase(user.getString("password"))) {
			throw new ApiError(100001, "wrong password");
		}
		JSONObject data = new JSONObject(true);
		data.put("user_id", user.getString("user_id"));
		String bool = applicationState(user);
		if (bool != null) {
			data.put("bool", bool);
		}
		return data;
	}

	private static String applicationState(JSONObject user) {
		String status = user.getString("seller_status");
		return "applying".equals(status) ? "0" : "approved".equals(status) ? "1" : "rejected".equals(status) ? "2"
				: null;
	}

	private static final String[][] APPLICATION = { { "public_name", "pub_name" }, { "company_name", "company_name" },
			{ "contact_person", "contact_person" }, { "contact_phone", "contact_phone" }, { "nation", "nation" },
			{ "address", "address" }, { "longitude", "longitude" }, { "latitude", "latitude" },
			{ "province", "province" }, { "city", "city" }, { "car_brand", "intensive_cars" },
			{ "business_license", "business_license" }, { "referrer", "referrer" }, { "remark", "remark" },
			{ "public_type", "type" }, { "type", "type" } };

	/** Copies the sent fields and pictures into the application and puts it (back) under review. */
	private static void fill(Call c, JSONObject pub, JSONObject user) {
		for (String[] f : APPLICATION) {
			if (c.param(f[0]) != null) {
				pub.put(f[1], c.param(f[0]));
			}
		}
		for (String file : new String[] { "company_face", "license_pic" }) {
			Call.Upload up = c.files.get(file);
			if (up != null) {
				pub.put(file, c.base + c.store.saveFile(up.contentType, up.data));
			}
		}
		pub.put("status", "applying");
		user.put("seller_status", "applying");
	}

	/** A new application of the user uid: every field and both pictures. */
	private Object apply(Call c) throws ApiError {
		JSONObject user = user(c, c.need("uid"));
		String state = applicationState(user);
		if ("0".equals(state)) {
			throw new ApiError(140013, "application under review");
		} else if ("1".equals(state)) {
			throw new ApiError(140015, "already a seller");
		} else if ("2".equals(state)) {
			throw new ApiError(140012, "refused: resubmit the application");
		}
		for (String[] f : APPLICATION) {
			if (!f[0].equals("referrer") && !f[0].equals("remark") && !f[0].equals("type")) {
				c.need(f[0]);
			}
		}
		if (c.files.get("company_face") == null || c.files.get("license_pic") == null) {
			throw new ApiError(10001, "missing picture");
		}
		JSONObject pub = new JSONObject(true);
		pub.put("login_id", user.getString("user_id"));
		fill(c, pub, user);
		c.store.insert("publics", "id", pub);
		JSONObject data = new JSONObject(true);
		data.put("public_id", pub.getString("id"));
		return data;
	}

	/** A refused application sent again: the fields sent replace the stored ones. */
	private Object reapply(Call c) throws ApiError {
		JSONObject pub = c.store.first("publics", "id", c.need("public_id"));
		if (pub == null || !c.need("login_uid").equals(pub.getString("login_id"))) {
			throw new ApiError(10003, "no such application");
		}
		JSONObject user = user(c, pub.getString("login_id"));
		if (!"rejected".equals(user.getString("seller_status"))) {
			throw new ApiError(140013, "the application is not refused");
		}
		fill(c, pub, user);
		return null;
	}

	static List<JSONObject> page(List<JSONObject> rows, String page, String size) {
		int p = page == null ? 1 : Math.max(1, Integer.parseInt(page));
		int s = size == null ? rows.size() : Integer.parseInt(size);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = (p - 1) * s; i < rows.size() && i < p * s; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	static JSONArray array(List<JSONObject> rows) {
		JSONArray out = new JSONArray();
		out.addAll(rows);
		return out;
	}
}
