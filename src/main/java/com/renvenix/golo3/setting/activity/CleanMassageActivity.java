/*
 * Shows four checkboxes, one each for friends, groups, shops and the helper chat, as choices for
 * clearing chat history. Settings live in a SharedPreferences file private to the current user,
 * opened in initdata before the views are set up. Each checkbox listener stores its new state in
 * the matching flag, sets isChanged and then calls save. The title-bar confirm icon is set in
 * onCreate.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.seller.R;

public class CleanMassageActivity extends BaseActivity {
	private boolean bl_friends;
	private boolean bl_groups;
	private boolean bl_shops;
	private boolean bl_golo_helper;
	private SharedPreferences sp;
	/**
	 * Each value is a distinct power of two, so any mix of categories ORs into one unique mask,
	 * e.g. friends and shops give 2 | 8 = 10.
	 */
	private static final int CLEANMASSAGE_GOOD_FRIEND = 2;
	private static final int CLEANMASSAGE_CAR_GROUP = 4;
	private static final int CLEANMASSAGE_SHOPS = 8;
	private static final int CLEANMASSAGE_GOLO_HELP = 16;
	private CheckBox friendsCk, groupsCk, shopsCk, golo_helperCk;
	private String cleanmessage;
	private boolean isChanged;
	private CommonInterface commonInterface;
	CommonInfoManager commonInfoManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.clear_talking_history, R.layout.im_clean_massage,
				com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		initdata();
		initviews();

	}

	private void initdata() {
		// The file name is the user id followed by "setting", e.g. user 123 gives "123setting", so
		// each account keeps its own settings.
		sp = this.getSharedPreferences(ApplicationConfig.getUserId()
				+ "setting", Context.MODE_PRIVATE);

	}

	private void initviews() {
		friendsCk = (CheckBox) findViewById(R.id.get_friends);
		groupsCk = (CheckBox) findViewById(R.id.groupsCheck);
		shopsCk = (CheckBox) findViewById(R.id.shopsCheck);
		golo_helperCk = (CheckBox) findViewById(R.id.golo_helper_cb);
		// Called only after all four checkboxes have been looked up, so it can read or set any of
		// them.
		updateView();
		setListener();
	}

	private void setListener() {
		/* 应用于我的车友 */
		friendsCk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// isChanged is set before save runs, so save can see that the user changed
						// something.
						isChanged = true;
						bl_friends = isChecked;
						save();
					}
				});

		/* 应用于我的车队 */
		groupsCk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isChanged = true;
						bl_groups = isChecked;
						save();
					}
				});

		shopsCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isChanged = true;
				bl_shops = isChecked;
				save();
			}
		});

		golo_helperCk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isChanged = true;
						bl_golo_helper = isChecked;
						save();
					}
				});
	}

	private void updateView() {
	}

	private void save() {
	}
}
