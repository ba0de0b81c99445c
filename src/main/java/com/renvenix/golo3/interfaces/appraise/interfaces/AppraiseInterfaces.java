package com.renvenix.golo3.interfaces.appraise.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.appraise.model.AppraiseInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.interfaces.appraise.model.Redundancy;
import com.renvenix.golo3.interfaces.appraise.model.TypeAppraise;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价：按类型的评价记录、单条评价、商家（商品）的评价汇总
 */
public class AppraiseInterfaces extends JsonRequestInterface {

	public AppraiseInterfaces(Context context) {
		super(context);
	}

	/**
	 * 评价记录：holder_id 被评价者，type 评价类型（远程诊断、紧急救援、汽车服务...），is_public 是否公开的，
	 * target_id 评价对象（可空），分页 page/size，is_mine 是否只看自己发出的
	 */
	public void getTypeListAppriase(String holder_id, String type, boolean is_public, String target_id, String page,
			String size, boolean is_mine, HttpResponseEntityCallBack<List<TypeAppraise>> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("holder_id", holder_id);
		params.put("type", type);
		params.put("is_public", is_public ? "1" : "0");
		if (target_id != null) {
			params.put("target_id", target_id);
		}
		params.put("page", page);
		params.put("size", size);
		params.put("is_mine", is_mine ? "1" : "0");
		request(InterfaceConfig.EVALUATE_GET_TYPE_LIST, false, params, null, new Parser<List<TypeAppraise>>() {
			@Override
			public List<TypeAppraise> parse(JSONMsg msg) {
				List<TypeAppraise> list = new ArrayList<TypeAppraise>();
				JSONArray array = msg.getJsonArray();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					TypeAppraise appraise = fill(json, new TypeAppraise());
					appraise.setJson(fill(json.optJSONObject("json"), new Redundancy()));
					list.add(appraise);
				}
				return list;
			}
		}, callBack);
	}

	/** 单条评价 */
	public void getAppraiseById(String appraise_id, HttpResponseEntityCallBack<AppraiseInfo> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", appraise_id);
		request(InterfaceConfig.EVALUATE_GET_DETAIL, false, params, null, new Parser<AppraiseInfo>() {
			@Override
			public AppraiseInfo parse(JSONMsg msg) {
				return fill(msg.getJsonObject(), new AppraiseInfo());
			}
		}, callBack);
	}

	/**
	 * 商家或商品的评价汇总（平均分和最近的评价）
	 */
	public void getBusinessEvaluate(Map<String, String> params, HttpResponseEntityCallBack<NewBusinessEvaluateInfo> callBack) {
		request(InterfaceConfig.EVALUATE_GET_BUSINESS, false, params, null, new Parser<NewBusinessEvaluateInfo>() {
			@Override
			public NewBusinessEvaluateInfo parse(JSONMsg msg) {
				JSONObject json = msg.getJsonObject();
				NewBusinessEvaluateInfo info = fill(json, new NewBusinessEvaluateInfo());
				List<NewEvaluateContentInfo> contents = new ArrayList<NewEvaluateContentInfo>();
				JSONArray array = json == null ? null : json.optJSONArray("content");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					NewEvaluateContentInfo content = fill(item, new NewEvaluateContentInfo());
					content.setImage(stringLists(item.optJSONArray("image")));
					content.setRedundancy(fill(item.optJSONObject("redundancy"), new Redundancy()));
					contents.add(content);
				}
				info.setContent(contents);
				info.setAttitude(levelCounts(json, "attitude"));
				info.setServe(levelCounts(json, "serve"));
				info.setSkill(levelCounts(json, "skill"));
				return info;
			}
		}, callBack);
	}

	/** 各星级的评价数：{"1": 差评数, "2": 中评数, "3": 好评数} */
	private static Map<String, String> levelCounts(JSONObject json, String name) {
		JSONObject counts = json == null ? null : json.optJSONObject(name);
		if (counts == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (java.util.Iterator<String> keys = counts.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, counts.optString(key));
		}
		return map;
	}
}
