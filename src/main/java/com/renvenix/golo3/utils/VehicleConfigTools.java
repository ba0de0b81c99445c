package com.renvenix.golo3.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lidroid.xutils.exception.HttpException;
import com.renvenix.golo3.car.vehicle.callback.FileDownloadCallbackImpl;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.ConfigDetailVersionData;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * What the app keeps about a connector's vehicle configuration, per serial number, in the
 * preferences file "vehicle_config": the path of the downloaded config file, whether the config
 * succeeded, the local config file info and the path of the OBD file. A null value removes it.
 * The dynamic config of a car is fetched and its file downloaded and unpacked here; when that is
 * done the callers' progress dialog is closed and "configfile_download_finish" is broadcast
 * (also after a failure when the request follows a connector activation, which goes on anyway).
 */
public class VehicleConfigTools {

	private static final String FILE = "vehicle_config";

	private static SharedPreferences prefs() {
		return ApplicationConfig.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	private static void save(String key, String serialNo, String value) {
		prefs().edit().putString(key + "_" + serialNo, value).commit();
	}

	public static void saveConfigFilePath(String serialNo, String path) {
		save("config_file_path", serialNo, path);
	}

	public static void saveConfigSuccessState(String serialNo, boolean success) {
		prefs().edit().putBoolean("config_success_" + serialNo, success).commit();
	}

	public static void saveLocateConfigFileInfo(String serialNo, String info) {
		save("locate_config_file_info", serialNo, info);
	}

	public static void saveOBDFilePath(String serialNo, String path) {
		save("obd_file_path", serialNo, path);
	}

	public static String getConfigFilePath(String serialNo) {
		return prefs().getString("config_file_path_" + serialNo, null);
	}

	public static boolean getConfigSuccessState(String serialNo) {
		return prefs().getBoolean("config_success_" + serialNo, false);
	}

	public static String getLocateConfigFileInfo(String serialNo) {
		return prefs().getString("locate_config_file_info_" + serialNo, null);
	}

	/** 按车辆的接头序列号和车型诊断码配置 */
	public static void prepareDynamicConfig(VehicleConfigInterface configInterface, CarCord car) {
		followingDynamicConfigRespone(configInterface, car.getSerial_no(), car.getAuto_code());
	}

	/** 重新下载配置文件 */
	public static void downloadConfigSuccessFile(VehicleConfigInterface configInterface, String serialNo, String autoCode) {
		followingDynamicConfigRespone(configInterface, serialNo, autoCode);
	}

	/** 取车辆的动态配置，下载并解压它的配置文件，记下目录和配置的车型（配置文件 .ini 中的 car_name、search_id） */
	public static void followingDynamicConfigRespone(final VehicleConfigInterface configInterface, final String serialNo,
			String autoCode) {
		final Context context = configInterface.getContext();
		final FileDownloadCallbackImpl downloadCallback = new FileDownloadCallbackImpl(context, null, null, serialNo) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				finish(configInterface, false);
			}
		};
		configInterface.queryDynamicConfig(serialNo, autoCode, Utils.getRequestLanguage(),
				new HttpResponseEntityCallBack<ConfigDetailVersionData>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, ConfigDetailVersionData result) {
						if (stateCode != 4 || code != 0 || result == null || result.getVersionDetailId() == null) {
							downloadCallback.onFailure(null, msg);
							return;
						}
						configInterface.downloadConfigFile(result.getVersionDetailId(), serialNo, downloadCallback,
								new FileTool.UnZipFileListener() {
									@Override
									public void onUnZipFileFinish(String zipFilePath, String configFilePath) {
										saveConfigFilePath(serialNo, configFilePath);
										saveLocateConfigFileInfo(serialNo, readConfigInfo(configFilePath));
										saveConfigSuccessState(serialNo, true);
										finish(configInterface, true);
									}
								});
					}
				});
	}

	private static void finish(VehicleConfigInterface configInterface, boolean success) {
		Context context = configInterface.getContext();
		GoloProgressDialog.dismissProgressDialog(context);
		if (success || configInterface.isFromActivate()) {
			context.sendBroadcast(new Intent("configfile_download_finish"));
		}
	}

	/** 配置目录里 .ini 文件的 car_name 与 search_id */
	private static String readConfigInfo(String configFilePath) {
		Properties ini = new Properties();
		File[] files = new File(configFilePath).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().toLowerCase().endsWith(".ini")) {
				try {
					InputStream in = new FileInputStream(files[i]);
					try {
						ini.load(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// 读不出的文件跳过
				}
			}
		}
		JSONObject info = new JSONObject();
		try {
			info.put("car_name", ini.getProperty("car_name", ""));
			info.put("search_id", ini.getProperty("search_id", ""));
		} catch (Exception e) {
			// put 只在键为空时出错
		}
		return info.toString();
	}
}
