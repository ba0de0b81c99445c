/*
 * Shows the signed-in user's contact list, with an A–Z index, a pull-to-refresh header and entries
 * for new friends and people talk. Contacts reach the UI in one way only: a background task reads
 * the local database and fires event 4371 through FriendsEventManager, and onMessageReceive loads
 * that list into the adapter. A network sync through FriendsInterface saves the server list to the
 * database, sets a per-user flag and fires 4369, which starts that local read. The event listener
 * is registered in onCreateView and removed in onDestroy. The host activity must be a
 * FriendsActivity, because onAttach casts to it.
 */
package com.renvenix.golo3.friends.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.friends.adapter.ContactEntityAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 主界面通讯录Fragment
 */
public class MyFriendsFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener,View.OnClickListener,PropertyListener {
	/**
	 * Set in onAttach and used for the adapter, dialogs, preferences and starting activities, so
	 * it is null until the fragment is attached.
	 */
	private Context context;
	private KJListView friends_listview;

	private ListIndex index;

	/**
	 * The list from the last 4371 event, shared by the index listener and the long-click handler;
	 * null until the first load.
	 */
	private List<ContactEntity> data;
	private ContactEntityAdapter contactAdapter;
	/** 联系人数据接口 */
	private FriendsInterface friendsInterface;

	// 新朋友未读个数
	private TextView friends_count_txt;

	/**
	 * The cast fails with ClassCastException if the fragment is hosted by any activity other than
	 * FriendsActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;

		friendsInterface = ((FriendsActivity) getActivity())
				.getFriendsInterface();
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Only the IDs registered in onCreateView arrive here; any other ID is ignored.
		switch (eventID) {
		// 联系人数据库加载完成
		case 4371:
			friends_listview.stopPullRefresh();
			setLoadingProVisible(false);
			// Unchecked cast: every sender of 4371 in this class passes a single
			// List<ContactEntity> as the only argument.
			data = (List<ContactEntity>) args[0];
			contactAdapter.setData(data);
			contactAdapter.notifyDataSetChanged();
			isShowNoData();
			break;
		// 联系人数据更新失败
		case 4370:
			friends_listview.stopPullRefresh();
			isShowNoData();
			break;

		// 本地联系人数据已更新
		case 4369:
			// Fired after a successful network sync has written the database, so the list is
			// re-read locally and shown through 4371.
			getFriendsList();
			break;

		case 4377:
			getFriendsList();
			break;
		// 更新新朋友未读个数
		case 3:
		case 5:
		case 4402:
			// All three events only redraw the new-friends badge.
			setNewFriendsCount();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing when logged out, so the badge keeps its last state. The badge shows only when
	 * the count is positive and newCarFriendsUnRead is true, capped at "99+": a count of 7 shows
	 * "7", a count of 150 shows "99+".
	 */
	private void setNewFriendsCount(){
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
			int new_friends =  Singlton.getInstance(FriendsManager.class)
					.newCarFriendsCount();
			boolean is_read =  Singlton.getInstance(FriendsManager.class).newCarFriendsUnRead(context);
			
			if (new_friends > 0 && is_read){
				friends_count_txt.setVisibility(View.VISIBLE);
				if (new_friends > 99){
					friends_count_txt.setText("99+");
				}else{
					friends_count_txt.setText(new_friends+"");
				}
			}else{
				friends_count_txt.setVisibility(View.GONE);
				friends_count_txt.setText("");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.loadView(R.layout.friends_friends_layout, null,
				context);
		// initView must run before the listener is added, because the handlers use
		// friends_listview and contactAdapter.
		initView(view);

		// This ID list must match the one passed to removeListener in onDestroy, or events keep
		// reaching a destroyed fragment.
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
				new int[] { 4369, 4371, 4370, 4377, 3, 5, 4402 });
		
		// The spinner stays up until a 4371 or 4370 event hides it.
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
				MyFriendsFragment.class.getName());
		// All resume work needs a signed-in user; when logged out, setUserVisibleHint shows the
		// login prompt instead.
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			contactAdapter.getUtils().onResume();
			// 判断对话框是否显示，如果没显示则显示导入手机通讯录对话框
			boolean is_frist = SharedPreference.getInstance().getBoolean(
					context,
					"MOBILE_IMPORT"
							+ Singlton.getInstance(UserInfoManager.class)
									.getUserId(), true);
			// The preference defaults to true, so the import dialog appears on every resume for
			// this user until one of its buttons stores false.
			if (is_frist) {
				showMobileImport();
			}
			
			if(data == null || data.size() == 0){
				setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			}
			
			// The flag is false until a network sync for this user succeeds. Before that, each
			// resume syncs from the network; after it, resume only re-reads the database, and new
			// server data comes only from pull-to-refresh.
			if(SharedPreference.getInstance().getBoolean(
					context, "UPDATE_FRIENDS_NOTICE"+
							Singlton.getInstance(UserInfoManager.class).getUserId(), false)){
				getFriendsList();
			}else{
				updataFriends();
			}
			setNewFriendsCount();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService
				.onPageEnd(getActivity(), MyFriendsFragment.class.getName());
		// Pairs with the onResume call on the same utils, so the adapter's loading work follows
		// the page's visibility.
		contactAdapter.getUtils().onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				4369, 4371, 4370, 4377, 3, 5, 4402);
		// Clears the adapter's memory cache and calls exitTasksEarly before the shared
		// friendsInterface is destroyed.
		contactAdapter.getUtils().clearMemoryCache();
		contactAdapter.getUtils().exitTasksEarly(true);
		friendsInterface.destroy();
	}

	/**
	 * Builds the header with the badge and two entries, then wires the index, adapter,
	 * pull-to-refresh, click and long-click handlers.
	 */
	private void initView(View view) {
		View head = LinearLayout.inflate(getActivity(),
				R.layout.friends_list_head, null);
		friends_count_txt = (TextView)head.findViewById(R.id.friends_count_txt);
		head.findViewById(R.id.item_peopletalk).setOnClickListener(this);
		head.findViewById(R.id.item_newfriends).setOnClickListener(this);
		friends_listview = (KJListView) view
				.findViewById(R.id.friends_kj_listview);
		friends_listview.addHeaderView(head);
		index = (ListIndex) view.findViewById(R.id.friends_index);
		index.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
			@Override
			public void onIndexChange(String index) {
				// Linear scan for the first contact whose sort key equals the touched letter. If
				// it is at data index 3, setSelection(5) runs; if no key matches, the list does
				// not move.
				if (data != null) {
					for (int i = 0; i < data.size(); i++) {
						if (index != null
								&& index.equals(data.get(i).getSortKey())) {
							// 添加头部listview，所以数据加上2
							friends_listview.setSelection(i + 2);
							return;
						}
					}
				}
			}
		});

		contactAdapter = new ContactEntityAdapter(context);
		friends_listview.setAdapter(contactAdapter);

		friends_listview.setOnScrollListener(new PauseOnScrollListener(
				contactAdapter.getUtils(), false, true));
		friends_listview.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				GoloLog.i("yb", "开始刷新啦");
				// Pull-to-refresh always takes the network path, whatever the stored sync flag
				// says.
				updataFriends();
			}

			@Override
			public void onLoadMore() {

			}
		});

		friends_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 and 1 are not contact rows, so contact i sits at list position i +
				// 2.
				if (position - 2 >= 0) {
					ContactEntity entity = contactAdapter.getItem(position - 2);

					if (entity != null) {
						// Opens a single chat for the contact: the ChatRoom title is the rename
						// when it is non-empty, otherwise the nickname.
						Intent intent = new Intent(context,
								MessageActivity.class);
						intent.putExtra("Roles", entity.getRoles());

						// 构建聊天室对象
						ChatRoom room = new ChatRoom(entity.getContactId(),
								StringUtils.isEmpty(entity.getRename()) ? entity
										.getNick_name() : entity.getRename(),
								MessageParameters.Type.single);
						intent.putExtra("ChatRoom", room);
						context.startActivity(intent);
					}
				}
			}
		});

		friends_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Header rows are ignored, but the method still returns true, which
						// consumes the long press so no item click follows.
						if (position >= 2) {
							// Reads the field list rather than the adapter; both hold the same
							// list assigned in onMessageReceive.
							final ContactEntity entity = data.get(position - 2);
							String title;
							if (!StringUtils.isEmpty(entity.getRename())) {
								title = entity.getRename();
							} else {
								title = entity.getNick_name();
							}
							final AlertDialogView.Builder builder = new AlertDialogView.Builder(
									context);
							builder.setTitle(title);
							// The menu has a single entry, so position 0 in the item handler below
							// is the delete action.
							builder.setContent(new String[] { context
									.getResources().getString(
											R.string.deleteF) });

							builder.setOnItemClick(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									
									builder.dismissDialog();
									switch (position) {
									case 0:// 删除好友
										// Off the main thread the task deletes the contact locally
										// and re-reads the list. It fires 4371 so the row
										// disappears at once, then clears chat history and
										// messages, and only then asks the server to delete. The
										// server result is only logged, so the local removal is
										// never undone.
										ThreadPoolManager.getInstance(
												MyFriendsFragment.class
														.getName())
												.startTaskThread(
														new Runnable() {

															@Override
															public void run() {
																if (!Thread
																		.currentThread()
																		.isInterrupted()) {
																	// 删除好友在本地，与后台
																	DaoMaster
																			.getInstance()
																			.getSession()
																			.getContactDao()
																			.deleteContact(
																					entity.getContactId());
																	final List<ContactEntity> list = DaoMaster
																			.getInstance()
																			.getSession()
																			.getContactDao()
																			.getContactList();
																	// Between steps an interrupt skips the rest. If it
																	// lands after the local delete, the list event,
																	// history cleanup and server call are all skipped.
																	if (!Thread
																			.currentThread()
																			.isInterrupted()) {
																		Singlton.getInstance(FriendsEventManager.class)
																				.fireEvent(
																						4371,
																						new Object[] { list });
																		// 删除该好友在本地的聊天记录
																		HistoryManager
																		.getInstance(ApplicationConfig.context)
																		.deleteHistory(entity.getContactId(), MessageParameters.Type.single);
																		ChatManager.getInstance(context).clearMessageByRoom(entity.getContactId(), MessageParameters.Type.single.name());
																		ChatManager.getInstance(context).clearMessageByUser(entity.getContactId());

																		// Created lazily when no interface is present, so
																		// the server call can still run.
																		if (friendsInterface == null) {
																			friendsInterface = new FriendsInterface(
																					context);
																		}
																		friendsInterface
																				.deleteContact(
																						entity.getContactId(),
																						new HttpResponseCallBack() {

																							@Override
																							public void onResponse(
																									int stateCode,
																									int cmdCode,
																									int code,
																									String msg) {
																								// Only stateCode 4 with code 0 logs success; every
																								// other combination logs a failure.
																								if (stateCode == 4) {
																									if (code == 0) {
																										GoloLog.i(
																												"yb",
																												"删除好友成功");
																									} else {
																										GoloLog.i(
																												"yb",
																												"删除好友失败");
																									}
																								} else {
																									GoloLog.i(
																											"yb",
																											"删除好友失败");
																								}
																							}
																						});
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
						}

						return true;
					}
				});

		setFriendsView();

		this.setOnClickToListener(this);

	}

	/**
	 * 从本地数据库获取联系人数据
	 */
	private void getFriendsList() {
		// The database is read on a pool thread, and the result goes to the UI only through event
		// 4371, which this fragment receives in onMessageReceive.
		ThreadPoolManager.getInstance(
				MyFriendsFragment.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					final List<ContactEntity> list = DaoMaster
							.getInstance().getSession()
							.getContactDao().getContactList();
					if (!Thread.currentThread().isInterrupted()) {
						Singlton.getInstance(FriendsEventManager.class)
								.fireEvent(
										4371,
										new Object[] { list });
					}
				}
			}
		});
	}

	/**
	 * 从网络更新联系人数据
	 */
	private void updataFriends() {
		FriendsManager fm = Singlton.getInstance(FriendsManager.class);
		// The sync is skipped entirely while FriendsManager.is_load_friend is true.
		if (!FriendsManager.is_load_friend) {
			if (friendsInterface == null) {
				friendsInterface = new FriendsInterface(context);
			}
			friendsInterface
					.getContactList(new HttpResponseEntityCallBack<List<ContactEntity>>() {

						@Override
						public void onResponse(int statusCode, int cmdCode,
								int code, String msg,
								final List<ContactEntity> list) {

							// Status 4 with code 0 saves the list. Status 4 with any other code
							// falls through to fire 4370, as does status 3. Other statuses send no
							// event.
							switch (statusCode) {
							case 4:
								if (code == 0) {
									ThreadPoolManager
											.getInstance(
													MyFriendsFragment.class
															.getName())
											.startTaskThread(
													new Runnable() {

														@Override
														public void run() {
															// 更新到本地
															if (!Thread.currentThread().isInterrupted()) {
																ContactDao contactDao = DaoMaster
																		.getInstance()
																		.getSession()
																		.getContactDao();
																if (!Thread
																		.currentThread()
																		.isInterrupted()) {
																	// A fresh random stamp is made for each sync, and
																	// the same value is passed to both saveContactList
																	// and clearInvalidContact.
																	String updataStamp = UUID
																			.randomUUID()
																			.toString();
																	contactDao
																			.saveContactList(
																					updataStamp,
																					list);
																	if (!Thread
																			.currentThread()
																			.isInterrupted()) {
																		// clearInvalidContact runs only after the save has
																		// finished and only if the task has not been
																		// interrupted.
																		contactDao
																				.clearInvalidContact(updataStamp);
																		// After this the stored flag makes onResume read
																		// from the database instead of the network.
																		SharedPreference
																		.getInstance()
																		.saveBoolean(
																				context,
																				"UPDATE_FRIENDS_NOTICE"+ Singlton.getInstance(UserInfoManager.class).getUserId(),
																				true);
																		// 取本地数据库的联系人
																		Singlton.getInstance(FriendsEventManager.class)
																				.fireEvent(
																						4369);
																	}
																}
															}
														}
													});
									// This break is reached only in the success branch, so a
									// non-zero code continues to the 4370 event below.
									break;
								}
								Singlton.getInstance(FriendsEventManager.class).fireEvent(
										4370);
								break;

							case 3:
								Singlton.getInstance(FriendsEventManager.class).fireEvent(
										4370);
								break;

							default:
								break;
							}

						}
					});
		}
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		// The text is compared with the login button label set in setUserVisibleHint, so only that
		// prompt opens the login screen.
		String txt = tvw.getText().toString();
		if (getString(R.string.maintenance_immediately_login).equals(txt)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	private void setFriendsView() {
		friends_listview.setNormalText(context.getResources().getString(
				R.string.pull_normal_title));
		friends_listview.setReady(context.getResources().getString(
				R.string.pull_ready_title));
		friends_listview.setRefreshingText(context.getResources().getString(
				R.string.pull_refreshing_title));
		// The refresh time is stamped once, when the view is built, in the device's locale format.
		friends_listview.setRefreshTime(new Date().toLocaleString());
		// 禁止上拉加载更多
		friends_listview.setPullLoadEnable(false);
	}

	/**
	 * Both buttons store false under MOBILE_IMPORT plus the user ID. Closing the dialog any other
	 * way leaves the flag true, so it appears again on the next resume.
	 */
	public void showMobileImport() {
		final Dialog dialog = new Dialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View winView = inflater
				.inflate(R.layout.friends_import_phone, null);

		final Button lateBtn = (Button) winView
				.findViewById(R.id.im_import_late);
		final Button nowBtn = (Button) winView.findViewById(R.id.im_import_now);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(winView);

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		DisplayMetrics metrics = new DisplayMetrics();
		// Multiplying before dividing keeps integer precision: a width of 1080 pixels gives 972.
		int screenWidth = getResources().getDisplayMetrics().widthPixels * 9 / 10;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);

		dialog.show();
		// 点击稍后导入触发
		lateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreference.getInstance().saveBoolean(
						context,
						"MOBILE_IMPORT"
								+ Singlton.getInstance(UserInfoManager.class)
										.getUserId(), false);
			}
		});
		// 点击立刻导入触发
		nowBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context,
						PhoneFriendsActivity.class);
				startActivity(intent);
				// 修改手机导入通讯录提示框显示标记
				SharedPreference.getInstance().saveBoolean(
						context,
						"MOBILE_IMPORT"
								+ Singlton.getInstance(UserInfoManager.class)
										.getUserId(), false);
			}
		});
	}

	/**
	 * Only hides the loading spinner; no separate empty-state view is shown.
	 */
	private void isShowNoData() {
		setLoadingProVisible(false);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page becomes visible while logged out, it shows the login hint with the button
		// text checked by errorMessClick and opens LoginActivity.
		if (isVisibleToUser) {
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				setLoadingProVisible(false,
						getString(R.string.login_hint_tv_String),
						getString(R.string.maintenance_immediately_login));
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}

	@Override
	public void onClickRefresh() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Any header click while logged out goes to the login screen instead of the selected
		// entry.
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			context.startActivity(new Intent(getActivity(),
					LoginActivity.class));
		} else {
			switch (v.getId()) {
			case R.id.item_newfriends:
				// 新朋友
				Intent newFriends = new Intent(getActivity(),
						NewFriendsActivity.class);
				context.startActivity(newFriends);
				break;
			case R.id.item_peopletalk:
				// 我的圈子
				Intent peopleTalk = new Intent(getActivity(),
						PeopleTalkActivity.class);
				context.startActivity(peopleTalk);
				break;
			default:
				break;
			}
		}
	}

}
