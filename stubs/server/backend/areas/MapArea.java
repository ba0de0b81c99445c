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
