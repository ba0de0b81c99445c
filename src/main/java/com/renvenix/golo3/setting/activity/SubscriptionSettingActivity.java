/*
 * Edits the user's notification subscriptions as checkboxes and saves them through
 * SubscriptionInterface when the title-bar button is pressed. onResume loads the server settings,
 * and updateView copies them into the boxes. The limit-line and weather options depend on a city
 * chosen in LimitLineCityListActivity or ChangeProvinceActivity, and those choices come back
 * through onActivityResult. Saving with weather ticked first requires the profile country to be
 * China and a city to be set; otherwise a dialog offers to set the region or to leave. Whether the
 * flow-remind row shows depends on the app id and on the current car's serial number.
 */
package com.renvenix.golo3.setting.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.mine.interfaces.SubscriptionInterface;
import com.renvenix.golo3.interfaces.im.mine.model.SubscriptionEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.activities.ChangeProvinceActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.ConnectorTool;

/**
 * 订阅设置界面
 *
 */
public class SubscriptionSettingActivity extends BaseActivity {

    /**
     * Passed to showDialog as its type argument when a missing region blocks saving.
     */
    private static final int TYPE_WEATHER = 100;
    /**
     * Request code for the limit-line city list; onActivityResult reads its is_setted extra.
     */
    private static final int REQUEST_CODE_SET_LIMIT_CITY = 101;
    /**
     * Request code for the province picker started from showDialog; onActivityResult reads its
     * city_name extra.
     */
    private static final int REQUEST_CODE_SET_REGION = 102;

    private CheckBox checkbox_golo_news, checkbox_weather, checkbox_limit_line;
    private RelativeLayout layout_limit_line;
    private CheckBox checkbox_festival_remind, checkbox_festival_report, checkbox_flow_remind;
    private RelativeLayout flowRemindRl;
    private TextView flowRemindTv;

    private AlertDialog dialog;
    /**
     * Null until the first accepted server response. The null test in onResume relies on this to
     * apply the server values only once per instance.
     */
    private SubscriptionEntity subscriptionEntity;
    private SubscriptionInterface subscriptionInterface;
    /**
     * Becomes true only after the city list returns is_setted true. Until then, ticking the
     * limit-line box opens the city list by itself.
     */
    private boolean isSetted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.subscription, R.layout.soft_setting_subscription_setting_layout,
                com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);

        checkbox_golo_news = (CheckBox) findViewById(R.id.checkbox_golo_news);
        checkbox_weather = (CheckBox) findViewById(R.id.checkbox_weather);
        checkbox_limit_line = (CheckBox) findViewById(R.id.checkbox_limit_line);
        layout_limit_line = (RelativeLayout) findViewById(R.id.layout_limit_line);
        checkbox_festival_remind = (CheckBox) findViewById(R.id.checkbox_festival_remind);
        checkbox_festival_report = (CheckBox) findViewById(R.id.checkbox_festival_report);
        checkbox_flow_remind = (CheckBox) findViewById(R.id.checkbox_flow_remind);
        flowRemindTv = (TextView) findViewById(R.id.flow_remind_tv);
        flowRemindRl = (RelativeLayout) findViewById(R.id.flow_remind_rl);

        // Both flow-remind views start hidden for app id "141", and updateView keeps them hidden
        // for that id.
        if (ApplicationConfig.APP_ID.equals("141")) {
            flowRemindRl.setVisibility(View.GONE);
            flowRemindTv.setVisibility(View.GONE);
        } else if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            // 销售端不支持天气
            findViewById(R.id.weather_all_layout).setVisibility(View.GONE);
        }
        initData();
    }

    /**
     * 初始化接口及限行城市设置的点击事件
     */
    private void initData() {
        subscriptionInterface = new SubscriptionInterface(this);

        // Tapping the row always opens the city list, whatever isSetted holds, so a chosen city
        // can still be changed.
        layout_limit_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                showActivityForResult(SubscriptionSettingActivity.this, LimitLineCityListActivity.class,
                        REQUEST_CODE_SET_LIMIT_CITY);
            }
        });

        checkbox_limit_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked gives the new state. Ticking
                // with no city set opens the list; unticking does nothing here, and the change is
                // only sent on save.
                if (!isSetted) {
                    if (checkbox_limit_line.isChecked()) {
                        // 是否是第一次设置限行城市
                        showActivityForResult(SubscriptionSettingActivity.this, LimitLineCityListActivity.class,
                                REQUEST_CODE_SET_LIMIT_CITY);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after each picker returns, after onActivityResult has already set the
        // boxes. That is why the server values must not be applied a second time and overwrite
        // those results.
        if (Utils.isNetworkAccessiable(this)) {
            subscriptionInterface.getSubscription(new HttpResponseEntityCallBack<SubscriptionEntity>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg,
                        SubscriptionEntity subscriptionEntity) {
                    // Server values are applied only once, when stateCode is 4, code is 0 and an
                    // entity came back. Otherwise the boxes keep their state.
                    if (stateCode == 4 && code == 0 && subscriptionEntity != null
                            && SubscriptionSettingActivity.this.subscriptionEntity == null) {
                        SubscriptionSettingActivity.this.subscriptionEntity = subscriptionEntity;
                        updateView();
                    }
                }
            });
        } else {
            // Without a network nothing is loaded, and the boxes keep their current state.
            Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A city list that returns no data clears isSetted and unticks the limit-line box.
        // For any other request code the weather box is unticked.
        if (data == null) {
            if (requestCode == REQUEST_CODE_SET_LIMIT_CITY) {
                isSetted = false;
                checkbox_limit_line.setChecked(false);
            } else {
                checkbox_weather.setChecked(false);
            }
        } else {
            // A result that is not OK but still carries data leaves every box and isSetted
            // untouched.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_SET_LIMIT_CITY:
                        // A missing extra reads as false, which clears isSetted and unticks the
                        // box.
                        boolean yesNo = data.getBooleanExtra("is_setted", false);

                        if (yesNo) {
                            isSetted = true;
                        } else {
                            isSetted = false;
                        }
                        checkbox_limit_line.setChecked(isSetted);
                        break;

                    case REQUEST_CODE_SET_REGION:
                        // Any non-empty city name ticks weather; an empty or missing name unticks
                        // it.
                        String isSetting = data.getStringExtra("city_name");
                        if (!StringUtils.isEmpty(isSetting)) {
                            checkbox_weather.setChecked(true);
                        } else {
                            checkbox_weather.setChecked(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void rightClick(int rightIndex) {
        // Weather needs a profile country equal to the localized China string and a non-empty
        // city. Example: country China with an empty city shows the dialog, while an unticked
        // weather box skips this check and saves directly.
        if (checkbox_weather.isChecked() && (StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getCountry())
                || !Singlton.getInstance(UserInfoManager.class).getCountry().equals(getString(R.string.china))
                || StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getCity()))) {
            showDialog(this, TYPE_WEATHER);
        } else {
            // Each box maps to "1" when ticked and "0" when unticked. The flow value is sent even
            // when its row is hidden.
            String golo_news = checkbox_golo_news.isChecked() ? "1" : "0";
            String weather = checkbox_weather.isChecked() ? "1" : "0";
            String limit_line = checkbox_limit_line.isChecked() ? "1" : "0";
            String festival = checkbox_festival_remind.isChecked() ? "1" : "0";
            String flow = checkbox_flow_remind.isChecked() ? "1" : "0";
            String fee = checkbox_festival_report.isChecked() ? "1" : "0";

            if (Utils.isNetworkAccessiable(this)) {
                subscriptionInterface.setSubscription(golo_news, weather, limit_line, festival, flow, fee,
                        new HttpResponseCallBack() {

                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                                // Success needs stateCode 4 with code 0. On failure the screen
                                // stays open with the boxes unchanged, so the user can save again.
                                if (stateCode == 4 && code == 0) {
                                    Toast.makeText(SubscriptionSettingActivity.this, R.string.change_success,
                                            Toast.LENGTH_SHORT).show();
                                    GoloActivityManager.create().finishActivity();
                                } else {
                                    Toast.makeText(SubscriptionSettingActivity.this, R.string.set_fail, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
            } else {
                Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 更新checkbox显示状态
     */
    private void updateView() {
        // 是否订阅系统公告
        if (!checkbox_golo_news.isChecked()) {
            // A box that is already ticked is left alone, so only unticked boxes take the server
            // value. A box the user ticked before the response arrived stays ticked, and a value
            // counts as on only when it equals "1".
            if (!StringUtils.isEmpty(subscriptionEntity.getGolo_news())
                    && subscriptionEntity.getGolo_news().equals("1")) {
                checkbox_golo_news.setChecked(true);
            } else {
                checkbox_golo_news.setChecked(false);
            }
        }

        // 是否订阅天气预报
        if (!checkbox_weather.isChecked()) {
            if (!StringUtils.isEmpty(subscriptionEntity.getWeather()) && subscriptionEntity.getWeather().equals("1")) {
                checkbox_weather.setChecked(true);
            } else {
                checkbox_weather.setChecked(false);
            }
        }

        // 是否订阅限行信息
        if (!checkbox_limit_line.isChecked()) {
            if (!StringUtils.isEmpty(subscriptionEntity.getLimit_line())
                    && subscriptionEntity.getLimit_line().equals("1")) {
                checkbox_limit_line.setChecked(true);
            } else {
                checkbox_limit_line.setChecked(false);
            }
        }

        // 是否接收节日报带问候语
        if (!checkbox_festival_report.isChecked()) {
            if (!StringUtils.isEmpty(subscriptionEntity.getFee()) && subscriptionEntity.getFee().equals("1")) {
                checkbox_festival_report.setChecked(true);
            } else {
                checkbox_festival_report.setChecked(false);
            }
        }

        // 是否订阅节日提醒
        if (!checkbox_festival_remind.isChecked()) {
            if (!StringUtils.isEmpty(subscriptionEntity.getFestival())
                    && subscriptionEntity.getFestival().equals("1")) {
                checkbox_festival_remind.setChecked(true);
            } else {
                checkbox_festival_remind.setChecked(false);
            }

        }

        // If VehicleLogic is not available, the activity manager is told to finish before the flow
        // row is touched, so the row keeps the state onCreate gave it.
        VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        if (vehicleLogic == null) {
            GoloActivityManager.create().finishActivity();
            return;
        }
        CarCord currCar = vehicleLogic.getCurrentCarCord();
        if (null != currCar) {
            // 在车辆存在的情况下是否显示流量提醒
            String serialNo = currCar.getSerial_no();
            // Flow remind is offered only for a car whose serial analyses to 3; for any other
            // serial, the row's visibility and box stay unchanged. Unlike the boxes above, this
            // box takes the server value even when it is already ticked.
            if (!CommonUtils.isEmpty(serialNo) && ConnectorTool.serialNumberAnalysis(serialNo) == 3) {
                // APP_ID为141时隐藏流量提醒
                if (ApplicationConfig.APP_ID.equals("141")) {
                    flowRemindRl.setVisibility(View.GONE);
                    flowRemindTv.setVisibility(View.GONE);
                } else {
                    flowRemindTv.setVisibility(View.VISIBLE);
                    flowRemindRl.setVisibility(View.VISIBLE);
                }
                // 是否订阅流量提醒
                if (!StringUtils.isEmpty(subscriptionEntity.getFlow())
                        && subscriptionEntity.getFlow().equals("1")) {
                    checkbox_flow_remind.setChecked(true);
                } else {
                    checkbox_flow_remind.setChecked(false);
                }
            }
        } else {
            // With no current car the flow row is hidden, but checkbox_flow_remind keeps its state
            // and is still sent on save.
            flowRemindTv.setVisibility(View.GONE);
            flowRemindRl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the missing-region dialog. Cancel leaves the screen, while the setting button opens
     * ChangeProvinceActivity preset to China with the subscription flag, and the chosen city comes
     * back under REQUEST_CODE_SET_REGION.
     */
    public void showDialog(final Context context, final int type) {
        dialog = new AlertDialog.Builder(context).setTitle("").setMessage(R.string.set_subscription_city_is_null)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoloActivityManager.create().finishActivity();
                    }
                }).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("country_code", "143");
                        bundle.putString("country_name", getString(R.string.china));
                        bundle.putBoolean("subscription", true);
                        showActivityForResult(SubscriptionSettingActivity.this, ChangeProvinceActivity.class,
                                bundle, REQUEST_CODE_SET_REGION);
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // subscriptionInterface is created in initData, which onCreate calls, so it is non-null by
        // the time this runs.
        subscriptionInterface.destroy();
    }
}
