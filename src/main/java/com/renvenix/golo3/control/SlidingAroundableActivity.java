package com.renvenix.golo3.control;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * A base screen whose body is a row of tabs over swipeable pages: fragments from a pager adapter
 * (initSlidableFragment) or plain views (initSlidableView). frameLayout wraps tabs and pages so
 * that screens can lay overlays on top.
 */
public class SlidingAroundableActivity extends BaseActivity {

	protected FrameLayout frameLayout;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	/** The page listener asked for before the pages are bound. */
	private ViewPager.OnPageChangeListener pageChangeListener;
	/** Tab badges asked for before the pages are bound (tab -> count). */
	private final SparseIntArray pendingCounts = new SparseIntArray();

	protected void initSlidableFragment(int titleId, PagerAdapter adapter, int... rightRes) {
		initSlidableFragment(getString(titleId), adapter, rightRes);
	}

	protected void initSlidableFragment(String title, PagerAdapter adapter, int... rightRes) {
		initView(title, R.layout.core_sliding_layout, rightRes);
		bind(adapter);
	}

	/** Pages under the screen's own title view, which takes the place of the title bar. */
	protected void initSlidableFragment(View titleView, PagerAdapter adapter) {
		initAllView(titleView, inflater.inflate(R.layout.core_sliding_layout, null, false));
		bind(adapter);
	}

	protected void initSlidableView(int titleRes, int tabTitlesArrayRes, ArrayList<View> views, int... rightRes) {
		initSlidableView(getString(titleRes), getResources().getStringArray(tabTitlesArrayRes), views, rightRes);
	}

	/** Pages made of the views, with the tab titles. */
	protected void initSlidableView(String title, final String[] tabTitles, final ArrayList<View> views, int... rightRes) {
		initView(title, R.layout.core_sliding_layout, rightRes);
		bind(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabTitles[position];
			}
		});
	}

	private void bind(PagerAdapter adapter) {
		frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.core_sliding_tabs);
		pager = (ViewPager) findViewById(R.id.core_sliding_pager);
		pager.setAdapter(adapter);
		tabStrip.setViewPager(pager);
		if (pageChangeListener != null) {
			tabStrip.setOnPageChangeListener(pageChangeListener);
		}
		for (int i = 0; i < pendingCounts.size(); i++) {
			tabStrip.setMessageCount(pendingCounts.keyAt(i), pendingCounts.valueAt(i));
		}
		pendingCounts.clear();
	}

	/** Puts a new adapter on the pager and rebuilds the tabs. */
	protected void notifyDataSetChanged(PagerAdapter adapter) {
		int current = pager.getCurrentItem();
		pager.setAdapter(adapter);
		tabStrip.notifyDataSetChanged();
		if (current < adapter.getCount()) {
			setCurrentPoint(current);
		}
	}

	public ViewPager getPagerView() {
		return pager;
	}

	public PagerSlidingTabStrip getTabView() {
		return tabStrip;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
		if (tabStrip != null) {
			tabStrip.setOnPageChangeListener(listener);
		}
	}

	public void setCurrentPoint(int index) {
		pager.setCurrentItem(index);
	}

	/** The page shown; 0 while no pages are bound yet. */
	public int getCurrentPoint() {
		return pager == null ? 0 : pager.getCurrentItem();
	}

	public void setTabVisible(boolean visible) {
		tabStrip.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The count badge of the tab (0 hides it); kept until the pages are bound. */
	public void setMessageCount(int tab, int count) {
		if (tabStrip == null) {
			pendingCounts.put(tab, count);
		} else {
			tabStrip.setMessageCount(tab, count);
		}
	}

	/** The red dot of the tab. */
	public void setMessageVisible(int tab, boolean visible) {
		tabStrip.setMessageVisible(tab, visible);
	}
}
