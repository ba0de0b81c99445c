package message.event;

/**
 * 行车模式下语音播放状态的监听
 */
public interface lineTrackListener {
	void onAnimationChange(boolean speaking);
}
