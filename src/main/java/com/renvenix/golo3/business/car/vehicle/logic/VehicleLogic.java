package com.renvenix.golo3.business.car.vehicle.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆业务：登录用户的车辆列表（本地数据库缓存 + 服务器同步）、当前车辆、车辆相关请求。
 * 事件（Event 的 cmdCode）：4 车辆列表，6 车系列表，21 解绑维修企业，23 查询提醒设置，24 修改提醒设置。
 * 状态：1 成功，0 服务器返回失败，2 网络失败，3 网络失败时使用本地车辆列表。
 */
public class VehicleLogic {

	public static final int QUERY_CAR_LIST = 4;
	public static final int GET_CAR_SERIES = 6;
	public static final int UNBIND_MAINTENANCE = 21;
	public static final int QUERY_REMINDER = 23;
	public static final int UPDATE_REMINDER = 24;
	public static final int SETTING_REMIND_FRIEND = 25;
	public static final int SHARE_CAR_TO_FRIEND = 34;

	private final Map<EventListener, int[]> listeners = new LinkedHashMap<EventListener, int[]>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final CarDb carDb = new CarDb(ApplicationConfig.context);
	private final CarArchivesInterface carArchivesInterface = new CarArchivesInterface(ApplicationConfig.context);

	/** null 表示尚未从本地加载 */
	private List<CarCord> carCordList;
	private CarCord currentCarCord;

	private final HashMap<Integer, AlarmResult> alarmResult = new HashMap<Integer, AlarmResult>();
	private final HashMap<Integer, HashMap<Integer, Boolean>> alarmIsSelected = new HashMap<Integer, HashMap<Integer, Boolean>>();
	private final HashMap<Integer, String> alarmItemsMap = new HashMap<Integer, String>();

	public void addEventListener(EventListener listener, int... cmdCodes) {
		synchronized (listeners) {
			listeners.put(listener, cmdCodes);
		}
	}

	public void deleteEventListener(EventListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** 在主线程通知关注该 cmdCode 的监听 */
	private void fireEvent(final int cmdCode, final int statusCode, final Object result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<EventListener> targets = new ArrayList<EventListener>();
				synchronized (listeners) {
					for (Map.Entry<EventListener, int[]> entry : listeners.entrySet()) {
						for (int code : entry.getValue()) {
							if (code == cmdCode) {
								targets.add(entry.getKey());
							}
						}
					}
				}
				for (EventListener listener : targets) {
					listener.onEvent(new Event<Object>(cmdCode, statusCode, result));
				}
			}
		});
	}

	private String userId() {
		return ApplicationConfig.getUserId();
	}

	/**
	 * 车辆列表；第一次调用时从本地数据库加载，并向服务器同步（结果以事件 4 通知）
	 */
	public synchronized List<CarCord> getcarCordList() {
		if (carCordList == null) {
			carCordList = carDb.query(userId());
			currentCarCord = pickCurrent(carDb.currentId(userId()));
			if (!TextUtils.isEmpty(userId())) {
				queryCarArchive();
			}
		}
		return carCordList;
	}

	public CarCord getCurrentCarCord() {
		getcarCordList();
		return currentCarCord;
	}

	public void setCurrentCar(CarCord carCord) {
		currentCarCord = carCord;
		carDb.setCurrentId(userId(), carCord == null ? null : carCord.getMine_car_id());
	}

	/** 当前车辆仍在列表中时保留，否则取默认车辆或第一辆 */
	private synchronized CarCord pickCurrent(String mine_car_id) {
		CarCord def = null;
		for (CarCord car : carCordList) {
			if (car.getMine_car_id() != null && car.getMine_car_id().equals(mine_car_id)) {
				return car;
			}
			if (def == null && "1".equals(car.getIs_default())) {
				def = car;
			}
		}
		return def != null ? def : carCordList.isEmpty() ? null : carCordList.get(0);
	}

	/**
	 * 从服务器查询车辆列表，保存到本地数据库，结果以事件 4 通知
	 */
	public void queryCarArchive() {
		carArchivesInterface.queryCarArchive(null, null, new HttpResponseEntityCallBack<List<CarCord>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<CarCord> result) {
				if (stateCode == 4 && code == 0) {
					List<CarCord> cars = result == null ? new ArrayList<CarCord>() : result;
					synchronized (VehicleLogic.this) {
						carCordList = cars;
						carDb.replace(userId(), cars);
						setCurrentCar(pickCurrent(currentCarCord == null ? carDb.currentId(userId())
								: currentCarCord.getMine_car_id()));
					}
					fireEvent(QUERY_CAR_LIST, 1, cars);
				} else if (stateCode == 4) {
					fireEvent(QUERY_CAR_LIST, 0, msg);
				} else {
					fireEvent(QUERY_CAR_LIST, carCordList != null && !carCordList.isEmpty() ? 3 : 2, carCordList);
				}
			}
		});
	}

	/** 删除本地保存的车辆（登录后重新查询前调用） */
	public synchronized void deleteAllCarArchiveSql() {
		carDb.replace(userId(), new ArrayList<CarCord>());
		carCordList = new ArrayList<CarCord>();
		currentCarCord = null;
	}

	/** 把修改后的车辆保存到列表和本地数据库 */
	public synchronized void updateCarCarArchiveSql(CarCord carCord) {
		List<CarCord> cars = getcarCordList();
		for (int i = 0; i < cars.size(); i++) {
			if (cars.get(i).getMine_car_id().equals(carCord.getMine_car_id())) {
				cars.set(i, carCord);
			}
		}
		carDb.replace(userId(), cars);
	}

	/**
	 * 删除车辆档案，成功后从列表中移除并以事件 4 通知新的列表
	 */
	public void deleteCarArchive(final String mine_car_id, String is_delete) {
		carArchivesInterface.deleteCarArchive(mine_car_id, is_delete, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (stateCode == 4 && code == 0) {
					List<CarCord> cars;
					synchronized (VehicleLogic.this) {
						cars = getcarCordList();
						for (int i = cars.size() - 1; i >= 0; i--) {
							if (mine_car_id.equals(cars.get(i).getMine_car_id())) {
								cars.remove(i);
							}
						}
						carDb.replace(userId(), cars);
						setCurrentCar(pickCurrent(currentCarCord == null ? null : currentCarCord.getMine_car_id()));
					}
					fireEvent(QUERY_CAR_LIST, 1, cars);
				}
			}
		});
	}

	public boolean isHasCar() {
		return !getcarCordList().isEmpty();
	}

	/** 自己的车辆（belong 为 0） */
	public boolean isMyCar(CarCord carCord) {
		return carCord != null && "0".equals(carCord.getBelong());
	}

	/**
	 * 别人分享给我的车辆是否有该分享类型；sharer_data 为 [{"share_type":1}, ...]
	 */
	public boolean isCarSharedType(CarCord carCord, int shareType) {
		if (carCord == null || isMyCar(carCord) || TextUtils.isEmpty(carCord.getSharer_data())) {
			return false;
		}
		try {
			JSONArray array = new JSONArray(carCord.getSharer_data());
			for (int i = 0; i < array.length(); i++) {
				if (array.getJSONObject(i).optInt("share_type") == shareType) {
					return true;
				}
			}
		} catch (JSONException e) {
			return false;
		}
		return false;
	}

	public static int getGoloType(String serial_no) {
		return DiagnoseUtils.getGoloType(serial_no);
	}

	/** 自己的车辆中 golo 类型为 goloTypes 之一的 */
	public List<CarCord> getMyCar(int... goloTypes) {
		List<CarCord> cars = new ArrayList<CarCord>();
		for (CarCord car : getcarCordList()) {
			if (isMyCar(car) && contains(goloTypes, getGoloType(car.getSerial_no()))) {
				cars.add(car);
			}
		}
		return cars;
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	/** golo 类型为 goloType 的车辆中，自己的或以 sharedType 之一分享给我的 */
	public List<CarCord> queryCarBySharedType(int goloType, int... sharedType) {
		List<CarCord> cars = new ArrayList<CarCord>();
		for (CarCord car : getcarCordList()) {
			if (getGoloType(car.getSerial_no()) != goloType) {
				continue;
			}
			boolean shared = isMyCar(car);
			for (int type : sharedType) {
				shared |= isCarSharedType(car, type);
			}
			if (shared) {
				cars.add(car);
			}
		}
		return cars;
	}

	public CarCord queryCarBySerialNo(String serial_no) {
		for (CarCord car : getcarCordList()) {
			if (serial_no != null && serial_no.equals(car.getSerial_no())) {
				return car;
			}
		}
		return null;
	}

	/** 该序列号的车辆是否是自己的 */
	public boolean queryIsSelfCar(String serial_no) {
		return isMyCar(queryCarBySerialNo(serial_no));
	}

	/** 车型资料不完整（车系、车型、年款、排量未设置） */
	public static boolean isCarIncompleteInfo(CarCord carCord) {
		return carCord == null || TextUtils.isEmpty(carCord.getCar_series_id())
				|| TextUtils.isEmpty(carCord.getCar_sub_type_id())
				|| TextUtils.isEmpty(carCord.getCar_producing_year())
				|| TextUtils.isEmpty(carCord.getCar_displacement());
	}

	/** 车系列表，结果以事件 6 通知 */
	public void getCarSeriesList(String lan, String is_abroad) {
		carArchivesInterface.getCarSeriesList(lan, is_abroad, new HttpResponseEntityCallBack<List<CarSeries>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<CarSeries> result) {
				fireEvent(GET_CAR_SERIES, stateCode != 4 ? 2 : code == 0 ? 1 : 0, result);
			}
		});
	}

	/** 解除设备绑定的维修企业，结果以事件 21 通知，结果为返回码 */
	public void unbindMaintenanceEnterprise(String serial_no) {
		carArchivesInterface.unbindMaintenanceEnterprise(serial_no, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				fireEvent(UNBIND_MAINTENANCE, stateCode != 4 ? 2 : code == 0 ? 1 : 0, String.valueOf(code));
			}
		});
	}

	/**
	 * 查询第 position 页的提醒设置（typeId 为所属系统），保存在 getAlarmResult() 中，以事件 23 通知
	 */
	public void queryReminderInfo(String mine_car_id, String serial_no, String language, String typeId,
			final int position) {
		carArchivesInterface.queryReminderInfo(mine_car_id, serial_no, language, typeId,
				new HttpResponseEntityCallBack<AlarmResult>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, AlarmResult result) {
						if (stateCode == 4 && code == 0) {
							alarmResult.put(position, result);
							fireEvent(QUERY_REMINDER, 1, result);
						} else {
							fireEvent(QUERY_REMINDER, stateCode == 4 ? 0 : 2, msg);
						}
					}
				});
	}

	/** 修改提醒设置，以事件 24 通知 */
	public void updateReminderInfo(String mine_car_id, String serial_no, String item_ids, String typeId) {
		carArchivesInterface.updateReminderInfo(mine_car_id, serial_no, item_ids, typeId, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				fireEvent(UPDATE_REMINDER, stateCode != 4 ? 2 : code == 0 ? 1 : 0, msg);
			}
		});
	}

	/** 设置提醒好友的提醒项（setting 为各系统的提醒项 JSON），以事件 25 通知 */
	public void settingRemindFriend(long car_id, String serial_no, int friend_id, String setting) {
		carArchivesInterface.SettingRemindFriend(car_id, serial_no, friend_id, setting, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				fireEvent(SETTING_REMIND_FRIEND, stateCode != 4 ? 2 : code == 0 ? 1 : 0, msg);
			}
		});
	}

	/** 把车辆分享给好友（share_item 分享项，share_fence 是否分享围栏），以事件 34 通知 */
	public void shareCarToFriend(String mine_car_id, String friend_id, String serial_no, String share_item,
			String share_fence) {
		carArchivesInterface.bindCarToFriends(mine_car_id, friend_id, serial_no, share_item, share_fence,
				new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						fireEvent(SHARE_CAR_TO_FRIEND, stateCode != 4 ? 2 : code == 0 ? 1 : 0, msg);
					}
				});
	}

	public HashMap<Integer, AlarmResult> getAlarmResult() {
		return alarmResult;
	}

	public HashMap<Integer, HashMap<Integer, Boolean>> getAlarmIsSelected() {
		return alarmIsSelected;
	}

	public HashMap<Integer, String> getalarmItemsMap() {
		return alarmItemsMap;
	}

	/**
	 * 本地车辆表：每个用户的车辆（序列化保存）和当前车辆
	 */
	private static class CarDb extends SQLiteOpenHelper {

		CarDb(Context context) {
			super(context, "vehicle.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE car_archive (user_id TEXT, position INTEGER, data BLOB)");
			db.execSQL("CREATE TABLE current_car (user_id TEXT PRIMARY KEY, mine_car_id TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		List<CarCord> query(String userId) {
			List<CarCord> cars = new ArrayList<CarCord>();
			Cursor cursor = getReadableDatabase().query("car_archive", new String[] { "data" }, "user_id = ?",
					new String[] { String.valueOf(userId) }, null, null, "position");
			try {
				while (cursor.moveToNext()) {
					ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
					cars.add((CarCord) in.readObject());
				}
			} catch (Exception e) {
				cars.clear();
			} finally {
				cursor.close();
			}
			return cars;
		}

		void replace(String userId, List<CarCord> cars) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete("car_archive", "user_id = ?", new String[] { String.valueOf(userId) });
				for (int i = 0; i < cars.size(); i++) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(bytes);
					out.writeObject(cars.get(i));
					out.close();
					ContentValues values = new ContentValues();
					values.put("user_id", String.valueOf(userId));
					values.put("position", i);
					values.put("data", bytes.toByteArray());
					db.insert("car_archive", null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// 保存失败时保留原有数据
			} finally {
				db.endTransaction();
			}
		}

		String currentId(String userId) {
			Cursor cursor = getReadableDatabase().query("current_car", new String[] { "mine_car_id" },
					"user_id = ?", new String[] { String.valueOf(userId) }, null, null, null);
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		}

		void setCurrentId(String userId, String mine_car_id) {
			ContentValues values = new ContentValues();
			values.put("user_id", String.valueOf(userId));
			values.put("mine_car_id", mine_car_id);
			getWritableDatabase().replace("current_car", null, values);
		}
	}
}
