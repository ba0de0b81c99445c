package com.renvenix.golo3.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding) with the first 8 bytes of the key as key and IV, used to pack member
 * names into comma-joined lists. As the callers use it, "DECODE" packs: it encrypts and gives
 * Base64 text (no line breaks, never a comma); "ENCODE" unpacks it again. Text that does not unpack
 * is returned as it is (plain values stored unpacked).
 */
public class DES {

	public String authcode(String text, String operation, String key) {
		if (text == null) {
			return "";
		}
		try {
			byte[] k = new byte[8];
			byte[] kb = key.getBytes("UTF-8");
			System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			boolean encode = "DECODE".equalsIgnoreCase(operation);
			cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
			if (encode) {
				return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
			}
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
