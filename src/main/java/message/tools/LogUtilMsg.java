package message.tools;

import android.util.Log;

/**
 * 消息库日志
 */
public class LogUtilMsg {

	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
