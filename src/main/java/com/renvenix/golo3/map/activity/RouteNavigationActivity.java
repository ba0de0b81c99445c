/*
 * Hosts a map screen with a tab strip and four image buttons that drive the map through methods
 * inherited from the base map activity. onCreate inflates the layout first, then fills the button
 * fields, and only after that attaches listeners, because initListener dereferences those fields.
 * A callback registered with the base class shows each successful location fix and ends the
 * request. The same callback swaps the position button's icon with the map's north state.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

public class RouteNavigationActivity extends GoloMapBaseActivity implements
		View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "RouteNavigationActivity";
	private PagerSlidingTabStrip tabs;
	private ImageButton position, big, small, traffic;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(getString(R.string.find_nearby_text),
				R.layout.route_navigation_layout,R.string.setting);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Tab titles come from a string array; the click callback's tabClick body is empty, so
		// choosing a tab changes nothing here.
		tabs.setViewTitle(R.array.route_navigation,new OnTabClickCallBack());
		initView();
		initListener();
	}
	private void initView() {
		position = (ImageButton) findViewById(R.id.pos);
		big = (ImageButton) findViewById(R.id.big);
		small = (ImageButton) findViewById(R.id.small);
		traffic = (ImageButton) findViewById(R.id.traffic);
	}

	private void initListener() {
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		traffic.setOnClickListener(this);
		setOnLocationListener(new LocationResultCallback() {
			@Override
			public void onLocationResult(boolean isOk, LocationResult mResult) {
				// finishRequestLocation is called only after a successful fix, so a failed result
				// does not end the request from this callback.
				if (isOk) {
					showLocation(mResult);
					finishRequestLocation();
				}
			}

			@Override
			public void onMapLoadResult() {

			}
			/**
			 * 地图非正北
			 */
			@Override
			public void onMapNotNorth(boolean isNorth) {
				if (isNorth) {
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}
		});
	}
	private class OnTabClickCallBack implements PagerSlidingTabStrip.OnTabClickable{
		@Override
		public void tabClick(int index) {
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pos:
			requestLocation();
			break;
		case R.id.big:
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();
			break;

		case R.id.traffic:
			// The icon is chosen from isTrafficEnable() as read before setOnTrafficClicked runs,
			// so these two steps must stay in this order.
			if (isTrafficEnable()) {
				traffic.setBackgroundResource(R.drawable.map_traffic_close);
			} else {
				traffic.setBackgroundResource(R.drawable.map_traffic_open);
			}
			setOnTrafficClicked();
			break;
		}
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location request is ended here as well, after the base teardown, so one started by
		// the position button is also stopped when the screen goes away.
		finishRequestLocation();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
