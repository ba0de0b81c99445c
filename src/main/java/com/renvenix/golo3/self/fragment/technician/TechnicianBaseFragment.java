/*
 * Shows a technician's profile page inside a view pager and lets the user act on that person: add
 * them as a friend, set a memo name, call them, ask for remote or door-in diagnosis, or send them
 * a check report. On attach, the target user id comes from the "ChatRoom" or "target_id" argument.
 * onCreateView binds the views and fills them from the local contact table. The first time the
 * page becomes visible, the server profile is fetched and initData overwrites the views. Until
 * that fetch succeeds, `technician` stays null and every click is ignored. Friend-add results come
 * back as events through onMessageReceive, and report-send results come back through mHandler.
 */
package com.renvenix.golo3.self.fragment.technician;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.DiagDoorInSubmitActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.TechnicianInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.task.SendTask;

/**
 * <pre>
 * 技师的个人信息
 * </pre>
 * 
 */
public class TechnicianBaseFragment extends ViewPagerFragment implements
		View.OnClickListener, PropertyListener {
	/** 增加备注名弹出层 */
	private RelativeLayout popupView;
	/** 增加备注名弹出 */
	private PopupWindow popupWindow;
	/** 增加备注名弹出输入框 */
	protected EditText etxtContent;
	/** 增加备注名弹出取消按钮 */
	protected Button btnCancel;
	/** 增加备注名弹出确认按钮 */
	protected Button btnSure;
	/** 好友接口 */
	private FriendInformationInterface fi;
	/** 技师信息接口 */
	private TechnicianInformationInterface ti;
	/** 服务器返回的技师信息 */
	private TechnicianInfo technician;
	/** 备注名字 */
	private String rename;
	/** 头像 */
	protected ImageView imgViewPhoto;
	/** 认证标识 */
	protected ImageView imgViewGoloCheck;
	/** 个人相册图片 */
	private ArrayList<ImageView> photoList;
	/** 头像背景图 */
	protected ImageView imgViewPhotoGroup;
	/** 技师昵称 */
	protected TextView txtNickName;
	/** 名字 */
	protected TextView txtUserName;
	/** 技师印象感言 */
	protected TextView txtSign;
	/** 技师等级 */
	protected TextView txtRepairLevel;
	/** 技师类型 */
	protected TextView txtRepairType;
	/** 技师工作时长 */
	protected TextView txtWorkTime;
	/** 性别 */
	protected TextView txtSex;
	/** 所在地 */
	protected TextView txtArea;
	/** 年龄 */
	protected TextView txtAge;
	/** 爱好 */
	protected TextView txtInterest;
	/** 备注名字 */
	protected TextView txtMemoName;
	/** 技师手机号 */
	protected TextView txtContact;
	/** 技师个人风格 */
	protected RelativeLayout rlsPersonalStyle;
	/** 其他信息背景 */

	protected RelativeLayout rlSign;

	protected RelativeLayout rlContact;

	protected RelativeLayout rlInterest;

	protected RelativeLayout rlProfession;

	protected RelativeLayout rlArea;

	protected RelativeLayout rlCar;

	protected RelativeLayout rlDriverYear;

	protected RelativeLayout rlTag;

	/* 其他信息文本 */
	protected TextView txtlinePersonalStyle;

	protected TextView txtlineStyle;

	protected TextView txtlineContact;

	protected TextView txtlineInterest;

	protected TextView txtlineProfession;

	protected TextView txtlineArea;

	protected TextView txtlineCar;

	protected TextView txtlineDriverYear;
	/** 保存对方传过来的userid */
	private String userid;
	/** 图片加载工具 */
	private FinalBitmap utils;
	/**
	 * 图片加载默认设置
	 */
	private BitmapDisplayConfig defaultConfig;
	/**
	 * 头像加载默认设置
	 */
	private BitmapDisplayConfig headConfig;

	/** 添加到通讯录 */
	protected Button btnAddToFriend;

	/**
	 * Kept from onCreateView so openPopupWindow can inflate the memo-name edit layout later, after
	 * the creating call has returned.
	 */
	LayoutInflater myinflater;
	/** 技师风格 */
	private RelativeLayout rlStyle;
	/** 备注名编辑符号 */
	protected TextView txtEdit;
	/** 拨打电话分隔线 */
	protected TextView txtCallLine;
	/** 发送远程技师诊断 */
	protected Button btnSendRemoteDiag;
	/** 拨打技师电话 */
	protected Button btnCallTech;
	/** 技师上门诊断 */
	protected Button btnOrderDiagInDoor;
	/** 发送报告按钮 */
	protected Button btnSendReport;
	/** 本对话对象 */
	private ChatRoom chatRoom;
	/** 中部按钮布局 */
	private LinearLayout midBtn_ll;

	/** 获取检测报告请求码 */
	private static final int GETREPORT_RESULT = 11;

	/** 成功发送报告信息标识 */
	private static final int SEND_REPORT_SUCCESS = 12;
	/** 发送报告信息失败标志 */
	private static final int SEND_REPORT_FAILED = 13;

	/**
	 * Runs after onAttach, so userid is already set when readLocalData queries the contact table.
	 * The listener registered here is removed only in onDestroy, not when the view is destroyed.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myinflater = inflater;
		View view = inflater.inflate(R.layout.technicianinformation_base,
				container, false);
		// Subscribes to the three friend-request events that onMessageReceive handles. The ids
		// must match the ones passed to removeListener in onDestroy.
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
				new int[] { 4377, 4385, 4384 });
		// init must come before readLocalData, because readLocalData uses the image loader,
		// headConfig and the view fields that init creates.
		init(view);
		readLocalData();
		return view;
	}

	/**
	 * Gives a first fill from the local contact cache so the page has content before the network
	 * profile arrives. Nothing happens when the user is not logged in. A cached contact hides the
	 * add-friend button. Without one, the seller app also hides the report button and the middle
	 * button row.
	 */
	private void readLocalData() {
		// 判断是否登录
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			ContactDao contactDao = DaoMaster.getInstance().getSession()
					.getContactDao();
			ContactEntity entity = contactDao.queryContact(userid);
			if (entity != null) {
				// The contact id is stored as a tag on the memo view. initData later replaces it
				// with the server user id.
				txtMemoName.setTag(entity.getContactId());
				if (entity.getNick_name() != null) {
					txtNickName.setText(entity.getNick_name());
				}

				if (entity.getUser_name() != null) {
					txtUserName.setText(entity.getUser_name());
				}
				if (entity.getRename() != null) {
					txtMemoName.setText(entity.getRename());
				}
				// Any value other than "1", including null, shows the female label.
				if ("1".equals(entity.getSex())) {
					txtSex.setText(getResources().getString(
							R.string.personal_infomation_sex_male));
				} else {
					txtSex.setText(getResources().getString(
							R.string.personal_infomation_sex_female));
				}

				if (!StringUtils.isEmpty(entity.getRoles())) {
					// The check badge is only ever turned visible here, never hidden. It shows
					// when bit 0x20 of the parsed roles value is set; for example, roles "32"
					// shows it and "31" does not.
					if ((Integer.parseInt(entity.getRoles()) & 0x20) != 0) {
						imgViewGoloCheck.setVisibility(View.VISIBLE);
					}
				}

				StringBuffer area_sb = new StringBuffer();
				// Picks the area text by which parts are present. Province and city give
				// province+city; country and province give country+province; otherwise only the
				// country is used, even when it is null.
				if (!StringUtils.isEmpty(entity.getProvince())
						&& !StringUtils.isEmpty(entity.getCity())) {

					area_sb.append(entity.getProvince());
					area_sb.append(entity.getCity());

				} else if (!StringUtils.isEmpty(entity.getCountry())
						&& !StringUtils.isEmpty(entity.getProvince())) {
					area_sb.append(entity.getCountry());
					area_sb.append(entity.getProvince());

				} else {
					area_sb.append(entity.getCountry());
				}
				// StringBuffer appends a null as the text "null", so removing every "null"
				// substring turns an absent country into an empty label. This also strips those
				// letters from any real name that contains them.
				txtArea.setText(area_sb.toString().replaceAll("null", ""));

				if (!StringUtils.isEmpty(entity.getSignature())) {
					txtSign.setText(entity.getSignature());
				}
				if (!StringUtils.isEmpty(entity.getContactId())) {

					String path = UserFaceUtils.getFaceThumbnailUrl(
							entity.getContactId(), entity.getFace_ver(),
							entity.getReg_zone());
					// Uses headConfig so the square default head shows while loading and on
					// failure.
					utils.display(imgViewPhoto, path, headConfig);
				}
				if (!StringUtils.isEmpty(entity.getMobile())) {

					txtContact.setText(entity.getMobile());
				}

				btnAddToFriend.setVisibility(View.GONE);

			} else {
				// The contact is not cached locally. In the seller app, the add-friend,
				// send-report and middle-row buttons are all hidden. Other apps show
				// add-friend.
				if (ApplicationConfig.APP_ID
						.equals(ApplicationConfig.SELLER_APP_ID)) {
					btnAddToFriend.setVisibility(View.GONE);
					btnSendReport.setVisibility(View.GONE);
					midBtn_ll.setVisibility(View.GONE);
				} else {
					btnAddToFriend.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Creates the two network interfaces once, and onDestroy destroys them. A ChatRoom argument
	 * takes precedence over "target_id" for the user id. If neither is present, userid stays null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (ti == null) {

			ti = new TechnicianInformationInterface(getActivity());
		}
		if (fi == null) {
			fi = new FriendInformationInterface(getActivity());
		}

		Bundle bundle = getArguments();

		if (bundle.getParcelable("ChatRoom") != null) {
			this.chatRoom = bundle.getParcelable("ChatRoom");
			userid = chatRoom.getId();
		} else if (bundle.getString("target_id") != null) {
			userid = bundle.getString("target_id");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Loads only while the fragment is attached, visible, and has no server profile yet. A
		// failed load leaves `technician` null, so the next time the page becomes visible it tries
		// again.
		if (getActivity() != null && isVisibleToUser && technician == null) {
			GoloProgressDialog.showProgressDialog(
					getActivity(),
					getActivity().getResources().getString(
							com.renvenix.golo3.map.R.string.string_loading));
			loadingData(userid);

		}
	}

	/**
	 * With no network, shows a toast and sends no request. Otherwise it asks for the profile with
	 * the fixed language "zh".
	 */
	private void loadingData(String target_id) {
		if (!Utils.isNetworkAccessiable(getActivity())) {
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(),
					getString(R.string.personal_infomation_check_net),
					Toast.LENGTH_LONG).show();
		} else {
			ti.getTechnicianInfo(target_id, "zh",
					new HttpResponseEntityCallBack<TechnicianInfo>() {
						@Override
						public void onResponse(int stateCode, int cmdCoe,
								int code, String mag, TechnicianInfo result) {
							// Only state code 4 is treated as a usable result. The progress dialog
							// is dismissed whatever the state code.
							if (stateCode == 4) {
								technician = result;
								initData(technician);
							}
							GoloProgressDialog
									.dismissProgressDialog(getActivity());

						}
					});

		}
	}

	/**
	 * 初始化view
	 */
	private void init(View view) {
		txtlineProfession = (TextView) view.findViewById(R.id.txtlineProfession);
		txtlineArea = (TextView) view.findViewById(R.id.txtlineArea);
		txtlineInterest = (TextView) view.findViewById(R.id.txtlineInterest);
		txtlineStyle = (TextView) view.findViewById(R.id.txtlineStyle);
		txtlinePersonalStyle = (TextView) view.findViewById(R.id.txtlinePersonalStyle);
		txtlineContact = (TextView) view.findViewById(R.id.txtlineContact);
		txtlineDriverYear = (TextView) view
				.findViewById(R.id.txtlineDriverYear);
		txtlineCar = (TextView) view.findViewById(R.id.txtlineCar);

		rlSign = (RelativeLayout) view.findViewById(R.id.rlSign);
		rlContact = (RelativeLayout) view.findViewById(R.id.rlContact);
		rlInterest = (RelativeLayout) view.findViewById(R.id.rlInterest);
		rlProfession = (RelativeLayout) view.findViewById(R.id.rlProfession);
		rlsPersonalStyle = (RelativeLayout) view.findViewById(R.id.rlPersonalStyle);
		rlArea = (RelativeLayout) view.findViewById(R.id.rlArea);
		rlStyle = (RelativeLayout) view.findViewById(R.id.rlStyle);
		rlDriverYear = (RelativeLayout) view.findViewById(R.id.rlDriverYear);
		rlCar = (RelativeLayout) view.findViewById(R.id.rlCar);

		txtNickName = (TextView) view.findViewById(R.id.txtNickName);
		txtUserName = (TextView) view.findViewById(R.id.txtUserName);
		txtSign = (TextView) view.findViewById(R.id.txtSign);
		txtRepairLevel = (TextView) view.findViewById(R.id.txtRepairLevel);
		txtRepairType = (TextView) view.findViewById(R.id.txtRepairType);
		txtWorkTime = (TextView) view.findViewById(R.id.txtWorkTime);
		txtSex = (TextView) view.findViewById(R.id.txtSex);
		txtArea = (TextView) view.findViewById(R.id.txtArea);
		txtAge = (TextView) view.findViewById(R.id.txtAge);
		txtInterest = (TextView) view.findViewById(R.id.txtInterest);
		txtMemoName = (TextView) view.findViewById(R.id.txtMemoName);
		txtEdit = (TextView) view.findViewById(R.id.txtEdit);
		txtContact = (TextView) view.findViewById(R.id.txtContact);
		txtCallLine = (TextView) view.findViewById(R.id.txtlineCall);
		rlStyle = (RelativeLayout) view.findViewById(R.id.rlStyle);
		btnSendRemoteDiag = (Button) view
				.findViewById(R.id.btnSendRemoteDiag);
		btnCallTech = (Button) view.findViewById(R.id.btnCallTech);
		btnOrderDiagInDoor = (Button) view
				.findViewById(R.id.order_diag_in_door);
		btnSendReport = (Button) view.findViewById(R.id.btnSendReport);
		midBtn_ll = (LinearLayout) view
				.findViewById(R.id.midbtn_layout_ll);

		// photoList is reused if it already exists, and the four album slots are then added to it
		// by index.
		if (photoList == null) {
			photoList = new ArrayList<ImageView>();
		}

		if (utils == null) {
			utils = new FinalBitmap(getActivity());
		}
		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();
			headConfig
					.setLoadfailDrawable(getResources().getDrawable(
							com.renvenix.golo3.map.R.drawable.square_default_head));
			headConfig
					.setLoadingDrawable(getResources().getDrawable(
							com.renvenix.golo3.map.R.drawable.square_default_head));
		}
		if (defaultConfig == null) {
			defaultConfig = new BitmapDisplayConfig();
			defaultConfig.setLoadfailDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
			defaultConfig.setLoadingDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
		}

		// 初始化各个照片
		photoList.add(0, (ImageView) view.findViewById(R.id.imgViewPhotoOne));
		photoList.add(1, (ImageView) view.findViewById(R.id.imgViewPhotoTwo));
		photoList.add(2, (ImageView) view.findViewById(R.id.imgViewPhotoThree));
		photoList.add(3, (ImageView) view.findViewById(R.id.imgViewPhotoFour));
		imgViewPhotoGroup = (ImageView) view
				.findViewById(R.id.imgViewPhotoGroup);

		imgViewPhoto = (ImageView) view.findViewById(R.id.imgViewPhoto);
		imgViewGoloCheck = (ImageView) view.findViewById(R.id.imgViewGoloCheck);

		imgViewPhoto.setOnClickListener(this);
		
		// In the app whose id is "721", the call divider and the remote-diagnosis button are
		// always hidden, whatever the profile holds.
		if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")) {
			txtCallLine.setVisibility(View.GONE);
			btnSendRemoteDiag.setVisibility(View.GONE);
		}
		
		rlStyle.setOnClickListener(this);
		txtMemoName.setOnClickListener(this);
		txtEdit.setOnClickListener(this);
		btnAddToFriend = (Button) view.findViewById(R.id.btnAddToFriend);

		// The add-friend button is hidden for the seller app before readLocalData runs.
		// readLocalData may also hide it for other apps.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			btnAddToFriend.setVisibility(View.GONE);
		}

		btnAddToFriend.setOnClickListener(this);
		btnSendRemoteDiag.setOnClickListener(this);
		btnCallTech.setOnClickListener(this);
		btnOrderDiagInDoor.setOnClickListener(this);
		btnSendReport.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 * 
	 * @param technicianInfo
	 */
	private void initData(TechnicianInfo technicianInfo) {

		if (technicianInfo != null && getActivity() != null) {
			txtMemoName.setTag(technicianInfo.getUser_id());

			if (!StringUtils.isEmpty(technicianInfo.getNick_name())) {
				txtNickName.setText(technicianInfo.getNick_name());
				BaseActivity activity = (BaseActivity) getActivity();
				// The memo name check runs after this one, so a memo name wins the title. For
				// example, nick "A" with memo "B" leaves the title "B".
				activity.setTitle(technicianInfo.getNick_name());
			}
			if (!StringUtils.isEmpty(technicianInfo.getUser_name())) {
				txtUserName.setText(technicianInfo.getUser_name());
			}
			if (!StringUtils.isEmpty(technicianInfo.getMemoname())) {
				txtMemoName.setText(technicianInfo.getMemoname());
				BaseActivity activity = (BaseActivity) getActivity();
				activity.setTitle(technicianInfo.getMemoname());
			}
			if ("1".equals(technicianInfo.getSex())) {
				txtSex.setText(getActivity().getResources().getString(
						R.string.personal_infomation_sex_male));
			} else {
				txtSex.setText(getActivity().getResources().getString(
						R.string.personal_infomation_sex_female));
			}

			if (!StringUtils.isEmpty(technicianInfo.getRole())) {

				if ((Integer.parseInt(technicianInfo.getRole()) & 0x20) != 0) {
					imgViewGoloCheck.setVisibility(View.VISIBLE);
				}
			}

			// Same area rule as readLocalData, with one difference: when no part is present,
			// nothing is appended and the area row stays in its layout state, so the text becomes
			// empty.
			StringBuffer area_sb = new StringBuffer();
			if (!StringUtils.isEmpty(technicianInfo.getProvince())
					&& !StringUtils.isEmpty(technicianInfo.getCity())) {

				area_sb.append(technicianInfo.getProvince());
				area_sb.append(technicianInfo.getCity());
				rlArea.setVisibility(View.VISIBLE);
				txtlineArea.setVisibility(View.VISIBLE);
			} else if (!StringUtils.isEmpty(technicianInfo.getCountry())
					&& !StringUtils.isEmpty(technicianInfo.getProvince())) {
				area_sb.append(technicianInfo.getCountry());
				area_sb.append(technicianInfo.getProvince());
				rlArea.setVisibility(View.VISIBLE);
				txtlineArea.setVisibility(View.VISIBLE);
			} else if (!StringUtils.isEmpty(technicianInfo.getCountry())) {
				area_sb.append(technicianInfo.getCountry());
				rlArea.setVisibility(View.VISIBLE);
				txtlineArea.setVisibility(View.VISIBLE);
			}
			txtArea.setText(area_sb.toString().replaceAll("null", ""));

			if (!StringUtils.isEmpty(technicianInfo.getSignature())) {
				txtSign.setText(technicianInfo.getSignature());
				rlSign.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(technicianInfo.getUser_id())) {

				String path = UserFaceUtils.getFaceThumbnailUrl(
						technicianInfo.getUser_id(),
						technicianInfo.getFace_ver(),
						technicianInfo.getReg_zone());

				// Unlike the cached path, no display config is passed here, so the loader's own
				// defaults apply.
				utils.display(imgViewPhoto, path);

			}
			// The number is kept both in the button label and in its tag. The btnCallTech click
			// reads only the tag, so the label text can change without affecting the call.
			if (!StringUtils.isEmpty(technicianInfo.getMobile())) {
				txtContact.setText(technicianInfo.getMobile());
				btnCallTech.setText(getActivity().getResources().getString(
						R.string.call)
						+ technicianInfo.getMobile());
				btnCallTech.setTag(technicianInfo.getMobile());
			} else {

				// With no mobile number, the call button and its divider are hidden. A later
				// profile with a number does not show them again.
				btnCallTech.setVisibility(View.GONE);
				txtCallLine.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(technicianInfo.getAge())) {
				txtAge.setText(technicianInfo.getAge());
			}
			if (!StringUtils.isEmpty(technicianInfo.getHobby())) {
				txtInterest.setText(technicianInfo.getHobby());
				txtlineInterest.setVisibility(View.VISIBLE);
				rlInterest.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(technicianInfo.getWork_time())) {
				txtWorkTime.setText(technicianInfo.getWork_time()
						+ getActivity().getResources().getString(
								R.string.personal_infomation_year));
				txtlineDriverYear.setVisibility(View.VISIBLE);
				rlDriverYear.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(technicianInfo.getRepair_level())) {
				txtRepairLevel.setText(technicianInfo.getRepair_level());
				txtlineProfession.setVisibility(View.VISIBLE);
				rlProfession.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(technicianInfo.getRepair_type())) {
				txtRepairType.setText(technicianInfo.getRepair_type());
				txtlineCar.setVisibility(View.VISIBLE);
				rlCar.setVisibility(View.VISIBLE);
			}
			// At most three thumbnails are filled, even though four slots are bound. For example,
			// an album of 5 fills slots 0 to 2, and an album of 2 fills slots 0 and 1. Entries
			// whose thumb is null or the text "null" keep their slot hidden.
			if (technicianInfo.getPhoto_album() != null) {
				for (int i = 0; i < (technicianInfo.getPhoto_album().size() > 3 ? 3
						: technicianInfo.getPhoto_album().size()); i++) {
					if (technicianInfo.getPhoto_album().get(i).getThumb_url() != null
							&& !technicianInfo.getPhoto_album().get(i)
									.getThumb_url().toString().equals("null")) {
						photoList.get(i).setVisibility(View.VISIBLE);
						utils.display(
								photoList.get(i),
								technicianInfo.getPhoto_album().get(i)
										.getThumb_url(), defaultConfig);
					}
				}
				// The style rows appear for any non-empty album, even when every thumbnail was
				// skipped.
				if (technicianInfo.getPhoto_album().size() > 0) {
					rlsPersonalStyle.setVisibility(View.VISIBLE);
					rlStyle.setVisibility(View.VISIBLE);
					txtlineStyle.setVisibility(View.VISIBLE);
					txtlinePersonalStyle.setVisibility(View.VISIBLE);
				}
			}

			try {
				// Looks up the single-type roster entry for this user. When there is none, it
				// builds one with the name, face thumbnail, roles and the VMT roster role.
				// setMemoName later relies on finding that entry through MessageContent.getRoster.
				RosterEntity re = DaoMaster.getInstance().getSession()
						.getRosterDao()
						.queryRoster(technicianInfo.getUser_id(), RosterDao.Type.single);
				if (re == null) {
					DaoMaster.getInstance().getSession().getContactDao();
					// 本地没有该技师的会话联系人时自行插入
					RosterEntity re1 = new RosterEntity(
							technicianInfo.getUser_id(), RosterDao.Type.single.name());
					re1.setUser_id(technicianInfo.getUser_id());
					re1.setNick_name(technicianInfo.getNick_name());

					re1.setFace_url(UserFaceUtils.getFaceThumbnailUrl(
							technicianInfo.getUser_id(),
							technicianInfo.getFace_ver(),
							technicianInfo.getReg_zone()));
					re1.setRoster_roles(MessageContent.ROSTER_VMT);
					re1.setRoles(technicianInfo.getRole());
					DaoMaster.getInstance().getSession().getRosterDao()
							.saveRoster(re1);
				}
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	/**
	 * Ignores rapid repeat clicks. It also ignores every click until the server profile is loaded,
	 * including the popup's cancel and confirm buttons, because those share this listener.
	 */
	@Override
	public void onClick(View v) {
		// 判断是否重复点击
		if (Utils.isTooWorryClick()) {
			return;
		}
		if (technician == null) {
			return;
		}
		switch (v.getId()) {
		// 添加联系人
		case R.id.btnAddToFriend:
			// 发送添加好友请求
			GoloProgressDialog.showProgressDialog(
					getActivity(),
					getResources().getString(
							com.renvenix.golo3.map.R.string.string_loading));
			// Only starts the request. The progress dialog opened here is closed when event 4377,
			// 4384 or 4385 reaches onMessageReceive.
			Singlton.getInstance(FriendsRequest.class).addFriend(getActivity(),
					technician.getUser_id(), technician.getNick_name());
			break;
		// 点击查看大图
		case R.id.imgViewPhoto:
			// Passes a one-item list holding the full face URL and its thumbnail to the image
			// viewer, opened at position 0. The toast path runs only when both values are null.
			ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
			MessageObj mesObj = new MessageObj();
			mesObj.setUri(UserFaceUtils.getFaceUrl(technician.getUser_id(),
					technician.getFace_ver(), technician.getReg_zone()));
			mesObj.setThumb(UserFaceUtils.getFaceThumbnailUrl(
					technician.getUser_id(), technician.getFace_ver(),
					technician.getReg_zone()));
			if (mesObj.getUri() == null && mesObj.getThumbPath() == null) {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.load_failure),
						Toast.LENGTH_SHORT).show();
				return;
			}
			mesList.add(mesObj);
			Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
			tmpIntent.putExtra("BUNDLE", mesList);
			tmpIntent.putExtra("IMAGEPOSITION", 0);
			tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);

			startActivity(tmpIntent);
			break;
		// 点击备注名字
		case R.id.txtMemoName:
			// The memo label and its edit mark open the same popup, anchored on the memo label.
			openPopupWindow(txtMemoName);
			break;
		// 点击备注名字编辑符号
		case R.id.txtEdit:
			openPopupWindow(txtMemoName);
			break;
		case R.id.rlStyle:
			Intent PhotoAlbumIntent = new Intent(getActivity(),
					PhotoAlbumActivity.class);
			PhotoAlbumIntent.putExtra("userId", technician.getUser_id());
			startActivity(PhotoAlbumIntent);
			break;
		// 点击取消按钮
		case R.id.btnCancel:
			popupWindow.dismiss();

			break;
		// 点击确定按钮
		case R.id.btnSure:
			// The popup stays open until the server confirms. On failure, only a toast shows and
			// the entered text remains for another try.
			setMemoName(etxtContent.getText().toString());
			break;
		// 发送远程诊断请求
		case R.id.btnSendRemoteDiag:
			// In the app whose id is "141", a serial number is read from shared preferences, keyed
			// by the logged-in user id. If one is found, the master flag is cleared and a remote
			// start is requested by broadcast. If not, a dialog offers device registration
			// (submit) or a web page (close).
			if (ApplicationConfig.APP_ID.equals("141")) {
				String serialNo = SharedPreference.getInstance().getString(
						getActivity(),
						Singlton.getInstance(UserInfoManager.class).getUserId(),
						"");
				if (!StringUtils.isEmpty(serialNo)) {
					DiagnoseUtils.setMasterFlag(false);
					getActivity().sendBroadcast(new Intent("askfor_remote_start"));
				} else {
					SuggestedDialog dialog = new SuggestedDialog(
							getActivity(),
							new SuggestedDialog.DialogListener() {

								@Override
								public void onSumit(int id) {
									// Starts the registration screen by class name taken from
									// ApplicationConfig, inside ApplicationConfig.packageName.
									Intent intent = new Intent();
										intent.setClassName(
												ApplicationConfig.packageName,
												ApplicationConfig
														.getRegister_device_class_name());
										startActivity(intent);
								
								}

								@Override
								public void onClose() {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://store.example/")));

								}

								@Override
								public void onCancel() {
								}
							});
					dialog.show();
					dialog.setClose();
					dialog.setTitle(R.string.technician_no_devices);
					dialog.setCancelButton(R.string.buy_now);
					dialog.setSubmitButton(R.string.activated_immediately, 1);
				}
			} else {
				// For other apps, the remote start broadcast is sent only when the car, connector
				// and minidiag check returns true.
				if (DiagnoseProcessManager
						.checkCarAndConnectorAndminidiag(getActivity())) {
					getActivity().sendBroadcast(new Intent("askfor_remote_start"));
				}
			}

			break;
		// 上门服务预约
		case R.id.order_diag_in_door:
			Intent subsIntent = new Intent(getActivity(),
					DiagDoorInSubmitActivity.class);
			subsIntent.putExtra("techId", technician.getUser_id());
			startActivity(subsIntent);
			break;
		// 点击拨打电话
		case R.id.btnCallTech:
			// Dials only when the tag holds a non-empty number. When initData finds no mobile, the
			// tag is never set and the button is hidden.
			if (btnCallTech != null && btnCallTech.getTag() != null
					&& !StringUtils.isEmpty(btnCallTech.getTag().toString()))
				Utils.actionCall(getActivity(), btnCallTech.getTag().toString());
			break;
		// 技师发送诊断报告
		case R.id.btnSendReport:
			// The report picker returns its choice to onActivityResult under GETREPORT_RESULT.
			Intent reportIntent = new Intent(getActivity(),
					MyReportActivity.class);
			reportIntent.setAction("GET_REPORT");
			startActivityForResult(reportIntent, GETREPORT_RESULT);
			break;
		default:

			break;
		}
	}

	/**
	 * SendTask callbacks post here so the toasts run on the looper of the thread that built the
	 * fragment. Both cases skip the toast once the activity is gone or finishing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_REPORT_SUCCESS:
				if (getActivity() != null && !getActivity().isFinishing()) {
					Toast.makeText(
							getActivity(),
							getString(R.string.report_send_success),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case SEND_REPORT_FAILED:
				if (getActivity() != null && !getActivity().isFinishing()) {
					Toast.makeText(getActivity(),
							getString(R.string.report_send_failed),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置备注名称
	 * 
	 * @param memoname
	 */
	private void setMemoName(String memoname) {
		rename = memoname;
		// 设置备注名称
		fi.setFriendMemoName(userid, memoname,
				new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCoe, int code,
							String mag) {
						// Success needs both state code 4 and code 0. After success, the model,
						// the label, the title, the local roster entry and the chat-history
						// listeners are updated in that order.
						if (stateCode == 4 && code == 0) {
							Toast.makeText(
									getActivity(),
									getResources()
											.getString(
													R.string.personal_infomation_update_success),
									Toast.LENGTH_SHORT).show();
							technician.setMemoname(rename);
							txtMemoName.setText(rename);
							if (!StringUtils.isEmpty(rename)) {
								BaseActivity activity = (BaseActivity) getActivity();
								activity.setTitle(rename);
								// 修改联系人列表中对应的备注名称
								RosterEntity re = MessageContent
										.getRoster(userid);
								re.setRename(rename);
								DaoMaster.getInstance().getSession()
										.getRosterDao().saveRoster(re);
								// 刷新聊天记录私聊会话列表
								WorkTask.notifyMessageHistoryListener();
							} else {
								// An empty memo shows the "none set" placeholder. setEditText
								// removes that placeholder again when the popup is reopened.
								txtMemoName.setText(getString(R.string.personal_infomation_none_set));
							}
							popupWindow.dismiss();
						} else {
							Toast.makeText(
									getActivity(),
									getResources()
											.getString(
													R.string.personal_infomation_update_failed),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 打开弹出框
	 * 
	 * @param view
	 */
	private void openPopupWindow(View view) {
		if (view.getId() == R.id.txtMemoName) {
			popupView = (RelativeLayout) myinflater.inflate(
					R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(this);
			// This tag is set on the confirm button but is not read by any code shown here.
			btnSure.setTag(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
			setEditText(getString(R.string.personal_infomation_input)
					+ getString(R.string.personal_infomation_memo), 1,
					txtMemoName.getText().toString());
		}
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}

	/**
	 * 设置弹出框的显示内容
	 * 
	 * @param lintText
	 * @param lines
	 * @param content
	 */
	private void setEditText(String lintText, int lines, String content) {
		etxtContent.setHint(lintText);
		etxtContent.setLines(lines);
		etxtContent.setText(content.replace(
				getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);
		etxtContent.setSelection(content.replace(
				getString(R.string.personal_infomation_none_set), "").length());
		InputMethodManager inputMgr = (InputMethodManager) getActivity()
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		if (ti != null) {
			ti.destroy();
		}
		if (fi != null) {
			fi.destroy();
		}

		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				4377, 4385, 4384);
	}

	@Override
	public void onPause() {
		// Each page-end call is paired with the page-start call in onResume, so the analytics
		// service can time the visit. The image loader is paused along with the page.
		super.onPause();
		// 统计页面结束
		StatService.onPageEnd(getActivity(),
				TechnicianBaseFragment.class.getName());
		if (utils != null) {
			utils.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),TechnicianBaseFragment.class.getName());
		if (utils != null) {
			utils.onResume();
		}
	}
	
	
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		case 4377:
			// 添加好友成功
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(),
					getString(R.string.friends_add_friends_success),
					Toast.LENGTH_LONG).show();
			btnAddToFriend.setVisibility(View.GONE);
			break;
		case 4384:
			Singlton.getInstance(FriendsAddDialog.class).showDialog(
					getActivity(), new SubmitDialog.DialogListener() {

						@Override
						public void confirm() {
							// The "sent" toast shows as soon as the request is started, before any
							// reply from the server.
							GoloProgressDialog
									.dismissProgressDialog(getActivity());
							Singlton.getInstance(FriendsAddDialog.class)
									.dissMissDialog();
							Singlton.getInstance(FriendsRequest.class)
									.addFriendsRequest(
											getActivity(),
											technician.getUser_id(),
											technician.getNick_name(),
											Singlton.getInstance(FriendsAddDialog.class)
													.getContent());
							Toast.makeText(
									getActivity(),
									getString(R.string.cargroup_infomation_apply_send_success),
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void cancel() {
							GoloProgressDialog
									.dismissProgressDialog(getActivity());
							Singlton.getInstance(FriendsAddDialog.class)
									.dissMissDialog();
						}
					});
			break;
		case 4385:
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(),
					getString(R.string.friends_add_friends_fail),
					Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 获取检测报告结果
			case GETREPORT_RESULT:
				ReportItem item = null;
				if (data != null) {
					if (data.hasExtra("REPORT")) {
						item = (ReportItem) data.getExtras().get("REPORT");
					}

				}
				if (item != null) {
					List<String> userIds = new ArrayList<String>();
					userIds.add(userid);
					try {
						// The outcome reaches the user only through mHandler. Any exception thrown
						// while starting the send is printed, and no failure toast is shown.
						Singlton.getInstance(SendMessageTask.class)
								.sendCheckReportMessage(
										userIds,
										getString(R.string.send_diag_report_message_text),
										item.getCar_num_theme(),
										item.getUrl(), MessageParameters.Type.single,
										new SendTask.Callback() {

											@Override
											public void sendSuccessfully() {
												mHandler.sendEmptyMessage(SEND_REPORT_SUCCESS);
											}

											@Override
											public void sendFailed() {
												mHandler.sendEmptyMessage(SEND_REPORT_FAILED);
											}

										});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;

			default:
				break;
			}

		}

	}

}
