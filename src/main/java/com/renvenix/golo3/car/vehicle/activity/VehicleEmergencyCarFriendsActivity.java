/*
 * Shows and edits the emergency car friends of the car given by the mine_car_id and serial_no
 * intent extras. On start it asks CarArchivesInterface for a comma-separated id string, looks each
 * id up in the local contact database, and lists the contacts through FriendsAdapter, which reads
 * frienddata directly. Every add or delete sends the whole new id list back to the server.
 * frienddata is changed only after the server replies with code 0. Adding goes through
 * SelectFriendsActivity, started for a result. When the server has no ids, that picker opens at
 * once.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.ListIndex;

import java.util.ArrayList;
import java.util.List;

public class VehicleEmergencyCarFriendsActivity extends BaseActivity implements
		View.OnClickListener {

	private FriendsAdapter adapter;// 适配器
	/**
	 * Shared by the adapter and all server callbacks; it is the only record of the shown contacts,
	 * and every id list sent to the server is built from it.
	 */
	private List<ContactEntity> frienddata = new ArrayList<ContactEntity>();
	private ListView listview;// 联系人列表
	private ListIndex listindex;// 索引

	private Context mContext;
	/**
	 * Request code for every launch of SelectFriendsActivity, matched again in onActivityResult.
	 */
	private final static int SELECT_FRIEND = 1;
	private CarArchivesInterface carArchivesInterface;
	/**
	 * Read once from the intent and passed unchanged to every server call; they stay null if the
	 * extras are absent.
	 */
	private String mine_car_id,serial_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initview, because initview starts the first server request through it.
		carArchivesInterface = new CarArchivesInterface(this);
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra("serial_no");
		}
		mContext = this;
		initView(R.string.emergency_friends, R.layout.select_friends,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		// Runs after initView because it looks up views in the layout passed there.
		initview();

	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Unlike the launch in getFridends, this one passes only the flag, not the car ids or the
		// no_data marker.
		Intent selfriend = new Intent(this,SelectFriendsActivity.class);
		selfriend.putExtra("flag", "2");
		startActivityForResult(selfriend, SELECT_FRIEND);//前往选择好友 
	}

	private void initview() {
		listview = (ListView) findViewById(R.id.friends_kj_listview);
		listindex = (ListIndex) findViewById(R.id.friends_index);
		listindex.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
			@Override
			public void onIndexChange(String index) {
				if (frienddata != null) {
					// Finds the first contact whose sort key equals the tapped index letter, then
					// selects list position i; a key with no match leaves the list where it
					// is.
					for (int i = 0; i < frienddata.size(); i++) {
						if (index != null
								&& index.equals(frienddata.get(i).getSortKey())) {
							listview.setSelection(i);
							break;
						}
					}
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long id) {
				final ContactEntity entity = frienddata.get(position);
				// 弹出联系人操作列表
				final AlertDialogView.Builder builder = new AlertDialogView.Builder(
						VehicleEmergencyCarFriendsActivity.this);
				builder.setTitle(entity.getNick_name());
				// The dialog has a single item, so item index 0 in the nested listener is the
				// delete action.
				builder.setContent(new String[] { getResources().getString(
						R.string.deleteF) });
				builder.setOnItemClick(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						builder.dismissDialog();
						switch (position) {
						case 0:
							
							setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_sending);
							// There is no delete command: the server is sent the full remaining id
							// list, built by getFriendids without this contact's id.
							carArchivesInterface.SetEmergencyFriendSetting(mine_car_id,serial_no, getFriendids(entity.getContactId()), new HttpResponseCallBack(){

								@Override
								public void onResponse(int stateCode,int cmdCode, int code, String msg) {
									// Drops late replies once the activity is finishing, so views
									// of a closing screen are not touched.
									if(!isFinishing()){
										setLoadViewVisibleOrGone(false);
										if(code == 0){
											frienddata.remove(entity);
											adapter.notifyDataSetChanged();
											Toast.makeText(VehicleEmergencyCarFriendsActivity.this, R.string.privacy_del_successful, Toast.LENGTH_SHORT).show();
											// After the last contact is removed, the empty view's
											// button opens the picker with the same request code.
											if(frienddata == null || frienddata.size() <= 0){
												showNodataView(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														Intent selfriend = new Intent(VehicleEmergencyCarFriendsActivity.this,SelectFriendsActivity.class);
														selfriend.putExtra("flag", "2");
														startActivityForResult(selfriend, SELECT_FRIEND);
													}
												}, R.string.car_no_date,R.string.add_efence_now);
											}
										}else{
											Toast.makeText(VehicleEmergencyCarFriendsActivity.this, R.string.privacy_del_failure, Toast.LENGTH_SHORT).show();
										}
									}
								}
								
							});
							break;
						default:
							break;
						}

					}
				});
				builder.create().show();
				// Returning false leaves the long press unconsumed, as Android's listener contract
				// defines.
				return false;
			}
		});
		adapter = new FriendsAdapter(mContext);
		listview.setAdapter(adapter);
		// The adapter is assigned before loading starts, so the callback's notifyDataSetChanged
		// always finds it.
		getFriendsList();
	}
	
	private void getFriendsList(){
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		carArchivesInterface.GetEmergencyFriendSetting(mine_car_id, new HttpResponseEntityCallBack<String>(){

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, String result) {
				if(!isFinishing()){
					VehicleEmergencyCarFriendsActivity.this.setLoadViewVisibleOrGone(false);
					// On code 0, result is the raw comma-separated id string handed to
					// getFridends; any other code only shows an error toast.
					if(code == 0 ){
						getFridends(result);
					}else{
						Toast.makeText(VehicleEmergencyCarFriendsActivity.this, R.string.busi_order_detail_get_data_err, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
	}
	
	/**
	 * Splits the ids and adds each locally known contact to frienddata without clearing it first.
	 * For "12,,34", "12" and "34" are looked up, the empty piece is skipped, and ids missing from
	 * the database are dropped silently. A null or empty string instead opens the picker with the
	 * car ids, the no_data marker and isFinsh set to true.
	 */
	private void getFridends(String friendids){
		if(!CommonUtils.isEmpty(friendids)){
			String[] friendsArray = friendids.split(",");
			if(friendsArray!=null&&friendsArray.length>0){
				for(int i=0;i<friendsArray.length;i++){
					if(!CommonUtils.isEmpty(friendsArray[i])){
				    	 ContactEntity contactentity = DaoMaster.getInstance().getSession().getContactDao().queryContact(friendsArray[i]);
				    	 if(contactentity != null){
				    		 frienddata.add(contactentity);
				    	 }
					}
				}
				adapter.notifyDataSetChanged();
			}
		}else{
			//添加紧急车友
			Intent selfriend = new Intent(VehicleEmergencyCarFriendsActivity.this,SelectFriendsActivity.class);
			selfriend.putExtra("mine_car_id", mine_car_id);
			selfriend.putExtra("serial_no", serial_no);
			selfriend.putExtra("flag", "2");
			selfriend.putExtra("no_data", "no_data");
			selfriend.putExtra("isFinsh", true);
			startActivityForResult(selfriend, SELECT_FRIEND);
		}
	}
	
	/**
	 * Joins the contact ids of frienddata in list order, leaving out any equal to deleteid[0] when
	 * an id is given. For contacts 5, 7 and 9 with delete id 7, it builds "5,9," and trims it to
	 * "5,9". An empty list gives "".
	 */
	private String getFriendids(String... deleteid){
		String ids = "";
		if(frienddata!=null&&frienddata.size()>0){
			for(int i=0;i<frienddata.size();i++){
				if(deleteid != null && deleteid.length > 0){
					if(!frienddata.get(i).getContactId().equals(deleteid[0])){
						ids += frienddata.get(i).getContactId()+",";
					}
				}else{
					ids += frienddata.get(i).getContactId()+",";
				}
			}
			// The check keeps substring from running on an empty string, where length - 1 would be
			// -1 and throw.
			if(!CommonUtils.isEmpty(ids)&&ids.length()>0){
				ids = ids.substring(0, ids.length()-1);
			}
		}
		return ids;
	}

    /**
     * Sends the prepared full id list, then appends the contact locally only on success, so
     * frienddata matches what the server accepted.
     */
    private void SetEmergencyFriendSetting(String friendids,final ContactEntity contactentity){
    	setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_sending);
    	carArchivesInterface.SetEmergencyFriendSetting(mine_car_id,serial_no,friendids,new HttpResponseCallBack(){

			@Override
			public void onResponse(int stateCode,
					int cmdCode, int code, String msg) {
				if(!isFinishing()){
					setLoadViewVisibleOrGone(false);
					if(code == 0){
						frienddata.add(contactentity);
						adapter.notifyDataSetChanged();
						Toast.makeText(VehicleEmergencyCarFriendsActivity.this, R.string.add_successful, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(VehicleEmergencyCarFriendsActivity.this, R.string.add_failure, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
    }

	/**
	 * Keeps no copy of its own and always reads frienddata, so each change to that list must be
	 * followed by notifyDataSetChanged.
	 */
	class FriendsAdapter extends BaseAdapter {

		private Context context;
		private FinalBitmap utils;
		private BitmapDisplayConfig headConfig;
		private BitmapDisplayConfig carConfig;

		public FriendsAdapter(Context context) {
			this.context = context;
			// Head images fall back to the default head while loading and on failure; car logos
			// get only a loading placeholder.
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

		public FinalBitmap getUtils() {
			return utils;
		}

		@Override
		public int getCount() {
			return frienddata == null ? 0 : frienddata.size();
		}

		@Override
		public ContactEntity getItem(int position) {
			return frienddata == null ? null : frienddata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A holder is built once per inflated row and reused through the view tag when Android
			// recycles the row.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.select_friends_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.title = view.findViewById(R.id.item_title);
				holder.sortKey = (TextView) view.findViewById(R.id.sort_key);
				holder.head = (ImageView) view.findViewById(R.id.item_head_image);
				holder.techLogo = (ImageView) view.findViewById(R.id.iv_contact_status);
				holder.sex = (ImageView) view.findViewById(R.id.item_sex);
				holder.car_logo = (ImageView) view.findViewById(R.id.item_car);
				holder.name = (TextView) view.findViewById(R.id.item_name);
				holder.sign = (TextView) view.findViewById(R.id.item_sign);
				holder.check = (RadioButton)view.findViewById(R.id.friends_check);
				view.setTag(holder);
			}
			ContactEntity entity = getItem(position);
			ViewHolder holder = (ViewHolder) view.getTag();
			// A section header shows on the first row or where the sort key differs from the row
			// above. With keys A, A, B, rows 0 and 2 show a header and row 1 hides it. Only
			// adjacent rows are grouped.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			} else if (entity.getSortKey().equals(
					getItem(position - 1).getSortKey())) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			}
			// A non-empty rename takes priority over the nick name.
			if (null != entity.getRename() && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}
			holder.sex.setVisibility(View.VISIBLE);
			// Only "0" gives the female icon; any other value, null included, gives the male icon.
			if ("0".equals(entity.getSex())) {
				holder.sex.setImageResource(R.drawable.friends_female);
			} else {
				holder.sex.setImageResource(R.drawable.friends_male);
			}
			String signature = entity.getSignature();
			if (null != signature && !signature.equals("")) {
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			} else {
				holder.sign.setVisibility(View.GONE);
			}

			if (entity.getFace_url() != null) {
				utils.display(holder.head, entity.getFace_url(), headConfig);
			} else {
				holder.head
						.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}

			if (entity.getCar_logo_url() != null) {
				holder.car_logo.setVisibility(View.VISIBLE);
				utils.display(holder.car_logo, entity.getCar_logo_url(),
						carConfig);
			} else {
				holder.car_logo.setVisibility(View.GONE);
			}
			// Roles must be a numeric string, or Integer.valueOf throws. Masking with 16 keeps
			// the expert bit. Role 17 gives 16, so it shows the expert logo. Role 3 gives 0,
			// so it falls through, and since bit 1 is set it shows the tech sign.
			int role = Integer.valueOf(entity.getRoles());
			if ((role & 16) == 16) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
			} else if ((role & 16) != 16 && (role & 1) == 1) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
			} else {
				holder.techLogo.setVisibility(View.GONE);
			}
			// The check button from the shared row layout is always hidden in this list.
			holder.check.setVisibility(View.GONE);
			return view;
		}

		class ViewHolder {
			public View title;
			public TextView sortKey;
			public TextView name;
			public TextView sign;
			public ImageView head;
			public ImageView car_logo;
			public ImageView techLogo;
			public ImageView sex;
			public RadioButton check;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK is handled, and data is then expected to be non-null.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case SELECT_FRIEND:
				if(data.hasExtra("contactentity")){
					ContactEntity contactentity = (ContactEntity)data.getSerializableExtra("contactentity");
					// Counts existing contacts with the same id; when one is found, nothing is
					// sent. A new id is appended to the current list, so every existing friend is
					// kept.
					if(frienddata != null && frienddata.size() > 0){  
						int i = 0;
						for(int j = 0;j<frienddata.size();j++){
							if(frienddata.get(j).getContactId().equals(contactentity.getContactId())){
								i++;
							}
						}
						if(i <= 0){
							String ids = getFriendids()+","+contactentity.getContactId();
							SetEmergencyFriendSetting(ids,contactentity);
						}
					}else{
						// With an empty list the new id is sent alone, since getFriendids would
						// give "" and a leading comma.
						SetEmergencyFriendSetting(contactentity.getContactId(),contactentity);
					}
				}else{
					// A result without a contact is handed to GoloActivityManager.finishActivity.
					GoloActivityManager.create().finishActivity();
				}
				break;

			default:
				break;
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
