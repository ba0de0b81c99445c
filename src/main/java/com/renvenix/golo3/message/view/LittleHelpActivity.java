package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatRoom;

/**
 * 小助手：预警提醒、电子围栏、行程报告、我的订阅四页（LittleHelpFragment，参数type为0..3），右上角进设置
 */
public class LittleHelpActivity extends SlidingAroundableActivity implements ViewPager.OnPageChangeListener {

	public static final int TYPE_ALARM = 0;
	public static final int TYPE_FENCE = 1;
	public static final int TYPE_TRIP = 2;
	public static final int MY_SUBSCRIPTIONS = 3;

	/** 正在显示的小助手界面 */
	public static Activity activity;

	private static final String[] UNREAD_KEYS = { MessageContent.TYPE_ALARM_UNREAD_MSG,
			MessageContent.TYPE_FENCE_UNREAD_MSG, MessageContent.TYPE_TRIP_UNREAD_MSG,
			MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		MessageContent.refreshCarSn();
		final String[] titles = { getString(R.string.little_help_alarm), getString(R.string.electronic_fence),
				getString(R.string.little_help_trip), getString(R.string.my_subscriptions) };
		initSlidableFragment(R.string.golo_helper, new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				args.putInt("type", position);
				try {
					return BaseFragment.newInstance(args, LittleHelpFragment.class);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		}, R.drawable.titlebar_set_icon);
		setOnPageChangeListener(this);
		getPagerView().setOffscreenPageLimit(titles.length);
		UnReadMsg unRead = Singlton.getInstance(UnReadMsg.class);
		for (int i = 0; i < UNREAD_KEYS.length; i++) {
			setMessageCount(i, unRead.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, UNREAD_KEYS[i]));
		}
		onPageSelected(0);
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void rightClick(int index) {
		Intent intent = new Intent(this, ChatSettingActivity.class);
		intent.putExtra("ChatRoom", new ChatRoom(MessageParameters.LITTLE_HELP_MSG, getString(R.string.golo_helper),
				MessageParameters.Type.single));
		intent.putExtra(ChatSettingActivity.LITTLE_HELP_INDEX, getCurrentPoint());
		startActivity(intent);
	}

	@Override
	public void onPageSelected(int position) {
		Singlton.getInstance(UnReadMsg.class).clearUnReadMsg(UnReadMsg.CHAT_UNREAD, UNREAD_KEYS[position]);
		setMessageCount(position, 0);
		WorkTask.notifyMessageHistoryListener();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
