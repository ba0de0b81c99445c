package com.renvenix.golo3.business.map.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.renvenix.golo3.map.activity.OfflineMapActivity;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.tools.SharePreferenceUtils;

/**
 * 离线地图提示：所在城市有可下载（或可升级）的离线地图时提示一次，确定后打开离线地图页下载该城市。
 * offlineMapNotifyJudge 的文字数组：[0] 标题，[1] 内容，[2] 确定，[3] 取消。回答后不再提示（actflag 0 为行车页的记录，其他为车群页的记录）。
 * 暂停时收到的提示在恢复时再显示。
 */
public class OffLineMapLogic {

	/** 设置后确定时不打开离线地图页，改为交给它 */
	public interface onOffLineMapJumpListener {
		void onOfflineMapJump(String cityId);
	}

	private static OffLineMapLogic instance;
	private final Context context;
	private boolean onPause;
	private Runnable pending;
	private AlertDialog dialog;

	private OffLineMapLogic(Context context) {
		this.context = context;
	}

	public static synchronized OffLineMapLogic getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new OffLineMapLogic(context);
		}
		return instance;
	}

	public void offlineMapNotifyJudge(final String[] texts, final int actflag, final String cityId,
			final onOffLineMapJumpListener listener) {
		// 1：有升级，7：支持但未下载
		int status = OffLineMap.getInstance().getSupportOfflineMapStatus(cityId);
		if ((status != 1 && status != 7) || texts == null || texts.length < 4) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				show(texts, actflag, cityId, listener);
			}
		};
		if (onPause) {
			pending = show;
		} else {
			show.run();
		}
	}

	private void show(String[] texts, final int actflag, final String cityId, final onOffLineMapJumpListener listener) {
		SharePreferenceUtils answered = new SharePreferenceUtils();
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()
				|| (actflag == 0 ? answered.getRealtimeTrackDialogState() : answered.getShareTrackDialogState())) {
			return;
		}
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				SharePreferenceUtils sp = new SharePreferenceUtils();
				if (actflag == 0) {
					sp.setRealtimeTrackDialogState(true);
				} else {
					sp.setShareTrackDialogState(true);
				}
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (listener != null) {
						listener.onOfflineMapJump(cityId);
					} else {
						context.startActivity(new Intent(context, OfflineMapActivity.class).putExtra("cityId", cityId));
					}
				}
			}
		};
		dialog = new AlertDialog.Builder(context).setTitle(texts[0]).setMessage(texts[1])
				.setPositiveButton(texts[2], answer).setNegativeButton(texts[3], answer).show();
	}

	public void pauseOfflineMapShow() {
		onPause = true;
	}

	public boolean isOnPause() {
		return onPause;
	}

	public void resumeOfflineMapShow() {
		onPause = false;
		if (pending != null) {
			Runnable show = pending;
			pending = null;
			show.run();
		}
	}

	public void destoryOfflineMap() {
		pending = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		if (instance == this) {
			instance = null;
		}
	}
}
