// Stands in for the iFlytek listener of a speech-service call such as login.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

	void onEvent(int eventType, Bundle params);

	void onData(byte[] buffer);

	void onCompleted(SpeechError error);
}
