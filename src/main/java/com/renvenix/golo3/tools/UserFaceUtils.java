package com.renvenix.golo3.tools;

import com.renvenix.golo3.config.ApplicationConfig;

/**
 * The addresses of a user's face picture on the backend: the picture of the user in the region
 * (reg_zone) where it was registered, in three sizes; the face version makes a changed face a new
 * address, so caches do not keep the old one.
 */
public class UserFaceUtils {

	private static String url(String userId, String faceVer, String regZone, String size) {
		return ApplicationConfig.serverUrl + "/face/" + userId + "?size=" + size + "&ver=" + (faceVer == null ? "" : faceVer)
				+ "&zone=" + (regZone == null ? "" : regZone);
	}

	public static String getFaceThumbnailUrl(String userId, String faceVer, String regZone) {
		return url(userId, faceVer, regZone, "thumb");
	}

	public static String getFaceUrl(String userId, String faceVer, String regZone) {
		return url(userId, faceVer, regZone, "normal");
	}

	public static String getFaceHDUrl(String userId, String faceVer, String regZone) {
		return url(userId, faceVer, regZone, "hd");
	}
}
