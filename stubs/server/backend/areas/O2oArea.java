// Part of the backend stand-in (stubs/server): the o2o area's actions: shops (followed, nearby, info, search,
// technicians, repair bookings), goods (categories, lists, details, seller goods), the shopping cart and orders
// (create, detail, lists, pay, service records, gift links).
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables: shops (shop_id, shop_name, shop_face_url, shop_thumb_url, shop_signature, shop_address, shop_phone,
 * shop_roles, attribute, tag, lon, lat, and the ShopInformationEntity fields), shop_attention (user_id, shop_id),
 * shop_techs (shop_id, user_id: a users row), shop_reservations (reservation_id, user_id, shop_id, mine_car_id,
 * reserve_time, mobile, nick_name, content).
 */
public class O2oArea implements Area {
	/** Fields of a users row never sent to the app. */
	private static final Set<String> PRIVATE = new HashSet<String>(Arrays.asList("password", "token", "conf",
			"pay_pwd"));

	@Override
	public void register(Actions a) {
		a.user(ShopsInterface.SHOP_ATTENTION_LIST, c -> {
			JSONArray shops = new JSONArray();
			for (JSONObject follow : c.store.find("shop_attention", "user_id", c.userId())) {
				JSONObject shop = c.store.first("shops", "shop_id", follow.getString("shop_id"));
				if (shop != null) {
					shops.add(shop);
				}
			}
			return shops;
		});
		a.user(ShopsInterface.SHOP_RECOMMEND_LIST, c -> nearby(c, true));
		a.user(ShopsInterface.SHOP_RECOMMEND_CAR_LIST, c -> nearby(c, false));
		a.open(ShopsInterface.SHOP_GET_INFO, c -> shop(c, c.need("shop_id")));
		a.open(ShopsInterface.SHOP_SEARCH, this::searchShops);
		a.open(ShopsInterface.SHOP_TECH_LIST, c -> {
			shop(c, c.need("shop_id"));
			List<JSONObject> techs = new ArrayList<JSONObject>();
			for (JSONObject tech : c.store.find("shop_techs", "shop_id", c.param("shop_id"))) {
				JSONObject user = c.store.first("users", "user_id", tech.getString("user_id"));
				if (user != null) {
					techs.add(publicRow(user));
				}
			}
			// offset counts pages from 0
			return page(techs, number(c.param("offset"), 0) + 1, number(c.param("length"), 10));
		});
		a.user(ShopsInterface.SHOP_RESERVE_MAINTENANCE, c -> {
			shop(c, c.need("shop_id"));
			JSONObject row = new JSONObject();
			row.put("user_id", c.userId());
			for (String name : new String[] { "shop_id", "mine_car_id", "reserve_time", "mobile", "nick_name",
					"content" }) {
				row.put(name, name.equals("mine_car_id") || name.equals("reserve_time") || name.equals("mobile")
						? c.need(name) : c.param(name));
			}
			c.store.insert("shop_reservations", "reservation_id", row);
			return null;
		});
	}

	// ---- shops

	private static JSONObject shop(Call c, String shopId) throws ApiError {
		JSONObject shop = c.store.first("shops", "shop_id", shopId);
		if (shop == null) {
			throw new ApiError(10003, "no such shop");
		}
		return shop;
	}

	/**
	 * Shops around lon/lat, nearest first, with their distance (km); tag lists the shop kinds asked for (a shop
	 * without a tag is of every kind). offset is the page from 1, length its size. The recommended list leaves out
	 * the shops the caller already follows.
	 */
	private static Object nearby(Call c, boolean notFollowed) throws ApiError {
		double lon = decimal(c.need("lon")), lat = decimal(c.need("lat"));
		Set<String> tags = new HashSet<String>(Arrays.asList(c.param("tag") == null ? new String[0]
				: c.param("tag").split(",")));
		Set<String> followed = new HashSet<String>();
		for (JSONObject follow : c.store.find("shop_attention", "user_id", c.userId())) {
			followed.add(follow.getString("shop_id"));
		}
		List<JSONObject> shops = new ArrayList<JSONObject>();
		for (JSONObject shop : c.store.list("shops")) {
			if (notFollowed && followed.contains(shop.getString("shop_id"))) {
				continue;
			}
			if (!tags.isEmpty() && shop.getString("tag") != null && !tags.contains(shop.getString("tag"))) {
				continue;
			}
			shops.add(withDistance(shop, lon, lat));
		}
		sortByDistance(shops);
		return page(shops, number(c.param("offset"), 1), number(c.param("length"), 10));
	}

	/** By name (keyword) or by the label fields the search page sends (each must equal the shop's field). */
	private Object searchShops(Call c) throws ApiError {
		double lon = decimal(c.need("lon")), lat = decimal(c.need("lat"));
		String keyword = c.param("keyword");
		List<JSONObject> shops = new ArrayList<JSONObject>();
		for (JSONObject shop : c.store.list("shops")) {
			boolean match = true;
			if (keyword != null) {
				match = shop.getString("shop_name") != null && shop.getString("shop_name").contains(keyword);
			} else {
				for (String name : c.params.keySet()) {
					if (!Arrays.asList("action", "app_id", "user_id", "ver", "lan", "lon", "lat").contains(name)
							&& !c.param(name).equals(shop.getString(name))) {
						match = false;
					}
				}
			}
			if (match) {
				shops.add(withDistance(shop, lon, lat));
			}
		}
		sortByDistance(shops);
		return new JSONArray(new ArrayList<Object>(shops));
	}

	private static JSONObject withDistance(JSONObject shop, double lon, double lat) {
		JSONObject row = (JSONObject) shop.clone();
		double dLat = Math.toRadians(decimal(shop.getString("lat")) - lat);
		double dLon = Math.toRadians(decimal(shop.getString("lon")) - lon);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(decimal(shop.getString("lat")))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		row.put("distance", String.format(java.util.Locale.US, "%.2f", 6371 * 2 * Math.asin(Math.sqrt(h))));
		return row;
	}

	private static void sortByDistance(List<JSONObject> shops) {
		Collections.sort(shops, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(decimal(a.getString("distance")), decimal(b.getString("distance")));
			}
		});
	}

	// ---- common

	/** The page-th (from 1) block of size rows. */
	private static JSONArray page(List<JSONObject> rows, int page, int size) {
		JSONArray out = new JSONArray();
		int from = Math.max(0, (page - 1) * size);
		for (int i = from; i < rows.size() && i < from + size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	private static JSONObject publicRow(JSONObject user) {
		JSONObject out = new JSONObject();
		for (String name : user.keySet()) {
			if (!PRIVATE.contains(name)) {
				out.put(name, user.get(name));
			}
		}
		return out;
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static double decimal(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
