/*
 * Shows a map screen whose behaviour is chosen by the "type" intent extra. The modes are: show a
 * given point, pick the current location, select a place by map tap or search, or draw a route
 * from the current position to a given point. onCreate reads the extras and initView lays out the
 * views for that mode. The map base class then calls back onMapLoadResult and onLocationResult,
 * which start location requests, place markers or run a route search. In select mode a text
 * watcher drives suggestion and in-city searches, whose results arrive in OnResult and success and
 * are picked in OnItemClick; the chosen or located place is kept in locationResult and returned
 * under MAP_RESULT on confirm.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.IPoiSearchCallBack;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.PoiSearchInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MapSearchResultPop;

import java.text.DecimalFormat;

public class LocationSearchActivity extends GoloMapBaseActivity implements
		GoloMapBaseActivity.LocationResultCallback, IPoiSearchCallBack,IPoiSearchCallBack.OnSuggestionResult,MapSearchResultPop.OnItemClickListen {
	// 显示地图，不定位
	public final static String SHOW_LOCATION = "1";
	// 获取当前位置
	public final static String GET_CURRENT_LOCATION = "2";
	// 选择地址
	public final static String SELECT_LOCATION = "3";
	// 路线导航地址
	public final static String SHOW_ROUTE = "4";

	/**
	 * Intent extra keys: the mode string, an optional serializable LcLatlng target and an optional
	 * drawable id for its marker; MAP_RESULT is the key of the LocationResult handed back with
	 * RESULT_OK.
	 */
	public final static String INTENT_TYPE_KEY = "type";
	public final static String INTENT_POINT_KEY = "point";
	public final static String INTENT_IMAGE_KEY = "image";
	public final static String MAP_RESULT = "result";

	private Intent intent;

	private String type;
	private LcLatlng mPoint;

	private TextView addressText;
	private TextView traffic;
	private ImageButton big;
	private ImageButton small;
	private ImageButton position;
	private View mapSetLayout;

	private EditText searchEdit;
	private ImageView clearImage;
	private View search_layout;
	/**
	 * Text before the latest edit, captured in beforeTextChanged so afterTextChanged can tell a
	 * deletion from an addition.
	 */
	private String beforeEdit;
	private RelativeLayout routeLayout;

	/**
	 * Latest located or selected place; it stays null until a fix, map tap or search pick supplies
	 * one, and both confirm actions refuse to finish while it is null.
	 */
	private LocationResult locationResult;

	private TextView driveText;
	private TextView walkText;
	private TextView houreText;
	private TextView minText;
	private TextView mileageText;

	/**
	 * Search city used until a successful location fix or a picked suggestion replaces it.
	 */
	private String cityName = "\u6df1\u5733";
	/**
	 * isSuggest is set once a suggestion was picked, so the next text change runs an in-city POI
	 * search instead of another suggestion search; isPoiSearch is set once a POI result was picked
	 * and stops further in-city searches. The clear button resets both.
	 */
	private boolean isSuggest = false;
	private boolean isPoiSearch = false;

	/**
	 * Marker drawable for the target point; 0 when no image extra was passed, and in show mode
	 * replaced by a default icon at map load.
	 */
	public int drawableId;

	/**
	 * Created on the first search result and reused for both the suggestion list and the POI list.
	 */
	MapSearchResultPop searchResultPop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// initView and every later callback branch on type, so it is read before the views are
		// built.
		type = intent.getStringExtra(INTENT_TYPE_KEY);
		if (intent.hasExtra(INTENT_POINT_KEY)) {
			mPoint = (LcLatlng) intent.getSerializableExtra(INTENT_POINT_KEY);
		}
		if (intent.hasExtra(INTENT_IMAGE_KEY)) {
			drawableId = intent.getIntExtra(INTENT_IMAGE_KEY, 0);
		}

		initView();
		initListen();
	}

	private void initView() {
		// Only the select mode, or any unrecognised type, reaches the else branch, so the search
		// bar fields are set up only there; the get-current-location mode also adds a confirm
		// title button.
		if (type.equals(SHOW_LOCATION)) {
			addSubContentView(getString(R.string.position),
					R.layout.map_location_layout);
		} else if (type.equals(GET_CURRENT_LOCATION)) {
			addSubContentView(getString(R.string.get_position_title),
					R.layout.map_location_layout,
					com.renvenix.golo3.map.R.string.confirm);
		} else if (type.equals(SHOW_ROUTE)) {
			addSubContentView(getString(R.string.route_title),
					R.layout.map_location_layout);
		} else {
			addSubContentView(R.layout.map_location_layout);
			initSearchView();
		}

		mapSetLayout = findViewById(R.id.map_set);
		position = (ImageButton) findViewById(R.id.pos);
		big = (ImageButton) findViewById(R.id.big);
		small = (ImageButton) findViewById(R.id.small);
		traffic = (TextView) findViewById(R.id.traffic);
		addressText = (TextView) findViewById(R.id.address);

		routeLayout = (RelativeLayout) findViewById(R.id.route_layout);
		driveText = (TextView) findViewById(R.id.driving);
		walkText = (TextView) findViewById(R.id.walk);

		houreText = (TextView) findViewById(R.id.timehour);
		minText = (TextView) findViewById(R.id.timemin);
		mileageText = (TextView) findViewById(R.id.mileage);

		// Driving starts selected, matching the route mode 1 that onLocationResult uses for the
		// first route search.
		driveText.setSelected(true);

		// Show and route modes hide the map controls and the address line; route mode also reveals
		// the drive/walk panel.
		if (type.equals(SHOW_LOCATION) || type.equals(SHOW_ROUTE)) {
			mapSetLayout.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);
		}

		if (type.equals(SHOW_ROUTE)) {
			routeLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 搜索条的初始方法
	 */
	private void initSearchView() {
		findViewById(com.renvenix.golo3.map.R.id.title_layout).setVisibility(
				View.VISIBLE);
		findViewById(com.renvenix.golo3.map.R.id.title_left_layout).setOnClickListener(this);
		findViewById(R.id.add_confirm).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.search_input);
		clearImage = (ImageView) findViewById(R.id.search_clear);
		search_layout = findViewById(R.id.search_layout);
		clearImage.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeEdit = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// 删除文字时重新做联想搜索
				if (beforeEdit != null && beforeEdit.contains(temp)) {
					isSuggest = false;
				}
				if (temp != null && temp.length() > 0) {
					clearImage.setVisibility(View.VISIBLE);
					// Example: typing a new word runs a suggestion search; picking a suggestion
					// sets isSuggest and rewrites the text, which lands here and runs an in-city
					// search unless a POI was already picked.
					if (!isSuggest) {
						mMapManager
								.doSuggestionSearch(cityName,
										temp);
					} else {
						if (!isPoiSearch) {
							mMapManager
							.mapSearchInCity(cityName,
									temp);
						}

					}
				} else {
					clearImage.setVisibility(View.GONE);
				}

			}
		});
	}

	private void initListen() {
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		traffic.setOnClickListener(this);
		// Enables location and registers this activity for onLocationResult; the actual request
		// starts in onMapLoadResult.
		setLocationEnable(true);
		setOnLocationListener(this);
		driveText.setOnClickListener(this);
		walkText.setOnClickListener(this);

	}

	@Override
	public void onLocationResult(boolean status, LocationResult mresutl) {
		// Failed fixes are ignored, leaving the previous result and city in place; a success also
		// makes the fix's city the search city.
		if (status) {
			locationResult = mresutl;
			cityName = locationResult.getCityName();
			// In route mode the fix is the start of a route to mPoint with mode 1; other modes
			// show the address and the position. Updates are paused after the first successful fix
			// in both branches, and the position button requests a new one.
			if (type.equals(SHOW_ROUTE)) {
				GoloProgressDialog.showProgressDialog(this,
						getString(com.renvenix.golo3.map.R.string.string_loading));
				mMapManager.clear();
				mMapManager
						.startRouteSearch(locationResult.getLclatlng(),
								mPoint,
								R.drawable.share_city_select,
								drawableId,
								1);
				pauseRequestLocation();
			} else {
				addressText.setText(locationResult.getAddress());
				showLocation(mresutl);
				pauseRequestLocation();
			}
		}

	}

	@Override
	public void onMapNotNorth(boolean isNorth) {
		if (isNorth) {
			position.setBackgroundResource(R.drawable.map_north);
		} else {
			position.setBackgroundResource(R.drawable.map_poin);
		}
	}

	@Override
	public void onMapLoadResult() {
		// Show mode only displays the passed point and never requests a location.
		if (!type.equals(SHOW_LOCATION)) {
			requestLocation();
		}

		// Select mode: map taps are reported to listener as event 21, and this activity receives
		// both POI search and suggestion callbacks.
		if (type.equals(SELECT_LOCATION)) {
			mMapManager.initMapOnClick();
			mMapManager.addListener(listener,
					21);
			mMapManager.initMapSearch(this);
			mMapManager.initSuggestionSearch(this);
		} else if (type.equals(SHOW_LOCATION)) {
			if (mPoint != null) {
				// Show mode falls back to a default marker icon when no image extra was given.
				if (drawableId == 0) {
					drawableId = com.renvenix.general.lib.R.drawable.myposition;
				}
				mMapManager.addMarker(false, mPoint,
						drawableId);
				mMapManager.moveToPoint(false, mPoint);
			}
		} else if (type.equals(SHOW_ROUTE)) {
			// Route mode listens for events 22 and 23, both handled by showRouteDetail, and marks
			// the destination before the first fix starts the route search.
			mMapManager.addListener(listener,
					new int[]{22, 23});
			mMapManager.addMarker(false, mPoint,
					drawableId);
			mMapManager.moveToPoint(false, mPoint);
		}

	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Returns the current place only once one exists; otherwise it tells the user that
		// locating is still in progress.
		if (locationResult != null) {
			Intent intent = new Intent();
			intent.putExtra(MAP_RESULT, locationResult);
			setResult(RESULT_OK, intent);
			GoloActivityManager.create().finishActivity();
		} else {
			Toast.makeText(this, R.string.locating, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing resets both search flags and the remembered text, so the next typing starts
		// again from suggestions.
		case R.id.search_clear:
			searchEdit.setText("");
			isSuggest = false;
			isPoiSearch = false;
			beforeEdit = null;
			break;
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity();
			break;
		case R.id.add_confirm:
			if (locationResult != null) {
				Intent intent = new Intent();
				intent.putExtra(MAP_RESULT, locationResult);
				setResult(RESULT_OK, intent);
				GoloActivityManager.create().finishActivity();
			} else {
				Toast.makeText(this, R.string.locating, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.driving:
			// Drive (mode 1) and walk (mode 2) rerun the route from the last fix to mPoint after
			// clearing the map and swap the two tab backgrounds; the progress dialog stays up
			// until showRouteDetail dismisses it.
			if (locationResult == null) {
				Toast.makeText(this, R.string.locating, Toast.LENGTH_SHORT).show();
				break;
			}
			GoloProgressDialog.showProgressDialog(this,
					getString(com.renvenix.golo3.map.R.string.string_loading));
			mMapManager.clear();
			driveText.setBackgroundResource(R.color.map_route_bg);
			walkText.setBackgroundResource(R.color.white);
			mMapManager
					.startRouteSearch(locationResult.getLclatlng(),
							mPoint,
							R.drawable.share_city_select,
							drawableId,
							1);
			break;
		case R.id.walk:
			if (locationResult == null) {
				Toast.makeText(this, R.string.locating, Toast.LENGTH_SHORT).show();
				break;
			}
			GoloProgressDialog.showProgressDialog(this,
					getString(com.renvenix.golo3.map.R.string.string_loading));
			mMapManager.clear();
			walkText.setBackgroundResource(R.color.map_route_bg);
			driveText.setBackgroundResource(R.color.white);
			mMapManager
					.startRouteSearch(locationResult.getLclatlng(),
					 mPoint,
					R.drawable.share_city_select,
					drawableId, 
					2);
			break;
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
			// The icon is chosen from the traffic state before setOnTrafficClicked flips it.
			if (isTrafficEnable()) {
				traffic.setBackgroundResource(R.drawable.map_traffic_close);
			} else {
				traffic.setBackgroundResource(R.drawable.map_traffic_open);
			}
			setOnTrafficClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * Map events: 21 carries the tapped place as a LocationResult in args[0], which becomes the
	 * selection with a marker and the address line; 22 and 23 carry route details.
	 */
	PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			switch (eventID) {
			case 21:
				if (args != null && args.length > 0) {
					locationResult = (LocationResult) args[0];
					mMapManager.clear();
					mMapManager
							.addMarker(false,
									locationResult.getLclatlng(),
									R.drawable.share_city_select);
					mMapManager.moveToPoint(false, locationResult.getLclatlng());
					addressText.setText(locationResult.getAddress());
				}
				break;
			case 22:
				showRouteDetail(args);
				break;
			case 23:
				showRouteDetail(args);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Expects args as [distance, time], both parseable as integers; any other length shows dashes
	 * and a failure toast. Time is divided by 60 before being split into hour and minute fields.
	 * Distance is shown divided by 1000 with one decimal: 12345 gives 123450 / 10000f = 12.345,
	 * formatted as 12.3.
	 */
	private void showRouteDetail(Object[] args) {
		GoloProgressDialog.dismissProgressDialog(this);
		if (args.length == 2) {
			int dis = Integer.parseInt(args[0].toString());
			int time = Integer.parseInt(args[1].toString());
			int mins = time / 60;
			int[] times = DateUtil.getHSTime(mins + "");
			houreText.setText(String.valueOf(times[0]));
			minText.setText(String.valueOf(times[1]));
			DecimalFormat df = new DecimalFormat("#0.0");
			mileageText.setText(df.format(Math.round(dis * 10) / 10000f));
		} else {
			houreText.setText("---");
			minText.setText("---");
			mileageText.setText("---");
			Toast.makeText(
					context,
					R.string.route_failt,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		// The listener is removed only when event 21 is registered, and this happens before the
		// base class tears the map down.
		if (mMapManager.hasListener(21)) {
			mMapManager.removeListener(listener);
		}
		super.onDestroy();
	}

	@Override
	public void success(PoiSearchResult result) {
		// POI search results are shown as list type 1; the isFinishing check keeps the popup off a
		// closing activity.
		if (!isFinishing()) {
			if (searchResultPop == null) {
				searchResultPop = new MapSearchResultPop(search_layout,
						context, this);
			}
			searchResultPop.show();
			searchResultPop.setResult(result);
			searchResultPop.setType(1);
		}

	}

	@Override
	public void fail() {

	}

	@Override
	public void OnResult(PoiSearchResult result) {
		// Suggestion results are shown as list type 0 in the same popup.
		if (!isFinishing()) {
			if (searchResultPop == null) {
				searchResultPop = new MapSearchResultPop(search_layout,
						context, this);
			}
			searchResultPop.show();
			searchResultPop.setResult(result);
			searchResultPop.setType(0);
		}

	}

	@Override
	public void OnItemClick(PoiSearchInfo poiSearchInfo, int type) {
		// Type 0 (a suggestion): its city becomes the search city and its address replaces the
		// text, which, with isSuggest set, triggers an in-city search through the text watcher.
		switch (type) {
		case 0:
			isSuggest = true;
			cityName = poiSearchInfo.getCity();
			searchEdit.setText(poiSearchInfo.getAddress());
			break;
		case 1:
			// Type 1 (a POI): the selection is cleared first. Without an address, the name is
			// shown and a reverse geocode starts for the point, leaving locationResult null here.
			// With an address, the place becomes the selection and is marked and centred on the
			// map.
			locationResult = null;
			isPoiSearch = true;
			LocationResult result = new LocationResult();
			result.setAddress(poiSearchInfo.getAddress());
			LcLatlng latlng = new LcLatlng(poiSearchInfo.getLat(),poiSearchInfo.getLon());
			result.setLclatlng(latlng);
			if (StringUtils.isEmpty(poiSearchInfo.getAddress())) {
				searchEdit.setText(poiSearchInfo.getName());
				addressText.setText(poiSearchInfo.getName());
				mMapManager.reverseGeoCode(latlng);
			} else {
				locationResult = result;
				searchEdit.setText(poiSearchInfo.getAddress());
				addressText.setText(poiSearchInfo.getAddress());
				mMapManager.clear();
				mMapManager.addMarker(false,
						latlng,
						R.drawable.share_city_select);
				mMapManager.moveToPoint(false, latlng);
			}
			
			break;
		default:
			break;
		}
	}

}
