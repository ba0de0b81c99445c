/*
 * Shows a track-monitoring screen by hosting a TrackFragment in the map_track_root container and
 * passing title-bar right-button clicks on to it. onCreate reuses a fragment already attached to
 * that container. Only when none is found does it build one, give it the launching intent's extras
 * as arguments and commit it. Clicks reach the fragment only while the UserInfoManager from the
 * Singlton helper reports a login.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.fragment.TrackFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

public class TrackActivity extends BaseActivity {
	
	private FragmentManager fragmentManager;
	
	private FragmentTransaction transaction;
	
	private TrackFragment trackFragment;
	
	private UserInfoManager userInfoManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.locus_monitor, R.layout.map_track_layout);
		
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		trackFragment = (TrackFragment) fragmentManager.findFragmentById(R.id.map_track_root);
		if (trackFragment == null) {
			trackFragment = new TrackFragment();
			trackFragment.setArguments(getIntent().getExtras());
			transaction.add(R.id.map_track_root,trackFragment);
			transaction.commit();
		}
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
	}

	@Override
	protected void rightClick(int id) {
		// Base handling runs first, whether or not the user is logged in.
		super.rightClick(id);

		if (userInfoManager.checkIsLogin()) {
			trackFragment.onRightBtnClick(title_right_layout, id);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		transaction.remove(trackFragment);
		transaction = null;
		fragmentManager = null;
	}
}
