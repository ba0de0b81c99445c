package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import java.util.List;
import java.util.Map;

/**
 * 电子围栏接口：车辆（或车群）的围栏列表、添加、删除、修改设置或范围、批量设置报警。回复 data 的字段名与 EFence 相同。
 */
public class EfenceInterface extends MapBaseInterface {

	public EfenceInterface(Context context) {
		super(context);
	}

	/** 车辆的围栏；groupId 不为空时为该车群的围栏 */
	public void getEfenceList(String serialNo, String groupId, HttpResponseEntityCallBack<List<EFence>> callBack) {
		Map<String, String> map = params("serial_no", serialNo);
		if (groupId != null) {
			map.put("group_id", groupId);
		}
		request(InterfaceConfig.EFENCE_LIST, false, map, new Parser<List<EFence>>() {
			@Override
			public List<EFence> parse(JSONMsg msg) {
				return JSON.parseArray(msg.getData(), EFence.class);
			}
		}, callBack);
	}

	/** 添加围栏，回复新围栏 */
	public void addEfence(Map<String, String> fence, HttpResponseEntityCallBack<EFence> callBack) {
		request(InterfaceConfig.EFENCE_ADD, true, fence, fenceParser, callBack);
	}

	public void deleteEfence(String boundsId, String serialNo, String groupId, HttpResponseCallBack callBack) {
		request(InterfaceConfig.EFENCE_DELETE, true, params("bounds_id", boundsId, "serial_no", serialNo, "group_id", groupId),
				callBack);
	}

	/** 修改围栏（名称、报警、短信或范围），回复修改后的围栏 */
	public void updateEfence(EFence fence, HttpResponseEntityCallBack<EFence> callBack) {
		request(InterfaceConfig.EFENCE_UPDATE, true, params("bounds_id", fence.getBounds_id(), "serial_no", fence.getSerial_no(),
				"name", fence.getName(), "if_on", String.valueOf(fence.getIf_on()), "if_sms", fence.getIf_sms(),
				"min_latitude", String.valueOf(fence.getMin_latitude()), "max_latitude", String.valueOf(fence.getMax_latitude()),
				"min_longitude", String.valueOf(fence.getMin_longitude()),
				"max_longitude", String.valueOf(fence.getMax_longitude())), fenceParser, callBack);
	}

	/** 一次设置多个围栏的报警：[{"id":围栏 id,"if_on":报警}] */
	public void setMutiEfenceAlarm(String alarms, HttpResponseCallBack callBack) {
		request(InterfaceConfig.EFENCE_SET_ALARMS, true, params("bounds", alarms), callBack);
	}

	private final Parser<EFence> fenceParser = new Parser<EFence>() {
		@Override
		public EFence parse(JSONMsg msg) {
			return JSON.parseObject(msg.getData(), EFence.class);
		}
	};
}
