/*
 * Shows a seller's clients as an expandable list grouped by client group, in one of three modes
 * picked by the "action" argument: a plain list ("show_list"), a multi-check list ("more_check")
 * or a single-pick list ("show_list_single"). onCreateView reads the arguments, builds the
 * ClientInterface and finds the list view; setData then either reuses the cached filtered groups
 * or fetches the list and hands the reply to setAdapter. Row actions from ClientExListAdapter2
 * come back through mOption. Two ClientDialog flows, binding a vehicle and moving a client to
 * another group, share the clientdialog field and call setData again on success.
 */
package com.renvenix.seller.golo3.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.seller.golo3.business.interfaces.client.ClientInterface;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientGroupEnty;
import com.renvenix.seller.golo3.business.logic.OptionClick;
import com.renvenix.seller.golo3.client.AssignTechListActivity;
import com.renvenix.seller.golo3.client.SellerFandsActivity;
import com.renvenix.seller.golo3.client.SellerGroupManegeActivity;
import com.renvenix.seller.golo3.client.SellerViewLogActivity;
import com.renvenix.seller.golo3.client.adapter.ClientExListAdapter2;
import com.renvenix.seller.golo3.dialog.ClientDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客户
 */
public class ClientFragment2 extends ViewPagerFragment {
	/**
	 * Set from getActivity() in getData, so it is null until onCreateView has run; toasts, dialogs
	 * and intents in this class use it.
	 */
	private FragmentActivity context;
	/**
	 * Value of the "action" argument; setData and getListData compare it with "show_list",
	 * "more_check" and "show_list_single" to pick the adapter mode.
	 */
	private String actionFragment;

	// 通讯录列表
	private ExpandableListView target_exlist;
	// 通讯录列表适配器
	private ClientExListAdapter2 exListAdapter;
	// 根视图
	private View view;
	// 请求客户
	private ClientInterface clientInterface;
	// 请求参数
	private HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * Groups left after seachEnty in the two check modes; setData shows this cache instead of
	 * fetching again while it is non-empty.
	 */
	private List<ClientGroupEnty> listGroup = null;
	/**
	 * Holds whichever ClientDialog is open, the bind dialog or the group picker; each new dialog
	 * replaces the reference.
	 */
	private ClientDialog clientdialog;
	/**
	 * Receives row actions from ClientExListAdapter2: which is the action constant, data the
	 * client of that row and position the group index used by SET_GROUP.
	 */
	private OptionClick<ClientEnty> mOption = new OptionClick<ClientEnty>() {
		@Override
		public void optionOnClick(int which, ClientEnty data, int position) {
			switch (which) {
			// 协修
			case ClientExListAdapter2.ASSIGN_TEECH:
				if (data != null) {
					Bundle bundle = new Bundle();
					bundle.putString("serial_no", data.getSerial_no());

					Intent intent = new Intent(context,
							AssignTechListActivity.class);
					intent.putExtras(bundle);
					// Started on the host activity, so the result with request code 10002 goes to
					// the activity's onActivityResult, not to this fragment.
					getActivity().startActivityForResult(intent, 10002);
				}
				break;
			// 查看日志
			case ClientExListAdapter2.VIEW_LOG:
				if (data != null) {
					Intent log_Intent = new Intent(context,
							SellerViewLogActivity.class);
					// The trip_up value is passed to the log screen under the extra name
					// "isEdiet".
					String isEdiet = data.getTrip_up();
					log_Intent.putExtra("mine_car_id", data.getMine_car_id());
					log_Intent.putExtra("serial_no", data.getSerial_no());
					log_Intent.putExtra("seller_user_id", data.getUser_id());
					log_Intent.putExtra("isEdiet", isEdiet);
					log_Intent.putExtra("seller_total_mile",
							data.getTotal_mile());
					startActivity(log_Intent);

				}
				break;
			// 移动分组
			case ClientExListAdapter2.MOUVE_GROUP:
				if (data != null) {
					// Group type "1" is sent with the request; showGuopSet also passes action_type
					// "1" to the group management screen.
					String group_type = "1";
					setLoadingDivProVisible(true,
							getString(R.string.string_loading));
					clientInterface
							.getGroupList(
									group_type,
									new HttpResponseEntityCallBack<ArrayList<ClientGroupEnty>>() {

										@Override
										public void onResponse(int stateCode,
												int cmdCode, int code,
												String msg,
												ArrayList<ClientGroupEnty> results) {
											setLoadingDivProVisible(false);
											// Code 0 with a list opens the group picker for this
											// client; code -1 shows a tip and opens group
											// management (showGuopSet); any other code only shows
											// the failure tip.
											if (code == 0 && results != null) {
												initGroupList(data, results);
											} else if (code == -1) {
												Toast.makeText(
														context,
														com.renvenix.golo3.seller.R.string.seller_client_ask_group_fail_tip_new,
														Toast.LENGTH_LONG)
														.show();
												showGuopSet();
											} else {
												Toast.makeText(
														context,
														com.renvenix.golo3.seller.R.string.seller_client_ask_group_fail_tip,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									});
				}
				break;
			// 展开或收起分组
			case ClientExListAdapter2.SET_GROUP:
				// position is a group index here, so the tapped group header collapses if open and
				// expands if closed.
				if (!target_exlist
						.isGroupExpanded(position)) {
					target_exlist
							.expandGroup(position);
				} else {
					target_exlist
							.collapseGroup(position);
				}
				break;
			// 选中客户返回数据
			case ClientExListAdapter2.SINGLE:
				// Hands the picked client back to the caller with RESULT_OK and closes the host
				// activity; roles is always ROSTER_FRIEND.
				Intent intent = new Intent();
				intent.putExtra("nick_name", data.getNick_name());
				intent.putExtra("user_num", data.getUser_id());
				intent.putExtra("path", data.getUser_face_url());
				intent.putExtra("roles", MessageContent.ROSTER_FRIEND);
				getActivity().setResult(Activity.RESULT_OK, intent);
				GoloActivityManager.create().finishActivity(getActivity());
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		// Steps run in order: getData sets context and actionFragment, which initInterface and
		// setData need; initUI finds the list view before setData can fill it.
		view = loadView(com.renvenix.golo3.seller.R.layout.seller_client_list_layout, viewGroup,
				getActivity());
		getData();
		initInterface();
		initUI(view);
		setData();
		return view;
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// context is taken here, so every later use of context depends on onCreateView having run.
		context = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// 处理请求到的联系人列表应该展示什么
			actionFragment = bundle.getString("action");
		}
	}

	private void initInterface() {
		// Builds the interface only once; onDestroy sets it back to null after destroying it.
		if (clientInterface == null) {
			clientInterface = new ClientInterface(context);
		}
	}

	/**
	 * 初始化UI界面
	 */
	private void initUI(View view) {
		target_exlist = (ExpandableListView) view
				.findViewById(com.renvenix.golo3.seller.R.id.client_exlist);
	}

	/**
	 * 设置数据
	 */
	public void setData() {
		// In the two check modes a non-empty cache from an earlier fetch is shown again without a
		// request; "show_list" and any other action always fetch.
		if ("more_check".equals(actionFragment)
				&& listGroup != null && !listGroup.isEmpty()) {
			setAdapter(listGroup, "has_check");
		} else if ("show_list_single"
				.equals(actionFragment) && listGroup != null
				&& !listGroup.isEmpty()) {
			setAdapter(listGroup, "single_check");
		} else {
			setLoadingDivProVisible(true, getString(R.string.string_loading));
			// Sends an empty request; because setParams stores the caller's map in this field,
			// this also empties the map last passed to setParams.
			params.clear();
			getListData(params);
		}
	}

	/**
	 * Replaces the filter map and reloads the list with it; later calls to setData clear this same
	 * map.
	 */
	public void setParams(HashMap<String, String> params) {
		this.params = params;
		setLoadingDivProVisible(true, getString(R.string.string_loading));
		getListData(params); // 获取数据 刷新列表
	}

	/*
	 * 获取联系人列表
	 */
	private void getListData(HashMap<String, String> params) {
		clientInterface.getClientList(params,
				new HttpResponseEntityCallBack<List<ClientGroupEnty>>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int resultCode, String msg,
							List<ClientGroupEnty> results) {
						// A null or empty reply shows the no-data state whose link text is
						// go_client, which errorMessClick turns into opening FriendsActivity.
						if (results != null && !results.isEmpty()) {

							if ("show_list"
									.equals(actionFragment)) {
								setAdapter(results,
										"show_client");

							} else if ("more_check"
									.equals(actionFragment)) {
								// In multi-check mode the filtered groups are cached, shown,
								// written to the local roster database in the background and
								// passed to the host activity.
								listGroup = seachEnty(results);
								setAdapter(
										listGroup,
										"has_check");
								saveSQL(listGroup);
								netForesulOk(listGroup);

							} else if ("show_list_single"
									.equals(actionFragment)) {
								// Single-pick mode filters and caches like multi-check mode but
								// neither saves to the database nor informs the host activity.
								listGroup = seachEnty(results);
								setAdapter(
										listGroup,
										"single_check");

							}
						} else {
							setLoadingProVisible(false,
									context.getResources().getString(
											com.renvenix.golo3.seller.R.string.not_data), context
											.getResources().getString(
													com.renvenix.golo3.seller.R.string.go_client));
						}
					}

				});
	}

	/**
	 * 设置Adapter
	 */
	public void setAdapter(List<ClientGroupEnty> result, String type) {
		// A new ClientExListAdapter2 is built on each call, dropping earlier check state, and then
		// every group is expanded.
		setLoadingDivProVisible(false);
		// When the fragment is no longer attached, the no-data state is shown in place of the
		// list.
		if (getActivity() != null) {
			exListAdapter = new ClientExListAdapter2(getActivity(), result,
					type, mOption);

			target_exlist.setAdapter(exListAdapter);
			setExListViewGroupOpen(target_exlist, exListAdapter);
		} else {
			setLoadingProVisible(false,
					context.getResources().getString(com.renvenix.golo3.seller.R.string.not_data),
					context.getResources().getString(com.renvenix.golo3.seller.R.string.go_client));
		}

	}

	/**
	 * Passes the groups to the host activity when it is a SellerFandsActivity; any other host, or
	 * none, makes the cast or call throw, and the exception is only printed.
	 */
	public void netForesulOk(final List<ClientGroupEnty> list) {

		try {
			SellerFandsActivity activity = (SellerFandsActivity) getActivity();
			activity.setClientList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps in each group only clients whose if_pass is "1" and drops null groups; the returned
	 * list holds the same group objects, whose user lists are replaced. Example: users with
	 * if_pass "1", "0" and null leave one user. A null or empty input is returned as is.
	 */
	public List<ClientGroupEnty> seachEnty(List<ClientGroupEnty> enty) {
		List<ClientGroupEnty> list = new ArrayList<ClientGroupEnty>();
		if (enty != null && !enty.isEmpty()) {
			for (ClientGroupEnty cl : enty) {
				if (cl != null) {
					ClientGroupEnty newCl = new ClientGroupEnty();
					newCl = cl;
					List<ClientEnty> tbList = cl.getUser_list();
					// Groups with a null or empty user list keep that list unchanged.
					if (tbList != null && !tbList.isEmpty()) {
						ArrayList<ClientEnty> newList = new ArrayList<ClientEnty>();
						for (ClientEnty clientBean : tbList) {
							if (clientBean != null
									&& "1".equals(clientBean.getIf_pass())) {
								newList.add(clientBean);
							}

						}
						newCl.setUser_list(newList);
					}
					list.add(newCl);
				}

			}
		} else {
			list = enty;
		}
		return list;
	}

	/**
	 * Saves every client of the given groups on the shared "client_thread" pool, off the UI
	 * thread; onDestroy cancels that pool's tasks by the same name.
	 */
	public void saveSQL(final List<ClientGroupEnty> list) {
		if (list != null && !list.isEmpty()) {
			ThreadPoolManager thread = ThreadPoolManager
					.getInstance("client_thread");

			thread.startTaskThread(new Runnable() {

				@Override
				public void run() {
					for (ClientGroupEnty clientGroupBean : list) {
						if (clientGroupBean != null) {
							List<ClientEnty> tar_list = clientGroupBean
									.getUser_list();
							if (tar_list != null && !tar_list.isEmpty()) {
								for (ClientEnty clientBean : tar_list) {
									saveEntySQL(clientBean);
								}
							}
						}
					}
				}
			});
		}

	}

	/**
	 * 本地联系人中不存在时保存到数据库
	 *
	 * @param clientBean
	 */
	public boolean saveEntySQL(ClientEnty clientBean) {
		// Looks up a single-type roster entry by user id and inserts one only when none exists,
		// marked as a stranger; returns true only when a row was inserted. saveSQL ignores the
		// result.
		boolean result = false;
		RosterEntity re = DaoMaster.getInstance().getSession()
				.getRosterDao()
				.queryRoster(clientBean.getUser_id(), RosterDao.Type.single);

		if (re == null && clientBean != null) {
			RosterEntity newRoster = new RosterEntity(clientBean.getUser_id(),
					RosterDao.Type.single.name());

			newRoster.setUser_id(clientBean.getUser_id());
			newRoster.setNick_name(clientBean.getNick_name());
			newRoster.setFace_url(clientBean.getUser_face_url());
			newRoster.setRoster_roles(MessageContent.ROSTER_STRANGER);

			DaoMaster.getInstance().getSession().getRosterDao()
					.saveRoster(newRoster);
			result = true;
		}
		return result;
	}

	/**
	 * 获取当前适配器内的选中项
	 *
	 * @return
	 */
	public ArrayList<ClientEnty> getAllCheckTarget() {
		// Copies the adapter's selected clients; with no adapter or nothing selected the method
		// returns null, not an empty list, so callers must check for null.
		ArrayList<ClientEnty> clientBeans = new ArrayList<ClientEnty>();
		if (exListAdapter != null) {
			clientBeans.addAll(exListAdapter.getSelectedClitenEnty());
		}
		if (clientBeans.size() <= 0) {
			clientBeans = null;
		}
		return clientBeans;
	}

	/**
	 * ExpandableListView 展开所有分组
	 */
	private void setExListViewGroupOpen(ExpandableListView exListView,
			ClientExListAdapter2 targetExListAdapter) {

		// Expands every index from 0 to getGroupCount() - 1, so all groups open after each
		// setAdapter.
		for (int i = 0; i < targetExListAdapter.getGroupCount(); i++) {
			exListView.expandGroup(i);
		}
	}

	/**
	 * Input kept from the bind dialog; the fields outlive each ClientDialog, so a reopened dialog
	 * can refill the first field when a radio is checked.
	 */
	String set_serial_no = null;
	String set_user_name = null;
	String set_password = null;
	/**
	 * Bind mode: -1 until a radio is checked, 1 for serial number and activation code, 0 for user
	 * name and password.
	 */
	int type = -1;

	/**
	 * 绑定车辆序列号
	 */
	public void showClientDialog() {
		clientdialog = new ClientDialog(context, new ClientDialog.DialogListener() {
			@Override
			public void onSumit(int which) {
				// Checks run in order: a bind mode, then the first field for that mode, then the
				// second field; each failure shows a toast and returns before any request.
				if (type == -1) {
					Toast.makeText(
							getActivity(),
							getActivity().getResources().getString(
									com.renvenix.golo3.seller.R.string.seller_set_bind_type),
							Toast.LENGTH_LONG).show();
					return;
				}

				if (type == 0) {
					set_user_name = clientdialog
							.getEditViewText(clientdialog.getEditTextOne());
					if (StringUtils.isEmpty(set_user_name)) {
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										com.renvenix.golo3.seller.R.string.seller_set_info),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (type == 1) {
					set_serial_no = clientdialog
							.getEditViewText(clientdialog.getEditTextOne());
					if (StringUtils.isEmpty(set_serial_no)) {
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										com.renvenix.golo3.seller.R.string.seller_set_info),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				set_password = clientdialog
						.getEditViewText(clientdialog.getEditTextTwo());
				if (StringUtils.isEmpty(set_password)) {
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(
									com.renvenix.golo3.seller.R.string.seller_set_info),
							Toast.LENGTH_LONG).show();
					return;
				}
				GoloProgressDialog.showProgressDialog(context,
						R.string.string_sending);
				// Both serial number and user name are passed; the one that does not match type
				// keeps whatever value it last had, possibly null.
				clientInterface.clientBind(type, set_serial_no, set_user_name,
						set_password, new HttpResponseCallBack() {

							@Override
							public void onResponse(int stateCode, int cmdCode,
									int resultCode, final String msg) {
								GoloProgressDialog.dismissProgressDialog(context);
								// Result 0 shows the success tip and reloads the list through
								// setData; any other result shows the server's message text.
								switch (resultCode) {
								case 0:
									Toast.makeText(
											context,
											context.getResources().getString(
													com.renvenix.golo3.seller.R.string.car_bind_bus_suc),
											Toast.LENGTH_LONG).show();
									setData();
									break;

								default:
									Toast.makeText(context, "" + msg,
											Toast.LENGTH_LONG).show();
									break;
								}
								// The dialog closes and the reference is cleared after the reply,
								// whether the bind worked or not.
								if (clientdialog != null
										&& clientdialog.isShowing()) {
									clientdialog.dismiss();
									clientdialog = null;
								}
							}

						});
			}

			@Override
			public void onClose() {
				// Closing or cancelling the dialog only hides the progress dialog; the typed
				// values stay in the fields.
				GoloProgressDialog.dismissProgressDialog(context);
			}

			@Override
			public void onCancel() {
				GoloProgressDialog.dismissProgressDialog(context);
			}

		});
		clientdialog.show();// 显示

		// The radio group and listeners are set up after show(), on the dialog that is already
		// visible.
		clientdialog.getRg_bind().setVisibility(View.VISIBLE);
		clientdialog.getR_ser_bind().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the serial radio switches the hints to serial number and
						// activation code, sets type to 1 and refills the first field with the
						// last serial number or clears it.
						if (isChecked == true) {
							clientdialog
									.setEditViewHint(
											getString(com.renvenix.golo3.seller.R.string.serial_no),
											clientdialog.getEditTextOne());
							clientdialog
									.setEditViewHint(
											getString(com.renvenix.golo3.seller.R.string.seller_client_act_code),
											clientdialog.getEditTextTwo());
							type = 1;
							if (!StringUtils.isEmpty(set_serial_no)) {
								clientdialog.getEditTextOne().setText(
										set_serial_no);
							} else {
								clientdialog.getEditTextOne().setText("");
							}
						}
					}
				});

		clientdialog.getR_user_bind().setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the user radio sets the user name and password hints, sets type
						// to 0 and refills the first field with the last user name or clears it.
						if (isChecked == true) {
							clientdialog
									.setEditViewHint(
											getString(com.renvenix.golo3.seller.R.string.personal_infomation_username),
											clientdialog.getEditTextOne());
							clientdialog
									.setEditViewHint(getString(com.renvenix.golo3.seller.R.string.pwd),
											clientdialog.getEditTextTwo());
							type = 0;
							if (!StringUtils.isEmpty(set_user_name)) {
								clientdialog.getEditTextOne().setText(
										set_user_name);
							} else {
								clientdialog.getEditTextOne().setText("");
							}
						}

					}
				});
		clientdialog.setTitleWrap(com.renvenix.golo3.seller.R.string.seller_client_title);
		// Runs after the listeners are installed, so the dialog opens in serial mode with type 1
		// and the serial hints.
		clientdialog.getR_ser_bind().setChecked(true);
		clientdialog.setCancelButton(com.renvenix.golo3.seller.R.string.personal_infomation_cancel);
		clientdialog.setSubmitButton(R.string.confirm, 0);

	}

	/**
	 * 用户分组
	 */
	private void initGroupList(final ClientEnty clientBean,
			final ArrayList<ClientGroupEnty> clientGroupBeans) {
		// The client's current group id lets GroupAdapter hide the radio of that group, so it
		// cannot be picked.
		final String curGroupId = clientBean.getGroup_id();

		clientdialog = new ClientDialog(context, new ClientDialog.DialogListener() {

			@Override
			public void onSumit(int which) {
				// The dialog is dismissed first, but the same reference is still read below to
				// reach its list adapter and the chosen group.
				if (clientdialog != null) {
					clientdialog.dismiss();
				}
				GroupAdapter adpater = (GroupAdapter) clientdialog
						.getListView().getAdapter();
				final ClientGroupEnty clientGroupBean = adpater
						.getSelectedGroup();
				// With no group chosen only a tip is shown; otherwise the client is moved and the
				// list reloads on success.
				if (clientGroupBean != null) {

					clientInterface.moveGroup(
							false,
							clientGroupBean.getGroup_id(),
							clientBean.getUser_id(),
							new HttpResponseEntityCallBack<Boolean>() {

								@Override
								public void onResponse(int statusCode,
										int loginType, int errorCode,
										String errorMessage, Boolean results) {
									// results is a Boolean, so a null value with code 0 would
									// throw when unboxed.
									if (errorCode == 0 && results) {
										setData();
									} else {
										Toast.makeText(context, errorMessage,
												Toast.LENGTH_LONG).show();
									}
								}

							});
				} else {
					Toast.makeText(context,
							com.renvenix.golo3.seller.R.string.seller_client_move_group_tip,
							Toast.LENGTH_LONG).show();
				}
			}

			// Cancel and close need no action; the dialog only holds the pending choice.
			@Override
			public void onCancel() {
			}

			@Override
			public void onClose() {
			}

		});
		clientdialog.show();
		clientdialog.setTitleWrap(com.renvenix.golo3.seller.R.string.seller_choose_group);
		clientdialog.setAdapter(new GroupAdapter(curGroupId, clientGroupBeans),
				null);
		clientdialog.setCancelButton(com.renvenix.golo3.seller.R.string.personal_infomation_cancel);
		clientdialog.setSubmitButton(R.string.confirm, 0);
	}

	// 分组适配器
	class GroupAdapter extends BaseAdapter {
		private String curGroupId;
		private ArrayList<ClientGroupEnty> clientGroupBeans;
		private ClientGroupEnty selectedGroup;

		public GroupAdapter(String curGroupId,
				ArrayList<ClientGroupEnty> clientGroupBeans) {
			super();
			this.curGroupId = curGroupId;
			this.clientGroupBeans = clientGroupBeans;
		}

		@Override
		public int getCount() {
			// Reads the list given to the constructor; a null list would throw here.
			return clientGroupBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return clientGroupBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Null until the user taps a radio; the submit handler treats null as no choice.
		 */
		public ClientGroupEnty getSelectedGroup() {
			return selectedGroup;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a new row gets a ViewHolder in its tag, and a reused row reads it
			// back.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						com.renvenix.golo3.seller.R.layout.seller_client_group_item, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			final ClientGroupEnty clientGroupBean = clientGroupBeans
					.get(position);
			if (clientGroupBean != null) {
				holder.item_name.setText(clientGroupBean.getGroup_name());
				// getGroup_id() is called on each group, so a group without an id would throw
				// here.
				if (clientGroupBean.getGroup_id().equals(curGroupId)) {
					holder.checkbtn.setVisibility(View.GONE);
				} else {
					holder.checkbtn.setVisibility(View.VISIBLE);
				}
				// Checked state is recomputed on every bind from selectedGroup, since reused rows
				// may carry an old state.
				holder.checkbtn
						.setChecked(selectedGroup != null
								&& clientGroupBean.getGroup_id().equals(
										selectedGroup.getGroup_id()));
				holder.checkbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedGroup = clientGroupBean;
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			TextView item_name;
			RadioButton checkbtn;

			public ViewHolder(View v) {
				item_name = (TextView) v.findViewById(com.renvenix.golo3.seller.R.id.item_name);
				checkbtn = (RadioButton) v.findViewById(com.renvenix.golo3.seller.R.id.selected_checkbtn);
			}
		}
	}

	/**
	 * Opens group management with action_type "1" through the host activity, so the result with
	 * request code 10003 goes to the activity.
	 */
	public void showGuopSet() {
		Intent intent = new Intent(getActivity(),
				SellerGroupManegeActivity.class);
		intent.putExtra("action_type", "1");
		getActivity().startActivityForResult(intent, 10003);
	}

	@Override
	public void errorMessClick(TextView tv) {
		String txt = tv.getText().toString();
		if (getString(com.renvenix.golo3.seller.R.string.cargroup_infomation_click_refresh).equals(txt)) {
			setData();
		} else if (getString(com.renvenix.golo3.seller.R.string.go_client).equals(txt)) {
			Intent intent = new Intent(context, FriendsActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Teardown releases the interface, cancels all "client_thread" tasks, including pending
		// roster saves, and clears the adapter.
		super.onDestroy();
		if (clientInterface != null) {
			clientInterface.destroy();
			clientInterface = null;
		}
		ThreadPoolManager thread = ThreadPoolManager
				.getInstance("client_thread");
		if (thread != null) {
			thread.cancelTaskThreads("client_thread", true);
		}
		if (exListAdapter != null) {
			exListAdapter.clear();
		}
	}
}
