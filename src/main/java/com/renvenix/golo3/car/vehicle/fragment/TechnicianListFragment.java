/*
 * One page of technicians, chosen by the "BUNDLE_INDEX_KEY" argument (the pager adapters put the
 * page index there):
 *   0 - my technicians: the contacts whose roster role marks a technician, read from the local
 *       contact table (ContactDao) and refreshed from the server through FriendsManager;
 *   1 - recommended technicians: FriendsInterface.getRecommendTechList (key tech_rec.rtech) around
 *       the last location fix, for the brand brandId() gives, twenty a page;
 *   2 - nearby technicians: FindNearbyLogic's technician list (type "1"), paged by the logic; this
 *       is the page ChooseTechnicianListActivity switches to a map with switchMap.
 * Rows use FindNearbyListAdapter's technician layout (type 5, with the online / busy / offline
 * icon). A tap opens a chat with the technician; not logged in, the login screen.
 * updateStatus takes a ContactEvent whose data is either a Map of user id to status ("1" online,
 * "2" busy, anything else offline) or a String[] {user id, status}, and redraws the rows concerned.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.fragment.FindNearbyMapFragment;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.map.adapter.FindNearbyListAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class TechnicianListFragment extends BaseFragment implements PropertyListener {

	public static final int PAGE_MINE = 0;
	public static final int PAGE_RECOMMEND = 1;
	public static final int PAGE_NEARBY = 2;

	/** FindNearbyListAdapter row type: a technician with an online status icon */
	private static final int ROW_TECHNICIAN = 5;
	private static final int PAGE_SIZE = 20;
	/** FriendsEventManager: contacts synchronised / synchronisation failed */
	private static final int CONTACTS_SYNCED = 4369;
	private static final int CONTACTS_SYNC_FAILED = 4370;
	/** FindNearbyLogic event of the nearby-technician list */
	private static final int NEARBY_TECHNICIANS = 1;

	protected Context context;
	protected int page;
	private KJListView listView;
	private FrameLayout mapLayout;
	private FindNearbyMapFragment mapFragment;
	private FindNearbyListAdapter adapter;
	/** the rows by user id, in list order */
	private final LinkedHashMap<String, LBSNearByUserInfo> rows = new LinkedHashMap<String, LBSNearByUserInfo>();
	/** statuses received before their row was loaded */
	private final Map<String, String> statuses = new HashMap<String, String>();
	private FriendsInterface friendsInterface;
	private FindNearbyLogic nearbyLogic;
	private MapLocation location;
	private boolean loading;
	/** whether the request waiting for a location fix starts from the first page */
	private boolean pendingRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Bundle args = getArguments();
		page = args != null ? args.getInt("BUNDLE_INDEX_KEY", PAGE_MINE) : PAGE_MINE;
		friendsInterface = new FriendsInterface(context);
		nearbyLogic = FindNearbyLogic.getInstance(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_nearby_list, container, false);
		listView = (KJListView) view.findViewById(R.id.myKJListView);
		mapLayout = (FrameLayout) view.findViewById(R.id.map_content);
		mapLayout.setVisibility(View.GONE);
		adapter = new FindNearbyListAdapter(context);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(page != PAGE_MINE);
		listView.setNormalText(getString(R.string.pull_normal_title));
		listView.setReady(getString(R.string.pull_ready_title));
		listView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				load(true);
			}

			@Override
			public void onLoadMore() {
				load(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof LBSNearByUserInfo) {
					onTechnicianClick((LBSNearByUserInfo) item);
				}
			}
		});
		if (page == PAGE_MINE) {
			Singlton.getInstance(FriendsEventManager.class).addListener(this, CONTACTS_SYNCED, CONTACTS_SYNC_FAILED);
		} else if (page == PAGE_NEARBY) {
			nearbyLogic.addListener(this, NEARBY_TECHNICIANS);
		}
		load(true);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (page == PAGE_MINE) {
			Singlton.getInstance(FriendsEventManager.class).removeListener(this, CONTACTS_SYNCED, CONTACTS_SYNC_FAILED);
		} else if (page == PAGE_NEARBY) {
			nearbyLogic.removeListener(this, NEARBY_TECHNICIANS);
		}
		if (location != null) {
			location.locationStop();
		}
		loading = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (friendsInterface != null) {
			friendsInterface.destroy();
		}
	}

	/** The car brand the recommended technicians should know; none here. */
	protected String brandId() {
		return "";
	}

	/** Opens a chat with the technician, or the login screen when nobody is logged in. */
	protected void onTechnicianClick(LBSNearByUserInfo info) {
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			startActivity(new Intent(context, LoginActivity.class));
			return;
		}
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("Roles", MessageContent.ROSTER_VMT);
		intent.putExtra("ChatRoom", new ChatRoom(info.getUser_id(), info.getNick_name(), MessageParameters.Type.single));
		startActivity(intent);
	}

	/** Shows the nearby technicians on a map (true) or back as a list (false). */
	public void switchMap(boolean map) {
		if (getView() == null) {
			return;
		}
		android.support.v4.app.FragmentTransaction tran = getChildFragmentManager().beginTransaction();
		if (map) {
			listView.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			if (mapFragment == null) {
				mapFragment = new FindNearbyMapFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("BUNDLE_INDEX_KEY", PAGE_NEARBY);
				bundle.putBoolean("model", false);
				mapFragment.setArguments(bundle);
				tran.add(R.id.map_content, mapFragment);
			} else {
				mapFragment.setModel(false);
				tran.show(mapFragment);
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			mapLayout.setVisibility(View.GONE);
			if (mapFragment != null) {
				mapFragment.setModel(true);
				tran.hide(mapFragment);
			}
		}
		tran.commitAllowingStateLoss();
	}

	/** A technician's online status changed. */
	public void updateStatus(ContactEvent event) {
		Object data = event == null ? null : event.getData();
		if (data instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
				setStatus(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
			}
		} else if (data instanceof String[] && ((String[]) data).length >= 2) {
			setStatus(((String[]) data)[0], ((String[]) data)[1]);
		}
		show();
	}

	private void setStatus(String userId, String status) {
		statuses.put(userId, status);
		LBSNearByUserInfo info = rows.get(userId);
		if (info != null) {
			info.setStatus(status);
		}
	}

	private void load(boolean refresh) {
		if (loading) {
			return;
		}
		switch (page) {
			case PAGE_RECOMMEND:
				loading = true;
				withLocation(refresh);
				break;
			case PAGE_NEARBY:
				loading = true;
				withLocation(refresh);
				break;
			default:
				loadMine(refresh);
				break;
		}
	}

	private void loadMine(final boolean fromServer) {
		List<LBSNearByUserInfo> list = new ArrayList<LBSNearByUserInfo>();
		for (ContactEntity contact : DaoMaster.getInstance().getSession().getContactDao().getTechnicianList()) {
			list.add(toRow(contact));
		}
		rows.clear();
		add(list);
		show();
		if (fromServer && Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			Singlton.getInstance(FriendsManager.class).getFriendsFromNet(context);
		} else {
			stopRefresh();
		}
	}

	private void withLocation(boolean refresh) {
		LocationResult result = nearbyLogic.getmResult();
		if (result != null && result.getLclatlng() != null) {
			request(result, refresh);
			return;
		}
		pendingRefresh = refresh;
		if (location == null) {
			location = new MapLocation();
			location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
				@Override
				public void onLocationResult(int stateCode, LocationResult fix) {
					location.locationStop();
					if (stateCode == 0 && fix != null && fix.getLclatlng() != null) {
						nearbyLogic.setmResult(fix);
						request(fix, pendingRefresh);
					} else {
						loading = false;
						stopRefresh();
						if (isAdded()) {
							Toast.makeText(context, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
		location.requestLocation(context);
	}

	private void request(LocationResult fix, final boolean refresh) {
		String lon = String.valueOf(fix.getLclatlng().getLongitude());
		String lat = String.valueOf(fix.getLclatlng().getLatitude());
		if (page == PAGE_NEARBY) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lon", lon);
			params.put("lat", lat);
			params.put("type", "1");
			params.put("sex", "3");
			params.put("dis", "10");
			if (refresh) {
				nearbyLogic.getDataList(PAGE_NEARBY, params, "refresh");
			} else {
				nearbyLogic.getDataList(PAGE_NEARBY, params);
			}
			return;
		}
		int offset = refresh ? 0 : rows.size();
		friendsInterface.getRecommendTechList(brandId(), lon, lat, offset, PAGE_SIZE,
				new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, List<LBSNearByUserInfo> result) {
						loading = false;
						stopRefresh();
						if (!isAdded()) {
							return;
						}
						if (stateCode == 4 || stateCode == 5) {
							if (refresh) {
								rows.clear();
							}
							add(result);
							show();
							listView.setPullLoadEnable(result != null && result.size() >= PAGE_SIZE);
						} else {
							Toast.makeText(context, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onMessageReceive(Object sender, final int eventID, final Object... args) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isAdded() || getView() == null) {
					return;
				}
				if (page == PAGE_MINE) {
					loadMine(false);
					return;
				}
				// nearby technicians: args[0] is "suc", "empty", "no_more" or "fail"
				loading = false;
				stopRefresh();
				String state = args != null && args.length > 0 ? String.valueOf(args[0]) : "";
				if ("fail".equals(state)) {
					Toast.makeText(context, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				rows.clear();
				add(new ArrayList<LBSNearByUserInfo>(nearbyLogic.techniciansList.values()));
				show();
				listView.setPullLoadEnable(!"no_more".equals(state) && !"empty".equals(state));
			}
		});
	}

	private void add(List<LBSNearByUserInfo> list) {
		if (list == null) {
			return;
		}
		for (LBSNearByUserInfo info : list) {
			if (info == null || info.getUser_id() == null) {
				continue;
			}
			if (statuses.containsKey(info.getUser_id())) {
				info.setStatus(statuses.get(info.getUser_id()));
			}
			rows.put(info.getUser_id(), info);
		}
	}

	private void show() {
		if (adapter != null) {
			adapter.setData(new ArrayList<Object>(rows.values()), ROW_TECHNICIAN);
		}
	}

	private void stopRefresh() {
		if (listView != null) {
			listView.stopRefreshData();
		}
	}

	private static LBSNearByUserInfo toRow(ContactEntity contact) {
		LBSNearByUserInfo info = new LBSNearByUserInfo();
		info.setUser_id(contact.getUser_id());
		info.setNick_name(contact.getRename() != null && contact.getRename().length() > 0 ? contact.getRename()
				: contact.getNick_name());
		info.setSignature(contact.getSignature());
		info.setFace_ver(contact.getFace_ver());
		info.setReg_zone(contact.getReg_zone());
		try {
			info.setSex(Integer.parseInt(contact.getSex()));
		} catch (NumberFormatException e) {
			info.setSex(0);
		}
		try {
			info.setRoles(Integer.parseInt(contact.getRoster_roles()));
		} catch (NumberFormatException e) {
			info.setRoles(0);
		}
		return info;
	}
}
