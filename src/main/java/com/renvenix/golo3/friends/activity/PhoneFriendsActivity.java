package com.renvenix.golo3.friends.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.adapter.PhoneAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;

import java.util.List;

/**
 * 手机通讯录中的朋友：已注册的可加好友或聊天，未注册的可邀请
 */
public class PhoneFriendsActivity extends BaseActivity {

	private FriendsInterface friendsInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		initView(R.string.friends_select_mobile, list);
		final PhoneAdapter adapter = new PhoneAdapter(this);
		list.setAdapter(adapter);
		setLoadViewVisibleOrGone(true);
		friendsInterface = new FriendsInterface(this);
		friendsInterface.getPhoneInfo(new HttpResponseEntityCallBack<List<MobileEntity>>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, final List<MobileEntity> result) {
				// getPhoneInfo answers on its pool thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setLoadViewVisibleOrGone(false);
						if (result == null || result.isEmpty()) {
							showNodataView(null, R.string.load_data_null);
							return;
						}
						adapter.setData(result);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		friendsInterface.destroy();
		super.onDestroy();
	}
}
