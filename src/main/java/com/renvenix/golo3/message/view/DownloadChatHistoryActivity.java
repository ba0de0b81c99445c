/*
 * Queries the stored chat history record on a pool thread and shows its creation time in a text
 * view. Tapping that view opens the transmission screen in download mode with the record's url.
 * The worker only posts a message; the handler stores the url and updates the text, so url is
 * written only from the handler. A tap before a reply arrives does nothing, because url is still
 * null.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ThreadPoolManager;

import java.util.List;

import message.tools.DateTool;

public class DownloadChatHistoryActivity extends BaseActivity {
	private TextView chat_history_upload_info;
	/**
	 * The what code posted from the network callback to the handler when the history query
	 * returns.
	 */
	public static final int CHECK_CHAT_HISTORY_END = 0x01;// 查询聊天记录结束
	private String url;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String time;
			switch (msg.what) {
				case CHECK_CHAT_HISTORY_END:
					// Expects at least two entries: index 0 is the address, and index 1 is the
					// creation time in seconds as a decimal string. A shorter list would throw
					// when indexed.
					List<String> result = (List<String>) msg.obj;
					url = result.get(0);// 地址
					time = result.get(1); // 创建时间
					// The stored time is in seconds, so it is multiplied by 1000 before
					// formatting; for example "1500000000" becomes 1500000000000 ms.
					chat_history_upload_info.setText(DateTool.getInstance().format(Long.parseLong(time) * 1000));
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.download_chat_history, R.layout.aamsg_download_chat_history);
		chat_history_upload_info = (TextView) findViewById(R.id.chat_history_upload_info);
		chat_history_upload_info.setOnClickListener(this);
		ThreadPoolManager.getInstance(DownloadChatHistoryActivity.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.getChatHistory(new HttpResponseEntityCallBack<List<String>>() {
					@Override
					public void onResponse(int serverCode, int cmdno, int error, String errorMsg, List<String> results) {
						// Only server code 4 posts the result. Any other code leaves the text
						// unchanged and url null, so later taps do nothing.
						if (serverCode == 4) {
							handler.obtainMessage(CHECK_CHAT_HISTORY_END, results).sendToTarget();// 查询是否有导入的数据
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent_download;
		switch (v.getId()) {
			case R.id.chat_history_upload_info:
				if (url != null) {
					intent_download = new Intent(context, ChatHistoryTransmissionActivity.class);
					intent_download.putExtra("transmisson_mode", "download");
					intent_download.putExtra("url", url);
					context.startActivity(intent_download);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
