/*
 * Drives the account-and-password login screen plus third-party login through ShareSDK (WeChat,
 * QQ, Sina Weibo) and password recovery by phone or email. Password login checks the form, then
 * calls the shared LoginLogic singleton. This activity is registered on LoginLogic as a listener,
 * and the outcome comes back through onMessageReceive, which maps result codes to toasts or, on
 * success, leaves the screen. Third-party authorization results come back through the
 * PlatformActionListener methods and are posted to a Handler before they touch the UI. Password
 * recovery goes from a dialog to findPassWordOperate and then getVerifyMobile, sharing state
 * through the fields type, numEditText and emailEditText.
 */
package com.renvenix.golo3.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.register.MyDialog;
import com.renvenix.golo3.register.activity.CountryListActivity;
import com.renvenix.golo3.register.activity.FindPswByEmailConfirNumActivity;
import com.renvenix.golo3.register.activity.FindPswByPhoneConfirNumActivity;
import com.renvenix.golo3.register.activity.RegisterActivity;
import com.renvenix.golo3.register.activity.UserNameActivity;
import com.renvenix.golo3.register.activity.VerifyMobileActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.LanguageUtils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.EditTextDialog;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;
import java.util.Locale;

public class LoginActivity extends BaseActivity implements PropertyListener, PlatformActionListener {

    private String device_ver;
    private RegistInterface registInterface;
    private LoginLogic loginLogic;
    private ClearEditText userName, pwd;
    private ImageView delImage, login_qq, login_weixi, login_sina;
    private Button login;
    private String imei;
    private String headImageUrl;
    private ImageView headImage;
    private FinalBitmap finalBitmap;
    private BitmapDisplayConfig config;
    /**
     * Recovery mode read by the verify-code callback: 1 means phone, 2 means email.
     * getVerifyMobile overwrites it before each request.
     */
    private int type = 1;
    /**
     * Token from the third-party platform's PlatformDb, set in onComplete and passed to
     * loginLogic.third together with openIDS.
     */
    String TOOKEN;
    /**
     * Created in initData on the thread running onCreate, which is the UI thread. The platform
     * callbacks post to it so their toasts and dialogs run on that thread.
     */
    Handler handler;
    String nicknamess;
    String openIDS;
    public String mAppid = "YOUR_QQ_APP_ID";
    /**
     * Third-party channel chosen by the last click: "1" WeChat, "2" QQ, "3" Sina Weibo. It is sent
     * to loginLogic.third, and onError reads it to pick the WeChat-specific error text.
     */
    String TYPE_t = "";
    /**
     * Phone number and email copied from the recovery dialog when OK is pressed. The verify-code
     * callback reads them again to fill the next screen's extra.
     */
    String numEditText, emailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When started with clearAll=true, every tracked activity except the configured main class
        // is finished before the layout is built. If that class name cannot be loaded, the trace
        // is printed and startup goes on.
        Intent intent = getIntent();
        if (intent != null) {
            boolean clearAll = intent.getBooleanExtra("clearAll", false);
            if (clearAll) {
                try {
                    Class mainClassName = Class.forName(ApplicationConfig.getMain_class_name());
                    GoloActivityManager.create().finishOthersActivity(mainClassName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        super.onCreate(savedInstanceState);
        // initUI must run before initData, because initData writes into views and uses the
        // finalBitmap that initUI creates.
        initUI();
        initData();

    }

    private void initUI() {
        initView(R.layout.login_layout);
        headImage = (ImageView) findViewById(R.id.iv_head);
        login = (Button) findViewById(R.id.login);
        userName = (ClearEditText) findViewById(R.id.userName);
        pwd = (ClearEditText) findViewById(R.id.pwd);
        delImage = (ImageView) findViewById(R.id.del_iv);
        delImage.setOnClickListener(this);

        // The register entry is hidden for app id "141" and for the seller build. Both checks only
        // ever hide it.
        if ("141".equals(ApplicationConfig.APP_ID)) {
            findViewById(R.id.regi).setVisibility(View.GONE);
        }
        if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
            findViewById(R.id.regi).setVisibility(View.GONE);
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device id and model are kept in fields here and sent later with each password login
        // as "imei" and "d_model".
        imei = tm.getDeviceId();
        device_ver = Build.MODEL;
        login.setOnClickListener(this);
        findViewById(R.id.pwd_find).setOnClickListener(this);
        findViewById(R.id.new_register).setOnClickListener(this);
        registInterface = new RegistInterface(ApplicationConfig.context);

        finalBitmap = new FinalBitmap(this);
        login_qq = (ImageView) findViewById(R.id.regist_qq_img);
        login_weixi = (ImageView) findViewById(R.id.regist_weixi_img);
        login_sina = (ImageView) findViewById(R.id.regist_sina_img);
        login_qq.setOnClickListener(this);
        login_weixi.setOnClickListener(this);
        login_sina.setOnClickListener(this);
    }

    private void initData() {
        String account = Singlton.getInstance(UserInfoManager.class).getShowAcount();
        userName.setText(account);
        // Puts the caret at the end of the prefilled account; for example "abc" puts it at 3. A
        // null account puts it at 0.
        userName.setSelection((account == null) ? 0 : account.length());

        headImageUrl = Singlton.getInstance(UserInfoManager.class).getShowFace();
        // The head image shows the default square head both while the last-shown face URL is
        // loading and if loading fails, with a short fade from 0.9 to 1.0 alpha.
        config = new BitmapDisplayConfig();
        AlphaAnimation anim = new AlphaAnimation(0.9f, 1.0f);
        config.setAnimation(anim);
        config.setLoadingDrawable(getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        config.setLoadfailDrawable(getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        finalBitmap.display(headImage, headImageUrl, config);

        loginLogic = Singlton.getInstance(LoginLogic.class);
        // Subscribes to login results under LOGIN_CALL_BACK_ID. onDestroy removes this listener
        // again so the singleton stops calling a dead activity.
        loginLogic.addListener(this, LoginLogic.LOGIN_CALL_BACK_ID);

        handler = new Handler();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.del_iv:
                // The close icon only finishes this activity through the activity manager.
                GoloActivityManager.create().finishActivity(LoginActivity.class);
                break;
            case R.id.login:
                loginFunction();
                break;
            case R.id.new_register:
                // App id "721" opens a seller-side login screen by class name instead of
                // RegisterActivity.
                if (ApplicationConfig.APP_ID.equals("721")) {
                    Intent activityIntent = new Intent();
                    activityIntent.setClassName(this, "com.renvenix.seller.golo3.index" +
                            ".activity.OtherUserLoginActivity");
                    showActivity(this, activityIntent);
                } else {
                    showActivity(this, RegisterActivity.class);
                }

                break;
            case R.id.pwd_find:     //找回密码
                findPassword();
                break;
            case R.id.regist_weixi_img:     //微信登录
                TYPE_t = "1";
                // Only the WeChat branch is throttled against fast repeat clicks. QQ and Sina
                // start an authorization on every tap.
                if (!Utils.isTooWorryClick()) {
                    Platform wechatPf = ShareSDK.getPlatform(Wechat.NAME);
                    wechatPf.setPlatformActionListener(this); // 设置分享事件回调
                    wechatPf.SSOSetting(false);
                    // Any stored account is removed before authorize, so the user goes through
                    // authorization again and onComplete receives fresh credentials.
                    wechatPf.removeAccount();
                    wechatPf.authorize();    //要功能，不要数据
                }

                break;
            case R.id.regist_qq_img:        //QQ登录
                TYPE_t = "2";
                Platform RenrenPf = ShareSDK.getPlatform(QQ.NAME);
                RenrenPf.setPlatformActionListener(this); // 设置分享事件回调
                RenrenPf.SSOSetting(false);
                RenrenPf.removeAccount();
                RenrenPf.authorize(); // 要功能，不要数据
                break;
            case R.id.regist_sina_img:      //新浪登录
                TYPE_t = "3";
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(this); // 设置分享事件回调
                weibo.SSOSetting(false);

                weibo.removeAccount();
                // Sina additionally asks ShareSDK to remove cookies when authorizing.
                ShareSDK.removeCookieOnAuthorize(true);
                weibo.authorize(); // 要功能，不要数据

                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty account, empty password,
     * password under 6 or over 20 characters, then an account that is neither a mobile number nor
     * an email. A 5-character password, for example, gets pwd_short even when the account is also
     * malformed. If the form passes, a progress dialog is shown and the request goes to
     * loginLogic. The progress dialog stays up until onMessageReceive dismisses it.
     */
    private void loginFunction() {  // 登录功能

        String userNameStr = userName.getText().toString();

        if (TextUtils.isEmpty(userName.getText())) {
            Toast.makeText(this, R.string.account_null, Toast.LENGTH_LONG).show();
        } else {

            String pwdStr = pwd.getText().toString();

            if (TextUtils.isEmpty(pwdStr)) {
                Toast.makeText(this, R.string.pwd_null, Toast.LENGTH_LONG).show();
            } else if (pwdStr.length() < 6) {
                Toast.makeText(this, R.string.pwd_short, Toast.LENGTH_LONG).show();
            } else if (pwdStr.length() > 20) {
                Toast.makeText(this, R.string.pwd_long, Toast.LENGTH_LONG).show();
            } else if (!Utils.isMobileNO(userNameStr) && !Utils.checkEmail(userNameStr)) {
                Toast.makeText(this, R.string.login_error, Toast.LENGTH_LONG).show();
            } else {

                if (Utils.isNetworkAccessiable(this)) {
                    GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.loading_login);
                    //重新拼装下参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("login_key", userNameStr);
                    params.put("password", pwdStr);
                    params.put("imei", imei);
                    params.put("d_model", device_ver);
                    params.put("lan", LanguageUtils.getlanguage());
                    params.put("app_id", ApplicationConfig.APP_ID);
                    // The current time in milliseconds is sent as "time" with each request.
                    params.put("time", Long.toString(System.currentTimeMillis()));
                    loginLogic.login(params);
                } else {
                    Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with addListener in initData. finalBitmap is nulled after its
        // cache is cleared and its tasks are stopped.
        loginLogic.removeListener(this);
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finalBitmap.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        finalBitmap.onResume();

        // These visibility changes for app id "721" run again on every resume, not only the first
        // time the screen is shown.
        if (ApplicationConfig.APP_ID.equals("721")) {
            findViewById(R.id.seller_login_tip).setVisibility(View.GONE);
            findViewById(R.id.register_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.regi_ll2).setVisibility(View.GONE);
            findViewById(R.id.regi_ll3).setVisibility(View.GONE);
        }

    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... params) {
        if (sender instanceof LoginLogic) {
            // Any message from LoginLogic first finishes the registration-flow screens, before the
            // event id or result is checked.
            GoloActivityManager.create().finishActivity(UserNameActivity.class);
            GoloActivityManager.create().finishActivity(VerifyMobileActivity.class);
            GoloActivityManager.create().finishActivity(CountryListActivity.class);
            GoloActivityManager.create().finishActivity(RegisterActivity.class);
            switch (eventID) {
                case LoginLogic.LOGIN_CALL_BACK_ID:

                    // params[0] holds the server result code. Its string form must parse as an
                    // integer, otherwise Integer.valueOf throws.
                    int ResultCode = Integer.valueOf(params[0].toString());

                    switch (ResultCode) {
                        case 0:   // login success
                            TimerZoneReceiver.register();
                            // The zone is captured before the request. The callback stores that
                            // same value locally only if the server accepts it with code 0.
                            final String timeZone = TimerZoneReceiver.getCurZone();
                            PersonalInformationInterface personalInformationInterface = new
                                    PersonalInformationInterface(ApplicationConfig.context);
                            personalInformationInterface.setBaseUserInfo(TimerZoneReceiver
                                            .getCurZone(), null, 6, new HttpResponseCallBack() {
                                        @Override
                                        public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                                            if (code == 0) {
                                                TimerZoneReceiver.setCurrenZone(timeZone);
                                            }
                                        }
                                    }

                            );
                            GoloActivityManager mgr = GoloActivityManager.create();
                            // If another activity is still tracked, the screen returns result 151
                            // to it and closes. If this is the only one, the configured main class
                            // is opened through skipActivity.
                            if (mgr.getCount() > 1) {
                                this.setResult(151);
                                mgr.finishActivity(this);
                            } else {
                                Intent intent = new Intent();
                                intent.setClassName(ApplicationConfig.packageName,
                                        ApplicationConfig.getMain_class_name());
                                skipActivity(this, intent);
                            }

                            break;
                        case 100002:
                            Toast.makeText(this, R.string.login_no_register, Toast
                                    .LENGTH_SHORT).show();
                            break;
                        case 100001:
                            Toast.makeText(this, R.string.pwd_error, Toast.LENGTH_SHORT).show();
                            break;
                        case 40001:
                            Toast.makeText(this, getString(R.string.version_wrong), Toast
                                    .LENGTH_SHORT).show();
                            break;
                        case 40002:
                            Toast.makeText(this, getString(R.string.golo_login_tech), Toast
                                    .LENGTH_SHORT).show();
                            break;
                        case 40000:
                            Toast.makeText(this, R.string.area_wrong, Toast
                                    .LENGTH_SHORT).show();
                            break;
                        case 100310:
                            Toast.makeText(this, getString(R.string.golo_login_tech), Toast
                                    .LENGTH_SHORT).show();
                            break;

                        default:
                            // Unlisted codes get seller-specific handling only in the seller
                            // build. Its inner switch ends with break, so the generic server_faile
                            // toast below is shown only in other builds.
                            if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
                                switch (ResultCode) {
                                    case 140012:
                                        Toast.makeText(this, getString(R.string.seller_not_apply), Toast
                                                .LENGTH_SHORT).show();
                                        break;
                                    case 140013:
                                        Toast.makeText(this, getString(R.string.seller_applying), Toast
                                                .LENGTH_SHORT).show();
                                        break;
                                    case 140014://尚无卖家角色

                                        // 140014 offers seller registration through
                                        // showSellerDialog instead of a toast.
                                        showSellerDialog();

                                        break;
                                    default:
                                        Toast.makeText(this, getString(com.renvenix.golo3.map.R
                                                .string.server_faile), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                                break;
                            }
                            Toast.makeText(this, getString(com.renvenix.golo3.map.R.string.server_faile), Toast
                                    .LENGTH_SHORT).show();
                            break;
                        case -1:
                            Toast.makeText(this, getString(R.string.login_exception), Toast
                                    .LENGTH_SHORT).show();
                            break;
                    }
                    // Runs after every handled result code, so the progress dialog from
                    // loginFunction or onComplete is closed on success and on failure alike.
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press first tries to close the progress dialog. Only when a dialog was
            // actually dismissed is onDestory called on the shared loginLogic. Both paths then
            // pass the key on to the superclass.
            if (!GoloProgressDialog.dismissProgressDialog(context)) {
                return super.onKeyDown(keyCode, event);
            } else {
                loginLogic.onDestory();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //================================找回密码===========================================

    private void findPassword() {
        // A button press in the dialog always ends with dismiss. OK first copies both inputs into
        // the fields and starts findPassWordOperate.
        final MyDialog dialog = new MyDialog(this);
        dialog.show();
        dialog.setDialogButtonCancelVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new MyDialog.MyDialogClickListener() {

            @Override
            public void onBtnClick(int vId) {

                switch (vId) {
                    case R.id.btn_ok:
                        numEditText = dialog.getMun();
                        emailEditText = dialog.getEmail();
                        findPassWordOperate();
                        break;
                    case com.renvenix.golo3.map.R.id.btn_cancel:
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * 找回密码操作
     */
    public void findPassWordOperate() {
        if ((numEditText == null || "".equals(numEditText)) && (emailEditText == null || "".equals(emailEditText))) {
            Toast.makeText(this, R.string.phone_or_email_form_error, Toast.LENGTH_SHORT).show();
        } else if (numEditText != null && !"".equals(numEditText)) {
            boolean isPhone = Utils.isMobileNO2Contact(numEditText);
            if (isPhone) {
                getVerifyMobile(numEditText, 1);
            } else {
                Toast.makeText(this, R.string.emptyPhoneNumError, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!Utils.checkEmail(emailEditText)) {
                Toast.makeText(this, R.string.emailFormateError, Toast.LENGTH_SHORT).show();
            } else {
                getVerifyMobile(emailEditText, 2);
            }
        }

    }

    /**
     * 获取验证码
     *
     * @param mun           手机或者email
     * @param numorEmailTyp 1 手机 2 email
     */
    public void getVerifyMobile(final String mun, final int numorEmailTyp) {
        // type is stored in a field because the asynchronous callback reads it to choose the next
        // screen and the error text. A later call before the response arrives would change what
        // that callback sees.
        type = numorEmailTyp;
        if (Utils.isNetworkAccessiable(this)) {

            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);

            // The server is given the trimmed phone or email, the device language and "0".
            registInterface.getVerifyCode(mun.toString().trim(), Locale.getDefault().getLanguage(), "0", new
                    HttpResponseEntityCallBack<String>() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                            // Moves on only when stateCode is 4 and code is 0. The next screen
                            // gets numEditText or emailEditText from the fields, not the trimmed
                            // argument. Every branch ends by dismissing the progress dialog.
                            if (stateCode == 4) {
                                boolean res = "0".equals(String.valueOf(code));
                                if (res) {
                                    GoloProgressDialog.dismissProgressDialog(context);
                                    Intent intent;
                                    if (type == 1) {
                                        intent = new Intent(LoginActivity.this,
                                                FindPswByPhoneConfirNumActivity.class);
                                        intent.putExtra("phoneNum", numEditText);
                                    } else {
                                        intent = new Intent(LoginActivity.this,
                                                FindPswByEmailConfirNumActivity.class);
                                        intent.putExtra("email", emailEditText);
                                    }

                                    startActivity(intent);
                                } else {
                                    Toast.makeText(LoginActivity.this, R.string
                                            .get_verify_failure, 3000).show();
                                }
                                GoloProgressDialog.dismissProgressDialog(context);
                            } else if ("110002".equals(String.valueOf(code))) {
                                if (type == 1) {
                                    Toast.makeText(LoginActivity.this, R.string
                                            .nothisphoneNum, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, R.string
                                            .emptyEmail, Toast.LENGTH_SHORT).show();
                                }
                                GoloProgressDialog.dismissProgressDialog(context);
                            } else {
                                Toast.makeText(LoginActivity.this, R.string
                                        .get_verify_failure, 3000).show();
                                GoloProgressDialog.dismissProgressDialog(context);
                            }
                        }
                    }

            );
        } else {
            Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.i("LoginActivity", "onComplete");
        // Only action 1 is handled. The token and user id come from the platform's PlatformDb, not
        // from the res map.
        if (action == 1) {

            PlatformDb db = platform.getDb();
            TOOKEN = db.getToken();
            openIDS = db.getUserId();
            handler.post(new Runnable() {
                public void run() {
                    // The third-party login starts only when both the user id and the token are
                    // present. Otherwise nothing happens and no message is shown. Its result then
                    // arrives through onMessageReceive like a password login.
                    if (openIDS != null && TOOKEN != null) {
                        GoloProgressDialog.showProgressDialog(LoginActivity.this.context, com
                                .renvenix.golo3.map.R.string.loading_login);
                        loginLogic.third(openIDS, TYPE_t, TOOKEN);
                    }
                }

            });

        }

    }

    @Override
    public void onCancel(Platform platform, int action) {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(LoginActivity.this, R.string.regist_third_string_cacle, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // The WeChat channel gets its own error text, and every other channel gets the generic
        // one.
        handler.post(new Runnable() {
                         public void run() {
                             if ("1".equals(TYPE_t)) {
                                 Toast.makeText(LoginActivity.this, R
                                         .string.regist_third_string_weixierr, Toast
                                         .LENGTH_LONG).show();
                             } else {
                                 Toast.makeText(LoginActivity.this, R.string
                                         .regist_third_string_err, Toast
                                         .LENGTH_LONG).show();
                             }
                         }

                     }

        );
    }

    @SuppressLint("NewApi")
    public void showSellerDialog() {
        // Reached from result code 140014 in the seller build. Submitting opens the seller
        // registration screen by class name and passes the typed account as "user_name". Cancel
        // does nothing.
        EditTextDialog dialog = new EditTextDialog(LoginActivity.this, new EditTextDialog.DialogListener() {
            @Override
            public void onSumit(int msgType) {
                Intent intent = new Intent();
                intent.putExtra("user_name", userName.getText().toString());
                intent.setClassName(LoginActivity.this, "com.renvenix.seller.golo3.index" +
                        ".activity.SellerRegisterActivity");
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.show();
        // The title, hint and input visibility are set after show().
        dialog.setTitle(R.string.tips_title);
        dialog.setInputHintVisible(true);
        dialog.setEditViewVis(android.view.View.GONE);
        dialog.setInputHintText(R.string.seller_not_applyed);


    }

}
