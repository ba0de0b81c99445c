/*
 * Reads values out of an org.json JSONObject by key without letting a JSONException escape: each
 * method checks for a null object and calls has before reading, prints the stack trace of any
 * exception, and falls back to an empty string for strings or to null for objects and arrays.
 */
package com.renvenix.seller.golo3.business.interfaces.logic;

import com.renvenix.golo3.tools.GoloLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDecode {

	/**
	 * 获取jsonobject的string数据(Json解析String)
	 * 
	 * @param jsonobj
	 *            数据的来源。获取之前调用has方法判断是否有这个值，有值获取就没问题，没有值就为空串
	 * @param keyName
	 *            关键字
	 * @return 返回字段型数据。有值：字符串；无值：空串
	 */
	public String decodeJsonString(JSONObject jsonobj, String keyName) {
		// This stays empty when the object is null, the key is absent or getString throws, because
		// the assignment below never completes in those cases.
		String valuestring = "";
		try {
			if (jsonobj != null) {
				if (jsonobj.has(keyName)) {
					valuestring = valuestring + jsonobj.getString(keyName);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GoloLog.i("tag", "decodeJsonString keyName string==" + keyName + "=="
				+ valuestring, null);

		// After logging, the textual markers "null" and "(null)" are also turned into the empty
		// string, so the log line shows the raw value.
		if (valuestring.equals("null") || valuestring.equals("(null)")) {
			valuestring = "";
		}

		return valuestring;
	}

	/**
	 * 获取JsonObject中的JsonObject(json解析json)
	 * 
	 * @param jsonobj
	 *            数据的来源
	 * @param keyName
	 *            关键字
	 * @return 返回jsonobj
	 */
	public JSONObject decodeJsonObj(JSONObject jsonobj, String keyName) {
		JSONObject jsonb = null;
		try {
			if (jsonobj != null) {

				if (jsonobj.has(keyName)) {
					jsonb = jsonobj.getJSONObject(keyName);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonb;
	}

	/**
	 * 获取JsonArray数据(Json解析JsonArray)
	 * 
	 * @param jsonobj
	 *            数据的来源
	 * @param keyName
	 *            关键字
	 * @return 返回jsonarray
	 */
	public JSONArray decodeJsonArray(JSONObject jsonobj, String keyName) {

		JSONArray jsonarr = null;
		try {
			if (jsonobj != null) {

				if (jsonobj.has(keyName)) {
					jsonarr = jsonobj.getJSONArray(keyName);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonarr;
	}

}
