package com.renvenix.golo3.diag;

import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.utils.VehicleConfigTools;

import java.io.File;

/**
 * 诊断公共方法: the connector type of a serial number, the state of its downloaded vehicle config
 * file, the modes a local diagnosis is started with, and the flag of a pending minidiag update.
 */
public class DiagnoseUtils {

	/** Local diagnosis modes handed to minidiag as "obd". */
	public static final int LOCAL_DIAG = 0;
	public static final int LOCAL_OBD_READ_FAULT = 1;
	public static final int LOCAL_OBD_CLEAR_FAULT = 2;
	public static final int LOCAL_OBD_READ_STREAM = 3;

	/** Preferences file and key of the flag "a newer minidiag is published" (UpdateManager sets it). */
	public static final String MINIDIAG_UPDATE_FILENAME = "minidiag_update";
	public static final String MINIDIAG_UPDATE_KEY = "has_new_version";

	/** True while a remote diagnosis talk runs: its chat messages are read out. */
	public static boolean isRemoteTalk;
	/** Whether this side leads the remote diagnosis. */
	private static boolean masterFlag;

	/** The connector type by the serial number's prefix (ConnectorTool.serialNumberAnalysis). */
	public static int getGoloType(String serial_no) {
		return ConnectorTool.serialNumberAnalysis(serial_no);
	}

	/**
	 * 0: the config file was downloaded and unpacked and is there; 1: no config file was ever
	 * downloaded for the serial; 2: one was, but it failed or is gone.
	 */
	public static int queryVehicleConfigFile(String serial_no) {
		String path = VehicleConfigTools.getConfigFilePath(serial_no);
		if (path == null) {
			return 1;
		}
		if (VehicleConfigTools.getConfigSuccessState(serial_no) && new File(path).exists()) {
			return 0;
		}
		return 2;
	}

	public static String queryVehicleConfigFilePath(String serial_no) {
		return VehicleConfigTools.getConfigFilePath(serial_no);
	}

	public static void setMasterFlag(boolean master) {
		masterFlag = master;
	}
}
