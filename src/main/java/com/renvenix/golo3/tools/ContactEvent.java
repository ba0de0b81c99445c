package com.renvenix.golo3.tools;

/** The outcome of a contact or group operation (create, invite, kick, quit...), with its data. */
public class ContactEvent extends Event {

	public enum Code {
		createGroup, createInviteGroup, createTrackGroup, createForwardGroup, saveGroup, inviteMember,
		kickMember, quitGroup, relieveGroup, modifyGroupName, updateGroupList, updateMemberList, updateStatus, setGroupNoti
	}

	public enum Result {
		successfully, failed
	}

	private final Code code;
	private Result result;
	private Object data;

	public ContactEvent(Code code) {
		this.code = code;
	}

	public Code getCode() {
		return code;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
