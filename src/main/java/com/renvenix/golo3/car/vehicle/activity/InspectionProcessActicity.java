/*
 * Drives a vehicle inspection screen: it starts a diagnosis through a shared process manager,
 * shows progress on a wheel and a scanning animation, and reacts to diagnosis events that arrive
 * as broadcasts. onCreate builds the views, registers the receiver, resolves the current car and
 * starts the run. The receiver updates the screen for progress and failure events. When fault
 * results arrive, it hands them to uploadReport, which builds a report from the car record and
 * opens the result screen once the server answers. Fields such as the fault counters, the report
 * bean and the car record are shared between the receiver, uploadReport and its callback.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.localobd.activity.OBDMenuActivity;
import com.renvenix.golo3.car.vehicle.callback.DiagReportUtils;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DPUVersionReceiver;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.helper.service.DataStreamModel;
import com.renvenix.golo3.helper.service.FaultBean;
import com.renvenix.golo3.helper.service.FaultListBean;
import com.renvenix.golo3.helper.service.FaultModel;
import com.renvenix.golo3.helper.service.FaultSysBean;
import com.renvenix.golo3.helper.service.SptTroubleTest;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.car.report.model.UploadReportResult;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ProgressWheel;
import com.renvenix.golo3.view.ScanView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InspectionProcessActicity extends BaseActivity {
    public static final String START_DIAG = "start_diag";
    private static final String TAG = InspectionProcessActicity.class.getName();

    private FrameLayout processFrameLayout;
    private RelativeLayout scanLayout;
    private ScanView scanView;
    private LinearLayout processLayout;
    private TextView processText;
    private TextView processTip;
    private ImageView cancelView;
    private ProgressWheel processBar;

    private String checkId;
    private CarCord currCar;

    private DiagnoseProcessManager diagnoseProcessManager = null;
    private PowerManager.WakeLock wakeLock;
    private MyBroadcastReceiver receiver;
    private String report_url;
    /**
     * Fault totals for the last diagnosis result: fsize counts every fault, success counts those
     * whose clean status is "0", and failed counts the rest. The upload callback passes them to
     * the result screen.
     */
    private int success = 0, failed = 0, fsize = 0;
    private CarReport reportBean;

    /**
     * Diagnosis mode code passed to startMiniDiagForService. startDiag sets it to 101 for manager
     * modes 0 and 2; other modes keep the previous value, which starts at 0.
     */
    int diagMode = 0;
    private int goloType;
    /**
     * True while a run is active. stopDiag clears it, so onDestroy stops the run only if nothing
     * else already did.
     */
    private boolean isDiagnose = true;
    DPUVersionReceiver dpuVersionReceiver;
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // The check id is sent with the report, except in mode 2, where uploadReport replaces
            // it with null.
            checkId = this.getIntent().getExtras().getString("check_id");
            android.util.Log.i(TAG, "checkId = " + checkId);
        }

        // The locale language is captured once and sent with every report.
        language = getResources().getConfiguration().locale.getLanguage();
        // The views must exist before the receiver is registered and before the progress is reset,
        // because both write to them.
        initUI();
        registerBroadcast();
        setProcessBarProgress(0, false);
        diagnoseProcessManager = DiagnoseProcessManager.builder(this);
        // The manager's car record is preferred. The vehicle logic singleton is only a fallback,
        // and currCar can still end up null.
        currCar = diagnoseProcessManager.getCarCord();
        if (currCar == null) {
            VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
            if (vehicleLogic != null) {
                currCar = vehicleLogic.getCurrentCarCord();
            }
        }
        if (currCar != null) {
            // goloType is only assigned here. If no car is found it stays 0, so the matching
            // unregister in onDestroy is skipped as well.
            goloType = DiagnoseUtils.getGoloType(currCar.getSerial_no());

            if (goloType == 1 || goloType == 4) {
                dpuVersionReceiver = new DPUVersionReceiver(currCar.getSerial_no());
                registerReceiver(dpuVersionReceiver, new IntentFilter("DPU_VERSION"));
            }
        }
        startDiag();
    }

    /**
     * Inflates the layout, wires the cancel button to this activity's onClick, and adds the
     * scanning view to the frame layout.
     */
    private void initUI() {
        initView(R.string.self_detection, R.layout.car_insepction_process_layout);
        processLayout = (LinearLayout) findViewById(R.id.car_inspection_process_text_layout);
        processTip = (TextView) findViewById(R.id.car_inspection_process_tip);
        processText = (TextView) findViewById(R.id.car_inspection_process_text);
        cancelView = (ImageView) findViewById(R.id.car_inspection_process_cancel);
        cancelView.setOnClickListener(this);

        processBar = (ProgressWheel) findViewById(R.id.car_inspection_process_bar);
        processBar.setTextSize(25);

        scanLayout = (RelativeLayout) findViewById(R.id.car_inspection_process_in_car);
        processFrameLayout = (FrameLayout) findViewById(R.id.car_inspection_process_layout);
        initScanView(processFrameLayout);
    }

    private void initScanView(ViewGroup viewGroup) {
        // Four drawables are decoded here. onDestroy recycles each of them, so they must not be
        // shared with other views.
        scanView = new ScanView(this);
        Bitmap inner = BitmapFactory.decodeResource(getResources(), R.drawable.scan_car_inner);
        Bitmap outer = BitmapFactory.decodeResource(getResources(), R.drawable.scan_car_outer);
        Bitmap line = BitmapFactory.decodeResource(getResources(), R.drawable.scan_rail);
        Bitmap lineBack = BitmapFactory.decodeResource(getResources(), R.drawable.scan_rail_back);
        scanView.setALLBitmap(inner, line, outer, lineBack);
        viewGroup.addView(scanView);
    }

    /**
     * Shows or hides the progress text, the in-car scan area and the cancel button together.
     * Making them visible also resets the wheel to 0% and picks tip and body texts for mode 2 or
     * for the other modes. Hiding them only swaps the tip text.
     */
    private void toggleContent(int visibilty) {
        if (visibilty == View.GONE) {
            processTip.setText(R.string.car_point);
        } else {
            setProcessBarProgress(0, false);
            if (diagnoseProcessManager.getMode() == 2) {
                processTip.setText(R.string.one_key_clear_text_title);
                processText.setText(R.string.one_key_clear_content);
            } else {
                processTip.setText(R.string.connecting_your_golobox);
                processText.setText(R.string.inspection_content);
            }
        }
        processLayout.setVisibility(visibilty);
        scanLayout.setVisibility(visibilty);
        cancelView.setVisibility(visibilty);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch only restarts the run when the start flag is true. Otherwise the running
        // diagnosis is left untouched.
        boolean start_diag = intent.getBooleanExtra(START_DIAG, false);
        if (start_diag) {
            startDiag();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the manager reports it needs a restart, it is restarted here on every resume,
        // before the user sees the screen again.
        if (diagnoseProcessManager != null && diagnoseProcessManager.isRestart()) {
            diagnoseProcessManager.startDiag(this, null, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the single receiver added in registerBroadcast. The DPU receiver below is
        // removed under the same goloType test that registered it.
        this.unregisterReceiver(receiver);
        // 重置蓝牙相关信息
        BluetoothUtils.resetBTAddress();
        if (isDiagnose) {
            stopDiag();
        }
        if (goloType == 1 || goloType == 4) {
            this.unregisterReceiver(dpuVersionReceiver);
        }
        if (diagnoseProcessManager != null) {
            diagnoseProcessManager.cancelDiag();
        }
        // Releases the four bitmaps decoded in initScanView. Each one is null-checked on its own
        // because the scan view may not hold all of them.
        if (scanView != null && scanView.getOuterBitmap() != null) {
            scanView.getOuterBitmap().recycle();
        }
        if (scanView != null && scanView.getInnerBitmap() != null) {
            scanView.getInnerBitmap().recycle();
        }
        if (scanView != null && scanView.getScanLine() != null) {
            scanView.getScanLine().recycle();
        }
        if (scanView != null && scanView.getScanLineBack() != null) {
            scanView.getScanLineBack().recycle();
        }
        System.gc();
    }

    /**
     * Clears the last report url, makes the progress views visible again at 0%, and sets the title
     * and body text for the manager's mode. It then asks the manager to start the run with
     * diagMode.
     */
    private void startDiag() {
        isDiagnose = true;
        report_url = "";
        final int mode = diagnoseProcessManager.getMode();
        String text = this.getString(R.string.inspection_content);
        toggleContent(View.VISIBLE);
        // Mode 0 and mode 2 both use diagMode 101 and differ only in title and text. Any other
        // mode keeps the default text and the current diagMode.
        if (mode == 0) {
            text = this.getString(R.string.inspection_content);
            diagMode = 101;
            this.setTitle(getString(R.string.self_detection));
        } else if (mode == 2) {
            diagMode = 101;
            text = this.getString(R.string.one_key_clear_content);
            this.setTitle(getString(R.string.car_inspection_process_title2));
        }
        processText.setText(text);

        diagnoseProcessManager.startMiniDiagForService(diagMode);
    }

    /**
     * Builds and uploads a report for the finished run. The manager mode picks the report type and
     * title suffix: 0 gives "1", 3 gives "2", 2 gives "3" with no check id, and any other mode
     * keeps "1" with the default title. The server reply then opens the result screen in every
     * case.
     */
    public void uploadReport(boolean isOBD, final ArrayList<FaultSysBean> fault_sys_list, ArrayList<DataStreamModel> data_stream_list,
            ArrayList<FaultModel> faultModels) {

        String type = "1";
        String tmp = getString(R.string.emergency_report);
        String tempCheckId = checkId;

        if (diagnoseProcessManager.getMode() == 0) {
            type = "1";
        } else if (3 == diagnoseProcessManager.getMode()) {
            type = "2";
            tmp = getString(R.string.local_diag_report);
        } else if (2 == diagnoseProcessManager.getMode()) {
            type = "3"; // 一键清码
            tmp = getString(R.string.one_key_clear_diag_report);
            tempCheckId = null;
        }

        FaultListBean fault_list;
        // Only the local-diagnosis path with isOBD true uses faultModels. They are wrapped into
        // one system named "---", so two models with codes P0101 and P0300 become a single system
        // holding two faults. Every other call uses fault_sys_list as given.
        if (isOBD && type.equals("2")) {
            List<FaultBean> faultBeans = new ArrayList<FaultBean>();
            for (FaultModel faultModel : faultModels) {
                FaultBean faultBean = new FaultBean(faultModel.getId(), faultModel.getCode(), faultModel.getDetail(), "", "");
                faultBeans.add(faultBean);
            }
            FaultSysBean faultSysBean = new FaultSysBean("---", faultBeans);
            ArrayList<FaultSysBean> faultSysBeans = new ArrayList<FaultSysBean>();
            faultSysBeans.add(faultSysBean);
            fault_list = new FaultListBean(faultSysBeans);
        } else {
            fault_list = new FaultListBean(fault_sys_list);
        }
        String data_flow = DiagReportUtils.streamToJson(data_stream_list);
        String fault_codes = DiagReportUtils.faultToJson(fault_list);

        GoloLog.d("golo", "gson json fault_codes:" + fault_codes, null);

        // 上传报告
        ReportInterface reportInterface = new ReportInterface(this);
        android.util.Log.i(TAG, "carCord.getPub_id() = " + currCar.getPub_id());

        reportBean = new CarReport();
        reportBean.setUser_id(ApplicationConfig.getUserId());
        reportBean.setCar_id(currCar.getMine_car_id());
        // The theme is the plate number followed by the title chosen above, for example the plate
        // plus the local-diagnosis report title in mode 3.
        reportBean.setTheme(currCar.getMine_car_plate_num() + tmp);

        String type_name;
        // The series name is preferred; the sub type name is used only when the series name is
        // empty.
        if (!Utils.isEmpty(currCar.getCar_series_name())) {
            type_name = currCar.getCar_series_name();
        } else {
            type_name = currCar.getCar_sub_type_name();
        }
        reportBean.setCars(type_name);

        reportBean.setModels(currCar.getCar_type_id());
        reportBean.setModel_year(currCar.getCar_producing_year());
        reportBean.setVin(currCar.getCar_brand_vin());
        reportBean.setTransmission(currCar.getCar_gearbox_type());
        reportBean.setDisplacement(currCar.getCar_displacement());
        reportBean.setFault_codes(fault_codes);
        reportBean.setData_flow(data_flow);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // A single timestamp is used for the report, the local copy on failure and the result
        // screen, so all three match.
        final String diagDate = formatter.format(curDate);

        reportBean.setExamination_time(diagDate);
        reportBean.setSerial_no(currCar.getSerial_no());
        reportBean.setType(type);
        reportBean.setVersionCode("3");
        reportBean.setLanguage(language);
        reportBean.setCheckId(tempCheckId);

        // This JSON copy is not uploaded. The callback saves it locally if the upload fails.
        final String carrpt = DiagReportUtils.carReportToJson(reportBean, tmp, fault_codes, data_flow, type, tempCheckId, currCar);

        android.util.Log.i(TAG, "carrpt = " + carrpt);

        reportInterface.uploadReport(reportBean, tempCheckId, new HttpResponseEntityCallBack<UploadReportResult>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, UploadReportResult result) {
                android.util.Log.i(TAG, "stateCode = " + stateCode + "| cmdCode=" + cmdCode + "| code=" + code + "| msg =" + msg + "| result=" + result);
                // The progress dialog is dismissed and the result screen is opened whatever the
                // outcome. Only the extras differ between success and failure.
                GoloProgressDialog.dismissProgressDialog(InspectionProcessActicity.this);
                Intent intent = new Intent(InspectionProcessActicity.this, InspectionResultActicity.class);
                intent.putExtra("diag_mode", diagnoseProcessManager.getMode());
                intent.putExtra("fault_count", fsize);
                intent.putExtra("fault_clear_success_count", success);
                intent.putExtra("fault_clear_fail_count", failed);
                intent.putExtra("examination_time", diagDate);

                // The sub type id is preferred for the brand extra, with the series id as fallback
                // when it is empty.
                if (!StringUtils.isEmpty(currCar.getCar_sub_type_id())) {
                    intent.putExtra("car_brand_id", currCar.getCar_sub_type_id());
                } else {
                    intent.putExtra("car_brand_id", currCar.getCar_series_id());
                }
                // The upload counts as a success only when the code is 0 and a result object came
                // back. Only then are the score, url, id and money added.
                if (code == 0 && result != null) {
                    report_url = result.getUrl();
                    intent.putExtra("inpection_score", result.getScore());
                    intent.putExtra("report_url", result.getUrl());
                    intent.putExtra("report_id", result.getId() + "");

                    try {
                        // Money is parsed from the account string only when isIs_build is true.
                        // Any parse error falls back to 0.0, so the extra is always set on
                        // success.
                        if (result.isIs_build()) {
                            intent.putExtra("money", Double.parseDouble(result.getAccount()));
                        } else {
                            intent.putExtra("money", 0.0);
                        }
                    } catch (Exception e) {
                        android.util.Log.e(TAG, "parse account failed", e);
                        intent.putExtra("money", 0.0);
                    }

                    sendBroadcast(new Intent("com.renvenix.golo3.receiver.uploaded_report_success"));

                } else {
                    Toast.makeText(InspectionProcessActicity.this, R.string.upload_report_fail, Toast.LENGTH_LONG).show();
                    processTip.setText(R.string.upload_report_fail);
                    // On failure the report JSON is stored locally under the same timestamp, and
                    // the user sees a toast and the tip text.
                    DiagReportUtils.saveReport(diagDate, carrpt);// 保存至本地
                }

                intent.putExtra("carReport", reportBean);
                startActivity(intent);
            }
        });
    }

    /**
     * isResult picks the score unit "分" instead of "%". The value is then scaled to degrees with
     * integer math: 50 gives 180, 33 gives 118, and 100 gives a full 360.
     */
    private void setProcessBarProgress(int pregress, boolean isResult) {
        if (isResult) {
            processBar.setText(pregress + "");
            processBar.setUnitText("分");
        } else {
            processBar.setText(pregress + "");
            processBar.setUnitText("%");
        }

        // 进度百分比换算为角度
        int temp = pregress * 360 / 100;

        processBar.setProgress(temp);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.car_inspection_process_cancel: // 取消诊断
            // In mode 2, cancelling stops the run and closes only the current activity. Every
            // other mode also releases the shared manager, closes all activities and returns to
            // the main class named in the application config.
            switch (diagnoseProcessManager.getMode()) {
            case 2:
                stopDiag();
                GoloActivityManager.create().finishActivity();
                break;
            default:
                stopDiag();
                DiagnoseProcessManager.release();
                GoloActivityManager.create().finishAllActivity();
                Intent intent = new Intent();
                intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getMain_class_name());
                showActivity(this, intent);
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * One receiver handles all of these actions, and onReceive tells them apart by action string.
     * Any new event needs both an addAction here and a branch there.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.golo3.action.Diagnose_Progress");

        intentFilter.addAction("com.golo3.action.stop_diag");
        intentFilter.addAction("com.golo3.action.Diagnose_BT_Connect_Fail");
        intentFilter.addAction("com.golo3.action.Diagnose_Fail");

        intentFilter.addAction("com.golo3.action.DPU_Version");
        intentFilter.addAction("com.golo3.action.diag_go_in_system_error");
        intentFilter.addAction("com.golo3.action.bluetooth_disconnected");
        intentFilter.addAction("com.golo3.action.examination_complete");

        intentFilter.addAction("BluetoothConnected");
        intentFilter.addAction("BluetoothDeviceListActivityFinish");
        intentFilter.addAction("SAVE_BT_ADDRESS");
        intentFilter.addAction("StartObdDiagActivity");
        intentFilter.addAction("OBDlocalDiagOverMsg");
        intentFilter.addAction("StopFloatingWindowAndMiniDiag");

        intentFilter.addAction("com.golo3.action.diagnose_result");

        receiver = new MyBroadcastReceiver();

        registerReceiver(receiver, intentFilter);
    }

    /**
     * Sets isDiagnose to false before stopping, so onDestroy will not stop the run a second time.
     * It also halts the scanning animation.
     */
    private void stopDiag() {
        isDiagnose = false;
        scanView.cancelScan();
        diagnoseProcessManager.stopDiag();
    }

    private void showExceptionDialog() {
        // Offers a retry after a stop or a Bluetooth failure. Submit resets the wheel, restarts
        // the scan animation and calls startDiag again. Cancel and close do nothing, so the screen
        // keeps showing the error text.
        SuggestedDialog suggestedDialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {
            @Override
            public void onSumit(int type) {
                setProcessBarProgress(0, false);
                scanView.startScan();
                startDiag();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {

            }
        });
        // The dialog cannot be dismissed with the back key. The button labels and title are
        // applied after show.
        suggestedDialog.setCancelable(false);
        suggestedDialog.show();
        suggestedDialog.setCancelButton(R.string.btn_cancel);
        suggestedDialog.setSubmitButton(R.string.once_again, 0);
        suggestedDialog.setTitle(R.string.vehicle_inspection_exception);
    }

    /**
     * 消息接收
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the last progress value received; it is only written from the progress broadcast.
         */
        int progress = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int mode = 0;
            // If the manager is missing, mode falls back to 0. Most branches below still call the
            // manager directly.
            if (diagnoseProcessManager != null) {
                mode = diagnoseProcessManager.getMode();
            }

            GoloLog.d("golo", "action:" + action, null);

            if (action.equals("com.golo3.action.Diagnose_Progress")) { // 诊断进度
                progress = intent.getIntExtra("progress", 0);
                setProcessBarProgress(progress, false);
                // Only mode 0 switches the tip to the checking text while progress arrives. Other
                // modes keep the tip set by toggleContent.
                if (mode == 0) {
                    processTip.setText(R.string.checking_your_car);
                }
            } else if (action.equals("com.golo3.action.diagnose_result")) {
                // 诊断结果
                processTip.setText(R.string.uploading_your_report);
                setProcessBarProgress(100, false);
                ArrayList<FaultSysBean> fault_sys_list = intent.getParcelableArrayListExtra("fault_result");
                ArrayList<DataStreamModel> data_stream_list = intent.getParcelableArrayListExtra("data_stream_result");

                // The upload starts before the counters below are computed. Its callback reads
                // success, failed and fsize when it builds the result intent.
                uploadReport(false, fault_sys_list, data_stream_list, null);

                // The counters are reset and recounted over every fault of every system. Two
                // systems with statuses "0","1" and "0","0" give fsize 4, success 3 and failed 1.
                // A null list leaves the previous counts in place.
                if (fault_sys_list != null) {
                    success = 0;
                    failed = 0;
                    fsize = 0;
                    for (int i = 0; i < fault_sys_list.size(); i++) {
                        for (int j = 0; j < fault_sys_list.get(i).getFault_list().size(); j++) {
                            fsize++;
                            if (fault_sys_list.get(i).getFault_list().get(j).getClean_fault_status().equals("0")) {
                                success++;
                            } else {
                                failed++;
                            }
                        }
                    }
                }

                stopDiag();

            } else if (action.equals("com.golo3.action.stop_diag")) { // 诊断终止
                String text = "";
                // A stop event shows the mode-specific stop text, ends the run and offers a retry
                // through the exception dialog.
                if (diagnoseProcessManager.getMode() == 2) {
                    text = getString(R.string.one_key_clear_diag_stop);
                } else {
                    text = getString(R.string.diag_stop);
                }
                processText.setText(text);
                stopDiag();
                showExceptionDialog();
            } else if (action.equals("com.golo3.action.Diagnose_BT_Connect_Fail")) { // 蓝牙连接失败
                String text = "";
                if (diagnoseProcessManager.getMode() == 2) {
                    text = getString(R.string.one_key_clear_diag_device_bt_connect_fail);
                } else {
                    text = getString(R.string.diag_device_bt_connect_fail);
                }
                processText.setText(text);
                stopDiag();
                showExceptionDialog();
            } else if (action.equals("com.golo3.action.Diagnose_Fail")) { // 诊断失败
                String text = "";
                int error = intent.getIntExtra("error_code", 0);
                // Error code 1012 gets the same Bluetooth connection texts as the dedicated
                // Bluetooth failure event. In mode 3 neither text is shown, but the run is still
                // stopped.
                if (error == 1012) { // 蓝牙连接失败
                    if (diagnoseProcessManager.getMode() == 2) {
                        text = getString(R.string.one_key_clear_diag_device_bt_connect_fail);
                    } else {
                        text = getString(R.string.diag_device_bt_connect_fail);
                    }

                    if (diagnoseProcessManager.getMode() != 3) {
                        processText.setText(text);
                    }
                } else { // 诊断失败
                    if (diagnoseProcessManager.getMode() == 2) {
                        text = getString(R.string.one_key_clear_diag_diagnose_fail);
                    } else {
                        text = getString(R.string.diag_diagnose_fail);
                    }

                    if (diagnoseProcessManager.getMode() != 3) {
                        processText.setText(text);
                    }
                }
                stopDiag();
            } else if (action.equals("com.golo3.action.diag_go_in_system_error")) { // 进入诊断系统失败
                // A failure to enter the system stops the run without a retry dialog, unlike the
                // stop and Bluetooth failure events.
                processText.setText(R.string.diag_go_in_system_error);
                stopDiag();
            } else if ("SAVE_BT_ADDRESS".equals(action)) {
                // 无需处理
            } else if (action.equals("StartObdDiagActivity")) {
                startActivity(new Intent(InspectionProcessActicity.this, OBDMenuActivity.class));
            } else if (action.equals("OBDlocalDiagOverMsg")) {
                ArrayList<FaultSysBean> faultList = intent.getParcelableArrayListExtra("faultList");
                ArrayList<FaultModel> faultList1 = new ArrayList<FaultModel>();
                if (faultList != null && faultList.size() > 0) {
                    for (int i = 0; i < faultList.get(0).getFault_list().size(); i++) {
                        String id = faultList.get(0).getFault_list().get(i).getId();

                        String code = faultList.get(0).getFault_list().get(i).getCode();
                        String detail = faultList.get(0).getFault_list().get(i).getFault_status() + " "
                                + faultList.get(0).getFault_list().get(i).getFault_description().replace(" ", "");
                        FaultModel faultModel = new FaultModel(id, code, detail, "", "");

                        faultList1.add(faultModel);
                    }
                    GoloProgressDialog.showProgressDialog(InspectionProcessActicity.this,
                            getString(com.renvenix.golo3.map.R.string.string_sending));
                    // The received system list is uploaded as it is. With isOBD false,
                    // uploadReport wraps it directly instead of building the single "---" system.
                    uploadReport(false, faultList, null, null);
                }

            } else if (action.equals("StopFloatingWindowAndMiniDiag")) {
                // Only mode 3 reacts here. Each trouble code becomes a fault whose detail is the
                // state, a space, then the description with its spaces removed, so state "current"
                // and description "O2 sensor" give "current O2sensor".
                if (diagnoseProcessManager.getMode() == 3) {
                    ArrayList<FaultModel> faultList = new ArrayList<FaultModel>();
                    ArrayList<SptTroubleTest> troubleTestList = null;
                    if (intent.getExtras() != null) {
                        troubleTestList = (ArrayList<SptTroubleTest>) intent.getExtras().getSerializable("SPT_TROUBLE_CODE");
                        if (troubleTestList != null && troubleTestList.size() > 0) {
                            int troubleCodeCount = troubleTestList.size();
                            for (int i = 0; i < troubleCodeCount; i++) {
                                String id = troubleTestList.get(i).getTroubleId();
                                String code = troubleTestList.get(i).getTroubleCodeContent();
                                String detail = troubleTestList.get(i).getTroubleStateContent() + " "
                                        + troubleTestList.get(i).getTroubleDescribeContent().replace(" ", "");
                                FaultModel faultModel = new FaultModel(id, code, detail, "", "");
                                faultList.add(faultModel);
                            }
                        }
                    }
                    GoloProgressDialog.showProgressDialog(InspectionProcessActicity.this,
                            getString(com.renvenix.golo3.map.R.string.string_sending));
                    // isOBD true makes uploadReport, in mode 3, group these faults under one "---"
                    // system. The list is uploaded even when it is empty.
                    uploadReport(true, null, null, faultList);
                }
            } else if ("BluetoothConnected".equals(action)) {
                // 蓝牙连接完成，开始本地诊断
                if (diagnoseProcessManager.getMode() == 3) {
                    sendBroadcast(new Intent("minidiagInit"));
                    diagnoseProcessManager.startMinidiagForLocalDiag(DiagnoseUtils.LOCAL_DIAG);
                }
            } else if ("BluetoothDeviceListActivityFinish".equals(action)) {
                GoloActivityManager.create().finishActivity();

            }
        }

    }
}
