/*
 * Runs the two-page connector activation screen: a ViewPager holds a scan fragment at index 0 and
 * a serial-number input fragment at index 1, and two title tabs plus a half-screen-wide indicator
 * bar track the current page. Page scrolls move the indicator's left margin. Page selection
 * recolors the tabs and, on the input page, hands any stored serial number and password to the
 * registered callback. A result with request code 0 starts a dynamic config request. The
 * download-finish receiver is built with this activity as its callback, and onCallback then shows
 * a dialog offering an inspection now or later.
 */
package com.renvenix.golo3.car.connector.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.adapter.GoloFragmentPagerAdapter;
import com.renvenix.golo3.car.connector.fragment.ConnectorActivateInputFragment;
import com.renvenix.golo3.car.connector.fragment.ConnectorActivateScanFragment;
import com.renvenix.golo3.car.vehicle.activity.GoloBoxInstallExplationActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.ConfigFileDownloadFinishReceiver;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * GOLO3盒子激活页面<br/>
 * 
 */
public class ConnectorActivateActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ConfigFileDownloadFinishReceiver.DownloadFinishCallback {

    /**扫描激活 */
    private TextView txtScan;
    /**序列号输入激活 */
    private TextView txtInput;
    /**
     * Tab labels in page order, so index i matches ViewPager page i when onPageSelected recolors
     * them.
     */
    private List<TextView> titleViews;
    /**当前索引 */
    private ImageView imgIndex;
    /**对应显示的布局 */
    private ViewPager viewPager;
    /**
     * Page fragments in ViewPager order: scan at 0, input at 1; the tab clicks and the indicator
     * math rely on this order.
     */
    private List<Fragment> fragments;
    /**屏幕宽度 */
    private int width;
    /**
     * Kept so a repeated showExamDialog call dismisses the previous dialog before creating a new
     * one.
     */
    private NormalDialog examDialog;
    /** 配置文件下载完成广播 */
    private ConfigFileDownloadFinishReceiver downloadFinishReceiver;
    /**切换到输入页时回传序列号和密码 */
    private ScanActivateFailedCallback activateFailedCallback;
    /**记录的序列号和密码，切换到输入页时回传 */
    private String[] serialNoAndPsws;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies one right title-bar icon, whose click arrives in rightClick and opens the
        // installation explanation screen.
        initView(R.string.activate_golo_connector, R.layout.activity_connector_activate, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_explain_icon});
        initUI();
        // Must run after initUI, because it uses the viewPager found there.
        initViewPager();
        downloadFinishReceiver = new ConfigFileDownloadFinishReceiver(this);
        if (!downloadFinishReceiver.isRegister()) {
            try {
                // Registration failures are swallowed, so the screen still opens without the
                // broadcast.
                registerReceiver(downloadFinishReceiver, new IntentFilter("configfile_download_finish"));
                downloadFinishReceiver.setRegister(true);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void rightClick(int resId) {
        super.rightClick(resId);
        Intent goloboxin = new Intent(this, GoloBoxInstallExplationActivity.class);
        startActivity(goloboxin);
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when the receiver reports itself registered, then clears the flag so a
        // second check sees it as off.
        if (downloadFinishReceiver.isRegister()) {
            unregisterReceiver(downloadFinishReceiver);
            downloadFinishReceiver.setRegister(false);
        }
        super.onDestroy();
    }

    /**
     * Implemented by whichever component wants the recorded serial number and password; it is
     * invoked only from onPageSelected on the input page.
     */
    public interface ScanActivateFailedCallback {

        /** 回传序列号和密码 */
        public abstract void onCallback(String[] serialNoAndPsws);
    }

    public void setActivateFailedCallback(ScanActivateFailedCallback activateFailedCallback) {
        this.activateFailedCallback = activateFailedCallback;
    }

    /**
     * The stored array is delivered only if it has at least two entries; see onPageSelected.
     */
    public void setSerialNoAndPsws(String[] serialNoAndPsws) {
        this.serialNoAndPsws = serialNoAndPsws;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.txtScan:
            // 扫描激活
            viewPager.setCurrentItem(0);
            moveImgIndex(0, 0);
            break;
        case R.id.txtInput:
            // 序列号输入激活
            viewPager.setCurrentItem(1);
            moveImgIndex(1, 0);
            break;

        default:
            super.onClick(view);
            break;
        }
    }

    private void initUI() {
        txtScan = (TextView) findViewById(R.id.txtScan);
        txtInput = (TextView) findViewById(R.id.txtInput);
        titleViews = new ArrayList<TextView>();
        titleViews.add(txtScan);
        titleViews.add(txtInput);

        imgIndex = (ImageView) findViewById(R.id.imgIndex);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        initImgIndex();

        txtScan.setOnClickListener(this);
        txtInput.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);
    }

    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new ConnectorActivateScanFragment());
        fragments.add(new ConnectorActivateInputFragment());

        viewPager.setAdapter(new GoloFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // The input page is the starting page, so the indicator and tab colors follow from the
        // resulting page callbacks.
        viewPager.setCurrentItem(1);
    }

    private void initImgIndex() {
        width = WindowUtils.getScreenWidthAndHeight()[0];
        // The indicator is half the screen wide and 5 pixels tall, one half per tab; width is kept
        // for the margin math in moveImgIndex.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, 5);
        imgIndex.setLayoutParams(params);
    }

    /** 设置指示条位移, 只利用position和positionOffset，忽略positionOffsetPixels
     * positionOffset=0,position=1:(1*width)/2
     * positionOffset=0,position=0:(0*width)/2
     * positionOffset=0.5,position=0:0.5*(1+0)*width/2
     * positionOffset=0.5,position=1:0.5*(1+1)*width/2 */
    private void moveImgIndex(int position, float positionOffset) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgIndex.getLayoutParams();
        // Left margin = (width / 2) * (position + offset), with integer division on width. For
        // example, width 1080 with position 0 and offset 0.5 gives 540 * 0.5 = 270, and page 1 at
        // rest gives 540.
        params.setMargins((int) ((width / 2) * (position + positionOffset)), 0, 0, 0);
        // The params object is changed in place, so a layout request is needed for the new margin
        // to take effect.
        imgIndex.requestLayout();
    }

    private void showExamDialog() {
        if (examDialog != null && examDialog.isShowing()) {
            examDialog.dismiss();
        }
        examDialog =
                new NormalDialog(context, null, context.getString(R.string.will_promptly_exam), context.getString(R.string.exam_soon),
                        context.getString(R.string.exam_promptly));
        examDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes Back key events with no repeat, so Back cannot cancel the dialog; other
                // keys fall through to default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        // Either button closes the dialog, starts the next screen and finishes this activity, so
        // the user cannot come back to activation.
        examDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                examDialog.dismiss();

                Intent intent = new Intent(context, VehicleInspectionActivity.class);
                // Asks the inspection screen to start diagnosis right away.
                intent.putExtra("startDiag", true);
                context.startActivity(intent);
                GoloActivityManager.create().finishActivity(context);

            }

            @Override
            public void leftClick() {
                examDialog.dismiss();
                context.startActivity(new Intent(context, VehicleConfigManagerActivity.class));
                GoloActivityManager.create().finishActivity(context);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped entirely, and they never reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 0:
                // Request code 0 returns serialNo and autoCode extras, which start the dynamic
                // config request behind a loading dialog.
                if (data != null) {
                    String serialNo = data.getStringExtra("serialNo");
                    String autoCode = data.getStringExtra("autoCode");
                    GoloProgressDialog.showProgressDialog(ConnectorActivateActivity.this, com.renvenix.golo3.map.R.string.string_loading);
                    VehicleConfigTools.followingDynamicConfigRespone(new VehicleConfigInterface(ConnectorActivateActivity.this, true), serialNo, autoCode);
                } else {
                    // 没有返回数据时结束页面
                    GoloActivityManager.create().finishActivity();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Uses only position and offset, so the indicator slides continuously between the two
        // halves while swiping.
        moveImgIndex(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            TextView textView = titleViews.get(i);
            // The selected tab turns green and all others gray.
            if (i == position) {
                textView.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            } else {
                textView.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
            }
        }
        // Fires only on page 1, with a callback set and at least two stored strings, so each
        // return to the input page resends the same values.
        if(activateFailedCallback != null && position==1 && serialNoAndPsws!=null && serialNoAndPsws.length>=2){
            activateFailedCallback.onCallback(serialNoAndPsws);
        }
    }

    @Override
    public void onCallback() {
        // Reached after a config-file download finishes, and prompts for inspection.
        showExamDialog();
    }
}
