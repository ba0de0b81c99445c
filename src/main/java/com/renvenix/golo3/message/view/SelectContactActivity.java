/*
 * Lets the user pick contacts from the locally stored contact list, then returns the choice to the
 * caller or opens a chat with it. initViews reads the mode flags from the launching intent and
 * loads contacts on a pool thread, which posts GET_CONTACT_END to mHandler. The handler then
 * builds the search header, drops contacts already in a given group, fills mChecked and attaches
 * ContactAdapter. mChecked runs parallel to data by index; the row check boxes, the search text
 * watcher and the clear button all rewrite it, together with count. The title-bar confirm in
 * rightClick turns the checked rows into comma-joined ids and names for the active mode, and the
 * result of creating a group comes back through eventListener.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.HoldDialog;
import com.renvenix.golo3.view.ListIndex;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * The activity is registered as the search box's text watcher and as the clear button's click
 * listener.
 */
@SuppressLint("NewApi")
public class SelectContactActivity extends BaseActivity implements TextWatcher {

	private static final String TAG = SelectContactActivity.class.getSimpleName();

	/**
	 * Message code the loader thread sends once data has been assigned; mHandler reacts to no
	 * other code.
	 */
	public static final int GET_CONTACT_END = 0x10;
	private ListView contactList;

	private ContactAdapter adapter;
	private Context context;

	private ListIndex index;
	private FinalBitmap imageLoader;
	private View headContent;
	private EditText searchInput;
	private ImageButton searchClear;

	/**
	 * Rows shown in the list, in the same order as mChecked and the adapter's own reference to the
	 * list. It is replaced by the loader and whenever the search box becomes empty or is cleared.
	 */
	private List<ContactEntity> data;
	/** 判断那些人被选中 */
	private List<Boolean> mChecked = new ArrayList<Boolean>();
	protected HoldDialog dialog;
	protected DisplayMetrics display;

	// 发消息方式
	private String send_message_mode = null;
	/**
	 * When set, tapping a row returns that contact at once, and both the check boxes and the title
	 * confirm are hidden.
	 */
	private String select_one_guy = null;
	private String SHARE_PERSON = null;
	private WindowManager windowManager;

	private String groupName;
	/*** 已选择可分享好友的列表 **/
	private List<String> sharePerson;
	private String SHARE = null;
	// 群主ID
	private String group = null;
	/**
	 * Id of an existing group, read from the intent; its members are removed from the selectable
	 * rows.
	 */
	private String group_id = null;
	private String lanetrack = null;
	private String map_discover = null;

	/**
	 * Set when the intent carries findOnroadSelect; the loader then keeps only contacts whose
	 * roles string is exactly "32".
	 */
	private boolean findOnroadSelectMode = false;
	private String vmt = null;
	private boolean forwardMode = false;

	/**
	 * Turned on by the SHARE or select_stealth_friend extras. Rows listed in sharePerson start
	 * checked, and confirm returns roster user ids.
	 */
	private boolean isShareMode = false;
	/** 单选？ **/
	private boolean isSingle = false;
	/** id **/
	private String select_id;
	/** name **/
	private String select_name;
	/** 已选人员的ID **/
	private String IDS = "";

	/**
	 * Number of rows checked through the check boxes in multi-select mode. Rows pre-checked from
	 * IDS, sharePerson or group are not counted. It drives the map-discover and lanetrack limits
	 * and the choice between a single chat and a new group.
	 */
	private int count = 0;
	/**
	 * Contact whose id equals group; it is appended to the result when the user left it unchecked.
	 */
	private ContactEntity create_group_owner;
	/**
	 * Size of the existing group's member list, added to count for the lanetrack limit of 10.
	 */
	private int member_count = 0;

	private String findOnRoadFlag = null;

	/**
	 * Created without a Looper during activity construction, so it runs on the main thread even
	 * though the loader posts from a worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_CONTACT_END:
				// With no contacts there is no header and no adapter, so adapter stays null in
				// this case.
				if (data == null || data.size() == 0) {
					showNodataView(null, R.string.friends_no_friends_now);
					resetTitleRightMenu();
				} else {
					View headView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_list_head_contact_new, null);
					headContent = headView.findViewById(R.id.head_content);
					headContent.setVisibility(View.GONE);

					searchInput = (EditText) headView
							.findViewById(R.id.search_input);
					searchClear = (ImageButton) headView
							.findViewById(R.id.search_clear);

					searchInput.addTextChangedListener(SelectContactActivity.this);
					searchClear.setOnClickListener(SelectContactActivity.this);

					// The header occupies list position 0, which is why the index jump below adds
					// 1 to a row number.
					contactList.addHeaderView(headView);

					// Each contact id is compared with every member id, and matches are collected
					// first. They are removed only after the scan, so data is not changed while it
					// is being indexed.
					if (getIntent().hasExtra("group_id")) {
						group_id = getIntent().getStringExtra("group_id");
						ChatInterface chat = new ChatInterface(context);
						List<NewMemberEntity> entity = chat
								.queryGroupMember(group_id);// 聚集群用户
						if (entity != null) {
							member_count = entity.size();
							List<ContactEntity> temp = new ArrayList<ContactEntity>();
							for (int i = 0; i < data.size(); i++) {
								for (int j = 0; j < entity.size(); j++) {
									if (entity.get(j).getId()
											.equals(data.get(i).getContactId())) {
										temp.add(data.get(i));
									}
								}
							}
							data.removeAll(temp);
						}

					}

					// Rebuilt so that it holds exactly one entry per row of data, because getView
					// reads mChecked.get(i) for every position.
					if (mChecked != null) {
						mChecked.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						// group takes precedence over share mode. For example, with group "42" and
						// row ids 7, 42 and 9, mChecked becomes false, true, false and row 42 is
						// kept as create_group_owner.
						if (group != null) {
							if (data.get(i).getContactId().equals(group)) {
								create_group_owner = data.get(i);
								mChecked.add(true);
							} else {
								mChecked.add(false);
							}
						}else if (isShareMode) {

							if (sharePerson != null) {
								if (sharePerson.contains(data.get(i).getContactId())) {
									mChecked.add(true);
								} else {
									mChecked.add(false);
								}
							}else{
								mChecked.add(false);
							}
						} else {
							mChecked.add(false);
						}
					}
					// IDS is a comma list from the "ids" extra, and empty pieces are skipped. For
					// example, "7,,9" checks the rows with ids 7 and 9 while count stays 0.
					if (!StringUtils.isEmpty(IDS)) {
						String[] checked_id = IDS.split(",");
						for (int i = 0; i < checked_id.length; i++) {
							if (!StringUtils.isEmpty(checked_id[i])) {
								for (int j = 0; j < data.size(); j++) {
									if (checked_id[i].equals(data.get(j)
											.getContactId())) {
										mChecked.set(j, true);
									}
								}
							}
						}
					}

					adapter = new ContactAdapter(data);
					contactList.setAdapter(adapter);

					// Jumps to the first contact whose sort key equals the touched index letter.
					// The + 1 skips the header row.
					index = (ListIndex) findViewById(R.id.contact_index);
					if (index != null) {
						index.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {

							@Override
							public void onIndexChange(String index) {
								for (int i = 0; i < data.size(); i++) {
									if (index.equals(data.get(i).getSortKey())) {
										contactList.setSelection(i + 1); // 已经被遮住了部分
										break;
									}
								}
							}
						});
					}

				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title depends only on whether the findOnroadSelect extra is present.
		findOnroadSelectMode = getIntent().hasExtra("findOnroadSelect");
		// May be null when the extra is absent; the handler tests it with StringUtils.isEmpty
		// before splitting.
		IDS = getIntent().getStringExtra("ids");
		if (findOnroadSelectMode) {
			initView(R.string.find_onroad_assign_friends,
					R.layout.aamsg_idiag_contact_activity,
					new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		} else {
			initView(R.string.people_hub,
					R.layout.aamsg_idiag_contact_activity,
					new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		}

		// Registered here and removed in onDestroy, so group-creation events are handled only
		// while this activity exists.
		GoloCacheManager.addEventListener(eventListener);

		context = this;
		imageLoader = new FinalBitmap(context);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThreadPoolManager.getInstance(SelectContactActivity.class.getName())
				.cancelTaskThreads(ChatSettingActivity.class.getName(), true);
		GoloCacheManager.removeEventListener(eventListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
	};

	private void initViews() {
		// The metrics are kept for showDialog, which sizes the dialog to the screen width.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);

		contactList = (ListView) findViewById(R.id.contact_list);
		// Lets imageLoader react to scrolling of the list through PauseOnScrollListener.
		contactList.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true));
		// The extras are read in order, so a later one can override an earlier one.
		// select_show_friend replaces sharePerson without turning on share mode.
		if (getIntent().hasExtra("send_message_mode")) {
			send_message_mode = getIntent().getStringExtra("send_message_mode");
		}
		if (getIntent().hasExtra("select_one_guy")) {
			select_one_guy = getIntent().getStringExtra("select_one_guy");
		}
		if (getIntent().hasExtra("group")) {
			group = getIntent().getStringExtra("group");
		}
		if (getIntent().hasExtra("SHARE")) {
			isShareMode = true;
			sharePerson = (List<String>) getIntent().getSerializableExtra("SHARE_PERSON");
		}
		//查找隐身好友 还是显示好友
		if(getIntent().hasExtra("select_stealth_friend")){
			isShareMode = true;
			
			sharePerson = (List<String>) getIntent().getSerializableExtra("SELECT_STEALTH_FRIEND");
		}
		if(getIntent().hasExtra("select_show_friend")){
			sharePerson = (List<String>) getIntent().getSerializableExtra("SELECT_SHOW_FRIEND");
		}
		if(getIntent().hasExtra("vmt")){
			vmt = getIntent().getStringExtra("vmt");
		}
		if (getIntent().hasExtra("isSingle")) {
			isSingle = getIntent().getBooleanExtra("isSingle", false);
		}
		if (getIntent().hasExtra("lanetrack")) {
			lanetrack = getIntent().getStringExtra("lanetrack");
		}
		if (getIntent().hasExtra("map_discover")) {
			map_discover = getIntent().getStringExtra("map_discover");
		}
		forwardMode = getIntent().hasExtra("forward");
		if(getIntent().hasExtra("findOnRoadFlag")){
			findOnRoadFlag = getIntent().getStringExtra("findOnRoadFlag");
		}

		// The contact query runs off the main thread. The interrupt checks before and after it
		// stop a cancelled task from publishing data or posting to the handler.
		ThreadPoolManager.getInstance(SelectContactActivity.class.getName())
				.startTaskThread(new Runnable() {
					@Override
					public void run() {
						if (Thread.currentThread().isInterrupted())
							return;
						List<ContactEntity> contacts = DaoMaster.getInstance().getSession().getContactDao()
								.getContactList();
						
						if (Thread.currentThread().isInterrupted())
							return;
						data = contacts;

						if (findOnroadSelectMode) {
							// 倒序遍历，删除元素时不会跳过下一项
							for (int i = contacts.size() - 1; i >= 0; i--) {
								ContactEntity contactEntity = contacts.get(i);
								// data and contacts are the same list object, so removing from
								// data also shrinks contacts. Counting down keeps the indexes that
								// are still to be visited valid.
								if (StringUtils.isEmpty(contactEntity.getRoles()) || !contactEntity.getRoles().equals("32"))
									data.remove(i);
							}
						}
						mHandler.sendEmptyMessage(GET_CONTACT_END);
					}
				});
		
		// Hides the confirm area, since in this mode a row tap completes the selection.
		if (select_one_guy != null) {
			title_right_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		// 确定联系人
		case 0:
			// Returns select_id and select_name as set by the row check box; both are null if
			// nothing was checked.
			if (isSingle) {

				Intent intent = new Intent();
				intent.putExtra("id", select_id);
				intent.putExtra("name", select_name);
				setResult(RESULT_OK, intent);
				GoloActivityManager.create().finishActivity(
						SelectContactActivity.this);
				break;
			}
			if (isShareMode) {
				// Share mode joins roster user ids rather than contact ids. If nothing is checked,
				// no result is set and the activity stays open.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mChecked.size(); i++) {
					if (mChecked.get(i)) {
						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append(data.get(i).getRoster().getUser_id());
					}
				}
				if (sb.toString().length() > 0) {
					Intent result = new Intent();
					result.putExtra("ids", sb.toString());
					setResult(RESULT_OK, result);
					GoloActivityManager.create().finishActivity();
				}
				break;
			} else if (forwardMode) {
				// count above 9 means at least 10 rows were ticked; for example, count 10 shows
				// the lanetrack toast and keeps the screen open. With findOnRoadFlag set, at least
				// one selection is required.
				if (lanetrack != null && count > 9) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.lanetrack_too_much_member), 3000)
							.show();
					break;
				}else if (findOnRoadFlag != null && count == 0) {
					Toast.makeText(context, R.string.onroad_select_one, Toast.LENGTH_SHORT).show();
					break;
				}
				StringBuilder ids = new StringBuilder();
				StringBuilder names = new StringBuilder();
				for (int i = 0; i < mChecked.size(); i++) {
					if (mChecked.get(i)) {
						if (ids.length() > 0) {
							ids.append(",");
							names.append(",");
						}
						ids.append(data.get(i).getContactId());
						names.append(data.get(i).getNick_name());
					}
				}

				// When no row is checked there is no break here, so control continues into the
				// group and plain selection logic below.
				if (ids.length() > 0) {
					Intent rt = new Intent();
					rt.putExtra("ids", ids.toString());
					rt.putExtra("names", names.toString());
					setResult(RESULT_OK, rt);
					GoloActivityManager.create().finishActivity();
					break;
				}
			}

			// No group context. map_discover returns its ids even when the string is empty,
			// send_message_mode opens a chat, and any other caller gets "sb".
			if (group == null && group_id == null) {
				if ("map_discover".equals(map_discover)) {
					StringBuilder ids = new StringBuilder();
					for (int i = 0; i < mChecked.size(); i++) {
						if (mChecked.get(i)) {
							if (ids.length() > 0) {
								ids.append(",");
							}
							ids.append(data.get(i).getContactId());
						}
					}
					Intent intent = new Intent();
					intent.putExtra("ids", ids.toString());
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity();

				} else if (send_message_mode != null) {
					StringBuilder ids = new StringBuilder();
					StringBuilder names = new StringBuilder();
					for (int i = 0; i < mChecked.size(); i++) {
						if (mChecked.get(i)) {
							if (ids.length() > 0) {
								ids.append(",");
								names.append(",");
							}
							ids.append(data.get(i).getContactId());
							// A rename is preferred over the nickname whenever it is non-null.
							if (data.get(i).getRename() != null) {
								names.append(data.get(i).getRename());
							} else {
								names.append(data.get(i).getNick_name());
							}
						}
					}

					// For example, with count 1 a single chat opens with the joined id and name.
					// With count 3 and names A, B and C, a group named "A,B,C" is created and the
					// flow continues in eventListener.
					if (count == 1) {
						Intent intent = new Intent(context, MessageActivity.class);
						ChatRoom room = new ChatRoom(ids.toString(),names.toString(),
								MessageParameters.Type.single);
						intent.putExtra("ChatRoom", room);
						context.startActivity(intent);
					} else if (count > 1) {// 创建群
						groupName = names.toString();
						createGroup(ids.toString());
					}
				} else {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < mChecked.size(); i++) {
						if (mChecked.get(i)) {
							// Every id gets a trailing comma, so ids 7 and 9 give "7,9,".
							sb.append(data.get(i).getContactId() + ",");
						}
					}
					if (sb.toString().length() > 0) {
						Intent result = new Intent();
						result.putExtra("sb", sb.toString());
						setResult(RESULT_OK, result);
						GoloActivityManager.create().finishActivity();
					}
				}

			} else {
				// Group context, either group or group_id from the intent.
				Log.e("mChecked", mChecked.size() + "");
				StringBuilder ids = new StringBuilder();
				StringBuilder names = new StringBuilder();
				for (int i = 0; i < mChecked.size(); i++) {
					if (mChecked.get(i)) {
						if (ids.length() > 0) {
							ids.append(",");
							names.append(",");
						}
						ids.append(data.get(i).getContactId());
						names.append(data.get(i).getNick_name());
					}
				}
				if (ids.length() > 0) {
					// The owner is added back if it is missing from the checked ids. For example,
					// ids "7,9" with group "42" become "7,9,42", and the owner's nickname is
					// appended to names.
					if (group != null) {
						String[] temp = ids.toString().split(",");
						int j = 0;
						for (int i = 0; i < temp.length; i++) {
							if (temp[i].equals(group)) {
								j++;
							}
						}
						if (j == 0 && create_group_owner != null) {
							ids.append("," + create_group_owner.getContactId());
							names.append("," + create_group_owner.getNick_name());
						}
					} else if (lanetrack != null && member_count + count > 10) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.lanetrack_too_much_member),
								3000).show();
						break;
					}
					Intent rt = new Intent();

					rt.putExtra("ids", ids.toString());
					rt.putExtra("names", names.toString());
					setResult(RESULT_OK, rt);
					Log.e("ids.toString()", ids.toString());
					Log.e("names.toString()", names.toString());
					// Closes the soft keyboard bound to the search box before the screen goes
					// away.
					WorkTask.hideSoftKeboard(GoloApplication.context, searchInput);
				}
				// Runs even when nothing was checked, in which case the activity closes without
				// setting a result.
				GoloActivityManager.create().finishActivity();
			}

			break;
		}
	}

	/**
	 * Bound to the Looper of the thread that builds the activity, so events are handled on the
	 * main thread. Only createGroup results are acted on.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		public void onReceiveEvent(Event event) {

			if (event instanceof ContactEvent) {
				if (((ContactEvent) event).getCode() == ContactEvent.Code.createGroup) {
					switch (((ContactEvent) event).getResult()) {
					case successfully:
						String id = (String) ((ContactEvent) event).getData();
						// The wait dialog is closed. In send mode the new group's chat is opened;
						// otherwise the group id is returned to the caller.
						if (send_message_mode != null) {// 创建成功后跳转聊天界面
							dismissDialog();
							Intent intent = new Intent(context, MessageActivity.class);
							ChatRoom room = new ChatRoom(id, "", MessageParameters.Type.group);
							intent.putExtra("ChatRoom", room);
							context.startActivity(intent);
						} else {
							dismissDialog();
							Intent rt = new Intent();
							rt.putExtra("group_id", id);
							setResult(RESULT_OK, rt);
							GoloActivityManager.create().finishActivity();
						}
						break;
					case failed:
						// On failure the activity stays open with the selection intact, so confirm
						// can be tried again.
						dismissDialog();
						Toast.makeText(context, context.getResources().getString(R.string.toast_failed), Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}

		}
	};

	/**
	 * Caches the views of one row in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		public View title;
		public TextView sortKey;
		public TextView name;
		public TextView sign;
		public ImageView head;
		public Button del;
		public ImageView carLogo;
		public TextView car_name;
		public CheckBox selected;
		
	}

	/**
	 * Keeps its own reference to the row list, which setData swaps. The checked state is read from
	 * the activity's mChecked by position, so both lists must have the same length and order.
	 */
	class ContactAdapter extends BaseAdapter {

		private List<ContactEntity> data;

		public ContactAdapter(List<ContactEntity> data) {
			this.data = data;
		}
		
		public void setData(List<ContactEntity> data){
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ContactEntity getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The list position doubles as the item id.
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {

			final ContactEntity entity = getItem(i);

			// A row is inflated only when no recycled view is offered; otherwise the holder stored
			// in its tag is reused.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.aamsg_list_item_contact_select, null);
				ViewHolder holder = new ViewHolder();
				holder.title = view.findViewById(R.id.item_title);
				holder.sortKey = (TextView) view.findViewById(R.id.sort_key);
				holder.head = (ImageView) view.findViewById(R.id.item_image);
				holder.name = (TextView) view.findViewById(R.id.item_name);
				holder.sign = (TextView) view.findViewById(R.id.item_sign);
				holder.del = (Button) view.findViewById(R.id.item_del);
				holder.carLogo = (ImageView) view.findViewById(R.id.iv_car_logo);
				holder.car_name = (TextView) view
						.findViewById(R.id.tv_item_car);
				holder.selected = (CheckBox) view.findViewById(R.id.selectCheck);
				view.setTag(holder);
			}
			final ViewHolder holder = (ViewHolder) view.getTag();

			if (select_one_guy != null) {
				holder.selected.setVisibility(View.GONE);
			}


			// Binding always takes the state from mChecked rather than from the recycled check
			// box, so recycled rows never show a stale tick.
			holder.selected.setChecked(mChecked.get(i).booleanValue()); 
			final int p = i;
			// A new listener is set on every bind so that it captures this row's position p and
			// entity.
			holder.selected.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// Single mode clears every other entry and keeps only this one.
					// notifyDataSetChanged redraws the other rows so their boxes untick; count is
					// not changed in this mode.
					if (isSingle) {
						for (int o = 0; o < mChecked.size(); o++) {
							if (o != p) {
								mChecked.set(o, false);
							} else {
								if (cb.isChecked()) {
									mChecked.set(o, true);
									select_id = String.valueOf(entity
											.getContactId());
									select_name = entity.getNick_name();
								} else {
									mChecked.set(o, false);
									select_id = null;
								}
							}
						}
						notifyDataSetChanged();
					}else{
						// 当地图发现好友时，数量限制，创建群聊时不用限制
						if ("map_discover".equals(map_discover) && count >= 10 && cb.isChecked()) {
							cb.setChecked(false);
							Toast.makeText(
									SelectContactActivity.this,
									SelectContactActivity.this
											.getString(R.string.dis_how_friend),
									Toast.LENGTH_SHORT).show();
						}else{
							if (cb.isChecked()) {
								count++;
							} else {
								count--;
							}
							mChecked.set(p, cb.isChecked());
						}
					}
				
				}
			});

			// The group owner's box is disabled, so its pre-set tick cannot be removed; other rows
			// are re-enabled because views are recycled.
			if (group != null) {
				if (data.get(i).getContactId().equals(group)) {
					holder.selected.setEnabled(false);
				}else{
					holder.selected.setEnabled(true);
				}
			}
			
			// A section title appears when a row's sort key differs from the previous row's key.
			// For example, keys A, A and B show titles on rows 0 and 2 only.
			if (i == 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			} else {
				if (entity.getSortKey().equals(getItem(i - 1).getSortKey())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.sortKey.setText(entity.getSortKey());
				}
			}
			if (entity.getRename() != null && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}
			String signature = entity.getSignature();
			if (signature != null && !signature.equals("")) {
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			}else{
				holder.sign.setVisibility(View.GONE);
			}
			// The car views start hidden. The logo is shown only when its URL is not null, not
			// empty and not the literal text "null".
			holder.carLogo.setVisibility(View.GONE);
			holder.car_name.setVisibility(View.GONE);
			if (entity.getLogo() == null
					|| "".equals(entity.getLogo())
					|| "null".equals(entity.getLogo())) {
				holder.carLogo.setVisibility(View.GONE);
			} else {
				holder.carLogo.setVisibility(View.VISIBLE);
				imageLoader.display(holder.carLogo, entity.getLogo());
			}

			// An empty face URL falls back to the bundled default head image.
			if (TextUtils.isEmpty(entity.getFace_url())) {
				holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			} else {
				imageLoader.display(holder.head, entity.getFace_url());
			}

			// In one-contact mode, tapping anywhere on the row returns nick_name, user_num and
			// path to the caller.
			if (select_one_guy != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("nick_name", entity.getNick_name()); // 把数据返回
						LogUtilMsg.e("onItemClick", entity.getNick_name()+"-");
						intent.putExtra("user_num",entity.getContactId());
						intent.putExtra("path", entity.getFace_url());
						setResult(RESULT_OK, intent);
						GoloActivityManager.create().finishActivity();

					}
				});
			}
			return view;
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		Editable ed = searchInput.getEditableText();
		// the ticked contacts stay ticked while the search lists them
		List<String> ticked = new ArrayList<String>();
		for (int i = 0; i < mChecked.size(); i++) {
			if (mChecked.get(i)) {
				ticked.add(data.get(i).getContactId());
			}
		}
		if (ed != null && ed.toString().trim().length() > 0) {
			searchClear.setVisibility(View.VISIBLE);
			count = 0;
			data = search(ed.toString().trim());
			if (getIntent().hasExtra("group_id")) {
				ChatInterface chat = new ChatInterface(context);
				List<NewMemberEntity> entity = chat.queryGroupMember(group_id);// 聚集群用户
				if (entity != null) {
					List<ContactEntity> temp = new ArrayList<ContactEntity>();
					for (int i = 0; i < data.size(); i++) {
						for (int j = 0; j < entity.size(); j++) {
							if (entity.get(j).getId()
									.equals(data.get(i).getContactId())) {
								temp.add(data.get(i));
							}
						}
					}
					data.removeAll(temp);
				}
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			} else if (group != null) {
				mChecked.clear();

				for (int i = 0; i < data.size(); i++) {
					if (group != null) {
						if (data.get(i).getContactId().equals(group)) {
							mChecked.add(true);
						} else {
							mChecked.add(false);
						}
					}
				}
			} else {
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			}
			checkPreselected();
			checkTicked(ticked);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		} else {
			searchClear.setVisibility(View.GONE);
			// Reloads the full contact list on the main thread and then applies the same group
			// filtering and check rebuild as the non-empty branch, then restores the preselected
			// and the ticked checks.
			data = search("");

			count = 0;
			if (getIntent().hasExtra("group_id")) {
				ChatInterface chat = new ChatInterface(context);
				List<NewMemberEntity> entity = chat.queryGroupMember(group_id);// 聚集群用户
				if (entity != null) {
					List<ContactEntity> temp = new ArrayList<ContactEntity>();
					for (int i = 0; i < data.size(); i++) {
						for (int j = 0; j < entity.size(); j++) {
							if (entity.get(j).getId()
									.equals(data.get(i).getContactId())) {
								temp.add(data.get(i));
							}
						}
					}
					data.removeAll(temp);
				}
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			} else if (group != null) {
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					if (group != null) {
						if (data.get(i).getContactId().equals(group)) {
							mChecked.add(true);
						} else {
							mChecked.add(false);
						}
					}
				}
			} else {
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			}
			checkPreselected();
			checkTicked(ticked);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * The stored contacts whose shown name (rename, else nick name) holds the text, all of them for
	 * "", with the loader's findOnroadSelect filter.
	 */
	private List<ContactEntity> search(String text) {
		List<ContactEntity> contacts = DaoMaster.getInstance().getSession().getContactDao().getContactList();
		for (int i = contacts.size() - 1; i >= 0; i--) {
			ContactEntity c = contacts.get(i);
			String name = TextUtils.isEmpty(c.getRename()) ? c.getNick_name() : c.getRename();
			if (name == null || !name.contains(text) || findOnroadSelectMode && !"32".equals(c.getRoles())) {
				contacts.remove(i);
			}
		}
		return contacts;
	}

	/**
	 * Ticks again the listed rows of the contacts that were ticked; the ones not preselected count as
	 * ticked through their check boxes.
	 */
	private void checkTicked(List<String> ticked) {
		for (int i = 0; i < data.size(); i++) {
			if (!mChecked.get(i) && ticked.contains(data.get(i).getContactId())) {
				mChecked.set(i, true);
				count++;
			}
		}
	}

	/**
	 * Re-applies the starting checks from sharePerson and IDS, as the handler does.
	 */
	private void checkPreselected() {
		for (int i = 0; i < data.size(); i++) {
			if (group == null && isShareMode && sharePerson != null
					&& sharePerson.contains(data.get(i).getContactId())) {
				mChecked.set(i, true);
			}
		}
		if (!StringUtils.isEmpty(IDS)) {
			String[] checked_id = IDS.split(",");
			for (int i = 0; i < checked_id.length; i++) {
				if (!StringUtils.isEmpty(checked_id[i])) {
					for (int j = 0; j < data.size(); j++) {
						if (checked_id[i].equals(data.get(j).getContactId())) {
							mChecked.set(j, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Iterates over a copy so that entries can be removed from data during the loop. Contacts
	 * whose role has bit 0 set are dropped; for example, "33" is removed and "32" is kept.
	 * parseInt throws on a role that is null or not numeric.
	 */
	private List<ContactEntity> filterContact() {
		List<ContactEntity> temp = new ArrayList<ContactEntity>(data);
		for (ContactEntity entity : temp) {
			int role = Integer.parseInt(entity.getRoles());
			if ((role & 0x01) == 1) {
				data.remove(entity);
			}
		}
		return data;
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_clear:
			searchInput.setText("");
			count = 0;

			searchClear.setVisibility(View.GONE);
			data = search("");

			if (getIntent().hasExtra("group_id")) {
				ChatInterface chat = new ChatInterface(context);
				List<NewMemberEntity> entity = chat.queryGroupMember(group_id);// 聚集群用户
				List<ContactEntity> temp = new ArrayList<ContactEntity>();
				for (int i = 0; entity != null && i < data.size(); i++) {
					for (int j = 0; j < entity.size(); j++) {
						if (entity.get(j).getId()
								.equals(data.get(i).getContactId())) {
							temp.add(data.get(i));
						}
					}
				}
				data.removeAll(temp);
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			} else if (group != null) {
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					if (group != null) {
						if (data.get(i).getContactId().equals(group)) {
							mChecked.add(true);
						} else {
							mChecked.add(false);
						}
					}
				}
			} else {
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			}
			checkPreselected();
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getIntent() != null) {
				String isMain = getIntent().getStringExtra("isMain");
				if (isMain != null && isMain.equals("yes")) {
					Intent intent = new Intent();
					intent.setClassName(ApplicationConfig.packageName,
							ApplicationConfig.getMain_class_name());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					showActivity(this, intent);
				}
			}
			GoloActivityManager.create().finishActivity();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Creates a single HoldDialog lazily and reuses it, stretching it to the screen width. It
	 * depends on display, which initViews fills.
	 */
	public void showDialog(String msg) {
		if (dialog == null) {
			dialog = new HoldDialog(this);
		}
		dialog.setMessage(msg);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
		params.width = display.widthPixels;
		dialog.getWindow().setAttributes(params); // 设置生效
		dialog.show();
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 新建聚集群
	 * 
	 */
	protected void createGroup(final String ids) {
		// The request runs on a plain thread and its result arrives as a createGroup ContactEvent
		// in eventListener, which closes the dialog. groupName must be set before this is called.
		showDialog(getResources().getString(R.string.please_wait));
		new Thread("createGroup") {
			@Override
			public void run() {

				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.createGroup(null, null, ids, groupName,
						ContactEvent.Code.createGroup);

			}
		}.start();

	}
}
