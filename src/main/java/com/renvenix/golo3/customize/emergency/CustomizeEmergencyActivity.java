/*
 * Shows emergency pages in a swipeable pager of CustomizeEmergencyFragment tabs, with one map icon
 * in the title bar. onCreate builds the pager, fetches the shared EmergencyLogic and moves to page
 * 1. Opening page 0 while logged out starts the login screen with request code 0. Its result
 * either fires event 3 on EmergencyLogic or asks GoloActivityManager to finish an activity.
 */
package com.renvenix.golo3.customize.emergency;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.seller.golo3.emergency.CustomizeEmergencyMapActivity;

/**
 * 紧急状态界面
 */
public class CustomizeEmergencyActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener
{
    /**
     * Only set in onCreate; onActivityResult relies on it being non-null.
     */
    private EmergencyLogic emergencyLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
        // Page 1 is selected first, so the login check for page 0 does not run at startup.
        setCurrentPoint(1);
    }

    /** 初始化view */
    private void initView()
    {
        ViewPagerStateFragmentAdapter<CustomizeEmergencyFragment> mAdapter = new ViewPagerStateFragmentAdapter<CustomizeEmergencyFragment>(getSupportFragmentManager(),
                CustomizeEmergencyFragment.class, getResources().getStringArray(R.array.technician_emergency));
        // Only the title string depends on the app id; both branches share the same adapter and
        // the same single map icon.
        if ("141".equals(ApplicationConfig.APP_ID))
            initSlidableFragment(R.string.technician_emergency, mAdapter, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_map_icon });
        else
            // 商家APP
            initSlidableFragment(R.string.shops_emergency, mAdapter, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_map_icon });
        setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int index)
    {
        // Request code 0 here is the one onActivityResult checks for.
        if ((index == 0) && !Singlton.getInstance(UserInfoManager.class).checkIsLogin())
            showActivityForResult(context, LoginActivity.class, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        /* 空实现 */
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        /* 空实现 */
    }

    @Override
    protected void rightClick(int index)
    {
        super.rightClick(index);
        // Index 0 is the only right-hand icon, the map drawable passed in initView.
        if (index == 0)
            skipActivity(context, CustomizeEmergencyMapActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, login returning 151 for request 0 fires event 3. A cancel, or any other
        // result or request code, takes the finish branch.
        if ((requestCode == 0) && (resultCode == 151))
        {
            emergencyLogic.fireEvent(3);
        }
        else
        {
            // 清理出去
            GoloActivityManager.create().finishActivity();
        }
    }
}
