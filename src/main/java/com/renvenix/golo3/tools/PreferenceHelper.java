package com.renvenix.golo3.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** Values in named SharedPreferences files. */
public class PreferenceHelper {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}

	public static void write(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}

	public static String readString(Context context, String file, String key) {
		return readString(context, file, key, null);
	}

	public static String readString(Context context, String file, String key, String def) {
		return prefs(context, file).getString(key, def);
	}

	public static boolean readBoolean(Context context, String file, String key) {
		return prefs(context, file).getBoolean(key, false);
	}

	/** Removes every value of the file. */
	public static void clean(Context context, String file) {
		prefs(context, file).edit().clear().commit();
	}
}
