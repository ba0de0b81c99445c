/*
 * Runs the app's message service on top of GoloService. It handles incoming chat messages and
 * activity IQ packets, reads little-helper notices aloud, shows full-screen system alert dialogs
 * for crash and reservation requests, and moves chat-history backups to and from the server. Text
 * to speak goes into a static FIFO queue. startSpeak, the synthesizer and login completion
 * callbacks, and the call-state listener each take one item from it, and new playback waits while
 * isCalling is set. Dialog requests pass through mHandler: a packet stores the IQ and the other
 * party's coordinates, then a reverse geocode and a one-shot location request run, and the
 * location callback adds a distance before the dialog is shown. PlayMusic starts a looping sound
 * and a one-second timer, and DIALOG_TIMEUP, sent by that timer or by a dialog button, closes the
 * dialogs and resets the shared fields.
 */
package com.renvenix.golo3.business.im.message.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.event.Notifications;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.task.ReceiveMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.AccidentCrashNotifyDialog;
import com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupEventPushMsg;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.business.push.EventLogPushMsg;
import com.renvenix.golo3.business.push.GoloMallEventPushMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.business.push.MaintenanceEventPushMsg;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.MapTools;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.event.XmppEvent;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.service.GoloService;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;
import message.xmpp.iq.ActivityIQ;

import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * android上的服务
 */
public class GoloMessageService extends GoloService implements SynthesizerListener {

	/**
	 * The same binder instance is returned for every bind, so all bound clients reach this one
	 * service object.
	 */
	private Binder serviceBinder = new DownLoadServiceBinder();

	/**
	 * Local binder: getService returns the running service itself, so a client in the same process
	 * can call public methods such as downloadChatHistory, uploadChatHistory or stopDownload
	 * directly.
	 */
	public class DownLoadServiceBinder extends Binder {
		public GoloMessageService getService() {
			return GoloMessageService.this;
		}
	}

	/**
	 * No intent extras are read; every bind request gets the single serviceBinder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}

	/**
	 * Shared transfer state. It is 1 once a download has been started, 2 once an upload request
	 * has been sent, and 3 while a downloaded history file is being parsed. Completion, failure
	 * and stopDownload set it back to 0.
	 */
	public static int transmission_type = 0;

	/**
	 * Message codes handled by mHandler. DIALOG_TIMEUP closes dialogs and resets state,
	 * SHOW_CRASH_DIALOG builds the crash dialog, and SHOW_RESERVATION_DIALOG starts the geocode
	 * and location lookups that come before either dialog.
	 */
	private static final int DIALOG_TIMEUP = 0x101;
	private static final int SHOW_CRASH_DIALOG = 0x102;
	private static final int SHOW_RESERVATION_DIALOG = 0x103;
	/**
	 * The in-flight download or upload request. It is null when nothing is running, and it is
	 * cleared on success, failure or stopDownload, so getTransMissionState returns null in those
	 * cases.
	 */
	private HttpHandler handler;

	/**
	 * Set while the phone rings or an outgoing call is placed, and cleared when the call state
	 * returns to idle. While it is true, startSpeak only queues text and does not start speaking.
	 */
	private boolean isCalling = false;

	/**
	 * 语音播放器
	 */
	public static SpeechSynthesizer mSpeechSynthesizer;

	/**
	 * 所有语音播放内容
	 */
	public static ArrayList<String> little_help_voice_list = new ArrayList<String>();

	/**
	 * Registers updateListListener for seven event codes before calling super.onCreate. It then
	 * registers the phone receiver, creates the synthesizer, logs in the speech user and loads the
	 * animation that both dialogs run on their main button.
	 */
	@Override
	public void onCreate() {

		// Only the codes in this array reach the MessageEventCodeManager branch of
		// onMessageReceive through this registration. The MapManager reverse-geocode code is
		// registered separately each time mHandler handles SHOW_RESERVATION_DIALOG.
		Singlton.getInstance(MessageEventCodeManager.class).addListener(updateListListener,
				new int[] { MessageEventCodeManager.APP_REOPEN, MessageEventCodeManager.GROUP_NAME_CHANGE, MessageEventCodeManager.CAR_GROUP_NOTI, MessageEventCodeManager.GROUP_FRIENDS_APPLY_NOTICE, MessageEventCodeManager.GROUP_FRIENDS_INVITE_NOTICE, MessageEventCodeManager.FRIENDS_ADD_GROUP_NOTICE, MessageEventCodeManager.SPEAK_TEXT });
		super.onCreate();
		// Both actions go to PhoneReceiver. An outgoing call marks isCalling directly, and a
		// phone-state change causes phoneListener to be attached. onDestroy undoes both
		// registrations.
		IntentFilter intentFilter_phone = new IntentFilter();
		intentFilter_phone.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter_phone.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		ApplicationConfig.context.registerReceiver(PhoneReceiver, intentFilter_phone);
		//初始化合成对象
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(ApplicationConfig.context);
				
		// The listener passed here has an onCompleted that also takes the head of the speech
		// queue, so text queued before login finished can start when login completes.
		SpeechUser.getUser().login(ApplicationConfig.context, null, null, "appid=YOUR_APP_ID", listener);
		Setting.showLogcat(false);
		 // 加载动画
		rotateAnimation =
		        AnimationUtils.loadAnimation(ApplicationConfig.context, R.anim.rotate_pic);

		// A linear interpolator makes the loaded animation run at a constant rate for its whole
		// duration.
		LinearInterpolator  lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
	}

	/**
	 * Adds content to the end of the queue and starts the queue's head only when nothing is
	 * playing and no call is active. For example, when idle, "A" is added, spoken at once and
	 * removed. If "A" is still playing, "B" waits in the queue until onCompleted starts it.
	 */
	public void startSpeak(String content) {

		// Null or empty text is dropped and nothing is queued.
		if (content == null || "".equals(content)) {
			return;
		}

		little_help_voice_list.add(content);
		// When this check fails, the new item waits in little_help_voice_list until onCompleted or
		// the idle call-state callback takes it.
		if (!mSpeechSynthesizer.isSpeaking() && !isCalling) {
			synthetizeInSilence(little_help_voice_list.get(0));
			little_help_voice_list.remove(0);
		}
	}
	// 合成监听器
		@Override
		public void onBufferProgress(int progress, int beginPos, int endPos,
				String info) {
					
		}

		/**
		 * Called when an utterance finishes. It starts the next queued item, so one kick from
		 * startSpeak plays the whole queue in order, one item after another.
		 */
		@Override
		public void onCompleted(SpeechError speeherror) {
			// An empty queue ends the chain. The next startSpeak call restarts it.
			if(little_help_voice_list.size() != 0){
				synthetizeInSilence(little_help_voice_list.get(0));
				little_help_voice_list.remove(0);
			}
		}

		@Override
		public void onSpeakBegin() {
			
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onSpeakResumed() {
			
		}

		/**
		 * Tracks call state once PhoneReceiver has attached it. Ringing blocks new speech, and
		 * idle unblocks it and resumes the queue if the synthesizer is silent.
		 */
		private PhoneStateListener phoneListener = new PhoneStateListener() {

				public void onCallStateChanged(int state, String incomingNumber) {
					super.onCallStateChanged(state, incomingNumber);
					switch (state) {
					// When the call ends, isCalling is cleared first, so the resume check below
					// depends only on the synthesizer and the queue size.
					case TelephonyManager.CALL_STATE_IDLE:
						isCalling = false;
						try {
							if (!mSpeechSynthesizer.isSpeaking() && !isCalling && little_help_voice_list.size() > 0) {
								synthetizeInSilence(little_help_voice_list.get(0));
								little_help_voice_list.remove(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// An incoming call blocks new utterances. Speech already playing is not
					// stopped here.
					case TelephonyManager.CALL_STATE_RINGING:
						isCalling = true;
						break;
					// OFFHOOK falls through to here and leaves isCalling unchanged. An answered
					// incoming call therefore stays blocked from ringing until idle.
					default:
						break;
					}
				}
		};

		/**
		 * Handles the two actions registered in onCreate. Outgoing calls set isCalling
		 * immediately. Any other action attaches phoneListener for call-state changes, which then
		 * handles ringing and the return to idle.
		 */
		private BroadcastReceiver PhoneReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
					isCalling = true;
				} else {

					// The same phoneListener instance is passed on each phone-state broadcast.
					// onDestroy detaches it with LISTEN_NONE.
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
				}
			}
		};

	/**
	 * 异步合成
	 * 
	 * @param content
	 */
	private void synthetizeInSilence(String content) {

		// Recreates the synthesizer if it is null. All parameters are set again before each
		// utterance, so every queued item uses the same voice, speed 70, volume 50 and pitch 50.
		if (mSpeechSynthesizer == null) {
			mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(ApplicationConfig.context);
		}
		mSpeechSynthesizer.setParameter("params", "rdn=3");
		// 设置合成音
		mSpeechSynthesizer.setParameter("voice_name", "xiaoyan");
		// 设置合成语速
		mSpeechSynthesizer.setParameter("speed", "70");
		// 设置合成音量
		mSpeechSynthesizer.setParameter("volume", "50");
		// The audio file path is per user, built from external storage plus sampleapp, the current
		// user id and iflytek.pcm. Each utterance for that user uses the same path.
		mSpeechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+ "/sampleapp/" + ApplicationConfig.getUserId() + "/iflytek.pcm");
		mSpeechSynthesizer.setParameter("pitch", "50");
		// 设置播放器音频流类型
		mSpeechSynthesizer.setParameter("stream_type", "2");
		// Passes this service as the SynthesizerListener, so its onCompleted keeps the queue
		// moving.
		mSpeechSynthesizer.startSpeaking(content, this);
	}

	/**
	 * 定义listener接口
	 */
	private SpeechListener listener = new SpeechListener() {

		public void onEvent(int eventType, Bundle params) {
		}

		public void onData(byte[] buffer) {
		}

		// Runs when the login call from onCreate completes and starts the head of the queue, if
		// there is one.
		public void onCompleted(SpeechError error) {
			if(little_help_voice_list.size() != 0){
				synthetizeInSilence(little_help_voice_list.get(0));
				little_help_voice_list.remove(0);
			}
		}
	};

	/**
	 * Undoes the three registrations made in onCreate and by PhoneReceiver: the event listener,
	 * the broadcast receiver, and the call-state listener, which is detached with LISTEN_NONE.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
		ApplicationConfig.context.unregisterReceiver(PhoneReceiver);
		((TelephonyManager) ApplicationConfig.context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * After the base class runs, each registered message handler is told about an addition with a
	 * null message and the code 2.
	 */
	@Override
	public void notifyMessageListener() {
		super.notifyMessageListener();
		ArrayList<MessageDealHandlerCustom> handlers = MessageListenerProvider.getMessageHandlers();
		for (MessageDealHandlerCustom mh : handlers) {
			mh.notifyMessageAdd(null, 2);
		}
	}

	/**
	 * Offline messages are processed on the calling thread with receiveNoThread. Online messages
	 * use receive, and only online little-helper messages can be read aloud.
	 */
	@Override
	public void startReceiveMessage(ChatMessage msg, boolean isOffline) {
		super.startReceiveMessage(msg, isOffline);
		LogUtilMsg.e("startReceiveMessage", "startReceiveMessage");
		ReceiveMessageTask task = new ReceiveMessageTask(msg);
		// Speech is never triggered for offline messages, so a batch of stored messages does not
		// produce a run of announcements.
		if (isOffline) {
			task.receiveNoThread();
		} else {
			task.receive();
			// Speech is considered only for the little-helper room, when the content JSON has
			// item_id and has no sharetrack key.
			if(MessageParameters.LITTLE_HELP_MSG.equals(msg.getRoomId())){
				if(msg.getContentJsonObject().has("item_id") && !msg.getContentJsonObject().has("sharetrack")){
					boolean isSpeech;
					// A null or non-numeric item id becomes -1, which falls to the default branch
					// and uses the alarm voice setting.
					int itemId = parseIntOrDefault(msg.getItemId(), -1);
					switch (itemId) {
					//电子围栏
					case 31:
					case 32:
						isSpeech = SharePreferenceMsgUtils.getInstance().getVoiceFenceSetting();
						break;
					//行车记录
					case 33:
					case 34:
						isSpeech = SharePreferenceMsgUtils.getInstance().getVoiceTripSetting();
						break;
					//我的状态
					case 199:
						isSpeech = SharePreferenceMsgUtils.getInstance().getVoiceMySetting();
						break;
					//预警设置
					default:
						isSpeech = SharePreferenceMsgUtils.getInstance().getVoiceAlarmSetting();
						break;
					}
					//判断是否订阅了消息提示、、声音设置是否允许播放
					if(isSpeech && new WorkTask().getIsNoti()){
						// Reached only when the category's voice setting and the general notify
						// flag are both on.
						String text = msg.getText();
						LogUtilMsg.e("getVoiceSetting", "getVoiceSetting-"+new WorkTask().getIsNoti());
						// If the service is reported as not running, it is started again so the
						// queued speech has a running synthesizer host.
						if(!MsgUtils.isServiceRunning(ApplicationConfig.context, 
								MessageParameters.ServicePackageName)){
							Intent serviceIntent = new Intent(ApplicationConfig.context, GoloMessageService.class);
							ApplicationConfig.context.startService(serviceIntent);
						}
						// 行程消息只播报第一行
						if(itemId == 33 || itemId == 34){
							// Literal backslash-n sequences become real newlines before splitting.
							// For example, "Trip done\nDistance 12km", with a literal backslash,
							// speaks only "Trip done". A single-line text is spoken whole.
							String[] redpackage_text = msg.getText().replaceAll("\\\\n", "\n").split("\n");
							if(redpackage_text.length > 1){
								text = redpackage_text[0];
							}
						}
						startSpeak(text);
					}
				}

			}
		}
	}

	/**
	 * Restarts this service with startService after the base class handles the restart.
	 */
	@Override
	public void restartService() {
		super.restartService();
		Intent serviceIntent = new Intent(ApplicationConfig.context, GoloMessageService.class);
		ApplicationConfig.context.startService(serviceIntent);
	}

	/**
	 * When the end of offline messages is signaled, the group list is fetched with the filter
	 * string "0,1,2,3" as given. On success it is written to the database on a pool thread, then a
	 * per-user preference flag is set and event 4391 is fired.
	 */
	@Override
	public void onReceiveOfficeMsgEnd() {
		super.onReceiveOfficeMsgEnd();
		LogUtilMsg.e("onReceiveOfficeMsgEnd", "onReceiveOfficeMsgEnd");
		GroupInterface friendsInterface = new GroupInterface(ApplicationConfig.context);
		friendsInterface.updateGroupList("0,1,2,3", new HttpResponseEntityCallBack<List<GroupEntity>>() {
			@Override
			public void onResponse(int rspCode, int reqCode, int retCode, String msg, final List<GroupEntity> result) {
				// Only rspCode 4 with retCode 0 and a non-null list counts as success. Every other
				// response is ignored without retry.
				if (rspCode == 4
						&& retCode == 0 && result != null) {
					ThreadPoolManager.getInstance(GoloMessageService.class.getName()).startTaskThread(new Runnable() {
						@Override
						public void run() {
							// The interrupt checks let a cancelled pool task skip both the
							// database write and the page notification.
							if (Thread.currentThread().isInterrupted()) {
								return;
							}
							GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
							groupDao.updateGroupList(result);
							// 页面通知
							if (!Thread.currentThread().isInterrupted()) {
								// The flag key ends with the user id, so each account on the
								// device keeps its own group-update marker.
								SharedPreference.getInstance().saveBoolean(ApplicationConfig.context,
										"UPDATE_GROUP_NOTICE" + Singlton.getInstance(UserInfoManager.class).getUserId(), true);
								Singlton.getInstance(FriendsEventManager.class).fireEvent(4391);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Calls WorkTask to notify only when the notify flag is on. The base class call runs either
	 * way.
	 */
	@Override
	public void startNoti(ChatMessage message) {
		super.startNoti(message);
		// Each IQ-driven notification in PacketReceive also comes through this check.
		if (new WorkTask().getIsNoti()) {
			WorkTask.startNoti(message);
		}
	}

	/**
	 * Fires the chat unread-count event first, then asks WorkTask to notify history listeners.
	 */
	@Override
	public void refreshMsgCount() {
		super.refreshMsgCount();
		Singlton.getInstance(UnReadMsg.class).fireEvent(UnReadMsg.CHAT_UNREAD);
		WorkTask.notifyMessageGetHistoryListener();
	}

	/**
	 * Returns the user id held by UserInfoManager rather than ApplicationConfig.
	 */
	@Override
	public String getUserId_2() {
		return Singlton.getInstance(UserInfoManager.class).getUserId();
	}

	/**
	 * Parses a decimal int, or returns defaultValue for null or unparsable input. For example,
	 * "33" gives 33, while "abc", "" and null give the default. Switches below call it with -1,
	 * which no case matches.
	 */
	private static int parseIntOrDefault(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Dispatches activity IQ packets by their numeric activity type. Other packet types get only
	 * the base class handling. Unknown or unparsable types match no case and are ignored.
	 */
	@Override
	public void PacketReceive(Packet packet) {
		super.PacketReceive(packet);
		// Only ActivityIQ packets carry the activity-type fields read below.
		if (packet instanceof ActivityIQ) {
			final ActivityIQ iq = (ActivityIQ) packet;
			if (iq == null)
				return;
			int activityType = parseIntOrDefault(iq.getActivityType(), -1);
			switch (activityType) {
			case 23:
				String iqGps = iq.getGps();
				// The gps string is split on commas. Missing or single-field values give fewer
				// than two parts, and the packet is dropped without any dialog.
				String[] gps = iqGps == null ? new String[0] : iqGps.split(",");
				if (gps.length < 2) {
					break;
				}
				// Setting crash_iq is what makes the location callback post SHOW_CRASH_DIALOG
				// later. The reservation message only starts the geocode and location requests.
				crash_iq = iq;
				// For this type, the second gps field is given to LcLatlng first and the first
				// field second.
				otherLclatlng = new LcLatlng(gps[1], gps[0]);
				mHandler.sendEmptyMessage(SHOW_RESERVATION_DIALOG);
				break;
			case 50:
				String sub_type = iq.getSub_type();
				String order_status = iq.getStatus();
				String order_action = iq.getAction();
				// Type, status and action are recorded for every type-50 packet, even when
				// sub_type or action is null.
				OrderPushMsg orderPushMsg = Singlton.getInstance(OrderPushMsg.class);
				orderPushMsg.putTypeStatus(sub_type, order_status, order_action);
				// The nested switches act only on sub_type 5 with action 1. All other combinations
				// skip the reservation dialog.
				if (order_action != null && sub_type != null) {
					switch (parseIntOrDefault(sub_type, -1)) {
					// 接车
					case 5:
						switch (parseIntOrDefault(order_action, -1)) {
						case 1:
							// 预约
							try {
								// The reservation's details come from the subscribe JSON.
								// Malformed JSON or a missing gps key is logged, and no dialog is
								// shown.
								JSONObject help = new JSONObject(iq.getSubscribe());
								String[] gps_diag = help.getString("gps").split(",");
								if (gps_diag.length >= 2) {
									diag_request_iq = iq;
									// For reservations the first gps field is given to LcLatlng
									// first, the reverse of the crash case above.
									otherLclatlng = new LcLatlng(gps_diag[0], gps_diag[1]);
									mHandler.sendEmptyMessage(SHOW_RESERVATION_DIALOG);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							break;
						}
						break;
					}
				}
				// 新订单提醒
				if (order_action != null && "2".equals(sub_type) && order_action.equals("1")) {
					// A new order uses ChatMessage type 65543 and a cancellation uses 65542. The
					// XmppEvent is built, but only the message is passed to startNoti.
					XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setType(65543);
					event.setMessage(chatMessage);
					startNoti(chatMessage);
					// 订单取消提醒
				} else if (order_action != null && order_action.equals("4")) {
					XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setType(65542);
					event.setMessage(chatMessage);
					startNoti(chatMessage);
				}
				// Every type-50 packet is stored as seller unread data, whether or not a
				// notification was raised.
				Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(
						50, iq);
				break;
			case 51:
				// When APP_ID is "721", the packet is stored as unread and its emergency ids are
				// recorded. Other apps record the ids and also map the emergency action onto an
				// order status.
				if(ApplicationConfig.APP_ID.equals("721")){
					iq.getStatus();
					String emergency_action = iq.getAction();
					String emergency_id = iq.getEmergency_id();
					String send_id = iq.getSend_id();
					Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(
							51, iq);	
					//記錄類型+接單ID
					Singlton.getInstance(EmergencyPushMsg.class).putTypeStatus(emergency_id, emergency_action, send_id);
				}else {
					String emergency_action = iq.getAction();
					String emergency_id = iq.getEmergency_id();
					String send_id = iq.getSend_id();
					// 記錄emergency_id和對應的緊急求助狀態碼
					Singlton.getInstance(EmergencyPushMsg.class).putTypeStatus(emergency_id, emergency_action, send_id);
					// 記錄對應的訂單狀態碼和緊急求助狀態碼
					if (!StringUtils.isEmpty(emergency_action)) {
						// Maps the emergency action to an order status under order sub_type "6": 2
						// gives "1", 4 gives "2", 5 gives "3" and 6 gives "4". For example, action
						// "5" records ("6", "3", "5"). Any other action leaves status null, and
						// nothing is recorded.
						int actionType = Utils.parserString2Number(emergency_action, Integer.class).intValue();
						String order_sub_type = "6";
						String status = null;
						switch (actionType) {
						case 2:
							status = "1";
							break;
						case 4:
							status = "2";
							break;
						case 5:
							status = "3";
							break;
						case 6:
							status = "4";
							break;
						}
						if (!StringUtils.isEmpty(status)) {
							Singlton.getInstance(OrderPushMsg.class).putTypeStatus(order_sub_type, status, emergency_action);
						}
					}
				}
				break;
			case 54:
				// Reward packets need a subscribe JSON. Without one, nothing happens.
				if (iq != null && iq.getSubscribe() != null) {
					try {
						JSONObject reward = new JSONObject(iq.getSubscribe());
						String sub_type_reward = reward.getString("sub_type");
						// Only sub_type "2" is handled. A missing data_type, hongbao_id, date or
						// rank key throws JSONException, so no page opens.
						if (sub_type_reward.equals("2")) {
							//里程奖励，排名奖励，时长奖励
							final String data_type = reward.getString("data_type");
							//红包id
							final String hongbao_id = reward.getString("hongbao_id");
							//数据
							final String date = reward.getString("date");
							//排名
							final String rank = reward.getString("rank");
							//请求红包包地址
							new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS,
									new SearchCallBack() {
										// Runs after the red-package address is resolved. It picks
										// a format string by data_type and fills it with date and
										// then rank. Type 7 instead joins two resource strings
										// around date and does not use rank.
										@Override
										public void searchActionSuccess(String url) {
											LogUtilMsg.e("searchActionSuccess", "searchActionSuccess");
											if (url != null) {
												
												String hongbao_text = null;
												// An unparsable data_type becomes -1 and matches no
												// case.
												switch (parseIntOrDefault(data_type, -1)) {
												case 1:
													hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_mileage) ,date,rank);
													break;
												case 2:
													hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_duration) ,date,rank);
													break;
												case 3:
													hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_average_speed) ,date,rank);
													break;
												case 4:
													hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_hongbao) ,date, rank);
													break;
												case 6:
													hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_activity) , date, rank);
													break;
												case 11:
													hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_displacement) , date, rank);
													break;
												case 7:
													hongbao_text = ApplicationConfig.context.getString(R.string.red_package_tips_top) + date + ApplicationConfig.context.getString(R.string.red_reward_quality);
													break;
												}
												// Data types without a case leave the text null, and
												// the red-package page is not opened.
												if (hongbao_text == null) {
													return;
												}
												Intent intent = new Intent();
												intent.setClassName(ApplicationConfig.context, ApplicationConfig.getRedPackageMain_class_name());
												try {
													// The title is URL-encoded UTF-8 and amount is sent
													// empty. For example, the text "a b" becomes
													// title=a+b. If encoding fails, the web_url extra is
													// left out, but the activity still starts.
													intent.putExtra("web_url", url + "&title=" + URLEncoder.encode(hongbao_text, "UTF-8") + "&amount=");
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												intent.putExtra("text", hongbao_text);
												intent.putExtra("hongbao_id", hongbao_id);
												// Starting an activity from a service context on
												// Android requires FLAG_ACTIVITY_NEW_TASK.
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												ApplicationConfig.context.startActivity(intent);
											}

										}

										// If the address lookup fails, the failure is only logged.
										// The user sees nothing.
										@Override
										public void searchActionFaile() {
											LogUtilMsg.e("searchActionFaile",	"searchActionFaile");
										}
									});
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				break;
			// Types 11, 12, 13 and 22 are fired again as MessageEventCodeManager events.
			// updateListListener receives them because onCreate subscribed it to those codes.
			case 11:
				Singlton.getInstance(MessageEventCodeManager.class).fireEvent(
						MessageEventCodeManager.GROUP_FRIENDS_APPLY_NOTICE);
				break;
			case 12:
				Singlton.getInstance(MessageEventCodeManager.class).fireEvent(
						MessageEventCodeManager.GROUP_FRIENDS_INVITE_NOTICE);
				break;
			case 13:
				Singlton.getInstance(MessageEventCodeManager.class).fireEvent(
						MessageEventCodeManager.GROUP_NAME_CHANGE, iq.getGid(), iq.getUid(), iq.getNickname());
				break;
			case 21:
				// 行程
				LogUtilMsg.e("GOLO_MESSAGE_SERVICE_CAR_GROUP_NOTI",iq.getText()+"-"+iq.getGid()+"-"+iq.getUid());
				// Only a text of exactly one space is skipped. Any other value, null included, is
				// fired and saved.
				if(!" ".equals(iq.getText())){
					Singlton.getInstance(MessageEventCodeManager.class).fireEvent(
							MessageEventCodeManager.CAR_GROUP_NOTI,iq);	
					// Stores the last notice per gid as the text, the separator "<&>" and the uid,
					// for example "hello<&>123".
					SharePreferenceMsgUtils.getInstance().saveLastCarGroupNoti(iq.getGid(), iq.getText()+"<&>"+iq.getUid());
				}
				break;
			case 22:
				Singlton.getInstance(MessageEventCodeManager.class).fireEvent(
						MessageEventCodeManager.FRIENDS_ADD_GROUP_NOTICE);
				break;
			
			// For types 1 and 2, sub_type picks the counter set: 1 for CarGroupEventPushMsg, 2 for
			// MaintenanceEventPushMsg and 3 for GoloMallEventPushMsg. Type 1 counts an apply and
			// type 2 counts a reply for event_id. Other sub_types change nothing.
			case 1:
			case 2:
				String event_id = iq.getEvent_id();
				String type = iq.getActivityType();
				
				String event_sub_type = iq.getSub_type();
				if(event_sub_type.equals("1")){
					if (type.equals("1")) {
						// 活动申请
						Singlton.getInstance(CarGroupEventPushMsg.class).putMsgCount4EventApply(event_id);
					} else if (type.equals("2")) {
						// 活动回复
						Singlton.getInstance(CarGroupEventPushMsg.class).putMsgCount4EventReply(event_id);
					}
				}else if(event_sub_type.equals("2")){
					if (type.equals("1")) {
						// 开单申请
						Singlton.getInstance(MaintenanceEventPushMsg.class).putMsgCount4EventApply(event_id);
					} else if (type.equals("2")) {
						// 开单回复
						Singlton.getInstance(MaintenanceEventPushMsg.class).putMsgCount4EventReply(event_id);
					}
				}else if(event_sub_type.equals("3")){
					if (type.equals("1")) {
						Singlton.getInstance(GoloMallEventPushMsg.class).putMsgCount4EventApply(event_id);
					} else if (type.equals("2")) {
						Singlton.getInstance(GoloMallEventPushMsg.class).putMsgCount4EventReply(event_id);
					}
				}
				
				break;
			case 3:
			case 4:
				// Ring values pick which per-group or per-post unread counter is increased. 16 and
				// 17 share the zoom counter, and rings not listed here are ignored.
				String ring = iq.getRing();
				if (ring.equals("16") || ring.equals("17")) {
					Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidZoom(iq.getGid());
				} else if (ring.equals("18")) {
					Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidTrip(iq.getGid());
				} else if (ring.equals("19")) {
					Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidReport(iq.getGid());
				} else if (ring.equals("20")) {
					Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidLeave(iq.getGid());
				} else if (ring.equals("21")) {
					Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidBulletin(iq.getGid());
				}else if(ring.equals("23")){
					Singlton.getInstance(ReportPushMsg.class).putMsgCount4PostId(iq.getPost_id());
				}else if(ring.equals("24")){
					
					// Ring 24 updates two counters, the event-log counter for event and post and
					// the car-group counter for gid and event.
					Singlton.getInstance(EventLogPushMsg.class).putMsgCount4EventId(iq.getEvent_id(),iq.getPost_id());
					Singlton.getInstance(CarGroupUnReadMsg.class).putMsgCount4GidEventLogs(iq.getGid(), iq.getEvent_id());
				}

				break;
			// Types 31, 33, 41 and 42 each raise a notification through startNoti, so the notify
			// flag applies, and then store a seller unread count for their type.
			case 31:
				XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setType(65542);
				event.setMessage(chatMessage);
				startNoti(chatMessage);
				Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(31);
				
				break;
			case 33:
				XmppEvent event_gostore = new XmppEvent(XmppEvent.Code.start_noti);
				ChatMessage gostore_message = new ChatMessage();
				gostore_message.setType(65543);
				event_gostore.setMessage(gostore_message);
				startNoti(gostore_message);
				Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(33);
				break;
			case 41:
				XmppEvent event_intent = new XmppEvent(XmppEvent.Code.start_noti);
				ChatMessage intent_message = new ChatMessage();
				intent_message.setType(65542);
				event_intent.setMessage(intent_message);
				startNoti(intent_message);
				Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(41);
				break;
			case 42:
				XmppEvent event_appointment = new XmppEvent(XmppEvent.Code.start_noti);
				ChatMessage appointment_message = new ChatMessage();
				appointment_message.setType(65543);
				event_appointment.setMessage(appointment_message);
				startNoti(appointment_message);
				Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(42);
				break;
			// These types update only the seller unread count and raise no notification.
			case 32: case 34: case 38:
			case 35: case 36: case 40:
				Singlton.getInstance(UnReadMsg.class).putSellerUnReadMsg(activityType);
				break;
			}
		}
	}

	/**
	 * 事件监听器
	 */
	private PropertyListener updateListListener = new PropertyListener() {
		// Listener返回函数
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... params) {
			// The same listener serves two senders. MessageEventCodeManager sends the codes
			// registered in onCreate, and MapManager sends reverse-geocode results, code 21,
			// registered when mHandler handles SHOW_RESERVATION_DIALOG.
			if (sender instanceof MessageEventCodeManager) {
				switch (eventID) {
				case MessageEventCodeManager.FRIENDS_ADD_GROUP_NOTICE:
					// Sound and vibration are throttled to once per 2000 ms through times kept in
					// MessageParameters. For example, with last = 10000 and now = 11500 the gap is
					// 1500, so nothing plays and last stays 10000. At 12100 the gap is 2100, so it
					// plays and last becomes 12100.
					MessageParameters.rec_msg_current_time = System
							.currentTimeMillis();
					if (MessageParameters.rec_msg_current_time
							- MessageParameters.rec_msg_last_time >= 2000) {
						Notifications.getInstance().SoundAndVibrate(
								R.raw.notificationsound);
						MessageParameters.rec_msg_last_time = MessageParameters.rec_msg_current_time;
					}
					GroupInterface groupInstance =new GroupInterface(ApplicationConfig.context);
					// Requests notices newer than the largest create time already stored and saves
					// only non-empty successful results.
					groupInstance.getGroupNotices(DaoMaster.getInstance().getSession().getGroupAddNoticeDao().getMaxCreateTime(), 0L, new HttpResponseEntityCallBack<List<CarGroupAddNoticeEntity>>() {
						@Override
						public void onResponse(int rspCode, int reqCode, int retCode, String msg, List<CarGroupAddNoticeEntity> result) {
							if (rspCode == 4 && retCode == 0 && result != null && result.size() > 0) {
								GoloLog.i("qxz", "请求加群通知数量："+result.size());
								DaoMaster.getInstance().getSession().getGroupAddNoticeDao().saveGroupAddNotices(result);
							}
						}
					});
					break;
				// params[0] must be a String. startSpeak then ignores null or empty text.
				case MessageEventCodeManager.SPEAK_TEXT:
					// A non-String first parameter would throw ClassCastException here.
					String text = (String) params[0];
					startSpeak(text);
					break;
				case MessageEventCodeManager.GROUP_FRIENDS_INVITE_NOTICE:
				case MessageEventCodeManager.GROUP_FRIENDS_APPLY_NOTICE:
					MessageParameters.rec_msg_current_time = System.currentTimeMillis();
					if (MessageParameters.rec_msg_current_time - MessageParameters.rec_msg_last_time >= 2000) {
						Notifications.getInstance().SoundAndVibrate(R.raw.notificationsound);
						MessageParameters.rec_msg_last_time = MessageParameters.rec_msg_current_time;
					}
					GroupInterface friendsInterface = new GroupInterface(ApplicationConfig.context);
					// Fetches group friends newer than the stored maximum create_time, or from "0"
					// when the table is empty.
					GroupFriendsEntity entity = DaoMaster.getInstance().getSession().getGroupFriendsDao().getMaxStampData();
					friendsInterface.getGroupFriends(null, null, null, entity==null?"0":String.valueOf(entity.getCreate_time()), new HttpResponseEntityCallBack<List<GroupFriendsEntity>>() {
						@Override
						public void onResponse(int rspCode, int reqCode, int retCode, String msg, List<GroupFriendsEntity> result) {
							if (rspCode == 4 && retCode == 0 && result!=null && result.size()>0) {
								GoloLog.i("qxz", "请求新群友数量："+result.size());
								DaoMaster.getInstance().getSession().getGroupFriendsDao().saveGroupFriendsList(result);
							}
						}
					});
					break;
				// params[0] is the ActivityIQ fired by PacketReceive for activity type 21. The
				// current time is stored as the group's new-data alert time.
				case MessageEventCodeManager.CAR_GROUP_NOTI:
					final ActivityIQ iq = (ActivityIQ) params[0];
					LogUtilMsg.e("CAR_GROUP_NOTI", iq.getGid() + "-" + iq.getText() + "-"+ System.currentTimeMillis());
					Singlton.getInstance(GroupNewDataLogic.class).putNewDataState4Alert(iq.getGid(), System.currentTimeMillis());
					break;
				case MessageEventCodeManager.GROUP_NAME_CHANGE:
					// Refreshes one group's details and caches them in MessageContent.groupList
					// under the gid from params[0].
					final String gid = (String) params[0];
					GroupInterface groupDetailInterface = new GroupInterface(
							ApplicationConfig.context);
					groupDetailInterface.getGroupDetail(gid,
							new HttpResponseEntityCallBack<GroupEntity>() {
								@Override
								public void onResponse(int rspCode, int reqCode,
										int retCode, String msg,
										GroupEntity result) {
									if (rspCode == 4
											&& result != null) {
										MessageContent.groupList.put(gid,
												result);
									}
								}
							});
					break;
				// Reopening the app cancels all pending notifications.
				case MessageEventCodeManager.APP_REOPEN:
					Notifications.getInstance().cancelNoti();
					break;
				}
			} else if (sender instanceof MapManager) {
				switch (eventID) {
				// If a dialog is showing, the address is written into it. Otherwise it is kept in
				// addr, which a dialog built later copies. Because there are two checks, addr is
				// set whenever either dialog is not showing.
				case 21: // 根据经纬度查询地址 回调
					if (params != null && params.length > 0) {
						LocationResult locationResult = (LocationResult) params[0];
						if (aNotifyDialog != null && aNotifyDialog.isShowing()) {
							LogUtilMsg.e("REVERSE_GEOCODE_RESULT",
									locationResult.getAddress() + "-");
							aNotifyDialog.getRush_address().setText(
									locationResult.getAddress());
						} else {
							// The address is kept for the next dialog built.
							addr = locationResult.getAddress();
						}
						if (eNotifyDialog != null && eNotifyDialog.isShowing()) {
							LogUtilMsg.e("REVERSE_GEOCODE_RESULT",
									locationResult.getAddress() + "-");
							eNotifyDialog.getRush_address().setText(
									locationResult.getAddress());
						} else {
							addr = locationResult.getAddress();
						}
					}
					break;
				}
			}
		}
	};

	/************************* 紧急救援以及预留提醒 *******************************/

	private AccidentCrashNotifyDialog aNotifyDialog;
	/**
	 * Each dialog is built once and reused while the field is non-null. DIALOG_TIMEUP dismisses
	 * both and sets them to null, so the next request builds fresh views.
	 */
	private EmergencyNotifyDialog eNotifyDialog;
	/**
	 * Pending requests read by the location callback. A non-null value there decides which dialog
	 * is shown, and DIALOG_TIMEUP clears both.
	 */
	private ActivityIQ crash_iq;
	private ActivityIQ diag_request_iq;
	/**
	 * Last reverse-geocoded address, copied into a dialog when it is first built.
	 */
	private String addr;
	/**
	 * Loaded in onCreate. It is started on each dialog's main button when the dialog is first
	 * shown.
	 */
	private Animation rotateAnimation;

	/**
	 * Builds the reservation dialog from the IQ's subscribe JSON. Header fields such as name,
	 * time, price, distance and address are set only when the dialog is created. Phone, comment,
	 * car and buttons are set again on every call. Any exception drops the dialog reference.
	 */
	@SuppressLint("NewApi")
	private void showReservationNotifyDialog(ActivityIQ iq) {
		LogUtilMsg.e("showReservationNotifyDialog", "showReservationNotifyDialog");
		String sound_name = "dialogsound.mp3";//紧急
		try {
			final JSONObject help = new JSONObject(iq.getSubscribe());
			// Later requests reuse the existing dialog, so its header keeps the first request's
			// details until DIALOG_TIMEUP clears it.
			if (eNotifyDialog == null) {
				eNotifyDialog = new EmergencyNotifyDialog(ApplicationConfig.context, R.style.Dialog_Fullscreen,"diag");
				// A system-alert window type lets the service show the dialog over other apps
				// without an activity.
				eNotifyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				eNotifyDialog.getTrack_signature().setVisibility(View.GONE);
				eNotifyDialog.getTrack_text().setVisibility(View.GONE);
				if (help.has("sex")) {
					// A sex value of "0" shows the female icon. Any other value, or a missing key,
					// shows the male icon.
					eNotifyDialog.getRush_sex().setBackgroundResource(help.getString("sex").equals("0") ? R.drawable.friends_female : R.drawable.friends_male);
				} else {
					eNotifyDialog.getRush_sex().setBackgroundResource(R.drawable.friends_male);
				}
				// A missing name, time, amount, car_name, order_id or img key throws
				// JSONException. The catch below then drops the dialog reference.
				eNotifyDialog.getRush_name().setText(help.getString("name"));
				eNotifyDialog.getDiagnosis_reservation_data().setText(getString(R.string.reservation_time) +help.getString("time"));
				
				
				// The amount is shown with a ￥ prefix exactly as received, with no number
				// formatting.
				eNotifyDialog.getRush_price().setText("￥"+help.getString("amount"));
				// The distance string was set on the IQ by the location callback before this
				// method ran.
				eNotifyDialog.getRush_mileage().setText("("+ iq.getDistance() + ")");
				if (addr != null) {
					eNotifyDialog.getRush_address().setText(addr);
				}
				eNotifyDialog.getRush_address().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the address opens the map unless it still shows the no-address
						// text. The coordinates come from the gps field of the subscribe JSON.
						if(!eNotifyDialog.getRush_address().getText().equals(ApplicationConfig.context.getString(R.string.no_addr))){
							double latitude = 0;
							double longitude = 0;
							try {
								String[] gps_diag = help.getString("gps").split(",");
								latitude = Double.parseDouble(gps_diag[0]);
								longitude = Double.parseDouble(gps_diag[1]);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent map = new Intent();
							map.setClassName(ApplicationConfig.packageName, ApplicationConfig.getLocationMain_class_name());
							// Both gps fields are divided by 100000. For example,
							// "2250000,11400000" gives 22.5 and 114.0. If a field cannot be
							// parsed, it stays 0.
							LcLatlng lcLatlng = new LcLatlng(String.valueOf(latitude/ 100000f), String.valueOf(longitude/ 100000f));
							map.putExtra("point", lcLatlng);
							map.putExtra("type", "1");
							map.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ApplicationConfig.context.startActivity(map);
						}
					}
				});
			}
			
			//判断是否有电话号码
			if (help.has("phone")) {
				// The call button is shown and wired only when a phone key is present. Otherwise
				// its visibility is left unchanged.
				eNotifyDialog.getDiagnosis_reservation_call().setVisibility(View.VISIBLE);
				eNotifyDialog.getDiagnosis_reservation_call().setText(help.getString("phone"));
				eNotifyDialog.getDiagnosis_reservation_call().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// Dialing failures are swallowed, so tapping a bad number does
							// nothing.
							Utils.actionCall(ApplicationConfig.context, help.getString("phone"));
						} catch (Exception e) {
							// 拨号失败时忽略
						}
					}
				});
			}
			
			eNotifyDialog.getRush_label().setText(R.string.in_door);
			if(help.has("comment")){
				eNotifyDialog.getDiagnosis_reservation_text().setText(help.getString("comment"));
			}
			String car_series = "";
			if(help.has("car_series")){
				car_series = "/" + help.getString("car_series");
			}
			eNotifyDialog.getRush_carbrand().setText(help.getString("car_name") + car_series);
			eNotifyDialog.getRush_btn_text().setText(R.string.accept_appointment);
			
			// Accepting dismisses the dialog and posts DIALOG_TIMEUP, which stops the timer and
			// sound and clears state. It then opens the technician diagnosis page with the
			// order_id.
			eNotifyDialog.getRush_btn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					
					try {
						eNotifyDialog.dismiss();
						// arg1 of 1 is included in the message, but the DIALOG_TIMEUP handler does
						// not read it.
						mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
						Intent intent_main = new Intent();
						intent_main.putExtra("diagnisos_id", help.getString("order_id"));
						intent_main.setClassName(ApplicationConfig.packageName,ApplicationConfig.getTechnician_diagnosis());
						intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ApplicationConfig.context.startActivity(intent_main);
					} catch (Exception e) {
						// 跳转失败时忽略
					}
				}
			});
			// Loads the avatar from the img URL into the head view asynchronously through
			// FinalBitmap.
			new FinalBitmap(ApplicationConfig.context).display(eNotifyDialog.getRush_head(), help.getString("img"));
			eNotifyDialog.getRush_cancel().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					eNotifyDialog.dismiss();
					mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
				}
			});

			// Show and animation happen only once per displayed dialog. A repeated request updates
			// the content and restarts the sound without reshowing.
			if (!eNotifyDialog.isShowing()) {
				eNotifyDialog.show();
				eNotifyDialog.getRush_btn().startAnimation(rotateAnimation);
			}
			// PlayMusic replaces the timer but leaves second unchanged, so the 59-second limit
			// runs from the first dialog until DIALOG_TIMEUP resets it.
			PlayMusic(sound_name);
		} catch (JSONException e) {
			// On any failure the reference is dropped, so the next request builds a new dialog.
			eNotifyDialog = null;
			e.printStackTrace();
		}catch(Exception e){
			eNotifyDialog = null;
			e.printStackTrace();
		}
	}

	/**
	 * Created on first use and reused for every later location request.
	 */
	private MapLocation mMapLocation;
	/**
	 * The other party's coordinates. PacketReceive sets them, and reverse geocoding and the
	 * distance calculation in the location callback read them.
	 */
	LcLatlng otherLclatlng;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that built
	 * the service. Timer ticks and button clicks go through it, so dialog and player changes run
	 * on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Resets the whole alert flow: it stops the timer, dismisses and forgets both dialogs,
			// zeroes the counter, clears both pending IQs and stops the sound.
			case DIALOG_TIMEUP:
				if (timer != null) {
					timer.cancel();
				}
				if (aNotifyDialog != null) {
					aNotifyDialog.dismiss();
					aNotifyDialog = null;
				}
				if (eNotifyDialog != null) {
					eNotifyDialog.dismiss();
					eNotifyDialog = null;
				}
				// second is reset only here, so the next PlayMusic counts a fresh 59 seconds.
				second = 0;
				crash_iq = null;
				diag_request_iq = null;
				// The player is stopped but kept, and PlayMusic resets it before the next use.
				if (mPlayer != null) {
					mPlayer.stop();
				}
				break;
			case SHOW_CRASH_DIALOG:
				showAccidentCrashNotifyDialog(crash_iq);
				break;
			case SHOW_RESERVATION_DIALOG:
				// A new MapManager is created for every request, each registering the shared
				// listener for code 21 before reverse geocoding the other party's position.
				MapManager mapManager_diag = new MapManager(ApplicationConfig.context);
				mapManager_diag.addListener(updateListListener, 21);
				mapManager_diag.reverseGeoCode(otherLclatlng);
				// The current location is requested after the geocode starts. Its callback
				// computes the distance and then shows a dialog.
				initLocation();
				break;
			}
		}
	};

	// 实时定位
	private void initLocation() {
		// Reuses one MapLocation and sets the callback again before each request.
		if (mMapLocation == null) {
			mMapLocation = new MapLocation();
		}
		mMapLocation.setRequestLocationListener(mapLocationListener);
		mMapLocation.requestLocation(ApplicationConfig.context);
	}

	GoloMapListener.OnGoloMapLocationListener mapLocationListener = new GoloMapListener.OnGoloMapLocationListener() {
		@Override
		public void onLocationResult(int resultCode, LocationResult result) {
			// Only result code 0 is handled. Other codes leave the pending IQs unchanged, and
			// location updates are not stopped.
			switch (resultCode) {
			case 0: // 获取当前位置经纬度
															// 回调
				if (crash_iq != null && crash_iq.getGps() != null) {
					// Distances over 1000 m are shown in km with one decimal: 2345 gives "2.3km".
					// Shorter distances keep the raw double with an m suffix, for example 850.5
					// gives "850.5m".
					Double distance = MapTools.getDistance(
							result.getLclatlng(), otherLclatlng);
					if (distance > 1000) {
						crash_iq.setDistance(new DecimalFormat(
								"0.0")
								.format(distance / 1000) + "km");
					} else {
						crash_iq.setDistance(distance + "m");
					}
					mHandler.sendEmptyMessage(SHOW_CRASH_DIALOG);
				}
				try {
					// The reservation dialog is shown directly from this callback. A missing gps
					// key throws JSONException, which is logged, and no dialog appears.
					if (diag_request_iq != null && new JSONObject(diag_request_iq.getSubscribe()).getString("gps") != null) {
						Double distance = MapTools.getDistance(result.getLclatlng(), otherLclatlng);
						if (distance > 1000) {
							diag_request_iq.setDistance(new DecimalFormat("0.0").format(distance / 1000) + "km");
						} else {
							diag_request_iq.setDistance(distance + "m");
						}
						showReservationNotifyDialog(diag_request_iq);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Stops updates after the first fix, so each request yields one distance
				// calculation.
				mMapLocation.locationStop();
				break;
			}
		}
	};

	/**
	 * 计时器
	 */
	private int second = 0;
	/**
	 * Replaced on each PlayMusic call and cancelled by DIALOG_TIMEUP.
	 */
	private Timer timer;

	/**
	 * Created lazily and reused across alerts. It is set to null only when its completion listener
	 * releases it.
	 */
	private MediaPlayer mPlayer;

	/**
	 * Schedules a tick every second starting after one second and plays the named asset on a loop.
	 * The 59th tick, about 59 seconds after the first PlayMusic, posts DIALOG_TIMEUP, which
	 * cancels the timer and closes the dialogs.
	 */
	public void PlayMusic(final String sound_name) {

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				second++;
				// Every tick at or past 59 posts DIALOG_TIMEUP until the timer is cancelled by the
				// handler.
				if (second >= 59) {
					mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
				}
			}
		};
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The previous timer is cancelled first, so only one timer increments second at a time.
		timer.schedule(timerTask, 1 * 1000, 1 * 1000);

		// 初始化MediaPlayer
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			// reset puts a reused player back in its initial state so setDataSource can be called
			// again.
			mPlayer.reset();
			mPlayer.setLooping(true);
			AssetManager am = ApplicationConfig.context.getAssets();
			AssetFileDescriptor fd = am.openFd(sound_name);
			mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
					fd.getLength());
			fd.close();
			mPlayer.prepare();
			// If playback completes while second is above 0, it restarts. Otherwise the player is
			// released and cleared, so the next PlayMusic builds a new one.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (second > 0) {
						mPlayer.start();
					} else {
						mPlayer.release();
						mPlayer = null;
					}
				}
			});
			mPlayer.start(); // 开始播放
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 碰撞提醒弹窗
	 */
	public void showAccidentCrashNotifyDialog(ActivityIQ activityIQ) {
		String sound_name = "dialogsound.mp3";
		// The display name defaults to the uid and is replaced by the roster nickname or group
		// member name when one is found.
		String name = activityIQ.getUid();
		String head = null;
		// Built only once per dialog instance. A later crash packet while the dialog exists keeps
		// the original content and only restarts the sound.
		if (aNotifyDialog == null) {
			aNotifyDialog = new AccidentCrashNotifyDialog(
					ApplicationConfig.context, R.style.Dialog_Fullscreen);

			// Uses the same system-alert window type as the reservation dialog so it can appear
			// from the service.
			aNotifyDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 系统级别弹窗

			aNotifyDialog.getRush_tips().setText(activityIQ.getText());
			if (addr != null) {
				aNotifyDialog.getRush_address().setText(addr);
			}
			aNotifyDialog.getRush_address().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!aNotifyDialog.getRush_address().getText().equals(ApplicationConfig.context.getString(R.string.no_addr))){
								double latitude = 0;
								double longitude = 0;
								// Opening the map reads crash_iq at click time. The coordinates
								// use the same division by 100000 as the reservation dialog, and
								// an unparsable field stays 0.
								String[] gps_diag = crash_iq.getGps().split(",");
								try {
									latitude = Double.parseDouble(gps_diag[0]);
									longitude = Double.parseDouble(gps_diag[1]);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								Intent map = new Intent();
								map.setClassName(ApplicationConfig.packageName,ApplicationConfig.getLocationMain_class_name());
								LcLatlng lcLatlng = new LcLatlng(String.valueOf(latitude/ 100000f), String.valueOf(longitude/ 100000f));
								map.putExtra("point", lcLatlng);
								map.putExtra("type", "1");
								map.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ApplicationConfig.context.startActivity(map);
							}
						}
					});
			// Without a gid, the sender is looked up in the roster. With a gid, the sender is
			// looked up as a group member. In both cases a missing sex value leaves the sex icon
			// unchanged.
			if (activityIQ.getGid() == null) {
				RosterEntity re = MessageContent.getRoster(activityIQ.getUid());
				if (re != null) {
					name = re.getNick_name();
					head = re.getFace_url();
					if (re.getSex() != null) {
						aNotifyDialog.getRush_sex().setBackgroundResource(
								"0".equals(re.getSex()) ? R.drawable.friends_female
										: R.drawable.friends_male);
					}
				}
			} else {
				ChatInterface temInstance = new ChatInterface(
						ApplicationConfig.context);
				NewMemberEntity nme = temInstance.queryMemberWithDelete(
						activityIQ.getGid(), activityIQ.getUid());
				if (nme != null) {
					name = nme.getName();
					head = nme.getFace();
					if (nme.getSex() != null) {
						aNotifyDialog.getRush_sex().setBackgroundResource(
								"0".equals(nme.getSex()) ? R.drawable.friends_female
										: R.drawable.friends_male);
					}
				}
			}
			aNotifyDialog.getRush_name().setText(name);
			// With no avatar URL, a default single-user head or the group face background is
			// shown, depending on whether a gid is present.
			if (head == null) {
				if (activityIQ.getGid() == null) {
					aNotifyDialog.getRush_head().setBackgroundResource(
							R.drawable.square_default_head);
				} else {
					aNotifyDialog.getRush_head().setBackgroundResource(
							R.drawable.group_face_bg);
				}
			} else {
				FinalBitmap fb = new FinalBitmap(ApplicationConfig.context);
				fb.display(aNotifyDialog.getRush_head(), head);
			}
			if (activityIQ.getDistance() != null) {
				aNotifyDialog.getRush_mileage().setText(
						"(" + activityIQ.getDistance() + ")");
			}
			if (activityIQ.getCar() != null) {
				aNotifyDialog.getRush_carbrand().setText(activityIQ.getCar());
			}
			aNotifyDialog.getRush_cancel().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							aNotifyDialog.dismiss();
							mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
						}
					});

			// 聊天实体类
			MessageParameters.Type type;
			// The chat room is single and keyed by uid when there is no gid, and group and keyed
			// by gid otherwise. The button opens that conversation.
			if (activityIQ.getGid() == null) {
				type = MessageParameters.Type.single;
			} else {
				type = MessageParameters.Type.group;
			}
			String roomId = activityIQ.getGid() == null ? activityIQ.getUid()
					: activityIQ.getGid();
			// Final so the click listener can put it in the intent.
			final ChatRoom room = new ChatRoom(roomId, name, type);
			aNotifyDialog.getRush_btn().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							aNotifyDialog.dismiss();
							mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0)
									.sendToTarget();

							Intent intent_main = new Intent();
							intent_main.putExtra("ChatRoom", room);
							intent_main.setClassName(
									ApplicationConfig.packageName,
									ApplicationConfig.getMessageMain_class_name());
							// For single chats, roles and the Conversation extra are added only
							// when the roster entry exists.
							if (activityIQ.getGid() == null) {
								RosterEntity re = MessageContent
										.getRoster(activityIQ.getUid());
								if (re != null) {
									intent_main.putExtra("Roles",
											re.getRoster_roles());
									intent_main.putExtra("Conversation",
											"Conversation");
								}
							} else {
								GroupEntity nme = MessageContent
										.getGroup(activityIQ.getGid());
								// Groups whose type is 2 get the car-group role. Other groups, and
								// groups not found in the cache, get the plain group role.
								if (nme != null
										&& nme.getType().intValue() == 2) {
									intent_main.putExtra("Roles",
											MessageContent.ROSTER_CAR_GROUP);
								} else {
									intent_main.putExtra("Roles",
											MessageContent.ROSTER_GROUP);
								}
							}
							intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ApplicationConfig.context
									.startActivity(intent_main);
						}
					});
		}
		// Shows and animates only when the dialog is not already visible. The sound and timer
		// restart on every call.
		if (!aNotifyDialog.isShowing()) {
			aNotifyDialog.show();
			aNotifyDialog.getRush_btn().startAnimation(rotateAnimation);
		}
		// Starts the timeout and alert sound for the crash dialog.
		PlayMusic(sound_name);
	}

	/**
	 * Downloads a history backup to file_path, reporting progress, success and failure as
	 * MessageEventCodeManager events. On success it imports the file into the database on a pool
	 * thread and deletes it.
	 */
	public void downloadChatHistory(final String file_path, String url) {
		handler = HttpMsgCenter.builder(ApplicationConfig.context)
				.getHttpUtils()
				.download(url, file_path, true, false,
						new RequestCallBack<File>() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								// Percent done as an int. For example, 512 of 2048 gives 25. With
								// a total of 0, the float division yields NaN for 0 bytes, which
								// casts to 0, or Infinity for more bytes, which casts to
								// Integer.MAX_VALUE.
								int progress = (int) (((float) current / total) * 100);
								LogUtilMsg
										.e("downloadChatHistory_onLoading",
												current + "-" + total + "-----"
														+ progress);
								Singlton.getInstance(MessageEventCodeManager.class)
						        .fireEvent(MessageEventCodeManager.TRANSMISSON_ONLOADING_CURRENT, new Object[]{String.valueOf(progress)});
								super.onLoading(total, current, isUploading);
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								LogUtilMsg.e("downloadChatHistory_onSuccess",
										responseInfo.toString());
								// Success is announced with the file path before the import
								// starts. TRANSMISSON_DOWNLOAD_DEAL_END marks the end of the
								// import.
								Singlton.getInstance(MessageEventCodeManager.class)
						        .fireEvent(MessageEventCodeManager.TRANSMISSON_SUCCESS,new Object[]{file_path});
								LogUtilMsg.e("download_path", file_path + "-");
								// The import runs on a pool thread so file reading and database
								// inserts stay off the callback thread.
								ThreadPoolManager.getInstance(
										GoloMessageService.class.getName())
										.startTaskThread(new Runnable() {
											@Override
											public void run() {
												// The whole file is read into one string with line
												// breaks removed, so the JSON must still parse when
												// its lines are joined.
												String str = "";
												try {
													transmission_type = 3;
													BufferedReader in = new BufferedReader(new FileReader(file_path));
													String line;
													try {
														while ((line = in.readLine()) != null) {
															str += line;
															LogUtilMsg.e("download_str", str + "-");
														}
													} finally {
														in.close();
													}
													// The file is a JSON array. Elements with key "a"
													// are history rows, with "a" to "d" required and "e"
													// optional. All other elements are messages keyed
													// "0" to "10".
													JSONArray jsonArray = new JSONArray(str);
													for (int i = 0; i < jsonArray.length(); i++) {
														JSONObject jsonObject = jsonArray
																.getJSONObject(i);
														// Each element has its own catch, so a malformed row
														// is logged and skipped while the rest are imported.
														try {
															if(jsonObject.has("a")){
																HistoryEntity he = new HistoryEntity();
																he.setChatRoom(jsonObject.getString("a"));
																he.setChatType(jsonObject.getString("b"));
																he.setText(jsonObject.getString("c"));
																he.setUpdateTime(Long.parseLong(jsonObject.getString("d")));
																if(jsonObject.has("e")){
																	he.setDraft(jsonObject.getString("e"));
																}
																DaoMaster.getInstance().getSession().getHistoryDao().insert(he);
																
															}else{
																ChatMessage message = new ChatMessage();
																// If field "0" is the current user, the room is
																// taken from field "2". Otherwise the room is field
																// "0".
																if(jsonObject.getString("0").equals(ApplicationConfig.getUserId())){
																	message.setRoomId(jsonObject.getString("2"));
																}else{
																	message.setRoomId(jsonObject.getString("0"));
																}
																
																message.setRoomType(jsonObject.getString("1"));
																message.setSpeakerId(jsonObject.getString("2"));
																// Missing status and flag fields default to done and
																// read.
																if(jsonObject.has("3")){
																	message.setStatus(jsonObject.getString("3"));
																}else{
																	message.setStatus(ChatMessage.STATUS.done.name());
																}
																
																if(jsonObject.has("4")){
																	message.setFlag(jsonObject.getString("4"));
																}else{
																	message.setFlag(ChatMessage.FLAG.read.name());
																}
																message.setTime(Long.parseLong(jsonObject.getString("5")));
																message.setContent(jsonObject.getString("6"));
																
																if(jsonObject.has("7")){
																	message.setExpansion(jsonObject.getString("7"));
																}
																
																// Field "8" sets the sub type only when present and
																// non-empty. A non-numeric value throws and skips
																// the row.
																if(jsonObject.has("8")&&!StringUtils.isEmpty(jsonObject.getString("8"))){
																	message.setSubType(Integer.parseInt(jsonObject.getString("8")));
																}
																if(jsonObject.has("9")){
																	message.setMessageId(jsonObject.getString("9"));
																}

																// Little-helper rows go to their own DAO. Their item
																// id comes from field "10", or else from item_id
																// inside the content JSON in field "6".
																if(MessageParameters.LITTLE_HELP_MSG.equals(jsonObject.getString("0"))){
																	if(jsonObject.has("10")){
																		message.setItemId(jsonObject.getString("10"));
																	}else{
																		message.setItemId(new JSONObject(jsonObject.getString("6")).getString("item_id"));
																	}
																	
																	DaoMaster.getInstance().getSession().getLittleHelpDao().insert(message);
																}else{
																	LogUtilMsg.e("insert", jsonObject.getString("0"));
																	DaoMaster.getInstance().getSession().getMessageDao().insert(message);
																}
															}	
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
													// The downloaded file is deleted only after every
													// element has been processed.
													File file = new File(file_path);
													if (file.isFile() && file.exists()) {
														file.delete();
													}	
													// Signals the end of the import, resets the transfer
													// state and refreshes history listeners.
													Singlton.getInstance(MessageEventCodeManager.class)
													.fireEvent(MessageEventCodeManager.TRANSMISSON_DOWNLOAD_DEAL_END);
													transmission_type = 0;
													handler = null;
													WorkTask.notifyMessageGetHistoryListener();
												} catch (FileNotFoundException e) {
													// A missing file, a read error, or content that is
													// not a JSON array resets the state and fires
													// TRANSMISSON_FAILURE. The file is not deleted on
													// these paths.
													e.printStackTrace();
													handler = null;
													transmission_type = 0;
													Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.TRANSMISSON_FAILURE);
												} catch (IOException e) {
													e.printStackTrace();
													handler = null;
													transmission_type = 0;
													Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.TRANSMISSON_FAILURE);
												} catch (JSONException e) {
													e.printStackTrace();
													handler = null;
													transmission_type = 0;
													Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.TRANSMISSON_FAILURE);
												}
											}
										});
							}

							// A network failure resets the handler and state before firing
							// TRANSMISSON_FAILURE.
							@Override
							public void onFailure(HttpException error, String msg) {
								handler = null;
								transmission_type = 0;
								LogUtilMsg.e("downloadChatHistory_onFailure",
										error.getMessage() + "-"
												+ error.getExceptionCode());
								Singlton.getInstance(MessageEventCodeManager.class)
						        .fireEvent(MessageEventCodeManager.TRANSMISSON_FAILURE);
							}
						});
		// Set after the download call returns, so the value 1 marks a download in progress.
		transmission_type = 1;
	}

	/**
	 * Exports the chat history of the given user ids to a file through the message DAO, resolves
	 * the upload URL, then POSTs the file as the multipart field "file". Success deletes the
	 * export file.
	 */
	public void uploadChatHistory(ArrayList<String> userIds) {
		// The export path is captured before the URL lookup, so the file exists when the upload
		// callback runs.
		final String file_path = DaoMaster
				.getInstance()
				.getSession()
				.getMessageDao()
				.ouputChatHistory(userIds);
		new InterfaceDao().requetConfigUrl(
				InterfaceConfig.MSG_BACKUP_UPLOAD, new SearchCallBack() {

					@Override
					public void searchActionSuccess(String mUrl) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("file", new File(file_path));
						// The request URL is built from the resolved address with the arguments 1
						// and null passed as-is.
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1,
								mUrl, null);
						LogUtilMsg.e("reqUrl", reqUrl);
						handler = HttpMsgCenter
								.builder(ApplicationConfig.context)
								.getHttpUtils()
								.send(ApplicationConfig.context,
										HttpRequest.HttpMethod.POST, reqUrl,
										params, new RequestCallBack<File>() {
											@Override
											public void onStart() {
												super.onStart();
											}

											@Override
											public void onLoading(long total,
													long current,
													boolean isUploading) {
												LogUtilMsg.e("uploadChatHistory_onLoading",
																current+ "-" + total);
												// Same percent calculation as the download,
												// including the zero-total behaviour.
												int progress = (int) (((float) current / total) * 100);
												Singlton.getInstance(MessageEventCodeManager.class)
												.fireEvent(MessageEventCodeManager.TRANSMISSON_ONLOADING_CURRENT,new Object[]{String.valueOf(progress)});
												super.onLoading(total, current,
														isUploading);
											}

											@Override
											public void onSuccess(
													ResponseInfo<File> responseInfo) {
												LogUtilMsg
												.e("uploadChatHistory_onSuccess",
														responseInfo.toString());
												// Success deletes the local export file and resets
												// the transfer state.
												Singlton.getInstance(MessageEventCodeManager.class)
												.fireEvent(MessageEventCodeManager.TRANSMISSON_SUCCESS);
												transmission_type = 0;
												handler = null;
												File file = new File(file_path);
												if (file.isFile()
														&& file.exists()) {
													file.delete();
												}
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												error.printStackTrace();
												handler = null;
												transmission_type = 0;
												LogUtilMsg.e("uploadChatHistory_onFailure", error.getMessage()+ "-"+ error.getExceptionCode());
												Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.TRANSMISSON_FAILURE);
											}
										});
						// Set only once the request has been sent. If the URL lookup fails, the
						// state stays unchanged.
						transmission_type = 2;
					}

					@Override
					public void searchActionFaile() {
						// If the upload URL cannot be resolved, only the failure event is fired.
						// The exported file is left in place.
						Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.TRANSMISSON_FAILURE);
					}
				});
	}

	/**
	 * Cancels whichever transfer holds handler, upload or download, and resets the state. It does
	 * nothing when no transfer is running.
	 */
	public void stopDownload() {
		if (handler != null) {
			handler.cancel();
			handler = null;
			transmission_type = 0;
		}
	}

	/**
	 * Returns the in-flight request's state, or null when no transfer is running.
	 */
	public HttpHandler.State getTransMissionState() {
		if (handler != null) {
			return handler.getState();
		} else {
			return null;
		}
	}
}
