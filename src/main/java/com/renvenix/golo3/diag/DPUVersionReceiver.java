package com.renvenix.golo3.diag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.utils.ConnectorTool;

/**
 * Registered for "DPU_VERSION" while a Bluetooth connector is diagnosed: minidiag reports the
 * connector's versions ("boot version,DOWNLOAD.bin version" in the extra "dpu_version"), which are
 * kept for the serial.
 */
public class DPUVersionReceiver extends BroadcastReceiver {

	private final String serialNo;

	public DPUVersionReceiver(String serialNo) {
		this.serialNo = serialNo;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String version = intent.getStringExtra("dpu_version");
		if (!CommonUtils.isEmpty(version) && version.contains(",")) {
			ConnectorTool.saveDpuVersionInfo(serialNo, version);
		}
	}
}
