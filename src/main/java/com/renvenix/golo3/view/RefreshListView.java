package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * A list that loads more at its end: when the last row comes into view, the foot view shows
 * "loading" and the listener's OnLoadMore runs, until onLoadingMoreComplete. Screens can drop the
 * head (a spacer above the rows) and the foot view.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	private final View headView;
	private final LinearLayout footView;
	private IOnLoadMoreListener listener;
	private boolean loading;
	private boolean hasFoot = true;
	private OnScrollListener scrollListener;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = new View(context);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(1)));
		addHeaderView(headView, null, false);
		footView = new LinearLayout(context);
		footView.setGravity(Gravity.CENTER);
		int pad = WindowUtils.dip2px(10);
		footView.setPadding(pad, pad, pad, pad);
		footView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText(R.string.core_loading_more);
		footView.addView(text);
		footView.setVisibility(View.GONE);
		addFooterView(footView, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		this.listener = listener;
	}

	/** The load has ended: the foot view hides and the next end of the list loads again. */
	public void onLoadingMoreComplete() {
		loading = false;
		footView.setVisibility(View.GONE);
	}

	public void removeHeadView() {
		removeHeaderView(headView);
	}

	public void removeFootView() {
		hasFoot = false;
		removeFooterView(footView);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (rows > 0 && hasFoot && !loading && listener != null && firstVisibleItem + visibleItemCount >= totalItemCount
				&& visibleItemCount < totalItemCount) {
			loading = true;
			footView.setVisibility(View.VISIBLE);
			listener.OnLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
