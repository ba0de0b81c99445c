package com.renvenix.golo3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;

import java.util.TimeZone;

/**
 * 时区监听: while a user is logged in, a change of the phone's time zone is sent to the server as
 * the user's zone; the zone the server last took is kept.
 */
public class TimerZoneReceiver extends BroadcastReceiver {

	private static final String PREFS = "timer_zone";
	private static TimerZoneReceiver receiver;

	public static synchronized void register() {
		if (receiver == null) {
			receiver = new TimerZoneReceiver();
			ApplicationConfig.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
		}
	}

	public static synchronized void unRegister() {
		if (receiver != null) {
			ApplicationConfig.context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/** The phone's time zone id, e.g. "Asia/Shanghai". */
	public static String getCurZone() {
		return TimeZone.getDefault().getID();
	}

	/** The zone the server took for the user. */
	public static void setCurrenZone(String zone) {
		ApplicationConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("zone", zone).commit();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String zone = getCurZone();
		String sent = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("zone", null);
		if (zone.equals(sent)) {
			return;
		}
		new PersonalInformationInterface(ApplicationConfig.context).setBaseUserInfo(zone, null, 6,
				new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						if (code == 0) {
							setCurrenZone(zone);
						}
					}
				});
	}
}
