package com.renvenix.golo3.setting.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.seller.R;

import java.io.File;

/**
 * 软件升级: offers the newer version the server reported (its number and notes), downloads the
 * package with a progress dialog and hands it to the installer. A minidiag update also marks
 * "newer minidiag published" until its package is downloaded. Without a newer version it says so.
 */
public class UpdateManager {

	private final Context context;
	private final UpdateInfo info;

	public UpdateManager(Context context, UpdateInfo info) {
		this.context = context;
		this.info = info;
	}

	public void startDownload() {
		if (info == null || info.url == null) {
			Toast.makeText(context, R.string.update_newest, Toast.LENGTH_SHORT).show();
			return;
		}
		if (info.isMinidiag()) {
			setMinidiagUpdate(true);
		}
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.update_found, info.vision_no))
				.setMessage(info.remark)
				.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.show();
	}

	private void download() {
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage(context.getString(R.string.update_downloading));
		progress.setCancelable(false);
		progress.show();
		File apk = new File(context.getExternalCacheDir(), (info.isMinidiag() ? "minidiag" : "golo") + "_" + info.vision_no + ".apk");
		new HttpUtils().download(info.url, apk.getPath(), false, false, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (total > 0) {
					progress.setProgress((int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				progress.dismiss();
				if (info.isMinidiag()) {
					setMinidiagUpdate(false);
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.dismiss();
				Toast.makeText(context, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setMinidiagUpdate(boolean hasNew) {
		context.getSharedPreferences(DiagnoseUtils.MINIDIAG_UPDATE_FILENAME, Context.MODE_PRIVATE).edit()
				.putBoolean(DiagnoseUtils.MINIDIAG_UPDATE_KEY, hasNew).commit();
	}
}
