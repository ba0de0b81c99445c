/*
 * Java declarations for a native encoder whose library loads at class initialization; init, encode
 * and destroy all run natively.
 */
package com.ralranor;

public class MP3Encoder {

	public native void init(int inSamplerate, int channel, int outSamplerate,
			int br, int quality);
	
	public native void destroy();

	public native byte[] encode(short[] buffer, int lenght);

	static {
		System.loadLibrary("ralranor");
	}
}
