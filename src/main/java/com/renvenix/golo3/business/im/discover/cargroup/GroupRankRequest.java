package com.renvenix.golo3.business.im.discover.cargroup;

import com.renvenix.golo3.cargroup.activity.GroupRrankActivity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupRankEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车群排行：按排行界面当前的条件（querty、level、day、month）取日榜和月榜
 */
public class GroupRankRequest extends PropertyObservable {

	/** 日榜结果，参数List<GroupRankEntity>（失败时为null） */
	public static final int DAY_RANK = 1;
	/** 月榜结果 */
	public static final int MONTH_RANK = 2;

	private static GroupRankRequest instance;

	private final GroupRrankActivity activity;
	private final GroupInterface interfaces;

	private GroupRankRequest(GroupRrankActivity activity) {
		this.activity = activity;
		this.interfaces = new GroupInterface(activity);
	}

	/** 每个排行界面一个 */
	public static synchronized GroupRankRequest getInstance(GroupRrankActivity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new GroupRankRequest(activity);
		}
		return instance;
	}

	public static synchronized GroupRankRequest getInstance() {
		return instance;
	}

	public GroupInterface getInterfaces() {
		return interfaces;
	}

	/** 条件变了，重新取日榜和月榜 */
	public void fiterEvent() {
		load(DAY_RANK);
		load(MONTH_RANK);
	}

	/** 取日榜（DAY_RANK）或月榜（MONTH_RANK） */
	public void load(int event) {
		if (event == DAY_RANK) {
			request(0, DAY_RANK, activity.day);
		} else {
			request(1, MONTH_RANK, activity.month);
		}
	}

	private void request(int dateType, final int event, String date) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(activity.querty));
		params.put("level", String.valueOf(activity.level));
		params.put("date", date);
		interfaces.getGroupRank(dateType, params, new HttpResponseEntityCallBack<List<GroupRankEntity>>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, List<GroupRankEntity> result) {
				fireEvent(event, state == 4 && code == 0 ? result : null);
			}
		});
	}
}
