package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.widget.Toast;

import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;

import java.util.List;
import java.util.Locale;

/**
 * 选择国家 (my area): the countries; a tap goes on to the country's provinces and cities
 * (ChangeProvinceActivity, which saves the area), whose result (country, province, city names) is
 * this screen's result.
 */
public class ChangeCountryActivity extends ChangeProvinceActivity {

	@Override
	protected int getTitleId() {
		return R.string.countrylist_select;
	}

	@Override
	protected void loadRegions() {
		new RegistInterface(this).getAllNationsRegiste(Locale.getDefault().getLanguage(),
				new HttpResponseEntityCallBack<List<RegionEntity>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RegionEntity> result) {
						if (stateCode == 4 && code == 0 && result != null) {
							showRegions(result);
						} else {
							Toast.makeText(ChangeCountryActivity.this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onRegionClick(RegionEntity country) {
		Intent intent = new Intent(this, ChangeProvinceActivity.class);
		intent.putExtra("country_code", country.getCode());
		intent.putExtra("country_name", country.getDisplay());
		startActivityForResult(intent, 1);
	}
}
