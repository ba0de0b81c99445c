package com.renvenix.golo3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.tools.WindowUtils;

import java.util.Arrays;
import java.util.List;

/**
 * A row of tabs with a sliding indicator under the selected one. Bound to a ViewPager it shows the
 * adapter's page titles (or the views of an IcoTextTab adapter) and follows the pages; tapping a
 * tab calls the OnTabClickable listener and then shows that page. Without a pager (setViewTitle)
 * it is a plain tab bar. Each text tab can show a count badge or a red dot.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** An adapter that draws its own tab views. */
	public interface IcoTextTab {
		View getView(int position, ViewGroup parent);
	}

	/** An adapter whose tabs carry message badges (setMessageCount / setMessageVisible). */
	public interface MessageTagProvider {
	}

	public interface OnTabClickable {
		void tabClick(int id);
	}

	private static final int SELECTED_COLOR = 0xFF2BA245;
	private static final int NORMAL_COLOR = 0xFF333333;

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private OnTabClickable tabClick;
	private int currentPosition;
	private float currentOffset;
	private int indicatorHeight = WindowUtils.dip2px(3);
	private boolean scroll = true;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		paint.setColor(SELECTED_COLOR);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				currentPosition = position;
				currentOffset = offset;
				invalidate();
				if (delegate != null) {
					delegate.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	/** Listener for the pages of the bound pager. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (adapter instanceof IcoTextTab) {
				View tab = ((IcoTextTab) adapter).getView(i, tabsContainer);
				if (tab instanceof ViewGroup && ((ViewGroup) tab).getChildAt(0) instanceof TextView && title != null) {
					((TextView) ((ViewGroup) tab).getChildAt(0)).setText(title);
				}
				addTab(i, tab);
			} else {
				addTab(i, newTextTab(title == null ? "" : title.toString()));
			}
		}
		select(pager.getCurrentItem());
	}

	/** A tab bar without pager, from the texts of the string array. */
	public void setViewTitle(int arrayId, OnTabClickable listener) {
		setViewTitle(Arrays.asList(getResources().getStringArray(arrayId)), listener);
	}

	public void setViewTitle(List<String> titles, OnTabClickable listener) {
		pager = null;
		tabClick = listener;
		tabsContainer.removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			addTab(i, newTextTab(titles.get(i)));
		}
		select(0);
	}

	private View newTextTab(String title) {
		LinearLayout tab = new LinearLayout(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setOrientation(LinearLayout.HORIZONTAL);
		TextView text = new TextView(getContext());
		text.setText(title);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setGravity(Gravity.CENTER);
		tab.addView(text);
		TextView badge = new TextView(getContext());
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		badge.setGravity(Gravity.CENTER);
		badge.setBackgroundColor(0xFFE53935);
		badge.setMinWidth(WindowUtils.dip2px(8));
		badge.setMinHeight(WindowUtils.dip2px(8));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = WindowUtils.dip2px(3);
		lp.gravity = Gravity.TOP;
		badge.setVisibility(View.GONE);
		tab.addView(badge, lp);
		return tab;
	}

	private void addTab(final int position, View tab) {
		tab.setFocusable(true);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabClick != null) {
					tabClick.tabClick(position);
				}
				if (pager != null) {
					pager.setCurrentItem(position, scroll);
				} else {
					select(position);
				}
			}
		});
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void select(int position) {
		currentPosition = position;
		currentOffset = 0;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			if (tab instanceof ViewGroup && ((ViewGroup) tab).getChildAt(0) instanceof TextView) {
				((TextView) ((ViewGroup) tab).getChildAt(0)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
			}
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 3), 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (currentOffset > 0 && next != null) {
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		int h = getHeight();
		canvas.drawRect(left, h - indicatorHeight, right, h, paint);
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	/** Whether a tapped tab's page slides in (true) or shows at once (false). */
	public void setScrllo(boolean scroll) {
		this.scroll = scroll;
	}

	public void setTabClick(OnTabClickable listener) {
		tabClick = listener;
	}

	/** Sets the text of the child (a TextView) of the tab. */
	public void setTabLayoutText(int tab, int child, String text) {
		TextView view = tabChild(tab, child);
		if (view != null) {
			view.setText(text);
		}
	}

	public String getTabLayoutText(int tab, int child) {
		TextView view = tabChild(tab, child);
		return view == null ? null : view.getText().toString();
	}

	private TextView tabChild(int tab, int child) {
		View t = tabsContainer.getChildAt(tab);
		if (t instanceof ViewGroup && ((ViewGroup) t).getChildAt(child) instanceof TextView) {
			return (TextView) ((ViewGroup) t).getChildAt(child);
		}
		return null;
	}

	private TextView badge(int tab) {
		View t = tabsContainer.getChildAt(tab);
		if (t instanceof ViewGroup && ((ViewGroup) t).getChildCount() > 1 && ((ViewGroup) t).getChildAt(1) instanceof TextView) {
			return (TextView) ((ViewGroup) t).getChildAt(1);
		}
		return null;
	}

	/** The count badge of the tab; 0 hides it, more than 99 shows "99+". */
	public void setMessageCount(int tab, int count) {
		TextView badge = badge(tab);
		if (badge != null) {
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** The red dot (a badge without a number) of the tab. */
	public void setMessageVisible(int tab, boolean visible) {
		TextView badge = badge(tab);
		if (badge != null) {
			badge.setText("");
			badge.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
