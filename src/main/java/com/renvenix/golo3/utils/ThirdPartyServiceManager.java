package com.renvenix.golo3.utils;

import com.renvenix.golo3.config.ApplicationConfig;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page to a social platform through ShareSdkManager. The parameters are, in order:
 * the text, the page URL, the picture URL and the title.
 */
public class ThirdPartyServiceManager {

	private static void share(String platform, List<String> params) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(param(params, 0));
		sp.setUrl(param(params, 1));
		sp.setTitleUrl(param(params, 1));
		sp.setImageUrl(param(params, 2));
		sp.setTitle(param(params, 3));
		sp.setShareType(Platform.SHARE_WEBPAGE);
		ShareSdkManager.getInstance().shareToPlatform(ApplicationConfig.context, platform, sp);
	}

	private static String param(List<String> params, int i) {
		return params != null && params.size() > i ? params.get(i) : null;
	}

	public static void ShareToQQ(List<String> params) {
		share(QQ.NAME, params);
	}

	public static void ShareToQQPlatform(List<String> params) {
		share(QZone.NAME, params);
	}

	public static void ShareToWechat(List<String> params) {
		share(Wechat.NAME, params);
	}

	public static void ShareToWechatRing(List<String> params) {
		share(WechatMoments.NAME, params);
	}

	public static void ShareToSinaWeiBo(List<String> params) {
		share(SinaWeibo.NAME, params);
	}
}
