package com.renvenix.golo3.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.seller.R;

/** Checks and prompts about the current car and its connector. */
public class VehicleUtils {

	/**
	 * True, with a "no jurisdiction" toast, when the user only shares the car (belong "1") and may
	 * not act on it.
	 */
	public static boolean ToastNoAuthorization(Context context, String belong) {
		if ("1".equals(belong)) {
			Toast.makeText(context, R.string.you_no_jurisdiction, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/** The car's connector does not support the function. */
	public static void noSupport(Context context) {
		Toast.makeText(context, R.string.does_not_support, Toast.LENGTH_SHORT).show();
	}

	/** The car has no activated connector: says so and opens the activation screen. */
	public static void activitionJoint(Context context) {
		Toast.makeText(context, R.string.no_activate_the_joint, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClassName(context, ApplicationConfig.getRegister_device_class_name());
		context.startActivity(intent);
	}
}
