/*
 * Lets the user tick contacts on two swipeable pages, friends and technicians, and then either
 * hands the chosen ids back to the caller, sends a group recommendation message, or sends a group
 * invitation. Which of these happens depends on the intent extra that started the activity. Each
 * page's list is read once on a pooled background thread from the local contact database. It may
 * be filtered against the group's member list fetched over the network, then posted to `handler`,
 * which stores it in the field its adapter reads. Selection lives in each entity's checked flag.
 * rightClick joins the checked entries of friendsList, techList and shopList into `ids` and
 * `names`, which the dialog's confirm callbacks read later.
 */
package com.renvenix.golo3.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.view.SubmitDialog;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SendTask;
import message.tools.MsgUtils;

/**
 * 好友选择
 *
 */
public class FriendsSelectActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener{
	/**
	 * What codes for `handler`; each of these messages carries the loaded list in msg.obj.
	 */
	private final static int GET_FRIENDS_SUCCESS = 100;// 查询联系人列表成功成功
	private final static int GET_TECHNICIAN_SUCCESS = 200;// 查询技师列表成功
	private final static int GET_SHOPS_SUCCESS = 300;// 查询APP内的商铺的成功
	/**
	 * Not a handler code: the request code for the search screen, started in rightClick and
	 * matched in onActivityResult.
	 */
	private final static int SEARCH_FRIEND_BACK = 400;// 邀请好友头部的搜索
	private GroupInformationInterface groupInformationInterface;
	/**
	 * Bitmap loader created in init, paused and resumed with the activity, and cleared and set to
	 * null in onDestroy.
	 */
	private FinalBitmap utils;
	/**
	 * Avatar config uses the square default head while loading and on failure; carConfig sets only
	 * a loading image, and shopConfig uses the public logo for both.
	 */
	private BitmapDisplayConfig headConfig;
	private BitmapDisplayConfig shopConfig;
	private BitmapDisplayConfig carConfig;

	/**
	 * Comma-joined ids of the selected entries, without a trailing comma, set by rightClick or by
	 * the search result; the dialog callbacks treat null or empty as nothing selected.
	 */
	private String ids;
	/**
	 * Nick or shop names in the same order as ids; only passed back to the caller in create-group
	 * mode.
	 */
	private String names;

	private KJListView friendsView;
	private View friends_nodata_layout;//无好友列表显示
	private KJListView techListView;
	private View tech_nodata_layout;//技师无数据显示
	private KJListView shopListView;
	private View shop_nodata_layout;//商家无数据显示

	/**
	 * Replaced as a whole by `handler`; the adapters read these fields directly, so assigning one
	 * and calling notifyDataSetChanged is enough to refresh a page.
	 */
	private List<ContactEntity> techList;
	private List<ContactEntity> friendsList;
	private List<BaseShopEntity> shopList;
	/**
	 * Letter index beside the friends list; the technician page hides its own copy.
	 */
	private ListIndex listIndex;
	private String group_id;// 群组ID
	private SelectFriendsAdapter adapter;
	private SelectTechnicianAdapter techAdapter;
	private ShopSelectAdapter shopAdapter;
	private GroupInterface groupInterface;
	private String group_name;
	/**
	 * Holds the value of whichever of three extras was read last in onCreate; compared against
	 * GROUP_INFO_RECOME_VALUE, GROUP_INFO_INVITE_VALUE and GROUP_CREATE_INVITE_FRIENDS.
	 */
	private String FromWhere;// 判断是否是从邀请和推荐进入的
	/**
	 * Built in init with a recommend or an invite listener, chosen by FromWhere; shown by
	 * rightClick and onActivityResult.
	 */
	private SubmitDialog inviteDialog;
	/**
	 * Set to true once a page's list has reached `handler`; onPageSelected starts a load only
	 * while its flag is false.
	 */
	private boolean friends = false;
	private boolean tech = false;
	private boolean shop = false;
	/**
	 * Runs the recommendation send results on the main thread, because the handler is created
	 * while the activity is built: what 1 shows the success toast and finishes this activity, and
	 * what 2 shows the failure toast.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MsgUtils.showToast(context,
						context.getString(R.string.friends_recommend_send_success),1000);
				GoloActivityManager.create().finishActivity(FriendsSelectActivity.class);
				break;
			case 2:// 回调失败
				MsgUtils.showToast(context,
						context.getString(R.string.friends_recommend_send_fail),1000);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Takes lists loaded on pool threads: stores the list, refreshes the adapter, marks the page
	 * loaded, then updates the empty-state views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_FRIENDS_SUCCESS:
				// Unchecked cast; the sender decides the element type for each code.
				friendsList = (List<ContactEntity>) msg.obj;
				// 数据库查询完成后
				// 刷新数据
				adapter.notifyDataSetChanged();
				friends = true;
				isShowNoData();
				break;
			case GET_TECHNICIAN_SUCCESS:
				techList = (List<ContactEntity>) msg.obj;
				// 数据库查询完成后
				// 刷新数据
				techAdapter.notifyDataSetChanged();
				tech = true;
				isShowNoData();
				break;
			case GET_SHOPS_SUCCESS:
				shopList = (ArrayList<BaseShopEntity>) msg.obj;
				// 数据库查询完成后
				// 刷新数据
				shopAdapter.notifyDataSetChanged();
				shop = true;
				isShowNoData();
				break;
			default:
				break;
			}

		};
	};
	/**
	 * Toggles only the views of the page shown now, chosen by getCurrentPoint and not by which
	 * list just arrived. Index 0 is friends, 1 is technicians, and any other index goes to the
	 * shop branch.
	 */
	private void isShowNoData(){
		int index = getCurrentPoint();
		if (index == 0) {
			// A null list and an empty list both show the no-data layout; the letter index is
			// hidden along with the friends list.
			if(friendsList == null || friendsList.size() == 0){
				friendsView.setVisibility(View.GONE);
				listIndex.setVisibility(View.GONE);
				friends_nodata_layout.setVisibility(View.VISIBLE);
			}else{
				friendsView.setVisibility(View.VISIBLE);
				listIndex.setVisibility(View.VISIBLE);
				friends_nodata_layout.setVisibility(View.GONE);
			}
		}else if(index == 1){
			if(techList == null || techList.size() == 0){
				techListView.setVisibility(View.GONE);
				tech_nodata_layout.setVisibility(View.VISIBLE);
			}else{
				techListView.setVisibility(View.VISIBLE);
				tech_nodata_layout.setVisibility(View.GONE);
			}
		}else{
			if(shopList == null || shopList.size() == 0){
				shopListView.setVisibility(View.GONE);
				shop_nodata_layout.setVisibility(View.VISIBLE);
			}else{
				shopListView.setVisibility(View.VISIBLE);
				shop_nodata_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before init, which ends by selecting page 0.
		this.setOnPageChangeListener(this);
		// Can be null when the extra is missing; it is passed as is to the group requests and to
		// the recommendation send.
		group_id = getIntent().getStringExtra(
				"GROUP_CREATE_INVITE_KEY");
		// All three mode extras write FromWhere, so if several are present the later check wins:
		// create-invite beats recommend, which beats invite.
		if (getIntent().getStringExtra(
				"GROUP_INFO_INVITE_KEY") != null) {
			FromWhere = getIntent().getStringExtra(
					"GROUP_INFO_INVITE_KEY");
		}
		if (getIntent().getStringExtra(
				"GROUP_INFO_RECOME_KEY") != null) {
			FromWhere = getIntent().getStringExtra(
					"GROUP_INFO_RECOME_KEY");
		}
		if (getIntent().getStringExtra("GROUP_NAME") != null) {
			group_name = getIntent().getStringExtra(
					"GROUP_NAME");
		}
		if (getIntent().getStringExtra(
				"GROUP_CREATE_INVITE_FRIENDS") != null) {
			FromWhere = getIntent().getStringExtra(
					"GROUP_CREATE_INVITE_FRIENDS");
		}
		init();
	}

	/**
	 * Builds the image configs and the group interfaces, creates the mode-specific dialog, starts
	 * the friend load, and then builds the two list pages.
	 */
	private void init() {
		utils = new FinalBitmap(this);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context
				.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context
				.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context
				.getResources().getDrawable(R.drawable.friends_car_logo));
		shopConfig = new BitmapDisplayConfig();
		shopConfig.setLoadfailDrawable(context
				.getResources().getDrawable(R.drawable.im_public_logo));
		shopConfig.setLoadingDrawable(context
				.getResources().getDrawable(R.drawable.im_public_logo));
		groupInterface = new GroupInterface(this);
		groupInformationInterface = new GroupInformationInterface(this);
		// Recommend mode sends a chat message to each selected user; any other mode sends a server
		// invitation to the group.
		if (FromWhere != null
				&& FromWhere
						.equals("GROUP_INFO_RECOME_VALUE")) {
			inviteDialog = new SubmitDialog(FriendsSelectActivity.this,
					new SubmitDialog.DialogListener() {
						@Override
						public void confirm() {
							// The dialog is closed before its content is checked, so an empty text
							// or an empty selection only shows a toast.
							inviteDialog.dismiss();
							if (inviteDialog == null
									|| StringUtils.isEmpty(inviteDialog
											.getContent().trim())) {
								Toast.makeText(context,
										R.string.friends_recommend_content, Toast.LENGTH_SHORT)
										.show();
							} else {
								// 选择好友再推荐
								if (StringUtils.isEmpty(ids)) {
									Toast.makeText(context,
											R.string.friends_recommend_no_select,
											Toast.LENGTH_SHORT).show();
								} else {
									// 发送消息
									List<String> userIds = new ArrayList<String>();
									// Splits the joined ids into a list, e.g. "12,34" gives ["12",
									// "34"]; the loop bound splits again but gets the same length.
									String[] userid = ids.split(",");
									for (int i = 0; i < ids.split(",").length; i++) {
										userIds.add(userid[i]);
									}
									// The send callbacks may run on another thread, so they go
									// through myHandler rather than touching views.
									SendMessageTask smt = new SendMessageTask();
									try {
										smt.sendRecommendGroupMessage(
												userIds,
												inviteDialog.getContent()
														.trim(),
												new SendTask.Callback() {
													@Override
													public void sendSuccessfully() {
														Message msg = myHandler
																.obtainMessage();
														msg.what = 1;
														myHandler
																.sendMessage(msg);
													}

													@Override
													public void sendFailed() {
														Message msg = myHandler
																.obtainMessage();
														msg.what = 2;
														myHandler
																.sendMessage(msg);
													}
												}, group_id);
									} catch (Exception e) {
										// A failure to start the send is only printed; no toast
										// follows, and the dialog is already closed.
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void cancel() {
							inviteDialog.dismiss();
						}
					});
		} else {
			inviteDialog = new SubmitDialog(FriendsSelectActivity.this,
					new SubmitDialog.DialogListener() {
						@Override
						public void confirm() {
							inviteDialog.dismiss();
							if (inviteDialog == null
									|| StringUtils.isEmpty(inviteDialog
											.getContent().trim())) {
								Toast.makeText(context,
										R.string.friends_invite_no_content, Toast.LENGTH_SHORT)
										.show();
							} else {
								// 选择好友再邀请
								if (StringUtils.isEmpty(ids)) {
									Toast.makeText(context,
											R.string.friends_invite_no_select,
											Toast.LENGTH_SHORT).show();
								} else {
									// The content is sent untrimmed, even though only the trimmed
									// text was checked for emptiness.
									groupInterface.inviteToGroup(
											group_id,
											ids,
											inviteDialog.getContent(),
											new HttpResponseCallBack() {
												@Override
												public void onResponse(
														int stateCode,
														int cmdCode,
														int code, String msg) {
													// State 4 is treated as a completed response; then
													// code 0 is success, 110003 and 10001 show specific
													// failure toasts, and other codes show nothing.
													if (4 == stateCode) {
														switch (code) {

														case 0:
															Toast.makeText(
																	context,
																	R.string.friends_invite_send_success,
																	Toast.LENGTH_SHORT).show();
															// Reads the newest stored group-friend record so
															// that only newer entries are requested; "0" is sent
															// when none is stored. For example, a stored
															// create_time of 1500 is sent as "1500".
															GroupFriendsEntity entity = DaoMaster
																	.getInstance()
																	.getSession()
																	.getGroupFriendsDao()
																	.getMaxStampData();
															groupInterface
																	.getGroupFriends(
																			null,
																			null,
																			null,
																			entity == null ? "0"
																					: String.valueOf(entity
																							.getCreate_time()),
																			new HttpResponseEntityCallBack<List<GroupFriendsEntity>>() {

																				@Override
																				public void onResponse(
																						int stateCode,
																						int cmdCode,
																						int code,
																						String msg,
																						List<GroupFriendsEntity> result) {
																					// The fetched group friends are saved only on state
																					// 4, code 0 and a non-null result; a failed refresh
																					// is otherwise ignored.
																					if (4 == stateCode
																							&& code == 0
																							&& result != null) {
																						DaoMaster
																								.getInstance()
																								.getSession()
																								.getGroupFriendsDao()
																								.saveGroupFriendsList(result);
																					}

																				}
																			});
															// 关闭一个页面
															GoloActivityManager
																	.create()
																	.finishActivity();
															break;
														case 110003:
															Toast.makeText(
																	context,
																	R.string.friends_select_send_message_faile,
																	Toast.LENGTH_SHORT).show();
															break;
														case 10001:
															Toast.makeText(
																	context,
																	R.string.friends_invite_send_fail,
																	Toast.LENGTH_SHORT).show();
														default:
															break;
														}
													} else {
														// Any state other than 4 shows the generic invite
														// failure toast.
														Toast.makeText(
																context,
																R.string.friends_invite_send_faile,
																Toast.LENGTH_SHORT).show();
													}
												}
											});
								}
							}
						}

						@Override
						public void cancel() {
							inviteDialog.dismiss();
						}
					});
		}
				// init runs only from onCreate, before any result can reach `handler`, so the flag
				// is still false here and the friend load starts.
				if(!friends){
					// The pool is keyed by the class name; onDestroy cancels tasks with the same
					// key.
					ThreadPoolManager.getInstance(FriendsSelectActivity.class.getName()).startTaskThread(new Runnable() {
						@Override
						public void run() {
							if (!Thread.currentThread().isInterrupted()) {
								// A null result from the DAO becomes an empty list, so the handler
								// and the adapter always receive a non-null list.
								List<ContactEntity> loaded = DaoMaster.getInstance()
										.getSession().getContactDao().getFriendsList();
								if (loaded == null) {
									loaded = new ArrayList<ContactEntity>();
								}
								// Final copy so the network callback below can capture it.
								final List<ContactEntity> list = loaded;
								// 从邀请、推荐进入过滤群成员
								if (!StringUtils.isEmpty(FromWhere)
										&& (FromWhere
												.equals("GROUP_INFO_RECOME_VALUE") || FromWhere
												.equals("GROUP_INFO_INVITE_VALUE"))) {
					
									// Fetches the group's current members and drops every friend
									// whose contact id equals a member's user id, so people
									// already in the group cannot be picked. A null result posts
									// the unfiltered list, and the list is posted whatever
									// stateCode says.
									groupInformationInterface
											.getGroupMember(
													group_id,
													new HttpResponseEntityCallBack<ArrayList<FriendInfo>>() {
					
														@Override
														public void onResponse(
																int stateCode,
																int cmdCode,
																int code,
																String msg,
																ArrayList<FriendInfo> result) {
					
															if (result != null) {
																for (int i = 0; i < result
																		.size(); i++) {
																	for (int j = 0; j < list
																			.size(); j++) {
																		// The comparison calls equals on the contact id, so
																		// every loaded contact needs a non-null id.
																		if (list
																				.get(j)
																				.getContactId()
																				.equals(result
																						.get(i)
																						.getUser_id())) {
					
																			list
																					.remove(j);
																		}
																	}
																}
															}
															handler.obtainMessage(
																	GET_FRIENDS_SUCCESS,
																	list)
																	.sendToTarget();
														}
													});
								} else {
									// Outside recommend and invite mode, all friends are shown.
									handler.obtainMessage(GET_FRIENDS_SUCCESS,
											list).sendToTarget();
								}
							}
						}
					});
				}

		// Titles pair with the views by position in initSlidableView: friends first, then
		// technicians.
		String[] titles = { getString(R.string.find_nearby_friends),
				getString(R.string.find_nearby_art) };
		// Friends and technicians reuse the same layout, each with its own list, no-data view and
		// letter index.
		View friendview = inflater.inflate(R.layout.friends_friends_layout, null);
		friendsView = (KJListView) friendview
				.findViewById(R.id.friends_kj_listview);
		friends_nodata_layout = friendview.findViewById(R.id.nodata_layout);
		friendsView.setPullLoadEnable(false);
		friendsView.setPullRefreshEnable(false);
		adapter = new SelectFriendsAdapter();
		friendsView.setAdapter(adapter);
		friendsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one: position 0 is ignored and position p maps to item p
				// - 1, matching setSelection(i + 1) in the index listener.
				if (position - 1 < 0) {
					return;
				}
				ContactEntity entity = adapter.getItem(position - 1);
				if (entity != null) {
					// An open chat screen is closed first, so opening a contact's chat does not
					// stack a second one.
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(
								MessageActivity.activity);
					}
					Intent intent = new Intent(context, MessageActivity.class);
					intent.putExtra("Roles",
							entity.getRoles());
					// The chat title is the rename when it is non-null, otherwise the nick name;
					// an empty rename still counts here, while the adapter requires a non-empty
					// one.
					ChatRoom room = new ChatRoom(entity.getContactId(),
							entity.getRename() == null ? entity.getNick_name()
									: entity.getRename(),
							MessageParameters.Type.single);
					intent.putExtra("ChatRoom", room);
					showActivity(context, intent);
				}
			}
		});
		listIndex = (ListIndex) friendview.findViewById(R.id.friends_index);
		listIndex
				.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
					@Override
					public void onIndexChange(String index) {
						// Jumps to the first friend whose sort key equals the touched letter. With
						// keys A, A, B and letter B, i is 2 and row 3 is selected; no match leaves
						// the list where it is.
						if (friendsList != null) {
							for (int i = 0; i < friendsList.size(); i++) {
								if (index != null
										&& index.equals(friendsList.get(i)
												.getSortKey())) {
									friendsView.setSelection(i + 1);
									break;
								}
							}
						}
					}
				});
		techAdapter = new SelectTechnicianAdapter();
		View techview = inflater
				.inflate(R.layout.friends_friends_layout, null);
		techListView = (KJListView) techview
				.findViewById(R.id.friends_kj_listview);
		tech_nodata_layout = techview.findViewById(R.id.nodata_layout);
		// Technicians are not grouped by letter, so this page hides its index.
		ListIndex sidebar = (ListIndex) techview
				.findViewById(R.id.friends_index);
		sidebar.setVisibility(View.GONE);
		techListView.setPullLoadEnable(false);
		techListView.setPullRefreshEnable(false);
		techListView.setAdapter(techAdapter);
		techListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position - 1 < 0) {
					return;
				}
				ContactEntity entity = techAdapter.getItem(position - 1);
				if (entity != null) {
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(
								MessageActivity.activity);
					}
					Intent intent = new Intent(context, MessageActivity.class);
					intent.putExtra("Roles",
							entity.getRoles());
					ChatRoom room = new ChatRoom(entity.getContactId(),
							entity.getRename() == null ? entity.getNick_name()
									: entity.getRename(),
							MessageParameters.Type.single);
					intent.putExtra("ChatRoom", room);
					showActivity(context, intent);
				}
			}
		});
		// Only these two views become pages, which is why the page indexes are 0 and 1.
		ArrayList<View> views = new ArrayList<View>();
		views.add(friendview);
		views.add(techview);
		// Right icons: index 0 is search and index 1 is confirm, which rightClick receives as its
		// index.
		initSlidableView(
				getString(R.string.friends_group_invite),
				titles,
				views,
				new int[] { R.drawable.commen_search_logo,
				com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		// Recommend mode clears the title.
		if (FromWhere != null
				&& FromWhere
						.equals("GROUP_INFO_RECOME_VALUE")) {
			setTitle("");
		}

		// Shows the friends page first.
		setCurrentPoint(0);
	}

	/**
	 * 推荐邀请处理
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void rightClick(int index) {
		// Index 0 is search only on page 0; the technician page's menu has just the confirm icon,
		// so index 0 there falls into the collect branch.
		super.rightClick(index);
		if (index == 0 && getCurrentPoint() == 0) {
			// 邀请好友的搜索
			Intent contactIntent = new Intent(FriendsSelectActivity.this,
					SearchFriendsActivity.class);
			contactIntent.putExtra(
					"SEARCH_TO_SEARCH_KEY",
					"SEARCH_CONTACT_KEY");
			contactIntent.putExtra(
					"SEARCH_CONTACT_ID_BACK",
					"SEARCH_CONTACT_ID_BACK");
			// The search screen returns ids and names, which onActivityResult handles.
			startActivityForResult(contactIntent, SEARCH_FRIEND_BACK);
		} else {
			// Collects checked entries from every list, whatever page is showing. If friends 12
			// and 34 are checked, sb becomes "12,34," and ids becomes "12,34".
			StringBuilder sb = new StringBuilder();
			StringBuilder name = new StringBuilder();
			if (friendsList != null && !friendsList.isEmpty()) {// 遍历查找选中的
				for (int i = 0; i < friendsList.size(); i++) {
					if (friendsList.get(i).getChecked()) {
						sb.append(friendsList.get(i).getContactId()).append(",");
						name.append(friendsList.get(i).getNick_name()).append(
								",");
					}
				}
			}
			if (techList != null && !techList.isEmpty()) {
				for (int i = 0; i < techList.size(); i++) {
					if (techList.get(i).getChecked()) {
						sb.append(techList.get(i).getContactId()).append(",");
						name.append(techList.get(i).getNick_name()).append(",");
					}
				}
			}
			// Shops add their shop id and shop name in the same comma-joined form.
			if (shopList != null && !shopList.isEmpty()) {
				for (int i = 0; i < shopList.size(); i++) {
					if (shopList.get(i).getChecked()) {
						sb.append(shopList.get(i).getShop_id()).append(",");
						name.append(shopList.get(i).getShop_name()).append(",");
					}
				}
			}
			// Nothing is checked: a toast fits the mode, and ids keeps its earlier value.
			if (sb.length() <= 0) {// 没有选择好友
				if (FromWhere != null
						&& FromWhere
								.equals("GROUP_INFO_RECOME_VALUE")) {
					Toast.makeText(this, R.string.friends_recommend_no_select,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.friends_invite_no_select, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Drops the trailing comma; sb is non-empty here, so both substrings are valid.
				ids = sb.substring(0, sb.length() - 1);
				names = name.substring(0, name.length() - 1);
				// Create-group mode returns the selection to the caller without showing a dialog.
				if (FromWhere != null
						&& FromWhere
								.equals("GROUP_CREATE_INVITE_FRIENDS")) {
					Intent intent = new Intent();
					intent.putExtra(
							"GROUP_CREATE_INVITE_IDS", ids);
					intent.putExtra(
							"GROUP_CREATE_INVITE_NAMES", names);
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity();
				} else {
					GoloLog.i("yb", ids);
					// Prefills the dialog: recommend mode uses the group name plus a fixed string,
					// and other modes use a default hint plus the current user's nickname.
					if (inviteDialog != null) {
						if (FromWhere != null
								&& FromWhere
										.equals("GROUP_INFO_RECOME_VALUE")) {
							inviteDialog.setTitle("");
							inviteDialog.setContent(group_name
									+ resources
											.getString(R.string.friends_invite_car_group));
						} else {
							inviteDialog
									.setTitle(context
											.getString(R.string.friends_send_confirm));
							inviteDialog
									.setContent(context
											.getString(R.string.friends_default_hint)
											+ Singlton
													.getInstance(
															UserInfoManager.class)
													.getNickname());
						}
						inviteDialog.setNumber(50);
						String content = inviteDialog.getContent();
						// Puts the cursor after the prefilled text.
						inviteDialog.setSelectIndex(content.length());
						inviteDialog.setRightBtnText(context
								.getString(R.string.chatSend));
						inviteDialog.setLeftBtnText(context
								.getString(R.string.btn_cancel));
						inviteDialog.show();
						
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK is handled. The search result replaces ids and names rather than merging
		// with the checked entries, then follows the same steps as rightClick.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH_FRIEND_BACK:
				// Null if the search screen omits the extra; the confirm callbacks then treat it
				// as no selection.
				ids = intent
						.getStringExtra("GROUP_CREATE_INVITE_IDS");
				names = intent
						.getStringExtra("GROUP_CREATE_INVITE_NAMES");
				if(FromWhere!=null&&FromWhere.equals("GROUP_CREATE_INVITE_FRIENDS"))
				{
					Intent intent_back = new Intent();
					intent_back.putExtra(
							"GROUP_CREATE_INVITE_IDS", ids);
					intent_back
					.putExtra(
							"GROUP_CREATE_INVITE_NAMES", names);
					setResult(RESULT_OK, intent_back);
					GoloActivityManager.create().finishActivity();
					return;
				}
				else {
					if (inviteDialog != null) {
						if (FromWhere != null
								&& FromWhere
										.equals("GROUP_INFO_RECOME_VALUE")) {
							inviteDialog.setTitle("");
							inviteDialog.setContent(group_name
									+ resources
											.getString(R.string.friends_invite_car_group));
						} else {
							inviteDialog
									.setTitle(context
											.getString(R.string.friends_send_confirm));
							inviteDialog
									.setContent(context
											.getString(R.string.friends_default_hint)
											+ Singlton
													.getInstance(
															UserInfoManager.class)
													.getNickname());
						}
						inviteDialog.setNumber(50);
						String content = inviteDialog.getContent();
						inviteDialog.setSelectIndex(content.length());
						inviteDialog.setRightBtnText(context
								.getString(R.string.chatSend));
						inviteDialog.setLeftBtnText(context
								.getString(R.string.btn_cancel));
						inviteDialog.show();
					}
				}
				break;

			default:
				break;
			}
		}
		// The early return in create-group mode skips this call.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onPageSelected(int index) {
		// Each page restores its own right menu and starts its list load only if that list has not
		// arrived yet.
		switch (index) {
		case 0:
			// 普通通讯录
			resetTitleRightMenu(new int[] {
					R.drawable.commen_search_logo,
					com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
			// The flag is set only when `handler` runs, so selecting the page again before the
			// first result arrives starts a second load.
			if (!friends) {
				ThreadPoolManager.getInstance(FriendsSelectActivity.class.getName()).startTaskThread(new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							List<ContactEntity> loaded = DaoMaster.getInstance()
									.getSession().getContactDao().getFriendsList();
							if (loaded == null) {
								loaded = new ArrayList<ContactEntity>();
							}
							final List<ContactEntity> list = loaded;
							// This second check lets a task interrupted during the database read
							// stop before the network request or the post.
							if (!Thread.currentThread().isInterrupted()) {
								// 从邀请、推荐进入过滤群成员
								if (!StringUtils.isEmpty(FromWhere)
										&& (FromWhere
												.equals("GROUP_INFO_RECOME_VALUE") || FromWhere
												.equals("GROUP_INFO_INVITE_VALUE"))) {
									// Same member filtering as the load in init, posting
									// GET_FRIENDS_SUCCESS.
									groupInformationInterface
											.getGroupMember(
													group_id,
													new HttpResponseEntityCallBack<ArrayList<FriendInfo>>() {
					
														@Override
														public void onResponse(
																int stateCode,
																int cmdCode,
																int code,
																String msg,
																ArrayList<FriendInfo> result) {
					
															if (result != null) {
																for (int i = 0; i < result
																		.size(); i++) {
																	for (int j = 0; j < list
																			.size(); j++) {
																		if (list
																				.get(j)
																				.getContactId()
																				.equals(result
																						.get(i)
																						.getUser_id())) {
																			list
																					.remove(j);
																		}
																	}
																}
															}
															handler.obtainMessage(
																	GET_FRIENDS_SUCCESS,
																	list)
																	.sendToTarget();
														}
					
													});
								} else {
									handler.obtainMessage(GET_FRIENDS_SUCCESS,
											list).sendToTarget();
								}
							}
						}
					}
				});
			}
			break;
		case 1:
			// 技师级别
			resetTitleRightMenu(new int[] {
					com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
			// Technicians load from getTechnicianList and are filtered against group members in
			// the same way.
			if (!tech) {
				ThreadPoolManager.getInstance(FriendsSelectActivity.class.getName()).startTaskThread(new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							List<ContactEntity> loaded = DaoMaster.getInstance().getSession()
									.getContactDao().getTechnicianList();
							if (loaded == null) {
								loaded = new ArrayList<ContactEntity>();
							}
							final List<ContactEntity> list = loaded;
							if (!Thread.currentThread().isInterrupted()) {
								if (!StringUtils.isEmpty(FromWhere)
										&& (FromWhere
												.equals("GROUP_INFO_RECOME_VALUE") || FromWhere
												.equals("GROUP_INFO_INVITE_VALUE"))) {
									// 从邀请、推荐进入过滤群成员
									groupInformationInterface.getGroupMember(group_id,
											new HttpResponseEntityCallBack<ArrayList<FriendInfo>>() {
					
												@Override
												public void onResponse(
														int stateCode,
														int cmdCode,
														int code,
														String msg,
														ArrayList<FriendInfo> result) {
					
													if (result != null) {
														for (int i = 0; i < result
																.size(); i++) {
															for (int j = 0; j < list
																	.size(); j++) {
																if (list
																		.get(j)
																		.getContactId()
																		.equals(result
																				.get(i)
																				.getUser_id())) {
					
																	list
																			.remove(j);
																}
															}
														}
													}
													handler.obtainMessage(
															GET_TECHNICIAN_SUCCESS,
															list)
															.sendToTarget();
												}
					
											});
								} else {
									handler.obtainMessage(
											GET_TECHNICIAN_SUCCESS, list)
											.sendToTarget();
								}
							}
						}
					}
				});
			}
			break;

		// No other page index starts a load.
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	/**
	 * 好友选择
	 *
	 */
	class SelectFriendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A list that has not loaded yet shows zero rows, so the adapter can be attached
			// before any data arrives.
			return friendsList == null ? 0 : friendsList.size();
		}

		@Override
		public ContactEntity getItem(int position) {
			return friendsList == null ? null : friendsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, since entities are not given stable ids here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
			// once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.friends_select_friends_item, null);
				holder = new ViewHolder();
				holder.title = convertView.findViewById(R.id.item_title);
				holder.sortKey = (TextView) convertView
						.findViewById(R.id.sort_key);
				holder.head = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				holder.techLogo = (ImageView) convertView
						.findViewById(R.id.iv_contact_status);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
				holder.car_logo = (ImageView)convertView.findViewById(R.id.item_car);
				holder.sign = (TextView)convertView.findViewById(R.id.item_sign);
				holder.box = (CheckBox) convertView
						.findViewById(R.id.mobile_friends_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ContactEntity entity = getItem(position);
			// A letter header is shown on the first row and wherever the sort key differs from the
			// previous row's. Keys A, A, B show headers on rows 0 and 2, and every sort key must
			// be non-null.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			} else {
				if (entity.getSortKey().equals(getItem(position - 1).getSortKey())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.sortKey.setText(entity.getSortKey());
				}
			}
			// A non-empty rename wins over the nick name.
			if (entity.getRename() != null && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}
			holder.sex.setVisibility(View.VISIBLE);
			// Sex "0" shows the female icon; any other value, null included, shows the male icon.
			if ("0".equals(entity.getSex())) {
				holder.sex.setImageResource(R.drawable.friends_female);
			} else {
				holder.sex.setImageResource(R.drawable.friends_male);
			}
			String signature = entity.getSignature();
			if(signature!=null&&!signature.equals("")){
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			}else{
				holder.sign.setVisibility(View.GONE);
			}
			// A null avatar URL sets the default head directly instead of asking the loader.
			if (entity.getFace_url() != null) {
				utils.display(holder.head, entity.getFace_url(),headConfig);
			} else {
				holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			if(entity.getCar_logo_url() != null) {
				holder.car_logo.setVisibility(View.VISIBLE);
				utils.display(holder.car_logo, entity.getCar_logo_url(),carConfig);
			} else {
				holder.car_logo.setVisibility(View.GONE);
			}
			// Roles is parsed as an integer, so a non-numeric roles string throws
			// NumberFormatException during binding.
			int role = Integer.valueOf(entity.getRoles());
			// 0x10 is 16, so this matches whenever bit 16 is set. Role 17 gives 17 & 16 = 16 and
			// shows the expert badge; role 1 gives 0 and does not.
			if((role&0x10) == 16){
				// 专家
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
			}
			else if(((role&0x10) != 16)&&(role&1)==1){
				// 技师
				holder.techLogo.setVisibility(View.GONE);
				holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
			}
			else {
				// 客户
				holder.techLogo.setVisibility(View.GONE);
			}
			// The listener is set again on every bind so that it captures this row's entity and
			// not the entity of the row the view showed before.
			holder.box.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isCheck = ((CheckBox) v).isChecked();
					if (isCheck) {
						entity.setChecked(true);
					} else {
						entity.setChecked(false);
					}
				}

			});
			// Restores the box from the entity because the view may be recycled; setChecked does
			// not fire the click listener, so the entity is left unchanged.
			holder.box.setChecked(entity.getChecked());
			return convertView;
		}

	}

	/**
	 * Cached child views of a friend row, kept in the row's tag.
	 */
	class ViewHolder {
		public View title; // 标题组件
		public TextView sortKey;// 分组title
		public ImageView head;// 头像
		public ImageView techLogo;// 技师标识
		public TextView name;// 名称
		public ImageView sex;//性别
		public ImageView car_logo;//车标
		public TextView sign;//个性签名
		public CheckBox box;// 多选框
	}
	/**
	 * 专家选择
	 *
	 */
	class SelectTechnicianAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return techList == null ? 0 : techList.size();
		}

		@Override
		public ContactEntity getItem(int position) {
			return techList == null ? null : techList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TechHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.friends_select_friends_item, null);
				holder = new TechHolder();
				holder.title = convertView.findViewById(R.id.item_title);
				holder.sortKey = (TextView) convertView
						.findViewById(R.id.sort_key);
				holder.head = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				holder.techLogo = (ImageView) convertView
						.findViewById(R.id.iv_contact_status);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
				holder.car_logo = (ImageView)convertView.findViewById(R.id.item_car);
				holder.sign = (TextView)convertView.findViewById(R.id.item_sign);
				holder.box = (CheckBox) convertView
						.findViewById(R.id.mobile_friends_check);
				convertView.setTag(holder);
			} else {
				holder = (TechHolder) convertView.getTag();
			}
			final ContactEntity entity = getItem(position);
			// Technician rows are not grouped, so the letter header and the sort key are always
			// hidden.
			holder.title.setVisibility(View.GONE);
			holder.sortKey.setVisibility(View.GONE);

			if (entity.getRename() != null && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}
			
			holder.sex.setVisibility(View.VISIBLE);
			if ("0".equals(entity.getSex())) {
				holder.sex.setImageResource(R.drawable.friends_female);
			} else {
				holder.sex.setImageResource(R.drawable.friends_male);
			}
			String signature = entity.getSignature();
			if(signature!=null&&!signature.equals("")){
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			}else{
				holder.sign.setVisibility(View.GONE);
			}
			if (entity.getFace_url() != null) {
				utils.display(holder.head, entity.getFace_url(),headConfig);
			} else {
				holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			if(entity.getCar_logo_url() != null) {
				holder.car_logo.setVisibility(View.VISIBLE);
				utils.display(holder.car_logo, entity.getCar_logo_url(),carConfig);
			} else {
				holder.car_logo.setVisibility(View.GONE);
			}
			int role = Integer.valueOf(entity.getRoles());
			// The technician bit is tested first, so role 17 (17 & 1 = 1) shows the technician
			// badge here, while the friends adapter shows the expert badge for it.
			if((role&1) == 1){
				// 技师
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
			}
			else if((role&0x10) == 16){
				// 专家
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
			}
			else {
				// 客户
				holder.techLogo.setVisibility(View.GONE);
			}
			// Same check handling as the friends adapter: a click writes the box state into the
			// bound entity.
			holder.box.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isCheck = ((CheckBox) v).isChecked();
					if (isCheck) {
						entity.setChecked(true);
					} else {
						entity.setChecked(false);
					}
				}

			});
			holder.box.setChecked(entity.getChecked());
			return convertView;
		}

	}

	/**
	 * Cached child views of a technician row, kept in the row's tag.
	 */
	class TechHolder {
		public View title; // 标题组件
		public TextView sortKey;// 分组title
		public ImageView head;// 头像
		public ImageView techLogo;// 技师标识
		public TextView name;// 名称
		public ImageView sex;//性别
		public ImageView car_logo;//车标
		public TextView sign;//个性签名
		public CheckBox box;// 多选框
	}

	/**
	 * 合作商家选择
	 *
	 */
	public class ShopSelectAdapter extends BaseAdapter {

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

		/**
		 * Position of the checked shop, or -1 when none is checked.
		 */
		private int temp = -1;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ShopHolder holder = null;
			if (convertView == null) {
				holder = new ShopHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.friends_shop_item, null);
				holder.head = (ImageView) convertView
						.findViewById(R.id.shop_head_image);
				holder.name = (TextView) convertView.findViewById(R.id.shop_name);
				holder.address = (TextView) convertView
						.findViewById(R.id.shop_address);
				holder.sign = (TextView) convertView.findViewById(R.id.shop_sign);
				holder.box = (CheckBox) convertView.findViewById(R.id.shop_check);
				holder.shortDiv = (TextView) convertView
						.findViewById(R.id.txt_divider_short);
				holder.longDiv = (TextView) convertView
						.findViewById(R.id.txt_divider_long);
				convertView.setTag(holder);
			} else {
				holder = (ShopHolder) convertView.getTag();
			}
			final BaseShopEntity entity = getItem(position);
			// 根据是否是组尾,显示分隔线
			if (position == getCount() - 1) {
				holder.longDiv.setVisibility(View.VISIBLE);
				holder.shortDiv.setVisibility(View.GONE);
			} else {
				holder.longDiv.setVisibility(View.GONE);
				holder.shortDiv.setVisibility(View.VISIBLE);
			}

			if (entity != null) {
				if (entity.getShop_thumb_url() != null) {
					utils.display(holder.head, entity.getShop_thumb_url(),shopConfig);
				} else {
					holder.head.setImageResource(R.drawable.im_public_logo);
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

				final ShopHolder boxHolder = holder;
				// The box's view id is set to its position so that the previously checked box can
				// be found again with findViewById(temp).
				holder.box.setId(position);
				holder.box
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								boolean isCheck = ((CheckBox) v).isChecked();
								if (isCheck) {
									// Checking a new shop unchecks the earlier box and its entity,
									// provided that box is still found among the list's views.
									if (temp != -1) {
										CheckBox tempBox = (CheckBox) shopListView
												.findViewById(temp);
										if (tempBox != null) {
											tempBox.setChecked(false);
											getItem(temp).setChecked(false);
										}
									}
									temp = boxHolder.box.getId();
									entity.setChecked(true);
								} else {
									// Unchecking clears the tracked position, so no shop is
									// selected.
									temp = -1;
									entity.setChecked(false);
								}
							}
						});
				// A row bound at the tracked position is checked again, together with its entity.
				if (position == temp) {
					holder.box.setChecked(true);
					entity.setChecked(true);
				}
			}
			return convertView;
		}

	}

	/**
	 * Cached child views of a shop row, kept in the row's tag.
	 */
	class ShopHolder {
		public ImageView head;// 头像
		public TextView name;// 名称
		public TextView address;
		public TextView sign;// 签名
		public CheckBox box;// 多选框
		public TextView shortDiv;
		public TextView longDiv;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards pause and resume to the bitmap loader.
		utils.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		utils.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the loader's memory cache, stops its pending tasks, and drops the reference.
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		// Releases the group information interface that the member filtering used.
		if(groupInformationInterface != null){
			groupInformationInterface.destroy();
		}
		// Cancels pool tasks under the same key used by init and onPageSelected, so loads still
		// running do not outlive the activity.
		ThreadPoolManager.getInstance(FriendsSelectActivity.class.getName()).cancelTaskThreads(FriendsSelectActivity.class.getName(), true);
	}

}
