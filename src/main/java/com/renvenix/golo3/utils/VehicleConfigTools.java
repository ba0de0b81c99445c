package com.renvenix.golo3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;

/**
 * What the app keeps about a connector's vehicle configuration, per serial number, in the
 * preferences file "vehicle_config": the path of the downloaded config file, whether the config
 * succeeded, the local config file info and the path of the OBD file. A null value removes it.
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
}
