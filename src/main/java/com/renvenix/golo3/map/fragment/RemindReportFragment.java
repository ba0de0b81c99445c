/*
 * Shows one reminder-type page of a trip report as a doughnut chart, a colour legend and an
 * expandable list of reminder categories with the users under each. Reminder statistics are cached
 * in the shared CarGroupShareManager singleton. loadData either renders from that cache or
 * requests a fetch. The manager then reports back through onMessageReceive with event 1, which
 * runs the same render sequence. The page's type key is always curFragmentIndex + 1 as a string,
 * so the page at index 0 reads type "1". Picking a month in the host activity clears the cache and
 * reloads.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.business.im.group.CarGroupShareManager.Statistics;
import com.renvenix.golo3.business.im.group.CarGroupShareManager.UserInfo;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Registers with the manager as a PropertyListener for event 1 from onCreate until onDestroy, so
 * the manager must outlive every page that listens to it.
 */
public class RemindReportFragment extends ViewPagerFragment implements
		PropertyListener {

	private CarGroupShareManager carGroupShareManager;

	private ExpandableListView expandableListView;
	private LinearLayout linearLayout;
	private LinearLayout statistics_type_layout;
	private TripReportActivity tripReportActivity;

	// Colors for the chart slices and the legend entries
	private int[] color = { -745717, -5195256, -9734555, -9746910,
			-9745272 };
	private MyExpandListViewAdapter myExpandListViewAdapter;
	private FinalBitmap finalBitmap;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assumes the host is always a TripReportActivity; its group_id and date fields feed the
		// fetch parameters in loadData.
		tripReportActivity = (TripReportActivity) activity;
		tripReportActivity
				.setOnSelectMonthListen(new TripReportActivity.OnSelectMonthListen() {

					@Override
					public void onSelectMonth(String time) {
						// Clearing first forces loadData past its cache check, so it fetches again
						// with the activity's current date instead of redrawing the old month.
						carGroupShareManager.clearRemindReportData();
						loadData();
					}
				});
		finalBitmap = new FinalBitmap(GoloApplication.context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carGroupShareManager = Singlton
				.getInstance(CarGroupShareManager.class);
		// LIST_LOADED is the only case onMessageReceive handles, so this id and that switch must
		// stay in step.
		carGroupShareManager.addListener(this, CarGroupShareManager.LIST_LOADED);
	}

	/**
	 * Builds a fresh renderer on every render so series renderers from an earlier pass do not pile
	 * up; it must run before resetReport, which passes mRenderer to the chart.
	 */
	void pieInit() {
		mRenderer = new DefaultRenderer();
		mRenderer.setShowLabels(true);
		mRenderer.setShowLegend(false);
		mRenderer.setDisplayValues(false);
		mRenderer.setPanEnabled(false);
		mRenderer.setMargins(new int[] { 0, 0, 0, 0 });
		mRenderer.setLabelsTextSize(WindowUtils.sp2px(15));
		mRenderer.setZoomEnabled(false);
		mRenderer.setClickEnabled(true);
		mRenderer.setInScroll(true);
		mRenderer.setBackgroundColor(Color.WHITE);

		// The series count comes from the first title array for this page's type, and slice i
		// takes color[i], starting over after the last colour.
		int length = carGroupShareManager.getTitles(""+(curFragmentIndex+1)).get(0).length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color[i % color.length]);
			mRenderer.addSeriesRenderer(r);
		}

	}

	GraphicalView myview;
	DefaultRenderer mRenderer;

	/**
	 * Adds one category per values array, pairing it with the title array at the same position.
	 * Each category is named by adding its index to a fixed base, so k = 1 gives "2008". titles
	 * must therefore have at least as many entries as values.
	 */
	private MultipleCategorySeries buildMultipleCategoryDataset(String title,
			List<String[]> titles, List<double[]> values) {
		MultipleCategorySeries series = new MultipleCategorySeries(title);
		int k = 0;
		for (double[] value : values) {
			series.add(2007 + k + "", titles.get(k), value);
			k++;
		}
		return series;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = loadView(R.layout.remind_statistics, container,
				tripReportActivity);

		linearLayout = (LinearLayout) view.findViewById(R.id.statistics_layout);
		statistics_type_layout = (LinearLayout) view
				.findViewById(R.id.statistics_type);
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);

		setOnClickToListener(new OnClickToListener() {

			@Override
			public void onClickRefresh() {
				loadData();
			}
		});
		// The first page and whichever page is already visible load at once; other pages wait for
		// setUserVisibleHint(true).
		if(curFragmentIndex == 0 || getUserVisibleHint())
		loadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
				RemindReportFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),
				RemindReportFragment.class.getName());
	}

	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isAdded keeps a hint that arrives before the fragment is attached from touching views
		// that do not exist yet.
		if (isVisibleToUser && isAdded()) {
			loadData();
		}
	}

	/**
	 * When the cache is empty, this shows the loading state and starts an asynchronous fetch, and
	 * the reply arrives via onMessageReceive. Otherwise it renders straight from the cache.
	 */
	private void loadData() {

		List<Statistics> curTypeStatistics = carGroupShareManager
				.getRemindStatistics4Type(String.valueOf(curFragmentIndex + 1));

		if (curTypeStatistics == null || curTypeStatistics.isEmpty()) {
			setLoadingProVisible(true,
					getString(com.renvenix.golo3.map.R.string.string_loading));
			Map<String, String> params = new HashMap<String, String>();
			params.put("gid", tripReportActivity.group_id);
			params.put("month", tripReportActivity.date);
			params.put("type", String.valueOf(curFragmentIndex + 1));
			// The language is always sent as "zh", whatever the device locale.
			params.put("lan", "zh");
			carGroupShareManager.getRemindStatistics(params);
		} else {
			if (isAdded()) {

				// The adapter is created once and then only handed new lists, so the expanded
				// state of the ExpandableListView is kept across reloads.
				if (myExpandListViewAdapter == null) {
					myExpandListViewAdapter = new MyExpandListViewAdapter(
							curTypeStatistics);
					expandableListView.setAdapter(myExpandListViewAdapter);
				} else {
					myExpandListViewAdapter.refresh(curTypeStatistics);
				}
				setLoadingProVisible(false);
				// The order matters: pieInit must rebuild mRenderer before resetReport uses it,
				// and resetSingleRemind reads the same cached list the adapter was just given.
				pieInit();
				resetReport();
				resetSingleRemind();

			}
		}
	}

	private void resetReport() {
		String index = ""+(curFragmentIndex+1);

		// Views from the previous render are removed first, so repeated reloads replace the chart
		// instead of stacking copies.
		statistics_type_layout.removeAllViews();
		MultipleCategorySeries dataset = buildMultipleCategoryDataset("",
				carGroupShareManager.getTitles(index), carGroupShareManager.getDoubles(index));

		// Sizes the chart box at two thirds of the screen width and one third of its height, e.g.
		// 720×1280 gives 480×426.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				WindowUtils.getScreenWidthAndHeight()[0] * 2 / 3,
				WindowUtils.getScreenWidthAndHeight()[1] / 3);
		statistics_type_layout.setLayoutParams(params);
		String[] titles = carGroupShareManager.getTotal(""+(curFragmentIndex+1));
		// With no total strings, no chart is added, so the area stays empty after the
		// removeAllViews above.
		if (titles != null && titles.length > 0) {
			myview = ChartFactory.getDoughnutChartView(getActivity(), dataset,
					mRenderer, titles);
			statistics_type_layout.addView(myview);
			myview.repaint();
		}

	}

	private void resetSingleRemind() {
		linearLayout.removeAllViews();
		linearLayout.setGravity(Gravity.CENTER);
		List<Statistics> curTypeStatistics = carGroupShareManager
				.getRemindStatistics4Type("" + (curFragmentIndex + 1));
		// Draws at most one row per colour: 7 categories give 5 rows, and 3 categories give 3
		// rows.
		int curTypeSize = curTypeStatistics.size();
		int titleSize = 0;
		if (curTypeSize > color.length) {
			titleSize = color.length;
		} else {
			titleSize = curTypeSize;
		}
		for (int i = 0; i < titleSize; i++) {
			View view = LayoutInflater
					.from(getActivity())
					.inflate(R.layout.remind_single_type_statics, null);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.image_color);
			TextView nameText = (TextView) view
					.findViewById(R.id.name_text);

			imageView.setBackgroundColor(color[i]);
			nameText.setText(curTypeStatistics.get(i).name);
			// Every row but the first gets a top margin, so rows are spaced apart without a gap
			// above the first one.
			if (i != 0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(
						0,
						(int) getActivity().getResources().getDimension(
								com.renvenix.golo3.map.R.dimen.dp_8), 0, 0);
				view.setLayoutParams(layoutParams);
			}

			linearLayout.addView(view);
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... arguments) {
		// Pages not shown to the user skip the update; they render from the cache later, when
		// setUserVisibleHint(true) calls loadData.
		if (!getUserVisibleHint() || !(sender instanceof CarGroupShareManager)) {
			return;
		}

		switch (eventID) {
		case CarGroupShareManager.LIST_LOADED:
			setLoadingProVisible(false);
			List<Statistics> curTypeStatistics = carGroupShareManager
					.getRemindStatistics4Type(String.valueOf(curFragmentIndex + 1));

			if (curTypeStatistics == null || curTypeStatistics.isEmpty()) {
				// The fetch finished but returned nothing for this type, so the empty state
				// replaces the loading indicator.
				setLoadingNoDataVisible();
			} else {
				if (myExpandListViewAdapter == null) {
					myExpandListViewAdapter = new MyExpandListViewAdapter(
							curTypeStatistics);
					expandableListView.setAdapter(myExpandListViewAdapter);
				} else {
					myExpandListViewAdapter.refresh(curTypeStatistics);
				}
				pieInit();
				resetReport();
				resetSingleRemind();
			}

			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the singleton no longer calls into a destroyed fragment, and clears the
		// cache so the next report screen fetches fresh data.
		if (carGroupShareManager != null) {
			carGroupShareManager.removeListener(this);
			carGroupShareManager.clearRemindReportData();
		}
	}

	/**
	 * Groups are the Statistics entries for one reminder type, and the children of each group are
	 * that entry's userInfos.
	 */
	public class MyExpandListViewAdapter extends BaseExpandableListAdapter {

		private List<Statistics> curTypeStatistics;
		/**
		 * Suffix from resources appended after each count, for both groups and users.
		 */
		private String how;

		public MyExpandListViewAdapter(List<Statistics> curTypeStatistics) {
			this.curTypeStatistics = curTypeStatistics;
			Resources res = getActivity().getResources();
			headDrawable = res
					.getDrawable(R.drawable.golo_user_default_image);
			manDrawable = res
					.getDrawable(R.drawable.friends_male);
			womanDrawable = res
					.getDrawable(R.drawable.friends_female);
			how = getString(R.string.personal_infomation_once);
		}

		/**
		 * Swaps in the new list and redraws; the list is held by reference, not copied.
		 */
		public void refresh(List<Statistics> curTypeStatistics) {
			this.curTypeStatistics = curTypeStatistics;
			notifyDataSetChanged();

		}

		private Drawable headDrawable;
		private Drawable manDrawable;
		private Drawable womanDrawable;

		@Override
		public int getGroupCount() {
			return curTypeStatistics != null ? curTypeStatistics.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// When the list is null there are zero groups, so this is only reached with a valid
			// groupPosition.
			return curTypeStatistics != null ? curTypeStatistics
					.get(groupPosition).userInfos.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return curTypeStatistics.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return curTypeStatistics.get(groupPosition).userInfos
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// IDs are plain positions, which is why hasStableIds reports false.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new GroupViewHolder();
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(
								R.layout.group_remind_statistics_super_layout,
								null);
				viewHolder.groupNameText = (TextView) convertView
						.findViewById(R.id.group_name);
				viewHolder.groupCountText = (TextView) convertView
						.findViewById(R.id.group_count);
				viewHolder.closeImage = (ImageView) convertView
						.findViewById(R.id.group_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}
			Statistics statistics = (Statistics) getGroup(groupPosition);
			if (statistics != null) {
				viewHolder.groupNameText.setText(statistics.name);
				viewHolder.groupCountText.setText(statistics.getCount()
						+ how);
			}

			// The indicator image shows the group's current state, and recycled views are reset
			// here each time.
			if (isExpanded) {
				viewHolder.closeImage.setBackgroundResource(R.drawable.close);
			} else {
				viewHolder.closeImage.setBackgroundResource(R.drawable.open);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ChildViewHolder();
				convertView = LayoutInflater
						.from(getActivity())
						.inflate(
								R.layout.group_remind_statistics_child_layout,
								null);
				viewHolder.nicknameText = (TextView) convertView
						.findViewById(R.id.user_name_text);
				viewHolder.carNumText = (TextView) convertView
						.findViewById(R.id.car_num_text);
				viewHolder.countText = (TextView) convertView
						.findViewById(R.id.user_count);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.user_head_image);
				viewHolder.carLogoImage = (ImageView) convertView
						.findViewById(R.id.car_logo_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChildViewHolder) convertView.getTag();
			}

			final UserInfo userInfo = (UserInfo) getChild(groupPosition,
					childPosition);
			if (userInfo != null) {
				viewHolder.nicknameText.setText(userInfo.nick_name);
				viewHolder.carNumText.setText(userInfo.car_num);
				viewHolder.countText.setText(userInfo.count + how);
				viewHolder.nicknameText
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								userInfo.sex ? manDrawable
										: womanDrawable
								, null);
				// Avatar, click handler and car logo are only set while the fragment is visible,
				// so rows bound while hidden keep whatever a recycled view last showed.
				if (isVisible()) {
					// An empty face URL shows the default head image directly instead of starting
					// a load.
					if (!TextUtils.isEmpty(userInfo.faceUrl)) {
						finalBitmap.display(viewHolder.headImage,
								userInfo.faceUrl, headDrawable,
								headDrawable);
					} else {
						viewHolder.headImage.setImageDrawable(headDrawable);
					}

					viewHolder.headImage
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									String uid = userInfo.userId;
									UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
									// Tapping your own avatar opens your profile page; tapping
									// anyone else's opens a one-to-one chat with them.
									if (uid.equals(userInfoManager.getUserId())) {
										// 自己
										Intent informationIntent = new Intent(
												getActivity(),
												InformationAty.class);
										informationIntent
												.putExtra(
														"INFOMATION_SKIP_TYPE_KEY",
														"0");
										getActivity().startActivity(
												informationIntent);
									} else {// 别人
										// Any open MessageActivity is finished first, so only one
										// chat screen is on the stack at a time.
										GoloActivityManager.create().finishActivity(MessageActivity.class);
										Intent intent = new Intent(RemindReportFragment.this.getActivity(), MessageActivity.class);
										ChatRoom chatRoom = new ChatRoom(uid, userInfo.nick_name, MessageParameters.Type.single);
										intent.putExtra("ChatRoom", chatRoom);
										// The user's role travels with the chat room so the chat
										// screen receives it as the "Roles" extra.
										intent.putExtra("Roles", userInfo.role);
										getActivity().startActivity(intent);
									}
								}
							});
					finalBitmap.display(viewHolder.carLogoImage,
							userInfo.car_logo);

				}
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected; the only interaction is the avatar's click listener.
			return false;
		}
	}

	/**
	 * Caches the group row's views in the row's tag so recycled rows skip findViewById.
	 */
	class GroupViewHolder {
		ImageView closeImage;
		TextView groupNameText;
		TextView groupCountText;
	}

	/**
	 * Child-row counterpart of GroupViewHolder, stored in the row's tag by getChildView.
	 */
	class ChildViewHolder {
		TextView carNumText;
		TextView nicknameText;
		TextView countText;
		ImageView headImage;
		ImageView carLogoImage;
	}

}
