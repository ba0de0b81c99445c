/*
 * Fragment that lists the technician's clients by group in an expandable list and lets the user
 * pick or regroup them, inside a SellerDeviceAallotCilentActivity host. onCreateView reads the
 * technician id from the host, picks an adapter mode from the "action" argument, then
 * getClientList asks SellerAllotClientInterface for the grouped list and rebuilds the adapter when
 * it arrives. Adapter row actions come back through mOptionOnClick: a single pick returns the
 * client to the caller and finishes, and a group move fetches the group list, shows a dialog built
 * on GroupAdapter, sends moveGroup and reloads. Several static fields hold the host, the adapter
 * and the latest instance so other classes can reach them.
 */
package com.renvenix.seller.golo3.devicemanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.seller.golo3.business.interfaces.client.ClientParams;
import com.renvenix.seller.golo3.business.interfaces.facility.SellerAllotClientInterface;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientGroupBean;
import com.renvenix.seller.golo3.client.SellerFandsActivity;
import com.renvenix.seller.golo3.client.SellerGroupManegeActivity;
import com.renvenix.seller.golo3.devicemanager.SellerAllotOptionOnClick;
import com.renvenix.seller.golo3.devicemanager.SellerDeviceAallotCilentActivity;
import com.renvenix.seller.golo3.devicemanager.adapter.SellerDeviceExListAdapter;
import com.renvenix.seller.golo3.dialog.ClientDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 任务分配选择通讯录好友页面
 */
public class SellerAllotCilentFragment extends ViewPagerFragment {

	private Context context;

	private SellerAllotClientInterface clientInterface;// 通讯录好友网络请求

	/**
	 * Static, so it is shared by every instance and overwritten by whichever instance last ran
	 * onCreateView.
	 */
	public static String techid;// 技师id

	private ExpandableListView target_exlist;// 列表


	private String actionFragment;

	private ClientDialog clientdialog;

	public static SellerDeviceAallotCilentActivity sellerDeviceActivity;
	private View view;

	private HashMap<String, String> params = new HashMap<String, String>();// 请求参数

	/**
	 * Static so getAllCheckTarget and outside callers read the selection of the adapter currently
	 * bound to the list; it is replaced each time a list arrives.
	 */
	public static SellerDeviceExListAdapter targetExListAdapter;
	/** 数据源 */
	public ArrayList<SellerAllotClientGroupBean> clientGroupBeans = new ArrayList<SellerAllotClientGroupBean>();
	/**
	 * Points at the most recently created instance; onDestroy clears the static fields only while
	 * it still points at the instance being destroyed.
	 */
	public static SellerAllotCilentFragment allotfragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
		view = loadView(R.layout.seller_client_list_layout, container,
				getActivity());

		// The host must be a SellerDeviceAallotCilentActivity, otherwise these casts throw
		// ClassCastException.
		techid = ((SellerDeviceAallotCilentActivity) getActivity())
				.getTechid_act();
		sellerDeviceActivity = ((SellerDeviceAallotCilentActivity) getActivity());

		// Order matters: getData sets context, which initInterface and initUI use, and setData
		// needs clientInterface and sellerDeviceActivity already set before it sends the request.
		getData();
		initInterface();
		initUI(view);
		setData();
		setListener();
		allotfragment = this;

		return view;
	}

	private void getData() {
		context = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			actionFragment = bundle.getString("action");
		}
	}

	private void initInterface() {
		if (clientInterface == null) {
			clientInterface = new SellerAllotClientInterface(context);
		}
	}

	private void initUI(View convertView) {
		target_exlist = (ExpandableListView) convertView
				.findViewById(R.id.client_exlist);
		// The "action" argument picks the adapter mode: "show_list", "show_list_single" (SINGLE,
		// where a tap returns one client), or the default; getClientList repeats the same choice
		// when data arrives.
		if ("show_list".equals(actionFragment)) {
			targetExListAdapter = new SellerDeviceExListAdapter(context, clientGroupBeans,mOptionOnClick, true);
		}else if("show_list_single".equals(actionFragment)){
			targetExListAdapter = new SellerDeviceExListAdapter(context,SellerDeviceExListAdapter.SINGLE,clientGroupBeans,true,mOptionOnClick);
		} else {
			targetExListAdapter = new SellerDeviceExListAdapter(context,
					clientGroupBeans, true,mOptionOnClick);
		}
		// The adapter starts on the still-empty clientGroupBeans, so nothing shows until the
		// request answers.
		target_exlist.setAdapter(targetExListAdapter);
		setExListViewGroupOpen(target_exlist, targetExListAdapter);

	}
	public void setData() {
		@SuppressWarnings("unused")
		String pub_id = Singlton.getInstance(UserInfoManager.class).getPubId();
		// The request built in getClientList uses only techid and 0; params is carried along
		// solely so the retry click can pass it again.
		params.clear();
		getClientList(params);
	}

	public void netForesulOk(ArrayList<SellerAllotClientGroupBean> data) {
			try {
				SellerFandsActivity activity = ((SellerFandsActivity) getActivity());
			} catch (Exception e) {
				e.printStackTrace();

			}
	}

	private void setListener() {
	}

	/**
	 * 获取所有选中的目标，没有选中时返回null
	 *
	 * @return ArrayList<SellerAllotClientBean>
	 */
	public ArrayList<SellerAllotClientBean> getAllCheckTarget() {
		// Returns null rather than an empty list when nothing is selected or no adapter exists, so
		// callers must check for null.
		ArrayList<SellerAllotClientBean> list = new ArrayList<SellerAllotClientBean>();

		if (targetExListAdapter != null) {
			list.addAll(targetExListAdapter.getSelectedClitenBean());
		}

		if (list.size() <= 0) {
			list = null;
		}
		return list;
	}

	/**
	 * 搜索通讯录好友请求参数
	 *
	 * @param pub_id
	 * @param nickOrmobile
	 * @param group_id
	 * @param status
	 * @param car_brand
	 * @param car_model
	 * @return
	 */

	public ClientParams getFanParams(String pub_id, String nickOrmobile,
			String group_id, String status, String car_brand, String car_model) {

		// Only builds the parameter holder; no request is sent here.
		ClientParams coustParam = new ClientParams(pub_id, nickOrmobile, 0,
				group_id, status, car_brand, car_model);

		return coustParam;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	/**
	 * 获取通讯录列表
	 *
	 * @param params
	 */
	public void getClientList(HashMap<String, String> params) {
		// Hides any earlier no-data view and shows the loading state before the request; the
		// callback clears the loading state on every response.
		sellerDeviceActivity.goneNoDateView();
		sellerDeviceActivity.setinvisible(true);
		clientInterface.getClientList2(techid,0,new HttpResponseEntityCallBack<ArrayList<SellerAllotClientGroupBean>>() {
			@Override
			public void onResponse(int stateCode, int commandCode,
					int errCode, String msg, ArrayList<SellerAllotClientGroupBean> data) {
				sellerDeviceActivity.setinvisible(false);
				// A non-null list, even an empty one, takes this path; only a null result shows
				// the no-data view.
				if (data != null) {
					clientGroupBeans = data;
					// Hands the fresh list to the host before the adapter is rebuilt around the
					// same list object.
					sellerDeviceActivity.toDataToSourcelist(clientGroupBeans);
					netForesulOk(clientGroupBeans);
					if ("show_list".equals(actionFragment)) {
						targetExListAdapter = new SellerDeviceExListAdapter(
								context, clientGroupBeans,mOptionOnClick, true);
					} else if("show_list_single".equals(actionFragment)){
						targetExListAdapter = new SellerDeviceExListAdapter(context,SellerDeviceExListAdapter.SINGLE,clientGroupBeans,true,mOptionOnClick);
					} else {
						targetExListAdapter = new SellerDeviceExListAdapter(
								context, clientGroupBeans,true,mOptionOnClick);
					}
					target_exlist.setAdapter(targetExListAdapter);
					// Re-expands all groups because a newly set adapter does not keep the previous
					// expansion state.
					setExListViewGroupOpen(target_exlist, targetExListAdapter);
				} else {
					sellerDeviceActivity.showNodataView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sellerDeviceActivity.setinvisible(false);
							// Retrying from the no-data view runs the whole request again,
							// including the loading state.
							getClientList(params);
						}
					},R.string.not_data,R.string.cargroup_infomation_click_refresh);

				}
			}
		});
	}

	@Override
	public void errorMessClick(TextView fvotation) {
		Intent mintent = new Intent(context, FriendsActivity.class);
		startActivity(mintent);

	}

	/**
	 * 展开列表
	 */
	private void setExListViewGroupOpen(ExpandableListView exListView,
			SellerDeviceExListAdapter targetAdapter) {
		// Expands every group so all clients are visible without tapping a header.
		for (int i = 0; i < targetAdapter.getGroupCount(); i++) {
			exListView.expandGroup(i);
		}
	}

	/**
	 * 选择分组弹出框
	 *
	 * @param clientBean
	 * @param clientGroupBeans
	 */
	private void initGroupList(final SellerAllotClientBean clientBean,
			final ArrayList<SellerAllotClientGroupBean> clientGroupBeans) {

		// Captured so GroupAdapter can hide the radio button of the group the client is already
		// in.
		final String curGroupId = clientBean.getGroup_id();

		clientdialog = new ClientDialog(context,
				new ClientDialog.DialogListener() {
					@Override
					public void onSumit(int index) {
						if(clientdialog != null){
							clientdialog.dismiss();
						}

						// The dialog is dismissed first, but its list view still holds the
						// GroupAdapter, whose selection is read here; it stays null if the user
						// confirmed without tapping a radio button, which leads to the tip toast
						// below.
						SellerAllotClientGroupBean clientGroupBean = ((GroupAdapter) clientdialog.getListView().getAdapter()).getSelectedGroup();
						if (clientGroupBean != null) {
							clientInterface.moveGroup(true,
									clientGroupBean.getId(),
									clientBean.getUser_id(),
									new HttpResponseEntityCallBack<Boolean>() {
										@Override
										public void onResponse(int stateCode,
												int commandCode, int errCode,
												String msg, Boolean data) {
											if (errCode == 0 && data) {
												// On success the whole client list is fetched again,
												// so the moved client shows under its new group.
												setData();
											} else {
												Toast.makeText(context, msg,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									});
						}else {
							Toast.makeText(context, R.string.seller_client_move_group_tip, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onClose() {

					}

					@Override
					public void onCancel() {
					}
				});
			clientdialog.show();
			clientdialog.setTitleWrap(R.string.seller_choose_group);
			// The adapter is set after show(), so the dialog's list view exists when it is filled.
			clientdialog.setAdapter(new GroupAdapter(curGroupId, clientGroupBeans), null);
			clientdialog.setCancelButton(R.string.personal_infomation_cancel);
			clientdialog.setSubmitButton(com.renvenix.golo3.map.R.string.confirm, 0);

	}


	/**
	 * 设置分组
	 */
	public void showGuopSet() {
		Intent mIntent = new Intent(getActivity(), SellerGroupManegeActivity.class);
		mIntent.putExtra("action_type", "0");
		// Started from the host activity, so the result for request code 10004 reaches the
		// activity's onActivityResult, not this fragment's.
		getActivity().startActivityForResult(mIntent, 10004);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interface is destroyed and nulled so any later call path that needs it must recreate
		// it through initInterface.
		if (clientInterface != null) {
			clientInterface.destroy();
			clientInterface = null;
		}
		if (targetExListAdapter != null) {
			targetExListAdapter.clear();
		}
		// Guards against a newer instance having already replaced the static references; clearing
		// them then would break the live fragment.
		if (allotfragment == this) {
			allotfragment = null;
			sellerDeviceActivity = null;
			targetExListAdapter = null;
		}
	}

	private SellerAllotOptionOnClick mOptionOnClick = new SellerAllotOptionOnClick() {
		@Override
		public void onMoveGroup(SellerAllotClientBean clientBean) {

			// 加载分组

			String group_type = "0";
			// Groups are fetched fresh for each move; the dialog opens only when errCode is 0 and
			// a list came back.
			clientInterface.getGroupList(group_type, new HttpResponseEntityCallBack<ArrayList<SellerAllotClientGroupBean>>() {
				@Override
				public void onResponse(int stateCode, int commandCode,
						int errCode, String msg,
						ArrayList<SellerAllotClientGroupBean> data) {
					if ((errCode == 0) && (data != null)) {
						initGroupList(clientBean, data);
					} else if(errCode == -1){
						Toast.makeText(context,
								R.string.seller_client_ask_group_fail_tip_new,
								Toast.LENGTH_LONG).show();
						showGuopSet();
					} else {
						Toast.makeText(context,
								R.string.seller_client_ask_group_fail_tip,
								Toast.LENGTH_LONG).show();
					}


				}
			});

		}

		@Override
		public void onAssignTech(int flag, SellerAllotClientBean targetBean,
				int... position) {
			switch (flag) {
			case SellerDeviceExListAdapter.SINGLE:
		    	//选中好友
            	Intent intent = new Intent();
            	// The picked client's name, id, face URL and a friend role are returned to the
            	// calling screen as RESULT_OK before this activity finishes.
            	intent.putExtra("nick_name", targetBean.getNick_name());
            	intent.putExtra("user_num", targetBean.getUser_id());
            	intent.putExtra("path", targetBean.getFaceBean().getFaceUrl());
				intent.putExtra("roles", MessageContent.ROSTER_FRIEND);
            	getActivity().setResult(Activity.RESULT_OK, intent);
            	GoloActivityManager.create().finishActivity(getActivity());

				break;
			case SellerDeviceExListAdapter.SET_GROUP:
				// 展开或收起分组
				if (!target_exlist.isGroupExpanded(position[0])) {
					target_exlist.expandGroup(position[0]);
				}else{
					target_exlist.collapseGroup(position[0]);
				}
				break;
			case SellerDeviceExListAdapter.GROUP_MANEGE:
				showGuopSet();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Single-choice list of groups for the move dialog; selection lives in selectedGroup rather
	 * than in the list view's checked state.
	 */
	class GroupAdapter extends BaseAdapter{

		private String curGroupId;

		private ArrayList<SellerAllotClientGroupBean> clientGroupBeans;
		private SellerAllotClientGroupBean selectedGroup;

		class ViewHolder{
			TextView item_name;
			RadioButton checkbtn;

			public ViewHolder(View v) {
				item_name = (TextView) v.findViewById(R.id.item_name);
				checkbtn = (RadioButton) v.findViewById(R.id.selected_checkbtn);
			}
		}

		public GroupAdapter(String curGroupId,
				ArrayList<SellerAllotClientGroupBean> clientGroupBeans) {
			super();
			this.curGroupId = curGroupId;
			this.clientGroupBeans = clientGroupBeans;
		}

		@Override
		public int getCount() {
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

		public SellerAllotClientGroupBean getSelectedGroup() {
			return selectedGroup;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// Standard view recycling: a new row inflates once and stores its ViewHolder in the
			// tag for later reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.seller_client_group_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			final SellerAllotClientGroupBean clientGroupBean = clientGroupBeans.get(position);
			if (clientGroupBean != null) {
					holder.item_name.setText(clientGroupBean.getGroup_name());
					// 当前所在分组不显示选择框
					if (clientGroupBean.getId().equals(curGroupId)) {
						holder.checkbtn.setVisibility(View.GONE);
					}else{
						holder.checkbtn.setVisibility(View.VISIBLE);
					}
					// The checked state is derived from selectedGroup on every bind, so recycled
					// rows never keep a stale check; for groups A, B, C with the client in B, B's
					// radio button is hidden, and tapping C sets selectedGroup to C so the redraw
					// checks only C.
					holder.checkbtn.setChecked(selectedGroup != null && clientGroupBean.getId().equals(selectedGroup.getId()) ? true : false);

					holder.checkbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							selectedGroup = clientGroupBean;
							// Redrawing all rows clears the previously checked radio button,
							// keeping the selection to one group.
							notifyDataSetChanged();

					}
				});
			}

			return convertView;
		}

	}


	public void ifvis(boolean vis){
		// Shows or hides the loading indicator with an empty message.
		setLoadingDivProVisible(vis,"");
	}
}
