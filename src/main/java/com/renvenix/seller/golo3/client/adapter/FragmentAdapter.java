/*
 * Supplies the pages of a tabbed pager showing client, fans and technician list fragments. The
 * order and number of pages depend on the "action" value in the Bundle given at construction. Each
 * fragment is created once, receives that same Bundle as its arguments, and is cached in a field
 * so later calls for its position return the same instance. Tab titles and the page count both
 * come from the titles array, so it must have one entry per page that getItem can return.
 */
package com.renvenix.seller.golo3.client.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.widget.PagerSlidingTabStrip;
import com.renvenix.seller.golo3.client.fragment.ClientFragment2;
import com.renvenix.seller.golo3.client.fragment.FansFragment2;
import com.renvenix.seller.golo3.client.fragment.TechFragment2;

import java.io.Serializable;

/**
 *
 * Description：车主 -- 粉丝 --技师 列表页面 切换适配器
 */
public class FragmentAdapter extends FragmentStatePagerAdapter implements Serializable, PagerSlidingTabStrip.MessageTagProvider {
    /**
     * Key under which the Bundle holds the mode; getItem compares its value with the action
     * constants below.
     */
    public final static String ACTION_FRAGMENT = "action";
    public final static String ACTION_SHOW_LIST = "show_list";//显示粉丝 -- 车主 列表 可以切换 查看具体的类别
    public final static String ACTION_MORE_CHECK = "more_check";// 选择车主 技师 类型
    public final static String ACTION_SINGLE = "show_list_single";// 显示单一类型数据
    public final static String ACTION_SINGLE_CLICK = ACTION_SINGLE + "_click";// 显示单一类型数据点击操作
    /**
     * Its length is the page count, and position i is labelled slidingTitles[i].
     */
    private String[] slidingTitles = null;
    /**
     * Cached instances, each reused for whichever position maps to it in the current mode.
     */
    private ClientFragment2 clientFragment;
    private FansFragment2 FansFragment2;
    private TechFragment2 TechFragment2;
    private Bundle bundle;
    public FragmentAdapter(Bundle pBundle, FragmentManager fm, String[] titles) {
        super(fm);
        slidingTitles = titles;
        bundle = pBundle;
    }

    /*
     * 标题
      */
    @Override
    public CharSequence getPageTitle(int position) {
        return slidingTitles[position];
    }

    @Override
    public Fragment getItem(int arg0) {
        try {
            // List mode has two pages: fans at 0 and clients at 1.
            if(ACTION_SHOW_LIST.equals(bundle.getString(ACTION_FRAGMENT))) {
                switch (arg0) {
                    case 0:
                        if(FansFragment2 ==null) {
                            FansFragment2 = new FansFragment2();
                            FansFragment2.setArguments(bundle);
                        }
                        return FansFragment2;
                    case 1:
                        if(clientFragment==null) {
                            clientFragment = new ClientFragment2();
                            clientFragment.setArguments(bundle);
                        }
                        return clientFragment;
                }
            } else if(ACTION_SINGLE.equals(bundle.getString(ACTION_FRAGMENT))) {
                // Single mode has three pages: clients at 0, fans at 1 and technicians at 2.
                switch (arg0) {
                    case 0:
                        if(clientFragment==null) {
                            clientFragment = new ClientFragment2();
                            clientFragment.setArguments(bundle);
                        }
                        return clientFragment;
                    case 1:
                        if(FansFragment2 ==null) {
                            FansFragment2 = new FansFragment2();
                            FansFragment2.setArguments(bundle);
                        }

                        return FansFragment2;
                    case 2:
                        if(TechFragment2 ==null) {
                            TechFragment2 = new TechFragment2();
                            TechFragment2.setArguments(bundle);
                        }
                        return TechFragment2;
                }
            } else if(ACTION_MORE_CHECK.equals(bundle.getString(ACTION_FRAGMENT))) {
                // Multi-check mode uses the same three-page order as single mode.
                switch (arg0) {
                    case 0:
                        if(clientFragment==null) {
                            clientFragment = new ClientFragment2();
                            clientFragment.setArguments(bundle);
                        }
                        return clientFragment;
                    case 1:
                        if(FansFragment2 ==null) {
                            FansFragment2 = new FansFragment2();
                            FansFragment2.setArguments(bundle);
                        }
                        return FansFragment2;
                    case 2:
                        if(TechFragment2 ==null) {
                            TechFragment2 = new TechFragment2();
                            TechFragment2.setArguments(bundle);
                        }
                        return TechFragment2;
                }
            }
        } catch (Exception e) {
            // Any exception here, such as one from a null Bundle, is printed and rethrown with its
            // cause.
            e.printStackTrace();
            throw new IllegalStateException("Unable to create page " + arg0, e);
        }
        // Reached when the action matches none of the three modes or the position has no case.
        return null;
    }

    @Override
    public int getCount() {
        // The title count sets how many positions the pager asks getItem for.
        return slidingTitles.length;
    }
}
