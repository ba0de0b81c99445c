package com.renvenix.golo3.business.im.message.event;

import android.os.Handler;

/**
 * 聊天界面各部分（表情、扩展菜单、消息列表）向界面发消息用的Handler，在创建它的线程处理
 */
public class GoloHandler extends Handler {
}
