package message.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

import message.service.GoloService;

/**
 * 消息库工具：前台界面判断、服务判断、提示
 */
public class MsgUtils {

	/** 当前在前台的界面类名，没有界面在前台时为null */
	private static String frontActivity;

	/** 在MessageParameters.initParameters中注册，记录前台界面 */
	public static final Application.ActivityLifecycleCallbacks frontTracker = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityResumed(Activity activity) {
			frontActivity = activity.getClass().getName();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (activity.getClass().getName().equals(frontActivity)) {
				frontActivity = null;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	public static String getFrontActivity() {
		return frontActivity;
	}

	private static boolean isFront(String... simpleNames) {
		String front = frontActivity;
		if (front == null) {
			return false;
		}
		String simple = front.substring(front.lastIndexOf('.') + 1);
		for (String name : simpleNames) {
			if (name.equals(simple)) {
				return true;
			}
		}
		return false;
	}

	/** 前台界面是否在自动播放语音的界面列表中 */
	public static boolean isAutoVoice(List<String> classNames, Context context) {
		return frontActivity != null && classNames.contains(frontActivity);
	}

	/** 聊天界面是否在前台 */
	public static boolean isMessageFrontStage(Context context) {
		return isFront("MessageActivity");
	}

	/** 轨迹共享界面是否在前台 */
	public static boolean isTrackModeFrontStage(Context context) {
		return isFront("ShareTrackActivity", "CarGroupShareTrackActivity");
	}

	/** 服务是否在运行 */
	public static boolean isServiceRunning(Context context, String className) {
		if (GoloService.running != null && GoloService.running.getClass().getName().equals(className)) {
			return true;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/** duration为毫秒 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
