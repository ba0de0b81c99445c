/*
 * Wraps an MKOfflineMap engine to start, pause, remove and upgrade offline maps per city, and
 * keeps three lists in step with it: downloaded maps, all supported cities and hot cities. Changes
 * are broadcast to observers through fireEvent. iniOfflineMapListener must run first, because it
 * creates the shared static engine, registers this object as its listener and fills the lists that
 * most other methods read without null checks. Each download action updates status_list, refreshes
 * that city's entries through updateCityList and then reloads the downloaded list. A one-second
 * Timer started by downloadOfflineMap counts time in static fields; if no download callback
 * arrives for over 60 seconds, a TIME_OUT message pauses every city in status_list and fires
 * MAP_OFFLINE_ERROR.
 */
package com.renvenix.golo3.map.manager.baidu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.logic.mode.GoloMKOLUpdateElement;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.map.logic.mode.GoloOffLineMapInterface;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.OfflineCity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseOffLineMap extends PropertyObservable implements
		GoloOffLineMapInterface,MKOfflineMapListener {
	public static final int TIME_OUT = 101;
	/**
	 * Static, so every instance shares one engine; offlineMapDestroy sets it back to null.
	 */
	public static MKOfflineMap mOffline = null;
	// 已下载的离线地图信息列表
	public List<GoloMKOLUpdateElement> localMapList = null;
	// 热点城市
	public List<OfflineCity> hotList = null;
	// 所有城市
	public List<OfflineCity> allList = null;
	/**
	 * Filled by getAllSupportOfflineCityList with an id-to-name entry for each leaf city; it is
	 * never cleared, so repeated calls only overwrite the same keys.
	 */
	public Map<Integer, String> cityInfoMaps = new HashMap<Integer, String>();
	// 下载状态集
	protected List<Integer> status_list = new ArrayList<Integer>();

	/**
	 * Timer ticks since the last reset; it is read and written only under the BaseOffLineMap.class
	 * lock, because the timer thread and the caller's thread both touch it.
	 */
	private static int time_seconds = 0;
	/**
	 * isResponse is set by download callbacks and suppresses the timeout; isRun lets ticks count;
	 * isFinish true means no timer is running, so the next download schedules one.
	 */
	private static volatile boolean isResponse = false;
	private static volatile boolean isRun = true;
	private static boolean isFinish = true;
	private Timer timer;
	private int currentId;

	// 升级集
	private List<GoloMKOLUpdateElement> updateList = new ArrayList<GoloMKOLUpdateElement>();

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object, so the
	 * timer thread's TIME_OUT message is handled back on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_OUT:
				isFinish = true;
				synchronized (BaseOffLineMap.class) {
					time_seconds = 0;
				}
				isResponse = false;
				isRun = false;
				if (timer != null)
					timer.cancel();
				//暂停未下载完的城市
				List<Integer> temps = new ArrayList<Integer>(status_list);
				for (Integer integer : temps) {
					int cityId = integer;
					mOffline.pause(cityId);
					delFromList(cityId);
					updateCityList(cityId);
					
				}
				updateOfflineList();
				// 超过指定时间，取消下载状态，处理ui提示
				fireEvent(OffLineMap.MAP_OFFLINE_ERROR);
				break;
			}
		}
	};

	/**
	 * 初始化离线地图Listener，遍历所有已有离线地图
	 */
	@Override
	public void iniOfflineMapListener() {
		// The engine must exist before the three lists are built from it.
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		getLocaloffline();
		getAllSupportOfflineCityList();
		getHotOfflineCityList();
	}
	/**
	 * Linear search that returns null when the city has no local map; localMapList must already be
	 * non-null.
	 */
	private GoloMKOLUpdateElement getLocalUpdateInfo(int cityId){
		GoloMKOLUpdateElement tempElement = null;
		for (GoloMKOLUpdateElement temp : localMapList) {
			if(temp.cityID==cityId){
				tempElement = temp;
				break;
			}
		}
		return tempElement;
	}

	/**
	 * 根据城市ID获取对应的离线地图状态
	 * */
	private int getCityOfflineStatus(int cityId) {
		// Codes: update pending → 1; status 1 at ratio 100 → 2, status 1 below 100 → 3; status 2 →
		// 5; status 4 → 2; status 3 → 4; any other status → 6; no element at all → 7. For example,
		// status 1 with ratio 40 gives 3.
		int mstatus;
		GoloMKOLUpdateElement element = getLocalUpdateInfo(cityId);
		if(element==null){
			// Falls back to the engine when the city is not in the local list.
			element = convertToCommon(mOffline.getUpdateInfo(cityId));
		}
		if (element != null) {
			if (element.update) {
				mstatus = 1;
			} else {
				switch (element.status) {
				case 1:
					if (element.ratio == 100) {
						mstatus = 2;
					} else {
						mstatus = 3;
					}
					break;
				case 2:
					mstatus = 5;
					break;
				case 4:
					mstatus = 2;
					break;
				case 3:
					mstatus = 4;
					break;
				default:
					mstatus = 6;
					break;

				}
			}
		}else{
			mstatus = 7;
		}
		GoloLog.v("getCityOfflineStatus", "getCityOfflineStatus:"+mstatus);

		return mstatus;
	}

	/**
	 * 根据城市Id查询城市的离线地图下载状态
	 * 
	 * @param cityId
	 * @return
	 */
	@Override
	public int getSupportOfflineMapStatus(String cityId) {
		// Returns 0 when the input is null or empty, when the engine is null, or when no city
		// matches, and 8 when the engine returns no city list. Top-level records are checked
		// first, then their child cities.
		int mstatus = 0;
		GoloLog.v("getSupportOfflineMapStatus", "getSupportOfflineMapStatus000:"+cityId);

		if (cityId != null && !cityId.equals("") && mOffline != null) {
			ArrayList<MKOLSearchRecord> records = mOffline
					.getOfflineCityList();
			if (records != null) {
				for (MKOLSearchRecord temp : records) {
					if (cityId.equals(String.valueOf(temp.cityID))) {
						mstatus = getCityOfflineStatus(temp.cityID);
						break;
					} else {
						ArrayList<MKOLSearchRecord> children = temp.childCities;
						if (children != null && children.size() > 0) {
							for (MKOLSearchRecord city : children) {
								if (cityId
										.equals(String.valueOf(city.cityID))) {
									mstatus = getCityOfflineStatus(city.cityID);
									break;
								}
							}
							// getCityOfflineStatus never returns 0, so a nonzero value here means
							// a child matched and the outer search can stop.
							if (mstatus != 0) {
								break;
							}
						} else {
							mstatus = 0;
						}
					}

				}
			} else {
				mstatus = 8;
			}
		}
		GoloLog.v("getSupportOfflineMapStatus", "getSupportOfflineMapStatus:"+mstatus);

		return mstatus;
	}

	/**
	 * 销毁离线地图
	 */
	@Override
	public void offlineMapDestroy() {
		if (timer != null)
			timer.cancel();
		if (mOffline != null)
			mOffline.destroy();
		// After this, getSupportOfflineMapStatus returns 0 until iniOfflineMapListener runs again.
		mOffline = null;
	}

	/**
	 * 转换离线地图大小单位
	 * 
	 * @param size
	 * @return
	 */
	@Override
	public String formatDataSize(int size) {
		String ret;
		// Integer division truncates: 524288 gives "512K", anything under 1024 gives "0K", and
		// 3145728 gives "3.0M".
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	// 获取当前支持离线地图城市列表
	public List<OfflineCity> getAllSupportOfflineCityList() {
		// Rebuilt from scratch on each call. A province with children gets a sub-list whose items
		// carry their own update info, while a record without children carries its update info
		// itself.
		allList = new ArrayList<OfflineCity>();
		ArrayList<MKOLSearchRecord> records = mOffline
				.getOfflineCityList();
		if (records != null) {
			for (MKOLSearchRecord temp : records) {

				OfflineCity OfflineProvince = new OfflineCity();
				OfflineProvince.setCityId(temp.cityID);
				OfflineProvince.setSize(formatDataSize(temp.size));
				OfflineProvince.setProvinceName(temp.cityName);
				OfflineProvince.setSortKey(BaseMapTools.getSortKey(temp.cityName));
				ArrayList<MKOLSearchRecord> children = temp.childCities;

				if (children != null && children.size() > 0) {
					// 有子城市
					List<OfflineCity> list = new ArrayList<OfflineCity>();
					for (MKOLSearchRecord city : children) {
						OfflineCity cityInfo = new OfflineCity();
						cityInfo.setCityId(city.cityID);
						cityInfo.setProvinceName(city.cityName);
						cityInfo.setSize(formatDataSize(city.size));
						cityInfo.setGoloMKOLUpdateElement(convertToCommon(mOffline
								.getUpdateInfo(city.cityID)));
						list.add(cityInfo);
						cityInfoMaps.put(new Integer(city.cityID), city.cityName);
					}
					OfflineProvince.setList(list);

				} else {
					// 无子城市
					cityInfoMaps.put(new Integer(temp.cityID), temp.cityName);
					OfflineProvince
							.setGoloMKOLUpdateElement(convertToCommon(mOffline
									.getUpdateInfo(temp.cityID)));
					OfflineProvince.setList(null);

				}
				allList.add(OfflineProvince);
			}
			// Only the top-level entries get a sort key and are sorted; child lists keep the
			// engine's order.
			Collections.sort(allList, new PinyinComparator());
		}
		return allList;
	}

	/**
	 * 获取热门城市
	 */
	public List<OfflineCity> getHotOfflineCityList() {
		// Hot cities are kept as a flat list with no children; each entry's update info is read
		// from the engine when the list is built.
		hotList = new ArrayList<OfflineCity>();
		ArrayList<MKOLSearchRecord> records = mOffline.getHotCityList();
		if (records != null) {
			for (MKOLSearchRecord temp : records) {

				OfflineCity OfflineProvince = new OfflineCity();
				OfflineProvince.setCityId(temp.cityID);
				OfflineProvince.setSize(formatDataSize(temp.size));
				OfflineProvince.setProvinceName(temp.cityName);
				// 无子城市
				OfflineProvince.setList(null);
				OfflineProvince
						.setGoloMKOLUpdateElement(convertToCommon(mOffline
								.getUpdateInfo(temp.cityID)));
				hotList.add(OfflineProvince);
			}
		}
		return hotList;
	}

	// 拼音比较

	class PinyinComparator implements Comparator<OfflineCity> {

		@Override
		public int compare(OfflineCity o1, OfflineCity o2) {
			// Keys equal to "#" come first, keys equal to "@" come last, and the rest use plain
			// String order. For example, the keys "@", "B" and "#" end up ordered "#", "B", "@".
			if (o1.getSortKey().equals(o2.getSortKey())) {
				return 0;
			}
			if (o1.getSortKey().equals("@")
					|| o2.getSortKey().equals("#")) {
				return 1;
			} else if (o1.getSortKey().equals("#")
					|| o2.getSortKey().equals("@")) {
				return -1;
			} else {
				return o1.getSortKey().compareTo(o2.getSortKey());
			}
		}
	}

	/**
	 * 已下载的离线地图信息列表
	 * 
	 * @return
	 */
	@Override
	public List<GoloMKOLUpdateElement> getLocaloffline() {
		// The same list object is reused, so callers holding a reference see the refreshed
		// contents.
		if (localMapList == null) {
			localMapList = new ArrayList<GoloMKOLUpdateElement>();
		}
		localMapList.clear();
		List<MKOLUpdateElement> templocalMapList = mOffline
				.getAllUpdateInfo();
		if (templocalMapList != null) {
			for (MKOLUpdateElement temp : templocalMapList) {
				GoloMKOLUpdateElement element = convertToCommon(temp);
				localMapList.add(element);
			}
		}
		return localMapList;
	}
	
	@Override
	public GoloMKOLUpdateElement convertToCommon(Object object) {
		GoloMKOLUpdateElement element = null;
		// A null input gives null, and any other input must be an MKOLUpdateElement or the cast
		// fails.
		if(object!=null){
			MKOLUpdateElement updateElement =(MKOLUpdateElement)object;
			element = new GoloMKOLUpdateElement();
			element.cityID = updateElement.cityID;
			element.cityName = updateElement.cityName;
			// The engine's coordinate is copied into the app's own LcLatlng type.
			element.geoPt = new LcLatlng(updateElement.geoPt.latitude,updateElement.geoPt.longitude);
			element.level = updateElement.level;
			element.ratio = updateElement.ratio;
			element.serversize = updateElement.serversize;
			element.size = updateElement.size;
			element.status = updateElement.status;
			element.update = updateElement.update;
		}
		return element;
	}
	/**
	 * Same lookup as getLocalUpdateInfo, but it also tolerates a null or empty list.
	 */
	public GoloMKOLUpdateElement getCityOffMap(int cityId) {
		GoloMKOLUpdateElement element = null;
		if (localMapList != null && localMapList.size() > 0) {
			for (GoloMKOLUpdateElement e : localMapList) {
				if (e.cityID == cityId) {
					element = e;
					break;
				}
			}
		}
		return element;
	}

	@Override
	public void updateLocaloffline(GoloMKOLUpdateElement update) {
		// Breaks right after removing so the loop never continues over the changed list; the
		// replaced entry moves to the end, and a city not in the list is not added.
		for (GoloMKOLUpdateElement temp : localMapList) {
			if (temp.cityID == update.cityID) {
				localMapList.remove(temp);
				localMapList.add(update);
				break;
			}
		}
	}

	/**
	 * 更新已下载的离线地图Listview
	 */
	@Override
	public void updateOfflineList() {
		getLocaloffline();
		fireEvent(OffLineMap.MAP_OFFLINE_DATA_UPDATE, new Object[]{""});

	}

	/**
	 * 获取下载信息对象
	 * 
	 * @param cityId
	 * @return
	 */
	@Override
	public GoloMKOLUpdateElement getUpdateInfo(int cityId) {
		MKOLUpdateElement element = mOffline.getUpdateInfo(cityId);
		return convertToCommon(element);
	}

	/**
	 * 下载，并设置定时器 *
	 */
	@Override
	public void downloadOfflineMap(int cityId) {
		// Nothing changes when the engine refuses to start the download.
		if (mOffline.start(cityId)) {
			synchronized (BaseOffLineMap.class) {
				time_seconds = 0;
			}
			isResponse = false;
			isRun = true;
			// Only one timer runs at a time; later downloads only reset the counter and flags.
			if (isFinish) {
				isFinish = false;
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						if (isRun) {
							synchronized (BaseOffLineMap.class) {
								time_seconds++;
								// With one tick per second, the timeout fires after about 61
								// seconds without any download callback.
								if (time_seconds > 60 && isResponse == false) {
									handler.sendEmptyMessage(TIME_OUT);
								}
							}
						}
					}
				};
				timer = new Timer();
				// The first tick comes after one second, then one tick every second.
				timer.schedule(timerTask, 1000, 1 * 1000);

			}
			// 状态集合更新
			updateStatus(cityId);
			updateCityList(cityId);
			// 更新下方已下载列表
			updateOfflineList();
		}
	}

	/**
	 * 记录下载列表状态
	 * */
	public void updateStatus(int cityId) {
		// Removes by boxed value, because remove(int) would remove by index; the city then moves
		// to the end of the list.
		if (status_list.contains(cityId)) {
			status_list.remove(new Integer(cityId));
		}
		status_list.add(cityId);
	}

	/**
	 * 暂停下载
	 */
	@Override
	public void pauseDownload(int cityId) {
		// Resets the timeout count but leaves the timer running.
		synchronized (BaseOffLineMap.class) {
			time_seconds = 0;
		}
		// 状态改为未下载
		mOffline.pause(cityId);
		delFromList(cityId);
		updateCityList(cityId);

	}

	/**
	 * 删除离线包
	 * 
	 * @param cityId
	 */
	@Override
	public void delOfflineMap(int cityId) {
		mOffline.remove(cityId);
		delFromList(cityId);
		updateCityList(cityId);
		updateOfflineList();

	}

	/**
	 * 刷新城市列表中该城市的下载信息
	 * */
	@Override
	public void updateCityList(int cityId) {
		// Reloads the local list first so that getCityOffMap sees the current state; a null
		// element clears the city's entries in both lists.
		getLocaloffline();
		GoloMKOLUpdateElement element = getCityOffMap(cityId);
		updateAllCityList(cityId, element);
		updateHotCityList(cityId, element);
		fireEvent(OffLineMap.MAP_OFFLINE_CITY_STATUS);

	}

	/**
	 * 从下载列表中移除
	 * */
	@Override
	public void delFromList(int cityId) {
		// Boxed so the city is removed by value, not by index; the first city still downloading is
		// then refreshed.
		status_list.remove(new Integer(cityId));
		if (status_list.size() > 0) {
			updateCityList(status_list.get(0));
		}
	}

	/**
	 * 一键升级
	 */
	@Override
	public void oneKeyUpdateAll() {
		// Iterates over a copy, because updateOfflineMap ends up in getLocaloffline, which clears
		// and refills localMapList.
		List<GoloMKOLUpdateElement> list = new ArrayList<GoloMKOLUpdateElement>(getLocaloffline());
		for (GoloMKOLUpdateElement element : list) {
			if (checkUpdate(element.cityID)) {
				updateOfflineMap(element.cityID);
			}
		}
	}

	/**
	 * 刷新“全部城市”列表
	 */
	public void updateAllCityList(int cityId, GoloMKOLUpdateElement element) {
		// The label lets a match inside a child list end both loops; a match at province level
		// ends the outer loop directly.
		outer:
		for (OfflineCity province : allList) {
			if (province.getCityId() == cityId) {
				province.setGoloMKOLUpdateElement(element);
				break;
			}
			if (province.getList() == null) {
				continue;
			}
			for (OfflineCity temp : province.getList()) {
				if (temp.getCityId() == cityId) {
					temp.setGoloMKOLUpdateElement(element);
					break outer;
				}
			}
		}
	}

	/**
	 * 刷新“热点城市”列表
	 */
	public void updateHotCityList(int cityId, GoloMKOLUpdateElement element) {
		for (OfflineCity city : hotList) {
			if (city.getCityId() == cityId) {
				city.setGoloMKOLUpdateElement(element);
				break;
			}
		}
	}

	/**
	 * 更新“正在下载”哪里的下载item
	 */
	@Override
	public void updateItem(int cityId){
		GoloMKOLUpdateElement element = convertToCommon(mOffline.getUpdateInfo(cityId));
		fireEvent(OffLineMap.MAP_OFFLINE_ITEM_RATIO,new Object[]{element});
	}
	/**
	 * 升级前删除本地地图包
	 * 
	 * @param cityId
	 */
	@Override
	public void updateOfflineMap(int cityId) {
		// Order matters: the old package is removed before the new download starts, and the city
		// then leaves the pending-upgrade set.
		delOfflineMap(cityId);
		downloadOfflineMap(cityId);
		removeUpdate(cityId);
	}

	// 移除升级集
	public void removeUpdate(int cityId) {
		if (updateList != null && updateList.size() > 0) {
			Iterator<GoloMKOLUpdateElement> iterator = updateList.iterator();
			while (iterator.hasNext()) {
				GoloMKOLUpdateElement element = iterator.next();
				if (element.cityID == cityId) {
					iterator.remove();
					break;
				}
			}
		}

	}

	// 是否有升级包
	public boolean isHaveUpdate() {
		boolean flag = false;
		// Rebuilt from localMapList on each call, so its freshness depends on the last
		// getLocaloffline.
		updateList.clear();
		for (GoloMKOLUpdateElement temp : localMapList) {
			if (temp.update) {
				flag = true;
				updateList.add(temp);
			}
		}
		return flag;
	}

	// 判断是否需要升级
	public boolean checkUpdate(int cityId) {
		boolean flag = false;
		for (GoloMKOLUpdateElement temp : localMapList) {
			if (temp.update && temp.cityID == cityId) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	// 离线地图下载回调
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Refreshes the local list before each callback is handled.
		getLocaloffline();
		switch (type) {
		case OffLineMap.TYPE_DOWNLOAD_UPDATE: {
			isResponse = true;
			// For TYPE_DOWNLOAD_UPDATE the state argument is used as the city id.
			GoloMKOLUpdateElement update = convertToCommon(mOffline.getUpdateInfo(state));
			// Status 4 marks the download as finished, which stops the timeout timer and lets the
			// next download start a new one.
			if (update.status == 4) {
				isFinish = true;
				if (timer != null)
					timer.cancel();
			}
			// The finish toast is shown when either status 4 or a ratio of 100 is reported.
			if (update.status == 4
					|| update.ratio == 100) {
				// 提示下载完成
				Toast.makeText(
						ApplicationConfig.context,
						String.format(ApplicationConfig.context.getString(R.string.offline_map_download_finish),
								update.cityName), Toast.LENGTH_SHORT)
						.show();
			}
			// 更新“正在下载”列表
			fireEvent(OffLineMap.MAP_OFFLINE_ITEM_RATIO, new Object[]{update});
		}
			break;
		// 刷新本地updateElement信息
		case OffLineMap.TYPE_VER_UPDATE:
			// For a version update, the engine's fresh info replaces the city's entry in the local
			// list.
			GoloMKOLUpdateElement new_update = convertToCommon(mOffline.getUpdateInfo(state));
			updateLocaloffline(new_update);
			break;
		}

	}
}
