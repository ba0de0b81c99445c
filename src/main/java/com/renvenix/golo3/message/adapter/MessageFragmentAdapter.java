/*
 * Feeds a chat screen's tab pager with one page per title. Each page is built by
 * BaseFragment.newInstance from a class chosen by page index, by whether the ChatRoom is a group,
 * and by the roster role string. Every page gets the same Bundle fields (the ChatRoom, the role,
 * its own index and, when given, the isClient flag), so the fragments read their context from
 * arguments. As a FragmentStatePagerAdapter, it rebuilds pages whose state was dropped by calling
 * getItem again.
 */
package com.renvenix.golo3.message.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.fragment.CarGroupInfoFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupShareFragment;
import com.renvenix.golo3.carplant.fragment.CarplantFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.map.fragment.CarGroupTrackFragment;
import com.renvenix.golo3.message.view.MessageChatFragment;
import com.renvenix.golo3.message.view.MultiplayerSessionInfoFragment;
import com.renvenix.golo3.self.fragment.friend.FriendBaseFragment;
import com.renvenix.golo3.self.fragment.friend.FriendCardFragment;
import com.renvenix.golo3.self.fragment.personal.PersonalBusinessFragment;
import com.renvenix.golo3.self.fragment.technician.TechnicianBaseFragment;
import com.renvenix.golo3.self.fragment.technician.TechnicianCardFragment;
import com.renvenix.golo3.shop.fragment.CommercialAffairsFragment;
import com.renvenix.golo3.shop.fragment.LaunchShopInformationFragment;
import com.renvenix.golo3.shop.fragment.ShopInformationFragment;
import com.renvenix.golo3.shop.fragment.ShopSystemCardFragment;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 *<消息fragment适配器> 
 */
public class MessageFragmentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {
	private String[] TITLES = null;
	private ChatRoom chatRoom;
	private String roles;
	private String isClient = null;

	/**
	 * <扩展了3个字段>
	 * @param fm
	 * @param TITLES
	 * @param chatRoom
	 * @param roles
	 * @param isBool
	 */
	public MessageFragmentAdapter(FragmentManager fm, String[] TITLES, ChatRoom chatRoom, String roles, String... isBool) {
		super(fm);
		this.TITLES = TITLES;
		this.chatRoom = chatRoom;
		this.roles = roles;
		// Only the first extra argument is kept; with none, isClient stays null and the bundle
		// omits it.
		if (isBool != null && isBool.length > 0) {
			isClient = isBool[0];
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment baseFragment = null;
		try {
			Bundle bundle = new Bundle();
			if (!StringUtils.isEmpty(isClient)) {
				bundle.putString("isClient",isClient);
			}
			bundle.putParcelable("ChatRoom", chatRoom);
			bundle.putString("Roles", roles);
			bundle.putInt("BUNDLE_INDEX_KEY" , position);
			// Positions 0 to 4 are mapped below. An unmatched role, a group that is not a car
			// group at positions 3 or 4, a single chat at position 4, or any higher position
			// leaves baseFragment null. Any exception is printed and also yields null.
			switch (position) {
			case 0:
				// Page 0 is MessageChatFragment unless the role equals ROSTER_SHOWGROUP, which
				// gets CarGroupInfoFragment.
				if (roles.equals(MessageContent.ROSTER_SHOWGROUP)) {
					baseFragment = BaseFragment.newInstance(bundle, CarGroupInfoFragment.class);
				}else {
					baseFragment = BaseFragment.newInstance(bundle, MessageChatFragment.class);
				}
				break;
			case 1:
				// For page 1, car groups get CarplantFragment and other groups get the track page.
				// In single chats ROSTER_PRO, ROSTER_STRANGER and ROSTER_FRIEND share
				// FriendBaseFragment, and ROSTER_PUBLIC splits on whether the room id is
				// GOLO_GROUP or GOLO_NEWS.
				if (chatRoom.getType().equals(MessageParameters.Type.group)) {
					if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
						baseFragment = BaseFragment.newInstance(bundle, CarplantFragment.class);
					}else {
						baseFragment = BaseFragment.newInstance(bundle, CarGroupTrackFragment.class);
					}
				}else {					
					//判断是否是我的好友
					if (roles.equals(MessageContent.ROSTER_PRO)) {//车友
						baseFragment = BaseFragment.newInstance(bundle, FriendBaseFragment.class);
					}else if (roles.equals(MessageContent.ROSTER_VMT)) {//技师
						baseFragment = BaseFragment.newInstance(bundle, TechnicianBaseFragment.class);
					}else if (roles.equals(MessageContent.ROSTER_PUBLIC)) {//公众号
						if(chatRoom.getId().equals(MessageParameters.GOLO_GROUP) || chatRoom.getId().equals(MessageParameters.GOLO_NEWS)){
							baseFragment = BaseFragment.newInstance(bundle, LaunchShopInformationFragment.class);
						}else{
							baseFragment = BaseFragment.newInstance(bundle, ShopInformationFragment.class);
						}
					}else if (roles.equals(MessageContent.ROSTER_STRANGER) || roles.equals(MessageContent.ROSTER_FRIEND)) {
						baseFragment = BaseFragment.newInstance(bundle, FriendBaseFragment.class);	
					}
				}
				break;
			case 2:
				// Page 2 mirrors page 1's role split, using card fragments for single chats and
				// the share or multiplayer session info page for groups.
				if (chatRoom.getType().equals(MessageParameters.Type.group)) {
					if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
						baseFragment = BaseFragment.newInstance(bundle, CarGroupShareFragment.class);
					}else {
						baseFragment = BaseFragment.newInstance(bundle, MultiplayerSessionInfoFragment.class);
					}
				}else {
					//判断是合作公司名片还是好友名片
					if (roles.equals(MessageContent.ROSTER_PRO)) {
						baseFragment = BaseFragment.newInstance(bundle, FriendCardFragment.class);
					}else if (roles.equals(MessageContent.ROSTER_VMT)) {
						baseFragment = BaseFragment.newInstance(bundle, TechnicianCardFragment.class);
					}else if (roles.equals(MessageContent.ROSTER_PUBLIC)) {
						baseFragment = BaseFragment.newInstance(bundle, ShopSystemCardFragment.class);
					}else if (roles.equals(MessageContent.ROSTER_STRANGER)|| roles.equals(MessageContent.ROSTER_FRIEND)) {
						baseFragment = BaseFragment.newInstance(bundle, FriendCardFragment.class);
					}
				}
				break;
			case 3:
				// For single chats, page 3 picks CommercialAffairsFragment for ROSTER_PUBLIC and
				// PersonalBusinessFragment for every other role. Only a car group gets a group
				// page here, as on page 4.
				if (chatRoom.getType().equals(MessageParameters.Type.group)) {
					if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
						baseFragment = BaseFragment.newInstance(bundle, CarGroupTrackFragment.class);
					}
				}else {	
					//判断是否是4s店还是个人
					if (roles.equals(MessageContent.ROSTER_PUBLIC)) {
						baseFragment = BaseFragment.newInstance(bundle, CommercialAffairsFragment.class);
					}else {
						baseFragment = BaseFragment.newInstance(bundle, PersonalBusinessFragment.class);
					}
				}
				break;
			case 4:
				if (chatRoom.getType().equals(MessageParameters.Type.group)) {
					if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
						baseFragment = BaseFragment.newInstance(bundle, CarGroupInfoFragment.class);
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  baseFragment;
	}

	@Override
	public int getCount() {
		// A null title array means no pages, and getPageTitle indexes the same array, so titles
		// and pages line up.
		return TITLES != null?TITLES.length : 0;
	}

}
