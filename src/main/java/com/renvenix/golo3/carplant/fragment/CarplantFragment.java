package com.renvenix.golo3.carplant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.cargroup.activity.CarGroupSharePublishActivity;
import com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

import message.model.ChatRoom;

/**
 * 车群聊天的统计页：车况报告、提醒、行程三项（带新消息数），点开按天按月的统计；上方发布照片分享到车群
 */
public class CarplantFragment extends BaseFragment {

	private static final int[] TYPES = { 3, 4, 5 };
	private static final int[] TITLES = { R.string.im_statistics_report, R.string.im_statistics_remind,
			R.string.im_statistics_trip };

	private ChatRoom chatRoom;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		chatRoom = getArguments().getParcelable("ChatRoom");
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CarGroupShareWithStatisticsActivity.class);
				intent.putExtra("type", TYPES[position]);
				intent.putExtra("group_id", chatRoom.getId());
				startActivity(intent);
			}
		});
		// over the list, the carplant's photo share to the group (the publish screen's title, cargroup_carplant_publish_photo)
		Button publish = new Button(getActivity());
		publish.setText(R.string.cargroup_carplant_publish_photo);
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CarGroupSharePublishActivity.class).putExtra(
						CarGroupSharePublishActivity.GROUP_ID, chatRoom.getId()));
			}
		});
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		page.addView(publish);
		page.addView(list);
		return page;
	}

	@Override
	public void onResume() {
		super.onResume();
		CarGroupUnReadMsg unRead = Singlton.getInstance(CarGroupUnReadMsg.class);
		int[] counts = { unRead.getMsgCount4GidReport(chatRoom.getId()), 0,
				unRead.getMsgCount4GidTrip(chatRoom.getId()) };
		adapter.clear();
		for (int i = 0; i < TITLES.length; i++) {
			adapter.add(getString(TITLES[i]) + (counts[i] > 0 ? " (" + counts[i] + ")" : ""));
		}
		adapter.notifyDataSetChanged();
	}
}
