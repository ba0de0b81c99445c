/*
 * Builds a swipeable welcome guide. onCreate inflates one page per entry in the description array,
 * fills each page's image and styled text, and adds a matching indicator dot to the viewGroup
 * layout. The pages and dots are kept in two fields that are shared by the inner adapter, which
 * hands the prebuilt views to the pager, and by the page-change listener, which recolours the
 * dots. Only the last page gets a click target; it clears the guide flag in shared preferences and
 * moves on to the main activity. Both fields are filled before the adapter and listener are
 * attached at the end of onCreate.
 */
package com.renvenix.golo3.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ViewPagerFixed;

import java.util.ArrayList;

/***
 * 欢迎引导屏
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Pages and dots share an index, so page i is always shown with dot i.
	 */
	private ArrayList<View> pageViews;
	private ImageView[] imageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initMergetView(R.layout.activity_guid);

		ViewPagerFixed guidpages = (ViewPagerFixed) findViewById(R.id.guidePages);
		LinearLayout viewgroup = (LinearLayout) findViewById(R.id.viewGroup);

		TypedArray descriptionarray = resources.obtainTypedArray(R.array.welcome_descriptions);//原始静态
		TypedArray descriptionarrayDynamic = resources.obtainTypedArray(R.array.welcome_descriptions_dynamic);//动态部分
		TypedArray welcome_imags_array = resources.obtainTypedArray(R.array.welcome_imags);
		TypedArray descriptionarrayDynamicColor = resources.obtainTypedArray(R.array.welcome_descriptions_dynamic_color);//颜色部分

		// All four typed arrays are read at the same index i, so each needs at least as many
		// entries as the description array.
		int len = descriptionarray.length();
		pageViews = new ArrayList<View>(len);
		imageViews = new ImageView[len];
		// One value sets both the dot's width and height and the left margin between dots.
		int tempsize = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);

		for (int i = 0; i < len; i++) {
			View view = inflater.inflate(R.layout.im_welcome_tv_four, null);
			ImageView guide_image = (ImageView) view
					.findViewById(R.id.guide_image);
			guide_image.setImageResource(welcome_imags_array.getResourceId(i,
					0));
			TextView description_text = (TextView) view
					.findViewById(R.id.description_text);
			String text = resources.getString(descriptionarray.getResourceId(i,
					0));
			String dynamicDigitsStr=resources.getString(descriptionarrayDynamic.getResourceId(i, 0));
			// The static text is a format string that receives the dynamic string. That same
			// dynamic string is also passed, with its colour and 28, to Utils.getSizeSpannBuilder.
			description_text.setText(Utils.getSizeSpannBuilder(resources.getColor(descriptionarrayDynamicColor.getResourceId(i, 0)),28,String.format(text, dynamicDigitsStr), dynamicDigitsStr));
			// The flag "isguid" is set to false under "guid" before leaving, and the target class
			// comes from ApplicationConfig.
			if (i == len - 1) {
				ImageView experienceImageView = (ImageView) view
						.findViewById(R.id.welcome_Image_View);
				experienceImageView.setImageResource(R.drawable.guid_experience);
				experienceImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getSharedPreferences("guid", MODE_PRIVATE).edit()
								.putBoolean("isguid", false).commit();
						Intent intent = new Intent();
						intent.setClassName(ApplicationConfig.packageName,
								ApplicationConfig.getMain_class_name());
						skipActivity(GuideActivity.this, intent);
					}
				});
			}
			pageViews.add(view);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					tempsize, tempsize);
			mLayoutParams.setMargins(tempsize, 0, 0, 0);
			ImageView imageView = new ImageView(this);
			imageViews[i] = imageView;
			// Page 0 is shown first, so only its dot starts blue.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.guid_blue);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.guid_ash);
			}
			viewgroup.addView(imageViews[i], mLayoutParams);
		}
		descriptionarray.recycle();
		descriptionarrayDynamic.recycle();
		welcome_imags_array.recycle();
		descriptionarrayDynamicColor.recycle();
		guidpages.setAdapter(new GuidePageAdapter());
		guidpages.setOnPageChangeListener(new GuidePageChangeListener());
	}

	public class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity check matches a page to
			// its key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}


		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPagerFixed) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPagerFixed) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means no pager state is saved or restored.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Each pass repaints the selected dot blue and greys every other dot. For example,
			// with three dots and position 2, dots 0 and 1 end grey and dot 2 ends blue.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.guid_blue);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.guid_ash);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
