package com.renvenix.golo3.business.im.group;

import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * 群相关事件（新群友、加群通知等变化）的分发者，通过Singlton取得。
 * 事件多在后台线程发出，而收听的界面要改视图：事件都在主线程送达
 */
public class GroupEventManager extends PropertyObservable {

	private final Handler main = new Handler(Looper.getMainLooper());

	@Override
	public void fireEvent(final Object sender, final int event, final Object... args) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.fireEvent(sender, event, args);
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				GroupEventManager.super.fireEvent(sender, event, args);
			}
		});
	}
}
