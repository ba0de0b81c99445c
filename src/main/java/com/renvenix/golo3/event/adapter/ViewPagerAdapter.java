/*
 * Pages a fixed set of event labels from a string array across a ViewPager, six per page, with
 * each page holding a GridView backed by a LabelAdapter. Tapping a label makes it the only checked
 * label across all pages: initTextViewStatus resets every page, the label is written into the
 * shared EditText, and OnGridItemClickListen receives the label. Tapping a checked label again
 * sends null instead. setSelectLabel marks a label as checked when its page is next drawn, until
 * the first tap clears that mark. MyPageChange moves the enabled dot in the page indicator as
 * pages change.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.map.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 
 *@function 回调退回被点击的标签
 */
public class ViewPagerAdapter extends PagerAdapter {
	private ViewPagerAdapter adapter;
	private int currentIndex;
	/**
	 * The maximum number of labels on one page.
	 */
	private final int LABEL_NUM = 6;
	private List<String> labelList;
	private LayoutInflater inflater;
	private String[] labels;
	private int size;
	private List<ViewGroup> mListViews;
	private Context mContext;
	/**
	 * Holds the LabelAdapter of every page created so far, keyed by page index, so
	 * initTextViewStatus can reset them all. A recreated page reuses its entry.
	 */
	private Map<Integer, LabelAdapter> adaptersMap = new HashMap<Integer, LabelAdapter>();

	private OnGridItemClickListen listen;
	private ImageView[] dots;
	private ViewGroup group;
	private ImageView imageView;
	private String selectLabel;
	private EditText etxtContent;
	private ViewPager mPager;
	private Resources resources;
	private int textColor = R.color.green_text_color;
	private int labelBg = com.renvenix.golo3.seller.R.drawable.event_label_selector;

	public ViewPagerAdapter(Context context, ViewGroup group, EditText etxtContent) {
		this.mContext = context;
		this.group = group;
		this.etxtContent = etxtContent;
		resources = mContext.getResources();
		inflater = LayoutInflater.from(mContext);
		labels = resources.getStringArray(com.renvenix.golo3.seller.R.array.event_labels);
		labelList = Arrays.asList(labels);
		// Rounds the page count up: 14 labels give 14 / 6 = 2 with remainder 2, so size is 3. 12
		// labels give exactly 2, and no labels give no pages.
		if (labels.length % LABEL_NUM == 0) {
			size = labels.length / LABEL_NUM;
		} else {
			size = labels.length / LABEL_NUM + 1;
		}
		mListViews = new ArrayList<ViewGroup>();
		// All page views are inflated up front and reused, so instantiateItem and destroyItem only
		// attach and detach them.
		for (int i = 0; i < size; i++) {
			mListViews.add((ViewGroup) inflater.inflate(com.renvenix.golo3.seller.R.layout.event_label_page_item, null));
		}
		if (size > 0) {
			initDots(size);
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and recreate its pages on every
		// notifyDataSetChanged, which reattaches each page's LabelAdapter.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewGroup groupView = mListViews.get(position);
		GridView gridView = (GridView) groupView
				.findViewById(com.renvenix.golo3.seller.R.id.label_grid);
		List<String> gridList = null;
		// Full pages take six labels and the last page takes the rest; with 14 labels, page 2 gets
		// indices 12 and 13.
		if (position < size - 1) {
			gridList = labelList.subList(position * LABEL_NUM, (position + 1) * LABEL_NUM);
		} else if (position == size - 1) {
			gridList = labelList.subList(position * LABEL_NUM, labelList.size());
		}
		LabelAdapter adapter = adaptersMap.get(position);
		if (adapter == null) {
			adapter = new LabelAdapter(gridList);
			adaptersMap.put(position, adapter);
		}
		gridView.setAdapter(adapter);
		((ViewPager) container).addView(groupView);
		return groupView;
	}

	/**
	 * Rebuilds the indicator dots in group, one per page, all disabled except the first, and
	 * resets currentIndex to 0.
	 */
	private void initDots(int size) {
		group.removeAllViews();
		dots = new ImageView[size];
		for (int i = 0; i < size; i++) {
			imageView = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setMaxHeight(20);
			imageView.setMaxWidth(40);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(10, 0, 10, 0);
			imageView.setImageResource(com.renvenix.golo3.seller.R.drawable.page_pageindicator);
			dots[i] = imageView;
			dots[i].setEnabled(false);
			dots[i].setTag(i);
			group.addView(dots[i]);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(true);
	}

	public class MyPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Ignores out-of-range positions and reselection of the current page, so exactly one
			// dot stays enabled.
			if (position >= 0 && position <= size - 1 && currentIndex != position) {
				dots[position].setEnabled(true);
				dots[currentIndex].setEnabled(false);
				currentIndex = position;
			}
		}
	}

	/**
	 * Clears the checked state of every label on every created page. It runs before a new label is
	 * checked so that only one stays selected.
	 */
	public void initTextViewStatus() {
		Set<Entry<Integer,LabelAdapter>> set = adaptersMap.entrySet();
		Iterator<Entry<Integer,LabelAdapter>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry<Integer,LabelAdapter> entry = iterator.next();
			entry.getValue().initStatus();
		}
	}

	class LabelAdapter extends BaseAdapter {
		private List<String> lists;
		/**
		 * Checked flag for each position within this page; initStatus sets every flag to false and
		 * redraws.
		 */
		private Map<Integer,Boolean> checkStatus;

		public LabelAdapter(List<String> list) {
			this.lists = list;
			checkStatus = new HashMap<Integer,Boolean>();
			initStatus();
		}
		
		public void initStatus(){
			for (int i = 0; i < lists.size(); i++) {
				checkStatus.put(i,false);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(com.renvenix.golo3.seller.R.layout.event_label_page_grid_item, null);
				holder.labelText = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.event_label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.labelText.setBackgroundResource(labelBg);
			// A label equal to selectLabel is forced to checked while drawing. Nothing here
			// unchecks it, because a click clears selectLabel first.
			if(selectLabel!=null&&selectLabel.equals(lists.get(position))){
				checkStatus.put(position, true);
			}
			holder.labelText.setText(lists.get(position));
			// The selected state drives the labelBg background, and the text turns green when
			// checked and gray otherwise.
			holder.labelText.setSelected(checkStatus.get(position));
			if (checkStatus.get(position)) {
				holder.labelText.setTextColor(resources.getColor((R.color.green_text_color)));
			} else {
				holder.labelText.setTextColor(resources.getColor((R.color.gray_text_color)));
			}
			holder.labelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing selectLabel stops the preselected label from being checked again on
					// the next redraw.
					selectLabel = null;
					// Tapping a checked label unchecks it and reports null to the listener.
					if (checkStatus.get(position)) {
						listen.onItemClick(null);
						checkStatus.put(position, false);
					} else {
						initTextViewStatus();
						checkStatus.put(position, true);
						String text = lists.get(position);
						// Only the first eight characters go into the text box: a ten-character
						// label gives its first eight, and the cursor is placed after them.
						if (text.length() > 8) {
							etxtContent.setText(text.substring(0, 8));
							etxtContent.setSelection(8);
						} else {
							etxtContent.setText(text);
							etxtContent.setSelection(text.length());
						}
						listen.onItemClick(lists.get(position));
					}
					// Redraws this page; initTextViewStatus has already refreshed the other pages.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView labelText;
		}
	}

	public interface OnGridItemClickListen {
		public void onItemClick(String label);
	}

	public OnGridItemClickListen getOnGridItemClickListen() {
		return listen;
	}

	public void setOnGridItemClickListen(OnGridItemClickListen listen) {
		this.listen = listen;
	}

	public String getSelectLabel() {
		return selectLabel;
	}

	public void setSelectLabel(String selectLabel) {
		this.selectLabel = selectLabel;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getLabelBg() {
		return labelBg;
	}

	public void setLabelBg(int labelBg) {
		this.labelBg = labelBg;
	}
}
