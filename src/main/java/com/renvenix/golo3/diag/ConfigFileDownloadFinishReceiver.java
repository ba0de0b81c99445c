package com.renvenix.golo3.diag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 配置文件下载完成监听: registered for "configfile_download_finish", tells its callback. */
public class ConfigFileDownloadFinishReceiver extends BroadcastReceiver {

	public interface DownloadFinishCallback {
		void onCallback();
	}

	private final DownloadFinishCallback callback;
	private boolean register;

	public ConfigFileDownloadFinishReceiver(DownloadFinishCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		callback.onCallback();
	}

	public boolean isRegister() {
		return register;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}
}
