/*
 * Completes a registration started on an earlier screen. That screen passes in the verify code,
 * login key and country id as intent extras. The user adds a nickname, a password entered twice
 * and an avatar, and when APP_ID is "141" also a repair level, repair type and years of work. The
 * avatar is chosen through an image picker whose result sets path. The two dropdowns share one
 * PopupWindow built by showPopupWindow, and a pick stores the item's index. Tapping next checks
 * every field in a fixed order, sends them through RegistInterface.regist, and on a successful
 * response logs in through LoginLogic with the same key and password.
 */
package com.renvenix.golo3.register.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.LanguageUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserNameActivity extends BaseActivity {

	private EditText nickName;

	/**
	 * Raw nickname text, read from the edit box only when next is tapped; it is sent as
	 * "nick_name".
	 */
	private String nickname;

	private String pid = null;
	private String cid = null;
	private String appId;
	private String code;
	private RegistInterface registInterface;
	private LoginLogic loginLogic;
	private ImageView head;
	/**
	 * Image path from the picker result (ImgThumbBean.getImg). It must be non-empty before
	 * registering and is sent as "pic".
	 */
	private String path;

	private EditText pwd;
	private EditText rePwd;

	private FinalBitmap finalBitmap;

	/**
	 * Password sent both to registration and to the follow-up login. It is assigned only after
	 * both password boxes pass the checks in onClick.
	 */
	private String pwd_string;

	/**
	 * Request code passed to the image picker and matched in onActivityResult to recognise its
	 * result.
	 */
	private static final int TAKE_PHOTO = 3;
	/**
	 * verifyCode, phoneOrEmail and countryId come from intent extras in initData and are null when
	 * an extra is missing; phoneOrEmail is also reused as the login key.
	 */
	private String verifyCode;
	private String phoneOrEmail;
	private String countryId;
	/**
	 * Device id from TelephonyManager, sent only in the login request after a successful
	 * registration.
	 */
	private String imei;
	private int FLAGE = -1;
	private int length = 24;
	private LinearLayout technician_add,tech_work_time;
	private RelativeLayout tech_repair_type,tech_repair_level;
	private TypedArray repairLevelArray;	//维修级别
	private TypedArray repairTypeArray; //维修类别
	/**
	 * Created on first use and then reused for both dropdowns; its item views are rebuilt on every
	 * show.
	 */
	private PopupWindow popupWindow;
	/**
	 * Indexes of the last tapped level and type items. They start at 0 and 1, but repair_level and
	 * repair_type stay empty until the user really picks, so these starting values are never sent.
	 */
	private int index_level=0;
	private int index_work=1;
	/**
	 * Bounds for years of work used by setRegion; if either one is -1, both text watcher checks
	 * are skipped.
	 */
	private int MIN_MARK = 0;
	private int MAX_MARK = 110;
	private EditText edt_work_time;
	private TextView tv_repair_type,tv_repair_level;
	private String Product_Model;
	private String work_time;
	/**
	 * Hold the picked item's index as a decimal string, for example "2" for the third row. They
	 * stay null until a pick, which makes the technician checks in onClick fail.
	 */
	private String repair_type;
	private String repair_level;
	private InputMethodManager softKeyboard;
	private String twork_level;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class's initView must run first, because it sets the layout that initview
		// searches with findViewById.
		initView(R.string.setting_Perfect_information,
				R.layout.im_reg_username_layout);
		initData();
		initview();
		// The two string arrays are loaded after the views exist but are only read when a dropdown
		// row is tapped.
		repairLevelArray=resources.obtainTypedArray(R.array.create_tlevel_type);
		repairTypeArray=resources.obtainTypedArray(R.array.create_twork_type);
		loginLogic = Singlton.getInstance(LoginLogic.class);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Binds the common form views and, only for APP_ID "141", shows and binds the technician
	 * section. For other apps those technician fields stay null, and their click cases can never
	 * be reached.
	 */
	private void initview() {
		rePwd = (EditText) findViewById(R.id.rpwd);
		pwd = (EditText) findViewById(R.id.pwd);

		head = (ImageView) findViewById(R.id.iv_head);
		head.setOnClickListener(this);
		Button next = (Button) findViewById(R.id.btn_next);
		next.setOnClickListener(this);

		nickName = (EditText) findViewById(R.id.userName);
		
		if("141".equals(ApplicationConfig.APP_ID)){
			technician_add = (LinearLayout) findViewById(R.id.technician_add);
			technician_add.setVisibility(View.VISIBLE);
			tech_repair_level = (RelativeLayout) findViewById(R.id.tech_repair_level);
			tech_repair_level.setOnClickListener(this);
			tech_repair_type = (RelativeLayout) findViewById(R.id.tech_repair_type);
			tech_repair_type.setOnClickListener(this);
			tech_work_time = (LinearLayout) findViewById(R.id.tech_work_time);
			tech_work_time.setOnClickListener(this);
			tv_repair_type=(TextView) findViewById(R.id.tv_repair_type);
			tv_repair_level=(TextView) findViewById(R.id.tv_repair_level);
			edt_work_time = (EditText) findViewById(R.id.edt_work_time);
			setRegion(edt_work_time); 
			}
	}

	/**
	 * Reads the intent extras and device details needed later by the registration and login
	 * requests, and creates the request and image helpers.
	 */
	private void initData() {
		verifyCode = getIntent().getStringExtra("verifyCode");
		phoneOrEmail = getIntent().getStringExtra("phoneOrEmail");
		countryId = getIntent().getStringExtra("countryId");
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		Product_Model = Build.MODEL;
		registInterface = new RegistInterface(GoloApplication.context);
		finalBitmap = new FinalBitmap(ApplicationConfig.context);
	}
	
	/**
	 * Caps the number typed into et at MAX_MARK. When the capped "110" is written back, the
	 * watcher fires again, but 110 is not above MAX_MARK, so the rewrite stops there.
	 */
	private void setRegion(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Acts only when the edit starts at index 2 or later, so from the third digit on.
				// For example, typing 1, 2, 5 gives start 2 and text "125", which is above 110, so
				// the text becomes "110".
				if (start > 1) {
					if (!(MIN_MARK == -1) && !(MAX_MARK == -1)) {
						int num = Integer.parseInt(s.toString());
						if (num > MAX_MARK) {
							String s_mark = String.valueOf(MAX_MARK);
							et.setText(s_mark);
						} else if (num < MIN_MARK) {
							String s_mark = String.valueOf(MIN_MARK);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit. Text that does not parse leaves mark at 0, so empty or
				// non-numeric input passes silently; only a value above MAX_MARK shows the toast
				// and is reset.
				if (!(s == null) && !s.equals("")) {
					if (!(MIN_MARK == -1) && !(MAX_MARK == -1)) {
						int mark=0;
					try {
						mark = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {}
					if (mark > MAX_MARK) {
						Toast.makeText(getBaseContext(),"工龄不能超过110", Toast.LENGTH_SHORT)
								.show();
						et.setText(String.valueOf(MAX_MARK));
					}
					}
				}
			}
		});
	}
	
	/**
	 * Handles the avatar, the next button and the two technician dropdown rows. The next button is
	 * the only path that sends a request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			GoloIntentManager.startSelectImageView(UserNameActivity.this,TAKE_PHOTO, 1, 1);
			break;
		case R.id.btn_next:
				// Checks run in order: nickname not blank, nickname size, password not empty, both
				// passwords equal, length 6 to 20, avatar set, technician fields, network. The
				// first failure shows a toast and returns before anything is sent.
				nickname = nickName.getText().toString();
				if (nickname == null || "".equals(nickname)
						|| nickname.trim().length() == 0) {
					Toast.makeText(this, R.string.nickname_notnull,
							Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Size is measured in GBK bytes, not characters. Chinese characters take two
					// bytes and ASCII takes one, so 12 Chinese characters (24 bytes) pass and 13
					// (26 bytes) fail. If GBK is unavailable, the exception is caught and this
					// check is skipped.
					if (nickName.getText().toString().getBytes("GBK").length > 24) {
						Toast.makeText(this,
								R.string.string_too_long_username, 1000).show();
						return;
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (Resources.NotFoundException e1) {
					e1.printStackTrace();
				}
				if ("".equals(pwd.getText().toString())
						|| pwd.getText().toString() == null) {
					Toast.makeText(this, getResources().getString(R.string.psw_not_null),
							3000).show();
					return;
				}

					// Both boxes must hold exactly the same text, so the length check below is in
					// effect a single check on one value.
					if (!pwd.getText().toString().equals(rePwd.getText().toString())) {
						Toast.makeText(this, getResources().getString(R.string.psw_not_same),
								3000).show();
						return;
					}
							// Both passwords must be 6 to 20 characters long; otherwise the else
							// branch at the end shows the password hint.
							if (!(pwd.getText().toString().length() < 6
									|| pwd.getText().toString().length() > 20 || rePwd
									.getText().toString().length() < 6 || rePwd
									.getText().toString().length() > 20)) {
								if (path == null || path.equals("")) {
									Toast.makeText(this, R.string.pleast_set_head,
											Toast.LENGTH_SHORT).show();
									return;
								}
								if (pwd.getText().toString() != null
										&& rePwd.getText().toString() != null) {
									if (!"".equals(pwd.getText().toString())
											&& !"".equals(rePwd.getText().toString())){
										pwd_string = pwd.getText().toString();
									} 
								}
								// Only for APP_ID "141". Level and type can be filled only through
								// the dropdown popup, while years of work is the edit box text.
								if ("141".equals(ApplicationConfig.APP_ID)){
									work_time = edt_work_time.getText().toString();
									if(StringUtils.isEmpty(repair_level)){
										 Toast.makeText(context, R.string.technician_pleast_set_tlevel,
												 Toast.LENGTH_SHORT).show();
										 return;
									}
									if(StringUtils.isEmpty(repair_type)){
										 Toast.makeText(context, R.string.technician_pleast_set_twork,
												 Toast.LENGTH_SHORT).show();
										 return;
									}
									if(StringUtils.isEmpty(work_time)){
										 Toast.makeText(context, R.string.technician_pleast_set_tage,
												 Toast.LENGTH_SHORT).show();
										 return;
									}
								}
								// Without network access nothing is sent and no message is shown.
								if (Utils.isNetworkAccessiable(UserNameActivity.this)) {
									// The progress dialog is dismissed in each error branch of the
									// callback; the success branch does not dismiss it here.
									GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
									Map<String, String> params = new HashMap<String, String>();
									params.put("nation_id", countryId);
									params.put("loginKey", phoneOrEmail);
									params.put("verify_code", verifyCode);
									params.put("password", pwd_string);
									params.put("nick_name", nickname);
									params.put("pic", path);
									params.put("app_id", ApplicationConfig.APP_ID);
									if("141".equals(ApplicationConfig.APP_ID)){
										params.put("tage", work_time);
										params.put("tech_level", repair_level);
										params.put("twork", repair_type);
									}
									registInterface.regist(params, new HttpResponseEntityCallBack<JSONObject>() {
										@Override
										public void onResponse(int stateCode,
												int cmdCode, int code, String msg,
												JSONObject jsonObject) {
											// Success needs all three: stateCode 4, code 0 and a
											// response body. Any other mix, such as code 0 with a
											// null body, falls to the final else.
											if (4==stateCode && code==0 && jsonObject != null) {
												// Sets the registration flag on the shared
												// UserInfoManager before the automatic login starts.
												Singlton.getInstance(UserInfoManager.class).setRegester(true);

												try {
													Map<String, String> loginParams = new HashMap<String, String>();
													// Each response field is copied only when its key is
													// present and non-empty, so missing keys leave the
													// TechnicianInfo field at its default. The
													// technician keys tech_level, twork and tage are the
													// same ones sent in the request.
													TechnicianInfo userInfo = new TechnicianInfo();
													if (jsonObject.has("user_name")
															&& !StringUtils.isEmpty(jsonObject.getString("user_name"))) {
														userInfo.setUser_name(jsonObject.getString("user_name"));
													}
													if (jsonObject.has("user_id")
															&& !StringUtils.isEmpty(jsonObject.getString("user_id"))) {
														userInfo.setUser_id(jsonObject.getString("user_id"));
													}
													if (jsonObject.has("nick_name")
															&& !StringUtils.isEmpty(jsonObject.getString("nick_name"))) {
														userInfo.setNick_name(jsonObject.getString("nick_name"));
													}
													if (jsonObject.has("mobile")
															&& !StringUtils.isEmpty(jsonObject.getString("mobile"))) {
														userInfo.setMobile(jsonObject.getString("mobile"));
													}
													if (jsonObject.has("email")
															&& !StringUtils.isEmpty(jsonObject.getString("email"))) {
														userInfo.setEmail(jsonObject.getString("email"));
													}
													if (jsonObject.has("zipcode")
															&& !StringUtils.isEmpty(jsonObject.getString("zipcode"))) {
														userInfo.setZipcode(jsonObject.getString("zipcode"));
													}
													if (jsonObject.has("token")
															&& !StringUtils.isEmpty(jsonObject.getString("token"))) {
														userInfo.setToken(jsonObject.getString("token"));
													}
													if (jsonObject.has("tech_level")
															&& !StringUtils.isEmpty(jsonObject.getString("tech_level"))) {
														userInfo.setRepair_level(jsonObject.getString("tech_level"));
													}
													if (jsonObject.has("twork")
															&& !StringUtils.isEmpty(jsonObject.getString("twork"))) {
														userInfo.setRepair_type(jsonObject.getString("twork"));
													}
													if (jsonObject.has("tage")
															&& !StringUtils.isEmpty(jsonObject.getString("tage"))) {
														userInfo.setWork_time(jsonObject.getString("tage"));
													}
													// Logs in only when the response carried a non-empty
													// user_id. It uses the same login key and password
													// just registered, plus device details and the
													// current time in milliseconds.
													if (userInfo.getUser_id() != null){
														loginParams.put("login_key", phoneOrEmail);
														loginParams.put("password", pwd_string);
														loginParams.put("imei", imei);
														loginParams.put("d_model", Product_Model);
														loginParams.put("lan", LanguageUtils.getlanguage());
														loginParams.put("app_id", ApplicationConfig.APP_ID);
														loginParams.put("time", Long.toString(System.currentTimeMillis()));
														loginLogic.login(loginParams);
													}
												}catch (Exception e){
													
												}
											} else if (code == 1022) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(
														UserNameActivity.this,
														getResources().getString(R.string.regist_err_string_1022),
														3000).show();
											} else if (code == 1023) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(
														UserNameActivity.this,
														getResources().getString(R.string.regist_err_string_1023),
														3000).show();
											} else if (code == 30001) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30001),
														3000).show();
											} else if (code == 1025) {
												GoloProgressDialog.dismissProgressDialog(context);
												
												Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_1025),
														3000).show();
											} else if (code == 1024) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(
														UserNameActivity.this,
											    		getResources().getString(R.string.regist_err_string_1024),
														3000).show();
											} else if (code == 30009) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(
														UserNameActivity.this,
														getResources().getString(R.string.regist_err_string_30009),
														3000).show();
											} else if (code == 30010) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(
														UserNameActivity.this,
													    getResources().getString(R.string.regist_err_string_30010),
														3000).show();
											} else if (code == 30011) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(
														UserNameActivity.this,
														getResources().getString(R.string.regist_err_string_30011),
														3000).show();
											} else if (code == 30012) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(
														UserNameActivity.this,
													    getResources().getString(R.string.regist_err_string_30012),
														3000).show();
											} else if (code == 30013) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30013),
														3000).show();
											} else if (code == 30015) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30015),
														3000).show();
											} else if (code == 30014) {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30014),
														3000).show();
											} else {
												GoloProgressDialog.dismissProgressDialog(context);
												Toast.makeText(UserNameActivity.this,getResources().getString(R.string.register_failure),
														3000).show();
											}
										}
									});
								}
							} else {
								Toast.makeText(this,
										getResources().getString(R.string.pwdHintString),
										3000).show();
								return;
							}
				break;
			case R.id.tech_repair_level:
				// Hides the soft keyboard before the dropdown opens under the tapped row.
				Utils.hiddenSoftKeyboard(this,tech_repair_level);
				showPopupWindow(tech_repair_level,repairLevelArray);
				break;
			case R.id.tech_repair_type:
				Utils.hiddenSoftKeyboard(this,tech_repair_type);
				showPopupWindow(tech_repair_type,repairTypeArray);
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Reacts only to the picker's OK result. The full image path is stored for upload, and the
		// thumbnail is shown in the head view, with square_default_head passed for both drawable
		// arguments.
		if (TAKE_PHOTO == requestCode && resultCode == RESULT_OK) {
			ImgThumbBean tBean = (ImgThumbBean) data
					.getSerializableExtra("imgPath");
			path = tBean.getImg();
			finalBitmap.display(
					head,
					tBean.getImgthumb(),
					getResources().getDrawable(
							com.renvenix.golo3.map.R.drawable.square_default_head),
					getResources().getDrawable(
							com.renvenix.golo3.map.R.drawable.square_default_head));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the image cache, stops pending loads and drops the reference, so no more display
		// work is started after the activity is destroyed.
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		if (repairLevelArray != null) {
			repairLevelArray.recycle();
		}
		if (repairTypeArray != null) {
			repairTypeArray.recycle();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 显示级别、类别的下拉框
	 * @param parent 当前控件
	 * @param typedArray 下拉列表的字串资源
	 */
	private void showPopupWindow(View parent, final TypedArray typedArray) {
		// The window is built once and its LinearLayout content is reused for both lists. A
		// background drawable plus outside-touchable lets a tap outside the list close it.
		if (popupWindow == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setBackgroundResource(R.drawable.white_border_bg);
			layout.setOrientation(LinearLayout.VERTICAL);
			popupWindow = new PopupWindow(layout,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			// 定义点击非控件区域可以关闭窗口
			popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(android.R.color.white)));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}

		int height = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
		int paddingLeft = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);

		LinearLayout layout = (LinearLayout) popupWindow.getContentView();
		// Old rows must be removed, because the same window may last have shown the other list.
		layout.removeAllViews();

		for (int i = 0; i < typedArray.length(); i++) {
			TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER_VERTICAL);
			// Each entry of the array must be a string resource reference, since getResourceId is
			// used here and as the text on selection.
			view.setText(typedArray.getResourceId(i, 0));
			view.setPadding(paddingLeft, 0, 0, 0);
			// 记录当前条目是第几个
			view.setTag(i);
			view.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			layout.addView(view, params);
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Decides which field to update by comparing the shown array with repairLevelArray
					// and repairTypeArray set in onCreate. Tapping the first level row, for example,
					// shows its label and stores "0" as repair_level.
					if (typedArray.equals(repairLevelArray)) {
						tv_repair_level.setText(typedArray.getResourceId((Integer) v.getTag(),0));
						index_level = (Integer) v.getTag();// 记住用户当前选中的下拉项
						repair_level=index_level+"";
					} else if (typedArray.equals(repairTypeArray)) {
						tv_repair_type.setText(typedArray.getResourceId((Integer) v.getTag(), 0));
						index_work = (Integer) v.getTag();// 记住用户当前选中的下拉项
						repair_type=index_work+"";
					}
					// Closes the list after a pick, so each tap selects exactly one item.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
				
			});
		}
		 //显示在指定控件的正下方
		 popupWindow.showAsDropDown(parent);
	}
}
