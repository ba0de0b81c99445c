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
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.o2o.interfaces.BusinessInterface;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables: shops (shop_id, shop_name, shop_face_url, shop_thumb_url, shop_signature, shop_address, shop_phone,
 * shop_roles, attribute, tag, lon, lat, and the ShopInformationEntity fields), shop_attention (user_id, shop_id),
 * shop_techs (shop_id, user_id: a users row), shop_reservations (reservation_id, user_id, shop_id, mine_car_id,
 * reserve_time, mobile, nick_name, content).
 * goods_categories (busiType, key, name); goods (goodsId, goodsName, goodType, busiType, sub_type, shop_id: a shops
 * row, seller_id: the selling user, facName, facAddress, facIcoPath, facThumbIcoPath, serDiscountsPrice (price),
 * serOriginalPrice, soldCount, lon, lat, isGoloGoods, rebate, hongbao_limit, shopSellStatus (0 off sale, 1 on sale,
 * -1 in review, 2 refused; none = on sale), reason, freeShip, colors [], txtPic, params, redPacPrice, edate, and a
 * maintenance set's oilBrand, oilCapcity, oilFilter); shopping_carts (user_id, goods_id, count).
 * orders: the order as ORDER_DETAIL answers it (order_id, user_id: the buyer, code, create_date, total_fee, amount:
 * left to pay, status: 2 unpaid, 1 paid, 6 paid at the shop, 3 served / to evaluate, 4 done, type, product_id,
 * product_name, img, market_price, count, need_pay, pay_channel, hongbao_limit, pay_info {hongbao, channel,
 * pay_status, time}, contact {...}, subscribe {phone, time} (a booking), shops [{shop_id, shop_name, items [...]}],
 * shop_info [...]);
 * order_records (id, order_id, time, name, item_name, shop_name, shop_addr, status, goods_id, pub_id, type,
 * comment {total, attitude, skill, serve, content, time: seconds}). The buyer's wallet is SettingsArea's: red_bills (the red-packet
 * money put on an order is a used bill, channel 3, amount "-x", ext {order_id, type, name}), cash_bills (user_id,
 * amount), users' pay_pwd (MD5 hex). user_goods (user_id, goods_id): the goods a user shows as their own.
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

		a.open(BusinessInterface.GOODS_CATEGORY, c -> {
			JSONArray categories = new JSONArray();
			for (JSONObject row : c.store.find("goods_categories", "busiType", c.need("busiType"))) {
				categories.add(new JSONObject().fluentPut("key", row.get("key")).fluentPut("name", row.get("name")));
			}
			return categories;
		});
		a.open(BusinessInterface.GOODS_LIST, this::goodsList);
		a.open(BusinessInterface.GOODS_SHARE_URL, c -> c.base + "/share/goods?id="
				+ goods(c, c.need("goods_id")).getString("goodsId"));
		a.open(BusinessInterface.GOODS_MAINT_SET_DETAIL, c -> {
			JSONObject g = goods(c, c.need("goods_id"));
			JSONObject set = new JSONObject();
			set.put("setName", g.get("goodsName"));
			set.put("setPricre", g.get("serDiscountsPrice"));
			set.put("imgUr", g.get("facIcoPath"));
			for (String name : new String[] { "currency", "oilBrand", "oilCapcity", "oilFilter", "params", "rebate",
					"txtPic" }) {
				set.put(name, g.get(name));
			}
			set.put("goods", goodsItem(g));
			// goods priced without a currency of their own are in yuan
			set.put("currency", g.get("currency") != null ? g.get("currency") : "CNY");
			return set;
		});
		a.open(BusinessInterface.GOODS_IND_DETAIL, c -> indDetail(goods(c, c.need("goods_id"))));
		a.user(BusinessInterface.SELLER_GOODS_DETAIL, c -> indDetail(ownGoods(c, c.need("goods_id"))));
		a.user(BusinessInterface.SELLER_GOODS_HAS_GROUNDING, c -> {
			for (JSONObject g : c.store.find("goods", "seller_id", c.userId())) {
				if (onSale(g)) {
					return "true";
				}
			}
			return "false";
		});
		a.user(InterfaceConfig.OPERATE_SELLER_IND_GOODS, c -> {
			JSONObject g = ownGoods(c, c.need("goods_id"));
			String status = g.getString("shopSellStatus") == null ? "1" : g.getString("shopSellStatus");
			if (c.param("goods_status") != null && !c.param("goods_status").equals(status)) {
				throw new ApiError(10001, "the goods' status changed meanwhile");
			}
			// off sale or refused: asks for a review; on sale: stops; in review: the request is taken back
			g.put("shopSellStatus", status.equals("0") || status.equals("2") ? "-1" : "0");
			return null;
		});
		a.user(BusinessInterface.GOODS_EVALUATE, c -> {
			JSONObject record = c.store.first("order_records", "id", c.need("record_id"));
			JSONObject order = record == null ? null : c.store.first("orders", "order_id", record.getString("order_id"));
			if (order == null || !c.userId().equals(order.getString("user_id"))) {
				throw new ApiError(10003, "no such service record of yours");
			}
			if (record.get("comment") != null) {
				throw new ApiError(10001, "already evaluated");
			}
			JSONObject comment = new JSONObject();
			for (String name : new String[] { "total", "attitude", "skill", "serve", "content" }) {
				comment.put(name, c.param(name));
			}
			comment.put("total", c.need("total"));
			comment.put("time", System.currentTimeMillis() / 1000);
			record.put("comment", comment);
			record.put("status", "1");
			boolean allDone = true;
			for (JSONObject r : c.store.find("order_records", "order_id", order.getString("order_id"))) {
				allDone &= r.get("comment") != null;
			}
			if (allDone) {
				order.put("status", "4");
			}
			return null;
		});
		a.open(InterfaceConfig.EVALUATE_GET_BUSINESS, this::goodsEvaluations);

		a.user(InterfaceConfig.SHOPPING_CART_GET, c -> {
			JSONArray shops = new JSONArray();
			for (JSONObject line : c.store.find("shopping_carts", "user_id", c.userId())) {
				JSONObject g = c.store.first("goods", "goodsId", line.getString("goods_id"));
				if (g != null) {
					JSONObject item = cartItem(g);
					item.put("count", line.get("count"));
					shopOf(shops, c, g.getString("shop_id")).getJSONArray("items").add(item);
				}
			}
			return new JSONObject().fluentPut("shops", shops);
		});
		a.user(InterfaceConfig.SHOPPING_CART_EDIT, c -> {
			for (Object o : com.alibaba.fastjson.JSON.parseArray(c.need("goods_json"))) {
				JSONObject edit = (JSONObject) o;
				String goodsId = edit.getString("goods_id");
				goods(c, goodsId);
				JSONObject line = null;
				for (JSONObject row : c.store.find("shopping_carts", "user_id", c.userId())) {
					if (goodsId.equals(row.getString("goods_id"))) {
						line = row;
					}
				}
				int count = edit.getIntValue("count");
				if (count <= 0) {
					if (line != null) {
						c.store.delete("shopping_carts", line);
					}
				} else if (line == null) {
					c.store.insert("shopping_carts", null, new JSONObject().fluentPut("user_id", c.userId())
							.fluentPut("goods_id", goodsId).fluentPut("count", count));
				} else {
					line.put("count", count);
				}
			}
			return null;
		});

		a.user(InterfaceConfig.ORDER_CREATE, this::createOrder);
		a.user(InterfaceConfig.ORDER_DETAIL, c -> order(c, c.need("id")));
		a.user(InterfaceConfig.ORDER_EDIT, c -> {
			JSONObject order = order(c, c.need("id"));
			if (c.param("hongbao") != null) {
				if (!"2".equals(order.getString("status"))) {
					throw new ApiError(10001, "the order is paid");
				}
				spendRedPackets(c, order, redPackets(c, order, money(c.param("hongbao"))));
			}
			return null;
		});
		a.user(InterfaceConfig.PAY_ORDER_LIST, c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<JSONObject> orders = c.store.find("orders", "user_id", c.userId());
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject order = orders.get(i);
				if ((c.param("status") == null || c.param("status").equals(order.getString("status")))
						&& (c.param("type") == null || listType(order).equals(c.param("type")))) {
					JSONObject row = new JSONObject();
					row.put("id", order.get("order_id"));
					row.put("title", order.get("product_name"));
					row.put("name", order.get("product_name"));
					row.put("amount", order.get("amount"));
					row.put("status", order.get("status"));
					row.put("created", order.get("create_date"));
					row.put("img", order.get("img"));
					row.put("type", order.get("type"));
					row.put("item", new JSONObject().fluentPut("id", order.get("product_id"))
							.fluentPut("count", order.get("count")).fluentPut("status", order.get("status")));
					rows.add(row);
				}
			}
			return page(rows, number(c.param("page"), 1), number(c.param("size"), 10));
		});
		a.user(InterfaceConfig.ORDER_SERVER_RECORD, c -> {
			JSONArray records = new JSONArray();
			records.addAll(c.store.find("order_records", "order_id", order(c, c.need("id")).getString("order_id")));
			return records;
		});
		a.user(InterfaceConfig.ORDER_PREPARE_PAY, c -> {
			JSONObject order = order(c, c.need("id"));
			String channel = c.need("channel");
			if (!"2".equals(order.getString("status"))) {
				throw new ApiError(10001, "nothing to pay");
			}
			JSONObject pay = new JSONObject().fluentPut("order_id", order.get("order_id"));
			if (channel.equals("5")) {
				// paid at the shop: the order goes to the shop as it is
				order.getJSONObject("pay_info").put("channel", "5");
				order.put("status", "6");
			} else if (!channel.equals("0")) {
				pay.put("pay_param", "order_id=" + order.get("order_id") + "&amount=" + order.get("amount") + "&channel="
						+ channel);
				// the payment site stands in as one page: nothing is paid, its link goes back to the app
				String back = c.base + "/pay/back";
				String page = "<html><body><p>Payment stand-in: order " + order.get("order_id") + ", "
						+ order.get("amount") + ", not paid.</p><a href=\"" + back + "?order_id=" + order.get("order_id")
						+ "\">Back</a></body></html>";
				pay.put("pay_url", c.base + c.store.saveFile("text/html", page.getBytes(
						java.nio.charset.StandardCharsets.UTF_8)));
				pay.put("back_uri", back);
			}
			return pay;
		});
		a.user(InterfaceConfig.ACCOUNT_ORDER_PAY, c -> {
			JSONObject order = order(c, c.need("order_id"));
			JSONObject user = c.user();
			if (user.getString("pay_pwd") == null) {
				throw new ApiError(500007, "no pay password set");
			}
			if (!user.getString("pay_pwd").equalsIgnoreCase(c.need("pay_pwd"))) {
				throw new ApiError(30003, "wrong pay password");
			}
			if (!"2".equals(order.getString("status"))) {
				throw new ApiError(10001, "nothing to pay");
			}
			BigDecimal cash = BigDecimal.ZERO;
			for (JSONObject bill : c.store.find("cash_bills", "user_id", c.userId())) {
				cash = cash.add(money(bill.getString("amount").replace("+", "")));
			}
			BigDecimal amount = money(order.getString("amount"));
			if (cash.compareTo(amount) < 0) {
				throw new ApiError(30001, "not enough cash");
			}
			c.store.insert("cash_bills", null, new JSONObject().fluentPut("user_id", c.userId())
					.fluentPut("amount", "-" + text(amount)).fluentPut("order_id", order.get("order_id")));
			paid(order, "7");
			return null;
		});
		// The gift link a shared order carries (OrderInterfaces.queryGiftUrl builds it from this key's URL).
		a.open(InterfaceConfig.GIFTSERVICE, c -> {
			JSONObject order = c.store.first("orders", "order_id", c.need("order_id"));
			if (order == null || !c.need("code").equals(order.getString("code"))) {
				throw new ApiError(10003, "no such gift");
			}
			return new JSONObject().fluentPut("product_name", order.get("product_name")).fluentPut("code",
					order.get("code"));
		});
		// a user's own goods (user_goods), as a profile lists them; offset counts pages from 0
		a.user(InterfaceConfig.USER_GET_GOODS, c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject own : c.store.find("user_goods", "user_id", c.need("target_id"))) {
				JSONObject g = goods(c, own.getString("goods_id"));
				rows.add(new JSONObject().fluentPut("id", g.get("goodsId")).fluentPut("name", g.get("goodsName"))
						.fluentPut("price", g.get("serDiscountsPrice")).fluentPut("market_price", g.get("serOriginalPrice")));
			}
			return page(rows, number(c.param("offset"), 0) + 1, number(c.param("page_size"), 10));
		});
		// the caller's trace records: the orders it served (as the technician, tech_id, or as its shop), newest first
		a.user(InterfaceConfig.ORDER_MASTER_LIST, c -> {
			String shopId = c.user().getString("pub_id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<JSONObject> orders = c.store.list("orders");
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject order = orders.get(i);
				boolean served = c.userId().equals(order.getString("tech_id"));
				JSONArray shops = order.getJSONArray("shops");
				for (int k = 0; shopId != null && shops != null && k < shops.size(); k++) {
					served |= shopId.equals(shops.getJSONObject(k).getString("shop_id"));
				}
				if (served) {
					JSONObject buyer = c.store.first("users", "user_id", order.getString("user_id"));
					JSONObject row = new JSONObject();
					row.put("id", order.get("order_id"));
					row.put("type", order.get("type"));
					row.put("status", order.get("status"));
					row.put("amount", order.get("total_fee"));
					row.put("created", order.get("create_date"));
					row.put("buyer_id", order.get("user_id"));
					row.put("buyer_name", buyer == null ? null : buyer.get("nick_name"));
					row.put("subscribe", order.get("subscribe"));
					row.put("item", new JSONObject().fluentPut("id", order.get("product_id"))
							.fluentPut("name", order.get("product_name")).fluentPut("price", order.get("total_fee"))
							.fluentPut("type", order.get("type")).fluentPut("count", order.get("count")));
					rows.add(row);
				}
			}
			return page(rows, number(c.param("page"), 1), number(c.param("size"), 10));
		});
	}

	// ---- goods, cart and orders

	private static JSONObject goods(Call c, String goodsId) throws ApiError {
		JSONObject g = c.store.first("goods", "goodsId", goodsId);
		if (g == null) {
			throw new ApiError(10003, "no such goods");
		}
		return g;
	}

	private static JSONObject ownGoods(Call c, String goodsId) throws ApiError {
		JSONObject g = goods(c, goodsId);
		if (!c.userId().equals(g.getString("seller_id"))) {
			throw new ApiError(10003, "not your goods");
		}
		return g;
	}

	private static boolean onSale(JSONObject g) {
		return g.getString("shopSellStatus") == null || "1".equals(g.getString("shopSellStatus"));
	}

	/** Goods on sale of the business type / category (sub_type) / shop / name asked for; nearest first, 10 a page. */
	private Object goodsList(Call c) {
		double lon = decimal(c.param("lon")), lat = decimal(c.param("lat"));
		boolean located = Math.abs(lon) <= 180 && Math.abs(lat) <= 90 && c.param("lon") != null;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : c.store.list("goods")) {
			if (onSale(g) && same(c, "busiType", g) && same(c, "sub_type", g) && same(c, "shop_id", g)
					&& (c.param("keyword") == null || g.getString("goodsName").contains(c.param("keyword")))) {
				rows.add(located ? withDistance(g, lon, lat) : g);
			}
		}
		if (located) {
			sortByDistance(rows);
		}
		return page(rows, number(c.param("comm_page"), 1), 10);
	}

	private static boolean same(Call c, String field, JSONObject row) {
		return c.param(field) == null || c.param(field).equals(row.getString(field));
	}

	/** The goods as a Goods bean reads it. */
	private static JSONObject goodsItem(JSONObject g) {
		JSONObject item = new JSONObject();
		item.put("id", g.get("goodsId"));
		item.put("name", g.get("goodsName"));
		item.put("price", g.get("serDiscountsPrice"));
		item.put("market_price", g.get("serOriginalPrice"));
		item.put("img_url", g.get("facThumbIcoPath"));
		item.put("pub_id", g.get("shop_id"));
		item.put("pub_name", g.get("facName"));
		item.put("goodsType", g.get("goodType"));
		item.put("hongbaoLimit", g.get("hongbao_limit"));
		for (String name : new String[] { "soldCount", "redPacPrice", "edate", "rebate" }) {
			item.put(name, g.get(name));
		}
		return item;
	}

	private static JSONObject indDetail(JSONObject g) {
		JSONObject detail = new JSONObject();
		for (String name : new String[] { "reason", "freeShip", "colors", "params", "txtPic" }) {
			detail.put(name, g.get(name));
		}
		detail.put("shopSellStatus", g.getString("shopSellStatus") == null ? "1" : g.getString("shopSellStatus"));
		detail.put("goods", goodsItem(g));
		return detail;
	}

	/** One goods line of an order or cart, as OrderInterfaces reads "shops[].items[]". */
	private static JSONObject cartItem(JSONObject g) {
		JSONObject item = new JSONObject();
		item.put("goods_id", g.get("goodsId"));
		item.put("name", g.get("goodsName"));
		item.put("img", g.get("facThumbIcoPath"));
		item.put("price", g.get("serDiscountsPrice"));
		item.put("market_price", g.get("serOriginalPrice"));
		item.put("type", g.get("goodType"));
		item.put("hongbao_limit", g.get("hongbao_limit"));
		return item;
	}

	/** The group of the shop in the "shops" array (added when missing). */
	private static JSONObject shopOf(JSONArray shops, Call c, String shopId) {
		for (Object o : shops) {
			if (shopId.equals(((JSONObject) o).getString("shop_id"))) {
				return (JSONObject) o;
			}
		}
		JSONObject shop = c.store.first("shops", "shop_id", shopId);
		JSONObject group = new JSONObject().fluentPut("shop_id", shopId)
				.fluentPut("shop_name", shop == null ? "" : shop.get("shop_name")).fluentPut("items", new JSONArray());
		shops.add(group);
		return group;
	}

	/** The caller's order. */
	private static JSONObject order(Call c, String orderId) throws ApiError {
		JSONObject order = c.store.first("orders", "order_id", orderId);
		if (order == null || !c.userId().equals(order.getString("user_id"))) {
			throw new ApiError(10003, "no such order");
		}
		return order;
	}

	/**
	 * goods = [{goods_id, count, shop_id}]; hongbao = the red-packet money put on it (at most the caller's
	 * red-packet balance, the goods' red-packet limits and the total). The rest (amount) is left to pay.
	 */
	private Object createOrder(Call c) throws ApiError {
		JSONArray lines = com.alibaba.fastjson.JSON.parseArray(c.need("goods"));
		if (lines.isEmpty()) {
			throw new ApiError(10001, "no goods");
		}
		JSONObject order = new JSONObject();
		JSONArray shops = new JSONArray();
		BigDecimal total = BigDecimal.ZERO, limit = BigDecimal.ZERO;
		boolean limited = true;
		JSONObject first = null;
		int count = 0;
		for (Object o : lines) {
			JSONObject line = (JSONObject) o;
			JSONObject g = goods(c, line.getString("goods_id"));
			if (!onSale(g)) {
				throw new ApiError(10001, "not on sale: " + g.get("goodsName"));
			}
			int n = Math.max(1, line.getIntValue("count"));
			BigDecimal sum = money(g.getString("serDiscountsPrice")).multiply(new BigDecimal(n));
			total = total.add(sum);
			String each = g.getString("hongbao_limit");
			if (each == null || each.equals("-1")) {
				limited = false;
			} else {
				limit = limit.add(money(each).multiply(new BigDecimal(n)));
			}
			shopOf(shops, c, g.getString("shop_id")).getJSONArray("items").add(cartItem(g).fluentPut("count", n));
			g.put("soldCount", g.getIntValue("soldCount") + n);
			count += n;
			first = first == null ? g : first;
		}
		BigDecimal hongbao = money(c.param("hongbao"));
		if (limited && hongbao.compareTo(limit) > 0) {
			throw new ApiError(10001, "more red-packet money than the goods take");
		}
		order.put("user_id", c.userId());
		order.put("total_fee", text(total));
		hongbao = redPackets(c, order, hongbao);
		order.put("code", String.format("%08d", Math.abs(new java.util.Random().nextInt()) % 100000000));
		order.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		order.put("type", c.param("goods_type") != null ? c.param("goods_type") : first.getString("goodType"));
		order.put("product_id", first.get("goodsId"));
		order.put("product_name", first.get("goodsName"));
		order.put("img", first.get("facThumbIcoPath"));
		order.put("market_price", first.get("serOriginalPrice"));
		order.put("count", String.valueOf(count));
		order.put("hongbao_limit", limited ? text(limit) : "-1");
		order.put("pay_channel", c.store.setting("pay_channel") != null ? c.store.setting("pay_channel")
				: "[1,2,3,6,7]");
		order.put("pay_info", new JSONObject().fluentPut("pay_status", "0"));
		order.put("shops", shops);
		JSONArray shopInfo = new JSONArray();
		for (Object o : shops) {
			JSONObject shop = c.store.first("shops", "shop_id", ((JSONObject) o).getString("shop_id"));
			if (shop != null) {
				shopInfo.add(new JSONObject().fluentPut("public_id", shop.get("shop_id"))
						.fluentPut("name", shop.get("shop_name")).fluentPut("address", shop.get("shop_address"))
						.fluentPut("lon", shop.get("lon")).fluentPut("lat", shop.get("lat")));
			}
		}
		order.put("shop_info", shopInfo);
		if (c.param("contact_name") != null) {
			order.put("contact", new JSONObject().fluentPut("contact_name", c.param("contact_name"))
					.fluentPut("phone", c.param("contact_phone")).fluentPut("address", c.param("contact_address")));
		}
		if (c.param("subscribe_time") != null) {
			// a booked maintenance set: the phone and time the buyer gave
			order.put("subscribe", new JSONObject().fluentPut("phone", c.param("contact_phone"))
					.fluentPut("time", c.param("subscribe_time")));
		}
		if (c.param("serial_no") != null) {
			order.put("device", new JSONObject().fluentPut("serial_no", c.param("serial_no")));
		}
		order.put("status", "2");
		order.put("need_pay", "1");
		c.store.insert("orders", "order_id", order);
		spendRedPackets(c, order, hongbao);
		// the ordered goods leave the caller's cart
		for (Object o : lines) {
			for (JSONObject cart : c.store.find("shopping_carts", "user_id", c.userId())) {
				if (((JSONObject) o).getString("goods_id").equals(cart.getString("goods_id"))) {
					c.store.delete("shopping_carts", cart);
				}
			}
		}
		return order;
	}

	/** This order's red-packet bill (the money put on it), or null. */
	private static JSONObject redBill(Call c, JSONObject order) {
		for (JSONObject bill : c.store.find("red_bills", "user_id", c.userId())) {
			JSONObject ext = bill.getJSONObject("ext");
			if ("3".equals(bill.getString("channel")) && "1".equals(bill.getString("status")) && ext != null
					&& order.getString("order_id") != null && order.getString("order_id").equals(ext.getString("order_id"))) {
				return bill;
			}
		}
		return null;
	}

	/** Checks the red-packet money asked for against the order's total and the caller's balance (bills not expired). */
	private static BigDecimal redPackets(Call c, JSONObject order, BigDecimal want) throws ApiError {
		if (want.signum() < 0 || want.compareTo(money(order.getString("total_fee"))) > 0) {
			throw new ApiError(10001, "bad red-packet amount");
		}
		JSONObject own = redBill(c, order);
		BigDecimal balance = BigDecimal.ZERO;
		for (JSONObject bill : c.store.find("red_bills", "user_id", c.userId())) {
			if (!"0".equals(bill.getString("status")) && bill != own) {
				balance = balance.add(money(bill.getString("amount").replace("+", "")));
			}
		}
		if (want.compareTo(balance) > 0) {
			throw new ApiError(10001, "more than the red-packet balance");
		}
		return want;
	}

	/** Puts the red-packet money on the order (its bill) and leaves the rest to pay; nothing left means paid. */
	private static void spendRedPackets(Call c, JSONObject order, BigDecimal hongbao) {
		JSONObject bill = redBill(c, order);
		if (bill != null) {
			c.store.delete("red_bills", bill);
		}
		if (hongbao.signum() > 0) {
			c.store.insert("red_bills", null, new JSONObject().fluentPut("user_id", c.userId()).fluentPut("channel", "3")
					.fluentPut("status", "1").fluentPut("amount", "-" + text(hongbao))
					.fluentPut("trade_title", order.get("product_name"))
					.fluentPut("created", String.valueOf(System.currentTimeMillis() / 1000))
					.fluentPut("ext", new JSONObject().fluentPut("order_id", order.get("order_id"))
							.fluentPut("type", order.get("type")).fluentPut("name", order.get("product_name"))));
		}
		order.getJSONObject("pay_info").put("hongbao", text(hongbao));
		order.put("amount", text(money(order.getString("total_fee")).subtract(hongbao)));
		if (money(order.getString("amount")).signum() == 0) {
			paid(order, "0");
		}
	}

	private static void paid(JSONObject order, String channel) {
		order.put("status", "1");
		order.put("need_pay", "0");
		JSONObject pay = order.getJSONObject("pay_info");
		pay.put("pay_status", "1");
		pay.put("channel", channel);
		pay.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/** The order list kind (orderListType) of an order: 1 mall goods, 3 data traffic, 4 emergency, 5 maintenance, 2 services. */
	private static String listType(JSONObject order) {
		String type = order.getString("type");
		return "1".equals(type) ? "1" : "4".equals(type) ? "3" : "6".equals(type) ? "4" : "7".equals(type) ? "5" : "2";
	}

	private static BigDecimal money(String value) {
		try {
			return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (Exception e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	private static String text(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * The evaluations of a goods (target_id; any goods type): the comments on the service records of its orders,
	 * newest first, with the average stars, and per aspect how many were good (4-5 stars: level "3"), middling (3:
	 * "2") or bad (1-2: "1"); each evaluation gives its aspects' levels. Nothing else is rated here, so other
	 * targets (a technician) have none.
	 */
	private Object goodsEvaluations(Call c) throws ApiError {
		List<JSONObject> rated = new ArrayList<JSONObject>();
		for (JSONObject record : c.store.find("order_records", "goods_id", c.need("target_id"))) {
			if (record.getJSONObject("comment") != null) {
				rated.add(0, record);
			}
		}
		JSONObject info = new JSONObject();
		BigDecimal sum = BigDecimal.ZERO;
		List<JSONObject> content = new ArrayList<JSONObject>();
		for (String aspect : new String[] { "attitude", "serve", "skill" }) {
			info.put(aspect, new JSONObject().fluentPut("1", 0).fluentPut("2", 0).fluentPut("3", 0));
		}
		for (JSONObject record : rated) {
			JSONObject comment = record.getJSONObject("comment");
			sum = sum.add(new BigDecimal(comment.getIntValue("total")));
			JSONObject row = new JSONObject();
			for (String aspect : new String[] { "attitude", "serve", "skill" }) {
				int stars = comment.getIntValue(aspect);
				if (stars > 0) {
					String level = stars >= 4 ? "3" : stars == 3 ? "2" : "1";
					JSONObject counts = info.getJSONObject(aspect);
					counts.put(level, counts.getIntValue(level) + 1);
					row.put(aspect, level);
				}
			}
			JSONObject order = c.store.first("orders", "order_id", record.getString("order_id"));
			JSONObject user = order == null ? null : c.store.first("users", "user_id", order.getString("user_id"));
			row.put("user_id", user == null ? null : user.get("user_id"));
			row.put("nick_name", user == null ? null : user.get("nick_name"));
			row.put("evaluate_time", comment.getLongValue("time"));
			row.put("star_level", comment.getIntValue("total"));
			content.add(row);
		}
		info.put("count", String.valueOf(rated.size()));
		info.put("total", rated.isEmpty() ? "0" : sum.divide(new BigDecimal(rated.size()), 1, RoundingMode.HALF_UP)
				.toPlainString());
		info.put("content", page(content, number(c.param("page"), 1), 10));
		return info;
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
	 * Shops around lon/lat, nearest first, with their distance (m); tag lists the shop kinds asked for (a shop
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
		JSONObject row = shop.clone();
		double dLat = Math.toRadians(decimal(shop.getString("lat")) - lat);
		double dLon = Math.toRadians(decimal(shop.getString("lon")) - lon);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(decimal(shop.getString("lat")))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		row.put("distance", String.format(java.util.Locale.US, "%.0f", 6371000 * 2 * Math.asin(Math.sqrt(h))));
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
