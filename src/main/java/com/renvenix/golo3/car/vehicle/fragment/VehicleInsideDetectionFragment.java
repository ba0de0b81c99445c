/*
 * Shows the current car's latest inspection (score ring, days since it, conclusion and a link to
 * its report), or a hint panel when the user is logged out, the car has no serial number, no
 * matching record exists or the request fails. onCreate gathers the car and helpers, and
 * onCreateView builds the views, checks login and registers a receiver for the report-upload
 * broadcast. onResume may launch diagnosis, and it reloads the record when that broadcast has set
 * isInspectionJust. Both login paths, onActivityResult and the host activity's callback, end in
 * getLastExaminationInfo. The fetched record is kept as inspectionReportEntity so a tap on the
 * conclusion can open its report.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.receiver.UploadReportReceiver;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.ProgressWheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 车辆诊断界面
 */
public class VehicleInsideDetectionFragment extends ViewPagerFragment implements
		View.OnClickListener, UploadReportReceiver.OnReceiverCallback, VehicleInspectionActivity.LoginCallBack {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must supply an arguments Bundle here; when the key is absent the flag defaults
		// to false.
		startDiag = getArguments().getBoolean("startDiag", false);
		// The car is read once here; hasSN fetches it again only if it is still null.
		currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		archivesManager = new CarArchivesInterface(getActivity());
		diagnoseProcessManager = DiagnoseProcessManager.builder(getActivity());
		// The receiver gets this fragment as its callback target; it is registered in onCreateView
		// and unregistered in onDestroyView, so each view lifetime holds one registration.
		uploadReportReceiver = new UploadReportReceiver(this);
		((VehicleInspectionActivity) getActivity()).setLoginCallBack(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 加载View对象
		View view = loadView(R.layout.fragment_vehicle_inside_detection,
				container, getActivity());
		// initUI must run before the login check, because the check can reach showLastExamInfo,
		// which writes to the views found there.
		initUI(view);
		checkLoginAndGetExamInfo();
		IntentFilter mFilter = new IntentFilter(
				"com.renvenix.golo3.receiver.uploaded_report_success");
		// The broadcast only sets a flag through onReceiverCallback; the actual reload waits for
		// onResume.
		getActivity().registerReceiver(uploadReportReceiver, mFilter);
		return view;
	}

	/**
	 * 判断是否登陆，已登陆则查询上次车检信息
	 */
	private void checkLoginAndGetExamInfo() {
		// The logged-out hint carries the login action text, and errorMessClick matches that exact
		// string to open the login screen.
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			setLoadingProVisible(false,
					getString(R.string.login_hint_tv_String),
					getString(R.string.maintenance_immediately_login));
		} else {
			setLoadingProVisible(false);
			getLastExaminationInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible stretch of the page is counted once.
		StatService.onPageStart(getActivity(),
				VehicleInsideDetectionFragment.class.getName());
		// startDiag from the arguments launches diagnosis on the first resume only, because it is
		// cleared right after; isRestart lets the manager request a launch on any later resume.
		if (diagnoseProcessManager != null
				&& (startDiag || diagnoseProcessManager.isRestart())) {
			diagnoseProcessManager.startDiag(getActivity(), null, 0);
			startDiag = false;
		}
		// Set when a report upload is broadcast; the fetch callback clears it on any response, so
		// each upload triggers one reload.
		if (isInspectionJust) {
			checkLoginAndGetExamInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),
				VehicleInsideDetectionFragment.class.getName());
	}

	@Override
	public void onDestroyView() {
		// Undoes the registration made in onCreateView before the view is torn down.
		getActivity().unregisterReceiver(uploadReportReceiver);
		archivesManager.destroy();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity.RESULT_OK or 151: either one reloads the login state and
		// the last exam.
		if (resultCode == 151 || resultCode == Activity.RESULT_OK) {
			checkLoginAndGetExamInfo();
		}
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		String txt = tvw.getText().toString();
		// Only the login action text opens LoginActivity; its result returns through
		// onActivityResult with request code 1.
		if (getString(R.string.maintenance_immediately_login).equals(txt)) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI(View view) {
		llLastExamination = (LinearLayout) view
				.findViewById(R.id.llLastExamination);
		llLastExamConclusion = (LinearLayout) view
				.findViewById(R.id.llLastExamConclusion);
		pwInspectionLastScore = (ProgressWheel) view
				.findViewById(R.id.pwInspectionLastScore);
		txtLastDate = (TextView) view.findViewById(R.id.txtLastDate);
		txtLastExamConclusion = (TextView) view
				.findViewById(R.id.txtLastExamConclusion);
		btnDetectionImmediately = (Button) view
				.findViewById(R.id.btnDetectionImmediately);
		imgErrTip = (ImageView) view.findViewById(R.id.imgErrTip);
		rlErrTip = (RelativeLayout) view.findViewById(R.id.rlErrTip);
		txtErrTip = (TextView) view.findViewById(R.id.txtErrTip);
		btnFirstDetectionImmediately = (Button) view
				.findViewById(R.id.btnFirstDetectionImmediately);
		pwInspectionLastScore.setTextSize(32);
		pwInspectionLastScore.setTextBold();
		pwInspectionLastScore.setTextColor(getResources().getColor(
				R.color.car_zoom_two));
		pwInspectionLastScore.setCircleColor(getResources().getColor(
				R.color.white));
		pwInspectionLastScore.setUnitTextColor(getResources().getColor(
				R.color.red));
		llLastExamConclusion.setOnClickListener(this);
		btnDetectionImmediately.setOnClickListener(this);
		btnFirstDetectionImmediately.setOnClickListener(this);
	}

	/**
	 * 从接口查询记录最新一条车检记录
	 */
	private void getLastExaminationInfo() {
		// hasSN is false when logged out, when there is no car, or when the serial number is
		// empty; all three show the not-yet tip without a request.
		if (!hasSN()) {
			// 没有SN码
			showLastExamInfo(false, R.string.car_inspection_not_yet_tip);
		} else {
			setLoadingProVisible(true,
					getString(com.renvenix.golo3.map.R.string.string_loading));
			archivesManager.getExaminationInfo(currCar.getSerial_no(), "",
					new HttpResponseEntityCallBack<ExaminationInfo>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
											   int code, String msg, ExaminationInfo result) {
							setLoadingProVisible(false);
							// Cleared whether the request succeeded or failed, so a failed reload
							// is not repeated on the next resume.
							isInspectionJust = false;
							// The answer can arrive after the fragment is detached; views and
							// getString are only touched while it is still added.
							if (isAdded()) {
								// Only stateCode 4 together with code 0 and a non-null result
								// counts as a usable answer; anything else shows the load-failed
								// tip.
								if (stateCode == 4
										&& code == 0 && result != null) {
									String lastExamTime = result
											.getExamination_time();
									String score = result.getScore();
									// A record is shown only if it has a time and its mine car id
									// equals the selected car's; a record for another car shows
									// the not-yet tip instead.
									if (lastExamTime != null
											&& currCar.getMine_car_id().equals(
											result.getCar_mine_id())) {
										// 有检测记录
										showLastExamInfo(true,
												R.string.car_inspection_not_yet_tip);
										// 车辆评分
										pwInspectionLastScore.setText(score);
										pwInspectionLastScore
												.setUnitText(getString(R.string.scroe));
										// 车辆评分对应的弧度为 score x 360/100
										try {
											// Integer arithmetic: a score of 85 gives 85*360/100 =
											// 306; a null or non-numeric score throws and the
											// catch leaves the ring at 0.
											pwInspectionLastScore
													.setProgress(Integer
															.parseInt(score)
															* 360 / 100);
										} catch (Exception e) {
											pwInspectionLastScore.setProgress(0);
										}
										// 上次车检时间
										lastExamTime = String.format("%s 00:00:00", lastExamTime.split(" ")[0]);
										SimpleDateFormat dateFormat = new SimpleDateFormat(
												"yyyy-MM-dd hh:mm:ss");
										try {
											Date lastExamDate = dateFormat.parse(lastExamTime);
											Date nowDate = new Date();
											// The millisecond difference is divided by 86,400,000
											// and truncated, so 36 hours after that midnight reads
											// 1; if parsing fails, the label keeps its earlier
											// text.
											long dates = (nowDate.getTime() - lastExamDate.getTime()) / (1000 * 60 * 60 * 24);
											txtLastDate.setText(String.valueOf(dates));
										} catch (ParseException e1) {
											e1.printStackTrace();
										}
										// 诊断结论
										if (result.getConclusion() != null)
											txtLastExamConclusion.setText(result
													.getConclusion());
										// A new entity replaces the previous one on each matching
										// fetch; its examination_time is the midnight-normalized
										// string, not the raw server value.
										inspectionReportEntity = new WebViewEntity();
										inspectionReportEntity.setReport_id(String.valueOf(result.getId()));
										inspectionReportEntity.setCar_plate_num(result.getCar_plate_num());
										inspectionReportEntity.setExamination_time(lastExamTime);
										inspectionReportEntity
												.setUrl(result.getUrl());
										inspectionReportEntity
												.setDiag_type(1);
										inspectionReportEntity.setTitle(getString(R.string.check_report_title));
										inspectionReportEntity.setDelete(true);
										inspectionReportEntity.setFavorite(true);
										inspectionReportEntity.setShare(true);
									} else {
										// 没有检测记录
										showLastExamInfo(false,
												R.string.car_inspection_not_yet_tip);
									}
								} else {
									showLastExamInfo(false,
											R.string.load_data_failed);
								}
							}
						}
					});
		}
	}

	/**
	 * 上次车检信息
	 */
	private void showLastExamInfo(boolean isShow, int errTipId) {
		// true shows the record panel and the re-test button; false shows the tip image, tip panel
		// and first-test button instead.
		if (isShow) {
			llLastExamination.setVisibility(View.VISIBLE);
			btnDetectionImmediately.setVisibility(View.VISIBLE);
			imgErrTip.setVisibility(View.GONE);
			rlErrTip.setVisibility(View.GONE);
			btnFirstDetectionImmediately.setVisibility(View.GONE);
		} else {
			llLastExamination.setVisibility(View.GONE);
			btnDetectionImmediately.setVisibility(View.GONE);
			imgErrTip.setVisibility(View.VISIBLE);
			rlErrTip.setVisibility(View.VISIBLE);
			btnFirstDetectionImmediately.setVisibility(View.VISIBLE);
		}
		// The tip text is set in both branches, so it is already correct whenever the tip panel
		// becomes visible again.
		txtErrTip.setText(errTipId);
	}

	/**
	 * 查看当前车辆是否有SN
	 */
	private boolean hasSN() {
		// A logged-out user yields false whatever car is selected.
		boolean hasSN = false;
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			if (currCar == null)
				currCar = Singlton.getInstance(VehicleLogic.class)
						.getCurrentCarCord();
			if (currCar != null && !CommonUtils.isEmpty(currCar.getSerial_no()))
				hasSN = true;
		}
		return hasSN;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLastExamConclusion:// 查看诊断结论
			// Uses the entity stored by the last matching fetch; when its report URL is null the
			// tap does nothing.
			String lastExamReportUrl = inspectionReportEntity.getUrl();
			if (lastExamReportUrl != null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewBaseActivity.class);
				intent.putExtra(WebViewEntity.class.getName(),
						inspectionReportEntity);
				// onActivityResult ignores the request code, so a return with RESULT_OK or 151
				// from this page also reloads the record.
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.btnFirstDetectionImmediately:
		case R.id.btnDetectionImmediately:// 重新检测， 车辆还没有sn码时需要去绑定sn码
			// Both buttons share this path: nothing happens unless the manager reports a car; with
			// a serial number a fresh diagnosis starts, otherwise the user is sent to connector
			// activation.
			if (DiagnoseProcessManager.hasCar(getActivity())) {
				if (hasSN()) {
					// Clearing the check id makes startDiag begin a new run rather than continue
					// an earlier one.
					diagnoseProcessManager.setCheck_id(null);
					diagnoseProcessManager.startDiag(getActivity(), null, 0);
				} else {
					startActivity(new Intent(getActivity(),
							ConnectorActivateActivity.class));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 当前车辆
	 */
	private CarCord currCar;

	/**
	 * 上次车检分数
	 */
	private ProgressWheel pwInspectionLastScore;

	/**
	 * 上次车检日期
	 */
	private TextView txtLastDate;

	/**
	 * 首次检测按钮
	 */
	private Button btnFirstDetectionImmediately;

	/**
	 * 上次车检记录
	 */
	private LinearLayout llLastExamination;

	/**
	 * 车辆诊断档案管理器
	 */
	private CarArchivesInterface archivesManager;

	/**
	 * 车辆诊断进程图标提示
	 */
	private ImageView imgErrTip;

	/**
	 * 车辆诊断提示语
	 */
	private TextView txtErrTip;

	/**
	 * 车辆诊断诊断结论
	 */
	private LinearLayout llLastExamConclusion;

	/**
	 * 上次车检诊断结论提示语
	 */
	private TextView txtLastExamConclusion;

	/**
	 * 车检异常信息背景图
	 */
	private RelativeLayout rlErrTip;

	/**
	 * 重新检测按钮
	 */
	private Button btnDetectionImmediately;

	/**
	 * 诊断流程管理器
	 */
	private DiagnoseProcessManager diagnoseProcessManager;

	/**
	 * 是否直接跳到诊断界面
	 */
	private boolean startDiag;

	/**
	 * 车检报告数据
	 */
	private WebViewEntity inspectionReportEntity;

	/**
	 * 上传报告广播接收器
	 */
	private UploadReportReceiver uploadReportReceiver;

    /**
     * 刚收到报告上传成功广播，需要刷新上次车检信息
     */
    private boolean isInspectionJust;

	@Override
	public void onReceiverCallback() {
		// Only raises the flag; the reload runs on the next onResume, when the fragment is showing
		// again.
		isInspectionJust = true;
	}

	@Override
	public void loginSuccessCallback() {
		// Called by VehicleInspectionActivity after login, so the login check is skipped and the
		// fetch runs directly.
		setLoadingProVisible(false);
		getLastExaminationInfo();
	}
}
