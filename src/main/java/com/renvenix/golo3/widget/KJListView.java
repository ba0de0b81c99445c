package com.renvenix.golo3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A list with pull-to-refresh and load-more. The header (always list position 0) grows while the
 * list is pulled down from its top; released far enough it calls onRefresh until stopPullRefresh.
 * With load-more enabled the footer shows at the end; scrolling to it, pulling the list up past its
 * end or tapping it calls onLoadMore until stopLoadMore (a layout that merely shows it does not). initTimeItem keeps a title view showing the time group of the top row.
 */
public class KJListView extends ListView implements AbsListView.OnScrollListener {

	private static final float PULL_RATIO = 0.5f;

	private final LinearLayout header;
	private final TextView headerText;
	private final TextView headerTime;
	private final ProgressBar headerProgress;
	private final RelativeLayout footer;
	private final TextView footerText;
	private final ProgressBar footerProgress;
	private final int refreshHeight;

	private KJRefreshListener listener;
	private OnScrollListener scrollListener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loadingMore;
	private float lastY = -1;
	/** The user is scrolling the list (touch or fling), so reaching the footer loads more. */
	private boolean userScrolling;
	/** The current touch moved up (pulls the list's end). */
	private boolean pulledUp;
	private String normalText;
	private String readyText;
	private String refreshingText;
	private String loadMoreText;

	private List<?> timeItems;
	private TextView timeTitle;
	private String timeGetter;

	public KJListView(Context context) {
		this(context, null);
	}

	public KJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalText = context.getString(R.string.core_pull_refresh);
		readyText = context.getString(R.string.core_release_refresh);
		refreshingText = context.getString(R.string.core_refreshing);
		loadMoreText = context.getString(R.string.core_load_more);
		refreshHeight = WindowUtils.dip2px(60);

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setText(normalText);
		headerTime = new TextView(context);
		headerTime.setTextSize(12);
		headerTime.setVisibility(View.GONE);
		texts.addView(headerText);
		texts.addView(headerTime);
		header.addView(texts);
		// a list reads a row height of 0 as "as high as its content": the folded header's 0 holds only inside a holder
		LinearLayout holder = new LinearLayout(context);
		holder.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(holder, null, false);

		footer = new RelativeLayout(context);
		LinearLayout footerRow = new LinearLayout(context);
		footerRow.setOrientation(LinearLayout.HORIZONTAL);
		footerRow.setGravity(Gravity.CENTER);
		int pad = WindowUtils.dip2px(12);
		footerRow.setPadding(pad, pad, pad, pad);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerRow.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setText(loadMoreText);
		footerRow.addView(footerText);
		RelativeLayout.LayoutParams rowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rowLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		footer.addView(footerRow, rowLp);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(KJRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			stopLoadMore();
		}
	}

	/** The header's text while pulled less than needed. */
	public void setNormalText(String text) {
		normalText = text;
		if (!refreshing) {
			headerText.setText(text);
		}
	}

	/** The header's text once releasing will refresh. */
	public void setReady(String text) {
		readyText = text;
	}

	public void setRefreshingText(String text) {
		refreshingText = text;
	}

	/** The time of the last refresh, shown under the header's text. */
	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.core_last_refresh, time));
		headerTime.setVisibility(View.VISIBLE);
	}

	/** The footer's text after each load. */
	public void setLoadMoreText(String text) {
		loadMoreText = text;
	}

	/** The footer's text until the first load. */
	public void setLoadMoreTextFist(String text) {
		footerText.setText(text);
	}

	public RelativeLayout getFooterView() {
		return footer;
	}

	/** Ends the refresh the pull started and folds the header away. */
	public void stopPullRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerText.setText(normalText);
		setHeaderHeight(0);
	}

	/** Ends the refresh and the load-more, whichever is running. */
	public void stopRefreshData() {
		stopPullRefresh();
		stopLoadMore();
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText(loadMoreText);
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loadingMore || refreshing || listener == null) {
			return;
		}
		loadingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.core_loading_more);
		listener.onLoadMore();
	}

	/** The list has rows and shows its footer (its end). */
	private boolean footerShown() {
		return getCount() > getHeaderViewsCount() + getFooterViewsCount() && footer.getVisibility() == View.VISIBLE
				&& getLastVisiblePosition() == getCount() - 1;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			pulledUp |= dy < 0;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getHeight() > 0 || dy > 0)) {
				int h = header.getLayoutParams().height + (int) (dy * PULL_RATIO);
				setHeaderHeight(h);
				headerText.setText(h >= refreshHeight ? readyText : normalText);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (pulledUp && ev.getAction() == MotionEvent.ACTION_UP && footerShown()) {
				startLoadMore();
			}
			pulledUp = false;
			if (pullRefreshEnable && !refreshing && header.getLayoutParams().height > 0) {
				if (header.getLayoutParams().height >= refreshHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					headerText.setText(refreshingText);
					headerProgress.setVisibility(View.VISIBLE);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** The caller's scroll listener, told of every scroll after the list's own handling. */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		userScrolling = scrollState != SCROLL_STATE_IDLE;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (userScrolling && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount && footer.getVisibility() == View.VISIBLE) {
			startLoadMore();
		}
		showTimeItem(firstVisibleItem - getHeaderViewsCount());
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Keeps the title view showing the time group of the top visible row: the value the named
	 * getter (a String method without arguments) returns for that row of the list.
	 */
	public void initTimeItem(List<?> items, TextView title, String className, String getterName) {
		timeItems = items;
		timeTitle = title;
		timeGetter = getterName;
		showTimeItem(Math.max(0, getFirstVisiblePosition() - getHeaderViewsCount()));
	}

	private void showTimeItem(int index) {
		if (timeItems == null || timeTitle == null || timeItems.isEmpty()) {
			return;
		}
		Object item = timeItems.get(Math.min(Math.max(index, 0), timeItems.size() - 1));
		try {
			Method m = item.getClass().getMethod(timeGetter);
			Object value = m.invoke(item);
			timeTitle.setText(value == null ? "" : value.toString());
			timeTitle.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			timeTitle.setVisibility(View.GONE);
		}
	}
}
