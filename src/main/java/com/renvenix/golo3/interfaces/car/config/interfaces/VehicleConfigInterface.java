package com.renvenix.golo3.interfaces.car.config.interfaces;

import android.content.Context;

import com.renvenix.golo3.interfaces.car.config.model.DiagSoftVersionResult;
import com.renvenix.golo3.interfaces.o2o.interfaces.JsonInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆配置接口：诊断软件版本检查、盘点（外观检查）项目与提交
 */
public class VehicleConfigInterface extends JsonInterface {

	public static final String VEHICLE_CONFIG_DIAG_SOFT_VERSION = "vehicle_config.diag_soft_version";
	public static final String INSPECTION_GET_ITEMS = "inspection.get_items";
	public static final String INSPECTION_SUBMIT = "inspection.submit";

	/** 是否为激活接头之后的配置请求（配置下载完成后由激活页接着提示） */
	private final boolean fromActivate;

	public VehicleConfigInterface(Context context) {
		this(context, false);
	}

	public VehicleConfigInterface(Context context, boolean fromActivate) {
		super(context);
		this.fromActivate = fromActivate;
	}

	public boolean isFromActivate() {
		return fromActivate;
	}

	/** 车机诊断软件是否有新版本：结果 code 为 0 时有新版本 */
	public void getDiagSoftVersion(String serialNo, String autoCode, String lan,
			HttpResponseEntityCallBack<DiagSoftVersionResult> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serial_no", serialNo);
		params.put("auto_code", autoCode);
		params.put("lan", lan);
		get(VEHICLE_CONFIG_DIAG_SOFT_VERSION, params, object(DiagSoftVersionResult.class), callBack);
	}

	/** 盘点项目（data 原文，JSON 数组：项目及其子项） */
	public void queryInspectionItems(String lan, HttpResponseEntityCallBack<String> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lan", lan);
		get(INSPECTION_GET_ITEMS, params, DATA, callBack);
	}

	/** 提交盘点结果，data 为这次盘点的 id */
	public void submitInspectionItems(String carId, String itemIds, String description, String imageUrls,
			HttpResponseEntityCallBack<String> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("car_id", carId);
		params.put("item_ids", itemIds);
		params.put("description", description);
		params.put("image_urls", imageUrls);
		post(INSPECTION_SUBMIT, params, DATA, callBack);
	}
}
