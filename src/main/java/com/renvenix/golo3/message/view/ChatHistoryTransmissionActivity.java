package com.renvenix.golo3.message.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.io.File;
import java.util.ArrayList;

/**
 * 聊天记录的导出（transmisson_mode为upload，userIds为要导出的会话）和导入（download，url为备份地址），显示进度
 */
public class ChatHistoryTransmissionActivity extends BaseActivity implements PropertyListener {

	private ProgressBar progressBar;
	private TextView status;
	private boolean upload;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			GoloMessageService golo = ((GoloMessageService.DownLoadServiceBinder) service).getService();
			if (GoloMessageService.transmission_type != 0) {
				return;
			}
			if (upload) {
				ArrayList<String> userIds = getIntent().getStringArrayListExtra("userIds");
				if (userIds != null) {
					golo.uploadChatHistory(userIds);
				}
			} else if (getIntent().getStringExtra("url") != null) {
				File file = new File(getCacheDir(), "chat_history_" + System.currentTimeMillis());
				golo.downloadChatHistory(file.getAbsolutePath(), getIntent().getStringExtra("url"));
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		upload = "upload".equals(getIntent().getStringExtra("transmisson_mode"));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (24 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		status = new TextView(this);
		status.setGravity(Gravity.CENTER);
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(status);
		initView(upload ? R.string.im_history_upload_title : R.string.im_history_download_title, layout);
		Singlton.getInstance(MessageEventCodeManager.class).addListener(this, MessageEventCodeManager.TRANSMISSON_SUCCESS, MessageEventCodeManager.TRANSMISSON_FAILURE, MessageEventCodeManager.TRANSMISSON_DOWNLOAD_DEAL_END, MessageEventCodeManager.TRANSMISSON_ONLOADING_CURRENT);
		bindService(new Intent(this, GoloMessageService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(this);
		unbindService(connection);
		super.onDestroy();
	}

	@Override
	public void onMessageReceive(Object sender, final int eventID, final Object... args) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (eventID) {
				case MessageEventCodeManager.TRANSMISSON_ONLOADING_CURRENT:
					int progress = Integer.parseInt(String.valueOf(args[0]));
					progressBar.setProgress(progress);
					status.setText(getString(R.string.im_history_progress, String.valueOf(progress)));
					break;
				case MessageEventCodeManager.TRANSMISSON_SUCCESS:
					progressBar.setProgress(100);
					if (upload) {
						status.setText(R.string.im_history_done);
					}
					break;
				case MessageEventCodeManager.TRANSMISSON_DOWNLOAD_DEAL_END:
					status.setText(R.string.im_history_done);
					break;
				case MessageEventCodeManager.TRANSMISSON_FAILURE:
					status.setText(R.string.im_history_failed);
					break;
				}
			}
		});
	}
}
