/*
 * Lets the user pick a chat target on three swipeable pages: friends, car groups and multi-person
 * chats. The pick either opens a MessageActivity conversation or, when the activity was started
 * with a "forward" extra, is handed back through setResult before the activity finishes. Each
 * page's list is read from the local DaoMaster database on a ThreadPoolManager task keyed by this
 * class name. The list comes back as a Message to handler, which stores it in a field, notifies
 * that page's adapter and sets a loaded flag so later visits skip the query. Friends are
 * multi-selected through a checked flag on each ContactEntity. confirmSend turns one checked
 * friend into a single chat and several into a new group, whose creation result arrives through
 * eventListener.
 */
package com.renvenix.golo3.message.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.search.SearchCarGroupActivity;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * Implements CustomOnPageChangeListener so that onPageSelected can swap the title-bar icons and
 * lazily load each page's list the first time it is shown.
 */
public class ChooseTargetActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {

	/**
	 * Adapter for the friends page; its item click handler calls notifyDataSetChanged on this
	 * field to rebind rows after a checked flag changes.
	 */
	private SelectFriendsAdapter adapter;
	private WindowManager wm;
	/**
	 * Image loader shared by the friends and multi-person adapters; it is set in initView and
	 * nulled in onDestroy, and onResume and onPause call it without a null check.
	 */
	private FinalBitmap utils;
	/**
	 * Uses the same square default head for both loading and load failure.
	 */
	private BitmapDisplayConfig headConfig;
	private BitmapDisplayConfig carConfig;
	protected DisplayMetrics display;
	/**
	 * Replaced as a whole by handler on each GET_FRIENDS_SUCCESS; confirmSend reads the checked
	 * flags stored on its entries.
	 */
	private List<ContactEntity> friendsList;
	private List<GroupEntity> groupList;
	private List<BaseShopEntity> shopList;
	private ShopSelectAdapter shopAdapter;
	private List<GroupEntity> multiplayerList;
	private GroupAdapter multiplayerAdapter;
	private KJListView friendsView;
	private MyGroupAdapter myGroupAdapter;
	private KJListView group_listview;
	private KJListView shopListView;
	private KJListView multiplayer_listview;
	private ListIndex listIndex;
	/**
	 * Each flag is set true by handler when its page's list has arrived, and is checked before a
	 * load starts so a page whose list is already shown is not queried again.
	 */
	private boolean friends = false;
	private boolean group = false;
	private boolean shop = false;
	private boolean multiplayer = false;
	/**
	 * Id and name used by confirmSend to build the ChatRoom when confirming on any page other than
	 * the friends page.
	 */
	private String select_id;
	private String select_name;
	/**
	 * Message what codes that handler switches on; every background load posts exactly one of
	 * these with the loaded list as msg.obj.
	 */
	private static final int GET_FRIENDS_SUCCESS = 100;
	private static final int GET_CAR_GROUP_LIST_SUCCESS = 200;
	private static final int GET_SHOPS_SUCCESS = 300;
	private static final int GET_MULTIPLAYER_SUCCESS = 400;
	/**
	 * Request code for SearchFriendsActivity, used only when forward_mode is set so that its
	 * picked ids can be relayed back.
	 */
	private static final int SEARCH_FRIEND_BACK = 500;
	/**
	 * Null means a pick opens a chat; non-null means a pick is returned to the caller through
	 * setResult, and the activity finishes.
	 */
	private String forward_mode = null;
	private String ids;
	private String groupName;
	/**
	 * Non-null, whenever the "no_search" extra is present, means the search icon is left out and
	 * only the confirm icon is shown.
	 */
	private String no_search = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is registered before initView builds the pages, so page-selection callbacks
		// reach this activity from the start.
		setOnPageChangeListener(this);
		initView();
		// forward_mode is read after initView; initView never reads it, but rightClick,
		// confirmSend and every item click handler do.
		initData();
	}

	private void initView() {
		// Read first because the title-bar icon set chosen at the end of initView depends on it.
		no_search = getIntent().getStringExtra("no_search");
		// Event id 2453 is the one updateListListener switches on; onDestroy removes this
		// registration.
		Singlton.getInstance(MessageEventCodeManager.class).addListener(updateListListener, MessageEventCodeManager.KICK_GROUP);
		GoloCacheManager.addEventListener(eventListener);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		display = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(display);
		utils = new FinalBitmap(this);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.friends_car_logo));
		// friends starts false and initView runs once from onCreate, so the first friends load
		// always starts here; it calls getContactList, whereas a later return to page 0 calls
		// getFriendsList.
		if (!friends) {
			ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
				@Override
				public void run() {
					// The thread is checked both before and after the query, so an interrupted
					// task either skips the query or drops its result instead of posting it.
					if (!Thread.currentThread().isInterrupted()) {
						List<ContactEntity> friendsList = DaoMaster.getInstance().getSession().getContactDao()
								.getContactList();
						if (!Thread.currentThread().isInterrupted()) {
							// sendToTarget hands the list to handler, so friendsList is only ever
							// assigned on the handler's thread, never on this worker thread.
							handler.obtainMessage(GET_FRIENDS_SUCCESS, friendsList).sendToTarget();
						}
					}
				}
			});
		}
		String[] titles;
		// Three titles, one for each page added to views below and in the same order; both
		// branches build the same array.
		if ("141".equals(ApplicationConfig.APP_ID))
			titles = new String[] { getString(R.string.find_nearby_friends), getString(R.string.find_nearby_group),
					getString(R.string.muti_chat) };
		else
			titles = new String[] { getString(R.string.find_nearby_friends), getString(R.string.find_nearby_group),
					getString(R.string.muti_chat) };
		View view = inflater.inflate(R.layout.friends_friends_layout, null);
		friendsView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		// Pull-to-refresh and load-more are turned off because each list is loaded whole from the
		// local database.
		friendsView.setPullLoadEnable(false);
		friendsView.setPullRefreshEnable(false);
		adapter = new SelectFriendsAdapter();
		friendsView.setAdapter(adapter);
		listIndex = (ListIndex) view.findViewById(R.id.friends_index);
		listIndex.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {

			@Override
			public void onIndexChange(String index) {
				// Jumps to the first friend whose sort key equals the touched index letter,
				// passing i + 1 to setSelection rather than i; if no key matches, the list does
				// not move.
				if (friendsList != null) {
					for (int i = 0; i < friendsList.size(); i++) {
						if (index != null && index.equals(friendsList.get(i).getSortKey())) {
							friendsView.setSelection(i + 1);
							return;
						}
					}
				}
			}
		});
		multiplayerAdapter = new GroupAdapter();
		multiplayer_listview = (KJListView) inflater.inflate(R.layout.aamsg_choose_target_listview, null);
		multiplayer_listview.setPullLoadEnable(false);
		multiplayer_listview.setPullRefreshEnable(false);
		multiplayer_listview.setAdapter(multiplayerAdapter);
		// groupList is still null at this point, so handler later hands the loaded list over
		// through setData.
		myGroupAdapter = new MyGroupAdapter(this, groupList);
		group_listview = (KJListView) inflater.inflate(R.layout.aamsg_choose_target_listview, null);
		group_listview.setDividerHeight(0);
		group_listview.setPullLoadEnable(false);
		group_listview.setPullRefreshEnable(false);
		group_listview.setAdapter(myGroupAdapter);
		// The order of these views fixes the page indices used by getCurrentPoint, onPageSelected
		// and confirmSend: 0 is friends, 1 is car groups, 2 is multi-person chats.
		ArrayList<View> views = new ArrayList<View>();
		views.add(view);
		views.add(group_listview);
		views.add(multiplayer_listview);
		// The position of each icon in this array becomes the mark passed to rightClick, so with
		// no_search set the confirm icon is mark 0, and otherwise it is mark 1.
		if (no_search != null) {
			initSlidableView(getString(R.string.send_message), titles, views,
					new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		} else {
			initSlidableView(
					getString(R.string.send_message),
					titles,
					views,
					new int[] { com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
							com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		}
		setCurrentPoint(0);
	}

	/**
	 * Only an explicit "forward" extra switches the screen into return-a-pick mode.
	 */
	private void initData() {
		if (getIntent().hasExtra("forward"))
			forward_mode = getIntent().getStringExtra("forward");
	}

	@Override
	protected void rightClick(int mark) {
		// mark is the index of the tapped right-hand icon. Without no_search, 0 is search and 1 is
		// confirm; with no_search, the single icon at 0 confirms.
		switch (mark) {
		case 0:// 搜索
			if (no_search != null) {
				confirmSend();
			} else {
				switch (getCurrentPoint()) {
				case 0: // 搜索好友
					Intent contactIntent = new Intent(this, SearchFriendsActivity.class);
					contactIntent.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_CONTACT_KEY");
					// In normal mode the search screen is simply shown; in forward mode it is
					// started for a result so its selection can be passed straight back to this
					// activity's caller.
					if (forward_mode == null) {
						showActivity(ChooseTargetActivity.this, contactIntent);
					} else {
						contactIntent.putExtra("SEARCH_CONTACT_ID_BACK", "SEARCH_CONTACT_ID_BACK");
						startActivityForResult(contactIntent, SEARCH_FRIEND_BACK);
					}
					break;
				case 1: // 搜索群组
					// Group search is never started for a result, so a group picked there does not
					// return through onActivityResult.
					Intent groupIntent = new Intent(this, SearchCarGroupActivity.class);
					showActivity(ChooseTargetActivity.this, groupIntent);
					break;
				default:
					break;
				}
			}
			break;
		case 1: // 确认发送
			confirmSend();
			break;
		default:
			break;
		}
	}

	/**
	 * 确定发送
	 */
	private void confirmSend() {
		// Page 0 sends to the checked friends. The other pages send to select_id and select_name,
		// with a different Roles extra per page.
		if (getCurrentPoint() == 0) {
			StringBuilder sb = new StringBuilder();
			StringBuilder names = new StringBuilder();
			// Starts at "0" and is overwritten by each checked friend, so it ends up holding the
			// roles of the last checked friend in list order.
			String roles = "0";
			if (friendsList != null && !friendsList.isEmpty()) {
				for (int i = 0; i < friendsList.size(); i++) {
					if (friendsList.get(i).getChecked()) {
						sb.append(friendsList.get(i).getContactId()).append(",");
						// A rename that is null, empty or a single space falls back to the nick
						// name.
						if (friendsList.get(i).getRename() != null && !"".equals(friendsList.get(i).getRename())
								&& !" ".equals(friendsList.get(i).getRename())) {
							names.append(friendsList.get(i).getRename()).append(",");
						} else {
							names.append(friendsList.get(i).getNick_name()).append(",");
						}
						roles = friendsList.get(i).getRoles();
					}
				}
			}
			if (sb.length() > 0) {
				// Strips the trailing comma: checked ids 12 and 34 build "12,34," and give ids
				// "12,34", which splits into 2 parts and goes to createGroup. A single id "12"
				// opens a one-to-one chat instead.
				ids = sb.substring(0, sb.length() - 1);
				if (forward_mode == null) {
					int i = ids.split(",").length;
					if (i == 1) {
						Intent intent = new Intent(context, MessageActivity.class);
						// names is trimmed of its trailing comma the same way, so the chat title
						// for one friend is just that friend's name.
						ChatRoom chatRoom = new ChatRoom(ids.toString(), names.toString().substring(0,
								names.length() - 1), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						intent.putExtra("Roles", roles);
						context.startActivity(intent);
					} else if (i > 1) {
						// Keeps the trailing comma, for example "Ann,Bob,". createGroup reads this
						// field from its worker thread, so it must be set before that call.
						groupName = names.toString();
						createGroup(ids.toString());
					}
				} else {
					if (ids.length() > 0) {
						// Returns comma-separated ids without a trailing comma, while names keeps
						// its trailing comma.
						Intent rt = new Intent();
						rt.putExtra("ids", ids);
						rt.putExtra("names", names.toString());
						this.setResult(RESULT_OK, rt);
						GoloActivityManager.create().finishActivity();
					}
				}
			}
		} else if (getCurrentPoint() == 1) {
			Intent intent = new Intent(context, MessageActivity.class);
			ChatRoom chatRoom = new ChatRoom(select_id, select_name, MessageParameters.Type.group);
			intent.putExtra("ChatRoom", chatRoom);
			// Car-group chats are tagged ROSTER_CAR_GROUP, and pages 2 and above are tagged
			// ROSTER_GROUP.
			intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
			intent.putExtra("Conversation", "Conversation");
			context.startActivity(intent);
		} else if (getCurrentPoint() == 2) {
			Intent intent = new Intent(context, MessageActivity.class);
			ChatRoom chatRoom = new ChatRoom(select_id, select_name, MessageParameters.Type.group);
			intent.putExtra("ChatRoom", chatRoom);
			intent.putExtra("Conversation", "Conversation");
			intent.putExtra("Roles", MessageContent.ROSTER_GROUP);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, MessageActivity.class);
			ChatRoom chatRoom = new ChatRoom(select_id, select_name, MessageParameters.Type.group);
			intent.putExtra("ChatRoom", chatRoom);
			intent.putExtra("Conversation", "Conversation");
			intent.putExtra("Roles", MessageContent.ROSTER_GROUP);
			context.startActivity(intent);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful SEARCH_FRIEND_BACK with a non-empty id string is consumed here; every
		// other result falls through to the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH_FRIEND_BACK:
				ids = intent.getStringExtra("GROUP_CREATE_INVITE_IDS");
				if (ids.length() > 0) {
					Intent rt = new Intent();
					rt.putExtra("ids", ids);
					rt.putExtra("names", intent.getStringExtra("GROUP_CREATE_INVITE_NAMES"));
					this.setResult(RESULT_OK, rt);
					GoloActivityManager.create().finishActivity();
					// Returning here skips the superclass call, because the activity is already
					// finishing with the relayed result.
					return;
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (utils != null) {
			utils.clearMemoryCache();
			// The loader is shut down and then dropped, so nothing may use utils after this point.
			utils.exitTasksEarly(true);
			utils = null;
		}
		if (myGroupAdapter != null) {
			myGroupAdapter.getFianl().clearMemoryCache();
			myGroupAdapter.getFianl().exitTasksEarly(true);
		}
		// Cancels every task started from this activity; they all share this class-name key, which
		// is what lets the interrupt checks in the worker runnables take effect.
		ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).cancelTaskThreads(
				ChooseTargetActivity.class.getName(), true);
		// Pairs with the registrations made in initView, so the listeners stop referencing this
		// activity after it is destroyed.
		GoloCacheManager.removeEventListener(eventListener);
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// utils is created in initView, which runs in onCreate, so it is non-null here until
		// onDestroy.
		utils.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		utils.onPause();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		// Every page resets the title-bar icons first and then starts its load only if its loaded
		// flag is still false.
		switch (position) {
		case 0:// 选择好友
			if (no_search == null) {
				resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
						com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
			} else {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
			}
			if (!friends) {
				ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {

					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							// Uses getFriendsList, whereas the initial load in initView uses
							// getContactList.
							List<ContactEntity> friendsList = DaoMaster.getInstance().getSession().getContactDao()
									.getFriendsList();
							if (!Thread.currentThread().isInterrupted()) {
								handler.obtainMessage(GET_FRIENDS_SUCCESS, friendsList).sendToTarget();
							}
						}
					}
				});
			}
			break;
		case 1:
			// In forward mode or with no_search the car-group page shows no right-hand icons, so
			// confirmSend cannot be reached from it there.
			if (forward_mode == null && no_search == null) {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_search_iocn });
			} else {
				resetTitleRightMenu();
			}
			if (!group) {
				ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							// Group type 2 feeds the car-group page, and type 1 feeds the
							// multi-person page.
							List<GroupEntity> result = DaoMaster.getInstance().getSession().getGroupDao()
									.queryGroupType(2);
							if (!Thread.currentThread().isInterrupted()) {
								handler.obtainMessage(GET_CAR_GROUP_LIST_SUCCESS, result).sendToTarget();
							}
						}
					}
				});
			}
			break;

		case 2:// 选择多人聊天
			// The multi-person page has no right-hand icons; a chat is chosen by tapping its row.
			resetTitleRightMenu();
			if (!multiplayer) {
				ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							List<GroupEntity> list = DaoMaster.getInstance().getSession().getGroupDao()
									.queryGroupType(1);
							if (!Thread.currentThread().isInterrupted()) {
								handler.obtainMessage(GET_MULTIPLAYER_SUCCESS, list).sendToTarget();
							}
						}
					}
				});
			}
			break;
		// Same as case 2; initView adds only three pages, so positions 0 to 2 are the ones built
		// here.
		case 3:// 选择多人聊天
			resetTitleRightMenu();
			if (!multiplayer) {
				ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							List<GroupEntity> list = DaoMaster.getInstance().getSession().getGroupDao()
									.queryGroupType(1);
							if (!Thread.currentThread().isInterrupted()) {
								handler.obtainMessage(GET_MULTIPLAYER_SUCCESS, list).sendToTarget();
							}
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Listens on the Looper of the thread that constructs the activity, and is registered with
	 * GoloCacheManager in initView.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {

		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent) {
				// Handles the reply to createGroup: on success it dismisses the progress dialog,
				// takes the new room id from the event data, looks up the group name through
				// MessageContent.getGroup and opens that group chat; on failure it dismisses the
				// dialog and shows a toast.
				if (((ContactEvent) event).getCode() == ContactEvent.Code.createGroup) {
					switch (((ContactEvent) event).getResult()) {
					case successfully:
						GoloProgressDialog.dismissProgressDialog(context);
						String roomid = (String) ((ContactEvent) event).getData();
						Intent intent = new Intent(context, MessageActivity.class);
						ChatRoom chatRoom = new ChatRoom(roomid, MessageContent.getGroup(roomid).getGroup_name(),
								MessageParameters.Type.group);
						intent.putExtra("ChatRoom", chatRoom);
						context.startActivity(intent);
						break;
					case failed:
						GoloProgressDialog.dismissProgressDialog(context);
						Toast.makeText(context, context.getResources().getString(R.string.toast_failed),
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			}
			// This second check runs for every ContactEvent. A renamed group or an invite reloads
			// the multi-person list regardless of the multiplayer flag.
			if (event instanceof ContactEvent) {
				switch (((ContactEvent) event).getCode()) {
				case modifyGroupName:
				case inviteMember:
					ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {

						@Override
						public void run() {
							// Unlike the other loaders, this task does not check for interruption
							// before posting its result.
							List<GroupEntity> list = DaoMaster.getInstance().getSession().getGroupDao()
									.queryGroupType(1);
							handler.obtainMessage(GET_MULTIPLAYER_SUCCESS, list).sendToTarget();
						}
					});
					break;

				default:
					break;
				}
			}
		}

	};
	/**
	 * Reacts to event 2453 from MessageEventCodeManager by reloading the multi-person list, so
	 * that page reflects group changes made elsewhere.
	 */
	private PropertyListener updateListListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... arg2) {
			switch (eventID) {
			case MessageEventCodeManager.KICK_GROUP:
				ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							List<GroupEntity> list = DaoMaster.getInstance().getSession().getGroupDao()
									.queryGroupType(1);
							if (!Thread.currentThread().isInterrupted()) {
								handler.obtainMessage(GET_MULTIPLAYER_SUCCESS, list).sendToTarget();
							}
						}
					}
				});
				break;

			default:
				break;
			}
		}
	};
	protected void createGroup(final String ids) {
		// The dialog opened here is only closed by eventListener when a createGroup ContactEvent
		// reports success or failure.
		GoloProgressDialog.showProgressDialog(context, context.getString(R.string.please_wait));
		ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					ChatInterface chatInterface = new ChatInterface(context);
					// The request's outcome is not returned here; it comes back as a ContactEvent
					// with Code.createGroup, which eventListener handles.
					chatInterface.createGroup(null, null, ids, groupName, ContactEvent.Code.createGroup);
				}
			}
		});
	}

	/**
	 * Adapter for the multi-person page; it reads multiplayerList directly, so handler only has to
	 * swap the field and call notifyDataSetChanged.
	 */
	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return multiplayerList == null ? 0 : multiplayerList.size();
		}

		@Override
		public GroupEntity getItem(int position) {
			// Returns null for an empty or missing list, and getView then skips binding and leaves
			// the row without a click listener.
			return multiplayerList == null || multiplayerList.size() <= 0 ? null : multiplayerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GroupEntity group = getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.aamsg_list_my_group_item, null);
				ViewHolder holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.contact_item_image);
				holder.name = (TextView) convertView.findViewById(R.id.contact_item_name);
				holder.multiplayer_single_check = (RadioButton) findViewById(R.id.multiplayer_single_check);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (group != null) {
				utils.display(holder.head, group.getGroup_url(), headConfig);
				// A blank or whitespace-only group name falls back to showing the group id.
				if (group.getGroup_name() == null || group.getGroup_name().trim().length() == 0) {
					holder.name.setText(group.getGroup_id());
				} else {
					holder.name.setText(group.getGroup_name());
				}
				convertView.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (forward_mode == null) {
							Intent intent = new Intent(context, MessageActivity.class);
							ChatRoom chatRoom = new ChatRoom(group.getGroup_id(), group.getGroup_name(),
									MessageParameters.Type.group);
							intent.putExtra("ChatRoom", chatRoom);
							intent.putExtra("Roles", MessageContent.ROSTER_GROUP);
							intent.putExtra("Conversation", "Conversation");
							context.startActivity(intent);
						} else {
							// Forward mode returns the group id and name tagged with chattype
							// "group" so the caller can tell it apart from a car group.
							Intent rt = new Intent();
							rt.putExtra("ids", group.getGroup_id());
							rt.putExtra("names", group.getGroup_name());
							rt.putExtra("chattype", "group");
							setResult(RESULT_OK, rt);
							GoloActivityManager.create().finishActivity();
						}
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Row holder shared by GroupAdapter and SelectFriendsAdapter; each adapter fills in only the
	 * fields its layout has.
	 */
	class ViewHolder {
		public TextView name;
		public View title;
		public TextView sortKey;
		public ImageView head;
		public ImageView sex;
		public TextView sign;
		public CheckBox box;
		public ImageView car_logo;
		public ImageView techLogo;
		public RadioButton multiplayer_single_check;
	}

	/**
	 * Adapter for shop rows; a tap opens a single chat with the shop, or returns the shop in
	 * forward mode.
	 */
	public class ShopSelectAdapter extends BaseAdapter {
		private int temp = -1;

		@Override
		public int getCount() {
			return shopList == null ? 0 : shopList.size();
		}

		@Override
		public BaseShopEntity getItem(int position) {
			return shopList == null ? null : shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ShopHolder holder;
			if (convertView == null) {
				holder = new ShopHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.friends_shop_item, null);
				holder.head = (ImageView) convertView.findViewById(R.id.shop_head_image);
				holder.name = (TextView) convertView.findViewById(R.id.shop_name);
				holder.address = (TextView) convertView.findViewById(R.id.shop_address);
				holder.sign = (TextView) convertView.findViewById(R.id.shop_sign);
				holder.box = (CheckBox) convertView.findViewById(R.id.shop_check);
				holder.shortDiv = (TextView) convertView.findViewById(R.id.txt_divider_short);
				holder.longDiv = (TextView) convertView.findViewById(R.id.txt_divider_long);
				holder.shop_single_check = (RadioButton) convertView.findViewById(R.id.shop_single_check);
				convertView.setTag(holder);
			} else {
				holder = (ShopHolder) convertView.getTag();
			}
			final BaseShopEntity entity = getItem(position);
			// Only the last row shows the long divider; every other row shows the short one.
			if (position == getCount() - 1) {
				holder.longDiv.setVisibility(View.VISIBLE);
				holder.shortDiv.setVisibility(View.GONE);
			} else {
				holder.longDiv.setVisibility(View.GONE);
				holder.shortDiv.setVisibility(View.VISIBLE);
			}
			if (entity != null) {
				if (entity.getShop_thumb_url() != null) {
					utils.display(holder.head, entity.getShop_thumb_url(), headConfig);
				} else {
					holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				}
				if (!StringUtils.isEmpty(entity.getShop_name())) {
					holder.name.setText(entity.getShop_name());
				}
				if (!StringUtils.isEmpty(entity.getShop_address())) {
					holder.address.setVisibility(View.VISIBLE);
					holder.address.setText(entity.getShop_address());
				} else {
					holder.address.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(entity.getShop_signature())) {
					holder.sign.setVisibility(View.VISIBLE);
					holder.sign.setText(entity.getShop_signature());
				} else {
					holder.sign.setVisibility(View.GONE);
				}
				// The check box is hidden because a tap on the row acts at once instead of
				// building a selection.
				holder.box.setVisibility(View.GONE);
			}
			// The listener is attached even when entity is null.
			convertView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (forward_mode == null) {
						Intent intent = new Intent(context, MessageActivity.class);
						ChatRoom chatRoom = new ChatRoom(entity.getShop_id(), entity.getShop_name(),
								MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						intent.putExtra("Conversation", "Conversation");
						intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
						context.startActivity(intent);
					} else {
						Intent rt = new Intent();
						rt.putExtra("ids", entity.getShop_id());
						rt.putExtra("names", entity.getShop_name());
						setResult(RESULT_OK, rt);
						GoloActivityManager.create().finishActivity();
					}
				}
			});
			return convertView;
		}

	}

	class ShopHolder {
		public TextView name;
		public ImageView head;
		public TextView address;
		public TextView sign;
		public TextView shortDiv;
		public TextView longDiv;
		public CheckBox box;
		public RadioButton shop_single_check;
	}

	/**
	 * Adapter for the friends page; selection state is stored on each ContactEntity rather than in
	 * the views, so recycled rows show the right check state.
	 */
	class SelectFriendsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return friendsList == null ? 0 : friendsList.size();
		}

		@Override
		public ContactEntity getItem(int position) {
			return friendsList == null ? null : friendsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.friends_select_friends_item, null);
				holder = new ViewHolder();
				holder.title = convertView.findViewById(R.id.item_title);
				holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
				holder.head = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.techLogo = (ImageView) convertView.findViewById(R.id.iv_contact_status);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
				holder.car_logo = (ImageView) convertView.findViewById(R.id.item_car);
				holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
				holder.box = (CheckBox) convertView.findViewById(R.id.mobile_friends_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ContactEntity entity = getItem(position);
			// Shows a sort-key header only where the key changes: keys A, A, B put headers on rows
			// 0 and 2, and row 1 hides its header.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			} else if (entity.getSortKey().equals(getItem(position - 1).getSortKey())) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			}
			// An empty rename falls back to the nick name here, but unlike confirmSend, a
			// single-space rename is shown as it is.
			if (entity.getRename() != null && entity.getRename().length() > 0) {

				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}
			holder.sex.setVisibility(View.VISIBLE);
			// Only "0" shows the female icon; any other value, including null, shows male.
			if ("0".equals(entity.getSex())) {
				holder.sex.setImageResource(R.drawable.friends_female);
			} else {
				holder.sex.setImageResource(R.drawable.friends_male);
			}
			String signature = entity.getSignature();
			if (signature != null && !signature.equals("")) {
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			} else {
				holder.sign.setVisibility(View.GONE);
			}
			if (entity.getFace_url() != null) {
				utils.display(holder.head, entity.getFace_url(), headConfig);
			} else {
				holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			if (entity.getCar_logo_url() != null) {
				holder.car_logo.setVisibility(View.VISIBLE);
				utils.display(holder.car_logo, entity.getCar_logo_url(), carConfig);
			} else {
				holder.car_logo.setVisibility(View.GONE);
			}
			/* 区别是否是技师 (roles----0:没有权限;1:技师) */
			int role = Integer.valueOf(entity.getRoles());
			// role is parsed from the roles string just above, so a non-numeric value throws
			// NumberFormatException. The mask 0x00000010 is 16: role 16 gives 16 & 16 = 16 and
			// shows the expert logo, while role 1 gives 0, fails that test and then passes 1 & 1 =
			// 1, so it shows the tech sign.
			if ((role & 0x00000010) == 16) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
			} else if ((role & 0x00000010) != 16 && (role & 0x00000001) == 0x00000001) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
			} else {
				holder.techLogo.setVisibility(View.GONE);
			}
			// Tapping the box itself writes its new state straight onto the entity that
			// confirmSend later reads.
			holder.box.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isCheck = ((CheckBox) v).isChecked();
					entity.setChecked(isCheck);
				}
			});
			// Runs after the listener is attached and on every bind, so a recycled row always
			// shows the flag of its current entity.
			holder.box.setChecked(entity.getChecked());
			convertView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row flips the entity's flag. notifyDataSetChanged then rebinds
					// the row, and the bind step above sets the box from that flag.
					entity.setChecked(!entity.getChecked());
					holder.box.setChecked(!entity.getChecked());
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Created during field initialisation, so it handles messages on the thread that constructs
	 * the activity; all list fields are assigned only here, never on worker threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_FRIENDS_SUCCESS:
				friendsList = (List<ContactEntity>) msg.obj;
				adapter.notifyDataSetChanged();
				friends = true;
				break;
			case GET_SHOPS_SUCCESS:
				shopList = (List<BaseShopEntity>) msg.obj;
				if (shopList != null) {
					// Walks backwards so removing an entry does not shift the entries still to be
					// checked.
					for (int i = shopList.size() - 1; i >= 0; i--) {
						if (shopList.get(i).getShop_id().equals(MessageParameters.GOLO_GROUP)
								|| shopList.get(i).getShop_id().equals(MessageParameters.GOLO_NEWS)) {
							shopList.remove(i);
						}
					}
					shopAdapter.notifyDataSetChanged();
				}
				shop = true;
				break;
			case GET_CAR_GROUP_LIST_SUCCESS:
				// Stops any pull-refresh animation before the new list is shown.
				group_listview.stopPullRefresh();
				groupList = (List<GroupEntity>) msg.obj;
				// Car groups whose manage value is "11" are left out of the list.
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).getManage() != null && groupList.get(i).getManage().equals("11")) {
						groupList.remove(i);
						// the next entry has shifted into position i
						i--;
					}
				}
				// The adapter keeps its own list reference, so it must be given the new list
				// before being notified.
				myGroupAdapter.setData(groupList);
				myGroupAdapter.notifyDataSetChanged();
				group = true;
				break;
			case GET_MULTIPLAYER_SUCCESS:
				multiplayerList = (List<GroupEntity>) msg.obj;
				multiplayerAdapter.notifyDataSetChanged();
				multiplayer = true;
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Adapter for the car-group page. It holds its own context, list, image loader and group
	 * placeholder, separate from the activity's fields of the same names.
	 */
	class MyGroupAdapter extends BaseAdapter {
		private Context context;
		private List<GroupEntity> list;
		private FinalBitmap utils;
		private BitmapDisplayConfig headConfig;

		/**
		 * This constructor leaves list null, so the adapter shows no rows until setData is called.
		 */
		public MyGroupAdapter(Context context) {
			this.context = context;
			utils = new FinalBitmap(context);
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
			headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
		}

		public MyGroupAdapter(Context context, List<GroupEntity> list) {
			this.context = context;
			this.list = list;
			utils = new FinalBitmap(context);
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
			headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
		}

		public void setData(List<GroupEntity> list) {
			this.list = list;
		}

		/**
		 * Exposes this adapter's own loader, which is separate from the activity's utils and is
		 * cleared separately in onDestroy.
		 */
		public FinalBitmap getFianl() {
			return utils;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public GroupEntity getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.my_group_item, null);
				holder.head = (ImageView) convertView.findViewById(R.id.group_head_image);
				holder.leader = (ImageView) convertView.findViewById(R.id.group_leader_image);
				holder.name = (TextView) convertView.findViewById(R.id.group_name);
				holder.label_layout = (LinearLayout) convertView.findViewById(R.id.group_label_layout);
				holder.level = (TextView) convertView.findViewById(R.id.tx_level);
				holder.sign = (TextView) convertView.findViewById(R.id.group_sign_text);
				holder.shortDiv = (TextView) convertView.findViewById(R.id.txt_divider_short);
				holder.longDiv = (TextView) convertView.findViewById(R.id.txt_divider_long);
				holder.classify = (TextView) convertView.findViewById(R.id.tx_classify);
				holder.member_count = (TextView) convertView.findViewById(R.id.tx_member_count);
				holder.group_single_check = (RadioButton) convertView.findViewById(R.id.group_single_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The classify and member-count labels are always hidden on this page.
			holder.classify.setVisibility(View.GONE);
			holder.member_count.setVisibility(View.GONE);
			final GroupEntity entity = getItem(position);
			if (position == getCount() - 1) {
				holder.shortDiv.setVisibility(View.GONE);
				holder.longDiv.setVisibility(View.VISIBLE);
			} else {
				holder.shortDiv.setVisibility(View.VISIBLE);
				holder.longDiv.setVisibility(View.GONE);
			}
			if (entity != null) {
				// A manage value of "1" shows the leader badge.
				if (entity.getManage() != null && entity.getManage().equals("1")) {
					holder.leader.setVisibility(View.VISIBLE);
				} else {
					holder.leader.setVisibility(View.GONE);
				}
				if (entity.getGroup_url() != null) {
					utils.display(holder.head, entity.getGroup_url(), headConfig);
				} else {
					holder.head.setImageResource(R.drawable.group_default_head);
				}
				if (entity.getGroup_name() != null) {
					holder.name.setText(entity.getGroup_name());
				} else {
					holder.name.setText("");
				}
				if (!StringUtils.isEmpty(entity.getLevel())) {
					holder.level.setVisibility(View.VISIBLE);
					holder.level.setText(entity.getLevel());
				} else {
					holder.level.setVisibility(View.GONE);
				}
				// A description that is null hides the label, while an empty description still
				// shows it, empty.
				if (entity.getDes() != null) {
					holder.sign.setVisibility(View.VISIBLE);
					holder.sign.setText(entity.getDes());
				} else {
					holder.sign.setVisibility(View.GONE);
				}
				convertView.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (forward_mode == null) {
							Intent intent = new Intent(context, MessageActivity.class);
							ChatRoom chatRoom = new ChatRoom(entity.getGroup_id(), entity.getGroup_name(),
									MessageParameters.Type.group);
							intent.putExtra("ChatRoom", chatRoom);
							intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
							intent.putExtra("Conversation", "Conversation");
							context.startActivity(intent);
						} else {
							Intent rt = new Intent();
							rt.putExtra("ids", entity.getGroup_id());
							rt.putExtra("names", entity.getGroup_name());
							// Forward mode tags the result as "cargroup", distinguishing it from
							// multi-person picks, which are tagged "group".
							rt.putExtra("chattype", "cargroup");
							setResult(RESULT_OK, rt);
							GoloActivityManager.create().finishActivity();
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Separate from the outer ViewHolder; inside MyGroupAdapter this nested class is the one
		 * the name ViewHolder refers to.
		 */
		class ViewHolder {
			public ImageView head;
			public ImageView leader;
			public TextView name;
			public TextView level;
			public TextView sign;
			public TextView shortDiv;
			public TextView longDiv;
			public TextView classify;
			public TextView member_count;
			public LinearLayout label_layout;
			public RadioButton group_single_check;
		}
	}
}
