/*
 * Hosts a one-tab sliding publish screen for sharing a photo to a car group. onCreate reads the
 * group id from the launching intent before initView, because the pager adapter is built with that
 * id. A fragment can register one listener that runs when the first title-bar action icon is
 * tapped.
 */
package com.renvenix.golo3.cargroup.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.message.adapter.CarGroupSharePublishAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;

/**
 * 车友圈分享发布的Activity
 */
public class CarGroupSharePublishActivity extends SlidingAroundableActivity{

    /**
     * Intent extra key under which the launching screen passes the group id; if the extra is
     * absent, group_id stays null and that null reaches the adapter.
     */
    public static final String GROUP_ID = "group_id";

    /**
     * 车友圈群ID
     */
    public String group_id;

    /**
     * Only one listener is held, so each set call replaces the previous one, and setting null
     * turns the title button into a no-op.
     */
    private  OnRightTitleClickListener onRightTitleClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoloLog.i("tag", "CarGroupSharePublishActivity onCreate", null);
        group_id = getIntent().getStringExtra(GROUP_ID);

        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 标题栏右侧按钮点击回调
     */
    public interface OnRightTitleClickListener{
        void onClick();
    }

    private void initView() {
        // A single title gives the adapter one page, which is why the tab strip is hidden just
        // below.
        String[] TITLES = {getString(R.string.cargroup_carplant_publish_photo)};
        CarGroupSharePublishAdapter adapter = new CarGroupSharePublishAdapter(getSupportFragmentManager(), TITLES, group_id);
        initSlidableFragment(R.string.business_publish, adapter,new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});

        setTabVisible(false);

    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);

        // Index 0 is the only icon passed to initSlidableFragment; a tap before any listener is
        // registered does nothing.
        switch (index) {
            case 0:
                    if(onRightTitleClickListener!=null){
                        onRightTitleClickListener.onClick();
                    }
                break;
            default:
                break;
        }
    }

    public void setOnRightTitleClickListener(OnRightTitleClickListener onRightTitleClickListener) {
        this.onRightTitleClickListener = onRightTitleClickListener;
    }
}
