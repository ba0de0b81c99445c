// Part of the backend stand-in (stubs/server): the seller edition's actions (InterfacesKeys): the seller
// application, contacts (clients, fans, technicians, groups), devices, employees, bookings, orders, goods and
// services, the shop profile, statistics and the shop account.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;
import backend.Raw;
import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;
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
 * [{content, time}]); the users row keeps seller_status and pub_id. seller_orders (one flat row per order: pub_id,
 * order_id, name, nick_name, subscribe_phone, subscribe_type 1 service / 2 goods, subscribe_type_id, order_status
 * 6 waiting for the shop / 1 accepted, order_created, order_amount, goods_number, receipt_person...).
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
		contacts(a);
		devices(a);
		employees(a);
		bookings(a);
		catalogue(a);
		account(a);
		a.user(InterfacesKeys.GET_STATISTIC_LV, SellerArea::statistics);
		a.user(InterfacesKeys.GET_STATISTIC_CUSTOMER, c -> breakdown(c, "seller_clients", "sex", "car_brand", "if_pass", "created"));
		a.user(InterfacesKeys.GET_STATISTIC_FANS, c -> breakdown(c, "seller_fans", "sex", "car_brand", "created"));
		a.user(InterfacesKeys.GET_STATISTIC_WARNING, c -> breakdown(c, "seller_warnings", "type_name", "created", "nick_name"));
		a.user(InterfacesKeys.GET_STATISTIC_DIGGNOSE, c -> breakdown(c, "seller_diagnoses", "car_info", "contact_name", "created", "status"));
		a.user(InterfacesKeys.SUMBIT_SHOP_INFORMATION, SellerArea::editShop);
		// an order of the shop as its detail page reads it (table seller_orders, one flat row per order)
		a.user(InterfacesKeys.OERDE_DETAIL, c -> order(mine(c, "seller_orders", "order_id", c.need("order_id"))));
		// a goods order's detail (order_item_id = its order_id) from the same row
		a.user(InterfacesKeys.ORDER_GOODS_DETAIL, c -> order(mine(c, "seller_orders", "order_id", c.need("order_item_id"))));
		// the shop's service orders that match the filters sent, newest first, a page (page, page_size) at a time
		a.user(InterfacesKeys.ORDER_LIST, c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : mine(c, "seller_orders")) {
				if (!"2".equals(o.getString("subscribe_type")) && matchesAll(o, c)) {
					rows.add(order(o));
				}
			}
			return newestPage(c, rows);
		});
		// an order waiting for the shop (order_status 6) is accepted (1)
		a.user(InterfacesKeys.ORDER_ACCEPT, c -> {
			JSONObject order = mine(c, "seller_orders", "order_id", c.need("order_id"));
			if (!"6".equals(order.getString("order_status"))) {
				throw new ApiError(10003, "no such order waiting for acceptance");
			}
			order.put("order_status", "1");
			return null;
		});
		a.user(InterfaceConfig.CONSUME_VAILD, c -> {
			JSONObject code = consumeCode(c, c.need("code"));
			JSONObject data = new JSONObject(true);
			data.putAll(code);
			JSONObject buyer = c.store.first("users", "user_id", code.getString("buyer_id"));
			if (buyer != null) {
				data.put("user_name", buyer.getString("nick_name"));
				data.put("mobile", buyer.getString("mobile"));
				data.put("user_face", buyer.getString("face_thumb"));
			}
			return data;
		});
		a.user(InterfaceConfig.USE_CONSUME_VAILD, c -> {
			JSONObject code = consumeCode(c, c.need("consume_code"));
			List<JSONObject> used = new ArrayList<JSONObject>();
			for (String id : c.need("voucher_items").split(",")) {
				JSONObject item = null;
				for (Object o : code.getJSONArray("service_item")) {
					item = id.equals(((JSONObject) o).getString("item_id")) ? (JSONObject) o : item;
				}
				if (item == null || number(item.getString("remain")) <= 0) {
					throw new ApiError(-400003, "no such service left on the code");
				}
				used.add(item);
			}
			for (JSONObject item : used) {
				item.put("remain", String.valueOf(number(item.getString("remain")) - 1));
			}
			code.put("used_time", String.valueOf(System.currentTimeMillis() / 1000));
			return null;
		});
		// the consumed services: the shop's codes of which a service was used, that match the filters sent
		a.user(InterfacesKeys.CONSUME_LIST, c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject code : mine(c, "consume_codes")) {
				JSONObject row = consumed(c, code);
				if (!row.getJSONArray("service_item").isEmpty() && matchesAll(code, c)) {
					rows.add(row);
				}
			}
			return newestPage(c, rows);
		});
		a.user(InterfacesKeys.EXPENSE_DETAIL, c -> consumed(c, mine(c, "consume_codes", "consume_code", c.need("id"))));
		for (String key : new String[] { InterfacesKeys.CLIENT_SELECT_FILTER, InterfacesKeys.FANS_SELECT_FILTER,
				InterfacesKeys.SELLER_GOODS_LABEL, InterfacesKeys.SELLER_MAINTAIN_LABEL,
				InterfacesKeys.SELLER_ORDER_GOODS_LABEL, InterfacesKeys.SELLER_ORDER_SERVICE_LABEL,
				InterfacesKeys.SELLER_ORDER_SERVICE_LABEL_SUB, InterfacesKeys.SELLER_SELECT_MAINTENANCE_LABLE,
				InterfacesKeys.SELLER_SERVE_EXPENSE_LABEL, InterfacesKeys.SELLER_SERVE_LABEL, "seller_diagnose",
				"seller_warning" }) {
			a.user(key, SellerArea::conditions);
		}
	}

	/** The rows newest (created) first, a page (page, page_size; 20) of them with the count and the page count. */
	private static JSONObject newestPage(Call c, List<JSONObject> rows) {
		rows.sort((x, y) -> Long.compare(number(y.getString("created")), number(x.getString("created"))));
		int size = c.param("page_size") == null ? 20 : Integer.parseInt(c.param("page_size"));
		JSONObject data = new JSONObject(true);
		data.put("count", String.valueOf(rows.size()));
		data.put("page_count", String.valueOf((rows.size() + size - 1) / size));
		data.put("list", array(page(rows, c.param("page"), String.valueOf(size))));
		return data;
	}

	/**
	 * A consume code as the consumed-service list and its detail read it: redeemed at used_time (ms as created), the
	 * buyer, the price, the services used so far (item_name, item_num) and the buyer's review, if any.
	 */
	private static JSONObject consumed(Call c, JSONObject code) {
		JSONObject data = new JSONObject(true);
		data.putAll(code);
		data.put("id", code.getString("consume_code"));
		data.put("amount", code.getString("goods_price"));
		data.put("consume_amount", code.getString("goods_price"));
		data.put("consume_goods_name", code.getString("goods_name"));
		data.put("goods_type", code.getString("goods_type_label"));
		data.put("created", String.valueOf(number(code.getString("used_time")) * 1000));
		data.put("consume_created", data.getString("created"));
		JSONObject buyer = c.store.first("users", "user_id", code.getString("buyer_id"));
		if (buyer != null) {
			data.put("user_id", buyer.getString("user_id"));
			data.put("user_name", buyer.getString("user_name"));
			data.put("nick_name", buyer.getString("nick_name"));
			data.put("mobile", buyer.getString("mobile"));
			data.put("contact_phone", buyer.getString("mobile"));
			data.put("face", buyer.getString("face_thumb"));
		}
		JSONArray used = new JSONArray();
		for (Object o : code.getJSONArray("service_item")) {
			JSONObject item = (JSONObject) o;
			long n = number(item.getString("total")) - number(item.getString("remain"));
			if (n > 0) {
				used.add(new JSONObject(true).fluentPut("item_name", item.getString("name"))
						.fluentPut("item_num", String.valueOf(n)));
			}
		}
		data.put("service_item", used);
		data.put("is_comment", code.get("comment") == null ? "0" : "1");
		data.put("comment_label", code.get("comment") == null ? "not reviewed" : "reviewed");
		return data;
	}

	private static final String[] ORDER_STATUS = { "6", "waiting", "1", "accepted" };

	/** An order row (seller_orders) also under the names the order lists and the goods detail read, and its state. */
	private static JSONObject order(JSONObject row) {
		JSONObject data = new JSONObject(true);
		data.putAll(row);
		data.put("id", row.getString("order_id"));
		data.put("amount", row.getString("order_amount"));
		data.put("created", row.getString("order_created"));
		data.put("mobile", row.getString("subscribe_phone"));
		data.put("subscribe_contact_phone", row.getString("subscribe_phone"));
		for (int i = 0; i < ORDER_STATUS.length; i += 2) {
			if (ORDER_STATUS[i].equals(row.getString("order_status"))) {
				data.put("order_status_label", ORDER_STATUS[i + 1]);
			}
		}
		return data;
	}

	/**
	 * A search screen's filter conditions (table search_conditions: key = the action, version, types): the
	 * types only when the app's version (param version) is older.
	 */
	private static Object conditions(Call c) {
		JSONObject row = c.store.first("search_conditions", "key", c.action);
		JSONObject data = new JSONObject(true);
		long version = row == null ? 0 : number(row.getString("version"));
		data.put("version", version);
		if (row != null && number(c.param("version")) < version) {
			data.put("types", row.getJSONArray("types"));
		}
		return data;
	}

	/** The caller's shop (pub_id of the users row); 10002 for an account without one. */
	static String pub(Call c) throws ApiError {
		String pub = c.user().getString("pub_id");
		if (pub == null) {
			throw new ApiError(10002, "not a seller account");
		}
		return pub;
	}

	/** The rows of a table that belong to the caller's shop. */
	static List<JSONObject> mine(Call c, String table) throws ApiError {
		return c.store.find(table, "pub_id", pub(c));
	}

	/** The caller's row of the table whose field is the value (10003 when there is none). */
	static JSONObject mine(Call c, String table, String field, String value) throws ApiError {
		for (JSONObject row : mine(c, table)) {
			if (value != null && value.equals(row.getString(field))) {
				return row;
			}
		}
		throw new ApiError(10003, "no such record");
	}

	/** A reply of code 0 whose msg is given (some screens want msg "success"). */
	static Raw ok(String msg) {
		JSONObject reply = new JSONObject(true);
		reply.put("code", 0);
		reply.put("msg", msg);
		return new Raw("application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** The shop's groups of a type (1 clients, 0 fans), each with its members when withMembers. */
	private static JSONArray groups(Call c, String type, String members, boolean withMembers) throws ApiError {
		JSONArray out = new JSONArray();
		List<JSONObject> rows = new ArrayList<JSONObject>(mine(c, "seller_groups"));
		// the default group "0" a bound client files in, last and only with members when the shop keeps no row of it
		JSONObject ungrouped = new JSONObject(true).fluentPut("group_type", type).fluentPut("group_id", "0").fluentPut("group_name", "Ungrouped");
		if (rows.stream().noneMatch(g -> type.equals(g.getString("group_type")) && "0".equals(g.getString("group_id")))) {
			rows.add(ungrouped);
		}
		for (JSONObject g : rows) {
			if (!type.equals(g.getString("group_type"))) {
				continue;
			}
			JSONObject group = new JSONObject(true);
			group.put("group_id", g.getString("group_id"));
			group.put("group_name", g.getString("group_name"));
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (JSONObject u : mine(c, members)) {
				if (g.getString("group_id").equals(u.getString("group_id")) && matchesAll(u, c)) {
					users.add(u);
				}
			}
			if (g == ungrouped && users.isEmpty()) {
				continue;
			}
			group.put("user_count", String.valueOf(users.size()));
			if (withMembers) {
				group.put("user_list", array(users));
			}
			out.add(group);
		}
		return out;
	}

	/** The filters a search screen sends: every other param that names a field of the row must match. */
	static boolean matchesAll(JSONObject row, Call c) {
		for (String name : c.params.keySet()) {
			String v = c.param(name);
			if (!COMMON.contains(name) && row.containsKey(name) && v.length() > 0
					&& !v.equals(row.getString(name))) {
				return false;
			}
		}
		return true;
	}

	private static final java.util.Set<String> COMMON = new java.util.HashSet<String>(java.util.Arrays.asList(
			"action", "app_id", "user_id", "ver", "lan", "pub_id", "page", "size", "p", "keyword", "search_key"));

	/**
	 * Clients (seller_clients: pub_id, group_id, user_id, nick_name, serial_no, mine_car_id, if_pass 1 activated / 0
	 * to be activated, tech_id...), fans and technicians of the shop, their groups, the technician bound to a client
	 * device, and a client's car bound to the shop.
	 */
	private void contacts(Actions a) {
		a.user(InterfacesKeys.CLIENT_INDEX, c -> groups(c, "1", "seller_clients", true));
		a.user(InterfacesKeys.FANS_INDEX, c -> groups(c, "0", "seller_fans", true));
		a.user(InterfacesKeys.CLIENT_GROUP_LIST, c -> {
			JSONArray groups = groups(c, c.need("group_type"), null, false);
			if (groups.isEmpty()) {
				throw new ApiError(-1, "no groups yet");
			}
			return groups;
		});
		a.user(InterfacesKeys.CLIENT_MOVE_GROUP, c -> move(c, "seller_clients", "1", c.need("ur_id")));
		a.user(InterfacesKeys.FANS_MOVE_GROUP, c -> move(c, "seller_fans", "0", c.need("uid")));
		a.user(InterfacesKeys.NEW_GROUP, c -> {
			JSONObject g = new JSONObject(true);
			g.put("pub_id", pub(c));
			g.put("group_type", c.need("group_type"));
			g.put("group_name", c.need("name"));
			c.store.insert("seller_groups", "group_id", g);
			return g;
		});
		a.user(InterfacesKeys.EDITE_GROUP, c -> {
			group(c, c.need("group_type"), c.need("group_id")).put("group_name", c.need("name"));
			return null;
		});
		a.user(InterfacesKeys.DEL_GROUP, c -> {
			String type = c.need("group_type");
			JSONObject g = group(c, type, c.need("del_gid"));
			if ("0".equals(g.getString("group_id"))) {
				throw new ApiError(10001, "the default group stays");
			}
			c.store.delete("seller_groups", g);
			for (JSONObject u : mine(c, "1".equals(type) ? "seller_clients" : "seller_fans")) {
				if (g.getString("group_id").equals(u.getString("group_id"))) {
					u.put("group_id", "0");
				}
			}
			return null;
		});
		a.user(InterfacesKeys.TECH_LIST, c -> {
			JSONObject data = new JSONObject(true);
			data.put("tech", array(page(mine(c, "seller_techs"), c.param("page"), c.param("size"))));
			JSONArray bound = new JSONArray();
			for (JSONObject client : mine(c, "seller_clients")) {
				if (client.getString("tech_id") != null && client.getString("serial_no") != null
						&& client.getString("serial_no").equals(c.param("serial_no"))) {
					JSONObject b = new JSONObject(true);
					b.put("tech_id", client.getString("tech_id"));
					bound.add(b);
				}
			}
			data.put("bind_product_tech_list", bound);
			return data;
		});
		// by the owner's account and password (-2 no such account, -5 wrong password): an activated client, with the
		// owner's car (table cars)
		a.user(InterfacesKeys.CLIENT_ACT_BIND, c -> {
			JSONObject user = account(c.store, c.need("user_name"));
			if (user == null) {
				throw new ApiError(-2, "no such account");
			}
			if (!md5(c.need("password")).equalsIgnoreCase(user.getString("password"))) {
				throw new ApiError(-5, "wrong password");
			}
			return bindClient(c, user, c.store.first("cars", "user_id", user.getString("user_id")), "1");
		});
		// by a connector's serial number and activation code (CarArea's connectors: serial_no, password, user_id
		// once activated; -2 no such device, -5 wrong code): a client to be activated
		a.user(InterfacesKeys.CLIENT_UNACT_BIND, c -> {
			JSONObject connector = c.store.first("connectors", "serial_no", c.need("serial_no"));
			if (connector == null) {
				throw new ApiError(-2, "no such device");
			}
			if (!connector.getString("password").equals(c.need("password"))) {
				throw new ApiError(-5, "wrong activation code");
			}
			String owner = connector.getString("user_id");
			return bindClient(c, owner == null ? null : user(c, owner), connector, "0");
		});
		a.user(InterfacesKeys.TECH_BIND, c -> {
			JSONObject tech = mine(c, "seller_techs", "tech_id", c.need("tech_id"));
			JSONObject client = mine(c, "seller_clients", "serial_no", c.need("serial_no"));
			client.put("tech_id", tech.getString("tech_id"));
			client.put("tech_nick_name", tech.getString("nick_name"));
			return ok("success");
		});
	}

	/** The user and the car (serial_no, mine_car_id) as a new client of the shop in its group "0"; 10005 if bound. */
	private static Object bindClient(Call c, JSONObject user, JSONObject car, String ifPass) throws ApiError {
		String userId = user == null ? null : user.getString("user_id");
		String serial = car == null ? null : car.getString("serial_no");
		for (JSONObject client : mine(c, "seller_clients")) {
			if (userId != null && userId.equals(client.getString("user_id"))
					|| serial != null && serial.equals(client.getString("serial_no"))) {
				throw new ApiError(10005, "already a client of the shop");
			}
		}
		JSONObject client = new JSONObject(true);
		client.put("pub_id", pub(c));
		client.put("group_id", "0");
		client.put("if_pass", ifPass);
		client.put("serial_no", serial);
		client.put("mine_car_id", car == null ? null : car.getString("mine_car_id"));
		if (user != null) {
			client.put("user_id", userId);
			client.put("nick_name", user.getString("nick_name"));
			client.put("sex", user.getString("sex"));
			client.put("roles", user.getString("roles"));
			client.put("user_face_url", user.getString("face_thumb"));
		}
		c.store.insert("seller_clients", null, client);
		return null;
	}

	/**
	 * The shop's technicians (seller_techs): added by a device serial (the device's user, table devices
	 * {serial_no, user_id, pdt_type, pdt_name}) or, as managers, by account; the client devices each one serves.
	 */
	private void devices(Actions a) {
		a.user(InterfacesKeys.TECHNICIAN_TECH_INFO, c -> {
			JSONObject device = c.store.first("devices", "serial_no", c.need("serial_no"));
			if (device == null) {
				throw new ApiError(10003, "no such device");
			}
			JSONObject data = new JSONObject(true);
			data.put("username", user(c, device.getString("user_id")).getString("user_name"));
			data.put("pdt_type", device.getString("pdt_type"));
			return data;
		});
		a.user(InterfacesKeys.TECHNICIAN_ADD, this::addTechnician);
		a.user(InterfacesKeys.TECHNICIAN_LIST, c -> {
			JSONArray pro = new JSONArray();
			JSONArray tech = new JSONArray();
			for (JSONObject t : mine(c, "seller_techs")) {
				(t.getString("serial_no") != null ? pro : tech).add(t);
			}
			JSONObject data = new JSONObject(true);
			data.put("pro", pro);
			data.put("tech", tech);
			return data;
		});
		a.user(InterfacesKeys.TECHNICIAN_DELETE, c -> {
			JSONObject t = mine(c, "seller_techs", "tech_id", c.need("tech_id"));
			if (!c.need("serial_no").equals(t.getString("serial_no"))) {
				throw new ApiError(10003, "no such device");
			}
			c.store.delete("seller_techs", t);
			return ok("success");
		});
		a.user(InterfacesKeys.ALLOTE_CONSUME, c -> {
			JSONArray groups = groups(c, "1", "seller_clients", true);
			for (Object g : groups) {
				for (Object u : ((JSONObject) g).getJSONArray("user_list")) {
					JSONObject client = (JSONObject) u;
					client.put("id", client.getString("user_id"));
					client.put("bind_id", c.need("tech_id").equals(client.getString("tech_id")) ? client.getString("tech_id") : "");
				}
			}
			return groups;
		});
		a.user(InterfacesKeys.SAVE_ALLOTE_CONSUME, c -> {
			JSONObject tech = mine(c, "seller_techs", "tech_id", c.need("tech_id"));
			List<String> serials = java.util.Arrays.asList(c.need("serial_no").split(","));
			for (JSONObject client : mine(c, "seller_clients")) {
				if (serials.contains(client.getString("serial_no"))) {
					client.put("tech_id", tech.getString("tech_id"));
					client.put("tech_nick_name", tech.getString("nick_name"));
				} else if (tech.getString("tech_id").equals(client.getString("tech_id"))) {
					client.remove("tech_id");
					client.remove("tech_nick_name");
				}
			}
			return null;
		});
	}

	/**
	 * By serial (username = the device user's name, serial_no, pdt_type, passwd) or, with is_manager 1, by
	 * account (username, passwd). -2 unknown device, -4 device already added, -5 wrong password, -6 account
	 * already added, -7 account of another shop.
	 */
	private Object addTechnician(Call c) throws ApiError {
		String pub = pub(c);
		boolean manager = "1".equals(c.param("is_manager"));
		JSONObject user = account(c.store, c.need("username"));
		JSONObject device = manager ? null : c.store.first("devices", "serial_no", c.need("serial_no"));
		if (user == null || !manager && (device == null || !user.getString("user_id").equals(device.getString("user_id"))
				|| !device.getString("pdt_type").equals(c.need("pdt_type")))) {
			throw new ApiError(-2, "no such device or account");
		}
		if (!md5(c.need("passwd")).equalsIgnoreCase(user.getString("password"))) {
			throw new ApiError(-5, "wrong password");
		}
		if (user.getString("pub_id") != null && !pub.equals(user.getString("pub_id"))) {
			throw new ApiError(-7, "the account belongs to another shop");
		}
		for (JSONObject t : mine(c, "seller_techs")) {
			if (manager && user.getString("user_id").equals(t.getString("user_id")) && t.getString("serial_no") == null) {
				throw new ApiError(-6, "the account is already added");
			}
			if (!manager && c.param("serial_no").equals(t.getString("serial_no"))) {
				throw new ApiError(-4, "the device is already added");
			}
		}
		JSONObject t = new JSONObject(true);
		t.put("pub_id", pub);
		t.put("tech_id", user.getString("user_id"));
		t.put("user_id", user.getString("user_id"));
		t.put("user_name", user.getString("user_name"));
		t.put("nick_name", user.getString("nick_name"));
		t.put("face", user.getString("face_thumb") == null ? "" : user.getString("face_thumb"));
		t.put("sex", user.getString("sex"));
		t.put("roles", user.getString("roles"));
		if (manager) {
			t.put("is_manager", "1");
		} else {
			t.put("serial_no", device.getString("serial_no"));
			t.put("pdt_type", device.getString("pdt_type"));
			t.put("pdt_name", device.getString("pdt_name"));
		}
		c.store.insert("seller_techs", null, t);
		return null;
	}

	/**
	 * Employees are accounts (users rows) of the caller's shop other than the main one; their permissions are
	 * ids of table seller_auths {id, name} kept in auth_ids.
	 */
	private void employees(Actions a) {
		a.user(InterfacesKeys.EMPLOYEE_LIST, c -> {
			List<JSONObject> staff = new ArrayList<JSONObject>();
			for (JSONObject u : c.store.find("users", "pub_id", pub(c))) {
				if (!"1".equals(u.getString("is_main_pub"))) {
					JSONObject e = new JSONObject(true);
					for (String f : new String[] { "user_id", "user_name", "nick_name", "mobile", "email", "dept",
							"position", "sex", "face", "is_admin" }) {
						e.put(f, u.getString(f) == null ? "" : u.getString(f));
					}
					staff.add(e);
				}
			}
			return array(page(staff, c.param("p"), c.param("size")));
		});
		a.user(InterfacesKeys.NEW_EMPLOYEE, c -> {
			String pub = pub(c);
			if (account(c.store, c.need("user_name")) != null) {
				throw new ApiError(10005, "the login name is taken");
			}
			JSONObject u = new JSONObject(true);
			u.put("user_name", c.param("user_name"));
			u.put("password", md5(c.need("password")));
			u.put("nick_name", c.need("nick_name"));
			u.put("mobile", c.need("mobile"));
			for (String f : new String[] { "email", "dept", "position", "sex" }) {
				u.put(f, c.param(f));
			}
			u.put("is_admin", "1".equals(c.need("acc_type")) ? "1" : "0");
			u.put("pub_id", pub);
			u.put("pub_name", c.user().getString("pub_name"));
			u.put("is_main_pub", "0");
			u.put("seller_status", "approved");
			c.store.insert("users", "user_id", u);
			return "true";
		});
		a.user(InterfacesKeys.DELETE_EMPLOYEE, c -> {
			c.store.delete("users", employee(c));
			return "true";
		});
		a.user(InterfacesKeys.GET_EMPLOYE_POWER_LV, c -> {
			List<String> granted = granted(employee(c));
			JSONArray auths = new JSONArray();
			for (JSONObject auth : c.store.list("seller_auths")) {
				JSONObject item = new JSONObject(true);
				item.put("id", auth.getString("id"));
				item.put("name", auth.getString("name"));
				item.put("checked", String.valueOf(granted.contains(auth.getString("id"))));
				auths.add(item);
			}
			return auths;
		});
		a.user(InterfacesKeys.SAVE_EMPLOYE_POWER_LV, c -> {
			JSONObject employee = employee(c);
			List<String> ids = new ArrayList<String>();
			for (String id : (c.param("auth_id") == null ? "" : c.param("auth_id")).split(",")) {
				if (id.length() > 0) {
					if (c.store.first("seller_auths", "id", id) == null) {
						throw new ApiError(10003, "no such permission " + id);
					}
					ids.add(id);
				}
			}
			employee.put("auth_ids", String.join(",", ids));
			return "true";
		});
	}

	/**
	 * The shop's maintenance bookings (seller_bookings: reserve_id, send_id, created, reserve_time, is_accept 0
	 * waiting / 1 accepted / 2 refused, shedule_time (unix s), contact_name, contact_phone...), diagnosis requests
	 * (seller_diagnoses) and service warnings (seller_warnings), newest first, paged and searched.
	 */
	private void bookings(Actions a) {
		// the planned time (shedule_time, unix s as the accept sends it) answered as the row and its time picker read it
		a.user(InterfacesKeys.MTENANCE_SERVICE, c -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : page(search(c, "seller_bookings", "nick_name", "contact_name", "contact_phone", "remark"),
					c.param("p"), c.param("size"))) {
				JSONObject item = new JSONObject(true);
				item.putAll(b);
				if (b.getString("shedule_time") != null) {
					item.put("shedule_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(new java.util.Date(number(b.getString("shedule_time")) * 1000)));
				}
				out.add(item);
			}
			return out;
		});
		a.user(InterfacesKeys.SET_ACCEPT_MTENANCE, c -> {
			JSONObject booking = mine(c, "seller_bookings", "reserve_id", c.need("reserver_id"));
			if (!c.need("send_id").equals(booking.getString("send_id"))) {
				throw new ApiError(10003, "no such booking");
			}
			if ("1".equals(c.need("type_id"))) {
				booking.put("shedule_time", c.need("schedulTime"));
				booking.put("is_accept", "1");
			} else if ("2".equals(c.param("type_id"))) {
				booking.put("is_accept", "2");
			} else {
				throw new ApiError(10001, "type_id is 1 or 2");
			}
			return null;
		});
		a.user(InterfacesKeys.DIAGNOSE_SERVICE, c -> array(page(search(c, "seller_diagnoses", "contact_name",
				"description", "car_info"), c.param("p"), c.param("size"))));
		a.user(InterfacesKeys.WARNING_SERVICE, c -> array(page(search(c, "seller_warnings", "name", "content",
				"car_info"), c.param("p"), c.param("size"))));
	}

	/**
	 * The caller's rows of a table, newest (created) first, that match the filters sent and whose named fields
	 * hold the keyword (param keyword or search_key), if one is sent.
	 */
	static List<JSONObject> search(Call c, String table, String... keywordFields) throws ApiError {
		String keyword = c.param("keyword") != null ? c.param("keyword") : c.param("search_key");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : mine(c, table)) {
			boolean hit = keyword == null || keyword.isEmpty();
			for (String f : keywordFields) {
				hit = hit || row.getString(f) != null && row.getString(f).contains(keyword);
			}
			if (hit && matchesAll(row, c)) {
				out.add(row);
			}
		}
		out.sort((x, y) -> Long.compare(number(y.getString("created")), number(x.getString("created"))));
		return out;
	}

	static long number(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static final String[] SELL_STATUS = { "0", "stopped", "1", "on sale", "-1", "in review", "2", "refused" };

	/**
	 * The seller's own goods and services: rows of table goods (as the o2o area keeps them: goodsId, goodsName,
	 * sub_type = category key, seller_id, serDiscountsPrice, serOriginalPrice, soldCount, shopSellStatus,
	 * isGoloGoods 1 for goods / otherwise a service, edate, facThumbIcoPath, reason) plus the detail fields a
	 * service page shows (created, updated, used_rules, desc, service_item [{item_name, item_num}]).
	 */
	private void catalogue(Actions a) {
		a.user(InterfacesKeys.GET_GOODS_CATEGORY, c -> {
			JSONArray out = new JSONArray();
			for (JSONObject cat : c.store.list("goods_categories")) {
				JSONObject item = new JSONObject(true);
				item.put("id", cat.getString("key"));
				item.put("type", cat.getString("key"));
				item.put("name", cat.getString("name"));
				item.put("is_show", "1");
				out.add(item);
			}
			return out;
		});
		a.user(InterfacesKeys.GOODS_LIST, c -> ownGoods(c, true));
		a.user(InterfacesKeys.SERVE_LIST, c -> ownGoods(c, false));
		a.user(InterfacesKeys.SERVE_DETAIL, c -> {
			JSONObject g = c.store.first("goods", "goodsId", c.need("goods_id"));
			if (g == null || !c.userId().equals(g.getString("seller_id"))) {
				throw new ApiError(10003, "no such goods of yours");
			}
			JSONObject item = goodsItem(g);
			for (String f : new String[] { "created", "updated", "used_rules", "desc", "service_item", "start_time",
					"end_time", "contact_phone" }) {
				item.put(f, g.get(f));
			}
			item.put("sale_end_time", g.getString("edate"));
			return item;
		});
	}

	/** The caller's goods (isGoloGoods 1) or services, of the category type if sent; page, page_size. */
	private static Object ownGoods(Call c, boolean goods) throws ApiError {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : c.store.find("goods", "seller_id", c.userId())) {
			if (goods == "1".equals(g.getString("isGoloGoods"))
					&& (c.param("type") == null || c.param("type").equals(g.getString("sub_type")))
					&& (c.param("search_key") == null || g.getString("goodsName").contains(c.param("search_key")))) {
				rows.add(goodsItem(g));
			}
		}
		int size = c.param("page_size") == null ? 10 : Integer.parseInt(c.param("page_size"));
		JSONObject data = new JSONObject(true);
		data.put("count", String.valueOf(rows.size()));
		data.put("page_count", String.valueOf((rows.size() + size - 1) / size));
		data.put("list", array(page(rows, c.param("page"), String.valueOf(size))));
		return data;
	}

	private static JSONObject goodsItem(JSONObject g) {
		String status = g.getString("shopSellStatus") == null ? "1" : g.getString("shopSellStatus");
		JSONObject item = new JSONObject(true);
		item.put("id", g.getString("goodsId"));
		item.put("name", g.getString("goodsName"));
		item.put("goods_img", g.getString("facThumbIcoPath"));
		item.put("price", g.getString("serDiscountsPrice"));
		item.put("market_price", g.getString("serOriginalPrice"));
		item.put("saled_count", g.getString("soldCount"));
		item.put("status", status);
		for (int i = 0; i < SELL_STATUS.length; i += 2) {
			if (SELL_STATUS[i].equals(status)) {
				item.put("status_name", SELL_STATUS[i + 1]);
			}
		}
		item.put("type", g.getString("sub_type"));
		item.put("reason", g.getString("reason"));
		return item;
	}

	/**
	 * The shop's money (shop_accounts {pub_id, total_amount, left_amount, got_cash, is_origin, pay_pwd = md5}),
	 * its income entries (shop_income {pub_id, created "yyyy-MM-dd HH:mm", trade_no, channel, trade_title,
	 * type_name, amount, ext}), withdrawals (shop_cash_records {pub_id, created, bank_card, cash_bank,
	 * cash_remark, cash_amount, status}) and bank accounts (shop_bank_accounts {pub_id, info_id, name,
	 * bank_name, account_name, card_num}).
	 */
	private void account(Actions a) {
		a.user(InterfacesKeys.MYACCOUNT_MONEYCOUNT, c -> {
			JSONObject acc = mine(c, "shop_accounts", "pub_id", pub(c));
			JSONObject data = new JSONObject(true);
			for (String f : new String[] { "total_amount", "left_amount", "got_cash", "is_origin" }) {
				data.put(f, acc.getString(f));
			}
			data.put("is_first", acc.getString("pay_pwd") == null ? "1" : "2");
			data.put("mobile", c.user().getString("mobile"));
			return data;
		});
		a.user(InterfacesKeys.MYACCOUNT_INCOME_INFORMATION, c -> records(c, "shop_income"));
		a.user(InterfacesKeys.MYACCOUNT_INCOME_RECORD, c -> records(c, "shop_cash_records"));
		a.user(InterfacesKeys.GET_ACCOUNT_LIST, c -> array(mine(c, "shop_bank_accounts")));
		a.user(InterfacesKeys.MYACCOUNT_ADD_ACCOUNT, c -> {
			JSONObject acc = new JSONObject(true);
			acc.put("pub_id", pub(c));
			acc.put("name", c.need("bank_name"));
			acc.put("bank_name", c.need("bank_name"));
			acc.put("account_name", c.need("account_name"));
			acc.put("card_num", c.need("card_num"));
			return c.store.insert("shop_bank_accounts", "info_id", acc);
		});
		a.user(InterfacesKeys.MYACCOUNT_SENDCODETOPHONE, c -> {
			String mobile = c.param("mobile") != null ? c.param("mobile") : c.user().getString("mobile");
			if (mobile == null) {
				throw new ApiError(10003, "no mobile bound");
			}
			for (JSONObject old : c.store.find("verify_codes", "user_id", c.userId())) {
				c.store.delete("verify_codes", old);
			}
			JSONObject code = new JSONObject(true);
			code.put("user_id", c.userId());
			code.put("mobile", mobile);
			code.put("code", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
			c.store.insert("verify_codes", null, code);
			return null;
		});
		a.user(InterfacesKeys.MYACCOUNT_CHECKCODE, c -> {
			JSONObject code = code(c, c.need("code"));
			if (!c.need("mobile").equals(code.getString("mobile"))) {
				throw new ApiError(-2, "the code was sent to another number");
			}
			code.put("checked", "1");
			return null;
		});
		a.user(InterfacesKeys.MYACCOUNT_SETDEALPASSWORD, c -> {
			JSONObject code = c.store.first("verify_codes", "user_id", c.userId());
			if (code == null || !"1".equals(code.getString("checked"))) {
				throw new ApiError(-2, "check the SMS code first");
			}
			if (!c.need("cash_pwd").equals(c.need("re_cash_pwd"))) {
				throw new ApiError(-1, "the passwords differ");
			}
			mine(c, "shop_accounts", "pub_id", pub(c)).put("pay_pwd", md5(c.need("cash_pwd")));
			c.store.delete("verify_codes", code);
			return null;
		});
		a.user(InterfacesKeys.MYACCOUNT_CHANGEDEALPASSWORD, c -> {
			JSONObject acc = mine(c, "shop_accounts", "pub_id", pub(c));
			if (acc.getString("pay_pwd") == null || !md5(c.need("old_pwd")).equals(acc.getString("pay_pwd"))) {
				throw new ApiError(-4, "wrong trade password");
			}
			if (!c.need("new_pwd").equals(c.need("re_new_pwd"))) {
				throw new ApiError(-1, "the passwords differ");
			}
			acc.put("pay_pwd", md5(c.need("new_pwd")));
			return null;
		});
		// A new trade password, sent by SMS (table sms {mobile, text}) to the bound mobile.
		a.user(InterfacesKeys.MYACCOUNT_FORGETDEALPASSWORD, c -> {
			String mobile = c.user().getString("mobile");
			if (mobile == null) {
				throw new ApiError(10003, "no mobile bound");
			}
			String pwd = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
			mine(c, "shop_accounts", "pub_id", pub(c)).put("pay_pwd", md5(pwd));
			JSONObject sms = new JSONObject(true);
			sms.put("mobile", mobile);
			sms.put("text", "Your new trade password: " + pwd);
			c.store.insert("sms", null, sms);
			return null;
		});
		a.user(InterfacesKeys.MYACCOUNT_WITHDRAW, c -> {
			JSONObject acc = mine(c, "shop_accounts", "pub_id", pub(c));
			if (acc.getString("pay_pwd") == null) {
				throw new ApiError(-3, "no trade password");
			}
			if (!md5(c.need("merchant_pwd")).equals(acc.getString("pay_pwd"))) {
				throw new ApiError(-4, "wrong trade password");
			}
			JSONObject code = code(c, c.need("verify_code"));
			JSONObject bank = mine(c, "shop_bank_accounts", "info_id", c.need("info_id"));
			java.math.BigDecimal amount = new java.math.BigDecimal(c.need("amount"));
			if (amount.compareTo(new java.math.BigDecimal(acc.getString("total_amount"))) > 0) {
				throw new ApiError(-6, "more than the total");
			}
			java.math.BigDecimal left = new java.math.BigDecimal(acc.getString("left_amount"));
			if (amount.signum() <= 0 || amount.compareTo(left) > 0) {
				throw new ApiError(-1, "more than available");
			}
			c.store.delete("verify_codes", code);
			acc.put("left_amount", left.subtract(amount).toPlainString());
			JSONObject record = new JSONObject(true);
			record.put("pub_id", acc.getString("pub_id"));
			record.put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			record.put("bank_card", bank.getString("card_num"));
			record.put("cash_bank", bank.getString("bank_name"));
			record.put("cash_remark", c.param("draw_cash_des"));
			record.put("cash_amount", amount.toPlainString());
			record.put("status", "1");
			return c.store.insert("shop_cash_records", "id", record);
		});
		a.user(InterfacesKeys.MYACCOUNT_DEL_ACCOUNT, c -> {
			c.store.delete("shop_bank_accounts", mine(c, "shop_bank_accounts", "info_id", c.need("id")));
			return null;
		});
	}

	/**
	 * A consume code the caller's shop redeems (table consume_codes {consume_code, pub_id, order_id, goods_id,
	 * goods_name, goods_price, goods_type, goods_type_label, end_time (unix s), buyer_id, service_item [{item_id,
	 * name, total, remain, unit_price}], used_time (unix s, the latest redemption), comment (the buyer's review:
	 * total, attitude, skill, serve, content, created, image [{url, thumb}])}): -400001 unknown, -400002 expired.
	 */
	private static JSONObject consumeCode(Call c, String given) throws ApiError {
		JSONObject code = c.store.first("consume_codes", "consume_code", given);
		if (code == null || !pub(c).equals(code.getString("pub_id"))) {
			throw new ApiError(-400001, "no such consume code");
		}
		if (number(code.getString("end_time")) < System.currentTimeMillis() / 1000) {
			throw new ApiError(-400002, "the consume code has expired");
		}
		return code;
	}

	/**
	 * The shop profile (the caller's shop in O2oArea's table shops, under the names its shop information answers) takes
	 * the fields sent; pictures image1... and company_face are kept.
	 */
	private static Object editShop(Call c) throws ApiError {
		JSONObject shop = c.store.first("shops", "shop_id", pub(c));
		if (shop == null) {
			throw new ApiError(10003, "no such shop");
		}
		String[][] fields = { { "signature", "shop_signature" }, { "credit_level", "shop_credit_level" },
				{ "intensive_cars", "shop_intensive_cars" }, { "contact_person", "shop_contact" },
				{ "contact_phone", "shop_phone" }, { "street", "shop_address" }, { "service_area", "shop_service_area" },
				{ "company_intro", "shop_introduction" }, { "longitude", "longitude" }, { "latitude", "latitude" } };
		for (String[] f : fields) {
			if (c.param(f[0]) != null) {
				shop.put(f[1], c.param(f[0]));
			}
		}
		// sent as "09:00;18:00;" and the days, answered as "09:00 - 18:00" and the days
		String[] time = c.param("business_time") == null ? new String[0] : c.param("business_time").split(";", 3);
		if (time.length == 3) {
			shop.put("shop_business_time", time[0] + " - " + time[1] + time[2]);
		}
		JSONArray photos = new JSONArray();
		for (java.util.Map.Entry<String, Call.Upload> file : new java.util.TreeMap<String, Call.Upload>(c.files).entrySet()) {
			String url = c.base + c.store.saveFile(file.getValue().contentType, file.getValue().data);
			if ("company_face".equals(file.getKey())) {
				shop.put("company_face", url);
			} else {
				photos.add(url);
			}
		}
		if (!photos.isEmpty()) {
			shop.put("photos", photos);
		}
		return null;
	}

	/**
	 * The statistics overview: clients and fans (all), service warnings and diagnosis requests of the last year,
	 * each with the number created today (field created, unix seconds); the diagnoses still pending (status 0).
	 */
	private static Object statistics(Call c) throws ApiError {
		long now = System.currentTimeMillis() / 1000;
		long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		JSONObject data = new JSONObject(true);
		data.put("customer", tally(mine(c, "seller_clients"), 0, today));
		data.put("fans", tally(mine(c, "seller_fans"), 0, today));
		data.put("warning", tally(mine(c, "seller_warnings"), now - 365 * 86400L, today));
		List<JSONObject> diagnoses = mine(c, "seller_diagnoses");
		JSONObject diagnose = tally(diagnoses, now - 365 * 86400L, today);
		int pending = 0;
		for (JSONObject d : diagnoses) {
			pending += "0".equals(d.getString("status")) ? 1 : 0;
		}
		diagnose.put("pending", String.valueOf(pending));
		data.put("diagnose", diagnose);
		return data;
	}

	/**
	 * One statistic of the shop's rows of the table, grouped by the field the method collect_type (1, 2, ...; 1 when
	 * empty) names: {total, amount, list [{display_label, quantity, amount}]}. Sex reads male/female; created
	 * (unix s) groups by month, of collect_year when sent.
	 */
	private static Object breakdown(Call c, String table, String... fields) throws ApiError {
		long method = number(c.param("collect_type"));
		String field = fields[method >= 1 && method <= fields.length ? (int) method - 1 : 0];
		java.util.Map<String, long[]> groups = new java.util.TreeMap<String, long[]>();
		java.text.SimpleDateFormat month = new java.text.SimpleDateFormat("yyyy-MM");
		long total = 0;
		long amount = 0;
		for (JSONObject r : mine(c, table)) {
			String label = r.getString(field);
			if ("created".equals(field)) {
				label = month.format(new java.util.Date(number(label) * 1000));
				String year = c.param("collect_year");
				if (year != null && !year.isEmpty() && !label.startsWith(year)) {
					continue;
				}
			} else if ("sex".equals(field)) {
				label = "1".equals(label) ? "male" : "0".equals(label) ? "female" : "unknown";
			}
			long[] g = groups.get(String.valueOf(label));
			if (g == null) {
				groups.put(String.valueOf(label), g = new long[2]);
			}
			g[0]++;
			g[1] += number(r.getString("amount"));
			total++;
			amount += number(r.getString("amount"));
		}
		JSONArray list = new JSONArray();
		for (java.util.Map.Entry<String, long[]> g : groups.entrySet()) {
			JSONObject item = new JSONObject(true);
			item.put("display_label", g.getKey());
			item.put("quantity", String.valueOf(g.getValue()[0]));
			item.put("amount", String.valueOf(g.getValue()[1]));
			list.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("total", String.valueOf(total));
		data.put("amount", String.valueOf(amount));
		data.put("list", list);
		return data;
	}

	/** total: the rows created since the time; today_new: those created since today began. */
	private static JSONObject tally(List<JSONObject> rows, long since, long today) {
		int total = 0;
		int todayNew = 0;
		for (JSONObject r : rows) {
			long created = number(r.getString("created"));
			total += created >= since ? 1 : 0;
			todayNew += created >= today ? 1 : 0;
		}
		JSONObject t = new JSONObject(true);
		t.put("total", String.valueOf(total));
		t.put("today_new", String.valueOf(todayNew));
		return t;
	}

	/** The caller's latest SMS code (table verify_codes {user_id, mobile, code, checked}) if it is the one given; -2 else. */
	private static JSONObject code(Call c, String given) throws ApiError {
		JSONObject code = c.store.first("verify_codes", "user_id", c.userId());
		if (code == null || !code.getString("code").equals(given)) {
			throw new ApiError(-2, "wrong SMS code");
		}
		return code;
	}

	/** A page (p, page_size) of the shop's entries, newest first, each with its date (MM-dd) and time (HH:mm). */
	private static Object records(Call c, String table) throws ApiError {
		List<JSONObject> rows = new ArrayList<JSONObject>(mine(c, table));
		rows.sort((x, y) -> y.getString("created").compareTo(x.getString("created")));
		JSONArray list = new JSONArray();
		for (JSONObject r : page(rows, c.param("p"), c.param("page_size"))) {
			JSONObject item = new JSONObject(true);
			item.putAll(r);
			item.put("created_md", r.getString("created").substring(5, 10));
			item.put("created_hi", r.getString("created").substring(11, 16));
			list.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("count", String.valueOf(rows.size()));
		data.put("list", list);
		return data;
	}

	/** The account_id's users row, an employee of the caller's shop. */
	private static JSONObject employee(Call c) throws ApiError {
		JSONObject u = c.store.first("users", "user_id", c.need("account_id"));
		if (u == null || !pub(c).equals(u.getString("pub_id")) || "1".equals(u.getString("is_main_pub"))) {
			throw new ApiError(10003, "no such employee");
		}
		return u;
	}

	private static List<String> granted(JSONObject employee) {
		String ids = employee.getString("auth_ids");
		return ids == null || ids.isEmpty() ? new ArrayList<String>() : java.util.Arrays.asList(ids.split(","));
	}

	private static JSONObject group(Call c, String type, String id) throws ApiError {
		for (JSONObject g : mine(c, "seller_groups")) {
			if (type.equals(g.getString("group_type")) && id.equals(g.getString("group_id"))) {
				return g;
			}
		}
		throw new ApiError(10003, "no such group");
	}

	private static Object move(Call c, String table, String type, String userId) throws ApiError {
		String to = group(c, type, c.need("group_id")).getString("group_id");
		mine(c, table, "user_id", userId).put("group_id", to);
		return null;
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
