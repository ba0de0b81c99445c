package com.renvenix.golo3.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器回复 {"code":0,"msg":"","data":...} 的解码
 */
public class JSONMsg {
	private int stateCode;
	private int code;
	private String msg;
	private String data;
	private JSONObject jsonObject;
	private JSONArray jsonArray;

	/**
	 * 读出 code、msg 和 data；data 为对象或数组时另由 getJsonObject / getJsonArray 取得
	 */
	public void decode(JSONObject json) throws JSONException {
		decodeString(json);
		Object value = json.opt("data");
		if (value instanceof JSONObject) {
			jsonObject = (JSONObject) value;
		} else if (value instanceof JSONArray) {
			jsonArray = (JSONArray) value;
		}
	}

	/**
	 * 读出 code、msg，data 只以文本保留（getData）
	 */
	public void decodeString(JSONObject json) throws JSONException {
		code = json.getInt("code");
		msg = json.isNull("msg") ? null : json.getString("msg");
		data = json.isNull("data") ? null : json.getString("data");
	}

	/**
	 * 取字段值：缺少或为 null 时返回 null，对象和数组原样返回，其余值转为文本
	 */
	public static Object getMappedValue(JSONObject json, String name) {
		Object value = json.opt(name);
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		return String.valueOf(value);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}
}
