package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择省份: the provinces of the country in the extras (country_code, country_name; the areas
 * under the country code), sorted by letter. A tap opens ChangeCityActivity with the same extras
 * plus the province, and its result is this screen's result. A country without provinces is the
 * pick itself: saved as the user's area unless setUserArea is false, and returned by name.
 */
public class ChangeProvinceActivity extends BaseActivity {

	protected PersonalInformationInterface informationInterface;
	protected List<RegionEntity> regions = new ArrayList<RegionEntity>();
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(getTitleId(), R.layout.self_region_list);
		extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		informationInterface = new PersonalInformationInterface(this);
		((ListView) findViewById(R.id.self_region_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = ((TextView) view.findViewById(R.id.title)).getText().toString();
				for (RegionEntity region : regions) {
					if (region.getDisplay().equals(name)) {
						onRegionClick(region);
						return;
					}
				}
			}
		});
		loadRegions();
	}

	protected int getTitleId() {
		return R.string.change_province_title;
	}

	protected void loadRegions() {
		informationInterface.getAllCity(Locale.getDefault().getLanguage(), extras.getString("country_code"),
				new HttpResponseEntityCallBack<List<RegionEntity>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RegionEntity> result) {
						if (stateCode != 4 || code != 0 || result == null) {
							Toast.makeText(ChangeProvinceActivity.this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
						} else if (result.isEmpty()) {
							pickCountry();
						} else {
							showRegions(result);
						}
					}
				});
	}

	/** The regions as letter-sorted rows. */
	protected void showRegions(List<RegionEntity> result) {
		regions = result;
		List<String> names = new ArrayList<String>();
		for (RegionEntity region : result) {
			names.add(region.getDisplay());
		}
		SortModelComparator comparator = new SortModelComparator();
		List<SortModel> rows = comparator.filledData(names);
		Collections.sort(rows, comparator);
		((ListView) findViewById(R.id.self_region_list)).setAdapter(new SortAdapter(this, rows));
	}

	protected void onRegionClick(RegionEntity province) {
		Intent intent = new Intent(this, ChangeCityActivity.class);
		intent.putExtras(extras);
		intent.putExtra("province_code", province.getCode());
		intent.putExtra("province_name", province.getDisplay());
		startActivityForResult(intent, 1);
	}

	private void pickCountry() {
		final Intent result = new Intent();
		result.putExtra("country_name", extras.getString("country_name"));
		result.putExtra("city_id", extras.getString("country_code"));
		if (!extras.getBoolean("setUserArea", true)) {
			finishWith(result);
			return;
		}
		informationInterface.setUserArea(extras.getString("country_code"), null, null, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (stateCode == 4 && code == 0) {
					Toast.makeText(ChangeProvinceActivity.this, R.string.change_area_success, Toast.LENGTH_SHORT).show();
					finishWith(result);
				} else {
					Toast.makeText(ChangeProvinceActivity.this, R.string.change_area_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			finishWith(data);
		}
	}

	protected void finishWith(Intent data) {
		setResult(RESULT_OK, data);
		GoloActivityManager.create().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		informationInterface.destroy();
	}
}
