package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 把车（mine_car_id、serial_no）共享给好友（friend_id、friend_name）：勾选共享的内容
 * （位置 1、轨迹 2、行程 3、报告 4）和是否共享电子围栏，确定后经 VehicleLogic 共享（事件 34 也让选好友页关闭）
 */
public class ShareToWhoActivity extends BaseActivity {

	/** 共享类型，与列表前四行对应 */
	private static final int[] SHARE_TYPES = { 1, 2, 3, 4 };

	private ListView listView;
	private boolean sharing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Singlton.getInstance(VehicleLogic.class).addEventListener(shareListener, VehicleLogic.SHARE_CAR_TO_FRIEND);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
				new String[] { getString(R.string.my_car_postion), getString(R.string.car_track_share),
						getString(R.string.car_trip), getString(R.string.month_report), getString(R.string.car_enclosure) }));
		for (int i = 0; i < SHARE_TYPES.length; i++) {
			listView.setItemChecked(i, true);
		}
		String name = getIntent().getStringExtra("friend_name");
		initView(name == null ? getString(R.string.share_car) : getString(R.string.share_car) + " - " + name, listView,
				R.drawable.titlebar_sure_icon);
	}

	@Override
	protected void rightClick(int index) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < SHARE_TYPES.length; i++) {
			if (listView.isItemChecked(i)) {
				items.append(items.length() > 0 ? "," : "").append(SHARE_TYPES[i]);
			}
		}
		if (items.length() == 0) {
			Toast.makeText(this, R.string.car_group_share_least_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = getIntent();
		sharing = true;
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		Singlton.getInstance(VehicleLogic.class).shareCarToFriend(intent.getStringExtra("mine_car_id"),
				intent.getStringExtra("friend_id"), intent.getStringExtra("serial_no"), items.toString(),
				listView.isItemChecked(SHARE_TYPES.length) ? "1" : "0");
	}

	/** VehicleLogic 事件 34：已共享（1）或失败 */
	private final EventListener shareListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			if (!sharing) {
				return;
			}
			sharing = false;
			GoloProgressDialog.dismissProgressDialog(ShareToWhoActivity.this);
			if (event.getStatusCode() == 1) {
				ShareFriendsActivity.recordShare(ShareToWhoActivity.this, getIntent().getStringExtra("mine_car_id"),
						getIntent().getStringExtra("friend_id"));
				Toast.makeText(ShareToWhoActivity.this, R.string.share_send_suc, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				GoloActivityManager.create().finishActivity(ShareToWhoActivity.this);
			} else {
				Toast.makeText(ShareToWhoActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(VehicleLogic.class).deleteEventListener(shareListener);
	}
}
