package com.renvenix.golo3.business.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.search.model.SearchCondition;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索筛选条件：按搜索类型（子类决定）和 typeKey 从服务器取条件，带版本号缓存在本地；
 * 取到后发出事件 1。服务器返回 {"version":n,"types":[{"key","name","icon","is_page","page_row",
 * "show_num","select_num","conditions":[{"id","name","include":[type key...]}]}]}，版本未变时没有 types。
 */
public class SearchConditionBaseLogic extends PropertyObservable {

	private final String searchType;
	private String typeKey = "";
	private JsonRequestInterface requestInterface;

	public SearchConditionBaseLogic() {
		this("");
	}

	protected SearchConditionBaseLogic(String searchType) {
		this.searchType = searchType;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	private SharedPreferences sp() {
		return ApplicationConfig.context.getSharedPreferences("search_condition", Context.MODE_PRIVATE);
	}

	private JSONObject cached() {
		try {
			return new JSONObject(sp().getString(searchType + "_" + typeKey, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** 本地缓存的条件版本号，没有缓存时为 0 */
	public int getSearchConditionVer() {
		return cached().optInt("version");
	}

	/**
	 * 从服务器取条件（params 带 version、lan 等），有新版本时更新缓存，然后发出事件 1
	 */
	public void getSearchConditions(Map<String, String> params) {
		final String key = searchType + "_" + typeKey;
		params.put("search_type", searchType);
		requestInterface = new JsonRequestInterface(ApplicationConfig.context) {
		};
		requestInterface.request(InterfaceConfig.SEARCH_GET_CONDITIONS, false, params, null,
				new JsonRequestInterface.Parser<JSONObject>() {
					@Override
					public JSONObject parse(JSONMsg msg) {
						return msg.getJsonObject();
					}
				}, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
						if (stateCode == 4 && code == 0 && result != null && result.has("types")) {
							sp().edit().putString(key, result.toString()).apply();
						}
						fireEvent(1);
					}
				});
	}

	/** 当前的筛选条件类型 */
	public List<SearchConditionType> getSearchConditionLable() {
		List<SearchConditionType> types = new ArrayList<SearchConditionType>();
		JSONArray array = cached().optJSONArray("types");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json == null) {
				continue;
			}
			SearchConditionType type = new SearchConditionType();
			type.key = json.optString("key");
			type.name = json.optString("name");
			type.icon = json.optString("icon", null);
			type.is_page = json.optInt("is_page");
			type.page_row = json.optInt("page_row", 1);
			type.show_num = json.optInt("show_num", 4);
			type.select_num = json.optInt("select_num", 1);
			type.searchConditions = new ArrayList<SearchCondition>();
			JSONArray conditions = json.optJSONArray("conditions");
			for (int j = 0; conditions != null && j < conditions.length(); j++) {
				JSONObject item = conditions.optJSONObject(j);
				SearchCondition condition = new SearchCondition();
				condition.id = item.optString("id");
				condition.name = item.optString("name");
				JSONArray include = item.optJSONArray("include");
				if (include != null) {
					condition.include = new ArrayList<String>();
					for (int k = 0; k < include.length(); k++) {
						condition.include.add(include.optString(k));
					}
				}
				type.searchConditions.add(condition);
			}
			types.add(type);
		}
		return types;
	}

	public void onDestory() {
		if (requestInterface != null) {
			requestInterface.destroy();
		}
	}
}
