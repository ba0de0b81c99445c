/*
 * Map screen where the user frames a rectangular fence area with a capture overlay, searches for
 * places, and confirms the area. onCreate reads the serial number and group id from the intent,
 * initView binds the views, and initListen registers every click, location, search and event
 * listener. Once the map loads, the car's position arrives as event 6 and is marked. Typing in the
 * search box runs suggestion searches and then in-city POI searches, whose results appear in a
 * popup. Confirming converts two corners of the capture rectangle to coordinates and forwards them
 * to EditEfenceSetting. The fields cityName, isSuggest, isPoiSearch and beforeEdit are shared
 * between the text watcher and the popup click handler.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.map.logic.EfenceLogic;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.IPoiSearchCallBack;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.PoiSearchInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.map.manager.LcLatlonTransUtils;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CaptureView;
import com.renvenix.golo3.view.MapSearchResultPop;

import java.util.Map;

/**
 * Implements the location, property-event, POI-search, suggestion and popup-click callbacks so
 * that all of those results come back to this one activity.
 */
public class AddEfenceActivity extends GoloMapBaseActivity implements
        GoloMapBaseActivity.LocationResultCallback, PropertyListener,
        IPoiSearchCallBack, IPoiSearchCallBack.OnSuggestionResult,
        MapSearchResultPop.OnItemClickListen {

    private TextView titleText, cancelText;
    private EditText serachText;
    private ImageView clear, confirmText, search;
    private ImageButton position;
    private ImageButton big;
    private ImageButton small;
    private CaptureView mCaptureView;
    private EfenceLogic mLogic;
    private LinearLayout searchLayout;

    /**
     * Both values come from the starting intent and are passed unchanged to EditEfenceSetting; an
     * empty serialNo skips the car-location lookup in onMapLoadResult.
     */
    private String serialNo, groupId;
    private LcLatlng curLatlng;
    private RelativeLayout title_view;

    /**
     * Scope for both search kinds; it is overwritten by location results, by event 21 and by
     * chosen suggestions, and it falls back to this default when event 21 reports an empty city.
     */
    private String cityName = "深圳";
    /**
     * Text as it was just before the latest edit; afterTextChanged compares it with the new text
     * to detect deletions.
     */
    private String beforeEdit;
    /**
     * isSuggest becomes true after a suggestion is picked, so the next text change runs a full POI
     * search instead of another suggestion search; isPoiSearch becomes true after a POI result is
     * picked and then blocks all searches until the clear button resets it.
     */
    private boolean isSuggest = false, isPoiSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serialNo = getIntent().getStringExtra(EditEfenceSetting.SERIALNO);
        groupId = getIntent().getStringExtra(EditEfenceSetting.GROUP_ID);
        mLogic = EfenceLogic.getInstance(this);
        initView();
        initListen();
    }

    private void initView() {
        addSubContentView(R.layout.map_efence_add);
        position = (ImageButton) findViewById(R.id.pos);
        position.setVisibility(View.VISIBLE);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        mCaptureView = (CaptureView) findViewById(R.id.captureView);
        serachText = (EditText) findViewById(R.id.search_input);
        titleText = (TextView) findViewById(com.renvenix.golo3.map.R.id.title_text);
        clear = (ImageView) findViewById(R.id.search_clear);
        search = (ImageView) findViewById(R.id.title_search_image);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        confirmText = (ImageView) findViewById(R.id.add_confirm);
        cancelText = (TextView) findViewById(R.id.add_cancel);
        title_view = (RelativeLayout) findViewById(R.id.efence_add_title);
    }

    private void initListen() {
        setLocationEnable(true);
        setOnLocationListener(this);
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        findViewById(com.renvenix.golo3.map.R.id.title_left_layout).setOnClickListener(this);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        clear.setOnClickListener(this);
        search.setOnClickListener(this);
        serachText.addTextChangedListener(new EditTextWatcher());
        // Registers this activity as the callback for both searches, so suggestions arrive in
        // OnResult and POI results arrive in success or fail.
        mMapManager.initSuggestionSearch(this);
        mMapManager.initMapSearch(this);
        // The ids 6 and 21 must match the eventID cases handled in onMessageReceive.
        mLogic.addListener(this, 6);
        mMapManager.addListener(this, 21);
    }

    /**
     * State shared with the anonymous conversion callback: num counts finished conversions, and LB
     * and RT hold the converted corners. getBundleData resets all three on each call.
     */
    int num = 0;
    LcLatlng LB = null, RT = null;

    /**
     * The two corner conversions run asynchronously. The listener is called once, after the second
     * callback, with either corner possibly null if its conversion returned nothing.
     */
    public void getBundleData(final EfenceDetailActivity.OnTransFinishListen onTransFinishListen) {
        num = 0;
        LB = null;
        RT = null;
        LcLatlonTransUtils.OnTransResult onTransResult = new LcLatlonTransUtils.OnTransResult() {

            @Override
            public void OnResult(int type, LcLatlng lclatlng) {
                // Callbacks that arrive while the activity is finishing are not counted, so in
                // that case the listener is never called.
                if (!isFinishing()) {
                    num++;
                    if (lclatlng != null) {
                        // type echoes the second argument passed to transLatlng: 0 for the
                        // left-bottom corner, 1 for the right-top corner.
                        if (type == 0) {
                            LB = lclatlng;
                        } else if (type == 1) {
                            RT = lclatlng;
                        }
                    }
                    // Both corners have been converted (successfully or not)
                    if (num == 2) {
                        onTransFinishListen.onTransFinish(LB, RT);
                    }
                }
            }
        };

        Rect rect = mCaptureView.getCaptureRect();
        Rect viewRect = new Rect();
        title_view.getGlobalVisibleRect(viewRect);
        int viewHeight = viewRect.bottom - viewRect.top;
        // The capture rectangle is shifted down by the title bar's visible height before mapping
        // it to the map's screen coordinates. For example, a rect with top 100 and bottom 500
        // under a 120-pixel title gives points at y 620 (bottom) and y 220 (top).
        Point left_bottom = new Point(rect.left, rect.bottom + viewHeight);
        Point right_top = new Point(rect.right, rect.top + viewHeight);
        LcLatlng left_bottom_lati = mMapManager.fromScreenLocation(left_bottom);
        LcLatlng right_top_lati = mMapManager.fromScreenLocation(right_top);
        LcLatlonTransUtils.transLatlng(0, 0, left_bottom_lati, onTransResult);
        LcLatlonTransUtils.transLatlng(0, 1, right_top_lati, onTransResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                // Setting empty text makes the watcher hide the clear icon without searching. The
                // flags are reset after that, so the next typing starts again with suggestions.
                serachText.setText("");
                confirmText.setVisibility(View.GONE);
                cancelText.setVisibility(View.VISIBLE);
                isSuggest = false;
                isPoiSearch = false;
                beforeEdit = null;
                break;
            case com.renvenix.golo3.map.R.id.title_left_layout:
                GoloActivityManager.create().finishActivity();
                break;
            case R.id.title_search_image:
                showSearchView(true);
                break;
            case R.id.add_confirm:
                // Nothing happens if either corner failed to convert.
                getBundleData(new EfenceDetailActivity.OnTransFinishListen() {

                    @Override
                    public void onTransFinish(LcLatlng LB, LcLatlng RT) {
                        if (LB == null || RT == null)
                            return;
                        Bundle bundle = new Bundle();
                        // The left-bottom corner supplies the minimum latitude and longitude and
                        // the right-top corner supplies the maximums. All four are sent as
                        // strings.
                        bundle.putString("min_latitude", LB.latitude + "");
                        bundle.putString("max_latitude", RT.latitude + "");
                        bundle.putString("min_longitude", LB.longitude + "");
                        bundle.putString("max_longitude", RT.longitude + "");
                        Intent intent = new Intent(AddEfenceActivity.this,
                                EditEfenceSetting.class);
                        intent.putExtra(EditEfenceSetting.TYPE_KEY,
                                EditEfenceSetting.ADD_TYPE);
                        intent.putExtras(bundle);
                        intent.putExtra(EditEfenceSetting.SERIALNO, serialNo);
                        intent.putExtra(EditEfenceSetting.GROUP_ID, groupId);
                        skipActivity(AddEfenceActivity.this, intent);
                    }
                });
                break;
            case R.id.add_cancel:
                showSearchView(false);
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
        }
    }

    private void showSearchView(boolean isShow) {
        if (isShow) {
            titleText.setVisibility(View.GONE);
            confirmText.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            confirmText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationResult(boolean success, LocationResult mResult) {
        // After the first successful fix, further location requests are paused until the position
        // button calls requestLocation again.
        if (success) {
            cityName = mResult.getCityName();
            showLocation(mResult);
            pauseRequestLocation();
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
        // The car position comes back asynchronously as event 6 through the listener registered in
        // initListen.
        if (!StringUtils.isEmpty(serialNo)) {
            mLogic.getCarLocation(serialNo);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... data) {
        // data[0] is read before any eventID check, so every event delivered here is expected to
        // carry at least one element.
        String suc = data[0].toString();
        switch (eventID) {
            case 6:
                if (suc.equals("suc")) {
                    // Event 6 carries a map whose "Latitude" and "Longitude" entries locate the
                    // car.
                    Map<String, String> map = (Map<String, String>) data[1];
                    if (map != null) {
                        curLatlng = new LcLatlng(map.get("Latitude"),
                                map.get("Longitude"));
                        if (mMapManager != null) {
                            mMapManager.addMarker(false, curLatlng,
                                    R.drawable.map_my_car);
                            mMapManager.moveToPoint(false, curLatlng);
                        }
                        // Reverse geocoding of the car position.
                        mMapManager.reverseGeoCode(curLatlng);
                    }
                } else {
                    // When there is no car position, the map falls back to the device's own
                    // location.
                    Toast.makeText(this, "没有车辆位置", Toast.LENGTH_SHORT).show();
                    requestLocation();
                }
                break;
            case 21:
                if (data != null && data.length > 0) {
                    // For event 21, the first element is a LocationResult.
                    cityName = ((LocationResult) data[0]).getCityName();
                    if (StringUtils.isEmpty(cityName)) {
                        cityName = "深圳";
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogic.removeListener(this);
    }

    PopupWindow mPop;
    MapSearchResultPop mRes;

    /**
     * POI搜索成功
     */
    @Override
    public void success(PoiSearchResult mPoiResult) {
        // The popup is created lazily and reused for both result kinds. Type 1 tells OnItemClick
        // that these rows are POI results.
        if (mRes == null) {
            mRes = new MapSearchResultPop(searchLayout, context, this);
        }
        mRes.show();
        mRes.setResult(mPoiResult);
        mRes.setType(1);
    }

    @Override
    public void fail() {
        Toast.makeText(this, "没搜到结果!", Toast.LENGTH_SHORT).show();

    }

    /**
     * 地址补全成功
     */
    @Override
    public void OnResult(PoiSearchResult result) {
        if (mRes == null) {
            mRes = new MapSearchResultPop(searchLayout, context, this);
        }
        mRes.show();
        mRes.setResult(result);
        // Type 0 marks these rows as suggestions.
        mRes.setType(0);
    }

    @Override
    public void OnItemClick(PoiSearchInfo results, int type) {
        switch (type) {
            case 0:
                // isSuggest is set before setText, so the watcher triggered by setText runs a POI
                // search in the suggestion's city instead of another suggestion search.
                isSuggest = true;
                cityName = results.getCity();
                serachText.setText(results.getAddress());
                break;
            case 1:
                confirmText.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.GONE);
                // isPoiSearch is set before setText, so the resulting text change starts no new
                // search. The confirm button is shown so the chosen area can be used.
                isPoiSearch = true;
                LocationResult mResult = new LocationResult();
                mResult.setAddress(results.getAddress());
                LcLatlng llt = new LcLatlng(results.getLat(), results.getLon());
                mResult.setLclatlng(llt);
                // The place name is shown only when the result has no address.
                if (StringUtils.isEmpty(results.getAddress())) {
                    serachText.setText(results.getName());
                } else {
                    serachText.setText(results.getAddress());
                }
                // Clears the map first, so only the chosen place's marker remains.
                mMapManager.clear();
                mMapManager.addMarker(false, llt, R.drawable.share_city_select);
                mMapManager.moveToPoint(false, llt);
                break;
        }
    }

    class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeEdit = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            if (beforeEdit != null) {
                // If the new text is contained in the old text, the edit is treated as a deletion
                // and the flow returns to suggestions. For example, "abc" becoming "ab" resets
                // isSuggest. Picking the suggestion "park road 5" after typing "park" does not
                // reset it, because "park" does not contain the new text.
                if (beforeEdit.contains(temp)) {
                    isSuggest = false;
                }
            }
            if (temp != null && temp.length() > 0) {
                clear.setVisibility(View.VISIBLE);
                // Suggestion search runs until a suggestion is picked, then POI search runs until
                // a POI result is picked, after which typing starts no search.
                if (!isSuggest) {
                    mMapManager.doSuggestionSearch(cityName, temp);
                } else if (!isPoiSearch) {
                    mMapManager.mapSearchInCity(cityName, temp);
                }
            } else {
                clear.setVisibility(View.GONE);
            }
        }
    }

}
