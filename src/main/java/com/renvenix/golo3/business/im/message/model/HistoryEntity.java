package com.renvenix.golo3.business.im.message.model;

import java.io.Serializable;

/**
 * 会话列表的一项：房间的最后一条消息
 */
public class HistoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chatRoom;
	private String chatType;
	private String text;
	private long updateTime;
	private String draft;
	private String backup;
	private boolean selected;
	private com.renvenix.golo3.interfaces.im.friends.model.RosterEntity roster;

	public HistoryEntity() {
	}

	public HistoryEntity(String chatRoom, String chatType) {
		this.chatRoom = chatRoom;
		this.chatType = chatType;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	/** 显示的名字：联系人的备注名或昵称 */
	public String getName() {
		if (roster == null) {
			return chatRoom;
		}
		String rename = roster.getRename();
		return rename != null && rename.length() > 0 ? rename : roster.getNick_name();
	}

	public String getChatRoom() {
		return chatRoom;
	}

	public void setChatRoom(String chatRoom) {
		this.chatRoom = chatRoom;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public String getBackup() {
		return backup;
	}

	public void setBackup(String backup) {
		this.backup = backup;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public com.renvenix.golo3.interfaces.im.friends.model.RosterEntity getRoster() {
		return roster;
	}

	public void setRoster(com.renvenix.golo3.interfaces.im.friends.model.RosterEntity roster) {
		this.roster = roster;
	}
}
