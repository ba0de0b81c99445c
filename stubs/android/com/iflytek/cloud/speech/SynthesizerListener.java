// Stands in for the iFlytek listener of speech synthesis.
package com.iflytek.cloud.speech;

public interface SynthesizerListener {

	void onSpeakBegin();

	void onBufferProgress(int progress, int beginPos, int endPos, String info);

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onSpeakPaused();

	void onSpeakResumed();

	void onCompleted(SpeechError error);
}
