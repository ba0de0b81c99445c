package com.renvenix.golo3.business.favorite;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 诊断报告列表：按车辆（或设备序列号）和报告类型分页查询，取到一页后发出事件 1，
 * 这一页的报告由 getReportItems 取得
 */
public class ReportLogic extends PropertyObservable {

	private static ReportLogic instance;

	private final JsonRequestInterface requestInterface;
	private List<ReportItem> reportItems = new ArrayList<ReportItem>();

	private ReportLogic(Context context) {
		requestInterface = new JsonRequestInterface(context.getApplicationContext()) {
		};
	}

	public static synchronized ReportLogic getInstance(Context context) {
		if (instance == null) {
			instance = new ReportLogic(context);
		}
		return instance;
	}

	/** 清空上次的结果 */
	public void init(int size) {
		reportItems = new ArrayList<ReportItem>(size);
	}

	public List<ReportItem> getReportItems() {
		return reportItems;
	}

	/**
	 * 查询报告：user_id 为空时查当前用户，mine_car_id 或 serial_no 指定车辆，type 报告类型
	 * （n_type 为多个类型时以逗号分隔），page 从 1 开始，is_cloud 为 true 时查云端的诊断报告
	 */
	public void getReport2(String user_id, String mine_car_id, String serial_no, String type, String page,
			String size, boolean is_cloud, String n_type) {
		Map<String, String> params = new HashMap<String, String>();
		if (user_id != null) {
			params.put("user_id", user_id);
		}
		if (mine_car_id != null) {
			params.put("mine_car_id", mine_car_id);
		}
		if (serial_no != null) {
			params.put("serial_no", serial_no);
		}
		params.put("type", type == null || type.length() == 0 ? n_type : type);
		params.put("page", page);
		params.put("size", size);
		params.put("is_cloud", is_cloud ? "1" : "0");
		requestInterface.request(InterfaceConfig.REPORT_GET_LIST, false, params, null,
				new JsonRequestInterface.Parser<List<ReportItem>>() {
					@Override
					public List<ReportItem> parse(JSONMsg msg) {
						List<ReportItem> items = new ArrayList<ReportItem>();
						JSONArray array = msg.getJsonArray();
						for (int i = 0; array != null && i < array.length(); i++) {
							items.add(JsonRequestInterface.fill(array.optJSONObject(i), new ReportItem()));
						}
						return items;
					}
				}, new HttpResponseEntityCallBack<List<ReportItem>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, List<ReportItem> result) {
						reportItems = result == null ? new ArrayList<ReportItem>() : result;
						fireEvent(1);
					}
				});
	}
}
