// Stands in for the iFlytek speech synthesizer.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Makes no sound; reports each text to its listener as begun, spoken through and completed, on the main looper. */
public class SpeechSynthesizer {

	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean speaking;

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	/** Voice, speed, volume and the like change nothing in a silent stand-in. */
	public void setParameter(String key, String value) {
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public void startSpeaking(final String text, final SynthesizerListener listener) {
		speaking = true;
		main.post(new Runnable() {
			public void run() {
				listener.onSpeakBegin();
				listener.onBufferProgress(100, 0, text.length(), null);
				listener.onSpeakProgress(100, 0, text.length());
				speaking = false;
				listener.onCompleted(null);
			}
		});
	}

	public void destroy() {
		main.removeCallbacksAndMessages(null);
		speaking = false;
	}
}
