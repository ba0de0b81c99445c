package com.renvenix.golo3.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.activity.ShopOrderMaintenanceActivity;
import com.renvenix.golo3.shop.activity.ShopTechListActivity;

import message.model.ChatRoom;

/**
 * 商家名片：商家的技师、向商家预约维修
 */
public class ShopSystemCardFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ChatRoom chatRoom = getArguments() == null ? null : (ChatRoom) getArguments().getParcelable("ChatRoom");
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.shops_tech_list), getString(R.string.shops_order_maintenance) }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (chatRoom == null) {
					return;
				}
				Intent intent = new Intent(getActivity(),
						position == 0 ? ShopTechListActivity.class : ShopOrderMaintenanceActivity.class);
				intent.putExtra("shop_id", chatRoom.getId());
				startActivity(intent);
			}
		});
		return list;
	}
}
