package com.renvenix.telecontroller.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's "golomi" preferences (CommData.SHAREPREFERENCESNAME).
 */
public class SharedPreferencesUtil {
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(CommData.SHAREPREFERENCESNAME, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	/** null when nothing was saved under key */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	/** 0 when nothing was saved under key */
	public int getInt(String key) {
		return sp.getInt(key, 0);
	}
}
