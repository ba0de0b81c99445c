// Stands in for the yunzhisheng cloud speech recognizer. No recognition service is reachable here:
// start() reports the start, stop() reports the recording stop and then ends with an error.
package cn.yunzhisheng.pro;

import android.content.Context;

import cn.yunzhisheng.common.USCError;

import java.util.ArrayList;

public class USCRecognizer {
	private USCRecognizerListener listener;
	private boolean started;

	public USCRecognizer(Context context, String appKey) {
	}

	public void setBandwidth(int rate) {
	}

	public void setEngine(String engine) {
	}

	public void setLanguage(String language) {
	}

	public void setOption(int key, boolean value) {
	}

	public void setListener(USCRecognizerListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		if (listener != null) {
			listener.onRecognizerStart();
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		if (listener != null) {
			listener.onRecordingStop(new ArrayList<byte[]>());
			listener.onEnd(new USCError(-1, "speech recognition service not available"));
		}
	}
}
