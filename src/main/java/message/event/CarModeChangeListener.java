package message.event;

/**
 * 群里正在说话的成员的监听
 */
public interface CarModeChangeListener {
	void onMemberSpeakering(boolean flag, String speakerId);
}
