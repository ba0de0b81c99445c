package com.renvenix.golo3.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

/** Checks, conversions and small device actions used across the app. */
public class Utils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern PHONE = Pattern.compile("^(\\+?\\d{1,4}-?)?\\d{3,4}-?\\d{6,8}$|^1[3-9]\\d{9}$");
	private static final Pattern NUMERIC = Pattern.compile("^-?\\d+$");
	private static long lastClickTime;

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNumeric(String s) {
		return s != null && NUMERIC.matcher(s.trim()).matches();
	}

	public static boolean checkEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** A mainland mobile number: 11 digits starting with 13..19. */
	public static boolean isMobileNO(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	/** A mobile number as contacts store it: spaces, dashes and a +86 / 86 prefix are allowed. */
	public static boolean isMobileNO2Contact(String s) {
		if (s == null) {
			return false;
		}
		String n = s.replaceAll("[\\s-]", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.startsWith("86") && n.length() == 13) {
			n = n.substring(2);
		}
		return isMobileNO(n);
	}

	/** A mobile or a fixed-line number (optional area code and dashes). */
	public static boolean isPhoneNO(String s) {
		return s != null && PHONE.matcher(s.trim()).matches();
	}

	/** A golo account number: 5 to 10 digits. */
	public static boolean isGoloNumber(String s) {
		return s != null && s.trim().matches("^\\d{5,10}$");
	}

	/** A connector serial number: 12 digits. */
	public static boolean isSerialNumber(String s) {
		return s != null && s.trim().matches("^\\d{12}$");
	}

	/**
	 * Whether the connector serial belongs to a golo6 box. The golo1/2/3 serials that ConnectorTool
	 * knows start with "966" or "967"; golo6 serials start with "97".
	 */
	public static boolean isGolo6(String serialNo) {
		return serialNo != null && serialNo.startsWith("97");
	}

	/** "3" for a user whose role bits hold the technician bit 0x20, else "1". */
	public static String getRoles(String role) {
		try {
			return (Integer.parseInt(role.trim()) & 0x20) != 0 ? "3" : "1";
		} catch (Exception e) {
			return "1";
		}
	}

	/** True when a click comes within a second of the previous one (a repeated tap to ignore). */
	public static synchronized boolean isTooWorryClick() {
		long now = System.currentTimeMillis();
		boolean tooQuick = now - lastClickTime < 1000;
		lastClickTime = now;
		return tooQuick;
	}

	public static boolean isNetworkAccessiable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The language code the backend expects. */
	public static String getRequestLanguage() {
		return Locale.getDefault().getLanguage().startsWith("zh") ? "zh" : "en";
	}

	/** Text whose every occurrence of the parts is drawn in the colour. */
	public static SpannableStringBuilder getColorSpannBuilder(int color, String text, String... parts) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		for (String part : parts) {
			if (part == null || part.length() == 0) {
				continue;
			}
			for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
				sb.setSpan(new ForegroundColorSpan(color), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/** Text whose parts are drawn in the colour and the size (px). */
	public static SpannableStringBuilder getSizeSpannBuilder(int color, int size, String text, String... parts) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		for (String part : parts) {
			if (part == null || part.length() == 0) {
				continue;
			}
			for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
				sb.setSpan(new ForegroundColorSpan(color), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(new AbsoluteSizeSpan(size), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/** A distance in metres as "850m" or "1.2km". */
	public static String getDistance(String meters) {
		double m;
		try {
			m = Double.parseDouble(meters.trim());
		} catch (Exception e) {
			return meters;
		}
		if (m < 1000) {
			return (int) m + "m";
		}
		return StringUtils.numFormat1.format(m / 1000) + "km";
	}

	/** A voice length in seconds as 12". */
	public static String getVoiceLong(String seconds) {
		if (StringUtils.isEmpty(seconds)) {
			return "0\"";
		}
		try {
			return Math.round(Double.parseDouble(seconds.trim())) + "\"";
		} catch (NumberFormatException e) {
			return seconds + "\"";
		}
	}

	/** The number in the text as the class asks (Integer, Long, Float, Double); 0 when unparsable. */
	@SuppressWarnings("unchecked")
	public static <T extends Number> T parserString2Number(String s, Class<T> cls) {
		double d;
		try {
			d = Double.parseDouble(s.trim());
		} catch (Exception e) {
			d = 0;
		}
		if (cls == Integer.class) {
			return (T) Integer.valueOf((int) d);
		} else if (cls == Long.class) {
			return (T) Long.valueOf((long) d);
		} else if (cls == Float.class) {
			return (T) Float.valueOf((float) d);
		}
		return (T) Double.valueOf(d);
	}

	/** Lower-case hex MD5 of the password. */
	public static String pwd2MD5(String pwd) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Properties loadProperty(InputStream in) throws IOException {
		Properties p = new Properties();
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/** Deletes a file; for a directory, deletes everything in it and keeps the directory. */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File c : children) {
					deleteFile(c);
					c.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/** Deletes the directory at the path with all it holds. */
	public static void deleteFolder(String path) {
		File f = new File(path);
		if (f.exists()) {
			deleteFile(f);
			f.delete();
		}
	}

	/** Calls the number at once. */
	public static void actionCall(Context context, String number) {
		start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	/** Opens the dialer with the number. */
	public static void actionDial(Context context, String number) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void hiddenSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
