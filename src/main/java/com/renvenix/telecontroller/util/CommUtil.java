/*
 * Plays short sounds and vibrations from the app's assets, and offers two Android helpers: one
 * starts an activity, the other checks for hardware keys. Sound goes through three paths: a shared
 * MediaPlayer replaced on each alarm, a streaming AudioTrack fed with whole asset bytes, and a
 * SoundPool whose samples load once on first use. The players, the pool, its name-to-sample map
 * and the pending sound name are static and shared by all callers.
 */
package com.renvenix.telecontroller.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.renvenix.telecontroller.util.comm.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CommUtil {

	static MediaPlayer mediaPlayer = new MediaPlayer();


	static MediaPlayer mediaPlayer_switch ;
	static MediaPlayer mediaPlayer_click ;
	static MediaPlayer mediaPlayer_lineok ;
	static MediaPlayer mediaPlayer_up ;
	static MediaPlayer mediaPlayer_down ;
	
	static   SoundPool sp = new SoundPool( 1 , AudioManager.STREAM_MUSIC , 0);
	
	static HashMap<String, Integer>  spMap;
	static String waiting;
	/**
	 * Runs on a new thread so asset I/O and prepare do not block the caller. Vibration happens
	 * afterwards even if opening or playing the file failed; the pattern {100, 400} waits 100 ms,
	 * then vibrates 400 ms, and -1 means no repeat.
	 */
	public static void startAlarm1(final Context context , final String s ) {

		new Thread() {
			@Override
			public void run() {
				try {
					AssetFileDescriptor fd = context.getAssets().openFd(
							s + ".wav");
					// Each call releases the shared static player and replaces it with a new one.
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = new MediaPlayer();
					try {
						mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()); // 设置音乐文件
					} finally {
						// The descriptor may be closed once setDataSource has taken it.
						fd.close();
					}
					
					if( mediaPlayer.isPlaying() ){
						
						mediaPlayer.stop();
					}
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				long[] patter = { 100, 400 };
				vibrator.vibrate(patter, -1);
			}
		}.start();
		
	}

	/**
	 * Plays the raw bytes of filePath + ".wav" as 22050 Hz mono 16-bit PCM on a streaming track.
	 * write blocks until all bytes are queued, and the track is then stopped and released within
	 * the same call.
	 */
	public static void PlayAudioFileViaAudioTrack(Context context,
			String filePath) {
		// Set and push to audio track..
		int intSize = AudioTrack.getMinBufferSize(22050,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, 22050,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
				intSize, AudioTrack.MODE_STREAM);
		at.play();
		// Write the byte array to the track
		byte[] sound = getFromAssets(context, filePath + ".wav");
		if (sound != null && sound.length > 0) {
			at.write(sound, 0, sound.length);
		}
		at.stop();
		at.release();
	}

	/**
	 * Reads at most 100 KB (102400 bytes): when the buffer is full the requested length is 0, read
	 * returns 0 and the loop ends, so a 150 KB asset yields only its first 102400 bytes. It
	 * returns null for an empty asset or on any exception.
	 */
	public static byte[] getFromAssets(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(fileName);
			byte[] soundbuffer = null;
			int soundBGbufferOffset = 0;
			int readLength;
			byte[] buffer_ = new byte[1024 * 100];
			// read until end of stream or until the buffer is full
			while ((readLength = is.read(buffer_, soundBGbufferOffset, buffer_.length - soundBGbufferOffset)) > 0) {
				soundBGbufferOffset += readLength;
				// A fresh copy of everything read so far is made after each chunk, so the last
				// copy holds the full result.
				soundbuffer = new byte[soundBGbufferOffset];
				System.arraycopy(buffer_, 0, soundbuffer, 0, soundbuffer.length);
			}
			return soundbuffer;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Plays a named sample through the shared SoundPool, scaled by the current music volume, and
	 * optionally vibrates.
	 */
	public static void soundPoll(Context context , String sound , boolean isVibrator ){
		
		L.v("音效:"+sound);
		
		try {
			// On the first call only, this registers the load listener and queues five asset loads
			// keyed by short names ('click' uses click2.wav). If an openFd throws, the map stays
			// non-null but partial, and later calls do not retry.
			if( spMap == null ){
				
				spMap  = new HashMap<String, Integer>();
				final AudioManager firstAm = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						// When a load succeeds (status 0), this plays the sample if it is the one
						// a caller asked for before it was ready.
						Integer id = spMap.get(waiting);
						if (status == 0 && id != null && id == sampleId) {
							waiting = null;
							float ratio = (float) firstAm.getStreamVolume(AudioManager.STREAM_MUSIC) / firstAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							soundPool.play(sampleId, ratio, ratio, 1, 0, 1f);
						}
					}
				});
				spMap.put( "switch" , sp.load(context.getAssets().openFd("switch.wav"), 1));
				spMap.put( "click" , sp.load(context.getAssets().openFd("click2.wav"), 1));
			    spMap.put( "lineok" , sp.load(context.getAssets().openFd("lineok.wav"), 1));
				spMap.put( "lineno" , sp.load(context.getAssets().openFd("lineno.wav"), 1));
				spMap.put( "wifi_not_conn" , sp.load(context.getAssets().openFd("wifi_not_conn.mp3"), 1));
						
			}
		} catch (IOException e) {
				e.printStackTrace();
			}
		
			// 获得AudioManager引用
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		
				// 最大音量
				float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 当前的媒体音量
			 float volumnRatio = volumnCurrent / audioMaxVolumn; // 计算当前音量

			if (sp == null)// 初始化SoundPool
			{
				sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				// 播放音频
				sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, 1, 1f);
			}
			// 播放音频，第二个参数为左声道，第三个参数为右声道，第四个参数为优先级，第五个参数为循环次数，第六个参数为速率，速率最低0.5最高为2，1代表正常速度
			if (sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, 0, 1f) == 0) {
				waiting = sound; // not loaded yet: played once its load completes
			}
			
			if( isVibrator ){
				Vibrator vibrator =(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				long[] patter = { 100, 400 };
				vibrator.vibrate(patter, -1);
			}


		}
	
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as a service or
	 * application context.
	 */
	public static void returnHome(Context context , Class clas) {
		Intent dialogIntent = new Intent(context, clas);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialogIntent);
	}

	
	
	/**
	 * Returns false only when both back and home exist as hardware keys; if either is missing, it
	 * returns true.
	 */
	public static boolean isHaveBottom(){
		
		
	      boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	      boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
	      
	      if( hasBackKey && hasHomeKey ){
	    	  
	    	  return false;
	      }
	      
	      return true;
		
	}
}
