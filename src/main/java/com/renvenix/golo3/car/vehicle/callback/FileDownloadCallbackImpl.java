package com.renvenix.golo3.car.vehicle.callback;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;

import java.io.File;

/**
 * 接头文件下载的进度与结果：有进度条/文字时显示百分比，失败时提示
 */
public class FileDownloadCallbackImpl extends RequestCallBack<File> {

	private final Context context;
	private final ProgressBar progressBar;
	private final TextView progressText;
	private final String serialNo;

	public FileDownloadCallbackImpl(Context context, ProgressBar progressBar, TextView progressText, String serialNo) {
		this.context = context;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.serialNo = serialNo;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		int percent = total > 0 ? (int) (current * 100 / total) : 0;
		if (progressBar != null) {
			progressBar.setProgress(percent);
		}
		if (progressText != null) {
			progressText.setText(percent + "%");
		}
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		GoloLog.v("FileDownloadCallbackImpl", serialNo + " downloaded");
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(context, R.string.load_data_failed, Toast.LENGTH_LONG).show();
	}
}
