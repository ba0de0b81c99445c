package com.renvenix.golo3.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept across starts in the app's shared preferences file "golo_shared_preference". */
public class SharedPreference {

	private static final String FILE = "golo_shared_preference";
	private static SharedPreference instance;

	public static synchronized SharedPreference getInstance() {
		if (instance == null) {
			instance = new SharedPreference();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public void saveInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public boolean getBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
