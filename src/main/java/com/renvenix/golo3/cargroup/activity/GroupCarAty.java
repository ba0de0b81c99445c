/*
 * Loads the vehicles of one car group from the server and lists them, filtered by the viewer's
 * role in that group. onCreate shows the loading view and calls initData, whose callback hides it
 * again. On success, the callback checks the locally stored group record to decide whether the
 * viewer is a leader. It then puts the vehicle list, the group id and a leader flag into a Bundle
 * for the list adapter. An empty server result or a failed request shows a no-data view whose tap
 * restarts the same request.
 */
package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.CarGroupCarAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

/**
 * 车友圈群内爱车
 * 
 * 
 */
public class GroupCarAty extends BaseActivity {

	private ListView car_listview;

	/**
	 * Replaced on every successful response, so the empty list made in onCreate only stands until
	 * the first reply arrives.
	 */
	private ArrayList<FriendInfo> al_friendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String Group_id = getIntent().getStringExtra("group_id");

		initView(getString(R.string.cargroup_infomation_groupcar), R.layout.group_car_listview);

		if (al_friendInfo == null) {
			al_friendInfo = new ArrayList<FriendInfo>();
		}
		setLoadViewVisibleOrGone(true);
		initData(Group_id);
	}

	private void initData(final String  group_id) {
		car_listview = (ListView) findViewById(R.id.car_listview);
		GroupInformationInterface gi = new GroupInformationInterface(this);
		gi.getGroupCar(group_id, new HttpResponseEntityCallBack<ArrayList<FriendInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<FriendInfo> result) {
				setLoadViewVisibleOrGone(false);

				// Only stateCode 4 together with code 0 counts as success; any other pair goes to
				// the failure branch.
				if (stateCode == 4 && code == 0) {
					Bundle bundle = new Bundle();
					// Leader status comes from the local database, not from the response; if no
					// group record is stored, the viewer is handled as a non-leader.
					GroupEntity groupEntity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(group_id);
					if (groupEntity != null && !StringUtils.isEmpty(groupEntity.getManage())
							&& "1".equals(groupEntity.getManage())) { // 如果是领队,显示所有成员
						// A leader gets the server list unchanged, including a null result.
						al_friendInfo = result;
						bundle.putString("leader", "1");
					} else { // 如果不是领队,只显示公开的车辆和自己的车辆
						al_friendInfo = new ArrayList<FriendInfo>();
						// Example: a car whose is_public_cs is "0" and whose owner is another user
						// is dropped. The same car is kept if the current user owns it, and any
						// other value, null included, keeps it. A null result leaves the list
						// empty.
						for (int i = 0; result != null && i < result.size(); i++) {
							if (!"0".equals(result.get(i).getIs_public_cs())
									|| Singlton.getInstance(UserInfoManager.class).getUserId().equals(result.get(i).getUser_id())) {
								al_friendInfo.add(result.get(i));
							}
						}
						bundle.putString("leader", "0");
					}
					bundle.putSerializable("al_friendInfo", al_friendInfo);
					bundle.putString("group_id", group_id);

					CarGroupCarAdapter cgca = new CarGroupCarAdapter(GroupCarAty.this, bundle);
					car_listview.setAdapter(cgca);

					// This check uses the unfiltered server result, so a non-leader whose filter
					// removed every car sees an empty list without the no-data view.
					if (result == null || result.size() == 0) {
						showNodataView(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Retry order matters: the no-data view is hidden and the loading
								// view shown before re-requesting, and the new callback hides the
								// loading view again.
								goneNoDataView();
								setLoadViewVisibleOrGone(true);
								initData(group_id);
							}
						}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
					}

				} else {
					showNodataView(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							goneNoDataView();
							setLoadViewVisibleOrGone(true);
							initData(group_id);
						}
					}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);

					Toast.makeText(context, getString(R.string.personal_infomation_load_failed), 1000).show();
				}
			}
		});

	}
}
