/*
 * Turns incoming chat messages, XMPP events and event-code broadcasts into full-screen alerts,
 * ringtones, voice playback and, on logout, a full session teardown. Messages reach
 * messageDealHandler or updateListListener, which append them to messageQueue and show a dialog
 * only when neither lNotifyDialog nor eNotifyDialog is up, so the head of messageQueue is the
 * alert on screen. Each shown dialog calls PlayMusic, whose one-second Timer drives a timeout.
 * Every close path posts DIALOG_TIMEUP to mHandler, which drops or clears queue entries, dismisses
 * the dialogs, stops sound, then shows the next head or falls back to voice clips held back
 * earlier. Voice messages flow through autoVoice, voice_list, voice_list_wait and playListener,
 * and they share the single mPlayer with the dialog sounds.
 */
package com.renvenix.golo3.message;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.event.Notifications;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog;
import com.renvenix.golo3.business.im.message.widget.LaneTrackNotifyDialog;
import com.renvenix.golo3.business.im.message.widget.NotifyDialog;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.map.activity.CarGroupShareTrackActivity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.fragment.CarGroupTrackFragment;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.message.view.EmergencyAcceptDialog;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RealIntercomActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import message.business.MessageParameters;
import message.business.MessageParameters.Type;
import message.business.UnReadMsg;
import message.event.CarModeChangeListener;
import message.event.XmppEvent;
import message.event.lineTrackListener;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.LaneTrackInfo;
import message.service.GoloService;
import message.task.ReceiveTask;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MessageThreadPoolManager;
import message.tools.MsgUtils;
import message.xmpp.XConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理中心
 */
public class MessageDeal {
	/**
	 * Codes handled by mHandler. DIALOG_TIMEUP closes the current alert and advances messageQueue
	 * according to arg1. DOWNLOAD_VOICE fetches an emergency voice clip before its message is
	 * queued. DIALOG_TIMEUP_RESET_REMOTE sends a refusal when the head that timed out is a type-10
	 * request.
	 */
	private static final int DIALOG_TIMEUP = 257;
	private static final int DOWNLOAD_VOICE = 258;
	private static final int DIALOG_TIMEUP_RESET_REMOTE=259;
	/**
	 * Created lazily by getInstance and cleared by release, which exit calls, so the first
	 * getInstance after a logout builds a fresh object that registers its listeners again.
	 */
	private static MessageDeal instance; // 单例对象
	/**
	 * One player shared by the dialog ringtones from PlayMusic and the voice clips from autoVoice,
	 * startWaitVoice and playListener; whichever call resets it last takes it over. It is set to
	 * null after release, and callers recreate it on demand.
	 */
	private MediaPlayer mPlayer; // 声音播放对象
	/**
	 * Timer of the most recent PlayMusic call; DIALOG_TIMEUP cancels it when the dialog closes so
	 * the old countdown stops incrementing second.
	 */
	private Timer timer;
	/**
	 * Voice messages waiting to auto-play. The list is static, so it outlives release() of the
	 * singleton and is emptied only by stopVoice and destroySpeech.
	 */
	private static ArrayList<ChatMessage> voice_list = new ArrayList<ChatMessage>();
	/**
	 * Voice messages that arrived while a recorder was active or an alert held the player.
	 * playListener plays these before
	 * voice_list, and startWaitVoice starts them once the alert queue has run empty.
	 */
	private static ArrayList<ChatMessage> voice_list_wait = new ArrayList<ChatMessage>();
	/**
	 * Set when a voice message is auto-played; cleared when both voice lists run dry in
	 * playListener or when stopVoice is called.
	 */
	private boolean isAutoVoiceNoti = false;
	/**
	 * Kept current by PhoneReceiver; while it is true, startNoti gives neither a notification nor
	 * a sound.
	 */
	private boolean isCalling = false;
	/**
	 * Pending alert messages. Index 0 is the one whose dialog is on screen, so any insert or
	 * removal at index 0 has to stay in step with lNotifyDialog and eNotifyDialog.
	 */
	private List<ChatMessage> messageQueue;
	private LaneTrackNotifyDialog lNotifyDialog;
	private EmergencyNotifyDialog eNotifyDialog;
	private EmergencyAcceptDialog eAcceptDialog;
	private MapLocation mapLocation;
	private NotifyDialog notifyDialog;
	
	/**
	 * Remembered when a track invitation is accepted, so callback can open the track screen for
	 * that room once the reply has been sent.
	 */
	private ChatMessage inviteMessage;
	private EmergencyInterface emergencyInterface;
	
	
	/**
	 * Seconds since the current dialog's timer started. The PlayMusic timer thread increments it,
	 * DIALOG_TIMEUP resets it to 0, and PlayMusic's completion listener reads it to decide between
	 * looping and releasing.
	 */
	private int second = 0;
	/**
	 * 处理消息对垒
	 */
	private Handler mHandler = new Handler() {
		// The Handler is created without an explicit looper, so it runs on the thread that
		// constructs the singleton. Timer threads, download callbacks and click listeners post
		// here, so queue and dialog changes all happen on that one thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// PlayMusic posts this just before DIALOG_TIMEUP, and the handler processes messages
			// in order, so the head seen here is still the message that timed out.
			case DIALOG_TIMEUP_RESET_REMOTE:
			  if(messageQueue.size()>0){
			    if(messageQueue.get(0).getType()== 10){
			      // Clears the pending remote request saved under the user id plus the room id,
			      // then sends the requester the remote_diagnose_refuse text with a refuse flag.
			      SharePreferenceMsgUtils.getInstance().putRemoterequestString(ApplicationConfig.getUserId() + messageQueue.get(0).getRoomId() ,"");
			      //发送拒绝消息
			      SendMessageTask sendMessageTask = new SendMessageTask();
		              try {
		                  sendMessageTask.sendDiagMessage(messageQueue.get(0).getRoomId(), "refuse", GoloApplication.context.getResources().getString(R.string.remote_diagnose_refuse));
		              } catch (Resources.NotFoundException e) {
		                  e.printStackTrace();
		              } catch (Exception e) {
		                  e.printStackTrace();
		              }
			    }
			  }
			  break;
			case DIALOG_TIMEUP: // 对话框时间到
				// arg1 selects what is dropped: 1 removes the head, which is the dialog just
				// closed; 2 clears the whole queue; any other value, such as 0, keeps the queue
				// and only re-shows its head.
				if (msg.arg1 == 1) {
					if(messageQueue.size()>0){
						messageQueue.remove(0);
					}
				}else if(msg.arg1 == 2){
					messageQueue.clear();
				}
				LogUtilMsg.e("DIALOG_TIMEUP",messageQueue.size()+"-");
				if (timer != null) {
					timer.cancel();
				}
				if (lNotifyDialog != null) {
					LogUtilMsg.e("DIALOG_TIMEUP","lNotifyDialog == null");
					lNotifyDialog.dismiss();
					// Nulling the field makes the next show call build a new dialog whose
					// listeners are bound to the next message instead of the old one.
					lNotifyDialog = null;
				}
				if (eNotifyDialog != null) {
					LogUtilMsg.e("DIALOG_TIMEUP","eNotifyDialog == null");
					eNotifyDialog.dismiss();
					eNotifyDialog = null;
				}
				// Restarts the count for the next dialog. PlayMusic's completion listener also
				// reads 0 as a sign that the dialog is gone and the player should be released.
				second = 0;
				if (mPlayer != null) {
					mPlayer.stop();
				}
				
				// Shows the next queued alert. A type-10 or lanetrack head goes to the lane-track
				// dialog, and a help or invitetrack head goes to the emergency dialog; a head
				// matching neither stays queued with no dialog. An empty queue hands the player
				// back to the clips held while recording.
				if(messageQueue.size() > 0){
					
					if(messageQueue.get(0).getType()==10  || messageQueue.get(0).getContentJsonObject().has("lanetrack")){
						showLaneTrackNotifyDialog(messageQueue.get(0),0);
						
					}else if(messageQueue.get(0).getContentJsonObject().has("help")||messageQueue.get(0).getContentJsonObject().has("invitetrack")){//紧急救援
						showEmergencyNotifyDialog(messageQueue.get(0));
					}
				}else{
					startWaitVoice();
				}
				break;
				
			case DOWNLOAD_VOICE:// 下载语音
				// The message is queued once the first URL under help.extends.voice has
				// downloaded, so the dialog can loop the local file through msg.getPath(). On
				// failure it is queued all the same, and its dialog shows without sound.
				final ChatMessage chatMessage = (ChatMessage) msg.obj;
				try {
					// The file gets a random UUID name inside the room's voice location, so two
					// clips for one room get different names.
					final File voice = FileTool.getInstance().createVoiceFile(UUID.randomUUID().toString(), chatMessage.getRoomId());
					try {
						LogUtilMsg.e("TYPE_VOICE",chatMessage.getContentJsonObject().getJSONObject("help").getJSONObject("extends").getJSONArray("voice").getJSONObject(0).getString("url"));
						HttpMsgCenter.builder(ApplicationConfig.context)
								.getHttpUtils().download(
										chatMessage.getContentJsonObject()
												.getJSONObject("help").getJSONObject("extends")
												.getJSONArray("voice").getJSONObject(0)
												.getString("url"),
										voice.getAbsolutePath(), true, false,
										new RequestCallBack<File>() {

											@Override
											public void onSuccess(
													ResponseInfo<File> responseInfo) {
												chatMessage.setPath(voice.getAbsolutePath());
												messageQueue.add(chatMessage);
												// The dialog is opened only when no alert is up;
												// otherwise the message waits in the queue until
												// DIALOG_TIMEUP reaches it.
												if (lNotifyDialog == null && eNotifyDialog == null) {
													LogUtilMsg.e("eNotifyDialog == null","eNotifyDialog == null");
													showEmergencyNotifyDialog(chatMessage);
												}
												LogUtilMsg.e("onSuccess","onSuccess");
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												LogUtilMsg.e("onFailure","onFailure");
												messageQueue.add(chatMessage);
												if (lNotifyDialog == null && eNotifyDialog == null) {
													showEmergencyNotifyDialog(chatMessage);
												}
											}
										});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Chains playback after each clip ends. It takes the wait list first, then voice_list, and
	 * each time marks the clip played, saves it to the database and tells the line-track and, for
	 * group rooms, car-mode listeners. When both lists are empty it reports that speaking has
	 * stopped, releases the player and clears mPlayer.
	 */
	@SuppressWarnings("static-access")
	private MediaPlayer.OnCompletionListener playListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(final MediaPlayer pMediaPlayer) {
			if (voice_list_wait.size() != 0) {
				try {
					mPlayer.reset();
					mPlayer.setDataSource(voice_list_wait.get(0).getPath());
					mPlayer.setOnCompletionListener(playListener);
					mPlayer.prepare();
					mPlayer.start();
					voice_list_wait.get(0).setHasPlayed(true);
					ChatManager.getInstance(GoloApplication.context).updateDB(voice_list_wait.get(0));
					notifyLineTrackListener(true);
					if (voice_list_wait.get(0).getRoomType().equals(Type.group.name())) {
						notifyCarModeListener(true, voice_list_wait.get(0).getSpeakerId());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The head is removed even when reset or prepare threw, so a file that cannot be
				// played does not stall the rest of the list.
				voice_list_wait.remove(0);
			} else if (voice_list.size() != 0) {
				try {
					mPlayer.reset();
					mPlayer.setDataSource(voice_list.get(0).getPath());
					mPlayer.setOnCompletionListener(playListener);
					mPlayer.prepare();
					mPlayer.start();
					voice_list.get(0).setHasPlayed(true);
					ChatManager.getInstance(GoloApplication.context).updateDB(voice_list.get(0));
					notifyLineTrackListener(true);
					if (voice_list.get(0).getRoomType().equals(Type.group.name())) {
						notifyCarModeListener(true, voice_list.get(0).getSpeakerId());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				voice_list.remove(0);
			} else {
				notifyLineTrackListener(false);
				notifyCarModeListener(false, null);
				// After this release, autoVoice and startWaitVoice create a new MediaPlayer
				// because they check mPlayer for null.
				pMediaPlayer.release();
				mPlayer = null;
				
				isAutoVoiceNoti = false;
			}
		}
	};

	/**消息监听*/
	public MessageDealHandlerCustom messageDealHandler = new MessageDealHandlerCustom(Looper.myLooper()) {
		
		@Override
		public void onMessageHistoryUpdate(HistoryEntity he, int isShow) {
		}
		
		// Registered with MessageListenerProvider in the constructor; of the handler callbacks,
		// only this one does any work.
		@Override
		public void onMessageAdd(ChatMessage chatMessage, int NewMessageCount) {
			
			// Null messages, and calls reporting a NewMessageCount of exactly 1, are skipped
			// entirely.
			if (chatMessage == null || NewMessageCount == 1) {
				return;
			}
			LogUtilMsg.e("DealMessage", chatMessage.getContentJsonObject().toString()+"-");
			// Dispatches on message type. Type 1 carries system payloads keyed by JSON field, 10
			// carries remote requests, 2 carries messages that autoVoice plays, and 8 with subtype
			// 2 carries track-share membership.
			switch (chatMessage.getType()) {
			
			case 1:// 系统消息
				if (chatMessage.getContentJsonObject().has("lanetrack")) {
					//征队信息1、分享轨迹，0取消分享
					if("1".equals(chatMessage.getLanetrackShareStatus())  && !MessageParameters.isDiaging && Singlton.getInstance(CommonInfoManager.class).getsharePoint().equals("1")){
						messageQueue.add(chatMessage);
						if (lNotifyDialog == null && eNotifyDialog == null) {
							showLaneTrackNotifyDialog(chatMessage,0);
						}
					}
					
				}
				
				if (MessageParameters.LITTLE_HELP_MSG.equals(chatMessage.getRoomId())) {// 小助手消息
					if(chatMessage.getContentJsonObject().has("sharetrack")){
						break;
					}else{
						// Only item ids 33 and 34 are handled. The amount must parse above 0 and
						// the message serial must be in MessageContent.carSnOwnList before the
						// red-package URL is requested.
						switch (Integer.parseInt(chatMessage.getItemId())) {
						case 33:
						case 34:
							try {
								if (chatMessage.getContentJsonObject().has("amount")){
									if (chatMessage.getContentJsonObject().getString("amount") != null) {
										if (MessageContent.carSnOwnList.contains(chatMessage.getSerialNo()) && Float.parseFloat(chatMessage.getContentJsonObject().getString("amount")) > 0) {
											new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack(){

												@Override
												public void searchActionFaile() {
													LogUtilMsg.e("searchActionFaile","searchActionFaile");
												}

												@Override
												public void searchActionSuccess(String url) {
													LogUtilMsg.e("searchActionSuccess","searchActionSuccess");
													if (url != null) {
														Intent intent = new Intent(GoloApplication.context, RedPackageShowActivity.class);
														// The trip id is appended to the configured URL.
														// s_time is parsed as milliseconds and formatted
														// into the tip text, and hongbao_id is passed along
														// for the red-package screen.
														intent.putExtra("web_url", url + "&trip_id=" + chatMessage.getMileageID());
														try {
															intent.putExtra("amount", chatMessage.getContentJsonObject().getString("amount"));
															intent.putExtra("text", String.format(GoloApplication.context.getString(R.string.red_package_tips), DateUtil.getTimeByTimeStampMillis(Long.parseLong(chatMessage.getContentJsonObject().getString("s_time")))));
															intent.putExtra("hongbao_id", chatMessage.getContentJsonObject().getString("hongbao_id"));
															intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															GoloApplication.context.startActivity(intent);
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
												
											});
										}
									}
								} 
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}
					
				}
				
				// Track invitations use the emergency dialog, whose main button replies with the
				// user's own lane-track message.
				if (chatMessage.getContentJsonObject().has("invitetrack")) {
					messageQueue.add(chatMessage);
					if (lNotifyDialog == null && eNotifyDialog == null) {
						showEmergencyNotifyDialog(chatMessage);
					}
				}
				if(chatMessage.getContentJsonObject().has("help")){//透传数据
		                }
				break;
			case 10: // 邀请等消息
				// Requests whose text contains askfor or equals invite are handled only when no
				// diagnosis is running and the user is not already viewing that room's chat.
				if ((chatMessage.getContentText().contains("askfor") || chatMessage.getContentText().equals("invite")) && !MessageParameters.isDiaging) {
				    if(!MsgUtils.isMessageFrontStage(GoloApplication.context) || !MessageActivity.chatRoom.getId().equals(chatMessage.getRoomId())){
				        //远程诊断标识 
				        
				        if(messageQueue.size()>0){
				            // A request goes behind a type-10 head, so requests are answered in
				            // arrival order, but it jumps ahead of any other alert. For example,
				            // with [help A] on screen, request B makes the queue [B, A]; a
				            // DIALOG_TIMEUP with arg1 0 then closes A's dialog without dropping A
				            // and shows B, and A returns after B is handled.
				            if(messageQueue.get(0).getType()== 10){//远程诊断
				                    messageQueue.add(chatMessage);//加入队列中
                                                    if (lNotifyDialog == null && eNotifyDialog == null) {
                                                        showLaneTrackNotifyDialog(chatMessage,0);
                                                    }
				            }else{
				                messageQueue.add(0,chatMessage);//插入队列最前面
                                                if (lNotifyDialog == null && eNotifyDialog == null) {
                                                    showLaneTrackNotifyDialog(chatMessage,0);
                                                } else{
                                                    mHandler.obtainMessage(DIALOG_TIMEUP,0,0).sendToTarget();
                                                }
				            }
				            
				        }else{
				            messageQueue.add(0,chatMessage);//插入队列最前面
				            if (lNotifyDialog == null && eNotifyDialog == null) {
				                showLaneTrackNotifyDialog(chatMessage,0);
				            } 
				        }
				    }
				}
				break;
			case 2:
				// Auto-play needs a login plus one of these: the room is open on a track screen,
				// the car-group track fragment shows that group, MsgUtils.isAutoVoice accepts
				// autoVoiceList and the room matches autoVoiceRoomId, or a remote talk is active.
				// Only the first check that matches runs autoVoice, so a clip is queued once.
				if (MessageParameters.isLogin) {
					if (MsgUtils.isTrackModeFrontStage(GoloApplication.context) && (chatMessage.getRoomId().equals(ShareTrackActivity.mroomid) || chatMessage.getRoomId().equals(CarGroupShareTrackActivity.carGroupId))) {
						isAutoVoiceNoti = true;
						autoVoice(chatMessage);
					} else if (CarGroupTrackFragment.isVisable && chatMessage.getRoomId().equals(CarGroupTrackFragment.carGroupId)) {
						isAutoVoiceNoti = true;
						autoVoice(chatMessage);
					} else if (MsgUtils.isAutoVoice(autoVoiceList,GoloApplication.context) && chatMessage.getRoomId().equals(autoVoiceRoomId)){
						isAutoVoiceNoti = true;
						autoVoice(chatMessage);
					} else if(DiagnoseUtils.isRemoteTalk){
					    isAutoVoiceNoti = true;
					    autoVoice(chatMessage);
					}
				}

				break;
				
                         
                        case 8:
                            
                            // Subtype 2 with laneshareinfo stores every listed member and their
                            // sharestatus for the room. Each entry is typed single or group from
                            // the room type and stamped with the message time.
                            switch (chatMessage.getSubType()) {
                            case 2:
                                try {
                                    if (chatMessage.getContentJsonObject().has("laneshareinfo")) {
                                        Type type = chatMessage.getRoomType().equals(Type.single.name()) ? Type.single : Type.group;
                                        String groupid = chatMessage.getRoomId();
                                        String array = chatMessage.getLaneShareInfo();
                                        JSONArray textArray = new JSONArray(array);
                                        for (int i = 0; i < textArray.length(); i++) {
                                            SharePreferenceMsgUtils.getInstance().saveinviteLaneTrackUser(textArray.getJSONObject(i),groupid);
                                            SharePreferenceMsgUtils.getInstance().saveLaneTrackUsersIDbyRoomId(groupid, textArray.getJSONObject(i).getString("member"),textArray.getJSONObject(i).getString("sharestatus"),chatMessage.getTime(), type);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                            }
				
			default:
				break;
			}
		}

		@Override
		public void onMessageUpdate(ChatMessage message) {
		}

		@Override
		public void onHistoryListRefresh(int isGetHistory) {
		}
	};

	/**
	 * Class names handed to MsgUtils.isAutoVoice. The constructor starts the list with
	 * RealIntercomActivity, and addVoiceList and removeVoiceList grow and shrink it.
	 */
	private List<String> autoVoiceList;
	/**
	 * Room whose voice messages auto-play on the listed screens; the empty string means that no
	 * room is set.
	 */
	private String autoVoiceRoomId = "";
	
	/**
	 * Adding the same name twice stores it twice, and removeVoiceList then removes only one copy.
	 */
	public void addVoiceList(String className){
		autoVoiceList.add(className);
	}
	public void removeVoiceList(String className){
		autoVoiceList.remove(className);
	}
	
	public void setVoiceRoomId(String voiceRoomId){
		autoVoiceRoomId = voiceRoomId;
	}
	
	public void removeVoiceRoomId(){
		autoVoiceRoomId = "";
	}
	
	/**
	 * Keeps isCalling in step with the phone's call state, and also closes the remote-request
	 * dialog when it receives the local remote_refuse_stop_dismiss_dialog broadcast.
	 */
	private BroadcastReceiver PhoneReceiver = new BroadcastReceiver() {
		// Ringing sets isCalling and idle clears it; the off-hook state and any other state leave
		// it unchanged.
		PhoneStateListener listener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
					isCalling = false;
					break;
				case TelephonyManager.CALL_STATE_RINGING:// 来电响铃
					isCalling = true;
					break;
				default:
					break;
				}
			}

		};

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("action" + intent.getAction());
			// The custom action clears the whole queue through arg1 2, but only while the
			// lane-track dialog is showing.
			if (intent.getAction().equals(
					"remote_refuse_stop_dismiss_dialog")) {
				if (lNotifyDialog!=null&&lNotifyDialog.isShowing()) {
					mHandler.obtainMessage(DIALOG_TIMEUP,2,0).sendToTarget();
				}
			}
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				isCalling = true;
			} else {
				// Every action other than an outgoing call, including the custom one, subscribes
				// this listener to call-state changes, and the listener then keeps isCalling
				// current.
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
	};
	// XMPP 事件监听
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		// Registered with GoloCacheManager in the constructor; it reacts only to XmppEvent codes.
		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof XmppEvent) {
				GoloLog.v("MessageDeal", "MessageDeal555:" + ((XmppEvent) event).getCode());
				switch (((XmppEvent) event).getCode()) {
				// A password error or a login conflict tears the session down through exit first,
				// then shows the relogin dialog, whose OK button leads to the login screen.
				case pwd_error:
					LogUtilMsg.e("pwd_error","pwd_error");
					exit();
					showNotifyDialog(GoloApplication.context.getString(R.string.another_device_login));
					break;
				case conflict:
					LogUtilMsg.e("conflict","conflict");
					try {
						exit();
						showNotifyDialog(GoloApplication.context.getString(R.string.another_device_login));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Lights the indicator and notifies only when WorkTask allows it. In both cases it
				// then fires event 153 on UnReadMsg and refreshes the history listeners.
				case start_noti:
					Notifications.getInstance().showLight();
					ChatMessage chatMessage = (ChatMessage) ((XmppEvent) event).getMessage();
					if (new WorkTask().getIsNoti()) {
						startNoti(chatMessage);
					}
					Singlton.getInstance(UnReadMsg.class).fireEvent(UnReadMsg.CHAT_UNREAD);
					WorkTask.notifyMessageHistoryListener();
					break;
				}
			}
		}
	};

	/**
	 * 创建消息处理中心方法
	 */
	private MessageDeal() {
		// rotateAnimation and updateListListener are declared further down, but field initializers
		// run before the constructor body, so both are ready here.
		LinearInterpolator lin = new LinearInterpolator(); 
		rotateAnimation.setInterpolator(lin);
		
		// Registers the chat handler, subscribes updateListListener to event code 151 of
		// MessageEventCodeManager, and then adds the XMPP listener and PhoneReceiver;
		// clearlisteners undoes all four registrations.
		MessageListenerProvider.addMessageHandlers(messageDealHandler);
		// 征队事件
		Singlton.getInstance(MessageEventCodeManager.class).addListener(updateListListener, MessageEventCodeManager.EMERGENCY);
		messageQueue = new ArrayList<ChatMessage>();
		
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("remote_refuse_stop_dismiss_dialog");
		mfilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		mfilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		GoloApplication.context.registerReceiver(PhoneReceiver, mfilter);
		
		// Screens on this list allow auto-play; RealIntercomActivity is on it by default.
		autoVoiceList = new ArrayList<String>();
		autoVoiceList.add("com.renvenix.golo3.message.view.RealIntercomActivity");
		GoloCacheManager.addEventListener(eventListener);
		
	}

	/** 本类唯一实例对象 */
	public static synchronized MessageDeal getInstance() {
		// The method is synchronized so that two threads cannot build two instances. The first
		// call also fixes which thread's looper the handlers use.
		if (instance == null) {
			instance = new MessageDeal();
		}
		return instance;
		
	}
	/**
	 * 销毁
	 */
	public static void release(){
		// Only the reference is dropped. Listeners registered by the old instance remain until
		// clearlisteners or destroySpeech removes them.
		synchronized (MessageDeal.class) {
			instance = null;
		}
	}

	public void clearlisteners() {
		MessageListenerProvider.removeMessageHandlers(messageDealHandler);
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
		GoloCacheManager.removeEventListener(eventListener);
		try {
			GoloApplication.context.unregisterReceiver(PhoneReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when no player exists.
	 */
	public boolean isPlaying() {
		return mPlayer!=null?mPlayer.isPlaying():false;
	}

	/**停止声音播放*/
	public void stopVoice() {
		// Drops every pending clip and stops the current one. stop does not fire the completion
		// listener, so the player stays allocated and the next play call resets it.
		voice_list_wait.clear();
		voice_list.clear();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		isAutoVoiceNoti = false;
	}

	/**开始等待的声音*/
	public void startWaitVoice(){
		// Plays only the first held clip; playListener then chains the remaining held clips and
		// any voice_list entries.
		if (voice_list_wait.size() > 0) {
			try {
			    if(mPlayer == null){
			        mPlayer = new MediaPlayer();
			    }
				mPlayer.reset();
				mPlayer.setDataSource(voice_list_wait.get(0).getPath());
				mPlayer.setOnCompletionListener(playListener);
				mPlayer.prepare();
				mPlayer.start();
				voice_list_wait.get(0).setHasPlayed(true);
				ChatManager.getInstance(GoloApplication.context).updateDB(voice_list_wait.get(0));
				notifyLineTrackListener(true);
				if (voice_list_wait.get(0).getRoomType().equals(Type.group.name())) {
					notifyCarModeListener(true, voice_list_wait.get(0).getSpeakerId());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			voice_list_wait.remove(0);
		}
	}
	
	/**自动声音*/
	@SuppressWarnings("static-access")
	private void autoVoice(ChatMessage auto_message) {
		// 如果用户正在录制音频，则不能播放声音
		if (!(ShareTrackActivity.isRecording || RealIntercomActivity.isRecording || MessageChatLogic.isRecording)) {
			// While any of the three recorders is active, the clip goes into voice_list_wait
			// instead, and startWaitVoice or playListener plays it later.
			voice_list.add(auto_message);
			try {
				if(mPlayer == null){
			        mPlayer = new MediaPlayer();
			    }
				
				// 如果正在播放，则不播放
				if (mPlayer.isPlaying()) {
					// When a clip is already playing, the new message stays at the end of
					// voice_list because the return skips the removal below; playListener picks it
					// up when the current clip ends. A looping alert ringtone never ends, so the
					// clip then waits in voice_list_wait until the alerts are done.
					if (lNotifyDialog != null || eNotifyDialog != null) {
						voice_list_wait.add(voice_list.remove(voice_list.size() - 1));
					}
					return;
				}
				mPlayer.reset();
				mPlayer.setDataSource(voice_list.get(0).getPath());
				mPlayer.setOnCompletionListener(playListener);
				mPlayer.prepare();
				mPlayer.start();
				voice_list.get(0).setHasPlayed(true);
				ChatManager.getInstance(GoloApplication.context).updateDB(voice_list.get(0));
				notifyLineTrackListener(true);
				if (auto_message.getRoomType().equals(Type.group.name())) {
					notifyCarModeListener(true, voice_list.get(0).getSpeakerId());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Removes the clip just started, which is the head; a clip whose reset, prepare or
			// start threw is dropped here as well.
			voice_list.remove(0);
		} else {
			voice_list_wait.add(auto_message);
		}
	}

	/**
	 * 说话人状态推送
	 */
	public void notifyCarModeListener(boolean flag, String speakerId) {
		ArrayList<CarModeChangeListener> listeners = MessageListenerProvider.getCarModeListener();
		for (CarModeChangeListener listener : listeners) {
			listener.onMemberSpeakering(flag, speakerId);
		}
	}

	/**
	 * 行车模式接听状态
	 */
	public void notifyLineTrackListener(boolean flag) {
		ArrayList<lineTrackListener> listeners = MessageListenerProvider.getLineTrackListener();
		for (lineTrackListener listener : listeners) {
			listener.onAnimationChange(flag);
		}
	}

	/**判断是否启动通知消息*/
	private void startNoti(ChatMessage cm) {

		// Nothing happens while a call is active. In the background the message becomes a system
		// notification; in the foreground only a sound plays.
		if (!isCalling) {
			if (!Notifications.getInstance().isFrontStage()) {
			    //通知消息
				Notifications.getInstance().showNotify(cm);
				
			} else {
			    //提示音消息
				int resId = R.raw.notificationsound;
				// The tone is notificationsound by default and tracknoti for lane tracks and
				// type-10 askfor requests. newmail for the little-help room is checked last, so it
				// overrides the other two.
				if (cm.getContentJsonObject() != null) {
					if (cm.getContentJsonObject().has("lanetrack")||
							(cm.getType()==10 && cm.getContent().contains("askfor"))) {
						resId = R.raw.tracknoti;
					}
				}

				CommonInfoManager	commonInfoManager = new CommonInfoManager();
				if (commonInfoManager != null) {
					// 小助手提示音
					if (MessageParameters.LITTLE_HELP_MSG.equals(cm.getRoomId())) {
						resId = R.raw.newmail;
					}
					LogUtilMsg.e("SoundAndVibrate","SoundAndVibrate");
					Notifications.getInstance().SoundAndVibrate(resId);
				}
				
			}
		}
	}

	/**销毁声音*/
	public void destroySpeech() {
		// Tears down voice and alert state. It destroys the synthesizer and unregisters
		// PhoneReceiver; Android throws IllegalArgumentException for a receiver that was not
		// registered, and that exception is caught. It then removes the listeners and empties
		// every list before closing the dialogs.
		if (GoloMessageService.mSpeechSynthesizer != null) {
			GoloMessageService.mSpeechSynthesizer.destroy();
		}
		try {
			GoloApplication.context.unregisterReceiver(PhoneReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		MessageListenerProvider.removeMessageHandlers(messageDealHandler);
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
		voice_list.clear();
		voice_list_wait.clear();
		autoVoiceList.clear();
		GoloMessageService.little_help_voice_list.clear();
		messageQueue.clear();
		if (lNotifyDialog!=null&&lNotifyDialog.isShowing()) {
			lNotifyDialog.dismiss();
			// The queue is already empty, so this timeout removes nothing. It still cancels the
			// timer, nulls the dialog fields and stops the player, and then finds the wait list
			// empty.
			mHandler.obtainMessage(DIALOG_TIMEUP,1,0).sendToTarget();
		}
		if (eNotifyDialog!=null&&eNotifyDialog.isShowing()) {
			eNotifyDialog.dismiss();
			mHandler.obtainMessage(DIALOG_TIMEUP,1,0).sendToTarget();
		}
		if (eAcceptDialog!=null&&eAcceptDialog.isShowing()) {
			eAcceptDialog.dismiss();
		}
	}
	

	/** 提示框  重新登录 */
	public void showNotifyDialog(final String msg){
		// The dialog is built once and reused, and its text is set only on creation, so a later
		// call with a different msg still shows the first text. A call while the dialog is showing
		// does nothing.
		if(notifyDialog== null){
			notifyDialog = new NotifyDialog(GoloApplication.context);
			notifyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			notifyDialog.getMessage().setText(msg);
			notifyDialog.getOkButton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// OK clears the token and all singletons, and broadcasts a login action only
					// when APP_ID is "141". It then opens LoginActivity with clearAll set, as a
					// new task.
					Singlton.getInstance(UserInfoManager.class).cleanToken();
					Singlton.removeAll();
					if ("141".equals(ApplicationConfig.APP_ID)) {
						GoloApplication.context.sendBroadcast(new Intent("android.intent.action.goloLogin"));
					}
					notifyDialog.dismiss();
					Intent intent_login = new Intent(GoloApplication.context,LoginActivity.class);
					intent_login.putExtra("clearAll", true);
					intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GoloApplication.context.startActivity(intent_login);
				}
			});
		}else{
			if(notifyDialog.isShowing()){
				return;
			}
		}
		notifyDialog.show();
	}
	/** 关闭重新登录提示框 */
	public void dismissNotifyDialog(){
		// The field is nulled only when the dialog was showing, so a hidden dialog is kept for
		// reuse.
		if(notifyDialog!=null){
			if(notifyDialog.isShowing()){
				notifyDialog.dismiss();
				notifyDialog = null;
			}
		}
	}
	
	/**退出程序*/
	public void exit() {

		// Full logout teardown. Dialogs and voice go first through destroySpeech, followed by the
		// XMPP connection, static flags, the service, caches and singletons. MessageDeal.release
		// near the end means the next getInstance builds a fresh instance.
		GoloActivityManager.create().finishActivity(RedPackageShowActivity.class);
		if (eAcceptDialog != null) {
			eAcceptDialog.dismiss();
		}
		if (lNotifyDialog != null) {
			lNotifyDialog.dismiss();
		}
		if (eNotifyDialog != null) {
			eNotifyDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		destroySpeech();
		NotificationManager notificationManager = (NotificationManager) GoloApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
		GoloCacheManager.getEventListeners().clear();
		// The disconnect runs on a pool thread only when a network is reachable; the receiver and
		// the alarms are released right away either way.
		if (Utils.isNetworkAccessiable(GoloApplication.context)) {
			ThreadPoolManager.getInstance(MessageDeal.class.getName()).startTaskThread(new Runnable() {
				public void run() {
					XConnection.getInstance().disConnect();
				}
			});
		}
		
		XConnection.getInstance().UnregisterReceiver();
		if (XConnection.alarmManager != null) {
			XConnection.alarmManager.cancel(XConnection.pIntent);
			XConnection.alarmManager.cancel(XConnection.pIntTimeout);
		}
		XConnection.release();
		// Resets the static session flags so a new login starts from a clean state.
		MessageParameters.isLogin = false;
		MessageParameters.isNoticeOfflineRecEnd = false;
		GoloService.isDEALINGMSG = false;
		ReceiveTask.isShowUnReadMsg = false;
		TimerZoneReceiver.unRegister();
		GoloService.createCount = 0;
		Intent intent = new Intent(GoloApplication.context, GoloMessageService.class);
		GoloApplication.context.stopService(intent);
		MessageContent.rosterList.clear();
		MessageContent.groupList.clear();
		MessageContent.msg_data.clear();
		HttpMsgCenter.release();
		ThreadPoolManager.release();
		MessageThreadPoolManager.release();
		MessageDeal.release();
		ChatManager.release();
		HistoryManager.release();
		LittleHelpManager.release();
		GoloApplication.getFinalBitmap().clearMemoryCache();
		MessageMainFragment.isCreate = false;
		// DaoMaster is released only when a user id is known.
		if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())){
			DaoMaster.release();
		}
		SharePreferenceMsgUtils.release();
	}

	/** 征队accept弹出框 */
	public void showEmergencyAcceptDialog(final ChatMessage msg,final RosterEntity re) {
		// A new dialog is built on every call and replaces eAcceptDialog. Send opens a single chat
		// with the roster user, mapping roster role "2" to public, "3" to VMT and anything else to
		// stranger. Call dials help.mobile when that field exists.
		eAcceptDialog = new EmergencyAcceptDialog(GoloApplication.context);
		eAcceptDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		GoloApplication.getFinalBitmap().display(eAcceptDialog.getAccept_head(), re.getFace_path());
		if (re.getNick_name() != null) {
			eAcceptDialog.getAccept_name().setText(re.getNick_name());
		}

		eAcceptDialog.getAccept_send().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				eAcceptDialog.dismiss();
				Intent intent = new Intent(GoloApplication.context, MessageActivity.class);
				String name = re.getNick_name();
				if ("2".equals(re.getRoster_roles())) {
					intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
				} else if ("3".equals(re.getRoster_roles())) {
					intent.putExtra("Roles", MessageContent.ROSTER_VMT);
				} else {
					intent.putExtra("Roles", MessageContent.ROSTER_STRANGER);
				}
				ChatRoom room = new ChatRoom(re.getUser_id(), name, Type.single);
				intent.putExtra("ChatRoom", room);
				intent.putExtra("Conversation", "Conversation");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GoloApplication.context.startActivity(intent);
			}
		});

		eAcceptDialog.getAccept_call().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				eAcceptDialog.dismiss();
				try {
					if (msg.getContentJsonObject().getJSONObject("help").has("mobile")) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msg.getContentJsonObject().getJSONObject("help").getString("mobile")));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						GoloApplication.context.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		// When face_url is set, its image replaces the face_path image loaded above.
		if (re.getFace_url() != null) {
			GoloApplication.getFinalBitmap().display(eAcceptDialog.getAccept_head(), re.getFace_url());
		}
		eAcceptDialog.show();
	}

	/**
	 * Shared rotation that starts on the OK or grab button each time a dialog is shown; the
	 * constructor gives it a linear interpolator.
	 */
	private Animation rotateAnimation = AnimationUtils.loadAnimation(GoloApplication.context, R.anim.rotate_pic);// 旋转
	
	/** 行车状态的提示再次 */
	public void showLaneTrackNotifyDialog(final ChatMessage msg,int play_type) {
	    // The tip text comes from lanetrack first; otherwise a type-10 message gets the diagnosis
	    // prompt and anything else gets help.text. The sound stays dialogsound.mp3 in every case.
	    String tips = "";
	    String sound_name = "dialogsound.mp3";
	    if (msg.getContentJsonObject().has("lanetrack")) {
	        tips = GoloApplication.context.getString(R.string.shared_a_lanetrack);
	    } else {
		//远程唤醒本地铃声   远程诊断请求
		if (msg.getType() == 10) {
		    tips = GoloApplication.context.getString(R.string.initiate_a_diag);
		    sound_name = "dialogsound.mp3";
		} else {
		    try {
			tips = msg.getContentJsonObject().getJSONObject("help").getString("text");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		}
	    }
	    
	    // The name defaults to the room id. A single room looks up the roster, and a group room
	    // looks up the speaker as a group member; when the lookup fails, the room id and a default
	    // head remain.
	    String name = msg.getRoomId();
	    String head = null;
	    if(msg.getRoomType().equals(Type.single.name())) {
	        RosterEntity re = MessageContent.getRoster(msg.getRoomId());
	        if(re != null){
	    		name = re.getNick_name();
	    		head = re.getFace_url();
	    	}
	    }else{
	        NewMemberEntity nme = DaoMaster.getInstance().getSession().getGroupDao().queryNewMember(msg.getRoomId(), msg.getSpeakerId());
	    	if(nme != null){
	    		name = nme.getName();
	    		head = nme.getFace();
	    	}
	    }
		// The dialog and its listeners are built only when lNotifyDialog is null, so they stay
		// bound to this msg until DIALOG_TIMEUP nulls the field. A call while a dialog exists only
		// re-shows it and restarts the sound.
		if (lNotifyDialog == null) {
            lNotifyDialog = new LaneTrackNotifyDialog(GoloApplication.context,R.style.Dialog_Fullscreen);
            lNotifyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            lNotifyDialog.getMessage().setText(tips);
            lNotifyDialog.getName().setText(name);
            if (head == null) {
                if (msg.getRoomType().equals(Type.single.name())) {
                    lNotifyDialog.getHead().setBackgroundResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                } else {
                    lNotifyDialog.getHead().setBackgroundResource(R.drawable.group_face_bg);
                }
            } else {
                GoloApplication.getFinalBitmap().display(lNotifyDialog.getHead(), head);
            }
            // Cancel drops the head of the queue. For anything other than a lane track, it also
            // clears the saved remote request and sends a refusal.
            lNotifyDialog.getCancelButton().setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        	    lNotifyDialog.dismiss();
        	    mHandler.obtainMessage(DIALOG_TIMEUP,1,0).sendToTarget();	
        	    if(!msg.getContentJsonObject().has("lanetrack")){
            	    	//取消要发送消息
            		SendMessageTask sendMessageTask = new SendMessageTask();
        	        try {
        	            SharePreferenceMsgUtils.getInstance().putRemoterequestString(ApplicationConfig.getUserId() + msg.getRoomId() ,"");
        	            sendMessageTask.sendDiagMessage(msg.getRoomId(), "refuse", GoloApplication.context.getResources().getString(R.string.remote_diagnose_refuse));
        	        } catch (Resources.NotFoundException e) {
        	            e.printStackTrace();
        	        } catch (Exception e) {
        	            e.printStackTrace();
        	        }
        	    }
        	}
            });
            lNotifyDialog.getOkButton().setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			lNotifyDialog.dismiss();
    			// A lane track opens ShareTrackActivity as single or group chat, with sharestatus
    			// taken from the stored share info or "0" when none is stored.
    			if (msg.getContentJsonObject().has("lanetrack")) {
    				final LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(msg.getRoomId(), ApplicationConfig.getUserId());
    				Intent intent = new Intent(GoloApplication.context, ShareTrackActivity.class);
    				
    				/**新加个人轨迹相关*/
					String target_id = "none";
					// users is a comma-separated list whose entries begin with a user id followed
					// by "-". The last id that is not the current user becomes target_id. For
					// example, with current user u1, "u1-1,u2-0,u3-1" gives u3, and "u1-1" gives
					// none, so no target_id extra is sent.
					String users = SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(msg.getRoomId());
					if(!"".equals(users)){
						String[] user_list = users.split(",");
						if(user_list.length == 1){
							if(!user_list[0].split("-")[0].equals(ApplicationConfig.getUserId())){
								target_id = user_list[0].split("-")[0];
							}
						}else if(user_list.length > 1){
							for(int i = 0;i<user_list.length;i++){
								if(!user_list[i].split("-")[0].equals(ApplicationConfig.getUserId())){
									target_id = user_list[i].split("-")[0];
									GoloLog.v("getTrackCallBackListener", "iniSetCurSelectedUser5653232323:"+target_id);
								}
							}
						}
					}
					if(lti !=null){
						intent.putExtra("sharestatus", lti.getShareStatus());
					}else{
						intent.putExtra("sharestatus", "0");
					}
					intent.putExtra("roomId", msg.getRoomId());
					if(msg.getRoomType().equals(Type.single.name())){
					    intent.putExtra("chattype", 0);
					}else{
					    intent.putExtra("chattype", 1);
					}
					if(!target_id.equals("none")){
						intent.putExtra("target_id", target_id);
						LogUtilMsg.e("MessageDeal_target_id", target_id);
					}
					intent.putExtra("jumpType", "3");
					intent.putExtra("shareTrackTypeID", 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					GoloApplication.context.startActivity(intent);
					// Dropping the head only after the activity starts keeps msg's data on hand
					// for building the intent.
					mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
				} else {
					// 点击确定停止语音播放
					mHandler.obtainMessage(DIALOG_TIMEUP, 2, 0).sendToTarget();
					// 返回消息后点击确定，跳转到聊天界面
					if(WebViewBaseActivity.webViewBaseActivity!=null&&MessageActivity.isJumpToSeeReport){
					    // For a remote request, the whole queue has already been cleared with arg1
					    // 2, which also stops the ring. The report page is closed only when
					    // MessageActivity.isJumpToSeeReport is set.
					    GoloActivityManager.create().finishActivity(WebViewBaseActivity.webViewBaseActivity);
					}
					// Any open chat is told not to refuse and is closed, so the new chat opens
					// fresh with start_remote set.
					if(MessageActivity.messageActivity!=null){
					    MessageActivity.isNeedToRefuse = false;
					    GoloActivityManager.create().finishActivity(MessageActivity.messageActivity);
					}
					Intent intent = new Intent(GoloApplication.context, MessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The room title is read from the dialog's name view, which holds the roster
					// nickname or the room id.
					ChatRoom chatRoom = new ChatRoom(msg.getRoomId(), lNotifyDialog.getName().getText().toString(), Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Conversation", "Conversation");
					// Roles come from the roster when APP_ID is "141", or stranger when the room
					// is unknown there; every other app uses public.
					if(ApplicationConfig.APP_ID.equals("141")){
						RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(msg.getRoomId(), RosterDao.Type.single);
						if (re != null) {
							intent.putExtra("Roles", re.getRoster_roles());
						} else {
							intent.putExtra("Roles", MessageContent.ROSTER_STRANGER);
						}
					}else{
						intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
					}

				    intent.putExtra("start_remote", true);
					GoloApplication.context.startActivity(intent);
				}
    		}
            });
          
        }
		// show and the button animation run only when the dialog is hidden, but PlayMusic below
		// runs on every call and starts a new timer.
		if(!lNotifyDialog.isShowing()){
			lNotifyDialog.show();
			lNotifyDialog.getOkButton().startAnimation(rotateAnimation);
		}
		PlayMusic(sound_name,play_type,msg);
	}
	
	/** 急救 提示再次 */
	@SuppressLint("NewApi")
	private void showEmergencyNotifyDialog(final ChatMessage msg) {
		// The same reuse rule as the lane dialog applies: content and listeners are set only while
		// eNotifyDialog is null. The JSON lookups throw JSONException on missing fields, and the
		// catch at the end handles it.
		LogUtilMsg.e("showEmergencyNotifyDialog","showEmergencyNotifyDialog");
		try {
			if (eNotifyDialog == null) {
				eNotifyDialog = new EmergencyNotifyDialog(GoloApplication.context,R.style.Dialog_Fullscreen);
				eNotifyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				eNotifyDialog.getRush_time().setText(
						DateUtil.formatTime(msg.getTime()));

				// emergency_type 0 marks a track invitation, so PlayMusic's timer does not poll
				// order status.
				if (msg.getContentJsonObject().has("invitetrack")) {// 邀请分享行车轨迹
					emergency_type = 0;
					RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(msg.getRoomId(), RosterDao.Type.single);
					if (re != null) {
						eNotifyDialog.getTrack_signature().setText(re.getSignature());
						eNotifyDialog.getTrack_text().setText(msg.getText());
						eNotifyDialog.getRush_name().setText(re.getNick_name());
						// Sex "0" shows the female icon and any other value the male icon; in the
						// help branch a missing sex also shows the male icon.
						eNotifyDialog.getRush_sex().setBackgroundResource(!"0".equals(re.getSex())?R.drawable.friends_male:R.drawable.friends_female);
						GoloApplication.getFinalBitmap().display(eNotifyDialog.getRush_head(), re.getFace_url());
					}

					eNotifyDialog.getRush_info_area().setVisibility(View.GONE);// 个人信息姓名，距离，地址信息区
			        eNotifyDialog.getRush_btn_text().setText(GoloApplication.context.getString(R.string.receive_diagnose));

					// Accept closes the dialog and advances the queue. It then replies to the
					// inviter with a lane-track message built from the invitation's sn, id and
					// starttime, with share status "1"; callback opens the track screen once
					// sending succeeds.
					eNotifyDialog.getRush_btn().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							eNotifyDialog.dismiss();
							mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
							String nick_name = Singlton.getInstance(UserInfoManager.class).getNickname();
							String text;
							if (!StringUtils.isEmpty(nick_name)) {
								text = nick_name + GoloApplication.context.getString(R.string.somebody_shared_track);
							} else {
								text = GoloApplication.context.getString(R.string.mine_main) + GoloApplication.context.getString(R.string.somebody_shared_track);
							}
							List<String> userIds = new ArrayList<String>();
							userIds.add(msg.getSpeakerId());
							SendMessageTask sendMessageTask = new SendMessageTask();
							try {
								inviteMessage = msg;
								sendMessageTask.sendLanetrackMessage(userIds, text, msg.getContentJsonObject().getJSONObject("invitetrack").getString("sn"), msg.getContentJsonObject().getJSONObject("invitetrack").getString("id"),
										msg.getContentJsonObject().getJSONObject("invitetrack").getString("starttime"), Type.single, "1", callback);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {// 紧急救援
					// emergency_id is set before the grabbed check, and that check advances the
					// queue and returns before anything is shown or played.
					emergency_type = 1;
					JSONObject help = msg.getContentJsonObject().getJSONObject("help");
					emergency_id = help.getString("id");
					if(Singlton.getInstance(EmergencyPushMsg.class).hasGrabEmergency(emergency_id)){
						mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
						return;
					}
					eNotifyDialog.getTrack_signature().setVisibility(View.GONE);// 急救无个性签名
					eNotifyDialog.getTrack_text().setVisibility(View.GONE);// 急救无内容
					if(help.has("sex")){
						eNotifyDialog.getRush_sex().setBackgroundResource(help.getString("sex").equals("0")?R.drawable.friends_female:R.drawable.friends_male);
					}else{
						eNotifyDialog.getRush_sex().setBackgroundResource(R.drawable.friends_male);
					}
					
					eNotifyDialog.getRush_name().setText(help.getString("name"));
                    eNotifyDialog.getRush_price().setText("\uFFE5" + help.getString("money"));
					// Only when addr exists: an empty distance hides the mileage, and an empty
					// addr hides the address. Otherwise, tapping the address opens a location
					// search at help.position.
					if (help.has("addr")) {
						if("".equals(help.getString("distance"))){
							eNotifyDialog.getRush_mileage().setVisibility(View.GONE);
						}else{
							eNotifyDialog.getRush_mileage().setText("(" + help.getString("distance") + "km)");
						}
						if("".equals(help.getString("addr"))){
                            eNotifyDialog.getRush_address().setVisibility(View.GONE);
                        }else{
                            eNotifyDialog.getRush_address().setText(help.getString("addr"));
                            eNotifyDialog.getRush_address().setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    double latitude = 0;
                                    double longitude = 0;
                                    try {
                                        latitude = Double.parseDouble(help.getJSONObject("position").getString("lat"));
                                        longitude = Double.parseDouble(help.getJSONObject("position").getString("lon"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Intent map = new Intent(GoloApplication.context, LocationSearchActivity.class);
                                    // The stored lat and lon are divided by 100000, so a lat of
                                    // 2254321 becomes 22.54321. A missing or non-numeric position
                                    // leaves 0, which passes "0.0".
                                    LcLatlng lcLatlng = new LcLatlng(String.valueOf(latitude / 100000.0), String.valueOf(longitude / 100000.0));
                                    map.putExtra("point", lcLatlng);
                                    map.putExtra("type", "1");
                                    map.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    GoloApplication.context.startActivity(map);
                                }
                            });
                        }					
					}else{
						eNotifyDialog.getRush_address().setVisibility(View.GONE);
						eNotifyDialog.getRush_mileage().setVisibility(View.GONE);
					}
					
					
					
					// The label shows the name of the first extends.configuration entry, and only
					// when that entry exists and has a name.
					if (help.getJSONObject("extends").has("configuration") &&help.getJSONObject("extends").getJSONArray("configuration").length() > 0 &&
							help.getJSONObject("extends").getJSONArray("configuration").getJSONObject(0).has("name")) {
						eNotifyDialog.getRush_label().setText(help.getJSONObject("extends").getJSONArray("configuration").getJSONObject(0).getString("name"));
					}
					
					String car_series = "";
					// With car_brand B and car_series S the line reads B/S; an empty series gives
					// just B.
					if(help.getJSONObject("car_info").getString("car_series") != null && !"".equals(help.getJSONObject("car_info").getString("car_series"))){
						car_series = "/" + help.getJSONObject("car_info").getString("car_series");
					}
					eNotifyDialog.getRush_carbrand().setText(help.getJSONObject("car_info").getString("car_brand") + car_series);
                    // Grab closes the dialog, advances the queue, resets the unread count, fires
                    // grab_order and asks for a location. The order request is sent only after a
                    // location arrives.
                    eNotifyDialog.getRush_btn().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            eNotifyDialog.dismiss();
                            mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
                            SharePreferenceMsgUtils sp = SharePreferenceMsgUtils.getInstance();
                            sp.setEmyUnReadMeg(0);
                            // 抢单
                            Singlton.getInstance(EmergencyLogic.class).fireEvent(8, new Object[]{"grab_order"});
                            
                            if (mapLocation == null) {
                                mapLocation = new MapLocation();
                            }
                            mapLocation.requestLocation(GoloApplication.context, 0);
                            mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

                                @Override
                                public void onLocationResult(int nLocationType, LocationResult location) {
                                    // A usable location stops locating and sends grabOrder with
                                    // the position as lon/lat JSON. A null location asks again,
                                    // and the listener set here stays in place for the next
                                    // result.
                                    if (location != null) {
                                        LcLatlng lcLatLng = location.getLclatlng();
                                        mapLocation.locationFinish();
                                        emergencyInterface = new EmergencyInterface(ApplicationConfig.context);
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("lon",lcLatLng.getLongitude());
                                            json.put("lat",lcLatLng.getLatitude());
                                            String emy_id = help.getString("id");
            						    	emergencyInterface.grabOrder(emy_id, msg.getRoomId(), json.toString(), new HttpResponseEntityCallBack<ReceiverEmergency>(){

    											@Override
    											public void onResponse(
    													int stateCode,
    													int cmdCode, int code,
    													String msg,
    													ReceiverEmergency result) {
    												
    												// stateCode 4 counts as answered: result status 2
    												// shows sorry_to_has_grabed and any other status
    												// shows grab_success, while a null result shows
    												// nothing. Every other stateCode shows the failure
    												// toast.
    												switch (stateCode) {
    												case 4:
    													// 抢单成功
    												    if(result!=null){
    												    	if(result.getStatus() == 2){
    												    		Toast.makeText(GoloApplication.context, R.string.sorry_to_has_grabed, Toast.LENGTH_SHORT).show();
        												    }else{
        													    Toast.makeText(GoloApplication.context, R.string.grab_success, Toast.LENGTH_SHORT).show();
        												    }
    												    }
    													
    													break;

    												default:// 抢单失败
    													Toast.makeText(GoloApplication.context, R.string.emergency_grab_order_fail, Toast.LENGTH_SHORT).show();
    													break;
    												}
    											}
            						    		
            						    	});
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // 经纬度信息无效，则重新请求
                                        mapLocation.requestLocation(GoloApplication.context, 0);
                                    }
                                }
                            });        
                        }
                    });
					
					// The head image is built from help.user_id and the face_param time and zone.
					GoloApplication.getFinalBitmap().display(eNotifyDialog.getRush_head(), UserFaceUtils.getFaceHDUrl(help.getString("user_id"),
							help.getJSONObject("face_param").getString("set_face_time"),
							help.getJSONObject("face_param").getString("reg_zone")));
				}
			}
			// Cancel, show and sound happen only when this emergency has not been grabbed.
			// emergency_id is set only in the help branch, so a track invitation skips the check.
			if(msg.getContentJsonObject().has("invitetrack") || !Singlton.getInstance(EmergencyPushMsg.class).hasGrabEmergency(emergency_id)){
				eNotifyDialog.getRush_cancel().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					    // Rejecting resets the unread count, fires cancle, closes the dialog and
					    // drops the head of the queue.
					    SharePreferenceMsgUtils sp = SharePreferenceMsgUtils.getInstance();
					    sp.setEmyUnReadMeg(0);
						// 拒绝请求
					    if(Singlton.getInstance(EmergencyLogic.class) != null){
	                        Singlton.getInstance(EmergencyLogic.class).fireEvent(8, new Object[]{"cancle"});
	                    }
					    
						eNotifyDialog.dismiss();
						mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
					}
				});
	
				if (!eNotifyDialog.isShowing()) {
					eNotifyDialog.show();
					eNotifyDialog.getRush_btn().startAnimation(rotateAnimation);
					LogUtilMsg.e("showEmergencyNotifyDialog","show");		
				}
				// A track invitation loops the dialogsound.mp3 asset. A help order with voice
				// loops the file saved by DOWNLOAD_VOICE, and one without voice stays silent,
				// although the timeout timer still runs.
				if (msg.getContentJsonObject().has("invitetrack")) {
					PlayMusic("dialogsound.mp3", 0, msg);
				} else {
					if (msg.getContentJsonObject().getJSONObject("help").getJSONObject("extends").has("voice")) {
					    LogUtilMsg.e("msg.getPath()",msg.getPath());
						PlayMusic(msg.getPath(), 1, msg);
					} else {
						PlayMusic("", 2, msg);
					}
				}
			}

		} catch (JSONException e) {
			// When the payload is malformed the field is left null, so the next message rebuilds
			// the dialog.
			eNotifyDialog = null;
			e.printStackTrace();
		}
	}
	/**
	 * 0 for a track invitation and 1 for a help order; PlayMusic polls order status only for 1.
	 */
	private int emergency_type = 0;
	/**
	 * Id of the last help order shown. Cancel events in updateListListener and the grabbed check
	 * compare against it.
	 */
	public String emergency_id = "";
	/**
	 * 声源打开
	 * @param sound_name 如果是语音说时，路径为语音路径，如果为应用内铃声仅说文件名称
	 * @param play_type 0 铃声 1 语音  2静音
	 * @param text 语音内容
	 */
	public void PlayMusic(String sound_name, int play_type,final ChatMessage text) {
		// Ticks once a second on the timer thread. For a help order, every fifth tick asks the
		// server for the order's status and closes the dialog when the result is "2". From tick 59
		// on, every tick posts the refuse-and-advance pair; for example, ticks 5, 10 and up to 55
		// poll, and tick 59 times the dialog out after about 59 seconds.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				second++;
				if(second%5 == 0 && emergency_type == 1){
					try {
						String emy_id = text.getContentJsonObject().getJSONObject("help").getString("id");
						new EmergencyInterface(GoloApplication.context).findResultByEmergencyId(emy_id, new HttpResponseEntityCallBack<String>(){

							@Override
							public void onResponse(int stateCode,
									int cmdCode, int code, String msg,
									String result) {
								if("2".equals(result) && messageQueue.size() > 0 && messageQueue.get(0) == text){
									// 订单被抢，隐藏弹框
									mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
								}
							
							}
							
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (second >= 59) {
					mHandler.obtainMessage(DIALOG_TIMEUP_RESET_REMOTE,1,0).sendToTarget();
					// 超过对话框的超时时间，消息队列里面的值也同步删除掉
					mHandler.obtainMessage(DIALOG_TIMEUP,1,0).sendToTarget();
				}
			}
		};
		// A new Timer is made on each call; only the latest one is kept in timer for DIALOG_TIMEUP
		// to cancel.
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
		try {
			// play_type 0 reads sound_name from the app assets, 1 treats it as a file path, and 2
			// plays nothing while the timer still runs.
			if(play_type != 2){
				if(mPlayer == null){
					mPlayer = new MediaPlayer();
				}
				mPlayer.reset();
				mPlayer.setLooping(true);
				if (play_type == 0) {
					AssetManager assetManager = GoloApplication.context.getAssets();
					AssetFileDescriptor fileDescriptor = assetManager.openFd(sound_name);
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
					fileDescriptor.close();
				} else if (play_type == 1) {
					mPlayer.setDataSource(sound_name);
				}
				mPlayer.prepare();
				// While second is above 0 the sound restarts; once DIALOG_TIMEUP has reset it to
				// 0, the player is released and cleared.
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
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
				mPlayer.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}

	// 征途事件
	private PropertyListener updateListListener = new PropertyListener() {
		// Handles code 151 for help orders, but only when logged in and not in the seller app, and
		// code 4 for reward red packages.
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (sender instanceof MessageEventCodeManager) {
				switch (eventID) {
				case MessageEventCodeManager.EMERGENCY:
					if (Singlton.getInstance(UserInfoManager.class).checkIsLogin() && !ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
					ChatMessage chatMessage = (ChatMessage) args[0];
					if (chatMessage.getContentJsonObject().has("help")) {
						JSONObject help;
						try {
							help = chatMessage.getContentJsonObject().getJSONObject("help");
						
							
							// sub_type 0 is a new order. It fires has_emy and raises the unread
							// count by one, then either downloads the voice clip first or queues
							// the order directly.
							if (help.getString("sub_type").equals("0")) {//新工单
								Singlton.getInstance(EmergencyLogic.class).fireEvent(8, new Object[]{"has_emy"});
								//征途消息加一
								SharePreferenceMsgUtils sp = SharePreferenceMsgUtils.getInstance();
								sp.setEmyUnReadMeg(sp.getEmyUnReadMessage()+1);
								
								if(help.getJSONObject("extends").has("voice")){
									mHandler.obtainMessage(DOWNLOAD_VOICE,chatMessage).sendToTarget();
								}else{
									messageQueue.add(chatMessage);
									if (lNotifyDialog == null && eNotifyDialog == null) {
										showEmergencyNotifyDialog(chatMessage);
									}
								}
							} else if (help.getString("sub_type").equals("1")) {//延时 
								// Reads a timestamp stored under the order id in the default
								// preferences, 0 when absent, and compares it with a two-minute
								// window.
								Long time = PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.context).getLong(chatMessage.getContentJsonObject().getJSONObject("help").getString("id"), 0);
								if (System.currentTimeMillis()-time<120000) {//两分钟以内
								}
							} else if (help.getString("sub_type").equals("2")) {//抢单 
								
								// A grab result with a non-empty mobile number offers to call that
								// number through grabOrderSuccess.
								if (help.has("mobile") && !StringUtils.isEmpty(help.getString("mobile"))) {
									grabOrderSuccess(help.getString("mobile"));
								}
							}else{//其他取消或结束
								// Any other sub_type closes the help dialog on screen when it
								// shows the order named by emergency_id. Otherwise it removes the
								// first queued help order whose id equals the notice's
								// emergency_id.
								if(eNotifyDialog != null &&eNotifyDialog.isShowing()){
									if(emergency_type == 1 && emergency_id.equals(help.getString("emergency_id"))){
										eNotifyDialog.dismiss();
										mHandler.obtainMessage(DIALOG_TIMEUP, 1, 0).sendToTarget();
									}
								}else{
									for(int i=0;i<messageQueue.size();i++){
										JSONObject queued = messageQueue.get(i).getContentJsonObject();
										if(queued.has("help") && queued.getJSONObject("help").getString("id").equals(help.getString("emergency_id"))){
											messageQueue.remove(i);
											break;
										}
									}
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					}
					break;
				case MessageEventCodeManager.REWARD_RED:
				    try {
					// args[0] is parsed as JSON carrying data_type, hongbao_id, hongbao and rank.
					// With no argument the text is empty, the parse throws JSONException, and the
					// catch below handles it.
					JSONObject reward = new JSONObject(args.length > 0 ? String.valueOf(args[0]) : "");
					final String data_type = reward.getString("data_type");
					final String hongbao_id = reward.getString("hongbao_id");
					final String hongbao = reward.getString("hongbao");
					final String rank = reward.getString("rank");
					new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack(){

						@Override
						public void searchActionFaile() {
						    LogUtilMsg.e("searchActionFaile","searchActionFaile");
						}

						@Override
						public void searchActionSuccess(String url) {
							LogUtilMsg.e("searchActionSuccess","searchActionSuccess");
							if (url != null) {
							    String hongbao_text = "";
							    // data_type picks the text template, and each one is filled with
							    // the current time and rank, except 7, which joins fixed strings
							    // around the time instead.
							    switch (Integer.parseInt(data_type)) {
								case 1:
								    hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_mileage), DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()), rank);
								    break;
								case 2:
								    hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_duration), DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()),rank);
								    break;
								case 3:
								    hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_average_speed), DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()),rank);
								    break;
								case 4:
								    hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_hongbao), DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()),rank);
								    break;
								case 6:
								    hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_activity), DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()), rank);
								    break;
								case 7:
								    hongbao_text = ApplicationConfig.context.getString(R.string.red_package_tips_top)+DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis())+ApplicationConfig.context.getString(R.string.red_reward_quality);
								    break;
								case 11:
								    hongbao_text = String.format(ApplicationConfig.context.getString(R.string.red_reward_displacement), DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()),rank);
								    break;
								}
								Intent intent = new Intent();
								intent.setClassName(ApplicationConfig.context,	ApplicationConfig.getRedPackageMain_class_name());
								try {
								    // For example, with hongbao "5" the configured URL gets
								    // &title= followed by the UTF-8 URL-encoded text, then
								    // &amount=5.
								    intent.putExtra("web_url", url + "&title="+ URLEncoder.encode(hongbao_text,"UTF-8")+ "&amount=" + hongbao);
								} catch (UnsupportedEncodingException e) {
								    e.printStackTrace();
								}
								intent.putExtra("amount", hongbao);
								intent.putExtra("text",hongbao_text);
								intent.putExtra("hongbao_id", hongbao_id);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ApplicationConfig.context.startActivity(intent);
							}
						}
					});
				    } catch (JSONException e) {
					e.printStackTrace();
				    }
					break;
				}
			}
		}
	};
	
	/**抢单成功, 是否拨打电话*/
	private void grabOrderSuccess(final String numbers) {
	    // Asks whether to call the given number now; submit dials it, while close and cancel do
	    // nothing.
	    final SuggestedDialog dialog = new SuggestedDialog(GoloApplication.context, 0, new SuggestedDialog.DialogListener() {

                @Override
                public void onSumit(int id) {
                    Utils.actionCall(GoloApplication.context, numbers);
                }

                @Override
                public void onClose() {}

                @Override
                public void onCancel() {}
            });
	    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	    dialog.show();
	    dialog.setTitle(R.string.emergency_grab_order_success);
	    dialog.setCancelButton(R.string.maintenance_contact_delay);
	    dialog.setSubmitButton(R.string.maintenance_contact_inmit, 1);
	}
	
	/**
	 * Used by the invitation accept button. On success it opens ShareTrackActivity for
	 * inviteMessage's room as a single chat with sharing on; on failure it shows the send_fail
	 * toast.
	 */
	private SendTask.Callback callback = new SendTask.Callback() {
        
        @Override
        public void sendSuccessfully() {
            Intent intent = new Intent(GoloApplication.context, ShareTrackActivity.class);
            intent.putExtra("roomId", inviteMessage.getRoomId());
            intent.putExtra("sharestatus", "1");
            intent.putExtra("chattype", 0);
            intent.putExtra("jumpType", "3");
            intent.putExtra("shareTrackTypeID", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GoloApplication.context.startActivity(intent);
        }

        @Override
        public void sendFailed() {
            Toast.makeText(GoloApplication.context, R.string.send_fail, Toast.LENGTH_SHORT).show();
        }
    };

}
