package com.renvenix.golo3.business.im.message.provider;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息模块的常量和内存中的联系人、群、会话列表
 */
public class MessageContent {

	// 联系人角色（聊天界面的Roles）
	public static final String ROSTER_STRANGER = "0";
	public static final String ROSTER_FRIEND = "1";
	public static final String ROSTER_PUBLIC = "2";
	public static final String ROSTER_VMT = "3";
	public static final String ROSTER_PRO = "4";
	public static final String ROSTER_GROUP = "5";
	public static final String ROSTER_CAR_GROUP = "6";
	public static final String ROSTER_SHOWGROUP = "7";

	// 小助手消息按类型计未读的key
	public static final String TYPE_ALARM_UNREAD_MSG = "little_help_alarm";
	public static final String TYPE_FENCE_UNREAD_MSG = "little_help_fence";
	public static final String TYPE_TRIP_UNREAD_MSG = "little_help_trip";
	public static final String TYPE_SUBSCRIPTIONS_UNREAD_MSG = "little_help_subscriptions";

	/** 联系人缓存 */
	public static HashMap<String, RosterEntity> rosterList = new HashMap<String, RosterEntity>();
	/** 群缓存 */
	public static HashMap<String, GroupEntity> groupList = new HashMap<String, GroupEntity>();
	/** 会话列表 */
	public static ArrayList<HistoryEntity> msg_data = new ArrayList<HistoryEntity>();
	/** 我能看到的车（自己的和共享给我的）的序列号 */
	public static List<String> carSnList = new ArrayList<String>();
	/** 我自己的车的序列号 */
	public static List<String> carSnOwnList = new ArrayList<String>();

	/** 联系人，先查缓存再查数据库 */
	public static RosterEntity getRoster(String userId) {
		if (userId == null) {
			return null;
		}
		RosterEntity re = rosterList.get(userId);
		if (re == null) {
			re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(userId, RosterDao.Type.single);
			if (re != null) {
				rosterList.put(userId, re);
			}
		}
		return re;
	}

	/** 群，先查缓存再查数据库 */
	public static GroupEntity getGroup(String groupId) {
		if (groupId == null) {
			return null;
		}
		GroupEntity ge = groupList.get(groupId);
		if (ge == null) {
			ge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupId);
			if (ge != null) {
				groupList.put(groupId, ge);
			}
		}
		return ge;
	}

	/** 按当前的车辆列表刷新carSnList和carSnOwnList */
	public static void refreshCarSn() {
		VehicleLogic logic = Singlton.getInstance(VehicleLogic.class);
		List<String> all = new ArrayList<String>();
		List<String> own = new ArrayList<String>();
		List<CarCord> cars = logic.getcarCordList();
		if (cars != null) {
			for (CarCord car : cars) {
				if (car.getSerial_no() == null) {
					continue;
				}
				all.add(car.getSerial_no());
				if (logic.isMyCar(car)) {
					own.add(car.getSerial_no());
				}
			}
		}
		carSnList = all;
		carSnOwnList = own;
	}
}
