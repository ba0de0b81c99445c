package message.xmpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import java.util.regex.Pattern;

import com.renvenix.golo3.config.ApplicationConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.ObservableReader;
import org.jivesoftware.smack.util.ReaderListener;

import message.business.MessageParameters;
import message.tools.LogUtilMsg;
import message.xmpp.iq.ActivityIQ;

/**
 * 与消息服务器的连接（XMPP）。账号为用户id，第一次登录时通过带内注册创建账号
 */
public class XConnection {

	/** 心跳 */
	public static final String ACTION_KEEP_ALIVE = "message.xmpp.keep_alive";
	/** 断线后重连 */
	public static final String ACTION_TIMEOUT = "message.xmpp.timeout";
	private static final long KEEP_ALIVE_INTERVAL = 60 * 1000;
	private static final long RECONNECT_DELAY = 10 * 1000;

	public static AlarmManager alarmManager;
	public static PendingIntent pIntent;
	public static PendingIntent pIntTimeout;

	private static XConnection instance;

	/** 连接上发生的事 */
	public interface Listener {
		/** 收到一个包（在连接的线程中） */
		void onPacket(Packet packet);

		/** 同一账号在别处登录 */
		void onConflict();

		/** 连接断开或心跳发现已断开，需要重连 */
		void onReconnect();
	}

	private static final Pattern STREAM_CONFLICT = Pattern.compile("<stream:error>\\s*<conflict");

	private XMPPConnection connection;
	/** 连接收到了流错误conflict（同一账号在别处登录） */
	private volatile boolean conflict;
	private Listener listener;
	private boolean receiverRegistered;

	private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			XMPPConnection c = connection;
			if (ACTION_KEEP_ALIVE.equals(intent.getAction()) && c != null && c.isConnected() && c.isAuthenticated()) {
				c.sendPacket(new Presence(Presence.Type.available));
			} else if (listener != null) {
				listener.onReconnect();
			}
		}
	};

	public static synchronized XConnection getInstance() {
		if (instance == null) {
			instance = new XConnection();
		}
		return instance;
	}

	/** 退出登录：丢掉连接。调用者在别的线程中的getInstance().disConnect()可能已拿到新实例，所以这里断开旧连接 */
	public static synchronized void release() {
		final XConnection old = instance;
		instance = null;
		if (old != null && old.connection != null) {
			// 不用消息线程池：退出时它随后被关闭
			new Thread(new Runnable() {
				@Override
				public void run() {
					old.disConnect();
				}
			}).start();
		}
	}

	/** 注册账号（已存在时忽略）并登录 */
	public synchronized void login(String userId, Listener l) throws XMPPException {
		this.listener = l;
		if (connection != null && connection.isAuthenticated()) {
			return;
		}
		disConnect();
		ProviderManager.getInstance().addIQProvider(ActivityIQ.ELEMENT, ActivityIQ.NAMESPACE, new ActivityIQ.Provider());
		ConnectionConfiguration cfg = new ConnectionConfiguration(MessageParameters.xmpp_host,
				MessageParameters.xmpp_port, MessageParameters.xmpp_domain);
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		cfg.setSASLAuthenticationEnabled(true);
		cfg.setReconnectionAllowed(false);
		XMPPConnection c = new XMPPConnection(cfg) {
			// smack 3.2.1 names a stream error after its last child (prosody's <text>), so the
			// conflict is read from the stream as it arrives
			@Override
			protected void initDebugger() {
				super.initDebugger();
				ObservableReader observed = new ObservableReader(reader);
				observed.addReaderListener(new ReaderListener() {
					private String last = "";

					@Override
					public void read(String chars) {
						conflict |= STREAM_CONFLICT.matcher(last + chars).find();
						last = chars;
					}
				});
				reader = observed;
			}
		};
		conflict = false;
		c.connect();
		String password = passwordOf(userId);
		try {
			c.getAccountManager().createAccount(userId, password);
		} catch (XMPPException e) {
			LogUtilMsg.e("XConnection", "account " + userId + ": " + e.getMessage());
		}
		c.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				if (listener != null) {
					listener.onPacket(packet);
				}
			}
		}, new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				return true;
			}
		});
		c.addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosed() {
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				MessageParameters.isLogin = false;
				if (conflict) {
					if (listener != null) {
						listener.onConflict();
					}
				} else {
					scheduleReconnect();
				}
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionSuccessful() {
			}

			@Override
			public void reconnectionFailed(Exception e) {
			}
		});
		try {
			c.login(userId, password, MessageParameters.xmpp_resource);
		} catch (XMPPException e) {
			c.disconnect();
			throw e;
		}
		connection = c;
		startKeepAlive();
	}

	/** 服务器账号的密码由用户id得出 */
	private static String passwordOf(String userId) {
		return "golo" + userId;
	}

	public boolean isConnected() {
		XMPPConnection c = connection;
		return c != null && c.isConnected() && c.isAuthenticated();
	}

	/** 发送一个包，未连接时返回false */
	public boolean sendPacket(Packet packet) {
		XMPPConnection c = connection;
		if (c == null || !c.isConnected() || !c.isAuthenticated()) {
			return false;
		}
		c.sendPacket(packet);
		return true;
	}

	/** 用户id对应的地址 */
	public static String toJid(String userId) {
		return userId + "@" + MessageParameters.xmpp_domain;
	}

	public synchronized void disConnect() {
		if (connection != null) {
			XMPPConnection c = connection;
			connection = null;
			try {
				c.disconnect();
			} catch (Exception e) {
				LogUtilMsg.e("XConnection", "disconnect: " + e);
			}
		}
	}

	private void registerReceiver() {
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter(ACTION_KEEP_ALIVE);
			filter.addAction(ACTION_TIMEOUT);
			ApplicationConfig.context.registerReceiver(alarmReceiver, filter);
			receiverRegistered = true;
		}
	}

	public void UnregisterReceiver() {
		if (receiverRegistered) {
			receiverRegistered = false;
			try {
				ApplicationConfig.context.unregisterReceiver(alarmReceiver);
			} catch (IllegalArgumentException e) {
				LogUtilMsg.e("XConnection", "unregister: " + e);
			}
		}
	}

	private static PendingIntent broadcast(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(ApplicationConfig.context.getPackageName());
		return PendingIntent.getBroadcast(ApplicationConfig.context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private void startKeepAlive() {
		registerReceiver();
		alarmManager = (AlarmManager) ApplicationConfig.context.getSystemService(Context.ALARM_SERVICE);
		pIntent = broadcast(ACTION_KEEP_ALIVE);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + KEEP_ALIVE_INTERVAL,
				KEEP_ALIVE_INTERVAL, pIntent);
	}

	/** 断线后一段时间重连 */
	public void scheduleReconnect() {
		registerReceiver();
		alarmManager = (AlarmManager) ApplicationConfig.context.getSystemService(Context.ALARM_SERVICE);
		pIntTimeout = broadcast(ACTION_TIMEOUT);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RECONNECT_DELAY, pIntTimeout);
	}
}
