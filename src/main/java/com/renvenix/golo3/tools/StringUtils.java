package com.renvenix.golo3.tools;

import android.icu.text.Transliterator;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/** Text helpers: empty checks, number and money formats, pinyin of Chinese text. */
public class StringUtils {

	/** Whole numbers. */
	public static final DecimalFormat numFormat = new DecimalFormat("0");
	/** One decimal place. */
	public static final DecimalFormat numFormat1 = new DecimalFormat("0.0");
	/** Two decimal places. */
	public static final DecimalFormat numFormat2 = new DecimalFormat("0.00");
	/** Three decimal places. */
	public static final DecimalFormat numFormat3 = new DecimalFormat("0.000");
	/** Four decimal places. */
	public static final DecimalFormat numFormat4 = new DecimalFormat("0.0000");
	/** Money: always two decimal places. */
	public static final DecimalFormat num2Format = new DecimalFormat("0.00");

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

	private static Transliterator pinyin;

	/** True for null, "" and blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** An amount with two decimal places ("12.5" -> "12.50"); unparsable text is returned as is. */
	public static String getFormatPriceMoney(String money) {
		if (isEmpty(money)) {
			return "0.00";
		}
		try {
			return num2Format.format(Double.parseDouble(money.trim()));
		} catch (NumberFormatException e) {
			return money;
		}
	}

	/** "¥" followed by the two-decimal amount. */
	public static String getPriceWithMoneySymbol(String money) {
		return "¥" + getFormatPriceMoney(money);
	}

	/** True when the text holds punctuation or symbols that names and searches must not have. */
	public static boolean hasSpecialCharacter(String s) {
		return s != null && SPECIAL.matcher(s).find();
	}

	/** A mainland mobile number: 11 digits starting with 13..19. */
	public static boolean isMobileNumber(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	/**
	 * Lower-case pinyin of the text without tones or spaces ("北京" -> "beijing"); other characters
	 * stay as they are.
	 */
	public static synchronized String getPingYin(String s) {
		if (s == null) {
			return "";
		}
		if (pinyin == null) {
			pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				out.append(pinyin.transliterate(String.valueOf(c)).replace(" ", "").toLowerCase());
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
