/*
 * Shows which friends are set to be reminded about one vehicle, identified by the mine_car_id and
 * serial_no extras, and lets the user open, add or delete those reminders. On creation it fetches
 * the remind settings from the server into data, then getFriendsList looks up each friend's
 * contact in the local database to fill friendData, which FriendsAdapter renders. Tapping a row
 * sends the matching settings record to RemindToWhoActivity, and the edited record comes back
 * through onActivityResult. A VehicleLogic event with command 25 and status 1 triggers a reload,
 * and the listener is removed again in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.GetRemindFriendsInfo;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.LanguageUtils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class RemindFriendsActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private Context mContext;
	private VehicleLogic vehicleLogic;
	/**
	 * Parsed with Long.valueOf for every server call, so it must hold a numeric id or those calls
	 * throw.
	 */
	private String mine_car_id;
	private String serial_no;
	private FriendsAdapter adapter;
	private CarArchivesInterface carArchivesInterface;
	/**
	 * Server settings, one entry per reminded friend; replaced wholesale on each successful fetch.
	 */
	private List<GetRemindFriendsInfo> data;
	/**
	 * Only friends found in the local contact table, so its positions need not match those in
	 * data.
	 */
	private List<ContactEntity> friendData = new ArrayList<ContactEntity>();// 好友数据源
	/**
	 * Request code that ties the RemindToWhoActivity result back to onActivityResult.
	 */
	private static final int REMIND = 1;
	/**
	 * Index into data, not into friendData, of the entry last opened by a row tap;
	 * onActivityResult writes the returned record there.
	 */
	private int mposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		carArchivesInterface = new CarArchivesInterface(mContext);
		// Subscribes only to SETTING_REMIND_FRIEND, which vehicleLogicListener turns into a reload.
		vehicleLogic.addEventListener(vehicleLogicListener,
				new int[] { VehicleLogic.SETTING_REMIND_FRIEND });
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra("serial_no");
		}
		// Passing the add icon gives the title bar a right-hand button, handled by rightClick.
		initView(R.string.remind_friends, R.layout.remind_friends,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		initview();
	}

	private void initview() {
		mListView = (ListView) findViewById(R.id.remind_listview);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						GetRemindFriendsInfo info1 = null;
						// Matches the tapped contact to its settings entry by friend id, because a
						// friend missing from the contact table shifts positions so that
						// friendData and data no longer line up.
						for (int i = 0; i < data.size(); i++) {
							if (data.get(i).getFriendId()
									.equals(friendData.get(position)
											.getContactId())) {
								info1 = data.get(i);
								List<RemindFriendDefine> listdefine = info1
										.getListdefine();
								// Copies each definition's typeId down onto its items, so the
								// record sent on carries the type with every item.
								for (int j = 0; j < listdefine.size(); j++) {
									List<RemindFriendDefine.RemindFriendDefineItems> listitem = listdefine
											.get(j).getItemsList();
									for (int k = 0; k < listitem.size(); k++) {
										data.get(i).getListdefine().get(j)
												.getItemsList().get(k)
												.setTypeId(data.get(i).getListdefine().get(j).getTypeId());
									}
								}
								mposition = i;
							}
						}
						Intent remindwho = new Intent(RemindFriendsActivity.this,
								RemindToWhoActivity.class);
						remindwho.putExtra("friend_id", friendData.get(position).getContactId());
						if(friendData.get(position).getRename() != null && friendData.get(position).getRename().length() > 0){
							remindwho.putExtra("friend_name", friendData.get(position).getRename());
						} else{
							remindwho.putExtra("friend_name", friendData.get(position).getNick_name());
						}
						remindwho.putExtra("mine_car_id", mine_car_id);
						remindwho.putExtra("serial_no", serial_no);
						remindwho.putExtra("flag", "1");
						Bundle bundle = new Bundle();
						// info1 stays null when no settings entry matches the contact id, and is
						// then sent as null.
						bundle.putSerializable("selectdata", info1);
						remindwho.putExtras(bundle);
						startActivityForResult(remindwho, REMIND);
					}
				});
		// Called last so the click listener is in place before rows appear.
		getFriendsSetting();
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// Opens friend selection without the no_data flag that getFriendsSetting adds when nothing
		// is configured.
		Intent selectfriend = new Intent(this, SelectFriendsActivity.class);
		selectfriend.putExtra("mine_car_id", mine_car_id);
		selectfriend.putExtra("serial_no", serial_no);
		startActivity(selectfriend);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave data untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
					case REMIND:
						// The check and the record both use the returned intent.
						if (data != null && data.hasExtra("selectdata")){
							GetRemindFriendsInfo cardata = (GetRemindFriendsInfo)data.getSerializableExtra("selectdata");
							if(cardata != null) {
							    this.data.set(mposition, cardata);
								// The adapter is created lazily, since the first fetch may not
								// have built it yet.
								if(adapter==null){
									adapter = new FriendsAdapter(mContext);
									mListView.setAdapter(adapter);
								}else {
									adapter.notifyDataSetChanged();
								}
							}
						}
						break;
					default:
						break;
				}
		}
	}

	// 获取好友详细信息，用于显示
	private void getFriendsList() {
		// Builds friendData afresh from data; with data null or empty it leaves both the list and
		// the adapter as they were.
		if (this.data != null && this.data.size() > 0) {
			if (friendData != null && friendData.size() > 0) {
				friendData.clear();
			}
			for (int i = 0; i < this.data.size(); i++) {
				ContactEntity contactentity = DaoMaster.getInstance()
						.getSession().getContactDao()
						.queryContact(this.data.get(i).getFriendId());
				// Friends with no local contact record are skipped and so never shown.
				if (contactentity != null) {
					friendData.add(contactentity);
				}
			}
			// The adapter is only created when at least one contact was found, and an existing
			// adapter is always refreshed.
			if (friendData != null && (friendData.size() > 0 || adapter != null)) {
				if (adapter == null) {
					adapter = new FriendsAdapter(mContext);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 获取要@好友的设置
	private void getFriendsSetting() {
		// The progress dialog stays up until the server callback dismisses it.
		GoloProgressDialog.showProgressDialog(mContext, getString(com.renvenix.golo3.map.R.string.string_loading));
		carArchivesInterface.GettingRemindFriendSetting(
				Long.valueOf(mine_car_id), serial_no, LanguageUtils.getlanguage(),
				new HttpResponseEntityCallBack<List<GetRemindFriendsInfo>>() {

					@Override
					public void onResponse(int statusCode, int cmdCode,
							int code, String desc, List<GetRemindFriendsInfo> result) {
					    GoloProgressDialog.dismissProgressDialog(mContext);
							// A non-empty result replaces data; a null result is a failed fetch
							// that keeps data and reports the error.
							if (result == null || result.size() > 0) {
								if (result != null && RemindFriendsActivity.this.data != null && RemindFriendsActivity.this.data.size() > 0) {
									RemindFriendsActivity.this.data.clear();
								}
								if (result != null) {
									RemindFriendsActivity.this.data = result;
									getFriendsList();
								} else {
									if (!Utils.isNetworkAccessiable(RemindFriendsActivity.this)) {
										Toast.makeText(
												RemindFriendsActivity.this,
												getString(R.string.personal_infomation_check_net),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(mContext, R.string.remind_friends_no_data, 1000).show();
									}
								}
							} else {
								// With no reminders configured, the user goes straight to friend
								// selection with the no_data flag, and this screen is closed.
								Intent selectfriend = new Intent(RemindFriendsActivity.this, SelectFriendsActivity.class);
								selectfriend.putExtra("mine_car_id", mine_car_id);
								selectfriend.putExtra("serial_no", serial_no);
								selectfriend.putExtra("no_data", "no_data");
								startActivity(selectfriend);
								GoloActivityManager.create().finishActivity(RemindFriendsActivity.this);
	                        }
					}
				});
	}

	@SuppressWarnings("unused")
	class FriendsAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Head images show the default square head both while loading and when loading fails; car
		 * logos get only a loading image.
		 */
		private BitmapDisplayConfig headConfig;
		private BitmapDisplayConfig carConfig;
		private FinalBitmap utils;

		public FriendsAdapter(Context context) {
			this.context = context;
			utils = new FinalBitmap(context);
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(context.getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
			headConfig.setLoadingDrawable(context.getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
			carConfig = new BitmapDisplayConfig();
			carConfig.setLoadingDrawable(context.getResources().getDrawable(
					R.drawable.friends_car_logo));
		}
        private Button curDel_btn;
		private float x, ux;
		public FinalBitmap getUtils() {
			return utils;
		}

		@Override
		public int getCount() {
			return friendData == null ? 0 : friendData.size();
		}

		@Override
		public ContactEntity getItem(int index) {
			return friendData == null ? null : friendData.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// The holder is stored in the activity-level holder field and in the view tag; the tag
			// is read back below so recycled rows use their own holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.select_friends_list_item, null);
				holder = new ViewHolder();
				holder.title = convertView.findViewById(R.id.item_title);
				holder.sortKey = (TextView) convertView
						.findViewById(R.id.sort_key);
				holder.head = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				holder.techLogo = (ImageView) convertView
						.findViewById(R.id.iv_contact_status);
				holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
				holder.car_logo = (ImageView) convertView
						.findViewById(R.id.item_car);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
				holder.check = (RadioButton) convertView
						.findViewById(R.id.friends_check);
				holder.image_row = (ImageView) convertView.findViewById(R.id.image_row);
				holder.image_liner = (TextView) convertView.findViewById(R.id.image_liner);
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			}
			final ContactEntity entity = getItem(position);
			holder = (ViewHolder) convertView.getTag();
			// Each getView call replaces the list's single long-click listener; it looks up the
			// row from its own position argument, so the latest one works for every row.
			mListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(
								AdapterView<?> parent, View view,
								final int position, long id) {
							String title;
							final ContactEntity entity = getItem(position);
							if (!StringUtils.isEmpty(entity.getRename())) {
								title = entity.getRename();
							} else {
								title = entity.getNick_name();
							}
							final AlertDialogView.Builder builder = new AlertDialogView.Builder(
									context);
							builder.setTitle(title);
							builder.setContent(new String[] { context
									.getResources().getString(R.string.deleteF) });
							builder.setOnItemClick(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int positions, long id) {
									builder.dismissDialog();
									// The contact id is parsed with Integer.valueOf and must be
									// numeric.
									carArchivesInterface.DeleteRemindFriend(
											Long.valueOf(mine_car_id), serial_no,
											Integer.valueOf(entity.getContactId()),
											new HttpResponseCallBack() { 
												@Override
												public void onResponse(
														int stateCode,
														int cmdCode,
														int code, String msg) {
													// A code of 0 means the server deleted the reminder;
													// only friendData loses the row, while data keeps
													// its entry, which rendering ignores since it
													// matches by id.
													if(code == 0) {
														friendData.remove(entity);
														notifyDataSetChanged();
													} else {
														Toast.makeText(
																mContext,
																getString(R.string.car_del_fail),
																1000).show();
													}
													
												}
											});
								}
							});
							builder.create().show();
							return true;
						}
					});
			holder.title.setVisibility(View.GONE);
			// Prefers the user's rename and falls back to the nickname when it is null or empty.
			if (entity.getRename() != null && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}
			holder.sex.setVisibility(View.VISIBLE);
			// Only a sex value of "0" shows the female icon; anything else, including null, shows
			// male.
			if("0".equals(entity.getSex())){
				holder.sex.setImageResource(R.drawable.friends_female);
			}else {
				holder.sex.setImageResource(R.drawable.friends_male);
			}
			
			
			
			holder.sign.setVisibility(View.GONE);
			// The sign line lists every item name across all definitions of the matching entry,
			// joined by "、"; for items Oil and Tire it reads "Oil、Tire". It stays hidden when no
			// entry has this contact's id.
			for (int i = 0; i < data.size(); i++) {
				if (entity.getContactId().equals(data.get(i).getFriendId())) {
					holder.sign.setVisibility(View.VISIBLE);
					List<RemindFriendDefine> listdefine = data.get(i).getListdefine();
					StringBuffer buffer = new StringBuffer();
					for (int j = 0; j < listdefine.size(); j++) {
						List<RemindFriendDefine.RemindFriendDefineItems> itemsList = listdefine
								.get(j).getItemsList();
						if (itemsList != null && itemsList.size() > 0) {
							for (int k = 0; k < itemsList.size(); k++) {
								buffer.append(itemsList.get(k).getItemName())
										.append("、");
							}
						}
					}
					if (buffer.length() > 0) {
						// Removes the trailing separator that follows the last item name.
						buffer.deleteCharAt(buffer.length() - 1);
					}
					holder.sign.setText(buffer.toString());
				}
			}
			if (entity.getFace_url() != null) {
				utils.display(holder.head, (entity.getFace_url()), headConfig);
			} else {
				holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			if (entity.getCar_logo_url() != null) {
				holder.car_logo.setVisibility(View.VISIBLE);
				utils.display(holder.car_logo, (entity.getCar_logo_url()),
						carConfig);
			} else {
				holder.car_logo.setVisibility(View.GONE);
			}
			// Roles must hold a numeric string, or Integer.valueOf throws while the row is drawn.
			int role = Integer.valueOf(entity.getRoles());
			// The mask 0x10 is 16, so the test needs only the 16 bit set: role 17 and role 20
			// both give 16 and show the expert logo.
			if ((role & 0x10) == 16){
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
			} else if ((role & 0x10) != 16 && (role & 1) == 1) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
			} else {
				holder.techLogo.setVisibility(View.GONE);
			}
			
            holder.check.setVisibility(View.GONE);
			holder.image_row.setVisibility(View.VISIBLE);
			holder.image_liner.setVisibility(View.VISIBLE);
			// Deletes at once without the confirmation dialog used by the long press, and on
			// success removes the same contact from friendData.
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					carArchivesInterface.DeleteRemindFriend(Long.valueOf(mine_car_id), serial_no, Integer.valueOf(entity.getContactId()), new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							if(code == 0) {
								friendData.remove(entity);
								notifyDataSetChanged();
							 } else {
									Toast.makeText(mContext, getString(R.string.car_del_fail), 1000).show();
							 }
						}
					});
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			public TextView sign;
			public TextView name;
			public ImageView sex;
			public TextView sortKey;
			public ImageView head;
			public ImageView techLogo;
			public View title;
			public ImageView car_logo;
			public RadioButton check;
			public ImageView image_row;
			public TextView image_liner;
			public Button btn_delete;
		}

	}



	/**
	 * Shared by all rows and overwritten by each getView call; each row's holder is kept in its
	 * view tag.
	 */
	FriendsAdapter.ViewHolder holder;

	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(final Event<?> event) {
			switch (event.getCmdCode()) {
			case VehicleLogic.SETTING_REMIND_FRIEND:
				int statusCode = event.getStatusCode();
				switch (statusCode) {
				// Status 1 on SETTING_REMIND_FRIEND reloads the settings from the server; other statuses are
				// ignored.
				case 1:
					getFriendsSetting();
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the VehicleLogic singleton, which would otherwise keep this destroyed
		// activity reachable through the listener.
		vehicleLogic.deleteEventListener(vehicleLogicListener);
	}
}
