package message.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间格式化
 */
public class DateTool {

	private static DateTool instance;

	public static synchronized DateTool getInstance() {
		if (instance == null) {
			instance = new DateTool();
		}
		return instance;
	}

	public String format(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
	}
}
