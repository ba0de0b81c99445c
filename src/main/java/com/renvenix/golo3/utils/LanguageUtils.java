package com.renvenix.golo3.utils;

import java.util.Locale;

/** The language the backend is asked to answer in. */
public class LanguageUtils {

	/** The device's language code ("zh", "en"...). */
	public static String getlanguage() {
		String lan = Locale.getDefault().getLanguage();
		return lan == null || lan.length() == 0 ? "zh" : lan.toLowerCase(Locale.ENGLISH);
	}
}
