package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class TransRed implements Serializable {

	private String amount;
	private String comment;
	private String paypwd;
	private String tansDate;
	private String targetId;
	private String targetName;
	private String transcode;
	private String targetAccount;
	private String targetImg;
	private String transState;
	private int transTarget;
	private int stateCode;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPaypwd() {
		return paypwd;
	}

	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
	}

	public String getTansDate() {
		return tansDate;
	}

	public void setTansDate(String tansDate) {
		this.tansDate = tansDate;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTranscode() {
		return transcode;
	}

	public void setTranscode(String transcode) {
		this.transcode = transcode;
	}

	public void setTargetAccount(String targetAccount) {
		this.targetAccount = targetAccount;
	}

	public void setTargetImg(String targetImg) {
		this.targetImg = targetImg;
	}

	public void setTransState(String transState) {
		this.transState = transState;
	}

	public void setTransTarget(int transTarget) {
		this.transTarget = transTarget;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}
}
