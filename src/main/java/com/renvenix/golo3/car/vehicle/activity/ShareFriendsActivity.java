package com.renvenix.golo3.car.vehicle.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 车（mine_car_id、serial_no）共享给了哪些好友：列出好友，点一行可取消对他的共享（mine_car.undo_share_car），
 * 标题栏加号选新的好友共享（SelectFriendsActivity flag "1" → ShareToWhoActivity）。
 * 服务器不提供“我共享给了谁”的列表，所以共享成功的好友记在本机（recordShare），取消后删去。
 * 一个好友也没有时直接去选好友（带 no_data），这时这一页留在下面：SelectFriendsActivity 没共享就退出时
 * 经 shareFriendsActivity 把它一起关掉。
 */
public class ShareFriendsActivity extends BaseActivity {

	/** 打开着的这一页（没有时为 null），SelectFriendsActivity 用它关掉空的列表页 */
	public static ShareFriendsActivity shareFriendsActivity;

	private static final String PREFS = "car_share_friends";

	private String mineCarId;
	private String serialNo;
	private ListView listView;
	private final List<ContactEntity> friends = new ArrayList<ContactEntity>();
	private CarArchivesInterface archivesInterface;
	private boolean askedForFirst;

	/** 记下车 mineCarId 已共享给 friendId（ShareToWhoActivity 共享成功后调用） */
	public static void recordShare(Context context, String mineCarId, String friendId) {
		Set<String> ids = sharedIds(context, mineCarId);
		ids.add(friendId);
		prefs(context).edit().putStringSet(mineCarId, ids).apply();
	}

	private static void removeShare(Context context, String mineCarId, String friendId) {
		Set<String> ids = sharedIds(context, mineCarId);
		ids.remove(friendId);
		prefs(context).edit().putStringSet(mineCarId, ids).apply();
	}

	private static Set<String> sharedIds(Context context, String mineCarId) {
		return new HashSet<String>(prefs(context).getStringSet(mineCarId, new HashSet<String>()));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareFriendsActivity = this;
		mineCarId = getIntent().getStringExtra("mine_car_id");
		serialNo = getIntent().getStringExtra("serial_no");
		archivesInterface = new CarArchivesInterface(this);
		initView(R.string.select_share_friends, R.layout.share_car_main,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		listView = (ListView) findViewById(R.id.share_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				confirmCancel(friends.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
		if (friends.isEmpty() && !askedForFirst) {
			askedForFirst = true;
			selectFriend(true);
		}
	}

	private void load() {
		friends.clear();
		List<String> names = new ArrayList<String>();
		for (String id : sharedIds(this, mineCarId)) {
			ContactEntity contact = DaoMaster.getInstance().getSession().getContactDao().queryContact(id);
			if (contact == null) {
				contact = new ContactEntity(id);
			}
			friends.add(contact);
			names.add(contact.getRename() != null && contact.getRename().length() > 0 ? contact.getRename()
					: contact.getNick_name() != null ? contact.getNick_name() : id);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void rightClick(int index) {
		selectFriend(false);
	}

	private void selectFriend(boolean noData) {
		Intent intent = new Intent(this, SelectFriendsActivity.class);
		intent.putExtra("flag", "1");
		intent.putExtra("mine_car_id", mineCarId);
		intent.putExtra("serial_no", serialNo);
		if (noData) {
			intent.putExtra("no_data", "no_data");
		}
		startActivity(intent);
	}

	private void confirmCancel(final ContactEntity friend) {
		new AlertDialog.Builder(this).setMessage(R.string.cancel_share)
				.setNegativeButton(R.string.cancle, null)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelShare(friend);
					}
				}).show();
	}

	private void cancelShare(final ContactEntity friend) {
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		archivesInterface.unbindCarFromFriends(mineCarId, friend.getContactId(), serialNo, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				GoloProgressDialog.dismissProgressDialog(ShareFriendsActivity.this);
				if (stateCode == 4 && code == 0) {
					removeShare(ShareFriendsActivity.this, mineCarId, friend.getContactId());
					load();
				} else {
					Toast.makeText(ShareFriendsActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareFriendsActivity == this) {
			shareFriendsActivity = null;
		}
		archivesInterface.destroy();
	}
}
