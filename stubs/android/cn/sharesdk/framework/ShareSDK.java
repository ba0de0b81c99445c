// Stands in for the ShareSDK entry point: hands out one stand-in platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/** Nothing to set up: the stand-in platforms need no keys or service. */
	public static void initSDK(Context context) {
	}

	public static synchronized void stopSDK(Context context) {
		platforms.clear();
	}

	/** There are no stored web sign-in cookies to remove. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** The platform of that name, or null for a name not known here. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = Wechat.NAME.equals(name) ? new Wechat() : WechatMoments.NAME.equals(name) ? new WechatMoments()
					: QQ.NAME.equals(name) ? new QQ() : QZone.NAME.equals(name) ? new QZone()
							: SinaWeibo.NAME.equals(name) ? new SinaWeibo() : null;
			if (p != null) {
				platforms.put(name, p);
			}
		}
		return p;
	}
}
