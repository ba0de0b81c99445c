package com.renvenix.golo3.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen sizes and unit conversions, and resources looked up by name. dm holds the display
 * metrics: the system's at first, the app's once a screen has been created (BaseActivity).
 */
public class WindowUtils {

	public static DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

	public static int dip2px(float dip) {
		return (int) (dip * dm.density + 0.5f);
	}

	public static int dip2px(int dip) {
		return dip2px((float) dip);
	}

	public static int sp2px(int sp) {
		return (int) (sp * dm.scaledDensity + 0.5f);
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenWidthAndHeight() {
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int[] getDisplayWidthAndHeight(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		return new int[] { m.widthPixels, m.heightPixels };
	}

	private static int getResId(String name, String type) {
		Context c = ApplicationConfig.context;
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}

	public static int getDrawableResId(String name) {
		return getResId(name, "drawable");
	}

	public static int getStringResId(String name) {
		return getResId(name, "string");
	}

	public static int getIDResId(String name) {
		return getResId(name, "id");
	}

	/** The text of an asset file, or null when it cannot be read. */
	public static String getAssetsFileContent(String fileName) {
		try {
			InputStream in = ApplicationConfig.context.getAssets().open(fileName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
