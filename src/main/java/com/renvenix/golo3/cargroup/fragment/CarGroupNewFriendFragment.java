/*
 * Shows a group's pending invitations and join applications in a pull-to-refresh list, and lets
 * the user open a chat, delete an entry, or accept an entry and join the group. Loads ask the
 * server only for entries newer than the newest stored create_time, then write them into the
 * GroupFriendsDao table. The shown list is always read back from that table, newest first, on a
 * pool thread and applied through the handler on the main thread. Event 589840 from
 * GroupEventManager, registered in onAttach and removed in onDestroy, triggers such a table
 * reload. Accepting can first offer to share a car, which goes through CarGroupSelectedActivity
 * and onActivityResult before applyToCarGroup runs.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.group.GroupEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.CarGroupSelectedActivity;
import com.renvenix.golo3.cargroup.adapter.GroupFriendsAdapter;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupFriendsDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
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
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 群新朋友Fragment
 */
public class CarGroupNewFriendFragment extends ViewPagerFragment implements
		PropertyListener {
	// 好友列表获取成功
	private static final int GET_GROUP_FRIENDS_LIST_SUCCESS = 101;
	// 好友列表获取失败
	private static final int GET_GROUP_FRIENDS_LIST_FAIL = 102;
	// 获取好友列表 没有数据
	private static final int GET_GROUP_FRIENDS_NO_DATA = 103;

	// 向群发送通知（带车)
	private static final int SEND_ADD_CAR_GROUP = 104;

	// 车辆管理
	private static final int GET_CAR = 6;

	/**
	 * True until the first table reload runs, so a failed or empty server reply falls back to the
	 * table only once; after that, failures just end the loading state.
	 */
	private boolean friends_first = true;

	private KJListView new_friends_listview;
	/**
	 * Same list the adapter shows; it is swapped whole by the handler's success case, so the
	 * long-click lookup and the adapter's items stay in step.
	 */
	private List<GroupFriendsEntity> friendsList;
	private GroupFriendsAdapter groupFriendsAdapter;

	// 是否下拉刷新
	private boolean isOnRefresh = false;

	/**
	 * Kept so a second accept request is ignored while the car-sharing prompt is still showing.
	 */
	private PopupWindow popupWindow;

	/**
	 * Reloaded in every onResume; haveRegisterGolo() reads only this field, so accepting offers
	 * car sharing only if it was non-empty at the last resume.
	 */
	private List<CarCord> serial_list;
	private GroupInterface groupInterface;
	/**
	 * Entry being accepted; set from the handler message and read again after the popup buttons or
	 * the car-selection result.
	 */
	private GroupFriendsEntity friendsEntity;
	/**
	 * Car id from the car-selection result; reset to null before accepting without a car, and sent
	 * as null when empty.
	 */
	private String car_share;

	/**
	 * Registers for the new-friend event here and removes it in onDestroy, so the listener lives
	 * as long as the fragment and events may arrive before the view exists.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 监听新群友事件
		Singlton.getInstance(GroupEventManager.class).addListener(this,
				589840);
		groupInterface = new GroupInterface(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.friends_kj_listview, container,
				getActivity());
		init(view);
		return view;
	}

	/**
	 * Sets up the list, its adapter and all touch handlers; the adapter gets the handler so it can
	 * post SEND_ADD_CAR_GROUP when a row asks to accept.
	 */
	private void init(View view) {
		new_friends_listview = (KJListView) view
				.findViewById(R.id.friends_kj_listview);
		new_friends_listview.setNormalText(getString(R.string.pull_normal_title));
		new_friends_listview.setReady(getString(R.string.pull_ready_title));
		new_friends_listview.setRefreshingText(getString(R.string.pull_refreshing_title));
		new_friends_listview.setRefreshTime(new Date().toLocaleString());
		// Only pull-down refresh is used; the whole list comes back in one load, so load-more
		// stays off and onLoadMore does nothing.
		new_friends_listview.setPullLoadEnable(false);
		// 不显示ListView分割线
		new_friends_listview.setDividerHeight(0);
		new_friends_listview.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				// Marks the load as a pull, so getGroupFriends skips the full-page loading
				// indicator while the list's own refresh header shows.
				isOnRefresh = true;
				getGroupFriends();
			}

			@Override
			public void onLoadMore() {

			}
		});
		groupFriendsAdapter = new GroupFriendsAdapter(getActivity(),
				friendsList, handler);
		new_friends_listview.setAdapter(groupFriendsAdapter);
		// 设置是否缓冲图片
		new_friends_listview.setOnScrollListener(new PauseOnScrollListener(
				groupFriendsAdapter.getFianl(), false, true));
		new_friends_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list's leading row, so list position p maps to adapter item p
				// - 1; tapping position 0 does nothing.
				if (position - 1 >= 0) {
					GroupFriendsEntity Friend = groupFriendsAdapter
							.getItem(position - 1);
					if (Friend != null) {
						Intent i = new Intent(getActivity(),
								MessageActivity.class);
						// 用于区分身份工商，车主
						i.putExtra("Roles", Friend.getRole());
						// Opens a one-to-one chat with the entry's user, not the group, and passes
						// the role so the chat screen can tell the user type.
						ChatRoom room = new ChatRoom(Friend.getUser_id(),
								Friend.getNick_name(), MessageParameters.Type.single);
						i.putExtra("ChatRoom", room);
						startActivity(i);
					}
				}
			}
		});
		new_friends_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Same one-row offset as the click handler, but the entry is read from
						// friendsList directly.
						if (position >= 1) {
							final GroupFriendsEntity entity = friendsList
									.get(position - 1);
							String title;
							if (!StringUtils
									.isEmpty(entity.getNick_name())) {
								title = entity.getNick_name();
							} else {
								title = entity.getGroup_name();
							}
							final AlertDialogView.Builder builder = new AlertDialogView.Builder(
									getActivity());
							builder.setTitle(title);
							builder.setContent(new String[] { getResources()
									.getString(R.string.deleteF) });
							builder.setOnItemClick(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									builder.dismissDialog();

									// The dialog has one item, so position 0 is the only action.
									switch (position) {

									case 0:
										// 删除该群推荐
										String invite_id = "0";
										String apply_id = "0";

										// Only one of the two ids is sent and the other stays "0":
										// an entry of type "1" is an application, so a user id
										// "55" gives apply_id "55", invite_id "0"; any other or
										// null type is an invitation, giving invite_id "55",
										// apply_id "0".
										if (entity.getType() != null
												&& "1".equals(entity.getType())) {
											apply_id = entity.getUser_id();
										} else {
											invite_id = entity.getUser_id();
										}

										setLoadingProVisible(true);

										groupInterface.groupDeleteInvite(entity
												.getGroup_id(), invite_id,
												apply_id,
												new HttpResponseCallBack() {

													@Override
													public void onResponse(
															int stateCode,
															int cmdCode,
															int code,
															String msg) {

														// Success is stateCode 4 with code 0, as in every
														// server callback here; on any other reply the local
														// row is kept and only the loading indicator is
														// hidden.
														if (stateCode == 4
																&& code == 0) {
															// 服务端数据删除成功后更改本地的数据
															ThreadPoolManager
																	.getInstance(
																			CarGroupNewFriendFragment.class
																					.getName())
																	.startTaskThread(
																			new Runnable() {

																				@Override
																				public void run() {
																					if (!Thread
																							.currentThread()
																							.isInterrupted()) {
																						DaoMaster
																								.getInstance()
																								.getSession()
																								.getGroupFriendsDao()
																								.delete(entity);

																						// Rereads the whole table sorted by create_time
																						// descending rather than removing one item, so the
																						// shown list matches the database after the delete.
																						handler.obtainMessage(
																										GET_GROUP_FRIENDS_LIST_SUCCESS,
																										DaoMaster.getInstance()
																												.getSession()
																												.getGroupFriendsDao()
																												.queryBuilder()
																												.orderDesc(
																														GroupFriendsDao.Properties.create_time)
																												.list())
																								.sendToTarget();
																					}

																				}
																			});
														}
														// Runs for both outcomes, so the indicator set at
														// the start of the delete is always cleared.
														setLoadingProVisible(false);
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

	}

	/**
	 * Runs each time the page becomes visible in the pager, not only once.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 判断 该页面是否可见
		if (isVisibleToUser) {
			// Unread count is stored per user, keyed by the prefix plus the current user id.
			int numInt = SharedPreference.getInstance().getInt(getActivity(),
					"GROUP_FRIENDS_UNREAD"
							+ Singlton.getInstance(UserInfoManager.class)
									.getUserId(), 0);

			// With unread entries the rows are flagged read and the loading indicator shows, but
			// no server request is made; a server request is made only when the count is 0 or
			// missing.
			if (numInt > 0) {
				setLoadingProVisible(true);
				DaoMaster.getInstance().getSession().getGroupFriendsDao()
						.setAllRead(true);
			} else {
				getGroupFriends();
			}
		}
	}

	// 请求群好友邀请/申请列表
	private void getGroupFriends() {

		if (Utils.isNetworkAccessiable(getActivity())) {
			if (!isOnRefresh) {
				setLoadingProVisible(true);
			}
			ThreadPoolManager.getInstance(CarGroupNewFriendFragment.class.getName()).startTaskThread(
					new Runnable() {

						@Override
						public void run() {
							if (!Thread.currentThread().isInterrupted()) {
								// The newest stored entry gives the time stamp sent to the server,
								// so only later entries come back; an empty table sends "0".
								GroupFriendsEntity entity = DaoMaster
										.getInstance().getSession()
										.getGroupFriendsDao()
										.getMaxStampData();
								// Checked again after the database read, so an interrupted task
								// makes no request.
								if (!Thread.currentThread().isInterrupted()) {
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

															if (4 == stateCode
																	&& code == 0) {
																if (result != null
																		&& result
																				.size() > 0) {
																	GoloLog.i(
																			"ynb",
																			"请求新群友数量："
																					+ result.size());
																	// New rows are stored with un_read "0" before
																	// saving.
																	for (int i = 0; i < result
																			.size(); i++) {
																		result.get(
																				i)
																				.setUn_read(
																						"0");
																	}
																	// On success with rows, the rows are only saved;
																	// this branch posts no handler message and leaves
																	// the loading indicator as it is.
																	DaoMaster
																			.getInstance()
																			.getSession()
																			.getGroupFriendsDao()
																			.saveGroupFriendsList(
																					result);
																} else {
																	// An empty or null result on a successful call
																	// counts as no data; the handler treats it the same
																	// as a failure.
																	handler.obtainMessage(
																			GET_GROUP_FRIENDS_NO_DATA)
																			.sendToTarget();
																}
															} else {
																handler.obtainMessage(
																		GET_GROUP_FRIENDS_LIST_FAIL)
																		.sendToTarget();
															}

														}
													});
								}
							}
						}
					});
		} else {
			Toast.makeText(getActivity(),
					R.string.no_network_info,
					Toast.LENGTH_SHORT).show();
		}

	}

	// 群好友邀请/申请数据库查询
	private void getGroupFriendsSQL() {

		friends_first = false;

		ThreadPoolManager.getInstance(CarGroupNewFriendFragment.class.getName()).startTaskThread(
				new Runnable() {

					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {

							// Rows are updated with setAllRead(false) before the read, so the list
							// posted below reflects that change.
							DaoMaster.getInstance().getSession()
									.getGroupFriendsDao().setAllRead(false);

							handler.obtainMessage(GET_GROUP_FRIENDS_LIST_SUCCESS,
									DaoMaster.getInstance().getSession()
											.getGroupFriendsDao().queryBuilder()
											.orderDesc(GroupFriendsDao.Properties.create_time)
											.list())
									.sendToTarget();
						}
					}
				});
	}

	/**
	 * Created on the main thread, so all list and indicator changes from pool threads and
	 * callbacks go through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 好友列表获取成功
			case GET_GROUP_FRIENDS_LIST_SUCCESS:
				setLoadingProVisible(false);
				friendsList = (List<GroupFriendsEntity>) msg.obj;
				groupFriendsAdapter.setData(friendsList);
				groupFriendsAdapter.notifyDataSetChanged();
				isShowNoData();
				break;
			// 好友列表获取失败
			case GET_GROUP_FRIENDS_LIST_FAIL:
			// Both failure cases end a pending pull refresh; the first one loads from the table,
			// and later ones only show the list or the no-data view.
			case GET_GROUP_FRIENDS_NO_DATA:
				new_friends_listview.stopPullRefresh();
				if (friends_first) {
					getGroupFriendsSQL();
				} else {
					setLoadingProVisible(false);
					isShowNoData();
				}
				break;
			case SEND_ADD_CAR_GROUP:
				friendsEntity = (GroupFriendsEntity) msg.obj;
				if (friendsEntity != null) {
					if (haveRegisterGolo()) {
						// A prompt that is already showing means an accept is in progress, so
						// repeated requests are dropped.
						if (popupWindow != null && popupWindow.isShowing()) {
							return;
						}
						openPopupWindow(new_friends_listview);
					} else {
						car_share = null;
						applyToCarGroup(friendsEntity);
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds a full-screen prompt from a reused text-edit layout, hiding its input field and
	 * relabelling its buttons for car sharing.
	 */
	private void openPopupWindow(final View view) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.personalinformation_text_edit,
				null);
		final Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Later keeps no car and accepts at once.
				popupWindow.dismiss();
				car_share = null;
				applyToCarGroup(friendsEntity);
			}
		});

		final Button btnSure = (Button) layout.findViewById(R.id.btnSure);

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent carIntent = new Intent(getActivity(),
						CarGroupSelectedActivity.class);
				carIntent.putExtra("apply_cargroup_tip", true);
				// Now waits for a car to be chosen; the accept continues in onActivityResult with
				// request code GET_CAR.
				startActivityForResult(carIntent, GET_CAR);

			}
		});

		View etxtContent = layout
				.findViewById(R.id.etxtContent);
		etxtContent.setVisibility(View.GONE);
		btnSure.setText(R.string.group_share_car_immediately);
		btnCancel.setText(R.string.group_share_car_later);
		TextView content = (TextView) layout.findViewById(R.id.txt_content);
		content.setVisibility(View.VISIBLE);

		// MATCH_PARENT in both directions makes the prompt cover the screen, so it sits above the
		// list it is anchored to.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();

	}

	// 判断是否有车辆
	public boolean haveRegisterGolo() {
		// Null or empty serial_list counts as no car.
		if (serial_list == null || serial_list.size() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 同意成为车友
	 */
	public void applyToCarGroup(final GroupFriendsEntity entity) {
		// The indicator is set before the null check, so a null entry leaves it showing.
		setLoadingProVisible(true);
		if (entity != null) {
			// Sends request type "12" with the group, the entry's user, the current user as acting
			// user and the optional car id.
			groupInterface
					.groupAgreeGroup(
							"12", // 请求类型
							entity.getGroup_id(),// 群id
							entity.getUser_id(),// 被邀请人id
							Singlton.getInstance(UserInfoManager.class)
									.getUserId(), StringUtils.isEmpty(car_share) ? null
									: car_share, // 车编码
							new HttpResponseCallBack() {

								@Override
								public void onResponse(int stateCode,
										int cmdCode, int code, String msg) {

									setLoadingProVisible(false);
									if (4 == stateCode) {
										if (code == 0) {
											// The row is kept and marked as joined, and the
											// adapter is redrawn from the same entity objects.
											entity.setIn_group("1");
											// 直接更新不需要delete 避免群leader收到群员请求加群的数据也删除
											DaoMaster
													.getInstance()
													.getSession()
													.getGroupFriendsDao()
													.updateGroupFriendValid(
															entity, "0");
											groupFriendsAdapter
													.notifyDataSetChanged();
											// After joining, the group's details are fetched and
											// stored locally; FriendsEventManager gets event 4391
											// only once the save has finished, and only if the
											// task was not interrupted.
											groupInterface
													.getGroupDetail(
															entity.getGroup_id(),
															new HttpResponseEntityCallBack<GroupEntity>() {
																@Override
																public void onResponse(
																		int stateCode,
																		int cmdCode,
																		int code,
																		String msg,
																		final GroupEntity result) {
																	if (4 == stateCode
																			&& code == 0) {
																		if (result != null) {
																			ThreadPoolManager
																					.getInstance(
																							CarGroupNewFriendFragment.class
																									.getName())
																					.startTaskThread(
																							new Runnable() {

																								@Override
																								public void run() {
																									if (!Thread
																											.currentThread()
																											.isInterrupted()) {
																										DaoMaster
																												.getInstance()
																												.getSession()
																												.getGroupDao()
																												.saveGroup(
																														result);
																										if (!Thread
																												.currentThread()
																												.isInterrupted()) {
																											Singlton.getInstance(
																													FriendsEventManager.class)
																													.fireEvent(
																															4391);
																										}
																									}
																								}
																							});

																		}
																	}
																}
															});
										} else if (code == 100301) {

											Toast.makeText(
													getActivity(),
													R.string.group_volume_is_max,
													Toast.LENGTH_SHORT).show();
										} else if (code == 100308) {
											// 群成员数量达到上限，提示群主升级群
											SuggestedDialog dialog = new SuggestedDialog(
													getActivity(),
													new SuggestedDialog.DialogListener() {
														@Override
														public void onSumit(
																int id) {
															// Type "1" asks the owner to raise the member limit;
															// 100318 sends type "2" for the shared-car limit,
															// and both pass no message text.
															sendUpgradeNotice(
																	"1", entity,
																	null);
														};

														@Override
														public void onClose() {

														}

														@Override
														public void onCancel() {

														}
													});
											dialog.show();
											dialog.setTitle(R.string.group_friends_is_full_member);
											dialog.setSubmitButton(
													com.renvenix.golo3.map.R.string.confirm, 1);
											dialog.setCancelButton(R.string.gre_cancel);
										} else if (code == 100318) {
											// 群下成员车辆数达到上限，提示群主升级群
											SuggestedDialog dialog = new SuggestedDialog(
													getActivity(),
													new SuggestedDialog.DialogListener() {
														@Override
														public void onSumit(
																int id) {
															sendUpgradeNotice(
																	"2", entity,
																	null);
														};

														@Override
														public void onClose() {

														}

														@Override
														public void onCancel() {

														}
													});
											dialog.show();
											dialog.setTitle(R.string.group_share_car_is_full_member);
											dialog.setSubmitButton(
													com.renvenix.golo3.map.R.string.confirm, 1);
											dialog.setCancelButton(R.string.gre_cancel);
										} else if (code == 100311) {
											// 群下成员车友数达到上限
											Toast.makeText(
													getActivity(),
													R.string.group_volume_is_max,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													getActivity(),
													R.string.group_add_group_fail,
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(
												getActivity(),
												R.string.group_add_group_fail,
												Toast.LENGTH_SHORT).show();
									}

								}
							});
		}
	}

	/**
	 * Sends an upgrade request to the group owner; only codes 0, 100304 and 110003 show a toast,
	 * and other codes or a stateCode other than 4 show nothing.
	 */
	private void sendUpgradeNotice(String type, final GroupFriendsEntity entity, String msg) {
		setLoadingProVisible(true);
		// 发送升级群通知
		groupInterface.sendNotice(entity.getGroup_id(), type, msg,
				new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg) {
						if (stateCode == 4) {
							if (code == 0) {
								Toast.makeText(getActivity(),
										R.string.friends_send_add_success,
										Toast.LENGTH_SHORT).show();
							} else if (code == 100304) {
								Toast.makeText(getActivity(),
										R.string.cargroup_setting_group_not_exist,
										Toast.LENGTH_SHORT).show();
							} else if (code == 110003) {
								Toast.makeText(getActivity(), R.string.send_fail,
										Toast.LENGTH_SHORT).show();
							}
						}
						// Runs on every reply, so the indicator set at the start is always
						// cleared.
						setLoadingProVisible(false);
					}
				});
	}

	/**
	 * A tap on the error view reloads with the full-page indicator, so isOnRefresh is reset first;
	 * it stays true after any pull until this runs.
	 */
	@Override
	protected void errorMessClick(TextView tvw) {
		super.errorMessClick(tvw);
		isOnRefresh = false;
		getGroupFriends();
	}
	
	/**
	 * Null or empty list shows the no-data view; otherwise it just clears the loading indicator.
	 */
	private void isShowNoData() {
		if (null == friendsList || friendsList.size() == 0) {
			setLoadingNoDataVisible();
		}else{
			setLoadingProVisible(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page timing ends here and starts in onResume, and image loading pauses with the page.
		StatService.onPageEnd(getActivity(),
				CarGroupNewFriendFragment.class.getName());
		groupFriendsAdapter.getFianl().onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
				CarGroupNewFriendFragment.class.getName());
		// Cars are reread on every resume, so a car added on another screen counts when the user
		// comes back.
		serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 4, 1);
		groupFriendsAdapter.getFianl().onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GET_CAR:

			// Only RESULT_OK continues; a cancelled car choice leaves the entry not accepted and
			// car_share unchanged.
			if (Activity.RESULT_OK == resultCode) {
				// 返回车辆信息
				car_share = data.getStringExtra("data_json_car_id");
				// 带车申请群
				applyToCarGroup(friendsEntity);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onAttach, so the detached fragment is no longer called.
		Singlton.getInstance(GroupEventManager.class).removeListener(this);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {

		// Events that arrive before the view exists are ignored.
		if (new_friends_listview == null) {
			return;
		}
		// Any event ends a pending pull refresh, even one not handled below.
		new_friends_listview.stopPullRefresh();
		switch (eventID) {
		// 新群友事件
		case 589840:
			// A new-friend event only reloads from the table and does not ask the server again.
			setLoadingProVisible(true);
			getGroupFriendsSQL();
			break;

		default:
			break;

		}

	}

}
