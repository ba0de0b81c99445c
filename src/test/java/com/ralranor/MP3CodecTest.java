package com.ralranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilelin.MP3Decoder;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T22: the JNI MP3 codec (libralranor, libmad) as PcmRecorder and OnePlay call it. */
@RunWith(RobolectricTestRunner.class)
public class MP3CodecTest {

	/** One second of a 440 Hz tone at 22050 Hz, encoded as PcmRecorder does, in its read sizes. */
	public static byte[] tone() {
		MP3Encoder encoder = new MP3Encoder();
		encoder.init(1, 22050, 32, 3, 2);
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		short[] pcm = new short[1024];
		for (int t = 0; t < 22050; t += pcm.length) {
			for (int i = 0; i < pcm.length; i++) {
				pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (t + i) / 22050));
			}
			byte[] b = encoder.encode(pcm, pcm.length);
			mp3.write(b, 0, b.length);
		}
		return mp3.toByteArray();
	}

	@Test
	public void toneRoundTripsThroughEncoderAndDecoder() {
		byte[] mp3 = tone();
		assertEquals(0xff, mp3[0] & 0xff); // MPEG frame sync

		MP3Decoder decoder = new MP3Decoder(1);
		short[] out = new short[50000];
		int n = decoder.DecoderAudio(mp3, mp3.length, out, out.length, 1);
		assertEquals(22050, decoder.getAudioSamplerate(1));
		assertTrue("decoded " + n, n > 15000);
		int crossings = 0;
		for (int i = 5001; i < 16026; i++) {
			if ((out[i - 1] < 0) != (out[i] < 0)) {
				crossings++;
			}
		}
		// 11025 samples = 0.5 s of 440 Hz: about 440 sign changes
		assertTrue("crossings " + crossings, Math.abs(crossings - 440) < 20);
	}
}
