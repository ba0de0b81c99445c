package com.renvenix.golo3.shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;

import message.model.ChatRoom;

/**
 * 公众号（商家）资料页：头像、签名、地址、电话、营业时间、联系人、信用等级、主修车型、服务区域、介绍
 */
public class ShopInformationFragment extends BaseFragment {

	private ShopsInterface shopsInterface;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shop_information_fragment, container, false);
		ChatRoom chatRoom = getArguments() == null ? null : (ChatRoom) getArguments().getParcelable("ChatRoom");
		if (chatRoom != null) {
			((TextView) view.findViewById(R.id.shop_info_signature)).setText(chatRoom.getName());
			shopsInterface = new ShopsInterface(getActivity());
			shopsInterface.getShopInformationcarid(chatRoom.getId(), new HttpResponseEntityCallBack<ShopInformationEntity>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, ShopInformationEntity result) {
					if (isAdded() && stateCode == 4 && code == 0 && result != null) {
						show(result);
					}
				}
			});
		}
		return view;
	}

	private void show(ShopInformationEntity info) {
		new FinalBitmap(getActivity()).display((ImageView) view.findViewById(R.id.shop_info_face), info.getCompany_face());
		if (!TextUtils.isEmpty(info.getShop_signature())) {
			((TextView) view.findViewById(R.id.shop_info_signature)).setText(info.getShop_signature());
		}
		LinearLayout rows = (LinearLayout) view.findViewById(R.id.shop_info_rows);
		rows.removeAllViews();
		row(rows, R.string.shop_info_address, info.getShop_address());
		row(rows, R.string.shop_info_phone, info.getShop_phone());
		row(rows, R.string.shop_info_business_time, info.getShop_business_time());
		row(rows, R.string.shop_info_contact, info.getShop_contact());
		row(rows, R.string.shop_info_level, info.getShop_credit_level());
		row(rows, R.string.shop_info_cars, info.getShop_intensive_cars());
		row(rows, R.string.shop_info_area, info.getShop_service_area());
		row(rows, R.string.shop_info_introduction, info.getShop_introduction());
	}

	private void row(LinearLayout rows, int label, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		TextView text = new TextView(getActivity());
		text.setPadding(0, 8, 0, 8);
		text.setText(getString(label) + "：" + value);
		rows.addView(text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (shopsInterface != null) {
			shopsInterface.destroy();
		}
	}
}
