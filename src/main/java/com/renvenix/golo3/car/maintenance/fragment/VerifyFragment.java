/*
 * Lets a seller type a service code and checks it through OrderInterfaces. On state code 4 with a
 * result, the returned VaildEnty goes to the hosting ConsumeActivity, which opens a popup. The
 * submit click sends the check and blocks further submits until onResponse arrives. onSumit, the
 * VerifyDialog callback, builds a comma-separated list of item ids from the adapter's boolArr and
 * sends it with the entity's consume code. When that call returns state code 4, the current
 * activity is finished.
 */
package com.renvenix.golo3.car.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.car.maintenance.activity.ConsumeActivity;
import com.renvenix.golo3.car.maintenance.activity.VerifyDialog;
import com.renvenix.golo3.car.maintenance.adapter.VerifyAdater;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;

import java.util.List;

/**
 * 核销
 */
public class VerifyFragment extends ViewPagerFragment implements View.OnClickListener, VerifyDialog.DialogListener,HttpResponseEntityCallBack<VaildEnty> {
	
	/**
	 * Created lazily in getData and destroyed in onDestroy.
	 */
	private OrderInterfaces interfaces;
	
	private VaildEnty myEnty;
	
	private EditText etText;
	
	private VerifyDialog dialog;
	
	private TextView mSubmint;
	
	
	private VerifyAdater adater;
	
	private View view;
	/**
	 * 是否可以提交
	 */
	private boolean isSubmint = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = loadView(R.layout.seller_verify, container, getActivity());
		// getData runs before setListener, so interfaces exists before a click can use it.
		getData();
		initUI(view);
		setData();
		setListener();
		return view;
	}

	private void getData() {
		if(interfaces ==null){
			interfaces = new OrderInterfaces(getActivity());
		}
	}

	private void initUI(View v) {
	    etText = (EditText) v.findViewById(R.id.et_no);
	    mSubmint = (TextView) v.findViewById(R.id.tv_submint);
	}

	private void setData() {
	    
	}
	
	private void setListener(){
		mSubmint.setOnClickListener(this);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), VerifyFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), VerifyFragment.class.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submint:
			// isSubmint is cleared before sending, so repeated taps send one check; onResponse
			// sets it back for every state code. A tap during a pending check shows the empty-code
			// toast.
			if(isSubmint && etText.getText() != null && !StringUtils.isEmpty(etText.getText().toString())){
				isSubmint =false;
				interfaces.consumeVaild(etText.getText().toString(),null, this);
			}else {
				Toast.makeText(getActivity(), R.string.please_input_server_code, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onSumit(int id) {
		StringBuffer text = new StringBuffer();
		if(adater != null){
			List<VaildItem> myList = myEnty.getService_item();
			// Each true flag picks the service_item at the same index. For example, flags [true,
			// false, true] over ids 7, 8 and 9 append "7," and then "9,"; index 2 is the last, so
			// its comma is dropped, giving "7,9".
			for(int i=0;i<adater.boolArr.length;i++){
				if(adater.boolArr[i]){
					if(myList != null && !myList.isEmpty()){
						VaildItem item = myList.get(i);
						text.append(item.getItem_id()+",");
						if(i == adater.boolArr.length -1){
							text.deleteCharAt(text.length()-1);
						}
					}
				}
			}
			if(text.length()>0 && text.charAt(text.length()-1) == ','){
				text.deleteCharAt(text.length()-1);
			}
			if(text.length()>0){
				interfaces.useConsumeVaild(text.toString(),myEnty.getConsume_code(),new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, String result) {
						// State code 4 shows the success toast and finishes the current activity
						// through GoloActivityManager; any other code shows msg.
						switch (stateCode) {
						case 4:
							 Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_ok), Toast.LENGTH_LONG).show();
							 GoloActivityManager.create().finishActivity();
							break;

						default:
							Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
							break;
						}
					}
				});
			}else {
				Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_input_info), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCancel() {
		if(dialog != null){
			dialog.dismiss();
		}
	}

	@Override
	public void onClose() {
		
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if(interfaces != null){
			interfaces.destroy();
		}
	}
	
	@Override
	public void onResponse(int stateCode, int cmdCode, int code, String msg,
			VaildEnty result) {
		// Re-enables submitting before the state code is looked at.
		isSubmint = true;
		switch (stateCode) {
		case 4:
			if (result != null) {
				myEnty = result;
				((ConsumeActivity)getActivity()).openPopupWindow(result);
			}
			break;

		case 5:
			// For state code 5, the entity's warn_msg is shown first when present, and then msg.
			if (result != null){
				VaildEnty enty = result;
				if(enty != null && enty.getWarn_msg() != null){
					Toast.makeText(getActivity(), ""+enty.getWarn_msg(), Toast.LENGTH_LONG).show();
				}
			}
			// Every listed code and the default show msg the same way.
			switch (code) {
				case -400005:
				case -400004:
				case -400003:
				case -400002:
				case -400001:
				case -400000:
					Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_LONG).show();
					break;
			}
			break;
		default:
			Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_LONG).show();
			break;
		}
	}

}
