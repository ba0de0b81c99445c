package com.renvenix.golo3.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.adapter.ChooseFriendsAdapter;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.RedTransferAccountsRealActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友：FRIENDS_CHECK_TYPE为16777217单选、16777218多选。red_package_mark时选好后去转账给他，
 * 否则以"ids"、"names"（逗号分隔）返回。商户版登录不同步好友（LoginLogic），这里从服务器取，到了再列出
 */
public class ChooseFriendsActivity extends BaseActivity implements PropertyListener {

	public static final int SINGLE = 16777217;
	public static final int MULTIPLE = 16777218;

	private ChooseFriendsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("FRIENDS_CHECK_TYPE", SINGLE);
		ListView list = new ListView(this);
		initView(R.string.friends_select_mobile, list, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		adapter = new ChooseFriendsAdapter(this, type);
		showFriends();
		list.setAdapter(adapter);
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			Singlton.getInstance(FriendsEventManager.class).addListener(this, 4369);
			Singlton.getInstance(FriendsManager.class).getFriendsFromNet(this);
		}
	}

	private void showFriends() {
		List<ContactEntity> friends = DaoMaster.getInstance().getSession().getContactDao().getFriendsList();
		adapter.setData(friends == null ? new ArrayList<ContactEntity>() : friends);
		adapter.notifyDataSetChanged();
	}

	/** 4369: the friends synced into the contact table */
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		showFriends();
	}

	@Override
	protected void onDestroy() {
		Singlton.getInstance(FriendsEventManager.class).removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void rightClick(int index) {
		List<ContactEntity> checked = adapter.getCheckData();
		if (checked == null || checked.isEmpty()) {
			Toast.makeText(this, R.string.friends_invite_no_select, Toast.LENGTH_SHORT).show();
			return;
		}
		if ("red_package_mark".equals(getIntent().getStringExtra("red_package_mark"))) {
			ContactEntity friend = checked.get(0);
			TransRed transred = new TransRed();
			transred.setTargetId(friend.getContactId());
			transred.setTargetImg(friend.getFace_url());
			transred.setTargetName(friend.getRename() != null ? friend.getRename() : friend.getNick_name());
			transred.setTransTarget(1);
			Intent intent = new Intent(this, RedTransferAccountsRealActivity.class);
			intent.putExtra("transred", transred);
			startActivity(intent);
			finish();
			return;
		}
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (ContactEntity c : checked) {
			if (ids.length() > 0) {
				ids.append(',');
				names.append(',');
			}
			ids.append(c.getContactId());
			names.append(c.getNick_name());
		}
		setResult(RESULT_OK, new Intent().putExtra("ids", ids.toString()).putExtra("names", names.toString()));
		finish();
	}
}
