/*
 * Shows one user's profile inside a pager page and lets the signed-in user add that user as a
 * friend, set a memo name for them and, when APP_ID equals SELLER_APP_ID, dial their phone.
 * onAttach takes the target id from the arguments. onCreateView binds the views and fills them
 * first from the local contact table. The first time the page becomes visible, the server profile
 * is fetched and overwrites those fields. The fetched FriendInfo, kept in friend, must be present
 * before onClick acts, and the memo editor and the friend-request dialog also read it. All images
 * load through one FinalBitmap instance that follows the fragment's pause, resume and destroy.
 */
package com.renvenix.golo3.self.fragment.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;

import java.util.ArrayList;

import message.model.ChatRoom;
import message.model.MessageObj;

/**
 * 好友基本信息
 */
public class FriendBaseFragment extends ViewPagerFragment implements View.OnClickListener,
		PropertyListener {
	/* 头像 */
	protected ImageView imgViewPhoto;// 用户头像
	protected ImageView imgViewGoloCheck;// 认证图标
	protected TextView txtNickName;// 用户昵称
	protected TextView txtUserName;// 用户笔名
	protected ImageView imgViewCar;// 汽车品牌

	/* 简介 */
	protected RelativeLayout rlSign;
	protected TextView txtSign;

	/* 联系方式 */
	protected RelativeLayout rlContact;
	protected TextView txtContact;

	/** 驾龄 **/
	protected RelativeLayout rlDriverYear;
	protected TextView txtDriverYear;
	/**
	 * The txtline* views act as separators; initData shows each one together with its row only
	 * when that row has data.
	 */
	protected TextView txtlineDriverYear;

	/* 基本信息 */

	protected TextView txtSex;// 性别
	protected TextView txtArea;// 地区
	protected TextView txtAge;// 年龄
	protected TextView txtMemoName;// 备注名
	protected TextView txtEdit; // 修改

	/* 兴趣爱好 */
	protected RelativeLayout rlInterest;
	protected TextView txtInterest;
	protected TextView txtlineInterest;

	/* 职业 */
	protected RelativeLayout rlProfession;
	protected TextView txtProfession;
	protected TextView txtlineProfession;

	/* 地区 */
	protected RelativeLayout rlArea;
	protected TextView txtlineArea;

	/* 车辆 */
	protected RelativeLayout rlCar;
	protected TextView txtCar;
	protected TextView txtlineCar;

	/* 换一批 */
	protected TextView txtChange;
	protected ImageView imgViewTag;

	/* 个人风采 */
	protected RelativeLayout rlsPersonalStyle;
	private RelativeLayout rlStyle;
	protected TextView txtlineStyle;

	protected TextView txtlinePersonalStyle;

	/* 标签 */

	protected RelativeLayout rlTag;

	/* 性别 */
	protected Button btnMale;
	protected Button btnFemale;

	/* 输入框 */
	protected EditText etxtContent;

	/* 确认 */
	protected Button btnCancel;
	protected Button btnSure;

	protected Button btnDelFriend;

	/**
	 * Keeps the memo name being submitted so the asynchronous callback in setMemoName can apply it
	 * once the server answers.
	 */
	private String rename;// 临时备注名
	/**
	 * Set only when the arguments carry a ChatRoom; its id then becomes userid.
	 */
	private ChatRoom chatRoom;
	/**
	 * Null until the server profile loads. While it is null, onClick ignores every click and
	 * setUserVisibleHint retries the fetch each time the page becomes visible.
	 */
	private FriendInfo friend;
	private LayoutInflater myinflater;
	/**
	 * Id of the user shown, taken from the ChatRoom or from target_id. It is used for the local
	 * contact lookup, the server fetch and the memo update.
	 */
	private String userid;
	private ProgressDialog progressDialog;

	/** 拨打电话布局 **/
	private LinearLayout layou_call;
	/* 拨打电话按钮 */
	private Button btnCallNumber;
	/**
	 * Copied from the isClient argument; the call bar can appear only when this holds the literal
	 * string "isClient".
	 */
	private String isClient = null;
	/* 添加按钮 */
	protected Button btnAddToFriend;
	/* 添加窗口 */
	private RelativeLayout rlAddFriends;
	/**
	 * Four album thumbnail slots added by init in layout order; initData fills at most the first
	 * three.
	 */
	private ArrayList<ImageView> photoList;
	/**
	 * Twelve car logo slots in layout order; slot i shows the i-th logo URL from the profile.
	 */
	private ArrayList<ImageView> carlogoList;
	/**
	 * Created once in onAttach and destroyed in onDestroy; it sends the profile fetch and memo
	 * update requests.
	 */
	private FriendInformationInterface fi;
	/**
	 * Single image loader, created in init, paused and resumed with the fragment, then cleared and
	 * set to null on destroy.
	 */
	private FinalBitmap utils;
	/**
	 * headConfig shows the square default head while loading or on failure and is used for the
	 * avatar loaded from local data; defaultConfig shows the generic default image for car logos
	 * and album thumbnails.
	 */
	private BitmapDisplayConfig headConfig,defaultConfig;
	protected ImageView imgViewPhotoGroup;

	/**
	 * Rebuilt on every openPopupWindow call; btnCancel or a successful memo save dismisses it.
	 */
	private PopupWindow popupWindow;
	private RelativeLayout popupView;

	/**
	 * Order matters here: init must bind the views and create the image loader before
	 * readLocalData uses them, and userid must already be set by onAttach. The three event ids
	 * registered here are removed with the same ids in onDestroy. The APP_ID check runs after
	 * readLocalData, so for that id the add button stays hidden whatever readLocalData chose.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myinflater = inflater;
		View view = inflater.inflate(R.layout.friendinformation_base, container,
				false);
		init(view);
		readLocalData();
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
				4377,
				4385,
				4384);
		if(ApplicationConfig.APP_ID.equals("721")){
			btnAddToFriend.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 监听生命周期 绑定数据
	 * 
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		// Runs before onCreateView, so the lists and the interface object created here already
		// exist when init adds views to them. The null checks keep existing instances if the
		// fragment is attached again.
		super.onAttach(activity);
		if (photoList == null) {
			photoList = new ArrayList<ImageView>();
		}
		if (carlogoList == null) {
			carlogoList = new ArrayList<ImageView>();
		}
		if (fi == null) {
			fi = new FriendInformationInterface(getActivity());
		}
		// 获取传入数据
		Bundle bundle = getArguments();
		// A ChatRoom argument wins over target_id; if neither is present, userid stays null.
		if (bundle.getParcelable("ChatRoom") != null) {
			chatRoom = (ChatRoom) bundle.getParcelable("ChatRoom");
			userid = chatRoom.getId();
		} else if (bundle.getString("target_id") != null) {
			userid = bundle.getString("target_id");
		}
		if (bundle != null) {

			if (bundle.containsKey("isClient")) {
				isClient = bundle.getString("isClient");
			}
		}

	}

	/**
	 * Fills the header and basic fields from the stored contact, and only when a user is signed
	 * in, so the page shows data before the network answer arrives. A found contact hides the add
	 * button; no contact shows it.
	 */
	private void readLocalData() {

		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			ContactDao contactDao = DaoMaster.getInstance().getSession()
					.getContactDao();
			ContactEntity entity = contactDao.queryContact(userid);
			// 判断通讯录是否有此人
			if (entity != null) {
				txtMemoName.setTag(entity.getContactId());
				if (!StringUtils.isEmpty(entity.getNick_name())) {
					txtNickName.setText(entity.getNick_name());
				}

				if (!StringUtils.isEmpty(entity.getUser_name())) {
					txtUserName.setText(entity.getUser_name());
				}

				if (!StringUtils.isEmpty(entity.getRename())) {
					txtMemoName.setText(entity.getRename());
				}

				if ("1".equals(entity.getSex())) {

					txtSex.setText(getResources().getString(
							R.string.personal_infomation_sex_male));

				} else {

					txtSex.setText(getResources().getString(
							R.string.personal_infomation_sex_female));

				}
				if (!StringUtils.isEmpty(entity.getRoles())) {

					// The check icon depends on bit 0x20 of the numeric roles string, for example
					// "33" gives 33 & 32 = 32 and shows it, while "16" gives 0 and leaves it as
					// laid out. A non-numeric string would make parseInt throw.
					if ((Integer.parseInt(entity.getRoles()) & 0x20) != 0) {
						imgViewGoloCheck.setVisibility(View.VISIBLE);
					}

				}

				// Prefers province plus city, then country plus province, otherwise country alone,
				// even when country is empty.
				StringBuffer area_sb = new StringBuffer();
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

				// Appending a null String writes the text "null", so a contact with no country
				// ends up as "null" here, and this replace turns it into an empty label.
				txtArea.setText(area_sb.toString().replaceAll("null", ""));

				if (!StringUtils.isEmpty(entity.getSignature())) {
					txtSign.setText(entity.getSignature());

				}

				if (!StringUtils.isEmpty(entity.getContactId())) {

					String path = UserFaceUtils.getFaceThumbnailUrl(
							entity.getContactId(), entity.getFace_ver(),
							entity.getReg_zone());
					utils.display(imgViewPhoto, path, headConfig);
				}

				if (!StringUtils.isEmpty(entity.getMobile())) {
					txtContact.setText(entity.getMobile());
				}

				btnAddToFriend.setVisibility(View.GONE);
			} else {
				btnAddToFriend.setVisibility(View.VISIBLE);
			}
			// The call bar is managed only for APP_ID equal to SELLER_APP_ID, and it appears only
			// for a client entry that has a stored mobile number; the button text is the dial
			// label followed by that number.
			if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				if ("isClient".equals(isClient) && entity != null
						&& !StringUtils.isEmpty(entity.getMobile())) {
					layou_call.setVisibility(View.VISIBLE);
					btnCallNumber
							.setText(getActivity().getResources().getString(
									R.string.business_dial_phone)
									+ entity.getMobile());
				} else {
					layou_call.setVisibility(View.GONE);
				}
			}

		}

	}

	// 销毁
	@Override
	public void onDestroy() {
		// Releases the image cache and stops pending loads before the loader is dropped, closes
		// the interface object, and unregisters from the friends event manager so no further
		// events reach this fragment.
		super.onDestroy();
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		if (fi != null) {
			fi.destroy();
		}
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				4377,
				4385,
				4384);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Page-end statistics pair with the page-start call in onResume; image loading pauses
		// together with the page.
		StatService.onPageEnd(getActivity(), FriendBaseFragment.class.getName());

		if (utils != null) {
			utils.onPause();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts statistics and image loading that onPause suspended.
		StatService.onPageStart(getActivity(), FriendBaseFragment.class.getName());
		if (utils != null) {
			utils.onResume();
		}
	}

	/**
	 * The pager calls this when the page's visibility changes. The fetch starts only when an
	 * activity is attached, the page is visible and no profile is loaded yet. A failed fetch
	 * leaves friend null, so the next visible call tries again.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (getActivity() != null&& isVisibleToUser && friend == null) {
			// 加载网络数据
			GoloProgressDialog.showProgressDialog(getActivity(), getActivity()
					.getResources()
					.getString(com.renvenix.golo3.map.R.string.string_loading));
			loadingData(userid);
		}
	}

	/**
	 * Binds every view and sends their clicks to onClick. photoList and carlogoList must already
	 * exist from onAttach. Each add uses the next index, so a list position always matches the
	 * numbered layout slot.
	 */
	private void init(View view) {
		txtlineProfession = (TextView) view.findViewById(R.id.txtlineProfession);
		txtlineArea = (TextView) view.findViewById(R.id.txtlineArea);
		txtlineInterest = (TextView) view.findViewById(R.id.txtlineInterest);
		txtlineCar = (TextView) view.findViewById(R.id.txtlineCar);
		txtlineDriverYear = (TextView) view.findViewById(R.id.txtlineDriverYear);
		txtlineStyle = (TextView) view.findViewById(R.id.txtlineStyle);
		txtlinePersonalStyle = (TextView) view.findViewById(R.id.txtlinePersonalStyle);
		rlSign = (RelativeLayout) view.findViewById(R.id.rlSign);
		rlContact = (RelativeLayout) view.findViewById(R.id.rlContact);
		rlInterest = (RelativeLayout) view.findViewById(R.id.rlInterest);
		rlDriverYear = (RelativeLayout) view.findViewById(R.id.rlDriverYear);
		rlArea = (RelativeLayout) view.findViewById(R.id.rlArea);
		rlCar = (RelativeLayout) view.findViewById(R.id.rlCar);
		rlProfession = (RelativeLayout) view.findViewById(R.id.rlProfession);
		rlsPersonalStyle = (RelativeLayout) view
				.findViewById(R.id.rlsPersonalStyle);
		rlStyle = (RelativeLayout) view.findViewById(R.id.rlStyle);

		txtNickName = (TextView) view.findViewById(R.id.txtNickName);
		txtUserName = (TextView) view.findViewById(R.id.txtUserName);
		txtSign = (TextView) view.findViewById(R.id.txtSign);
		txtContact = (TextView) view.findViewById(R.id.txtContact);
		txtDriverYear = (TextView) view.findViewById(R.id.txtDriverYear);
		txtSex = (TextView) view.findViewById(R.id.txtSex);
		txtArea = (TextView) view.findViewById(R.id.txtArea);
		txtAge = (TextView) view.findViewById(R.id.txtAge);
		txtInterest = (TextView) view.findViewById(R.id.txtInterest);
		txtProfession = (TextView) view.findViewById(R.id.txtProfession);
		/** 备注部分 **/
		txtMemoName = (TextView) view.findViewById(R.id.txtMemoName);
		txtEdit = (TextView) view.findViewById(R.id.txtEdit);
		/** 拨打电话布局 **/
		layou_call = (LinearLayout) view.findViewById(R.id.layou_call);
		btnCallNumber = (Button) view.findViewById(R.id.btnCallNumber);
		btnCallNumber.setOnClickListener(this);
		txtNickName.setOnClickListener(this);
		txtUserName.setOnClickListener(this);
		txtSex.setOnClickListener(this);
		txtAge.setOnClickListener(this);
		txtMemoName.setOnClickListener(this);
		txtEdit.setOnClickListener(this);
		rlArea.setOnClickListener(this);
		rlSign.setOnClickListener(this);
		rlContact.setOnClickListener(this);
		rlDriverYear.setOnClickListener(this);
		rlInterest.setOnClickListener(this);
		rlCar.setOnClickListener(this);
		rlProfession.setOnClickListener(this);
		rlStyle.setOnClickListener(this);
		photoList.add(0, (ImageView) view.findViewById(R.id.imgViewPhotoOne));
		photoList.add(1, (ImageView) view.findViewById(R.id.imgViewPhotoTwo));
		photoList.add(2, (ImageView) view.findViewById(R.id.imgViewPhotoThree));
		photoList.add(3, (ImageView) view.findViewById(R.id.imgViewPhotoFour));
		carlogoList.add(0, (ImageView) view
				.findViewById(R.id.imgViewCarLogoOne));
		carlogoList.add(1, (ImageView) view
				.findViewById(R.id.imgViewCarLogoTwo));
		carlogoList.add(2, (ImageView) view
				.findViewById(R.id.imgViewCarLogoThree));
		carlogoList.add(3, (ImageView) view
				.findViewById(R.id.imgViewCarLogoFour));
		carlogoList.add(4, (ImageView) view
				.findViewById(R.id.imgViewCarLogoFive));
		carlogoList.add(5, (ImageView) view.findViewById(R.id.imgViewCarLogoSix));
		carlogoList.add(6, (ImageView) view
				.findViewById(R.id.imgViewCarLogoSeven));
		carlogoList.add(7, (ImageView) view
				.findViewById(R.id.imgViewCarLogoEight));
		carlogoList.add(8, (ImageView) view
				.findViewById(R.id.imgViewCarLogoNine));
		carlogoList.add(9, (ImageView) view.findViewById(R.id.imgViewCarLogoTen));
		carlogoList.add(10, (ImageView) view
				.findViewById(R.id.imgViewCarLogoEleven));
		carlogoList.add(11, (ImageView) view.findViewById(R.id.imgViewCarLogoTwf));
		imgViewPhoto = (ImageView) view.findViewById(R.id.imgViewPhoto);
		imgViewGoloCheck = (ImageView) view.findViewById(R.id.imgViewGoloCheck);
		btnAddToFriend = (Button) view.findViewById(R.id.btnAddToFriend);
		btnAddToFriend.setOnClickListener(this);
		// The loader and both display configs are created only once, so they survive the view
		// being inflated again.
		if (utils == null) {
			utils = new FinalBitmap(getActivity());
		}

		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
			headConfig.setLoadingDrawable(getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		}
		if (defaultConfig == null) {
			defaultConfig = new BitmapDisplayConfig();
			defaultConfig.setLoadfailDrawable(getResources().getDrawable(R.drawable.golo_other_default_image));
			defaultConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.golo_other_default_image));
		}
		imgViewPhoto.setOnClickListener(this);
		imgViewPhotoGroup = (ImageView) view
				.findViewById(R.id.imgViewPhotoGroup);

	}

	/**
	 * Without network it shows a toast and closes the progress dialog that setUserVisibleHint
	 * opened. Otherwise the response callback closes it, whatever the result.
	 */
	private void loadingData(String target_id) {

		if (!Utils.isNetworkAccessiable(getActivity())) {
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.personal_infomation_check_net),
					Toast.LENGTH_LONG).show();
			GoloProgressDialog.dismissProgressDialog(getActivity());

		} else {

			fi.getFriendInfo(target_id, new HttpResponseEntityCallBack<FriendInfo>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, FriendInfo result) {

					GoloProgressDialog.dismissProgressDialog(getActivity());
					/**
					 * 判断从服务器获得的state_code
					 */
					if (stateCode == 4) {
						friend = result;
						initData(friend);

					} else {

						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.personal_infomation_load_failed),
								Toast.LENGTH_LONG).show();
					}
				}
			});

		}

	}

	// 赋值初始化
	private void initData(FriendInfo friendInfo) {

		// The response can arrive after the fragment has left its activity; without an activity
		// nothing is drawn.
		if (getActivity() != null && friendInfo != null) {
			txtMemoName.setTag(friendInfo.getUser_id());
			if (!StringUtils.isEmpty(friendInfo.getNick_name())) {
				txtNickName.setText(friendInfo.getNick_name());
				// The title first becomes the nick name, and a memo name set just below replaces
				// it.
				BaseActivity activity = (BaseActivity) getActivity();
				activity.setTitle(friendInfo.getNick_name());
			}
			if (!StringUtils.isEmpty(friendInfo.getUser_name())) {
				txtUserName.setText(friendInfo.getUser_name());

			}

			if (!StringUtils.isEmpty(friendInfo.getMemoname())) {
				txtMemoName.setText(friendInfo.getMemoname());
				BaseActivity activity = (BaseActivity) getActivity();
				activity.setTitle(friendInfo.getMemoname());
			}

			if ("1".equals(friendInfo.getSex())) {

				txtSex.setText(getResources().getString(
						R.string.personal_infomation_sex_male));

			} else {

				txtSex.setText(getResources().getString(
						R.string.personal_infomation_sex_female));
			}

			if (!StringUtils.isEmpty(friendInfo.getRole())) {

				if ((Integer.parseInt(friendInfo.getRole()) & 0x20) != 0) {
					imgViewGoloCheck.setVisibility(View.VISIBLE);
				}

			}
			// Same area rule as readLocalData, except that an empty country adds nothing. The area
			// row and its line are shown only in these three cases.
			StringBuffer area_sb = new StringBuffer();
			if (!StringUtils.isEmpty(friendInfo.getProvince())
					&& !StringUtils.isEmpty(friendInfo.getCity())) {

				area_sb.append(friendInfo.getProvince());
				area_sb.append(friendInfo.getCity());
				rlArea.setVisibility(View.VISIBLE);
				txtlineArea.setVisibility(View.VISIBLE);

			} else if (!StringUtils.isEmpty(friendInfo.getCountry())
					&& !StringUtils.isEmpty(friendInfo.getProvince())) {

				area_sb.append(friendInfo.getCountry());
				area_sb.append(friendInfo.getProvince());
				rlArea.setVisibility(View.VISIBLE);
				txtlineArea.setVisibility(View.VISIBLE);
			} else if (!StringUtils.isEmpty(friendInfo.getCountry())) {
				area_sb.append(friendInfo.getCountry());
				rlArea.setVisibility(View.VISIBLE);
				txtlineArea.setVisibility(View.VISIBLE);
			}

			txtArea.setText(area_sb.toString().replaceAll("null", ""));

			if (!StringUtils.isEmpty(friendInfo.getSignature())) {
				txtSign.setText(friendInfo.getSignature());
				rlSign.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isEmpty(friendInfo.getUser_id())) {

				String path = UserFaceUtils.getFaceThumbnailUrl(
						friendInfo.getUser_id(), friendInfo.getFace_ver(),
						friendInfo.getReg_zone());
				// The avatar here loads without headConfig, so the placeholder drawables set for
				// the local-data path are not applied.
				utils.display(imgViewPhoto, path);
			}

			if (!StringUtils.isEmpty(friendInfo.getMobile())) {
				txtContact.setText(friendInfo.getMobile());
			}

			if (!StringUtils.isEmpty(friendInfo.getIs_bind_mobile())) {
				txtContact.setTag(friendInfo.getIs_bind_mobile());
			}
			if (!StringUtils.isEmpty(friendInfo.getAge())) {
				txtAge.setText(friendInfo.getAge());

			}
			if (!StringUtils.isEmpty(friendInfo.getDriving_age())) {
				txtDriverYear.setText(friendInfo.getDriving_age()
						+ getResources().getString(R.string.personal_infomation_year));
				txtlineDriverYear.setVisibility(View.VISIBLE);
				rlDriverYear.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isEmpty(friendInfo.getHobby())) {
				txtInterest.setText(friendInfo.getHobby());
				rlInterest.setVisibility(View.VISIBLE);
				txtlineInterest.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isEmpty(friendInfo.getProfession())) {
				txtProfession.setText(friendInfo.getProfession());
				rlProfession.setVisibility(View.VISIBLE);
				txtlineProfession.setVisibility(View.VISIBLE);
			}
			if (friendInfo.getCarsLogoUrl()!=null&&friendInfo.getCarsLogoUrl().size()>0) {
				rlCar.setVisibility(View.VISIBLE);
				txtlineCar.setVisibility(View.VISIBLE);
				// Shows at most twelve logos, one per slot; for example, 15 URLs fill slots 0 to
				// 11 and the last three are dropped. With no logos, the car row and its line are
				// hidden.
				for (int i = 0; i < (friendInfo.getCarsLogoUrl().size()>12?12:friendInfo.getCarsLogoUrl().size()); i++) {
						utils.display((carlogoList.get(i)), friendInfo.getCarsLogoUrl().get(i),defaultConfig);
						carlogoList.get(i).setVisibility(View.VISIBLE);
				}
			}else {
				rlCar.setVisibility(View.GONE);
				txtlineCar.setVisibility(View.GONE);
			}
			if (friendInfo.getPhoto_album() != null) {
				
				// Fills at most three thumbnails and skips any whose URL is null or the text
				// "null". The style rows appear whenever the album list is non-empty, even if
				// every thumbnail was skipped.
				for (int i = 0; i < (friendInfo.getPhoto_album().size()>3?3:friendInfo.getPhoto_album().size()); i++) {
					if(friendInfo.getPhoto_album().get(i).getThumb_url()!=null && !friendInfo.getPhoto_album().get(i).getThumb_url().toString().equals("null")){
						photoList.get(i).setVisibility(View.VISIBLE);
						utils.display((photoList.get(i)), friendInfo.getPhoto_album().get(i).getThumb_url(),defaultConfig);
					}
				}
				if (friendInfo.getPhoto_album().size() > 0) {
					rlsPersonalStyle.setVisibility(View.VISIBLE);
					rlStyle.setVisibility(View.VISIBLE);
					txtlineStyle.setVisibility(View.VISIBLE);
					txtlinePersonalStyle.setVisibility(View.VISIBLE);
				}
			}
			try {
				
				// Makes sure a single-chat roster record exists for this user. A new one stores
				// the nick name, face thumbnail URL and roles, and is marked as a stranger. An
				// existing record is left unchanged.
				RosterEntity re=DaoMaster.getInstance().getSession().getRosterDao().queryRoster(friendInfo.getUser_id(), RosterDao.Type.single);
				if (re == null) {
					re = new RosterEntity(friendInfo.getUser_id(),RosterDao.Type.single.name());
					re.setUser_id(friendInfo.getUser_id());
					re.setNick_name(friendInfo.getNick_name());
					re.setFace_url(UserFaceUtils.getFaceThumbnailUrl(friendInfo.getUser_id()
							,friendInfo.getFace_ver(),friendInfo.getReg_zone()));
					re.setRoster_roles(MessageContent.ROSTER_STRANGER);
					re.setRoles(friendInfo.getRole());
					DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re);
				}
				
			} catch (Throwable e) {
				throw e;
			}
			/** 拨打电话 **/
			if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				// Same call bar rule as in readLocalData, now using the mobile number from the
				// server profile.
				if ("isClient".equals(isClient) && friendInfo != null
						&& !StringUtils.isEmpty(friendInfo.getMobile())) {
					layou_call.setVisibility(View.VISIBLE);
					btnCallNumber.setText(getActivity().getResources().getString(
							R.string.business_dial_phone)
							+ friendInfo.getMobile());
				} else {
					layou_call.setVisibility(View.GONE);
				}
			}
		}

	}

	// 事件
	@Override
	public void onClick(View v) {
		// Nothing happens on any click until the server profile is in friend.
		if (friend != null) {

			switch (v.getId()) {

			case R.id.btnAddToFriend:
				// The progress dialog shown here is closed by onMessageReceive for events 4377 and
				// 4385, or by either button of the dialog opened for 4384.
				GoloProgressDialog.showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_loading));
				// 直接添加好友
				Singlton.getInstance(FriendsRequest.class).addFriend(getActivity(), friend.getUser_id(), friend.getNick_name());
				break;
			case R.id.imgViewPhoto:
				 ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
				 MessageObj mesObj = new MessageObj();
				 // The image viewer gets a one-item list holding the full face URL and its
				 // thumbnail, and opens at position 0.
				 mesObj.setUri(UserFaceUtils.getFaceUrl(friend.getUser_id(),friend.getFace_ver(),friend.getReg_zone()));
				 mesObj.setThumb(UserFaceUtils.getFaceThumbnailUrl(friend.getUser_id(),friend.getFace_ver(),friend.getReg_zone()));
				 mesList.add(mesObj);
				 Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
				 tmpIntent.putExtra("BUNDLE", mesList);
				 tmpIntent.putExtra("IMAGEPOSITION", 0);
				 tmpIntent.setClass(getActivity(),ShowImageDetailActivity.class);
				 startActivity(tmpIntent);
				break;

			// 修改
			case R.id.txtMemoName:
				// Both the memo name and the edit label open the editor anchored on the memo name
				// view, which is the only view openPopupWindow builds a layout for.
				openPopupWindow(txtMemoName);

				break;
			// 修改
			case R.id.txtEdit:
				openPopupWindow(txtMemoName);

				break;
			case R.id.btnCallNumber:
				if (friend != null) {
					// Dials the mobile number from the server profile, not the one from the local
					// contact.
					Utils.actionCall(getActivity(), friend.getMobile());
				}
				break;
			case R.id.rlStyle:
				Intent PhotoAlbumIntent = new Intent(getActivity(), PhotoAlbumActivity.class);
				PhotoAlbumIntent.putExtra("userId", friend.getUser_id());
				startActivity(PhotoAlbumIntent);
				break;
			// btnCancel and btnSure live inside the popup; openPopupWindow registers this fragment
			// as their listener each time it builds the popup.
			case R.id.btnCancel:
				popupWindow.dismiss();
				break;
			case R.id.btnSure:
				setMemoName(etxtContent.getText().toString());
				break;
			default:
				break;
			}
		}
	}

	// 提交修改备注名
	private void setMemoName(String memoname) {
		// Stores the new name in rename before the request so the callback can read it. userid,
		// not friend's id, identifies the user on the server.
		rename = memoname;
		fi.setFriendMemoName(userid, memoname, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg) {
				// The save counts as successful only when stateCode is 4 and code is 0; anything
				// else shows a failure toast and leaves the popup open.
				if (stateCode == 4
						&& code == 0) {

					Toast.makeText(
							getActivity(),
							getString(
									R.string.personal_infomation_update_success),
							Toast.LENGTH_SHORT).show();

					friend.setMemoname(rename);
					txtMemoName.setText(rename);
					// A non-empty name becomes the title. An empty name shows the "none set" text
					// and puts the nick name back as the title. Both branches write the name into
					// the roster record and tell the message history listener to refresh.
					if (!StringUtils.isEmpty(rename)) {
						BaseActivity activity = (BaseActivity) getActivity();
						activity.setTitle(rename);
						RosterEntity re = MessageContent.getRoster(userid);
						re.setRename(rename);
						DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re);
						WorkTask.notifyMessageHistoryListener();
					} else {
						txtMemoName
								.setText(getString(R.string.personal_infomation_none_set));
						BaseActivity activity = (BaseActivity) getActivity();
						activity.setTitle(friend.getNick_name());
						RosterEntity re = MessageContent.getRoster(userid);
						re.setRename(rename);
						DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re);
						WorkTask.notifyMessageHistoryListener();
					}

					popupWindow.dismiss();

				} else {

					Toast.makeText(
							getActivity(),
							getString(
									R.string.personal_infomation_update_failed),
							Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	// 弹出窗口

	private void openPopupWindow(View view) {

		// Only the memo name view gets an editor layout. The editor starts with the current memo
		// text and a combined "input" plus "memo" hint.
		if (view.getId() == R.id.txtMemoName) {
			popupView = (RelativeLayout) myinflater.inflate(
					R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(this);
			btnSure.setTag(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			setEditText(
					getString(R.string.personal_infomation_input)
							+ getString(R.string.personal_infomation_memo), 1,
					txtMemoName.getText().toString());

		}

		// The popup fills the screen. Being focusable lets the EditText receive typing, and
		// ADJUST_RESIZE shrinks the window above the soft keyboard. Outside touches are allowed to
		// reach the popup.
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}

	// 输入框

	private void setEditText(String lintText, int lines, String content) {
		// Strips the "none set" text from the current memo, so an unset memo opens an empty field
		// with the cursor at 0. A set memo such as "Tom" opens with the cursor after the third
		// character. Then the soft keyboard is toggled.
		etxtContent.setHint(lintText);
		etxtContent.setLines(lines);
		etxtContent.setText(content.replace(getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);
		etxtContent.setSelection(content.replace(getString(R.string.personal_infomation_none_set), "").length());
		((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Handles the friends events registered in onCreateView. Event 4377 closes the progress
		// dialog, shows the success toast and hides the add button. Event 4385 closes the dialog
		// and shows the failure toast.
		switch (eventID) {
		case 4377:
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(), getString(R.string.friends_add_friends_success), Toast.LENGTH_LONG).show();
			btnAddToFriend.setVisibility(View.GONE);
			break;
		case 4385:
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(), getString(R.string.friends_add_friends_fail), Toast.LENGTH_LONG).show();
			break;
		case 4384:
			// Event 4384 opens the add-friend dialog. Confirm sends a friend request carrying the
			// text typed in that dialog and shows the "sent" toast. Cancel only closes both
			// dialogs. Both buttons read friend, which the onClick guard ensured was loaded before
			// the add request.
			Singlton.getInstance(FriendsAddDialog.class).showDialog(getActivity(), new SubmitDialog.DialogListener() {

				@Override
				public void confirm() {
					GoloProgressDialog.dismissProgressDialog(getActivity());
					Singlton.getInstance(FriendsAddDialog.class).dissMissDialog();
					Singlton.getInstance(FriendsRequest.class).addFriendsRequest(getActivity(), friend.getUser_id(), friend.getNick_name(), Singlton.getInstance(FriendsAddDialog.class).getContent());
					Toast.makeText(getActivity(), getString(R.string.cargroup_infomation_apply_send_success), Toast.LENGTH_LONG).show();
				}

				@Override
				public void cancel() {
					GoloProgressDialog.dismissProgressDialog(getActivity());
					Singlton.getInstance(FriendsAddDialog.class).dissMissDialog();
				}
			});
			break;
		default:
			break;
		}

	}

}
