package com.renvenix.golo3.diag;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.setting.activity.UpdateManager;

/**
 * 诊断组件下载: says why the diagnosis component (minidiag) is needed, asks the server for its
 * latest package newer than the given version (null: the installed one, "0.0.0" when it is not
 * installed) and offers it through UpdateManager.
 */
public class DiagSoftDownloadManager {

	private static final String MINIDIAG_PACKAGE = "com.renvenix.minidiag";

	private final Context context;
	private String version;

	public DiagSoftDownloadManager(Context context, String version) {
		this.context = context;
		this.version = version;
	}

	public void startDownload(String appId, int messageId) {
		Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
		if (version == null) {
			try {
				version = context.getPackageManager().getPackageInfo(MINIDIAG_PACKAGE, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				version = "0.0.0";
			}
		}
		new AboutSoftwareInterface(context).checkUpdate(version, "zh", appId, "0",
				new HttpResponseEntityCallBack<UpdateInfo>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, UpdateInfo info) {
						if (stateCode == 4 && code == 0 && info != null) {
							info.setMinidiag(true);
						}
						new UpdateManager(context, stateCode == 4 && code == 0 ? info : null).startDownload();
					}
				});
	}
}
