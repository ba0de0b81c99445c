/*
 * Shows a vehicle's emergency settings: a checkbox for a nearby-friend alert flag, a list of
 * emergency contacts, and rows that lead to the group and car-friend screens. The car id and
 * serial from the launching intent are forwarded to every server call and every screen started
 * here. The checkbox is read from the server once at start and written on each click. The contact
 * list reloads in every onResume, so edits made in the add or edit screen appear on return.
 * Contacts are deleted through a long-press dialog and removed locally only after the server
 * agrees.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.EmergencyContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.view.AlertDialogView;

import java.util.List;

/**
 * @ClassName: VehicleEmergencySetActivity
 * @Description:车联网设置界面
 * 
 */
public class VehicleEmergencySetActivity extends BaseActivity implements
		View.OnClickListener {

	/** 设置紧急车队 */
	private RelativeLayout layGroup;

	/** 设置紧急好友 */
	private RelativeLayout layFriend;

	private ListView contactListView;

	private ContactAdapter contactAdapter;
	/**
	 * Stays null until the first non-empty load, and the adapter reports zero rows until then;
	 * each reload replaces the reference with the server's list.
	 */
	private List<EmergencyContactEntity> contactList;
	/**
	 * Last flag value read from or accepted by the server; a failed write puts the checkbox back
	 * to this value.
	 */
	private boolean ischeck = false;
	private CheckBox setCheckBox;
	private String mine_car_id;
	private String serial_no;
	private CarArchivesInterface carArchivesInterface;
	private Button mSocketButton;
	private boolean isRote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carArchivesInterface = new CarArchivesInterface(this);
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra("serial_no");
		}
		initView(R.string.vehicle_emergency, R.layout.vehicle_emergency_set,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		initview();
	}

	private void initview() {
		layGroup = (RelativeLayout) findViewById(R.id.layout_car_group);
		layGroup.setOnClickListener(this);

		layFriend = (RelativeLayout) findViewById(R.id.layout_my_friend);
		layFriend.setOnClickListener(this);

		contactListView = (ListView) findViewById(R.id.listview_phone);
		contactAdapter = new ContactAdapter();
		contactListView.setAdapter(contactAdapter);
		setCheckBox = (CheckBox) findViewById(R.id.receive_share_cb);
		mSocketButton = (Button) findViewById(R.id.cali_socket);
		// Starts unchecked until the server read below answers.
		setCheckBox.setChecked(ischeck);
		setCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so its new state is what gets
				// sent, as "1" or "0".
				boolean isChecked = ((CheckBox) v).isChecked();
				final int i = isChecked ? 1 : 0;
				carArchivesInterface.SetEmergencyNearbyFriendSet(mine_car_id,
						serial_no,i+"", new HttpResponseCallBack() {

							@Override
							public void onResponse(int stateCode, int cmdCode,
									int code, String hint) {
								if (!isFinishing()) {
									// On success the box is set to the value that was sent;
									// otherwise it goes back to ischeck.
									if (code == 0) {
										ischeck = i == 1;
										if (i == 0) {
											setCheckBox
													.setChecked(false);
										} else {
											setCheckBox.setChecked(true);
										}
										Toast.makeText(
												VehicleEmergencySetActivity.this,
												R.string.change_success,
												Toast.LENGTH_SHORT).show();
									} else {
										setCheckBox.setChecked(ischeck);
										Toast.makeText(
												VehicleEmergencySetActivity.this,
												R.string.set_fail,
												Toast.LENGTH_SHORT).show();
									}
								}

							}
						});
			}
		});
		// Initial read of the flag: only code 0 with the exact string "1" checks the box, and any
		// other result or a failed request leaves it unchecked.
		carArchivesInterface.GetEmergencyNearbyFriendSet(mine_car_id,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String hint, String result) {
						if (!isFinishing()) {
							if (code == 0) {
								if ("1".equals(result)) {
									ischeck = true;
								} else {
									ischeck = false;
								}
							} else {
								ischeck = false;
							}
						}
						// This runs outside the isFinishing check, so the box is set in every
						// case.
						setCheckBox.setChecked(ischeck);
					}
				});
		contactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int myposition, long id) {
				// The contact is taken at long-press time, and the delete callback later removes
				// the row at the same index.
				final EmergencyContactEntity entity = contactList
						.get(myposition);
				final AlertDialogView.Builder builder = new AlertDialogView.Builder(
						VehicleEmergencySetActivity.this);
				builder.setTitle(entity.getPerson_name());
				builder.setContent(new String[] {
						getResources().getString(R.string.event_modify),
						getResources().getString(R.string.deleteF) });

				builder.setOnItemClick(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						builder.dismissDialog();
						switch (position) {
						// Edit passes the contact as contactentity to the same screen that the
						// title button opens without one.
						case 0:
							Intent intent = new Intent(
									VehicleEmergencySetActivity.this,
									VehicleAddEmergencyContactActivity.class);
							intent.putExtra("mine_car_id", mine_car_id);
							intent.putExtra("serial_no", serial_no);
							intent.putExtra("contactentity", entity);
							startActivity(intent);
							break;
						case 1:
							// Deletion sends only the car id and this contact's id.
							carArchivesInterface.DeleteEmergencyContact(
									mine_car_id, contactList.get(myposition)
											.getId(), new HttpResponseCallBack() {

										@Override
										public void onResponse(int stateCode,
												int cmdCode, int code,
												String hint) {
											if (!isFinishing()) {
												if (code == 0) {
													contactList
															.remove(myposition);
													contactAdapter
															.notifyDataSetChanged();
													Toast.makeText(
															VehicleEmergencySetActivity.this,
															R.string.privacy_del_successful,
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															VehicleEmergencySetActivity.this,
															R.string.privacy_del_failure,
															Toast.LENGTH_SHORT)
															.show();
												}
											}

										}
									});
							break;
						}
					}
				});
				builder.create().show();

				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		
		// A short toast is shown before the base teardown runs.
		Toast.makeText(getApplication(), "结束连接 socket ", Toast.LENGTH_SHORT).show();
		super.onDestroy();
	}

	/**
	 * Draws contactList rows, each with a name and a phone field; getItemId is just the row
	 * position.
	 */
	class ContactAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		public ContactAdapter() {
			mLayoutInflater = LayoutInflater.from(VehicleEmergencySetActivity.this);
		}

		@Override
		public int getCount() {
			return (contactList == null || contactList.isEmpty()) ? 0
					: contactList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their views kept in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.emergency_contact_item, null);
				holder.contactName = (TextView) convertView
						.findViewById(R.id.contact_name);
				holder.contactPhone = (TextView) convertView
						.findViewById(R.id.contact_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EmergencyContactEntity entity = contactList.get(position);
			// Name and phone are written when non-empty; otherwise the field is cleared.
			if (!CommonUtils.isEmpty(entity.getPerson_name())) {
				holder.contactName.setText(entity.getPerson_name());
			} else {
				holder.contactName.setText("");
			}
			if (!CommonUtils.isEmpty(entity.getTel())) {
				holder.contactPhone.setText(entity.getTel());
			} else {
				holder.contactPhone.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView contactName;
			TextView contactPhone;
		}
	}

	/**
	 * 
	 * @Title: GetEmergencyContact
	 * @Description: TODO(获取联系人数据)
	 * 
	 */

	private void GetEmergencyContact() {
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		// The four null arguments pass no extra filters. A result is applied only with code 0 and
		// at least one entry, so an error or an empty reply leaves the current list and rows
		// unchanged.
		carArchivesInterface.GetEmergencyContact(mine_car_id, null, null, null,
				null, new HttpResponseEntityCallBack<List<EmergencyContactEntity>>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String hint,
							List<EmergencyContactEntity> result) {
						if (!isFinishing()) {
							setLoadViewVisibleOrGone(false);
							if (code == 0 && result != null && result.size() > 0) {
								if (contactList != null
										&& contactList.size() > 0) {
									// The old list is cleared before the field is pointed at the
									// new one.
									contactList.clear();
								}
								contactList = result;
								contactAdapter.notifyDataSetChanged();

							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list after returning from the add or edit screen, because
		// those screens are started with startActivity and report nothing back.
		GetEmergencyContact();
	}

	@Override
	protected void rightClick(int to) {
		super.rightClick(to);
		Intent intent = new Intent(VehicleEmergencySetActivity.this,
				VehicleAddEmergencyContactActivity.class);
		intent.putExtra("mine_car_id", mine_car_id);
		intent.putExtra("serial_no", serial_no);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both rows open their screen with the same car id and serial extras.
		switch (v.getId()) {
		case R.id.layout_car_group:
			Intent remindgroup = new Intent(VehicleEmergencySetActivity.this,
					VehicleEmergencyGroupActivity.class);
			remindgroup.putExtra("mine_car_id", mine_car_id);
			remindgroup.putExtra("serial_no", serial_no);
			startActivity(remindgroup);

			break;
		case R.id.layout_my_friend:
			Intent remindfriends = new Intent(VehicleEmergencySetActivity.this,
					VehicleEmergencyCarFriendsActivity.class);
			remindfriends.putExtra("mine_car_id", mine_car_id);
			remindfriends.putExtra("serial_no", serial_no);
			startActivity(remindfriends);

			break;
		}
	}
}
