/*
 * Shows the client groups for the group type given in the "action_type" intent extra and lets the
 * user create, rename or delete groups. setData fetches the groups through ClientInterface, drops
 * entries whose group id is "0" and binds the rest to a GroupAdapter. Row callbacks, the title-bar
 * add button and onClick all open one input dialog through showMyDialog. Submitting the dialog
 * sends the matching request with this activity as the callback, and a success reply calls setData
 * again to reload the list. clientGroupBean records the group chosen when the dialog opened, and
 * submint reads it later.
 */
package com.renvenix.seller.golo3.client;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.seller.golo3.business.interfaces.client.ClientInterface;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientGroupEnty;
import com.renvenix.seller.golo3.business.logic.OptionClick;
import com.renvenix.seller.golo3.client.adapter.GroupAdapter;
import com.renvenix.seller.golo3.dialog.ClientDialog;

import java.util.ArrayList;

public class SellerGroupManegeActivity extends SlidingAroundableActivity implements HttpResponseEntityCallBack{
	private GroupAdapter adapter;
	private KJListView kJListView;
	private ClientInterface clientInterface;
	/**
	 * Holds the filtered list that the adapter shows, so adapter positions index straight into it
	 * in showMyDialog.
	 */
	ArrayList<ClientGroupEnty> clientGroupBeans = new ArrayList<ClientGroupEnty>();
	/**
	 * The group the open dialog acts on; it is null when a new group is being created.
	 */
	ClientGroupEnty clientGroupBean;
	ClientDialog liChenDailog;
	String group_type;
	private TextView new_group;// /新建群组
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.seller_group_manege, R.layout.seller_list_view, new int[] { R.drawable.seller_add_btn });
		// Sent unchanged with every list, edit, delete and create request.
		group_type = getIntent().getStringExtra("action_type");
		initUi();
		setData();
	}

	private void setData() {
		// Created lazily here, so submint can only run after the first setData call has made the
		// interface.
		if (clientInterface == null) {
			clientInterface = new ClientInterface(this);
		}
		clientInterface.getGroupList(group_type, new HttpResponseEntityCallBack<ArrayList<ClientGroupEnty>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<ClientGroupEnty> result) {
				// The loading view turned on in initUi is hidden whatever the outcome.
				setLoadViewVisibleOrGone(false);
				if (code == 0 && result != null) {
					kJListView.setVisibility(View.VISIBLE);
					// Each successful load replaces the list and builds a new adapter, so
					// positions stay in step with what is shown.
					clientGroupBeans = seachEnty(result);
					adapter = new GroupAdapter(SellerGroupManegeActivity.this, mOptionOnClick, clientGroupBeans);
					kJListView.setAdapter(adapter);
					goneNoDataView();
				}else{
					// Both a non-zero code and a null result end here.
					kJListView.setVisibility(View.GONE);
					showNodataView(SellerGroupManegeActivity.this, R.string.seller_client_ask_group_fail_tip, R.string.seller_new_group_name);
				}
			}
		});
	}
	public ArrayList<ClientGroupEnty> seachEnty(ArrayList<ClientGroupEnty> clList){
		ArrayList<ClientGroupEnty> list = new ArrayList<ClientGroupEnty>();
		// The result is the caller's own list, so entries with group id "0" are removed from the
		// input list itself. For example, groups with ids "0", "5" and "7" leave the input holding
		// only "5" and "7".
		list = clList;
		if( clList!=null && !clList.isEmpty()){
			// iterate over a copy so removing from the list is safe
			for(ClientGroupEnty userBean:new ArrayList<ClientGroupEnty>(clList)){
				if(userBean!=null ){
					if("0".equals(userBean.getGroup_id())){
						list.remove(userBean);
					}
				}
			}
		}
		return list;
	}
	/**
	 * 初始化视图
	 */
	private void initUi() {
		kJListView = (KJListView) findViewById(R.id.kjlv_list);
		// Both pull actions are off, so the list reloads only through setData.
		kJListView.setPullLoadEnable(false);
		kJListView.setPullRefreshEnable(false);
		setLoadViewVisibleOrGone(true);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// -10 is the marker for "no row", which opens the new-group dialog.
		showMyDialog("3",-10);
	}
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			showMyDialog("3",-10);
			break;
		default:
			break;
		}
	}
	@Override
	protected void leftClick() {
		// Both this title-bar exit and the back key report RESULT_OK to the calling activity.
		setResult(RESULT_OK);
		GoloActivityManager.create().finishActivity(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_OK);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (clientInterface != null) {
			// Set to null after destroy so nothing later reuses the released interface.
			clientInterface.destroy();
			clientInterface = null;
		}
		if (adapter != null) {
			adapter.clear();
		}
	}
	
	 private OptionClick mOptionOnClick = new OptionClick() {
		@Override
		public void optionOnClick(int type, Object t, int position) {
			switch (type) {
			// Row action 10001 opens the delete dialog ("2"), and 10002 opens the rename dialog
			// ("1").
			case 10001:
				showMyDialog("2",position);
				break;
			case 10002:
				showMyDialog("1",position);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 
	 * @param type 1 修改分组 2删除分组  3新建分组
	 */
	private void showMyDialog(final String type,int position){
		// Any position other than -10 must be a valid index into clientGroupBeans.
		if(position!=-10){
			clientGroupBean = clientGroupBeans.get(position);
		}else{
			clientGroupBean = null;
		}
		liChenDailog = new ClientDialog(context, new ClientDialog.DialogListener() {
			
			@Override
			public void onSumit(int id) {
				// The dialog is dismissed only after a request has been sent. An empty name or a
				// missing group shows a toast and leaves the dialog open.
				if("1".equals(type)){//1 修改分组
					if(clientGroupBean==null){
						Toast.makeText(context, getResources().getString(R.string.operation_failure), Toast.LENGTH_LONG).show();
					}else{
						String name = liChenDailog.getEditTextOne().getText().toString();
						if(StringUtils.isEmpty(name)){
							Toast.makeText(context, getResources().getString(R.string.seller_set_group_name), Toast.LENGTH_LONG).show();
						}else{
							submint(type, name);
							liChenDailog.dismiss();
						}
					}
				}else if("2".equals(type)){//2删除分组 
					if(clientGroupBean==null){
						Toast.makeText(context, getResources().getString(R.string.seller_set_group_name), Toast.LENGTH_LONG).show();
					}else{
						submint(type, null);
						liChenDailog.dismiss();
					}
				}else if("3".equals(type)){//3新建分组
					String name = liChenDailog.getEditTextOne().getText().toString();
					if(StringUtils.isEmpty(name)){
						Toast.makeText(context, getResources().getString(R.string.seller_set_group_name), Toast.LENGTH_LONG).show();
					}else{
						submint(type, name);
						liChenDailog.dismiss();
					}
				}
			}
			
			@Override
			public void onClose() {
			}
			
			@Override
			public void onCancel() {
			}
		});
		liChenDailog.show();
		liChenDailog.setCancelButton(R.string.personal_infomation_cancel);
		liChenDailog.setSubmitButton(R.string.submit, 1);
		if("1".equals(type)){//1 修改分组
			liChenDailog.setTitleWrap(getResources().getString(R.string.seller_edite_group_name));
			liChenDailog.getEditTextOne().setVisibility(View.VISIBLE);
			if(clientGroupBean!=null){
				// The current name is shown as a hint, not as text, so an unchanged field is empty
				// and is rejected as a missing name.
				liChenDailog.getEditTextOne().setHint(clientGroupBean.getGroup_name());
			}
		}else if("2".equals(type)){//2删除分组 
			liChenDailog.setTitleWrap(getResources().getString(R.string.ask_sure_del));
		}else if("3".equals(type)){//3新建分组
			liChenDailog.setTitleWrap(getResources().getString(R.string.seller_set_group_name));
			liChenDailog.getEditTextOne().setVisibility(View.VISIBLE);
		}
	}
	public void submint(String type,String groupName){
		if("1".equals(type)){//1 修改分组
			// Types "1" and "2" read clientGroupBean, which showMyDialog set from the chosen row.
			clientInterface.editGroup(group_type,clientGroupBean.getGroup_id(), groupName, this);
		}else if("2".equals(type)){//2删除分组 
			clientInterface.delGroup(group_type,clientGroupBean.getGroup_id(), this);
		}else if("3".equals(type)){//3新建分组
			clientInterface.newGroup(group_type,groupName, this);
		}
	}
	@Override
	public void onResponse(int stateCode, int cmdCode, int code, String msg, Object result) {
		// Every edit, delete and create reply arrives here. Code 0 reloads the whole list.
		switch (code) {
		case 0:
			Toast.makeText(context, getResources().getString(R.string.seller_do_right), Toast.LENGTH_LONG).show();
			setData();
			break;

		default:
			// An empty server message falls back to the generic failure text.
			msg = StringUtils.isEmpty(msg)?getResources().getString(R.string.operation_failure):msg;
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
