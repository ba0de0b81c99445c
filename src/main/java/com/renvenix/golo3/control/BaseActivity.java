package com.renvenix.golo3.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * The base screen. initView puts the screen's layout (or view) under a title bar: on the left the
 * back arrow and the title (leftClick, by default closing the screen), in the middle an optional
 * car title (layout_car / carTitleName), on the right a menu of icons or texts (rightClick with the
 * item's index). The body can show a loading overlay and a no-data text, and a bottom menu of
 * texts (bottomClick). Every screen joins GoloActivityManager's stack while it lives.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Activity context;
	protected Resources resources;
	protected LayoutInflater inflater;

	protected RelativeLayout title_layout;
	protected LinearLayout title_left_layout;
	protected TextView titleName;
	protected LinearLayout title_middle_layout;
	protected LinearLayout layout_car;
	protected TextView carTitleName;
	protected LinearLayout title_right_layout;
	/** The screen's own content, inside the body under the title bar. */
	protected View bodyView;

	private FrameLayout body;
	private View loadLayout;
	private TextView loadText;
	private View noDataLayout;
	private TextView noDataText;
	private TextView noDataClick;
	private LinearLayout bottomMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		inflater = LayoutInflater.from(this);
		WindowUtils.dm = resources.getDisplayMetrics();
		GoloActivityManager.create().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		GoloActivityManager.create().removeActivity(this);
		super.onDestroy();
	}

	/** The layout alone, without a title bar. */
	protected void initView(int layoutId) {
		initView("", inflater.inflate(layoutId, null, false));
		title_layout.setVisibility(View.GONE);
	}

	/** The layout as the whole screen, without a title bar. */
	protected void initMergetView(int layoutId) {
		initView(layoutId);
	}

	protected void initView(int titleId, int layoutId, int... rightRes) {
		initView(getString(titleId), inflater.inflate(layoutId, null, false), rightRes);
	}

	protected void initView(String title, int layoutId, int... rightRes) {
		initView(title, inflater.inflate(layoutId, null, false), rightRes);
	}

	protected void initView(int titleId, View view, int... rightRes) {
		initView(getString(titleId), view, rightRes);
	}

	protected void initView(String title, View view, int... rightRes) {
		setContentView(R.layout.activity_base);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		title_left_layout = (LinearLayout) findViewById(R.id.title_left_layout);
		titleName = (TextView) findViewById(R.id.title_text);
		title_middle_layout = (LinearLayout) findViewById(R.id.title_middle_layout);
		layout_car = (LinearLayout) findViewById(R.id.layout_car);
		carTitleName = (TextView) findViewById(R.id.title_car);
		carTitleName.setOnClickListener(this);
		title_right_layout = (LinearLayout) findViewById(R.id.title_right_layout);
		body = (FrameLayout) findViewById(R.id.body);
		loadLayout = findViewById(R.id.progressbar_layout);
		loadText = (TextView) findViewById(R.id.core_load_text);
		noDataLayout = findViewById(R.id.core_no_data_layout);
		noDataText = (TextView) findViewById(R.id.core_no_data_text);
		noDataClick = (TextView) findViewById(R.id.no_data_click);
		bottomMenu = (LinearLayout) findViewById(R.id.core_bottom_menu);

		titleName.setText(title);
		title_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftClick();
			}
		});
		bodyView = view;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		body.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		resetTitleRightMenu(rightRes);
	}

	/** The screen's own title view in place of the title bar, over the content view. */
	protected void initAllView(View titleView, View view) {
		initView("", view);
		title_layout.setVisibility(View.GONE);
		if (titleView.getParent() instanceof ViewGroup) {
			((ViewGroup) titleView.getParent()).removeView(titleView);
		}
		((ViewGroup) title_layout.getParent()).addView(titleView, 0, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Back arrow / title tapped: closes the screen. */
	protected void leftClick() {
		GoloActivityManager.create().finishActivity(this);
	}

	/** The right menu item of the index was tapped. */
	protected void rightClick(int index) {
	}

	/** The bottom menu item of the index was tapped. */
	protected void bottomClick(int index) {
	}

	@Override
	public void onClick(View v) {
	}

	public void setTitleVisiable(boolean visible) {
		if (title_layout != null) {
			title_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** Empties the right menu. */
	public void resetTitleRightMenu() {
		resetTitleRightMenu(new int[0]);
	}

	/** The right menu from drawable (icon) or string (text) resource ids; -1 / 0 are skipped. */
	public void resetTitleRightMenu(int... res) {
		if (title_right_layout == null) {
			return;
		}
		title_right_layout.removeAllViews();
		if (res == null) {
			return;
		}
		for (int id : res) {
			if (id == 0 || id == -1) {
				continue;
			}
			if ("string".equals(resources.getResourceTypeName(id))) {
				addRightItem(newRightText(getString(id)));
			} else {
				ImageView image = new ImageView(this);
				image.setImageResource(id);
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				int pad = WindowUtils.dip2px(10);
				image.setPadding(pad, 0, pad, 0);
				addRightItem(image);
			}
		}
	}

	/** The right menu as texts. */
	public void resetTitleRightMenu(String... texts) {
		if (title_right_layout == null) {
			return;
		}
		title_right_layout.removeAllViews();
		for (String text : texts) {
			addRightItem(newRightText(text));
		}
	}

	/** One right item: the icon (or none for -1) and the text drawn in the colour resource. */
	public void resetTitleRightMenu(int drawableId, int colorId, String text) {
		if (title_right_layout == null) {
			return;
		}
		title_right_layout.removeAllViews();
		TextView view = newRightText(text);
		view.setTextColor(resources.getColor(colorId));
		if (drawableId > 0) {
			view.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		}
		addRightItem(view);
	}

	private TextView newRightText(String text) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(resources.getColor(R.color.core_title_text));
		view.setTextSize(16);
		view.setGravity(Gravity.CENTER);
		int pad = WindowUtils.dip2px(10);
		view.setPadding(pad, 0, pad, 0);
		return view;
	}

	private void addRightItem(View view) {
		final int index = title_right_layout.getChildCount();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightClick(index);
			}
		});
		title_right_layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** Shows (with the text resource, if given) or hides the loading overlay over the body. */
	public void setLoadViewVisibleOrGone(boolean show, int... textId) {
		if (loadLayout == null) {
			return;
		}
		if (show) {
			loadText.setText(textId != null && textId.length > 0 ? getString(textId[0]) : getString(R.string.core_loading));
			loadLayout.setVisibility(View.VISIBLE);
		} else {
			loadLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the body and shows the text in its place; with a listener and a click text, that text
	 * is shown under it as the view R.id.no_data_click that calls the listener.
	 */
	public void showNodataView(View.OnClickListener listener, int textId, int... clickTextId) {
		if (noDataLayout == null) {
			return;
		}
		setLoadViewVisibleOrGone(false);
		noDataText.setText(textId);
		if (listener != null && clickTextId != null && clickTextId.length > 0) {
			noDataClick.setText(clickTextId[0]);
			noDataClick.setOnClickListener(listener);
			noDataClick.setVisibility(View.VISIBLE);
		} else {
			noDataClick.setOnClickListener(null);
			noDataClick.setVisibility(View.GONE);
		}
		bodyView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	/** Hides the no-data text and shows the body again. */
	public void goneNoDataView() {
		if (noDataLayout == null) {
			return;
		}
		noDataLayout.setVisibility(View.GONE);
		bodyView.setVisibility(View.VISIBLE);
	}

	/** A bottom menu of the texts of the string array; tapping one calls bottomClick(index). */
	protected void addBottomMenuWithStr(int arrayId) {
		bottomMenu.removeAllViews();
		String[] texts = resources.getStringArray(arrayId);
		for (int i = 0; i < texts.length; i++) {
			TextView item = new TextView(this);
			item.setText(texts[i]);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(resources.getColor(R.color.core_text_dark));
			item.setTextSize(16);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomClick(index);
				}
			});
			bottomMenu.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		bottomMenu.setVisibility(View.VISIBLE);
	}

	/** The text view of the bottom menu item of the index. */
	protected TextView getIndexBottomMenu(int index) {
		return (TextView) bottomMenu.getChildAt(index);
	}

	public void showActivity(Context from, Class<?> cls) {
		from.startActivity(new Intent(from, cls));
	}

	/** Opens the screen with the extras. */
	public void showActivity(Context from, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(from, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}

	public void showActivity(Context from, Intent intent) {
		from.startActivity(intent);
	}

	public void showActivityForResult(Activity from, Class<?> cls, int requestCode) {
		from.startActivityForResult(new Intent(from, cls), requestCode);
	}

	public void showActivityForResult(Activity from, Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(from, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivityForResult(intent, requestCode);
	}

	/** Opens the screen and closes the one it comes from. */
	public void skipActivity(Context from, Class<?> cls) {
		skipActivity(from, new Intent(from, cls));
	}

	public void skipActivity(Context from, Intent intent) {
		from.startActivity(intent);
		GoloActivityManager.create().finishActivity(from);
	}
}
