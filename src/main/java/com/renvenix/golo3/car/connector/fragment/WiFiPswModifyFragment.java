/*
 * Lets the user read and change the SSID and password of a device's Wi-Fi through a
 * GoloWifiSettings task handed in by init. When the host activity reports this page with
 * onQueryWiFiSSID(1), an SSID query runs on a pool thread. onSuccess receives command 8 with the
 * SSID, saves it and queries the password, whose reply arrives as command 4. onRightClick
 * validates the edited values and sends them, and command 10 confirms the change and prompts the
 * user to rejoin the Wi-Fi. onConnectStatus tracks the link, and the isConnected, isShowing and
 * getSucccess flags decide whether a tap reconnects, submits or shows the reconnect prompt.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.ModifyCarPlateNumberActivity;
import com.renvenix.golo3.interfaces.car.connector.interfaces.GoloWifiSettings;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

/**
 * WiFi名称密码列表
 */
public class WiFiPswModifyFragment extends Fragment implements WiFiFlowManagerActivity.QueryWiFiSSIDCallback {

    /** 产品编码 **/
    private String            serialNo;
    /** WiFi名称 **/
    private EditText          editWifiName;
    /** WiFi密码 **/
    private EditText          editWifiPsw;
    /** 原有WiFi名称 **/
    private String            wifiName;
    /** 原有WiFi密码 **/
    private String            wifiPassword;
    /** 设置后WiFi名称 **/
    private String            settingWifiName;
    /** 设置后WiFi密码 **/
    private String            settingWifiPassword;
    /**
     * Current prompt. showDialog dismisses any visible one before replacing it.
     */
    private NormalDialog      dialog;
    /** 连接共享wifi任务 **/
    private GoloWifiSettings  wifiSettingTask;
    /** false:没有管理权限, true:有管理权限 **/
    private boolean           belong;
    /** true:保存连接状态 **/
    private boolean           isConnected;
    /** true:弹窗界面处于显示状态, false:弹窗界面处于隐藏状态 **/
    private boolean           isShowing;
    /** 判断是否配置成功 **/
    private boolean           getSucccess;

    /**
     * 初始化fragment数据
     * 
     * @param serialNo
     *            设备产品编码
     * @param belong
     *            true:有管理权限 false:没有管理权限
     */
    public void init(String serialNo, boolean belong, GoloWifiSettings wifiSettingTask) {
        // Must run before onCreate, which reads serialNo, and before onDestroyView, which stops
        // wifiSettingTask.
        this.serialNo = serialNo;
        this.belong = belong;
        this.wifiSettingTask = wifiSettingTask;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Next, the name is prefilled from the SSID saved for this device, and the fragment
        // registers as the activity's SSID callback; the host must be a WiFiFlowManagerActivity or
        // the cast throws.
        super.onCreate(savedInstanceState);
        // 获取已保存的ssid
        wifiName = ConnectorTool.getWiFiSSID(serialNo);
        ((WiFiFlowManagerActivity)getActivity()).setSsidCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_psw_modify, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        /** 停止WiFi设置任务 **/
        wifiSettingTask.stop();
        GoloLog.v("wifiSettingTask", "wifiSettingTask关闭");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), WiFiPswModifyFragment.class.getName());
    };

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), WiFiPswModifyFragment.class.getName());
    }

    /**
     * 初始化布局
     * 
     * @param view
     */
    private void initUI(View view) {
        editWifiName = (EditText)view.findViewById(R.id.editWifiName);
        editWifiPsw = (EditText)view.findViewById(R.id.editWifiPsw);

        // Both fields accept only the characters in ModifyCarPlateNumberActivity.validChars; the
        // NumberKeyListener ignores other keys.
        editWifiName.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_MASK_VARIATION;
            }

            @Override
            protected char[] getAcceptedChars() {
                return ModifyCarPlateNumberActivity.validChars;
            }
        });

        editWifiPsw.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_MASK_VARIATION;
            }

            @Override
            protected char[] getAcceptedChars() {
                return ModifyCarPlateNumberActivity.validChars;
            }
        });

        // Only a non-empty saved SSID is shown. The password stays empty until the device reports
        // it.
        if (wifiName != null && !wifiName.equals("")) {
            editWifiName.setText(wifiName);
        }
    }

    /**
     * 展示提示弹窗
     * 
     * @param title
     *            描述
     */
    private void showDialog(String title) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The right button opens the system Wi-Fi settings and finishes the host activity so the
        // user can rejoin the network. The left button only dismisses.
        dialog = new NormalDialog(getActivity(), null, title, getString(R.string.gre_cancel), getString(R.string.immediately_connect));
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

            @Override
            public void rightClick() {
                dialog.dismiss();
                getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                // 关闭activity
                GoloActivityManager.create().finishActivity(getActivity());
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles device replies by command code. Any reply counts as a live connection and closes the
     * progress dialog. Codes other than 4, 8 and 10 change nothing else.
     */
    public void onSuccess(GoloWiFiBean result) {
        // 连接成功后关闭进度框
        isConnected = true;
        GoloProgressDialog.dismissProgressDialog(getActivity());
        switch (result.getCmdCode()) {
        // 查询密码回传
            case GoloWifiSettings.CMD_QUERY_PASSWORD:
                settingWifiPassword = result.getValue();
                editWifiPsw.setText(settingWifiPassword);
                getSucccess = true;
                break;
            // 查询SSID回传
            case GoloWifiSettings.CMD_QUERY_SSID:
                // The SSID reply triggers the password query, so the two fields are filled in that
                // order.
                settingWifiName = result.getValue();
                editWifiName.setText(settingWifiName);
                ConnectorTool.saveWiFiSSID(serialNo, settingWifiName);
                // 查询密码
                wifiSettingTask.queryWiFiPassword(serialNo);
                break;
            // 设置密码成功
            case GoloWifiSettings.CMD_SET_SSID_PASSWORD:
                Toast.makeText(getActivity(), R.string.setting_success, Toast.LENGTH_LONG).show();
                // 保存设置后的WiFi名称和密码
                settingWifiName = wifiName;
                settingWifiPassword = wifiPassword;
                editWifiName.setText(settingWifiName);
                editWifiPsw.setText(settingWifiPassword);
                ConnectorTool.saveWiFiSSID(serialNo, settingWifiName);
                // 提示提交的WiFi信息和WiFi连接状态
                showDialog(getString(R.string.setting_wifi_success_hint));
                getSucccess = true;
                break;
        }
    }

    /**
     * Status 0 means connected. Any other status, while the page is showing and nothing has
     * succeeded yet, replaces the progress dialog with a reconnect prompt.
     */
    public void onConnectStatus(int statusCode, String msg) {
        // 0:已连接
        if (statusCode == 0) {
            isConnected = true;
            GoloProgressDialog.dismissProgressDialog(getActivity());
        } else {
            isConnected = false;
            // 弹窗处于显示状态
            if (isShowing && !getSucccess) {
                GoloProgressDialog.dismissProgressDialog(getActivity());
                showDialog(getString(R.string.reconnect_wifi_hint));
            }
        }
    }
    
    @Override
    public void onQueryWiFiSSID(int position) {
        // Position 1 marks this page as shown. The SSID query runs off the main thread and is
        // skipped if the pool thread is already interrupted.
        if (position == 1) {
            isShowing = true;
            GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
            ThreadPoolManager.getInstance(getClass().getName()).startTaskThread(new Runnable() {

                @Override
                public void run() {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    // 查询SSID
                    wifiSettingTask.queryWiFiSSID(serialNo);
                }
            });
        } else {
            // Any other position marks the page hidden, which stops onConnectStatus from
            // prompting.
            isShowing = false;
        }
    }

    @Override
    public void onRightClick() {
        // Without management rights the user only gets a toast and nothing is sent.
        if (!belong) {
            Toast.makeText(getActivity(), R.string.no_authority_modify, Toast.LENGTH_LONG).show();
        } else {
            // 再次进入界面或者未连接前，点击确定按钮为重连接
            if (!isConnected && !getSucccess) {
                // 查询SSID
                wifiSettingTask.queryWiFiSSID(serialNo);
            } else {
                // Both values must be 8 to 16 characters long. Each failed check shows a toast and
                // sends nothing.
                wifiName = editWifiName.getText().toString();
                wifiPassword = editWifiPsw.getText().toString();

                if (wifiName.length() < 8) {
                    Toast.makeText(getActivity(), R.string.wifi_name_digit_limit, Toast.LENGTH_LONG).show();
                } else if (wifiName.length() > 16) {
                    Toast.makeText(getActivity(), R.string.wifi_name_digit_limit, Toast.LENGTH_LONG).show();
                } else if (wifiPassword.length() < 8) {
                    Toast.makeText(getActivity(), R.string.wifi_pwd_digit_limit, Toast.LENGTH_LONG).show();
                } else if (wifiPassword.length() > 16) {
                    Toast.makeText(getActivity(), R.string.wifi_pwd_digit_limit, Toast.LENGTH_LONG).show();
                } else if (wifiName != null && wifiPassword != null && !wifiName.equals("") && !wifiPassword.equals("")) {
                    // 名称或密码有变更时才提交设置
                    if (!wifiName.equals(settingWifiName) || !wifiPassword.equals(settingWifiPassword)) {
                        // Clearing getSucccess lets a connection loss during the set show the
                        // reconnect prompt. Unchanged values send nothing and show no progress.
                        getSucccess = false;
                        wifiSettingTask.setWiFiSSIDAndPassword(serialNo, wifiName, wifiPassword);
                        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.input_null_remind, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
