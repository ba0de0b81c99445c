// Stands in for the yunzhisheng speech SDK's recognizer callbacks.
package cn.yunzhisheng.pro;

import cn.yunzhisheng.common.USCError;

import java.util.List;

public interface USCRecognizerListener {
	void onVADTimeout();

	void onUpdateVolume(int volume);

	void onSpeechStart();

	void onRecordingStop(List<byte[]> audioData);

	void onRecognizerStart();

	void onEnd(USCError error);

	void onUploadUserData(USCError error);

	void onResult(String result, boolean isLast);
}
