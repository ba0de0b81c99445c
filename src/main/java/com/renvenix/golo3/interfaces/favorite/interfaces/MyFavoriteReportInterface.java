package com.renvenix.golo3.interfaces.favorite.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏（报告、巡迹、服务商、订单、活动、商品、帖子、文字）和删除诊断报告。
 * 收藏记录：{"id","type","remark","flag","data":{收藏对象的字段}}
 */
public class MyFavoriteReportInterface extends JsonRequestInterface {

	public MyFavoriteReportInterface(Context context) {
		super(context);
	}

	/** 收藏对象：按类型取 FavorParent 中对应的对象 */
	private static Object data(FavorParent fav) {
		String type = fav.getType();
		if ("report".equals(type)) {
			return fav.getReportItem();
		} else if ("travel".equals(type)) {
			return fav.getFavPath();
		} else if ("product".equals(type)) {
			return fav.getBusinessBean();
		} else if ("order".equals(type)) {
			return fav.getOrderDetailBean();
		} else if ("event".equals(type)) {
			return fav.getEventInfo();
		} else if ("goods".equals(type)) {
			return fav.getGoods();
		} else if ("text".equals(type)) {
			return fav;
		}
		return fav.getPostInfo();
	}

	/** 把收藏记录的 data 填入对应类型的对象 */
	private static FavorParent parse(JSONObject json) {
		FavorParent fav = fill(json, new FavorParent());
		JSONObject data = json.optJSONObject("data");
		String type = fav.getType();
		if ("report".equals(type)) {
			fav.setReportItem(fill(data, new ReportItem()));
		} else if ("travel".equals(type)) {
			fav.setFavPath(fill(data, new FavPath()));
		} else if ("product".equals(type)) {
			fav.setBusinessBean(fill(data, new BusinessBean()));
		} else if ("order".equals(type)) {
			fav.setOrderDetailBean(fill(data, new OrderDetailBean()));
		} else if ("event".equals(type)) {
			fav.setEventInfo(fill(data, new EventInfo()));
		} else if ("goods".equals(type)) {
			fav.setGoods(fill(data, new Goods()));
		} else if ("posts".equals(type)) {
			fav.setPostInfo(fill(data, new Posts()));
		} else if ("text".equals(type)) {
			fill(data, fav);
		}
		return fav;
	}

	/**
	 * 添加收藏，返回带 id 的收藏记录（调用处的第二个参数都为 false，不影响请求）
	 */
	public void collectAdd(FavorParent fav, boolean flag, HttpResponseEntityCallBack<FavorParent> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", fav.getType());
		params.put("data", toJson(data(fav)).toString());
		if (fav.getRemark() != null) {
			params.put("remark", fav.getRemark());
		}
		request(InterfaceConfig.COLLECT_ADD, true, params, null, new Parser<FavorParent>() {
			@Override
			public FavorParent parse(JSONMsg msg) {
				JSONObject json = msg.getJsonObject();
				return json == null ? null : MyFavoriteReportInterface.parse(json);
			}
		}, callBack);
	}

	/**
	 * 删除收藏（调用处的第二个参数都为 false，不影响请求）
	 */
	public void collectDelete(String id, boolean flag, HttpResponseEntityCallBack<Object> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		request(InterfaceConfig.COLLECT_DELETE, true, params, null, null, callBack);
	}

	/**
	 * 收藏列表：page 从 1 开始，types 为收藏类型编号（逗号分隔）
	 */
	public void getCollectByTypeAi(String page, String size, String types,
			HttpResponseEntityCallBack<List<FavorParent>> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		params.put("size", size);
		params.put("types", types);
		request(InterfaceConfig.COLLECT_GET_LIST, false, params, null, new Parser<List<FavorParent>>() {
			@Override
			public List<FavorParent> parse(JSONMsg msg) {
				List<FavorParent> list = new ArrayList<FavorParent>();
				JSONArray array = msg.getJsonArray();
				for (int i = 0; array != null && i < array.length(); i++) {
					list.add(MyFavoriteReportInterface.parse(array.optJSONObject(i)));
				}
				return list;
			}
		}, callBack);
	}

	/** 删除诊断报告 */
	public void deleteReport(String report_id, HttpResponseEntityCallBack<String> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("report_id", report_id);
		request(InterfaceConfig.REPORT_DELETE, true, params, null, null, callBack);
	}

	/** 删除诊断报告，diag_type 为诊断类型（-1 不区分） */
	public void deleteReport(String report_id, String diag_type, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("report_id", report_id);
		params.put("diag_type", diag_type);
		request(InterfaceConfig.REPORT_DELETE, true, params, callBack);
	}
}
