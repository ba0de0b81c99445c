// Part of the backend stand-in (stubs/server): the map area's actions: trips (day/month lists, search,
// remark, hide/delete, playback, data streams, behaviour, fuel), rankings, trip reports, footprints,
// positions, tracks, electronic fences, find nearby/on-road and emergency requests.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;
import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Tables: trips (OTripRecordUID, serial_no, start_time/end_time in s, mileage km, oil L, drivetime min,
 * oil_rank, oil_price, departure, destination, mileage_date yyyy-MM-dd, car_num, remark, hide_mark "1" only
 * while hidden, start_coor/stop_coor {lat,lon}, co2, amount, hongbao_id, share_url, display_url; drive =
 * the behaviour counts/scores and "score", kept back from the list replies); gps (serial_no, time s, lat,
 * lon, direction, speed: the fixes the cars report); streams (serial_no, time s, data_id, value: data
 * stream samples, e.g. 0000030B speed); alarms (serial_no, alarm_id, date); cars (CoreArea's).
 */
public class MapArea implements Area {
	/** Fields of a trip row that only the playback, stream and behaviour actions give out. */
	private static final Set<String> TRIP_DETAIL = new HashSet<String>(Arrays.asList("drive"));

	@Override
	public void register(Actions a) {
		registerTripDetail(a);
		registerTripAnalyses(a);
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
		for (JSONObject car : store.find("cars", "serial_no", serialNo)) {
			if (car.getString("belong") == null || "0".equals(car.getString("belong"))) {
				return store.first("users", "user_id", car.getString("user_id"));
			}
		}
		return null;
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
