package com.renvenix.golo3.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/** Common checks. */
public class CommonUtils {

	/** True for null, "" and blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Whether the app with the package name is installed. */
	public static boolean isInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
