package com.renvenix.golo3.cargroup.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo3.business.im.discover.cargroup.GroupRankRequest;
import com.renvenix.golo3.cargroup.activity.GroupRrankActivity;
import com.renvenix.golo3.interfaces.im.group.model.GroupRankEntity;
import com.renvenix.golo3.tools.PropertyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 车群排行的一页（日榜或月榜）：名次、群名、所选条件的数值
 */
public class GroupRankFragment extends Fragment implements PropertyListener {

	public static final String EVENT = "event";

	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		GroupRankRequest request = GroupRankRequest.getInstance();
		if (request != null) {
			request.addListener(this, getArguments().getInt(EVENT));
			request.load(getArguments().getInt(EVENT));
		}
		return list;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		GroupRankRequest request = GroupRankRequest.getInstance();
		if (request != null) {
			request.removeListener(this);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		adapter.clear();
		List<GroupRankEntity> list = (List<GroupRankEntity>) args[0];
		if (list != null) {
			for (GroupRankEntity e : list) {
				String name = e.getGroup_info() == null ? e.getGid() : e.getGroup_info().getName();
				// the figure of the screen's criterion (querty 1-4, 6-10)
				String[] figures = { e.getTrip(), e.getTime(), e.getSpeed(), e.getAm(), null, String.valueOf(e.getActive()),
						e.getGoodRate(), e.getAvgAm(), e.getAvgTime(), e.getAvgTrip() };
				adapter.add(e.getNo() + ". " + name + "  " + figures[((GroupRrankActivity) getActivity()).querty - 1]);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
