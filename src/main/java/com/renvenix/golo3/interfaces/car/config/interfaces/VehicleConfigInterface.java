package com.renvenix.golo3.interfaces.car.config.interfaces;

import android.content.Context;

import com.renvenix.golo3.car.vehicle.callback.FileDownloadCallbackImpl;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.config.model.ConfigDetailVersionData;
import com.renvenix.golo3.interfaces.car.config.model.DiagSoftVersionResult;
import com.renvenix.golo3.interfaces.o2o.interfaces.JsonInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.FileTool;

import java.io.File;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车辆配置接口：诊断软件版本检查、车辆动态配置及其文件下载、盘点（外观检查）项目与提交
 */
public class VehicleConfigInterface extends JsonInterface {

	public static final String VEHICLE_CONFIG_DIAG_SOFT_VERSION = "vehicle_config.diag_soft_version";
	public static final String INSPECTION_GET_ITEMS = "inspection.get_items";
	public static final String INSPECTION_SUBMIT = "inspection.submit";
	public static final String VEHICLE_CONFIG_DYNAMIC = "vehicle_config.dynamic_config";
	public static final String VEHICLE_CONFIG_DOWNLOAD_URL = "vehicle_config.download_url";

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

	/** 盘点项目：回复原文（{"code","msg","data"}，data 为项目及其子项的数组），页面缓存原文后用 JSONMsg 解开 */
	public void queryInspectionItems(String lan, HttpResponseEntityCallBack<String> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lan", lan);
		get(INSPECTION_GET_ITEMS, params, new Parser<String>() {
			@Override
			public String parse(JSONMsg msg) throws Exception {
				return new JSONObject().put("code", msg.getCode()).put("msg", msg.getMsg())
						.put("data", msg.getJsonArray()).toString();
			}
		}, callBack);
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

	/** 车辆的动态配置（按接头序列号和车型诊断码）：配置文件的版本明细 id 与版本号 */
	public void queryDynamicConfig(String serialNo, String autoCode, String lan,
			HttpResponseEntityCallBack<ConfigDetailVersionData> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serial_no", serialNo);
		params.put("auto_code", autoCode);
		params.put("lan", lan);
		get(VEHICLE_CONFIG_DYNAMIC, params, object(ConfigDetailVersionData.class), callBack);
	}

	/** 配置文件的本地目录 */
	public static String getConfigPath(String serialNo) {
		File root = ApplicationConfig.context.getExternalFilesDir(null);
		if (root == null) {
			root = ApplicationConfig.context.getFilesDir();
		}
		return new File(new File(root, "vehicle_config"), serialNo == null ? "" : serialNo).getAbsolutePath();
	}

	/**
	 * 下载配置文件压缩包到 getConfigPath(serialNo)/config.zip，解压到 config/ 后告诉 unZipListener
	 * （configFilePath 为解出的目录）；进度和失败交给 downloadCallback。
	 */
	public void downloadConfigFile(String versionDetailId, String serialNo, FileDownloadCallbackImpl downloadCallback,
			FileTool.UnZipFileListener unZipListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serial_no", serialNo);
		params.put("version_detail_id", versionDetailId);
		downloadAndUnzip(VEHICLE_CONFIG_DOWNLOAD_URL, params, new File(getConfigPath(serialNo)), "config",
				downloadCallback, unZipListener);
	}
}
