/*
 * Runs the checks that come before a local or remote vehicle diagnosis and then starts the
 * diagnosis. startDiag first makes sure there is a car, a bound serial number and an up-to-date
 * minidiag package, showing a prompt or starting a download when one is missing. It then opens a
 * four-row progress dialog. updateDiagProcess works through the rows in the order config file,
 * Bluetooth, network and terminal connection, partly through asynchronous callbacks (onEvent,
 * onSuccess, onConnectStatus). The last row enables the OK button, which either restarts the
 * checks or calls enterDiag and the minidiag launch methods. A process-wide instance is handed out
 * by builder and torn down by release.
 */
package com.renvenix.golo3.diag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.vehicle.activity.InspectionProcessActicity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.http.SignUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.connector.callback.SettingsCallBack;
import com.renvenix.golo3.interfaces.car.connector.interfaces.GoloWifiSettings;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.NetConnectUtil;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONObject;

/**
 * 远程/本地诊断前流程控制类
 * 
 */
public class DiagnoseProcessManager extends EventListener implements DialogInterface.OnCancelListener, SuggestedDialog.DialogListener,
		View.OnClickListener, ConfigFileDownloadFinishReceiver.DownloadFinishCallback,SettingsCallBack {

	// 远程/本地诊断灯响检查项
	private static final int DIAG_SETUP_CHECK_CONFIG_FILE = 1; // 配置文件检查
	private static final int DIAG_SETUP_CHECK_BLUETOOTH_SWITCH = 2;// 蓝牙开关检测
	private static final int DIAG_SETUP_CHECK_NETWORK_SWITCH = 3;// 网络开关检测
	private static final int DIAG_SETUP_CHECK_GOLO_CONNECTED = 4;// 终端连接检测

	// 检查项状态值
	private static final int DIAG_SETUP_CHECK_STATE_START = 1; // 检查开始
	private static final int DIAG_SETUP_CHECK_STATE_OK = 2; // 检查通过
	private static final int DIAG_SETUP_CHECK_STATE_FAIL = 3; // 检查失败
	private static final int DIAG_SETUP_CHECK_STATE_CONFIG_FILE_CONFIG = 4; // 未配置
	private static final int DIAG_SETUP_CHECK_STATE_CONFIG_FILE_REDOWNLOAD = 5; // 配置文件需要重新下载

	// 添加车辆/激活终端 提示对话框按钮ID
	private static final int DIALOG_SUBMIT_BTN_ADD_CAR = 1;// 添加车辆
	/**
	 * These ids come back through onSumit, which maps each one to an activity, a config request or
	 * the WiFi settings screen.
	 */
	private static final int DIALOG_SUBMIT_BTN_ACTIVE_GOLO = 2;// 激活终端
	private static final int DIALOG_SUBMIT_BTN_CONFIG_FILE_CONFIG = 3;// 立即配置
	private static final int DIALOG_SUBMIT_BTN_CONFIG_FILE_REDOWNLOAD = 4;// 重新下载
	private static final int DIALOG_SUBMIT_BTN_WIFI_SETTINGS = 5;// 跳转到WIFI设置

	/**
	 * Replaced by builder and by startDiag(Context, ...), so dialogs always attach to the latest
	 * caller; startDiag and showProcessDiagDialog cast it to Activity.
	 */
	private Context context;
	private SuggestedDialog diagDialog = null;

	private CarCord carCord;
	/**
	 * Only read by enterDiag in mode 0, where it is forwarded to the inspection screen.
	 */
	private String check_id;
	private int mode;
	/**
	 * Derived from the serial number in startDiag. Value 3 selects the WiFi path (no Bluetooth
	 * row); 1 and 4 pass a Bluetooth address to minidiag.
	 */
	private int goloType;// 终端类型
	private ConfigFileDownloadFinishReceiver downloadFinishReceiver;// 配置文件下载完成监听类

	private DiagnoseProcessHandler diagnoseProcessHandler;// 诊断前流程处理类

	/**
	 * Set only when startDiag finds a usable local config file, and never reset, so later launches
	 * reuse the last value found.
	 */
	private String configFilePath = null;// 配置文件路径
	private GoloWifiSettings wifiSettingTask;

	/**
	 * The progress dialog built by showProcessDiagDialog; a new one replaces the previous one on
	 * each run.
	 */
	private Dialog dialog;
	private TextView configFileLabelView;
	private TextView configFileValueView;
	private TextView bluetoothLabelView;
	private TextView bluetoothValueView;
	private TextView networkLabelView;
	private TextView networkValueView;
	private TextView goloLabelView;
	private TextView goloValueView;
	private Button okBtn;

	/**
	 * These four flags are written by updateDiagProcess and read together by the OK-button rule
	 * and by isReady.
	 */
	private boolean hasConfigFile;// 是否已下载配置文件
	private boolean enabledBluetooth;// 蓝牙是否开启
	private boolean enabledNetwork;// 网络是否开启
	private boolean enabledGolo;// 终端是否已连接
	/**
	 * Set to true by any click on a row's value view; reset by OK, Cancel, back keys and each
	 * startDiag. Callers can read it through isRestart.
	 */
	private boolean isRestart = false; // 是否有需要重启

	private RelativeLayout bluetoothLayout;// 蓝牙监测项布局

	/**
	 * 诊断程序构造函数
	 * 
	 * @param context
	 */
	public DiagnoseProcessManager(Context context) {
		// No car is stored here; startDiag supplies it, or hasCar loads the current one.
		this(context, null);
	}

	public DiagnoseProcessManager(Context context, CarCord carCord) {
		this.context = context;
		diagnoseProcessHandler = Singlton.getInstance(DiagnoseProcessHandler.class);
		// Subscribes to the shared handler so that the asynchronous INI lookup started in
		// startDiag comes back through onEvent; cancelDiagnose removes this subscription.
		diagnoseProcessHandler.addEventListener(this, new int[]{DiagnoseProcessHandler.CONFIGED_INI_INFO, 101});

		// This object is the task's SettingsCallBack, so the WiFi terminal check reports through
		// onSuccess and onConnectStatus. The second argument is 10 * 1000.
		wifiSettingTask = new GoloWifiSettings(this,10 * 1000);
		// Created once but registered with the context only after a config-file click; its
		// isRegister flag guards every unregister call.
		downloadFinishReceiver = new ConfigFileDownloadFinishReceiver(this);
	}

	/**
	 * 开始诊断
	 * 
	 * @param car
	 * @param mode
	 */
	public void startDiag(CarCord car, int mode) {
		// Requires an Activity context. A finishing Activity ends the flow before any state
		// changes.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		this.carCord = car;
		this.mode = mode;
		isRestart = false;

		// 1.判断用户是否添加车辆
		GoloLog.d("golo", "setup 1  check has vehicle.");
		// A null car (as passed by onCallback) still passes if VehicleLogic reports a current car.
		if (!hasCar()) {
			showAddCarDialog();
			return;
		}

		// 2.判断用户是否激活终端
		GoloLog.d("golo", "setup 2  check active connector.");
		// With no serial number the activation prompt is shown and no further checks run.
		if (CommonUtils.isEmpty(carCord.getSerial_no())) {
			showActivegoloDialog();
			return;
		}

		// 2.1 获取终端类型
		this.goloType = DiagnoseUtils.getGoloType(carCord.getSerial_no());

		// 3.检查车diag组件
		GoloLog.d("golo", "setup 3  check installed minidiag.");
		// A missing minidiag package starts its download and ends this run; the user has to start
		// diagnosis again once it is installed.
		if (!CommonUtils.isInstall(context, "com.renvenix.minidiag")) {
			DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
			downloadManager.startDownload(ApplicationConfig.MINIDIAG_APP_ID, R.string.remote_diag_lack_package);
			return;
		} else {
			// 判定是否有新版本
			boolean isExisit = PreferenceHelper.readBoolean(GoloApplication.context,
					DiagnoseUtils.MINIDIAG_UPDATE_FILENAME, DiagnoseUtils.MINIDIAG_UPDATE_KEY);
			// A stored update flag also sends the user to the download instead of diagnosis.
			if (isExisit) {
				DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
				downloadManager.startDownload(ApplicationConfig.MINIDIAG_APP_ID, R.string.remote_minidiag_package);
				return;
			}
		}
		// 显示诊断前准备就绪提示框
		showProcessDiagDialog();
		// The dialog has to exist before the first state update, because the row setters do
		// nothing while their views are null.
		updateDiagProcess(DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_START);

		// 4.检查配置文件是否存在. 需提示结果框弹出
		GoloLog.d("golo", "setup 4  check Vehicle Config File exist.");
		// Results 1 and 2 hand the check to the asynchronous INI lookup, whose answer arrives in
		// onEvent. Any other result takes the local path and marks the file OK straight away,
		// which runs the rest of the check chain synchronously.
		int result = DiagnoseUtils.queryVehicleConfigFile(carCord.getSerial_no());
		if (result == 1 || result == 2) {
			diagnoseProcessHandler.getConfigedINIInfo(carCord.getSerial_no());
		} else {
			// 获取配置文件路径
			configFilePath = DiagnoseUtils.queryVehicleConfigFilePath(carCord.getSerial_no());
			GoloLog.d("golo", "setup 5 check golo type." + goloType);
			// Equivalent to (DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_OK).
			updateDiagProcess(1, 2);
		}
	}

	/**
	 * 开始诊断
	 * @param context
	 * @param carCord
	 * @param mode
	 */
	public void startDiag(Context context,CarCord carCord,int mode) {
		// The context is swapped before the checks run, so the prompts and dialog belong to this
		// caller.
		this.context = context;
		startDiag(carCord, mode);
	}

	/**
	 * 进入诊断
	 */
	private void enterDiag() {
		// Dispatch by mode: 0 and 2 open the inspection screen (only 0 passes check_id), 3 does
		// nothing, 4 opens the chat screen for remote diagnosis, and any other value, 1 included,
		// broadcasts "BluetoothConnected".
		if (mode == 0) {
			Intent intent = new Intent(context, InspectionProcessActicity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_diag", true);
			bundle.putString("check_id", check_id);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (mode == 2) {
			Intent intent = new Intent(context, InspectionProcessActicity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_diag", true);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (mode == 3) {
			// 无需处理
		} else if (mode == 4) {
			// 远程诊断
			Intent intent = new Intent(GoloApplication.context, MessageActivity.class);
			// speakId, speakName and roster come from setChatRoom and stay null if it was never
			// called.
			ChatRoom chatRoom = new ChatRoom(speakId, speakName, MessageParameters.Type.single);
			intent.putExtra("ChatRoom", chatRoom); // ChatRoom里面有聊天室名字
			intent.putExtra("Conversation", "Conversation");
			intent.putExtra("Roles", roster);
			intent.putExtra("start_remote", true);
			GoloApplication.context.startActivity(intent);

		} else {
			context.sendBroadcast(new Intent("BluetoothConnected"));
		}
	}

	/**
	 * 当前用户车辆信息是否存在
	 * 
	 * @return
	 */
	private boolean hasCar() {
		// An explicitly given car takes precedence; otherwise the current car is loaded from
		// VehicleLogic and kept in carCord for the later checks.
		if (carCord == null) {
			VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
			if (vehicleLogic != null) {
				carCord = vehicleLogic.getCurrentCarCord();
			}
		}
		return carCord != null;
	}

	@Override
	public void onEvent(Event<?> event) {
		int cmdCode = event.getCmdCode();
		int result = event.getStatusCode();

		switch (cmdCode) {
		// 获取车系配置信息
		case DiagnoseProcessHandler.CONFIGED_INI_INFO:
			// The result is cast before the status is examined, so a failure still reads its error
			// code from the same bean.
			ConfigINIBean iniBean = (ConfigINIBean) event.getResult();
			int code = 0;
			// Status 0 means INI data was returned. Car name "EOBD2", or a search id of "0x0000"
			// or "0", gives configFileStatus 1 (needs configuring); any other data gives 2 (needs
			// re-download). onClick reads this value when the row is tapped.
			if (0 == result) {
				// 配置文件存在
				if ("EOBD2".equals(iniBean.getCar_name()) || "0x0000".equalsIgnoreCase(iniBean.getSearch_id())
						|| "0".equalsIgnoreCase(iniBean.getSearch_id())) {
					// OBD车ID
					configFileStatus = 1;
					updateDiagProcess(DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_CONFIG_FILE_CONFIG);
				} else {
					// 需要重新下载
					configFileStatus = 2;
					updateDiagProcess(DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_CONFIG_FILE_REDOWNLOAD);
				}
			} else {
				// 查询失败
				code = iniBean.getCode();
				GoloLog.d("golo", "setup 3  check Vehicle Config INI fial. errorCode" + code);
				updateDiagProcess(DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_FAIL);
			}
			break;
		default:
			break;
		}
	}

	public void cancelDiag() {
	}

	/**
	 * 显示添加车辆提示框
	 */
	private void showAddCarDialog() {
		// Any earlier prompt is dismissed first, so diagDialog only ever tracks one
		// SuggestedDialog.
		if (diagDialog != null) {
			diagDialog.dismiss();
			diagDialog = null;
		}
		diagDialog = new SuggestedDialog(context, this);
		diagDialog.setOnCancelListener(this);
		// Not cancelable, so the back key cannot dismiss it; the user has to pick one of its
		// buttons.
		diagDialog.setCancelable(false);
		diagDialog.show();
		diagDialog.setCancelButton(R.string.vehicle_later_add);
		diagDialog.setSubmitButton(R.string.vehicle_immediately_add, DIALOG_SUBMIT_BTN_ADD_CAR);
		diagDialog.setTitle(R.string.vehicle_user_no_car);
	}

	/**
	 * 显示激活终端提示框
	 */
	private void showActivegoloDialog() {
		if (diagDialog != null) {
			diagDialog.dismiss();
			diagDialog = null;
		}
		diagDialog = new SuggestedDialog(context, this);
		diagDialog.setOnCancelListener(this);
		diagDialog.setCancelable(false);
		diagDialog.show();
		diagDialog.setCancelButton(R.string.connector_later_activation);
		diagDialog.setSubmitButton(R.string.connector_immediately_activation, DIALOG_SUBMIT_BTN_ACTIVE_GOLO);
		diagDialog.setTitle(R.string.connector_no_activation_messsag);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// 取消不做任何操作
		GoloLog.d("golo", "do diagdialog onCancel");
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onCancel() {
	}

	/**
	 * @param id
	 *            1:跳转添加车辆界面,2激活终端,
	 */
	@Override
	public void onSumit(int id) {
		// Id 1 opens add-car, 2 opens activation, 3 and 4 request dynamic config or re-download
		// with a progress dialog, and 5 opens system WiFi settings.
		switch (id) {
		case DIALOG_SUBMIT_BTN_ADD_CAR:
			context.startActivity(new Intent(context, VehicleAddNewCarsActivity.class));
			break;
		case DIALOG_SUBMIT_BTN_ACTIVE_GOLO:
			context.startActivity(new Intent(context, ConnectorActivateActivity.class));
			break;
		case DIALOG_SUBMIT_BTN_CONFIG_FILE_CONFIG:
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			VehicleConfigTools.prepareDynamicConfig(new VehicleConfigInterface(context), carCord);
			break;
		case DIALOG_SUBMIT_BTN_CONFIG_FILE_REDOWNLOAD:
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			// The re-download needs both the serial number and the car's auto code.
			VehicleConfigTools.downloadConfigSuccessFile(new VehicleConfigInterface(context),
					carCord.getSerial_no(), carCord.getAuto_code());
			break;
		case DIALOG_SUBMIT_BTN_WIFI_SETTINGS:
			Intent wifiSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			context.startActivity(wifiSettingIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(GoloWiFiBean result) {
		// 用户信息，wifi密码对比
		if (result.getCmdCode() == 4) {
			// 密码对比，正确
			if (result.getErrorCode() == 22) {
				updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_OK);
			} else {
				// 密码不对
				updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
			}
		} else {
			// 其他结果
			updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
		}
	}

	// 终端状态监听
	@Override
	public void onConnectStatus(int code, String msg) {
		// -1 always fails the terminal row; other codes are ignored.
		switch (code) {
		case -1:
			// 失败，连结不上
			updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
			break;
		case 1000:
			// 连接上WIFI
			if (!enabledGolo) {
				updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
			}
			break;
		}
	}

	/**
	 * 启动minidiag for service
	 */
	public void startMiniDiagForService(int mode) {
		// Builds the extras for minidiag's diagnosis service. this.mode chooses the "mode" extra,
		// while the parameter becomes "diagTypeFastOrAll".
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName("com.renvenix.minidiag",
				"com.ifoer.expedition.util.DiagnoseService");
		try {
			Bundle b = new Bundle();
			b.putString("SerialNokey", carCord.getSerial_no());
			b.putString("BluetoothDeviceAddress", BluetoothUtils.curAddress);
			b.putString("WhichUseType", "0");
			// Terminal types 1 and 4 give diagConnectType 100; every other type gives 101.
			if (goloType == 1 ||  goloType == 4) {
				b.putInt("diagConnectType", 100);
			} else {
				b.putInt("diagConnectType", 101);
			}
			// For example, this.mode 2 with argument 1 puts diagTypeFastOrAll=1 and mode=99. For
			// this.mode values other than 0 and 2 neither extra is set.
			if (this.mode == 0) {
				b.putInt("diagTypeFastOrAll", mode);
				b.putInt("mode", 0);
			} else if (this.mode == 2) {
				b.putInt("diagTypeFastOrAll", mode);
				b.putInt("mode", 99);
			}
			b.putInt("DownloadBinUpgrade", 0);
			b.putString("file_path", configFilePath);

			b.putInt("unit", new SharePreferenceUtils(context, ApplicationConfig.getUserId()).getUnitStandards());
			b.putInt("diagType", 100);
			intent.putExtras(b);
			intent.setComponent(componetName);
			context.startService(intent);
		} catch (Exception e) {
			// Any failure while building or starting is only printed, so callers get no signal
			// that the service did not start.
			e.printStackTrace();
		}
	}

	/**
	 * 启动本地Minidiag
	 */
	public void startMinidiagForLocalDiag(int mode) {
		// Starts minidiag's main activity for local diagnosis. The argument goes into the "obd"
		// extra, not the stored mode.
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName("com.renvenix.minidiag",
				"com.ifoer.expeditionphone.MainActivity");
		try {
			Bundle b = new Bundle();
			// A trailing slash is appended to the config path that startDiag recorded.
			b.putString("paths", configFilePath + "/");
			b.putString("CCKey", ApplicationConfig.getUserId());
			b.putString("SerialNokey", carCord.getSerial_no());
			b.putString("WhichUseType", "0");
			b.putString("Token", ApplicationConfig.getUserToken());
			// Bluetooth terminals (1, 4) pass the current device address; all other types set the
			// WIFI flag instead.
			if (goloType == 4 || goloType ==1) {
				b.putString("BluetoothDeviceAddress", BluetoothUtils.curAddress);
			}else{
				b.putBoolean("WIFI", true);
			}
			b.putInt("obd", mode);
			b.putBoolean("LocalDiag", true);
			b.putInt("unit", new SharePreferenceUtils(context, ApplicationConfig.getUserId()).getUnitStandards());
			intent.putExtras(b);
			intent.setComponent(componetName);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动远程Minidiag
	 */
	public void startMinidiagForRemoteDiag(String ip, int port) {
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName("com.renvenix.minidiag",
				"com.ifoer.expeditionphone.MainActivity");
		try {
			Bundle b = new Bundle();

			// The resulting payload has the form
			// {"protocolVer":1,"data":{"identity":0,"deviceSN":..., "userId":..., "appId":...,
			// "sign":..., "lan":"zh","ver":...}} and is passed as the "jsonString" extra.
			JSONObject obj = new JSONObject();
			obj.put("protocolVer", 1);

			JSONObject data = new JSONObject();
			data.put("identity", 0);
			data.put("deviceSN", carCord.getSerial_no());
			data.put("userId", ApplicationConfig.getUserId());
			data.put("appId", ApplicationConfig.APP_ID);
			// The signature covers a fixed userinfo.get_base_info request built in getSign, not
			// the fields of this payload.
			String sign = getSign();
			data.put("sign", sign);
			data.put("lan", "zh");
			data.put("ver", getSoftVersion());

			obj.put("data", data);

			String jsonString = obj.toString();

			b.putString("paths", configFilePath + "/");
			b.putString("CCKey", ApplicationConfig.getUserId());
			b.putString("SerialNokey", carCord.getSerial_no());
			b.putString("WhichUseType", "0");
			b.putString("Token", ApplicationConfig.getUserToken());
			// ip and port are passed through unchanged and mark the launch as remote, together
			// with LocalDiag=false.
			b.putString("ip", ip);
			b.putInt("port", port);
			b.putBoolean("demo", false);
			if (goloType == 4 || goloType == 1){
				b.putString("BluetoothDeviceAddress", BluetoothUtils.curAddress);
			}else{
				b.putBoolean("WIFI", true);
			}
			b.putInt("unit", new SharePreferenceUtils(context, ApplicationConfig.getUserId()).getUnitStandards());
			b.putString("jsonString", jsonString);
			b.putBoolean("LocalDiag", false);
			intent.putExtras(b);
			intent.setComponent(componetName);

			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the package lookup fails; that null then goes into the sign map and the
	 * JSON "ver".
	 */
	public String getSoftVersion() {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String versionName = null;
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Builds the parameter map for userinfo.get_base_info and signs it with the user token through
	 * SignUtils.
	 */
	public String getSign() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "userinfo.get_base_info");
		map.put("user_id", ApplicationConfig.getUserId());
		map.put("app_id", ApplicationConfig.APP_ID);
		map.put("lan", "zh");
		map.put("ver", getSoftVersion());
		return SignUtils.getSign(ApplicationConfig.getUserToken(), map);
	}

	/**
	 * Stops the same service component that startMiniDiagForService starts.
	 */
	public void stopDiag() {
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName("com.renvenix.minidiag",
				"com.ifoer.expedition.util.DiagnoseService");
		intent.setComponent(componetName);
		context.stopService(intent);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 显示远程/本地诊断流程判定框
	 */
	public void showProcessDiagDialog() {
		// The old dialog is dismissed only while the Activity is alive; either way the field is
		// replaced by a new dialog below.
		if (dialog != null && (context != null && !((Activity) context).isFinishing())) {
			dialog.dismiss();
			dialog = null;
		}
		// show() comes before setContentView, and the views are looked up through the window after
		// that.
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		dialog.show();
		window.setContentView(R.layout.diag_process_dialog);

		configFileLabelView = (TextView) window.findViewById(R.id.diag_process_config_file_check_label);
		configFileValueView = (TextView) window.findViewById(R.id.diag_process_config_file_check_value);
		bluetoothLayout = (RelativeLayout) window.findViewById(R.id.diag_process_bluetooth_check_layout);
		bluetoothLabelView = (TextView) window.findViewById(R.id.diag_process_bluetooth_check_label);
		bluetoothValueView = (TextView) window.findViewById(R.id.diag_process_bluetooth_check_value);
		networkLabelView = (TextView) window.findViewById(R.id.diag_process_network_check_label);
		networkValueView = (TextView) window.findViewById(R.id.diag_process_network_check_value);
		goloLabelView = (TextView) window.findViewById(R.id.diag_process_connect_golo_check_label);
		goloValueView = (TextView) window.findViewById(R.id.diag_process_connect_golo_check_value);

		okBtn = (Button) window.findViewById(R.id.diag_process_btn_ok);
		Button cancelBtn = (Button) window.findViewById(R.id.diag_process_btn_cancel);

		// Posted, because the setOnClickListener call further down would make the button clickable
		// again. The deferred call keeps OK disabled until updateDiagProcess finishes the terminal
		// row.
		okBtn.post(new Runnable() {
			public void run() {
				okBtn.setClickable(false);
				okBtn.setFocusable(false);
			}
		});

		// 配置文件监听
		configFileValueView.setOnClickListener(this);
		// All four value views go to onClick. Each row's state setter then decides whether that
		// view can be clicked: only failure states enable it.
		bluetoothValueView.setOnClickListener(this);
		networkValueView.setOnClickListener(this);
		goloValueView.setOnClickListener(this);

		// WiFi terminals hide the Bluetooth row, and updateDiagProcess skips that check for them.
		if (goloType == 3) { // WIFI终端无蓝牙检测项
			bluetoothLayout.setVisibility(View.GONE);
		}

		// 确定开始诊断
		okBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The dialog is cancelled and the listener removed before acting, so a second tap
				// cannot run the action twice.
				isRestart = false;
				dialog.cancel();
				okBtn.setOnClickListener(null);
				// The button text decides the action: "retry" reruns the whole startDiag flow, any
				// other text enters diagnosis and stops the WiFi task.
				if (context.getResources().getString(R.string.retry).equals(okBtn.getText().toString())) {
					startDiag(carCord, mode);
				} else {
					enterDiag();
					wifiSettingTask.stop();
				}

				// 取消配置接收
				if (downloadFinishReceiver.isRegister()) {
					// Unregistering a receiver that is not registered throws
					// IllegalArgumentException, so the isRegister flag is checked and cleared
					// every time.
					context.unregisterReceiver(downloadFinishReceiver);
					downloadFinishReceiver.setRegister(false);
				}

			}
		});
		// 取消诊断
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				isRestart = false;
				// Only mode 1 broadcasts cancel_remote_diag; other modes just close the dialog.
				if (mode == 1) { // 取消远程诊断
					context.sendBroadcast(new Intent("cancel_remote_diag"));
				}
				if (downloadFinishReceiver.isRegister()) {
					context.unregisterReceiver(downloadFinishReceiver);
					downloadFinishReceiver.setRegister(false);
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts on the first back press only (ACTION_DOWN, no repeat), so a held key does
				// not send the cancel broadcast more than once.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					if (mode == 1) { // 取消远程诊断
						context.sendBroadcast(new Intent("cancel_remote_diag"));
					}
					// 取消配置接收
					if (downloadFinishReceiver.isRegister()) {
						context.unregisterReceiver(downloadFinishReceiver);
						downloadFinishReceiver.setRegister(false);
					}

				}
				isRestart = false;
				// Returning false leaves the back key to the dialog's own handling, which cancels
				// it.
				return false;
			}
		});
	}

	// 配置文件检查结果
	private int configFileStatus;

	/**
	 * 诊断准备流程状态更新
	 * 
	 * @param check_setup
	 * @param state
	 */
	private void updateDiagProcess(int check_setup, int state) {
		// A state machine over the four rows. START updates the row and breaks at once. Every
		// other state updates the row, records the flag and then starts the next check, so the
		// rows run strictly in order. Example for a Bluetooth terminal with a local config file:
		// (1,OK), then (2,START), then (2,OK), then (3,START), then (3,OK), then (4,START), then
		// (4,OK), which enables OK with "continue". A failure does not stop the chain; it only
		// changes the final button text.
		switch (check_setup) {
		// 配置文件检测
		case DIAG_SETUP_CHECK_CONFIG_FILE:
			if (state == DIAG_SETUP_CHECK_STATE_START) {
				// 正在检查
				setConfigINIView(R.string.golo_checking, R.drawable.diag_process_transparent_b, View.VISIBLE, false);
				// Each START clears its flag, so a rerun cannot keep an earlier pass.
				hasConfigFile = false;
				break;
			} else if (state == DIAG_SETUP_CHECK_STATE_OK) {
				// 检查成功
				if (configFileLabelView != null) {
					configFileLabelView.setText(R.string.diag_process_config_file);
				}
				setConfigINIView(R.string.empty_string, R.drawable.diag_process_ok_b, View.INVISIBLE, false);
				hasConfigFile = true;
			} else if (state == DIAG_SETUP_CHECK_STATE_CONFIG_FILE_CONFIG) {
				// 需要配置
				if (configFileLabelView != null) {
					configFileLabelView.setText(R.string.vehicle_no_config);
				}
				setConfigINIView(R.string.immediately_configuration, R.drawable.diag_process_fail_b, View.VISIBLE, true);
			} else if (state == DIAG_SETUP_CHECK_STATE_CONFIG_FILE_REDOWNLOAD) {
				// 需要重新下载
				if (configFileLabelView != null) {
					configFileLabelView.setText(R.string.vehicle_config_file_no_download);
				}
				setConfigINIView(R.string.immediately_download, R.drawable.diag_process_fail_b, View.VISIBLE, true);
			} else if (state == DIAG_SETUP_CHECK_STATE_FAIL) {
				// 未通过
				setConfigINIView(R.string.checked_config_file_fail, R.drawable.diag_process_fail_b, View.VISIBLE, true);
			}

			// WiFi terminals go straight to the network check. The early return below comes after
			// the network FAIL cascade has already finished, so nothing is skipped.
			if (goloType == 3) {
				updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_START);
				boolean isFound = NetConnectUtil.isConnected(context);
				if (!isFound) { // 没有外网
					updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_FAIL);
					return;
				}
				updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_OK);
			} else {
				// 诊断蓝牙检测
				updateDiagProcess(DIAG_SETUP_CHECK_BLUETOOTH_SWITCH, DIAG_SETUP_CHECK_STATE_START);
				// enable() only starts turning the adapter on; a true return is treated as a pass
				// without waiting for the adapter to be on.
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				boolean isEnabledBluetooth = bluetoothAdapter.isEnabled();
				if (!isEnabledBluetooth) {
					isEnabledBluetooth = bluetoothAdapter.enable();
				}
				if (isEnabledBluetooth) {
					updateDiagProcess(DIAG_SETUP_CHECK_BLUETOOTH_SWITCH, DIAG_SETUP_CHECK_STATE_OK);
				} else {
					updateDiagProcess(DIAG_SETUP_CHECK_BLUETOOTH_SWITCH, DIAG_SETUP_CHECK_STATE_FAIL);
					return;
				}
			}
			break;
		// 蓝牙诊断监测
		case DIAG_SETUP_CHECK_BLUETOOTH_SWITCH:
			if (state == DIAG_SETUP_CHECK_STATE_START) {
				// 正在检查
				setBluetoothView(R.string.golo_checking, R.drawable.diag_process_transparent_b, View.VISIBLE, false);
				enabledBluetooth = false;
				break;
			} else if (state == DIAG_SETUP_CHECK_STATE_OK) {
				// 检查成功
				if (bluetoothLabelView != null) {
					bluetoothLabelView.setText(R.string.diag_process_bluetooth_switch);
				}
				setBluetoothView(R.string.empty_string, R.drawable.diag_process_ok_b, View.INVISIBLE, false);
				enabledBluetooth = true;
			} else if (state == DIAG_SETUP_CHECK_STATE_FAIL) {
				// 未开启
				if (bluetoothLabelView != null) {
					bluetoothLabelView.setText(R.string.bluetooth_switch_off);
				}
				setBluetoothView(R.string.immediately_open, R.drawable.diag_process_fail_b, View.VISIBLE, true);
			}
			// Runs after both OK and FAIL, so a Bluetooth failure still goes on to the network and
			// terminal checks.
			updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_START);
			// 检查网络
			boolean isConnected = NetConnectUtil.isConnected(context);
			if (!isConnected) {
				updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_FAIL);
				return;
			} else {
				updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_OK);
			}
			break;
		// 网络诊断监测
		case DIAG_SETUP_CHECK_NETWORK_SWITCH:
			if (state == DIAG_SETUP_CHECK_STATE_START) {
				// 正在检查
				setNetworkView(R.string.golo_checking, R.drawable.diag_process_transparent_b, View.VISIBLE, false);
				enabledNetwork = false;
				break;
			} else if (state == DIAG_SETUP_CHECK_STATE_OK) {
				// 检查成功
				if (networkLabelView != null) {
					networkLabelView.setText(R.string.diag_process_network);
				}
				setNetworkView(R.string.empty_string, R.drawable.diag_process_ok_b, View.INVISIBLE, false);
				enabledNetwork = true;
			} else if (state == DIAG_SETUP_CHECK_STATE_FAIL) {
				// 未开启
				if (networkLabelView != null) {
					networkLabelView.setText(R.string.network_switch_off);
				}
				setNetworkView(R.string.immediately_open, R.drawable.diag_process_fail_b, View.VISIBLE, true);
			}

			// The terminal check starts whatever the network result, so the OK button always ends
			// up enabled.
			updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_START);

			// WiFi terminals need WiFi itself. Their result comes back later through onSuccess or
			// onConnectStatus, so OK stays disabled until then.
			if (goloType == 3) {
				if (NetConnectUtil.isWifiConnected(context)) {
					// The old serial number takes precedence; the current one is used only when
					// the old one is empty.
					String serial_no = carCord.getOld_serial_no();
					if (CommonUtils.isEmpty(serial_no)) {
						serial_no = carCord.getSerial_no();
					}
					wifiSettingTask.queryWiFiPassword(serial_no);
				} else {
					updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
				}
				return;
			}

			// A Bluetooth terminal passes when a device address is stored and the stored device
			// name contains the car's serial number, e.g. a name ending in "ABC123" for serial
			// "ABC123".
			if (!"".equals(BluetoothUtils.curAddress)
					&& BluetoothUtils.curAddressName.contains(carCord.getSerial_no())) {
				updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_OK);
			} else {
				updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
			}
			break;
		// 终端连接检测
		case DIAG_SETUP_CHECK_GOLO_CONNECTED:
			if (state == DIAG_SETUP_CHECK_STATE_START) {
				// 正在检查
				setConnectedGoloView(R.string.golo_checking, R.drawable.diag_process_transparent_b, View.VISIBLE, false);
				enabledGolo = false;
				break;
			} else if (state == DIAG_SETUP_CHECK_STATE_OK) {
				// 检查成功
				if (goloLabelView != null) {
					goloLabelView.setText(R.string.diag_process_connect_golo);
				}
				setConnectedGoloView(R.string.empty_string, R.drawable.diag_process_ok_b, View.INVISIBLE, false);
				enabledGolo = true;
			} else if (state == DIAG_SETUP_CHECK_STATE_FAIL) {
				// 未开启
				if (goloLabelView != null) {
					goloLabelView.setText(R.string.mobile_no_connect_golo_connector);
				}
				setConnectedGoloView(R.string.immediately_connect, R.drawable.diag_process_fail_b, View.VISIBLE, true);
			}

			// The terminal row is always the last one, so it is the step that enables OK and sets
			// its text.
			if (okBtn != null) {
				okBtn.post(new Runnable() {
					public void run() {
						okBtn.setClickable(true);
						okBtn.setFocusable(true);
					}
				});
				okBtn.setBackgroundResource(com.renvenix.golo3.map.R.drawable.green_btn_bg);

				int resourceId = R.string.retry;
				// "continue" needs config file, network and terminal to pass, plus Bluetooth for
				// non-WiFi terminals; anything else leaves "retry", which onClick of OK treats as
				// a restart.
				if ((hasConfigFile) && (enabledNetwork) && (enabledGolo)) { // 蓝牙终端需要检查蓝牙，WIFI终端不需要
					if (goloType == 3) { // WIFI终端
						resourceId = R.string.continuting;
					} else {
						if (enabledBluetooth) {
							resourceId = R.string.continuting;
						}
					}
				}
				okBtn.setText(resourceId);
			}
			break;
		}
	}

	/**
	 * All four row setters follow one pattern: the value view gets its text, visibility and
	 * clickability, and the status icon goes to the left of the label. Nothing happens before
	 * showProcessDiagDialog has bound the views.
	 */
	private void setConfigINIView(int text, int icon, int visibility, boolean isClick) {
		if (configFileValueView != null) {
			configFileValueView.setText(text);
			configFileValueView.setVisibility(visibility);
			configFileValueView.setClickable(isClick);
			configFileValueView.setFocusable(isClick);
			Drawable drawable = context.getResources().getDrawable(icon);
			configFileLabelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	private void setBluetoothView(int text, int icon, int visibility, boolean isClick) {
		if (bluetoothValueView != null) {
			bluetoothValueView.setText(text);
			bluetoothValueView.setVisibility(visibility);
			bluetoothValueView.setClickable(isClick);
			bluetoothValueView.setFocusable(isClick);
			Drawable drawable = context.getResources().getDrawable(icon);
			bluetoothLabelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	private void setNetworkView(int text, int icon, int visibility, boolean isClick) {
		if (networkValueView != null) {
			networkValueView.setText(text);
			networkValueView.setVisibility(visibility);
			networkValueView.setClickable(isClick);
			networkValueView.setFocusable(isClick);
			Drawable drawable = context.getResources().getDrawable(icon);
			networkLabelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	private void setConnectedGoloView(int text, int icon, int visibility, boolean isClick) {
		if (goloValueView != null) {
			goloValueView.setText(text);
			goloValueView.setVisibility(visibility);
			goloValueView.setClickable(isClick);
			goloValueView.setFocusable(isClick);
			Drawable drawable = context.getResources().getDrawable(icon);
			goloLabelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		// Every row tap marks the flow for restart; only the status-1 config branch clears the
		// flag again.
		isRestart = true;
		switch (v.getId()) {
		case R.id.diag_process_config_file_check_value:
			// Status 1 requests dynamic config; status 2 re-downloads. Both close the dialog and
			// listen for "configfile_download_finish", which onCallback turns into a fresh
			// startDiag. A failed INI lookup leaves the status at its previous value.
			if (configFileStatus == 1) {
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				VehicleConfigTools.prepareDynamicConfig(new VehicleConfigInterface(context), carCord);
				dialog.dismiss();
				isRestart = false;

				// 消息广播消息监听
				if (!downloadFinishReceiver.isRegister()) {
					// Registered here and unregistered by OK, Cancel, back, onCallback or
					// cancelDiagnose, whichever runs first.
					context.registerReceiver(downloadFinishReceiver, new IntentFilter(
							"configfile_download_finish"));
					downloadFinishReceiver.setRegister(true);
				}
			} else if (configFileStatus == 2) {
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				VehicleConfigTools.downloadConfigSuccessFile(new VehicleConfigInterface(context),
						carCord.getSerial_no(), carCord.getAuto_code());
				dialog.dismiss();

				// 消息广播消息监听
				if (!downloadFinishReceiver.isRegister()) {
					context.registerReceiver(downloadFinishReceiver, new IntentFilter(
							"configfile_download_finish"));
					downloadFinishReceiver.setRegister(true);
				}
			}
			break;
		case R.id.diag_process_bluetooth_check_value:
			// 蓝牙设置
			Intent bluetoothSettingIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			context.startActivity(bluetoothSettingIntent);
			break;
		case R.id.diag_process_network_check_value:
			// 网络设置
			Intent wifiSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			context.startActivity(wifiSettingIntent);
			break;
		case R.id.diag_process_connect_golo_check_value:
			// 连接终端
			if (goloType == 3) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				context.startActivity(intent);
			} else {
				context.startActivity(new Intent(context, DeviceListActivity.class));
			}
			break;
		default:
			break;
		}
	}

	public CarCord getCarCord() {
		return carCord;
	}

	// ****************************静态方法****************************//
	private static DiagnoseProcessManager instance;

	/**
	 * 获得诊断单例
	 */
	public static DiagnoseProcessManager builder(Context context) {
		// Double-checked creation of the shared instance. The context is overwritten on every
		// call, even when an instance already exists.
		GoloLog.d("golo", "builder DiagnoseProcessManager before: " + instance);
		if (instance == null) {
			synchronized (DiagnoseProcessManager.class) {
				if (instance == null) {
					instance = new DiagnoseProcessManager(context);
				}
			}
		}

		instance.context = context;

		return instance;
	}

	/**
	 * Tears down the shared instance; the next builder call creates a new one and registers it
	 * again.
	 */
	public static void release() {
		synchronized (DiagnoseProcessManager.class) {
			if (instance != null) {
				instance.cancelDiagnose();
				instance = null;
			}
		}
	}

	private void cancelDiagnose() {
		if (diagnoseProcessHandler != null) {
			// Detaches from the handler and drops it, so a second call skips this block.
			instance.diagnoseProcessHandler.cancel();
			diagnoseProcessHandler.deleteEventListener(this);
			diagnoseProcessHandler = null;
		}
		// The WiFi task and receiver are cleaned up every time, even if the handler was already
		// released.
		wifiSettingTask.destroy();
		if (downloadFinishReceiver.isRegister()) {
			context.unregisterReceiver(downloadFinishReceiver);
			downloadFinishReceiver.setRegister(false);
		}
	}

	public String getCheck_id() {
		return check_id;
	}

	public void setCheck_id(String check_id) {
		this.check_id = check_id;
	}

	public int getGoloType() {
		return this.goloType;
	}

	/**
	 * Chat target used when enterDiag runs in mode 4; filled in by setChatRoom.
	 */
	public String speakId;
	public String speakName;
	public String roster;

	public void setChatRoom(String speakId, String speakName, String roster) {
		this.speakId = speakId;
		this.speakName = speakName;
		this.roster = roster;
	}

	/**
	 * Applies the same pass rule as the OK button text, so it only reports true after every
	 * required row has passed in the current run.
	 */
	public boolean isReady() {
		boolean isReady = false;
		if ((hasConfigFile) && (enabledNetwork) && (enabledGolo)) { // 蓝牙终端需要检查蓝牙，WIFI终端不需要
			if (goloType == 3) { // WIFI终端
				isReady = true;
			} else {
				if (enabledBluetooth) {
					isReady = true;
				}
			}
		}
		return isReady;
	}

	public boolean isRestart() {
		return isRestart;
	}

	public void setRestart(boolean isRestart) {
		this.isRestart = isRestart;
	}

	/**
	 * 显示添加收车诊断提示框
	 * 
	 * @param context
	 */
	public static void showAddCarDialog(final Context context) {
		// Static variant that needs no instance. Its submit action always opens the add-car
		// screen, whatever id is passed.
		SuggestedDialog dialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {
			@Override
			public void onSumit(int id) {
				context.startActivity(new Intent(context, VehicleAddNewCarsActivity.class));
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
		dialog.setCancelButton(R.string.vehicle_later_add);
		// The id 1 passed here is ignored by the anonymous listener above.
		dialog.setSubmitButton(R.string.vehicle_immediately_add, 1);
		dialog.setTitle(R.string.vehicle_user_no_car_two);
	}

	/**
	 * 显示激活终端诊断更新提示框
	 * 
	 * @param context
	 */
	public static void showActivegoloDialog(final Context context, int titleId) {
		SuggestedDialog dialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {
			@Override
			public void onSumit(int id) {
				context.startActivity(new Intent(context, ConnectorActivateActivity.class));
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
		dialog.setCancelButton(R.string.connector_later_activation);
		dialog.setSubmitButton(R.string.connector_immediately_activation, 0);
		// Zero or a negative id falls back to the default "not activated" title.
		if (titleId <= 0) {
			titleId = R.string.connector_no_activation_messsag;
		}
		dialog.setTitle(titleId);
	}

	/**
	 * 判断minidiag
	 * 
	 * @param context
	 */
	public static boolean checkminidiagApk(Context context) {
		// Returns false and starts the minidiag download when the package is absent.
		if (!CommonUtils.isInstall(context, "com.renvenix.minidiag")) {
			// 下载miniDiag
			DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
			downloadManager.startDownload(ApplicationConfig.MINIDIAG_APP_ID, R.string.remote_diag_lack_package);
			return false;
		}
		return true;
	}

	/**
	 * 判断是否添加车辆
	 * 
	 * @param context
	 */
	public static boolean hasCar(Context context) {
		// Returns false without showing a dialog when no VehicleLogic instance exists; with one, a
		// missing car triggers the add-car prompt.
		boolean isHasCar = false;
		VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		if (vehicleLogic != null) {
			CarCord carCord = vehicleLogic.getCurrentCarCord();
			if (carCord == null) {
				showAddCarDialog(context);
			} else {
				isHasCar = true;
			}
		}
		return isHasCar;
	}

	/**
	 * 判断是否有车辆、激活终端和是否安装minidiag组件
	 * 
	 * @param context
	 */
	public static boolean checkCarAndConnectorAndminidiag(Context context) {
		boolean isOk = false;
		// Checks run in order car, serial number, minidiag, and the first failure shows its prompt
		// and stops the checks.
		CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (carCord == null) {
			showAddCarDialog(context);
		} else if (CommonUtils.isEmpty(carCord.getSerial_no())) {
			showActivegoloDialog(context, 0);
		} else {
			isOk = checkminidiagApk(context);
		}
		return isOk;
	}

	@Override
	public void onCallback() {
		if (downloadFinishReceiver.isRegister()) {
			context.unregisterReceiver(downloadFinishReceiver);
			downloadFinishReceiver.setRegister(false);
		}
		startDiag(null, this.mode);
	}
	
	/**
	 * 取消诊断流程提示框
	 */
	public void dismissDialog(){
		// Exceptions from dismissing (for example after the Activity is gone) are swallowed; the
		// field is cleared only when the dialog was showing.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}
}
