/*
 * Handles incoming friend-request messages: it updates the new-friends table and, for accepted
 * requests, the contacts table. friendRequest branches on sub_type. For 0, a pending request row
 * is written. For 1, 2 and 3, a row of type IS_AGREE is written and the sender's profile is
 * fetched through FriendInformationInterface, then saved as a contact. Each first-pass save sets
 * the unread flag in FriendsManager and fires a list event. When the profile request answers, the
 * profile fields are saved and event 4402 fires. The four constants are the values written into
 * the check and type columns of NewFriendsEntity.
 */
package com.renvenix.golo3.business.im.friends.logic;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.NewFriendsDao;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.UserFaceUtils;

public class FriendsResponse {

	/** 未验证 */
	public static final String NOT_CHECK = "0";
	/** 已验证 */
	public static final String IS_CHECKED = "1";
	/** 已拒绝 */
	public static final String NOT_AGREE = "3";
	/** 已接受(添加好友) */
	public static final String IS_AGREE = "5";

	/**
	 * 添加好友消息处理
	 * 
	 * @param sub_type
	 *            消息类型：0=>添加好友请求消息，1=>添加好友确认消息
	 * @param id
	 *            消息发送人的user_id
	 * @param content
	 *            添加好友 验证内容
	 * @param nick_name
	 */
	public static void friendRequest(final int sub_type, final String id,
			final String content, String... nick_name) {
		// A null id throws before any database or network access.
		if (id == null) {
			throw new NullPointerException("new friend's id is null");
		}
		GoloLog.i("yb", "添加好友消息：" + id + " -- " + content);
		final FriendInformationInterface friendInfo = new FriendInformationInterface(
				ApplicationConfig.context);
		final NewFriendsDao newFriendsDao = DaoMaster.getInstance()
				.getSession().getNewFriendsDao();
		final ContactDao contactDao = DaoMaster.getInstance().getSession()
				.getContactDao();
		// 查询已有的好友请求记录
		NewFriendsEntity new_friend = newFriendsDao.queryFriend(id);
		switch (sub_type) {
		// 请求添加好友的通知
		case 0:
			// The stored row is reused, so profile fields saved earlier survive. Only the nickname
			// (when one is given), check state, type, content and time are overwritten.
			if (new_friend != null) {
				// 插入最新的好友请求
				if ((nick_name != null && nick_name.length > 0)
						&& !CommonUtils.isEmpty(nick_name[0])) {
					new_friend.setNickName(nick_name[0]);
				}
				new_friend.setIsCheck(NOT_CHECK);
				new_friend.setType(NOT_AGREE);
				new_friend.setContent(content);
				new_friend.setUpdate_time(System.currentTimeMillis());
				newFriendsDao.saveNewFriends(new_friend);
				// 保存未读取好友请求标记
				Singlton.getInstance(FriendsManager.class)
						.setNewCarFriendsUnRead(ApplicationConfig.context);
				// 更新列表
				Singlton.getInstance(FriendsEventManager.class).fireEvent(
						3);

			} else {
				// The new row is saved before the profile request, so the list event shows it at
				// once. The profile fields are added only when the server answers.
				final NewFriendsEntity entity = new NewFriendsEntity(id);
				if ((nick_name != null && nick_name.length > 0)
						&& !CommonUtils.isEmpty(nick_name[0])) {
					entity.setNickName(nick_name[0]);
				}
				entity.setIsCheck(NOT_CHECK); // 未验证
				entity.setType(FriendsResponse.NOT_AGREE);
				entity.setContent(content);
				entity.setUpdate_time(System.currentTimeMillis());
				newFriendsDao.saveNewFriends(entity);
				// 保存未读取好友请求标记
				Singlton.getInstance(FriendsManager.class)
						.setNewCarFriendsUnRead(ApplicationConfig.context);
				// 更新列表
				Singlton.getInstance(FriendsEventManager.class).fireEvent(
						3);
				// 获取新好友信息
				friendInfo.getFriendInfo(id,
						new HttpResponseEntityCallBack<FriendInfo>() {
							@Override
							public void onResponse(int serviceCommand,
									int stateCode, int status,
									String errorCode, FriendInfo result) {
								// Success needs serviceCommand 4, status 0 and a non-null result.
								// On any other response the row keeps only its first-pass fields
								// and 4402 never fires.
								if (serviceCommand == 4) {
									if (status == 0
											&& result != null) {
										entity.setNickName(result
												.getNick_name());
										entity.setUserName(result
												.getUser_name());
										entity.setRename(result.getMemoname());
										entity.setRole(result.getRole());
										entity.setSex(result.getSex());
										entity.setSignature(result
												.getSignature());
										entity.setFace_url(UserFaceUtils
												.getFaceThumbnailUrl(id,
														result.getFace_ver(),result.getReg_zone()));
										entity.setCar_url(result.getCarLogo());
										// The car name is the first entry of the car-series list,
										// or null when the server sends no list.
										entity.setCar_name(result
												.getCar_series_name() == null ? null
												: result.getCar_series_name()
														.get(0));
										newFriendsDao.saveNewFriends(entity);
										Singlton.getInstance(
												FriendsEventManager.class)
												.fireEvent(
														4402);
									}
								}
							}
						});
			}

			break;
		// 确认添加好友的通知
		case 1:
			// Both branches of case 1 save a freshly built entity of type IS_AGREE and fire event
			// 5. The object read from the table is not reused here, so its other fields are not
			// carried into the saved entity.
			if (new_friend != null) {
				// 第二人接收到同意添加消息，在 对方好友请求验证界面显示同意状态
				final NewFriendsEntity entity = new NewFriendsEntity(id);
				if ((nick_name != null && nick_name.length > 0)
						&& !CommonUtils.isEmpty(nick_name[0])) {
					entity.setNickName(nick_name[0]);
				}
				entity.setIsCheck(NOT_CHECK); // 未验证，目前不验证，只有一个同意按钮
				entity.setType(FriendsResponse.IS_AGREE);
				entity.setContent(content);
				entity.setUpdate_time(System.currentTimeMillis());
				newFriendsDao.saveNewFriends(entity);
				// 保存未读取好友请求标记
				Singlton.getInstance(FriendsManager.class)
						.setNewCarFriendsUnRead(ApplicationConfig.context);
				// 更新列表
				Singlton.getInstance(FriendsEventManager.class).fireEvent(
						5);

			} else {

				// 第一人获取第二人信息，在好友请求验证界面显示第二人的同意状态
				final NewFriendsEntity entity = new NewFriendsEntity(id);
				if ((nick_name != null && nick_name.length > 0)
						&& !CommonUtils.isEmpty(nick_name[0])) {
					entity.setNickName(nick_name[0]);
				}
				entity.setIsCheck(NOT_CHECK); // 未验证
				entity.setType(FriendsResponse.IS_AGREE);
				entity.setContent(content);
				entity.setUpdate_time(System.currentTimeMillis());
				newFriendsDao.saveNewFriends(entity);
				// 保存未读取好友请求标记
				Singlton.getInstance(FriendsManager.class)
						.setNewCarFriendsUnRead(ApplicationConfig.context);
				// 更新列表
				Singlton.getInstance(FriendsEventManager.class).fireEvent(
						5);
			}
			// 获取好友信息
			friendInfo.getFriendInfo(id,
					new HttpResponseEntityCallBack<FriendInfo>() {
						@Override
						public void onResponse(int serviceCommand,
								int stateCode, int status, String errorCode,
								FriendInfo result) {
							if (serviceCommand == 4) {
								if (status == 0
										&& result != null) {
									// The callback builds yet another new entity instead of
									// reusing an earlier one. It saves that entity and fires 5
									// again before writing the contact and firing 4402.
									NewFriendsEntity newFriend = new NewFriendsEntity(
											id);
									newFriend.setIsCheck(NOT_CHECK);
									newFriend.setType(FriendsResponse.IS_AGREE);
									newFriend.setContent(content);
									newFriend.setUpdate_time(System.currentTimeMillis());
									newFriend.setNickName(result.getNick_name());
									newFriend.setUserName(result.getUser_name());
									newFriend.setRename(result.getMemoname());
									newFriend.setRole(result.getRole());
									newFriend.setSex(result.getSex());
									newFriend.setSignature(result
											.getSignature());
									newFriend.setFace_url(UserFaceUtils
											.getFaceThumbnailUrl(id,
													result.getFace_ver(),result.getReg_zone()));
									newFriend.setCar_url(result.getCarLogo());
									newFriend.setCar_name(result
											.getCar_series_name() == null ? null
											: result.getCar_series_name()
													.get(0));
									newFriendsDao.saveNewFriends(newFriend);
									Singlton.getInstance(
											FriendsEventManager.class)
											.fireEvent(
													5);

									// 添加好友到数据库
									ContactEntity contact = new ContactEntity(
											id);
									contact.setRoles(result.getRole());
									contact.setLogo(result.getCarLogo());
									contact.setCountry(result.getCountry());
									contact.setProvince(result.getProvince());
									contact.setCity(result.getCity());
									contact.setNick_name(result.getNick_name());
									contact.setUser_name(result.getUser_name());
									contact.setSignature(result.getSignature());
									contact.setRename(result.getMemoname());
									String face_ver = result.getFace_ver();
									String reg = result.getReg_zone();
									contact.setFace_url(UserFaceUtils
											.getFaceThumbnailUrl(id, face_ver,
													reg));
									contact.setFace_large(UserFaceUtils
											.getFaceHDUrl(id, face_ver, reg));
									// The contact is stored with fixed defaults: notify "1",
									// refuse "0", top "0". Unlike FriendsRequest, no msg_rank is
									// read here.
									contact.setNotify("1");
									contact.setRefuse("0");
									contact.setTop("0");
									contact.setSeries_name(result
											.getDrive_car_name());
									contact.setEmail(result.getEmail());
									contact.setMobile(result.getMobile());
									contactDao.saveContact(contact);
									Singlton.getInstance(
											FriendsEventManager.class)
											.fireEvent(
													4402);
								}
							}
						}
					});
			break;
		// 执行免验证操作
		case 2:
		// sub_type 2 and 3 fall through to the same code, which never consults the row read
		// earlier.
		case 3:
			// 第二人接收到同意添加消息，在 对方好友请求验证界面显示同意状态
			final NewFriendsEntity entity = new NewFriendsEntity(id);
			if ((nick_name != null && nick_name.length > 0)
					&& !CommonUtils.isEmpty(nick_name[0])) {
				entity.setNickName(nick_name[0]);
			}
			entity.setIsCheck(NOT_CHECK); // 未验证，目前不验证，只有一个同意按钮
			entity.setType(FriendsResponse.IS_AGREE);
			entity.setContent(content);
			entity.setUpdate_time(System.currentTimeMillis());
			newFriendsDao.saveNewFriends(entity);
			// 保存未读取好友请求标记
			Singlton.getInstance(FriendsManager.class).setNewCarFriendsUnRead(
					ApplicationConfig.context);
			// 更新列表
			Singlton.getInstance(FriendsEventManager.class).fireEvent(
					5);

			// 获取新好友信息
			friendInfo.getFriendInfo(id,
					new HttpResponseEntityCallBack<FriendInfo>() {
						@Override
						public void onResponse(int serviceCommand,
								int stateCode, int status, String errorCode,
								FriendInfo result) {
							if (serviceCommand == 4) {
								if (status == 0
										&& result != null) {
									ContactEntity contact = new ContactEntity(
											id);
									contact.setRoles(result.getRole());
									contact.setLogo(result.getCarLogo());
									contact.setCountry(result.getCountry());
									contact.setProvince(result.getProvince());
									contact.setCity(result.getCity());
									contact.setNick_name(result.getNick_name());
									contact.setUser_name(result.getUser_name());
									contact.setSignature(result.getSignature());
									contact.setRename(result.getMemoname());
									String face_ver = result.getFace_ver();
									String reg = result.getReg_zone();
									contact.setFace_url(UserFaceUtils
											.getFaceThumbnailUrl(id, face_ver,
													reg));
									contact.setFace_large(UserFaceUtils
											.getFaceHDUrl(id, face_ver, reg));
									contact.setNotify("1");
									contact.setRefuse("0");
									contact.setTop("0");
									// Here the series name comes from the first car-series entry,
									// or null when there is no list.
									contact.setSeries_name(result
											.getCar_series_name() == null ? null
											: result.getCar_series_name()
													.get(0));
									contact.setEmail(result.getEmail());
									contact.setMobile(result.getMobile());
									// This reuses the captured entity from the first save. Its
									// content, IS_AGREE type, update time and any nickname set
									// earlier stay in place, and the profile fields are added on
									// top.
									NewFriendsEntity newFriend = entity;
									newFriend.setNickName(result.getNick_name());
									newFriend.setUserName(result.getUser_name());
									newFriend.setRename(result.getMemoname());
									newFriend.setRole(result.getRole());
									newFriend.setSex(result.getSex());
									newFriend.setSignature(result
											.getSignature());
									newFriend.setFace_url(UserFaceUtils
											.getFaceThumbnailUrl(id,
													result.getFace_ver(),result.getReg_zone()));
									newFriend.setCar_url(result.getCarLogo());
									newFriend.setCar_name(result
											.getCar_series_name() == null ? null
											: result.getCar_series_name()
													.get(0));
									// The new-friend row is saved before the contact, followed by
									// a single 4402 event. No second event 5 fires in this branch.
									newFriendsDao.saveNewFriends(newFriend);
									contactDao.saveContact(contact);
									Singlton.getInstance(
											FriendsEventManager.class)
											.fireEvent(
													4402);
								}
							}
						}
					});
			break;
		// Any other sub_type saves nothing and fires no event; only the earlier lookup has run.
		default:
			break;
		}
	}

}
