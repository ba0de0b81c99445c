package com.renvenix.golo3.message.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.control.BaseActivity;

import java.util.ArrayList;

import message.model.MessageObj;

/**
 * 看大图：BUNDLE为图片列表（MessageObj），IMAGEPOSITION为先显示的一张；左右滑动切换
 */
public class ShowImageDetailActivity extends BaseActivity {

	private ArrayList<MessageObj> images;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = (ArrayList<MessageObj>) getIntent().getSerializableExtra("BUNDLE");
		if (images == null) {
			images = new ArrayList<MessageObj>();
		}
		final ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		initView("", pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ShowImageDetailActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				MessageObj obj = images.get(position);
				String uri = obj.getFilePath() != null ? obj.getFilePath() : obj.getUri();
				GoloApplication.getFinalBitmap().display(image, uri != null ? uri : obj.getThumb());
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				titleName.setText((position + 1) + "/" + images.size());
			}
		});
		int position = getIntent().getIntExtra("IMAGEPOSITION", 0);
		if (position < 0 || position >= images.size()) {
			position = 0;
		}
		pager.setCurrentItem(position);
		titleName.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
	}
}
