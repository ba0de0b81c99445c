/*
 * Signs a user in, by account parameters or by a third-party open id and token, and on success
 * loads data tied to that user. The user JSON goes into the UserInfoManager singleton, then
 * vehicle archives are requested, friends are fetched unless the app id equals SELLER_APP_ID,
 * common info and privacy settings are requested, and the cart is resynced. Listeners learn the
 * outcome only through fireEvent with LOGIN_CALL_BACK_ID and the response code as a string. The
 * follow-up requests report through their own callbacks and never change the code sent to
 * listeners.
 */
package com.renvenix.golo3.business.im.mine.logic;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.LoginInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;
import com.renvenix.golo3.interfaces.im.mine.model.PrivacyInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;

import java.util.Map;

import org.json.JSONObject;

/**
 * Listeners subscribe through the PropertyObservable base class and receive a string value. That
 * value is the server code, or "-1" when the account-login success path throws.
 */
public class LoginLogic extends PropertyObservable {

    /**
     * Replaced by a new instance on every login call, so onDestory can release only the most
     * recent one.
     */
    private LoginInterface loginInterface;

    /**
     * Set by third, which creates a new instance on each call, so only the latest one is released
     * in onDestory.
     */
    private RegistInterface registInterface;

    /**
     * Shared by both login paths, so a listener cannot tell from the id alone whether the result
     * came from login or third.
     */
    public final static int LOGIN_CALL_BACK_ID = 1;

    /**
     * 登陆
     * 
     * @param loginParams 登录参数，其中 login_key 为显示的账号
     */
    public void login(final Map<String, String> loginParams) {
        // A fresh interface is built per call, and the previous instance is overwritten without
        // destroy being called on it.
        loginInterface = new LoginInterface(ApplicationConfig.context);
        loginInterface.postServerJson(InterfaceConfig.LOGIN, loginParams,
                new HttpResponseEntityCallBack<JSONObject>() {
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg, JSONObject result) {
                        // Success needs stateCode 4, code 0 and a non-null result together. Any
                        // other mix goes to the else branch, so stateCode 4 with code 1 fires "1",
                        // and a non-4 stateCode fires whatever code arrived.
                        if (stateCode == 4
                                && code == 0 && result != null) {// 成功
                            // Any exception from here down is reported as "-1". By then the user
                            // info may already be stored, so a "-1" does not mean nothing was
                            // saved.
                            try {
                                UserInfoManager userInfoManager = Singlton
                                        .getInstance(UserInfoManager.class);
                                userInfoManager.setLoginUserInfo(result);
                                // The shown account comes from the caller's login_key parameter,
                                // not from the server result, so it is null when the map has no
                                // such key.
                                userInfoManager.setShowAccount(loginParams.get("login_key"));
                                VehicleLogic mVehicleLogic = Singlton
                                        .getInstance(VehicleLogic.class);
                                if (null != mVehicleLogic) {
                                    // Local archives are deleted before the query, so only what
                                    // the new query returns remains for this user. The third path
                                    // skips this delete.
                                    mVehicleLogic
                                            .deleteAllCarArchiveSql();// 删除本地的车档案
                                    mVehicleLogic.queryCarArchive();
                                }
                                // In the seller app, with APP_ID equal to SELLER_APP_ID, no
                                // friends are fetched; the privacy request further down uses the
                                // same test.
                                if (!ApplicationConfig.APP_ID
                                        .equals(ApplicationConfig.SELLER_APP_ID)) {
                                    FriendsManager friendsManage = Singlton
                                            .getInstance(FriendsManager.class);
                                    if (null != friendsManage) {
                                        friendsManage.getFriendsFromNet(ApplicationConfig.context);
                                    }
                                }
                                // A local interface object, not kept in a field, so onDestory does
                                // not reach it.
                                CommonInterface commonInterface = new CommonInterface(
                                        ApplicationConfig.context);
                                commonInterface
                                        .getCommonInfo(new HttpResponseEntityCallBack<CommonInfo>() {
                                            public void onResponse(
                                                    int stateCode, int cmdCode,
                                                    int code, String msg,
                                                    CommonInfo commoninfo) {
                                                // Only stateCode 4 is handled, and every other state
                                                // is ignored without notice, so a failed request
                                                // leaves the stored common info unchanged.
                                                switch (stateCode) {
                                                    case 4:
                                                        if (code == 0
                                                                && commoninfo != null) {
                                                            CommonInfoManager commoninfoManager = Singlton
                                                                    .getInstance(CommonInfoManager.class);
                                                            // The currency is replaced with the manager's
                                                            // default monetary unit before storing, whatever
                                                            // value the server sent. The third path stores the
                                                            // server value as is.
                                                            commoninfo
                                                                    .setCurrency(commoninfoManager
                                                                            .getDefaultMonetaryUnit());
                                                            commoninfoManager
                                                                    .setCommonInfos(commoninfo);
                                                        }
    
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                // Privacy settings are requested only outside the seller app.
                                if (!ApplicationConfig.APP_ID
                                        .equals(ApplicationConfig.SELLER_APP_ID)) {
                                PrivacyInterface privacyInterface = new PrivacyInterface(
                                        ApplicationConfig.context);
                                privacyInterface
                                        .getUserPricon(new HttpResponseEntityCallBack<PrivacyInfo>() {
                                            public void onResponse(
                                                    int stateCode, int cmdCode,
                                                    int code, String msg,
                                                    PrivacyInfo privacyInfo) {
                                                // As with common info, only stateCode 4 with code 0
                                                // and a non-null result stores anything; every other
                                                // case is dropped.
                                                switch (stateCode) {
                                                    case 4:
                                                        if (code == 0
                                                                && privacyInfo != null) {
                                                            PrivacyInfoManager privacyinfoManager = Singlton
                                                                    .getInstance(PrivacyInfoManager.class);
                                                            privacyinfoManager
                                                                    .setPrivacyInfos(privacyInfo);
                                                        }
                                                        break;
                                                    default:
                                                        break;
    
                                                }
                                            }
                                        });
                                }
                                // 登录后重新同步服务器购物车
                                OrderLogic logic = new OrderLogic(
                                        ApplicationConfig.context);
                                // Runs right after the follow-up requests are issued, not inside
                                // their callbacks, so it does not depend on their results.
                                logic.loginSynCart();
                                // Reached only on success, where code is 0, so listeners get "0".
                                // The follow-up callbacks may still be pending at this point.
                                fireEvent(LOGIN_CALL_BACK_ID, code + "");
                            } catch (Exception e) {
                                // Listeners get "-1" in place of the server code, marking a local
                                // failure after the server reported success.
                                fireEvent(LOGIN_CALL_BACK_ID, "-1");
                            }
                        } else {
                            fireEvent(LOGIN_CALL_BACK_ID, code + "");
                        }
                    }
                });
    }

    /**
     * 第三方登陆接口
     * 
     * @param open_id
     * @param type
     * @param access_token
     */
    public void third(String open_id, String type, String access_token) {
        // A new instance each call, kept in the field so that onDestory can release it.
        registInterface = new RegistInterface(
                ApplicationConfig.context);
        registInterface.thirdLogin(open_id, type, access_token,
                new HttpResponseEntityCallBack<JSONObject>() {
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg, JSONObject result) {
                        // Same success test as in login, but nothing here is wrapped in try/catch.
                        // An exception from the singletons or the follow-up requests escapes this
                        // callback, and fireEvent below is skipped.
                        if (stateCode == 4
                                && code == 0 && result != null) {// 成功
                            // Unlike login, no show account is set, so whatever UserInfoManager
                            // held before stays.
                            UserInfoManager userInfoManager = Singlton
                                    .getInstance(UserInfoManager.class);
                            userInfoManager.setLoginUserInfo(result);
                            // Archives are queried without deleting the local ones first, unlike
                            // the account login path.
                            VehicleLogic mVehicleLogic = Singlton
                                    .getInstance(VehicleLogic.class);
                            if (null != mVehicleLogic) {
                                mVehicleLogic.queryCarArchive();
                            }
                            if (!ApplicationConfig.APP_ID
                                    .equals(ApplicationConfig.SELLER_APP_ID)) {
                                FriendsManager friendsManage = Singlton
                                        .getInstance(FriendsManager.class);
                                if (null != friendsManage) {
                                    friendsManage.getFriendsFromNet(ApplicationConfig.context);
                                }
                            }
                            CommonInterface commonInterface = new CommonInterface(
                                    ApplicationConfig.context);
                            commonInterface
                                    .getCommonInfo(new HttpResponseEntityCallBack<CommonInfo>() {
                                        public void onResponse(int stateCode,
                                                int cmdCode, int code,
                                                String msg,
                                                CommonInfo commoninfo) {
                                            // Failed states fall to default and are ignored, so
                                            // the previous common info stays stored.
                                            switch (stateCode) {
                                                case 4:
                                                    if (code == 0
                                                            && commoninfo != null) {
                                                        CommonInfoManager commoninfoManager = Singlton
                                                                .getInstance(CommonInfoManager.class);
                                                        // Stored as received, with no default monetary unit
                                                        // override.
                                                        commoninfoManager
                                                                .setCommonInfos(commoninfo);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                            if (!ApplicationConfig.APP_ID
                                    .equals(ApplicationConfig.SELLER_APP_ID)) {
                            PrivacyInterface privacyInterface = new PrivacyInterface(
                                    ApplicationConfig.context);
                            privacyInterface
                                    .getUserPricon(new HttpResponseEntityCallBack<PrivacyInfo>() {
                                        public void onResponse(int stateCode,
                                                int cmdCode, int code,
                                                String msg,
                                                PrivacyInfo privacyInfo) {
                                            // Only stateCode 4 with code 0 and non-null data
                                            // updates the privacy manager.
                                            switch (stateCode) {
                                                case 4:
                                                    if (code == 0
                                                            && privacyInfo != null) {
                                                        PrivacyInfoManager privacyinfoManager = Singlton
                                                                .getInstance(PrivacyInfoManager.class);
                                                        privacyinfoManager
                                                                .setPrivacyInfos(privacyInfo);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                            }
                            // 登录后重新同步服务器购物车
                            OrderLogic logic = new OrderLogic(
                                    ApplicationConfig.context);
                            // The cart resync starts before listeners are told, in the same way as
                            // in login.
                            logic.loginSynCart();
                        }
                        // Outside the success branch, so this fires in every case that returns
                        // normally: "0" on success, the raw server code otherwise.
                        fireEvent(LOGIN_CALL_BACK_ID, code + "");

                    }
                });
    }

    /**
     * Releases the interface objects kept in fields, after either kind of login has run. The null
     * checks cover the case where login or third was never called.
     */
    public void onDestory() {
        if (loginInterface != null) {
            loginInterface.destroy();
        }
        if (registInterface != null) {
            registInterface.destroy();
        }
    }
}
