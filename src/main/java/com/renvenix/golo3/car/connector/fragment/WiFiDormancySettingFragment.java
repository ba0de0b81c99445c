/*
 * Lets the user pick a WiFi sleep time for a device from a fixed list, reads the device's current
 * value and sends a new one through GoloWifiSettings. init must supply the serial number,
 * permission flag and settings task before the view is used, and onCreate registers this fragment
 * as the host activity's sleep-time callback. onQueryWiFiSleepTime starts a background query when
 * this page becomes the selected one. onSuccess and onConnectStatus receive replies and link
 * state, and onRightClick sends the chosen value. They share sleepTime (the pending pick),
 * settingTime (the device's last known value) and the isConnected, getSucccess and isShowing
 * flags.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.connector.adapter.ContentSelectAdapter;
import com.renvenix.golo3.interfaces.car.connector.interfaces.GoloWifiSettings;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.Arrays;

/**
 * WIFI休眠时间设置
 */
public class WiFiDormancySettingFragment extends Fragment implements
		AdapterView.OnItemClickListener, WiFiFlowManagerActivity.QueryWiFiSleepTimeCallback {

	/**
	 * Device serial passed to every query and set call; it also decides, via Utils.isGolo6, which
	 * page position counts as this page.
	 */
	private String serialNo;
	/**
	 * Labels from the resource array; row positions 0 to 4 map to 5, 15, 30, 45 and 60 minutes in
	 * onItemClick.
	 */
	private String[] times;
	private ListView lvDormancyTimes;
	private TextView txtDormancyTimeRemind;
	private NormalDialog dialog;
	/** WiFi操作类 */
	private GoloWifiSettings wifiSettingTask;

	/** WIFI休眠时间(分钟) */
	private int sleepTime;
	/**
	 * Value the device last reported or confirmed; onRightClick compares sleepTime against it to
	 * skip sending an unchanged value.
	 */
	private int settingTime;
	/**
	 * Set true on any reply or on connect state 0; while false, onRightClick re-queries instead of
	 * sending.
	 */
	private boolean isConnected;
	/**
	 * True once the device has answered a query or a set; cleared before each set so that a
	 * disconnect while waiting shows the reconnect dialog.
	 */
	private boolean getSucccess;
	/**
	 * When false the user may only view the value; onRightClick just shows a no-authority toast.
	 */
	private boolean belong;
	/**
	 * True only while this page is the selected one, so that the reconnect dialog appears only for
	 * the visible page.
	 */
	private boolean isShowing;

	/**
	 * Must run before the fragment's view exists, because onDestroyView and the query paths use
	 * these fields without null checks.
	 */
	public void init(String serialNo, boolean belong,
			GoloWifiSettings wifiSettingTask) {
		this.serialNo = serialNo;
		this.belong = belong;
		this.wifiSettingTask = wifiSettingTask;
	}

	/**
	 * The cast requires the host to be WiFiFlowManagerActivity; any other host throws
	 * ClassCastException here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((WiFiFlowManagerActivity) getActivity())
				.setSleepTimeCallback(WiFiDormancySettingFragment.this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wifi_dormancy_setting,
				container, false);
		initUI(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the settings task given to init when this view is torn down.
		wifiSettingTask.stop();
		GoloLog.v("wifiSettingTask", "wifiSettingTask关闭");
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so page time is recorded only while the page is
		// resumed.
		StatService.onPageStart(getActivity(),
				WiFiDormancySettingFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),
				WiFiDormancySettingFragment.class.getName());
	}

	private void initUI(View view) {

		lvDormancyTimes = (ListView) view.findViewById(R.id.lvDormancyTimes);
		txtDormancyTimeRemind = (TextView) view
				.findViewById(R.id.txtDormancyTimeRemind);
		lvDormancyTimes.setOnItemClickListener(WiFiDormancySettingFragment.this);
		// The array's order must match the position switch in onItemClick and the row indices used
		// in onSuccess.
		times = this.getResources().getStringArray(R.array.wifi_dormancy_times);
		lvDormancyTimes.setAdapter(new ContentSelectAdapter(getActivity(),
				Arrays.asList(times)));

		String simUseRemind = txtDormancyTimeRemind.getText().toString();
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
				simUseRemind);
		ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(
				getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(
				getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
		// The first three characters are green and the rest gray; the text must be at least three
		// characters long, or setSpan throws.
		stringBuilder.setSpan(greenColorSpan, 0, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(grayColorSpan, 3, simUseRemind.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		txtDormancyTimeRemind.setText(stringBuilder);
	}

	/**
	 * The dialog field is shared with showConnectWiFiDialog, so any dialog still showing is
	 * dismissed before a new confirm-only one replaces it.
	 */
	private void showDialog() {
		if (null == dialog) {
			dialog = new NormalDialog(getActivity(), null, getActivity()
					.getString(R.string.wifi_dormancy_setting_remind), null,
					getString(com.renvenix.golo3.map.R.string.confirm));
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String message = getActivity().getString(
					R.string.wifi_dormancy_setting_remind);
			dialog = new NormalDialog(getActivity(), null, message, null,
					getString(com.renvenix.golo3.map.R.string.confirm));
		}
		dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
			@Override
			public void rightClick() {
				dialog.dismiss();
			}

			@Override
			public void leftClick() {
			}
		});
	}

	/**
	 * 弹出重新连接WIFI提示框
	 */
	private void showConnectWiFiDialog() {
		// Right button opens the system WiFi settings and finishes the host activity; left button
		// only dismisses.
		if (null == dialog) {
			dialog = new NormalDialog(getActivity(), null, getString(
					R.string.reconnect_wifi_hint), getString(R.string.gre_cancel), getString(R.string.immediately_connect));
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String message = getString(R.string.reconnect_wifi_hint);
			dialog = new NormalDialog(getActivity(), null, message, getString(R.string.gre_cancel), getString(R.string.immediately_connect));
		}
		dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
			@Override
			public void rightClick() {
				dialog.dismiss();
				getActivity().startActivity(
						new Intent(Settings.ACTION_WIFI_SETTINGS));
				GoloActivityManager.create().finishActivity(getActivity());
			}

			@Override
			public void leftClick() {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// The check icons are swapped directly on the row views, so the tapped row shows checked
		// and all others unchecked.
		int count = parent.getCount();
		ImageView imgRadioCheck = null;
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			imgRadioCheck = (ImageView) child.findViewById(R.id.imgRadioCheck);
			if (i == position) {
				imgRadioCheck.setImageResource(R.drawable.radio_check);
			} else {
				imgRadioCheck.setImageResource(R.drawable.radio_uncheck);
			}
		}
		// The pick is only stored locally until onRightClick sends it. Example: tapping row 2 sets
		// sleepTime to 30 and shows the reminder; row 0 (5 minutes) shows no reminder.
		switch (position) {
		case 0:
			sleepTime = 5;
			break;
		case 1:
			sleepTime = 15;
			showDialog();
			break;
		case 2:
			sleepTime = 30;
			showDialog();
			break;
		case 3:
			sleepTime = 45;
			showDialog();
			break;
		case 4:
			sleepTime = 60;
			showDialog();
			break;
		default:
			break;
		}
	}

	public void onSuccess(GoloWiFiBean result) {
		// Any reply counts as a live connection and ends the loading dialog.
		GoloLog.i("queryWiFiSSID", "cmd " + result.getCmdCode());
		isConnected = true;
		GoloProgressDialog.dismissProgressDialog(getActivity());
		switch (result.getCmdCode()) {
		// Query reply: the value is parsed as minutes, and parseInt throws NumberFormatException
		// if it is not numeric.
		case GoloWifiSettings.CMD_QUERY_SLEEP_TIME:
			settingTime = Integer.parseInt(result.getValue());
			int count = lvDormancyTimes.getCount();
			for (int i = 0; i < count; i++) {
				View child = lvDormancyTimes.getChildAt(i);
				if (child != null) {
					((ImageView) child.findViewById(R.id.imgRadioCheck))
							.setImageResource(R.drawable.radio_uncheck);
				}
			}
			// Maps the minutes back to a row, for example 45 to row 3. An unlisted value such as
			// 10 checks row 0, while sleepTime still becomes 10.
			switch (settingTime) {
			case 5:
				((ImageView) lvDormancyTimes.getChildAt(0).findViewById(
						R.id.imgRadioCheck))
						.setImageResource(R.drawable.radio_check);
				break;
			case 15:
				((ImageView) lvDormancyTimes.getChildAt(1).findViewById(
						R.id.imgRadioCheck))
						.setImageResource(R.drawable.radio_check);
				break;
			case 30:
				((ImageView) lvDormancyTimes.getChildAt(2).findViewById(
						R.id.imgRadioCheck))
						.setImageResource(R.drawable.radio_check);
				break;
			case 45:
				((ImageView) lvDormancyTimes.getChildAt(3).findViewById(
						R.id.imgRadioCheck))
						.setImageResource(R.drawable.radio_check);
				break;
			case 60:
				((ImageView) lvDormancyTimes.getChildAt(4).findViewById(
						R.id.imgRadioCheck))
						.setImageResource(R.drawable.radio_check);
				break;
			default:
				((ImageView) lvDormancyTimes.getChildAt(0).findViewById(
						R.id.imgRadioCheck))
						.setImageResource(R.drawable.radio_check);
				break;
			}
			getSucccess = true;
			// With both values equal, pressing send without a new pick hits the "same value"
			// toast.
			sleepTime = settingTime;
			break;
		// Set confirmation: the pending pick becomes the device's known value.
		case GoloWifiSettings.CMD_SET_SLEEP_TIME:
			Toast.makeText(getActivity(), R.string.setting_success,
					Toast.LENGTH_LONG).show();
			settingTime = sleepTime;
			getSucccess = true;
			break;
		default:
			break;
		}
	}

	public void onConnectStatus(int state, String message) {
		// State 0 means connected. Any other state hides the loading dialog and offers
		// reconnection only if this page is visible and no reply has arrived yet.
		if (state == 0) {
			isConnected = true;
			GoloProgressDialog.dismissProgressDialog(getActivity());
		} else {
			isConnected = false;
			if (isShowing && !getSucccess) {
				GoloProgressDialog.dismissProgressDialog(getActivity());
				showConnectWiFiDialog();
			}
		}
	}

	@Override
	public void onQueryWiFiSleepTime(int position) {
		// This page sits at position 1 for Golo6 devices and at position 2 otherwise. The query
		// runs on a pool thread, and onSuccess or onConnectStatus later dismisses the loading
		// dialog.
		if (!Utils.isGolo6(serialNo)) {
			if (position == 2) {
				isShowing = true;
				GoloProgressDialog.showProgressDialog(getActivity(),
						com.renvenix.golo3.map.R.string.string_loading);
				ThreadPoolManager.getInstance(getClass().getName())
						.startTaskThread(new Runnable() {
							@Override
							public void run() {
								// The query is skipped if the pool thread was interrupted before
								// the task ran.
								if (!Thread.currentThread().isInterrupted()) {
									wifiSettingTask
											.queryWiFiSleepTime(serialNo);
								}
							}
						});
			} else {
				isShowing = false;
			}
		} else {
			if (position == 1) {
				isShowing = true;
				GoloProgressDialog.showProgressDialog(getActivity(),
						com.renvenix.golo3.map.R.string.string_loading);
				ThreadPoolManager.getInstance(getClass().getName())
						.startTaskThread(new Runnable() {
							@Override
							public void run() {
								if (!Thread.currentThread().isInterrupted()) {
									wifiSettingTask
											.queryWiFiSleepTime(serialNo);
								}
							}
						});
			} else {
				isShowing = false;
			}
		}
	}

	@Override
	public void onRightClick() {
		// Checks run in order: permission, then connection, then the pick. Without a connection
		// the query is retried on the calling thread with no loading dialog.
		if (!belong) {
			Toast.makeText(getActivity(), R.string.no_authority_modify,
					Toast.LENGTH_LONG).show();
		} else {
			if (!isConnected) {
				wifiSettingTask.queryWiFiSleepTime(serialNo);
			} else {
				// Zero means nothing has been picked or reported, since the field starts at zero.
				if (sleepTime == 0) {
					Toast.makeText(getActivity(),
							R.string.dormancy_time_select_hint,
							Toast.LENGTH_LONG).show();
					return;
				}
				// Example: the device reported 30 and the user picked 30, so a toast is shown and
				// nothing is sent.
				if (sleepTime == settingTime) {
					Toast.makeText(getActivity(),
							R.string.dormancy_time_select_hint_other,
							Toast.LENGTH_LONG).show();
					return;
				}
				// Cleared so that a disconnect before the 0x05 confirmation brings up the
				// reconnect dialog.
				getSucccess = false;
				wifiSettingTask.setWiFiSleepTime(serialNo, sleepTime);
				GoloProgressDialog.showProgressDialog(getActivity(),
						com.renvenix.golo3.map.R.string.string_sending);
			}
		}
	}
}
