package com.renvenix.golo3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.utils.ConnectorTool;

/**
 * Follows minidiag's DOWNLOAD.bin upgrade of a connector (com.golo3.action.DownloadBin_Upgrade_*):
 * on completion the new version is reported to the server, whose answer tells the user the outcome; on
 * an error the user is told; either way the receiver goes away.
 */
public class UpgradeDownloadBINReceiver extends BroadcastReceiver {

	/** True while an upgrade is followed. */
	public static boolean isRegister;

	private final String serialNo;
	private final String versionNo;

	public UpgradeDownloadBINReceiver(String serialNo, String versionNo) {
		this.serialNo = serialNo;
		this.versionNo = versionNo;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.golo3.action.DownloadBin_Upgrade_Progress".equals(action)) {
			GoloLog.v("UpgradeDownloadBIN", serialNo + " " + intent.getIntExtra("progress", 0) + "%");
			return;
		}
		boolean complete = "com.golo3.action.DownloadBin_Upgrade_Complete".equals(action);
		if (complete) {
			ConnectorTool.uploadDownloadBINVersion(new ConnectorManagerInterface(context), serialNo, versionNo);
		} else {
			Toast.makeText(context, R.string.connector_upgrade_fail, Toast.LENGTH_LONG).show();
		}
		context.unregisterReceiver(this);
		isRegister = false;
	}
}
