package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的人、车、技师和商家（单例，各列表页共用）。按种类查询：0 车主，1 车，2 技师，3 商家；
 * 结果事件分别为 0、4、1、3（2 为好友），args[0] 为 "suc"（args[1] 为本次得到的列表）、"empty"、"no_more" 或 "fail"。
 * 列表页用 getDataList 分页，结果按 user_id 合并进对应的表；地图页用 getUserInfo / getGoloCar / getShops 只取一页。
 */
public class FindNearbyLogic extends PropertyObservable {

	public static final int PAGE_SIZE = 20;

	public final Map<String, LBSNearByUserInfo> userList = new LinkedHashMap<String, LBSNearByUserInfo>();
	public final Map<String, LBSNearByUserInfo> friendList = new LinkedHashMap<String, LBSNearByUserInfo>();
	public final Map<String, LBSNearByUserInfo> carList = new LinkedHashMap<String, LBSNearByUserInfo>();
	public final Map<String, LBSNearByUserInfo> techniciansList = new LinkedHashMap<String, LBSNearByUserInfo>();
	public final Map<String, LBSNearByUserInfo> shopList = new LinkedHashMap<String, LBSNearByUserInfo>();

	private final FindInterface findInterface;
	private LocationResult mResult;
	/** 各列表已取到的页数，下标为 event(kind) */
	private final int[] pages = new int[5];

	private FindNearbyLogic(Context context) {
		findInterface = new FindInterface(context);
	}

	/** One for the process (Singlton's registry, which a log out empties). */
	public static synchronized FindNearbyLogic getInstance(Context context) {
		FindNearbyLogic instance = Singlton.getInstance(FindNearbyLogic.class);
		if (instance == null) {
			instance = new FindNearbyLogic(context.getApplicationContext() != null ? context.getApplicationContext() : context);
			Singlton.setInstance(instance);
		}
		return instance;
	}

	public FindInterface getFindInterface() {
		return findInterface;
	}

	public LocationResult getmResult() {
		return mResult;
	}

	public void setmResult(LocationResult result) {
		mResult = result;
	}

	/** 清空所有列表 */
	public void init() {
		userList.clear();
		friendList.clear();
		carList.clear();
		techniciansList.clear();
		shopList.clear();
	}

	/** 清空列表页第 position 页的数据（商家版第 0 页是车） */
	public void clear(int position) {
		switch (position) {
		case 0:
			(ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) ? carList : userList).clear();
			break;
		case 1:
			carList.clear();
			break;
		case 2:
			techniciansList.clear();
			break;
		case 3:
			shopList.clear();
			break;
		default:
			break;
		}
	}

	private static int event(int kind) {
		switch (kind) {
		case 1:
			return 4;
		case 2:
			return 1;
		case 3:
			return 3;
		default:
			return 0;
		}
	}

	private Map<String, LBSNearByUserInfo> list(int kind) {
		switch (kind) {
		case 1:
			return carList;
		case 2:
			return techniciansList;
		case 3:
			return shopList;
		default:
			return userList;
		}
	}

	/**
	 * 列表页查询 kind 的下一页；args 不为空（如筛选条件改变时的 "fiter"）时从第一页重新查
	 */
	public void getDataList(final int kind, Map<String, String> params, Object... args) {
		final Map<String, LBSNearByUserInfo> list = list(kind);
		if (args != null && args.length > 0) {
			list.clear();
		}
		final int page = list.isEmpty() ? 1 : pages[event(kind)] + 1;
		Map<String, String> map = new HashMap<String, String>(params);
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(PAGE_SIZE));
		HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack = new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<LBSNearByUserInfo> result) {
				if (stateCode != 4 || code != 0) {
					fireEvent(event(kind), "fail");
					return;
				}
				int before = list.size();
				if (result != null) {
					if (!result.isEmpty()) {
						pages[event(kind)] = page;
					}
					for (LBSNearByUserInfo info : result) {
						list.put(info.getUser_id(), info);
					}
				}
				if (list.size() > before) {
					fireEvent(event(kind), "suc", result);
				} else {
					fireEvent(event(kind), page == 1 ? "empty" : "no_more");
				}
			}
		};
		if (kind == 1) {
			findInterface.getNearbyCars(map, callBack);
		} else {
			findInterface.getNearbyUsers(map, callBack);
		}
	}

	/** 地图页：附近的车主（type "0"）或技师（type "1"） */
	public void getUserInfo(Map<String, String> params) {
		findInterface.getNearbyUsers(params, page("1".equals(params.get("type")) ? 1 : 0));
	}

	/** 地图页：附近的车 */
	public void getGoloCar(Map<String, String> params) {
		findInterface.getNearbyCars(params, page(4));
	}

	/** 地图页：附近的商家 */
	public void getShops(Map<String, String> params) {
		findInterface.getNearbyUsers(params, page(3));
	}

	private HttpResponseEntityCallBack<List<LBSNearByUserInfo>> page(final int event) {
		return new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<LBSNearByUserInfo> result) {
				if (stateCode == 4 && result != null && !result.isEmpty()) {
					fireEvent(event, "suc", result);
				} else {
					fireEvent(event, stateCode == 4 ? "empty" : "fail");
				}
			}
		};
	}
}
