package message.event;

import com.renvenix.golo3.tools.Event;

/**
 * 消息服务器的事件，通过GoloCacheManager的监听者分发
 */
public class XmppEvent extends Event {

	public enum Code {
		/** 密码错误 */
		pwd_error,
		/** 同一账号在别处登录 */
		conflict,
		/** 有新消息需要提示 */
		start_noti
	}

	private Code code;
	private Object message;

	public XmppEvent(Code code) {
		this.code = code;
	}

	public Code getCode() {
		return code;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}
}
