/*
 * Manages the friends who receive car-group notices. On open it fetches that list with type "3"
 * via PrivacyInterface and shows it through AddCarGroupNoticeAdapter. The title-bar add button
 * opens SelectContactActivity, and the chosen ids come back in onActivityResult. They are sent
 * with setGroupFriend, and on success the list is fetched again. Carconl sends ids through the
 * same call and reloads on success. A long press records the pressed row's roster id and index in
 * target_id and position.
 */
package com.renvenix.golo3.setting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.adapter.AddCarGroupNoticeAdapter;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加车队
 */
public class AddCarGroupNoticeActivity extends BaseActivity {
	private Context context;
	private ListView listView;
	PrivacyInterface privacyInterface;
	AddCarGroupNoticeAdapter sfAdapter;
	/**
	 * Request code that ties the contact-picker result back to onActivityResult.
	 */
	private final int SELECT_GOLO_FRIEND_GROUP = 12;
	/**
	 * Replaced by the first fetch result; the long-press handler indexes into it by row position.
	 */
	List<FriendsEntity> list = new ArrayList<FriendsEntity>();// 发送消息对象
	private String target_id = null;// 发送对象id
	private ProgressDialog progressDialog;
	private int position = 0;
	/**
	 * Sent as the list type on every getAddCarGroupList call in this screen.
	 */
	private String type="3";
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.group_activity_string_title,R.layout.im_privacy_show_friend_list, com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
		context = this;
		initdata();
	}

	/** 初始化数据 */
	private void initdata() {
     privacyInterface=new PrivacyInterface(ApplicationConfig.context);
     sfAdapter = new AddCarGroupNoticeAdapter(context,list);
	 listView = (ListView) findViewById(R.id.show_friend_list);
	 listView.setAdapter(sfAdapter);
	 progressDialog = new ProgressDialog(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Returning false leaves the long press unconsumed, so other handlers on the list
				// still receive it.
				target_id = list.get(arg2).getRoster_id();
				position = arg2;
				return false;
			}
		});
		if (Utils.isNetworkAccessiable(this)) {
			privacyInterface.getAddCarGroupList(type,
					new HttpResponseEntityCallBack<List<FriendsEntity>>() {
						@Override
						public void onResponse(int returnType, int cmdType, int responseCode, String errMsg,
								List<FriendsEntity> result) {
							// Whatever result arrives replaces the list and redraws the rows; the
							// reply codes are not read here.
							list = result;
							sfAdapter.setData(list);// 刷新
							sfAdapter.notifyDataSetChanged();
						}
					});

		} else {
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void rightClick(int v) {
		super.rightClick(v);
		// The switch is on the constant 0, so every right-click id opens the contact picker.
		switch (0) {
		case 0:
			Intent selectCard = new Intent(this,
					SelectContactActivity.class);
			selectCard.putExtra("select_show_friend", "SELECT_SHOW_FRIEND");
			startActivityForResult(selectCard,
					SELECT_GOLO_FRIEND_GROUP);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取加车队通知用户ID
		if (SELECT_GOLO_FRIEND_GROUP == requestCode && resultCode == RESULT_OK) {
			// Nothing is sent when sb is null or empty.
			String temp = data.getStringExtra("sb");
			if (temp != null && !temp.equals("")) {
				if (Utils.isNetworkAccessiable(AddCarGroupNoticeActivity.this)) {
				   // The last character of sb is dropped before sending, so a five-character value
				   // goes out as its first four characters.
				   String ids=temp.substring(0, temp.length()-1);
				   privacyInterface.setGroupFriend(ids, new HttpResponseCallBack() {
					@Override
					public void onResponse(int returnType, int cmdType, int responseCode, String errMsg) {
						// Only returnType 4 with responseCode 0 counts as success and triggers a
						// reload. returnType 4 with another code shows nothing, and any other
						// returnType shows the failure toast.
						switch (returnType) {
						case 4:
							if (responseCode == 0) {
								Toast.makeText(AddCarGroupNoticeActivity.this, R.string.add_successful, 1000).show();
								if (Utils.isNetworkAccessiable(AddCarGroupNoticeActivity.this)) {
									privacyInterface.getAddCarGroupList(type,new HttpResponseEntityCallBack<List<FriendsEntity>>() {
										@Override
										public void onResponse(int returnType, int cmdType, int responseCode, String errMsg,
												List<FriendsEntity> result) {
											// The reload asks for the same type, so the adapter
											// shows the list just changed on the server.
											list = result;
											sfAdapter.setData(result);// 刷新
											sfAdapter.notifyDataSetChanged();
											
										}
									});
								} else {
									Toast.makeText(AddCarGroupNoticeActivity.this, R.string.pleasechecknet, 3000).show();
								}
							}
							break;
						default:
							Toast.makeText(AddCarGroupNoticeActivity.this, R.string.add_failure, 1000).show();
							break;
						}
					}
				});
				} else {
					Toast.makeText(AddCarGroupNoticeActivity.this,R.string.pleasechecknet, 1000).show();
				}
			}
		}
	}

	/**
	 * 删除加车队通知用户
	 * 
	 * @param ids
	 */
	public void Carconl(String ids) {
		// Uses the same setGroupFriend call as adding. Its success check matches onActivityResult:
		// returnType 4 and code 0 show the cancel message and reload.
		if (Utils.isNetworkAccessiable(this)) {
			privacyInterface.setGroupFriend(ids, new HttpResponseCallBack() {
				@Override
				public void onResponse(int returnType, int cmdType, int responseCode, String errMsg) {
					switch (returnType) {
					case 4:
						if (responseCode == 0) {
							Toast.makeText(AddCarGroupNoticeActivity.this, R.string.group_activity_string_cancel, 1000).show();
							if (Utils.isNetworkAccessiable(AddCarGroupNoticeActivity.this)) {
								privacyInterface.getAddCarGroupList(type,new HttpResponseEntityCallBack<List<FriendsEntity>>() {
									@Override
									public void onResponse(int returnType, int cmdType, int responseCode, String errMsg,
											List<FriendsEntity> result) {
										// This reload hands the rows to reSetList instead of
										// setData followed by notifyDataSetChanged.
										sfAdapter.reSetList(result);// 刷新
									}
								});
							} else {
								Toast.makeText(AddCarGroupNoticeActivity.this,R.string.pleasechecknet, 3000).show();
							}
						}
						break;
					default:
						Toast.makeText(AddCarGroupNoticeActivity.this,R.string.group_activity_string_cancel_fal, 1000).show();
						break;
					}
				}
			});
		} else {
			Toast.makeText(AddCarGroupNoticeActivity.this, R.string.pleasechecknet, 1000).show();
		}
	}
}
