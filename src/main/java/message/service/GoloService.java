package message.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import message.business.MessageParameters;
import message.event.XmppEvent;
import message.model.ChatMessage;
import message.task.ReceiveTask;
import message.tools.LogUtilMsg;
import message.tools.MessageThreadPoolManager;
import message.xmpp.XConnection;

/**
 * 消息服务：保持与消息服务器的连接，收到的包交给子类处理
 */
public abstract class GoloService extends Service implements XConnection.Listener {

	/** 服务被创建的次数 */
	public static int createCount = 0;
	/** 正在处理收到的消息 */
	public static boolean isDEALINGMSG = false;
	/** 正在运行的服务 */
	public static GoloService running;

	/** 登录后多久没有新的离线消息算离线消息收完 */
	private static final long OFFLINE_END_DELAY = 1500;

	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Runnable offlineEnd = new Runnable() {
		@Override
		public void run() {
			MessageParameters.isNoticeOfflineRecEnd = true;
			ReceiveTask.isShowUnReadMsg = true;
			onReceiveOfficeMsgEnd();
			notifyMessageListener();
			refreshMsgCount();
		}
	};

	/** 当前登录用户的id */
	public abstract String getUserId_2();

	@Override
	public void onCreate() {
		super.onCreate();
		running = this;
		createCount++;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		login();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (running == this) {
			running = null;
		}
		mainHandler.removeCallbacksAndMessages(null);
	}

	/** 在消息线程中登录消息服务器 */
	protected void login() {
		final String userId = getUserId_2();
		if (userId == null || userId.length() == 0 || MessageParameters.isLogin) {
			return;
		}
		MessageThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				// 单线程池：先排队的登录已成功时不再登录
				if (MessageParameters.isLogin) {
					return;
				}
				try {
					XConnection.getInstance().login(userId, GoloService.this);
					MessageParameters.isLogin = true;
					LogUtilMsg.e("GoloService", "login " + userId);
					mainHandler.postDelayed(offlineEnd, OFFLINE_END_DELAY);
				} catch (XMPPException e) {
					LogUtilMsg.e("GoloService", "login failed: " + e);
					if (e.getMessage() != null && e.getMessage().toLowerCase().contains("authentication failed")) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								new XmppEvent(XmppEvent.Code.pwd_error).sendToTarget();
							}
						});
					} else {
						XConnection.getInstance().scheduleReconnect();
					}
				}
			}
		});
	}

	@Override
	public void onPacket(final Packet packet) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				PacketReceive(packet);
			}
		});
	}

	@Override
	public void onConflict() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				new XmppEvent(XmppEvent.Code.conflict).sendToTarget();
			}
		});
	}

	@Override
	public void onReconnect() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				restartService();
			}
		});
	}

	/** 收到一个包（主线程）；聊天消息交给startReceiveMessage */
	public void PacketReceive(Packet packet) {
		if (!(packet instanceof Message)) {
			return;
		}
		ChatMessage msg = ReceiveTask.fromPacket((Message) packet);
		if (msg == null) {
			return;
		}
		boolean isOffline = packet.getExtension("delay", "urn:xmpp:delay") != null
				|| packet.getExtension("x", "jabber:x:delay") != null;
		if (isOffline && !MessageParameters.isNoticeOfflineRecEnd) {
			// 离线消息陆续到达，收完后再统一刷新
			mainHandler.removeCallbacks(offlineEnd);
			mainHandler.postDelayed(offlineEnd, OFFLINE_END_DELAY);
		}
		isDEALINGMSG = true;
		startReceiveMessage(msg, isOffline);
		isDEALINGMSG = false;
	}

	/** 处理一条聊天消息，子类保存并通知界面（在线消息处理完后ReceiveTask发出start_noti） */
	public void startReceiveMessage(ChatMessage msg, boolean isOffline) {
		LogUtilMsg.e("GoloService", "receive " + msg.getRoomId() + " " + msg.getType() + " offline:" + isOffline);
	}

	/** 离线消息收完 */
	public void onReceiveOfficeMsgEnd() {
		LogUtilMsg.e("GoloService", "offline messages received");
	}

	/** 通知聊天列表刷新 */
	public void notifyMessageListener() {
	}

	/** 提示一条消息 */
	public void startNoti(ChatMessage message) {
	}

	/** 刷新未读数 */
	public void refreshMsgCount() {
	}

	/** 断线后重新开始服务（子类重新startService） */
	public void restartService() {
		MessageParameters.isLogin = false;
		XConnection.getInstance().disConnect();
	}
}
