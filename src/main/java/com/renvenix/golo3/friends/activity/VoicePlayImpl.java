package com.renvenix.golo3.friends.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import message.tools.LogUtilMsg;

/**
 * 播放一段语音（本地路径或网络地址），播放时转动给定的动画
 */
public class VoicePlayImpl {

	/** 正在播放 */
	public boolean isPlay = false;

	private MediaPlayer player;
	private AnimationDrawable animaition;

	public void setAnimaition(AnimationDrawable animaition) {
		this.animaition = animaition;
	}

	/** 开始或停止动画（停止时回到第一帧） */
	public void playAnimition(boolean start) {
		if (animaition == null) {
			return;
		}
		if (start) {
			animaition.start();
		} else {
			animaition.stop();
			animaition.selectDrawable(0);
		}
	}

	/** 播放，先停止正在放的 */
	public void play(String path) {
		stopPlay();
		if (path == null) {
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					isPlay = true;
					playAnimition(true);
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlay();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			LogUtilMsg.e("VoicePlayImpl", "play " + path + ": " + e);
			stopPlay();
		}
	}

	public void stopPlay() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				LogUtilMsg.e("VoicePlayImpl", "stop: " + e);
			}
			player.release();
			player = null;
		}
		isPlay = false;
		playAnimition(false);
	}

	public void onDestory() {
		stopPlay();
		animaition = null;
	}
}
