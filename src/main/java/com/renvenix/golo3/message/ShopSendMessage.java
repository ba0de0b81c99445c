package com.renvenix.golo3.message;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * 商家详情页标题栏“发消息”：通知正在显示的商家页面切换到发消息
 */
public class ShopSendMessage extends PropertyObservable {
	public static final int JUMP_MSG = 1;

	public void sendJumpMsg() {
		fireEvent(JUMP_MSG);
	}
}
