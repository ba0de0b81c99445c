package com.renvenix.golo3.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.o2o.interfaces.BusinessInterface;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.shop.adapter.ShopCommercialListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import message.model.ChatRoom;

/**
 * 商家的商务：该商家在售的服务和套餐，点一件看详情
 */
public class CommercialAffairsFragment extends BaseFragment {

	private BusinessInterface businessInterface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ChatRoom chatRoom = getArguments() == null ? null : (ChatRoom) getArguments().getParcelable("ChatRoom");
		ListView list = new ListView(getActivity());
		final ShopCommercialListAdapter adapter = new ShopCommercialListAdapter(getActivity(), new FinalBitmap(getActivity()));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ServicesAndPackagesDetailActivity.class);
				intent.putExtra("busi_bean", (BusinessBean) adapter.getItem(position));
				startActivity(intent);
			}
		});
		if (chatRoom != null) {
			businessInterface = new BusinessInterface(getActivity());
			Map<String, String> condition = new HashMap<String, String>();
			condition.put("shop_id", chatRoom.getId());
			businessInterface.getGoodsList(condition, new HttpResponseEntityCallBack<ArrayList<BusinessBean>>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<BusinessBean> result) {
					if (isAdded() && stateCode == 4 && code == 0 && result != null) {
						adapter.setData(result);
					}
				}
			});
		}
		return list;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (businessInterface != null) {
			businessInterface.destroy();
		}
	}
}
