/*
 * Shows a pull-to-refresh list of requests to join the user's car groups. It reads stored notices
 * on a worker thread and hands them to a main-thread Handler that binds them, and it falls back to
 * a network fetch when the store is empty. Fetched notices are saved to the local DAO rather than
 * bound directly. Long-pressing a row offers a delete that calls the server, then removes the
 * notice from both the DAO and the in-memory list. The fragment listens for GroupEventManager
 * event 589841 from onAttach until onDestroy, and each such event triggers a reload from the
 * store.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.group.GroupEventManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.CarGroupAddNoticeAdapter;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 车友群 - 添加群通知
 */
public class CarGroupAddNoticeFragment extends ViewPagerFragment implements PropertyListener {
	private KJListView add_notice_listview;
	private CarGroupAddNoticeAdapter adapter;
	/**
	 * Backs the adapter; the Handler replaces this reference with each list read from the store,
	 * so the adapter is re-pointed through setData rather than relying on the list it was built
	 * with.
	 */
	private List<CarGroupAddNoticeEntity> addNoticeEntities;
	/**
	 * True only while a pull refresh is running, so getCarGroupAddNotices skips the full-screen
	 * loading indicator; code paths that are not pull refreshes reset it to false before fetching.
	 */
	private boolean isOnRefresh = false;
	/**
	 * what codes for the Handler; every path that touches views after a network or worker-thread
	 * step posts one of these instead of updating the UI directly.
	 */
	private static final int GET_ADD_NOTICE_SQL_SUCCESS = 1;
	private static final int GET_ADD_NOTICE_NO_DATA = 2;
	private static final int DELETE_ADD_NOTICE_SUCCESS = 3;
	private static final int DELETE_ADD_NOTICE_FAILED = 4;
	private FinalBitmap finalBitmap;
	private GroupInterface groupInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		finalBitmap = new FinalBitmap(getActivity());
		groupInterface = new GroupInterface(getActivity());
		// Registers for a single event id; onDestroy removes the listener, so the fragment
		// receives events for its whole attached lifetime.
		Singlton.getInstance(GroupEventManager.class).addListener(this, 589841);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.friends_kj_listview, container, getActivity());
		init(view);
		return view;
	}

	private void init(View view) {
		add_notice_listview = (KJListView) view.findViewById(R.id.friends_kj_listview);
		add_notice_listview.setNormalText(getString(R.string.pull_normal_title));
		add_notice_listview.setReady(getString(R.string.pull_ready_title));
		add_notice_listview.setRefreshingText(getString(R.string.pull_refreshing_title));
		add_notice_listview.setRefreshTime(new Date().toLocaleString());
		// Paging is off, so onLoadMore below is intentionally never reached.
		add_notice_listview.setPullLoadEnable(false);
		add_notice_listview.setDividerHeight(0);
		add_notice_listview.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				isOnRefresh = true;
				getCarGroupAddNotices();
			}

			@Override
			public void onLoadMore() {

			}
		});
		add_notice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click handlers treat position 0 as not a data row, so position - 1 indexes
				// addNoticeEntities; for example, a tap at position 3 opens the entity at index 2.
				if (position >= 1) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					intent.putExtra("Roles", addNoticeEntities.get(position - 1).getRole());
					// Opens a one-to-one chat with the requesting user, using the notice's user id
					// and nickname for the room.
					ChatRoom room = new ChatRoom(addNoticeEntities.get(position - 1).getUser_id(), addNoticeEntities
							.get(position - 1).getNick_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", room);
					startActivity(intent);
				}
			}
		});
		add_notice_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 1) {
					final CarGroupAddNoticeEntity entity = addNoticeEntities.get(position - 1);
					String title;
					// The dialog title falls back to the group name when the requester has no
					// nickname.
					if (!StringUtils.isEmpty(entity.getNick_name())) {
						title = entity.getNick_name();
					} else {
						title = entity.getGroup_name();
					}
					final AlertDialogView.Builder builder = new AlertDialogView.Builder(getActivity());
					builder.setTitle(title);
					builder.setContent(new String[]{getResources().getString(R.string.deleteF)});
					builder.setOnItemClick(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							builder.dismissDialog();
							// The dialog has a single entry (delete), so only index 0 does
							// anything.
							switch (position) {
								case 0:
									String sender_id = entity.getUser_id();
									String group_id = entity.getGroup_id();
									setLoadingProVisible(true);
									groupInterface.deleteAddNotice(sender_id , group_id, new HttpResponseCallBack() {

										@Override
										public void onResponse(int stateCode, int cmdCode, int code, String msg) {
											// Success is taken as stateCode 4 with code 0; any
											// other combination is reported as a failed delete.
											if (stateCode == 4 && code == 0) {
												// DAO and list removal run on the callback's thread
												// before the message is posted, so the Handler sees
												// the already-shortened list when it rebinds.
												DaoMaster.getInstance().getSession().getGroupAddNoticeDao().delete(entity);
												addNoticeEntities.remove(entity);
												handler.obtainMessage(DELETE_ADD_NOTICE_SUCCESS).sendToTarget();
											} else {
												handler.obtainMessage(DELETE_ADD_NOTICE_FAILED).sendToTarget();
											}
										}
									});
									break;
							}
						}
					});
					builder.create().show();
				}
				// Returning true consumes the long press, so a plain click is not also delivered.
				return true;
			}
		});

		addNoticeEntities = new ArrayList<>();
		adapter = new CarGroupAddNoticeAdapter(getActivity(), addNoticeEntities, finalBitmap);
		add_notice_listview.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The unread counter is stored per user id, with 0 when absent.
			int group_notice_unread = SharedPreference.getInstance().getInt(getActivity(), "FRIEND_ADD_GROUP_NOTICE_UNREAD" + Singlton.getInstance(UserInfoManager.class).getUserId(), 0);
			// When there are unread requests, this branch only shows the loading indicator and
			// calls setAllRead(true); the list itself is reloaded on the other branch or when
			// event 589841 arrives.
			if (group_notice_unread > 0) {
				//有新的車友请求加群, 重新从本地读数据
				setLoadingProVisible(true);
				DaoMaster.getInstance().getSession().getGroupAddNoticeDao().setAllRead(true);
			} else {
				getCarGroupAddNoticesBySql();
			}
		}
	}

	/**
	 * Fetches notices from the server. It is called on pull refresh, from the error-view retry,
	 * and from the Handler when the store returns an empty list.
	 */
	private void getCarGroupAddNotices() {
		if (Utils.isNetworkAccessiable(getActivity())) {
			if(!isOnRefresh) {
				setLoadingProVisible(true);
			}
			groupInterface.getGroupNotices(DaoMaster.getInstance().getSession().getGroupAddNoticeDao().getMaxCreateTime(), 0L, new HttpResponseEntityCallBack<List<CarGroupAddNoticeEntity>>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, final List<CarGroupAddNoticeEntity> result) {
					// The pull header is stopped for every outcome, including errors.
					add_notice_listview.stopPullRefresh();
					if (stateCode == 4 && code == 0) {
						if (result != null && result.size() > 0) {
							for (int i = 0; i < result.size(); i++) {
								// Every fetched notice gets un_read "0" before it is saved.
								result.get(i).setUn_read("0");
							}
							// Saving runs on a worker thread, and this success path posts no
							// message, so the visible list is not rebound here.
							ThreadPoolManager.getInstance(CarGroupAddNoticeFragment.class.getName()).startTaskThread(new Runnable() {
								@Override
								public void run() {
									DaoMaster.getInstance().getSession().getGroupAddNoticeDao().saveGroupAddNotices(result);
								}
							});
						} else {
							// An empty successful response leads to the no-data view only if the
							// current list is also empty.
							handler.obtainMessage(GET_ADD_NOTICE_NO_DATA).sendToTarget();
						}
					} else {
						setLoadingProVisible(false);
						Toast.makeText(getActivity(), R.string.busi_order_detail_get_data_err, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), R.string.network_ineffective, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Constructed as a field, this Handler binds to the looper of the thread that creates the
	 * fragment. The isAdded check drops messages that arrive after the fragment leaves its
	 * activity, so views and resources are not touched then.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isAdded()) {
				switch (msg.what) {
					case GET_ADD_NOTICE_SQL_SUCCESS:
						setLoadingProVisible(false);
						addNoticeEntities = (List<CarGroupAddNoticeEntity>) msg.obj;
						// An empty store read falls through to a network fetch with the loading
						// indicator shown. An empty network response then ends in
						// GET_ADD_NOTICE_NO_DATA, so the two steps do not loop.
						if (addNoticeEntities != null && addNoticeEntities.size() > 0) {
							adapter.setData(addNoticeEntities);
							
						}else{
							isOnRefresh = false;
							getCarGroupAddNotices();
						}
						break;
					case GET_ADD_NOTICE_NO_DATA:
						setLoadingProVisible(false);
						if (addNoticeEntities == null || addNoticeEntities.size() == 0) {
							setLoadingNoDataVisible();
						}
						break;
					case DELETE_ADD_NOTICE_SUCCESS:
						setLoadingProVisible(false);
						Toast.makeText(getActivity(), R.string.deletesuccess, Toast.LENGTH_SHORT).show();
						// Rebinds the list that the delete callback already shortened; the no-data
						// view appears once the last notice is removed.
						adapter.setData(addNoticeEntities);
						if (addNoticeEntities == null || addNoticeEntities.size() == 0) {
							setLoadingNoDataVisible();
						}
						break;
					case DELETE_ADD_NOTICE_FAILED:
						setLoadingProVisible(false);
						Toast.makeText(getActivity(), R.string.deleteFailed, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
	};

	/**
	 * Reads all stored notices in descending order on a worker thread, after calling
	 * setAllRead(false), and delivers the list as the message object.
	 */
	private void getCarGroupAddNoticesBySql() {
		ThreadPoolManager.getInstance(CarGroupAddNoticeFragment.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				DaoMaster.getInstance().getSession().getGroupAddNoticeDao().setAllRead(false);
				final List<CarGroupAddNoticeEntity> list = DaoMaster.getInstance().getSession().getGroupAddNoticeDao().getGroupAddNoticesDesc();
				handler.obtainMessage(GET_ADD_NOTICE_SQL_SUCCESS, list).sendToTarget();
			}
		});
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
			case 589841:
				// Hides any indicator left from setUserVisibleHint before reloading from the
				// store.
				setLoadingProVisible(false);
				//有新的車友请求加群, 重新从本地读数据
				getCarGroupAddNoticesBySql();

				break;

			default:
				break;
		}
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		// Retries from the error view as a full load, not a pull refresh, so the loading indicator
		// is shown.
		isOnRefresh = false;
		getCarGroupAddNotices();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), CarGroupAddNoticeFragment.class.getName());
		// FinalBitmap's pause and resume follow the fragment's own onPause and onResume.
		finalBitmap.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), CarGroupAddNoticeFragment.class.getName());
		finalBitmap.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(GroupEventManager.class).removeListener(this);
	}
}
