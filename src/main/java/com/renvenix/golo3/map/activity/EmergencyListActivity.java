/*
 * Hosts the tabbed emergency rescue lists, with one EmergencyListFragment per title in
 * R.array.emergency_tab inside a sliding pager. onCreate initialises the shared FindNearbyLogic
 * before building the pager. The page-change callbacks are empty, and the right title button
 * closes the activity.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;

import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.map.fragment.EmergencyListFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;

/**
 * 紧急救援列表页
 */
public class EmergencyListActivity extends SlidingAroundableActivity implements
        CustomOnPageChangeListener {
    private FindNearbyLogic findNearbyLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findNearbyLogic = FindNearbyLogic.getInstance(context);
        // init runs before initView creates the pager and its fragments.
        findNearbyLogic.init();
        initView();
    }

    private void initView() {
        ViewPagerStateFragmentAdapter<EmergencyListFragment> mAdapter = new ViewPagerStateFragmentAdapter<EmergencyListFragment>(getSupportFragmentManager(), EmergencyListFragment.class, getResources().getStringArray(R.array.emergency_tab));
        initSlidableFragment(R.string.emergency_title, mAdapter, com.renvenix.golo3.map.R.drawable.titlebar_map_icon);
        // Keeps two pages on each side of the current one alive, so with up to three tabs no
        // fragment is destroyed while switching.
        getPagerView().setOffscreenPageLimit(2);
        // The activity is its own listener, but all three page callbacks below do nothing.
        setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int index) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    protected void rightClick(int position) {
        // Closes this activity through the shared activity manager instead of calling finish
        // directly.
        GoloActivityManager.create().finishActivity(this);
    }
}
