package message.business;

import android.app.Application;
import android.content.Context;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.InputStream;
import java.util.Properties;

import message.tools.LogUtilMsg;
import message.tools.MsgUtils;

/**
 * 消息库的全局参数
 */
public class MessageParameters {

	/** 小助手房间 */
	public static final String LITTLE_HELP_MSG = "100000";
	/** 官方客服群 */
	public static final String GOLO_GROUP = "100001";
	/** 资讯号 */
	public static final String GOLO_NEWS = "100002";
	/** VMT客服 */
	public static final String GOLO_VMT_CUSTOM = "100003";
	/** 消息服务的类名 */
	public static final String ServicePackageName = "com.renvenix.golo3.business.im.message.service.GoloMessageService";

	/** 已登录消息服务器 */
	public static boolean isLogin = false;
	/** 离线消息已收完 */
	public static boolean isNoticeOfflineRecEnd = false;
	/** 正在诊断 */
	public static boolean isDiaging = false;
	/** 收到消息提示音的时间 */
	public static long rec_msg_current_time = 0;
	public static long rec_msg_last_time = 0;
	/** 服务器时间与本地时间的差 */
	public static long server_time_deviation = 0;

	/** 消息服务器 */
	public static String xmpp_host = "127.0.0.1";
	public static int xmpp_port = 15222;
	public static String xmpp_domain = "localhost";
	public static String xmpp_resource = "golo";

	public enum Type {
		single, group
	}

	private static MessageParameters instance;

	public static synchronized MessageParameters getInstance() {
		if (instance == null) {
			instance = new MessageParameters();
		}
		return instance;
	}

	/**
	 * 读取app.properties中的消息服务器地址，并开始记录前台界面
	 */
	public void initParameters() {
		Context context = ApplicationConfig.context;
		Properties p = new Properties();
		try {
			InputStream in = context.getAssets().open("app.properties");
			p.load(in);
			in.close();
		} catch (Exception e) {
			LogUtilMsg.e("MessageParameters", "app.properties: " + e);
		}
		xmpp_host = p.getProperty("xmpp_host", xmpp_host).trim();
		xmpp_port = Integer.parseInt(p.getProperty("xmpp_port", String.valueOf(xmpp_port)).trim());
		xmpp_domain = p.getProperty("xmpp_domain", xmpp_domain).trim();
		if (context.getApplicationContext() instanceof Application) {
			((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(MsgUtils.frontTracker);
		}
	}
}
