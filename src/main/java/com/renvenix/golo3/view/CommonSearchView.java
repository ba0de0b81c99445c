/*
 * Builds a scrollable search panel with one block per SearchConditionType, laid out in the
 * ScrollView's single vertical LinearLayout. Each block has a ViewPager grid of tappable condition
 * cells and a row that shows the current selection. Tapping a cell changes the type's
 * selectSearchConditions list, redraws that row and rewrites the type's entry in params as
 * comma-joined ids. typeIndex remembers the last tapped type, so refresh4Type and an argument-less
 * refreshSelectViews act on it. getSearchFilterStr maps params back to names, and the static
 * showSearchConditionResult lays out given names in a read-only three-column grid.
 */
package com.renvenix.golo3.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.search.model.SearchCondition;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonSearchView {
	public final static String SEARCH_FILTER = "search_filter";
	public final static String SEARCH_NAME = "search_name";
	public final static String SEARCH_LABLE = "search_lable";
	private Context context;
	private List<SearchConditionType> searchConditionTypes;
	private LayoutInflater inflater;
	/**
	 * Pixel sizes are read from dimension resources once in the constructor; screen_with is the
	 * screen width in pixels and drives the cell-width formula used by every grid here.
	 */
	private int dp_10 = 0, dp_40 = 0, dp_20 = 0, green_color = 0, screen_with = 0;
	
	/**
	 * Maps each type's key to the comma-joined ids of its selected conditions, for example "3,5";
	 * the entry is removed when that type's selection becomes empty.
	 */
	private Map<String, String> params;
	private ScrollView  scrollView;
	private ColorStateList textColorState = null;
	private FinalBitmap finalBitmap;
	/**
	 * Index of the type whose grid cell was tapped last; it starts at 0, so refresh4Type before
	 * any tap targets the first type.
	 */
	private int typeIndex;
	private LinkClick linkClick;
	/**
	 * Notified with the full-list index of a tapped condition whose include list is non-empty.
	 */
	private ResetShowData resetShowData;
	public void setReSetShowData(ResetShowData resetShowData) {
		this.resetShowData = resetShowData;
	}

	public CommonSearchView(Context context,ScrollView scrollView,
			List<SearchConditionType> searchConditionTypes) {
		this.context = context;
		this.scrollView = scrollView;
		// The context is cast to Activity to reach its inflater, so passing a non-Activity context
		// throws ClassCastException here.
		inflater = ((Activity) context).getLayoutInflater();
		dp_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
		dp_40 = (int) context.getResources().getDimension(R.dimen.dp_40);
		dp_20 = (int) context.getResources().getDimension(R.dimen.dp_20);
		green_color = context.getResources()
				.getColor(R.color.green_text_color);
		screen_with = WindowUtils.getScreenWidthAndHeight()[0];
		this.searchConditionTypes = searchConditionTypes;
		params = new HashMap<String, String>();
		textColorState = context.getResources().getColorStateList(R.drawable.green_gray_text_selector);
		finalBitmap = new FinalBitmap(context);
	}

	public void setSearchConditionTypes(List<SearchConditionType> searchConditionTypes) {
		this.searchConditionTypes = searchConditionTypes;
	}

	public void setLinkClick(LinkClick linkClick) {
		this.linkClick = linkClick;
	}

	/**
	 * show search view
	 */
	public void showSearchView(){
		 if(scrollView != null){
			 // Clearing first lets showSearchView be called again after setSearchConditionTypes
			 // without stacking old blocks.
			 scrollView.removeAllViews();
		 }
		if (searchConditionTypes != null && !searchConditionTypes.isEmpty()) {
			scrollView.setVisibility(View.VISIBLE);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// This layout becomes child 0 of the ScrollView, which showViewPage and
			// refreshSelectViews later fetch with getChildAt(0).
			scrollView.addView(linearLayout);
			for (int i = 0; i < searchConditionTypes.size(); i++) {
				//single search condition type
				SearchConditionType searchConditionType = searchConditionTypes.get(i);
				RelativeLayout singleLayout = (RelativeLayout)inflater.inflate(com.renvenix.golo3.seller.R.layout.common_search_single_type_layout, null);
				// The block for type i ends up as child i of the vertical layout, matching the
				// index used by getChildAt in the helpers.
				singleLayout.setTag(searchConditionType);
				TextView title = (TextView) singleLayout.findViewById(com.renvenix.golo3.seller.R.id.title_name);
				title.setText(searchConditionType.name);
				ImageView imageView = (ImageView) singleLayout.findViewById(com.renvenix.golo3.seller.R.id.icon);
				if(TextUtils.isEmpty(searchConditionType.icon)){
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
					finalBitmap.display(imageView, searchConditionType.icon, dp_20, dp_20);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every block except the first gets a dp_10 gap above it.
				if(i != 0){
					layoutParams.setMargins(0, dp_10, 0, 0);
				}
				// The block must be attached before showViewPage(i), because that method finds it
				// by position i in the layout.
				linearLayout.addView(singleLayout,layoutParams);
				showViewPage(i);
				// The index is passed explicitly because typeIndex is not yet the type being
				// built.
				refreshSelectViews(searchConditionTypes.get(i), i);
			}
		} else {
			scrollView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * build the pages of the view pager for the condition type at the given index
	 */
	private void showViewPage(int index) {
		 // the view-pager contains views
		LinearLayout scorllViewOnlyLayout = (LinearLayout)scrollView.getChildAt(0);
		RelativeLayout singleRelativeLayout = (RelativeLayout)scorllViewOnlyLayout.getChildAt(index);
		SearchConditionType searchConditionType = searchConditionTypes.get(index);
		if(singleRelativeLayout != null && searchConditionType != null){
			//check is need to show guide index for view_page
			LinearLayout guideLayout = (LinearLayout)singleRelativeLayout.findViewById(com.renvenix.golo3.seller.R.id.guide_layout);
			List<SearchCondition> searchConditions = searchConditionType.searchConditions;
			int size = searchConditions.size();
			int show_num = searchConditionType.show_num;
			// Rows needed if everything shows at once, rounded up; for example, 7 conditions with
			// show_num 3 give 7/3 = 2 plus 1 = 3 rows. show_num must be positive.
			int pageRow = size%show_num == 0?size/show_num:size/show_num+1;
			if(searchConditionType.is_page == 1){
				pageRow = searchConditionType.page_row;
			}
			int pageCount = size;
			// In paged mode each page holds show_num * page_row cells. Otherwise one page holds
			// all of them, so pageCount equals size and page stays 1.
			if(searchConditionType.is_page == 1){
				pageCount = show_num * pageRow;
			}
			int page = 1;
			if(searchConditionType.is_page == 1){
				// Page count is rounded up; for example, size 10, show_num 3 and page_row 2 give
				// pageCount 6 and 2 pages.
				page = size%pageCount == 0?size/pageCount:size/pageCount+1;
			}
			List<View> relativeLayouts = new ArrayList<View>(page);
			ViewPager viewPagerFixed = (ViewPager)singleRelativeLayout.findViewById(com.renvenix.golo3.seller.R.id.view_page);
			LinearLayout.LayoutParams viewPageLayoutParams;
			// A single row uses dp_40. More rows use pageRow cell heights plus dp_10 gaps between
			// them, so 3 rows give 3*dp_40 + 2*dp_10.
			if(size <= show_num){
				viewPageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_40);
			} else {
				viewPageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						dp_40 * pageRow + dp_10*(pageRow-1));
			}
			viewPagerFixed.setLayoutParams(viewPageLayoutParams);
			
			for(int i = 0;i < page; i ++){
				RelativeLayout relativeLayout = new RelativeLayout(context);
				//fill data to relativelayout
				List<SearchCondition> tempSearchConditions =
						searchConditions.subList(i*pageCount, (i+1)*pageCount >size? size:pageCount*(i+1));
				fillView(relativeLayout,index,i, tempSearchConditions);
				relativeLayouts.add(relativeLayout);
			}
			viewPagerFixed.setAdapter(new MyPageAdapter(relativeLayouts));
			// Indicator dots appear only with more than one page, and the first dot starts enabled
			// to match page 0.
			if(page == 1){
				guideLayout.setVisibility(View.GONE);
			} else {
				guideLayout.setVisibility(View.VISIBLE);
				ImageView[] imageViews = new ImageView[page];
				for(int i = 0; i < page;i++){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(dp_10, 0, 0, 0);
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(dp_10, dp_10));
					imageViews[i] = imageView;
					if (i == 0) {
						imageView.setEnabled(true);
					} else {
						imageView.setEnabled(false);
					}
					imageView.setImageResource(com.renvenix.golo3.seller.R.drawable.page_pageindicator);
					guideLayout.addView(imageViews[i], params);
				}
				viewPagerFixed.setOnPageChangeListener(new MyOnPageChangeListener(imageViews));
			}
			
		}
		
	}
	
	/**
	 * fill view data
	 *  
	 */
	private void fillView(RelativeLayout relativeLayout,int index,int page, List<SearchCondition> tempSearchConditions){
		// Lays out one page's slice as absolutely positioned cells in a RelativeLayout and wires
		// each cell's tap to the type's selection. pageRow and pageCount are recomputed here, so
		// the tag index matches the full list. In paged mode pageCount is again show_num *
		// page_row; in non-paged mode page is always 0.
		SearchConditionType searchConditionType = searchConditionTypes.get(index);
		 if(relativeLayout != null && searchConditionType != null){
			relativeLayout.removeAllViews();
			//fill data to relativelayout
			int size = tempSearchConditions == null?0:tempSearchConditions.size();
			int show_num = searchConditionType.show_num;
			int pageRow = size%show_num == 0?size/show_num:size/show_num+1;
			if(searchConditionType.is_page == 1){
				pageRow = searchConditionType.page_row;
			}
			int pageCount = size;
			if(searchConditionType.is_page == 1){
				pageCount = show_num * pageRow;
			}
			// Cell width fits show_num cells between dp_10 side margins with dp_10 gaps; for
			// example, width 1080, dp_10 30 and show_num 3 give (1080 - 60 - 60) / 3 = 320.
			int singleGroupChildsWidth = (screen_with - dp_10*2 - (show_num -1) * dp_10)/show_num;
			
			for(int j = 0; j < size; j ++){
				SearchCondition searchData = tempSearchConditions.get(j);
				TextView textView = new TextView(context);
				textView.setMaxLines(1);
				textView.setTextSize(14);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(textColorState);
				textView.setBackgroundResource(R.drawable.green_gray_selector);
				textView.setText(searchData.name);
				// The tag holds the type index and the index in the full searchConditions list;
				// with page 1, pageCount 6 and j 2 it stores 8.
				textView.setTag(new int[]{index,page * pageCount + j});
				RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(singleGroupChildsWidth, dp_40);
				if(j != 0){
					// Cell j sits at column j % show_num and row j / show_num, each step being one
					// cell plus a dp_10 gap. Cell 0 keeps zero margins at the top-left corner.
					reLayoutParams.setMargins(j%show_num *(dp_10+singleGroupChildsWidth), j/show_num*(dp_40+dp_10), 0, 0);
				}
				relativeLayout.addView(textView, reLayoutParams);
				
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						int[] indexs = (int[]) view.getTag();
						SearchConditionType searchConditionType = searchConditionTypes.get(indexs[0]);
						SearchCondition searchCondition =searchConditionType.searchConditions.get(indexs[1]);
						// Recording the tapped type here lets a later refresh4Type, for example
						// after a link callback, write into this type.
						typeIndex = indexs[0];
						if(searchConditionType != null){
							int select_num = searchConditionType.select_num;
							List<SearchCondition> selectSearchConditions = searchConditionType.selectSearchConditions;
							if(selectSearchConditions == null){
								searchConditionType.selectSearchConditions = new ArrayList<SearchCondition>();
								selectSearchConditions = searchConditionType.selectSearchConditions;
							}
							//special handler for the last special link textView
							if(searchCondition.id.equals("-1")){
								if(linkClick != null){
									linkClick.onLinkClick(searchConditionType.key, select_num,0);
								}
							} else {
								// In single-select mode, tapping the selected item clears the
								// selection and tapping another item replaces it.
								if(select_num == 1){
									boolean isContains = selectSearchConditions.contains(searchCondition);
									selectSearchConditions.clear();
									if(!isContains){
										selectSearchConditions.add(searchCondition);
									}
								} else {
									// In multi-select mode a tap toggles the item, but adding is
									// refused with a toast once select_num items are already
									// chosen.
									if(selectSearchConditions.contains(searchCondition)){
										selectSearchConditions.remove(searchCondition);
									}else{
										if(selectSearchConditions.size() >= select_num){
											Toast.makeText(context, String.format(context.getString(com.renvenix.golo3.seller.R.string.select_max_more_label),select_num) , Toast.LENGTH_SHORT).show();
										} else {
											selectSearchConditions.add(searchCondition);
										}
									}
								}
								
								if(searchCondition.include != null && searchCondition.include.size() >0 && resetShowData != null){
									resetShowData.reSet(indexs[1]);
								}
								// Without an index argument this redraws the block at typeIndex,
								// which was just set to this type.
								refreshSelectViews(searchConditionType);
								handlerRequestParams(searchConditionType);
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * get search filter str from special type
	 * @param searchConditionTypes
	 * @return
	 */
	public String getSearchFilterStr(List<SearchConditionType> searchConditionTypes){
		// Walks each given type that has a params entry and a non-empty selection. It appends the
		// name of each selected condition whose id appears among that entry's comma-split ids,
		// then drops the trailing comma. Null or empty input returns "".
		String result = "";
		if(searchConditionTypes != null && searchConditionTypes.size() >0){
			StringBuilder stringBuilder = new StringBuilder();
			for(SearchConditionType searchConditionType : searchConditionTypes){
				if(params.containsKey( searchConditionType.key) && searchConditionType.selectSearchConditions != null
						&& searchConditionType.selectSearchConditions.size() >0){
					List<SearchCondition> searchConditions = searchConditionType.selectSearchConditions;
					for(SearchCondition searchData : searchConditions){
						String[] ids = params.get( searchConditionType.key).split("\\,");
						for (int i = 0; i < ids.length; i++) {
							if (searchData.id.equals(ids[i])) {
								stringBuilder.append(searchData.name).append(",");
							}
						}
					}
				}
			}
			if(stringBuilder.length()>0){
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			}
			result = stringBuilder.toString().trim();
		}
		return result;
	}
	
	/**
	 * set params to class params 
	 * 
	 * @param searchConditionType
	 */
	private void handlerRequestParams(SearchConditionType searchConditionType){
		if(searchConditionType != null){
			List<SearchCondition> searchConditions = searchConditionType.selectSearchConditions;
			if(searchConditions != null && !searchConditions.isEmpty()){
				StringBuilder stringBuilder = new StringBuilder();
				for(SearchCondition searchData : searchConditions){
					stringBuilder.append(searchData.id).append(",");
				}
				// The list is non-empty, so at least one trailing comma exists to remove; ids 3
				// and 5 become "3,5".
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				params.put(searchConditionType.key, stringBuilder.toString());
				
			} else {
				params.remove(searchConditionType.key);
			}
		}
	}
	
	/**
	 * replace the selection of the last clicked type with the given conditions
	 * @param searchConditions
	 */
	public void refresh4Type(List<SearchCondition> searchConditions){
		// Null or empty input is ignored. Otherwise the typeIndex type's selection is replaced,
		// and params and the selection row are then brought in line.
		if(searchConditions != null && !searchConditions.isEmpty()){
			SearchConditionType searchConditionType = searchConditionTypes.get(typeIndex);
			if(searchConditionType != null){
				List<SearchCondition> selectSearchConditions = searchConditionType.selectSearchConditions;
				if(selectSearchConditions == null){
					searchConditionType.selectSearchConditions = new ArrayList<SearchCondition>();
					selectSearchConditions = searchConditionType.selectSearchConditions;
				} else {
					selectSearchConditions.clear();
				}
				if(searchConditionType.select_num == 1){
					// Single-select types keep only the first supplied condition.
					selectSearchConditions.add(searchConditions.get(0));
				} else {
					int select_num = searchConditionType.select_num;
					if(searchConditions.size() > select_num){
						// Input longer than select_num is cut to its first select_num items before
						// they are copied into the selection.
						searchConditions = searchConditions.subList(0, select_num);
					}
					selectSearchConditions.addAll(searchConditions);
				}
				handlerRequestParams(searchConditionType);
				refreshSelectViews(searchConditionType);
			}
		}
	}
	
	/**
	 * show the selected conditions of a type; args[0] is the type index, typeIndex is used when absent
	 */
	private void refreshSelectViews(final SearchConditionType searchConditionType, int... args){
		if(searchConditionType != null){
			// This reads child 0 of the ScrollView, so it needs showSearchView to have built the
			// panel first.
			LinearLayout scorllViewOnlyLayout = (LinearLayout)scrollView.getChildAt(0);
			RelativeLayout singleRelativeLayout;
			// An explicit index from the varargs wins; otherwise typeIndex chooses the block to
			// redraw.
			if(args != null && args.length > 0){
				singleRelativeLayout = (RelativeLayout)scorllViewOnlyLayout.getChildAt(args[0]);
			} else {
				singleRelativeLayout = (RelativeLayout)scorllViewOnlyLayout.getChildAt(typeIndex);
			}
			final LinearLayout otherLayout = (LinearLayout)singleRelativeLayout.findViewById(com.renvenix.golo3.seller.R.id.other_layout);
			// Old selection chips are removed first, so the row always mirrors
			// selectSearchConditions.
			otherLayout.removeAllViews();
			List<SearchCondition> selectSearchConditions = searchConditionType.selectSearchConditions;
			if(selectSearchConditions != null && !selectSearchConditions.isEmpty()){
				for(int i = 0; i < selectSearchConditions.size(); i++){
					SearchCondition searchCondition = selectSearchConditions.get(i);
					TextView textView = new TextView(context);
					textView.setSingleLine();
					textView.setTextSize(14);
					textView.setGravity(Gravity.CENTER);
					textView.setBackgroundResource(R.drawable.check_text_pres);
					textView.setTextColor(green_color);
					textView.setText(searchCondition.name);
					textView.setTag(searchCondition);
					int singleGroupChildsWidth = (screen_with - dp_10*2 - (searchConditionType.show_num -1) * dp_10)/searchConditionType.show_num;
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleGroupChildsWidth, dp_40);
					// Chips after the first are spaced dp_10 apart in a horizontal row that uses
					// the grid's cell width.
					if(i != 0){
						layoutParams.setMargins(dp_10, 0, 0, 0);
					}
					// clicking a selected condition unselects it
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							SearchCondition searchCondition = (SearchCondition) view.getTag();
							if(searchCondition != null){
								// Removal uses the chip's tagged condition. Only this chip view is
								// dropped and params are rewritten; the other chips are not
								// rebuilt.
								searchConditionType.selectSearchConditions.remove(searchCondition);
							}
							otherLayout.removeView(view);
							handlerRequestParams(searchConditionType);
						}
					});
					otherLayout.addView(textView, layoutParams);
				}
			}
		}
	}

	/**
	 * Serves a fixed list of prebuilt page views. instantiateItem attaches the stored view for a
	 * position and returns it as the key, and destroyItem detaches it again; a null list is
	 * treated as empty.
	 */
	public class MyPageAdapter extends PagerAdapter {
		// view container
		private List<View> views;
		public MyPageAdapter(List<View> views) {
			this.views = views;
			if (views == null) {
				this.views = new ArrayList<View>();
			}
		}
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its own view, so identity comparison is enough.
			return view == object;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		};

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * page select listener
	 * 
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		ImageView[] imageViews;
		public MyOnPageChangeListener(ImageView[] imageViews) {
			this.imageViews = imageViews;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// dot focus when page changed
			if(arg0 >=0 && arg0 <= imageViews.length-1){
				for (int i = 0; i < imageViews.length; i++) {
					if (arg0 == i) {
						imageViews[i].setEnabled(true);
					} else {
						imageViews[i].setEnabled(false);
					}
				}
			}
			
		}
	}
	
	public interface ResetShowData{
		/**
		 * Receives the index of the tapped condition within its type's full condition list.
		 */
		void reSet(int position);
	}
	public interface LinkClick{
		/**
		 * some link click listener call back
		 * @param key
		 * @param select_num
		 * @param index
		 */
		void onLinkClick(String key,int select_num,int index);
	}

	/**
	 * Returns the live map, so later taps keep changing what a caller holds.
	 */
	public Map<String, String> getParams() {
		return params;
	}
	
	/**
	 * add views when not need search(just show result)
	 * 
	 */
	public static void showSearchConditionResult(Context context,RelativeLayout relativeLayout, String conditionResult){
		// Splits the comma-separated text and lays out one read-only chip per part in a
		// three-column grid, using the same width and spacing formula as fillView; empty text
		// leaves the layout untouched. The fifth chip (i = 4) lands at column 1, row 1, offset by
		// one cell plus a gap on each axis.
		if(!StringUtils.isEmpty(conditionResult)){
			relativeLayout.removeAllViews();
			String[] conditionResults = conditionResult.split("\\,");
			int show_num = 3, screenWith = WindowUtils.getScreenWidthAndHeight()[0],dp_10 = (int) context.getResources().getDimension(R.dimen.dp_10),
					dp_40 = (int) context.getResources().getDimension(R.dimen.dp_40),
					 green_color = context.getResources().getColor(R.color.green_text_color);
			
			int singleGroupChildsWidth = (screenWith - dp_10*2 - (show_num -1) * dp_10)/show_num;
			for (int i = 0; i < conditionResults.length; i++) {
				TextView textView = new TextView(context);
				textView.setMaxLines(1);
				textView.setTextSize(14);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(green_color);
				textView.setBackgroundResource(R.drawable.check_text_pres);
				textView.setText(conditionResults[i]);
				RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(singleGroupChildsWidth, dp_40);
				if(i != 0){
					reLayoutParams.setMargins(i%show_num *(singleGroupChildsWidth+dp_10), i/show_num*(dp_40+dp_10), 0, 0);
				}
				relativeLayout.addView(textView, reLayoutParams);
			}
		}
	}

}
