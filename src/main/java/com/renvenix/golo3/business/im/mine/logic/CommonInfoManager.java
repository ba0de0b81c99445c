package com.renvenix.golo3.business.im.mine.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;

import java.util.Locale;

/**
 * 通用设置（提示音、震动、听筒、字体、货币单位……），保存在当前用户的 "&lt;user_id&gt;setting" 中，
 * 与 MineCommonActivity 读取的键相同，所以 new 出来的实例也能读到同样的设置。
 */
public class CommonInfoManager {

	private SharedPreferences sp() {
		return ApplicationConfig.context.getSharedPreferences(ApplicationConfig.getUserId() + "setting",
				Context.MODE_PRIVATE);
	}

	private void put(String key, String value) {
		if (value != null) {
			sp().edit().putString(key, value).apply();
		}
	}

	public void setCommonInfos(CommonInfo info) {
		put("background", info.getBackground());
		put("currency", info.getCurrency());
		put("earpiece", info.getEarpiece());
		put("fontsize", info.getFontsize());
		put("gsound", info.getGsound());
		put("help", info.getHelp());
		put("isAccept", info.getIsAccept());
		put("isShock", info.getIsShock());
		put("sound", info.getSound());
	}

	public String getFontsize() {
		return sp().getString("fontsize", null);
	}

	public void setFontsize(String fontsize) {
		put("fontsize", fontsize);
	}

	/** 用户选择的货币单位，未选择时为 null */
	public String getMonetaryUnit() {
		return sp().getString("currency", null);
	}

	/** 用户选择的货币单位，未选择时按系统语言：中文为 RMB，其他为 USD */
	public String getDefaultMonetaryUnit() {
		String unit = getMonetaryUnit();
		if (unit == null) {
			unit = Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry()) ? "RMB" : "USD";
		}
		return unit;
	}

	public void setCurrency(String currency) {
		put("currency", currency);
	}

	public void setEarpiece(String earpiece) {
		put("earpiece", earpiece);
	}

	public void setGsound(String gsound) {
		put("gsound", gsound);
	}

	public void setHelpMessage(String help) {
		put("help", help);
	}

	public void setIsAccept(String isAccept) {
		put("isAccept", isAccept);
	}

	public void setIsShock(String isShock) {
		put("isShock", isShock);
	}

	public void setSound(String sound) {
		put("sound", sound);
	}

	/** 是否接收分享的位置，默认接收 */
	public String getsharePoint() {
		return sp().getString("sharePoint", "1");
	}

	public void setsharePoint(String sharePoint) {
		put("sharePoint", sharePoint);
	}
}
