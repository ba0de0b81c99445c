/*
 * Backs a tabbed pager in which every page is an instance of one fragment class, with one page per
 * title. Each fragment is built with its position stored under FRAGMENT_PAGER_KEY, which
 * SellerOrderListFragment reads as its pageIndex to choose service or goods orders. If creation
 * fails, getItem returns null.
 */
package com.renvenix.seller.golo3.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

/**
 * Fragment ViewPager Adapter
 */
public class SellerOrderStatePagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {
    public static final int PAGE_INDEX_0 = 0;
    public static final int PAGE_INDEX_1 = 1;
    public static final int PAGE_INDEX_2 = 2;
    public static final int PAGE_INDEX_3 = 3;

    /**
     * Bundle key shared with SellerOrderListFragment.onAttach, which reads the position back from
     * it.
     */
    public static final String FRAGMENT_PAGER_KEY = "pager_index";

    private String[] pagerTitles;

    /**
     * Stored as a BaseFragment class, while the constructor accepts only ViewPagerFragment
     * subclasses.
     */
    private Class<? extends BaseFragment> clsFragment = null;

    public SellerOrderStatePagerAdapter(FragmentManager fm, String[] pagerTitles, Class<? extends ViewPagerFragment> clsFragment) {
        super(fm);
        this.pagerTitles = pagerTitles;
        this.clsFragment = clsFragment;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_PAGER_KEY, position);
        Fragment fragment = null;
        try {
            // The bundle carries only the position. Reflection failures are printed and leave the
            // fragment null.
            fragment = BaseFragment.newInstance(bundle, this.clsFragment);
            GoloLog.i("tag","getItem22==" + position, null);
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /** The page's fragment is attached (its pending transaction committed) before it is told it is seen. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        finishUpdate(container);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The titles array alone fixes how many pages exist and what each tab is labelled.
        return pagerTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerTitles[position];
    }

}
