/*
 * Shows the user's red envelope account: a balance fetched on every resume, and a paged list of
 * envelopes under three tabs, two of which query getBill with status "2" or "1" while the third
 * queries getExpiredList. Tab clicks, pull-to-refresh, load-more, the retry link and
 * onClickRefresh all set the shared flags (index, isLoadMore, isDelete, isOnRefresh, status,
 * no_use_red_status) and then call one of the two loadData overloads, whose callbacks use those
 * flags to decide whether a page replaces or extends redParents. searchData keeps only entries
 * with supported channels. onItemClick dispatches on channel, either to an order detail screen or
 * to a red packet page built from the url that showTimeRedPackage fetches at init. A separate
 * dialog binds a phone number by SMS code, with a Timer and Handler driving a resend countdown.
 */
package com.renvenix.golo3.setting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.maintenance.activity.MaintenanceDetailActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RedCarOneEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDiagnosisEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedEmergencyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedGoodsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedJointActivationEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.interfaces.im.mine.model.RedPathEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedReportReplyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTaoCanEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransferEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedVehicleConsultingEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.activity.RecordRankActivity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.o2o.activity.DataTraOrdDetailActivity;
import com.renvenix.golo3.o2o.activity.EmerOrderDetActivity;
import com.renvenix.golo3.o2o.activity.IndOrderDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetMaintActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailDiagDoorInActivity;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.RedPassWordManagerFirstActivity;
import com.renvenix.golo3.setting.activity.RedTransDetailActivity;
import com.renvenix.golo3.setting.activity.RedTransferAccountsActivity;
import com.renvenix.golo3.setting.adapter.RedPackageAdapter;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 集成的红包
 */
public class RedEnvelopesFragment extends ViewPagerFragment implements
		AdapterView.OnItemClickListener, ViewPagerFragment.OnClickToListener {
	/**
	 * Shows the amount returned by getAccount in onResume; it keeps its previous text when that
	 * request fails.
	 */
	private TextView Redtotal;
	private RegistInterface registInterface;
	private LinearLayout llCheckCode;
	private EditText etxtPhone;
	private TextView txtSendMsg;
	private Button btnReSend;
	private Button btnCheckCode;
	private EditText etxtCheckCode;
	private LinearLayout llBindPhone;
	private Context mContext;
	private KJListView listView;
	private TextView get_red_bt, set_red_bt, line_one_tv, line_two_tv, red_no_use_tv;
	private LinearLayout red_bt_ll;
	private RedPackageAdapter redAiAdapter;
	RedEnvelopesInterfaces redenvelopesinterfaces;
	private RelativeLayout nodata;
	private Dialog dialog;
	/**
	 * Backing list handed to the adapter. setData replaces it with a new instance on every tab
	 * switch, and the loadData callbacks clear it or append to it before calling updataAdapter.
	 */
	private ArrayList<RedParent> redParents;
	private TextView txtRefresh;
	/**
	 * When true, a successful response always replaces the list instead of appending, and a failed
	 * response other than stateCode 3 clears it; every load path in this class resets it to false
	 * first.
	 */
	private boolean isDelete = false;
	/**
	 * True only for onLoadMore requests, so the callback appends the page to redParents; every
	 * other entry point sets it false so the response replaces the list.
	 */
	private boolean isLoadMore = false;
	/**
	 * Set by pull-to-refresh and onClickRefresh, and cleared by onLoadMore.
	 */
	private boolean isOnRefresh = false;
	/**
	 * Current page for load-more. It is reset to 1 on every fresh load, and onLoadMore increments
	 * it before requesting, so the first load-more asks for page "2".
	 */
	private int index = 1;
	/**
	 * Status sent to getBill: "2" for the first tab and "1" for the second. onItemClick also reads
	 * it: with "1", order-backed channels open their detail screen directly; otherwise a red
	 * packet page is shown.
	 */
	private String status = "2";
	/**
	 * "2" means the expired tab is active, so loads go to getExpiredList without a status; the
	 * other two tabs set it back to "1".
	 */
	private String no_use_red_status = "1";
	private PersonalInformationInterface personalInterface;
	private TextView golo_red_desc;		//提示语
	private TextView technician_red_help;		// 帮助提示语
	
	/**
	 * Stores the activity as the context for the interfaces, toasts and dialogs; it is assigned
	 * here, before onCreateView, so init can use it.
	 */
	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.mine_golo_red_envelopes, container,
				getActivity());
		init(view);
		return view;
	}

	/**
	 * Order matters here: listView and redenvelopesinterfaces must be assigned before setData
	 * runs, because setData sets the adapter on listView and loadData issues requests through
	 * redenvelopesinterfaces.
	 */
	private void init(View view) {
		registInterface = new RegistInterface(mContext);
		personalInterface = new PersonalInformationInterface(mContext);
		Redtotal = (TextView) view.findViewById(R.id.red_total); // 迹元红包总额
		golo_red_desc = (TextView) view.findViewById(R.id.golo_red_desc);
		technician_red_help = (TextView) view.findViewById(R.id.technician_red_help);
		// Shows exactly one of the two hint texts, chosen by the configured application id.
		if("141".equals(ApplicationConfig.APP_ID)){
			technician_red_help.setVisibility(View.VISIBLE);
			golo_red_desc.setVisibility(View.GONE);
		}
		else{
			technician_red_help.setVisibility(View.GONE);
			golo_red_desc.setVisibility(View.VISIBLE);
		}
		
		get_red_bt = (TextView) view.findViewById(R.id.get_red_total);
		set_red_bt = (TextView) view.findViewById(R.id.set_red_total);
		line_one_tv = (TextView) view.findViewById(R.id.line_one);
		line_two_tv = (TextView) view.findViewById(R.id.line_two);
		red_no_use_tv = (TextView) view.findViewById(R.id.red_no_use);
		red_bt_ll = (LinearLayout) view.findViewById(R.id.red_bt_ll);
		nodata = (RelativeLayout) view.findViewById(R.id.red_ll_nodata);
		txtRefresh = (TextView) view.findViewById(R.id.no_data_guide_text);
		/**
		 * 过期红包按钮
		 */
		red_no_use_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Expired tab: highlights the button and switches loads to getExpiredList. setData
				// then rebuilds the list and adapter, so rows from the previous tab are not kept.
				switchUnitSize((TextView) v);
				no_use_red_status = "2";
				isDelete = false;
				isLoadMore = false;
				setData();
			}
		});
		/**
		 * 刷新按钮监听
		 */
		txtRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the no-data view reloads page 1 of the active tab, keeping the
				// existing adapter.
				index = 1;
				isDelete = false;
				isLoadMore = false;
				if ("2".equals(no_use_red_status)) {
					loadData("1", "10");
				}else {
					loadData("1", "10", status);
				}
			}
		});
		get_red_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchUnitSize((TextView) v);
				// The first tab queries getBill with status "2" and leaves the expired mode.
				status = "2";
				no_use_red_status = "1";
				setData();

			}
		});
		set_red_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchUnitSize((TextView) v);
				// The second tab queries getBill with status "1", which also makes item clicks
				// open detail screens directly.
				status = "1";
				no_use_red_status = "1";
				setData();
			}
		});

		// Starts the asynchronous fetch of the red packet page url. Until it succeeds, url stays
		// null, and clicks on channels 1, 14 (non-"2" type), 15 and 16 do nothing.
		showTimeRedPackage();

		listView = (KJListView) view.findViewById(R.id.red_list);
		redenvelopesinterfaces = new RedEnvelopesInterfaces(mContext);
		setData();
		setListener();
	}

	/**
	 * Fresh load of the active tab. It builds a new list and adapter, resets paging to page 1 and
	 * hides the list; the loadData callback makes the list visible again when any response
	 * arrives.
	 */
	private void setData() {
		// 初始化RedParent对象
		redParents = new ArrayList<RedParent>();
		// 设置adapter
		redAiAdapter = new RedPackageAdapter(mContext, redParents);
		listView.setAdapter(redAiAdapter);
		index = 1;
		isDelete = false;
		isLoadMore = false;
		listView.setVisibility(View.GONE);
		// 加载数据
		if ("2".equals(no_use_red_status)) {
			loadData("1", "10");
		}else {
			loadData("1", "10", status);
		}
	}

	private void setListener() {
		setOnClickToListener(this);
		// 初始化监听
		listView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				index = 1;
				isDelete = false;
				isLoadMore = false;
				isOnRefresh = true;
				if ("2".equals(no_use_red_status)) {
					loadData("1", "10");
				}else {
					loadData("1", "10", status);
				}
				listView.setPullLoadEnable(false);
			}

			@Override
			public void onLoadMore() {
				// Page numbers are sent as strings, e.g. index 2 becomes "2", with a fixed page
				// size of "10".
				index++;
				isDelete = false;
				isLoadMore = true;
				isOnRefresh = false;
				// 加载数据
				if ("2".equals(no_use_red_status)) {
					loadData(index + "", "10");
				}else {
					loadData(index + "", "10", status);
				}
				listView.setPullRefreshEnable(false);
			}
		});

		// 给listview添加item点击事件
		listView.setOnItemClickListener(this);
	}

	/**
	 * Re-reads the balance on every resume. The label is updated only when stateCode is 4, code is
	 * 0 and a result is present.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Utils.isNetworkAccessiable(mContext)) {
			redenvelopesinterfaces
					.getAccount(new HttpResponseEntityCallBack<RedEnvelopesEntity>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg,
								RedEnvelopesEntity result) {
							switch (stateCode) {
							case 4:
								if (String.valueOf(code).equals("0")) {
									if (result != null) {
										Redtotal.setText(result.getAmount());
									}
								}
								break;
							default:
								break;
							}

						}
					});
		} else {
			Toast.makeText(mContext, R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the phone binding dialog with a transparent, untitled window. Its width is 90% of the
	 * screen width, e.g. 1080 px gives 972 px. Because it is not cancelable, the back key does not
	 * close it; only the cancel button or a successful bind dismisses it.
	 */
	private void showBindMobileDiag() {
		dialog = new Dialog(mContext);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.im_red_dialog, null);

		etxtPhone = (EditText) v.findViewById(R.id.etxtPhone);
		etxtCheckCode = (EditText) v.findViewById(R.id.etxtCheckCode);
		txtSendMsg = (TextView) v.findViewById(R.id.txtSendMsg);

		btnReSend = (Button) v.findViewById(R.id.btnReSend);
		btnReSend.setOnClickListener(clickListener);
		btnCheckCode = (Button) v.findViewById(R.id.btnCheckCode);
		btnCheckCode.setOnClickListener(clickListener);
		Button btn_cancel_quxiao = (Button) v.findViewById(R.id.btn_cancel_quxiao);
		btn_cancel_quxiao.setOnClickListener(clickListener);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = width;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(p);

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 刷新函数
	 */
	@Override
	public void onClickRefresh() {
		index = 1;
		isDelete = false;
		isLoadMore = false;
		isOnRefresh = true;
		if ("2".equals(no_use_red_status)) {
			loadData("1", "10");
		}else {
			loadData("1", "10", status);
		}
		listView.setPullLoadEnable(false);
	}

	/**
	 * Handles the dialog's buttons by view id: resend requests a code, check-code binds the phone,
	 * and cancel dismisses the dialog.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 请求验证码
			case R.id.btnReSend:
				sendCheckCode();
				break;
			case R.id.btn_cancel_quxiao:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case R.id.btnCheckCode:
				BindPhone();
				break;
			case R.id.btnConfirm:
				sendCheckCode();
				break;

			case R.id.btnCancel:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * 请求发送验证码，先判断手机号码是否合法，然后再请求接口，接口如果返回错误码为110001，说明该号码已注册，
	 * 否则其他错误提示
	 */
	private void sendCheckCode() {
		// The number is validated twice. If isMobileNO2Contact rejects it, the empty-number toast
		// is shown and no request is sent.
		final String mobile = etxtPhone.getText().toString();
		if (!Utils.isMobileNO2Contact(mobile)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.emptyPhoneNumError),
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isEmpty(mobile)
				&& Utils.isMobileNO2Contact(mobile)) {
			GoloProgressDialog.showProgressDialog(mContext,
					com.renvenix.golo3.map.R.string.string_sending);
			registInterface.getVerifyRequest(mobile, "zh",
					new HttpResponseEntityCallBack<String>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, String result) {
							// The progress dialog is dismissed before any branch runs, so it
							// closes whatever code comes back.
							GoloProgressDialog.dismissProgressDialog(mContext);
							if (code == 0) {
								// Resend stays disabled until the countdown in handler reaches
								// zero and re-enables it.
								btnReSend.setEnabled(false);
								txtSendMsg.setText(String.format("%s%s%s",
										mContext.getString(R.string.verifyText),
										mContext.getString(R.string.tel),
										mobile));
								startTimer();
							} else if (code == 110001) {
								Toast.makeText(mContext,
										mContext.getString(R.string.num_registed),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.get_verifycode_error),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.tech_input_format_success),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 用新手机绑定原有联系人信息
	 */
	private void BindPhone() {
		final String mobile = etxtPhone.getText().toString();
		String vcode = etxtCheckCode.getText().toString();
		if (StringUtils.isEmpty(vcode)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.verify_code_notnull),
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isEmpty(mobile)
				&& Utils.isMobileNO2Contact(mobile)) {
			personalInterface.setBaseUserInfo(mobile, vcode,
					12,
					new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							if (code == 0) {
								Singlton.getInstance(UserInfoManager.class)
										.setMobile(mobile);
								Toast.makeText(mContext,
										mContext.getString(R.string.car_bind_bus_suc),
										Toast.LENGTH_SHORT).show();
								stopTimer();
								if (dialog != null) {
									dialog.dismiss();
								}
							} else if (code == 2) {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.writeVeryCodeError),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext,
										mContext.getString(R.string.car_bind_bus_fail),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.emptyPhoneNumError),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs countdown ticks on the looper of the thread that built this fragment, because the Timer
	 * thread cannot touch the button. Trace from seconds = 60: the first tick decrements to 59 and
	 * shows "59" plus the suffix, and so on down to 1. The sixtieth tick sees 0, resets to 60,
	 * restores the button and stops the timer.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 倒计时：直接显示剩余秒数
				if (seconds < 1) {
					// 复位并停止定时器
					seconds = 60;
					// 更新界面
					btnReSend.setEnabled(true);
					btnReSend.setText(mContext
							.getString(R.string.verifyString));
					stopTimer();
				} else {
					btnReSend.setText(String.format("%s%s", String
							.valueOf(seconds), mContext
							.getString(R.string.second_re_send)));
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	private TimerTask task;
	private Timer timer;

	/**
	 * 启动定时器
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer(true);
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {

					Message message = new Message();
					message.what = 1;

					seconds--;
					handler.sendMessage(message);
				}
			};
		}

		if (timer != null && task != null) {
			// A zero delay makes the first tick run at once, and later ticks follow every 1000 ms.
			timer.schedule(task, 0, 1000);
		}
	}

	/**
	 * 停止定时器
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * 倒计时秒数
	 */
	private int seconds = 60;

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the pause to the adapter; the null check covers a pause before init has built
		// the adapter.
		if (redAiAdapter != null) {
			redAiAdapter.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer and drops any queued tick messages so that nothing updates the dialog's
		// views after destruction. The request helper is then released through destroy.
		stopTimer();
		handler.removeCallbacksAndMessages(null);

		redAiAdapter.clear();
		if (redenvelopesinterfaces != null) {
			redenvelopesinterfaces.destroy();
		}
	}

	/**
	 * index 当前页 size 每页条数
	 */
	public void loadData(final String index, String size, String status) {
		if (Utils.isNetworkAccessiable(mContext)) {
			if (!isLoadMore && !isOnRefresh) {
			}
			redenvelopesinterfaces.getBill(index, size, status,
					new HttpResponseEntityCallBack<List<RedParent>>() {

						@SuppressWarnings("unchecked")
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, List<RedParent> result) {
							// Shown, stopped and re-enabled on every response, undoing the hide
							// from setData and the gesture disables from refresh and load-more.
							listView.setVisibility(View.VISIBLE);
							listView.stopRefreshData();
							listView.setPullLoadEnable(true);
							listView.setPullRefreshEnable(true);
							if (stateCode == 4
									&& result != null && !result.isEmpty()) {
								// 过滤数据
								List<RedParent> list = searchData(result);
								if (list != null && list.size() > 0) {
									// Replace instead of append unless this is a plain load-more.
									if (!isLoadMore || isDelete) {
										redParents.clear();
									}
									// 累加数据
									redParents.addAll(list);
									listView.setVisibility(View.VISIBLE);
									nodata.setVisibility(View.GONE);
								} else {
									if (isLoadMore && !isDelete) {
										listView.setPullLoadEnable(false);
									} else {
										redParents.clear();
									}
								}
								// The no-data view is decided from the accumulated list, not the
								// page, so an empty later page keeps earlier rows visible.
								if (redParents.isEmpty()) {
									nodata.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}
								// 更新adapter
								redAiAdapter.updataAdapter(redParents);
							} else {
								// An empty result also lands in this branch, so during load-more
								// this is where paging stops at the end of the list. Existing rows
								// are kept unless isDelete is set and stateCode is not 3.
								if (isDelete) {
									if (stateCode != 3) {
										redParents.clear();
									}
								}
								if (isLoadMore) {
									listView.setPullLoadEnable(false);
								}
								if (redParents.isEmpty()) {
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
								}
								// 更新adapter
								redAiAdapter.updataAdapter(redParents);
							}
						}
					});
		} else {
			Toast.makeText(mContext, R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * index 当前页 size 每页条数
	 */
	public void loadData(final String index, String size) {
		if (Utils.isNetworkAccessiable(mContext)) {
			if (!isLoadMore && !isOnRefresh) {
			}
			redenvelopesinterfaces.getExpiredList(index, size,
					new HttpResponseEntityCallBack<List<RedParent>>() {

						@SuppressWarnings("unchecked")
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, List<RedParent> result) {
							listView.setVisibility(View.VISIBLE);
							listView.stopRefreshData();
							listView.setPullLoadEnable(true);
							listView.setPullRefreshEnable(true);
							if (stateCode == 4
									&& result != null && !result.isEmpty()) {
								// 过滤数据
								List<RedParent> list = searchData(result);
								if (list != null && list.size() > 0) {
									if (!isLoadMore || isDelete) {
										redParents.clear();
									}
									// 累加数据
									redParents.addAll(list);
									listView.setVisibility(View.VISIBLE);
									nodata.setVisibility(View.GONE);
								} else {
									if (isLoadMore && !isDelete) {
										listView.setPullLoadEnable(false);
									} else {
										redParents.clear();
									}
								}
								if (redParents.isEmpty()) {
									nodata.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}
								// 更新adapter
								redAiAdapter.updataAdapter(redParents);
							} else {
								if (isDelete) {
									if (stateCode != 3) {
										redParents.clear();
									}
								}
								if (isLoadMore) {
									listView.setPullLoadEnable(false);
								}
								if (redParents.isEmpty()) {
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
								}
								// 更新adapter
								redAiAdapter.updataAdapter(redParents);
							}
						}
					});
		} else {
			Toast.makeText(mContext, R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 按渠道过滤红包数据，只保留支持的类型
	 */
	public List<RedParent> searchData(List<RedParent> list) {

		// Keeps, in their original order, the entries whose channel is one of "1" to "6", "9",
		// "11" to "16" or "def", and drops the rest. For example, channels ["1", "7", "def"] yield
		// the first and third entries. Each entry must have a non-null channel, because equals is
		// called on it.
		List<RedParent> favorParents = new ArrayList<RedParent>();
		for (RedParent favlist : list) {
			// 行程红包
			if (favlist.getChannel().equals("1")) {
				favorParents.add(favlist);
			}
			// 流量充值
			else if (favlist.getChannel().equals("2")) {
				favorParents.add(favlist);
			}
			// 外修保养
			else if (favlist.getChannel().equals("3")) {
				favorParents.add(favlist);
			}
			// 返利
			else if (favlist.getChannel().equals("4")) {
				favorParents.add(favlist);
			}
			// 套餐推广
			else if (favlist.getChannel().equals("5")) {
				favorParents.add(favlist);
			}
			// 迹元商城
			else if (favlist.getChannel().equals("6")) {
				favorParents.add(favlist);
			}
			// 工作通知
			else if (favlist.getChannel().equals("def")) {
				favorParents.add(favlist);
			}
			// 代办转账
			else if (favlist.getChannel().equals("9")) {
				favorParents.add(favlist);
			}
			// 车辆咨询
			else if (favlist.getChannel().equals("13")) {
				favorParents.add(favlist);
				// 紧急维修
			} else if (favlist.getChannel().equals("11")) {
				favorParents.add(favlist);
				// 上门诊断
			} else if (favlist.getChannel().equals("12")) {
				favorParents.add(favlist);
				// 报告回复
			} else if (favlist.getChannel().equals("14")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("15")) {
				// 车友排行榜
				favorParents.add(favlist);
			}else if (favlist.getChannel().equals("16")) {
				//迹元品牌红包
				favorParents.add(favlist);
			}
		}
		return favorParents;
	}

	/**
	 * item点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read from the parent's adapter at the clicked position and dispatched on its
		// channel. Order-backed channels open a detail screen when status is "1" and otherwise go
		// through showHongbaoDiag with a type code. Channels 5, 6 and "def" do nothing.
		final RedParent fav = (RedParent) parent.getAdapter().getItem(
				position);
		String type = fav.getChannel();
		// -----------------行程红包
		if ("1".equals(type)) {
			final RedPathEntity path = fav.getRedPathEntity();
			if (path != null) {
				Intent intent = new Intent();
				// url is null until the config fetch succeeds. A failed fetch sets it to an empty
				// string, which still passes this check.
				String urls = url;
				if (null != urls) {
					String date = "";
					date = "" + FavoriteLogic.formatTimeCustom(
							path.getStrEndTime(), "MM-dd HH:mm");
					try {
						// Appends the title, UTF-8 URL-encoded, and the raw amount as query
						// parameters. If encoding throws, the url is used without them.
						urls += "&title="
								+ URLEncoder.encode(
										String.format(
												getString(R.string.red_result_red_packet_tips_xc),
												date), "UTF-8") + "&amount="
								+ path.getAmount();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putString("flag", "4");
					/** 行程红包的ID */
					bundle.putString("tripId", path.getTrip_id());
					/** 序列号，用于提取用户信息 */
					bundle.putString("serialNo", path.getSn());
					intent.putExtra("data", bundle);
					// In the expired tab the page is started with 3 and no target class; in the
					// other tabs it is started with 2 and RecordMapActivity as the target.
					if ("2".equals(no_use_red_status)) {
						MessageTool.StartRedPackage1(
								String.format(
										getString(R.string.red_result_red_packet_tips_xc),
										date), urls,
								path.getAmount() + "", path.getTarget(), 3,
								null, bundle, null, null);
					}else {
						MessageTool.StartRedPackage1(
								String.format(
										getString(R.string.red_result_red_packet_tips_xc),
										date), urls,
								path.getAmount() + "", path.getTarget(), 2,
								null, bundle, RecordMapActivity.class.getName(),
								"");
					}
					
				}
			}
			// ----------------流量充值
		} else if ("2".equals(type)) {
			final RedRechargeEntity order = fav.getRechargeEntity();
			if (order != null
					&& FavoriteLogic.getInstance(mContext).strNotNull(
							order.getOrder_id())) {
				// When status is "1", DataTraOrdDetailActivity is opened directly with the order
				// id.
				if ("1".equals(status)) {
					Intent intent = new Intent(mContext,
							DataTraOrdDetailActivity.class);
					if ("1".equals(status)) {
						intent.putExtra("isConsume", true);
					} else {
						intent.putExtra("isConsume", false);
					}
					intent.putExtra("orderId", order.getOrder_id());
					intent.putExtra("intentType", 7);
					startActivity(intent);
				} else {
					// replacePlusMinus strips the sign, so an amount of "+5.00" is shown as
					// "5.00".
					showHongbaoDiag(4,
							replacePlusMinus(order.getAmount()),
							order.getOrder_id(),
							FavoriteLogic.formatTimeCustom(
									order.getCreated(), "MM-dd HH:mm"));
				}
			}
			// ----------------外修保养
		} else if ("3".equals(type)) {
			final RedGoodsEntity item = fav.getRedGoodsEntity();
			if (item != null
					&& FavoriteLogic.getInstance(mContext).strNotNull(
							item.getOrder_id())) {
				Intent intent;
				// Item type picks the destination. "1" and any unlisted type go to the technician
				// order detail class named by ApplicationConfig (showHongbaoDiag type 1). "2" and
				// "3" go to OrderDetailActivity (type 2), and "5" goes to
				// OrderDetailDiagDoorInActivity (type 5).
				if ("1".equals(item.getType())) {
					if ("1".equals(status)) {
						intent = new Intent();
						intent.setClassName(ApplicationConfig.packageName,
								ApplicationConfig.getTechnicianOrderDetail());
						intent.putExtra("orderId", item.getOrder_id());
						intent.putExtra("intentType", 7);
						startActivity(intent);
					} else {
						showHongbaoDiag(1,
								replacePlusMinus(item.getAmount()),
								item.getOrder_id(),
								FavoriteLogic.formatTimeCustom(
										item.getCreated(), "MM-dd HH:mm"));
					}
				} else if ("3".equals(item.getType())
						|| "2".equals(item.getType())) {
					if ("1".equals(status)) {
						intent = new Intent();
						intent = new Intent(mContext,
								OrderDetailActivity.class);
						intent.putExtra("orderId", item.getOrder_id());
						intent.putExtra("intentType", 7);
						startActivity(intent);
					} else {
						showHongbaoDiag(
								2,
								replacePlusMinus(item.getAmount()),
								item.getOrder_id(),
								FavoriteLogic.formatTimeCustom(
										item.getCreated(), "MM-dd HH:mm"));
					}
				} else if ("5".equals(item.getType())) {
					if (null != item) {
						if ("1".equals(status)) {
							intent = new Intent();
							intent = new Intent(mContext,
									OrderDetailDiagDoorInActivity.class);
							intent.putExtra("orderId", item.getOrder_id());
							intent.putExtra("intentType", 7);
							startActivity(intent);
						} else {
							showHongbaoDiag(
									5,
									replacePlusMinus(item.getAmount()),
									item.getOrder_id(),
									FavoriteLogic.formatTimeCustom(
											item.getCreated(), "MM-dd HH:mm"));
						}
					}
				} else { // 其他类型的红包都跳转到技师订单详情
					if ("1".equals(status)) {
						intent = new Intent();
						intent.setClassName(ApplicationConfig.packageName,
								ApplicationConfig.getTechnicianOrderDetail());
						intent.putExtra("orderId", item.getOrder_id());
						intent.putExtra("intentType", 7);
						startActivity(intent);
					} else {
						showHongbaoDiag(1,
								replacePlusMinus(item.getAmount()),
								item.getOrder_id(),
								FavoriteLogic.formatTimeCustom(
										item.getCreated(), "MM-dd HH:mm"));
					}
				}
			}
			// -----------------套餐推广
		} else if ("4".equals(type)) {
			// Channel 4 always opens the technician order detail, whatever the status.
			final RedTaoCanEntity rtc = fav.getRedTaoCanEntity();
			if (rtc != null) {
				Intent mIntent = new Intent();
				mIntent.setClassName(ApplicationConfig.packageName,
						ApplicationConfig.getTechnicianOrderDetail());
				mIntent.putExtra("orderId", rtc.getOrder_id());
				mIntent.putExtra("intentType", 7);
				startActivity(mIntent);
			}
			// ------------------迹元商城
		} else if ("5".equals(type) || "6".equals(type)) {
			// ------------------工作通知
		} else if ("def".equals(type)) {
			// ------------------车辆咨询
		} else if ("13".equals(type)) {
			RedVehicleConsultingEntity rvcl = fav
					.getRedVehicleConsultingEntity();
			if (rvcl != null) {
				// The post id becomes the RepairInfo id for the detail screen. In the other case
				// it is passed as the order id to showHongbaoDiag type 10000, which stores it
				// under "consult_id".
				if ("1".equals(status)) {
					Intent intent = new Intent(mContext,
							MaintenanceDetailActivity.class);
					RepairInfo ri = new RepairInfo();
					ri.setId(rvcl.getPost_id());
					intent.putExtra("repairInfo", ri);
					startActivity(intent);
				} else {
					showHongbaoDiag(
							10000,
							replacePlusMinus(rvcl.getAmount()),
							rvcl.getPost_id(),
							FavoriteLogic.formatTimeCustom(rvcl.getCreated(),
									"MM-dd HH:mm"));
				}
			}
			// ------------------AV紧急维修
		} else if ("11".equals(type)) {
			final RedEmergencyEntity item = fav.getRedEmergencyEntity();
			if (null != item) {
				Intent intent;
				if ("1".equals(status)) {
					intent = new Intent();
					intent = new Intent(mContext, EmerOrderDetActivity.class);
					intent.putExtra("orderId", item.getOrder_id());
					intent.putExtra("intentType", 7);
					startActivity(intent);
				} else {
					showHongbaoDiag(6,
							replacePlusMinus(item.getAmount()),
							item.getOrder_id(),
							FavoriteLogic.formatTimeCustom(item.getCreated(),
									"MM-dd HH:mm"));
				}
			}
			// ------------------AV上门诊断
		} else if ("12".equals(type)) {
			final RedDiagnosisEntity item = fav.getRedDiagnosisEntity();
			if (null != item) {
				Intent intent;
				if ("1".equals(status)) {
					intent = new Intent();
					intent = new Intent(mContext,
							OrderDetailDiagDoorInActivity.class);
					intent.putExtra("orderId", item.getOrder_id());
					intent.putExtra("intentType", 7);
					startActivity(intent);
				} else {
					showHongbaoDiag(5,
							replacePlusMinus(item.getAmount()),
							item.getOrder_id(),
							FavoriteLogic.formatTimeCustom(item.getCreated(),
									"MM-dd HH:mm"));
				}
			}
		} else if ("15".equals(type)) { // 车友排行榜
			RedCarOneEntity redCarOneEntity = fav.getRedCarOneEntity();
			if (redCarOneEntity != null) {
				Intent intent = new Intent();
				String urls = url;
				if (null != urls) {
					String date = "";
					date = "" + FavoriteLogic.formatTimeCustom(
							redCarOneEntity.getCreated(), "MM-dd HH:mm");
					redCarOneEntity.getData_type();
					// The title text depends on data_type. "6", "5", "14", "11", "12" and "10"
					// each format their own string with date and rank, and "13" concatenates a
					// prefix, the date and a suffix without rank. Any other data_type leaves url
					// without a title and starts no page.
					String rank = redCarOneEntity.getRank();
					
					try {
						if ("6".equals(redCarOneEntity.getData_type())) {
							urls += "&title="
									+ URLEncoder.encode(
											String.format(
													getString(R.string.red_result_red_rank_che_km),
													date, rank), "UTF-8")
									+ "&amount="
									+ redCarOneEntity.getAmount();
						} else if ("5".equals(redCarOneEntity.getData_type())) {
							urls += "&title="
									+ URLEncoder.encode(
											String.format(
													getString(R.string.red_result_red_rank_che_time),
													date, rank), "UTF-8")
									+ "&amount="
									+ redCarOneEntity.getAmount();
						} else if ("14".equals(redCarOneEntity.getData_type())) {
							urls += "&title="
									+ URLEncoder.encode(
											String.format(
													getString(R.string.red_result_red_rank_che_oil),
													date, rank), "UTF-8")
									+ "&amount="
									+ redCarOneEntity.getAmount();
						} else if ("11".equals(redCarOneEntity.getData_type())) {
							urls += "&title="
									+ URLEncoder.encode(
											String.format(
													getString(R.string.red_result_red_rank_che_speed),
													date, rank), "UTF-8")
									+ "&amount="
									+ redCarOneEntity.getAmount();
						} else if ("13".equals(redCarOneEntity.getData_type())) {
							urls += "&title="
									+ URLEncoder.encode(
											(getString(R.string.red_package_tips_top)
													+ date
													+ getString(R.string.red_result_red_rank_che_drive)),
											"UTF-8") + "&amount="
									+ redCarOneEntity.getAmount();
						} else if ("12".equals(redCarOneEntity.getData_type())) {
							urls += "&title="
									+ URLEncoder.encode(
											String.format(
													getString(R.string.red_result_red_rank_che_hyd),
													date, rank), "UTF-8")
									+ "&amount="
									+ redCarOneEntity.getAmount();
						} else if ("10".equals(redCarOneEntity.getData_type())) {
							urls += "&title="
									+ URLEncoder.encode(
											String.format(
													getString(R.string.red_result_red_rank_che_record),
													date, rank), "UTF-8")
									+ "&amount="
									+ redCarOneEntity.getAmount();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putString("time", redCarOneEntity.getDate());
					bundle.putString("sn", redCarOneEntity.getSn());
					bundle.putString("dataType", redCarOneEntity.getData_type());
					intent.putExtra("data", bundle);
					// In the expired tab the page is started with 3 and no target; in the other
					// tabs it is started with 2, RecordRankActivity and the extra string
					// "expired". The bundle carries the date, sn and data type in both cases.
					if ("2".equals(no_use_red_status)) {
						
						if ("6".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_km),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 3, null,
									bundle, null, null);
						} else if ("5".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_time),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 3, null,
									bundle, null, null);
						} else if ("14".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_oil),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 3, null,
									bundle, null, null);
						} else if ("11".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_speed),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 3, null,
									bundle, null, null);
						} else if ("13".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1((getString(R.string.red_package_tips_top)
									+ date + getString(R.string.red_result_red_rank_che_drive)), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 3, null,
									bundle, null, null);
						} else if ("12".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_hyd),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 3, null,
									bundle, null, null);
						} else if ("10".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_record),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 3, null,
									bundle, null, null);
						}
						
					}else {
						if ("6".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_km),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 2, null,
									bundle, RecordRankActivity.class.getName(), "expired");
						} else if ("5".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_time),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 2, null,
									bundle, RecordRankActivity.class.getName(),"expired");
						} else if ("14".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_oil),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 2, null,
									bundle, RecordRankActivity.class.getName(),"expired");
						} else if ("11".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_speed),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 2, null,
									bundle, RecordRankActivity.class.getName(),"expired");
						} else if ("13".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1((getString(R.string.red_package_tips_top)
									+ date + getString(R.string.red_result_red_rank_che_drive)), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 2, null,
									bundle, RecordRankActivity.class.getName(),"expired");
						} else if ("12".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_hyd),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 2, null,
									bundle, RecordRankActivity.class.getName(),"expired");
						} else if ("10".equals(redCarOneEntity.getData_type())) {
							MessageTool.StartRedPackage1(String.format(
									getString(R.string.red_result_red_rank_che_record),
									date, rank), urls,
									redCarOneEntity.getAmount() + "",
									redCarOneEntity.getTarget(), 2, null,
									bundle, RecordRankActivity.class.getName(),"expired");
						}
					}
				}
			}
		}else if ("16".equals(type)) {  // 迹元品牌红包
			RedJointActivationEntity rjae = fav.getRedJointActivationEntity();
			String urls = url;
			// Channel 16 starts the page only when both url and the entity are present, passing
			// the amount unchanged.
			if (null != urls && rjae != null) {
				String date = "";
				date = "" + FavoriteLogic.formatTimeCustom(
						rjae.getCreated(), "MM-dd HH:mm");
				try {
					urls += "&title="
							+ URLEncoder.encode(
									String.format(
											getString(R.string.red_result_red_RedJointActivation),
											date), "UTF-8") + "&amount="
							+ rjae.getAmount();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				MessageTool.StartRedPackage(
						String.format(
								getString(R.string.red_result_red_RedJointActivation),
								date), urls,
								rjae.getAmount(), null, 1,
						null, null);
			}
		}
		else if ("14".equals(type)) { // 报告回复红包
			RedReportReplyEntity item = fav.getRedReportReplyEntity();
			if (null != item) {
				Intent intent;
				// Type "2" opens the report screen with a WebViewEntity that enables delete,
				// favorite and share and turns off activation. Any other type shows a red packet
				// page, which needs url.
				if("2".equals(item.getType())){
					intent = new Intent();
					intent = new Intent(mContext, MyReportAndReplyActivity.class);
					WebViewEntity entity = new WebViewEntity();
					entity.setTitle(getString(R.string.report_self_inspection));
					entity.setUrl(item.getUrl());
					entity.setDelete(true);
					entity.setFavorite(true);
					entity.setShare(true);
					entity.setReport_id(item.getRid());
					entity.setPost_id(item.getPostid());
					// 是否允许分享
					entity.setBeShared(true);
					// 是否需要显示激活
					entity.setShowActivate(false);
					intent.putExtra(WebViewEntity.class.getName(), entity);
					startActivity(intent);
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("report_id", item.getRid());
					bundle.putString("post_id", item.getPostid());
					bundle.putString("money", item.getAmount());
					bundle.putString("from", "RedEnvelopesActivity");
					if (null != url) {
						String url1 = url;
						String date = "";
						date = "" + FavoriteLogic.formatTimeCustom(
								item.getCreated(), "MM-dd HH:mm");
						try {
							url1 += "&title="
									+ URLEncoder.encode(
											String.format(
													getString(R.string.inpection_result_red_packet_tips),
													date), "UTF-8") + "&amount="
									+ bundle.getString("money").substring(1);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						MessageTool.StartRedPackage(
								String.format(
										getString(R.string.inpection_result_red_packet_tips),
										date), url1,
										bundle.getString("money").substring(1), null, 2,
								"inspection", bundle);
					}
				}
			}
		}
		// ------------------代办转账
		else if ("9".equals(type)) {
			final RedTransferEntity item = fav.getRedTransferEntity();
			if (null != item) {
				Intent intent = new Intent();
				intent = new Intent(mContext, RedTransDetailActivity.class);
				TransRed entity = new TransRed();

				// Only non-null fields are copied into TransRed, and the comment only when it is
				// non-empty, so missing fields keep TransRed's own defaults.
				if (!StringUtils.isEmpty(item.getTransferName())) {
					entity.setComment(item.getTransferName());
				}

				if (item.getTrade_no() != null) {
					entity.setTranscode(item.getTrade_no());
				}
				if (item.getCreated() != null) {
					entity.setTansDate(item.getCreated());
				}
				if (item.getNi_Name() != null) {
					entity.setTargetName(item.getNi_Name());
				}
				if (item.getAmount() != null) {
					entity.setAmount(item.getAmount());
				}
				intent.putExtra("transred", entity);
				startActivity(intent);
			}

		}
	}

	/**
	 * 切换选中按钮的文字和背景颜色
	 */
	public void switchUnitSize(TextView v) {
		// Highlights the clicked button and grays out the others. Children at indexes 1 and 3 are
		// skipped when not selected, so they keep their styling. Every child of red_bt_ll must be
		// a TextView for the cast to succeed.
		int len = red_bt_ll.getChildCount();
		for (int i = 0; i < len; i++) {
			TextView tempTvw = (TextView) red_bt_ll.getChildAt(i);
			if (v.getId() == tempTvw.getId()) {
				tempTvw.setTextColor(getResources().getColor(R.color.white));
				tempTvw.setBackgroundColor(getResources().getColor(
						R.color.red_envelope_green_btn));
			} else {
				if (i == 1 || i == 3) {
					continue;
				}
				tempTvw.setTextColor(getResources().getColor(
						com.renvenix.golo3.map.R.color.gray_text_color));
				tempTvw.setBackgroundColor(getResources().getColor(
						R.color.red_envelope_gray_btn));
			}
		}
	}

	// 判断是否设置了交易密码：已设置则进入转账，否则进入设置交易密码
	public void checkPayPassword() {
		// Code 0 with stateCode 4 opens the transfer screen, 500007 with stateCode 4 opens the
		// password setup screen, and anything else shows a failure toast. The progress dialog is
		// dismissed in every branch.
		if (Utils.isNetworkAccessiable(mContext)) {
			GoloProgressDialog.showProgressDialog(mContext,
					com.renvenix.golo3.map.R.string.string_sending);
			redenvelopesinterfaces
					.checkPayPassword(new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							if (stateCode == 4
									&& code == 0) {
								GoloProgressDialog
										.dismissProgressDialog(mContext);
								Intent intent_rtaa = new Intent(mContext,
										RedTransferAccountsActivity.class);
								startActivity(intent_rtaa);
							} else if (stateCode == 4
									&& code == 500007) {
								GoloProgressDialog
										.dismissProgressDialog(mContext);
								Intent intent_pwd = new Intent(
										mContext,
										RedPassWordManagerFirstActivity.class);
								startActivity(intent_pwd);
							} else {
								GoloProgressDialog
										.dismissProgressDialog(mContext);
								Toast.makeText(
										mContext,
										mContext.getResources()
												.getString(
														R.string.red_pwd_manager_setting_pwd_fal),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(mContext, R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 红包页面地址
	private String url;

	private void showTimeRedPackage() {
		InterfaceDao interfaceDao = new InterfaceDao();
		interfaceDao.requetConfigUrl(
				InterfaceConfig.GET_RED_PACKAGE_ADDRESS,
				new MySearchCallBack());
	}

	/**
	 * A success with a null value leaves url unchanged; a failure overwrites it with an empty
	 * string.
	 */
	private class MySearchCallBack implements SearchCallBack {

		public MySearchCallBack() {
		}

		@Override
		public void searchActionSuccess(String urls) {
			if (null != urls) {
				url = urls;
			}
		}

		@Override
		public void searchActionFaile() {
			url = "";
		}

	}

	/**
	 * 显示红包
	 */
	private void showHongbaoDiag(final int goodsType, final String money,
			final String orderId, final String date, final String... extras) {

		// Fetches the page address again instead of using the url field. Because the callback's
		// parameter shadows the field, the title and amount are appended to the fetched copy and
		// the field is not changed.
		if (goodsType == -1) {
			return;
		}

		new InterfaceDao().requetConfigUrl(
				InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						if (url == null) {
							return;
						}
						String tips = null;
						String className = null;
						Bundle bundle = new Bundle();

						switch (goodsType) {
						case 7:
							// Types 7, 5, 2, 1, 6 and 4 give up silently when orderId is empty;
							// type 10000 has no such check.
							if (StringUtils.isEmpty(orderId)) {
								return;
							}
							tips = String.format(
									getString(R.string.show_hongbao_maint),
									date);
							className = OrderDetMaintActivity.class.getName();
							bundle.putInt("intentType", 7);
							bundle.putString("orderId", orderId);
							break;
						case 5:
							if (StringUtils.isEmpty(orderId)) {
								return;
							}
							tips = String.format(
									getString(R.string.show_hongbao_diag),
									date);
							className = OrderDetailDiagDoorInActivity.class
									.getName();
							bundle.putInt("intentType", 7);
							bundle.putString("orderId", orderId);
							break;
						case 2:
							if (StringUtils.isEmpty(orderId)) {
								return;
							}
							tips = String.format(
									getString(R.string.show_hongbao_wash_car),
									date);
							className = OrderDetailActivity.class.getName();
							bundle.putInt("intentType", 7);
							bundle.putString("orderId", orderId);
							break;
						case 1:
							if (StringUtils.isEmpty(orderId)) {
								return;
							}
							tips = String.format(
									getString(R.string.show_hongbao_golo),
									date);
							className = IndOrderDetailActivity.class.getName();
							bundle.putInt("intentType", 7);
							bundle.putString("orderId", orderId);
							break;
						case 6:
							if (StringUtils.isEmpty(orderId)) {
								return;
							}
							tips = String.format(
									getString(R.string.show_hongbao_emer),
									date);
							className = EmerOrderDetActivity.class.getName();
							bundle.putInt("intentType", 7);
							bundle.putString("orderId", orderId);
							break;
						case 10000:
							tips = String.format(
									getString(R.string.vehicl_red_string_hongbao),
									date);
							className = MaintenanceDetailActivity.class
									.getName();
							bundle.putString("consult_id", orderId);
							break;
						case 4:
							if (StringUtils.isEmpty(orderId)) {
								return;
							}
							tips = String.format(
									getString(R.string.show_hongbao_traffic),
									date);
							className = DataTraOrdDetailActivity.class
									.getName();
							// The consume flag is added only when the second tab, status "1", is
							// active.
							if ("1".equals(status)) {
								bundle.putBoolean("isConsume", true);
							}
							bundle.putInt("intentType", 7);
							bundle.putString("orderId", orderId);
							break;
						default:
							break;
						}

						try {
							url += "&title="
									+ URLEncoder.encode(tips, "UTF-8")
									+ "&amount="
									+ money;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Hands the title, the url with encoded title and amount, the amount, the
						// bundle and the chosen detail class name to MessageTool with 2.
						MessageTool.StartRedPackage1(tips, url,
								String.valueOf(money), null, 2, null, bundle,
								className, "");
					}

					@Override
					public void searchActionFaile() {
					}
				});
	}
	
	String ranktext = "";

	/**
	 * 去加号和减号
	 */
	private String replacePlusMinus(String str) {
		if (!StringUtils.isEmpty(str)) {
			if (str.contains("+")) {
				str = str.replace("+", "");
			}else if(str.contains("-")){
				str = str.replaceAll("-", "");
			}
		}
		return str;
	}
}
