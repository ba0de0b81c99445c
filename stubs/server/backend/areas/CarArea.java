// Part of the backend stand-in (stubs/server): the car area's actions: the caller's cars and their
// records (costs, refuels, maintenance, insurance, annual inspection, violations), reminders, emergency
// settings, remote control, connectors, inspections and repair consultations.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;

import java.util.Collections;
import java.util.Comparator;

/**
 * Tables (every record row has user_id and mine_car_id of the car it belongs to):
 * cars (see CoreArea), car_fees (id, date_time, car_stop_fee, car_cross_fee, car_bridge_fee, remark),
 * car_oils (id, add_date, oil_price, oil_number, total_price, remark, add_time).
 */
public class CarArea implements Area {

	@Override
	public void register(Actions a) {
		a.user(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE, c -> records(c, "car_fees", "id", "date_time"));
		a.user(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_FEE, c -> {
			JSONObject row = save(c, "car_fees", "id", "date_time", "car_stop_fee", "car_cross_fee", "car_bridge_fee",
					"remark");
			return new JSONObject().fluentPut("mine_car_fee_id", row.getString("id"));
		});
		a.user(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_FEE, c -> remove(c, "car_fees", "id", "id"));
		a.user(InterfaceConfig.GOLO_CAR_NEW_GET_OLI_LIST, c -> page(c, records(c, "car_oils", "id", "add_date")));
		a.user(InterfaceConfig.GOLO_CAR_NEW_ADD_OLI_LIST, c -> {
			save(c, "car_oils", "id", "oil_price=price", "add_date=date", "add_time", "oil_number", "total_price",
					"remark");
			return null;
		});
		a.user(InterfaceConfig.GOLO_CAR_NEW_REMOVE_OIL_RECORD, c -> remove(c, "car_oils", "id", "oil_id"));
	}

	/** The caller's car named by mine_car_id (own, or shared to the caller); 10003 when there is none. */
	static JSONObject car(Call c) throws ApiError {
		JSONObject car = c.store.first("cars", "mine_car_id", c.need("mine_car_id"));
		if (car == null || !(c.userId().equals(car.getString("user_id"))
				|| c.userId().equals(car.getString("sharer_id")))) {
			throw new ApiError(10003, "no such car");
		}
		return car;
	}

	/** The car's rows of a table, newest first by the date field, only the one whose idField is sent if any. */
	static JSONArray records(Call c, String table, String idField, final String dateField) throws ApiError {
		String carId = car(c).getString("mine_car_id");
		JSONArray out = new JSONArray();
		String id = c.param(idField);
		for (JSONObject row : c.store.find(table, "mine_car_id", carId)) {
			if (id == null || id.isEmpty() || id.equals(row.getString(idField))) {
				out.add(row);
			}
		}
		Collections.sort(out, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				return String.valueOf(((JSONObject) b).get(dateField)).compareTo(
						String.valueOf(((JSONObject) a).get(dateField)));
			}
		});
		return out;
	}

	/** One page of the rows: page (from 1) or offset, and length / size / page_size, as the caller sends them. */
	static JSONArray page(Call c, JSONArray rows) {
		String length = first(c, "length", "size", "page_size", "pagesize");
		if (length == null) {
			return rows;
		}
		int n = Integer.parseInt(length);
		String page = first(c, "page", "page_index");
		int from = page != null ? (Integer.parseInt(page) - 1) * n : Integer.parseInt(first(c, "offset", "start") == null
				? "0" : first(c, "offset", "start"));
		JSONArray out = new JSONArray();
		for (int i = Math.max(from, 0); i < rows.size() && i < from + n; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	private static String first(Call c, String... names) {
		for (String name : names) {
			if (c.param(name) != null && !c.param(name).isEmpty()) {
				return c.param(name);
			}
		}
		return null;
	}

	/**
	 * Adds a record to the car (or updates the one whose idField is sent) with the fields sent; a field given as
	 * "column=param" is stored under another name than the app sends it with.
	 */
	static JSONObject save(Call c, String table, String idField, String... fields) throws ApiError {
		String carId = car(c).getString("mine_car_id");
		String id = c.param(idField);
		JSONObject row;
		if (id != null && !id.isEmpty()) {
			row = c.store.first(table, idField, id);
			if (row == null || !carId.equals(row.getString("mine_car_id"))) {
				throw new ApiError(10003, "no such record");
			}
		} else {
			row = c.store.insert(table, idField,
					new JSONObject(true).fluentPut("mine_car_id", carId).fluentPut("user_id", c.userId()));
		}
		for (String field : fields) {
			String[] names = field.split("=");
			String value = c.param(names[names.length - 1]);
			if (value != null) {
				row.put(names[0], value);
			}
		}
		return row;
	}

	/** Deletes the car's record whose idField is sent as param. */
	static Object remove(Call c, String table, String idField, String param) throws ApiError {
		String carId = car(c).getString("mine_car_id");
		JSONObject row = c.store.first(table, idField, c.need(param));
		if (row == null || !carId.equals(row.getString("mine_car_id"))) {
			throw new ApiError(10003, "no such record");
		}
		c.store.delete(table, row);
		return null;
	}
}
