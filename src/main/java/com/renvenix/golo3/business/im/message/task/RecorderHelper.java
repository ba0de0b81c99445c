package com.renvenix.golo3.business.im.message.task;

import android.content.Context;
import android.media.MediaRecorder;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.FileTool;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import message.tools.LogUtilMsg;

/**
 * 录制语音消息（AMR）到用户的语音目录
 */
public class RecorderHelper {

	private MediaRecorder recorder;
	private File file;

	public void startRecording(Context context) {
		stopRecording();
		try {
			file = FileTool.getInstance().createVoiceFile(UUID.randomUUID().toString(), ApplicationConfig.getUserId());
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			LogUtilMsg.e("RecorderHelper", "start: " + e);
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}

	/** 停止录音，返回录好的文件（没有在录时返回上一次的文件） */
	public File stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				LogUtilMsg.e("RecorderHelper", "stop: " + e);
			}
			recorder.release();
			recorder = null;
		}
		return file;
	}
}
