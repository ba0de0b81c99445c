package com.renvenix.telecontroller.play;

import static org.junit.Assert.assertEquals;

import android.media.AudioTrack;

import com.ralranor.MP3CodecTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** T21: received MP3 voice is decoded and played on a stereo track at half the decoder's rate. */
@RunWith(RobolectricTestRunner.class)
public class OnePlayTest {
	@Test
	public void playsDecodedVoice() throws Exception {
		OnePlay play = new OnePlay(RuntimeEnvironment.getApplication(), 2);
		play.playVoice(MP3CodecTest.tone());
		assertEquals(11025, play.audio.getSampleRate());
		assertEquals(2, play.audio.getChannelCount());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, play.audio.getPlayState());
	}
}
