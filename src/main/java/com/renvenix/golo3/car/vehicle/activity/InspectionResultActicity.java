/*
 * Shows the outcome of a vehicle self-inspection as a score wheel and a list of tappable action
 * rows, and can start a red-packet share of the report. setupContent picks one of two entry paths.
 * If the intent's "bundle" has a "from" key, it asks ArchivesLogic for the examination info, and
 * the result arrives as event 1 in onMessageReceive. Otherwise the score and counts come straight
 * from intent extras. Both paths rebuild the rows through addDiagItemView, which tags each row
 * with its string id so onClick can dispatch on it. The share flow runs in order: dialog,
 * OrderLogic balance, submit check, location fix, then diag2ShareReport.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.InspectionResultDialog;
import com.renvenix.golo3.interfaces.car.archives.logic.ArchivesLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ProgressWheel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车辆检测结果界面
 */
public class InspectionResultActicity extends BaseActivity implements PropertyListener {
    // 进度显示
    private ProgressWheel scoreProgress = null;
    // 一个红包信息
    private TextView tvOneRed;
    // 整体分数和显示LinearLayout
    private LinearLayout llCarInspectionResultScore;
    /**
     * Serialized local report from the intent; onClick opens it only when report_url is empty.
     */
    private CarReport carReport;
    private LinearLayout listLayout;// 列表
    private InspectionResultDialog suggestedDialog;// 悬浮框显示
    // 上一页有用
    private String report_url = "";
    /**
     * Sent with the share request and the web report entity; on the bundle path it is also the key
     * for the examination lookup.
     */
    private String report_id = "";
    /**
     * When non-empty, the check-report row opens MyReportAndReplyActivity instead of
     * WebViewBaseActivity.
     */
    private String post_id;
    private String examination_time = "";

    private int fault_count;// 检测出的故障码数量
    private int fault_clear_fail_count;// 清除失败的故障码数量
    private int fault_clear_success_count;// 清除成功的故障码数量
    /**
     * Values handled here are 0, 2 and 3. Only 0 adds the clear-code row and enables the
     * red-packet dialog. 2 switches titles and texts to the cleared-code wording, and 3 only
     * changes the report title.
     */
    private int mode;// 诊断模式，清除过还是没有清除过
    private String hongbao;
    private MapLocation mapLocation;
    ReportInterface reportInterface;
    /**
     * Filled by onGoloMapLocationListener just before diag2ShareReport reads them; they stay 0.0
     * until a fix succeeds.
     */
    private double lon;
    private double lat;
    /**
     * Upper limit for the amount typed into suggestedDialog; set from the ORDER_MY_HONG_BAO reply
     * and still 0.00 until that arrives.
     */
    private double redAccount = 0.00d;// 可用红包金额
    /**
     * Only set when the intent has a "money" extra; a non-zero value makes setupContent call
     * showTimeRedPackage.
     */
    private double money = 0.00d;// 自检获得的金额
    private OrderLogic orderLogic;// 获取红包的
    private ArchivesLogic archiverLogic;
    DiagnoseProcessManager diagnoseProcessManager;
    private String car_brand_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.self_detection, R.layout.car_inspection_result);
        tvOneRed = ((TextView) findViewById(R.id.car_inspection_result_one_account));
        scoreProgress = (ProgressWheel) findViewById(R.id.car_inspection_result_score_progress);
        llCarInspectionResultScore = (LinearLayout) findViewById(R.id.llCarInspectionResultScore);
        listLayout = (LinearLayout) findViewById(R.id.car_inspection_result_item_layout);
        scoreProgress.setTextSize(25);
        // The manager is created before setupContent because onClick and onResume use it.
        diagnoseProcessManager = DiagnoseProcessManager.builder(this);
        // Closes any open InspectionProcessActicity, so leaving this screen does not go back to
        // the process screen.
        GoloActivityManager.create().finishActivity(InspectionProcessActicity.class);
        // Must run after the findViewById calls, because it writes into tvOneRed, the score views
        // and listLayout.
        setupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the manager reports a restart, diagnosis is started again with the same arguments
        // the clear-code row uses.
        if (diagnoseProcessManager != null && diagnoseProcessManager.isRestart()) {
            diagnoseProcessManager.startDiag(this, null, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each helper was created lazily, so each is null-checked before release. mapLocation is
        // nulled so a late location callback skips locationStop.
        if (mapLocation != null) {
            mapLocation.locationFinish();
            mapLocation = null;
        }
        if (reportInterface != null)
            reportInterface.destroy();
        if (orderLogic != null) {
            orderLogic.removeListener(this);
        }
        if (archiverLogic != null)
            archiverLogic.onDestory();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v instanceof LinearLayout) {

            // The tag is the string resource id boxed by addDiagItemView; the LinearLayout check
            // limits this to those rows.
            int id = (int) v.getTag();
            switch (id) {
                case R.string.car_inspection_process_item_check_report: {

                    // A server report URL takes priority; carReport is used only when the URL is
                    // null or empty.
                    if (!Utils.isEmpty(report_url)) {

                        Intent intent = null;
                        // 如果有post_id就跳入到我的回复页面，否则，跳到webview
                        if (StringUtils.isEmpty(this.post_id)) {
                            intent = new Intent(this, WebViewBaseActivity.class);
                        } else {
                            intent = new Intent(this, MyReportAndReplyActivity.class);
                        }
                        WebViewEntity entity = new WebViewEntity();

                        entity.setTitle(getReportTitle());
                        entity.setUrl(report_url);

                        // The plate comes from the diagnosis manager's car first, then from
                        // VehicleLogic's current car; if both are null, the plate is set to null
                        // explicitly.
                        CarCord car = diagnoseProcessManager.getCarCord();
                        if (car == null) {
                            VehicleLogic vl = Singlton.getInstance(VehicleLogic.class);
                            if (vl != null) {
                                car = vl.getCurrentCarCord();
                            }
                        }
                        if (car != null) {
                            entity.setCar_plate_num(car.getMine_car_plate_num());
                        } else {
                            entity.setCar_plate_num(null);
                        }
                        // Mode 0 maps to diag type 1, and every other mode (2 or 3) maps to 3.
                        entity.setDiag_type(mode == 0 ? 1 : 3);
                        entity.setExamination_time(examination_time);
                        entity.setFavorite(true);
                        entity.setShare(true);
                        entity.setReport_id(report_id);
                        entity.setPost_id(post_id);
                        intent.putExtra(WebViewEntity.class.getName(), entity);
                        startActivity(intent);
                    } else if (carReport != null) {
                        Intent intent = new Intent(this, InspectionLocalReportActivity.class);
                        intent.putExtra("car_report", carReport);
                        startActivity(intent);
                    }
                }
                break;
                // Starts a diagnosis run with mode argument 2; this row exists only when mode is
                // 0.
                case R.string.car_inspection_process_item_clear_code: {
                    if (diagnoseProcessManager != null) {
                        // 一键清码
                        diagnoseProcessManager.startDiag(this, null, 2);
                    }
                }
                break;
                case R.string.car_inspection_process_item_expert_inspect: {
                    showActivity(this, ChooseTechnicianListActivity.class);
                }
                break;
                case R.string.car_inspection_process_item_need_fix: {
                    // Users who are not logged in go to LoginActivity. Logged-in users still need
                    // a report URL, otherwise a toast is shown and the break leaves the switch
                    // early.
                    if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {

                        if (Utils.isEmpty(report_url)) {
                            Toast.makeText(this, R.string.report_id_is_null, Toast.LENGTH_LONG).show();
                            break;
                        }
                        showActivity(this, PublishSerActivity.class);
                    } else {

                        showActivity(context, LoginActivity.class);
                    }

                }
                break;

            }

        }
    }

    private void setupContent() {
        Intent it = getIntent();
        // Only the presence of the "from" key selects this path; its value is never read. The
        // bundle is fetched again for each check.
        if (it.hasExtra("bundle") && it.getBundleExtra("bundle") != null && it.getBundleExtra("bundle").containsKey("from")) {// 诊断报告自检
            report_id = it.getBundleExtra("bundle").getString("report_id");
            post_id = it.getBundleExtra("bundle").getString("post_id");
            hongbao = it.getBundleExtra("bundle").getString("money");
            if (archiverLogic == null) {
                archiverLogic = ArchivesLogic.getInstance(this);
            }
            // Event id 1 must match case 1 in onMessageReceive, which applies the examination info
            // and hides the progress dialog.
            archiverLogic.addListener(this, 1);
            if (!isFinishing())
                GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
            // The request runs asynchronously, so the rows stay empty until event 1 arrives.
            archiverLogic.getExaminationInfo(report_id, "");
        } else {
            // A missing score defaults to 0, which takes the exception branch below and sets the
            // wheel to zero.
            int score = it.getIntExtra("inpection_score", 0);
            mode = it.getIntExtra("diag_mode", 0);
            fault_count = it.getIntExtra("fault_count", 0);
            fault_clear_success_count = it.getIntExtra("fault_clear_success_count", 0);
            fault_clear_fail_count = it.getIntExtra("fault_clear_fail_count", 0);
            report_url = it.getStringExtra("report_url");
            report_id = it.getStringExtra("report_id");
            examination_time = it.getStringExtra("examination_time");
            carReport = (CarReport) it.getSerializableExtra("carReport");
            car_brand_id = it.getStringExtra("car_brand_id");
            // Only the presence of "money" hides tvOneRed. A stored 0.0 hides it but does not
            // trigger showTimeRedPackage.
            if (it.hasExtra("money")) {
                money = it.getDoubleExtra("money", 0.00d);
                tvOneRed.setVisibility(View.GONE);

            }
            int title = R.string.self_detection;
            if (mode == 2) {
                title = R.string.car_inspection_process_title2;
            }
            titleName.setText(title);

            // Only a null URL hides the score block; an empty string still shows it.
            if (report_url == null) {
                llCarInspectionResultScore.setVisibility(View.GONE);
            } else {
                scoreProgress.setText(score + "");
                scoreProgress.setUnitText("\u5206");
                // Maps the 0–100 score onto 360 degrees with integer division; for example, 75
                // gives 270, and 33 gives 11880/100 = 118.
                scoreProgress.setProgress(360 * score / 100);
            }
            // 判断车况为正常或者有问题
            if (score != 100) {
                setDiagListViewByCarException();
            } else {
                setDereportListViewByCarOK();
            }
            // Exact comparison with zero, so any non-zero amount from the intent shows the
            // red-packet page.
            if (money != 0.00d) {
                showTimeRedPackage();
            }

            // The red-packet dialog is offered only for a plain diagnosis (mode 0) that found
            // faults and has a report URL to share.
            if (mode == 0 && fault_count > 0 && !StringUtils.isEmpty(report_url)) {
                // 弹出设置红包金额的提示
                createDiag();
                // Created after createDiag, so the balance reply finds suggestedDialog already
                // set.
                orderLogic = new OrderLogic(this);
                // ORDER_MY_HONG_BAO must match its case in onMessageReceive, which delivers the available
                // red packet sum into the dialog.
                orderLogic.addListener(this, new int[]{OrderLogic.ORDER_MY_HONG_BAO});
                // Asynchronous; the sum comes back through onMessageReceive under
                // ORDER_MY_HONG_BAO.
                orderLogic.getMyRedPackSum();

            }
        }
    }

    /**
     * 车辆检测结果无异常
     */
    private void setDereportListViewByCarOK() {
        // Clearing first lets both builders run again from onMessageReceive without duplicating
        // rows.
        listLayout.removeAllViews();
        String check_report = getString(R.string.no_error_code_tip);
        String expert_suggestion = getString(R.string.car_inspection_process_item_expert);
        if (mode == 2) {
            // 一键清理过故障码的
            check_report = getString(R.string.one_key_clear_code_tip);
            // The format takes the success count, then the fail count; for example, 3 and 1 fill
            // the two placeholders in that order.
            check_report = String.format(check_report, fault_clear_success_count, fault_clear_fail_count);
            expert_suggestion = getString(R.string.after_clear_code_expert_suggestion);
        }
        // 添加查看检查报告
        listLayout.addView(addDiagItemView(R.color.car_inspection_report_line, R.drawable.car_inspection_result_report_mark, R.string.car_inspection_process_item_check_report, check_report));
        // 添加预约技师检查
        listLayout.addView(addDiagItemView(R.color.car_inspection_expert_line, R.drawable.car_inspection_result_expert_mark, R.string.car_inspection_process_item_expert_inspect, expert_suggestion));
    }

    /**
     * 车辆检测结果异常
     */
    private void setDiagListViewByCarException() {
        listLayout.removeAllViews();
        // Text precedence: the generic exception tip, replaced by the fault-count tip when
        // fault_count is non-zero, and finally by the cleared-code tip when mode is 2.
        String check_report = getString(R.string.no_error_code_but_exception_tip);
        String expert_suggestion = getString(R.string.car_inspection_process_item_expert_suggestion);
        if (fault_count != 0) {
            // 诊断过存在故障码的
            check_report = getString(R.string.have_error_code_tip, fault_count);
        }
        if (mode == 2) {
            // 一键清理过故障码的
            check_report = getString(R.string.one_key_clear_code_tip, fault_clear_success_count, fault_clear_fail_count);
            expert_suggestion = getString(R.string.after_clear_code_expert_suggestion);
        }
        // 添加查看检查报告
        listLayout.addView(addDiagItemView(R.color.car_inspection_report_line, R.drawable.car_inspection_result_report_mark, R.string.car_inspection_process_item_check_report, check_report));
        // 添加清除故障码
        if (mode == 0) {
            // The clear-code row is added only in mode 0, so after a one-key clear the list has
            // three rows instead of four.
            listLayout.addView(addDiagItemView(R.color.car_inspection_clear_line, R.drawable.car_inspection_result_clear_mark, R.string.car_inspection_process_item_clear_code, getString(R.string.car_inspection_process_item_clear)));
        }
        // 添加预约技师检查
        listLayout.addView(addDiagItemView(R.color.car_inspection_expert_line, R.drawable.car_inspection_result_expert_mark, R.string.car_inspection_process_item_expert_inspect, expert_suggestion));
        // 添加维修建议
        listLayout.addView(addDiagItemView(R.color.car_inspection_maintenance_line, R.drawable.car_inspection_result_maintenance_mark, R.string.car_inspection_process_item_need_fix, getString(R.string.car_inspection_process_item_fix_suggestion)));

    }

    /**
     * @param lineColor 设置线条颜色
     * @param iconRes   设置图标
     * @param optionId  具体干嘛
     * @param detail    详细的描述
     */
    private LinearLayout addDiagItemView(int lineColor, int iconRes, int optionId, String detail) {

        // Inflated without a parent; the caller attaches it to listLayout.
        LinearLayout resultItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.car_inspection_process_result_item, null);


        View line = resultItemLayout.findViewById(R.id.car_inspection_process_result_item_line);
        line.setBackgroundColor(getResources().getColor(lineColor));

        TextView optionTv = (TextView) resultItemLayout.findViewById(R.id.car_inspection_process_result_item_option);
        optionTv.setText(optionId);
        // Places the icon above the option text.
        optionTv.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);


        TextView detailTv = (TextView) resultItemLayout.findViewById(R.id.car_inspection_process_result_item_detail);
        detailTv.setText(detail);

        // Tag and click listener are what connect the row to the switch in onClick.
        resultItemLayout.setTag(optionId);
        resultItemLayout.setOnClickListener(this);
        return resultItemLayout;
    }

    private String getReportTitle() {

        // The default title covers mode 0 and any unlisted mode; 3 and 2 select their own titles.
        String title = getString(R.string.check_report_title);

        if (3 == mode) {
            title = getString(R.string.local_diag_report);
        } else if (2 == mode) {
            title = getString(R.string.one_key_clear_diag_report);
        }
        return title;
    }

    /*
     *  分享
     * */
    private void diag2ShareReport() {
        // lon and lat come from the last successful location fix. report_url and car_brand_id are
        // the values from intent extras, and car_brand_id is not set on the bundle path.
        Map<String, String> bodyMap = new HashMap<String, String>();

        bodyMap.put("lon", lon + "");
        bodyMap.put("lat", lat + "");
        bodyMap.put("url", report_url);
        bodyMap.put("brand_id", car_brand_id);
        bodyMap.put("text", Singlton.getInstance(UserInfoManager.class).getNickname() + getResources().getString(R.string.diag_share_report_text));
        bodyMap.put("type", "1");
        bodyMap.put("title_name", getResources().getString(R.string.report_self_inspection));
        bodyMap.put("report_id", report_id + "");
        // An empty dialog field sends "0". Otherwise the raw text is sent, which onSumit has
        // already checked against redAccount.
        if (suggestedDialog != null && !StringUtils.isEmpty(suggestedDialog.getEditViewText().toString())) {

            bodyMap.put("money", suggestedDialog.getEditViewText().toString());

        } else {
            bodyMap.put("money", "0");
        }
        bodyMap.put("money_type", "1");
        // reportInterface is created in onSumit before getLocation, so it exists when this runs.
        // Code 0 shows the success toast and any other code the failure toast, and neither is
        // shown if the activity is finishing.
        reportInterface.diag2ShareReport(bodyMap, new HttpResponseEntityCallBack<JSONObject>() {

            @Override
            public void onResponse(final int stateCode, final int cmdCode, final int code, final String msg, final JSONObject result) {
                if (!isFinishing()) {
                    if (code == 0) {

                        Toast.makeText(InspectionResultActicity.this, getResources().getString(R.string.share_send_suc), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(InspectionResultActicity.this, getResources().getString(R.string.share_failed_golo), Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
    }

    /*
     * 定位
     */

    public void getLocation() {
        // Each call creates a new MapLocation and replaces the field; onDestroy finishes only the
        // latest one.
        mapLocation = new MapLocation();
        mapLocation.setRequestLocationListener(onGoloMapLocationListener);
        mapLocation.requestLocation(this);

    }

    /**
     * 根据定位结果分享报告
     */
    GoloMapListener.OnGoloMapLocationListener onGoloMapLocationListener = new GoloMapListener.OnGoloMapLocationListener() {

        @Override
        public void onLocationResult(int statusCode, LocationResult result) {
            // Only a result with code 0 triggers the share. Location updates are stopped whether
            // or not the fix succeeded.
            if (result != null && result.getCode() == 0) {
                lat = result.getLclatlng().getLatitude();
                lon = result.getLclatlng().getLongitude();
                diag2ShareReport();

            }
            if (mapLocation != null)
                mapLocation.locationStop();
        }
    };
    private InspectionResultDialog.InspectionResultDialogListener dialogListener = new InspectionResultDialog.InspectionResultDialogListener() {

        @Override
        public void onSumit(int id) {
            try {
                // Amount check: with redAccount 5.0, "6" shows the over-limit toast and keeps the
                // dialog open, while "3" or an empty field proceeds. Text that does not parse
                // throws, and the empty catch leaves the dialog open with no message.
                if (!StringUtils.isEmpty(suggestedDialog.getEditViewText().toString())
                        && Double.parseDouble(suggestedDialog.getEditViewText().toString()) > redAccount) {
                    Toast.makeText(InspectionResultActicity.this, getString(R.string.hongbao_use_over_limit), Toast.LENGTH_SHORT).show();
                } else {
                    if (reportInterface == null)
                        reportInterface = new ReportInterface(InspectionResultActicity.this);
                    getLocation();
                    // The dialog closes right after the location request, before the share result
                    // is known.
                    suggestedDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * 创建Dialog
     */
    private void createDiag() {
        // Created before the balance request in setupContent, so the amount field exists when the
        // limit arrives.
        suggestedDialog = new InspectionResultDialog(this, dialogListener);
        suggestedDialog.show();
    }

    @Override
    public void onMessageReceive(Object sender, int eventId, Object... args) {
        // Event 1 comes from ArchivesLogic (registered in setupContent); ORDER_MY_HONG_BAO comes
        // from OrderLogic.
        switch (eventId) {
            case 1:
                if (!isFinishing())
                    GoloProgressDialog.dismissProgressDialog(InspectionResultActicity.this);
                // Success here is marked "suc", while the order reply below uses "succ". A "fail"
                // reply leaves the screen as it was, apart from hiding the progress dialog.
                if (args.length > 1) {
                    if (args[0].equals("suc")) {
                        if (args[1] != null) {
                            ExaminationInfo ex = (ExaminationInfo) args[1];
                            tvOneRed.setVisibility(View.GONE);
                            // The bundle path is treated as a plain diagnosis, so the rows use
                            // mode 0. The clear counts keep their defaults of 0.
                            mode = 0;
                            fault_count = ex.getFaultCount();
                            report_url = ex.getUrl();
                            examination_time = ex.getExamination_time();
                            titleName.setText(R.string.self_detection);
                            if (ex.getUrl() == null) {
                                llCarInspectionResultScore.setVisibility(View.GONE);
                            } else {
                                scoreProgress.setText(ex.getScore());
                                scoreProgress.setUnitText("\u5206");
                                // The score arrives as a string and is parsed here and below; for
                                // example, "80" gives 360*80/100 = 288 degrees.
                                scoreProgress.setProgress(360 * Integer.parseInt(ex.getScore()) / 100);
                            }
                            // 判断车况为正常或者有问题
                            if (Integer.parseInt(ex.getScore()) != 100) {
                                setDiagListViewByCarException();
                            } else {
                                setDereportListViewByCarOK();
                            }
                        }
                    } else if (args[0].equals("fail")) {
                    }
                }
                break;

            case OrderLogic.ORDER_MY_HONG_BAO:
                if (args.length > 1) {
                    if (args[0].equals("succ")) {

                        if (suggestedDialog != null) {
                            // The reply value is parsed into redAccount, the limit onSumit
                            // compares against, and also formatted as a price for display.
                            redAccount = Double.parseDouble(String.valueOf(args[1].toString()));
                            suggestedDialog.setAvailableRedAccount(StringUtils.getPriceWithMoneySymbol(args[1].toString()));
                            suggestedDialog.resetBtnVisible(redAccount);
                        } else {

                            suggestedDialog.setAvailableRedAccount(StringUtils.getPriceWithMoneySymbol("0"));
                            suggestedDialog.resetBtnVisible(0.00d);
                        }
                    } else if (args[0].equals("failed")) {

                        // On failure the dialog shows a zero balance and its button visibility is
                        // set as for 0.00.
                        suggestedDialog.setAvailableRedAccount(StringUtils.getPriceWithMoneySymbol("0"));
                        suggestedDialog.resetBtnVisible(0.00d);
                    }
                }
                break;
        }
    }

    /*
     * 显示获取自检红包的页面
     */
    private void showTimeRedPackage() {
        // Asks InterfaceDao for the configured red-packet page URL, then adds a title and the
        // amount as query parameters.
        new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                if (url != null) {
                    // Current time in seconds, formatted as "MM-dd HH:mm" and used to fill the
                    // tips string.
                    String srt = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis() / 1000, "MM-dd HH:mm");
                    try {
                        // The title is URL-encoded as UTF-8. If encoding throws, the URL stays
                        // without the title and amount parameters.
                        url = url + "&title=" + URLEncoder.encode(String.format(getString(R.string.inpection_result_red_packet_tips), srt), "UTF-8") + "&amount=" + money;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Passes the same formatted title, the built URL and the amount as a string;
                    // the other arguments are null or 1 as shown.
                    MessageTool.StartRedPackage(String.format(getString(R.string.inpection_result_red_packet_tips), srt), url, money + "", null, 1, null, null);
                }
            }

            @Override
            public void searchActionFaile() {

            }
        });
    }

}
