package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.seller.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import message.model.ChatRoom;

/**
 * 对讲：按住说话，松开把语音发到房间；在前台时房间里收到的语音自动播放
 */
public class RealIntercomActivity extends BaseActivity {

	/** 正在录音（此时收到的语音先不播放） */
	public static boolean isRecording = false;

	private ChatRoom chatRoom;
	private final RecorderHelper recorder = new RecorderHelper();
	private long startTime;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatRoom = getIntent().getParcelableExtra("ChatRoom");
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		Button talk = new Button(this);
		talk.setText(R.string.chat_select_grid_talk);
		layout.addView(talk);
		initView(chatRoom.getName(), layout);
		talk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MessageDeal.getInstance().stopVoice();
					isRecording = true;
					startTime = System.currentTimeMillis();
					recorder.startRecording(RealIntercomActivity.this);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					stopAndSend();
					break;
				}
				return true;
			}
		});
	}

	private void stopAndSend() {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		File file = recorder.stopRecording();
		long seconds = (System.currentTimeMillis() - startTime) / 1000;
		if (file != null && file.exists() && seconds >= 1) {
			List<String> ids = new ArrayList<String>();
			ids.add(chatRoom.getId());
			new SendMessageTask().sendVoiceMessage(ids, file.getPath(), null, chatRoom.getType(),
					String.valueOf(seconds));
		}
		MessageDeal.getInstance().startWaitVoice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MessageDeal.getInstance().setVoiceRoomId(chatRoom.getId());
	}

	@Override
	protected void onPause() {
		stopAndSend();
		MessageDeal.getInstance().removeVoiceRoomId();
		super.onPause();
	}
}
