// Part of the backend stand-in (stubs/server): the car area's actions: the caller's cars and their
// records (costs, refuels, maintenance, insurance, annual inspection, violations), reminders, emergency
// settings, remote control, connectors, inspections and repair consultations.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Tables (every record row has user_id and mine_car_id of the car it belongs to):
 * cars (see CoreArea), car_fees (id, date_time, car_stop_fee, car_cross_fee, car_bridge_fee, remark),
 * car_oils (id, add_date, oil_price, oil_number, total_price, remark, add_time), car_maintains (record_id, date,
 * mileage, current_mileage, price, itemids, maintenance_desc, remark), maintain_items and maintain_settings
 * (mine_car_id, item_id, mileage, month), car_year_checks (id, current_check_date, next_check_date, check_unit,
 * check_money, remark), car_insurances (id, insurance_type 1 compulsory / 2 commercial, insurance_company_id,
 * insurance_company, insurance_date, insurance_no, insurance_money, remark), insurance_companies (company_id,
 * company_name, phone, company_desc), violations (the authority's: id, car_num, city_code, city, violation_date,
 * violation_area, violation_action, violation_money, violation_score, ...), car_violations (the same, with
 * mine_car_id), violation_cities (province, province_code, citys [{city_name, city_code, abbr, ...}]; sent keyed by
 * province_code), warning_items (item_id, type_id 1..5, remark = its name, value = default threshold),
 * car_warnings (mine_car_id, type_id, item_ids "a,b"), car_warning_params (mine_car_id, item_id, param),
 * remind_friends (mine_car_id, friend_id, setting = JSON text [{typeId, items [{itemId}]}]), car_shares
 * (CoreArea's: mine_car_id, owner_id, friend_id (the app's sharer_id), share_item "1,2,3,4", share_fence),
 * car_emergency, emergency_contacts
 * (id, mine_car_id, person_name, phone, tel, add_time), car_controls, control_items, control_commands,
 * connectors (serial_no, password, user_id, mine_car_id and reg_time once activated, version_no of its firmware,
 * hongbao), firmwares (version_no, update_time), sim_cards (serial_no of the Wi-Fi box and the traffic as the app reads
 * it: chanel, simCardStartDate, simCardEndDate (yyyyMMddHHmmss), usedFlow, flowOver, provinceOver (bytes), countryOver),
 * flow_packages (traffic packages of a SIM channel: product_id, channel, product_name, flow, expiry_date, price,
 * market_price, rebate, brokerage, img_url, rebate_limit),
 * reports (SettingsArea's; an inspection report also has score and conclusion, and an outside check's report its
 * check_id), inspection_items (item_id, type_id, type_name = its group's name, remark = its name: what an outside
 * check may tick), inspections (check_id, user_id, mine_car_id, item_ids "a,b", description, image_urls = JSON text
 * {image_urls, thumbnail_urls}, created (s): the outside checks submitted), report_shares (id, user_id,
 * report_id, url, lon, lat, brand_id, text, type, title_name, money, money_type, created: reports shown to nearby
 * technicians),
 * posts (repair consultations as the app reads them: id, uid, content, created (s), consult_type, is_solved,
 * adopt_comment_id, extends {location [lat, lon], place, city, reward, img, voice, car_info ...}), comments (also
 * SettingsArea's: id, post_id, uid, to_uid, content, content_type, created (s)),
 * shop_notice_items (item_id, type_name, remark = its name, value: what a bound shop may be told of the car),
 * evaluations (id, user_id = the reviewer, total, attitude, skill, serve, content, created, car_plate, car_name,
 * car_series, car_logo),
 * technicians (user_id, brand_ids "1,2" they repair, skill, lat, lon, status),
 * car_series (carSeriesId, carSeriesName, isHot, isAbroad, autoCode; a series has parentId = its brand's id).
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
		a.user("mine_car.query_mine_car_year_check_record",
				c -> records(c, "car_year_checks", "id", "current_check_date"));
		a.user("mine_car.save_mine_car_year_check", c -> {
			JSONObject row = save(c, "car_year_checks", "id", "current_check_date", "next_check_date", "check_unit",
					"check_money", "remark");
			return new JSONObject().fluentPut("id", row.get("id"));
		});
		a.user(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_YEAR_CHECK_RECORD,
				c -> remove(c, "car_year_checks", "id", "id"));
		a.user("mine_car.query_mine_car_insurance", c -> records(c, "car_insurances", "id", "insurance_date"));
		a.user("mine_car.save_mine_car_insurance", c -> {
			JSONObject row = save(c, "car_insurances", "id", "insurance_type", "insurance_company_id",
					"insurance_company", "insurance_date", "insurance_no", "insurance_money", "remark");
			return new JSONObject().fluentPut("id", row.get("id"));
		});
		a.user(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_INSURANCE, c -> remove(c, "car_insurances", "id", "id"));
		a.user(InterfaceConfig.MINE_CAR_QUERY_INSURANCE_COMPANY_LIST,
				c -> new JSONArray(new ArrayList<Object>(c.store.list("insurance_companies"))));
		a.user(InterfaceConfig.MINE_CAR_QUERY_GOLO_ILLEAGE_RECORD,
				c -> records(c, "car_violations", "id", "violation_date"));
		a.open(InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD_CITY, c -> {
			JSONObject provinces = new JSONObject(true);
			for (JSONObject province : c.store.list("violation_cities")) {
				provinces.put(province.getString("province_code"), province);
			}
			return provinces;
		});
		a.user(InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD, this::queryViolations);
		a.user(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE_REPORT, this::expenseReport);
		a.user(InterfaceConfig.WARNING_GET_ITEMS, c -> {
			String carId = car(c).getString("mine_car_id");
			JSONArray items = new JSONArray();
			for (JSONObject item : c.store.find("warning_items", "type_id", c.need("typeId"))) {
				JSONObject row = new JSONObject(true).fluentPutAll(item);
				for (JSONObject param : c.store.find("car_warning_params", "mine_car_id", carId)) {
					if (item.getString("item_id").equals(param.getString("item_id"))) {
						row.put("value", param.get("param"));
					}
				}
				items.add(row);
			}
			JSONArray set = new JSONArray();
			JSONObject warning = carWarning(c, carId, c.param("typeId"));
			for (String id : warning.getString("item_ids").split(",")) {
				if (!id.isEmpty()) {
					set.add(Integer.valueOf(id));
				}
			}
			return new JSONObject(true).fluentPut("types", new JSONArray().fluentAdd(new JSONObject()
					.fluentPut("type_id", c.param("typeId")).fluentPut("items", items))).fluentPut("set_item_ids", set);
		});
		a.user(InterfaceConfig.WARNING_SETWARNING, c -> {
			String carId = car(c).getString("mine_car_id");
			carWarning(c, carId, c.need("typeId")).put("item_ids", c.param("item_ids") == null ? "" : c.param("item_ids"));
			return null;
		});
		a.user(InterfaceConfig.WARNING_PARAM_SET, c -> {
			String carId = car(c).getString("mine_car_id");
			JSONObject param = null;
			for (JSONObject row : c.store.find("car_warning_params", "mine_car_id", carId)) {
				param = c.need("item_id").equals(row.getString("item_id")) ? row : param;
			}
			if (param == null) {
				param = c.store.insert("car_warning_params", null, new JSONObject(true).fluentPut("mine_car_id", carId)
						.fluentPut("item_id", c.param("item_id")));
			}
			param.put("param", c.param("param"));
			return null;
		});
		a.user(InterfaceConfig.WARNING_GET_REMIND_FRIEND_DEFINE, c -> {
			car(c);
			return remindTypes(c, null);
		});
		a.user(InterfaceConfig.WARNING_GET_REMIND_FRIEND_SETTING, c -> {
			JSONArray friends = new JSONArray();
			for (JSONObject row : c.store.find("remind_friends", "mine_car_id", car(c).getString("mine_car_id"))) {
				friends.add(new JSONObject(true).fluentPut("friendId", row.get("friend_id")).fluentPut("setting",
						remindTypes(c, JSON.parseArray(row.getString("setting")))));
			}
			return friends;
		});
		a.user(InterfaceConfig.WARNING_SET_REMIND_FRIEND, c -> {
			String carId = car(c).getString("mine_car_id");
			JSONArray setting = JSON.parseArray(URLDecoder.decode(c.need("setting"), "UTF-8"));
			JSONObject row = remindFriend(c, carId);
			if (row == null) {
				row = c.store.insert("remind_friends", null, new JSONObject(true).fluentPut("mine_car_id", carId)
						.fluentPut("friend_id", c.param("friend_id")));
			}
			row.put("setting", setting.toJSONString());
			return null;
		});
		a.user(InterfaceConfig.WARNING_DELETE_REMIND_FRIEND, c -> {
			JSONObject row = remindFriend(c, car(c).getString("mine_car_id"));
			if (row == null) {
				throw new ApiError(10003, "friend not reminded");
			}
			c.store.delete("remind_friends", row);
			return null;
		});
		a.user(InterfaceConfig.MINE_CAR_SHARE_CAR, c -> {
			JSONObject car = ownCar(c);
			JSONObject share = carShare(c, car);
			if (share == null) {
				share = c.store.insert("car_shares", null, new JSONObject(true).fluentPut("mine_car_id",
						car.get("mine_car_id")).fluentPut("owner_id", c.userId()).fluentPut("friend_id",
						c.need("sharer_id")));
			}
			share.put("share_item", c.need("share_item"));
			share.put("share_fence", c.param("share_fence"));
			return null;
		});
		a.user(InterfaceConfig.MINE_CAR_UNDO_SHARE_CAR, c -> {
			JSONObject share = carShare(c, ownCar(c));
			if (share == null) {
				throw new ApiError(10003, "the car is not shared with " + c.param("sharer_id"));
			}
			c.store.delete("car_shares", share);
			return null;
		});
		a.user(InterfaceConfig.MINE_CAR_REMOVE_MINE_CAR, this::removeCar);
		a.user(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_NEARBY_FRIEND_SETTING, c -> emergency(c).getString("notify"));
		a.user(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_NEARBY_FRIEND_SETTING, c -> {
			emergency(c).put("notify", c.need("notify"));
			return null;
		});
		a.user(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_GROUP_SETTING, c -> emergency(c).getString("group"));
		a.user(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_GROUP_SETTING, c -> {
			emergency(c).put("group", c.param("group"));
			return null;
		});
		a.user(InterfaceConfig.USER_EMERGENCY_SERVICE_GET_FRIEND_SETTING, c -> emergency(c).getString("friend"));
		a.user(InterfaceConfig.USER_EMERGENCY_SERVICE_SET_FRIEND_SETTING, c -> {
			emergency(c).put("friend", c.param("friend"));
			return null;
		});
		a.user(InterfaceConfig.MINE_CAR_QUERY_EMERGENCY_CONTACT_PERSON, c -> {
			JSONArray found = new JSONArray();
			for (Object o : records(c, "emergency_contacts", "id", "add_time")) {
				JSONObject row = (JSONObject) o;
				if (matches(c, row, "person_name") && matches(c, row, "phone") && matches(c, row, "tel")) {
					found.add(row);
				}
			}
			return found;
		});
		a.user(InterfaceConfig.MINE_CAR_SAVE_EMERGENCY_CONTACT_PERSON, c -> {
			JSONObject row = save(c, "emergency_contacts", "id", "person_name", "phone", "tel", "serial_no");
			if (row.get("add_time") == null) {
				row.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
			}
			return null;
		});
		a.user(InterfaceConfig.MINE_CAR_DELETE_EMERGENCY_CONTACT_PERSON,
				c -> remove(c, "emergency_contacts", "id", "id"));
		a.user(InterfaceConfig.CAR_CONTROL_GET_CONTROL_ITEMS, c -> {
			JSONArray on = new JSONArray();
			for (String id : carControl(c).getString("set_item_ids").split(",")) {
				if (!id.isEmpty()) {
					on.add(Integer.valueOf(id));
				}
			}
			return new JSONObject(true).fluentPut("items", new JSONArray(new ArrayList<Object>(c.store
					.list("control_items")))).fluentPut("set_item_ids", on);
		});
		a.user(InterfaceConfig.CAR_CONTROL_CONTROL_CAR, c -> {
			JSONObject control = carControl(c);
			JSONObject item = c.store.first("control_items", "id", c.need("id"));
			if (item == null) {
				throw new ApiError(10003, "no such control item");
			}
			if ("2".equals(item.getString("type"))) {
				List<String> on = new ArrayList<String>(Arrays.asList(control.getString("set_item_ids").split(",")));
				on.remove("");
				on.remove(item.getString("id"));
				if ("on".equals(c.need("flg"))) {
					on.add(item.getString("id"));
				}
				control.put("set_item_ids", String.join(",", on));
			}
			c.store.insert("control_commands", "id", new JSONObject(true).fluentPut("mine_car_id",
					control.get("mine_car_id")).fluentPut("serial_no", c.param("serial_no"))
					.fluentPut("item_id", item.get("id")).fluentPut("flg", c.param("flg")));
			return null;
		});
		a.user(InterfaceConfig.CAR_CONTROL_SET_CONTROL_PASSWORD, c -> {
			JSONObject control = carControl(c);
			for (String field : new String[] { "password", "auto_lock_car", "auto_raised_win" }) {
				if (c.param(field) != null) {
					control.put(field, c.param(field));
				}
			}
			return null;
		});
		a.user(ConnectorManagerInterface.CONNECTOR_ACTIVATE, c -> {
			JSONObject car = ownCar(c);
			JSONObject connector = c.store.first("connectors", "serial_no", c.need("serial_no"));
			if (connector == null) {
				throw new ApiError(658, "no such connector");
			}
			if (!connector.getString("password").equals(c.need("password"))) {
				throw new ApiError(383, "wrong password");
			}
			if (connector.get("user_id") != null) {
				throw c.userId().equals(connector.getString("user_id")) ? new ApiError(651, "already activated")
						: new ApiError(659, "activated by another user");
			}
			connector.fluentPut("user_id", c.userId()).fluentPut("mine_car_id", car.get("mine_car_id"))
					.put("reg_time", String.format(Locale.US, "%tF", System.currentTimeMillis()));
			car.put("serial_no", connector.get("serial_no"));
			return new JSONObject().fluentPut("hongbao", connector.get("hongbao"));
		});
		a.user(ConnectorManagerInterface.CONNECTOR_BASE_INFO, c -> {
			JSONObject connector = myConnector(c);
			JSONObject newest = null;
			String updated = null;
			for (JSONObject firmware : c.store.list("firmwares")) {
				if (newest == null || firmware.getString("version_no").compareToIgnoreCase(newest.getString("version_no")) > 0) {
					newest = firmware;
				}
				if (firmware.getString("version_no").equals(connector.getString("version_no"))) {
					updated = firmware.getString("update_time");
				}
			}
			return new JSONObject(true).fluentPut("regTime", connector.get("reg_time"))
					.fluentPut("currentVersionNo", connector.get("version_no"))
					.fluentPut("oldVersionNo", connector.get("version_no")).fluentPut("oldUpdateTime", updated)
					.fluentPut("newVersionNo", newest == null ? null : newest.get("version_no"))
					.fluentPut("newUpdateTime", newest == null ? null : newest.get("update_time"));
		});
		a.user(ConnectorManagerInterface.CONNECTOR_REPLACE, c -> {
			JSONObject car = ownCar(c);
			JSONObject connector = myConnector(c);
			if (!car.getString("mine_car_id").equals(connector.getString("mine_car_id"))) {
				throw new ApiError(10003, "the connector is not on this car");
			}
			for (String field : new String[] { "user_id", "mine_car_id", "reg_time" }) {
				connector.remove(field);
			}
			car.put("serial_no", "");
			return null;
		});
		// a firmware of the caller's connector: its download detail (id: its version_no), a zip holding its
		// DOWNLOAD.bin (the firmwares row's bin text), and the report of the version installed
		a.user(ConnectorManagerInterface.CONNECTOR_DOWNLOAD_BIN_DETAIL, c -> {
			myConnector(c);
			JSONObject firmware = firmware(c, c.need("version_no"));
			return new JSONObject(true).fluentPut("versionDetailId", firmware.get("version_no"))
					.fluentPut("versionNo", firmware.get("version_no"));
		});
		a.user(ConnectorManagerInterface.CONNECTOR_DOWNLOAD_BIN_URL, c -> {
			myConnector(c);
			JSONObject firmware = firmware(c, c.need("version_detail_id"));
			java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
			try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
				out.putNextEntry(new java.util.zip.ZipEntry("DOWNLOAD.bin"));
				out.write(String.valueOf(firmware.get("bin")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			return c.base + c.store.saveFile("application/zip", zip.toByteArray());
		});
		a.user(ConnectorManagerInterface.CONNECTOR_UPDATE_BIN_VERSION, c -> {
			myConnector(c).put("version_no", firmware(c, c.need("version_no")).get("version_no"));
			return new JSONObject();
		});
		a.user(ConnectorManagerInterface.SIM_CARD_TRAFFIC, c -> {
			JSONObject card = c.store.first("sim_cards", "serial_no", myConnector(c).get("serial_no"));
			if (card == null) {
				throw new ApiError(10003, "the connector has no SIM card");
			}
			JSONObject traffic = new JSONObject(true).fluentPutAll(card);
			traffic.remove("serial_no");
			return traffic;
		});
		a.user(InterfaceConfig.GOODS_SERVICE_GET_FLOW, c -> {
			JSONArray packages = new JSONArray();
			for (JSONObject row : c.store.find("flow_packages", "channel", c.need("channel"))) {
				if (c.param("flow") == null || c.param("flow").equals(row.getString("flow"))) {
					packages.add(row);
				}
			}
			return page(c, packages);
		});
		// the newest inspection report (type 1) of the caller's connector, or the one report_id names
		a.user(InterfaceConfig.REPORT_LAST_EXAMINATION, c -> {
			JSONObject last = null;
			for (JSONObject report : c.store.find("reports", "user_id", c.userId())) {
				if (c.param("report_id") != null ? c.param("report_id").equals(report.getString("id"))
						: "1".equals(report.getString("type")) && report.getString("serial_no") != null
								&& report.getString("serial_no").equals(c.param("serial_no"))
								&& (last == null || report.getString("examination_time")
										.compareTo(last.getString("examination_time")) > 0)) {
					last = report;
				}
			}
			return last == null ? null : new JSONObject(true).fluentPut("id", last.get("id"))
					.fluentPut("examination_time", last.get("examination_time")).fluentPut("url", last.get("url"))
					.fluentPut("score", last.get("score")).fluentPut("conclusion", last.get("conclusion"))
					.fluentPut("car_num", last.get("mine_car_plate_num")).fluentPut("car_id", last.get("mine_car_id"));
		});
		// an inspection's report (SettingsArea's reports table): 100 less 10 a fault code, the report page kept as a file
		a.user(InterfaceConfig.REPORT_UPLOAD, c -> {
			JSONObject car = car(c);
			int faults = faultCodes(JSON.parse(c.param("fault_codes") == null || c.param("fault_codes").isEmpty() ? "{}"
					: c.param("fault_codes")));
			int score = Math.max(0, 100 - 10 * faults);
			String conclusion = faults == 0 ? "No fault found" : faults + " fault code(s) found";
			String page = "<html><body><h1>" + c.param("theme") + "</h1><p>" + c.param("examination_time") + "</p><p>"
					+ score + " - " + conclusion + "</p><pre>" + c.param("fault_codes") + "</pre></body></html>";
			JSONObject report = c.store.insert("reports", "id", new JSONObject(true).fluentPut("user_id", c.userId())
					.fluentPut("mine_car_id", car.get("mine_car_id")).fluentPut("serial_no", c.param("serial_no"))
					.fluentPut("type", c.need("type")).fluentPut("post_id", "0").fluentPut("check_id", c.param("check_id"))
					.fluentPut("mine_car_plate_num", car.get("mine_car_plate_num"))
					.fluentPut("examination_time", c.param("examination_time")).fluentPut("score", String.valueOf(score))
					.fluentPut("conclusion", conclusion).fluentPut("url", c.base + c.store.saveFile("text/html; charset=utf-8",
							page.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
			return new JSONObject(true).fluentPut("id", report.getIntValue("id")).fluentPut("score", score)
					.fluentPut("url", report.get("url")).fluentPut("is_build", false).fluentPut("account", "0");
		});
		// a faulty report put up for nearby technicians, with the reward the user offers
		a.user(InterfaceConfig.USER_DIAG2SHARE, c -> {
			JSONObject report = c.store.first("reports", "id", c.need("report_id"));
			if (report == null || !c.userId().equals(report.getString("user_id"))) {
				throw new ApiError(10003, "no such report");
			}
			JSONObject share = new JSONObject(true).fluentPut("user_id", c.userId());
			for (String field : new String[] { "report_id", "url", "lon", "lat", "brand_id", "text", "type", "title_name",
					"money", "money_type" }) {
				share.put(field, c.param(field));
			}
			share.put("created", String.valueOf(System.currentTimeMillis() / 1000));
			return new JSONObject().fluentPut("id", c.store.insert("report_shares", "id", share).get("id"));
		});
		a.user(VehicleConfigInterface.VEHICLE_CONFIG_DYNAMIC, this::dynamicConfig);
		a.user(VehicleConfigInterface.VEHICLE_CONFIG_DOWNLOAD_URL, this::configFileUrl);
		// the outside check's items grouped by their type, and a check of the caller's car: its id
		a.user(VehicleConfigInterface.INSPECTION_GET_ITEMS, c -> {
			Map<String, JSONObject> types = new LinkedHashMap<String, JSONObject>();
			for (JSONObject item : c.store.list("inspection_items")) {
				if (!types.containsKey(item.getString("type_id"))) {
					types.put(item.getString("type_id"), new JSONObject(true).fluentPut("type_id", item.get("type_id"))
							.fluentPut("remark", item.get("type_name")).fluentPut("items", new JSONArray()));
				}
				types.get(item.getString("type_id")).getJSONArray("items").add(new JSONObject(true)
						.fluentPut("item_id", item.get("item_id")).fluentPut("remark", item.get("remark")));
			}
			return new JSONArray(new ArrayList<Object>(types.values()));
		});
		a.user(VehicleConfigInterface.INSPECTION_SUBMIT, c -> {
			JSONObject car = ownCar(c);
			String items = c.param("item_ids") == null ? "" : c.param("item_ids");
			for (String id : items.split(",")) {
				if (!id.isEmpty() && c.store.first("inspection_items", "item_id", id) == null) {
					throw new ApiError(10003, "no such inspection item " + id);
				}
			}
			return c.store.insert("inspections", "check_id", new JSONObject(true).fluentPut("user_id", c.userId())
					.fluentPut("mine_car_id", car.get("mine_car_id")).fluentPut("item_ids", items)
					.fluentPut("description", c.param("description")).fluentPut("image_urls", c.param("image_urls"))
					.fluentPut("created", String.valueOf(System.currentTimeMillis() / 1000))).get("check_id");
		});
		// repair consultations: nearby (consult_type, solved_status 0 open / 1 solved), mine, the ones I answered
		a.user(InterfaceConfig.GET_NEARBY_MAINTENANCE_LIST, c -> posts(c, null));
		a.user(InterfaceConfig.GET_MY_MAINTENANCE_LIST, c -> posts(c, "uid"));
		a.user(InterfaceConfig.MAINTENANCE_MY_QUOTES, c -> posts(c, "comments"));
		a.user(InterfaceConfig.POST_PUBLISH, c -> {
			JSONObject ext = c.param("extends") == null ? new JSONObject() : JSON.parseObject(c.param("extends"));
			if (c.param("content") == null && ext.get("voice") == null) {
				throw new ApiError(10001, "nothing to publish");
			}
			JSONObject post = c.store.insert("posts", "id", new JSONObject(true).fluentPut("uid", c.userId())
					.fluentPut("content", c.param("content")).fluentPut("created", String.valueOf(System.currentTimeMillis()
							/ 1000)).fluentPut("consult_type", ext.getString("consult_type")).fluentPut("is_solved", "0")
					.fluentPut("extends", ext));
			return new JSONObject().fluentPut("id", post.get("id")).fluentPut("created", post.get("created"));
		});
		a.user(InterfaceConfig.MAINTENANCE_DETAILS, c -> {
			JSONObject post = post(c, c.need("ids"));
			return postsReply(c, Collections.singletonList(post));
		});
		a.user(InterfaceConfig.POST_COMMENT, c -> {
			JSONObject post = post(c, c.need("post_id"));
			JSONObject comment = new JSONObject(true).fluentPut("post_id", post.get("id")).fluentPut("uid", c.userId())
					.fluentPut("to_uid", c.param("to_uid")).fluentPut("content", c.need("content"))
					.fluentPut("content_type", c.param("content_type"))
					.fluentPut("created", String.valueOf(System.currentTimeMillis() / 1000));
			comment = c.store.insert("comments", "id", comment);
			return comment.fluentPut("data_id", comment.get("id"));
		});
		a.user(InterfaceConfig.MAINTENANCE_SOLVED, c -> {
			JSONObject post = myPost(c);
			JSONObject comment = c.store.first("comments", "id", c.need("comment_id"));
			if (comment == null || !post.getString("id").equals(comment.getString("post_id"))) {
				throw new ApiError(10003, "no such comment on the post");
			}
			post.fluentPut("is_solved", c.need("status")).put("adopt_comment_id", comment.get("id"));
			return null;
		});
		// what others said on my consultations or to me, newest first, with the posts concerned
		a.user(InterfaceConfig.POST_MESSAGE, c -> {
			List<JSONObject> comments = new ArrayList<JSONObject>(c.store.list("comments"));
			Collections.reverse(comments);
			JSONArray messages = new JSONArray();
			Map<String, JSONObject> posts = new LinkedHashMap<String, JSONObject>();
			for (JSONObject comment : comments) {
				JSONObject post = c.store.first("posts", "id", comment.get("post_id"));
				if (post != null && !c.userId().equals(comment.getString("uid")) && (c.userId().equals(
						comment.getString("to_uid")) || c.userId().equals(post.getString("uid")))) {
					messages.add(new JSONObject(true).fluentPut("id", post.get("id")).fluentPut("uid", comment.get("uid"))
							.fluentPut("content", comment.get("content")).fluentPut("created", comment.get("created")));
					posts.put(post.getString("id"), post);
				}
			}
			return postsReply(c, new ArrayList<JSONObject>(posts.values())).fluentPut("messages", messages);
		});
		// the shop (o2o's shops table) a car's connector is bound to: the car's maintain_info, as the car list gives it,
		// and the car's notices the shop gets (shop_item_ids, from shop_notice_items)
		a.user(InterfaceConfig.SHOP_BIND_SHOP_ITEMS, c -> {
			carOfConnector(c);
			shop(c);
			Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
			for (JSONObject item : c.store.list("shop_notice_items")) {
				if (!groups.containsKey(item.getString("type_name"))) {
					groups.put(item.getString("type_name"), new JSONArray());
				}
				groups.get(item.getString("type_name")).add(item);
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
				out.add(new JSONObject(true).fluentPut("typeName", group.getKey()).fluentPut("items", group.getValue()));
			}
			return out;
		});
		a.user(InterfaceConfig.SHOP_BIND_SHOP, c -> {
			JSONObject car = carOfConnector(c);
			JSONObject shop = shop(c);
			car.put("maintain_info", new JSONObject(true).fluentPut("id", shop.get("shop_id"))
					.fluentPut("pub_name", shop.get("shop_name")).fluentPut("signature", shop.get("shop_signature"))
					.fluentPut("public_face", shop.get("shop_face_url")).fluentPut("contact_phone", shop.get("shop_phone")));
			car.put("shop_item_ids", c.param("item_ids"));
			return null;
		});
		a.user(InterfaceConfig.PRODUCT_PUB_UNBIND_PUB, c -> {
			if (carOfConnector(c).remove("maintain_info") == null) {
				throw new ApiError(10003, "the car is bound to no shop");
			}
			return null;
		});
		// a technician booked to come and diagnose: an unpaid order (o2o's orders table) of the fee
		a.user(InterfaceConfig.DIAG_ORDER_SUBSCRIBE, c -> {
			JSONObject tech = c.store.first("users", "user_id", c.need("tech_id"));
			if (tech == null) {
				throw new ApiError(10003, "no such technician");
			}
			double amount = Double.parseDouble(c.need("amount"));
			if (amount <= 0) {
				throw new ApiError(10001, "no fee");
			}
			JSONObject order = new JSONObject(true).fluentPut("user_id", c.userId()).fluentPut("tech_id", c.param("tech_id"))
					.fluentPut("code", String.format(Locale.US, "%08d", new java.util.Random().nextInt(100000000)))
					.fluentPut("create_date", String.format(Locale.US, "%1$tF %1$tT", System.currentTimeMillis()))
					.fluentPut("product_name", tech.get("nick_name")).fluentPut("count", "1")
					.fluentPut("total_fee", String.format(Locale.US, "%.2f", amount))
					.fluentPut("amount", String.format(Locale.US, "%.2f", amount)).fluentPut("status", "2")
					.fluentPut("need_pay", "1").fluentPut("pay_info", new JSONObject().fluentPut("pay_status", "0"))
					.fluentPut("contact", new JSONObject().fluentPut("phone", c.need("phone")).fluentPut("address",
							c.param("address")))
					.fluentPut("time", c.need("time")).fluentPut("comment", c.param("comment"))
					.fluentPut("lon", c.param("lon")).fluentPut("lat", c.param("lat"));
			return c.store.insert("orders", "order_id", order);
		});
		// one appraisal with its reviewer's profile
		a.user(InterfaceConfig.EVALUATE_GET_DETAIL, c -> {
			JSONObject appraisal = c.store.first("evaluations", "id", c.need("id"));
			if (appraisal == null) {
				throw new ApiError(10003, "no such appraisal");
			}
			JSONObject out = new JSONObject(true).fluentPutAll(appraisal);
			JSONObject reviewer = c.store.first("users", "user_id", appraisal.get("user_id"));
			for (String field : new String[] { "nick_name", "sex", "signature", "face_ver", "reg_zone" }) {
				out.put(field, reviewer == null ? null : reviewer.get(field));
			}
			return out;
		});
		// technicians for a car brand (all when none is given), nearest first, a page (offset, length) of them
		a.open(InterfaceConfig.TECH_REC_RTECH, c -> {
			final double lon = Double.parseDouble(c.need("lon")), lat = Double.parseDouble(c.need("lat"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject tech : c.store.list("technicians")) {
				JSONObject user = c.store.first("users", "user_id", tech.get("user_id"));
				String brand = c.param("brand_id");
				if (user != null && (brand == null || brand.isEmpty() || Arrays.asList(tech.getString("brand_ids")
						.split(",")).contains(brand))) {
					found.add(new JSONObject(true).fluentPut("user_id", user.get("user_id"))
							.fluentPut("nick_name", user.get("nick_name")).fluentPut("sex", user.get("sex"))
							.fluentPut("roles", user.get("roles")).fluentPut("signature", user.get("signature"))
							.fluentPut("skill", tech.get("skill")).fluentPut("lat", tech.get("lat"))
							.fluentPut("lon", tech.get("lon")).fluentPut("status", tech.get("status")).fluentPut("dis",
									Math.hypot(tech.getDoubleValue("lat") - lat, tech.getDoubleValue("lon") - lon) * 111.2));
				}
			}
			Collections.sort(found, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(a.getDoubleValue("dis"), b.getDoubleValue("dis"));
				}
			});
			return page(c, new JSONArray(new ArrayList<Object>(found)));
		});
		// brands (no parentId) with their series (parentId = the brand's carSeriesId); is_abroad 1: abroad brands only
		a.open(InterfaceConfig.MINE_CAR_QUERY_X431_CAR_SERIES_WORLD, c -> {
			JSONArray brands = new JSONArray();
			for (JSONObject row : c.store.list("car_series")) {
				if (row.get("parentId") == null && (!"1".equals(c.param("is_abroad")) || row.getIntValue("isAbroad") == 1)) {
					JSONObject brand = new JSONObject(true).fluentPutAll(row);
					brand.put("subList", new JSONArray(new ArrayList<Object>(c.store.find("car_series", "parentId",
							row.get("carSeriesId")))));
					brands.add(brand);
				}
			}
			return brands;
		});
		for (String seller : new String[] { "", "seller_" }) {
			a.user(seller + InterfaceConfig.GOLO_CAR_GET_MAINTAIN_LIST, this::maintainItems);
			a.user(seller + InterfaceConfig.GOLO_CAR_SAVE_MAINTAIN_SETTING, c -> {
				String carId = car(c).getString("mine_car_id");
				JSONObject setting = null;
				for (JSONObject row : c.store.find("maintain_settings", "mine_car_id", carId)) {
					setting = c.need("item_id").equals(row.getString("item_id")) ? row : setting;
				}
				if (setting == null) {
					setting = c.store.insert("maintain_settings", null, new JSONObject(true).fluentPut("mine_car_id",
							carId).fluentPut("item_id", c.param("item_id")));
				}
				setting.put("mileage", c.param("mileage"));
				setting.put("month", c.param("month"));
				return null;
			});
			a.user(seller + InterfaceConfig.GOLO_CAR_GET_MAINTAIN_RECORD_BY_TIME, this::maintainRecords);
			a.user(seller + InterfaceConfig.GOLO_CAR_SAVE_MAINTAIN_RECORD, c -> {
				save(c, "car_maintains", "record_id", "mileage", "date", "price", "current_mileage", "itemids=item_ids",
						"maintenance_desc", "remark");
				return null;
			});
			a.user(seller + InterfaceConfig.GOLO_CAR_REMOVE_MAINTAIN_RECOED,
					c -> remove(c, "car_maintains", "record_id", "record_id"));
		}
	}

	/** The caller's own car named by mine_car_id (not one shared with the caller); 10003 otherwise. */
	static JSONObject ownCar(Call c) throws ApiError {
		JSONObject car = car(c);
		if (!c.userId().equals(car.getString("user_id"))) {
			throw new ApiError(10003, "not your car");
		}
		return car;
	}

	/** The caller's own car whose connector is serial_no; 10003 otherwise. */
	private static JSONObject carOfConnector(Call c) throws ApiError {
		for (JSONObject car : c.store.find("cars", "serial_no", c.need("serial_no"))) {
			if (c.userId().equals(car.getString("user_id"))) {
				return car;
			}
		}
		throw new ApiError(10003, "no car of yours has that connector");
	}

	/** The shop (o2o's shops table) named by pub_id; 10003 otherwise. */
	private static JSONObject shop(Call c) throws ApiError {
		JSONObject shop = c.store.first("shops", "shop_id", c.need("pub_id"));
		if (shop == null) {
			throw new ApiError(10003, "no such shop");
		}
		return shop;
	}

	/** The number of fault codes (objects with a "code") in a report's fault JSON. */
	private static int faultCodes(Object json) {
		int n = json instanceof JSONObject && ((JSONObject) json).get("code") != null ? 1 : 0;
		Iterable<?> children = json instanceof JSONObject ? ((JSONObject) json).values()
				: json instanceof JSONArray ? (JSONArray) json : Collections.emptyList();
		for (Object child : children) {
			n += faultCodes(child);
		}
		return n;
	}

	/** The consultation post of that id; 10003 otherwise. */
	private static JSONObject post(Call c, String id) throws ApiError {
		JSONObject post = c.store.first("posts", "id", id);
		if (post == null) {
			throw new ApiError(10003, "no such post");
		}
		return post;
	}

	/** The caller's own consultation post named by post_id; 10003 otherwise. */
	private static JSONObject myPost(Call c) throws ApiError {
		JSONObject post = post(c, c.need("post_id"));
		if (!c.userId().equals(post.getString("uid"))) {
			throw new ApiError(10003, "not your post");
		}
		return post;
	}

	/**
	 * A page (index from 1, size) of the posts, newest first, filtered by consult_type and solved_status; mine:
	 * "uid" the caller's own, "comments" the ones the caller commented on.
	 */
	private static JSONObject posts(Call c, String mine) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject post : c.store.list("posts")) {
			boolean commented = false;
			for (JSONObject comment : c.store.find("comments", "post_id", post.get("id"))) {
				commented |= c.userId().equals(comment.getString("uid"));
			}
			String solved = c.param("solved_status");
			if ((c.param("consult_type") == null || c.param("consult_type").equals(post.getString("consult_type")))
					&& (solved == null || !solved.matches("[01]") || solved.equals(post.getString("is_solved")))
					&& (mine == null || mine.equals("uid") && c.userId().equals(post.getString("uid"))
							|| mine.equals("comments") && commented)) {
				found.add(post);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("created"), a.getLongValue("created"));
			}
		});
		int size = c.param("size") == null ? found.size() : Integer.parseInt(c.param("size"));
		int from = c.param("index") == null ? 0 : (Integer.parseInt(c.param("index")) - 1) * size;
		return postsReply(c, found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
	}

	/** {posts: the posts with their comments (newest first), users: their authors and commenters}. */
	private static JSONObject postsReply(Call c, List<JSONObject> posts) {
		JSONArray out = new JSONArray();
		Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
		for (JSONObject post : posts) {
			List<JSONObject> comments = new ArrayList<JSONObject>();
			for (JSONObject comment : c.store.find("comments", "post_id", post.get("id"))) {
				comments.add(0, new JSONObject(true).fluentPutAll(comment).fluentPut("data_id", comment.get("id")));
			}
			out.add(new JSONObject(true).fluentPutAll(post).fluentPut("comments", comments));
			users.put(post.getString("uid"), null);
			for (JSONObject comment : comments) {
				users.put(comment.getString("uid"), null);
			}
		}
		JSONArray userRows = new JSONArray();
		for (String id : users.keySet()) {
			JSONObject user = c.store.first("users", "user_id", id);
			if (user != null) {
				userRows.add(new JSONObject(true).fluentPut("user_id", id).fluentPut("nick_name", user.get("nick_name"))
						.fluentPut("roles", user.get("roles")).fluentPut("sex", user.get("sex"))
						.fluentPut("face_url", user.get("face_url")).fluentPut("face_thumb", user.get("face_thumb")));
			}
		}
		return new JSONObject(true).fluentPut("posts", out).fluentPut("users", userRows);
	}

	/** The firmwares row of the version; 10003 otherwise. */
	private static JSONObject firmware(Call c, String versionNo) throws ApiError {
		JSONObject firmware = c.store.first("firmwares", "version_no", versionNo);
		if (firmware == null) {
			throw new ApiError(10003, "no such firmware version");
		}
		return firmware;
	}

	/** The caller's activated connector named by serial_no; 10003 otherwise. */
	private static JSONObject myConnector(Call c) throws ApiError {
		JSONObject connector = c.store.first("connectors", "serial_no", c.need("serial_no"));
		if (connector == null || !c.userId().equals(connector.getString("user_id"))) {
			throw new ApiError(10003, "no such connector");
		}
		return connector;
	}

	/** The car_shares row of the car with the friend sharer_id names, or null. */
	private static JSONObject carShare(Call c, JSONObject car) throws ApiError {
		for (JSONObject share : c.store.find("car_shares", "mine_car_id", car.get("mine_car_id"))) {
			if (c.need("sharer_id").equals(share.getString("friend_id"))) {
				return share;
			}
		}
		return null;
	}

	/** The caller's car's emergency settings (car_emergency: notify "1"/"0", group and friend = id lists "a,b"). */
	private static JSONObject emergency(Call c) throws ApiError {
		String carId = ownCar(c).getString("mine_car_id");
		JSONObject row = c.store.first("car_emergency", "mine_car_id", carId);
		return row != null ? row : c.store.insert("car_emergency", null, new JSONObject(true).fluentPut("mine_car_id",
				carId).fluentPut("notify", "0").fluentPut("group", "").fluentPut("friend", ""));
	}

	/**
	 * The caller's car's remote control state (car_controls: set_item_ids = the switches on "a,b", password,
	 * auto_lock_car, auto_raised_win); control_items (id, type 1 action / 2 switch, remark, value) are what a car
	 * can be told, control_commands what it was told.
	 */
	private static JSONObject carControl(Call c) throws ApiError {
		String carId = ownCar(c).getString("mine_car_id");
		JSONObject row = c.store.first("car_controls", "mine_car_id", carId);
		return row != null ? row : c.store.insert("car_controls", null, new JSONObject(true).fluentPut("mine_car_id",
				carId).fluentPut("set_item_ids", ""));
	}

	/** Whether the row's field is the one sent (or nothing was sent). */
	private static boolean matches(Call c, JSONObject row, String field) {
		String value = c.param(field);
		return value == null || value.isEmpty() || value.equals(row.getString(field));
	}

	/** The car's remind_friends row of friend_id, or null. */
	private static JSONObject remindFriend(Call c, String carId) throws ApiError {
		for (JSONObject row : c.store.find("remind_friends", "mine_car_id", carId)) {
			if (c.need("friend_id").equals(row.getString("friend_id"))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The warning items grouped by type as [{typeId, typeName, items [{itemId, itemName}]}]: all of them, or only
	 * those a friend's setting [{typeId, items [{itemId}]}] names.
	 */
	private static JSONArray remindTypes(Call c, JSONArray setting) {
		Map<String, JSONObject> types = new LinkedHashMap<String, JSONObject>();
		for (JSONObject item : c.store.list("warning_items")) {
			boolean chosen = setting == null;
			for (int i = 0; setting != null && i < setting.size(); i++) {
				JSONObject type = setting.getJSONObject(i);
				for (int j = 0; item.getString("type_id").equals(type.getString("typeId"))
						&& j < type.getJSONArray("items").size(); j++) {
					chosen |= item.getString("item_id").equals(type.getJSONArray("items").getJSONObject(j)
							.getString("itemId"));
				}
			}
			JSONObject type = types.get(item.getString("type_id"));
			if (type == null) {
				type = new JSONObject(true).fluentPut("typeId", item.getInteger("type_id"))
						.fluentPut("typeName", item.get("type_name")).fluentPut("items", new JSONArray());
				types.put(item.getString("type_id"), type);
			}
			if (chosen) {
				type.getJSONArray("items").add(new JSONObject(true).fluentPut("itemId", item.getInteger("item_id"))
						.fluentPut("itemName", item.get("remark")));
			}
		}
		return new JSONArray(new ArrayList<Object>(types.values()));
	}

	/** The car's chosen warning items of a type (a car_warnings row, made empty when there is none). */
	private static JSONObject carWarning(Call c, String carId, String typeId) {
		for (JSONObject row : c.store.find("car_warnings", "mine_car_id", carId)) {
			if (String.valueOf(typeId).equals(row.getString("type_id"))) {
				return row;
			}
		}
		return c.store.insert("car_warnings", null, new JSONObject(true).fluentPut("mine_car_id", carId)
				.fluentPut("type_id", typeId).fluentPut("item_ids", ""));
	}

	/**
	 * The monthly expense report of user_id's car mine_car_id (default: that user's default car) for
	 * report_year/report_month (default: last month): that month first, then it and the five months before, each
	 * with the sums of the car's records per kind; rate = the share (%) of the other cars that cost less that month.
	 */
	private Object expenseReport(Call c) throws ApiError {
		String owner = c.param("user_id") == null ? c.userId() : c.param("user_id");
		JSONObject car = null;
		for (JSONObject row : c.store.find("cars", "user_id", owner)) {
			if (c.param("mine_car_id") == null ? car == null || "1".equals(row.getString("is_default"))
					: c.param("mine_car_id").equals(row.getString("mine_car_id"))) {
				car = row;
			}
		}
		if (car == null) {
			throw new ApiError(10003, "no such car");
		}
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		if (c.param("report_year") != null && c.param("report_month") != null) {
			month.set(Integer.parseInt(c.param("report_year")), Integer.parseInt(c.param("report_month")) - 1, 1);
		}
		JSONArray report = new JSONArray();
		for (int i = 0; i < 6; i++) {
			String ym = String.format(Locale.ROOT, "%tY-%<tm", month);
			JSONObject row = monthCosts(c, car.getString("mine_car_id"), ym);
			row.put("id", ym.replace("-", ""));
			row.put("user_id", owner);
			row.put("report_year", String.valueOf(month.get(Calendar.YEAR)));
			row.put("report_month", String.valueOf(month.get(Calendar.MONTH) + 1));
			int others = 0;
			int cheaper = 0;
			for (JSONObject other : c.store.list("cars")) {
				if (!other.getString("mine_car_id").equals(car.getString("mine_car_id"))) {
					others++;
					cheaper += monthCosts(c, other.getString("mine_car_id"), ym).getDoubleValue("cost_count") < row
							.getDoubleValue("cost_count") ? 1 : 0;
				}
			}
			row.put("rate", String.format(Locale.ROOT, "%.2f", others == 0 ? 0.0 : cheaper * 100.0 / others));
			report.add(row);
			if (i == 0) {
				report.add(new JSONObject(true).fluentPutAll(row));
			}
			month.add(Calendar.MONTH, -1);
		}
		return report;
	}

	/** The car's costs of a month (yyyy-MM) by kind, and their sum cost_count. */
	private static JSONObject monthCosts(Call c, String carId, String ym) {
		JSONObject row = new JSONObject(true);
		row.put("oil", sum(c, "car_oils", carId, "add_date", ym, "total_price"));
		row.put("road_bridge", sum(c, "car_fees", carId, "date_time", ym, "car_cross_fee", "car_bridge_fee"));
		row.put("stop_car", sum(c, "car_fees", carId, "date_time", ym, "car_stop_fee"));
		row.put("maintenance", sum(c, "car_maintains", carId, "date", ym, "price"));
		row.put("year_check", sum(c, "car_year_checks", carId, "current_check_date", ym, "check_money"));
		row.put("insurance", sum(c, "car_insurances", carId, "insurance_date", ym, "insurance_money"));
		row.put("traffic_violation_cost", sum(c, "car_violations", carId, "violation_date", ym, "violation_money"));
		double total = 0;
		for (Object value : row.values()) {
			total += Double.parseDouble((String) value);
		}
		row.put("cost_count", String.format(Locale.ROOT, "%.2f", total));
		return row;
	}

	/** The sum of the amount fields (their digits and point) of the car's rows dated in the month. */
	private static String sum(Call c, String table, String carId, String dateField, String ym, String... amounts) {
		double sum = 0;
		for (JSONObject row : c.store.find(table, "mine_car_id", carId)) {
			if (String.valueOf(row.get(dateField)).startsWith(ym)) {
				for (String amount : amounts) {
					String digits = String.valueOf(row.get(amount)).replaceAll("[^0-9.]", "");
					sum += digits.isEmpty() ? 0 : Double.parseDouble(digits);
				}
			}
		}
		return String.format(Locale.ROOT, "%.2f", sum);
	}

	/**
	 * The traffic authority's violations (table violations) of the plate car_num in the city city_code; when the
	 * caller names one of its cars, the ones found are kept in that car's records (car_violations) too.
	 */
	private Object queryViolations(Call c) throws ApiError {
		JSONArray found = new JSONArray();
		for (JSONObject v : c.store.find("violations", "car_num", c.need("car_num"))) {
			if (c.param("city_code") == null || c.param("city_code").equals(v.getString("city_code"))) {
				found.add(v);
			}
		}
		if (c.param("mine_car_id") != null && !c.param("mine_car_id").isEmpty()) {
			String carId = car(c).getString("mine_car_id");
			for (Object o : found) {
				JSONObject v = (JSONObject) o;
				boolean kept = false;
				for (JSONObject row : c.store.find("car_violations", "id", v.get("id"))) {
					kept |= carId.equals(row.getString("mine_car_id"));
				}
				if (!kept) {
					JSONObject row = new JSONObject(true);
					row.putAll(v);
					c.store.insert("car_violations", "id", row.fluentPut("mine_car_id", carId));
				}
			}
		}
		return found;
	}

	/**
	 * The maintenance items (table maintain_items: id, type_id, type_name, item_name, mileage,
	 * maintenance_duration) grouped by type, with the car's own cycle (maintain_settings) where it has one.
	 */
	private Object maintainItems(Call c) throws ApiError {
		String carId = car(c).getString("mine_car_id");
		Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
		for (JSONObject item : c.store.list("maintain_items")) {
			JSONObject group = groups.get(item.getString("type_id"));
			if (group == null) {
				group = new JSONObject(true).fluentPut("type_id", item.get("type_id"))
						.fluentPut("type_name", item.get("type_name")).fluentPut("sublist", new JSONArray());
				groups.put(item.getString("type_id"), group);
			}
			JSONObject child = new JSONObject(true).fluentPut("id", item.get("id")).fluentPut("type_id",
					item.get("type_id")).fluentPut("item_name", item.get("item_name"))
					.fluentPut("mileage", item.get("mileage"))
					.fluentPut("maintenance_duration", item.get("maintenance_duration"));
			for (JSONObject setting : c.store.find("maintain_settings", "mine_car_id", carId)) {
				if (item.getString("id").equals(setting.getString("item_id"))) {
					child.put("mileage", setting.get("mileage"));
					child.put("maintenance_duration", setting.get("month"));
				}
			}
			group.getJSONArray("sublist").add(child);
		}
		return new JSONArray(new ArrayList<Object>(groups.values()));
	}

	/** A page of the car's maintenance records (newest first), grouped by year and then by day (MM-dd). */
	private Object maintainRecords(Call c) throws ApiError {
		JSONArray years = new JSONArray();
		JSONObject year = null;
		JSONObject day = null;
		for (Object o : page(c, records(c, "car_maintains", "record_id", "date"))) {
			JSONObject record = (JSONObject) o;
			String date = record.getString("date");
			if (year == null || !date.startsWith(year.getString("year"))) {
				year = new JSONObject(true).fluentPut("year", date.substring(0, 4)).fluentPut("sublist",
						new JSONArray());
				years.add(year);
				day = null;
			}
			if (day == null || !date.substring(5).equals(day.getString("maintenance_date"))) {
				day = new JSONObject(true).fluentPut("maintenance_date", date.substring(5)).fluentPut("sublist",
						new JSONArray());
				year.getJSONArray("sublist").add(day);
			}
			StringBuilder items = new StringBuilder();
			for (String id : String.valueOf(record.get("itemids")).split(",")) {
				JSONObject item = c.store.first("maintain_items", "id", id);
				if (item != null) {
					items.append(items.length() > 0 ? "," : "").append(item.getString("item_name"));
				}
			}
			JSONObject row = new JSONObject(true);
			row.putAll(record);
			row.put("id", record.get("record_id"));
			row.put("items", items.toString());
			day.getJSONArray("sublist").add(row);
		}
		return years;
	}

	/** Removes the caller's own car; its connector is freed for another activation. */
	private Object removeCar(Call c) throws ApiError {
		JSONObject car = ownCar(c);
		c.store.delete("cars", car);
		JSONObject connector = c.store.first("connectors", "serial_no", car.get("serial_no"));
		if (connector != null && car.getString("mine_car_id").equals(connector.getString("mine_car_id"))) {
			for (String field : new String[] { "user_id", "mine_car_id", "reg_time" }) {
				connector.remove(field);
			}
		}
		return null;
	}

	/**
	 * The configuration for the car type auto_code of a car with the caller's connector: the newest of
	 * vehicle_configs (version_detail_id, auto_code, version_no, car_name, search_id) for that type.
	 */
	private Object dynamicConfig(Call c) throws ApiError {
		myConnector(c);
		JSONObject newest = null;
		for (JSONObject config : c.store.find("vehicle_configs", "auto_code", c.need("auto_code"))) {
			if (newest == null || config.getString("version_no").compareTo(newest.getString("version_no")) > 0) {
				newest = config;
			}
		}
		if (newest == null) {
			throw new ApiError(10003, "no configuration for this car type");
		}
		return new JSONObject(true).fluentPut("versionDetailId", newest.get("version_detail_id"))
				.fluentPut("versionNo", newest.get("version_no"));
	}

	/** The address of a configuration's file: a zip with its .ini (car_name, search_id), kept as a file. */
	private Object configFileUrl(Call c) throws Exception {
		myConnector(c);
		JSONObject config = c.store.first("vehicle_configs", "version_detail_id", c.need("version_detail_id"));
		if (config == null) {
			throw new ApiError(10003, "no such configuration");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(config.getString("auto_code") + ".ini"));
		zip.write(("car_name=" + config.getString("car_name") + "\nsearch_id=" + config.getString("search_id") + "\n")
				.getBytes(StandardCharsets.UTF_8));
		zip.close();
		return c.base + c.store.saveFile("application/zip", bytes.toByteArray());
	}

	/**
	 * The caller's car named by mine_car_id (or car_id / minecar_id; own, shared to the caller, or, for the seller_ actions, any car when
	 * the caller is an approved seller); 10003 when there is none.
	 */
	static JSONObject car(Call c) throws ApiError {
		String id = c.param("mine_car_id") != null ? c.need("mine_car_id")
				: c.param("minecar_id") != null ? c.need("minecar_id") : c.need("car_id");
		JSONObject car = c.store.first("cars", "mine_car_id", id);
		boolean seller = c.action.startsWith("seller_") && "approved".equals(c.user().getString("seller_status"));
		boolean shared = false;
		for (JSONObject share : c.store.find("car_shares", "mine_car_id", id)) {
			shared |= c.userId().equals(share.getString("friend_id"));
		}
		if (car == null || !(seller || shared || c.userId().equals(car.getString("user_id")))) {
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
