/*
 * Hosts WiFi management for a device as a ViewPager with a recharge page, a name-and-password page
 * that only non-Golo6 serials get, and a sleep-time page. Title tabs sit above the pager with a
 * sliding indicator bar. onCreate reads serialNo, oldSerialNo and belong, builds the shared
 * GoloWifiSettings task, then runs initUI and initViewPager in that order. Page changes recolour
 * the tabs, swap the title-bar right action and pass the new index to every registered fragment
 * callback; the right action goes to the current page's callback. SettingsCallBack results are
 * forwarded to the settings fragment on the current page.
 */
package com.renvenix.golo3.car.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.adapter.GoloFragmentPagerAdapter;
import com.renvenix.golo3.car.connector.fragment.WiFiDormancySettingFragment;
import com.renvenix.golo3.car.connector.fragment.WiFiFlowRechargeFragment;
import com.renvenix.golo3.car.connector.fragment.WiFiPswModifyFragment;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.connector.callback.SettingsCallBack;
import com.renvenix.golo3.interfaces.car.connector.interfaces.GoloWifiSettings;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi流量管理类
 * 
 */
public class WiFiFlowManagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SettingsCallBack {

    private String serialNo;
    /**
     * Passed to both settings fragments; it stays false when the "belong" extra is absent.
     */
    private boolean belong;
    private ViewPager viewPager;
    /**
     * Pages in display order, built once in initViewPager and indexed by getCurrentItem in the
     * result handlers.
     */
    private List<Fragment> fragments;

    private TextView txtFlowRecharge, txtModifyPwd, txtDormancySetting;
    private ImageView imgIndex;
    /**
     * Screen width in pixels, cached by initImgIndex and used as the base for the indicator's
     * width and offset.
     */
    private int width;

    private List<TextView> titleViews;

    /**
     * Each callback stays null until a fragment registers it through the matching setter below.
     */
    private QueryWiFiSSIDCallback ssidCallback;
    private QueryWiFiSleepTimeCallback sleepTimeCallback;
    private QueryWiFiRechargeCallback rechargeCallback;

    private GoloWifiSettings wifiSettingTask;

    /**
     * When it holds a real value (not empty and not the text "null"), it replaces serialNo for the
     * settings pages but not for the recharge page.
     */
    private String oldSerialNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument gives the title bar a right action, which starts as the
        // traffic-record text matching page 0.
        initView(R.string.main_wifi_setting, R.layout.activity_connector_wifi_manager, R.string.data_traffic_recode);
        Intent intent = getIntent();
        if (intent.hasExtra("serialNo")) {
            serialNo = intent.getStringExtra("serialNo");
        }
        if (intent.hasExtra("oldSerialNo")) {
            oldSerialNo = intent.getStringExtra("oldSerialNo");
        }
        if (intent.hasExtra("belong")) {
            belong = intent.getBooleanExtra("belong", true);
        }
        // Created before initViewPager because both settings fragments receive this same task
        // instance.
        wifiSettingTask = new GoloWifiSettings(this);
        // initUI must run first, because it finds viewPager, which initViewPager then gives its
        // adapter.
        initUI();
        initViewPager();
    }

    private void initUI() {
        txtFlowRecharge = (TextView) findViewById(R.id.txtFlowRecharge);
        txtModifyPwd = (TextView) findViewById(R.id.txtModifyPwd);
        txtDormancySetting = (TextView) findViewById(R.id.txtDormancySetting);
        imgIndex = (ImageView) findViewById(R.id.imgIndex);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        titleViews = new ArrayList<TextView>();
        titleViews.add(txtFlowRecharge);
        // titleViews must list tabs in the same order as the pages, because onPageSelected colours
        // title i for page i. This check uses the number the settings pages will get, since
        // initViewPager may replace serialNo afterwards.
        if (!Utils.isGolo6(settingsSerialNo())) {
            txtModifyPwd.setVisibility(View.VISIBLE);
            titleViews.add(txtModifyPwd);
        } else {
            txtModifyPwd.setVisibility(View.GONE);
        }
        titleViews.add(txtDormancySetting);

        initImgIndex();
        txtFlowRecharge.setOnClickListener(this);
        txtModifyPwd.setOnClickListener(this);
        txtDormancySetting.setOnClickListener(this);
        // The activity itself handles the tab clicks and the pager's scroll and selection events.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiSettingTask.destroy();
    }

    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        // The recharge page is built before the oldSerialNo swap, so it keeps the serialNo from
        // the Intent.
        WiFiFlowRechargeFragment wiFiFlowRechargeFragment = new WiFiFlowRechargeFragment();
        wiFiFlowRechargeFragment.init(serialNo);
        fragments.add(wiFiFlowRechargeFragment);

        // 如果oldSerialNo不为空，则将它赋值给serialNo
        if (oldSerialNo != null && !oldSerialNo.equals("") && !oldSerialNo.equals("null")) {
            serialNo = oldSerialNo;
        }
        WiFiPswModifyFragment wiFiPswModifyFragment = new WiFiPswModifyFragment();
        WiFiDormancySettingFragment wiFiDormancySettingFragment = new WiFiDormancySettingFragment();
        wiFiPswModifyFragment.init(serialNo, belong, wifiSettingTask);
        wiFiDormancySettingFragment.init(serialNo, belong, wifiSettingTask);

        // 当不是GOLO6时，可以修改wi-fi的名称和密码
        if (!Utils.isGolo6(serialNo)) {
            fragments.add(wiFiPswModifyFragment);
        }
        fragments.add(wiFiDormancySettingFragment);
        viewPager.setAdapter(new GoloFragmentPagerAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * Returns the serial the settings pages will get, applying the same oldSerialNo test as
     * initViewPager without changing serialNo.
     */
    private String settingsSerialNo() {
        if (oldSerialNo != null && !oldSerialNo.equals("") && !oldSerialNo.equals("null")) {
            return oldSerialNo;
        }
        return serialNo;
    }

    private void initImgIndex() {
        width = WindowUtils.getScreenWidthAndHeight()[0];
        if (!Utils.isGolo6(settingsSerialNo())) {
            // The indicator is one tab wide: a third of the screen with three tabs, half with two,
            // and 5 pixels high.
            imgIndex.setLayoutParams(new LinearLayout.LayoutParams(width / 3, 5));
        } else {
            imgIndex.setLayoutParams(new LinearLayout.LayoutParams(width / 2, 5));
        }
    }

    /**
     * Left margin is tab width times (index + percent); e.g. on a 1080-wide screen with three
     * tabs, index 1 at percent 0.5 gives 360 * 1.5 = 540.
     */
    private void moveImgIndex(int index, float percent) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgIndex.getLayoutParams();
        if (!Utils.isGolo6(serialNo)) {
            layoutParams.setMargins((int) ((width / 3) * (index + percent)), 0, 0, 0);
        } else {
            layoutParams.setMargins((int) ((width / 2) * (index + percent)), 0, 0, 0);
        }
        // The margins were changed on the existing params object, so requestLayout is needed for
        // the bar to move.
        imgIndex.requestLayout();
    }

    /**
     * 设置查询wi-fi名称和密码回调
     * 
     * @param ssidCallback
     */
    public void setSsidCallback(QueryWiFiSSIDCallback ssidCallback) {
        this.ssidCallback = ssidCallback;
    }

    /**
     * 设置查询wi-fi休眠回调
     * 
     * @param sleepTimeCallback
     */
    public void setSleepTimeCallback(QueryWiFiSleepTimeCallback sleepTimeCallback) {
        this.sleepTimeCallback = sleepTimeCallback;
    }

    /**
     * 设置查询流量记录回调
     * 
     * @param rechargeCallback
     */
    public void setRechargeCallback(QueryWiFiRechargeCallback rechargeCallback) {
        this.rechargeCallback = rechargeCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txtFlowRecharge:
            viewPager.setCurrentItem(0);
            moveImgIndex(0, 0);
            break;
        case R.id.txtModifyPwd:
            viewPager.setCurrentItem(1);
            moveImgIndex(1, 0);
            break;
        case R.id.txtDormancySetting:
            // The sleep tab maps to page 2 when the password page exists, otherwise to page 1.
            if (!Utils.isGolo6(serialNo)) {
                viewPager.setCurrentItem(2);
                moveImgIndex(2, 0);
            } else {
                viewPager.setCurrentItem(1);
                moveImgIndex(1, 0);
            }
            break;
        default:
            // Any other id, such as the title-bar buttons, falls through to BaseActivity's
            // handling.
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void rightClick(int status) {
        // The current page index chooses the callback: 0 goes to recharge, 2 to sleep, and 1 to
        // password or sleep depending on whether the serial is Golo6.
        switch (viewPager.getCurrentItem()) {
        case 0:
            rechargeCallback.onRightClick();
            break;
        case 1:
            if (!Utils.isGolo6(serialNo)) {
                ssidCallback.onRightClick();
            } else {
                sleepTimeCallback.onRightClick();
            }
            break;
        case 2:
            sleepTimeCallback.onRightClick();
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int index, float percent, int offset) {
        // Called repeatedly while swiping, so the bar follows the finger between tabs instead of
        // jumping.
        moveImgIndex(index, percent);
    }

    @Override
    public void onPageSelected(int index) {

        if (index == 0) {
            // The recharge page shows the traffic-record text action; the other pages show a
            // confirm icon.
            resetTitleRightMenu(R.string.data_traffic_recode);
        } else {
            resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
        }

        int size = titleViews.size();
        // e.g. with two tabs, selecting page 1 turns the sleep tab green and the recharge tab
        // grey.
        for (int i = 0; i < size; i++) {
            TextView textView = titleViews.get(i);
            if (i == index) {
                textView.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            } else {
                textView.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
            }
        }

        // Each registered callback is told the new index, whichever page its fragment sits on.
        if (ssidCallback != null) {
            ssidCallback.onQueryWiFiSSID(index);
        }
        if (sleepTimeCallback != null) {
            sleepTimeCallback.onQueryWiFiSleepTime(index);
        }
        if (rechargeCallback != null) {
            rechargeCallback.onQueryWiFiRecharge(index);
        }
    }

    public interface QueryWiFiSSIDCallback {
        void onQueryWiFiSSID(int index);

        void onRightClick();
    }

    public interface QueryWiFiSleepTimeCallback {
        void onQueryWiFiSleepTime(int index);

        void onRightClick();
    }

    public interface QueryWiFiRechargeCallback {
        void onQueryWiFiRecharge(int index);

        void onRightClick();
    }

    @Override
    public void onSuccess(GoloWiFiBean wiFiBean) {
        // Dispatch follows the same page layout as rightClick: with the password page present,
        // page 1 goes to it and page 2 to sleep; on Golo6, page 1 is sleep. Results on page 0 are
        // not forwarded.
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (!Utils.isGolo6(serialNo)) {
            if (viewPager.getCurrentItem() == 1) {
                ((WiFiPswModifyFragment) fragment).onSuccess(wiFiBean);
            } else if (viewPager.getCurrentItem() == 2) {
                ((WiFiDormancySettingFragment) fragment).onSuccess(wiFiBean);
            }
        } else {
            if (viewPager.getCurrentItem() == 1) {
                ((WiFiDormancySettingFragment) fragment).onSuccess(wiFiBean);
            }
        }
    }

    @Override
    public void onConnectStatus(int statusCode, String msg) {
        // Connection status is routed by the same page rules as onSuccess.
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (!Utils.isGolo6(serialNo)) {
            if (viewPager.getCurrentItem() == 1) {
                ((WiFiPswModifyFragment) fragment).onConnectStatus(statusCode, msg);
            } else if (viewPager.getCurrentItem() == 2) {
                ((WiFiDormancySettingFragment) fragment).onConnectStatus(statusCode, msg);
            }
        } else {
            if (viewPager.getCurrentItem() == 1) {
                ((WiFiDormancySettingFragment) fragment).onConnectStatus(statusCode, msg);
            }
        }
    }
}
