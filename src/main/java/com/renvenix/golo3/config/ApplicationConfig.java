package com.renvenix.golo3.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

/**
 * 应用配置：启动时由 GoloApplication 读入 assets/app.properties（应用号、各功能的界面类名、服务器地址），
 * 并给出当前登录用户的 id 和 token
 */
public class ApplicationConfig {
	/** 卖家版应用号 */
	public static final String SELLER_APP_ID = "721";
	/** 技师版应用号 */
	public static final String TECHNICIAN_APP_ID = "141";
	/** 诊断小秘应用号（检查其升级时使用） */
	public static final String MINIDIAG_APP_ID = "131";

	/** 本应用的应用号，app.properties 的 APP_ID */
	public static String APP_ID = SELLER_APP_ID;
	/** 本应用的版本名 */
	public static String APP_VERSION;
	public static String packageName;
	public static Context context;
	/** 主线程的 Handler */
	public static Handler handler;
	/** 是否记录崩溃日志（app.properties 的 log） */
	public static boolean log;
	/** 是否为测试模式：轨迹等功能使用 testSeriano 作为设备序列号（app.properties 的 test、test_serial_no） */
	public static boolean isTest;
	public static String testSeriano;
	/** LICENSE 库是否加载成功 */
	public static boolean isLICENSE;
	/** 服务器地址，InterfaceDao 从这里取接口地址表（app.properties 的 server） */
	public static String serverUrl;

	private static Properties properties = new Properties();

	public static void setAppInfo(Context ctx, Properties p) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		packageName = ctx.getPackageName();
		handler = new Handler(Looper.getMainLooper());
		properties = p;
		APP_ID = p.getProperty("APP_ID", SELLER_APP_ID).trim();
		serverUrl = p.getProperty("server", "").trim();
		log = Boolean.parseBoolean(p.getProperty("log", "false").trim());
		isTest = Boolean.parseBoolean(p.getProperty("test", "false").trim());
		testSeriano = p.getProperty("test_serial_no");
		try {
			APP_VERSION = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			APP_VERSION = null;
		}
	}

	/** UserInfoManager 的登录记录：SharedPreferences "user_info" 中的 token 和 user（用户 JSON） */
	private static SharedPreferences loginRecord() {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	private static String userJson;
	private static String userId;

	/** 当前登录用户的 id，未登录时为 null */
	public static synchronized String getUserId() {
		String json = loginRecord().getString("user", null);
		if (json != userJson) {
			userJson = json;
			try {
				userId = json == null ? null : new JSONObject(json).optString("user_id", null);
			} catch (JSONException e) {
				userId = null;
			}
		}
		return userId;
	}

	/** 当前登录用户的 token（请求签名的密钥），未登录时为 null */
	public static String getUserToken() {
		return loginRecord().getString("token", null);
	}

	private static String className(String key) {
		String name = properties.getProperty(key);
		return name == null ? null : name.trim();
	}

	public static String getMain_class_name() {
		return className("main_class_name");
	}

	public static String getLocationMain_class_name() {
		return className("location_main_class_name");
	}

	public static String getMessageMain_class_name() {
		return className("message_main_class_name");
	}

	public static String getRedPackageMain_class_name() {
		return className("red_package_main_class_name");
	}

	public static String getRegister_device_class_name() {
		return className("register_device_class_name");
	}

	public static String getIntentAccount() {
		return className("intent_account");
	}

	public static String getIntiveCarGroupFriends() {
		return className("intive_car_group_friends");
	}

	public static String getGoloTechnicianFastHelp() {
		return className("golo_technician_fast_help");
	}

	public static String getTechnicianClientManage() {
		return className("technician_client_manage");
	}

	public static String getTechnicianOrderDetail() {
		return className("technician_order_detail");
	}

	public static String getTechnician_FormDetail_Posts() {
		return className("technician_form_detail_posts");
	}

	public static String getTechnician_Report() {
		return className("technician_report");
	}

	public static String getTechnician_Self_Info() {
		return className("technician_self_info");
	}

	public static String getTechnician_diagnosis() {
		return className("technician_diagnosis");
	}
}
