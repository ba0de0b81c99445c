/*
 * Lets the user pick a city inside a province given by the launching intent. init() reads the
 * country and province extras and asks the server for that province's cities in the device
 * language. It then builds sorted SortModel rows with a letter side bar and a filter box. Tapping
 * a city either saves the area to the server before returning, or returns the choice at once,
 * depending on setUserArea. When the province has no cities, the province itself becomes the
 * result. The result intent carries the country, province and city names, plus city_id, which
 * falls back to the province code when there is no city code.
 */
package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.SortModel;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.model.SortModelComparator;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.adapter.SortAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择城市
 * 
 */
public class ChangeCityActivity extends BaseActivity {

	private SideBar sideBar;
	private TextView showtx;
	private ListView regionListView;
	/**
	 * Rows built from the server response; filterData() always filters this full list, never a
	 * previous filter result.
	 */
	private List<SortModel> names = new ArrayList<SortModel>();
	private SortModelComparator comparator;
	private SortAdapter adapter;
	private ClearEditText mSearchView;
	private PersonalInformationInterface informationInterface;
	private String country_name;
	private String province_code;
	private String province_name;
	private String city_name;
	private String city_code;
	/**
	 * When true, a successful pick returns RESULT_OK with no data and also updates the logged-in
	 * user's stored region.
	 */
	private boolean isSubcription;// 是否订阅城市
	private String country_code;
	/**
	 * Null until getAllCity succeeds; the click handler iterates it, and rows exist only after it
	 * is set.
	 */
	private ArrayList<RegionEntity> cityList;
	/**
	 * Defaults to true; when false, nothing is sent to the server and the choice is returned
	 * directly.
	 */
	private boolean isSetUserArea = true;// 是用户是否在选择地区时执行向服务器更新地区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.select_city, R.layout.activity_region_list, null);
		init();
	}

	private void init() {
		// getExtras() is dereferenced without a check, so the launching intent must carry extras.
		country_code = getIntent().getExtras().getString("country_code");
		country_name = getIntent().getExtras().getString("country_name");
		province_code = getIntent().getExtras().getString("province_code");
		province_name = getIntent().getExtras().getString("province_name");
		isSubcription = getIntent().getExtras().getBoolean("subscription", false);
		isSetUserArea = getIntent().getExtras().getBoolean("setUserArea", true);
		comparator = new SortModelComparator();
		informationInterface = new PersonalInformationInterface(this);

		regionListView = (ListView) this.findViewById(R.id.region_list);
		sideBar = (SideBar) this.findViewById(R.id.sidebar);
		showtx = (TextView) this.findViewById(R.id.select_city_dialog);
		sideBar.setTextView(showtx);

		mSearchView = (ClearEditText) this.findViewById(R.id.searchBar);

		// 列表选择监听
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView tv_city = (TextView) arg1.findViewById(com.renvenix.golo3.map.R.id.title);

				// The tapped row's title text is compared with every city's display name, so any
				// cities sharing that name each run the branch below.
				for (int i = 0; i < cityList.size(); i++) {
					if (cityList.get(i).getDisplay().equals(tv_city.getText())) {
						city_name = cityList.get(i).getDisplay();
						city_code = cityList.get(i).getCode();
						if (Utils.isNetworkAccessiable(ChangeCityActivity.this)) {
							if (isSetUserArea) {
								informationInterface.setUserArea(country_code, province_code, cityList.get(i).getCode(), new HttpResponseCallBack() {
									@Override
									public void onResponse(int stateCode, int cmdCode, int code, String msg) {
										if (stateCode != 4 || code != 0) {
											Toast.makeText(ChangeCityActivity.this, R.string.change_area_failed, Toast.LENGTH_SHORT).show();
											return;
										}
										if (isSubcription) {// 订阅城市
											Toast.makeText(ChangeCityActivity.this, R.string.change_area_success, Toast.LENGTH_SHORT).show();
											if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
												Singlton.getInstance(UserInfoManager.class).setRegion(country_name, province_name, city_name);
											}
											setResult(RESULT_OK);
										} else {// 选择城市
											Intent i = new Intent();
											i.putExtra("country_name", country_name);
											i.putExtra("province_name", province_name);
											i.putExtra("city_name", city_name);
											// For example, a city with an empty code returns
											// city_id equal to province_code.
											if (!StringUtils.isEmpty(city_code)) {
												i.putExtra("city_id", city_code);
											} else {
												i.putExtra("city_id", province_code);
											}
											setResult(RESULT_OK, i);
										}
										GoloActivityManager.create().finishActivity();
									}
								});
							} else {
								Intent result = new Intent();
								result.putExtra("country_name", country_name);
								result.putExtra("province_name", province_name);
								result.putExtra("city_name", city_name);
								if (!StringUtils.isEmpty(city_code)) {
									result.putExtra("city_id", city_code);
								} else {
									result.putExtra("city_id", province_code);
								}
								setResult(RESULT_OK, result);
								GoloActivityManager.create().finishActivity();
							}
						} else {
							Toast.makeText(ChangeCityActivity.this, R.string.change_area_failed, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps to the first row whose section matches the touched letter; -1 means no row
				// starts with it, and the list is left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					regionListView.setSelection(position);
				}
			}
		});
		if (Utils.isNetworkAccessiable(ChangeCityActivity.this)) {
			// The language is the bare code from the default locale, such as "en".
			informationInterface.getAllCity(Locale.getDefault().getLanguage(), province_code, new HttpResponseEntityCallBack<List<RegionEntity>>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RegionEntity> result) {
					if (stateCode == 4 && code == 0) {
						cityList = (ArrayList<RegionEntity>) result;
						names = comparator.filledData(getCityNames(cityList));
						// A province with no cities is saved at province level, with a null city
						// code.
						if (names.size() == 0) {// 没有城市，直接设置地区
							if (Utils.isNetworkAccessiable(ChangeCityActivity.this)) {
								if (isSetUserArea) {
									informationInterface.setUserArea(country_code, province_code, null, new HttpResponseCallBack() {
										@Override
										public void onResponse(int stateCode, int cmdCode, int code, String msg) {
											if (stateCode == 4 && code == 0) {
												Toast.makeText(ChangeCityActivity.this, R.string.change_area_success, Toast.LENGTH_SHORT).show();
												Singlton.getInstance(UserInfoManager.class).setRegion(country_name, province_name, null);
												Intent i = new Intent();
												i.putExtra("country_name", country_name);
												i.putExtra("province_name", province_name);// 修改地区后返回的省
												// city_id is added only when the province code is
												// non-empty; city_name is never added on this path.
												if (!StringUtils.isEmpty(province_code))
													i.putExtra("city_id", province_code);
												setResult(RESULT_OK, i);
												GoloActivityManager.create().finishActivity();
											} else {
												Toast.makeText(ChangeCityActivity.this, R.string.change_area_failed, Toast.LENGTH_SHORT).show();
											}
										}
									});
								} else {
									Intent i = new Intent();
									i.putExtra("country_name", country_name);
									i.putExtra("province_name", province_name);
									// No row was tapped here, so city_name and city_code are still
									// null and city_id falls back to province_code.
									i.putExtra("city_name", city_name);
									if (!StringUtils.isEmpty(city_code)) {
										i.putExtra("city_id", city_code);
									} else {
										i.putExtra("city_id", province_code);
									}
									setResult(RESULT_OK, i);
									GoloActivityManager.create().finishActivity();
								}
							} else {
								Toast.makeText(ChangeCityActivity.this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
							}
						} else {
							// The side bar and text watcher are set up only when cities exist, so
							// filterData() always runs after the adapter below is created.
							sideBar.setVisibility(View.VISIBLE);
							mSearchView.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}

								@Override
								public void afterTextChanged(Editable s) {
									filterData(s.toString());
								}
							});
							Collections.sort(names, comparator);
							adapter = new SortAdapter(ChangeCityActivity.this, names);
							regionListView.setAdapter(adapter);
						}
					}
				}
			});
		} else {
			Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps the server's order and maps a null list to an empty one, so filledData() always gets a
	 * list.
	 */
	private ArrayList<String> getCityNames(List<RegionEntity> cityList) {
		String name;
		ArrayList<String> res = new ArrayList<String>();
		if (cityList != null) {
			for (int i = 0; i < cityList.size(); i++) {
				name = cityList.get(i).getDisplay();
				res.add(name);
			}
		}
		return res;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses names itself, so the sort below reorders the full list in
			// place before it is shown again.
			filterDateList = names;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : names) {
				String name = sortModel.getName();
				// A name is kept when it contains the filter anywhere, ignoring case, or when
				// StringUtils.getPingYin of the lowercased name starts with it. For example, "an"
				// keeps any name containing "an", but the pinyin test needs a prefix match.
				if (name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1 || StringUtils.getPingYin(name.toLowerCase()).startsWith(filterStr.toString().toLowerCase())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, comparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the request interface; informationInterface is created in init(), which
		// onCreate always runs.
		informationInterface.destroy();
	}

}
