// Part of the backend stand-in (stubs/server): the map area's actions: trips (day/month lists, search,
// remark, hide/delete, playback, data streams, behaviour, fuel), rankings, trip reports, footprints,
// positions, tracks, electronic fences, find nearby/on-road and emergency requests.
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

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Tables: trips (OTripRecordUID, serial_no, start_time/end_time in s, mileage km, oil L, drivetime min, oil_rank,
 * oil_price, departure, destination, mileage_date yyyy-MM-dd, car_num, remark, hide_mark "1" only while hidden,
 * start_coor/stop_coor {lat,lon}, start_odometer (km on the clock at the start), co2, amount, hongbao_id,
 * share_url, display_url; drive = the behaviour counts/scores and "score", kept back from the list replies); gps
 * (serial_no, time s, lat, lon, direction, speed: the fixes the cars report); streams (serial_no, time s, data_id,
 * value: data stream samples, e.g. 0000030B speed); alarms (serial_no, alarm_id, date s; an alarm_id that is one
 * of CarArea's warning_items item_id is that reminder); efences (bounds_id, serial_no, group_id (a car group's
 * fence; none for a car's own), name, if_on 0 none/1 enter/2 leave/3 both, if_sms "0"/"1", min/max_latitude,
 * min/max_longitude: raw GPS); monitor (serial_no, time s, and the live values a car reports, named as
 * TrackStatusInfo's fields, e.g. moncarspeed, monenginespeed, monwatertemp, monaddmileage); place_tags (serial_no,
 * address = a trips' destination, tag: the owner's name for the place); hongbaos (SettingsArea's; a ranking's red
 * packet also has rank_date and data_type); emergencies (id, user_id = who asks for help, lat, lon, addr, tag,
 * content, money, time s, status 0 open, 1 a responder accepted, 2 paid, 3 done, -1 cancelled, car_id = the
 * asker's cars row, configuration [{id,name}]); emergency_grabs (emergency_id, user_id = responder, lat, lon,
 * created s, grab_status); users (CoreArea's; lat, lon: where a person was last seen); cars (CoreArea's); groups,
 * group_members, friends, events, event_applies (ImSocialArea's).
 */
public class MapArea implements Area {
	/** Fields of a trip row that only the playback, stream and behaviour actions give out. */
	private static final Set<String> TRIP_DETAIL = new HashSet<String>(Arrays.asList("drive"));

	@Override
	public void register(Actions a) {
		registerTripDetail(a);
		registerTripAnalyses(a);
		registerTripReports(a);
		registerRanking(a);
		registerFences(a);
		registerFootprints(a);
		registerEmergencies(a);
		registerFind(a);
		registerGroupReport(a);
		registerGroupReminders(a);
		registerGroupTracks(a);
		registerGroupRanks(a);
		a.user(InterfaceConfig.TRACK_CURRENT_HISTORY, c -> {
			String serial = c.need("serial_no");
			List<JSONObject> trips = trips(c, serial);
			if (trips.isEmpty()) {
				throw new ApiError(10003, "the car has made no trip");
			}
			return history(c.store, Collections.max(trips, byStart()));
		});
		a.user(InterfaceConfig.TRACK_SHARE_HISTORY, c -> {
			// a trip shared in a lane-track message: its car, trip id and start time come from the message
			JSONObject trip = c.store.first("trips", "OTripRecordUID", c.need("trip_id"));
			if (trip == null || !c.need("serial_no").equals(trip.getString("serial_no"))
					|| !c.need("start_time").equals(trip.getString("start_time"))) {
				throw new ApiError(10003, "no such shared trip");
			}
			// here tripstatus tells the share: "0" still shared while the trip runs, "1" the share ended with the trip
			return history(c.store, trip).fluentPut("tripstatus", trip.containsKey("end_time") ? "1" : "0");
		});
		// the page a live-trip share link opens: param is Base64 of "serial_no,trip id"; the trip so far
		a.open(InterfaceConfig.GET_SHARE_MONITOR, c -> {
			String[] shared = new String(Base64.getMimeDecoder().decode(c.need("param")),
					StandardCharsets.UTF_8).split(",");
			JSONObject trip = shared.length == 2 ? c.store.first("trips", "OTripRecordUID", shared[1]) : null;
			if (trip == null || !shared[0].equals(trip.getString("serial_no"))) {
				throw new ApiError(10003, "no such shared trip");
			}
			JSONObject car = owned(c.store, shared[0]), line = history(c.store, trip);
			return new Raw("text/html; charset=utf-8", ("<html><body><h1>" + (car == null ? shared[0]
					: car.getString("mine_car_plate_num")) + "</h1><p>" + line.getString("stime") + " - " + line.getString("etime")
					+ "</p><p>" + line.getJSONArray("latlng").size() + " fixes</p></body></html>").getBytes(StandardCharsets.UTF_8));
		});
		a.user(InterfaceConfig.TRACK_MONITOR_STATUS, c -> {
			String serial = c.need("serial_no");
			if (!mayRead(c, serial)) {
				throw new ApiError(10003, "no such car");
			}
			List<JSONObject> reports = c.store.find("monitor", "serial_no", serial);
			if (reports.isEmpty()) {
				throw new ApiError(10003, "the car has sent no status");
			}
			JSONObject last = new JSONObject(true);
			last.putAll(Collections.max(reports, byField("time")));
			last.remove("serial_no");
			last.remove("time");
			return last;
		});
		a.user(InterfaceConfig.TRACK_AVERAGE_OIL, c -> {
			double oil = 0, km = 0;
			for (JSONObject trip : trips(c, c.need("serial_no"))) {
				oil += trip.getDoubleValue("oil");
				km += trip.getDoubleValue("mileage");
			}
			return km == 0 ? "0" : String.valueOf(round1(oil * 100 / km));
		});
		a.user(InterfaceConfig.TRACK_NEARBY_USERS, c -> {
			double lat = Double.parseDouble(c.need("lat")), lon = Double.parseDouble(c.need("lon"));
			JSONArray near = new JSONArray();
			for (JSONObject car : c.store.list("cars")) {
				String serial = car.getString("serial_no");
				List<JSONObject> fixes = serial == null ? Collections.<JSONObject>emptyList() : c.store.find("gps", "serial_no", serial);
				if (c.userId().equals(car.getString("user_id")) || fixes.isEmpty()) {
					continue;
				}
				JSONObject fix = Collections.max(fixes, byField("time"));
				JSONObject driver = c.store.first("users", "user_id", car.getString("user_id"));
				if (driver == null || km(lat, lon, fix.getDoubleValue("lat"), fix.getDoubleValue("lon")) > NEARBY_KM) {
					continue;
				}
				near.add(new JSONObject(true).fluentPut("userId", driver.getString("user_id"))
						.fluentPut("username", driver.getString("nick_name")).fluentPut("userIconPath", driver.getString("face_url"))
						.fluentPut("userRoles", driver.getString("roles")).fluentPut("sn", serial)
						.fluentPut("carPlate", car.getString("mine_car_plate_num")).fluentPut("carSpeed", fix.getString("speed"))
						.fluentPut("userPoint", new JSONObject(true).fluentPut("latitude", fix.get("lat")).fluentPut("longitude", fix.get("lon"))));
			}
			return near;
		});
		a.user(InterfaceConfig.TRACK_GPS_POSITION, c -> {
			String serial = c.need("serial_no");
			List<JSONObject> all = fixes(c, serial, 0, Long.MAX_VALUE);
			if (all.isEmpty()) {
				throw new ApiError(10003, "the car has reported no position");
			}
			JSONObject last = all.get(all.size() - 1);
			long time = last.getLongValue("time");
			String trip = "";
			for (JSONObject t : c.store.find("trips", "serial_no", serial)) {
				if (time >= t.getLongValue("start_time") && (!t.containsKey("end_time") || time <= t.getLongValue("end_time"))) {
					trip = t.getString("OTripRecordUID");
				}
			}
			// online while the car's last fix is under 10 minutes old
			boolean online = System.currentTimeMillis() / 1000 - time < 600;
			return new JSONObject(true).fluentPut("gpslat", last.getString("lat")).fluentPut("gpslon", last.getString("lon"))
					.fluentPut("direction", last.getString("direction")).fluentPut("status", online ? "1" : "0")
					.fluentPut("systime", clock("yyyy-MM-dd HH:mm:ss", time)).fluentPut("tripsn", trip);
		});
		a.user(InterfaceConfig.GPS_INFO_GET_MILEAGE, c -> {
			long from = Long.parseLong(c.need("start_time")), to = Long.parseLong(c.need("end_time"));
			JSONArray ids = new JSONArray();
			for (JSONObject trip : trips(c, c.need("serial_no"))) {
				long start = trip.getLongValue("start_time");
				if (start >= from && start <= to) {
					ids.add(new JSONObject().fluentPut("OTripRecordUID", trip.getString("OTripRecordUID")));
				}
			}
			return ids;
		});
		a.user(InterfaceConfig.MILEAGE_DATA, c -> {
			JSONArray rows = new JSONArray();
			for (String id : c.need("mileage_ids").split(",")) {
				JSONObject trip = c.store.first("trips", "OTripRecordUID", id);
				if (trip != null && mayRead(c, trip.getString("serial_no"))) {
					rows.add(tripReply(trip));
				}
			}
			return rows;
		});
		a.user(InterfaceConfig.MAP_ROUTE_MONTH, c -> {
			String month = c.need("month");
			Map<String, JSONObject> days = new LinkedHashMap<String, JSONObject>();
			List<JSONObject> trips = trips(c, c.need("sn"));
			Collections.sort(trips, byStart());
			for (JSONObject trip : trips) {
				String day = trip.getString("mileage_date");
				if (day == null || !day.startsWith(month)) {
					continue;
				}
				JSONObject sum = days.get(day);
				if (sum == null) {
					sum = new JSONObject(true).fluentPut("date", day).fluentPut("trip_count", 0)
							.fluentPut("mileage_count", 0d).fluentPut("oil_count", 0d).fluentPut("time_total", 0d);
					days.put(day, sum);
				}
				sum.put("trip_count", sum.getIntValue("trip_count") + 1);
				sum.put("mileage_count", sum.getDoubleValue("mileage_count") + trip.getDoubleValue("mileage"));
				sum.put("oil_count", sum.getDoubleValue("oil_count") + trip.getDoubleValue("oil"));
				sum.put("time_total", sum.getDoubleValue("time_total") + trip.getDoubleValue("drivetime"));
			}
			JSONArray rows = new JSONArray();
			rows.addAll(days.values());
			return rows;
		});
		a.user(InterfaceConfig.GET_KEYWORDS_MILE_DATA, c -> {
			String keyword = c.need("remark");
			JSONArray ids = new JSONArray();
			for (JSONObject trip : trips(c, c.need("sn"))) {
				if (trip.getString("remark") != null && trip.getString("remark").contains(keyword)) {
					ids.add(trip.getString("OTripRecordUID"));
				}
			}
			return ids;
		});
		a.user(InterfaceConfig.TRIP_REMARK_ADD, c -> {
			JSONObject trip = ownTrip(c, c.need("m_id"));
			trip.put("remark", c.need("remark"));
			return "1";
		});
		a.user(InterfaceConfig.MAP_DELETE_ROUTE, c -> {
			JSONObject trip = ownTrip(c, c.need("mileage_id"));
			String hide = c.need("hide");
			if ("0".equals(hide)) {
				c.store.delete("trips", trip);
			} else if ("1".equals(hide)) {
				trip.put("hide_mark", "1");
			} else if ("2".equals(hide)) {
				trip.remove("hide_mark");
			} else {
				throw new ApiError(10001, "hide is 0 (delete), 1 (hide) or 2 (unhide)");
			}
			return null;
		});
	}

	private static void registerTripDetail(Actions a) {
		a.user(InterfaceConfig.GPS_INFO_GET_HISITORY_POSITION_RECORD, c -> {
			JSONArray points = new JSONArray();
			for (JSONObject fix : fixes(c, c.need("serial_no"), Long.parseLong(c.need("startTime")),
					Long.parseLong(c.need("endTime")))) {
				points.add(new JSONObject(true).fluentPut("Latitude", fix.get("lat")).fluentPut("Longitude",
						fix.get("lon")));
			}
			return points;
		});
		a.user(InterfaceConfig.GET_ROUTE_SINGLE_DRIVE, c -> {
			JSONObject trip = tripAt(c, c.need("serial_no"), Long.parseLong(c.need("s_time")));
			JSONObject drive = new JSONObject(true);
			if (trip.getJSONObject("drive") != null) {
				drive.putAll(trip.getJSONObject("drive"));
			}
			drive.put("p_avg_score", averageScore(c.store.find("trips", "serial_no", trip.getString("serial_no"))));
			drive.put("n_avg_score", averageScore(c.store.list("trips")));
			return drive;
		});
	}

	private static void registerTripAnalyses(Actions a) {
		a.user(InterfaceConfig.GET_USER_INFO_SERINO, c -> {
			JSONObject user = owner(c.store, c.need("sn"));
			if (user == null) {
				throw new ApiError(10003, "no owner for this serial number");
			}
			return new JSONObject(true).fluentPut("user_id", user.getString("user_id"))
					.fluentPut("nick_name", user.getString("nick_name")).fluentPut("user_name", user.getString("user_name"));
		});
		a.user(InterfaceConfig.GET_ROUTE_BLACK_PLAY, c -> {
			JSONObject trip = ownTrip(c, c.need("mileage_id"));
			String sn = trip.getString("serial_no");
			long from = trip.getLongValue("start_time"), to = trip.getLongValue("end_time");
			JSONArray gps = new JSONArray();
			for (JSONObject fix : fixes(c, sn, from, to)) {
				gps.add(new JSONObject(true).fluentPut("lat", fix.get("lat")).fluentPut("lon", fix.get("lon"))
						.fluentPut("time", fix.getString("time")).fluentPut("direction", fix.get("direction")));
			}
			Map<Long, JSONObject> byTime = new java.util.TreeMap<Long, JSONObject>();
			for (JSONObject sample : samples(c, sn, from, to, null)) {
				JSONObject at = byTime.get(sample.getLong("time"));
				if (at == null) {
					byTime.put(sample.getLong("time"), at = new JSONObject(true));
				}
				at.put(sample.getString("data_id"), new JSONObject(true).fluentPut("value", sample.getString("value"))
						.fluentPut("time", sample.getString("time")));
			}
			JSONArray alarms = new JSONArray();
			for (JSONObject alarm : c.store.find("alarms", "serial_no", sn)) {
				if (alarm.getLongValue("date") >= from && alarm.getLongValue("date") <= to) {
					alarms.add(new JSONObject(true).fluentPut("alarm_id", alarm.getString("alarm_id")).fluentPut("date",
							alarm.getString("date")));
				}
			}
			return new JSONObject(true).fluentPut("gps_list", gps).fluentPut("data_list", new JSONArray(
					new ArrayList<Object>(byTime.values()))).fluentPut("alarm_list", alarms);
		});
		a.user(InterfaceConfig.GET_ROUTE_SINGLE_DF, c -> {
			JSONArray points = new JSONArray();
			for (JSONObject sample : samples(c, c.need("serial_no"), Long.parseLong(c.need("s_time")),
					Long.parseLong(c.need("e_time")), c.need("data_id"))) {
				points.add(new JSONObject(true).fluentPut("t", sample.getLongValue("time")).fluentPut("v",
						sample.getIntValue("value")));
			}
			return points;
		});
		a.user(InterfaceConfig.GET_ROUTE_SINGLE_OIL, c -> {
			long before = Long.parseLong(c.need("s_time"));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject trip : trips(c, c.need("serial_no"))) {
				if (trip.getLongValue("start_time") <= before && trip.getDoubleValue("mileage") > 0) {
					mine.add(trip);
				}
			}
			Collections.sort(mine, byStart());
			mine = mine.subList(Math.max(0, mine.size() - 30), mine.size());
			JSONArray lately = new JSONArray();
			for (JSONObject trip : mine) {
				lately.add(per100km(Collections.singletonList(trip)));
			}
			return new JSONObject(true).fluentPut("oil_avg", per100km(mine))
					.fluentPut("whole_oil_avg", per100km(c.store.list("trips"))).fluentPut("lately_trips", lately);
		});
	}

	/** The personal monthly report pages (TripReportFragment type 0): the car's month against the other cars'. */
	private static void registerTripReports(Actions a) {
		String[] keys = {InterfaceConfig.GET_TRIP_REPORT_TIME, InterfaceConfig.GET_TRIP_REPORT_MILE,
				InterfaceConfig.GET_TRIP_REPORT_SPEED, InterfaceConfig.GET_TRIP_REPORT_SCOPE,
				InterfaceConfig.GET_TRIP_REPORT_OIL, InterfaceConfig.GET_TRIP_REPORT_BEHAVIOR};
		for (int i = 0; i < keys.length; i++) {
			final int page = i;
			a.user(keys[i], c -> {
				String sn = c.need("serial_no"), month = c.need("date");
				if (!mayRead(c, sn)) {
					throw new ApiError(10003, "no such car");
				}
				Map<String, List<JSONObject>> cars = new LinkedHashMap<String, List<JSONObject>>();
				for (JSONObject trip : c.store.list("trips")) {
					String day = trip.getString("mileage_date");
					if (day != null && day.startsWith(month)) {
						List<JSONObject> list = cars.get(trip.getString("serial_no"));
						if (list == null) {
							cars.put(trip.getString("serial_no"), list = new ArrayList<JSONObject>());
						}
						list.add(trip);
					}
				}
				List<JSONObject> mine = cars.remove(sn);
				if (mine == null) {
					throw new ApiError(10003, "no trips in " + month);
				}
				JSONObject report = report(page, mine, month);
				String measure = MEASURES[page];
				List<Double> others = new ArrayList<Double>();
				for (List<JSONObject> trips : cars.values()) {
					others.add(report(page, trips, month).getDoubleValue(measure));
				}
				compare(report, report.getDoubleValue(measure), others, page == 0 ? "time_tag_id" : "tag_id");
				report.put(RANKS[page], report.remove("rank"));
				return report;
			});
		}
	}

	/**
	 * Car ranking of a day (type 1, rank_date yyyy-MM-dd) or month (type 2, yyyy-MM) by data_type: 6 mileage,
	 * 5 time, 4 fuel per 100 km (7/8/9/14: among cars of the caller's brand / model / displacement / both), 11
	 * speed, 10 fuel cost, 12 trips, 13 share of trips of 10-300 km. Lowest fuel first, else highest first; the
	 * caller's car (sn) is marked is_master "1".
	 */
	private static void registerRanking(Actions a) {
		a.user(InterfaceConfig.GET_RANK_DATA, c -> {
			final int kind = Integer.parseInt(c.need("data_type"));
			String period = c.need("rank_date"), sn = c.param("sn");
			JSONObject mine = sn == null ? null : c.store.first("cars", "serial_no", sn);
			String[] same = kind == 7 ? new String[] {"car_brand_id"} : kind == 8 ? new String[] {"car_type_id"}
					: kind == 9 ? new String[] {"car_displacement"}
							: kind == 14 ? new String[] {"car_type_id", "car_displacement"} : new String[0];
			Map<String, List<JSONObject>> cars = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject trip : c.store.list("trips")) {
				String day = trip.getString("mileage_date");
				JSONObject car = owned(c.store, trip.getString("serial_no"));
				if (day == null || !day.startsWith(period) || car == null || !alike(car, mine, same)) {
					continue;
				}
				if (!cars.containsKey(trip.getString("serial_no"))) {
					cars.put(trip.getString("serial_no"), new ArrayList<JSONObject>());
				}
				cars.get(trip.getString("serial_no")).add(trip);
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Map.Entry<String, List<JSONObject>> e : cars.entrySet()) {
				JSONObject car = owned(c.store, e.getKey());
				JSONObject user = c.store.first("users", "user_id", car.getString("user_id"));
				rows.add(new JSONObject(true).fluentPut("data", String.valueOf(round1(measure(kind, e.getValue()))))
						.fluentPut("user_id", car.getString("user_id"))
						.fluentPut("nick_name", user == null ? null : user.getString("nick_name"))
						.fluentPut("roles", user == null ? null : user.getString("roles"))
						.fluentPut("auto_code", car.getString("auto_code")).fluentPut("car_pic", car.getString("logo_url"))
						.fluentPut("is_master", e.getKey().equals(sn) ? "1" : "0"));
			}
			final boolean lowFirst = kind == 4 || same.length > 0;
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject x, JSONObject y) {
					int byValue = Double.compare(x.getDoubleValue("data"), y.getDoubleValue("data"));
					return lowFirst ? byValue : -byValue;
				}
			});
			JSONArray ranked = new JSONArray();
			for (int i = 0; i < rows.size(); i++) {
				JSONObject row = rows.get(i).fluentPut("rank", String.valueOf(i + 1));
				// the red packet this ranking gave the driver: 1 to claim, 2 claimed, 3 expired
				for (JSONObject h : c.store.find("hongbaos", "user_id", row.getString("user_id"))) {
					if (period.equals(h.getString("rank_date")) && String.valueOf(kind).equals(h.getString("data_type"))) {
						boolean expired = h.get("expires") != null && h.getLongValue("expires") <= System.currentTimeMillis() / 1000;
						row.put("hongbao_id", h.getString("hongbao_id"));
						row.put("status", "1".equals(h.getString("status")) ? 2 : expired ? 3 : 1);
					}
				}
				ranked.add(row);
			}
			return ranked;
		});
	}

	/** The value a ranking compares over a car's trips. */
	private static double measure(int kind, List<JSONObject> trips) {
		double km = 0, minutes = 0, cost = 0;
		int fair = 0;
		for (JSONObject trip : trips) {
			km += trip.getDoubleValue("mileage");
			minutes += trip.getDoubleValue("drivetime");
			cost += trip.getDoubleValue("oil") * trip.getDoubleValue("oil_price");
			fair += trip.getDoubleValue("mileage") >= 10 && trip.getDoubleValue("mileage") <= 300 ? 1 : 0;
		}
		switch (kind) {
		case 6:
			return km;
		case 5:
			return minutes;
		case 11:
			return km * 60 / Math.max(1, minutes);
		case 10:
			return cost;
		case 12:
			return trips.size();
		case 13:
			return 100d * fair / trips.size();
		default:
			return per100km(trips);
		}
	}

	/** The owner's cars row of a serial (belong "0" or none), or null. */
	private static JSONObject owned(Store store, String serialNo) {
		for (JSONObject car : store.find("cars", "serial_no", serialNo)) {
			if (car.getString("belong") == null || "0".equals(car.getString("belong"))) {
				return car;
			}
		}
		return null;
	}

	/** The car has the same values as the other in these fields (always when no fields or no other car). */
	private static boolean alike(JSONObject car, JSONObject other, String[] fields) {
		for (String field : fields) {
			if (other != null && !String.valueOf(other.get(field)).equals(String.valueOf(car.get(field)))) {
				return false;
			}
		}
		return true;
	}

	/** The value each report page compares between cars, and the field its rank goes to. */
	private static final String[] MEASURES = {"time_avg", "mileage_avg", "speed_avg", "crusing_rang", "oil_avg",
			"bad_avg"};
	private static final String[] RANKS = {"time_avg_rank", "mileage_avg_rank", "speed_avg_rank", "win_others",
			"oil_avg_rank", "rank"};

	/**
	 * Puts title_id and the tag (1 more than the others' mean by over 10%, 3 less by over 10%, else 2) and the
	 * rank (the share of other cars below this value, in %).
	 */
	private static void compare(JSONObject report, double value, List<Double> others, String tagField) {
		double sum = 0;
		int below = 0;
		for (double other : others) {
			sum += other;
			below += other < value ? 1 : 0;
		}
		double mean = others.isEmpty() ? value : sum / others.size();
		int tag = value > mean * 1.1 ? 1 : value < mean * 0.9 ? 3 : 2;
		report.put("title_id", tag);
		report.put(tagField, tag);
		report.put("rank", others.isEmpty() ? 100 : round1(100d * below / others.size()));
	}

	/** One report page over a car's trips of the month. */
	private static JSONObject report(int page, List<JSONObject> trips, String month) throws Exception {
		JSONObject r = new JSONObject(true);
		Map<String, double[]> days = new java.util.TreeMap<String, double[]>();
		double minutes = 0, km = 0, oil = 0;
		for (JSONObject trip : trips) {
			double[] day = days.get(trip.getString("mileage_date"));
			if (day == null) {
				days.put(trip.getString("mileage_date"), day = new double[3]);
			}
			day[0] += trip.getDoubleValue("drivetime");
			day[1] += trip.getDoubleValue("mileage");
			day[2]++;
			minutes += trip.getDoubleValue("drivetime");
			km += trip.getDoubleValue("mileage");
			oil += trip.getDoubleValue("oil");
		}
		int n = days.size();
		switch (page) {
		case 0: {
			double[] parts = new double[3];
			for (JSONObject trip : trips) {
				int hour = Integer.parseInt(clock("HH", trip.getLongValue("start_time")));
				parts[hour >= 5 && hour < 11 ? 0 : hour >= 11 && hour < 19 ? 1 : 2] += trip.getDoubleValue("drivetime");
			}
			int most = parts[0] >= parts[1] && parts[0] >= parts[2] ? 0 : parts[1] >= parts[2] ? 1 : 2;
			r.fluentPut("time_total", minutes).fluentPut("time_avg", round1(minutes / n)).fluentPut("tag_id", most + 1)
					.fluentPut("time_morning", parts[0]).fluentPut("time_day", parts[1]).fluentPut("time_night", parts[2]);
			putMax(r, days, 0, "time_max");
			r.put("no_drive_day_count", daysOf(month) - n);
			break;
		}
		case 1:
			r.fluentPut("mileage_total", round1(km)).fluentPut("mileage_avg", round1(km / n))
					.fluentPut("trip_total", trips.size()).fluentPut("trip_avg", round1((double) trips.size() / n));
			putMax(r, days, 1, "mileage_max");
			putMax(r, days, 2, "trip_max");
			double packets = 0, packetKm = 0;
			int packetTrips = 0;
			for (JSONObject trip : trips) {
				if (trip.getString("amount") != null) {
					packets += trip.getDoubleValue("amount");
					packetKm += trip.getDoubleValue("mileage");
					packetTrips++;
				}
			}
			if (packetTrips > 0) {
				r.fluentPut("red_packet", round1(packets)).fluentPut("red_packet_trip", packetTrips)
						.fluentPut("red_packet_mileage", round1(packetKm))
						.fluentPut("red_packet_mileage_percent", round1(100 * packetKm / km))
						.fluentPut("red_packet_mileage_rank", round1(100 * packetKm / km));
			}
			break;
		case 2: {
			double max = 0, min = Double.MAX_VALUE;
			for (JSONObject trip : trips) {
				double speed = trip.getDoubleValue("mileage") * 60 / Math.max(1, trip.getDoubleValue("drivetime"));
				max = Math.max(max, speed);
				min = Math.min(min, speed);
			}
			r.fluentPut("speed_avg", round1(km * 60 / Math.max(1, minutes))).fluentPut("max_speed_avg", round1(max))
					.fluentPut("min_speed_avg", round1(min));
			break;
		}
		case 3: {
			double range = 0;
			Map<String, Integer> places = new LinkedHashMap<String, Integer>();
			for (JSONObject x : trips) {
				for (JSONObject y : trips) {
					range = Math.max(range, distanceKm(x.getJSONObject("start_coor"), y.getJSONObject("stop_coor")));
				}
				String place = x.getString("destination");
				if (place != null) {
					places.put(place, places.containsKey(place) ? places.get(place) + 1 : 1);
				}
			}
			JSONArray frequent = new JSONArray();
			for (Map.Entry<String, Integer> e : places.entrySet()) {
				frequent.add(new JSONObject(true).fluentPut("address", e.getKey()).fluentPut("count", e.getValue()));
			}
			frequent.sort(new Comparator<Object>() {
				@Override
				public int compare(Object x, Object y) {
					return ((JSONObject) y).getIntValue("count") - ((JSONObject) x).getIntValue("count");
				}
			});
			r.fluentPut("crusing_rang", round1(range)).fluentPut("frequent_address", frequent);
			break;
		}
		case 4: {
			double max = 0, min = Double.MAX_VALUE;
			for (JSONObject trip : trips) {
				double each = per100km(Collections.singletonList(trip));
				max = Math.max(max, each);
				min = Math.min(min, each);
			}
			r.fluentPut("oil_avg", per100km(trips)).fluentPut("oil_total", round1(oil)).fluentPut("max_oil_avg", max)
					.fluentPut("min_oil_avg", min);
			break;
		}
		default: {
			final Map<String, Integer> kinds = new LinkedHashMap<String, Integer>();
			int bad = 0;
			for (JSONObject trip : trips) {
				JSONObject drive = trip.getJSONObject("drive");
				for (String key : drive == null ? Collections.<String>emptySet() : drive.keySet()) {
					if (key.endsWith("_count") && drive.getIntValue(key) > 0) {
						String kind = key.substring(0, key.length() - "_count".length());
						kinds.put(kind, (kinds.containsKey(kind) ? kinds.get(kind) : 0) + drive.getIntValue(key));
						bad += drive.getIntValue(key);
					}
				}
			}
			List<String> order = new ArrayList<String>(kinds.keySet());
			Collections.sort(order, new Comparator<String>() {
				@Override
				public int compare(String x, String y) {
					return kinds.get(y) - kinds.get(x);
				}
			});
			JSONArray top = new JSONArray();
			for (String kind : order) {
				top.add(new JSONObject().fluentPut(kind, kinds.get(kind)));
			}
			r.fluentPut("bad_total", bad).fluentPut("bad_avg", round1((double) bad / trips.size()));
			if (!order.isEmpty()) {
				r.put("bad_driving_arr", top);
				r.put("first_top", round1(100d * kinds.get(order.get(0)) / bad));
				r.put("second_top", order.size() > 1 ? round1(100d * kinds.get(order.get(1)) / bad) : 0);
			}
		}
		}
		return r;
	}

	/** The biggest day of one column of the day sums (0 minutes, 1 km, 2 trips), and its date. */
	private static void putMax(JSONObject r, Map<String, double[]> days, int column, String field) {
		String best = null;
		for (Map.Entry<String, double[]> day : days.entrySet()) {
			if (best == null || day.getValue()[column] > days.get(best)[column]) {
				best = day.getKey();
			}
		}
		r.put(field, round1(days.get(best)[column]));
		r.put(field + "_date", best);
	}

	/** The days of a yyyy-MM month, up to today for the current month. */
	private static int daysOf(String month) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		java.util.Calendar cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		cal.setTime(f.parse(month));
		int days = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
		if (month.equals(clock("yyyy-MM", System.currentTimeMillis() / 1000))) {
			days = Integer.parseInt(clock("d", System.currentTimeMillis() / 1000));
		}
		return days;
	}

	/** A time (s) in the pattern, in GMT+8 (the zone the trips' dates are in). */
	static String clock(String pattern, long seconds) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(new Date(seconds * 1000));
	}

	static double round1(double v) {
		return Math.round(v * 10) / 10d;
	}

	/** Great-circle distance between two {lat,lon} points, in km (0 when one is missing). */
	static double distanceKm(JSONObject a, JSONObject b) {
		if (a == null || b == null) {
			return 0;
		}
		double la1 = Math.toRadians(a.getDoubleValue("lat")), la2 = Math.toRadians(b.getDoubleValue("lat"));
		double dLon = Math.toRadians(b.getDoubleValue("lon") - a.getDoubleValue("lon"));
		double cos = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLon);
		return 6371 * Math.acos(Math.max(-1, Math.min(1, cos)));
	}

	/** Litres per 100 km over the trips (0 without distance). */
	private static double per100km(List<JSONObject> trips) {
		double oil = 0, km = 0;
		for (JSONObject trip : trips) {
			oil += trip.getDoubleValue("oil");
			km += trip.getDoubleValue("mileage");
		}
		return km == 0 ? 0 : Math.round(oil * 1000 / km) / 10d;
	}

	/** The car's data stream samples between two times (s), of one kind (null: all), oldest first. */
	private static List<JSONObject> samples(Call c, String serialNo, long from, long to, String dataId)
			throws ApiError {
		if (!mayRead(c, serialNo)) {
			throw new ApiError(10003, "no such car");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject sample : c.store.find("streams", "serial_no", serialNo)) {
			long t = sample.getLongValue("time");
			if (t >= from && t <= to && (dataId == null || dataId.equals(sample.getString("data_id")))) {
				found.add(sample);
			}
		}
		Collections.sort(found, byField("time"));
		return found;
	}

	/** The car's fixes between two times (s), oldest first. */
	/** A trip's line so far (a trip without an end time is still running: it lasts until the car's last fix). */
	private static JSONObject history(Store store, JSONObject trip) {
		String serial = trip.getString("serial_no");
		boolean running = !trip.containsKey("end_time");
		long start = trip.getLongValue("start_time"), end = running ? Long.MAX_VALUE : trip.getLongValue("end_time");
		List<JSONObject> fixes = new ArrayList<JSONObject>();
		for (JSONObject fix : store.find("gps", "serial_no", serial)) {
			if (fix.getLongValue("time") >= start && fix.getLongValue("time") <= end) {
				fixes.add(fix);
			}
		}
		Collections.sort(fixes, byField("time"));
		JSONArray line = new JSONArray();
		long last = start;
		for (JSONObject fix : fixes) {
			line.add(new JSONObject(true).fluentPut("latitude", fix.get("lat")).fluentPut("longitude", fix.get("lon")));
			last = fix.getLongValue("time");
		}
		return new JSONObject(true).fluentPut("tripid", trip.getString("OTripRecordUID"))
				.fluentPut("tripstatus", running ? "1" : "0")
				.fluentPut("stime", clock("yyyy-MM-dd HH:mm:ss", start))
				.fluentPut("etime", clock("yyyy-MM-dd HH:mm:ss", running ? last : end))
				.fluentPut("mileagevalue", trip.containsKey("start_odometer") ? trip.getString("start_odometer") : "-1")
				.fluentPut("latlng", line);
	}

	static List<JSONObject> fixes(Call c, String serialNo, long from, long to) throws ApiError {
		if (!mayRead(c, serialNo)) {
			throw new ApiError(10003, "no such car");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject fix : c.store.find("gps", "serial_no", serialNo)) {
			if (fix.getLongValue("time") >= from && fix.getLongValue("time") <= to) {
				found.add(fix);
			}
		}
		Collections.sort(found, byField("time"));
		return found;
	}

	private static final String[] FENCE_FIELDS = { "name", "if_on", "if_sms", "min_latitude", "max_latitude",
			"min_longitude", "max_longitude" };

	private static void registerFences(Actions a) {
		a.user(InterfaceConfig.EFENCE_LIST, c -> {
			String group = c.param("group_id");
			if (group != null && group.length() > 0) {
				if (ImSocialArea.member(c.store, group, c.userId()) == null) {
					throw new ApiError(10003, "not a member of the group");
				}
				return new JSONArray(new ArrayList<Object>(c.store.find("efences", "group_id", group)));
			}
			JSONArray fences = new JSONArray();
			for (JSONObject fence : c.store.find("efences", "serial_no", c.need("serial_no"))) {
				if (fence.getString("group_id") == null && mayRead(c, fence.getString("serial_no"))) {
					fences.add(fence);
				}
			}
			return fences;
		});
		a.user(InterfaceConfig.EFENCE_ADD, c -> {
			String group = c.param("group_id");
			JSONObject fence = new JSONObject(true);
			if (group != null && group.length() > 0) {
				leader(c, group);
				fence.put("group_id", group);
			} else if (!mayRead(c, c.need("serial_no"))) {
				throw new ApiError(10003, "no such car");
			}
			fence.put("serial_no", c.param("serial_no"));
			setFence(c, fence);
			return c.store.insert("efences", "bounds_id", fence);
		});
		a.user(InterfaceConfig.EFENCE_UPDATE, c -> setFence(c, ownFence(c, c.need("bounds_id"))));
		a.user(InterfaceConfig.EFENCE_DELETE, c -> {
			c.store.delete("efences", ownFence(c, c.need("bounds_id")));
			return null;
		});
		a.user(InterfaceConfig.EFENCE_SET_ALARMS, c -> {
			JSONArray alarms = JSONArray.parseArray(c.need("bounds"));
			List<JSONObject> fences = new ArrayList<JSONObject>();
			for (int i = 0; i < alarms.size(); i++) {
				fences.add(ownFence(c, alarms.getJSONObject(i).getString("id")));
			}
			for (int i = 0; i < alarms.size(); i++) {
				fences.get(i).put("if_on", alarmKind(alarms.getJSONObject(i).getString("if_on")));
			}
			return null;
		});
	}

	/** Sets the sent fence fields; a fence needs a name that no other fence of its car or group has (140010). */
	private static JSONObject setFence(Call c, JSONObject fence) throws ApiError {
		String name = c.param("name") != null ? c.param("name").trim() : fence.getString("name");
		if (name == null || name.isEmpty()) {
			throw new ApiError(140010, "the fence needs a name");
		}
		String group = fence.getString("group_id");
		for (JSONObject other : group != null ? c.store.find("efences", "group_id", group)
				: c.store.find("efences", "serial_no", fence.getString("serial_no"))) {
			if (other != fence && name.equals(other.getString("name")) && (group != null || other.getString("group_id") == null)) {
				throw new ApiError(140010, "a fence is already named " + name);
			}
		}
		for (String field : FENCE_FIELDS) {
			String value = c.param(field);
			if (value != null && value.length() > 0) {
				fence.put(field, field.endsWith("itude") ? (Object) Double.valueOf(value) : value);
			}
		}
		fence.put("name", name);
		fence.put("if_on", alarmKind(fence.getString("if_on") == null ? "0" : fence.getString("if_on")));
		if (fence.getDoubleValue("min_latitude") > fence.getDoubleValue("max_latitude")
				|| fence.getDoubleValue("min_longitude") > fence.getDoubleValue("max_longitude")) {
			throw new ApiError(10001, "the minimum corner is above the maximum");
		}
		return fence;
	}

	private static int alarmKind(String ifOn) throws ApiError {
		int kind = Integer.parseInt(ifOn);
		if (kind < 0 || kind > 3) {
			throw new ApiError(10001, "if_on is 0 to 3");
		}
		return kind;
	}

	/** A fence the caller may change: of one of their cars, or of a car group they lead. */
	private static JSONObject ownFence(Call c, String boundsId) throws ApiError {
		JSONObject fence = c.store.first("efences", "bounds_id", boundsId);
		if (fence == null) {
			throw new ApiError(10003, "no such fence");
		}
		if (fence.getString("group_id") != null) {
			leader(c, fence.getString("group_id"));
		} else if (!mayRead(c, fence.getString("serial_no"))) {
			throw new ApiError(10003, "no such fence");
		}
		return fence;
	}

	/** Refuses unless the caller leads the car group. */
	private static void leader(Call c, String groupId) throws ApiError {
		JSONObject member = ImSocialArea.member(c.store, groupId, c.userId());
		if (member == null || !"1".equals(member.getString("manage"))) {
			throw new ApiError(10003, "only the group's leader manages its fences");
		}
	}

	/** How far (km) from a car its "nearby" drivers are. */
	private static final double NEARBY_KM = 5;

	/** Great-circle distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** Trips a footprint page lists at a time. */
	private static final int FOOT_PAGE = 10;

	private static void registerFootprints(Actions a) {
		a.user(InterfaceConfig.FOOTPRINT, c -> {
			long from = Long.parseLong(c.need("start_time")), to = Long.parseLong(c.need("end_time"));
			List<JSONObject> trips = trips(c, c.need("serial_no"));
			Collections.sort(trips, byStart());
			JSONArray ends = new JSONArray();
			for (JSONObject trip : trips) {
				JSONObject stop = trip.getJSONObject("stop_coor");
				long start = trip.getLongValue("start_time");
				if (stop != null && start >= from && start <= to) {
					ends.add(new JSONObject(true).fluentPut("trip_id", trip.getString("OTripRecordUID"))
							.fluentPut("end_lat", stop.getString("lat")).fluentPut("end_lon", stop.getString("lon")));
				}
			}
			return ends;
		});
		a.user(InterfaceConfig.FOOTPRINT_DETAIL_LIST, c -> {
			String serial = c.need("serial_no");
			final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (JSONObject trip : trips(c, serial)) {
				String place = trip.getString("destination");
				if (place != null && place.length() > 0) {
					counts.put(place, counts.containsKey(place) ? counts.get(place) + 1 : 1);
				}
			}
			List<String> places = new ArrayList<String>(counts.keySet());
			Collections.sort(places, new Comparator<String>() {
				@Override
				public int compare(String x, String y) {
					return counts.get(y) - counts.get(x);
				}
			});
			JSONArray list = new JSONArray();
			for (String place : places) {
				JSONObject row = new JSONObject(true).fluentPut("address", place).fluentPut("count",
						String.valueOf(counts.get(place)));
				JSONObject tag = placeTag(c.store, serial, place);
				if (tag != null) {
					row.put("tag", tag.getString("tag"));
				}
				list.add(row);
			}
			return list;
		});
		a.user(InterfaceConfig.FOOTPRINT_DETAIL_TRIP_ID, c -> {
			String place = c.need("end_address");
			List<JSONObject> trips = new ArrayList<JSONObject>();
			for (JSONObject trip : trips(c, c.need("serial_no"))) {
				if (place.equals(trip.getString("destination"))) {
					trips.add(trip);
				}
			}
			Collections.sort(trips, Collections.reverseOrder(byStart()));
			int pages = Math.max(1, (trips.size() + FOOT_PAGE - 1) / FOOT_PAGE);
			int page = Math.max(1, Integer.parseInt(c.need("page_no")));
			JSONArray ids = new JSONArray();
			for (int i = (page - 1) * FOOT_PAGE; i < Math.min(trips.size(), page * FOOT_PAGE); i++) {
				ids.add(trips.get(i).getString("OTripRecordUID"));
			}
			return new JSONObject(true).fluentPut("page_no", String.valueOf(page)).fluentPut("page_count",
					String.valueOf(pages)).fluentPut("trip_ids", ids);
		});
		a.user(InterfaceConfig.FOOTPRINT_DETAIL_LIST_TAG, c -> {
			String serial = c.need("serial_no"), place = c.need("address");
			if (!mayRead(c, serial)) {
				throw new ApiError(10003, "no such car");
			}
			JSONObject tag = placeTag(c.store, serial, place);
			if (tag == null) {
				tag = c.store.insert("place_tags", null, new JSONObject(true).fluentPut("serial_no", serial)
						.fluentPut("address", place));
			}
			tag.put("tag", c.param("tag") == null ? "" : c.param("tag"));
			return null;
		});
	}

	private static JSONObject placeTag(Store store, String serial, String place) {
		for (JSONObject tag : store.find("place_tags", "serial_no", serial)) {
			if (place.equals(tag.getString("address"))) {
				return tag;
			}
		}
		return null;
	}

	/** How far (km) a technician or shop sees open help requests. */
	private static final double HELP_KM = 50;

	private static void registerEmergencies(Actions a) {
		a.user(InterfaceConfig.EMERGENCY_NEW, c -> {
			final double lat = Double.parseDouble(c.need("lat")), lon = Double.parseDouble(c.need("lon"));
			List<JSONObject> open = new ArrayList<JSONObject>();
			for (JSONObject help : c.store.list("emergencies")) {
				if ("0".equals(help.getString("status")) && !c.userId().equals(help.getString("user_id"))
						&& km(lat, lon, help.getDoubleValue("lat"), help.getDoubleValue("lon")) <= HELP_KM) {
					open.add(help);
				}
			}
			Collections.sort(open, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject x, JSONObject y) {
					return Double.compare(km(lat, lon, x.getDoubleValue("lat"), x.getDoubleValue("lon")),
							km(lat, lon, y.getDoubleValue("lat"), y.getDoubleValue("lon")));
				}
			});
			int page = Math.max(1, Integer.parseInt(c.need("page"))), size = Math.max(1, Integer.parseInt(c.need("size")));
			JSONArray rows = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(open.size(), page * size); i++) {
				JSONObject help = open.get(i);
				JSONObject row = helpRow(c, help);
				row.put("dis", String.valueOf(Math.round(km(lat, lon, help.getDoubleValue("lat"), help.getDoubleValue("lon")) * 1000)));
				rows.add(row);
			}
			return rows;
		});
		// the caller's help requests and those the caller grabbed (of a status, if asked), the latest first; the
		// asker's number with each
		a.user(InterfaceConfig.EMERGENCY_MY, c -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject help : c.store.list("emergencies")) {
				if ((c.userId().equals(help.getString("user_id")) || grab(c.store, help.getString("id"), c.userId()) != null)
						&& (c.param("status") == null || Arrays.asList(c.param("status").split(",")).contains(help.getString("status")))) {
					mine.add(help);
				}
			}
			Collections.sort(mine, Collections.reverseOrder(byField("time")));
			int page = Math.max(1, Integer.parseInt(c.need("page"))), size = Math.max(1, Integer.parseInt(c.need("size")));
			JSONArray rows = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
				JSONObject asker = c.store.first("users", "user_id", mine.get(i).getString("user_id"));
				rows.add(helpRow(c, mine.get(i)).fluentPut("moblie", asker == null ? null : asker.getString("mobile")));
			}
			return rows;
		});
		a.user(InterfaceConfig.EMERGENCY_GRAB_ORDER, c -> {
			JSONObject help = c.store.first("emergencies", "id", c.need("id"));
			if (help == null || !help.getString("user_id").equals(c.need("user_id"))) {
				throw new ApiError(10003, "no such help request");
			}
			if (help.getString("user_id").equals(c.userId())) {
				throw new ApiError(10001, "one's own help request cannot be grabbed");
			}
			// 2: the request is no longer open (another responder was accepted, or it was closed)
			if (!"0".equals(help.getString("status"))) {
				return new JSONObject(true).fluentPut("status", 2);
			}
			if (grab(c.store, help.getString("id"), c.userId()) == null) {
				JSONObject where = JSONObject.parseObject(c.param("extra") == null ? "{}" : c.param("extra"));
				c.store.insert("emergency_grabs", null, new JSONObject(true).fluentPut("emergency_id", help.getString("id"))
						.fluentPut("user_id", c.userId()).fluentPut("lon", where.get("lon")).fluentPut("lat", where.get("lat"))
						.fluentPut("created", System.currentTimeMillis() / 1000).fluentPut("grab_status", "0"));
			}
			JSONObject asker = c.store.first("users", "user_id", help.getString("user_id"));
			return new JSONObject(true).fluentPut("status", 1).fluentPut("moblie", asker == null ? null : asker.getString("mobile"));
		});
	}

	/** A help request as the lists give it: with the asker, the asker's car and the grabs (the caller's and their number). */
	private static JSONObject helpRow(Call c, JSONObject help) {
		JSONObject row = new JSONObject(true);
		row.putAll(help);
		JSONObject asker = c.store.first("users", "user_id", help.getString("user_id"));
		if (asker != null) {
			row.put("nick_name", asker.getString("nick_name"));
			row.put("sex", asker.getString("sex"));
			row.put("faceUrl", asker.getString("face_url"));
		}
		// the asker's car the request is for (its car_id), as brand and series
		JSONObject car = help.getString("car_id") == null ? null : c.store.first("cars", "mine_car_id", help.getString("car_id"));
		row.put("car_info", new JSONObject(true).fluentPut("car_brand", car == null ? "" : car.getString("mine_car_name"))
				.fluentPut("car_series", car == null ? "" : car.getString("car_series_name")));
		row.put("car_logo", car == null ? null : car.getString("logo_url"));
		boolean grabbed = grab(c.store, help.getString("id"), c.userId()) != null;
		row.put("is_grab", grabbed ? 1 : 0);
		row.put("can_rob", grabbed ? "0" : "1");
		row.put("grab_num", String.valueOf(c.store.find("emergency_grabs", "emergency_id", help.getString("id")).size()));
		return row;
	}

	/** The responder's grab of a help request, or null. */
	private static JSONObject grab(Store store, String emergencyId, String userId) {
		for (JSONObject g : store.find("emergency_grabs", "emergency_id", emergencyId)) {
			if (userId.equals(g.getString("user_id"))) {
				return g;
			}
		}
		return null;
	}

	private static void registerFind(Actions a) {
		// type 0: drivers (users with a car), 1: technicians (roles bit 1), 2: shops (roles bit 2); at their own position
		a.user(InterfaceConfig.FIND_NEARBY_USERS, c -> {
			int type = Integer.parseInt(c.param("type") == null ? "0" : c.param("type"));
			List<JSONObject[]> found = new ArrayList<JSONObject[]>();
			for (JSONObject user : c.store.list("users")) {
				int roles = user.getIntValue("roles");
				boolean kind = type == 1 ? (roles & 1) == 1 : type == 2 ? (roles & 2) == 2
						: !c.store.find("cars", "user_id", user.getString("user_id")).isEmpty();
				if (kind && user.get("lat") != null && user.get("lon") != null) {
					found.add(new JSONObject[] { user, user });
				}
			}
			return nearby(c, found);
		});
		// drivers at their cars' last fixes
		a.user(InterfaceConfig.FIND_NEARBY_CARS, c -> {
			List<JSONObject[]> found = new ArrayList<JSONObject[]>();
			for (JSONObject car : c.store.list("cars")) {
				List<JSONObject> fixes = car.getString("serial_no") == null ? Collections.<JSONObject>emptyList()
						: c.store.find("gps", "serial_no", car.getString("serial_no"));
				JSONObject user = c.store.first("users", "user_id", car.getString("user_id"));
				if (user != null && !fixes.isEmpty()) {
					JSONObject at = Collections.max(fixes, byField("time"));
					found.add(new JSONObject[] { user, at, car });
				}
			}
			return nearby(c, found);
		});
		// friends on the road: a car of theirs on a trip (no end yet), at its last fix; the friends of user_list, or the
		// one car sn, or else those within NEARBY_KM of lat/lon
		a.user(InterfaceConfig.FIND_ONROAD_FRIENDS, c -> {
			List<String> asked = c.param("user_list") == null ? null : Arrays.asList(c.param("user_list").split(","));
			JSONArray rows = new JSONArray();
			for (JSONObject friend : c.store.find("friends", "user_id", c.userId())) {
				String id = friend.getString("friend_id");
				for (JSONObject car : c.store.find("cars", "user_id", id)) {
					JSONObject track = trackUser(c.store, id, car);
					List<JSONObject> fixes = c.store.find("gps", "serial_no", car.getString("serial_no"));
					if (track.get("tripId") == null || fixes.isEmpty() || (asked != null && !asked.contains(id))
							|| (c.param("sn") != null && !c.param("sn").equals(car.getString("serial_no")))) {
						continue;
					}
					JSONObject fix = Collections.max(fixes, byField("time"));
					if (asked == null && c.param("sn") == null && c.param("lat") != null && km(Double.parseDouble(c.param("lat")),
							Double.parseDouble(c.param("lon")), fix.getDoubleValue("lat"), fix.getDoubleValue("lon")) > NEARBY_KM) {
						continue;
					}
					rows.add(new JSONObject(true).fluentPut("user_id", id).fluentPut("nick_name", track.get("username"))
							.fluentPut("face_url", track.get("userIconPath")).fluentPut("sn", track.get("sn"))
							.fluentPut("car_status", System.currentTimeMillis() / 1000 - fix.getLongValue("time") < 600 ? "1" : "0")
							.fluentPut("tripSn", track.get("tripId")).fluentPut("tripStartTime", track.get("startTime"))
							.fluentPut("lat", fix.getDoubleValue("lat")).fluentPut("lon", fix.getDoubleValue("lon")));
				}
			}
			return rows;
		});
	}

	/**
	 * The found people ({user, where (lat, lon)[, car]}) other than the caller, within "dis" km of lat/lon and of
	 * the sex asked ("0" or "1"; the screens send 2 or 3 for any), nearest first, one page; dis in the reply is in
	 * metres.
	 */
	private static JSONArray nearby(Call c, List<JSONObject[]> found) throws ApiError {
		final double lat = Double.parseDouble(c.need("lat")), lon = Double.parseDouble(c.need("lon"));
		double radius = c.param("dis") == null ? Double.MAX_VALUE : Double.parseDouble(c.param("dis"));
		String sex = c.param("sex");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject[] f : found) {
			JSONObject user = f[0];
			double km = km(lat, lon, f[1].getDoubleValue("lat"), f[1].getDoubleValue("lon"));
			if (user.getString("user_id").equals(c.userId()) || km > radius
					|| (("0".equals(sex) || "1".equals(sex)) && !sex.equals(user.getString("sex")))) {
				continue;
			}
			boolean friend = false;
			for (JSONObject row : c.store.find("friends", "user_id", c.userId())) {
				friend |= user.getString("user_id").equals(row.getString("friend_id"));
			}
			JSONObject car = f.length > 2 ? f[2] : null;
			rows.add(new JSONObject(true).fluentPut("user_id", user.getString("user_id"))
					.fluentPut("nick_name", user.getString("nick_name")).fluentPut("sex", user.getIntValue("sex"))
					.fluentPut("roles", user.getIntValue("roles")).fluentPut("signature", user.getString("signature"))
					.fluentPut("reg_zone", user.getString("reg_zone")).fluentPut("face_ver", user.getString("face_ver"))
					.fluentPut("address", user.getString("address")).fluentPut("is_friend", friend ? "1" : "0")
					.fluentPut("car_series", car == null ? null : car.getString("car_series_name"))
					.fluentPut("car_flag", car == null ? null : car.getString("logo_url"))
					.fluentPut("lat", f[1].getDoubleValue("lat")).fluentPut("lon", f[1].getDoubleValue("lon"))
					.fluentPut("dis", (double) Math.round(km * 1000)));
		}
		Collections.sort(rows, byField("dis"));
		int page = Math.max(1, Integer.parseInt(c.param("page") == null ? "1" : c.param("page")));
		int size = Math.max(1, Integer.parseInt(c.param("size") == null ? "20" : c.param("size")));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	/**
	 * A car group's month (gid, month yyyy-MM) on one page: type 1 time (minutes; the parts of the day in
	 * seconds), 2 mileage, trips and red packets, 3 speed. Each page has its members' figures, the group's best
	 * and worst day, and its per-car mean against the other car groups' (level/name_level as the personal
	 * reports' tags, rate_than the share of groups below it).
	 */
	private static void registerGroupReport(Actions a) {
		a.user(InterfaceConfig.GROUP_TRIP_REPORT, c -> {
			String gid = c.need("gid"), month = c.need("month");
			int type = Integer.parseInt(c.need("type"));
			if (ImSocialArea.member(c.store, gid, c.userId()) == null) {
				throw new ApiError(10003, "not a member of the group");
			}
			Map<String, List<JSONObject>> members = groupTrips(c.store, gid, month);
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (List<JSONObject> trips : members.values()) {
				all.addAll(trips);
			}
			if (all.isEmpty()) {
				throw new ApiError(10003, "no trips in " + month);
			}
			int cars = 0;
			for (List<JSONObject> trips : members.values()) {
				cars += trips.isEmpty() ? 0 : 1;
			}
			JSONObject r = new JSONObject(true);
			String[] figure = { "time", "trip", "trip_num", "am" };
			for (String f : figure) {
				JSONArray details = new JSONArray();
				for (Map.Entry<String, List<JSONObject>> m : members.entrySet()) {
					details.add(memberFigures(c.store, m.getKey(), m.getValue()));
				}
				r.put(f.equals("time") ? "time_details" : f + "_details", details);
			}
			Map<String, double[]> days = new java.util.TreeMap<String, double[]>();
			double[] parts = new double[3];
			for (JSONObject trip : all) {
				double[] day = days.get(trip.getString("mileage_date"));
				if (day == null) {
					days.put(trip.getString("mileage_date"), day = new double[3]);
				}
				day[0] += trip.getDoubleValue("drivetime");
				day[1] += trip.getDoubleValue("mileage");
				day[2]++;
				int hour = Integer.parseInt(clock("HH", trip.getLongValue("start_time")));
				parts[hour >= 5 && hour < 11 ? 0 : hour >= 11 && hour < 19 ? 1 : 2] += trip.getDoubleValue("drivetime") * 60;
			}
			double minutes = sum(all, "drivetime"), km = sum(all, "mileage");
			String measure;
			switch (type) {
			case 1:
				r.fluentPut("total_time", minutes).fluentPut("avg_car_time", round1(minutes / cars));
				dayExtremes(r, days, "time", 0, false);
				int most = parts[0] >= parts[1] && parts[0] >= parts[2] ? 0 : parts[1] >= parts[2] ? 1 : 2;
				r.fluentPut("time_range", most + 1).fluentPut("morning_time", (long) parts[0])
						.fluentPut("day_time", (long) parts[1]).fluentPut("night_time", (long) parts[2]);
				measure = "avg_car_time";
				break;
			case 2:
				r.fluentPut("total_trip", round1(km)).fluentPut("avg_car_trip", round1(km / cars))
						.fluentPut("total_trip_num", all.size()).fluentPut("total_am", round1(sum(all, "amount")));
				dayExtremes(r, days, "trip", 1, false);
				dayExtremes(r, days, "trip_num", 2, false);
				measure = "avg_car_trip";
				break;
			case 3:
				r.fluentPut("avg_car_speed", round1(minutes == 0 ? 0 : km * 60 / minutes));
				dayExtremes(r, days, "speed", 0, true);
				measure = "avg_car_speed";
				break;
			default:
				throw new ApiError(10001, "type is 1 (time), 2 (mileage) or 3 (speed)");
			}
			List<Double> others = new ArrayList<Double>();
			for (JSONObject g : c.store.find("groups", "type", "2")) {
				if (!gid.equals(g.getString("group_id"))) {
					double other = groupMean(groupTrips(c.store, g.getString("group_id"), month), type);
					if (!Double.isNaN(other)) {
						others.add(other);
					}
				}
			}
			compare(r, r.getDoubleValue(measure), others, "level");
			r.put("name_level", r.get("level"));
			r.put("rate_than", r.remove("rank"));
			r.remove("title_id");
			return r;
		});
		// the group's month (gid, month yyyy-MM) by day, the latest day first: minutes driven, km and km/h
		a.user(InterfaceConfig.GROUP_TRIP_CHART, c -> {
			String gid = c.need("gid");
			if (ImSocialArea.member(c.store, gid, c.userId()) == null) {
				throw new ApiError(10003, "not a member of the group");
			}
			Map<String, double[]> days = new java.util.TreeMap<String, double[]>(Collections.reverseOrder());
			for (List<JSONObject> trips : groupTrips(c.store, gid, c.need("month")).values()) {
				for (JSONObject trip : trips) {
					double[] day = days.get(trip.getString("mileage_date"));
					if (day == null) {
						days.put(trip.getString("mileage_date"), day = new double[2]);
					}
					day[0] += trip.getDoubleValue("drivetime");
					day[1] += trip.getDoubleValue("mileage");
				}
			}
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, double[]> d : days.entrySet()) {
				double minutes = d.getValue()[0], km = d.getValue()[1];
				rows.add(new JSONObject(true).fluentPut("day", d.getKey()).fluentPut("time", minutes)
						.fluentPut("trip", round1(km)).fluentPut("speed", round1(minutes == 0 ? 0 : km * 60 / minutes)));
			}
			return rows;
		});
	}

	/** The month's trips of each member's own cars, by member (in the group's order). */
	private static Map<String, List<JSONObject>> groupTrips(Store store, String gid, String month) {
		Map<String, List<JSONObject>> members = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject m : store.find("group_members", "group_id", gid)) {
			List<JSONObject> trips = new ArrayList<JSONObject>();
			for (JSONObject car : store.find("cars", "user_id", m.getString("user_id"))) {
				if (car.getString("serial_no") != null && owned(store, car.getString("serial_no")) == car) {
					for (JSONObject trip : store.find("trips", "serial_no", car.getString("serial_no"))) {
						if (trip.getString("mileage_date") != null && trip.getString("mileage_date").startsWith(month)) {
							trips.add(trip);
						}
					}
				}
			}
			members.put(m.getString("user_id"), trips);
		}
		return members;
	}

	/** A group's per-car mean of the page's measure (NaN when no member drove). */
	private static double groupMean(Map<String, List<JSONObject>> members, int type) {
		double minutes = 0, km = 0;
		int cars = 0;
		for (List<JSONObject> trips : members.values()) {
			minutes += sum(trips, "drivetime");
			km += sum(trips, "mileage");
			cars += trips.isEmpty() ? 0 : 1;
		}
		return cars == 0 ? Double.NaN : type == 1 ? minutes / cars : type == 2 ? km / cars : minutes == 0 ? 0 : km * 60 / minutes;
	}

	/** One member's month: time (min), trip (km), trip_num, am (red packets), and who they are. */
	private static JSONObject memberFigures(Store store, String userId, List<JSONObject> trips) {
		JSONObject user = store.first("users", "user_id", userId);
		JSONObject car = null;
		for (JSONObject own : store.find("cars", "user_id", userId)) {
			car = car == null && (own.getString("belong") == null || "0".equals(own.getString("belong"))) ? own : car;
		}
		return new JSONObject(true).fluentPut("uid", userId).fluentPut("sn", car == null ? null : car.getString("serial_no"))
				.fluentPut("time", sum(trips, "drivetime")).fluentPut("trip", round1(sum(trips, "mileage")))
				.fluentPut("trip_num", trips.size()).fluentPut("am", round1(sum(trips, "amount")))
				.fluentPut("user_info", new JSONObject(true).fluentPut("nick_name", user == null ? null : user.getString("nick_name"))
						.fluentPut("roles", user == null ? null : user.getString("roles"))
						.fluentPut("sex", user == null ? null : user.getString("sex"))
						.fluentPut("signature", user == null ? null : user.getString("signature"))
						.fluentPut("url", user == null ? null : user.getString("face_url"))
						.fluentPut("thumb", user == null ? null : user.getString("face_thumb"))
						.fluentPut("mine_car_plate_num", car == null ? null : car.getString("mine_car_plate_num"))
						.fluentPut("logo_url", car == null ? null : car.getString("logo_url")));
	}

	private static double sum(List<JSONObject> rows, String field) {
		double total = 0;
		for (JSONObject row : rows) {
			total += row.getDoubleValue(field);
		}
		return total;
	}

	/**
	 * The days with the most and the least of a figure (index into the day sums: 0 minutes, 1 km, 2 trips; speed:
	 * the day's km per hour) as max_NAME, max_NAME_date, min_NAME and min_NAME_date.
	 */
	private static void dayExtremes(JSONObject r, Map<String, double[]> days, String name, int index, boolean speed) {
		String maxDay = null, minDay = null;
		double max = 0, min = 0;
		for (Map.Entry<String, double[]> d : days.entrySet()) {
			double v = speed ? (d.getValue()[0] == 0 ? 0 : d.getValue()[1] * 60 / d.getValue()[0]) : d.getValue()[index];
			if (maxDay == null || v > max) {
				maxDay = d.getKey();
				max = v;
			}
			if (minDay == null || v < min) {
				minDay = d.getKey();
				min = v;
			}
		}
		r.fluentPut("max_" + name, round1(max)).fluentPut("max_" + name + "_date", maxDay)
				.fluentPut("min_" + name, round1(min)).fluentPut("min_" + name + "_date", minDay);
	}

	/**
	 * A car group's reminders of a month (gid, month yyyy-MM) of one kind (type = the warning items' type_id, e.g. 1
	 * burglar .. 4 daily): the members' own cars' alarms whose alarm_id is such a warning item, by item (most first),
	 * each with the members it reminded and how often: {list: [{name, count, users: [...]}]}.
	 */
	private static void registerGroupReminders(Actions a) {
		a.user(InterfaceConfig.GET_REMIND_REPORT_SCOPE, c -> {
			String gid = c.need("gid"), month = c.need("month"), type = c.need("type");
			if (ImSocialArea.member(c.store, gid, c.userId()) == null) {
				throw new ApiError(10003, "not a member of the group");
			}
			final Map<String, JSONObject> kinds = new LinkedHashMap<String, JSONObject>();
			for (JSONObject m : c.store.find("group_members", "group_id", gid)) {
				JSONObject user = c.store.first("users", "user_id", m.getString("user_id"));
				for (JSONObject car : c.store.find("cars", "user_id", m.getString("user_id"))) {
					if (car.getString("serial_no") == null || owned(c.store, car.getString("serial_no")) != car) {
						continue;
					}
					for (JSONObject alarm : c.store.find("alarms", "serial_no", car.getString("serial_no"))) {
						JSONObject item = c.store.first("warning_items", "item_id", alarm.getString("alarm_id"));
						if (item == null || !type.equals(item.getString("type_id"))
								|| !clock("yyyy-MM", alarm.getLongValue("date")).equals(month)) {
							continue;
						}
						JSONObject kind = kinds.get(item.getString("item_id"));
						if (kind == null) {
							kinds.put(item.getString("item_id"), kind = new JSONObject(true).fluentPut("name", item.getString("remark"))
									.fluentPut("count", 0).fluentPut("users", new JSONArray()));
						}
						kind.put("count", kind.getIntValue("count") + 1);
						JSONObject who = null;
						for (Object u : kind.getJSONArray("users")) {
							who = m.getString("user_id").equals(((JSONObject) u).getString("user_id")) ? (JSONObject) u : who;
						}
						if (who == null) {
							kind.getJSONArray("users").add(who = new JSONObject(true).fluentPut("user_id", m.getString("user_id"))
									.fluentPut("nick_name", user == null ? null : user.getString("nick_name"))
									.fluentPut("sex", user == null ? null : user.getString("sex"))
									.fluentPut("face_url", user == null ? null : user.getString("face_url"))
									.fluentPut("role", user == null ? null : user.getString("roles"))
									.fluentPut("car_num", car.getString("mine_car_plate_num"))
									.fluentPut("car_logo", car.getString("logo_url")).fluentPut("count", 0));
						}
						who.put("count", who.getIntValue("count") + 1);
					}
				}
			}
			List<JSONObject> list = new ArrayList<JSONObject>(kinds.values());
			Collections.sort(list, Collections.reverseOrder(byField("count")));
			return new JSONObject(true).fluentPut("list", new JSONArray(new ArrayList<Object>(list)));
		});
	}

	/** A car group's members with their cars (share_type "1": only those sharing their drive), and where those cars are. */
	private static void registerGroupTracks(Actions a) {
		a.user(InterfaceConfig.TRACK_GROUP_SHARE_USERS, c -> {
			String gid = c.need("group_id");
			if (ImSocialArea.member(c.store, gid, c.userId()) == null) {
				throw new ApiError(10003, "not a member of the group");
			}
			boolean sharing = "1".equals(c.param("share_type"));
			JSONArray users = new JSONArray();
			for (JSONObject m : c.store.find("group_members", "group_id", gid)) {
				if (sharing && !"1".equals(m.getString("car_share"))) {
					continue;
				}
				JSONObject car = m.getString("car_id") != null ? c.store.first("cars", "mine_car_id", m.getString("car_id"))
						: c.store.first("cars", "user_id", m.getString("user_id"));
				users.add(trackUser(c.store, m.getString("user_id"), car)
						.fluentPut("shareState", m.getString("car_share") == null ? "0" : m.getString("car_share")));
			}
			return users;
		});
		// the group's event going on now (events state "2", ImSocialArea's): "1", its subject and its applicants'
		// tracks; "0" when none goes on
		a.user(InterfaceConfig.TRACK_GROUP_ACTIVITY, c -> {
			String gid = c.need("group_id");
			if (ImSocialArea.member(c.store, gid, c.userId()) == null) {
				throw new ApiError(10003, "not a member of the group");
			}
			for (JSONObject e : c.store.find("events", "gid", gid)) {
				if ("2".equals(e.getString("state"))) {
					JSONArray joined = new JSONArray();
					for (JSONObject ap : c.store.find("event_applies", "event_id", e.getString("id"))) {
						JSONObject car = ap.getString("car_no") != null ? c.store.first("cars", "mine_car_plate_num", ap.getString("car_no"))
								: c.store.first("cars", "user_id", ap.getString("user_id"));
						joined.add(trackUser(c.store, ap.getString("user_id"), car));
					}
					return new JSONObject(true).fluentPut("actStatus", "1").fluentPut("actSubject", e.getString("subject"))
							.fluentPut("shareTrackUserInfos", joined);
				}
			}
			return new JSONObject(true).fluentPut("actStatus", "0");
		});
		// for each group of group_ids, whether the caller may share the car's (serial_no) trip there: isShare "1" for a
		// member of the group, "0" otherwise
		a.user(InterfaceConfig.TRACK_GROUP_USER_IS_SHARE, c -> {
			if (!mayRead(c, c.need("serial_no"))) {
				throw new ApiError(10003, "no such car");
			}
			JSONArray groups = new JSONArray();
			for (String gid : c.need("group_ids").split(",")) {
				groups.add(new JSONObject(true).fluentPut("groupId", gid)
						.fluentPut("isShare", ImSocialArea.member(c.store, gid, c.userId()) == null ? "0" : "1"));
			}
			return groups;
		});
		a.user(InterfaceConfig.TRACK_GROUP_ALL_USER_POSITION, c -> {
			JSONArray at = new JSONArray();
			for (String sn : c.need("serial_nos").split(",")) {
				JSONObject driver = owner(c.store, sn);
				if (driver == null || !inGroupWith(c.store, driver.getString("user_id"), c.userId())) {
					throw new ApiError(10003, "no such car in the caller's groups");
				}
				List<JSONObject> fixes = c.store.find("gps", "serial_no", sn);
				if (fixes.isEmpty()) {
					continue;
				}
				JSONObject fix = Collections.max(fixes, byField("time"));
				at.add(new JSONObject(true).fluentPut("sn", sn).fluentPut("carSpeed", fix.getString("speed"))
						.fluentPut("onLineStatus", System.currentTimeMillis() / 1000 - fix.getLongValue("time") < 600 ? "1" : "0")
						.fluentPut("userPoint", new JSONObject(true).fluentPut("latitude", fix.get("lat")).fluentPut("longitude", fix.get("lon"))));
			}
			return at;
		});
	}

	/** The figure each group ranking type (1-4, 6-10) ranks by, most first. */
	private static final String[] GROUP_RANKED = { null, "trip", "time", "speed", "am", null, "total_score", "good_rate",
			"avg_car_am", "avg_car_time", "avg_car_trip" };

	/**
	 * The car groups' ranking (the im area's group.rank_* actions, kept here with the trip figures they rank) of a day
	 * (date yyyy-MM-dd) or month (yyyy-MM): the car groups (type "2") of a level (level 0: all) whose members' own cars
	 * drove then, with trip (km), time (min), speed (km/h), am (red packets), total_score (trips per member),
	 * good_rate (mean drive score) and, per car that drove, avg_car_am, avg_car_time and avg_car_trip; ranked by
	 * the figure of type, numbered from 1 in "no".
	 */
	private static void registerGroupRanks(Actions a) {
		for (final String key : new String[] { InterfaceConfig.GROUP_RANK_GET_BY_DAY, InterfaceConfig.GROUP_RANK_GET_BY_MONTH }) {
			a.user(key, c -> {
				String date = c.need("date"), level = c.param("level") == null ? "0" : c.param("level");
				int type = Integer.parseInt(c.need("type"));
				if (type < 1 || type >= GROUP_RANKED.length || GROUP_RANKED[type] == null) {
					throw new ApiError(10001, "type is 1-4 or 6-10");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject g : c.store.find("groups", "type", "2")) {
					JSONObject info = ImSocialArea.groupJson(c.store, g, c.userId());
					Map<String, List<JSONObject>> members = groupTrips(c.store, g.getString("group_id"), date);
					List<JSONObject> trips = new ArrayList<JSONObject>();
					int cars = 0;
					for (List<JSONObject> own : members.values()) {
						trips.addAll(own);
						cars += own.isEmpty() ? 0 : 1;
					}
					if (trips.isEmpty() || !"0".equals(level) && !level.equals(info.getString("level"))) {
						continue;
					}
					double km = sum(trips, "mileage"), minutes = sum(trips, "drivetime"), am = sum(trips, "amount");
					rows.add(new JSONObject(true).fluentPut("gid", g.getString("group_id"))
							.fluentPut(key.equals(InterfaceConfig.GROUP_RANK_GET_BY_DAY) ? "day" : "month", date)
							.fluentPut("trip", round1(km)).fluentPut("time", minutes)
							.fluentPut("speed", round1(minutes == 0 ? 0 : km * 60 / minutes)).fluentPut("am", round1(am))
							.fluentPut("total_score", round1((double) trips.size() / members.size()))
							.fluentPut("good_rate", averageScore(trips)).fluentPut("avg_car_am", round1(am / cars))
							.fluentPut("avg_car_time", Math.round(minutes / cars)).fluentPut("avg_car_trip", round1(km / cars))
							.fluentPut("group_info", new JSONObject(true).fluentPut("id", g.getString("group_id"))
									.fluentPut("name", info.get("name")).fluentPut("url", info.get("avatar_drive"))
									.fluentPut("thumb", info.get("avatar_thumb")).fluentPut("classify", info.get("classify"))
									.fluentPut("level", info.get("level")).fluentPut("count_car_share", info.get("count_car_share"))
									.fluentPut("count_member", info.get("count_member"))));
				}
				Collections.sort(rows, Collections.reverseOrder(byField(GROUP_RANKED[type])));
				JSONArray ranked = new JSONArray();
				for (int i = 0; i < rows.size(); i++) {
					ranked.add(rows.get(i).fluentPut("no", i + 1));
				}
				return ranked;
			});
		}
	}

	/** A user with the car as a track: who (a face URL, "" for none), the car, and its running trip (no end yet). */
	private static JSONObject trackUser(Store store, String userId, JSONObject car) {
		JSONObject user = store.first("users", "user_id", userId);
		JSONObject running = null;
		for (JSONObject t : car == null ? Collections.<JSONObject>emptyList() : store.find("trips", "serial_no", car.getString("serial_no"))) {
			if (!t.containsKey("end_time") && (running == null || t.getLongValue("start_time") > running.getLongValue("start_time"))) {
				running = t;
			}
		}
		return new JSONObject(true).fluentPut("userId", userId)
				.fluentPut("username", user == null ? null : user.getString("nick_name"))
				.fluentPut("userIconPath", user == null || user.getString("face_url") == null ? "" : user.getString("face_url"))
				.fluentPut("sn", car == null ? null : car.getString("serial_no"))
				.fluentPut("carPlate", car == null ? null : car.getString("mine_car_plate_num"))
				.fluentPut("tripId", running == null ? null : running.getString("OTripRecordUID"))
				.fluentPut("startTime", running == null ? null : running.getString("start_time"));
	}

	private static boolean inGroupWith(Store store, String userId, String otherId) {
		for (JSONObject m : store.find("group_members", "user_id", userId)) {
			if (ImSocialArea.member(store, m.getString("group_id"), otherId) != null) {
				return true;
			}
		}
		return false;
	}

	/** The trip of the car that started at this time. */
	private static JSONObject tripAt(Call c, String serialNo, long start) throws ApiError {
		for (JSONObject trip : trips(c, serialNo)) {
			if (trip.getLongValue("start_time") == start) {
				return trip;
			}
		}
		throw new ApiError(10003, "no trip starts then");
	}

	/** The mean behaviour score of the scored trips (0 when none). */
	private static int averageScore(List<JSONObject> trips) {
		int sum = 0, n = 0;
		for (JSONObject trip : trips) {
			JSONObject drive = trip.getJSONObject("drive");
			if (drive != null && drive.containsKey("score")) {
				sum += drive.getIntValue("score");
				n++;
			}
		}
		return n == 0 ? 0 : Math.round((float) sum / n);
	}

	/** The users row of the car's owner (its cars row with belong "0" or none), or null. */
	static JSONObject owner(Store store, String serialNo) {
		JSONObject car = owned(store, serialNo);
		return car == null ? null : store.first("users", "user_id", car.getString("user_id"));
	}

	/** The caller has this serial among their cars (own or shared with them). */
	static boolean mayRead(Call c, String serialNo) throws ApiError {
		for (JSONObject car : c.store.find("cars", "user_id", c.user().getString("user_id"))) {
			if (serialNo != null && serialNo.equals(car.getString("serial_no"))) {
				return true;
			}
		}
		return false;
	}

	/** The trips of a serial the caller may read. */
	private static List<JSONObject> trips(Call c, String serialNo) throws ApiError {
		if (!mayRead(c, serialNo)) {
			throw new ApiError(10003, "no such car");
		}
		return c.store.find("trips", "serial_no", serialNo);
	}

	/** A trip of one of the caller's own cars. */
	private static JSONObject ownTrip(Call c, String tripId) throws ApiError {
		JSONObject trip = c.store.first("trips", "OTripRecordUID", tripId);
		if (trip == null || !mayRead(c, trip.getString("serial_no"))) {
			throw new ApiError(10003, "no such trip");
		}
		return trip;
	}

	private static JSONObject tripReply(JSONObject trip) {
		JSONObject copy = new JSONObject(true);
		for (Map.Entry<String, Object> e : trip.entrySet()) {
			if (!TRIP_DETAIL.contains(e.getKey())) {
				copy.put(e.getKey(), e.getValue());
			}
		}
		return copy;
	}

	private static Comparator<JSONObject> byStart() {
		return byField("start_time");
	}

	/** Orders rows by a numeric field, smallest first. */
	static Comparator<JSONObject> byField(final String field) {
		return new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Double.compare(x.getDoubleValue(field), y.getDoubleValue(field));
			}
		};
	}
}
