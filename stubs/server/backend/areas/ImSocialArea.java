// Part of the backend stand-in (stubs/server): the social actions: contacts and friend requests, car groups
// and multi-person chats (groups, members, invitations, notices, bulletins, posts), events and searches.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;
import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tables (ids are text):
 * friends (user_id, friend_id, rename, msg_rank): one row per direction;
 * groups (group_id, type 1 multi-person chat | 2 car group, name, des, user_id = leader, avatar_thumb,
 * avatar_drive, standard = most members, level, classify, lable [..], address, lon, lat, created (s));
 * group_members (group_id, user_id, manage 1 leader | 0 member, nick_name, car_share (JSON text [{car_id, car_plate}]:
 * the cars the member shares in the group), is_close_notice, car_id).
 */
public class ImSocialArea implements Area {

	@Override
	public void register(Actions a) {
		a.user(InterfaceConfig.GROUP_LIST, this::groupList);
		a.user(InterfaceConfig.GROUP_MEMBER_DETAIL, this::memberDetail);
		a.user(InterfaceConfig.CAR_GROUP_MINE_NEW_DATA, c -> {
			JSONArray list = new JSONArray();
			if ("21".equals(c.param("ring"))) { // the new bulletins: my car groups' since my login, as group.get_bulletin gives them
				for (JSONObject g : myGroups(c, "2")) {
					for (Object p : posts(c, g.getString("group_id"), "1")) {
						if (((JSONObject) p).getLongValue("created") >= c.user().getLongValue("last_login_time")) {
							list.add(p);
						}
					}
				}
				return list;
			}
			for (JSONObject g : myGroups(c, "2")) {
				JSONObject row = new JSONObject(true);
				row.put("group_id", g.getString("group_id"));
				row.put("zoom", latest(c.store, "posts", g, "1", "4"));
				row.put("leave", latest(c.store, "posts", g, "2"));
				row.put("event", latest(c.store, "events", g));
				list.add(row);
			}
			return list;
		});
		a.user(InterfaceConfig.GROUP_DETAIL, this::groupDetail);
		a.user(InterfaceConfig.GROUP_CREATE_LABLE, c -> {
			String version = String.valueOf(c.store.setting("group_lable_version"));
			JSONObject data = new JSONObject(true);
			data.put("version", version);
			if (!version.equals(c.param("version"))) {
				data.put("level", new JSONArray(new ArrayList<Object>(c.store.list("group_levels"))));
				data.put("classify", new JSONArray(new ArrayList<Object>(c.store.list("group_classifies"))));
				data.put("label", new JSONArray(new ArrayList<Object>(c.store.list("group_labels"))));
			}
			return data;
		});
		a.user(InterfaceConfig.GROUP_CREATE, this::createGroup);
		a.user(InterfaceConfig.GROUP_CHANGE, c -> {
			JSONObject g = leaderGroup(c);
			g.put("type", "2");
			describe(c, g);
			return null;
		});
		// contacts and friend requests
		a.user(InterfaceConfig.FRIEND_LIST_CAR_LOGO, c -> {
			JSONArray list = new JSONArray();
			for (JSONObject f : c.store.find("friends", "user_id", c.userId())) {
				list.add(profile(c, user(c.store, f.getString("friend_id")), null));
			}
			return list;
		});
		// a user's profile (target_id) as the caller sees it: friend or not, default car's logo, cars' series, the card
		a.user(InterfaceConfig.FRIEND_GET_INFO, c -> {
			JSONObject u = user(c.store, c.need("target_id"));
			JSONObject j = profile(c, u, null);
			j.put("is_friend", friendRow(c.store, c.userId(), u.getString("user_id")) == null ? "0" : "1");
			JSONArray series = new JSONArray();
			for (JSONObject car : c.store.find("cars", "user_id", u.getString("user_id"))) {
				if (j.get("car_logo_url") == null || "1".equals(car.getString("is_default"))) {
					j.put("car_logo_url", car.getString("car_logo_url"));
				}
				if (car.getString("car_series_name") != null) {
					series.add(car.getString("car_series_name"));
				}
			}
			j.put("car_series_name", series);
			card(c.store, u, j, "0");
			return j;
		});
		a.user(InterfaceConfig.FRIEND_DELETE, c -> {
			String target = c.need("target_id");
			c.store.delete("friends", friendRow(c.store, c.userId(), target));
			c.store.delete("friends", friendRow(c.store, target, c.userId()));
			return null;
		});
		// a request: ecode 1 when the other side had asked me (we are friends now), else 100101 (kept, waits for
		// the other side's friend.valid_addf)
		a.user(InterfaceConfig.FRIEND_ADDF, c -> {
			JSONObject target = user(c.store, c.need("target_id"));
			if (request(c.store, target.getString("user_id"), c.userId()) != null || friendRow(c.store, c.userId(), target.getString("user_id")) != null) {
				befriend(c.store, c.userId(), target.getString("user_id"));
				return profile(c, target, "1");
			}
			if (request(c.store, c.userId(), target.getString("user_id")) == null) {
				JSONObject r = new JSONObject(true);
				r.put("user_id", c.userId());
				r.put("target_id", target.getString("user_id"));
				c.store.insert("friend_requests", "id", r);
			}
			return profile(c, target, "100101");
		});
		a.user(InterfaceConfig.FRIEND_VALID_ADDF, c -> {
			JSONObject target = user(c.store, c.need("target_id"));
			if (request(c.store, target.getString("user_id"), c.userId()) == null) {
				throw new ApiError(10003, "no request from that user");
			}
			befriend(c.store, c.userId(), target.getString("user_id"));
			return profile(c, target, "1");
		});
		a.user(InterfaceConfig.FRIEND_MOBILEBOOK, ImSocialArea::mobileBook);
		a.user(InterfaceConfig.ORDER_CONFIRM_MAINTANCE, ImSocialArea::confirmMaintenance);
		// users for me to meet (not me, not my friends): owners of the series asked for, else of my city
		a.user(InterfaceConfig.USER_SERVICE_RECOMMEND_USER, c -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject u : c.store.list("users")) {
				String id = u.getString("user_id");
				boolean series = false;
				for (JSONObject car : c.store.find("cars", "user_id", id)) {
					series |= c.param("series_id") != null && Arrays.asList(c.param("series_id").split(",")).contains(car.getString("car_series_id"));
				}
				boolean city = c.param("series_id") == null && String.valueOf(c.user().getString("city")).equals(String.valueOf(u.getString("city")));
				if (!id.equals(c.userId()) && friendRow(c.store, c.userId(), id) == null && (series || city)) {
					JSONObject j = person(u);
					JSONObject face = new JSONObject(true);
					face.put("url", u.getString("face_url"));
					face.put("thumb", u.getString("face_thumb"));
					face.put("ver", u.getString("face_ver"));
					j.put("face", face);
					JSONArray cars = new JSONArray();
					for (JSONObject car : c.store.find("cars", "user_id", id)) {
						cars.add(new JSONObject(true).fluentPut("logo_url", car.getString("car_logo_url")));
					}
					j.put("car", cars);
					found.add(j);
				}
			}
			int size = num(c.param("page_size"), 10);
			return new JSONArray(new ArrayList<Object>(page(found, num(c.param("offset"), 0) * size, size)));
		});
		// users by name (nick or account), type 1 technicians only, and the advanced search's sex / country / province / city
		a.user(InterfaceConfig.USER_S_SEARCH, c -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject u : c.store.list("users")) {
				boolean match = c.param("name") == null || String.valueOf(u.getString("nick_name")).contains(c.param("name"))
						|| String.valueOf(u.getString("user_name")).contains(c.param("name"));
				for (String field : Arrays.asList("sex", "country", "province", "city")) {
					match &= c.param(field) == null || c.param(field).equals(u.getString(field));
				}
				// type 1: technicians (roles bit 1)
				match &= !"1".equals(c.param("type")) || (num(u.getString("roles"), 0) & 1) == 1;
				if (match) {
					JSONObject j = profile(c, u, null);
					j.put("is_friend", friendRow(c.store, c.userId(), u.getString("user_id")) == null ? "0" : "1");
					found.add(j);
				}
			}
			int length = num(c.param("length"), 20);
			return new JSONArray(new ArrayList<Object>(page(found, num(c.param("offset"), 0) * length, length)));
		});
		// a search screen's filter conditions (table search_conditions: key = search_type, version, types), the
		// types only when the app's version is older
		a.open(InterfaceConfig.SEARCH_GET_CONDITIONS, c -> {
			JSONObject row = c.store.first("search_conditions", "key", c.need("search_type"));
			JSONObject data = new JSONObject(true);
			data.put("version", row == null ? 0 : row.getIntValue("version"));
			if (row != null && num(c.param("version"), 0) < row.getIntValue("version")) {
				data.put("types", row.getJSONArray("types"));
			}
			return data;
		});
		a.user(InterfaceConfig.GROUP_RECOMMEND, c -> groupsAround(c, false));
		a.open(InterfaceConfig.LBS_GROUP, c -> groupsAround(c, true));
		// car groups by name (keyword), mine too
		a.open(InterfaceConfig.GROUP_SEARCH, c -> {
			JSONArray found = new JSONArray();
			for (JSONObject g : c.store.find("groups", "type", "2")) {
				if (g.getString("name").contains(c.need("keyword"))) {
					found.add(groupJson(c.store, g, c.userId()));
				}
			}
			return found;
		});
		a.user(InterfaceConfig.GROUP_APPLY, this::apply);
		a.user(InterfaceConfig.GROUP_COME, c -> {
			JSONObject g = group(c.store, c.need("group_id"));
			for (String id : c.need("user_ids").split(",")) {
				if (member(c.store, g.getString("group_id"), id) == null) {
					come(c, g, c.userId(), id, "0", c.param("content"));
				}
			}
			return null;
		});
		a.user(InterfaceConfig.GROUP_GET_COME, this::comeList);
		a.user(InterfaceConfig.GROUP_AGREE, this::agree);
		a.user(InterfaceConfig.GROUP_DEL_COME, c -> {
			for (JSONObject row : c.store.find("group_come", "group_id", c.need("group_id"))) {
				if (c.userId().equals(row.getString("target_id"))
						&& (row.getString("user_id").equals(c.param("invite_id")) && !"1".equals(row.getString("type"))
								|| row.getString("user_id").equals(c.param("apply_id")) && "1".equals(row.getString("type")))) {
					c.store.delete("group_come", row);
				}
			}
			return null;
		});
		a.user(InterfaceConfig.GROUP_SET_APPLY, c -> {
			for (JSONObject row : c.store.find("group_come", "group_id", c.need("group_id"))) {
				if (c.userId().equals(row.getString("target_id")) && row.getString("user_id").equals(c.param("target_id"))) {
					c.store.delete("group_come", row);
				}
			}
			return null;
		});
		a.user(InterfaceConfig.GROUP_SEND_NOTICE, c -> {
			JSONObject g = group(c.store, c.need("group_id"));
			String text = c.param("msg");
			if (text == null || text.isEmpty()) {
				text = "1".equals(c.param("type")) ? "asks to upgrade the group: it is full"
						: "asks to upgrade the group: its shared cars are full";
			}
			notice(c.store, g, c.userId(), g.getString("user_id"), text);
			return null;
		});
		a.user(InterfaceConfig.GROUP_GET_GROUP_NOTICE, c -> {
			JSONArray list = new JSONArray();
			long min = Long.parseLong(c.param("min_time") == null ? "0" : c.param("min_time"));
			long max = c.param("max_time") == null ? Long.MAX_VALUE : Long.parseLong(c.param("max_time"));
			for (JSONObject n : c.store.find("group_notices", "target_id", c.userId())) {
				long t = n.getLongValue("created");
				if (t >= min && t <= max) {
					JSONObject j = person(user(c.store, n.getString("sender_id")));
					JSONObject g = c.store.first("groups", "group_id", n.getString("group_id"));
					j.put("group_id", n.getString("group_id"));
					j.put("group_name", g == null ? "" : g.getString("name"));
					j.put("gface_thumb", g == null ? "" : g.getString("avatar_thumb"));
					j.put("content", n.getString("content"));
					j.put("created", t);
					if (j.get("sex") == null) {
						j.put("sex", 0);
					}
					list.add(j);
				}
			}
			return list;
		});
		a.user(InterfaceConfig.GROUP_DET_GROUP_NOTICE, c -> {
			for (JSONObject n : c.store.find("group_notices", "target_id", c.userId())) {
				if (n.getString("sender_id").equals(c.param("sender_id")) && n.getString("group_id").equals(c.param("group_id"))) {
					c.store.delete("group_notices", n);
				}
			}
			return null;
		});
		a.user(InterfaceConfig.GROUP_GET, c -> {
			JSONObject g = group(c.store, c.need("group_id"));
			JSONObject m = mine(c, g);
			JSONObject j = new JSONObject(true);
			j.put("is_close_notice", m.getString("is_close_notice") == null ? "0" : m.getString("is_close_notice"));
			j.put("nick_name", m.getString("nick_name") == null ? "" : m.getString("nick_name"));
			j.put("car_share", m.getString("car_share") == null ? "[]" : m.getString("car_share"));
			j.put("manage", m.getString("manage"));
			j.put("level", groupJson(c.store, g, c.userId()).getString("level"));
			j.put("is_shield", g.getString("is_shield") == null ? "0" : g.getString("is_shield"));
			j.put("is_zprivate", g.getString("is_zprivate") == null ? "0" : g.getString("is_zprivate"));
			JSONArray options = new JSONArray();
			for (JSONObject l : c.store.list("group_levels")) {
				JSONObject o = new JSONObject(true);
				o.put("id", l.getString("upper"));
				for (String f : Arrays.asList("upper", "name", "remark", "notice")) {
					o.put(f, l.getString(f) == null ? "" : l.getString(f));
				}
				options.add(o);
			}
			j.put("level_option", options);
			return j;
		});
		a.user(InterfaceConfig.GROUP_SET, c -> {
			JSONObject g = group(c.store, c.need("group_id"));
			// setter: the member whose settings change (the leader may change another's shared car)
			String who = c.param("setter") != null ? c.param("setter") : c.userId();
			if (!who.equals(c.userId()) && !c.userId().equals(g.getString("user_id"))) {
				throw new ApiError(10002, "only the leader may do this");
			}
			JSONObject m = member(c.store, g.getString("group_id"), who);
			if (m == null) {
				throw new ApiError(10003, "not a member");
			}
			for (String f : Arrays.asList("nick_name", "is_close_notice", "is_public_cs")) {
				if (c.param(f) != null) {
					m.put(f, c.param(f));
				}
			}
			if ("1".equals(c.param("field"))) { // field 1: the notice of new messages, turned over
				m.put("is_close_notice", "1".equals(m.getString("is_close_notice")) ? "0" : "1");
			}
			shareCar(m, c.param("car_share"));
			return null;
		});
		a.user(InterfaceConfig.GROUP_QUIT, c -> {
			JSONObject g = group(c.store, c.need("group_id"));
			c.store.delete("group_members", mine(c, g));
			return null;
		});
		a.user(InterfaceConfig.GROUP_RELIEVE, c -> {
			JSONObject g = leaderGroup(c);
			for (JSONObject m : members(c.store, g.getString("group_id"))) {
				c.store.delete("group_members", m);
			}
			c.store.delete("groups", g);
			return null;
		});
		a.user(InterfaceConfig.GROUP_KICKED, c -> {
			JSONObject g = leaderGroup(c);
			for (String id : c.need("target_id").split(",")) {
				JSONObject m = member(c.store, g.getString("group_id"), id);
				if (m != null) {
					c.store.delete("group_members", m);
				}
			}
			return null;
		});
		a.user(InterfaceConfig.GROUP_UPDATE_NAME, this::updateGroup);
		a.user(InterfaceConfig.GROUP_INVITE, this::invite);
		a.user(InterfaceConfig.GROUP_GLIST, this::glist);
		a.user(InterfaceConfig.GROUP_SAVE, this::saveGroup);
		a.user(InterfaceConfig.GROUP_CAR_SHARE, c -> {
			JSONObject g = group(c.store, c.need("group_id"));
			JSONArray list = new JSONArray();
			for (JSONObject m : members(c.store, g.getString("group_id"))) {
				JSONObject car = m.getString("car_id") == null ? null : c.store.first("cars", "mine_car_id", m.getString("car_id"));
				if (car == null) {
					continue;
				}
				JSONObject j = person(user(c.store, m.getString("user_id")));
				j.put("car_id", car.getString("mine_car_id"));
				j.put("car_name", car.getString("mine_car_name"));
				j.put("car_url", car.getString("car_logo_url"));
				j.put("is_public_cs", m.getString("is_public_cs") == null ? "0" : m.getString("is_public_cs"));
				j.put("updated", String.valueOf(now()));
				list.add(j);
			}
			return list;
		});
		a.user(InterfaceConfig.FILE_UPLOAD, c -> {
			JSONObject data = new JSONObject(true);
			JSONArray images = new JSONArray();
			for (int i = 0; i <= c.files.size(); i++) {
				Call.Upload f = c.files.get(i == 0 ? "img" : "img" + i);
				if (f != null) {
					String url = c.base + c.store.saveFile(f.contentType, f.data);
					images.add(new JSONArray(Arrays.<Object>asList(url, url)));
				}
			}
			data.put("img", images);
			if (c.files.get("voice") != null) {
				JSONObject voice = new JSONObject(true);
				voice.put("url", c.base + c.store.saveFile(c.files.get("voice").contentType, c.files.get("voice").data));
				data.put("voice", new JSONArray(Arrays.<Object>asList(voice)));
			}
			return data;
		});
		a.user(InterfaceConfig.GROUP_PUT_BULLETIN, c -> {
			JSONObject g = group(c.store, c.need("group_id"));
			JSONArray images = new JSONArray();
			for (int i = 1; c.files.get("image" + i) != null; i++) {
				Call.Upload f = c.files.get("image" + i);
				String url = c.base + c.store.saveFile(f.contentType, f.data);
				images.add(new JSONArray(Arrays.<Object>asList(url, url)));
			}
			JSONObject p = post(c, g.getString("group_id"), "1");
			p.put("imgs", images.toJSONString());
			if (c.files.get("voice") != null) {
				p.put("voice", c.base + c.store.saveFile(c.files.get("voice").contentType, c.files.get("voice").data));
			}
			return null;
		});
		a.open(InterfaceConfig.GROUP_GET_BULLETIN, c -> posts(c, null, "1"));
		a.user(InterfaceConfig.GROUP_MESSAGE_BOARD_CREATE, c -> {
			JSONObject p = post(c, group(c.store, c.need("gid")).getString("group_id"), "2");
			return postJson(c.store, p);
		});
		a.user(InterfaceConfig.GROUP_MESSAGE_BOARD_GET, c -> posts(c, c.need("gid"), "2"));
		a.user(InterfaceConfig.POST_DELETE, c -> {
			JSONObject p = c.store.first("posts", "id", c.need("id"));
			if (p == null) {
				throw new ApiError(10003, "no such post");
			}
			JSONObject g = c.store.first("groups", "group_id", p.getString("group_id"));
			if (!c.userId().equals(p.getString("user_id")) && (g == null || !c.userId().equals(g.getString("user_id")))) {
				throw new ApiError(10002, "only the author or the leader may delete it");
			}
			c.store.delete("posts", p);
			return null;
		});
		a.user(InterfaceConfig.GROUP_BULLETIN_REPLY, c -> {
			JSONObject p = c.store.first("posts", "id", c.need("post_id"));
			if (p == null) {
				throw new ApiError(10003, "no such post");
			}
			JSONObject comment = new JSONObject(true);
			comment.put("uid", c.userId());
			comment.put("nick_name", c.user().getString("nick_name"));
			if (c.param("to_uid") != null && !c.param("to_uid").isEmpty()) {
				comment.put("to_uid", c.param("to_uid"));
				JSONObject to = c.store.first("users", "user_id", c.param("to_uid"));
				comment.put("to_nick_name", to == null ? "" : to.getString("nick_name"));
			}
			comment.put("content", c.need("content"));
			comment.put("created", now());
			list(p, "comments").add(comment);
			return comment;
		});
		a.user(InterfaceConfig.GROUP_BULLETIN_ATTITUDE, c -> {
			JSONObject p = c.store.first("posts", "id", c.need("post_id"));
			if (p == null) {
				throw new ApiError(10003, "no such post");
			}
			JSONObject attitude = new JSONObject(true);
			attitude.put("uid", c.userId());
			attitude.put("type", c.need("type"));
			list(p, "attitudes").add(attitude);
			return null;
		});
		a.user(InterfaceConfig.CAR_GROUP_PHOTO_CREATE, c -> {
			JSONObject p = post(c, group(c.store, c.need("gid")).getString("group_id"), "4");
			if (c.param("addr") != null) {
				p.put("location", c.param("addr"));
			}
			return null;
		});
		a.user(InterfaceConfig.CAR_GROUP_PHOTO_GET, c -> {
			JSONArray list = new JSONArray();
			for (Object o : posts(c, c.need("gid"), "4", "3")) {
				list.add(squareItem(c.store, (JSONObject) o));
			}
			return list;
		});
		// the square: with paging (offset) a search of groups and events by keyword; without, NewDataLogic's
		// newest times of bulletins and event logs
		a.user(InterfaceConfig.CAR_GROUP_ZONE, c -> {
			if (c.param("offset") != null) {
				return searchSquare(c);
			}
			JSONObject times = new JSONObject(true);
			times.put("bulletin", latest(c.store, "posts", null, "1"));
			times.put("event_logs", latest(c.store, "posts", null, "3"));
			return times;
		});
		registerEvents(a);
		registerProfiles(a);
		a.user(InterfaceConfig.CAR_GROUP_TRIP_GET, ImSocialArea::groupTrips);
		a.user(InterfaceConfig.CAR_GROUP_TRIP_BY_MONTH_GET, ImSocialArea::groupTripsByMonth);
		a.user(InterfaceConfig.CAR_GROUP_REPORT_GET, ImSocialArea::groupReports);
		a.user(InterfaceConfig.GROUP_REPORT_SEARCH_BY_TYPE, ImSocialArea::groupReports);
		a.user(InterfaceConfig.GROUP_TRIP_SEARCH, ImSocialArea::groupTrips);
		a.user(InterfaceConfig.GROUP_REPORT_SEARCH, ImSocialArea::groupReports);
	}

	// ---------------------------------------------------------------- events

	/**
	 * events (id, gid, user_id = creator, subject, description, addr, limit, need_car 0|1, open_range 1 group
	 * members only | 2 anyone, state 1 applying | 2 going | 0 cancelled | 3 over, cat, created ms);
	 * event_applies (event_id, user_id, lat, lon, car_no).
	 */
	private static void registerEvents(Actions a) {
		a.open(InterfaceConfig.EVENT_DETAIL, c -> eventJson(c.store, event(c.store, c.need("id"))));
		// events, most applied first: with id, a user's (type 1: created or applied) or a group's (type 2); else those
		// of kind cat = type still open or going; keyword: in the subject
		a.open(InterfaceConfig.EVENT_GET_HOT, c -> {
			String id = c.param("id"), type = c.param("type"), key = c.param("keyword");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject e : c.store.list("events")) {
				boolean applied = false;
				for (JSONObject ap : c.store.find("event_applies", "event_id", e.getString("id"))) {
					applied |= ap.getString("user_id").equals(id);
				}
				boolean match = id == null ? (type == null || type.equals(e.getString("cat")))
						&& Arrays.asList("1", "2").contains(e.getString("state"))
						: "2".equals(type) ? id.equals(e.getString("gid")) : id.equals(e.getString("user_id")) || applied;
				if (match && (key == null || String.valueOf(e.getString("subject")).contains(key))) {
					found.add(eventJson(c.store, e));
				}
			}
			found.sort((x, y) -> y.getIntValue("applied") - x.getIntValue("applied"));
			return new JSONArray(new ArrayList<Object>(found));
		});
		// the caller's events (cat, gid) that others commented on, each commenter as a user with the comment
		a.user(InterfaceConfig.EVENT_REPLY_MESSAGES, c -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject e : c.store.find("events", "user_id", c.userId())) {
				JSONArray users = new JSONArray();
				for (JSONObject comment : comments(c.store, e.getString("id"))) {
					if (!c.userId().equals(comment.getString("uid"))) {
						JSONObject u = person(user(c.store, comment.getString("uid")));
						u.put("t_created", comment.getLongValue("created"));
						u.put("comment", commentJson(c.store, comment));
						users.add(u);
					}
				}
				if (!users.isEmpty() && (c.param("gid") == null || c.param("gid").equals(e.getString("gid")))
						&& (c.param("cat") == null || c.param("cat").equals(e.getString("cat")))) {
					JSONObject j = eventJson(c.store, e);
					j.put("users", users);
					mine.add(j);
				}
			}
			return new JSONArray(new ArrayList<Object>(page(mine, num(c.param("index"), 0) * 10, 10)));
		});
		// a new event of a group the caller is in (open to anyone, applying), or the creator's changes to one
		a.user(InterfaceConfig.EVENT_CREATE, c -> {
			JSONObject e = new JSONObject(true);
			e.put("gid", mine(c, group(c.store, c.need("gid"))).getString("group_id"));
			e.put("user_id", c.userId());
			e.put("open_range", "2");
			e.put("need_car", "0");
			e.put("state", "1");
			e.put("cat", "1");
			e.put("created", System.currentTimeMillis());
			describeEvent(c, e);
			c.store.insert("events", "id", e);
			return null;
		});
		// a comment on an event (post_id), or a reply to one of its comments' authors (to_uid), with pictures pic1..n;
		// a post_id of no event but of a report consultation replies there (SettingsArea.reportReply)
		a.user(InterfaceConfig.EVENT_REPLY, c -> {
			JSONObject consultation = c.store.first("events", "id", c.need("post_id")) != null ? null
					: c.store.first("report_posts", "post_id", c.param("post_id"));
			if (consultation != null) {
				return SettingsArea.reportReply(c, consultation);
			}
			JSONObject e = event(c.store, c.need("post_id"));
			JSONObject comment = new JSONObject(true);
			comment.put("post_id", e.getString("id"));
			comment.put("uid", c.userId());
			comment.put("to_uid", c.param("to_uid"));
			comment.put("content", c.need("content"));
			comment.put("type", c.param("type"));
			comment.put("created", System.currentTimeMillis());
			JSONArray images = new JSONArray();
			for (int i = 1; c.files.containsKey("pic" + i); i++) {
				String url = c.base + c.store.saveFile(c.files.get("pic" + i).contentType, c.files.get("pic" + i).data);
				images.add(new JSONArray(Arrays.<Object>asList(url, url)));
			}
			comment.put("image", images);
			return commentJson(c.store, c.store.insert("event_comments", "id", comment));
		});
		// an event's comments (post_id), newest first; index: page of 10 from 1
		a.open(InterfaceConfig.EVENT_COMMENTS, c -> {
			List<JSONObject> rows = comments(c.store, event(c.store, c.need("post_id")).getString("id"));
			JSONArray list = new JSONArray();
			for (JSONObject comment : page(rows, (num(c.param("index"), 1) - 1) * 10, 10)) {
				list.add(commentJson(c.store, comment));
			}
			return list;
		});
		// the creator cancels the event (state 0) or deletes it with its applications
		a.user(InterfaceConfig.EVENT_DESTROY, c -> {
			JSONObject e = ownEvent(c);
			if ("cancel".equals(c.need("type"))) {
				e.put("state", "0");
			} else if ("delete".equals(c.param("type"))) {
				for (JSONObject ap : c.store.find("event_applies", "event_id", e.getString("id"))) {
					c.store.delete("event_applies", ap);
				}
				c.store.delete("events", e);
			} else {
				throw new ApiError(10001, "type is cancel or delete");
			}
			return null;
		});
		a.user(InterfaceConfig.EVENT_MODIFY, c -> {
			describeEvent(c, ownEvent(c));
			return null;
		});
		// the caller's events (of a kind, cat; of a group, gid) with their applicants; index: page of 10 from 0
		a.user(InterfaceConfig.EVENT_APPLY_MEMBERS, c -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject e : c.store.find("events", "user_id", c.userId())) {
				if ((c.param("gid") == null || c.param("gid").equals(e.getString("gid")))
						&& (c.param("cat") == null || c.param("cat").equals(e.getString("cat")))) {
					mine.add(eventJson(c.store, e));
				}
			}
			return new JSONArray(new ArrayList<Object>(page(mine, num(c.param("index"), 0) * 10, 10)));
		});
		a.user(InterfaceConfig.EVENT_APPLY, c -> {
			JSONObject e = event(c.store, c.need("id"));
			List<JSONObject> applies = c.store.find("event_applies", "event_id", e.getString("id"));
			for (JSONObject ap : applies) {
				if (c.userId().equals(ap.getString("user_id"))) {
					throw new ApiError(1015, "already applied");
				}
			}
			if (!"1".equals(e.getString("state"))) {
				throw new ApiError(100402, "the event is not open");
			}
			if (applies.size() >= num(e.getString("limit"), Integer.MAX_VALUE)) {
				throw new ApiError(100418, "no place left");
			}
			if ("1".equals(e.getString("need_car")) && c.param("car_no") == null) {
				throw new ApiError(100413, "a car is needed");
			}
			if ("1".equals(e.getString("open_range")) && member(c.store, e.getString("gid"), c.userId()) == null) {
				throw new ApiError(10003, "for the group's members only");
			}
			JSONObject ap = new JSONObject(true);
			ap.put("event_id", e.getString("id"));
			ap.put("user_id", c.userId());
			for (String f : Arrays.asList("lat", "lon", "car_no")) {
				ap.put(f, c.param(f));
			}
			ap.put("created", System.currentTimeMillis());
			c.store.insert("event_applies", "apply_id", ap);
			return null;
		});
		a.user(InterfaceConfig.EVENT_CANCEL_APPLY, c -> {
			for (JSONObject ap : c.store.find("event_applies", "event_id", event(c.store, c.need("id")).getString("id"))) {
				if (c.userId().equals(ap.getString("user_id"))) {
					c.store.delete("event_applies", ap);
					return null;
				}
			}
			throw new ApiError(10003, "not applied");
		});
		// event logs are posts of type 3 (with event_id) in the event's group; id: one event's, else all; index: page of 10
		a.user(InterfaceConfig.EVENT_GET_LOGS, c -> {
			List<JSONObject> logs = new ArrayList<JSONObject>();
			for (JSONObject p : c.store.find("posts", "type", "3")) {
				if (c.param("id") == null || c.param("id").equals(p.getString("event_id"))) {
					logs.add(p);
				}
			}
			logs.sort((x, y) -> Long.compare(y.getLongValue("created"), x.getLongValue("created")));
			JSONArray list = new JSONArray();
			for (JSONObject p : page(logs, (num(c.param("index"), 1) - 1) * 10, 10)) {
				// as ActivityLogic reads a log: the share item as JSON text, its time (ms) and id
				JSONObject item = squareItem(c.store, p), j = new JSONObject(true);
				j.put("content", item.toJSONString());
				j.put("create_time", p.getLongValue("created") * 1000);
				j.put("data_id", item.getString("id"));
				list.add(j);
			}
			return list;
		});
		// by the event's creator or one who applied
		a.user(InterfaceConfig.EVENT_PUBLISH_LOGS, c -> {
			JSONObject e = event(c.store, c.need("event_id"));
			boolean applied = false;
			for (JSONObject ap : c.store.find("event_applies", "event_id", e.getString("id"))) {
				applied |= c.userId().equals(ap.getString("user_id"));
			}
			if (!applied && !c.userId().equals(e.getString("user_id"))) {
				throw new ApiError(10002, "only its creator or applicants write an event's log");
			}
			post(c, e.getString("gid"), "3");
			return null;
		});
	}

	/** An event as EventInfo reads it: its fields, uid = creator, group_name, the applicants (users, ids, count), the newest comments and their count. */
	static JSONObject eventJson(Store store, JSONObject e) throws ApiError {
		JSONObject j = e.clone();
		j.put("uid", e.getString("user_id"));
		JSONObject g = store.first("groups", "group_id", e.getString("gid"));
		j.put("group_name", g == null ? "" : g.getString("name"));
		JSONArray users = new JSONArray(), ids = new JSONArray();
		for (JSONObject ap : store.find("event_applies", "event_id", e.getString("id"))) {
			JSONObject u = person(user(store, ap.getString("user_id")));
			u.put("t_created", ap.getLongValue("created"));
			users.add(u);
			ids.add(ap.getString("user_id"));
		}
		j.put("users", users);
		j.put("appliedUserIds", ids);
		j.put("applied", ids.size());
		List<JSONObject> comments = comments(store, e.getString("id"));
		JSONArray newest = new JSONArray();
		for (JSONObject comment : page(comments, 0, 10)) {
			newest.add(commentJson(store, comment));
		}
		j.put("comments", newest);
		j.put("replys", comments.size());
		return j;
	}

	// ---------------------------------------------------------------- statistics

	/**
	 * A day's trips (date yyyy-MM-dd) of the cars the group's members share into it (group_members.car_share, cars
	 * by mine_car_id, MapArea's trips by serial_no), newest first, offset/length: {count: the day's totals,
	 * list: [trip items as CarGroupShareManager reads them]}; times (cost_time) in minutes. Without a date (the
	 * search) every day's.
	 */
	private static Object groupTrips(Call c) throws ApiError {
		List<JSONObject> items = new ArrayList<JSONObject>();
		double mileage = 0, oil = 0;
		long time = 0;
		for (JSONObject[] shared : sharedCars(c)) {
			for (JSONObject t : c.store.find("trips", "serial_no", shared[1].getString("serial_no"))) {
				if (c.param("date") != null && !c.param("date").equals(t.getString("mileage_date"))) {
					continue;
				}
				JSONObject j = item(shared, t.getString("OTripRecordUID"), t.getLongValue("start_time"));
				j.put("trip_id", t.getString("OTripRecordUID"));
				j.put("start_addr", t.getString("departure"));
				j.put("end_addr", t.getString("destination"));
				j.put("start_time", t.getLongValue("start_time"));
				j.put("end_time", t.getLongValue("end_time"));
				j.put("mileage", t.getDoubleValue("mileage"));
				j.put("cost_time", (t.getLongValue("end_time") - t.getLongValue("start_time")) / 60);
				j.put("cost_oil", t.getDoubleValue("oil"));
				double hours = (t.getLongValue("end_time") - t.getLongValue("start_time")) / 3600.0;
				j.put("speed", hours > 0 ? t.getDoubleValue("mileage") / hours : 0);
				j.put("avg_cost_oil", t.getDoubleValue("mileage") > 0 ? t.getDoubleValue("oil") * 100 / t.getDoubleValue("mileage") : 0);
				mileage += t.getDoubleValue("mileage");
				oil += t.getDoubleValue("oil");
				time += j.getLongValue("cost_time");
				items.add(j);
			}
		}
		JSONObject count = new JSONObject(true);
		count.put("count_num", String.valueOf(items.size()));
		count.put("mileage", String.valueOf(mileage));
		count.put("cost_time", String.valueOf(time));
		count.put("cost_oil", String.valueOf(oil));
		return statistics(c, count, items);
	}

	/**
	 * A day's reports (date yyyy-MM-dd, SettingsArea's reports by serial_no and examination_time) of the cars shared
	 * into the group; type 1 self-service, 2 expert, 3 one-key diagnosis only (the header's cells), counted by kind.
	 * Without a date (the search) every day's.
	 */
	private static Object groupReports(Call c) throws ApiError {
		List<JSONObject> items = new ArrayList<JSONObject>();
		int[] kinds = new int[4];
		for (JSONObject[] shared : sharedCars(c)) {
			for (JSONObject r : c.store.find("reports", "serial_no", shared[1].getString("serial_no"))) {
				int kind = num(r.getString("type"), 0);
				if (!String.valueOf(r.getString("examination_time")).startsWith(c.param("date") == null ? "" : c.param("date")) || kind < 1 || kind > 3) {
					continue;
				}
				kinds[kind]++;
				if (c.param("type") == null || c.param("type").equals(r.getString("type"))) {
					JSONObject j = item(shared, r.getString("id"), seconds(r.getString("examination_time")));
					j.put("report_name", r.getString("remark"));
					j.put("report_url", r.getString("url"));
					items.add(j);
				}
			}
		}
		JSONObject count = new JSONObject(true);
		count.put("custom_num", String.valueOf(kinds[1]));
		count.put("master_num", String.valueOf(kinds[2]));
		count.put("onekey_num", String.valueOf(kinds[3]));
		return statistics(c, count, items);
	}

	/**
	 * A month's trips (date yyyy-MM) of the cars shared into the group, one item per car with trips:
	 * trip_count "trips,km,minutes,litres"; count: the month's totals (cost_time in minutes).
	 */
	private static Object groupTripsByMonth(Call c) throws ApiError {
		List<JSONObject> items = new ArrayList<JSONObject>();
		double allKm = 0, allOil = 0;
		long allTime = 0;
		int all = 0;
		for (JSONObject[] shared : sharedCars(c)) {
			int n = 0;
			double km = 0, oil = 0;
			long time = 0, last = 0;
			for (JSONObject t : c.store.find("trips", "serial_no", shared[1].getString("serial_no"))) {
				if (String.valueOf(t.getString("mileage_date")).startsWith(c.need("date"))) {
					n++;
					km += t.getDoubleValue("mileage");
					oil += t.getDoubleValue("oil");
					time += t.getLongValue("end_time") - t.getLongValue("start_time");
					last = Math.max(last, t.getLongValue("start_time"));
				}
			}
			if (n > 0) {
				JSONObject j = item(shared, shared[1].getString("serial_no"), last);
				j.put("trip_count", n + "," + km + "," + time / 60 + "," + oil);
				items.add(j);
				all += n;
				allKm += km;
				allOil += oil;
				allTime += time;
			}
		}
		JSONObject count = new JSONObject(true);
		count.put("count_num", String.valueOf(all));
		count.put("mileage", String.valueOf(allKm));
		count.put("cost_time", String.valueOf(allTime / 60));
		count.put("cost_oil", String.valueOf(allOil));
		return statistics(c, count, items);
	}

	/** The cars the group's (param gid; the caller a member) members share into it: {member row, car row with a serial_no}. */
	private static List<JSONObject[]> sharedCars(Call c) throws ApiError {
		String gid = mine(c, group(c.store, c.need("gid"))).getString("group_id");
		List<JSONObject[]> cars = new ArrayList<JSONObject[]>();
		for (JSONObject m : members(c.store, gid)) {
			JSONArray shared = m.getString("car_share") == null ? new JSONArray() : JSONArray.parseArray(m.getString("car_share"));
			for (Object o : shared) {
				JSONObject car = c.store.first("cars", "mine_car_id", ((JSONObject) o).getString("car_id"));
				// a search: only the member (search_type 1) or the shared car (2) of param id
				String searched = "2".equals(c.param("search_type")) ? ((JSONObject) o).getString("car_id") : m.getString("user_id");
				if (car != null && car.getString("serial_no") != null && (c.param("search_type") == null || searched.equals(c.param("id")))) {
					cars.add(new JSONObject[] { m, car });
				}
			}
		}
		return cars;
	}

	/** A time "yyyy-MM-dd[ HH:mm[:ss]]" in s since 1970 (0 when unreadable). */
	static long seconds(String time) {
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(time).getTime() / 1000;
			} catch (Exception e) {
				// the next pattern
			}
		}
		return 0;
	}

	/** A statistics item of a shared car: id, created (s), the member and the car. */
	private static JSONObject item(JSONObject[] shared, String id, long created) {
		JSONObject j = new JSONObject(true);
		j.put("id", id);
		j.put("created", created);
		j.put("user_id", shared[0].getString("user_id"));
		j.put("car_logo", shared[1].getString("car_logo_url"));
		j.put("plate_num", shared[1].getString("mine_car_plate_num"));
		j.put("serial_no", shared[1].getString("serial_no"));
		return j;
	}

	/** {count, list: the items newest first, offset/length}, the members' names and sex filled in. */
	private static JSONObject statistics(Call c, JSONObject count, List<JSONObject> items) {
		for (JSONObject j : items) {
			JSONObject u = c.store.first("users", "user_id", j.getString("user_id"));
			j.put("nick_name", u == null ? "" : u.getString("nick_name"));
			j.put("sex", u == null ? "" : u.getString("sex"));
		}
		items.sort((x, y) -> Long.compare(y.getLongValue("created"), x.getLongValue("created")));
		JSONObject data = new JSONObject(true);
		data.put("count", count);
		data.put("list", new JSONArray(new ArrayList<Object>(page(items, num(c.param("offset"), 0), num(c.param("length"), 20)))));
		return data;
	}

	/** The event of param id that the caller created; 10002 for someone else's. */
	static JSONObject ownEvent(Call c) throws ApiError {
		JSONObject e = event(c.store, c.need("id"));
		if (!c.userId().equals(e.getString("user_id"))) {
			throw new ApiError(10002, "only its creator may change it");
		}
		return e;
	}

	/** subject (needed), description, addr, limit (a number) from the params that are given. */
	static void describeEvent(Call c, JSONObject e) throws ApiError {
		e.put("subject", c.need("subject"));
		for (String f : Arrays.asList("description", "addr", "limit")) {
			if (c.param(f) != null && !c.param(f).isEmpty()) {
				e.put(f, c.param(f));
			}
		}
		if (e.getString("limit") != null && !e.getString("limit").matches("[0-9]+")) {
			throw new ApiError(10001, "limit is a number");
		}
	}

	static List<JSONObject> comments(Store store, String eventId) {
		List<JSONObject> rows = new ArrayList<JSONObject>(store.find("event_comments", "post_id", eventId));
		rows.sort((x, y) -> Long.compare(y.getLongValue("created"), x.getLongValue("created")));
		return rows;
	}

	/** A comment as EventCommentInfo reads it: its fields, user and to_user (name, sex, roles, faces). */
	static JSONObject commentJson(Store store, JSONObject comment) {
		JSONObject j = (JSONObject) comment.clone();
		for (String[] who : new String[][] { { "uid", "user" }, { "to_uid", "to_user" } }) {
			JSONObject u = comment.getString(who[0]) == null ? null : store.first("users", "user_id", comment.getString(who[0]));
			if (u != null) {
				j.put(who[1], person(u));
			}
		}
		return j;
	}

	/** The event; 100414 (deleted or never there) otherwise. */
	static JSONObject event(Store store, String id) throws ApiError {
		JSONObject e = store.first("events", "id", id);
		if (e == null) {
			throw new ApiError(100414, "no such event");
		}
		return e;
	}

	// ---------------------------------------------------------------- phone book, maintenance orders

	/**
	 * friend.mobilebook: each of the phone book's numbers (mobile, comma-joined) as {mobiles, user_id, roles, type:
	 * 0 my friend, 1 a user, 2 no user}.
	 */
	private static Object mobileBook(Call c) throws ApiError {
		JSONArray list = new JSONArray();
		for (String mobile : c.need("mobile").split(",")) {
			JSONObject u = c.store.first("users", "mobile", mobile);
			JSONObject j = new JSONObject(true);
			j.put("mobiles", mobile);
			j.put("type", u == null ? "2" : friendRow(c.store, c.userId(), u.getString("user_id")) == null ? "1" : "0");
			if (u != null) {
				j.put("user_id", u.getString("user_id"));
				j.put("roles", u.getString("roles"));
			}
			list.add(j);
		}
		return list;
	}

	/**
	 * order.confirm_maintance: the buyer confirms the maintenance order (id) served by a technician (seller_id) of
	 * one of its shops (O2oArea's shop_techs); a paid order (status 1, or 6 paid at the shop) is served (status 3).
	 */
	private static Object confirmMaintenance(Call c) throws ApiError {
		JSONObject order = c.store.first("orders", "order_id", c.need("id"));
		if (order == null || !c.userId().equals(order.getString("user_id"))) {
			throw new ApiError(10003, "no such order");
		}
		boolean tech = false;
		for (JSONObject t : c.store.find("shop_techs", "user_id", c.need("seller_id"))) {
			for (Object shop : order.getJSONArray("shops") == null ? new JSONArray() : order.getJSONArray("shops")) {
				tech |= t.getString("shop_id").equals(((JSONObject) shop).getString("shop_id"));
			}
		}
		if (!tech) {
			throw new ApiError(10003, "not a technician of the order's shop");
		}
		// only a paid order (status 1) or one paid at the shop (6) is served; an unpaid one is refused
		if (!"1".equals(order.getString("status")) && !"6".equals(order.getString("status"))) {
			throw new ApiError(10001, "order not paid");
		}
		order.put("status", "3");
		return new JSONObject(true).fluentPut("order_id", order.getString("order_id")).fluentPut("status", "3");
	}

	// ---------------------------------------------------------------- helpers

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** page rows: offset/length, or page (from 1) and size. */
	static <T> List<T> page(List<T> rows, int offset, int length) {
		int from = Math.max(0, Math.min(offset, rows.size()));
		return rows.subList(from, Math.min(rows.size(), from + Math.max(0, length)));
	}

	static int num(String value, int def) {
		try {
			return value == null || value.isEmpty() ? def : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static JSONObject friendRow(Store store, String userId, String friendId) {
		for (JSONObject f : store.find("friends", "user_id", userId)) {
			if (friendId.equals(f.getString("friend_id"))) {
				return f;
			}
		}
		return null;
	}

	static JSONObject request(Store store, String from, String to) {
		for (JSONObject r : store.find("friend_requests", "user_id", from)) {
			if (to.equals(r.getString("target_id"))) {
				return r;
			}
		}
		return null;
	}

	/** Friends both ways; the requests between the two are done. */
	static void befriend(Store store, String a, String b) {
		for (String[] pair : new String[][] { { a, b }, { b, a } }) {
			if (friendRow(store, pair[0], pair[1]) == null) {
				JSONObject f = new JSONObject(true);
				f.put("user_id", pair[0]);
				f.put("friend_id", pair[1]);
				f.put("msg_rank", "0");
				store.insert("friends", "id", f);
			}
			JSONObject r = request(store, pair[0], pair[1]);
			if (r != null) {
				store.delete("friend_requests", r);
			}
		}
	}

	// ---------------------------------------------------------------- profiles

	/**
	 * honors (user_id, level "0" a user's | "1" a technician's, rank 1..3, name, value, date); a user's card (users'
	 * age, email, profession, hobby, drive_years, often_appear, drive_tag {...}, photo_album [...], register_time,
	 * last_login_time (s); a technician's tech_level, twork, repair_type, repair_car_type, repair_factory); the
	 * appraisals (SettingsArea's) and local_diagnoses of a technician.
	 */
	private static void registerProfiles(Actions a) {
		a.user(InterfaceConfig.FRIEND_SET_RENAME, c -> {
			JSONObject f = friendRow(c.store, c.userId(), user(c.store, c.need("target_id")).getString("user_id"));
			if (f == null) {
				throw new ApiError(10003, "not a friend");
			}
			f.put("rename", c.param("rename"));
			return null;
		});
		a.user(InterfaceConfig.USER_RANK_HONOR, c -> honors(c, c.need("uid"), "0"));
		a.user(InterfaceConfig.TECH_RANK_HONOR, c -> honors(c, c.need("tech_id"), "1"));
		a.user(InterfaceConfig.GROUP_RANK_HONOR, c -> honorPage(c, groupHonors(c.store, c.need("gid"))));
		// a technician's profile as the caller sees it, with the card's counts: appraisals (all, the last 30 days,
		// remote diagnoses: type 1), their average stars, and the diagnoses done on the spot
		a.user(InterfaceConfig.TECH_GET_INFO, c -> {
			JSONObject u = user(c.store, c.need("target_id"));
			JSONObject j = profile(c, u, null);
			card(c.store, u, j, "1");
			for (String f : Arrays.asList("tech_level", "twork", "repair_type", "repair_car_type", "repair_factory")) {
				if (u.get(f) != null) {
					j.put(f, u.get(f));
				}
			}
			int total = 0, month = 0, remote = 0, totalStars = 0, monthStars = 0;
			for (JSONObject ap : c.store.find("appraisals", "holder_id", u.getString("user_id"))) {
				total++;
				totalStars += ap.getIntValue("total");
				if (ap.getLongValue("created") > now() - 30 * 86400L) {
					month++;
					monthStars += ap.getIntValue("total");
				}
				remote += "1".equals(ap.getString("type")) ? 1 : 0;
			}
			j.put("total_evaluate", String.valueOf(total));
			j.put("month_evaluate", String.valueOf(month));
			j.put("total_grade", String.valueOf(total == 0 ? 0 : (float) totalStars / total));
			j.put("month_grade", String.valueOf(month == 0 ? 0 : (float) monthStars / month));
			j.put("remote_diagnose", String.valueOf(remote));
			j.put("local_diagnose", String.valueOf(c.store.find("local_diagnoses", "tech_id", u.getString("user_id")).size()));
			return j;
		});
	}

	/** A user's or technician's honors (level), newest first: counts by rank and one page (offset from 0, length). */
	private static Object honors(Call c, String userId, String level) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject h : c.store.find("honors", "user_id", userId)) {
			if (level.equals(h.getString("level"))) {
				mine.add(0, h);
			}
		}
		return honorPage(c, mine);
	}

	/**
	 * group.rank_honor: a group's (gid) honors, from its members' trips in the cars they share in it: on each day
	 * (mileage_date) the three members with the most km (name: the member, rank 1..3, value: the km, date: the day),
	 * newest first, as honors() answers; group.detail counts them.
	 */
	private static List<JSONObject> groupHonors(Store store, String gid) throws ApiError {
		java.util.TreeMap<String, java.util.Map<String, Double>> days = new java.util.TreeMap<String, java.util.Map<String, Double>>();
		for (JSONObject m : members(store, group(store, gid).getString("group_id"))) {
			for (Object o : JSONArray.parseArray(m.getString("car_share") == null ? "[]" : m.getString("car_share"))) {
				JSONObject car = store.first("cars", "mine_car_id", ((JSONObject) o).getString("car_id"));
				for (JSONObject t : car == null || car.getString("serial_no") == null ? new ArrayList<JSONObject>()
						: store.find("trips", "serial_no", car.getString("serial_no"))) {
					if (t.getString("mileage_date") != null) {
						days.computeIfAbsent(t.getString("mileage_date"), d -> new java.util.HashMap<String, Double>())
								.merge(m.getString("user_id"), t.getDoubleValue("mileage"), Double::sum);
					}
				}
			}
		}
		List<JSONObject> honors = new ArrayList<JSONObject>();
		for (java.util.Map.Entry<String, java.util.Map<String, Double>> day : days.descendingMap().entrySet()) {
			List<java.util.Map.Entry<String, Double>> ranked = new ArrayList<java.util.Map.Entry<String, Double>>(day.getValue().entrySet());
			ranked.sort((x, y) -> Double.compare(y.getValue(), x.getValue()));
			for (int rank = 1; rank <= Math.min(3, ranked.size()); rank++) {
				JSONObject u = store.first("users", "user_id", ranked.get(rank - 1).getKey());
				honors.add(new JSONObject(true).fluentPut("name", u == null ? ranked.get(rank - 1).getKey() : u.getString("nick_name"))
						.fluentPut("rank", rank).fluentPut("value", ranked.get(rank - 1).getValue() + " km").fluentPut("date", day.getKey()));
			}
		}
		return honors;
	}

	/** Honors (name, rank 1..3, value, date) as the honor lists take them: counts by rank and one page (offset from 0, length). */
	private static Object honorPage(Call c, List<JSONObject> mine) {
		int[] counts = new int[4];
		for (JSONObject h : mine) {
			counts[h.getIntValue("rank")]++;
		}
		JSONArray data = new JSONArray();
		int length = num(c.param("length"), 10);
		for (JSONObject h : page(mine, num(c.param("offset"), 0) * length, length)) {
			data.add(new JSONObject(true).fluentPut("name", h.get("name")).fluentPut("level", h.get("rank"))
					.fluentPut("value", h.get("value")).fluentPut("date", h.get("date")));
		}
		return new JSONObject(true).fluentPut("count", new JSONObject(true).fluentPut("count_1", counts[1])
				.fluentPut("count_2", counts[2]).fluentPut("count_3", counts[3])).fluentPut("data", data);
	}

	/** What a profile's card shows besides the public fields: the user's own, honors (level), car groups and events joined. */
	static void card(Store store, JSONObject u, JSONObject j, String honorLevel) {
		for (String f : Arrays.asList("age", "email", "profession", "hobby", "drive_years", "often_appear", "drive_tag",
				"photo_album", "register_time", "last_login_time")) {
			if (u.get(f) != null) {
				j.put(f, u.get(f));
			}
		}
		int honors = 0;
		for (JSONObject h : store.find("honors", "user_id", u.getString("user_id"))) {
			honors += honorLevel.equals(h.getString("level")) ? 1 : 0;
		}
		j.put("honor", String.valueOf(honors));
		JSONArray groups = new JSONArray();
		for (JSONObject m : store.find("group_members", "user_id", u.getString("user_id"))) {
			JSONObject g = store.first("groups", "group_id", m.getString("group_id"));
			if (g != null && "2".equals(g.getString("type"))) {
				groups.add(new JSONObject(true).fluentPut("group_id", g.getString("group_id")).fluentPut("avatar_thumb",
						g.getString("avatar_thumb")).fluentPut("name", g.getString("name")));
			}
		}
		j.put("join_car_group", groups);
		JSONArray events = new JSONArray();
		for (JSONObject ap : store.find("event_applies", "user_id", u.getString("user_id"))) {
			JSONObject e = store.first("events", "id", ap.getString("event_id"));
			if (e != null) {
				events.add(new JSONObject(true).fluentPut("id", e.get("id")).fluentPut("img", e.get("img"))
						.fluentPut("name", e.get("subject")));
			}
		}
		j.put("join_activity", events);
	}

	/** A user as the caller sees them: public fields, my rename and message rank of them, role; ecode if given. */
	static JSONObject profile(Call c, JSONObject u, String ecode) {
		JSONObject j = person(u);
		JSONObject f = friendRow(c.store, c.userId(), u.getString("user_id"));
		j.put("rename", f == null ? null : f.getString("rename"));
		j.put("msg_rank", f == null || f.getString("msg_rank") == null ? "0" : f.getString("msg_rank"));
		j.put("role", u.getString("roles"));
		if (ecode != null) {
			j.put("ecode", ecode);
		}
		return j;
	}

	static JSONObject user(Store store, String id) throws ApiError {
		JSONObject u = store.first("users", "user_id", id);
		if (u == null) {
			throw new ApiError(10003, "no such user");
		}
		return u;
	}

	/** The public fields of a user the lists show. */
	static JSONObject person(JSONObject u) {
		JSONObject p = new JSONObject(true);
		for (String f : Arrays.asList("user_id", "user_name", "nick_name", "sex", "signature", "roles", "mobile",
				"face_url", "face_thumb", "face_ver", "reg_zone", "country", "province", "city", "lon", "lat")) {
			if (u.get(f) != null) {
				p.put(f, u.get(f));
			}
		}
		return p;
	}

	static JSONObject group(Store store, String id) throws ApiError {
		JSONObject g = store.first("groups", "group_id", id);
		if (g == null) {
			throw new ApiError(10003, "no such group");
		}
		return g;
	}

	static JSONObject member(Store store, String groupId, String userId) {
		for (JSONObject m : store.find("group_members", "group_id", groupId)) {
			if (String.valueOf(userId).equals(m.getString("user_id"))) {
				return m;
			}
		}
		return null;
	}

	static List<JSONObject> members(Store store, String groupId) {
		return store.find("group_members", "group_id", groupId);
	}

	/** The caller's groups (optionally of some types, "2" or "1,2"). */
	static List<JSONObject> myGroups(Call c, String types) throws ApiError {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : c.store.find("group_members", "user_id", c.user().getString("user_id"))) {
			JSONObject g = c.store.first("groups", "group_id", m.getString("group_id"));
			if (g != null && (types == null || Arrays.asList(types.split(",")).contains(g.getString("type")))) {
				list.add(g);
			}
		}
		return list;
	}

	/** The newest created time of a group's rows (posts of the given types), 0 for none. */
	static long latest(Store store, String table, JSONObject group, String... types) {
		long max = 0;
		for (JSONObject r : store.list(table)) {
			if ((group == null || group.getString("group_id").equals(r.getString("group_id")))
					&& (types.length == 0 || Arrays.asList(types).contains(r.getString("type")))) {
				max = Math.max(max, r.getLongValue("created"));
			}
		}
		return max;
	}

	/** A group as the list and detail replies carry it; manage is the caller's place in it. */
	static JSONObject groupJson(Store store, JSONObject g, String callerId) {
		JSONObject j = new JSONObject(true);
		j.putAll(g);
		String id = g.getString("group_id");
		j.put("id", id);
		List<JSONObject> members = members(store, id);
		if (g.getString("name") == null || g.getString("name").isEmpty()) { // a nameless chat goes by its members' names
			List<String> names = new ArrayList<String>();
			for (JSONObject m : members) {
				JSONObject u = store.first("users", "user_id", m.getString("user_id"));
				names.add(u == null ? m.getString("user_id") : u.getString("nick_name"));
			}
			j.put("name", String.join(",", names));
		}
		j.put("group_name", j.getString("name"));
		j.put("count_member", String.valueOf(members.size()));
		int cars = 0;
		for (JSONObject m : members) {
			if (m.getString("car_id") != null) {
				cars++;
			}
		}
		j.put("count_car_share", String.valueOf(cars));
		if (j.get("standard") == null) {
			j.put("standard", 50);
		}
		if (j.get("level") == null) {
			j.put("level", "1");
		}
		if (j.get("lable") == null) {
			j.put("lable", new JSONArray());
		}
		if (j.get("created") == null) {
			j.put("created", "0");
		}
		JSONObject me = member(store, id, callerId);
		j.put("manage", me == null ? "" : me.getString("manage"));
		return j;
	}

	// ---------------------------------------------------------------- posts

	/**
	 * A new post of the caller in a group: type 1 bulletin, 2 message board, 3 event log (group_id = the event's
	 * group, event_id), 4 photo share; content, imgs (JSON text [[picture, thumbnail]]), voice ("url#s_seconds").
	 */
	static JSONObject post(Call c, String groupId, String type) throws ApiError {
		JSONObject p = new JSONObject(true);
		p.put("group_id", groupId);
		p.put("type", type);
		p.put("user_id", c.userId());
		p.put("content", c.param("content") == null ? "" : c.param("content"));
		for (String f : Arrays.asList("imgs", "voice", "event_id", "location", "lat", "lon")) {
			if (c.param(f) != null) {
				p.put(f, c.param(f));
			}
		}
		p.put("created", now());
		return c.store.insert("posts", "id", p);
	}

	static JSONArray list(JSONObject row, String field) {
		JSONArray list = row.getJSONArray(field);
		if (list == null) {
			list = new JSONArray();
			row.put(field, list);
		}
		return list;
	}

	/** A post as the share lists read it: its fields and its author's name, sex, role and face. */
	static JSONObject postJson(Store store, JSONObject p) {
		JSONObject j = new JSONObject(true);
		j.putAll(p);
		JSONObject u = store.first("users", "user_id", p.getString("user_id"));
		if (u != null) {
			j.put("nick_name", u.getString("nick_name"));
			j.put("sex", u.getString("sex"));
			j.put("role", u.getString("roles"));
			j.put("face_url", u.getString("face_thumb"));
		}
		JSONObject g = store.first("groups", "group_id", p.getString("group_id"));
		if (g != null) {
			j.put("group_name", g.getString("name"));
			j.put("is_leader", g.getString("user_id").equals(p.getString("user_id")) ? "1" : "0");
		}
		return j;
	}

	/** Posts of some types (of a group, or all), newest first, offset and length. */
	static JSONArray posts(Call c, String groupId, String... types) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : c.store.list("posts")) {
			if ((groupId == null || groupId.equals(p.getString("group_id"))) && Arrays.asList(types).contains(p.getString("type"))) {
				rows.add(p);
			}
		}
		rows.sort((x, y) -> Long.compare(y.getLongValue("created"), x.getLongValue("created")) != 0
				? Long.compare(y.getLongValue("created"), x.getLongValue("created"))
				: Long.compare(y.getLongValue("id"), x.getLongValue("id")));
		JSONArray list = new JSONArray();
		for (JSONObject p : page(rows, num(c.param("offset"), 0), num(c.param("length"), 20))) {
			list.add(postJson(c.store, p));
		}
		return list;
	}

	/**
	 * A post as an item of the square or a group's space: send_* = its author, words, ring 16 for a photo
	 * share, 24 for an event log (whose id is then the event's).
	 */
	static JSONObject squareItem(Store store, JSONObject p) {
		JSONObject j = postJson(store, p);
		j.put("send_id", p.getString("user_id"));
		j.put("send_name", j.getString("nick_name"));
		j.put("send_logo_url", j.getString("face_url"));
		j.put("send_roles", j.getString("role"));
		j.put("words", p.getString("content"));
		j.put("gid", p.getString("group_id"));
		j.put("addr", p.getString("location"));
		j.put("ring", "3".equals(p.getString("type")) ? "24" : "16");
		if ("3".equals(p.getString("type"))) {
			j.put("id", p.getString("event_id"));
		}
		if (p.get("imgs") instanceof String) {
			j.put("imgs", JSONArray.parseArray(p.getString("imgs")));
		}
		return j;
	}

	/** The square searched by keyword: car groups (ring 21, send_* = the group) and events (ring 14), by name. */
	private static JSONArray searchSquare(Call c) {
		String key = c.param("keyword") == null ? "" : c.param("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : c.store.find("groups", "type", "2")) {
			if (g.getString("name").contains(key)) {
				JSONObject j = new JSONObject(true);
				j.put("id", g.getString("group_id"));
				j.put("send_id", g.getString("group_id"));
				j.put("send_name", g.getString("name"));
				j.put("send_logo_url", g.getString("avatar_thumb"));
				j.put("words", g.getString("des"));
				j.put("gid", g.getString("group_id"));
				j.put("group_name", g.getString("name"));
				j.put("created", g.getLongValue("created"));
				j.put("ring", "21");
				found.add(j);
			}
		}
		for (JSONObject e : c.store.list("events")) {
			if (String.valueOf(e.getString("subject")).contains(key)) {
				JSONObject j = new JSONObject(true);
				j.put("id", e.getString("id"));
				j.put("send_id", e.getString("user_id"));
				JSONObject u = c.store.first("users", "user_id", e.getString("user_id"));
				j.put("send_name", u == null ? "" : u.getString("nick_name"));
				j.put("words", e.getString("subject"));
				j.put("gid", e.getString("gid"));
				j.put("created", e.getLongValue("created") / 1000);
				j.put("ring", "14");
				found.add(j);
			}
		}
		int length = num(c.param("length"), 20);
		return new JSONArray(new ArrayList<Object>(page(found, num(c.param("offset"), 0) * length, length)));
	}

	// ---------------------------------------------------------------- groups

	/** The caller's members row of the group; 10003 when the caller is not in it. */
	static JSONObject mine(Call c, JSONObject g) throws ApiError {
		JSONObject m = member(c.store, g.getString("group_id"), c.userId());
		if (m == null) {
			throw new ApiError(10003, "not a member of this group");
		}
		return m;
	}

	/** The group of param group_id that the caller leads; 10002 for a member that does not lead it. */
	static JSONObject leaderGroup(Call c) throws ApiError {
		JSONObject g = group(c.store, c.need("group_id"));
		if (!c.userId().equals(g.getString("user_id"))) {
			throw new ApiError(10002, "only the leader may do this");
		}
		return g;
	}

	static JSONObject addMember(Store store, JSONObject g, String userId, String manage, String carShare) {
		JSONObject m = member(store, g.getString("group_id"), userId);
		if (m == null) {
			m = new JSONObject(true);
			m.put("group_id", g.getString("group_id"));
			m.put("user_id", userId);
			m.put("manage", manage);
			m.put("created", now());
			store.insert("group_members", null, m);
		}
		shareCar(m, carShare);
		return m;
	}

	/**
	 * car_share: the member's shared cars as the car picker gives them, JSON text of an array (or an object
	 * by key) of {car_id, car_plate, ...}, or a bare car id; kept as text, the first car_id as car_id.
	 */
	static void shareCar(JSONObject m, String carShare) {
		if (carShare == null || carShare.isEmpty()) {
			return;
		}
		String id = carShare;
		String text = "[{\"car_id\":\"" + carShare + "\"}]";
		Object json = null;
		try {
			json = com.alibaba.fastjson.JSON.parse(carShare);
		} catch (RuntimeException e) {
			// a bare car id
		}
		JSONArray cars = json instanceof JSONArray ? (JSONArray) json
				: json instanceof JSONObject ? new JSONArray(new ArrayList<Object>(((JSONObject) json).values())) : null;
		if (cars != null) {
			text = cars.toJSONString();
			id = cars.isEmpty() ? null : cars.getJSONObject(0).getString("car_id");
		}
		m.put("car_share", text);
		m.put("car_id", id);
	}

	/** An invitation (type "0": sender invites target) or an application (type "1": sender asks the leader). */
	static void come(Call c, JSONObject g, String sender, String target, String type, String content) {
		JSONObject row = new JSONObject(true);
		row.put("group_id", g.getString("group_id"));
		row.put("user_id", sender);
		row.put("target_id", target);
		row.put("type", type);
		row.put("content", content == null ? "" : content);
		row.put("car_share", c.param("car_share"));
		row.put("created", now());
		c.store.insert("group_come", "id", row);
	}

	static void notice(Store store, JSONObject g, String sender, String target, String content) {
		JSONObject n = new JSONObject(true);
		n.put("group_id", g.getString("group_id"));
		n.put("sender_id", sender);
		n.put("target_id", target);
		n.put("content", content);
		n.put("created", now());
		store.insert("group_notices", "id", n);
	}

	/** Name, description, classify (id -> name), labels (ids -> names), level (upper), place, images. */
	private static void describe(Call c, JSONObject g) {
		for (String f : Arrays.asList("name", "des", "lon", "lat", "address")) {
			if (c.param(f) != null) {
				g.put(f, c.param(f));
			}
		}
		if (c.param("classify") != null) {
			JSONObject classify = c.store.first("group_classifies", "id", c.param("classify"));
			g.put("classify", classify == null ? c.param("classify") : classify.getString("name"));
		}
		if (c.param("lable") != null) {
			JSONArray labels = new JSONArray();
			for (String id : c.param("lable").split(",")) {
				JSONObject label = c.store.first("group_labels", "id", id);
				labels.add(label == null ? id : label.getString("name"));
			}
			g.put("lable", labels);
		}
		if (c.param("level") != null) {
			JSONObject level = c.store.first("group_levels", "upper", c.param("level"));
			g.put("standard", num(c.param("level"), 50));
			g.put("level", level == null ? c.param("level") : level.getString("name"));
		}
		if (c.files.get("face") != null) {
			String url = c.base + c.store.saveFile(c.files.get("face").contentType, c.files.get("face").data);
			g.put("avatar_thumb", url);
			g.put("avatar_drive", url);
		}
		List<String> images = new ArrayList<String>();
		for (int i = 1; c.files.get("des_image" + i) != null; i++) {
			Call.Upload f = c.files.get("des_image" + i);
			images.add(c.store.saveFile(f.contentType, f.data).substring("/files/".length()));
		}
		if (!images.isEmpty()) {
			g.put("des_image", images);
		}
	}

	/** group.create: a car group (type 2, named, with invitations to user_ids) or a multi-person chat (type 1, may be nameless). */
	private Object createGroup(Call c) throws ApiError {
		if ("2".equals(c.param("type")) && !c.store.find("groups", "name", c.need("name")).isEmpty()) {
			throw new ApiError(100302, "a group of this name exists");
		}
		JSONObject g = new JSONObject(true);
		g.put("type", c.param("type") == null ? "1" : c.param("type"));
		g.put("user_id", c.userId());
		g.put("created", now());
		describe(c, g);
		c.store.insert("groups", "group_id", g);
		addMember(c.store, g, c.userId(), "1", c.param("car_share"));
		if (c.param("user_ids") != null) {
			for (String id : c.param("user_ids").split(",")) {
				if ("2".equals(g.getString("type"))) {
					come(c, g, c.userId(), id, "0", "");
				} else {
					addMember(c.store, g, id, "0", null);
				}
			}
		}
		return g.getString("group_id");
	}

	/** group.update_name by the leader: name/des, level (upgrade), is_shield, is_zprivate, face. */
	private Object updateGroup(Call c) throws ApiError {
		JSONObject g = leaderGroup(c);
		for (String f : Arrays.asList("name", "des", "is_shield", "is_zprivate")) {
			if (c.param(f) != null) {
				g.put(f, c.param(f));
			}
		}
		if (c.param("level") != null) {
			describe(c, g);
			JSONObject data = new JSONObject(true);
			data.put("level", g.getString("level"));
			return data;
		}
		if (c.files.get("face") != null) {
			describe(c, g);
			JSONObject data = new JSONObject(true);
			data.put("thumb", g.getString("avatar_thumb"));
			data.put("drive", g.getString("avatar_drive"));
			return data;
		}
		return null;
	}

	/** Car groups the caller is not in (recommend, search by name) or all near the caller (lbs), nearest first. */
	private Object groupsAround(Call c, boolean nearby) throws ApiError {
		double lat = Double.parseDouble(c.param("lat") == null ? "0" : c.param("lat"));
		double lon = Double.parseDouble(c.param("lon") == null ? "0" : c.param("lon"));
		double dis = c.param("dis") == null ? Double.MAX_VALUE : Double.parseDouble(c.param("dis"));
		String key = c.param("key") != null ? c.param("key") : c.param("name");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : c.store.find("groups", "type", "2")) {
			JSONObject j = groupJson(c.store, g, c.userId());
			if (!nearby && member(c.store, g.getString("group_id"), c.userId()) != null
					|| key != null && !g.getString("name").contains(key)) {
				continue;
			}
			if (g.get("lat") != null && c.param("lat") != null) {
				double d = km(lat, lon, g.getDoubleValue("lat"), g.getDoubleValue("lon"));
				if (nearby && d > dis) {
					continue;
				}
				j.put("dis", String.format(java.util.Locale.US, "%.0f", d * 1000));
			} else if (nearby) {
				continue;
			}
			found.add(j);
		}
		found.sort((x, y) -> Double.compare(x.get("dis") == null ? Double.MAX_VALUE : x.getDoubleValue("dis"),
				y.get("dis") == null ? Double.MAX_VALUE : y.getDoubleValue("dis")));
		int length = num(c.param("length"), 20);
		return new JSONArray(new ArrayList<Object>(page(found, num(c.param("offset"), 0) * length, length)));
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.toRadians(1);
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** group.detail: the group, its leader, members' faces, shared cars, images, events, message board and honors (count). */
	private Object groupDetail(Call c) throws ApiError {
		JSONObject g = group(c.store, c.need("group_id"));
		String id = g.getString("group_id");
		JSONObject j = groupJson(c.store, g, c.userId());
		JSONObject leader = c.store.first("users", "user_id", g.getString("user_id"));
		if (leader != null) {
			j.put("nick_name", leader.getString("nick_name"));
			j.put("roles", leader.getString("roles"));
			j.put("user_face", leader.getString("face_thumb"));
		}
		j.put("in_group", member(c.store, id, c.userId()) == null ? "0" : "1");
		j.put("honor", String.valueOf(groupHonors(c.store, id).size()));
		JSONArray desImage = new JSONArray();
		if (g.get("des_image") != null) {
			JSONObject images = new JSONObject(true);
			images.put("url_prefix", c.base + "/files/");
			images.put("img_name", g.getJSONArray("des_image"));
			desImage.add(images);
		}
		j.put("des_image", desImage);
		JSONArray faces = new JSONArray();
		JSONArray carLogos = new JSONArray();
		for (JSONObject m : members(c.store, id)) {
			JSONObject u = c.store.first("users", "user_id", m.getString("user_id"));
			JSONObject face = new JSONObject(true);
			face.put("user_id", m.getString("user_id"));
			face.put("face_ver", u == null || u.getString("face_ver") == null ? "" : u.getString("face_ver"));
			face.put("reg_zone", u == null || u.getString("reg_zone") == null ? "" : u.getString("reg_zone"));
			faces.add(face);
			JSONObject car = m.getString("car_id") == null ? null : c.store.first("cars", "mine_car_id", m.getString("car_id"));
			if (car != null) {
				carLogos.add(car.getString("car_logo_url") == null ? "" : car.getString("car_logo_url"));
			}
		}
		j.put("member_image", faces);
		j.put("car_logo", carLogos);
		JSONArray events = new JSONArray();
		for (JSONObject e : c.store.find("events", "gid", id)) {
			JSONObject ev = new JSONObject(true);
			ev.put("id", e.getString("id"));
			ev.put("name", e.getString("subject"));
			ev.put("img", e.getString("img") == null ? "" : e.getString("img"));
			events.add(ev);
		}
		JSONObject activity = new JSONObject(true);
		activity.put("content", events);
		activity.put("count", String.valueOf(events.size()));
		j.put("activity", activity);
		JSONArray writers = new JSONArray();
		int count = 0;
		for (JSONObject p : c.store.find("posts", "group_id", id)) {
			if ("2".equals(p.getString("type"))) {
				count++;
				JSONObject w = person(user(c.store, p.getString("user_id")));
				w.put("face_thumb", w.getString("face_thumb") == null ? "" : w.getString("face_thumb"));
				writers.add(w);
			}
		}
		JSONObject board = new JSONObject(true);
		board.put("users", writers);
		board.put("count", String.valueOf(count));
		j.put("message_board", board);
		return j;
	}

	/** group.apply: an application to the leader; 100308 when the group is full. */
	private Object apply(Call c) throws ApiError {
		JSONObject g = group(c.store, c.need("group_id"));
		if (member(c.store, g.getString("group_id"), c.userId()) != null) {
			throw new ApiError(100301, "already a member");
		}
		if (members(c.store, g.getString("group_id")).size() >= groupJson(c.store, g, null).getIntValue("standard")) {
			throw new ApiError(100308, "the group is full");
		}
		come(c, g, c.userId(), g.getString("user_id"), "1", c.param("content"));
		return null;
	}

	/** group.get_come: the invitations and applications sent to the caller, newest first (offset, length). */
	private Object comeList(Call c) throws ApiError {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : c.store.find("group_come", "target_id", c.userId())) {
			if (row.getLongValue("created") > Long.parseLong(c.param("created") == null ? "-1" : c.param("created"))) {
				rows.add(row);
			}
		}
		rows.sort((x, y) -> Long.compare(y.getLongValue("created"), x.getLongValue("created")));
		JSONArray list = new JSONArray();
		for (JSONObject row : page(rows, num(c.param("offset"), 0), num(c.param("length"), 20))) {
			JSONObject g = c.store.first("groups", "group_id", row.getString("group_id"));
			if (g == null) {
				continue;
			}
			JSONObject j = person(user(c.store, row.getString("user_id")));
			if (j.get("sex") == null) {
				j.put("sex", 0);
			}
			j.put("group_id", g.getString("group_id"));
			j.put("group_name", g.getString("name"));
			j.put("avatar_thumb", g.getString("avatar_thumb"));
			j.put("content", row.getString("content"));
			j.put("created", row.getLongValue("created"));
			j.put("type", row.getString("type"));
			String joiner = "1".equals(row.getString("type")) ? row.getString("user_id") : c.userId();
			j.put("in_group", member(c.store, g.getString("group_id"), joiner) == null ? "0" : "1");
			j.put("is_valid", "1");
			list.add(j);
		}
		return list;
	}

	/** group.agree: the caller (user_ids) accepts an invitation of leader_id, or a leader accepts leader_id's application. */
	private Object agree(Call c) throws ApiError {
		JSONObject g = group(c.store, c.need("group_id"));
		String other = c.need("leader_id");
		for (JSONObject row : c.store.find("group_come", "group_id", g.getString("group_id"))) {
			if (other.equals(row.getString("user_id")) && c.userId().equals(row.getString("target_id"))) {
				boolean application = "1".equals(row.getString("type"));
				String joiner = application ? other : c.userId();
				if (members(c.store, g.getString("group_id")).size() >= groupJson(c.store, g, null).getIntValue("standard")) {
					throw new ApiError(100308, "the group is full");
				}
				addMember(c.store, g, joiner, "0", application ? row.getString("car_share") : c.param("car_share"));
				c.store.delete("group_come", row);
				if (!joiner.equals(g.getString("user_id"))) {
					notice(c.store, g, joiner, g.getString("user_id"), "joined the group");
				}
				return null;
			}
		}
		throw new ApiError(10003, "no such invitation or application");
	}

	/** group.list (type "2", "1" or "0,1,2,3"; target_id = whose, default the caller). */
	private Object groupList(Call c) throws ApiError {
		String who = c.param("target_id") != null ? c.param("target_id") : c.userId();
		JSONArray list = new JSONArray();
		for (JSONObject m : c.store.find("group_members", "user_id", who)) {
			JSONObject g = c.store.first("groups", "group_id", m.getString("group_id"));
			if (g != null && (c.param("type") == null || Arrays.asList(c.param("type").split(",")).contains(
					g.getString("type")))) {
				list.add(groupJson(c.store, g, c.userId()));
			}
		}
		return list;
	}

	/** group.invite: a member of a multi-person chat adds user_ids to it. */
	private Object invite(Call c) throws ApiError {
		JSONObject g = group(c.store, c.need("group_id"));
		mine(c, g);
		for (String id : c.need("user_ids").split(",")) {
			if (member(c.store, g.getString("group_id"), id) == null) {
				addMember(c.store, g, user(c.store, id).getString("user_id"), "0", null);
			}
		}
		return null;
	}

	/** group.glist: the caller's groups (or only group_id; 100304 when the caller is not in it), with the caller's notice (conf) and saved flags. */
	private Object glist(Call c) throws ApiError {
		JSONArray list = new JSONArray();
		for (JSONObject m : c.store.find("group_members", "user_id", c.userId())) {
			JSONObject g = c.store.first("groups", "group_id", m.getString("group_id"));
			if (g != null && (c.param("group_id") == null || c.param("group_id").equals(g.getString("group_id")))) {
				JSONObject j = groupJson(c.store, g, c.userId());
				j.put("conf", m.getString("is_close_notice") == null ? "0" : m.getString("is_close_notice"));
				j.put("is_save", m.getString("is_save") == null ? "1" : m.getString("is_save"));
				list.add(j);
			}
		}
		if (c.param("group_id") != null && list.isEmpty()) {
			throw new ApiError(100304, "not in this group");
		}
		return list;
	}

	/**
	 * group.save: the caller takes a multi-person chat off their contacts or saves it again (the member's is_save,
	 * turned over each call; a chat starts saved, as group.list gives it type 1).
	 */
	private Object saveGroup(Call c) throws ApiError {
		JSONObject m = mine(c, group(c.store, c.need("group_id")));
		m.put("is_save", "0".equals(m.getString("is_save")) ? "1" : "0");
		return null;
	}

	/** group.member_detail (group_id, target_id = one member only). */
	private Object memberDetail(Call c) throws ApiError {
		JSONObject g = group(c.store, c.need("group_id"));
		JSONArray list = new JSONArray();
		for (JSONObject m : members(c.store, g.getString("group_id"))) {
			if (c.param("target_id") != null && !c.param("target_id").equals(m.getString("user_id"))) {
				continue;
			}
			JSONObject u = c.store.first("users", "user_id", m.getString("user_id"));
			if (u == null) {
				continue;
			}
			JSONObject p = person(u);
			p.put("manage", m.getString("manage"));
			if (m.getString("nick_name") != null) {
				p.put("rename", m.getString("nick_name"));
			}
			JSONArray cars = new JSONArray();
			String shared = m.getString("car_share") == null ? "[]" : m.getString("car_share");
			for (JSONObject car : c.store.find("cars", "user_id", u.getString("user_id"))) {
				JSONObject cj = new JSONObject(true);
				cj.put("car_id", car.getString("mine_car_id"));
				cj.put("car_name", car.getString("mine_car_name"));
				cj.put("car_logo", car.getString("car_logo_url"));
				cj.put("is_default", car.getString("is_default"));
				cj.put("car_plate", car.getString("mine_car_plate_num"));
				// "1": the member shares this car in the group (its car_share)
				boolean share = false;
				for (Object o : JSONArray.parseArray(shared)) {
					share |= car.getString("mine_car_id").equals(((JSONObject) o).getString("car_id"));
				}
				cj.put("is_share", share ? "1" : "0");
				cars.add(cj);
			}
			p.put("car", cars);
			list.add(p);
		}
		return list;
	}
}
