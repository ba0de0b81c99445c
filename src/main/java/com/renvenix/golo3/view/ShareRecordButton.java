package com.renvenix.golo3.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.renvenix.golo3.seller.R;

import java.io.File;

/**
 * Press-and-hold voice recording for a share: recordVoice gets the touch events of the record
 * area; down starts recording an AMR clip in the cache folder, up stops it and hands the file and
 * its length in seconds to the listener (a clip under a second is dropped).
 */
public class ShareRecordButton extends Button {

	public interface OnFinishedShareRecordListener {
		void onFinishedRecord(String audioPath, String time);
	}

	private OnFinishedShareRecordListener listener;
	private MediaRecorder recorder;
	private File file;
	private long start;

	public ShareRecordButton(Context context) {
		super(context);
	}

	public ShareRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinishedShareRecordListener(OnFinishedShareRecordListener listener) {
		this.listener = listener;
	}

	public void recordVoice(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopRecording(event.getAction() == MotionEvent.ACTION_UP);
			break;
		default:
			break;
		}
	}

	private void startRecording() {
		if (recorder != null) {
			return;
		}
		file = new File(getContext().getCacheDir(), "share_voice_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			start = System.currentTimeMillis();
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			file.delete();
			Toast.makeText(getContext(), "Unable to start recording", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording(boolean keep) {
		if (recorder == null) {
			return;
		}
		long seconds = (System.currentTimeMillis() - start) / 1000;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			keep = false;
		}
		recorder.release();
		recorder = null;
		if (keep && seconds < 1) {
			Toast.makeText(getContext(), R.string.core_record_too_short, Toast.LENGTH_SHORT).show();
			keep = false;
		}
		if (keep && listener != null) {
			listener.onFinishedRecord(file.getAbsolutePath(), String.valueOf(seconds));
		} else {
			file.delete();
		}
	}
}
