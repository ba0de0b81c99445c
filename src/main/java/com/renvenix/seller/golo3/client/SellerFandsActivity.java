/*
 * Lets a seller pick clients, fans and technicians from three tabbed fragments, then acts on the
 * picks according to the mode extra in the launching Intent. Depending on that mode, it returns
 * them to the caller, opens a one-to-one chat, creates a group chat, or invites or recommends the
 * picks to a group through a submit dialog. onCreate copies the extras into FromWhere and the
 * group fields. setTileView and initheadView read those fields to build the tabs, header and
 * dialog. The confirm button runs setResult, which fills the shared ids, names and roles builders
 * that the dialog callbacks and createGroup then read. The public setters collect each fragment's
 * loaded lists, which the search button passes on.
 */
package com.renvenix.seller.golo3.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ChooseTargetActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientGroupEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansGroupEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.TechEnty;
import com.renvenix.seller.golo3.client.adapter.FragmentAdapter;
import com.renvenix.seller.golo3.client.fragment.ClientFragment2;
import com.renvenix.seller.golo3.client.fragment.FansFragment2;
import com.renvenix.seller.golo3.client.fragment.TechFragment2;
import com.renvenix.seller.golo3.seach.SellerSearchFriendsActivity;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SendTask;

public class SellerFandsActivity extends SlidingAroundableActivity {
	/***网络请求到客户数据***/
	public static final int NET_CLIENT = 1001;
	/***网络请求到粉丝数据***/
	public static final int NET_FANS = 1002;
	/***网络请求到技师数据***/
	public static final int NET_TEACH = 1003;
	
	/**
	 * Built once in setTileView; its tab order depends on the mode, and onClick and setResult cast
	 * its items by position, so the casts must follow that order.
	 */
	private FragmentAdapter consumeAdapter;

	private Intent intent;
	private ImageView btnSearch;
	private GroupInterface friendsInterface;
	private SubmitDialog inviteDialog;
	/***群等级，用于校验所选技师人数***/
	private int group_leven = -1;
	/***组群id****/
	private String group_id;
	/***群名称****/
	private String group_name;
	/**IDs**/
	private StringBuilder ids = new StringBuilder();
	/**昵称**/
	private StringBuilder names = new StringBuilder();
	/***用户roles***/
	private StringBuilder roles = new StringBuilder();
	/***标志是那个页面跳转过来的*/
	private String FromWhere;
	/****是否是单聊*****/
	private boolean singleSeach = false;
	/***各个fragment中是否请求完了数据的标志**/
	int cl_type = 0, fa_type = 0, tc_type = 0;
	/**
	 * These three lists are put into the search Intent as extras, so every element must be
	 * serializable for the Intent to be delivered.
	 */
	private ArrayList<FansGroupEnty> fnasList = new ArrayList<FansGroupEnty>();
	private  ArrayList<ClientGroupEnty> clientList = new  ArrayList<ClientGroupEnty>();
	private ArrayList<TechEnty> techBeans = new  ArrayList<TechEnty>();
	
	/**
	 * Created on the thread building the activity, so recommendation results from SendTask
	 * callbacks are handled there. what 1 shows success and closes the screen; what 2 shows
	 * failure and keeps the screen open.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(SellerFandsActivity.this.context, R.string.friends_recommend_send_success, Toast.LENGTH_SHORT).show();
				GoloActivityManager.create().finishActivity(SellerFandsActivity.this);
				break;
			case 2:
				Toast.makeText(SellerFandsActivity.this.context, R.string.friends_recommend_send_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reacts only to createGroup ContactEvents, which follow the background call started by
	 * createGroup. On success the event data is the new group id, used to look up the group name
	 * and open its chat.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent) {
				if (((ContactEvent) event).getCode() == ContactEvent.Code.createGroup) {
					switch (((ContactEvent) event).getResult()) {
					case successfully:
						// The progress dialog shown by createGroup is dismissed on both results,
						// so neither path leaves it on screen.
						GoloProgressDialog.dismissProgressDialog(context);
						 String id = (String) ((ContactEvent) event).getData();
						 Intent intent = new Intent(context,MessageActivity.class);
			             ChatRoom room = new ChatRoom(id, MessageContent.getGroup(id).getGroup_name(), MessageParameters.Type.group);
			             intent.putExtra("ChatRoom", room);
			             context.startActivity(intent);
			             GoloActivityManager.create().finishActivity(SellerFandsActivity.this);
						break;
					case failed:
						GoloProgressDialog.dismissProgressDialog(context);
						Toast.makeText(context, context.getResources().getString(R.string.toast_failed),Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy.
		GoloCacheManager.addEventListener(eventListener);
		intent = this.getIntent();
		// The mode checks run in order and later ones overwrite FromWhere, so if several mode
		// extras are present the last matching one wins. FromWhere holds the extra's value, and
		// later code compares it with strings such as "GROUP_SEND_MESSAGE".
		if (intent.hasExtra("GROUP_CREATE_INVITE_KEY")) // 群聊天创建，选择技师
			group_id = getIntent().getStringExtra("GROUP_CREATE_INVITE_KEY");
		if(intent.hasExtra("GROUP_LEVEL")) //群聊天创建，群等级
			group_leven = intent.getIntExtra("GROUP_LEVEL", -1);
		if (intent.getStringExtra("GROUP_INFO_INVITE_KEY") != null) // 群聊天邀请好友
			FromWhere = getIntent().getStringExtra("GROUP_INFO_INVITE_KEY");
		if (intent.getStringExtra("GROUP_INFO_RECOME_KEY") != null) // 群聊天推荐道友
			FromWhere = getIntent().getStringExtra("GROUP_INFO_RECOME_KEY");
		if (intent.getStringExtra("GROUP_CREATE_INVITE_FRIENDS") != null) // 群聊天创建成功，选择技师
			FromWhere = getIntent().getStringExtra("GROUP_CREATE_INVITE_FRIENDS");
		if (intent.getStringExtra("GROUP_NAME") != null)
			group_name = getIntent().getStringExtra("GROUP_NAME");
		if (intent.getStringExtra("GROUP_SEND_MESSAGE") != null) // 服务器端创建群。选中两个以上好友进入群聊天界面
			FromWhere = getIntent().getStringExtra("GROUP_SEND_MESSAGE");
		if (intent.getStringExtra("GROUP_SEND_MESSAGE_SINGLE") != null) // 服务器端选中1好友进入单聊
			FromWhere = getIntent().getStringExtra("GROUP_SEND_MESSAGE_SINGLE");
		setTileView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate: the global cache must not keep a closed screen.
		GoloCacheManager.removeEventListener(eventListener);
	}

	/**
	 * Must run after onCreate has read the extras, since both the adapter action and the header
	 * depend on FromWhere.
	 */
	public void setTileView() {
		String[] titles = new String[] {
				this.getResources().getString(R.string.seller_client_title),
				this.getResources().getString(R.string.seller_fan_title),
				this.getResources().getString(R.string.seller_tech_title) };
		Bundle b = new Bundle();
		if (consumeAdapter == null) {
			// Single-chat mode gives the fragments the "show_list_single" action; the client
			// management (opened with no mode extra) "show_list", fans then clients; every other
			// mode uses "more_check".
			if ("GROUP_SEND_MESSAGE_SINGLE".equals(FromWhere)) {
				b.putString("action", "show_list_single");
				consumeAdapter = new FragmentAdapter(b,
						getSupportFragmentManager(), titles);
			} else if (FromWhere == null) {
				b.putString("action", FragmentAdapter.ACTION_SHOW_LIST);
				consumeAdapter = new FragmentAdapter(b,
						getSupportFragmentManager(), new String[] { titles[1], titles[0] });
			} else {
				b.putString("action", "more_check");
				consumeAdapter = new FragmentAdapter(b,
						getSupportFragmentManager(), titles);
			}
		}
		// initheadView is rebuilt on every call, even when the adapter already exists.
		initSlidableFragment(initheadView(), consumeAdapter);
	}

	private View initheadView() {
		View headView = this.getLayoutInflater().inflate(R.layout.choosetech_headview, null);
		headView.findViewById(com.renvenix.golo3.map.R.id.title_left_layout).setOnClickListener(this);
		TextView title = (TextView) headView.findViewById(com.renvenix.golo3.map.R.id.title_text);
		// Tested by extra key here, while the other branches compare FromWhere values.
		if (intent.hasExtra("GROUP_CREATE_INVITE_FRIENDS")
				|| intent.hasExtra("GROUP_INFO_INVITE_KEY"))
			title.setText(R.string.friends_invite_group_friends);
		else if("GROUP_INFO_RECOME_VALUE".equals(FromWhere)){
			title.setText("");
		}else {
			title.setText(R.string.seller_group_send);
		}
		// Stays hidden except in GROUP_SEND_MESSAGE mode. Its click listener is attached only when
		// one of the setters below is called.
		btnSearch = (ImageView)headView.findViewById(R.id.tech_search_button);
		btnSearch.setVisibility(View.GONE);
		if (FromWhere != null && FromWhere.equals("GROUP_SEND_MESSAGE")) {
			btnSearch.setVisibility(View.VISIBLE);
		}
		TextView changeNearby = (TextView) headView.findViewById(R.id.tech_catch_nearby);
		// Confirm belongs to the picking modes; the client management (no mode extra) binds a
		// client's car there instead.
		changeNearby.setText(FromWhere == null ? R.string.seller_client_binding : com.renvenix.golo3.map.R.string.confirm);
		changeNearby.setOnClickListener(this);
		// Used by the invite dialog's confirm to send the group invitation.
		friendsInterface = new GroupInterface(this);
		// 推荐道友
		if (FromWhere != null && FromWhere.equals("GROUP_INFO_RECOME_VALUE")) {
			// Recommend mode: confirm needs non-empty text and a selection. It then splits ids
			// into a list, for example "5,9" becomes ["5","9"], and sends it with group_id; the
			// outcome comes back through myHandler.
			inviteDialog = new SubmitDialog(this, new SubmitDialog.DialogListener() {

						public void confirm() {
							inviteDialog.dismiss();
							if (inviteDialog != null
									&& !StringUtils.isEmpty(inviteDialog.getContent().trim())) {
								if (StringUtils.isEmpty(ids.toString()))
									Toast.makeText(context, R.string.friends_recommend_no_select, Toast.LENGTH_SHORT).show();
								else {
									List<String> userIds = new ArrayList<String>();
									String[] userid = ids.toString().split(",");
									for (int i = 0; i < ids.toString().split(",").length; i++) {
										userIds.add(userid[i]);
									}
									SendMessageTask smt = new SendMessageTask();
									
									try {
										smt.sendRecommendGroupMessage(userIds,
												inviteDialog.getContent().trim(),
												new SendTask.Callback() {
													@Override
													public void sendSuccessfully() {
														  Message msg =myHandler.obtainMessage();
		                                                  msg.what=1; 
														myHandler.sendMessage(msg);
													}

													@Override
													public void sendFailed() {
														  Message msg =myHandler.obtainMessage();
		                                                  msg.what=2; 
														myHandler.sendMessage(msg);
													}
												}, group_id);
									} catch (Exception e) {
										// 网络操作异常的处理方式
										e.printStackTrace();
										// An exception thrown while starting the send is reported
										// the same way as a failed send.
										myHandler.sendEmptyMessage(2);
									}
								}
							} else
								Toast.makeText(context, R.string.friends_recommend_content, Toast.LENGTH_SHORT).show();
						}

						public void cancel() {
							inviteDialog.dismiss();
						}
					});
		} else {
			// Invite mode: the comma-joined ids string is sent as-is, together with the untrimmed
			// dialog text.
			inviteDialog = new SubmitDialog(this,
					new SubmitDialog.DialogListener() {

						public void confirm() {
							inviteDialog.dismiss();
							if (inviteDialog != null&& !StringUtils.isEmpty(inviteDialog.getContent().trim())) {
								if (StringUtils.isEmpty(ids.toString()))
									Toast.makeText(context, R.string.friends_invite_no_select, Toast.LENGTH_SHORT).show();
								else {
									friendsInterface.inviteToGroup(
											group_id.toString(),
											ids.toString(), inviteDialog.getContent(),new HttpResponseCallBack() {
											public void onResponse(int stateCode, int cmdCode, int code,String msg) {
													// Only stateCode 4 goes on to inspect code; any
													// other stateCode shows the generic failure toast.
													if (stateCode == 4) {
														switch(code){
														// On success the screen closes first. The group
														// detail is then fetched with a GroupInterface built
														// on the application context, and its response is
														// ignored.
														case 0:
															Toast.makeText(context, R.string.friends_invite_send_success, Toast.LENGTH_SHORT).show();
															GoloActivityManager.create().finishActivity(SellerFandsActivity.this);
															GroupInterface friendsInterface = new GroupInterface(ApplicationConfig.context);
															friendsInterface.getGroupDetail(group_id, new HttpResponseEntityCallBack<GroupEntity>() {
																@Override
																public void onResponse(int stateCode,
																		int cmdCode, int code,
																		String msg, GroupEntity result) {
																}
															});
															break;
															//10001:群邀请发送错误、
														case 10001:
															Toast.makeText(context, R.string.friends_invite_send_fail, Toast.LENGTH_SHORT).show();
															break;
														case 110003:
															Toast.makeText(context, R.string.friends_select_send_message_faile, Toast.LENGTH_SHORT).show();
															break;
															
														}
													} else {
														Toast.makeText(context, R.string.friends_invite_send_faile, Toast.LENGTH_SHORT).show();														
													}
												}
									  });
								}
									
									
							} else
								Toast.makeText(context, R.string.friends_invite_no_content, Toast.LENGTH_SHORT).show();
						}

						public void cancel() {
							inviteDialog.dismiss();
						}
					});
		}
		return headView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back area closes the screen, and the search button opens the search screen with the
		// cached lists. Confirm either opens the client dialog or runs setResult.
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity(SellerFandsActivity.this);
			break;
		case R.id.tech_search_button:
			Intent contactIntent = new Intent(SellerFandsActivity.this,SellerSearchFriendsActivity.class);
			contactIntent.putExtra("fansList", fnasList);
			contactIntent.putExtra("clientList", clientList);
			contactIntent.putExtra("techBeans", techBeans);
			startActivity(contactIntent);
			break;
		case R.id.tech_catch_nearby:
			// In client management mode the tabs are fans then clients, so item 1 is the
			// ClientFragment2.
			if (FromWhere == null) {
				((ClientFragment2) consumeAdapter.getItem(1)).showClientDialog();
				break;
			}
			setResult();
			break;
		}
	}

	/**
	 * Every pick adds one entry to each of the three builders. Clients and fans get role "1", and
	 * technicians get their own roles. Example: client 5 "Al" plus technician 9 "Tom" with roles
	 * "3" give "5,9", "Al,Tom" and "1,3".
	 */
	private void setResult() {
		// 每次确认都重新收集所选对象
		ids.setLength(0);
		names.setLength(0);
		roles.setLength(0);
		// Only reached in picking modes, where the tab order is clients, fans, technicians.
		ClientFragment2 f1 = (ClientFragment2) consumeAdapter.getItem(0);
		FansFragment2 f2 = (FansFragment2) consumeAdapter.getItem(1);
		TechFragment2 f3 = (TechFragment2) consumeAdapter.getItem(2);
		List<TechEnty> list3 = null;
		if (f1 != null) {
			ArrayList<ClientEnty> list1 = f1.getAllCheckTarget();
			if (list1 != null && !list1.isEmpty()) {
				for (ClientEnty clientBean : list1) {
					ids.append(clientBean.getUser_id()).append(",");
					names.append(clientBean.getNick_name()).append(",");
					roles.append("1").append(",");
				}
			}
		}
		if (f2 != null) {
			ArrayList<FansEnty> list2 = f2.getAllCheckTarget();
			if (list2 != null && !list2.isEmpty()) {
				for (FansEnty clientBean : list2) {
					ids.append(clientBean.getUser_id()).append(",");
					names.append(clientBean.getNick_name()).append(",");
					roles.append("1").append(",");
				}
			}
		}
		if (f3 != null) {
			list3 = f3.getAllCheckTarget();
			if (list3 != null && !list3.isEmpty()) {
				for (TechEnty techBean : list3) {
					ids.append(techBean.getUser_id()).append(",");
					names.append(techBean.getNick_name()).append(",");
					roles.append(techBean.getRoles()).append(",");
				}
			}
		}
		// Each pick appends to all three builders, so when ids is non-empty the other two also end
		// with a comma to strip.
		if (ids.length() > 0) {
			ids.deleteCharAt(ids.length() - 1);
			names.deleteCharAt(names.length() - 1);
			roles.deleteCharAt(roles.length() - 1);
			// Create-invite mode enforces the technician count: level 1 with a single technician,
			// or with none (list3 null), shows the required number 2 and returns without a result.
			if (FromWhere != null&& FromWhere.equals("GROUP_CREATE_INVITE_FRIENDS")) {
				if(group_leven >=0) {
					if(list3==null||list3.size()<(group_leven+1)){
						 String string = String.format(getString(R.string.seller_group_tec_num),group_leven+1);
						 Toast.makeText(this,  string, Toast.LENGTH_SHORT).show();
						 return;
					}
				}
				Intent intent = new Intent();
				// The same selection goes out under two sets of keys, plus the roles string.
				intent.putExtra("GROUP_CREATE_INVITE_IDS", ids.toString());
				intent.putExtra("GROUP_CREATE_INVITE_NAMES", names.toString());
				intent.putExtra("ids", ids.toString());
				intent.putExtra("names", names.toString());
				intent.putExtra("roles", roles.toString());
				setResult(RESULT_OK, intent);
				GoloActivityManager.create().finishActivity(SellerFandsActivity.this);
			} else if (FromWhere != null&& FromWhere.equals("GROUP_SEND_MESSAGE")) {
				// One id opens a single chat: "5" counts 1. Two or more, such as "5,9", go to
				// createGroup.
				int count = ids.toString().split(",").length;
				if (count==1){
					Intent intent= new Intent(context, MessageActivity.class);
		             ChatRoom room = new ChatRoom(ids.toString(), names.toString(), MessageParameters.Type.single);
		             intent.putExtra("ChatRoom", room);
		             intent.putExtra("Conversation", "Conversation");
		             intent.putExtra("Roles", roles.toString());
		             intent.putExtra("sellerChatType", 1);//默认聊天方式,客户，粉丝
		             context.startActivity(intent);
		             GoloActivityManager.create().finishActivity(SellerFandsActivity.this);
				} else {
					 
				 createGroup(ids.toString());

				}
				
			} else {
				// The remaining modes prefill and show the submit dialog. Its confirm runs the
				// send prepared in initheadView, using the ids just collected.
				if (inviteDialog != null) {
					if (FromWhere != null&& FromWhere.equals("GROUP_INFO_RECOME_VALUE")) {
						inviteDialog.setTitle("");
						inviteDialog.setContent(group_name+ resources.getString(R.string.friends_invite_car_group));
						
					} else {
						inviteDialog.setTitle(context.getString(R.string.friends_send_confirm));
						inviteDialog
								.setContent(context.getString(R.string.friends_default_hint)
										+ Singlton.getInstance(UserInfoManager.class).getNickname());				
					}
					inviteDialog.setNumber(50);
					String content = inviteDialog.getContent();
					inviteDialog.setSelectIndex(content.length());
					inviteDialog.setRightBtnText(context.getString(R.string.chatSend));
					inviteDialog.setLeftBtnText(context.getString(R.string.btn_cancel));
					inviteDialog.show();
				}
			}
		}else {
			// Reached when nothing is checked in any tab.
			Toast.makeText(this, R.string.friends_invite_no_select,Toast.LENGTH_SHORT).show();
		}
	}
	  /**
	   * Shows a progress dialog, then runs ChatInterface.createGroup on a pool thread. It reads
	   * the names field at run time, so names must not change before the task runs. The outcome
	   * arrives as a ContactEvent to eventListener.
	   */
	  protected void createGroup(final  String ids) {
          GoloProgressDialog.showProgressDialog(context, context.getString(R.string.please_wait));
	   ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
	   public void run() {
	                ChatInterface chatInterface = new ChatInterface(context);
	                chatInterface.createGroup(null, null, ids,names.toString(),ContactEvent.Code.createGroup);
	            }
          });
}

	  /**
	   * 设置技师数据
	   * @param list
	   */
	 public void setTechBeans(ArrayList<TechEnty> list) {
			 // Attaches the search button listener, then keeps only the first non-empty technician
			 // list.
			 btnSearch.setOnClickListener(this);
			 if (list != null && !list.isEmpty()&&tc_type==0) {
				 techBeans.addAll(list);
				 tc_type = 1;
				}
	}

	 /**
	   * 设置客户数据
	   * @param list
	   */
	public void setClientList(List<ClientGroupEnty> list) {
		    // Attaches the search button listener, then keeps only the first non-empty client
		    // list.
		    btnSearch.setOnClickListener(this);
			if (list != null && !list.isEmpty()&&cl_type==0) {
				clientList.addAll(list);
				cl_type=1;
			}
	}
	/**
	   * 设置粉丝数据
	   * @param list
	   */
	public void setFansList(List<FansGroupEnty> list) {
		// Attaches the search button listener, then keeps only the first non-empty fan list.
		btnSearch.setOnClickListener(this);
		if (list != null && !list.isEmpty()&&fa_type==0) {
			fnasList.addAll(list);
			fa_type=1;
		}
	}
}
