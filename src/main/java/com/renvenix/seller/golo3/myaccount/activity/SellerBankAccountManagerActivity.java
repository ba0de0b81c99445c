/*
 * Lets the logged-in user view, add and delete bank accounts. On creation it builds a form with
 * three fields and a list, then loads the accounts for the user's id. The title bar's confirm
 * action validates the fields and submits them. The adapter's delete callback removes an account
 * by its id. After a successful add or delete it sets RESULT_OK and reloads the list, so the list
 * is refilled only from getAccountList's callback. Each request checks the network first, shows a
 * progress dialog and dismisses it in its callback.
 */
package com.renvenix.seller.golo3.myaccount.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.seller.golo3.business.interfaces.myaccount.AccountInterfaces;
import com.renvenix.seller.golo3.myaccount.adapter.AccountListAdapter;
import com.renvenix.seller.golo3.myaccount.entity.AccountBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class SellerBankAccountManagerActivity extends BaseActivity implements
	AdapterView.OnItemClickListener, AccountListAdapter.onAdapterClickEvent {
    private EditText edit_bank_name;//开户银行
    private EditText edit_card_holder;//持卡人
    private EditText edit_bank_account;//银行卡号
    /**
     * Created in onCreate and released in onDestroy; every add, delete and list request goes
     * through it.
     */
    private AccountInterfaces accountInterfaces;
    private final String TAG = "SellerBankAccountManagerActivity";
    /**
     * Filled from the user id in initData and reused for the reloads after each add or delete.
     */
    private String shop_id;
    public ArrayList<String> imgPathArrayList = new ArrayList<String>();
    private final int REQUESCODE = 10;
    private KJListView account_listview;
    private AccountListAdapter accountListAdapter;
    /**
     * The one backing list handed to the adapter; getAccountList clears and refills it in place.
     */
    private List<AccountBean> recommendList = new ArrayList<AccountBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must exist before initData runs, because getAccountList calls it straight away.
	accountInterfaces = new AccountInterfaces(this);
	// Runs before initData so the adapter exists when the list callback calls setData.
	initView(); 
	initData();
    }

    @SuppressLint("InflateParams")
    private void initView() {
	View myView = inflater.inflate(R.layout.seller_bank_count_manager_layout, null);
	initView(R.string.seller_bank_account, myView,
		new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
	edit_bank_name = (EditText) myView.findViewById(R.id.edit_bank_name);
	edit_card_holder = (EditText) myView.findViewById(R.id.edit_card_holder);
	edit_bank_account = (EditText) myView.findViewById(R.id.edit_bank_account);
	account_listview = (KJListView)myView.findViewById(R.id.account_listView);
	// Passing this as the click listener routes the delete buttons inside rows to onClickEvent.
	accountListAdapter = new AccountListAdapter(context, this);
	account_listview.setAdapter(accountListAdapter);
	// Pull-to-load and pull-to-refresh are both off, so the list changes only through
	// getAccountList.
	account_listview.setPullLoadEnable(false);
	account_listview.setPullRefreshEnable(false);
	account_listview.setOnItemClickListener(this);
    }
    
    /**
     * Called only after a successful add, so a failed add leaves the typed values in place.
     */
    private void cleanInput(){
	edit_bank_name.setText("");
	edit_card_holder.setText("");
	edit_bank_account.setText("");
    }

    private void initData() {
	// The user id serves as the seller id for the list query.
	shop_id=Singlton.getInstance(UserInfoManager.class).getUserId();
	getAccountList(shop_id);
    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
    }

    @Override
    protected void rightClick(int id) {
	super.rightClick(id);
	// Only id 0 is acted on; any other id does nothing beyond the base class.
	switch (id) {
	case 0:
	    String BankName =edit_bank_name.getText().toString().trim();
	    String CardHolder =edit_card_holder.getText().toString().trim();
	    String BankAccount =edit_bank_account.getText().toString().trim();
	    // The values are trimmed first, so a field holding only spaces counts as empty, shows the
	    // error toast and sends no request.
	    if (BankName.equals("")|| CardHolder.equals("")|| BankAccount.equals("")) {
		Toast.makeText(SellerBankAccountManagerActivity.this,R.string.seller_bank_info_error, 1000).show();
	    }else{
		// These keys are the request parameter names passed to addNewAccount.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("bank_name", BankName);
		params.put("account_name", CardHolder);
		params.put("card_num", BankAccount);
		addNewAccount(params);
	    }
	    break;
	}
    }
    
    private void addNewAccount(HashMap<String, String> params){
	 // Returning before the dialog is shown means going offline never leaves a dialog open.
	 if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
	     Toast.makeText(SellerBankAccountManagerActivity.this,R.string.network_ineffective, 1000).show();
		return;
	 }
	 GoloProgressDialog.showProgressDialog(SellerBankAccountManagerActivity.this,
			SellerBankAccountManagerActivity.this.getString(com.renvenix.golo3.map.R.string.string_loading));
	 accountInterfaces.addNewAccount(params, new HttpResponseEntityCallBack<String>() {
	    @Override
	    public void onResponse(int stateCode, int cmdCode, int code, String msg,
		    String result) {
	       	// The dialog is dismissed before code is checked, so it closes on failure too.
	       	GoloProgressDialog.dismissProgressDialog(SellerBankAccountManagerActivity.this);
		// A code of 0 means success; any other value shows the failure toast and keeps the input.
		if(code==0){
		    cleanInput();
		    Toast.makeText(SellerBankAccountManagerActivity.this, R.string.add_successful, 1000).show();
		    // Tells the calling screen that the accounts changed; no intent data is attached.
		    setResult(Activity.RESULT_OK, null);
		    // The reload shows its own progress dialog and replaces the list with the server's
		    // copy.
		    getAccountList(shop_id);
		}else{
		    Toast.makeText(SellerBankAccountManagerActivity.this, R.string.add_failure, 1000).show();
		}
	    }
	});
    }
    
    private void delAccount(String account_id){
	if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
            Toast.makeText(SellerBankAccountManagerActivity.this,R.string.network_ineffective, 1000).show();
		return;
	}
	GoloProgressDialog.showProgressDialog(SellerBankAccountManagerActivity.this,
		SellerBankAccountManagerActivity.this.getString(com.renvenix.golo3.map.R.string.string_loading));
	// account_id comes from the AccountBean of the row whose delete button was tapped.
	accountInterfaces.delAccount(account_id, new HttpResponseEntityCallBack<String>() {
	    @Override
	    public void onResponse(int stateCode, int cmdCode, int code, String msg,
		    String result) {
		GoloProgressDialog.dismissProgressDialog(SellerBankAccountManagerActivity.this);
		if(code==0){
		    Toast.makeText(SellerBankAccountManagerActivity.this, R.string.privacy_del_successful, 1000).show();
		    setResult(Activity.RESULT_OK, null);
		    getAccountList(shop_id);
		}else{
		    Toast.makeText(SellerBankAccountManagerActivity.this, R.string.privacy_del_failure, 1000).show();
		}
	   }
	});
    }
    
    private void getAccountList(String seller_id){
	if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
            Toast.makeText(SellerBankAccountManagerActivity.this,R.string.network_ineffective, 1000).show();
		return;
	}
        GoloProgressDialog.showProgressDialog(SellerBankAccountManagerActivity.this,
    		SellerBankAccountManagerActivity.this.getString(com.renvenix.golo3.map.R.string.string_loading));
	accountInterfaces.getAccountList(seller_id,new HttpResponseEntityCallBack<List<AccountBean>>() {
	    @Override
	    public void onResponse(int stateCode, int cmdCode, int code, String msg,
		    List<AccountBean> result) {
	// The dialog is dismissed for every state. The list is updated only when stateCode is 4; any
	// other state just shows a toast.
	GoloProgressDialog.dismissProgressDialog(SellerBankAccountManagerActivity.this);
	if(stateCode==4){
		// With code 0 and a non-empty result the items are copied in. Otherwise the list is shown
		// empty. For example, state 4 with code 0 and zero items clears the list.
		if(code==0&&result!=null&&result.size()>0){
		    // Clearing before copying keeps a reload from appending duplicates of rows already
		    // shown.
		    recommendList.clear();
		    for(int i=0;i<result.size();i++){
			recommendList.add(result.get(i));
		    }
		    // The same list instance is passed each time, followed by a change notification so the
		    // rows redraw.
		    accountListAdapter.setData(recommendList);
		    accountListAdapter.notifyDataSetChanged();
		}else{
		    recommendList.clear();
		    accountListAdapter.setData(recommendList);
		    accountListAdapter.notifyDataSetChanged();
		}
	    }else{
		Toast.makeText(SellerBankAccountManagerActivity.this, R.string.get_fail, 1000).show();
	    }
	 }
      });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    
    @Override
    public void onClickEvent(int id, AccountBean entity) {
	switch (id) {
	    // Only the delete button is handled; other ids from the adapter are ignored.
	    case R.id.accounts_del:
		delAccount(entity.getAccount_id());
		break;
	}
    }
    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Releases the request helper when the screen is destroyed.
	if(accountInterfaces!=null){
	    accountInterfaces.destroy();
	}
    }
}
