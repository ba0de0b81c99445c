// Stands in for the iFlytek speech SDK settings.
package com.iflytek.cloud;

public class Setting {

	/** The stand-in writes no SDK log, so there is nothing to switch. */
	public static void showLogcat(boolean show) {
	}
}
