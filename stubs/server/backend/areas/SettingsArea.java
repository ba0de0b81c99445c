// Part of the backend stand-in (stubs/server): the settings area's actions: password, subscriptions,
// traffic-restriction cities, blacklist and privacy lists, feedback, the red-envelope wallet, reports,
// favourites and appraisals.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;
import backend.Raw;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Tables: users (CoreArea's; password = MD5 hex; conf {golo_news, weather, limit_line, festival, flow, fee, ...};
 * limit_line_city = "ccode,ccode"; privacy_3 = "id,id": the friends told when the user joins a car group),
 * limit_line_cities (ccode, display), blacklist (user_id, target_id), feedbacks (id, user_id, problem_type,
 * title, content, fback_file_id, create_time, status, files [url]); the wallet: users' pay_pwd (MD5 hex),
 * red_bills (user_id, channel, status "2" received / "1" used / "0" expired, target, amount "+1.00" | "-1.00",
 * trade_title, trade_no, created, ext {...}: the balance is the sum of the bills not expired), sms (mobile,
 * text: the stand-in for the text messages sent), cash_bills (user_id, amount), cash_orders (order_id, user_id,
 * amount, status "unpaid"); reports (id, user_id, mine_car_id, serial_no, type 1..6, url, post_id ("0": none),
 * mine_car_plate_num, examination_time, remark), report_posts (post_id, uid, report_id, created (s), money,
 * accept_id, accept_uid: a report put up for consultation), comments (id, post_id, uid, to_uid, content,
 * created (s), img [[thumb, url]]: the replies to it); collects (id, user_id, type report|travel|product|order|event|
 * goods|posts|text, remark, data {the favourite object}); appraisals (id, holder_id: the one appraised, user_id: the
 * writer, type 1 remote diagnosis / 2 package / 3 emergency help / 4 car service, is_public, target_id, content,
 * total, attitude, serve, skill, created (s), car_name, car_logo, json {address, serve, emergency, public_name});
 * hongbaos (hongbao_id, user_id, amount, status 0 unclaimed / 1 claimed, trip_id (MapArea's trips), expires (s):
 * a claimed one becomes a received red bill of channel 1, the trip red packets); local_diagnoses (tech_id,
 * diagnosisTime, theme, thumb: the diagnoses a technician did on the spot).
 */
public class SettingsArea implements Area {
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public void register(Actions a) {
		a.user(InterfaceConfig.USER_MODIFY_PASSWORD, c -> {
			JSONObject user = c.user();
			if (!c.need("old_pass").equalsIgnoreCase(user.getString("password"))) {
				throw new ApiError(30003, "wrong old password");
			}
			user.put("password", c.need("new_pass"));
			return null;
		});
		a.user(InterfaceConfig.USER_GET_SUBSCRIPTION, c -> {
			JSONObject conf = c.user().getJSONObject("conf");
			JSONObject data = new JSONObject(true);
			for (String name : new String[] { "golo_news", "weather", "limit_line", "festival", "flow", "fee" }) {
				data.put(name, conf == null ? null : conf.get(name));
			}
			return data;
		});
		a.open(InterfaceConfig.AREA_GET_LIMIT_LINE_CITY, c -> rows(c.store.list("limit_line_cities")));
		a.user(InterfaceConfig.USER_GET_LIMIT_LINE_INFO, c -> {
			JSONObject data = new JSONObject(true);
			data.put("limit_line_city", c.user().getString("limit_line_city"));
			return data;
		});
		a.user(InterfaceConfig.USER_SET_LIMIT_LINE_CITY, c -> {
			for (String code : c.need("ccodes").split(",")) {
				if (c.store.first("limit_line_cities", "ccode", code) == null) {
					throw new ApiError(10001, "no traffic restriction in " + code);
				}
			}
			c.user().put("limit_line_city", c.param("ccodes"));
			return null;
		});
		a.user(InterfaceConfig.BLACKLIST_GET, c -> {
			List<String> ids = new ArrayList<String>();
			for (JSONObject row : c.store.find("blacklist", "user_id", c.userId())) {
				ids.add(row.getString("target_id"));
			}
			return users(c, ids);
		});
		a.user(InterfaceConfig.BLACKLIST_DELETE, c -> {
			String target = c.need("target_id");
			for (JSONObject row : c.store.find("blacklist", "user_id", c.userId())) {
				if (target.equals(row.getString("target_id"))) {
					c.store.delete("blacklist", row);
					return null;
				}
			}
			throw new ApiError(10003, "not in the blacklist");
		});
		a.user(InterfaceConfig.USER_GET_PRIVACY_FRIENDS, c -> users(c, privacyIds(c.user(), c.need("type"))));
		a.user(InterfaceConfig.USER_SET_PRIVACY_FRIENDS, c -> {
			Set<String> ids = new LinkedHashSet<String>(privacyIds(c.user(), c.need("type")));
			for (String id : c.need("ids").split(",")) {
				if (c.store.first("users", "user_id", id) == null) {
					throw new ApiError(10003, "no such user " + id);
				}
				if (!ids.remove(id)) {
					ids.add(id);
				}
			}
			c.user().put("privacy_" + c.param("type"), String.join(",", ids));
			return null;
		});
		a.user(InterfaceConfig.CLIENT_FEEDBACK_ADD, c -> {
			JSONObject row = new JSONObject(true);
			row.put("user_id", c.userId());
			row.put("problem_type", Integer.parseInt(c.need("problem_type")));
			row.put("title", c.need("title"));
			row.put("content", c.need("content"));
			row.put("fback_file_id", c.param("fback_file_id"));
			row.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			row.put("status", 0);
			c.store.insert("feedbacks", "id", row);
			JSONObject data = new JSONObject(true);
			data.put("feedback", feedback(row));
			return data;
		});
		a.user(InterfaceConfig.CLIENT_FEEDBACK_UPLOAD, c -> {
			JSONObject row = null;
			for (JSONObject f : c.store.find("feedbacks", "fback_file_id", c.need("fback_file_id"))) {
				row = c.userId().equals(f.getString("user_id")) ? f : row;
			}
			if (row == null) {
				throw new ApiError(10003, "no such feedback");
			}
			JSONArray files = row.getJSONArray("files") == null ? new JSONArray() : row.getJSONArray("files");
			for (Call.Upload file : c.files.values()) {
				files.add(c.base + c.store.saveFile(file.contentType, file.data));
			}
			row.put("files", files);
			return null;
		});
		a.user(InterfaceConfig.MY_RED_PACKET_SUM, c -> amount(c.store.find("red_bills", "user_id", c.userId())));
		a.user(InterfaceConfig.MY_RED_PACKET_BILL, c -> {
			List<JSONObject> bills = new ArrayList<JSONObject>();
			for (JSONObject bill : c.store.find("red_bills", "user_id", c.userId())) {
				if (c.param("channel") != null ? c.param("channel").equals(bill.getString("channel"))
						: !"0".equals(bill.getString("status"))
								&& (c.param("status") == null || c.param("status").equals(bill.getString("status")))) {
					bills.add(bill);
				}
			}
			return rows(page(reversed(bills), c.param("page"), c.param("size")));
		});
		a.user(InterfaceConfig.MY_RED_EXPIRED_LIST, c -> rows(page(
				reversed(c.store.find("red_bills", "status", "0")).stream()
						.filter(b -> c.userId().equals(b.getString("user_id"))).collect(Collectors.toList()),
				c.param("page"), c.param("size"))));
		a.user(InterfaceConfig.MY_RED_PACKET_PWD, c -> {
			JSONObject user = c.user();
			String pwd = user.getString("pay_pwd");
			if (c.param("new_pwd") == null) {
				if (pwd == null) {
					throw new ApiError(500007, "no pay password set");
				}
				return null;
			}
			if (c.param("old_pwd") == null) {
				if (pwd != null) {
					throw new ApiError(500008, "the pay password is set already");
				}
			} else if (pwd == null) {
				throw new ApiError(500007, "no pay password set");
			} else if (!pwd.equalsIgnoreCase(c.param("old_pwd"))) {
				throw new ApiError(30003, "wrong old pay password");
			}
			user.put("pay_pwd", c.need("new_pwd"));
			return null;
		});
		a.user(InterfaceConfig.MY_RED_PACKET_RESET_PWD, c -> {
			JSONObject user = c.user();
			if (user.getString("mobile") == null) {
				throw new ApiError(10001, "no mobile to send the new pay password to");
			}
			String pwd = String.format("%06d", RANDOM.nextInt(1000000));
			user.put("pay_pwd", md5(pwd));
			JSONObject sms = new JSONObject(true);
			sms.put("mobile", user.getString("mobile"));
			sms.put("text", pwd);
			c.store.insert("sms", null, sms);
			return null;
		});
		a.open(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, c -> new Raw("text/html; charset=utf-8",
				("<html><body><h1>" + escape(c.param("title")) + "</h1><p>" + escape(c.param("amount"))
						+ "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
		a.user(InterfaceConfig.HONGBAO_UNDRAW_LIST, c -> {
			JSONArray list = new JSONArray();
			for (JSONObject h : c.store.find("hongbaos", "user_id", c.userId())) {
				if ("0".equals(h.getString("status")) && secondsLeft(h) != 0) {
					JSONObject trip = c.store.first("trips", "OTripRecordUID", h.getString("trip_id"));
					JSONObject ext = new JSONObject(true);
					ext.put("trip_id", h.getString("trip_id"));
					ext.put("start", trip == null ? null : String.valueOf(trip.getLongValue("start_time") * 1000));
					JSONObject row = new JSONObject(true);
					row.put("id", h.getString("hongbao_id"));
					row.put("amount", h.getString("amount"));
					row.put("ext", ext);
					list.add(row);
				}
			}
			return list;
		});
		// status: 1 can be claimed, 2 claimed, 3 expired; expired: the seconds left (-1: no limit)
		a.user(InterfaceConfig.CHECK_RED_PACKAGE, c -> {
			JSONObject h = hongbao(c);
			long left = secondsLeft(h);
			JSONObject data = new JSONObject(true);
			data.put("status", "1".equals(h.getString("status")) ? "2" : left == 0 ? "3" : "1");
			data.put("expired", String.valueOf(left));
			data.put("amount", h.getString("amount"));
			return data;
		});
		a.user(InterfaceConfig.GET_RED_PACKAGE, c -> {
			JSONObject h = hongbao(c);
			if (!"0".equals(h.getString("status")) || secondsLeft(h) == 0) {
				throw new ApiError(10001, "the red packet is claimed or expired");
			}
			h.put("status", "1");
			JSONObject trip = c.store.first("trips", "OTripRecordUID", h.getString("trip_id"));
			JSONObject ext = new JSONObject(true);
			ext.put("trip_id", h.getString("trip_id"));
			if (trip != null) {
				ext.put("sn", trip.getString("serial_no"));
				ext.put("start", trip.getString("start_time"));
				ext.put("end", trip.getString("end_time"));
			}
			JSONObject bill = new JSONObject(true);
			bill.put("user_id", c.userId());
			bill.put("channel", "1");
			bill.put("status", "2");
			bill.put("amount", "+" + h.getString("amount"));
			bill.put("created", String.valueOf(System.currentTimeMillis() / 1000));
			bill.put("ext", ext);
			c.store.insert("red_bills", null, bill);
			return null;
		});
		// a transfer from the caller's red-packet money to the user target: a used bill of the caller, a received
		// one of the target (channel 9, one trade_no, ext: the comment and the other side)
		a.user("hongbao.transfer", c -> {
			JSONObject user = c.user();
			if (user.getString("pay_pwd") == null) {
				throw new ApiError(500007, "no pay password set");
			}
			if (!user.getString("pay_pwd").equalsIgnoreCase(c.need("pay_pwd"))) {
				throw new ApiError(30003, "wrong pay password");
			}
			JSONObject target = c.store.first("users", "user_id", c.need("target"));
			if (target == null || target == user) {
				throw new ApiError(30002, "no such user");
			}
			double amount;
			try {
				amount = Double.parseDouble(c.need("amount"));
			} catch (NumberFormatException e) {
				throw new ApiError(10001, "bad amount");
			}
			if (amount <= 0 || amount > amount(c.store.find("red_bills", "user_id", c.userId())).getDoubleValue("amount")) {
				throw new ApiError(10001, "bad amount");
			}
			String created = String.valueOf(System.currentTimeMillis() / 1000);
			String tradeNo = "T" + System.currentTimeMillis() + RANDOM.nextInt(1000);
			for (JSONObject[] side : new JSONObject[][] { { user, target }, { target, user } }) {
				JSONObject ext = new JSONObject(true);
				ext.put("comment", c.param("comment"));
				ext.put("name", c.param("comment"));
				for (String name : new String[] { "nick_name", "sex" }) {
					ext.put(name, side[1].get(name));
				}
				ext.put("img", side[1].get("face_thumb"));
				JSONObject bill = new JSONObject(true);
				bill.put("user_id", side[0].getString("user_id"));
				bill.put("channel", "9");
				bill.put("status", side[0] == user ? "1" : "2");
				bill.put("target", side[1].getString("user_id"));
				bill.put("amount", (side[0] == user ? "-" : "+") + String.format(Locale.ROOT, "%.2f", amount));
				bill.put("trade_title", "Transfer");
				bill.put("trade_no", tradeNo);
				bill.put("created", created);
				bill.put("ext", ext);
				c.store.insert("red_bills", null, bill);
			}
			JSONObject data = new JSONObject(true);
			data.put("created", created);
			data.put("trade_no", tradeNo);
			return data;
		});
		a.user(InterfaceConfig.MY_CASH_BANK_ACCOUNT, c -> amount(c.store.find("cash_bills", "user_id", c.userId())));
		a.user(InterfaceConfig.MY_CASH_ORDER_RECHARGE, c -> {
			double amount;
			try {
				amount = Double.parseDouble(c.need("amount"));
			} catch (NumberFormatException e) {
				throw new ApiError(10001, "bad amount");
			}
			if (amount <= 0) {
				throw new ApiError(10001, "bad amount");
			}
			JSONObject order = new JSONObject(true);
			order.put("user_id", c.userId());
			order.put("amount", String.format(Locale.ROOT, "%.2f", amount));
			order.put("status", "unpaid");
			c.store.insert("cash_orders", "order_id", order);
			JSONObject data = new JSONObject(true);
			data.put("order_id", order.getString("order_id"));
			data.put("back_uri", c.base + "/paid");
			// the pay page: no payment service here, so the order stays unpaid
			data.put("pay_url", c.base + c.store.saveFile("text/html; charset=utf-8", ("<html><body>order "
					+ order.getString("order_id") + ": " + order.getString("amount") + " not paid</body></html>")
							.getBytes(StandardCharsets.UTF_8)));
			return data;
		});
		a.user(InterfaceConfig.REPORT_GET_LIST, c -> {
			String owner = c.param("user_id");
			List<String> types = c.param("type") == null || c.param("type").isEmpty() ? null
					: Arrays.asList(c.param("type").split(","));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject r : c.store.find("reports", "user_id", owner == null ? c.userId() : owner)) {
				if ((c.param("mine_car_id") == null || c.param("mine_car_id").equals(r.getString("mine_car_id"))
						|| c.param("serial_no") != null && c.param("serial_no").equals(r.getString("serial_no")))
						&& (types == null || types.contains(r.getString("type")))) {
					found.add(r);
				}
			}
			return rows(page(reversed(found), c.param("page"), c.param("size")));
		});
		a.user(InterfaceConfig.REPORT_DELETE, c -> {
			c.store.delete("reports", report(c, c.need("report_id")));
			return null;
		});
		a.user(InterfaceConfig.REPORT_SET_REPORT_REMARK, c -> {
			report(c, c.need("r_id")).put("remark", c.param("remark"));
			return "1";
		});
		a.user(InterfaceConfig.PROBLEM_REPORT_DETAIL, c -> {
			JSONObject post = post(c);
			JSONObject info = new JSONObject(true);
			JSONObject report = c.store.first("reports", "id", post.getString("report_id"));
			info.put("report_id", post.getString("report_id"));
			info.put("sn", report == null ? null : report.getString("serial_no"));
			info.put("type", report == null ? null : report.getString("type"));
			info.put("report_url", report == null ? null : report.getString("url"));
			for (String name : new String[] { "accept_id", "accept_uid", "money" }) {
				info.put(name, post.getString(name));
			}
			JSONObject p = new JSONObject(true);
			p.put("id", post.getString("post_id"));
			p.put("uid", post.getString("uid"));
			p.put("created", post.getString("created"));
			p.put("report_info", info);
			JSONObject data = new JSONObject(true);
			data.put("post", p);
			data.put("comments", comments(c, post, "1", "10"));
			return data;
		});
		a.user(InterfaceConfig.POST_COMMENT_GET_OWN, c -> {
			JSONObject data = new JSONObject(true);
			data.put("comments", comments(c, post(c), c.param("page"), "10"));
			return data;
		});
		a.user(InterfaceConfig.PROBLEM_REPORT_ACCEPT, c -> {
			JSONObject post = post(c);
			if (!c.userId().equals(post.getString("uid"))) {
				throw new ApiError(10002, "only the asker accepts a reply");
			}
			JSONObject comment = c.store.first("comments", "id", c.need("comment_id"));
			if (comment == null || !post.getString("post_id").equals(comment.getString("post_id"))) {
				throw new ApiError(10003, "no such reply");
			}
			post.put("accept_id", comment.getString("id"));
			post.put("accept_uid", comment.getString("uid"));
			JSONObject data = new JSONObject(true);
			data.put("accept_id", comment.getString("id"));
			return data;
		});
		a.user(InterfaceConfig.REPORT_REWARD_CHANGE, c -> {
			JSONObject post = post(c);
			if (!c.userId().equals(post.getString("uid"))) {
				throw new ApiError(10002, "only the asker sets the reward");
			}
			double money = Double.parseDouble(c.need("money"));
			double reward = money == 0 ? 0 : money + Double.parseDouble(post.getString("money") == null ? "0" : post.getString("money"));
			post.put("money", String.format(Locale.ROOT, "%.2f", reward));
			JSONObject data = new JSONObject(true);
			data.put("flag", "1");
			return data;
		});
		a.user(InterfaceConfig.COLLECT_ADD, c -> {
			JSONObject row = new JSONObject(true);
			row.put("user_id", c.userId());
			row.put("type", c.need("type"));
			row.put("remark", c.param("remark"));
			row.put("data", JSONObject.parseObject(c.need("data")));
			c.store.insert("collects", "id", row);
			return collect(row);
		});
		a.user(InterfaceConfig.COLLECT_DELETE, c -> {
			JSONObject row = c.store.first("collects", "id", c.need("id"));
			if (row == null || !c.userId().equals(row.getString("user_id"))) {
				throw new ApiError(10003, "no such favourite");
			}
			c.store.delete("collects", row);
			return null;
		});
		// types: numbers the tree never maps to the type names the rows carry, so every type is listed
		a.user(InterfaceConfig.COLLECT_GET_LIST, c -> {
			JSONArray list = new JSONArray();
			for (JSONObject row : page(reversed(c.store.find("collects", "user_id", c.userId())), c.param("page"),
					c.param("size"))) {
				list.add(collect(row));
			}
			return list;
		});
		// page counts from 0 here (AppraiseAcitvity's first request is page 0)
		a.user(InterfaceConfig.EVALUATE_GET_TYPE_LIST, c -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject row : c.store.find("appraisals", "holder_id", c.need("holder_id"))) {
				if (c.need("type").equals(row.getString("type"))
						&& (!"1".equals(c.param("is_public")) || "1".equals(row.getString("is_public")))
						&& (!"1".equals(c.param("is_mine")) || c.userId().equals(row.getString("user_id")))
						&& (c.param("target_id") == null || c.param("target_id").equals(row.getString("target_id")))) {
					found.add(row);
				}
			}
			int page = Integer.parseInt(c.param("page") == null ? "0" : c.param("page"));
			return rows(page(reversed(found), String.valueOf(page + 1), c.param("size")));
		});
		a.user(ShopsInterface.TECH_LOCAL_DIAGNOSIS_LIST, c -> rows(page(
				reversed(c.store.find("local_diagnoses", "tech_id", c.need("tech_id"))), c.param("page"), c.param("size"))));
		a.user(InterfaceConfig.CLIENT_FEEDBACK_SEARCH, c -> {
			List<JSONObject> mine = c.store.find("feedbacks", "user_id", c.userId());
			JSONArray list = new JSONArray();
			for (JSONObject row : page(reversed(mine), c.param("targetpage"), c.param("pagesize"))) {
				list.add(feedback(row));
			}
			JSONObject data = new JSONObject(true);
			data.put("feedback", list);
			return data;
		});
	}

	/** A reply of the caller to a report consultation (to_uid: the one answered), with pictures pic1..n. */
	static JSONObject reportReply(Call c, JSONObject post) throws ApiError {
		JSONObject comment = new JSONObject(true);
		comment.put("post_id", post.getString("post_id"));
		comment.put("uid", c.userId());
		comment.put("to_uid", c.param("to_uid"));
		comment.put("content", c.need("content"));
		comment.put("created", String.valueOf(System.currentTimeMillis() / 1000));
		JSONArray img = new JSONArray();
		for (int i = 1; c.files.containsKey("pic" + i); i++) {
			String url = c.base + c.store.saveFile(c.files.get("pic" + i).contentType, c.files.get("pic" + i).data);
			img.add(new JSONArray(Arrays.<Object>asList(url, url)));
		}
		comment.put("img", img);
		return c.store.insert("comments", "id", comment).clone();
	}

	/** The caller's report of that id (10003 when none). */
	private static JSONObject report(Call c, String id) throws ApiError {
		JSONObject report = c.store.first("reports", "id", id);
		if (report == null || !c.userId().equals(report.getString("user_id"))) {
			throw new ApiError(10003, "no such report");
		}
		return report;
	}

	/** The caller's red packet of the id sent (10003 when none). */
	private static JSONObject hongbao(Call c) throws ApiError {
		JSONObject h = c.store.first("hongbaos", "hongbao_id", c.need("id"));
		if (h == null || !c.userId().equals(h.getString("user_id"))) {
			throw new ApiError(10003, "no such red packet");
		}
		return h;
	}

	/** Seconds until the red packet expires (its "expires", s), 0 when past, -1 when it never does. */
	private static long secondsLeft(JSONObject h) {
		return h.get("expires") == null ? -1 : Math.max(0, h.getLongValue("expires") - System.currentTimeMillis() / 1000);
	}

	/** The consultation of the post_id sent. */
	private static JSONObject post(Call c) throws ApiError {
		JSONObject post = c.store.first("report_posts", "post_id", c.need("post_id"));
		if (post == null) {
			throw new ApiError(10003, "no such consultation");
		}
		return post;
	}

	/** A page of the replies to a consultation, oldest first, each with its writer and the one it answers. */
	private static JSONArray comments(Call c, JSONObject post, String page, String size) {
		JSONArray list = new JSONArray();
		for (JSONObject comment : page(c.store.find("comments", "post_id", post.getString("post_id")), page, size)) {
			JSONObject row = comment.clone();
			JSONObject ext = new JSONObject(true);
			ext.put("img", comment.get("img") == null ? new JSONArray() : comment.get("img"));
			row.put("extends", ext);
			row.remove("img");
			row.put("user", user(c, comment.getString("uid")));
			row.put("to_user", user(c, comment.getString("to_uid")));
			list.add(row);
		}
		return list;
	}

	private static JSONObject user(Call c, String id) {
		JSONObject user = id == null ? null : c.store.first("users", "user_id", id);
		if (user == null) {
			return null;
		}
		JSONObject row = new JSONObject(true);
		for (String name : new String[] { "user_id", "nick_name", "sex", "signature", "face_url", "face_thumb" }) {
			row.put(name, user.get(name));
		}
		return row;
	}

	/** {"amount": the sum of the rows' signed amounts} */
	private static JSONObject amount(List<JSONObject> bills) {
		double sum = 0;
		for (JSONObject bill : bills) {
			if (!"0".equals(bill.getString("status"))) {
				sum += Double.parseDouble(bill.getString("amount").replace("+", ""));
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("amount", String.format(Locale.ROOT, "%.2f", sum));
		return data;
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;");
	}

	static JSONArray rows(List<JSONObject> rows) {
		JSONArray array = new JSONArray();
		array.addAll(rows);
		return array;
	}

	static <T> List<T> reversed(List<T> rows) {
		List<T> copy = new ArrayList<T>(rows);
		java.util.Collections.reverse(copy);
		return copy;
	}

	/** The page (1-based) of the given size; all rows when no size is sent. */
	static <T> List<T> page(List<T> rows, String page, String size) {
		if (size == null || size.isEmpty()) {
			return rows;
		}
		int n = Integer.parseInt(size);
		int from = Math.max(0, (page == null || page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * n;
		return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + n));
	}

	/** Users as friend lists show them. */
	private static JSONArray users(Call c, List<String> ids) {
		JSONArray list = new JSONArray();
		for (String id : ids) {
			JSONObject user = c.store.first("users", "user_id", id);
			if (user != null) {
				JSONObject row = new JSONObject(true);
				for (String name : new String[] { "user_id", "nick_name", "sex", "signature", "roles", "face_thumb",
						"car_logo" }) {
					row.put(name, user.get(name));
				}
				list.add(row);
			}
		}
		return list;
	}

	private static List<String> privacyIds(JSONObject user, String type) {
		String ids = user.getString("privacy_" + type);
		return ids == null || ids.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(ids.split(",")));
	}

	/** A favourite as the app reads it: {id, type, remark, flag, data}. */
	private static JSONObject collect(JSONObject row) {
		JSONObject copy = row.clone();
		copy.remove("user_id");
		return copy;
	}

	private static JSONObject feedback(JSONObject row) {
		JSONObject copy = new JSONObject(true);
		for (String name : new String[] { "id", "problem_type", "title", "content", "create_time", "status" }) {
			copy.put(name, row.get(name));
		}
		return copy;
	}
}
