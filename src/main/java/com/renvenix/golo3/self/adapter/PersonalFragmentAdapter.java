package com.renvenix.golo3.self.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvenix.golo3.cargroup.fragment.CarGroupInfoFragment;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.self.fragment.friend.FriendBaseFragment;
import com.renvenix.golo3.self.fragment.friend.FriendCardFragment;
import com.renvenix.golo3.self.fragment.personal.PersonalBaseFragment;
import com.renvenix.golo3.self.fragment.personal.PersonalBusinessFragment;
import com.renvenix.golo3.self.fragment.personal.PersonalCardFragment;
import com.renvenix.golo3.self.fragment.technician.TechnicianBaseFragment;
import com.renvenix.golo3.self.fragment.technician.TechnicianCardFragment;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * The pages of a profile (InformationAty), one per title, by type: "0" my own (base, card,
 * business), "1" a friend (base, card), "2" a car group (its info), "3" a technician (base, card).
 * Each page gets the profile's id as "target_id" (and the card pages its chat room).
 */
public class PersonalFragmentAdapter extends FragmentPagerAdapter {

	private final String[] titles;
	private final UserInfo userInfo;
	private final String type;

	public PersonalFragmentAdapter(FragmentManager fm, String[] titles, UserInfo userInfo, String type) {
		super(fm);
		this.titles = titles;
		this.userInfo = userInfo;
		this.type = type;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if ("0".equals(type)) {
			fragment = position == 0 ? new PersonalBaseFragment()
					: position == 1 ? new PersonalCardFragment() : new PersonalBusinessFragment();
		} else if ("2".equals(type)) {
			fragment = new CarGroupInfoFragment();
		} else if ("3".equals(type)) {
			fragment = position == 0 ? new TechnicianBaseFragment() : new TechnicianCardFragment();
		} else {
			fragment = position == 0 ? new FriendBaseFragment() : new FriendCardFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putString("target_id", userInfo.getUser_id());
		bundle.putInt("BUNDLE_INDEX_KEY", position);
		if (position == 1 && !"0".equals(type)) {
			bundle.putParcelable("ChatRoom",
					new ChatRoom(userInfo.getUser_id(), userInfo.getNick_name(), MessageParameters.Type.single));
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
