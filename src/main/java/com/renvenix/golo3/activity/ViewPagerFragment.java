package com.renvenix.golo3.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.seller.R;

/**
 * A page of a view pager. loadView puts the page's layout (bodyView) under a loading layer and a
 * no-data layer. setLoadingProVisible shows a layer in place of the body; setLoadingDivProVisible
 * lays it over the body and leaves the body as it is. A no-data layer may carry a click text: a
 * tap on it calls errorMessClick, a tap on the bare no-data text calls the OnClickToListener.
 */
public class ViewPagerFragment extends BaseFragment {

	/** Asked to load the page again when the user taps the no-data layer. */
	public interface OnClickToListener {
		void onClickRefresh();
	}

	/** The page's arguments, and the page index they carry under BUNDLE_INDEX_KEY. */
	protected Bundle bundle;
	protected int curFragmentIndex;
	protected View bodyView;
	private View loadingLayout;
	private TextView loadingText;
	private View noDataLayout;
	private TextView noDataText;
	private TextView noDataClick;
	private OnClickToListener onClickToListener;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		bundle = args;
		curFragmentIndex = args != null ? args.getInt("BUNDLE_INDEX_KEY") : 0;
	}

	public View loadView(int layoutId, ViewGroup container, Context context) {
		return loadView(LayoutInflater.from(context).inflate(layoutId, container, false), context);
	}

	/** The view under the loading and no-data layers; the returned frame is the page's view. */
	public View loadView(View view, Context context) {
		View frame = LayoutInflater.from(context).inflate(R.layout.view_pager_fragment, null, false);
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		((FrameLayout) frame.findViewById(R.id.vpf_body)).addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		bodyView = view;
		loadingLayout = frame.findViewById(R.id.vpf_loading_layout);
		loadingText = (TextView) frame.findViewById(R.id.vpf_loading_text);
		noDataLayout = frame.findViewById(R.id.vpf_no_data_layout);
		noDataText = (TextView) frame.findViewById(R.id.vpf_no_data_text);
		noDataClick = (TextView) frame.findViewById(R.id.vpf_no_data_click);
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickToListener != null) {
					onClickToListener.onClickRefresh();
				}
			}
		});
		noDataClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorMessClick((TextView) v);
			}
		});
		return frame;
	}

	public void setOnClickToListener(OnClickToListener listener) {
		onClickToListener = listener;
	}

	/** The click text of the no-data layer was tapped: by default the page is loaded again. */
	protected void errorMessClick(TextView tvw) {
		if (onClickToListener != null) {
			onClickToListener.onClickRefresh();
		}
	}

	/**
	 * true: the loading text in place of the body. false: the body again, or with texts the first
	 * as no-data text and the second as its click text.
	 */
	public void setLoadingProVisible(boolean show, String... texts) {
		boolean noData = showLayers(show, texts);
		if (bodyView != null) {
			bodyView.setVisibility(show || noData ? View.GONE : View.VISIBLE);
		}
	}

	/** As setLoadingProVisible, with the layer over the body, which keeps its visibility. */
	public void setLoadingDivProVisible(boolean show, String... texts) {
		showLayers(show, texts);
	}

	/** The no-data text (by default "no data") in place of the body. */
	public void setLoadingNoDataVisible(String... text) {
		setLoadingProVisible(false, text.length > 0 ? text[0] : getString(R.string.load_data_null));
	}

	/** Shows the loading layer or hides it; hidden with a non-empty text, the no-data layer. */
	private boolean showLayers(boolean show, String... texts) {
		boolean noData = !show && texts.length > 0 && texts[0] != null && texts[0].length() > 0;
		if (loadingLayout == null) {
			return noData;
		}
		loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show && texts.length > 0) {
			loadingText.setText(texts[0]);
		}
		noDataLayout.setVisibility(noData ? View.VISIBLE : View.GONE);
		if (noData) {
			noDataText.setText(texts[0]);
			noDataClick.setText(texts.length > 1 ? texts[1] : "");
			noDataClick.setVisibility(texts.length > 1 ? View.VISIBLE : View.GONE);
		}
		return noData;
	}
}
