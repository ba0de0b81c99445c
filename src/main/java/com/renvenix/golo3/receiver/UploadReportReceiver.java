package com.renvenix.golo3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 上传报告广播接收器: a diagnosis report was uploaded ("...receiver.uploaded_report_success"). */
public class UploadReportReceiver extends BroadcastReceiver {

	public interface OnReceiverCallback {
		void onReceiverCallback();
	}

	private final OnReceiverCallback callback;

	public UploadReportReceiver(OnReceiverCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		callback.onReceiverCallback();
	}
}
