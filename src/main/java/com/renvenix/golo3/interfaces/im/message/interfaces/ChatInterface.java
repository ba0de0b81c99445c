package com.renvenix.golo3.interfaces.im.message.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.ContactEvent.Code;
import com.renvenix.golo3.tools.ContactEvent.Result;
import com.renvenix.golo3.tools.DES;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import message.business.MessageParameters;
import message.business.MessageParameters.Type;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.LaneTrackInfo;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseInterface for the context, the http client and searchAction, which every request
 * method here uses to turn a config key into the base of its request URL.
 */
public class ChatInterface extends BaseInterface {

	/**
	 * Zero-length static arrays that serve only as monitor objects. getGroupList is the only
	 * method in this class that synchronizes on one of them, lock7.
	 */
	private static byte[] lock1 = new byte[0];
	private static byte[] lock2 = new byte[0];
	private static byte[] lock3 = new byte[0];
	private static byte[] lock4 = new byte[0];
	private static byte[] lock5 = new byte[0];
	private static byte[] lock6 = new byte[0];
	private static byte[] lock7 = new byte[0];
	private static byte[] lock8 = new byte[0];
	private static byte[] lock9 = new byte[0];
	private static byte[] lock10 = new byte[0];
	private static byte[] lock11 = new byte[0];
	private static byte[] lock12 = new byte[0];

	/**
	 * Both constructors hand only the context to BaseInterface. UI updates reach listeners through
	 * ContactEvent.sendToTarget rather than through the listener argument.
	 */
	public ChatInterface(Context context, EventListener eventListener) {
		super(context);
	}

	public ChatInterface(Context context) {
		super(context);
	}

	/**
	 * 通知Handler更新UI
	 * 
	 * @param code
	 *            Code枚举
	 * @param obj
	 *            数据实体
	 */
	private static void sendEvent(ContactEvent.Code code, Object obj) {
		// Every event from this overload is marked successfully. Callers that need to report a
		// failure must use the three-argument overload below.
		ContactEvent contactEvent = new ContactEvent(code);
		contactEvent.setData(obj);
		contactEvent.setResult(ContactEvent.Result.successfully);
		contactEvent.sendToTarget();
	}

	/**
	 * 通知Handler更新UI
	 * 
	 * @param code
	 *            Code枚举
	 * @param result
	 *            Result枚举
	 * @param obj
	 *            数据实体
	 */
	public static void sendEvent(ContactEvent.Code code,
			ContactEvent.Result result, Object obj) {
		ContactEvent contactEvent = new ContactEvent(code);
		contactEvent.setData(obj);
		contactEvent.setResult(result);
		contactEvent.sendToTarget();
	}

	/**
	 * 获取JSON串中的值
	 * 
	 * @param json
	 *            JSONObject数据
	 * @param key
	 *            Key
	 * @return json中的值
	 */
	private static String getJsonString(JSONObject json, String key) {
		// Returns null when the key is absent, when the value is empty, or when the value is the
		// text "null" (org.json returns that text for a JSON null). For example, {"des":""} and
		// {"des":null} both yield null, so callers can test a single null. A JSONException is
		// printed and also yields null.
		String s = null;
		try {
			if (json.has(key)) {
				String str = json.getString(key);
				if (!"null".equals(str) && !"".equals(str))
					s = str;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	private static String[] splitOrEmpty(String value) {
		// Turns a missing optional column into an empty array, so the index guards in
		// queryGroupMember skip it. Java's split drops trailing empty strings, so "a,b,," gives
		// two entries, not four.
		return value == null ? new String[0] : value.split(",");
	}

	/**
	 * 获取组信息中的全部成员
	 * 
	 * @param identifier
	 * @param groupId
	 * @param code
	 * @param isSend
	 */
	public void getGroupList(final String identifier, final String groupId,
			final Code code, final boolean isSend) {
		// The lock covers only issuing the endpoint lookup and request. The HTTP callbacks and the
		// pooled member fetches run later, outside this block.
		synchronized (lock7) {
			try {
				searchAction(InterfaceConfig.GROUP_GLIST, new SearchCallBack() {
					@Override
					public void searchActionSuccess(String string) {
						Map<String, String> map = null;

						// With a null groupId, no group_id parameter is sent and a null map is
						// passed to both HttpParamsUtils calls.
						if(groupId != null){
							map = new HashMap<String, String>();
							map.put("group_id", groupId);
						}

						String requestUrl = HttpParamsUtils
								.getRequestUrl(1,
										string, map);
						http.send(HttpMethod.POST, requestUrl,
								HttpParamsUtils.getRequestParams(map),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											final ResponseInfo<String> responseInfo) {
										LogUtilMsg.e("responseInfo.result",
												responseInfo.result);

										JSONMsg json = new JSONMsg();
										try {
											json.decode(new JSONObject(
													responseInfo.result));
											// When the decoded response code is 100304, the
											// group's messages and history are deleted locally,
											// history listeners are told, and an updateGroupList
											// failure carries the groupId. No group entries from
											// the response are processed in that case.
											if(json.getCode() == 100304){
												ChatManager.getInstance(
														ApplicationConfig.context)
														.clearMessageByRoom(
																groupId,
																MessageParameters.Type.group
																		.name());
												HistoryManager
														.getInstance(
																ApplicationConfig.context)
														.deleteHistory(
																groupId,
																MessageParameters.Type.group);
												WorkTask.notifyMessageHistoryListener();
												sendEvent(Code.updateGroupList, Result.failed,
														groupId);
											}else {
												JSONArray jsonArray = json.getJsonArray();
												if (jsonArray != null) {
													// Each array element describes one group. Every
													// element gets its own member-detail task below, so
													// one response can start several background fetches.
													for (int m = 0; m < jsonArray.length(); m++) {
														JSONObject arrayObject = jsonArray.getJSONObject(m);
														final String id = getJsonString(arrayObject, "id");
														String groupName = getJsonString(arrayObject, "name");
														String groupDes = getJsonString(arrayObject, "des");
														String leader = getJsonString(arrayObject, "user_id");
														String number = getJsonString(arrayObject, "count_member");
														String createTime = getJsonString(arrayObject, "created");
														String isSave = getJsonString(arrayObject, "is_save");
														String group_url = getJsonString(arrayObject, "avatar_thumb");
														String driver_url = getJsonString(arrayObject, "avatar_drive");
														GroupEntity groupEntity;

														// Reuses the cached GroupEntity, which keeps any
														// member columns already loaded for it. Only a group
														// missing from MessageContent gets a fresh entity
														// built with 0.
														if(MessageContent.getGroup(id) == null){
															groupEntity =  new GroupEntity(
																	id, 0);
														}else {
															groupEntity = MessageContent.getGroup(id);
														}
														// A conf value of "0" turns notification on, and any
														// other value turns it off. An empty conf becomes
														// null through getJsonString and so also turns it
														// off. A group with no conf key at all keeps
														// notification on.
														if(arrayObject.has("conf")){
															String isNotice = getJsonString(arrayObject, "conf");
															if("0".equals(isNotice))
																groupEntity.setNotify(true);
															else
																groupEntity.setNotify(false);
														}else
															groupEntity.setNotify(true);
														groupEntity.setGroup_id(id);
														groupEntity.setLeader(leader);
														groupEntity.setGroup_name(groupName);
														groupEntity.setDes(groupDes);

														// A non-numeric count_member throws
														// NumberFormatException here. The catch at the end
														// of onSuccess turns that into one updateGroupList
														// failure, and the remaining groups in the array are
														// not processed.
														if (number != null)
															groupEntity.setNumber(Integer
																	.parseInt(number));
														if (!TextUtils.isEmpty(createTime) && !createTime.equals("null"))
															groupEntity.setCreate_time(Long
																	.parseLong(createTime));
														// Only the exact string "1" counts as saved. A
														// missing is_save value gives false.
														groupEntity
																.setIs_save("1".equals(isSave));
														// Callers pass a fresh random UUID, so each refresh
														// stamps the groups it touched with its own
														// identifier.
														groupEntity
																.setUpdate_stamp(identifier);
														groupEntity.setGroup_url(group_url);
														groupEntity.setDrive_url(driver_url);
														final GroupEntity entity = groupEntity;

														// A new GroupInterface is created for each group and
														// captured by that group's task.
														final GroupInterface friendsInterface = new GroupInterface(
																context);
														// The member fetch runs on the pool registered under
														// this class's name. Everything after this point,
														// including the DAO write and the events, happens on
														// that worker thread and not in the HTTP callback.
														ThreadPoolManager
																.getInstance(
																		ChatInterface.class
																				.getName())
																.startTaskThread(
																		new Runnable() {

																			@Override
																			public void run() {
																				// An interrupted worker returns before the fetch.
																				// The checks after the callback and after the DAO
																				// save likewise stop any further events once the
																				// pool interrupts the task.
																				if (Thread
																						.currentThread()
																						.isInterrupted()) {
																					return;
																				}
																				friendsInterface
																						.getGroupMemberDetailNoThread(
																								entity,
																								new HttpResponseEntityCallBack<GroupEntity>() {

																									@Override
																									public void onResponse(
																											int state,
																											int netteretype,
																											int responseCode,
																											String responseMessage,
																											GroupEntity entity) {
																										if (Thread
																												.currentThread()
																												.isInterrupted())
																											return;
																											// Success requires all three conditions: state 4,
																											// response code 0 and a non-null entity. Any other
																											// combination reports an updateGroupList failure for
																											// this group only.
																											if (4 == state
																												&& responseCode == 0
																												&& entity != null) {
																											DaoMaster
																													.getInstance()
																													.getSession()
																													.getGroupDao()
																													.saveGroup(
																															entity);
																											if (Thread
																													.currentThread()
																													.isInterrupted())
																												return;
																											WorkTask.notifyMessageHistoryListener();
																											// inviteMember is always sent exactly once when a
																											// code is given. For example, with code
																											// modifyGroupName the listeners get modifyGroupName
																											// and then inviteMember, while with code
																											// inviteMember they get it just once. A null code
																											// sends neither.
																											if (code != null) {
																												if (code != Code.inviteMember) {
																													sendEvent(
																															code,
																															Result.successfully,
																															groupId);
																												}
																												sendEvent(
																														Code.inviteMember,
																														Result.successfully,
																														groupId);
																											}
																											// Only callers that pass isSend true get
																											// updateGroupList success. createGroup and
																											// groupKickFriends pass false, so they receive only
																											// the events driven by code and updateMemberList.
																											if (isSend) {
																												sendEvent(
																														Code.updateGroupList,
																														Result.successfully,
																														groupId);
																											}
																											// This two-argument call resolves to the private
																											// overload, so Result.successfully travels as the
																											// event data and that overload sets the result to
																											// successfully.
																											sendEvent(
																													Code.updateMemberList,
																													Result.successfully);

																										} else {
																											sendEvent(
																													Code.updateGroupList,
																													Result.failed,
																													groupId);
																										}
																									}
																								});
																			}
																		});
													}
												}
											}
										} catch (Exception e) {
											// Catches JSON errors and number-parsing errors from
											// any group in the response. One bad element therefore
											// reports failure for the whole refresh, although
											// tasks already started for earlier groups keep
											// running.
											e.printStackTrace();
											sendEvent(Code.updateGroupList,
													Result.failed, groupId);
										}
									}

									@Override
									public void onFailure(
											HttpException httpexception,
											String arg1) {
										sendEvent(Code.updateGroupList,
												Result.failed, groupId);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						sendEvent(Code.updateGroupList, Result.failed, groupId);

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				sendEvent(Code.updateGroupList, Result.failed, groupId);
			}
		}
	}

	/**
	 * 设置群成员信息
	 * 
	 * @param memberList
	 * @param groupEntity
	 */
	public void setMemberEntity(List<NewMemberEntity> memberList,
			GroupEntity groupEntity) {

		// A null or empty list leaves the GroupEntity unchanged. This keeps earlier member columns
		// instead of blanking them.
		if (memberList != null && memberList.size() > 0) {
			DES des = new DES();
			StringBuilder user_ids = new StringBuilder();
			StringBuilder user_names = new StringBuilder();
			StringBuilder signatures = new StringBuilder();
			StringBuilder faces = new StringBuilder();
			StringBuilder car_urls = new StringBuilder();
			StringBuilder refuses = new StringBuilder();
			StringBuilder group_url = new StringBuilder();
			StringBuilder car_names = new StringBuilder();
			for (int i = 0; i < memberList.size(); i++) {
				// A missing field becomes a single space (refuse becomes "0") rather than being
				// dropped. Every column therefore keeps one entry per member, and no trailing
				// entry is empty, which split would otherwise discard on read.
				String id;
				if (memberList.get(i).getId() != null)
					id = memberList.get(i).getId();
				else
					id = " ";
				String name;
				if (memberList.get(i).getName() != null)
					name = memberList.get(i).getName();
				else
					name = " ";
				String signature;
				if (memberList.get(i).getSignature() != null)
					signature = memberList.get(i).getSignature();
				else
					signature = " ";
				String face;
				if (memberList.get(i).getFace() != null)
					face = memberList.get(i).getFace();
				else
					face = " ";
				String car_url;
				if (memberList.get(i).getCar_url() != null)
					car_url = memberList.get(i).getCar_url();
				else
					car_url = " ";
				String refuse;
				if (memberList.get(i).getRefuse() != null)
					refuse = memberList.get(i).getRefuse();
				else
					refuse = "0";
				String car_name;
				if (memberList.get(i).getCar_name() != null)
					car_name = memberList.get(i).getCar_name();
				else
					car_name = " ";

				// Only the last member is appended without a comma. For example, ids a and b
				// become "a,b", and a single member gives "a" with no separator.
				if (i == memberList.size() - 1) {
					user_ids = user_ids.append(id);
					// Names and signatures are stored after des.authcode in DECODE mode with the
					// fixed key string. The readers in this class apply ENCODE mode with the same
					// key to these columns.
					user_names = user_names.append(des.authcode(name,
							"DECODE", "0102030405060708"));
					signatures = signatures.append(des.authcode(signature,
							"DECODE", "0102030405060708"));
					faces = faces.append(face);
					car_urls = car_urls.append(car_url);
					refuses = refuses.append(refuse);
					car_names = car_names.append(car_name);
				} else {
					user_ids = user_ids.append(id + ",");
					user_names = user_names.append(des.authcode(name,
							"DECODE", "0102030405060708") + ",");
					signatures = signatures.append(des.authcode(signature,
							"DECODE", "0102030405060708") + ",");
					faces = faces.append(face + ",");
					car_urls = car_urls.append(car_url + ",");
					refuses = refuses.append(refuse + ",");
					car_names = car_names.append(car_name + ",");
				}
			}
			// The group picture list takes the face URLs of at most the first nine members. Twelve
			// members give nine URLs and three members give three. A null face is appended as the
			// text "null", because neither StringBuilder.append nor string concatenation skips
			// null.
			if (memberList.size() >= 9) {
				for (int i = 0; i < 9; i++) {
					String url = memberList.get(i).getFace();
					if (i == 8) {
						group_url = group_url.append(url);
					} else {
						group_url = group_url.append(url + ",");
					}
				}
			} else {
				for (int i = 0; i < memberList.size(); i++) {
					String url = memberList.get(i).getFace();
					if (i == memberList.size() - 1) {
						group_url = group_url.append(url);
					} else {
						group_url = group_url.append(url + ",");
					}
				}
			}

			// Only these eight columns are written. Roles, sexes, car ids and the other optional
			// columns keep whatever values the entity already had.
			groupEntity.setUser_ids(user_ids.toString());
			groupEntity.setUser_names(user_names.toString());
			groupEntity.setSignatures(signatures.toString());
			groupEntity.setUser_thumbs(faces.toString());
			groupEntity.setCar_urls(car_urls.toString());
			groupEntity.setRefuse(refuses.toString());
			groupEntity.setGroup_url(group_url.toString());
			groupEntity.setMember_car_name(car_names.toString());
		}
	}

	/**
	 * 群聊拉人入群
	 * 
	 * @param groupId
	 *            组ID
	 * @param user_ids
	 *            新联系人ID (','分割)
	 * @param code
	 * @param isSendUpdateGroupListFinish
	 */
	public void groupAddFriends(final String groupId, final String user_ids,
			final String user_names, final Code code,
			final boolean isSendUpdateGroupListFinish) {
		// user_names is not sent with the request. Success and failure both reach listeners
		// through inviteMember events.
		try {
			searchAction(InterfaceConfig.GROUP_INVITE, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String string) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("group_id", groupId);
					map.put("user_ids", user_ids);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					LogUtilMsg.e("groupAddFriends", requestUrl);
					http.send(HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// Any HTTP success counts, because the response body is not
									// checked. The follow-up getGroupList, with the caller's code
									// and flag, is what sends the success events after the member
									// data has been reloaded.
									getGroupList(UUID.randomUUID().toString(),
											groupId, code,
											isSendUpdateGroupListFinish);
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {
									sendEvent(Code.inviteMember,
											Result.failed, groupId);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					sendEvent(Code.inviteMember, Result.failed,
							groupId);
				}
			});
		} catch (Exception e) {
			sendEvent(Code.inviteMember, Result.failed,
					groupId);
		}
	}

	/**
	 * Works like groupAddFriends, but after a successful invite it also sends a system message
	 * into the group announcing the invitees, carrying the optional track-sharing array.
	 */
	public void inviteMemberBySharetrack(final String groupId, final String user_ids,
			final String user_names,final Code code,final boolean isSendUpdateGroupListFinish,final JSONArray info) {
		try {
			searchAction(InterfaceConfig.GROUP_INVITE, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String string) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("group_id", groupId);
					map.put("user_ids", user_ids);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// The group id is used both as the room id and as the room
									// name for the system message.
									ChatRoom room = new ChatRoom(groupId, groupId, Type.group);

									ChatMessage chatMessage = room
											.createMessage(
													8,
													Singlton.getInstance(
															UserInfoManager.class)
															.getUserId());
									chatMessage
									.setSubType(2);
									// The text is the inviter's nickname, the invite string, the
									// raw user_names value and the join string, concatenated with
									// no separators.
									chatMessage.setText(
											Singlton.getInstance(
													UserInfoManager.class)
													.getNickname()
													+ ApplicationConfig.context.getResources().getString(R.string.invite)
													+ user_names
													+ ApplicationConfig.context.getResources().getString(R.string.jion_talking));

									// Share information is attached only when the caller supplied
									// an array. Otherwise the message is a plain invite notice.
									if(info != null)
										chatMessage.setLaneShareInfo(info);

									// The message is sent before the member refresh starts, so the
									// announcement does not wait for the group list to reload.
									SendMessageTask sendMessageTask = new SendMessageTask();
									sendMessageTask
									.resendMessage(chatMessage);
									getGroupList(UUID.randomUUID().toString(), groupId, code,
											isSendUpdateGroupListFinish);
								}

								@Override
								public void onFailure(HttpException httpexception,
										String arg1) {
									sendEvent(Code.inviteMember, Result.failed,
											groupId);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					sendEvent(
							Code.inviteMember,
							Result.failed,
							groupId);
				}
			});
		} catch (Exception e) {
			sendEvent(Code.inviteMember,
					Result.failed,
					groupId);
		}

	}
	
	/**
	 * 创建组发送邀请
	 * 
	 * @param groupName
	 *            组Name
	 * @param user_ids
	 *            新联系人ID (','分割)
	 */
	public void createGroup(final String groupName, final String groupDes,
			final String user_ids, final String user_names, final Code code) {
		// Only name and des are posted to create the group. The user ids are used afterwards to
		// invite members into the new group, once its id comes back.
		try {
			LogUtilMsg.e("createGroup", user_ids + "--" + user_names);
			searchAction(InterfaceConfig.GROUP_CREATE, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", groupName);
					map.put("des", groupDes);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					LogUtilMsg.e("createGroup", requestUrl);
					http.send(HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									LogUtilMsg.e("createGroup",
											responseInfo.result);
									try {
										JSONObject json = new JSONObject(
												responseInfo.result);
										// The new group id is read from the data field. A response
										// without it throws JSONException and reports the caller's
										// code as failed with null data.
										String groupId = json.getString("data");
										// Passing false means the later refresh sends no
										// updateGroupList success. Creation is reported through
										// the caller's code and the inviteMember event instead.
										groupAddFriends(groupId, user_ids,
												user_names, code, false);
									} catch (JSONException e) {
										e.printStackTrace();
										sendEvent(code, Result.failed, null);
									}
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {
									LogUtilMsg.e("createGroup_fail", arg1);
									sendEvent(code, Result.failed,
											null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					LogUtilMsg.e("createGroup_fail", "searchActionFaile");
					sendEvent(code, Result.failed,
							null);
				}
			});
		} catch (Exception e) {
			LogUtilMsg.e("createGroup_fail", "Exception");
			e.printStackTrace();
			sendEvent(code, Result.failed,
					null);
		}
	}

	/**
	 * 创建组发送邀请，同时附带轨迹共享信息
	 * 
	 * @param groupName
	 *            组Name
	 * @param user_ids
	 *            新联系人ID (','分割)
	 */
	public void createTrackInviteGroup(final String groupName, final String groupDes,
			final String user_ids, final String user_names, final Code code,final JSONArray info) {
		// Failures before the request is built, in searchActionFaile and in the outer catch,
		// report Code.createInviteGroup. HTTP and parse failures report the caller's code.
		try {
			LogUtilMsg.e("createTrackInviteGroup", user_ids + "--" + user_names);

			searchAction(InterfaceConfig.GROUP_CREATE, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", groupName);
					map.put("des", groupDes);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject json = new JSONObject(
												responseInfo.result);
										String groupId = json.getString("data");

										// As in createGroup, false suppresses updateGroupList
										// success, and the share array travels on to the invite
										// message.
										inviteMemberBySharetrack(groupId, user_ids,
												user_names, code, false, info);

									} catch (JSONException e) {
										e.printStackTrace();
										sendEvent(code, Result.failed, null);
									}
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {
									sendEvent(code, Result.failed, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					sendEvent(Code.createInviteGroup, Result.failed, null);
				}
			});
		} catch (Exception e) {
			Log.e("Contact", "createGroup failed", e);
			sendEvent(Code.createInviteGroup, Result.failed, null);
		}
	}
	
	/**
	 * 退组
	 * 
	 * @param groupId
	 *            组ID
	 */
	public void quitGroup(final String groupId) {
		// On any HTTP success the method writes a local notice that the user has left, clears the
		// group's stored messages and history, and removes the group row. quitGroup success is
		// sent only after those steps.
		try {
			searchAction(InterfaceConfig.GROUP_QUIT, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("group_id", groupId);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(context, HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									ChatRoom room = new ChatRoom(groupId, groupId, Type.group);
									// The notice's target is set to the current user, and its
									// subtype of 5 sets it apart from the invite (2) and kick (3)
									// notices built in this class.
									ChatMessage chatMessage = room
											.createMessage(
													8,
													Singlton.getInstance(
															UserInfoManager.class)
															.getUserId());
									chatMessage
									.setSubType(5);
									chatMessage.setTarget(ApplicationConfig
											.getUserId());
									chatMessage.setText(Singlton.getInstance(
											UserInfoManager.class).getNickname()
											+ ApplicationConfig.context.getResources().getString(R.string.quit_talking));
									// The notice is inserted and message listeners are notified
									// before the room's messages are cleared.
									ChatManager.getInstance(
											ApplicationConfig.context)
											.insertDB(chatMessage);
									WorkTask.notifyMessageListener(chatMessage);

									ChatManager
									.getInstance(
											ApplicationConfig.context)
											.clearMessageByRoom(
													groupId,
													MessageParameters.Type.group
													.name());
									HistoryManager.getInstance(
											ApplicationConfig.context)
											.deleteHistory(
													groupId,
													MessageParameters.Type.group);

									DaoMaster.getInstance().getSession()
									.getGroupDao()
									.deleteGroup(groupId);
									sendEvent(
											Code.quitGroup,
											Result.successfully,
											groupId);
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {
									sendEvent(Code.quitGroup,
											Result.failed, groupId);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					sendEvent(Code.quitGroup, Result.failed,
							groupId);
				}
			});
		} catch (Exception e) {
			sendEvent(Code.quitGroup, Result.failed,
					groupId);
		}
	}

	/**
	 * 解散组
	 * 
	 * @param groupId
	 *            组ID
	 */
	public void dismissGroup(final String groupId) {
		try {
			searchAction(InterfaceConfig.GROUP_RELIEVE, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("group_id", groupId);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(context, HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// A body that cannot be parsed, or that has no code, is
									// treated as code -1 and so as a failure.
									int resultCode;
									try {
										resultCode = new JSONObject(
												responseInfo.result).getInt("code");
									} catch (JSONException e) {
										resultCode = -1;
									}
									// Codes 0 and 100304 both lead to the same local cleanup. Any
									// other code leaves the local data untouched and reports
									// relieveGroup failure.
									if (resultCode != 0 && resultCode != 100304) {
										sendEvent(Code.relieveGroup,
												Result.failed, groupId);
										return;
									}
									// The cleanup order is messages, then history, then the group
									// row. Listeners are told of success only after all three are
									// done.
									ChatManager
											.getInstance(
													ApplicationConfig.context)
											.clearMessageByRoom(
													groupId,
													MessageParameters.Type.group
															.name());
									HistoryManager.getInstance(
											ApplicationConfig.context)
											.deleteHistory(
													groupId,
													MessageParameters.Type.group);
									DaoMaster.getInstance().getSession()
											.getGroupDao().deleteGroup(groupId);
									sendEvent(
											Code.relieveGroup,
											Result.successfully,
											groupId);
									if (100304 == responseInfo.statusCode) {
										ChatManager
												.getInstance(
														ApplicationConfig.context)
												.clearMessageByRoom(
														groupId,
														MessageParameters.Type.group
																.name());
										HistoryManager.getInstance(
												ApplicationConfig.context)
												.deleteHistory(
														groupId,
														MessageParameters.Type.group);
										DaoMaster
												.getInstance()
												.getSession()
												.getGroupDao()
												.deleteGroup(groupId);
										sendEvent(
												Code.relieveGroup,
												Result.successfully,
												groupId);
									}
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {
									sendEvent(Code.relieveGroup,
											Result.failed, groupId);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					sendEvent(Code.relieveGroup, Result.failed,
							groupId);
				}
			});
		} catch (Exception e) {
			sendEvent(Code.relieveGroup, Result.failed,
					groupId);
		}
	}

	/**
	 * 踢人出组
	 * 
	 * @param groupId
	 *            组ID
	 * @param target_id
	 *            用户ID
	 */
	public void groupKickFriends(final String groupId,
			final String target_id, final String user_name) {
		// On HTTP success, records a local kick notice, removes the member from the stored group,
		// and reloads the group, without checking the response body.
		try {
			searchAction(InterfaceConfig.GROUP_KICKED, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("group_id", groupId);
					map.put("target_id", target_id);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(context, HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									ChatRoom room = new ChatRoom(groupId, groupId, Type.group);
									ChatMessage chatMessage = room
											.createMessage(
													8,
													Singlton.getInstance(
															UserInfoManager.class)
															.getUserId());
									// The kick notice uses subtype 3, its text begins with the
									// kicked user's display name, and its target is the kicked
									// user's id.
									chatMessage
											.setSubType(3);
									chatMessage
											.setText(user_name
													+ ApplicationConfig.context.getResources().getString(R.string.kick_out));
									chatMessage.setTarget(target_id);
									ChatManager.getInstance(ApplicationConfig.context).insertDB(chatMessage);
									
									WorkTask.notifyMessageListener(chatMessage);

									// The member is deleted from the stored group at once, so the
									// local view shows the removal before the server list comes
									// back.
									DaoMaster.getInstance().getSession()
											.getGroupDao()
											.deleteMember(groupId, target_id);
									// The refresh uses a null code and false, so it sends only
									// updateMemberList (plus updateGroupList on failure).
									// kickMember success is sent straight after and does not wait
									// for the refresh.
									getGroupList(UUID.randomUUID().toString(),
											groupId, null, false);

									sendEvent(
											Code.kickMember,
											Result.successfully,
											groupId);
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {
									sendEvent(Code.kickMember,
											Result.failed, groupId);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					sendEvent(Code.kickMember, Result.failed,
							groupId);
				}
			});
		} catch (Exception e) {
			sendEvent(Code.kickMember, Result.failed,
					groupId);
		}
	}

	/** 保存组
	 * @param groupId
	 * @param isSendEvent
	 */
	public void saveGroup(final String groupId, final boolean isSendEvent) {
		try {
			searchAction(InterfaceConfig.GROUP_SAVE, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("group_id", groupId);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(context, HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// A successful save reports only when isSendEvent is true.
									// Failures are always reported, whatever the flag.
									if (isSendEvent)
										sendEvent(
												Code.saveGroup,
												Result.successfully,
												groupId);
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {
									sendEvent(Code.saveGroup,
											Result.failed, groupId);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					sendEvent(Code.saveGroup, Result.failed,
							groupId);
				}
			});
		} catch (Exception e) {
			sendEvent(Code.saveGroup, Result.failed, groupId);
		}
	}

	/**
	 * 消息免打扰设置
	 * 
	 * @param groupId
	 *            组ID
	 */
	public void setNoticeNewMessage(final String groupId) {
		try {
			searchAction(InterfaceConfig.GROUP_SET, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("group_id", groupId);
					// The field parameter is always "1". This method has no argument to choose a
					// different setting.
					map.put("field", "1");
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(context, HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									sendEvent(
											Code.setGroupNoti,
											Result.successfully,
											groupId);
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {
									sendEvent(Code.setGroupNoti,
											Result.failed, groupId);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					sendEvent(Code.setGroupNoti,
							Result.failed, groupId);

				}
			});
		} catch (Exception e) {
			sendEvent(Code.setGroupNoti, Result.failed,
					groupId);
		}
	}

	/**
	 * 修改组名
	 * 
	 * @param groupId
	 *            组ID
	 * @param name
	 *            组名
	 * @param des
	 *            组描述
	 */
	public void renameGroupName(final String groupId, final String name,
			final String des) {
		try {
			searchAction(InterfaceConfig.GROUP_UPDATE_NAME,
					new SearchCallBack() {
						@Override
						public void searchActionSuccess(String string) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("group_id", groupId);
							map.put("name", name);
							map.put("des", des);
							String requestUrl = HttpParamsUtils.getRequestUrl(
									1, string,
									map);
							http.send(context, HttpMethod.POST, requestUrl,
									HttpParamsUtils.getRequestParams(map),
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {

											// Success is reported before the local row is updated,
											// so a listener that reads the group at once may still
											// see the old name.
											sendEvent(
													Code.modifyGroupName,
													Result.successfully,
													groupId);
											GroupEntity groupEntity = DaoMaster
													.getInstance().getSession()
													.getGroupDao()
													.queryGroup(groupId);
											// Only the name is written locally, and only when the
											// group is already stored. The description is sent to
											// the server but is not saved here.
											if (groupEntity != null) {
												groupEntity.setGroup_name(name);
												DaoMaster
														.getInstance()
														.getSession()
														.getGroupDao()
														.saveGroup(groupEntity);
											}
										}

										@Override
										public void onFailure(
												HttpException httpexception,
												String arg1) {
											sendEvent(
													Code.modifyGroupName,
													Result.failed, groupId);
										}
									});
						}

						@Override
						public void searchActionFaile() {
							sendEvent(Code.modifyGroupName,
									Result.failed, groupId);
						}
					});
		} catch (Exception e) {
			sendEvent(Code.modifyGroupName, Result.failed,
					groupId);
		}
	}
	
	/**
	 * 屏蔽消息设置
	 * 
	 * @param target_id
	 *            目标ID
	 */
	public void ignoreMessage(final String user_id, final String target_id,
			final String msg_notice, final String msg_shield) {
		try {
			searchAction(InterfaceConfig.FRIEND_SERVICE_SET_CONF,
					new SearchCallBack() {
						@Override
						public void searchActionSuccess(String string) {
							Map<String, String> map = new HashMap<String, String>();
							// Null arguments are left out of the request instead of being sent
							// empty. user_id is not added to the map.
							if (target_id != null)
								map.put("target_id", target_id);
							if (msg_notice != null) {
								map.put("msg_notice", msg_notice);
								LogUtilMsg.e("msg_notice", msg_notice);
							}
							if (msg_shield != null) {
								map.put("msg_shield", msg_shield);
								LogUtilMsg.e("msg_shield", msg_shield);
							}
							String requestUrl = HttpParamsUtils.getRequestUrl(
									1, string,
									map);
							http.send(context, HttpMethod.POST, requestUrl,
									HttpParamsUtils.getRequestParams(map),
									new RequestCallBack<String>() {
										// The outcome is only logged. Callers receive no event or
										// callback, and a failed endpoint lookup is ignored
										// without any sign.
										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											LogUtilMsg.e("ignoreMessage",
													"onSuccess");
										}

										@Override
										public void onFailure(
												HttpException httpexception,
												String arg1) {
											LogUtilMsg.e("ignoreMessage",
													"onFailure" + arg1);

										}
									});
						}

						@Override
						public void searchActionFaile() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对聊天记录和通讯录联系人去重，供行车模式使用
	 * 
	 * @return
	 */
	public static List<HistoryEntity> getDriveModeData() {
		// Builds the drive-mode list from all history entries in their stored order, followed by
		// each contact that has no history entry yet.
		List<HistoryEntity> list = new ArrayList<HistoryEntity>();
		List<HistoryEntity> temp_list = HistoryManager.getInstance(
				ApplicationConfig.context).getHistoryList();
		List<ContactEntity> list_contact = DaoMaster.getInstance()
				.getSession().getContactDao().getContactList();
		list.addAll(temp_list);
		int size = temp_list.size();
		for (int i = 0; i < size; i++) {
			// Walks the contacts backwards so removing index j does not shift contacts still to be
			// checked. A contact is dropped when its getId equals a history entry's chat room. For
			// example, history rooms A and B with contacts A and C leave only C to be added.
			for (int j = list_contact.size() - 1; j >= 0; j--) {
				if (list_contact.get(j).getId()
						.equals(temp_list.get(i).getChatRoom())) {
					// Removes entries from the list the contact DAO returned.
					list_contact.remove(j);
				}
			}
		}

		int contact_size = list_contact.size();
		for (int j = 0; j < contact_size; j++) {
			// Each remaining contact becomes a single-chat history entry keyed by its contact id.
			// It carries a RosterEntity holding just the face paths and the nickname copied from
			// the contact's roster, so drive mode can show it without a message.
			HistoryEntity histort = new HistoryEntity(list_contact.get(j)
					.getContactId(), MessageParameters.Type.single.name());
			RosterEntity rosterEntity = new RosterEntity();
			rosterEntity.setUser_id(list_contact.get(j).getContactId());
			rosterEntity.setR_type(MessageParameters.Type.single.name());
			rosterEntity.setFace_path(list_contact.get(j).getRoster()
					.getFace_path());
			rosterEntity.setFace_drive(list_contact.get(j).getRoster()
					.getFace_drive());
			rosterEntity.setFace_large(list_contact.get(j).getRoster()
					.getFace_large());
			rosterEntity.setNick_name(list_contact.get(j).getRoster()
					.getNick_name());
			histort.setRoster(rosterEntity);
			list.add(histort);
		}

		return list;
	}
	
	/**
	 * 加入黑名单
	 * @param contact_id
	 */
	public void moveToBlack(final String contact_id,
			final HttpResponseEntityCallBack<String> callBack){
		
		// Unlike most methods here, the searchAction call is not inside a try block. callBack must
		// be non-null, because every path calls it.
		searchAction(InterfaceConfig.BLACKLIST_ADD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String string) {
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("target_id", contact_id);
				LogUtilMsg.e("contact_id", contact_id + "-");
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, string, map);
				
				http.send(context, HttpMethod.POST, requestUrl,
						HttpParamsUtils.getRequestParams(map),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								
								try {
									GoloLog.i("dev_onSuccess",responseInfo.result);
									
									JSONObject result = new JSONObject(responseInfo.result);
									int code = result.getInt("code");
									String msg = result.getString("msg");
									
									// Server code 0 gives state 4 with the contact id as data. A
									// non-zero code gives state 3 with the server's code and
									// message. Parse, HTTP and lookup failures all give state 3
									// with code 0 and a null message.
									if (code == 0){
										callBack.onResponse(4, 0, code, msg, contact_id);
									}else{
										callBack.onResponse(3, 0, code, msg, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(3, 0, 0, null, null);
								}
							}

							@Override
							public void onFailure(HttpException httpexception, String arg1) {
							
								GoloLog.i("dev_onFailure", arg1);
								callBack.onResponse(3, 0, 0, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {

				callBack.onResponse(3, 0, 0, null, null);
			}
		});
	}
	
	/**
	 * 删除好友
	 * @param contact_id
	 */
	public void deleteContact(final String contact_id,
			final HttpResponseEntityCallBack<String> callBack){
		
		searchAction(InterfaceConfig.FRIEND_DELETE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String string) {
				
				Map<String, String> map = new HashMap<String, String>();
				// The request carries both the current user's id and the contact's id. The
				// callback follows the same rules as moveToBlack.
				map.put("user_id", ApplicationConfig.getUserId());
				map.put("target_id", contact_id);
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, string, map);
				
				http.send(context, HttpMethod.POST, requestUrl,
						HttpParamsUtils.getRequestParams(map),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								try {
									GoloLog.i("dev",responseInfo.result);
									
									JSONObject result = new JSONObject(responseInfo.result);
									int code = result.getInt("code");
									String msg = result.getString("msg");
									
									if (code == 0){
										callBack.onResponse(4, 0, code, msg, contact_id);
									}else{
										callBack.onResponse(3, 0, code, msg, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(3, 0, 0, null, null);
								}
							}

							@Override
							public void onFailure(HttpException httpexception, String arg1) {
								callBack.onResponse(3, 0, 0, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				
				callBack.onResponse(3, 0, 0, null, null);
			}
		});
	}
	
	/**
	 * 陌生人查看
	 * @param contactId(必须)
	 * @param message 触发查询的消息
	 * @param callBack
	 */
	public void getStrangerInfo(final String contactId, final ChatMessage message,
			final HttpResponseEntityCallBack<String> callBack) {
		
		searchAction(InterfaceConfig.FRIEND_DETAIL_CAR_LOGO, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String string) {
				// With a null contactId, no request is made and the callback is never called.
				if (contactId != null) {
					Map<String, String> hashmap = new HashMap<String, String>();
					hashmap.put("target_id", contactId);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, hashmap);

					http.send(context, HttpMethod.POST,
							requestUrl, HttpParamsUtils.getRequestParams(hashmap),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {

									LogUtilMsg.e("getStrangerInfo", responseInfo.result);
									
									try {
										JSONObject json = new JSONObject(responseInfo.result);
										
										// A body without code or msg throws here. The catch then
										// reports state 3 when a callback is present.
										int code = json.getInt("code");
										String msg = json.getString("msg");
										
										// Everything below runs only for code 0. For a non-zero
										// code, nothing is saved and the callback is not called,
										// so callers cannot rely on always getting a reply.
										if (json.has("code") && json.getInt("code") == 0) {
											
											// The type starts as stranger. A pub_name in the
											// triggering message makes it ROSTER_PRO, and a roles
											// value of "2" then overrides either with
											// ROSTER_PUBLIC.
											String type = MessageContent.ROSTER_STRANGER;

											JSONObject jsonObject = json.getJSONObject("data");
											String user_id = getJsonString(jsonObject, "user_id");
											String sex = getJsonString(jsonObject, "sex");
											String nick_name = getJsonString(jsonObject, "nick_name");
											if (message.getContentJsonObject().has("pub_name")) {
												StringBuffer nicknameSb = new StringBuffer();
												// Names longer than ten characters keep their first
												// eleven characters plus "..." with no hyphen.
												// "ABCDEFGHIJKLM" becomes "ABCDEFGHIJK..." followed
												// by pub_name, while "Tom" becomes "Tom-" followed
												// by pub_name.
												if (nick_name.length() > 10) { // 昵称过长时截取
													nicknameSb.append(nick_name.substring(0, 11));
													nicknameSb.append("...");
												} else {
													nicknameSb.append(nick_name);
													nicknameSb.append("-");
												}
												nicknameSb.append(message.getContentJsonObject().getString("pub_name"));
												LogUtilMsg.e("nickName", nicknameSb.toString());
												nick_name = nicknameSb.toString();
												
												type = MessageContent.ROSTER_PRO;
											}
											String user_name = getJsonString(jsonObject, "user_name");
											String mobile = getJsonString(jsonObject, "mobile");
											String email = getJsonString(jsonObject, "email");
											String signature = getJsonString(jsonObject, "signature");
											String face_thumb = getJsonString(jsonObject, "avatar_thumb");
											String face_large = getJsonString(jsonObject, "face_large");
											String face_drive = getJsonString(jsonObject, "face_drive");
											String rename = getJsonString(jsonObject, "rename");
											String roles = getJsonString(jsonObject, "roles");
											if ("2".equals(roles)) {
												type = MessageContent.ROSTER_PUBLIC;
											}

											RosterEntity rosterEntity = new RosterEntity(
													user_id, MessageParameters.Type.single
															.name());
											rosterEntity.setSex(sex);
											rosterEntity.setNick_name(nick_name);
											rosterEntity.setUser_name(user_name);
											rosterEntity.setMobile(mobile);
											rosterEntity.setEmail(email);
											rosterEntity.setSignature(signature);

											// The thumbnail URL is preferred. Without one, the
											// face URL is derived through UserFaceUtils from the
											// user id, face_ver and reg_zone.
											if(face_thumb != null)
												rosterEntity.setFace_url(face_thumb);
											else{
												String face_vierContact = getJsonString(jsonObject, "face_ver");
												String reg_zoneContact = getJsonString(jsonObject, "reg_zone");
												rosterEntity.setFace_url(UserFaceUtils.getFaceHDUrl(
														user_id,
														face_vierContact, reg_zoneContact));
											}
											rosterEntity.setFace_large(face_large);
											rosterEntity.setFace_drive(face_drive);
											rosterEntity.setRename(rename);
											rosterEntity.setRoster_roles(type);
											// The roster is both persisted and placed in the
											// in-memory rosterList under the string form of its
											// id. History listeners are then notified so open
											// lists can show the new name and face.
											DaoMaster.getInstance().getSession()
													.getRosterDao()
													.saveRoster(rosterEntity);
											MessageContent.rosterList
													.put(String.valueOf(rosterEntity
															.getId()), rosterEntity);
											
											WorkTask.notifyMessageHistoryListener();
											
											if (callBack != null) {
												if (code == 0) {
													callBack.onResponse(4, 0, code, msg, null);
												} else {
													callBack.onResponse(3, 0, code, msg, null);
												}
											}
										}
									} catch (Exception e) {
										if (callBack != null)
											callBack.onResponse(3, 0, 0, null, null);
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException httpexception,
										String arg1) {
									LogUtilMsg.e("getStrangerInfo", "onFailure" + arg1);
									
									if (callBack != null){
										callBack.onResponse(3, 0, 0, arg1, null);
									}
								}
							});
				}
			}

			@Override
			public void searchActionFaile() {
				
				if (callBack != null) 
					callBack.onResponse(3, 0, 0, null, null);
			}
		});
	}

	/**
	 * 查询群成员
	 * 
	 * @param groupId
	 * @return
	 */
	public ArrayList<NewMemberEntity> queryGroupMember(String groupId) {
		// Returns null, not an empty list, when the group is not in the MessageContent cache.
		ArrayList<NewMemberEntity> list = new ArrayList<NewMemberEntity>();
		GroupEntity groupEntity = MessageContent.getGroup(groupId);
		if (groupEntity != null) {
			DES des = new DES();
			// The seven core columns are indexed directly by member position, so each must hold at
			// least as many entries as user_ids. setMemberEntity writes them one per member to
			// keep that true.
			String[] user_ids = groupEntity.getUser_ids().split(",");
			String[] user_names = groupEntity.getUser_names().split(",");
			String[] signatures = groupEntity.getSignatures().split(",");
			String[] user_thumbs = groupEntity.getUser_thumbs().split(",");
			String[] car_urls = groupEntity.getCar_urls().split(",");
			String[] refuses = groupEntity.getRefuse().split(",");
			String[] car_names = groupEntity.getMember_car_name().split(",");
			// The optional columns may be absent or shorter, so each one is applied only while its
			// index is still in range.
			String[] roles = splitOrEmpty(groupEntity.getRoles());
			String[] sexs = splitOrEmpty(groupEntity.getSexs());
			String[] car_ids = splitOrEmpty(groupEntity.getCar_ids());
			String[] user_manage = splitOrEmpty(groupEntity.getUser_manage());
			String[] leave = splitOrEmpty(groupEntity.getTotal());
			String[] address = splitOrEmpty(groupEntity.getAddress());
			String [] renames = splitOrEmpty(groupEntity.getRename());
			for (int i = 0; i < user_ids.length; i++) {
				NewMemberEntity member = new NewMemberEntity(
						user_ids[i], groupId);
				
				// Name, signature, face, address and rename go through des.authcode in ENCODE mode
				// with the fixed key. The car fields, refuse, role and the other columns are
				// copied as stored.
				member.setName(des.authcode(user_names[i],
						"ENCODE", "0102030405060708"));
				member.setSignature(des.authcode(signatures[i],
						"ENCODE", "0102030405060708"));
				member.setFace(des.authcode(user_thumbs[i],
						"ENCODE", "0102030405060708"));
				member.setCar_url(car_urls[i]);
				member.setRefuse(refuses[i]);
				member.setCar_name(car_names[i]);
				if (i < roles.length)
					member.setRole(roles[i]);
				// Only the exact string "1" sets sex to true. Any other value sets false.
				if (i < sexs.length)
					member.setSex("1".equals(sexs[i]));
				if (i < car_ids.length)
					member.setCar_id(car_ids[i]);
				if (i < user_manage.length)
					member.setUser_manage(user_manage[i]);
				if (i < leave.length)
					member.setTotal(leave[i]);
				if (i < address.length)
					member.setAddress(des.authcode(address[i],
							"ENCODE", "0102030405060708"));
				if (i < renames.length)
					member.setRename(des.authcode(renames[i],
							"ENCODE", "0102030405060708"));
				list.add(member);
			}
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * 获取群成员
	 * 验证群成员是否为已删除
	 * @return
	 */
	public NewMemberEntity queryMemberWithDelete(String groupId, String memberId) {
		//从群数据去找人
		NewMemberEntity memData = null;
		// Returns null for a null memberId, for a group missing from the cache, and for a member
		// found in neither the current list nor the deleted list.
		if(memberId == null)
			return memData;
		
		GroupEntity groupEntity = MessageContent.getGroup(groupId);
		DES des = new DES();
		if (groupEntity != null) {
			String ids = groupEntity.getUser_ids();
			if (ids != null) {
				String[] id = ids.split(",");
				int temp = -1;
				int length = id.length;
				// The first position whose id matches is used for every parallel column. If an id
				// appears twice, the later copy is never read.
				for (int i = 0; i < length; i++) {
					if (memberId.equals(id[i])) {
						temp = i;
						break;
					}
				}
				if (temp >= 0) {
					memData = new NewMemberEntity(memberId, groupId);

					// These six columns are indexed without checks, so they must have an entry at
					// the member's position.
					String name = groupEntity.getUser_names().split(",")[temp];
					String signature = groupEntity.getSignatures().split(",")[temp];
					String face = groupEntity.getUser_thumbs().split(",")[temp];
					String car_url = groupEntity.getCar_urls().split(",")[temp];
					String refuse = groupEntity.getRefuse().split(",")[temp];
					String car_name = groupEntity.getMember_car_name().split(",")[temp];
					
					//有可能旧数据没有存该字段，防止崩溃
					if(groupEntity.getRoles() != null){
						String [] roles = groupEntity.getRoles().split(",");
						String role = roles[temp];
						memData.setRole(role);
					}
					if(groupEntity.getSexs() != null){
						String [] sexs = groupEntity.getSexs().split(",");
						String sex = sexs[temp];
						memData.setSex("1".equals(sex));
					}
					if(groupEntity.getCar_ids() != null){
						String [] car_ids = groupEntity.getCar_ids().split(",");
						String car_id = car_ids[temp];
						memData.setCar_id(car_id);
					}
					// Unlike roles, sexs and car_ids above, these four columns are split without a
					// null check, so they must be present for any member found in the current
					// list.
					String [] user_manage = groupEntity.getUser_manage().split(",");
					String [] leaves = groupEntity.getTotal().split(",");
					String [] address = groupEntity.getAddress().split(",");
					String [] renames = groupEntity.getRename().split(",");
					String user_manages = user_manage[temp];
					String total = leaves[temp];
					String addr = address[temp];
					String rename = renames[temp];
					memData.setName(des.authcode(name, "ENCODE", "0102030405060708"));
					memData.setSignature(des.authcode(signature, "ENCODE", "0102030405060708"));
					memData.setFace(des.authcode(face, "ENCODE", "0102030405060708"));
					memData.setCar_url(car_url);
					memData.setRefuse(refuse);
					memData.setCar_name(car_name);
					memData.setUser_manage(user_manages);
					memData.setTotal(total);
					memData.setAddress(des.authcode(addr, "ENCODE", "0102030405060708"));
					memData.setRename(des.authcode(rename, "ENCODE", "0102030405060708"));
				}else{
					//从已删除对象中拿对象
					String deleteIds = groupEntity.getDelete_id();
					if(deleteIds != null){
						int temp_delete = -1;
						String[] deleteID = deleteIds.split(",");
						for (int i = 0; i < deleteID.length; i++) {
							if (memberId.equals(deleteID[i])) {
								temp_delete = i;
								break;
							}
						}
						if(temp_delete >= 0){
							memData = new NewMemberEntity(memberId, groupId);
							//将需要的信息保存到实体中，消息中不需要用户删除标记
							if(groupEntity.getDelete_name() != null){
								String name = groupEntity.getDelete_name().split(",")[temp_delete];
								memData.setName(des.authcode(name, "ENCODE", "0102030405060708"));
							}
							if(groupEntity.getDelete_signature() != null){
								String signature = groupEntity.getDelete_signature().split(",")[temp_delete];
								memData.setSignature(des.authcode(signature, "ENCODE", "0102030405060708"));
							}
							// Only name, signature, address and rename pass through ENCODE mode
							// for a deleted member. Face, car fields, role and the rest are copied
							// as stored.
							if(groupEntity.getDelete_face() != null){
								String face = groupEntity.getDelete_face().split(",")[temp_delete];
								memData.setFace(face);
							}
							if(groupEntity.getDelete_carurl() != null){
								String car_url = groupEntity.getDelete_carurl().split(",")[temp_delete];
								memData.setCar_url(car_url);
							}
							if(groupEntity.getDelete_carname() != null){
								String car_name = groupEntity.getDelete_carname().split(",")[temp_delete];
								memData.setCar_name(car_name);
							}
							if(groupEntity.getDelete_roles() != null){
								String role = groupEntity.getDelete_roles().split(",")[temp_delete];
								memData.setRole(role);
							}
							if(groupEntity.getDelete_sexs() != null){
								String sex = groupEntity.getDelete_sexs().split(",")[temp_delete];
								memData.setSex("1".equals(sex));
							}
							if(groupEntity.getDelete_car_ids() != null){
								String car_id = groupEntity.getDelete_car_ids().split(",")[temp_delete];
								memData.setCar_id(car_id);
							}
							if(groupEntity.getDelete_user_manage() != null){
								String user_manage = groupEntity.getDelete_user_manage().split(",")[temp_delete];
								memData.setUser_manage(user_manage);
							}
							if(groupEntity.getDelete_total() != null){
								String total = groupEntity.getDelete_total().split(",")[temp_delete];
								memData.setTotal(total);
							}
							if(groupEntity.getDelete_address() != null){
								String address = groupEntity.getDelete_address().split(",")[temp_delete];
								memData.setAddress(des.authcode(address, "ENCODE", "0102030405060708"));
							}
							if(groupEntity.getDelete_rename() != null){
								String rename = groupEntity.getDelete_rename().split(",")[temp_delete];
								memData.setRename(des.authcode(rename, "ENCODE", "0102030405060708"));
							}
							// Refuse is always "0" for a deleted member, whatever was stored.
							memData.setRefuse("0");
						}
					}
				}
			}
		} 
		
		return memData;
	}

	/**
	 * 获取房间内共享轨迹的成员信息
	 * @param room_id
	 * @param chattype "0"为单聊，其余为群聊
	 * @return
	 */
	public List<LaneTrackInfo> getLaneTrackInfos(String room_id, String chattype) {
		// Returns an empty list, never null, when the room has no stored track users.
		List<LaneTrackInfo> list = new ArrayList<LaneTrackInfo>();
		String user_ids = SharePreferenceMsgUtils.getInstance()
				.getLaneTrackUsers(room_id);
		if(!"".equals(user_ids)){
			String[] users = user_ids.split(",");
			for(int i = 0; i< users.length; i++){
				// Each stored entry is a user id optionally followed by a hyphen and more text,
				// and only the part before the first hyphen is used. For example, "123-1" gives
				// "123". The current user is skipped.
				String user_id = users[i].split("-")[0];
				if(!user_id.equals(ApplicationConfig.getUserId())){
					LaneTrackInfo info = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(room_id, user_id);
					if(info != null){
						//添加用户id
						info.setUserId(user_id);
						//需要去本地信息中找用户信息
						if("0".equals(chattype)){
							LogUtilMsg.e("getLaneTrackInfos", info.getShareStatus() + "-" + user_id);
							RosterEntity rosterEntity = MessageContent.getRoster(user_id);
							if(rosterEntity != null){
								info.setUser_name(rosterEntity.getNick_name());
								info.setFace_url(rosterEntity.getFace_url());
							}
						}else {
							NewMemberEntity entity = queryMemberWithDelete(room_id, user_id);
							if(entity != null){
								info.setUser_name(entity.getName());
								info.setFace_url(entity.getFace());
							}
						}
					// A stored track record is added even when no roster or member is found, in
					// which case it has no name or face.
					list.add(info);
					}else if("0".equals(chattype)){//个人聊天使用对应数据
						RosterEntity rosterEntity = MessageContent.getRoster(user_id);
						if(rosterEntity != null){
							LaneTrackInfo temp_info = new LaneTrackInfo();
							temp_info.setUser_name(rosterEntity.getNick_name());
							temp_info.setFace_url(rosterEntity.getFace_url());
							list.add(temp_info);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * 检查红包状态
	 * 
	 * @param red_packageId
	 *            红包ID
	 * @param callBack
	 */
	public void checkRedPackage(final String red_packageId,
			final HttpResponseEntityCallBack<String> callBack) {
		try {
			searchAction(InterfaceConfig.CHECK_RED_PACKAGE, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", red_packageId);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(context, HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										GoloLog.i("dev", responseInfo.result);

										JSONObject result = new JSONObject(responseInfo.result);
										int code = result.getInt("code");
										String msg = result.getString("msg");
										// A non-zero code substitutes an empty object, so the
										// lookups below return null instead of throwing. A code of
										// 0 without data throws and is reported as state 3 with
										// code 0.
										JSONObject data = code == 0 ? result.getJSONObject("data") : new JSONObject();
										String status = getJsonString(data, "status");
										String expired = getJsonString(data, "expired");
										String amount = getJsonString(data, "amount");
										// A missing expiry becomes "-1", so the reply always has
										// three parts.
										if (expired == null)
											expired = "-1";
										if (code == 0) {
											// The three values are joined with percent signs. For
											// example, status "1", no expiry and amount "5.00"
											// give "1%-1%5.00". A missing status or amount appears
											// as the text "null".
											callBack.onResponse(4, 0, code, msg, status + "%" + expired + "%" + amount);
										} else {
											callBack.onResponse(3, 0, code, msg, null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.onResponse(3, 0, 0, null, null);
									}
								}

								@Override
								public void onFailure(HttpException httpexception, String arg1) {

									callBack.onResponse(3, 0, 0, null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {

					callBack.onResponse(3, 0, 0, null, null);
				}
			});

		} catch (Exception e) {
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		}
	}

	/**
	 * 获取红包
	 * 
	 * @param red_packageId
	 *            红包ID
	 * @param callBack
	 */
	public void getRedPackage(final String red_packageId,
			final HttpResponseEntityCallBack<String> callBack) {
		try {
			searchAction(InterfaceConfig.GET_RED_PACKAGE, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", red_packageId);
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(context, HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										GoloLog.i("dev", responseInfo.result);

										JSONObject result = new JSONObject(
												responseInfo.result);
										int code = result.getInt("code");
										String msg = result.getString("msg");

										// Only the code and message are returned. Even on success
										// the data is null.
										if (code == 0) {
											callBack.onResponse(
													4, 0, code,
													msg, null);
										} else {

											callBack.onResponse(
													3, 0, code,
													msg, null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.onResponse(3, 0,
												0, null, null);
									}
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {

									callBack.onResponse(3, 0, 0,
											null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {

					callBack.onResponse(3, 0, 0, null, null);
				}
			});

		} catch (Exception e) {
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		}
	}

	// 获取服务器备份的聊天记录
	public void getChatHistory(
			final HttpResponseEntityCallBack<List<String>> callBack) {
		try {
			searchAction(InterfaceConfig.MSG_BACKUP_GET, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String string) {
					Map<String, String> map = new HashMap<String, String>();
					// The request has no parameters of its own. Anything else comes from
					// HttpParamsUtils.
					String requestUrl = HttpParamsUtils.getRequestUrl(
							1, string, map);
					http.send(context, HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(map),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										LogUtilMsg.e("dev", responseInfo.result);

										JSONObject result = new JSONObject(
												responseInfo.result);
										int code = result.getInt("code");
										String msg = result.getString("msg");
										JSONObject data = code == 0 ? result
												.getJSONObject("data") : new JSONObject();

										String url = getJsonString(data,
												"url");
										String updated = getJsonString(data, "updated");

										// The list is always [url, updated], and either element
										// may be null when the server leaves it out. It reaches
										// the callback only for code 0.
										List<String> results = new ArrayList<String>();
										results.add(url);
										results.add(updated);

										if (code == 0) {
											callBack.onResponse(
													4, 0, code,
													msg, results);
										} else {
											LogUtilMsg.e("dev", "onFailure"
													+ msg);
											callBack.onResponse(
													3, 0, code,
													msg, null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.onResponse(3, 0,
												0, null, null);
									}
								}

								@Override
								public void onFailure(
										HttpException httpexception, String arg1) {
									LogUtilMsg.e("dev", "onFailure_db" + arg1);

									callBack.onResponse(3, 0, 0,
											null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {

					callBack.onResponse(3, 0, 0, null, null);
				}
			});

		} catch (Exception e) {
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		}
	}

	// 服务确认
	public void getCheckVmt(final String id, final String tech_id,
			final HttpResponseEntityCallBack<List<String>> callBack) {
		try {
			searchAction(InterfaceConfig.ORDER_CONFIRM_MAINTANCE,
					new SearchCallBack() {

						@Override
						public void searchActionSuccess(String string) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", id);
							// The technician id is sent under the name seller_id. Like
							// getRedPackage, the callback gets only the code and message, with
							// null data.
							map.put("seller_id", tech_id);
							String requestUrl = HttpParamsUtils.getRequestUrl(
									1, string,
									map);
							http.send(context, HttpMethod.POST, requestUrl,
									HttpParamsUtils.getRequestParams(map),
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											try {
												LogUtilMsg.e("dev",
														responseInfo.result);

												JSONObject result = new JSONObject(
														responseInfo.result);
												int code = result.getInt("code");
												String msg = result
														.getString("msg");

												if (code == 0) {
													callBack.onResponse(
															4,
															0, code, msg, null);
												} else {
													LogUtilMsg.e("dev",
															"onFailure" + msg);
													callBack.onResponse(
															3, 0,
															code, msg, null);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												callBack.onResponse(
														3, 0, 0,
														null, null);
											}
										}

										@Override
										public void onFailure(
												HttpException httpexception,
												String arg1) {
											LogUtilMsg.e("dev", "onFailure_db"
													+ arg1);

											callBack.onResponse(
													3, 0, 0,
													null, null);
										}
									});
						}

						@Override
						public void searchActionFaile() {

							callBack.onResponse(3, 0, 0, null,
									null);
						}
					});
		} catch (Exception e) {
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		}
	}
}
