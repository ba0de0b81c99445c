package com.renvenix.golo3.carplant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.carplant.fragment.CarGroupShareWithStatisticsFragment;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.widget.PagerSlidingTabStrip.IcoTextTab;

/** 
	* <p>项目名称：golo3s2b </p>
	* <p>包名：com.renvenix.golo3.carplant.adapter </p>
	* <p>类名：CarGroupShareWithStatisticsFragmentAdapter </p>
	* <p>功能描述：分享报告、提醒、行程 统计Fragment中ViewPager的Adapter</p>
*/
public class CarGroupShareWithStatisticsFragmentAdapter extends
		FragmentStatePagerAdapter implements IcoTextTab {

	private String[] TITLES;
	private Context context;
	private Resources resources;
	/**
	 * 10dp
	 */
	private int dp_10;
	/**
	 * 5dp
	 */
	private int dp_5;
	private Drawable pull_down_drawable;
	public CarGroupShareWithStatisticsFragmentAdapter(FragmentManager fm,
			Context context, String[] titles) {
		super(fm);
		this.TITLES = titles;
		this.context = context;
		resources = context.getResources();
		// `getDimension` returns pixels as a float, and the cast truncates them to whole pixels.
		dp_10 = (int) resources.getDimension(R.dimen.dp_10);
		dp_5 = (int) resources.getDimension(R.dimen.dp_5);
		pull_down_drawable = resources.getDrawable(com.renvenix.golo3.seller.R.drawable.pull_down);
	}

	@Override
	public View getView(int positon,ViewGroup parent) {
		// A negative position returns no tab view.
		return positon > -1 ? createTab(positon) : null;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		// With a null or empty array this returns "", but for a non-empty array the position must
		// lie inside it.
		return TITLES != null && TITLES.length > 0  ?  TITLES[position] : "";
	}
	@Override
	public Fragment getItem(int position) {

		try {
			Bundle bundle = new Bundle();
			bundle.putInt("BUNDLE_INDEX_KEY", position);
			// The page title doubles as the date value the fragment reads under
			// "BUNDLE_CAR_GROUP_DATE".
			bundle.putString("BUNDLE_CAR_GROUP_DATE", getPageTitle(position).toString());
			return ViewPagerFragment.newInstance(bundle,
					CarGroupShareWithStatisticsFragment.class);
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		
		// Reached only when `newInstance` throws one of the caught exceptions; the stack trace is
		// printed and no fragment is returned.
		return null;

	}

	@Override
	public int getCount() {
		return TITLES != null  ? TITLES.length : 0;
	}

	/**
	 * 生成tab
	 * @param index
	 */
	private View createTab(int index) {
		LinearLayout linear = new LinearLayout(context);
		linear.setGravity(Gravity.CENTER);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Horizontal 10dp margins space the tabs apart, and there is no vertical margin.
		params.setMargins(dp_10, 0, dp_10, 0);
		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER);

		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txt.setText(getPageTitle(index));
		txt.setSingleLine();
		txt.setCompoundDrawablesWithIntrinsicBounds(null, null, pull_down_drawable, null);
		txt.setCompoundDrawablePadding(dp_5);
		linear.addView(txt, params);
		return linear;
	}
}
