package com.renvenix.golo3.interfaces.car.maintenance.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 维修帖附带的保养分享：车辆、保养项目（type 为项目 id，strType 为项目名称）和可见范围
 */
public class MaintenanceShared implements Serializable {

	private String car_no;
	private List<String> type;
	private String strType;
	private Range range = new Range();

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public List<String> getType() {
		return type;
	}

	public void setType(List<String> type) {
		this.type = type;
	}

	public String getStrType() {
		return strType;
	}

	public void setStrType(String strType) {
		this.strType = strType;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	/** 上传用的 maintenance 对象（车辆 id） */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject object = new JSONObject();
		if (car_no != null) {
			object.put("car_no", car_no);
		}
		return object;
	}

	/** 上传用的 range 对象 */
	public JSONObject rangeToJsonObject() throws JSONException {
		JSONObject object = new JSONObject();
		if (range != null) {
			object.put("type", range.getType());
			object.put("value", range.getValue());
		}
		return object;
	}

	/** 可见范围：type 范围类型，value 范围值 */
	public static class Range implements Serializable {
		private int type;
		private String value;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
