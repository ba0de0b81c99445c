/*
 * Shows the locally stored new-friend entries and lets the user open a single chat with one by
 * tapping it or delete one by long-pressing it. Every reload and every delete runs on a pool
 * thread that reads the whole list from the new-friends DAO and fires FriendsEventManager event
 * 4372 with it. onMessageReceive then replaces newList and hands it to the adapter. Listeners are
 * added in onCreate and removed in onDestroy, which also cancels the pool tasks and releases the
 * adapter's image loader. Other event IDs either trigger a reload or finish an add-friend request.
 */
package com.renvenix.golo3.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.friends.adapter.NewFriendsAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * @Description:新的朋友的界面
 */
public class NewFriendsActivity extends BaseActivity implements
		PropertyListener {
	private NewFriendsAdapter newFriendAdapter;
	/**
	 * Replaced as a whole each time event 4372 arrives, and passed to the adapter at the same
	 * moment, so long-press indexes into it match the adapter's rows.
	 */
	private List<NewFriendsEntity> newList = new ArrayList<NewFriendsEntity>();// 用来保存新朋友的列表

	private KJListView new_friends_listview;
	private boolean new_first = true;
	private View titleView;
	private FriendsInterface friendsInterface;

	/**
	 * Both pull actions are switched off, so the list never reloads by gesture; only the texts and
	 * time are set. Reloads come from events and from the no-data retry click.
	 */
	private void setNewFriendsView() {
		new_friends_listview
				.setNormalText(getResources().getString(
						R.string.pull_normal_title));
		new_friends_listview.setReady(getResources().getString(
				R.string.pull_ready_title));
		new_friends_listview.setRefreshingText(getResources().getString(
				R.string.pull_refreshing_title));
		new_friends_listview.setRefreshTime(new Date().toLocaleString());
		new_friends_listview.setPullLoadEnable(false);
		new_friends_listview.setPullRefreshEnable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friendsInterface = new FriendsInterface(context);
		// The IDs registered here are the ones routed to onMessageReceive below.
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
				4369, 4372, 3, 5, 4402, 4371, 4370, 4377, 4384, 4385);

		// The base initView builds the title and inflates the layout, so it must run before
		// findViewById in the private initView.
		initView(R.string.new_friends, R.layout.friends_kj_listview);
		initView();
	}

	private void initView() {
		new_friends_listview = (KJListView) findViewById(R.id.friends_kj_listview);
		newFriendAdapter = new NewFriendsAdapter(context, newList);

		// On first creation newList is still empty, so the no-data view with a retry that reloads
		// is always shown here. It is hidden only when event 4372 delivers a non-empty list.
		if (newList.size() == 0) {
			showNodataView(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getNewFriends();
				}
			}, R.string.load_data_null,
					R.string.cargroup_infomation_click_refresh);
		}
		new_friends_listview.setAdapter(newFriendAdapter);
		new_friends_listview.setOnScrollListener(new PauseOnScrollListener(
				newFriendAdapter.getUtils(), false, true));

		new_friends_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list header, so list rows are shifted by one; for example a
				// tap at position 3 opens adapter item 2.
				if (position >= 1) {
					int newPosition = position - 1; // 因为多了一个头部
					NewFriendsEntity entity = newFriendAdapter
							.getItem(newPosition);
					if (entity != null) {
						Intent intent = new Intent(context,
								MessageActivity.class);
						// An entity without a role gets the NO_ROLES marker extra instead of a
						// Roles extra.
						if (StringUtils.isEmpty(entity.getRole())) {
							intent.putExtra("NO_ROLES", "NO_ROLES");
						} else {
							intent.putExtra("Roles", entity.getRole());
						}
						// The chat title is the rename whenever it is non-null, even when it is
						// empty; otherwise it falls back to the nickname.
						ChatRoom chatRoom = new ChatRoom(entity.getFriend_id(),
								entity.getRename() == null ? entity
										.getNickName() : entity.getRename(),
								MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						startActivity(intent);
					}
				}
			}
		});

		// 长按删除
		new_friends_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Uses the same one-row header offset as the tap handler, but reads from
						// newList directly.
						if (position >= 1) {
							final NewFriendsEntity entity = newList
									.get(position - 1);
							// The dialog title falls back to the friend id when the nickname is
							// empty.
							String nickName = StringUtils.isEmpty(entity
									.getNickName()) ? entity.getFriend_id()
									: entity.getNickName();

							final AlertDialogView.Builder builder = new AlertDialogView.Builder(context);
							builder.setTitle(nickName);
							builder.setContent(new String[] { context
									.getResources().getString(R.string.deleteF) });

							builder.setOnItemClick(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									builder.dismissDialog();
									// The dialog content has a single entry, so only position 0
									// (delete) is handled.
									switch (position) {
									case 0:// 删除
											// 调删除朋友的方法
										ThreadPoolManager
												.getInstance(
														FriendsActivity.class
																.getName())
												.startTaskThread(
														new Runnable() {
															@Override
															public void run() {
																// Deletes the row by friend id, then re-reads the
																// whole table and fires 4372, so the screen
																// refreshes through the same path as a normal load.
																// The interrupt checks skip the work once onDestroy
																// has cancelled the pool.
																if (!Thread
																		.currentThread()
																		.isInterrupted()) {
																	DaoMaster
																			.getInstance()
																			.getSession()
																			.getNewFriendsDao()
																			.delete(entity
																					.getFriend_id());
																	List<NewFriendsEntity> newList = DaoMaster
																			.getInstance()
																			.getSession()
																			.getNewFriendsDao()
																			.queryAllFriends();

																	if (!Thread
																			.currentThread()
																			.isInterrupted()) {
																		Singlton.getInstance(
																				FriendsEventManager.class)
																				.fireEvent(
																						4372,
																						new Object[] { newList });
																	}
																}
															}
														});
										break;
									}
								}
							});

							builder.create().show();
						}
						return true;
					}
				});

		setNewFriendsView();

		getNewFriends();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle calls are forwarded to the adapter's image loader so it follows the activity.
		newFriendAdapter.getUtils().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		newFriendAdapter.getUtils().onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		newFriendAdapter.getUtils().clearMemoryCache();
		newFriendAdapter.getUtils().exitTasksEarly(true);
		friendsInterface.destroy();
		// Cancels tasks queued under the FriendsActivity pool name, which is where both the load
		// and the delete tasks run.
		ThreadPoolManager.getInstance(FriendsActivity.class.getName())
				.cancelTaskThreads(FriendsActivity.class.getName(), true);
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				3, 5, 4372, 4377, 4385, 4386, 4387, 4388, 4389, 4384, 4390,
				4402, 4369, 4370, 4371);
	}


	/**
	 * 获取新朋友列表
	 */
	private void getNewFriends() {
		if (new_first) {
			new_first = false;
		}

		// 处理好友的新消息
		Singlton.getInstance(FriendsManager.class).setNewCarFriendsRead(context);

		ThreadPoolManager
				.getInstance(FriendsActivity.class.getName())
				.startTaskThread(
						new Runnable() {
							@Override
							public void run() {
								if (!Thread.currentThread().isInterrupted()) {
									// This local list shadows the field; the field changes only
									// when the fired 4372 event is handled.
									List<NewFriendsEntity> newList = DaoMaster
											.getInstance().getSession()
											.getNewFriendsDao().queryAllFriends();
									if (!Thread.currentThread()
											.isInterrupted()) {
										if (!Thread.currentThread()
												.isInterrupted()) {
											Singlton.getInstance(
													FriendsEventManager.class)
													.fireEvent(
															4372,
															new Object[] { newList });
										}
									}
								}
							}
						});
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, final Object... args) {
		switch (eventID) {
		case 3:
		case 5:
		case 4402:
			getNewFriends();
			break;

		case 4372:
			// args[0] is the list queried from the DAO. An empty list leaves the no-data view as
			// it is and still clears the adapter.
			newList = (List<NewFriendsEntity>) args[0];
			if (newList.size() > 0) {
				goneNoDataView();
			}
			newFriendAdapter.setData(newList);
			newFriendAdapter.notifyDataSetChanged();
			break;

		case 4384: {

			GoloProgressDialog.dismissProgressDialog(context);

			// Confirming sends an add-friend request built from args[0] and args[1] as strings
			// plus the text typed in the dialog.
			final FriendsAddDialog dialog = Singlton
					.getInstance(FriendsAddDialog.class);
			dialog.showDialog(context, new SubmitDialog.DialogListener() {

				@Override
				public void confirm() {

					dialog.dissMissDialog();

					Singlton.getInstance(FriendsRequest.class)
							.addFriendsRequest(context,
									String.valueOf(args[0]),
									String.valueOf(args[1]),
									dialog.getContent());
				}

				@Override
				public void cancel() {
					dialog.dissMissDialog();
				}
			});

			break;
		}

		case 4377: {
			// After a success the list is reloaded so the new entry appears, then the toast is
			// shown and the progress dialog closed.
			getNewFriends();

			Toast.makeText(context, R.string.friends_add_friends_success,
					Toast.LENGTH_LONG).show();
			GoloProgressDialog.dismissProgressDialog(context);
			break;
		}

		case 4385: {
			// A failed add closes the progress dialog before showing the failure toast.
			GoloProgressDialog.dismissProgressDialog(context);

			Toast.makeText(context, R.string.friends_add_friends_fail,
					Toast.LENGTH_LONG).show();
			break;
		}

		default:
			break;
		}
	}
}
