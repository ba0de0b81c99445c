/*
 * Shows two buttons that start uploading or downloading chat history, and keeps their enabled
 * state in step with the shared static GoloMessageService.transmission_type. That value is read in
 * onCreate and again in onResume, and whenever MessageEventCodeManager reports events 1, 2 or 3,
 * so a transfer started or ended elsewhere shows up on this screen. The listener registered in
 * onCreate is removed in onDestroy so the singleton manager stops calling into this activity. A
 * click on upload opens one of two screens, chosen by the current transmission type.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

public class DataMigrationActivity extends BaseActivity {
	private Button data_upload, data_download;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(getString(R.string.chat_setting), R.layout.aamsg_data_migration);
		data_upload = (Button) findViewById(R.id.data_upload);
		data_download = (Button) findViewById(R.id.data_download);
		data_upload.setOnClickListener(this);
		data_download.setOnClickListener(this);
		/**
		 * 注册监听消息状态改变的变化
		 */
		Singlton.getInstance(MessageEventCodeManager.class).addListener(updateListListener, new int[] { MessageEventCodeManager.TRANSMISSON_ONLOADING_CURRENT, MessageEventCodeManager.TRANSMISSON_SUCCESS, MessageEventCodeManager.TRANSMISSON_FAILURE, MessageEventCodeManager.TRANSMISSON_DOWNLOAD_DEAL_END });
		// Here buttons are only disabled, never enabled: state 1 disables upload, state 2 disables
		// download, and any other value leaves both as the layout made them.
		switch (GoloMessageService.transmission_type) {
			case 1:// 正在执行导入操作
				data_upload.setEnabled(false);
				break;
			case 2:// 正在执行导出操作
				data_download.setEnabled(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Re-reads transmission_type on each state event. State 0 is the only branch that enables
	 * buttons. State 1 disables only upload, state 2 disables only download, and state 3 disables
	 * both, so a button
	 * disabled earlier stays disabled until state 0 is seen.
	 */
	private PropertyListener updateListListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... params) {
			if (sender instanceof MessageEventCodeManager) {
				switch (eventID) {
					case MessageEventCodeManager.TRANSMISSON_SUCCESS:
					case MessageEventCodeManager.TRANSMISSON_FAILURE:
					case MessageEventCodeManager.TRANSMISSON_DOWNLOAD_DEAL_END:
						switch (GoloMessageService.transmission_type) {
							case 0:// 都未执行导入导出操作 空闲状态
								if (data_upload != null) {
									data_upload.setEnabled(true);
								}
								if (data_download != null) {
									data_download.setEnabled(true);
								}
								break;
							case 1:// 正在执行导入操作
								if (data_upload != null) {
									data_upload.setEnabled(false);
								}
								break;
							case 2:// 正在执行导出操作
								if (data_download != null) {
									data_download.setEnabled(false);
								}
								break;
							case 3:// 正在导入导出操作
								if (data_upload != null) {
									data_upload.setEnabled(false);
								}
								if (data_download != null) {
									data_download.setEnabled(false);
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same mapping as the listener, so a change made while this activity was in the
		// background is picked up when it returns.
		switch (GoloMessageService.transmission_type) {
			case 0:// 都未执行导入导出操作 空闲状态
				if (data_upload != null) {
					data_upload.setEnabled(true);
				}
				if (data_download != null) {
					data_download.setEnabled(true);
				}
				break;
			case 1:// 正在执行导入操作
				if (data_upload != null) {
					data_upload.setEnabled(false);
				}
				break;
			case 2:// 正在执行导出操作
				if (data_download != null) {
					data_download.setEnabled(false);
				}
				break;
			case 3:// 正在导入导出操作
				if (data_upload != null) {
					data_upload.setEnabled(false);
				}
				if (data_download != null) {
					data_download.setEnabled(false);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		/** 释放消息状态改变的注册监听 */
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
		// The listener is removed before the base teardown, so no state event reaches this
		// activity after it is destroyed.
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
			case R.id.data_upload:

				// While state 2 is active, upload opens the transmission screen in "upload" mode.
				// Otherwise it opens the recent chat list with the "Migration" extra.
				if (GoloMessageService.transmission_type == 2) { // 正在导出
					intent = new Intent(context, ChatHistoryTransmissionActivity.class);
					intent.putExtra("transmisson_mode", "upload");
					context.startActivity(intent);
				} else {
					intent = new Intent(context, RecentlyChatActivity.class);
					intent.putExtra("Migration", "Migration");
					context.startActivity(intent);
				}

				break;
			case R.id.data_download:
				// Download does not check transmission_type here; the button's disabled state is
				// the only thing that blocks it during a transfer.
				intent = new Intent(context, DownloadChatHistoryActivity.class);
				context.startActivity(intent);
				break;
			default:
				break;
		}
	}

}
