package com.renvenix.golo3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.GroupRrankActivity;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.map.activity.EmergencyActivity;
import com.renvenix.golo3.map.activity.FindOnroadActivity;
import com.renvenix.golo3.map.activity.RecordRankActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.activity.ShopListRecommendActivity;
import com.renvenix.golo3.tools.Singlton;

/**
 * 发现 (tab 3 of GoloMainActivity): the discovery entries (car groups, road friends, recommended
 * shops, rankings, car-group honors, emergency help). Each needs a login; logged out, LoginActivity opens instead.
 */
public class FindMainFragment extends BaseFragment implements View.OnClickListener {

	private static final int[] ENTRIES = { R.id.find_main_car_group, R.id.find_main_onroad, R.id.find_main_shop,
			R.id.find_main_rank, R.id.find_honors, R.id.find_main_emergency };
	private static final Class<?>[] SCREENS = { CarGroupActivity.class, FindOnroadActivity.class,
			ShopListRecommendActivity.class, RecordRankActivity.class, GroupRrankActivity.class, EmergencyActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_main_fragment, container, false);
		for (int id : ENTRIES) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		for (int i = 0; i < ENTRIES.length; i++) {
			if (ENTRIES[i] == v.getId()) {
				startActivity(new Intent(getActivity(), SCREENS[i]));
			}
		}
	}
}
