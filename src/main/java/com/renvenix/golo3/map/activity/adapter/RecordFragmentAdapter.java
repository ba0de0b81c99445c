/*
 * Pager adapter that serves a caller-supplied list of fragments, with titles taken from a parallel
 * array. It also supplies tab views to PagerSlidingTabStrip through the IcoTextTab interface. The
 * title array must hold at least as many entries as the fragment list, because getPageTitle
 * indexes it directly.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class RecordFragmentAdapter<T extends Fragment> extends
		FragmentPagerAdapter implements PagerSlidingTabStrip.IcoTextTab {

	private String[] title;// fragment page title
	private ArrayList<T> fragment;
	private Context context;

	public RecordFragmentAdapter(FragmentManager fm, Context context,
			String[] title, ArrayList<T> fragment) {
		super(fm);
		this.title = title;
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return title[position];
	}

	@Override
	public T getItem(int index) {
		return fragment.get(index);
	}

	@Override
	public int getCount() {
		return fragment.size();
	}

	@Override
	public View getView(int positon, ViewGroup parent) {
		return createTab();
	}

	private View createTab() {

		android.widget.LinearLayout.LayoutParams paraParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout linear = new LinearLayout(context);
		linear.setLayoutParams(paraParams);
		linear.setGravity(Gravity.CENTER);
		linear.setOrientation(LinearLayout.HORIZONTAL);

		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txt.setText("");

		linear.addView(txt, params);

		// The same params object was already given to the text view, so setting gravity here
		// affects both children.
		params.gravity = Gravity.CENTER_VERTICAL;
		ImageView imagView = new ImageView(context);
		imagView.setImageResource(R.drawable.pull_down);

		// These padding values are raw pixels, not dp.
		imagView.setPadding(20, 5, 5, 0);

		linear.addView(imagView, params);
		return linear;
	}

}
