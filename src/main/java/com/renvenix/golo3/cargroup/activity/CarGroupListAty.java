/*
 * Lists a user's car groups and opens a group chat when an item is tapped. The user id comes from
 * the intent: for the logged-in user the groups are read from the local database, and for anyone
 * else GroupInformationInterface fetches them. Either path ends in loadingData, which binds the
 * adapter and sets the item click that builds a ChatRoom for MessageActivity. The progress dialog
 * shown in onCreate is dismissed when the load ends, whether or not it succeeded.
 */
package com.renvenix.golo3.cargroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 圈子列表
 * 
 * 
 */
public class CarGroupListAty extends BaseActivity {
	private ListView car_listview;

	/** 群列表的 */
	private MyGroupAdapter myGroupAdapter;
	private List<GroupEntity> groupList;
	private String user_id;
	private GroupInformationInterface gi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the intent; initData compares it with the current user id to choose local or
		// remote loading.
		user_id=getIntent().getStringExtra("user_id");
		initView(getString(R.string.discover_car_group_title),
				R.layout.group_car_listview);
		GoloProgressDialog.showProgressDialog(context, getResources()
				.getString(com.renvenix.golo3.map.R.string.string_loading));
		if (groupList == null) {
			groupList = new ArrayList<GroupEntity>();
		}
		// gi must exist before initData, which uses it to fetch other users' groups.
		if (gi == null) {
			gi = new GroupInformationInterface(this);
		}
		initData();
	}

	/**
	 * 获取车群数据
	 */
	private void initData() {
		car_listview = (ListView) findViewById(R.id.car_listview);
		if (user_id.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
			groupList = DaoMaster
					.getInstance()
					.getSession()
					.getGroupDao()
					.queryGroupType(2);
			// A null result shows a no-data view whose tap reruns initData.
			if (groupList == null) {
				showNodataView(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initData();

					}
				}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
			}
			loadingData();
			GoloProgressDialog.dismissProgressDialog(context);
		} else {
			gi.getCarGroupList("2", user_id,
					new HttpResponseEntityCallBack<List<GroupEntity>>() {
						@Override
						public void onResponse(int value, int code,
								int requestCode, String errMsg, List<GroupEntity> data) {

							// Only requestCode 0 updates the list; on any other code the dialog is
							// still dismissed and no adapter is bound.
							if (requestCode == 0) {
								groupList = data;
								if (groupList == null) {
									showNodataView(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											initData();

										}
									}, R.string.load_data_null,
											R.string.cargroup_infomation_click_refresh);
								}
								loadingData();
							}
							GoloProgressDialog.dismissProgressDialog(context);
						}
					});
		}

	}

	private void loadingData() {
		// Every call builds a new adapter from the current groupList, so a retry replaces the
		// earlier one.
		myGroupAdapter = new MyGroupAdapter(CarGroupListAty.this, groupList);
		car_listview.setAdapter(myGroupAdapter);
		car_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any open MessageActivity is finished first, so only the newly started chat
				// screen remains.
				if (MessageActivity.activity != null) {
					GoloActivityManager.create()
							.finishActivity(MessageActivity.activity);
				}
				GroupEntity groupData = myGroupAdapter.getItem(position);
				Intent intent = new Intent(CarGroupListAty.this.context,
						MessageActivity.class);
				intent.putExtra("Roles",
						MessageContent.ROSTER_CAR_GROUP);
				// The ChatRoom built from the group's id, name and group type tells
				// MessageActivity which conversation to open, and Roles marks it as a car group
				// roster.
				ChatRoom room = new ChatRoom(groupData.getGroup_id(),
						groupData.getGroup_name(), MessageParameters.Type.group);
				intent.putExtra("ChatRoom",
						room);

				CarGroupListAty.this.startActivity(intent);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the interface created in onCreate.
		if (gi != null) {
			gi.destroy();
		}
	}

}
