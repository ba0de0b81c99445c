/*
 * Downloads and installs a DOWNLOAD.bin upgrade for a connector, and keeps per-connector values in
 * a private preferences file. downloadConnectorDownloadBIN asks the server for version details.
 * downloadConnectorBIN then downloads and unzips the file. When unzipping finishes, the version is
 * saved and uploadDownloadBIN registers a receiver for the upgrade broadcasts and starts an
 * external diagnose service. uploadDownloadBINVersion reports an installed version back to the
 * server. Every stored value is keyed by a prefix plus the serial number, so several connectors
 * can be kept side by side.
 */
package com.renvenix.golo3.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.vehicle.callback.FileDownloadCallbackImpl;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.config.model.ConfigDetailVersionData;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.interfaces.car.connector.model.ReplaceConnectorResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.receiver.UpgradeDownloadBINReceiver;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

public class ConnectorTool {

    /**
     * Possible results of serialNumberAnalysis; GOLO_TYPE_NO means the serial number was empty.
     */
    public static final int GOLO_TYPE_NO = -1;
    public static final int GOLO1_ANDROID = 0;
    public static final int GOLO1_IOS = 1;
    public static final int GOLO2 = 2;
    public static final int GOLO3 = 3;

    private static final String GOLO_CONNECTOR_PREFERENCES = "golo_connector_preferences";
    private static final String DOWNLOADED_VERSION = "downloaded_version";
    private static final String WIFI_SSID = "wifi_ssid";
    private static final String DPU_VERSION_INFO = "dpu_version_info";

    public static void downloadConnectorDownloadBIN(final ConnectorManagerInterface connectorManager, final String serialNo, String newVersionNo) {
        connectorManager.getDownloadBINDetailVersionId(serialNo, newVersionNo, Utils.getRequestLanguage(), new HttpResponseEntityCallBack<ConfigDetailVersionData>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, ConfigDetailVersionData result) {
                // Only stateCode 4 continues to the download; any other state shows a load-failure
                // toast and the chain stops.
                if (stateCode == 4) {
                    downloadConnectorBIN(connectorManager, serialNo, result);
                } else {
                    Toast.makeText(connectorManager.context, R.string.load_data_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private static void downloadConnectorBIN(final ConnectorManagerInterface connectorManager, final String serialNo, final ConfigDetailVersionData versionData) {
        // Dismisses any progress dialog shown for this context before the download begins;
        // progress is then reported through FileDownloadCallbackImpl.
        GoloProgressDialog.dismissProgressDialog(connectorManager.context);
        connectorManager.downloadConnectorBIN(versionData.getVersionDetailId(), serialNo,
                new FileDownloadCallbackImpl(connectorManager.context, null, null, serialNo),
                new FileTool.UnZipFileListener() {
                    @Override
                    public void onUnZipFileFinish(String zipFilePath, String configFilePath) {
                        // Runs only after the zip has been extracted, so both the saved version
                        // and the service start refer to a file already on disk.
                        saveDownloadedVersion(serialNo, versionData.getVersionNo());
                        uploadDownloadBIN(connectorManager.context, serialNo, versionData.getVersionNo());
                    }
                });
    }

    public static void saveDownloadedVersion(String serialNo, String downloadedVersion) {
        // The key has the form prefix_serial, e.g. serial "123" gives "downloaded_version_123".
        PreferenceHelper.write(ApplicationConfig.context, GOLO_CONNECTOR_PREFERENCES, String.format("%s_%s", DOWNLOADED_VERSION, serialNo), downloadedVersion);
    }

    public static String getDownloadedVersion(String serialNo) {
        return PreferenceHelper.readString(ApplicationConfig.context, GOLO_CONNECTOR_PREFERENCES, String.format("%s_%s", DOWNLOADED_VERSION, serialNo));
    }

    public static void saveWiFiSSID(String serialNo, String ssid) {
        PreferenceHelper.write(ApplicationConfig.context, GOLO_CONNECTOR_PREFERENCES, String.format("%s_%s", WIFI_SSID, serialNo), ssid);
    }

    public static String getWiFiSSID(String serialNo) {
        return PreferenceHelper.readString(ApplicationConfig.context, GOLO_CONNECTOR_PREFERENCES, String.format("%s_%s", WIFI_SSID, serialNo));
    }

    public static void saveDpuVersionInfo(String serialNo, String dpuVersionInfo) {
        PreferenceHelper.write(ApplicationConfig.context, GOLO_CONNECTOR_PREFERENCES, String.format("%s_%s", DPU_VERSION_INFO, serialNo), dpuVersionInfo);
    }

    public static String getDpuVersionInfo(String serialNo) {
        // The "V,V" default always splits into two comma-separated parts, which
        // uploadDownloadBINVersion relies on when it rewrites the second part.
        return PreferenceHelper.readString(ApplicationConfig.context, GOLO_CONNECTOR_PREFERENCES, String.format("%s_%s", DPU_VERSION_INFO, serialNo), "V,V");
    }

    public static int serialNumberAnalysis(String serialNo) {
        int goloType = GOLO_TYPE_NO;
        // An empty serial returns GOLO_TYPE_NO. Any other serial must be all digits and fit in a
        // long, or parseLong throws NumberFormatException before any prefix is checked.
        if (!CommonUtils.isEmpty(serialNo)) {
            long currSN = Long.parseLong(serialNo);
            if (serialNo.startsWith("96689")) { //已知约定
                goloType = GOLO1_IOS;
            } else if (serialNo.startsWith("96749")) {//已知约定
                goloType = GOLO1_ANDROID;
            } else if (serialNo.startsWith("96629") && (currSN < 966290000501L || currSN > 966290000560L)) {//已知约定
                goloType = GOLO2;
            } else {
                goloType = GOLO3; // golo3的约定放最后，当作默认值
            }
        }
        return goloType;
    }

    public static void uploadDownloadBIN(Context context, final String serialNo, final String versionNo) {
        IntentFilter filter = new IntentFilter();  
        filter.addAction("com.golo3.action.DownloadBin_Upgrade_Complete");  
        filter.addAction("com.golo3.action.DownloadBin_Upgrade_Error");
        filter.addAction("com.golo3.action.DownloadBin_Upgrade_Progress");
        // The receiver is registered before the service starts, so broadcasts sent from the start
        // are received; it is given the serial and version it reports on.
        UpgradeDownloadBINReceiver.isRegister = true;
        context.registerReceiver(new UpgradeDownloadBINReceiver(serialNo, versionNo), filter);

        Intent intent = new Intent();
        // The service is addressed by an explicit package and class name, so startService reaches
        // it only if a component with exactly those names exists on the device.
        ComponentName componetName = new ComponentName("com.renvenix.minidiag", "com.ifoer.expedition.util.DiagnoseService");
        Bundle bundle = new Bundle();
        bundle.putString("SerialNokey", serialNo);
        bundle.putString("BluetoothDeviceAddress", BluetoothUtils.curAddress);
        bundle.putInt("DownloadBinUpgrade", 1);
        // This path must match where the download and unzip step placed the file, under
        // ConnectorManagerInterface.getDownloadPath for this serial.
        bundle.putString("downloadbin_path", String.format("%s/download_bin/DOWNLOAD.bin", ConnectorManagerInterface.getDownloadPath(serialNo)));
        intent.putExtras(bundle);
        intent.setComponent(componetName);
        context.startService(intent);
    }

    public static void uploadDownloadBINVersion(final ConnectorManagerInterface connectorManager, final String serial_no, final String versionNo) {
        connectorManager.updateDownloadBINVersion(serial_no, versionNo,
                new HttpResponseEntityCallBack<ReplaceConnectorResult>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, ReplaceConnectorResult result) {
                        // The user is told the upgrade's outcome as this report answers it.
                        Toast.makeText(connectorManager.context, stateCode == 4 && code == 0
                                ? R.string.connector_upgrade_success : R.string.connector_upgrade_fail, Toast.LENGTH_LONG).show();
                        if (stateCode == 4) {
                            // Success needs both stateCode 4 and code 0. Other codes only log an
                            // error, and states other than 4 store nothing.
                            if (code == 0) {
                                GoloLog.v("updateDownloadBINVersion", msg);
                                String[] versions = ConnectorTool.getDpuVersionInfo(serial_no).split(",");
                                // Keeps the first stored part and replaces the second with the new
                                // version: "V1,V2" with versionNo "V3" becomes "V1,V3".
                                ConnectorTool.saveDpuVersionInfo(serial_no, String.format("%s,%s", versions[0], versionNo));
                            } else {
                                GoloLog.e("updateDownloadBINVersion", String.format("提交downloadBIN版本失败，%s,%s", serial_no, versionNo));
                            }
                        }
                    }
                });
    }
}
