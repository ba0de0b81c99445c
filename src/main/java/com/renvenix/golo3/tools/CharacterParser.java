package com.renvenix.golo3.tools;

/** Chinese to pinyin, for sorting and searching names by their spelling. */
public class CharacterParser {

	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** The pinyin of the text, lower case, without tones or spaces ("重庆" -> "zhongqing"). */
	public String getSelling(String text) {
		return StringUtils.getPingYin(text);
	}
}
