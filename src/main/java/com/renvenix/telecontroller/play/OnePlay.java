package com.renvenix.telecontroller.play;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.prilelin.MP3Decoder;

public class OnePlay {
	public static final float NORMAL_VOLUME = 1.0f;
	public static final int CHANGE_VOLUME_WAIT_TIME = 150;
	public long lastTime = 0L;
	private boolean isPlayIng = false;
	private volatile boolean isDown = false;
	/**
	 * Static, so every OnePlay shares one gain, and new tracks start at it.
	 */
	private static float currentVolume = NORMAL_VOLUME;
	private Context context;
	private static final String TAG = OnePlay.class.getSimpleName();
	private static final long CHECK_TIME = 3000;
	private Handler handler;
	private short[] samples = new short[50000];
	MP3Decoder mp3Decode;
	private int thisNum;
	int gcflag=0;
	int usedSample;
	int jisuanSample;
	boolean gengxin = true;
	private boolean reGetSample = true;
	/**
	 * 设置音量
	 * @param vol ，0~100 百分制
	 */
	public void setVolume(int vol){
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Maps 0-100 to a gain of 0.0-1.0, e.g. 35 gives 0.35.
		currentVolume = vol/100.0f;
		int set = 0;
		if (audio != null) {
			set = audio.setStereoVolume(currentVolume, currentVolume);
		}else {
			Log.e(TAG, "setVolume audio = null");
		}	
		Log.e(TAG, "setVolume :" + vol + "  set:" + set);
	}
	
	
	/**
	 * audoi 减小为0，150ms 间隔
	 */
	public void downVolume(){
        this.isDown = true;
        new Thread(new Runnable() {
			@Override
			public void run() {
				int number = (int) (currentVolume * 100);
				while (number != 0 ) {
					number = number <= 10? 0 : number - 10;
				    if (isDown) {
				    	setVolume(number);	
					}else {
						break;
					}
					try {
						Thread.sleep(CHANGE_VOLUME_WAIT_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

		
	}
	
	/**
	 * audoi增大到1.0f，150ms 间隔
	 */
	public void upVolume(){
		// Clearing isDown stops any running downVolume ramp at its next step.
		this.isDown = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int number = (int) (currentVolume * 100);
				while (number != 100) {
					number = number >= 100 ? 100 : number + 10;
					if (!isDown) {
						setVolume(number);
					}else {
						break;
					}
					try {
						Thread.sleep(CHANGE_VOLUME_WAIT_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	AudioTrack audio;
	
	public OnePlay(Context context,int i){
		this.context = context;
		thisNum = i;
		mp3Decode= new MP3Decoder(thisNum);
	}
	
	/**
	 * Synchronized because samples and audio are shared between calls.
	 */
	public  synchronized void playVoice(byte[] bytes) throws Exception{
		isPlayIng = true;
		lastTime = System.currentTimeMillis();
		if (mp3Decode == null) {
			Log.e("XXXX", "mp3Decode is null  XXXXX");
		}
		// re is the count of decoded shorts; nothing plays when it is 0 or less.
		int re = mp3Decode.DecoderAudio(bytes, bytes.length, samples, samples.length , thisNum);
		// The track rate is half the rate the decoder reports.
		jisuanSample = mp3Decode.getAudioSamplerate(thisNum) / 2;
		
		
		if(re>0){
			// The track is rebuilt only on first use or when the computed rate changes.
			if (usedSample != 0 && usedSample == jisuanSample) {
				gengxin = false;
			}else {
				usedSample = jisuanSample;
				gengxin = true;
			}
			Log.i(TAG, "编码率 " + usedSample);
			if (audio == null || gengxin) {
				if (audio != null) {
					audio.release();
				}
				int minBufferSize2 = AudioTrack.getMinBufferSize(usedSample, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
				audio = new AudioTrack(AudioManager.STREAM_MUSIC,
						usedSample,
						AudioFormat.CHANNEL_CONFIGURATION_STEREO,
						AudioFormat.ENCODING_PCM_16BIT,
						minBufferSize2,
						AudioTrack.MODE_STREAM);
				audio.setStereoVolume(currentVolume,currentVolume);	
				audio.play();
			}
			
			if (audio != null) {
				Log.d(TAG, "start play.......");
				audio.write(samples, 0, re);
			}else {
				Log.e(TAG, "audio is null");
			}
		}
		
		// Forces a collection every 100 calls, then restarts the count.
		gcflag++;
		if(gcflag%100==0){
			System.gc();
			gcflag=0;
		}
		
	}
	
	public boolean isPlaying(){
		return isPlayIng;
	}
	

}
