/*
 * Lets the user tick phone contacts, with a cap of 99, and returns the ticked ones to the calling
 * screen. The contact list comes from the launching intent when it is non-empty; otherwise it is
 * loaded asynchronously through PhoneManager and pushed into the adapter when the callback fires.
 * The inner adapter draws alphabetical section headers, mirrors each checkbox into the entity's
 * check flag, and adds or removes the entity in the shared resultList. Bottom menu slot 1 shows
 * the running count, and slot 2 hands resultList back with result code 200.
 */
package com.renvenix.golo3.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.PhoneManager;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.widget.KJListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 手机通讯录
 * 
 */
public class MobileSelectActivity extends BaseActivity {
	
	private TextView indexView;// 选中个数显示的view
	/**
	 * Contacts being shown; given by the launching intent or filled by the PhoneManager callback,
	 * and scanned by the side index to find a key.
	 */
	private List<MobileEntity> inviteList;
	/**
	 * Ticked entities, owned by the activity but created and changed by the adapter; it holds at
	 * most 99 entries and no duplicates.
	 */
	private List<MobileEntity>resultList;
	private MobileSelectAdapter adapter;
	private View select_layout;
	private ListIndex index;
	private KJListView listView;
	private ArrayList<String> url;
	/**
	 * Read from the "flag" extra (default 0); bottomClick compares it with RED_PACKAGE.
	 */
	int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			inviteList = (List<MobileEntity>) getIntent().getExtras().get("FRIENDS_MOBILE_INVITE_SELECT");
		}
		// init must run before initPhoneList, because the load callback calls setData on the
		// adapter that init creates.
		init();
		initPhoneList();
	}
	
	/**
	 * 获取手机联系人
	 */
	private void initPhoneList() {
		// Loading is skipped only when the intent supplied at least one contact; a null or empty
		// extra both start a phone read with the loading view shown.
		if (inviteList == null || inviteList.size() < 1 ) {
			setLoadViewVisibleOrGone(true);
			phoneManager = new PhoneManager(this);
			phoneManager.getPhoneList(new EventListener() {
				@Override
				public void onEvent(Event<?> event) {
					// The result may be null; the adapter's getCount treats null as zero rows, and
					// the no-data view is shown in that case.
					setLoadViewVisibleOrGone(false);
					inviteList = (List<MobileEntity>) event.getResult();
					adapter.setData(inviteList);
					adapter.notifyDataSetChanged();
					if (inviteList==null||inviteList.size()==0) {
						showNodataView(null, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
					}else{
						goneNoDataView();
					}
				}
			});
		}
	}
	
	private void init() {
		url=getIntent().getStringArrayListExtra("url");
		flag=getIntent().getIntExtra("flag", 0);
		// The adapter and list are built here even when inviteList is still null, so the screen
		// starts empty until the load finishes.
		select_layout = inflater.inflate(R.layout.friends_friends_layout, null);
		// 关闭上拉加载更多功能
		listView = (KJListView) select_layout.findViewById(R.id.friends_kj_listview);
		listView.setPullLoadEnable(false);
		// 关闭下拉刷新
		listView.setPullRefreshEnable(false);
		
		index = (ListIndex) select_layout.findViewById(R.id.friends_index);
		index.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
			
			@Override
			public void onIndexChange(String index) {
				// Finds the first contact whose key equals the tapped letter; the list is assumed
				// grouped by key, so that row starts the section.
				if (inviteList != null) {
					for (int i = 0; i < inviteList.size(); i++) {
						if (index == null || !index.equals(inviteList.get(i).getKey())) {
							continue;
						}
						// List positions passed to setSelection are one past the adapter index
						// here, so contact 0 is selected as position 1.
						listView.setSelection(i + 1);
						break;
					}
				}
				
			}
		});
		
		titleView = inflater.inflate(R.layout.friends_main_title, null);
		// 新好友-界面跳转
		friends_add_friend = (TextView) titleView.findViewById(R.id.friends_add_friend);
		friends_add_friend.setVisibility(View.GONE);
		// 搜索好友-按钮
		friends_search_button = (ImageView) titleView.findViewById(R.id.friends_search_button);
		friends_search_button.setOnClickListener(this);
		
		// Creating the adapter also replaces resultList with a new empty list, so any earlier
		// selection is dropped.
		adapter = new MobileSelectAdapter(context, inviteList);
		listView.setAdapter(adapter);
		
		initView(R.string.friends_select_mobile, select_layout);
		
		addBottomMenuWithStr(R.array.mobile_select_bottom_text);
		indexView = getIndexBottomMenu(1);
		// Shows the initial count of 0, since resultList has just been reset by the adapter
		// constructor.
		setSelectNumber();
	}
	
	class MobileSelectAdapter extends BaseAdapter {
		
		private Context context;
		
		private List<MobileEntity> data;
		
		/**
		 * Like the other constructor, it resets the activity's resultList rather than keeping its
		 * own selection.
		 */
		public MobileSelectAdapter(Context context) {
			this.context = context;
			resultList = new ArrayList<MobileEntity>();
		}
		
		public MobileSelectAdapter(Context context, List<MobileEntity> list) {
			this.context = context;
			this.data = list;
			resultList = new ArrayList<MobileEntity>();
		}
		
		/**
		 * Does not refresh the list; callers must call notifyDataSetChanged afterward, as the load
		 * callback does.
		 */
		public void setData(List<MobileEntity> list) {
			this.data = list;
		}
		
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}
		
		@Override
		public MobileEntity getItem(int position) {
			return data == null ? null : data.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.friends_mobile_item, null);
				holder.item_title = (RelativeLayout) convertView.findViewById(R.id.mobile_item_title);
				holder.sort_key = (TextView) convertView.findViewById(R.id.mobile_sort_key);
				holder.name = (TextView) convertView.findViewById(R.id.mobile_item_name);
				holder.number = (TextView) convertView.findViewById(R.id.mobile_item_number);
				holder.add = (Button) convertView.findViewById(R.id.mobile_friends_add);
				
				holder.box = (CheckBox) convertView.findViewById(R.id.mobile_friends_check);
				
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			final MobileEntity entity = getItem(position);
			
			if (entity != null) {
				// A header row appears when the key differs from the previous row's; for keys A,
				// A, B the headers show at rows 0 and 2 only.
				if (position == 0) {
					holder.item_title.setVisibility(View.VISIBLE);
					holder.sort_key.setText(entity.getKey());
				} else {
					
					if (entity.getKey().equals(getItem(position - 1).getKey())) {
						holder.item_title.setVisibility(View.GONE);
					} else {
						holder.item_title.setVisibility(View.VISIBLE);
						holder.sort_key.setText(entity.getKey());
					}
				}
				
				// 设置名字
				String nick_name = entity.getNick_name();
				String mobile = entity.getMobile();
				// With no nickname the number fills both the name and the number lines.
				if (CommonUtils.isEmpty(nick_name)) {
					holder.name.setText(mobile);
				} else {
					holder.name.setText(nick_name);
				}
				// 设置手机号
				holder.number.setText(mobile);
			}
			
			// 去除加好友按钮
			holder.add.setVisibility(View.GONE);
			holder.box.setVisibility(View.VISIBLE);
			
			// A new listener is set on every bind so a recycled row always acts on the entity at
			// its current position.
			holder.box.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox ck = (CheckBox)v;
					boolean isCheck = ck.isChecked();
					entity.setIs_check(isCheck);
					if (isCheck) {
						// The check runs before adding, so when 99 are already ticked the 100th
						// tick is undone and the list stays at 99.
						if (resultList.size() >= 99) {
							// 超过上限时撤销勾选
							ck.setChecked(false);
							entity.setIs_check(false);
							Toast.makeText(context, getResources().getString(R.string.friends_select_total_number), Toast.LENGTH_SHORT).show();
							return;
						}
						// The contains guard keeps a repeated tick of the same entity from adding
						// it twice.
						if (!resultList.contains(entity))
							resultList.add(entity);
					} else {
						resultList.remove(entity);
					}
					setSelectNumber();
				}
			});
			
			// A null check flag counts as unticked, which resets recycled checkboxes that may
			// still show an older row's state.
			if (entity.getIs_check() == null) {
				holder.box.setChecked(false);
			} else {
				holder.box.setChecked(entity.getIs_check());
			}
			return convertView;
		}
		
		private class ViewHolder {
			
			public TextView sort_key, name, number;
			public Button add;
			public CheckBox box;
			public RelativeLayout item_title;
		}
	}
	
	@Override
	protected void bottomClick(int index) {
		switch (index) {
			case 0:
				// Slot 0 closes without setting a result.
				GoloActivityManager.create().finishActivity(this);
				break;
			// Slot 2 returns the selection; slot 1 is the count label and does nothing when
			// tapped.
			case 2:
				if (resultList != null && resultList.size() > 0) {
					Intent intetn = new Intent();
					intetn.putExtra("FRIENDS_MOBILE_INVITE_RESULT", (Serializable) resultList);
					// The caller reads the list from the "FRIENDS_MOBILE_INVITE_RESULT" extra with
					// result code 200.
					setResult(200, intetn);
					GoloActivityManager.create().finishActivity(this);
				}else{
					if (flag==RED_PACKAGE) {
						// With nothing ticked and flag equal to RED_PACKAGE, the message text is
						// built from url element 1 followed by element 0.
						GoloIntentManager.startPhoneMessege(context, resultList, url.get(1)+url.get(0));
					}else{
						Toast.makeText(context, getResources().getString(R.string.friends_select_no_number), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 设置选中的联系人数
	 */
	private void setSelectNumber() {
		if (indexView != null) {
			if (resultList != null) {
				// Fills the friends_select_number format string with the current selection size,
				// for example 3 after three ticks.
				indexView.setText(String.format(getString(R.string.friends_select_number), resultList.size()));
			}else{
				indexView.setText(String.format(getString(R.string.friends_select_number), 0));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case com.renvenix.golo3.map.R.id.title_left_layout:
				GoloActivityManager.create().finishActivity(this);
				break;
			case R.id.friends_search_button:// 搜索
				Toast.makeText(context, "搜索按钮被点击了", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the phone-reading thread so its callback does not run after the activity is
		// destroyed; phoneManager stays null when contacts came from the intent.
		if (phoneManager != null) {
			phoneManager.cancelThread();
		}
	}
	
	private TextView friends_add_friend;
	private ImageView friends_search_button;
	private View titleView;
	
	PhoneManager phoneManager;

	/**
	 * The flag value that sends a phone message instead of a toast when slot 2 is tapped with
	 * nothing ticked.
	 */
	public static final int RED_PACKAGE =0x11;
}
