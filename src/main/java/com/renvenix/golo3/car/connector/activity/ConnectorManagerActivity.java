/*
 * Shows the current car's connector details (serial number, activation date, current and new
 * firmware) and offers firmware update, connector replacement and unregistration. onCreate reads
 * the current CarCord from VehicleLogic, fills in the serial number and queries version info, and
 * updateUI then decides whether to reveal the new-firmware rows and the update button. The update
 * button opens Bluetooth device selection, uploads an already downloaded DOWNLOAD.bin, or starts a
 * download. Replacement and unregistration each use a confirmation dialog held in one shared
 * field. A successful replacement clears local config state, detaches the serial number and opens
 * activation.
 */
package com.renvenix.golo3.car.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.interfaces.car.connector.model.ConnectorVersion;
import com.renvenix.golo3.interfaces.car.connector.model.ReplaceConnectorResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NameValuePairView;
import com.renvenix.golo3.view.NormalDialog;

import java.io.File;

/**
 * 盒子管理<br>
 * 
 */
public class ConnectorManagerActivity extends BaseActivity implements View.OnClickListener, HttpResponseEntityCallBack<ReplaceConnectorResult> {
    // 当前车辆信息
    private CarCord currCar;
    public static final String CONNECTOR_VERSION = "connector_version";
    /**
     * Server version info; it stays null until queryBaseInfo gets code 0, and updateUI and
     * updateConnectorPromptly both read it.
     */
    private ConnectorVersion connectorVersion;
    /**
     * Created in loadData and used for the version query, the replacement request and firmware
     * downloads.
     */
    private ConnectorManagerInterface connectorManager;

    /** 盒子序列号 */
    private NameValuePairView nvpvConnectorSerialNo;
    /**激活日期 */
	private NameValuePairView nvpvConnectorActiviedDate;
    /** 当前版本 */
	private NameValuePairView nvpvConnectorCurrVersion;
    /** 当前版本发布日期 */
	private NameValuePairView nvpvConnectorCurrPublishedDate;
    /** 新固件版本 */
	private NameValuePairView nvpvConnectorNewVersion;
    /** 新固件版本发布日期 */
	private NameValuePairView nvpvConnectorNewPublishedDate;
    /** 立即更新 */
	private Button btnConnectorUpdatePromptly;
    /** 更换盒子 */
	private Button btnReplaceConnector;
    /** 解除注册 */
	private Button btnUnregisterConnector;
    /** 提示 */
	private TextView txtIsNewestVersionHint;
    private LayoutInflater mInflater;
    /**
     * Shared by the replace and unregister confirmations; any one still showing is dismissed
     * before a new one replaces it.
     */
    private NormalDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No right title-bar icons on this screen.
        initView(R.string.car_golo_box, R.layout.activity_connector_manager, new int[0]);
        mInflater = inflater;
        initUI();
        loadData();
    }

    private void initUI() {
    	nvpvConnectorSerialNo = (NameValuePairView) findViewById(R.id.nvpvConnectorSerialNo);
    	nvpvConnectorActiviedDate = (NameValuePairView) findViewById(R.id.nvpvConnectorActiviedDate);
    	nvpvConnectorCurrVersion = (NameValuePairView) findViewById(R.id.nvpvConnectorCurrVersion);
    	nvpvConnectorCurrPublishedDate = (NameValuePairView) findViewById(R.id.nvpvConnectorCurrPublishedDate);
    	nvpvConnectorNewVersion = (NameValuePairView) findViewById(R.id.nvpvConnectorNewVersion);
    	nvpvConnectorNewPublishedDate = (NameValuePairView) findViewById(R.id.nvpvConnectorNewPublishedDate);
    	btnConnectorUpdatePromptly = (Button) findViewById(R.id.btnConnectorUpdatePromptly);
    	btnReplaceConnector = (Button) findViewById(R.id.btnReplaceConnector);
    	btnUnregisterConnector = (Button) findViewById(R.id.btnUnregisterConnector);
    	txtIsNewestVersionHint = (TextView) findViewById(R.id.txtIsNewestVersionHint);

		btnConnectorUpdatePromptly.setOnClickListener(this);
		btnReplaceConnector.setOnClickListener(this);
		btnUnregisterConnector.setOnClickListener(this);
		// The new-firmware rows and the update button start hidden, and updateUI reveals them only
		// when newer firmware applies.
		nvpvConnectorNewVersion.setVisibility(View.GONE);
		nvpvConnectorNewPublishedDate.setVisibility(View.GONE);
		btnConnectorUpdatePromptly.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void loadData() {
		// currCar is used without a null check, so a current car must be set before this screen
		// opens.
		currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		nvpvConnectorSerialNo.setPairValue(currCar.getSerial_no());
		connectorManager = new ConnectorManagerInterface(this);
		// On a fresh instance connectorVersion is still null, so this path goes to queryBaseInfo.
		if(connectorVersion != null) {
			updateUI();
		} else {
			queryBaseInfo();
		}
    }

    /**
     * 查询盒子版本信息<br/>
     */
    private void queryBaseInfo() {
    	// With no network it shows the empty view with a warning and sends no request.
    	if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
    		showNodataView(null, R.string.chat_warning);
    	} else {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
    		connectorManager.queryConnectorBaseInfo(currCar.getSerial_no(), new HttpResponseEntityCallBack<ConnectorVersion>(){

				@Override
				public void onResponse(int state, int cmd, int code, String msg, ConnectorVersion result) {
					// Responses that arrive while the activity is finishing are ignored, so no
					// dialog or view of a closing screen is touched.
					if(!isFinishing()) {
						GoloProgressDialog.dismissProgressDialog(context);
						// Only state 4 counts as a completed response. Within it, only code 0
						// stores the result and refreshes the UI; other codes leave the screen
						// unchanged without a message.
						if(state == 4){
							if (code == 0) {
						    	connectorVersion = result;
						    	updateUI();
							}
						} else {
							Toast.makeText(context, R.string.load_data_failed, Toast.LENGTH_LONG).show();
						}
					}
				}
    			
    		});
    	}
    }

    /**
     * update UI<br/>
     */
    private void updateUI() {
    	if(connectorVersion != null) {
			nvpvConnectorActiviedDate.setPairValue(connectorVersion.getRegTime());
			String currVersion = connectorVersion.getCurrentVersionNo();
			// The current version label prefers currentVersionNo and falls back to oldVersionNo,
			// each with a V prefix; for example "2.01" shows as "V2.01".
			if(!CommonUtils.isEmpty(currVersion)) {
				nvpvConnectorCurrVersion.setPairValue(String.format("V%s", connectorVersion.getCurrentVersionNo()));
			} else {
				nvpvConnectorCurrVersion.setPairValue(String.format("V%s", connectorVersion.getOldVersionNo()));
			}
			nvpvConnectorCurrPublishedDate.setPairValue(connectorVersion.getOldUpdateTime());
			nvpvConnectorNewVersion.setPairValue(String.format("V%s", connectorVersion.getNewVersionNo()));
			nvpvConnectorNewPublishedDate.setPairValue(connectorVersion.getNewUpdateTime());
			nvpvConnectorSerialNo.setVisibility(View.VISIBLE);
			nvpvConnectorActiviedDate.setVisibility(View.VISIBLE);
			nvpvConnectorCurrVersion.setVisibility(View.VISIBLE);
			nvpvConnectorCurrPublishedDate.setVisibility(View.VISIBLE);
			int goloType = ConnectorTool.serialNumberAnalysis(currCar.getSerial_no());
			// New firmware is offered only for goloType 0 or 1, and only when newVersionNo sorts
			// after oldVersionNo as a case-insensitive string; for example "3.05" versus "3.04"
			// compares greater than 0.
			if((goloType == 0 || goloType == 1 )&& connectorVersion.getNewVersionNo().compareToIgnoreCase(connectorVersion.getOldVersionNo()) > 0) {
				// 最新版号 大于 当前版号, 显示新固件信息
				nvpvConnectorNewVersion.setVisibility(View.VISIBLE);
				nvpvConnectorNewPublishedDate.setVisibility(View.VISIBLE);
				btnConnectorUpdatePromptly.setVisibility(View.VISIBLE);
				txtIsNewestVersionHint.setVisibility(View.GONE);
				if(CommonUtils.isEmpty(currVersion)){
					currVersion = connectorVersion.getOldVersionNo();
				}
				//检查本地是否存有version 不一致则更新
				String versionStr = ConnectorTool.getDpuVersionInfo(currCar.getSerial_no());
				String[] versions = versionStr.split(",");
				if(!currVersion.equals(versions[1])){
					ConnectorTool.saveDpuVersionInfo(currCar.getSerial_no(),String.format("%s,%s",versions[0],currVersion));
				}
			} else {
				// When no update is offered but a new version and its date are both present, the
				// published date shows the new firmware's date. The version label also switches to
				// the new version if no current version was reported.
				if(!(CommonUtils.isEmpty(connectorVersion.getNewVersionNo()) || CommonUtils.isEmpty(connectorVersion.getNewUpdateTime()))) {
					if(CommonUtils.isEmpty(currVersion)) {
						// 最新版本进行显示
						nvpvConnectorCurrVersion.setPairValue(String.format("V%s", connectorVersion.getNewVersionNo()));
					}
					nvpvConnectorCurrPublishedDate.setPairValue(connectorVersion.getNewUpdateTime());
				}
			}
    	}
	}
    
    /**
     * 显示提示dialog
     */
    private void showDialog() {
    	if(dialog != null && dialog.isShowing()) {
    		dialog.dismiss();
    	}
    	// Left button confirms and right button cancels, matching the listener below.
    	dialog = new NormalDialog(this, null, getString(R.string.replace_connector_remind), getString(com.renvenix.golo3.map.R.string.confirm), getString(R.string.gre_cancel));
    	dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
			
			@Override
			public void rightClick() {
				dialog.dismiss();
			}
			
			@Override
			public void leftClick() {
				dialog.dismiss();
	    		GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
		    	// Passes this activity as the callback, so the result arrives in onResponse.
		    	connectorManager.replaceConnector(currCar.getMine_car_id(), currCar.getSerial_no(), ConnectorManagerActivity.this);
			}
		});
    }

    /**
     * 立即更新按钮回调函数，<br/>如果已下载最新版本，并且本地有DOWNLOAD.bin文件，则上传至设备，否则下载
     */
	private void updateConnectorPromptly() {
		// Stops unless the mini diagnosis APK check passes.
		if(!DiagnoseProcessManager.checkminidiagApk(context)) {
			return;
		}
    	// Requires a current Bluetooth address whose device name contains this car's serial
    	// number; otherwise it only opens the device list.
    	if("".equals(BluetoothUtils.curAddress) || !BluetoothUtils.curAddressName.contains(currCar.getSerial_no())) {
    		// 显示蓝牙连接页面
    		startActivity(new Intent(context, DeviceListActivity.class));
    	} else {
			File file;
			String newVersionNo = ConnectorTool.getDownloadedVersion(currCar.getSerial_no());
    		// Reuses an earlier download only when its recorded version equals the server's new
    		// version and DOWNLOAD.bin exists under the download_bin folder of the serial's
    		// download path; otherwise it falls through to a fresh download.
    		if(newVersionNo != null && newVersionNo.equals(connectorVersion.getNewVersionNo())) {
        		file = new File(String.format("%s/download_bin/DOWNLOAD.bin", ConnectorManagerInterface.getDownloadPath(currCar.getSerial_no())));
        		if(file.exists()) {
        			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
                    ConnectorTool.uploadDownloadBIN(context, currCar.getSerial_no(), newVersionNo);
        			return;
        		}
    		}
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
    		// Fetches the new firmware for this serial number, using connectorVersion's new
    		// version number.
    		ConnectorTool.downloadConnectorDownloadBIN(connectorManager, currCar.getSerial_no(), connectorVersion.getNewVersionNo());
    	}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page timing here and ends it in onPause, so the statistics cover only the visible
		// period.
		StatService.onPageStart(context, ConnectorManagerActivity.class.getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(context, ConnectorManagerActivity.class.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConnectorUpdatePromptly: // 立即更新
			updateConnectorPromptly();
			break;
		case R.id.btnReplaceConnector:
			showDialog();
			break;
		case R.id.btnUnregisterConnector:// 解除注册
			setUnregister();
			break;
		default:
			break;
		}
	}

	
	/**
	 * 更换盒子请求回调<br/>
	 */
	@Override
	public void onResponse(int state, int cmd, int code, String msg, ReplaceConnectorResult result) {
		// The progress dialog is dismissed first, whatever the outcome.
		GoloProgressDialog.dismissProgressDialog(context);
		// Any state other than 4 shows a load failure; a completed response with a nonzero code
		// shows a replace failure instead.
		if(state != 4){
			Toast.makeText(context, R.string.load_data_failed, Toast.LENGTH_LONG).show();
			return;
		}
		if(code==0){
			Toast.makeText(context, R.string.replace_connector_success, Toast.LENGTH_LONG).show();
			// 跳转激活页面
			startActivity(new Intent(context, ConnectorActivateActivity.class));
			String serialNo = currCar.getSerial_no();
			// Removes the serial's download folder, then clears the stored config path, success
			// flag, config info and OBD path for the same serial number.
			Utils.deleteFolder(ConnectorManagerInterface.getDownloadPath(serialNo));// 删除对应的下载目录
        	// 删除本地保存的配置文件存放目录地址
			VehicleConfigTools.saveConfigFilePath(serialNo, null);
        	// 删除本地保存的配置文件是否下载并且解压成功状态
			VehicleConfigTools.saveConfigSuccessState(serialNo, false);
        	// 删除本地保存的配置文件信息
			VehicleConfigTools.saveLocateConfigFileInfo(serialNo, null);
        	// 删除本地保存的OBD配置文件信息
			VehicleConfigTools.saveOBDFilePath(serialNo, null);
			// 解绑盒子,重新激活
			currCar.setSerial_no(null);
			// The serial number is nulled first, so the persisted car archive no longer has a
			// connector until activation binds a new one.
			Singlton.getInstance(VehicleLogic.class).updateCarCarArchiveSql(currCar);
			GoloActivityManager.create().finishActivity(context);
		} else {
			Toast.makeText(context, R.string.replace_connector_failed, Toast.LENGTH_LONG).show();
		}
	}

	/** 显示解绑确认对话框 <br/>*/
	private void setUnregister(){
		if(dialog != null && dialog.isShowing()) {
    		dialog.dismiss();
    	}
    	dialog = new NormalDialog(this, null, getString(R.string.unregister_golobox_remind), getString(com.renvenix.golo3.map.R.string.confirm),
				getString(R.string.gre_cancel));
    	dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
			
			@Override
			public void rightClick() {
				dialog.dismiss();
			}
			
			@Override
			public void leftClick() {
				dialog.dismiss();
				GoloProgressDialog.showProgressDialog(context, getString(com.renvenix.golo3.map.R.string.string_sending));
				// Deletes the current car's archive through VehicleLogic, then finishes this
				// screen by its class right away, without waiting for a result.
				Singlton.getInstance(VehicleLogic.class).deleteCarArchive(currCar.getMine_car_id(), "1");
				GoloActivityManager.create().finishActivity(ConnectorManagerActivity.class);
			}
		});
	}
	
}
