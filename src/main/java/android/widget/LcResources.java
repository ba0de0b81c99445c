/*
 * Replaces text, string and array lookups with entries of the same name from a second Resources
 * object, rs, built from a package file on external storage. initResources must run first to fill
 * rs; until it does, every override simply defers to the superclass. A lookup works by taking the
 * entry name of the local id and asking rs for that name under the same type. If the lookup
 * throws, the override prints the trace and falls back to the local value.
 */
package android.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;

import java.io.File;
import java.lang.reflect.Method;

public class LcResources extends Resources {
	public static final String TAG = LcResources.class.getCanonicalName();

	/**
	 * Only used to learn the package name that rs holds entries under, via getResourcePackageName.
	 */
	public static final int ID_FROM_SDCARD = R.drawable.account_pas_msg; // 乱找的一个id

	public static LcResources instance;

	/**
	 * Static and shared by every instance and by getResourceText. It stays null if no package file
	 * is found or loading fails.
	 */
	public static Resources rs;

	public LcResources(Context context, AssetManager assets,
			DisplayMetrics metrics, Configuration config) {
		super(assets, metrics, config);
	}

	@Override
	public CharSequence getText(int id) {
		if (null == rs) {
			return super.getText(id);
		}
		try {
			// If rs has no entry of that name, getIdentifier yields 0. rs.getText(0) then throws,
			// and the catch falls back to the local text.
			int rid = getResourceId(id, ResourceType.string.name());
			return rs.getText(rid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.getText(id);
	}

	@Override
	public CharSequence getText(int id, CharSequence def) {
		if (null == rs) {
			return super.getText(id, def);
		}
		try {
			int rid = getResourceId(id, ResourceType.string.name());
			return rs.getText(rid, def);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.getText(id, def);
	}

	@Override
	public CharSequence[] getTextArray(int id) {
		if (null == rs) {
			return super.getTextArray(id);
		}
		try {
			int rid = getResourceId(id, ResourceType.array.name());
			return rs.getTextArray(rid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.getTextArray(id);
	}

	@Override
	public String getString(int id, Object... formatArgs) {
		if (null == rs) {
			return super.getString(id, formatArgs);
		}
		try {
			int rid = getResourceId(id, ResourceType.string.name());
			return rs.getString(rid, formatArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.getString(id, formatArgs);
	}

	@Override
	public String[] getStringArray(int id) {
		if (null == rs) {
			return super.getStringArray(id);
		}
		try {
			int rid = getResourceId(id, ResourceType.array.name());
			return rs.getStringArray(rid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.getStringArray(id);
	}

	/**
	 * getResourceName gives "package:type/entry", so splitting on "/" keeps the entry; for example
	 * "app:string/title" becomes "title". That name is then resolved in rs.
	 */
	private int getResourceId(int id, String type) throws Exception {
		String name = getResourceName(id);
		name = name.split("/")[1];
		return rs.getIdentifier(name, type,
				rs.getResourcePackageName(ID_FROM_SDCARD));
	}

	enum ResourceType {
		string, array;
	}

	/**
	 * Unlike the overrides, this throws to the caller on any failure. That includes rs being null,
	 * or the attribute not holding a resource reference, in which case the id is 0 and
	 * getResourceName throws.
	 */
	public static String getResourceText(Context context, AttributeSet attrs,
			int index) throws Exception {
		int id = attrs.getAttributeResourceValue(index, 0);
		String name = context.getResources().getResourceName(id);
		name = name.split("/")[1];
		int rid = rs.getIdentifier(name, ResourceType.string.name(),
				rs.getResourcePackageName(ID_FROM_SDCARD));
		return rs.getString(rid);
	}

	/**
	 * 从外部存储加载资源包
	 * 
	 * @param resource
	 */
	public static void initResources(Resources resource) {
		try {
			String assetsPath = getResourceFilePath();
			if (null == assetsPath) {
				return;
			}
			// The AssetManager constructor and addAssetPath are not public SDK API, so both are
			// reached by reflection.
			AssetManager newAssets = AssetManager.class
					.newInstance();
			Method addAssetPath = newAssets.getClass().getMethod(
					"addAssetPath", String.class);
			addAssetPath.invoke(newAssets, assetsPath);
			// Reusing the caller's metrics and configuration makes rs pick the same density and
			// locale variants as the app's own resources.
			rs = new Resources(newAssets, resource.getDisplayMetrics(),
					resource.getConfiguration());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the path only when external storage is mounted and the file exists; otherwise null,
	 * and initResources leaves rs as it was.
	 */
	private static String getResourceFilePath() {
		boolean readyCard = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		String fileName = "";
		if (readyCard) {
			fileName = Environment.getExternalStorageDirectory()
					+ "/resources_zh.ap_";
			File file = new File(fileName);
			if (file.exists()) {
				return fileName;
			} else {
				GoloLog.e("no resource file");
			}
		}
		return null;
	}
}
