package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonInfo implements Serializable {

	private String background;
	private String currency;
	private String earpiece;
	private String fontsize;
	private String gsound;
	private String help;
	private String isAccept;
	private String isShock;
	private ArrayList<NotDisturbTime> notDisturbTimes;
	private String sound;

	public void setBackground(String background) {
		this.background = background;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setEarpiece(String earpiece) {
		this.earpiece = earpiece;
	}

	public void setFontsize(String fontsize) {
		this.fontsize = fontsize;
	}

	public void setGsound(String gsound) {
		this.gsound = gsound;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public void setIsAccept(String isAccept) {
		this.isAccept = isAccept;
	}

	public void setIsShock(String isShock) {
		this.isShock = isShock;
	}

	public void setNotDisturbTimes(ArrayList<NotDisturbTime> notDisturbTimes) {
		this.notDisturbTimes = notDisturbTimes;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getBackground() {
		return background;
	}

	public String getCurrency() {
		return currency;
	}

	public String getEarpiece() {
		return earpiece;
	}

	public String getFontsize() {
		return fontsize;
	}

	public String getGsound() {
		return gsound;
	}

	public String getHelp() {
		return help;
	}

	public String getIsAccept() {
		return isAccept;
	}

	public String getIsShock() {
		return isShock;
	}

	public String getSound() {
		return sound;
	}

	public ArrayList<NotDisturbTime> getNotDisturbTimes() {
		return notDisturbTimes;
	}
}
