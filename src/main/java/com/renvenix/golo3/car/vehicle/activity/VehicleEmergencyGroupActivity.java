/*
 * Manages which car groups receive a vehicle's emergency notices. On start it fetches the saved
 * group ids for the car, looks each one up in the local group database and shows the matches. The
 * server always receives the whole comma-separated id list, so adding and removing both rebuild
 * that list with getids and send it through SetEmergencyGroupSetting. groupList is shared by the
 * adapter and every callback, and it changes only after the server reports code 0. New groups come
 * back from MyCarGroupActivity through onActivityResult.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.AlertDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: VehicleEmergencyGroupActivity
 * @Description:车联网紧急罩设置界面
 * 
 */
public class VehicleEmergencyGroupActivity extends BaseActivity {
	/** 车队列表 */
	private List<GroupEntity> groupList = new ArrayList<GroupEntity>();
	private ListView mListView;
	private MyGroupAdapter myGroupAdapter;
	private CarArchivesInterface carArchivesInterface;
	/**
	 * Request code for every MyCarGroupActivity launch; onActivityResult acts only on this code
	 * together with RESULT_OK.
	 */
	private static final int SELECT_GROUP = 1;
	/**
	 * Car id and serial come from the launching intent and stay null if the extras are missing;
	 * both are passed unchanged to every server call.
	 */
	private String mine_car_id;
	private String serial_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initview, since initview immediately starts the group list request.
		carArchivesInterface = new CarArchivesInterface(this);
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra("serial_no");
		}
		initView(R.string.discover_car_group_title,
				R.layout.my_cargroup_layout,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		initview();
	}

	private void initview() {
		mListView = (ListView) findViewById(R.id.mygroup_list);
		// The adapter holds the same groupList instance, so the list is changed in place and
		// notifyDataSetChanged then refreshes the rows.
		myGroupAdapter = new MyGroupAdapter(context, groupList);
		mListView.setAdapter(myGroupAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position and entity are captured now and reused when the server replies.
				final GroupEntity entity = groupList.get(position);
				final AlertDialogView.Builder builder = new AlertDialogView.Builder(
						VehicleEmergencyGroupActivity.this);
				builder.setTitle(entity.getGroup_name());
				builder.setContent(new String[] { getResources().getString(
						R.string.deleteF) });

				builder.setOnItemClick(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						builder.dismissDialog();
						// The dialog has a single entry, so only index 0, the delete item, is
						// handled.
						switch (pos) {
						case 0:
							setLoadViewVisibleOrGone(true,
									com.renvenix.golo3.map.R.string.string_sending);
							// Deletion works by resending the remaining ids: with groups 3, 5 and
							// 8 shown and group 5 long-pressed, getids returns "3,8".
							carArchivesInterface.SetEmergencyGroupSetting(
									mine_car_id,serial_no,
									getids(entity.getGroup_id()),
									new HttpResponseCallBack() {

										@Override
										public void onResponse(int stateCode,
												int cmdCode, int code,
												String hint) {
											// Callbacks skip all UI updates once the activity is
											// finishing.
											if (!isFinishing()) {
												setLoadViewVisibleOrGone(false);
												if (code == 0) {
													// The row is removed only after the server accepts,
													// at the index captured when the dialog opened.
													groupList.remove(position);
													myGroupAdapter
															.notifyDataSetChanged();
													Toast.makeText(
															VehicleEmergencyGroupActivity.this,
															R.string.privacy_del_successful,
															Toast.LENGTH_SHORT)
															.show();
													// When the last group has been deleted, an
													// empty-state view offers to open the group picker.
													if (groupList == null
															|| groupList.size() <= 0) {
														showNodataView(
																new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		Intent grouo = new Intent(
																				VehicleEmergencyGroupActivity.this,
																				MyCarGroupActivity.class);
																		grouo.putExtra(
																				"flag",
																				68);
																		startActivityForResult(
																				grouo,
																				SELECT_GROUP
																				);
																	}
																},
																R.string.car_no_date,
																R.string.add_efence_now);
													}
												} else {
													Toast.makeText(
															VehicleEmergencyGroupActivity.this,
															R.string.privacy_del_failure,
															Toast.LENGTH_SHORT)
															.show();
												}
											}

										}
									});
							break;
						}
					}
				});
				builder.create().show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		getGrouplist();
	}

	/**
	 * 
	 * @Title: getGrouplist
	 * @Description: TODO(获取已经设置的车队列表)
	 * 
	 */

	private void getGrouplist() {
		// Shows the loading view, then requests the stored id string; a non-zero code only shows
		// an error toast and leaves the list empty.
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		carArchivesInterface.GetEmergencyGroupSetting(mine_car_id,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String hint, String result) {
						if (!isFinishing()) {
							setLoadViewVisibleOrGone(false);
							if (code == 0) {
								AnalyticalGroupList(result);
							} else {
								Toast.makeText(
										VehicleEmergencyGroupActivity.this,
										R.string.busi_order_detail_get_data_err,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * 
	 * @Title: AnalyticalGroupList
	 * @Description: TODO(解析请求到的车队id列表)
	 * @param resultStr 逗号分隔的车队id
	 */

	private void AnalyticalGroupList(final String resultStr) {
		// Turns the id string into entities. Empty tokens are skipped and ids missing from the
		// local group table are dropped, so "4,,9" with only group 9 stored yields one row. An
		// empty result opens the picker at once, with isFinsh set.
		if (!CommonUtils.isEmpty(resultStr)) {
			String[] groupArray = resultStr.split(",");
			for (int i = 0; i < groupArray.length; i++) {
				if (!CommonUtils.isEmpty(groupArray[i])) {
					GroupEntity entity = DaoMaster.getInstance().getSession()
							.getGroupDao().queryGroup(groupArray[i]);
					if (entity != null) {
						groupList.add(entity);
					}
				}
			}
			myGroupAdapter.notifyDataSetChanged();
		} else {
			Intent grouo = new Intent(VehicleEmergencyGroupActivity.this,
					MyCarGroupActivity.class);
			grouo.putExtra("flag", 68);
			grouo.putExtra("isFinsh", true);
			startActivityForResult(grouo, SELECT_GROUP);
		}
	}

	@Override
	protected void rightClick(int to) {
		super.rightClick(to);
		// The title-bar button opens the same picker, without isFinsh.
		Intent grouo = new Intent(VehicleEmergencyGroupActivity.this,
				MyCarGroupActivity.class);
		grouo.putExtra("flag", 68);
		startActivityForResult(grouo, SELECT_GROUP);
	}

	/**
	 * 
	 * @Title: getids
	 * @Description: TODO(获取删除之后的车队的Id列表)
	 * @param deleteid 要删除的车队id
	 * @return 逗号分隔的车队id
	 */
	private String getids(String... deleteid) {
		// Only the first vararg is used as the id to leave out; with none, every id is kept. The
		// trailing comma is cut at the end: list 7,9 with getids("9") builds "7," and returns "7".
		// An empty list, or one holding only the excluded id, gives "".
		String ids = "";
		if (groupList != null && groupList.size() > 0) {
			for (int i = 0; i < groupList.size(); i++) {
				if (deleteid != null && deleteid.length > 0) {

					if (!groupList.get(i).getGroup_id().equals(deleteid[0])) {
						ids += groupList.get(i).getGroup_id() + ",";
					}
				} else {
					ids += groupList.get(i).getGroup_id() + ",";
				}
			}
			if (!CommonUtils.isEmpty(ids) && ids.length() > 0) {
				ids = ids.substring(0, ids.length() - 1);
			}
		}
		return ids;
	}

	/**
	 * 
	 * @Title: SetEmergencyGroupSetting
	 * @Description: TODO(添加管理车队提交车队id列表到服务器上)
	 * @param groupids 逗号分隔的车队id
	 * @param groupEntity 新添加的车队
	 */

	private void SetEmergencyGroupSetting(String groupids, final GroupEntity groupEntity) {
		// The complete id list is sent, and the new entity is appended locally only when the
		// server returns code 0.
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_sending);
		carArchivesInterface.SetEmergencyGroupSetting(mine_car_id, serial_no,
				groupids, new HttpResponseCallBack() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String hint) {
						if (!isFinishing()) {
							setLoadViewVisibleOrGone(false);
							if (code == 0) {
								groupList.add(groupEntity);
								myGroupAdapter.notifyDataSetChanged();
								Toast.makeText(
										VehicleEmergencyGroupActivity.this,
										R.string.add_successful,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										VehicleEmergencyGroupActivity.this,
										R.string.add_failure,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_GROUP:
				// The returned group id is counted in the current list, so a group already present
				// is not sent again.
				if (data.hasExtra("groupEntity")) {
					final GroupEntity groupEntity = (GroupEntity) data
							.getSerializableExtra("groupEntity");
					int index = 0;
					if (groupList != null && groupList.size() > 0) {
						for (int i = 0; i < groupList.size(); i++) {
							if (groupList.get(i).getGroup_id()
									.equals(groupEntity.getGroup_id())) {
								index++;
							}
						}
						if (index <= 0) {
							// getids() with no argument gives all current ids, so groups 2 and 6
							// plus new group 9 sends "2,6,9".
							String ids = getids() + ","
									+ groupEntity.getGroup_id();
							SetEmergencyGroupSetting(ids, groupEntity);
						}
					} else {
						// With an empty list the id is sent alone, which avoids a leading comma.
						SetEmergencyGroupSetting(groupEntity.getGroup_id(),
								groupEntity);

					}
				} else {
					// An OK result without a groupEntity extra goes to GoloActivityManager's
					// finishActivity instead of saving anything.
					GoloActivityManager.create().finishActivity();
				}
				break;
			}
		}
	}
}
