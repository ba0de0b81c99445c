package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.GetRemindFriendsInfo;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆出现哪些情况时提醒好友（friend_id）：列出全部提醒项（按类型），勾上好友已有的（selectdata），
 * 确定后经 VehicleLogic 保存（事件 25 让好友列表刷新、选好友页关闭），并以 selectdata 返回好友新的提醒设置
 */
public class RemindToWhoActivity extends BaseActivity {

	private ListView listView;
	private CarArchivesInterface archivesInterface;
	private final List<RemindFriendDefine> types = new ArrayList<RemindFriendDefine>();
	private final List<RemindFriendDefine.RemindFriendDefineItems> items = new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
	private final List<Integer> itemTypes = new ArrayList<Integer>();
	private GetRemindFriendsInfo selected;
	private long carId;
	private String serialNo;
	/** 正在保存的新设置（等 VehicleLogic 事件 25） */
	private GetRemindFriendsInfo saved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		selected = (GetRemindFriendsInfo) intent.getSerializableExtra("selectdata");
		serialNo = intent.getStringExtra("serial_no");
		try {
			carId = Long.parseLong(intent.getStringExtra("mine_car_id"));
		} catch (Exception e) {
			carId = 0;
		}
		archivesInterface = new CarArchivesInterface(this);
		Singlton.getInstance(VehicleLogic.class).addEventListener(saveListener, VehicleLogic.SETTING_REMIND_FRIEND);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		String name = intent.getStringExtra("friend_name");
		initView(name == null ? getString(R.string.remind_friends) : name, listView, R.drawable.titlebar_sure_icon);
		GoloProgressDialog.showProgressDialog(this, R.string.string_loading);
		archivesInterface.GettingRemindFriend(carId, serialNo, Utils.getRequestLanguage(),
				new HttpResponseEntityCallBack<List<RemindFriendDefine>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RemindFriendDefine> result) {
						GoloProgressDialog.dismissProgressDialog(RemindToWhoActivity.this);
						if (stateCode == 4 && code == 0 && result != null) {
							show(result);
						} else {
							Toast.makeText(RemindToWhoActivity.this, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void show(List<RemindFriendDefine> result) {
		types.clear();
		types.addAll(result);
		items.clear();
		itemTypes.clear();
		List<String> names = new ArrayList<String>();
		for (RemindFriendDefine type : types) {
			if (type.getItemsList() == null) {
				continue;
			}
			for (RemindFriendDefine.RemindFriendDefineItems item : type.getItemsList()) {
				items.add(item);
				itemTypes.add(type.getTypeId());
				names.add(item.getItemName());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < items.size(); i++) {
			listView.setItemChecked(i, isSelected(items.get(i).getItemId()));
		}
	}

	/** 好友原来是否有这一项 */
	private boolean isSelected(int itemId) {
		if (selected == null || selected.getListdefine() == null) {
			return false;
		}
		for (RemindFriendDefine type : selected.getListdefine()) {
			if (type.getItemsList() == null) {
				continue;
			}
			for (RemindFriendDefine.RemindFriendDefineItems item : type.getItemsList()) {
				if (item.getItemId() == itemId) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void rightClick(int index) {
		final String friendId = getIntent().getStringExtra("friend_id");
		final GetRemindFriendsInfo info = new GetRemindFriendsInfo();
		info.setFriendId(friendId);
		List<RemindFriendDefine> defines = new ArrayList<RemindFriendDefine>();
		JSONArray setting = new JSONArray();
		try {
			for (RemindFriendDefine type : types) {
				RemindFriendDefine define = new RemindFriendDefine();
				define.setTypeId(type.getTypeId());
				define.setTypeName(type.getTypeName());
				List<RemindFriendDefine.RemindFriendDefineItems> chosen = new ArrayList<RemindFriendDefine.RemindFriendDefineItems>();
				JSONArray ids = new JSONArray();
				for (int i = 0; i < items.size(); i++) {
					if (itemTypes.get(i) == type.getTypeId() && listView.isItemChecked(i)) {
						chosen.add(items.get(i));
						ids.put(new JSONObject().put("itemId", items.get(i).getItemId()));
					}
				}
				define.setItemsList(chosen);
				defines.add(define);
				setting.put(new JSONObject().put("typeId", type.getTypeId()).put("items", ids));
			}
		} catch (JSONException e) {
			return;
		}
		info.setListdefine(defines);
		int friend;
		try {
			friend = Integer.parseInt(friendId);
		} catch (Exception e) {
			friend = 0;
		}
		saved = info;
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		Singlton.getInstance(VehicleLogic.class).settingRemindFriend(carId, serialNo, friend, setting.toString());
	}

	/** VehicleLogic 事件 25：提醒设置已保存（1）或失败 */
	private final EventListener saveListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			if (saved == null) {
				return;
			}
			GoloProgressDialog.dismissProgressDialog(RemindToWhoActivity.this);
			if (event.getStatusCode() == 1) {
				Intent data = new Intent();
				data.putExtra("selectdata", saved);
				setResult(RESULT_OK, data);
				GoloActivityManager.create().finishActivity(RemindToWhoActivity.this);
			} else {
				saved = null;
				Toast.makeText(RemindToWhoActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(VehicleLogic.class).deleteEventListener(saveListener);
		archivesInterface.destroy();
	}
}
