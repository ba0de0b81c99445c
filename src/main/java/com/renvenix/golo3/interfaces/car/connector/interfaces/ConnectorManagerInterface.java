package com.renvenix.golo3.interfaces.car.connector.interfaces;

import android.content.Context;

import com.renvenix.golo3.car.vehicle.callback.FileDownloadCallbackImpl;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.config.model.ConfigDetailVersionData;
import com.renvenix.golo3.interfaces.car.connector.model.ConnectorVersion;
import com.renvenix.golo3.interfaces.car.connector.model.ReplaceConnectorResult;
import com.renvenix.golo3.interfaces.car.connector.model.SIMCardTrafficData;
import com.renvenix.golo3.interfaces.o2o.interfaces.JsonInterface;
import com.renvenix.golo3.message.BaseResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.FileTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 接头（golo 盒子）管理：激活、基本信息与固件版本、更换、固件下载与版本上报、Wi-Fi 盒子的 SIM 卡流量
 */
public class ConnectorManagerInterface extends JsonInterface {

	public static final String CONNECTOR_ACTIVATE = "connector.activate";
	public static final String CONNECTOR_BASE_INFO = "connector.base_info";
	public static final String CONNECTOR_REPLACE = "connector.replace";
	public static final String CONNECTOR_DOWNLOAD_BIN_DETAIL = "connector.download_bin_detail";
	public static final String CONNECTOR_DOWNLOAD_BIN_URL = "connector.download_bin_url";
	public static final String CONNECTOR_UPDATE_BIN_VERSION = "connector.update_bin_version";
	public static final String SIM_CARD_TRAFFIC = "sim_card.traffic";

	/** 供工具类弹提示、起服务用 */
	public final Context context;

	public ConnectorManagerInterface(Context context) {
		super(context);
		this.context = context;
	}

	/** 接头文件（固件等）的本地目录 */
	public static String getDownloadPath(String serialNo) {
		File root = ApplicationConfig.context.getExternalFilesDir(null);
		if (root == null) {
			root = ApplicationConfig.context.getFilesDir();
		}
		return new File(new File(root, "connector"), serialNo == null ? "" : serialNo).getAbsolutePath();
	}

	/** 激活接头：结果的 code 为服务器结果码（0 成功，605、606、383、655、651、658、659 各种失败），hongbao 为奖励红包 */
	public void activateConnector(String serialNo, String password, String mineCarId, String autoCode,
			HttpResponseEntityCallBack<BaseResult> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serial_no", serialNo);
		params.put("password", password);
		params.put("mine_car_id", mineCarId);
		params.put("auto_code", autoCode);
		post(CONNECTOR_ACTIVATE, params, object(BaseResult.class), resultWithCode(callBack));
	}

	/** 接头的激活时间和当前/最新固件版本 */
	public void queryConnectorBaseInfo(String serialNo, HttpResponseEntityCallBack<ConnectorVersion> callBack) {
		get(CONNECTOR_BASE_INFO, serialParams(serialNo), object(ConnectorVersion.class), callBack);
	}

	/** 更换接头：解除车辆与该接头的绑定 */
	public void replaceConnector(String mineCarId, String serialNo, HttpResponseEntityCallBack<ReplaceConnectorResult> callBack) {
		Map<String, String> params = serialParams(serialNo);
		params.put("mine_car_id", mineCarId);
		post(CONNECTOR_REPLACE, params, object(ReplaceConnectorResult.class), callBack);
	}

	/** 某固件版本的下载明细（版本明细 id 与版本号） */
	public void getDownloadBINDetailVersionId(String serialNo, String versionNo, String lan,
			HttpResponseEntityCallBack<ConfigDetailVersionData> callBack) {
		Map<String, String> params = serialParams(serialNo);
		params.put("version_no", versionNo);
		params.put("lan", lan);
		get(CONNECTOR_DOWNLOAD_BIN_DETAIL, params, object(ConfigDetailVersionData.class), callBack);
	}

	/** 向服务器报告接头已升级到的固件版本 */
	public void updateDownloadBINVersion(String serialNo, String versionNo,
			HttpResponseEntityCallBack<ReplaceConnectorResult> callBack) {
		Map<String, String> params = serialParams(serialNo);
		params.put("version_no", versionNo);
		post(CONNECTOR_UPDATE_BIN_VERSION, params, object(ReplaceConnectorResult.class), callBack);
	}

	/** Wi-Fi 盒子 SIM 卡的流量 */
	public void querySIMCardTraffic(String serialNo, HttpResponseEntityCallBack<SIMCardTrafficData> callBack) {
		get(SIM_CARD_TRAFFIC, serialParams(serialNo), object(SIMCardTrafficData.class), callBack);
	}

	/**
	 * 下载固件压缩包到 getDownloadPath(serialNo)/download_bin.zip，解压到 download_bin/ 后告诉 unZipListener；
	 * 进度和失败交给 downloadCallback。
	 */
	public void downloadConnectorBIN(String versionDetailId, String serialNo,
			FileDownloadCallbackImpl downloadCallback, FileTool.UnZipFileListener unZipListener) {
		Map<String, String> params = serialParams(serialNo);
		params.put("version_detail_id", versionDetailId);
		downloadAndUnzip(CONNECTOR_DOWNLOAD_BIN_URL, params, new File(getDownloadPath(serialNo)), "download_bin",
				downloadCallback, unZipListener);
	}

	private static Map<String, String> serialParams(String serialNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("serial_no", serialNo);
		return params;
	}

	/** 回复码放进 BaseResult（激活的结果看 bean 的 code），data 中的 hongbao 一并带上 */
	private static HttpResponseEntityCallBack<BaseResult> resultWithCode(final HttpResponseEntityCallBack<BaseResult> callBack) {
		return new HttpResponseEntityCallBack<BaseResult>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, BaseResult result) {
				if (stateCode == 4) {
					if (result == null) {
						result = new BaseResult();
					}
					result.setCode(code);
				}
				callBack.onResponse(stateCode, cmdCode, code, msg, result);
			}
		};
	}
}
