package com.renvenix.golo3.tools;

/** Signatures of text. */
public class SignatureTool {

	/** Lower-case hex MD5 of the text. */
	public static String signByMD5(String text) {
		return Utils.pwd2MD5(text);
	}
}
