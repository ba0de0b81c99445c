/*
 * Java front end for a native MP3 decoder whose library is loaded once when the class initializes.
 * The constructor runs initDecoder with the given integer and logs its result. dispose closes it,
 * reInitDecoder closes and then initializes again, and decoding and sample-rate queries run in
 * native code.
 */
package com.prilelin;

import android.util.Log;

public class MP3Decoder {
	
	public MP3Decoder(int num) {
		int initResult = initDecoder(num);
		Log.e("MP3Decoder","num:" + num + " num1:" + initResult);
	}
	
	public void dispose(int num) {
		closeDecoder(num);
	}
	
	public void reInitDecoder(int num) {
		dispose(num);
		initDecoder(num);
	}

	private native int initDecoder(int num);

	private native int closeDecoder(int num);
	
	public native int getAudioSamplerate(int num);

	public native int DecoderAudio(byte[] inDatas, int size, short[] outDatas,
			int outSize, int num);

	static {
		System.loadLibrary("mad");
	}
}
