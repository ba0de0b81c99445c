package com.renvenix.golo3.customize.emergency;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 紧急救援单列表的一页（参数 BUNDLE_INDEX_KEY）：0 我的（与我相关的，需要登录），1 新的（我附近待抢的）。
 * 行上可以听语音、看报告、打电话和抢单；EmergencyLogic 的事件 3（登录）、8（救援推送）时重新加载。
 */
public class CustomizeEmergencyFragment extends ViewPagerFragment implements KJRefreshListener,
		CustomizeEmergencyAdapter.ListItemClickListenerExt, PropertyListener, ViewPagerFragment.OnClickToListener {

	private static final int PAGE_SIZE = 10;
	private String type;
	private int page = 1;
	private KJListView listView;
	private CustomizeEmergencyAdapter adapter;
	private EmergencyLogic emergencyLogic;
	private MapLocation location;
	private LocationResult myLocation;
	private MediaPlayer player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		type = getArguments() != null && getArguments().getInt("BUNDLE_INDEX_KEY") == 0 ? "my" : "new";
		View view = loadView(R.layout.business_order_listview, container, getActivity());
		setOnClickToListener(this);
		listView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnRefreshListener(this);
		adapter = new CustomizeEmergencyAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		emergencyLogic.addListener(this, 3, EmergencyLogic.EMERGENCY_NEW, EmergencyLogic.GRAB_ORDER, 8);
		location = new MapLocation();
		location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
			@Override
			public void onLocationResult(int code, LocationResult result) {
				if (code == 0 && result != null) {
					myLocation = result;
					location.locationStop();
					if ("new".equals(type)) {
						load();
					}
				}
			}
		});
		location.requestLocation(getActivity());
		if ("my".equals(type)) {
			load();
		}
		return view;
	}

	private void load() {
		Map<String, String> params = new HashMap<String, String>();
		if ("my".equals(type)) {
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				listView.stopRefreshData();
				return;
			}
			params.put("page", String.valueOf(page));
			params.put("size", String.valueOf(PAGE_SIZE));
			new EmergencyInterface(getActivity()).getEmergencyMy(params, new HttpResponseEntityCallBack<List<EmergencyMy>>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, List<EmergencyMy> result) {
					show(stateCode == 4 && code == 0, result);
				}
			});
		} else if (myLocation != null) {
			params.put("lon", String.valueOf(myLocation.getLclatlng().longitude));
			params.put("lat", String.valueOf(myLocation.getLclatlng().latitude));
			emergencyLogic.getEmergencyNew(params, page, PAGE_SIZE);
		} else {
			listView.stopRefreshData();
		}
	}

	private void show(boolean ok, List<EmergencyMy> result) {
		if (!isAdded()) {
			return;
		}
		listView.stopRefreshData();
		if (page == 1) {
			adapter.clearList(type);
		}
		if (ok && result != null && !result.isEmpty()) {
			adapter.setData(result, type);
		}
		listView.setPullLoadEnable(ok && result != null && result.size() >= PAGE_SIZE);
		if (!adapter.isHasData(type)) {
			setLoadingProVisible(false, getString(R.string.load_data_null), getString(R.string.cargroup_infomation_click_refresh));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (!isAdded()) {
			return;
		}
		switch (eventID) {
		case EmergencyLogic.EMERGENCY_NEW:
			if ("new".equals(type)) {
				show(!"fail".equals(args[0]), "suc".equals(args[0]) ? (List<EmergencyMy>) args[1] : null);
			}
			break;
		case EmergencyLogic.GRAB_ORDER:
			if ("suc".equals(args[0]) && ((ReceiverEmergency) args[1]).getStatus() == 1) {
				Toast.makeText(getActivity(), R.string.grab_success, Toast.LENGTH_SHORT).show();
				onRefresh();
			} else if ("new".equals(type)) {
				Toast.makeText(getActivity(), R.string.emergency_grab_order_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			onRefresh();
			break;
		}
	}

	@Override
	public void itemClickListenerExtMine(int flag, EmergencyMy emergencyMy) {
		switch (flag) {
		case 1:
		case 2:
			playVoice(emergencyMy.getVoice());
			break;
		case 3:
		case 4:
			if (!StringUtils.isEmpty(emergencyMy.getFileName())) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(emergencyMy.getFileName())));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), emergencyMy.getFileName(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 5:
			if (!StringUtils.isEmpty(emergencyMy.getMoblie())) {
				Utils.actionDial(getActivity(), emergencyMy.getMoblie());
			}
			break;
		default:
			grab(emergencyMy);
			break;
		}
	}

	private void grab(EmergencyMy emergencyMy) {
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		if (myLocation == null) {
			Toast.makeText(getActivity(), R.string.locating, Toast.LENGTH_SHORT).show();
			location.requestLocation(getActivity());
			return;
		}
		try {
			JSONObject extra = new JSONObject();
			extra.put("lon", myLocation.getLclatlng().longitude);
			extra.put("lat", myLocation.getLclatlng().latitude);
			emergencyLogic.grabOrder(emergencyMy.getId(), emergencyMy.getUser_id(), extra.toString());
		} catch (JSONException e) {
			Toast.makeText(getActivity(), R.string.emergency_grab_order_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void playVoice(String url) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		stopVoice();
		try {
			player = new MediaPlayer();
			player.setDataSource(url);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
			adapter.setAnimationState(true);
		} catch (Exception e) {
			stopVoice();
		}
	}

	private void stopVoice() {
		if (player != null) {
			player.release();
			player = null;
		}
		adapter.setAnimationState(false);
	}

	@Override
	public void onRefresh() {
		page = 1;
		load();
	}

	@Override
	public void onLoadMore() {
		page++;
		load();
	}

	@Override
	public void onClickRefresh() {
		onRefresh();
	}

	@Override
	public void onDestroy() {
		emergencyLogic.removeListener(this);
		location.locationFinish();
		stopVoice();
		super.onDestroy();
	}
}
