/*
 * Shows and edits the signed-in user's basic profile on a view pager page: nickname, user name,
 * sex, age, area, signature, contact, driving years, profession, interests, album thumbnails and
 * car logos. initData draws every field from a UserInfo. Later refreshes arrive through
 * onMessageReceive when UserInfoManager raises event 4, and that is the only place the user field
 * is set. Taps open a text popup, a sex dialog, a date picker or another activity. Popup and
 * dialog results are checked in setPersonalInformation and sent by setUserInfo with a numeric
 * field code; a successful reply patches the in-memory user through setUser and redraws with
 * initData.
 */
package com.renvenix.golo3.self.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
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
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.activities.ChangeCountryActivity;
import com.renvenix.golo3.self.activities.PersonalContactAty;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.self.activities.ProfessionAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人基本信息资料
 */
public class PersonalBaseFragment extends ViewPagerFragment implements
		View.OnClickListener, PropertyListener {
	/**
	 * Host activity saved in onAttach. init, string lookups and toasts all use it, so it must be
	 * set before onCreateView runs.
	 */
	private Activity activity;
	protected RelativeLayout rlArea;
	protected RelativeLayout rlSign;
	protected RelativeLayout rlStyle;
	protected RelativeLayout rlContact;
	protected RelativeLayout rlDriverYear;
	protected RelativeLayout rlInterest;
	protected RelativeLayout rlCar;

	protected TextView txtNickName;
	protected TextView txtUserName;
	protected TextView txtSex;
	protected TextView txtAge;
	protected TextView txtArea;
	protected TextView txtSign;
	protected TextView txtContact;
	protected TextView txtDriverYear;
	protected TextView txtInterest;
	protected ImageView imgViewGoloCheck;
	protected ImageView imgViewPhoto;
	protected ImageView imgViewPhotoGroup;
	protected RelativeLayout rlTag;
	protected TextView txtTag;
	protected ImageView imgViewTag;
	protected RelativeLayout rlProfession;
	protected TextView txtProfession;
	protected ImageView imgViewProfession;
	/**
	 * Set only by onMessageReceive. While it is null, onClick ignores every tap and
	 * setUserVisibleHint asks for a network load.
	 */
	private UserInfo user;

	/**
	 * Four album thumbnail views by position; initData fills at most the first three.
	 */
	private ArrayList<ImageView> photoList;
	/**
	 * Twelve car logo views by position, matching the cap of 12 in initData.
	 */
	private ArrayList<ImageView> carlogoList;

	/** 基本信息逻辑接口 */
	private PersonalInformationInterface personalInfoInterface;
	/**
	 * Field code and value of the last request sent by setUserInfo. The response callbacks apply
	 * the value and field of their own request rather than these fields.
	 */
	private int updatefiled;
	private String updatevalue;
	/**
	 * Loading and failure placeholder for the avatar; defaultConfig does the same for album
	 * thumbnails and car logos.
	 */
	private BitmapDisplayConfig headConfig;
	private BitmapDisplayConfig defaultConfig;
	private FinalBitmap utils;
	/**
	 * Edit popup, built again on every openPopupWindow call. btnCancel dismisses it and clears the
	 * reference, while a successful save only dismisses it.
	 */
	private PopupWindow popupWindow;
	private RelativeLayout popupView;
	protected EditText etxtContent;
	protected Button btnCancel;
	protected Button btnSure;
	protected Button btnLocalPhotos;
	protected Button btnPhotograph;
	protected Button btnFemale;
	protected Button btnMale;
	/**
	 * Inflater kept from onCreateView so openPopupWindow can inflate popup layouts later.
	 */
	private LayoutInflater myinflater;
	/**
	 * Sex dialog, built on first use and shown again on later taps.
	 */
	private SuggestedDialog dialog;
	/**
	 * Twelve suggestion buttons of the interest popup, rebuilt each time that popup opens and
	 * filled by the getUserTagOrHobby callbacks.
	 */
	private ArrayList<Button> buttonList;
	protected TextView txtChange;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments();
		myinflater = inflater;
		View view = inflater.inflate(R.layout.personalinformation_base,
				container, false);
		init(view);
		// This local variable shadows the user field. initData draws from the manager's cached
		// copy while the field stays null until event 4 arrives.
		UserInfo user = Singlton.getInstance(UserInfoManager.class)
				.getUserInfo();
		initData(user);
		// Subscribes to event 4 only; onDestroy removes the same subscription.
		Singlton.getInstance(UserInfoManager.class).addListener(this,
				new int[] { UserInfoManager.USER_INFO_FROM_NET });
		return view;
	}

	/**
	 * Binds views, wires clicks and creates the shared lists, display configs, FinalBitmap and
	 * PersonalInformationInterface. The objects behind null checks survive a second call.
	 */
	private void init(View view) {
		rlArea = (RelativeLayout) view.findViewById(R.id.rlArea);
		rlSign = (RelativeLayout) view.findViewById(R.id.rlSign);
		rlStyle = (RelativeLayout) view.findViewById(R.id.rlStyle);
		rlContact = (RelativeLayout) view.findViewById(R.id.rlContact);
		rlInterest = (RelativeLayout) view.findViewById(R.id.rlInterest);
		rlDriverYear = (RelativeLayout) view.findViewById(R.id.rlDriverYear);
		rlCar = (RelativeLayout) view.findViewById(R.id.rlCar);
		rlProfession = (RelativeLayout) view.findViewById(R.id.rlProfession);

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

		txtNickName.setOnClickListener(this);
		txtUserName.setOnClickListener(this);
		txtSex.setOnClickListener(this);
		txtAge.setOnClickListener(this);
		rlArea.setOnClickListener(this);
		rlSign.setOnClickListener(this);
		rlStyle.setOnClickListener(this);
		rlContact.setOnClickListener(this);
		rlDriverYear.setOnClickListener(this);
		rlInterest.setOnClickListener(this);
		rlCar.setOnClickListener(this);
		rlProfession.setOnClickListener(this);
		if (photoList == null) {
			photoList = new ArrayList<ImageView>();
		}
		if (carlogoList == null) {
			carlogoList = new ArrayList<ImageView>();
		}
		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
			headConfig.setLoadingDrawable(getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
		}
		if (defaultConfig == null) {
			defaultConfig = new BitmapDisplayConfig();
			defaultConfig.setLoadfailDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
			defaultConfig.setLoadingDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
		}

		// add with an explicit index inserts rather than replaces. If the view is built again, the
		// new views go in front of the old ones, and get(i) reaches the new ones.
		photoList.add(0, (ImageView) view.findViewById(R.id.imgViewPhotoOne));
		photoList.add(1, (ImageView) view.findViewById(R.id.imgViewPhotoTwo));
		photoList.add(2, (ImageView) view.findViewById(R.id.imgViewPhotoThree));
		photoList.add(3, (ImageView) view.findViewById(R.id.imgViewPhotoFour));

		carlogoList.add(0,
				(ImageView) view.findViewById(R.id.imgViewCarLogoOne));
		carlogoList.add(1,
				(ImageView) view.findViewById(R.id.imgViewCarLogoTwo));
		carlogoList.add(2,
				(ImageView) view.findViewById(R.id.imgViewCarLogoThree));
		carlogoList.add(3,
				(ImageView) view.findViewById(R.id.imgViewCarLogoFour));
		carlogoList.add(4,
				(ImageView) view.findViewById(R.id.imgViewCarLogoFive));
		carlogoList.add(5,
				(ImageView) view.findViewById(R.id.imgViewCarLogoSix));
		carlogoList.add(6,
				(ImageView) view.findViewById(R.id.imgViewCarLogoSeven));
		carlogoList.add(7,
				(ImageView) view.findViewById(R.id.imgViewCarLogoEight));
		carlogoList
				.add(8, (ImageView) view.findViewById(R.id.imgViewCarLogoNine));
		carlogoList.add(9,
				(ImageView) view.findViewById(R.id.imgViewCarLogoTen));
		carlogoList.add(10,
				(ImageView) view.findViewById(R.id.imgViewCarLogoEleven));
		carlogoList.add(11,
				(ImageView) view.findViewById(R.id.imgViewCarLogoTwf));

		imgViewGoloCheck = (ImageView) view.findViewById(R.id.imgViewGoloCheck);
		imgViewPhoto = (ImageView) view.findViewById(R.id.imgViewPhoto);
		imgViewPhotoGroup = (ImageView) view
				.findViewById(R.id.imgViewPhotoGroup);

		imgViewProfession = (ImageView) view
				.findViewById(R.id.imgViewProfession);
		// FinalBitmap and the info interface are created with the attached activity, which is why
		// onAttach must come first.
		if (utils == null) {
			utils = new FinalBitmap(activity);
		}

		if (personalInfoInterface == null) {
			personalInfoInterface = new PersonalInformationInterface(activity);
		}
		imgViewPhoto.setOnClickListener(this);
		imgViewProfession.setOnClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 判断该Fragment已关联Activity
		if (activity != null) {
			// 判断如果该Fragment对用户可见
			if (isVisibleToUser) {
				// 如果该Fragment的用户信息为空
				if (null == user) {
					// Hidden pages do not load. The fetch starts when the page becomes visible
					// with a null user, and it runs again on every later visibility change until
					// event 4 sets the user.
					loadingData();
				}
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void loadingData() {
		// Starts a fetch in UserInfoManager. No result is read here; the fragment is redrawn only
		// when onMessageReceive gets event 4.
		Singlton.getInstance(UserInfoManager.class).getUserFromNet(activity);
	}

	// 初始化界面
	private void initData(UserInfo userInfo) {
		// Each field is written only when its getter is non-null, so a missing value leaves the
		// earlier text on screen rather than clearing it. A null userInfo changes nothing.
		if (userInfo != null) {
			if (userInfo.getNick_name() != null) {
				txtNickName.setText(userInfo.getNick_name());
			}
			if (userInfo.getUser_name() != null) {
				txtUserName.setText(userInfo.getUser_name());
			}
			// Sex "1" shows male and any other non-null value shows female. The text is skipped
			// while the fragment is not attached.
			if (userInfo.getSex() != null && activity != null) {
				if ("1".equals(userInfo.getSex())) {
					txtSex.setText(activity
							.getString(R.string.personal_infomation_sex_male));
				} else {
					txtSex.setText(activity
							.getString(R.string.personal_infomation_sex_female));
				}
			}

			// Area uses province plus city when both are set, otherwise country plus province,
			// otherwise country alone. StringBuffer.append(null) writes the text "null", which the
			// replaceAll below removes. For example, a null country with an empty province gives
			// "null" and then an empty label.
			StringBuffer area_sb = new StringBuffer();
			if (!StringUtils.isEmpty(userInfo.getProvince())
					&& !StringUtils.isEmpty(userInfo.getCity())) {
				area_sb.append(userInfo.getProvince());
				area_sb.append(userInfo.getCity());
			} else if (!StringUtils.isEmpty(userInfo.getCountry())
					&& !StringUtils.isEmpty(userInfo.getProvince())) {
				area_sb.append(userInfo.getCountry());
				area_sb.append(userInfo.getProvince());
			} else {
				area_sb.append(userInfo.getCountry());
			}
			txtArea.setText(area_sb.toString().replaceAll("null", ""));

			txtSign.setText(StringUtils.isEmpty(userInfo.getSignature()) ? ""
					: userInfo.getSignature());
			// 判断是否是GOLO认证
			if (userInfo.getRole() != null) {
				// The role string is parsed as an integer, so a non-numeric role throws. Only bit
				// 0x20 is tested, and the badge is only ever made visible here.
				if ((Integer.parseInt(userInfo.getRole()) & 0x20) != 0) {
					imgViewGoloCheck.setVisibility(View.VISIBLE);
				}
			}
			// 判断头像是否存在
			if (userInfo.getUserFace() != null) {
				if (!StringUtils.isEmpty(userInfo.getUserFace().getThumb_url())) {
					if (utils != null) {
						utils.display(imgViewPhoto, userInfo.getUserFace()
								.getThumb_url(), headConfig);
					}
				}
			}

			if (userInfo.getMobile() != null) {
				txtContact.setText(userInfo.getMobile());
			}

			if (userInfo.getIs_bind_mobile() != null) {
				// The bind flag goes into the tag, not the text.
				txtContact.setTag(userInfo.getIs_bind_mobile());
			}

			if (userInfo.getAge() != null) {
				txtAge.setText(userInfo.getAge());
				// The tag keeps the raw birthdate alongside the displayed age; the date picker
				// later reads the birthdate from the user field.
				txtAge.setTag(userInfo.getBirthdate());
			}

			if (userInfo.getDriving_age() != null) {
				// Shown as the number followed by the localized year suffix; openPopupWindow
				// strips that suffix off again when editing.
				txtDriverYear.setText(userInfo.getDriving_age()
						+ activity
								.getString(R.string.personal_infomation_year));
			}
			if (userInfo.getProfession() != null) {
				txtProfession.setText(userInfo.getProfession());
			}
			if (userInfo.getPhoto_album() != null) {
				// At most three album entries are drawn; for example, five entries draw indices 0
				// to 2. Entries whose thumb URL is null or the literal "null" are skipped, and
				// their views keep their current visibility.
				int phontotal = (userInfo.getPhoto_album().size() > 3) ? 3
						: userInfo.getPhoto_album().size();
				for (int i = 0; i < phontotal; i++) {
					if (userInfo.getPhoto_album().get(i).getThumb_url() != null
							&& !userInfo.getPhoto_album().get(i).getThumb_url()
									.toString().equals("null")) {
						if (utils != null) {
							photoList.get(i).setVisibility(View.VISIBLE);
							utils.display(photoList.get(i), userInfo
									.getPhoto_album().get(i).getThumb_url(),
									defaultConfig);
						}
					}
				}
			}

			if (userInfo.getHobby() != null) {
				txtInterest
						.setText(userInfo.getHobby().equals("") ? activity
								.getString(R.string.personal_infomation_none_set)
								: userInfo.getHobby());
			}

			if (userInfo.getCarsLogoUrl() != null
					&& userInfo.getCarsLogoUrl().size() > 0) {
				if (utils != null) {
					// Up to 12 logos are drawn, one per carlogoList view. Views past the count
					// keep their previous visibility.
					int total = userInfo.getCarsLogoUrl().size() > 12 ? 12
							: userInfo.getCarsLogoUrl().size();
					for (int i = 0; i < total; i++) {
						utils.display(carlogoList.get(i), userInfo
								.getCarsLogoUrl().get(i), defaultConfig);
						carlogoList.get(i).setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Every click, including the popup's Cancel and Sure buttons, is ignored until event 4 has
		// set the user field.
		if (user != null) {
			switch (v.getId()) {
			case R.id.imgViewPhoto:
				takePhoto();
				break;
			case R.id.txtNickName:
				openPopupWindow(txtNickName);
				break;
			case R.id.txtUserName:
				openPopupWindow(txtUserName);
				break;
			case R.id.txtSex:
				openChoseSexWindow();
				break;
			case R.id.txtAge:
				TimePickerDialog tpd = new TimePickerDialog(activity,
						new TimePickerDialog.OnConfrimListen() {

							@Override
							public void handlerTime(String time) {
								// 设置日期
								// 判断用户生日是否超出当前日期
								long d = DateUtil.getMargin(time,
										DateUtil.getDate());
								// The chosen date is refused when DateUtil.getMargin from it to
								// today is positive. Otherwise the date string is sent as base
								// field 13, and setUser later turns it into an age.
								if (d > 0) {
									Toast.makeText(
											activity,
											R.string.personal_infomation_date_not_permision,
											Toast.LENGTH_SHORT).show();
								} else {
									setUserInfo("base", time, null, 13);
								}
							}
						});
				if (user.getBirthdate() != null) {
					// The stored birthdate is split on '-' into year, month and day, and the month
					// part is lowered by one before it reaches the picker, so a month part of 5
					// becomes 4. A birthdate without three numeric parts throws.
					String[] date = user.getBirthdate().split("-");
					tpd.wheelMain.initDateTimePicker(Integer.parseInt(date[0]),
							Integer.parseInt(date[1]) - 1,
							Integer.parseInt(date[2]));
				}
				tpd.show();
				break;
			case R.id.rlSign:
				openPopupWindow(rlSign);
				break;
			case R.id.rlContact:
				Intent intentContact = new Intent(activity,
						PersonalContactAty.class);
				intentContact.putExtra("userid", Singlton
						.getInstance(UserInfoManager.class).getUserId());
				startActivity(intentContact);
				break;
			case R.id.rlProfession:
				Intent professionIntent = new Intent(activity,
						ProfessionAty.class);
				// The result returns through onActivityResult with request code 13 and is saved as
				// ext field 17.
				startActivityForResult(professionIntent, 13);
				break;
			case R.id.rlArea:
				Intent mIntent = new Intent(activity,
						ChangeCountryActivity.class);
				// Request code 12. The chosen names are applied only locally in onActivityResult.
				startActivityForResult(mIntent, 12);
				break;
			case R.id.rlInterest:
				openPopupWindow(rlInterest);
				break;
			case R.id.rlDriverYear:
				openPopupWindow(rlDriverYear);
				break;
			case R.id.rlStyle:
				Intent PhotoAlbumIntent = new Intent(activity,
						PhotoAlbumActivity.class);
				PhotoAlbumIntent.putExtra("userId",
						Singlton.getInstance(UserInfoManager.class)
								.getUserId());
				// Request code 14. A returned is_change of "1" triggers a reload.
				startActivityForResult(PhotoAlbumIntent, 14);
				break;
			case R.id.btnCancel:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Cleared even when the window was not showing, so the next openPopupWindow builds
				// a fresh window.
				popupWindow = null;
				break;
			case R.id.btnSure:
				// The Sure button's tag holds the field code set by openPopupWindow (2, 1, 4, 8,
				// 16 or 14), which selects the branch in setPersonalInformation.
				setPersonalInformation(Integer.parseInt(btnSure.getTag()
						.toString()));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 打开选择性别窗口
	 */
	private void openChoseSexWindow() {
		// Cancel is labelled male and maps to code 1000, value "1"; submit is labelled female and
		// maps to 1001, value "0". The title and labels are set after show() on every call.
		if (dialog == null) {
			dialog = new SuggestedDialog(activity, 0,
					new SuggestedDialog.DialogListener() {

						@Override
						public void onSumit(int type) {
							setPersonalInformation(1001);
						}

						@Override
						public void onCancel() {
							setPersonalInformation(1000);
						}

						@Override
						public void onClose() {

						}
					});
		}
		dialog.show();
		dialog.setTitle(R.string.personal_infomation_select_sex);
		dialog.setCancelButton(R.string.group_common_male);
		dialog.setSubmitButton(R.string.group_common_female, 0);
	}

	/**
	 * 弹出窗体结果(获取弹出窗体内容)
	 * 
	 * @param type
	 *            修改类型
	 */
	private void setPersonalInformation(int type) {
		String value = null;
		int filed = 0;
		String vcode = null;
		Pattern p = null;
		// Checks the input for each code and forwards it to setUserInfo. Codes 1, 2, 4 and 8 go to
		// the base endpoint, 14 to 16 go to the ext endpoint, and 1000 and 1001 become sex field
		// 3. A failed check shows a toast and returns without a request.
		switch (type) {
		case 1:
			value = etxtContent.getText().toString();
			// Submitting the user name already shown is refused before any pattern check.
			if (value.equals(txtUserName.getText().toString().trim())) {
				Toast.makeText(
						activity,
						activity.getString(R.string.personal_infomation_username_exist),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// First refuses names of the form GL_ followed by digits in any letter case, such
				// as "gl_102". A zero right after the underscore, as in "GL_0", does not match
				// this pattern.
				p = Pattern.compile("^(G|g)(L|l)_[1-9]+[0-9]*$");
				Matcher m = p.matcher(value);
				if (m.matches()) {
					Toast.makeText(
							activity,
							activity.getString(R.string.personal_infomation_not_right)
									+ activity
											.getString(R.string.personal_infomation_not_begin),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Accepted names start with a letter, continue with 3 to 16 letters, digits, '_'
				// or '.', and end with a letter, digit or '_', for a total length of 5 to 18. So
				// "abcd" fails and "ab.c1" passes.
				p = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_\\.]{3,16}[a-zA-Z0-9_]$");
				m = p.matcher(value);
				if (m.matches()) {
					filed = type;
					setUserInfo("base", value, vcode, filed);
				} else {
					Toast.makeText(
							activity,
							activity.getString(R.string.personal_infomation_not_right)
									+ activity
											.getString(R.string.personal_infomation_not_value),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			break;
		case 2:
			value = etxtContent.getText().toString();

			// A nickname longer than 30 characters is refused.
			if (value.length() > 30) {
				Toast.makeText(
						activity,
						activity.getString(R.string.personal_infomation_not_right)
								+ activity
										.getString(R.string.personal_infomation_too_long),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				filed = 2;
				setUserInfo("base", value, vcode, filed);
			}
			break;
		case 4:
			// The signature is sent unchecked, and setUserInfo also lets it be empty.
			value = etxtContent.getText().toString();
			filed = 4;
			setUserInfo("base", value, vcode, filed);
			break;
		case 1000:
			value = "1";
			filed = 3;
			setUserInfo("base", value, vcode, filed);
			break;
		case 1001:
			value = "0";
			filed = 3;
			setUserInfo("base", value, vcode, filed);
			break;
		case 8:
			value = etxtContent.getText().toString();
			// The mobile check is an instance method of StringUtils, hence the new object.
			StringUtils su = new StringUtils();
			if (su.isMobileNumber(value)) {
				filed = 8;
				setUserInfo("base", value, vcode, filed);
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.personal_infomation_input_illegal),
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case 14:
			value = etxtContent.getText().toString();
			// Non-integer driving years are refused first. Then more than 3 characters or a value
			// above 100 is refused, so "100" passes and "101" does not.
			try {
				Integer.parseInt(value);
			} catch (Exception e) {
				Toast.makeText(activity,
						activity.getString(R.string.personal_infomation_not_right),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (value.length() > 3 || Integer.parseInt(value) > 100) {
				Toast.makeText(activity,
						activity.getString(R.string.personal_infomation_driverage_old),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				filed = 14;
				setUserInfo("ext", value, vcode, filed);
			}
			break;
		case 15:
			// Codes 15 and 16 are sent as ext fields without checks.
			value = etxtContent.getText().toString();
			filed = 15;
			setUserInfo("ext", value, vcode, filed);
			break;
		case 16:
			value = etxtContent.getText().toString();
			filed = 16;
			setUserInfo("ext", value, vcode, filed);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置用户个人信息
	 * 
	 * @param base
	 *            基本信息或扩展信息
	 * @param value
	 *            输入值
	 * @param vcode
	 *            验证验证码
	 * @param filed
	 *            修改值类型
	 */
	private void setUserInfo(String base, final String value, String vcode, final int filed) {
		// Values that are blank after trimming are refused for every field except 4, so only the
		// signature can be cleared. updatevalue is stored before this check and updatefiled after
		// it, so a refused call changes only updatevalue.
		updatevalue = value;
		if (filed != 4
				&& StringUtils.isEmpty(value.trim())) {
			Toast.makeText(activity,
					activity.getString(R.string.input_null_remind),
					Toast.LENGTH_SHORT).show();
			return;
		}
		updatefiled = filed;
		// "base" routes to setBaseUserInfo with the verification code. Any other string routes to
		// setUserExt, which takes no code.
		if (base.equals("base")) {
			personalInfoInterface.setBaseUserInfo(value, vcode, filed,
					new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// stateCode 4 with code 0 counts as success: the user is patched from
							// this request's value and field, redrawn, and the popup dismissed. On
							// any failure the popup stays open so the user can try again.
							if (stateCode == 4 && code == 0) {
								Toast.makeText(
										activity,
										R.string.personal_infomation_update_success,
										Toast.LENGTH_SHORT).show();
								setUser(value, filed);
								initData(user);
								// Set directly because setUser ignores an empty value, so a
								// cleared signature would otherwise keep its old text after
								// initData.
								if (filed == 4) {
									txtSign.setText(value);
								}
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
							} else if (code == 4) {
								Toast.makeText(
										activity,
										activity.getString(R.string.personal_infomation_username_exist),
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								// When the server sends a message, it follows the failure text
								// after a comma.
								Toast.makeText(
										activity,
										activity.getString(R.string.personal_infomation_update_failed)
												+ (StringUtils.isEmpty(msg) ? ""
														: ("," + msg)),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			personalInfoInterface.setUserExt(value, filed,
					new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// The ext callback has no taken-name branch; any non-success shows the
							// plain failure text.
							if (stateCode == 4 && code == 0) {
								Toast.makeText(
										activity,
										R.string.personal_infomation_update_success,
										Toast.LENGTH_SHORT).show();
								setUser(value, filed);
								initData(user);
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
							} else {
								Toast.makeText(
										activity,
										R.string.personal_infomation_update_failed,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

	}

	/**
	 * 
	 * 修改用户
	 * 
	 * @param value
	 * 
	 * @param filed
	 * 
	 */
	private void setUser(String value, int filed) {
		// Applies a saved value to the user field by its code. Codes 1, 2, 4 and 8 are also pushed
		// to UserInfoManager, while 3 and 13 to 17 change only this fragment's copy. Empty values
		// and unknown codes do nothing, and the user field must already be set.
		if (!StringUtils.isEmpty(value)) {
			switch (filed) {
			case 2:
				user.setNick_name(value);
				Singlton.getInstance(UserInfoManager.class).setNick_name(value);
				break;
			case 1:
				user.setUser_name(value);
				Singlton.getInstance(UserInfoManager.class).setUser_name(value);
				break;
			case 3:
				user.setSex(value);
				break;
			case 4:
				user.setSignature(value);
				Singlton.getInstance(UserInfoManager.class)
						.setSignature(value);
				break;
			case 14:
				user.setDriving_age(value);
				break;
			case 15:
				user.setTag(value);
				break;
			case 17:
				user.setProfession(value);
				break;
			case 16:
				user.setHobby(value);
				break;
			case 8:
				user.setMobile(value);
				Singlton.getInstance(UserInfoManager.class).setMobile(value);
				break;
			case 13:
				// Code 13 carries the birthdate. The DateUtil.getMargin result from it to today is
				// integer-divided by 365; for example, a margin of 7300 gives an age of 20.
				int age = (int) DateUtil.getMargin(DateUtil.getDate(), value)
						/ 365;
				user.setAge("" + age);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 相册
	 */
	private void takePhoto() {
		// Image picking needs external storage reported as mounted; otherwise a toast is shown and
		// no picker opens.
		if (!Environment.getExternalStorageState().equals("mounted")) {
			Toast.makeText(activity,
					R.string.personal_infomation_nosdcard,
					Toast.LENGTH_SHORT).show();
		} else {
			// The picked image returns as request code 11 in onActivityResult.
			GoloIntentManager.startSelectImageView(this, 11, 1, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result without an Intent is dropped, whatever its request or result code.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 11:
			// Only RESULT_OK uploads. The thumb path from the "imgPath" extra is sent as the new
			// head image.
			if (resultCode == Activity.RESULT_OK) {
				final ImgThumbBean imgThumbBean = (ImgThumbBean) data
						.getSerializableExtra("imgPath");
				final String path = imgThumbBean.getImgthumb();
				personalInfoInterface.setUserHead(path,
						new HttpResponseEntityCallBack<UserFace>() {
							@Override
							public void onResponse(final int stateCode,
									int cmdCode, final int code,
									final String msg, final UserFace result) {
								// The reply may arrive after the page is gone, so it is dropped
								// when the activity is missing or finishing. The UI work is then
								// posted with runOnUiThread.
								if (activity == null || activity.isFinishing()) {
									return;
								}
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Success needs stateCode 4 and a returned UserFace. The
										// avatar is then shown from the local path, not from the
										// returned face.
										if ((stateCode == 4) && result != null) {
											user.setUserFace(result);
											Singlton.getInstance(
													UserInfoManager.class)
													.setUserFace(result);
											utils.display(imgViewPhoto, path);
											Toast.makeText(
													activity,
													R.string.personal_infomation_update_success,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													activity,
													R.string.personal_infomation_update_failed,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
							}
						});
			}
			break;
		case 12: {
			// Missing or empty extras become empty strings. Only the in-memory user is changed and
			// redrawn; this case sends no request.
			String city = "";
			String province = "";
			String country = "";
			if (StringUtils.isEmpty(data.getStringExtra("city_name"))) {
				city = "";
			} else {
				city = data.getStringExtra("city_name");
			}

			if (StringUtils.isEmpty(data.getStringExtra("province_name"))) {
				province = "";
			} else {
				province = data.getStringExtra("province_name");
			}

			if (StringUtils.isEmpty(data.getStringExtra("country_name"))) {
				country = "";
			} else {
				country = data.getStringExtra("country_name");
			}
			user.setCity(city);
			user.setProvince(province);
			user.setCountry(country);
			initData(user);
			break;
		}
		case 13:
			// Profession is saved as ext field 17, and setUser later stores it on the user.
			String profession = data.getStringExtra("profession");
			setUserInfo("ext", profession, null, 17);
			break;
		case 14:
			String is_change = data.getStringExtra("is_change");
			// Only "1" counts as changed. The thumbnails are reset to the placeholder and the user
			// is fetched again; the redraw comes from event 4.
			if(!StringUtils.isEmpty(is_change)&&is_change.equals("1")){
				for(int i=0; i<photoList.size(); i++){
					photoList.get(i).setImageResource(R.drawable.golo_other_default_image);
				}
				loadingData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Popwindow弹出框
	 * 
	 * @param view
	 *            点击的控件
	 */
	private void openPopupWindow(View view) {
		// Interest uses the grid layout with twelve suggestion buttons and a "change" link, and
		// every other field uses the plain text layout. Both provide etxtContent, btnCancel and
		// btnSure, which replace the previous popup's references.
		if (view.getId() == R.id.rlInterest) {
			popupView = (RelativeLayout) myinflater.inflate(
					R.layout.personalinformation_grid_edit, null);
			buttonList = new ArrayList<Button>();
			buttonList.add(0, (Button) popupView.findViewById(R.id.btnListOne));
			buttonList.add(1, (Button) popupView.findViewById(R.id.btnListTwo));
			buttonList.add(2,
					(Button) popupView.findViewById(R.id.btnListThree));
			buttonList
					.add(3, (Button) popupView.findViewById(R.id.btnListFour));
			buttonList
					.add(4, (Button) popupView.findViewById(R.id.btnListFive));
			buttonList.add(5, (Button) popupView.findViewById(R.id.btnListSix));
			buttonList.add(6,
					(Button) popupView.findViewById(R.id.btnListSeven));
			buttonList.add(7,
					(Button) popupView.findViewById(R.id.btnListEight));
			buttonList
					.add(8, (Button) popupView.findViewById(R.id.btnListNine));
			buttonList.add(9, (Button) popupView.findViewById(R.id.btnListTen));
			buttonList.add(10,
					(Button) popupView.findViewById(R.id.btnListEleven));
			buttonList.add(11,
					(Button) popupView.findViewById(R.id.btnListTwelve));
			txtChange = (TextView) popupView.findViewById(R.id.txtChange);
			// The tag of txtChange counts taps, starting at "0", and is passed as the offset. The
			// hobby request made from it takes no offset, language or length.
			txtChange.setTag("0");
			txtChange.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtChange.setTag(Integer.parseInt(txtChange.getTag()
							.toString()) + 1);
					getUserTagOrHobby("zh", txtChange.getTag().toString(),
							"12", "hobby");
				}
			});
			getUserTagOrHobby("zh", "0", "12", "hobby");
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setTag(16);
			btnSure.setOnClickListener(this);
		} else {
			popupView = (RelativeLayout) myinflater.inflate(
					R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(this);
		}
		// Each field sets a length filter, stores its field code on btnSure, and pre-fills the
		// current text cut to that same length. For example, a 25-character nickname pre-fills its
		// first 18 characters.
		switch (view.getId()) {
		case R.id.txtNickName:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							18) });
			btnSure.setTag(2);
			String nickname = txtNickName.getText().toString().length() > 18 ? txtNickName
					.getText().toString().substring(0, 18) : txtNickName
					.getText().toString();
			setEditText(
					activity.getString(R.string.personal_infomation_input)
							+ activity
									.getString(R.string.personal_infomation_nickname),
					1, nickname, 0);
			break;
		case R.id.txtUserName:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							18) });
			btnSure.setTag(1);
			String username = txtUserName.getText().toString().length() > 18 ? txtUserName
					.getText().toString().substring(0, 18) : txtUserName
					.getText().toString();
			setEditText(
					activity.getString(R.string.personal_infomation_input)
							+ activity
									.getString(R.string.personal_infomation_username),
					1, username, 0);
			break;
		case R.id.rlSign:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							50) });
			String sign = txtSign.getText().toString().length() > 50 ? txtSign
					.getText().toString().substring(0, 50) : txtSign.getText()
					.toString();
			btnSure.setTag(4);
			setEditText(
					activity.getString(R.string.personal_infomation_input)
							+ activity
									.getString(R.string.personal_infomation_sign),
					4, sign, 0);
			break;
		case R.id.rlContact:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
			String contact = txtContact.getText().toString().length() > 20 ? txtContact
					.getText().toString().substring(0, 20) : txtContact
					.getText().toString();
			btnSure.setTag(8);
			setEditText(
					activity.getString(R.string.personal_infomation_input)
							+ activity
									.getString(R.string.personal_infomation_tel),
					1, contact, 2);
			break;
		case R.id.rlInterest:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							50) });
			btnSure.setTag(16);
			String interest = txtInterest.getText().toString().length() > 50 ? txtInterest
					.getText().toString().substring(0, 50) : txtInterest
					.getText().toString();
			setEditText(
					activity.getString(R.string.personal_infomation_input)
							+ activity
									.getString(R.string.personal_infomation_interest),
					1, interest, 0);
			break;
		case R.id.rlDriverYear:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							3) });
			btnSure.setTag(14);
			// The year suffix added by initData is removed before cutting to 3 characters, so "12"
			// plus the suffix pre-fills "12".
			String driverage = txtDriverYear
					.getText()
					.toString()
					.replace(
							activity.getString(R.string.personal_infomation_year),
							"").length() > 3 ? txtDriverYear
					.getText()
					.toString()
					.replace(
							activity.getString(R.string.personal_infomation_year),
							"").substring(0, 3) : txtDriverYear.getText()
					.toString()
					.replace(activity.getString(R.string.personal_infomation_year),
							"");
			setEditText(
					activity.getString(R.string.personal_infomation_input)
							+ activity
									.getString(R.string.personal_infomation_drivetime),
					1, driverage, 1);
			break;
		default:
			break;
		}
		// 判断窗口是否已经被初始化
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			popupWindow = new PopupWindow(popupView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, false);
		} else {
			popupWindow = new PopupWindow(popupView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, false);
		}
		// Adjust-resize lets the layout shrink above the keyboard, and focusable lets the EditText
		// take input.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Shown at 0,0 in the tapped view's window.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0,
				0);
		popupWindow.update();
	}

	/**
	 * Fills buttonList from the server. "tag" calls getTagList with language, offset and length
	 * and fills one button per result; "hobby" calls getRandHobby, splits the comma-separated
	 * reply and fills buttons from it. Each filled button adds its text to etxtContent when
	 * tapped.
	 */
	private void getUserTagOrHobby(String lan, String offset, String length,
			String type) {
		if (type.equals("tag")) {
			personalInfoInterface.getTagList(lan, offset, length,
					new HttpResponseEntityCallBack<ArrayList<String>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, ArrayList<String> result) {
							if (result != null && result.size() > 0) {
								for (int i = 0; i < result.size(); i++) {
									buttonList.get(i).setText(
											result.get(i).toString());
									buttonList.get(i).setTag(
											result.get(i).toString());
									buttonList.get(i).setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// A tapped tag is added after a comma, or written
													// alone when the box is empty, unless the text
													// already contains it as a substring.
													if (!etxtContent.getText()
															.toString()
															.contains(
																	v.getTag()
																			.toString())) {
														if (etxtContent
																.getText()
																.toString()
																.length() > 0) {
															etxtContent
																	.setText(etxtContent
																			.getText()
																			.toString()
																			+ ","
																			+ v.getTag()
																					.toString());
														} else {
															etxtContent
																	.setText(v
																			.getTag()
																			.toString());
														}
													}
												}
											});
								}
							}
						}
					});
		} else if (type.equals("hobby")) {
			personalInfoInterface.getRandHobby(new HttpResponseEntityCallBack<String>() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, String result) {
					if(!StringUtils.isEmpty(result)){
						final String[] hobby = result.split(",");
						// At most ten of the twelve buttons are filled; the rest keep their layout
						// text.
						for (int i = 0; i < (hobby.length > 10 ? 10
								: hobby.length); i++) {
							buttonList.get(i).setText(hobby[i]);
							buttonList.get(i).setTag(hobby[i]);
							buttonList.get(i).setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Adding is allowed while the text splits into fewer
											// than five comma parts, and an empty box splits into
											// one part. So "a,b,c,d" still takes a fifth value,
											// and "a,b,c,d,e" is refused with a toast.
											if (etxtContent.getText().toString()
													.split(",").length < 5) {
												if (!etxtContent.getText().toString().contains(v.getTag().toString())) {
													if (etxtContent.getText().toString().length() > 0) {
														etxtContent.setText(etxtContent.getText().toString() + "," + v.getTag().toString());
													} else {
														etxtContent.setText(v.getTag().toString());
													}
												}
											} else {
												Toast.makeText(
														activity,
														R.string.personal_infomation_select_six,
														1000).show();
											}
										}
									});
						}
					}
				}
			});
		}
	}

	/**
	 * 初始化窗体
	 * 
	 * @param lintText
	 *            提示语句
	 * @param Lines
	 *            显示行数
	 * @param content
	 *            提示内容
	 * @param type
	 *            输入类型
	 */
	private void setEditText(String lintText, int Lines, String content, int type) {
		etxtContent.setHint(lintText);
		// Type 1 chooses number input, type 2 phone input, and every other type the multi-line
		// text flag. The box is then made multi-line with the given number of lines.
		if (type == 1) {
			etxtContent
					.setInputType(InputType.TYPE_CLASS_NUMBER);
			
		}else if (type == 2) {
			etxtContent
					.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			etxtContent
					.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		etxtContent.setSingleLine(false);
		etxtContent.setHorizontallyScrolling(false);
		etxtContent.setLines(Lines);
		// The "none set" placeholder is removed from the pre-fill, and the cursor is placed at the
		// end of what remains.
		etxtContent.setText(content.replace(
				activity.getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);
		etxtContent
				.setSelection((content.replace(
						activity.getString(R.string.personal_infomation_none_set), "")).length());
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard state rather than forcing it open.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (utils != null) {
			utils.clearMemoryCache();
			// Stops pending FinalBitmap work. utils then becomes null, which the null checks in
			// initData, onPause and onResume respect.
			utils.exitTasksEarly(true);
			utils = null;
		}
		// Removes the event 4 subscription made in onCreateView, so the manager stops calling this
		// fragment.
		Singlton.getInstance(UserInfoManager.class).removeListener(this, UserInfoManager.USER_INFO_FROM_NET);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page-end statistics under this class name, paired with onPageStart in onResume.
		StatService.onPageEnd(getActivity(), PersonalBaseFragment.class.getName());
		if (utils != null) {
			// FinalBitmap is paused and resumed along with the fragment.
			utils.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), PersonalBaseFragment.class.getName());
		if (utils != null) {
			utils.onResume();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the lifetime of the fragment; nothing here clears it on detach.
		this.activity = activity;
		// The pager marks its first page visible before attaching it, when setUserVisibleHint
		// cannot load yet: that page loads now.
		if (getUserVisibleHint() && null == user) {
			loadingData();
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Handles only UserInfoManager event 4 with at least one argument. The first argument
		// becomes the user field, which also enables clicks, and the screen is redrawn.
		if (sender instanceof UserInfoManager) {
			switch (eventID) {
			case UserInfoManager.USER_INFO_FROM_NET:// 用户信息更新后刷新界面
				if (args.length > 0) {
					user = (UserInfo) args[0];
					initData(user);
				}
				break;
			default:
				break;
			}
		}
	}

}
