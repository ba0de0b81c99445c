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

import java.util.ArrayList;
import java.util.List;

/**
 * Tables (every record row has user_id and mine_car_id of the car it belongs to):
 * cars (see CoreArea), car_fees (id, date_time, car_stop_fee, car_cross_fee, car_bridge_fee, remark).
 */
public class CarArea implements Area {

	@Override
	public void register(Actions a) {
		a.user(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE, c -> records(c, "car_fees", "id"));
		a.user(InterfaceConfig.MINE_CAR_SAVE_MINE_CAR_FEE, c -> {
			JSONObject row = save(c, "car_fees", "id", "date_time", "car_stop_fee", "car_cross_fee", "car_bridge_fee",
					"remark");
			return new JSONObject().fluentPut("mine_car_fee_id", row.getString("id"));
		});
		a.user(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_FEE, c -> remove(c, "car_fees", "id"));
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

	/** The car's rows of a table, newest first (by the order they were added), one row when idField is sent. */
	static JSONArray records(Call c, String table, String idField) throws ApiError {
		String carId = car(c).getString("mine_car_id");
		List<JSONObject> rows = new ArrayList<JSONObject>(c.store.find(table, "mine_car_id", carId));
		JSONArray out = new JSONArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			String id = c.param(idField);
			if (id == null || id.isEmpty() || id.equals(rows.get(i).getString(idField))) {
				out.add(rows.get(i));
			}
		}
		return out;
	}

	/** Adds a record to the car (or updates the one whose idField is sent) with the given fields. */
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
			if (c.param(field) != null) {
				row.put(field, c.param(field));
			}
		}
		return row;
	}

	/** Deletes the car's record whose idField is sent. */
	static Object remove(Call c, String table, String idField) throws ApiError {
		String carId = car(c).getString("mine_car_id");
		JSONObject row = c.store.first(table, idField, c.need(idField));
		if (row == null || !carId.equals(row.getString("mine_car_id"))) {
			throw new ApiError(10003, "no such record");
		}
		c.store.delete(table, row);
		return null;
	}
}
