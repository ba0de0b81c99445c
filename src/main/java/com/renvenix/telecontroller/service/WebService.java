/*
 * Keeps a TCP session to the device alive in a background service, framing outgoing commands and
 * splitting the incoming byte stream into packets. A reader thread started by RunThread connects,
 * sends a login_info request, then polls the input stream every 100 ms, sending link checks when
 * idle and reconnecting after each failure until isClose is set. Each complete packet goes to
 * getInfo on that thread, which turns Bluetooth events into system broadcasts and posts most other
 * packets to the main-thread handler. The handler's broadcast method updates the main screen and
 * the FM listener, then passes the packet to the registered WebListeners. Callers on any thread
 * use sendInfo, which writes to the socket's output stream under the object lock.
 */
package com.renvenix.telecontroller.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.renvenix.telecontroller.util.ByteUtil;
import com.renvenix.telecontroller.ble.BlePairDialogActivity;
import com.renvenix.telecontroller.ble.BluetoothReceiver;
import com.renvenix.telecontroller.ble.DevListAct;
import com.renvenix.telecontroller.ble.NetWorkCmd;
import com.renvenix.telecontroller.listener.FmChannelListener;
import com.renvenix.telecontroller.model.SocketData;
import com.renvenix.telecontroller.util.ByteParse;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.util.CommUtil;
import com.renvenix.telecontroller.util.SharedPreferencesUtil;
import com.renvenix.telecontroller.util.comm.L;
import com.renvenix.telecontroller.views.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public class WebService extends Service {

	/**
	 * Set in onCreate; the handler and getInfo use it as the Context for starting activities.
	 */
	public static WebService instance;
	public boolean isOnStart = false;
	/**
	 * Ends the outer reconnect loop when true; set by onDestroy, cleared by RunThread, onCreate
	 * and the receiver when Wi-Fi is available.
	 */
	public volatile boolean isClose = false;
	public boolean ok = true;
	public boolean newFriends = false;
	/**
	 * Controls the inner read loop for one connection; clearing it (lost network, bad length, send
	 * failure, link timeout) drops the socket, and the outer loop reconnects after its one-second
	 * pause.
	 */
	public volatile boolean run = true;
	public static final short Login_Action = 0x0000; // 直接注册
	public static final short chat = 0x03E9;// 好友聊天
	public static final short chatrec = 0x03EA;// 好友聊天推送
	public static final short chat_group = 0x0067;// 群聊天
	public static final short creategroup = 0x03EF;// 创建群聊
	public static final short getallgroup = 0x03F5;// 获取群信息
	public static final short addfriend = 0x03fc;// 添加好友
	public static final short getUserPublic = 0x03fa;// 获取公开信息
	public static final short updateUserInfo = 0x07db;// 更新自己的信息
	public static final short userList = 0x03fb;// 好友列表
	public static final short deleteUser = 0x0405;// 删除好友
	public static final short noticUserLineState = 0x0400;// 好友上下线状态
	private ByteParse bp = null;
	public boolean findUserInfo = true;
	public Socket socket = null;
	/**
	 * Number of idle 100 ms polls before a link check is sent from the read loop.
	 */
	public int hearttime = 80;
	public static final short getUserState = 0x0412;// 获取好友在线状态
	public String noReadJson = "";
	public int noRead = 0;
	public int leastID = 0;
	public boolean newChatGroup = false; // 有创建群的信息 进入好友界面的时候
	public static final short createTalk = 0x0414;
	private static final short disconnect = (short) 0x270F;
	public static short send_xu_hao = 0;
	/**
	 * Sequence number for the two-argument sendInfo; it is a short, so after 32767 it wraps to
	 * -32768 before being widened into the 4-byte field.
	 */
	private static short xu_hao = 0;
	public boolean isFirstLogin = false;
	public String noPrivateJson = "";
	public int noPrivate = 0;
	public static boolean exit = false;
	public boolean moreCars = false;
	public String initInfo;
	public int uid;
	private DataInputStream dis;
	private DataOutputStream dos;
	private Thread serverSocketThread;
	/**
	 * Receivers of every packet that reaches broadcast; a HashSet, so registering the same
	 * listener twice still delivers each packet once.
	 */
	private Set<WebListener> webListeners;
	/**
	 * Runs on the main thread for each connectivity change; it only sets flags and shows toasts,
	 * while the reader thread does the reconnecting.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		private boolean isNetWork = true;

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = mConnectivity.getActiveNetworkInfo();

				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					// Only a Wi-Fi network clears isClose and shows the toasts; other available
					// network types change nothing.
					if ("WIFI".equals(info.getTypeName())) {
						isClose = false;
						L.v("网络可用");
						Toast.makeText(getApplicationContext(), "当前的网络是" + name, Toast.LENGTH_SHORT).show();
						if (!isNetWork) {
							isNetWork = true;
							Toast.makeText(getApplicationContext(), "正在连接中", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// 网络不可用
					L.v("网络不可用");
					Toast.makeText(getApplicationContext(), "信号不好 网络已中断", Toast.LENGTH_SHORT).show();
					isNetWork = false;
					// Stops the current read loop so the reader thread closes the socket and
					// retries; the one-second sleep runs on the main thread.
					run = false;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	public void registWebListener(WebListener listener) {
		webListeners.add(listener);
	}

	public void unRegistWebListener(WebListener listener) {
		if (webListeners.contains(listener)) {
			webListeners.remove(listener);
		}
	}

	/**
	 * Runs on the main thread from the handler, so it may touch views; the two special cases
	 * update state first, and then every listener still gets the packet, those two actions
	 * included.
	 */
	public void broadcast(SocketData sd) {
		
		if(sd.getAction() == Action.login_info) {
			L.v("login_info:" + sd.getJSON());
			if(sd.getJSON() != null && sd.getJSON().has("name")) {
				try {
					initInfo = sd.getJSON().getString("name");	
					if(MainActivity.getInstance() != null && initInfo != null) {
						MainActivity.getInstance().tv_sound_name.setText(initInfo);
					}	
				} catch (JSONException e) {
					L.e(e.toString());
				}
			}
		} else if(sd.getAction() == Action.get_fm_value || sd.getAction() == Action.set_fm_value) {
			L.e("获取/设置FM" + sd.getContentStr());
			if(sd.getJSON() != null && sd.getJSON().has("fm") && fmChannelListener != null) {
				try {
					// The device sends the frequency scaled by 100, e.g. 9750 becomes 97.5.
					fmChannelListener.onFmChannelChanged(sd.getJSON().getInt("fm") / 100.0);
				} catch (JSONException e) {
					L.e(e.toString());
				}
			}
		} 
		
		for (WebListener webListener : webListeners) {
			webListener.onMessage(sd);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound; returning null refuses binding.
		return null;
	}

	public void onCreate() {
		super.onCreate();
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		// A saved "ip" overrides CommData.IP before the reader thread reads it for its first
		// connect.
		SharedPreferences share = getSharedPreferences("golomi", MODE_PRIVATE);
		if(share.getString("ip", null) != null) {
			CommData.IP = share.getString("ip", null);
		} 
		// Must exist before RunThread, since packets can reach broadcast once the thread runs.
		webListeners = new HashSet<WebListener>();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		isFirstLogin = true;
		isClose = false;
		run = true;
		instance = this;
		RunThread();
		// Built on the main thread, so messages sent from the reader thread are handled there.
		// what 1 carries a status string for the name label, ACTION_BLE_SET_PIN opens the PIN
		// dialog, and any other value, including obtainMessage's default of 0, is read as a
		// SocketData.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// The label is rewritten only when its trimmed text differs from the new
					// string.
					if(MainActivity.getInstance() != null && !MainActivity.getInstance().tv_sound_name.getText()
							.toString().trim().equals((String) msg.obj)) {
						MainActivity.getInstance().tv_sound_name.setText((String) msg.obj);
					}
				} else if (msg.what == NetWorkCmd.ACTION_BLE_SET_PIN) {
					Intent i = new Intent();
					i.setClass(instance, BlePairDialogActivity.class);
					i.putExtra("EXTRA_REQUEST_CODE", DevListAct.RESULT_SETPIN);
					// Required because the activity is started from a Service context rather than
					// an activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} else {
					SocketData sd = (SocketData) msg.obj;
					if (sd != null) {
						L.e("action:" + sd.getAction());
						broadcast(sd);
					}
				}
			}
		};

	}

	private Handler handler;

	public void registYao() {
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Idle poll counter shared by the reader thread and sendInfo callers, hence volatile; each
	 * successful send sets it back to 0.
	 */
	volatile int readNull = 0;

	/**
	 * Starts a new reader thread on each call; sendInfo calls it again only when the previous
	 * thread is no longer alive.
	 */
	public void RunThread() {
		isClose = false;
		serverSocketThread = new Thread() {
			public void run() {
				isRuning = true;
				while (!isClose) {

					try {
						// Pause before each connect attempt, so attempts come at most about once a
						// second, plus another second after an exception.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					try {
						L.v("开始键连接");
						socket = new Socket();
						// Port 9010 with a 2 s connect timeout; the 2 s read timeout set below
						// bounds each blocking read.
						socket.connect(new InetSocketAddress(CommData.IP, 9010), 2000);
						socket.setSoTimeout(2000);
						dos = new DataOutputStream(socket.getOutputStream());
						dis = new DataInputStream(socket.getInputStream());
						CommData.isNetOk = true;
						// The device answers with its name and settings, which getInfo stores and
						// the handler passes to broadcast.
						sendInfo(Action.login_info, null); //手机自动连接收音机开始键;
						// head is 0 while the 2-byte length prefix is awaited; otherwise it holds
						// the full length of the packet being read.
						int head = 0;
						readNull = 0;
						int linkTest = 0;
						int len = 0;
						run = true;
						while (run) {
							len = dis.available();
							// readNull counts idle 100 ms polls. At 80 polls, about 8 s, a link
							// check is sent; any other successful send resets the count.
							if (readNull == hearttime) {
								linkTest++;
								L.v("发送链路检测:" + linkTest);
								sendInfo(Action.linkCheck, null);
								readNull = hearttime;
							}
							// 40 more polls (about 4 s) after a link check, with no reset of the
							// count, ends the session.
							if (readNull == hearttime + 40) {
								run = false;
							}
							if (len == 0) {
								readNull++;
								Thread.sleep(100);
								continue;
							} else {
								readNull = 0;
							}
							if (head == 0) {
								if (len < 2) {
									Thread.sleep(100);
									continue;
								}
								// Each packet begins with a 2-byte total length that counts these
								// two bytes.
								byte[] readBuff = new byte[2];
								dis.read(readBuff);
								ByteParse bp = ByteParse.getInstance(readBuff, 0);
								head = bp.get_package_length();
								// A length under 8 cannot hold the action and sequence fields, and
								// one over 1024000 is rejected as well; either way the connection
								// is dropped, since the stream cannot be realigned.
								if (head < 8 || head > 1024000) {
									run = false;
									L.e("包有误");
									continue;
								}
							} else {
								// Waits until the rest of the packet is buffered; e.g. a length of
								// 13 needs 11 available bytes.
								if (len < (head - 2)) {
									Thread.sleep(100);// 等待
									continue;
								}
								if ((head - 2) > 0) {
									byte[] read2 = new byte[head - 2];
									dis.read(read2);
									head = 0;
									// getInfo runs on this reader thread; its view work is passed
									// through the handler.
									getInfo(read2);
								}
							}
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "golo咪未连接";
						handler.sendMessage(msg);
						L.e("====连接异常====>" + e.toString());
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

					}

					// Closes the old socket before looping to reconnect, whether the session ended
					// normally or by exception.
					connectionClose();
					CommData.isNetOk = false;

				}
				isRuning = false;
			}
		};
		serverSocketThread.start();
	}
	
	/**
	 * Frames a packet as 2-byte total length, 2-byte action, 4-byte sequence from xu_hao, then the
	 * payload; e.g. a 5-byte payload gives a 13-byte packet with length 13. Synchronized so frames
	 * from different threads do not interleave on dos.
	 */
	public synchronized void sendInfo(final short ac, final byte[] c) {
		try {
			L.v("sendInfo:" + ac);
			byte[] infoAll = null;
			if (c != null) {
				infoAll = new byte[c.length + 8];
			} else {
				infoAll = new byte[8];
			}

			System.arraycopy(ByteUtil.putShort((short) infoAll.length), 0, infoAll, 0, 2);
			System.arraycopy(ByteUtil.putShort(ac), 0, infoAll, 2, 2);
			xu_hao += 1;
			System.arraycopy(ByteUtil.putInt(xu_hao), 0, infoAll, 4, 4);
			
			if (c != null) {
				System.arraycopy(c, 0, infoAll, 8, c.length);
			}
			// Before the first connection the frame is dropped without error, yet xu_hao has
			// already advanced.
			if (dos != null ) {
				dos.write(infoAll, 0, infoAll.length);
				dos.flush();
				readNull = 0;
			} 
		} catch (IOException e) {
			// While the reader is alive, stopping its inner loop makes it reconnect; otherwise a
			// new reader is started.
			if (serverSocketThread != null && serverSocketThread.isAlive()) {
				run = false;
			} else {
				RunThread();
			}
			L.e(e.toString());
		}
	}
	
	/**
	 * 发送信息
	 */
	public synchronized void sendInfo(final short ac, final int xh, final byte[] c) {
		// Same framing as the two-argument sendInfo, but the caller's xh is used as the sequence
		// number and xu_hao is left untouched.
		try {
			L.v("sendInfo:" + ac);
			byte[] infoAll = null;
			if (c != null) {
				infoAll = new byte[c.length + 8];
			} else {
				infoAll = new byte[8];
			}

			System.arraycopy(ByteUtil.putShort((short) infoAll.length), 0, infoAll, 0, 2);
			System.arraycopy(ByteUtil.putShort(ac), 0, infoAll, 2, 2);
			System.arraycopy(ByteUtil.putInt(xh), 0, infoAll, 4, 4);
			if (c != null) {
				System.arraycopy(c, 0, infoAll, 8, c.length);
			}
			if (dos != null ) {
				dos.write(infoAll, 0, infoAll.length);
				dos.flush();
				readNull = 0;
			} 
		} catch (IOException e) {
			if (serverSocketThread != null && serverSocketThread.isAlive()) {
				run = false;
			} else {
				RunThread();
			}
			L.e(e.toString());
		}
	}
	
	// 获取包的动作
	public void getInfo(byte[] b) throws IOException {

		// b is a packet without its 2-byte length prefix. Bluetooth events become system
		// broadcasts, SET_PIN becomes a handler message, link-check replies stop here, and only
		// the default branch reaches broadcast and the WebListeners; any exception is printed and
		// the packet dropped.
		try {
			final SocketData sd = new SocketData(b);
			if(sd.getAction() == NetWorkCmd.ACTION_BLE_NOT_BONDED){
				L.v("----------------------->:" + "打开蓝牙");
			}
			L.e("-------------Action---------->:sd.getAction()：" + sd.getAction());
			
			switch (sd.getAction()) {
			
				case NetWorkCmd.ACTION_BLE_FOUND:
					Intent intentB = new Intent("com.renvenix.goloradio.guardservice.ACTION_REMOTE_BLUTOOTH_FOUND");
					intentB.putExtra("DEVICE_MSG", sd.getContentStr());
					sendBroadcast(intentB);
					break;
				case NetWorkCmd.ACTION_BLE_PAIR:
					break;
				case NetWorkCmd.ACTION_BLE_DISCOVERY_FINISHED:
					Intent intentF = new Intent(
							"com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_CANCEL_DISCOVERY");
					sendBroadcast(intentF);
					break;
				case NetWorkCmd.ACTION_BLE_SET_PIN:	
					handler.sendEmptyMessage(NetWorkCmd.ACTION_BLE_SET_PIN);
					break;
				case NetWorkCmd.ACTION_BLE_PAIR_FAILED:
					Intent intentR = new Intent(
							"com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_PAIR_FAILED");
					// The content must be a decimal integer; otherwise NumberFormatException
					// reaches the outer catch and no broadcast is sent.
					intentR.putExtra("UNBOND_REASON", Integer.parseInt(sd.getContentStr()));
					sendBroadcast(intentR);
					break;
				case NetWorkCmd.ACTION_BLE_PAIR_ING:
					Intent intentS = new Intent(
							"com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_PAIR_ING");
					sendBroadcast(intentS);
					break;
				case NetWorkCmd.ACTION_BLE_PAIR_SUCCESS:
					Intent intentP = new Intent(
							"com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_PAIR_SUCCESS");
					sendBroadcast(intentP);
					break;
				case NetWorkCmd.ACTION_BLE_CONNECT_ING:
					Intent intentN = new Intent(
							"com.renvenix.goloradio.guardservice.ACTION_BLUETOOTH_COINNECT_ING");
					sendBroadcast(intentN);
					break;

				case NetWorkCmd.ACTION_BLE_NOT_BONDED:
					// The device list is opened only when it is not already showing.
					if(DevListAct.getInstance() == null) {
						CommUtil.returnHome(instance, DevListAct.class);
					}
					break;

				case Action.linkCheck:
					L.v("链路检查返回");
					break;
				
				default:
					
					if(sd.getAction() == Action.song_info) {
						L.e("歌曲名---------");
					} else if(sd.getAction() == Action.get_fm_value || sd.getAction() == Action.set_fm_value) {
						L.e("获取/设置FM" + sd.getContentStr());
						if(sd.getJSON() != null && sd.getJSON().has("fm")) {
							// Stored raw, e.g. 9750, unlike broadcast, which divides by 100.
							int fmChannel = sd.getJSON().getInt("fm"); 
							sharedPreferencesUtil.put("SHARE_KEY_FM_CHANNEL", fmChannel);
						}
					} else if(sd.getAction() == Action.login_info) {
						L.e("------->:" + sd.getContentStr());
						// mediaplayer and model are not part of this check; if either is absent,
						// getBoolean throws after the first three fields are set, and the outer
						// catch drops the packet before it is posted.
						if(sd.getJSON() != null && sd.getJSON().has("buffersize") && sd.getJSON().has("talkname") 
								&& sd.getJSON().has("uid") && sd.getJSON().has("isconnectkf")) {
							CommData.buffersize = sd.getJSON().getInt("buffersize");
							CommData.talkName = sd.getJSON().getString("talkname");
							CommData.uid = sd.getJSON().getInt("uid");
							CommData.isMediaPlayPause = sd.getJSON().getBoolean("mediaplayer");
							CommData.isTalkOrNear = sd.getJSON().getBoolean("model");
							CommData.isServiceing = sd.getJSON().getBoolean("isconnectkf");
						}
					}
					
					// obtainMessage leaves what at 0, so the handler takes its SocketData branch.
					Message msg = handler.obtainMessage();
					msg.obj = sd;
					handler.sendMessage(msg);
					
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes input, output, then socket; an exception from one skips the rest and is only printed.
	 */
	public void connectionClose() {
		try {
			if (dis != null) {
				dis.close();
			}
			if (dos != null) {
				dos.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onDestroy() {
		// Closing the socket makes the reader's next stream call fail; with isClose then set, the
		// reader leaves its outer loop.
		unregisterReceiver(mReceiver);
		connectionClose();
		isClose = true;
		run = false;
		L.e("golo咪服务停止");
		super.onDestroy();
	}

	public void setPin(String pin) {
		// The PIN is sent as bytes in the platform default charset.
		sendInfo(NetWorkCmd.ACTION_BLE_SET_PIN, pin.getBytes());
	}

	@SuppressLint("NewApi")
	public void createBond(BluetoothDevice btDev) {
		// The device address becomes the second line of the pairing payload.
		connect(null, btDev.getAddress());
	}

	@SuppressLint("NewApi")
	public void connect(String btPsw, String btDeviceUUID) {

		// The payload is BluetoothReceiver.btPsw, a newline, then btDeviceUUID.
		sendInfo(NetWorkCmd.ACTION_BLE_PAIR,
				(BluetoothReceiver.btPsw + "\n" + btDeviceUUID).getBytes());

	}

	public void doDiscovery() {
		sendInfo(NetWorkCmd.ACTION_BLE_DISCOVERY, null);
	}

	private boolean isRuning = false;

	/**
	 * Plays the click sound when any axis reads above 14 m/s² in magnitude, i.e. a sharp shake.
	 */
	SensorEventListener sensorEventListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent sensorEvent) {

			int sensorType = sensorEvent.sensor.getType();

			// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
			float[] values = sensorEvent.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
						.abs(values[2]) > 14)) {
					CommUtil.soundPoll(instance, "click", true);
				}
			}
		}

		public void onAccuracyChanged(Sensor s, int accuracy) {

		}
	};

	private FmChannelListener fmChannelListener;
	private SharedPreferencesUtil sharedPreferencesUtil;	
 

	/**
	 * Returns the raw value last stored by getInfo, e.g. 9750, not the divided frequency.
	 */
	public int getFmCHannel() {
		return sharedPreferencesUtil.getInt("SHARE_KEY_FM_CHANNEL");
	}

	/**
	 * Holds a single listener; a later call replaces it, and null turns off the FM callback in
	 * broadcast.
	 */
	public void setFmChannelListener(FmChannelListener fmChannelListener) {
		this.fmChannelListener = fmChannelListener;
	}

}
