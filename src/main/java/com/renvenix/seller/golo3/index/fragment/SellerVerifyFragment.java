/*
 * Lets a seller type a consumption code by hand, look it up, and redeem selected service items.
 * onClick sends the entered text to OrderInterfaces.consumeVaild, and onResponse fills a
 * VerifyDialog with order details and a checklist of service items built by VerifyAdater.
 * Submitting the dialog calls onSumit, which sends the ticked item ids and the consume code to
 * useConsumeVaild. The isSubmint and isCheck flags stop a second lookup or redemption from
 * starting while one is outstanding.
 */
package com.renvenix.seller.golo3.index.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.seller.golo3.dialog.VerifyDialog;
import com.renvenix.seller.golo3.index.adapter.VerifyAdater;

import java.util.ArrayList;
import java.util.List;

/**
 *  手动验证码
 */
public class SellerVerifyFragment extends ViewPagerFragment implements View.OnClickListener,VerifyDialog.DialogListener,HttpResponseEntityCallBack<VaildEnty>{
	private VerifyDialog dialog;
	private View view;
	private EditText etText;
	private TextView mSubmint;
	/**
	 * False while a lookup is in flight; onResponse sets it back to true for any reply.
	 */
	private boolean isSubmint=true;
	private VerifyAdater adater;
	private VaildEnty myEnty;
	/**
	 * Blocks a second redemption while one request is pending; cleared on an empty selection or a
	 * failed request.
	 */
	private boolean isCheck=true;
	private OrderInterfaces interfaces;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = loadView(R.layout.seller_verify, container, getActivity());
		getData();
		initUI(view);
		setData();
		setListener();
		return view;
	}

	private void getData() {
		// The request object is created once and released in onDestroy.
		if(interfaces==null){
			interfaces = new OrderInterfaces(getActivity());
		}
	}

	private void initUI(View view) {
		etText=(EditText) view.findViewById(R.id.et_no);
		mSubmint=(TextView) view.findViewById(R.id.tv_submint);
	}

	private void setData() {
		
	}

	private void setListener() {
		mSubmint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submint:
			// Blank input or a pending lookup makes the click do nothing.
			if (isSubmint&&etText.getText()!=null&&!StringUtils.isEmpty(etText.getText().toString())) {
				isSubmint=false;
				interfaces.consumeVaild(etText.getText().toString(),null, this);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onSumit(int id) {
		if(isCheck){
			isCheck=false;
			StringBuffer text=new StringBuffer();
			if(adater!=null){
				List<VaildItem> myList=myEnty.getService_item();
				// Ticked flags map by position to service items; flags false, true over item ids
				// 7, 8 send "8".
				for (int i = 0; i < adater.boolArr.length; i++) {
					if(adater.boolArr[i]){
						if(myList!=null&&!myList.isEmpty()){
							VaildItem item=myList.get(i);
							if(text.length()>0){
								text.append(",");
							}
							text.append(item.getItem_id());
						}
					}
				}
				// The selected ids are sent with the consume code from the last lookup.
				if(text.length()>0){
					interfaces.useConsumeVaild(text.toString(),myEnty.getConsume_code(), new HttpResponseEntityCallBack<String>() {
						
						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String requestUrl,
								String result) {
							switch (stateCode) {
							case 4:
								Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_ok), Toast.LENGTH_LONG).show();
								GoloActivityManager.create().finishActivity();
								break;

							default:
								// A failed redemption leaves the screen open and allows another
								// submit.
								isCheck=true;
								Toast.makeText(getActivity(), requestUrl, Toast.LENGTH_LONG).show();
								break;
							}
						}
					});
				}else {
					Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_input_info), Toast.LENGTH_LONG).show();
					isCheck=true;
				}
			}
			
		}
	}

	@Override
	public void onCancel() {
		// Unlike the scan screen, cancelling here only dismisses the dialog, leaving the seller on
		// the entry screen.
		if(dialog!=null){
			dialog.dismiss();
		}
	}

	@Override
	public void onClose() {
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (interfaces != null) {
			interfaces.destroy();
		}
	}

	@Override
	public void onResponse(int groupId, int childId, int code,
			String requestUrl, VaildEnty result) {
		// Any reply, success or failure, re-enables the submit button.
		isSubmint=true;
		switch (groupId) {
		// Group 4 opens the dialog with order details and one checklist row per non-null service
		// item, giving name, total uses and remaining uses.
		case 4:// 成功状态
			if (result != null) {
				VaildEnty  myEnty=result;
				if (myEnty !=null) {
					this.myEnty=result;
					dialog = new VerifyDialog(
							getActivity(), 0, this);
					dialog.show();
					dialog.setCancelBtnVisible(android.view.View.GONE);
					dialog.setSubmitButton(
							getResources().getString(R.string.submit),
							1001);
					String text = getResources().getString(
							R.string.pay_order_num)
							+ myEnty.getOrder_id()
							+ getResources().getString(
									R.string.seller_shop_1)
							+ myEnty.getGoods_type_label()
							+ getResources().getString(
									R.string.seller_shop_2)
							+ myEnty.getUser_name()
							+ getResources().getString(
									R.string.seller_shop_3)
							+ myEnty.getGoods_name()
							+ getResources().getString(
									R.string.seller_shop_4)
							+ myEnty.getGoods_price()
							+ getResources().getString(
									R.string.seller_shop_5)
							+ FavoriteLogic.formatTimeCustom(
									myEnty.getEnd_time(), "yyyy-MM-dd");
					dialog.setBodyText(text);
					List<String> list = new ArrayList<String>();
					List<VaildItem> lItems = myEnty.getService_item();
					for (VaildItem v : lItems) {
						if(v != null){
							list.add(v.getName() + " " +
									v.getTotal() + getResources().getString(R.string.personal_infomation_once)
									+ getResources().getString(R.string.seller_shop_6)
									+ v.getRemain() + getResources().getString(R.string.personal_infomation_once));
						}
					}
					adater = new VerifyAdater(getActivity(), list);
					dialog.setAdapter(adater, null);
				}
			}
			break;
		// The server warning, if present, is shown first, then the request text.
		case 5:// 失败状态
			if (result != null && result.getWarn_msg() != null) {
				Toast.makeText(getActivity(),
						result.getWarn_msg() + "", Toast.LENGTH_LONG).show();
			}
			switch (code) {
			case -400005:
			case -400004:
			case -400003:
			case -400002:
			case -400001:
			case -400000:
				Toast.makeText(getActivity(), "" + requestUrl, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				Toast.makeText(getActivity(), "" + requestUrl, Toast.LENGTH_LONG).show();
				break;
			}
			break;
		// Any other group shows the request text and keeps the entry screen open.
		default:
			Toast.makeText(getActivity(), "" + requestUrl, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
