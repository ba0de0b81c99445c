/*
 * Sends outgoing friend actions for the signed-in user and records what the server returns in the
 * local database. addFriend and ensureAddFriend validate the id on the caller's thread, then run
 * the HTTP call on a ThreadPoolManager worker. When the response succeeds, the friend's profile is
 * copied into a ContactEntity and saved through DaoMaster's contact DAO. Every outcome is reported
 * by firing a numbered FriendsEventManager event. addFriendsRequest instead sends a chat message
 * of type 9. It first checks the new-friends table: if the other user already has a pending
 * request there, it also accepts at once through ensureAddFriend.
 */
package com.renvenix.golo3.business.im.friends.logic;

import android.content.Context;

import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.NewFriendsDao;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;

public class FriendsRequest {

	/**
	 * 请求添加好友
	 * 
	 * @param context
	 * @param targetId
	 *            好友账号
	 * @param nickName
	 * @param position
	 */
	public void addFriend(final Context context, final String targetId,
			final String nickName, final Object... position) {
		// The null check runs on the caller's thread before any work is queued, so a missing id
		// throws here rather than failing silently inside the worker.
		if (targetId == null) {
			throw new NullPointerException("targetId should not be null!");
		}
		// The method returns immediately after queuing the task. Callers learn the outcome only
		// from FriendsEventManager events, never from a return value.
		ThreadPoolManager.getInstance(FriendsRequest.class.getName())
				.startTaskThread(new Runnable() {

					@Override
					public void run() {
						// If the worker thread is already interrupted, no request is sent and no
						// event is fired, so listeners get no reply at all.
						if (!Thread.currentThread().isInterrupted()) {
							FriendsInterface friendsInterface = new FriendsInterface(
									context);
							HttpResponseEntityCallBack<FriendInfo> httpResonseCallBack = new HttpResponseEntityCallBack<FriendInfo>() {

								@Override
								public void onResponse(int serviceCommand,
										int stateCode, int status,
										String errorCode, FriendInfo result) {
									// Only serviceCommand 4 with status 0 counts as an answer. Any
									// other combination fires 4385 with no payload.
									if (serviceCommand == 4) {
										if (status == 0) {
											// 添加好友到数据库
											if ("1".equals(result.getEcode())) {
												ContactEntity contact = new ContactEntity(
														targetId);
												contact.setRoles(result
														.getRole());
												contact.setLogo(result
														.getCarLogo());
												contact.setCountry(result
														.getCountry());
												contact.setProvince(result
														.getProvince());
												contact.setCity(result
														.getCity());
												String msg_rank = result
														.getMsg_rank();
												// msg_rank maps to the notify and refuse flags as
												// follows. "0" gives notify 1, refuse 0. "1" gives
												// notify 0, refuse 0. "2" gives notify 0, refuse 1.
												// Any other value, null included, falls back to
												// notify 1, refuse 0.
												if ("0".equals(msg_rank)) {
													contact.setNotify("1");
													contact.setRefuse("0");
												} else if ("1".equals(msg_rank)) {// 消息免打扰
													contact.setNotify("0");
													contact.setRefuse("0");
												} else if ("2".equals(msg_rank)) {
													contact.setNotify("0");
													contact.setRefuse("1");

												} else {
													contact.setRefuse("0");
													contact.setNotify("1");
												}
												// 默认不置顶
												contact.setTop("0");
												contact.setNick_name(result
														.getNick_name());
												contact.setUser_name(result
														.getUser_name());
												contact.setSignature(result
														.getSignature());
												contact.setRename(result
														.getMemoname());
												String face_ver = result
														.getFace_ver();
												String reg = result
														.getReg_zone();
												// Both avatar URLs are built from the same three
												// inputs: the target id, the face version and the
												// registration zone from the response.
												contact.setFace_url(UserFaceUtils
														.getFaceThumbnailUrl(
																targetId,
																face_ver, reg));
												contact.setFace_large(UserFaceUtils
														.getFaceHDUrl(targetId,
																face_ver, reg));
												contact.setSeries_name(result
														.getDrive_car_name());
												contact.setEmail(result
														.getEmail());
												contact.setMobile(result
														.getMobile());
												// The contact row is written before the event fires,
												// so a listener that reloads contacts on 4377
												// already sees the new friend.
												DaoMaster
														.getInstance()
														.getSession()
														.getContactDao()
														.saveContact(contact);
												// position is passed as the whole varargs array, so
												// listeners receive it as a nested Object[]. For
												// example, addFriend(ctx, "42", "Bob", 3) yields the
												// payload {"42", "Bob", [3]}.
												Singlton.getInstance(
														FriendsEventManager.class)
														.fireEvent(
																4377,
																new Object[] {
																		targetId,
																		nickName,
																		position });
											} else if ("100101".equals(result
													.getEcode())) {
												Singlton.getInstance(
														FriendsEventManager.class)
														.fireEvent(
																4384,
																new Object[] {
																		targetId,
																		nickName,
																		position });
											} else {
												Singlton.getInstance(
														FriendsEventManager.class)
														.fireEvent(
																4385);
											}
										} else {
											Singlton.getInstance(
													FriendsEventManager.class)
													.fireEvent(
															4385);
										}
									} else {
										Singlton.getInstance(
												FriendsEventManager.class)
												.fireEvent(
														4385);
									}
								}
							};
							friendsInterface.addFriendsRequest(targetId,
									httpResonseCallBack);
						}
					}
				});
	}

	/**
	 * 同意添加好友
	 * 
	 * @param context
	 * @param targetId
	 * @param position
	 */
	public void ensureAddFriend(final Context context, final String targetId,
			final Object... position) {
		if (targetId == null) {
			throw new NullPointerException("targetId should not be null!");
		}
		ThreadPoolManager.getInstance(FriendsRequest.class.getName())
				.startTaskThread(new Runnable() {

					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							FriendsInterface friendsInterface = new FriendsInterface(
									context);
							HttpResponseEntityCallBack<FriendInfo> httpResonseCallBack = new HttpResponseEntityCallBack<FriendInfo>() {

								@Override
								public void onResponse(int serviceCommand,
										int stateCode, int status,
										String errorCode, FriendInfo result) {
									// Unlike addFriend, there is no ecode check here. Any
									// serviceCommand 4 with status 0 saves the contact.
									if (serviceCommand == 4) {
										if (status == 0) {
											// 添加好友到数据库
											ContactEntity contact = new ContactEntity(
													targetId);
											contact.setRoles(result.getRole());
											contact.setLogo(result
													.getCarLogo());
											contact.setCountry(result
													.getCountry());
											contact.setProvince(result
													.getProvince());
											contact.setCity(result.getCity());
											String msg_rank = result
													.getMsg_rank();
											// Uses the same msg_rank to notify/refuse mapping as
											// addFriend. Change both together.
											if ("0".equals(msg_rank)) {
												contact.setNotify("1");
												contact.setRefuse("0");
											} else if ("1".equals(msg_rank)) {// 消息免打扰
												contact.setNotify("0");
												contact.setRefuse("0");
											} else if ("2".equals(msg_rank)) {
												contact.setNotify("0");
												contact.setRefuse("1");

											} else {
												contact.setRefuse("0");
												contact.setNotify("1");
											}
											// 默认不置顶
											contact.setTop("0");
											contact.setNick_name(result
													.getNick_name());
											contact.setUser_name(result
													.getUser_name());
											contact.setSignature(result
													.getSignature());
											contact.setRename(result
													.getMemoname());
											String face_ver = result
													.getFace_ver();
											String reg = result.getReg_zone();
											contact.setFace_url(UserFaceUtils
													.getFaceThumbnailUrl(
															targetId, face_ver,
															reg));
											contact.setFace_large(UserFaceUtils
													.getFaceHDUrl(targetId,
															face_ver, reg));
											contact.setSeries_name(result
													.getDrive_car_name());
											contact.setEmail(result.getEmail());
											contact.setMobile(result.getMobile());
											DaoMaster
													.getInstance()
													.getSession()
													.getContactDao()
													.saveContact(contact);
											// 把新朋友表中的type变为5
											NewFriendsDao newFriendsDao = DaoMaster
													.getInstance().getSession()
													.getNewFriendsDao();
											// Only an existing new-friends row is updated. If none
											// exists, the contact is still saved and 4377 still
											// fires.
											NewFriendsEntity user = newFriendsDao
													.queryFriend(targetId);
											if (user != null) {
												// "5" and "1" are the same values as
												// FriendsResponse.IS_AGREE and IS_CHECKED. The
												// request-list state written here must stay
												// consistent with that class.
												user.setType("5"); // 不等待验证
												user.setIsCheck("1"); // 同意添加好友
												newFriendsDao
														.saveNewFriends(user);
											}
											// This payload has no nickName, so position sits at
											// index 1. In addFriend it sits at index 2, so
											// listeners of 4377 must tell the two shapes apart.
											Singlton.getInstance(
													FriendsEventManager.class)
													.fireEvent(
															4377,
															new Object[] {
																	targetId,
																	position });
										} else {
											Singlton.getInstance(
													FriendsEventManager.class)
													.fireEvent(
															4385);
										}
									} else {
										Singlton.getInstance(
												FriendsEventManager.class)
												.fireEvent(
														4385);
									}
								}
							};
							friendsInterface.addFriendNoConfirm(targetId,
									httpResonseCallBack);
						}
					}
				});
	}

	/**
	 * 请求添加好友
	 * 
	 * @param nickName
	 * 
	 * @param targetId
	 *            好友账号
	 * @param content
	 *            好友验证内容
	 */
	public void addFriendsRequest(final Context context, final String targetId,
			final String nickName, final String content, Object... position) {
		if (targetId == null) {
			throw new NullPointerException("targetId should not be null!");
		}
		// 判断是否已有对方的好友请求
		NewFriendsDao dao = DaoMaster.getInstance().getSession()
				.getNewFriendsDao();
		// This lookup runs on the caller's thread, unlike the other two methods, which do their
		// work on a pool thread.
		NewFriendsEntity user = dao.queryFriend(targetId);
		// Type "3" is what FriendsResponse.friendRequest stores, as NOT_AGREE, when a request
		// arrives from this user. Sending here therefore means answering that request, so the
		// message uses subtype 1 and the add is completed without confirmation.
		if (user != null && "3".equals(user.getType())) { // 等待验证
			GoloLog.i("yb", "id" + targetId + "----name---" + nickName
					+ "---content---" + content);
			ChatRoom chatRoom = new ChatRoom(user.getFriend_id(),
					user.getNickName(), MessageParameters.Type.single);
			// The message is created for a single chat with our own user id as sender. Our
			// nickname goes in subContent, so the receiver can show it beside the text.
			ChatMessage message = chatRoom.createMessage(
					9, Singlton
							.getInstance(UserInfoManager.class).getUserId());
			message.setSubType(1); // 已添加
			message.setText(content);
			message.setSubContent(Singlton.getInstance(UserInfoManager.class)
					.getNickname());
			SendMessageTask send = new SendMessageTask();
			send.resendMessage(message);
			//免验证
			ensureAddFriend(context, user.getFriend_id(), position);
		} else {

			GoloLog.i("yb", "id" + targetId + "----name---" + nickName
					+ "---content---" + content);
			// With no pending row, only a subtype 0 request message is sent. Here there is no HTTP
			// call, no database write and no event.
			ChatRoom chatRoom = new ChatRoom(targetId, nickName, MessageParameters.Type.single);
			ChatMessage message = chatRoom.createMessage(
					9, Singlton
							.getInstance(UserInfoManager.class).getUserId());
			message.setSubType(0); // 未验证
			message.setText(content);
			message.setSubContent(Singlton.getInstance(UserInfoManager.class)
					.getNickname());
			SendMessageTask send = new SendMessageTask();
			send.resendMessage(message);
		}
	}

}
