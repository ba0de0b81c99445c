package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.renvenix.golo3.business.map.logic.IShareTrackCallBack;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import message.model.LaneTrackInfo;
import message.task.SharePreferenceMsgUtils;

/**
 * 聊天中分享的行程：按聊天（roomId）保存的共享行车信息（车辆序列号、行程、开始时间）在地图上显示对方的行程，并随实时 GPS 延长。
 * 没有共享中的行程时提示后只显示地图。本页不录音。
 */
public class ShareTrackActivity extends GoloMapBaseActivity {

	/** 当前打开的聊天，前台收到该聊天的消息时不再提示 */
	public static String mroomid;
	/** 本页没有录音，一直为 false */
	public static boolean isRecording = false;

	private TrackLogic trackLogic;
	/** 分享行程的对方（一个） */
	private final List<TrackModeUserInfo> users = new ArrayList<TrackModeUserInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mroomid = getIntent().getStringExtra("roomId");
		addSubContentView(getString(R.string.locus_monitor));
		// 分享的人：调用方给出的 target_id；单聊没有时是对方（房间 id）
		String sharer = getIntent().getStringExtra("target_id");
		if (sharer == null) {
			sharer = getIntent().getIntExtra("chattype", 0) == 0 ? mroomid : ApplicationConfig.getUserId();
		}
		LaneTrackInfo info = mroomid == null ? null
				: SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(mroomid, sharer);
		if (info == null || StringUtils.isEmpty(info.getSn()) || StringUtils.isEmpty(info.getTrackId())
				|| StringUtils.isEmpty(info.getStarttime())) {
			Toast.makeText(this, R.string.car_group_track_no_user_share_track, Toast.LENGTH_SHORT).show();
			return;
		}
		TrackModeUserInfo user = new TrackModeUserInfo();
		user.setSn(info.getSn());
		user.setTripId(info.getTrackId());
		user.setStartTime(info.getStarttime());
		users.add(user);
		trackLogic = new TrackLogic();
		trackLogic.initTrack(this, new SharePreferenceUtils(), TrackLogic.SHARE_TRACK_TYPE_MESSAGE);
		trackLogic.setSerialNo("", mroomid);
		trackLogic.setOtherCallBack(new IShareTrackCallBack.OtherTrackCallback() {
			@Override
			public void getShareHistoryTrack(int statusCode, int tripStatus, String startTime, String endTime,
					TrackHistoryInfo result) {
				if (statusCode == TrackLogic.GET_SHARE_HISTORY_TRACK_DATA_FAIL) {
					Toast.makeText(ShareTrackActivity.this, R.string.car_group_track_no_user_share_track,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void getShareRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime,
					TrackRealTimeGpsInfo result) {
			}

			@Override
			public void getShareRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime,
					TrackStatusInfo result) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (trackLogic != null) {
			RouteOption option = new RouteOption();
			option.setNeedcorrect(true);
			option.setStartIcon(R.drawable.map_record_start);
			option.setCarOnLineIcon(R.drawable.map_my_car);
			option.setCarOffLineIcon(R.drawable.map_my_car_offline);
			// 停止时会清空用户列表，所以每次开始前重新设置
			trackLogic.setCarGroupUserList(users);
			trackLogic.startShareTrack(0, option, mMapManager);
		}
	}

	@Override
	public void onPause() {
		if (trackLogic != null) {
			trackLogic.stopCarTrack();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (trackLogic != null) {
			trackLogic.destoryMyCarTrack();
		}
		mroomid = null;
		super.onDestroy();
	}
}
