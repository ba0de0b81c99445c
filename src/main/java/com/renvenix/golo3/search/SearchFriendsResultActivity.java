/*
 * Shows paged search results for either contacts or technicians, reading the query from intent
 * extras: a plain "search_name", or a JSON "search_lable" of advanced parameters. When the label
 * JSON contains "dis", a location fix is requested first and its coordinates are added to the
 * request. loadData builds the parameter map and searchContact calls searchTechSenior or
 * searchFriendSenior; the response is appended to resultList or technicianList. The same test,
 * search_type equal to SEARCH_TECH_KEY with a non-null lable, chooses the endpoint, the list
 * backing the screen, the adapter read on tap and the no-data check. Tapping a row returns the
 * picked contact to the caller, opens your own profile, or opens a single chat; load-more
 * increments page and calls loadData again.
 */
package com.renvenix.golo3.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.adapter.FriendsModelAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人查询结果页面
 * 
 */
public class SearchFriendsResultActivity extends BaseActivity {
	/** 查询结果列表 **/
	private KJListView listView;
	/** 查询结果 **/
	private List<FriendsEntity> resultList;
	/** 当前页数 **/
	private int page = 0;
	/** 分页加载数量 **/
	private int pageSize = 20;
	/** 推荐好友适配器 **/
	private FriendsModelAdapter recommendAdapter;
	/** 数据请求接口 **/
	private FriendsInterface friendsInterface;
	/** 加载更多时只能添加 1个（isLoadingMore==0） 只能加载一次（page++）数据 **/
	private int isLoadingMore = 0;
	/** 查询名字 **/
	private String key;
	/**
	 * When non-null, a tapped friend is returned to the caller through setResult instead of
	 * opening a chat.
	 */
	private String search_back_id;
	/** 显示搜索条件 **/
	private RelativeLayout tv_search_filter;
	/**
	 * Filter description text; when non-empty the filter bar is shown and the no-data body is
	 * offset below it.
	 */
	private String searchFilter;
	private MapLocation location;
	/**
	 * Never null: a missing extra becomes the text "null", which matches none of the compared
	 * keys.
	 */
	private String search_type;
	/**
	 * Set only after a successful location fix; while empty they are left out of the request.
	 */
	private String lat, lon;
	/**
	 * JSON object text of advanced search parameters; null means a plain name search.
	 */
	private String lable;
	private TechnicianListAdapter technicianListAdapter;
	/**
	 * Backs TechnicianListAdapter and is filled only in technician mode.
	 */
	private List<LBSNearByUserInfo> technicianList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.result_cargroup_search, R.layout.activity_cargroup_seach_result);
		search_type = String.valueOf(getIntent().getStringExtra("SEARCH_TO_SEARCH_KEY"));
		search_back_id = getIntent().getStringExtra("SEARCH_CONTACT_ID_BACK");
		// Runs after initView so that the views looked up in init exist in the inflated layout.
		init();
	}

	@Override
	protected void onDestroy() {
		if (location != null) {
			location.locationFinish();
		}
		super.onDestroy();
	}

	private void init() {
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		listView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
		tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);

		lable = getIntent().getStringExtra("search_lable");
		key = getIntent().getStringExtra("search_name");
		searchFilter = getIntent().getStringExtra("search_filter");

		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}
		setRecommendView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 never acts, and the adapter index is position - 1; for example, tapping
				// position 3 reads item 2.
				if (position - 1 >= 0) {
					if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
						// 如果没有登录
						startActivity(new Intent(SearchFriendsResultActivity.this, LoginActivity.class));
					} else if (search_back_id != null) {
						// Return-to-caller mode always reads from recommendAdapter, whatever the
						// search type.
						FriendsEntity entity = recommendAdapter.getItem(position - 1);
						if (entity != null) {
							Intent intent_back = new Intent();
							intent_back.putExtra("GROUP_CREATE_INVITE_IDS", entity.getRoster_id());
							// The returned name is the rename, falling back to the nick name when
							// no rename is set.
							intent_back.putExtra("GROUP_CREATE_INVITE_NAMES", entity.getRename() == null ? entity.getNick_name() : entity.getRename());
							setResult(Activity.RESULT_OK, intent_back);
							// The result is set before the activity is closed through
							// GoloActivityManager.
							GoloActivityManager.create().finishActivity();
						}
					} else if ("SEARCH_TECH_KEY".equals(search_type)&&lable!=null) {
						// Uses the same condition as searchContact, so this reads the adapter that
						// mode attaches to the list.
						LBSNearByUserInfo entity = technicianListAdapter.getItem(position - 1);
						
						if (entity != null) {
							// Tapping your own entry opens the information page with skip type
							// "0"; any other user opens a single chat.
							if (entity
									.getUser_id()
									.equals(Singlton.getInstance(UserInfoManager.class)
											.getUserId())) {
								Intent intent = new Intent(context,
										InformationAty.class);
								intent.putExtra("INFOMATION_SKIP_TYPE_KEY",
										"0");
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										MessageActivity.class);
								// Roles is passed here as a String built with String.valueOf.
								intent.putExtra("Roles",String.valueOf(entity.getRoles()));
								ChatRoom room = new ChatRoom(
										entity.getUser_id(),entity.getNick_name(),MessageParameters.Type.single);
								intent.putExtra("ChatRoom",
										room);
								context.startActivity(intent);
							}
						}

					} else {
						FriendsEntity entity = recommendAdapter.getItem(position - 1);
						if (entity != null) {
							if (entity.getRoster_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
								Intent intent = new Intent(context, InformationAty.class);
								intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, MessageActivity.class);
								intent.putExtra("Roles", entity.getRoles());
								// The chat room is titled with the rename when present, otherwise
								// with the nick name.
								ChatRoom room = new ChatRoom(entity.getRoster_id(), entity.getRename() == null ? entity.getNick_name() : entity.getRename(), MessageParameters.Type.single);
								intent.putExtra("ChatRoom", room);
								context.startActivity(intent);
							}
						}
					}
				}
			}
		});

		listView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// 加载更多
				if (isLoadingMore == 0) {
					// page is raised before loadData, so the request carries the next page number.
					page = page + 1;
					loadData();
				}
			}
		});
		// Adapters, lists and the location helper are all created before any load starts, because
		// the response callbacks use them.
		recommendAdapter = new FriendsModelAdapter(context, 2001);
		technicianListAdapter = new TechnicianListAdapter(context);
		friendsInterface = new FriendsInterface(context);
		resultList = new ArrayList<FriendsEntity>();
		technicianList = new ArrayList<LBSNearByUserInfo>();
		location = new MapLocation();
		// 查询数据
		if (StringUtils.isEmpty(lable)) {
			loadData();
		}else {
			getLocation();
		}

	}
	
	private void getLocation() {
		try {
			// Only a "dis" key triggers a location request. If the label is not valid JSON, the
			// stack trace is printed and no search is sent.
			if (new JSONObject(lable).has("dis")) {
				location
						.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

							@Override
							public void onLocationResult(int requestCode,
									LocationResult result) {
								// A result code of 0 counts as success: the coordinates are stored
								// as strings, location is stopped, and the search runs.
								if (result != null && result.getCode() == 0) {
									LcLatlng lcLatLng = result.getLclatlng();
									lon = String.valueOf(lcLatLng.getLongitude());
									lat = String.valueOf(lcLatLng.getLatitude());
									location.locationFinish();
									loadData();
								} else {
									// On failure the loading view is hidden and a toast is shown,
									// and no search request is made.
									setLoadViewVisibleOrGone(false);
									Toast.makeText(
											SearchFriendsResultActivity.this,
											R.string.location_failed,
											Toast.LENGTH_SHORT).show();
									location.locationFinish();
								}
							}
						});
				location.requestLocation(SearchFriendsResultActivity.this);
			} else {
				loadData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		// Every key of the label JSON is copied into the request as a string value.
		if (lable != null) {
			JSONObject labelJson;
			try {
				labelJson = new JSONObject(lable);
				Iterator<String> iterator = labelJson.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					params.put(key, labelJson.getString(key));
					// A "car" key in contact search mode also sets type to "32".
					if (key.equals("car")) {
						if ("SEARCH_CONTACT_KEY".equals(search_type)) {
							params.put("type",
									String.valueOf("32"));
						}
					}
				}
				// Coordinates are added only when a location fix has supplied them.
				if (!StringUtils.isEmpty(lon)) {
					params.put("lon", String.valueOf(lon));
				}
				if (!StringUtils.isEmpty(lat)) {
					params.put("lat", String.valueOf(lat));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// A plain search sends type 1 for technicians and 0 otherwise. A null key is sent as
			// the text "null".
			if ("SEARCH_TECH_KEY".equals(search_type)) {
				params.put("type", String.valueOf(1));
			}else {
				params.put("type", String.valueOf(0));
			}
			params.put("name", String.valueOf(key));
		}
		// offset carries the page number, not a row index; the third page sends offset=2 and
		// length=20.
		params.put("offset", String.valueOf(page));
		params.put("length", String.valueOf(pageSize));
		searchContact(params);
	}

	/**
	 * Only pulling up to load more is enabled; pull-to-refresh is turned off, which matches the
	 * empty onRefresh.
	 */
	private void setRecommendView() {
		listView.setNormalText(resources.getString(R.string.pull_normal_title));
		listView.setReady(resources.getString(R.string.pull_ready_title));
		listView.setRefreshingText(resources.getString(R.string.pull_refreshing_title));
		listView.setRefreshTime(new Date().toLocaleString());
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);

	}

	/**
	 * 查询联系人
	 * 
	 * @param params
	 */
	public void searchContact(Map<String, String> params) {
		// The full loading view appears only for the first page; later pages rely on the list's
		// load-more footer.
		if (page == 0) {
			setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		}
		if ("SEARCH_TECH_KEY".equals(search_type)&&lable!=null) {
			friendsInterface.searchTechSenior(params, new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, List<LBSNearByUserInfo> result) {
					// stateCode 4 is treated as a completed response. Results are appended only
					// when code is 0 and the list is non-empty.
					if (stateCode == 4) {
						if (code == 0 && result != null && result.size() > 0) {
							for (int i = 0; i < result.size(); i++) {
								technicianList.add(result.get(i));
							}
							// The adapter is set again on every page, then setSelection(page *
							// pageSize) jumps to the first new row; page 2 scrolls to row 40.
							listView.setAdapter(technicianListAdapter);
							technicianListAdapter.notifyDataSetChanged();
							listView.setSelection(page * pageSize);
						} else if (page == 0) {
							listView.setPullLoadEnable(false);
							Toast.makeText(context, R.string.friends_search_no_friend, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, R.string.friends_search_fail, Toast.LENGTH_SHORT).show();
					}
					// This cleanup runs for every outcome, so the footer and loading view are
					// reset even after a failure.
					isLoadingMore = 0;
					listView.stopLoadMore();
					setLoadViewVisibleOrGone(false);
					isShowNoData();
				}
			});
		}else {
			friendsInterface.searchFriendSenior(params, new HttpResponseEntityCallBack<List<FriendsEntity>>() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, List<FriendsEntity> result) {
					if (stateCode == 4) {
						if (code == 0 && result != null && result.size() > 0) {
							for (int i = 0; i < result.size(); i++) {
								resultList.add(result.get(i));
							}
							recommendAdapter.setData(resultList);
							listView.setAdapter(recommendAdapter);
							recommendAdapter.notifyDataSetChanged();
							listView.setSelection(page * pageSize);
						} else if (page == 0) {
							listView.setPullLoadEnable(false);
							Toast.makeText(context, R.string.friends_search_no_friend, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, R.string.friends_search_fail, Toast.LENGTH_SHORT).show();
					}
					isLoadingMore = 0;
					listView.stopLoadMore();
					setLoadViewVisibleOrGone(false);
					isShowNoData();
				}
			});
		}
	}

	/**
	 * Checks whichever list backs the current mode, and shows the no-data view when that list is
	 * empty.
	 */
	private void isShowNoData() {
		if ("SEARCH_TECH_KEY".equals(search_type)&&lable!=null) {
			if (technicianList == null || technicianList.size() == 0) {
				showNodataView(null, R.string.load_data_null);
				setBodyViewShow();
			} else {
				goneNoDataView();
			}
		}else {
			if (resultList == null || resultList.size() == 0) {
				showNodataView(null, R.string.load_data_null);
				setBodyViewShow();
			} else {
				goneNoDataView();
			}
		}
	}

	/**
	 * When a filter bar is shown, the body is pushed down by the dp_48 dimension so it sits below
	 * the bar; otherwise the body is hidden.
	 */
	private void setBodyViewShow() {
		if (!StringUtils.isEmpty(searchFilter)) {
			bodyView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fLayoutParams.setMargins(0, (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
			bodyView.setLayoutParams(fLayoutParams);
		} else {
			bodyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the outer technicianList directly, so rows appended by searchContact appear after
	 * notifyDataSetChanged.
	 */
	public class TechnicianListAdapter extends BaseAdapter {
		private FinalBitmap mFinalBitmap;
		
		public TechnicianListAdapter(Context context) {
			mFinalBitmap = new FinalBitmap(context);
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list.
			return technicianList != null && !technicianList.isEmpty() ? technicianList
					.size()
					: 0;
		}

		@Override
		public LBSNearByUserInfo getItem(int position) {
			return technicianList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is given; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = context
						.getLayoutInflater()
						.inflate(R.layout.choose_technician_listview_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null entry leaves a recycled row showing its previous content.
			if (technicianList.get(position) != null) {
				LBSNearByUserInfo technician = technicianList.get(position);
				holder.technician_name_tv.setText(technician.getNick_name());
				// 签名
				String mSignature = technician.getSignature();
				setVisibility(holder.tvSignature, mSignature);
				technician.getSkill();
				holder.repair_depot_tv.setVisibility(View.GONE);
				int sex = technician.getSex();
				// A sex value of 0 shows the female icon; any other value shows the male icon.
				if (sex == 0) {
					holder.gender
							.setImageResource(R.drawable.friends_female);
				} else {
					holder.gender.setImageResource(R.drawable.friends_male);
				}
				String face = UserFaceUtils.getFaceThumbnailUrl(technician.getUser_id(),
						technician.getFace_ver(), technician.getReg_zone());
				// When no thumbnail URL can be built, the default head image is shown.
				if (!Utils.isEmpty(face)) {
					mFinalBitmap.display(holder.technician_head_icon, face, null,
							getResources().getDrawable(
									com.renvenix.golo3.map.R.drawable.square_default_head));
				} else {
					holder.technician_head_icon
							.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
					holder.technician_head_icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), com.renvenix.golo3.map.R.drawable.square_default_head));
				}
				holder.tvDistance.setVisibility(View.GONE);
				// status is fixed to "3", so every row gets the offline icon.
				String status = "3";
				//1 在线，2 忙碌，其余为离线
				int resId;
				if (status != null && status.equals("1")) {
					resId = R.drawable.technician_online;
				} else if (status != null && status.equals("2")) {
					resId = R.drawable.technician_busy;
				} else {
					resId = R.drawable.technician_offline;
				}
				holder.online_state.setImageResource(resId);
			}

			return convertView;
		}
		/**
		 * 设置控件状态，文本为空时隐藏
		 * 
		 * @return 是否显示
		 */
		private boolean setVisibility(TextView view, String text) {
			// Empty text both hides the view and clears it, so a recycled row never shows an old
			// signature. The method returns whether the view is shown.
			boolean isShow = false;
			if (Utils.isEmpty(text)) {
				view.setVisibility(View.GONE);
				view.setText("");

			} else {
				view.setVisibility(View.VISIBLE);
				view.setText(text);
				isShow = true;
			}
			return isShow;
		}

		/**
		 * Caches a row's child views so they are looked up only once, when the row is first
		 * inflated.
		 */
		class ViewHolder {

			ImageView technician_head_icon;// 车技师头像
			TextView technician_name_tv;// 车技师名称
			ImageView online_state;// 在线状态
			TextView tvSignature;// 签名
			/** 维修站名称 **/
			TextView repair_depot_tv;

			TextView tvDistance;
			ImageView ivExpert;
			ImageView gender;

			public ViewHolder(View v) {
				technician_head_icon = (ImageView) v
						.findViewById(R.id.technician_head_icon);
				technician_name_tv = (TextView) v
						.findViewById(R.id.technician_name_tv);
				online_state = (ImageView) v.findViewById(R.id.online_state);
				tvSignature = (TextView) v.findViewById(R.id.tv_signature);
				repair_depot_tv = (TextView) v
						.findViewById(R.id.repair_depot_tv1);
				tvDistance = (TextView) v.findViewById(R.id.tv_distance);
				ivExpert = (ImageView) v.findViewById(R.id.iv_expert);
				gender = (ImageView) v.findViewById(R.id.technician_gender);
			}
		}

	}
}
