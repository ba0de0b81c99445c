package com.renvenix.golo3.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.message.view.MessageChatFragment;
import com.renvenix.golo3.shop.fragment.CommercialAffairsFragment;
import com.renvenix.golo3.shop.fragment.ShopInformationFragment;
import com.renvenix.golo3.shop.fragment.ShopSystemCardFragment;

import message.model.ChatRoom;

/**
 * 商家公众号页（商家版）：按标题顺序依次为聊天、商家资料、商家名片、商务
 */
public class ShopDetailFragmentAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final ChatRoom chatRoom;
	private final String roles;

	public ShopDetailFragmentAdapter(FragmentManager fm, String[] titles, ChatRoom chatRoom, String roles) {
		super(fm);
		this.titles = titles;
		this.chatRoom = chatRoom;
		this.roles = roles;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		switch (position) {
			case 0:
				fragment = new MessageChatFragment();
				break;
			case 1:
				fragment = new ShopInformationFragment();
				break;
			case 2:
				fragment = new ShopSystemCardFragment();
				break;
			default:
				fragment = new CommercialAffairsFragment();
				break;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("ChatRoom", chatRoom);
		bundle.putString("Roles", roles);
		bundle.putInt("BUNDLE_INDEX_KEY", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
