package com.renvenix.golo3.business.favorite;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 收藏和报告列表共用的文字处理
 */
public class FavoriteLogic {

	private static FavoriteLogic instance;

	private FavoriteLogic() {
	}

	public static synchronized FavoriteLogic getInstance(Context context) {
		if (instance == null) {
			instance = new FavoriteLogic();
		}
		return instance;
	}

	/** 不为空，也不是 "null" */
	public boolean strNotNull(String str) {
		return str != null && str.trim().length() > 0 && !"null".equals(str.trim());
	}

	/** 取 text 中 start 与 end 标记之间的文字，如 getDesString("[from]", "[/from]", text) */
	public String getDesString(String start, String end, String text) {
		int from = text.indexOf(start);
		int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
		return to < 0 ? "" : text.substring(from + start.length(), to);
	}

	/** 把秒数时间格式化，如 formatTimeCustom("1500000000", "MM-dd")；不是数字时返回空串 */
	public static String formatTimeCustom(String seconds, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault())
					.format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (Exception e) {
			return "";
		}
	}
}
