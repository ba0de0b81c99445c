package com.renvenix.golo3.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the app keeps its files: pictures per user, voice clips per chat room, faces and the
 * user's QR code, under the app's external files folder (internal when there is none).
 */
public class FileTool {

	/** Told when a downloaded zip has been unpacked. */
	public interface UnZipFileListener {
		void onUnZipFileFinish(String zipFilePath, String configFilePath);
	}

	private static FileTool instance;

	public static synchronized FileTool getInstance() {
		if (instance == null) {
			instance = new FileTool();
		}
		return instance;
	}

	private File dir(String... parts) {
		Context c = ApplicationConfig.context;
		File root = c.getExternalFilesDir(null);
		if (root == null) {
			root = c.getFilesDir();
		}
		File d = root;
		for (String p : parts) {
			d = new File(d, p == null ? "" : p);
		}
		d.mkdirs();
		return d;
	}

	public File createPictureFile(String name, String userId) {
		return new File(dir("picture", userId), name + ".jpg");
	}

	/** The voice file's place in the room's voice folder; FileNotFoundException when the folder cannot be made. */
	public File createVoiceFile(String name, String roomId) throws FileNotFoundException {
		File d = dir("voice", roomId);
		if (!d.isDirectory()) {
			throw new FileNotFoundException(d.getPath());
		}
		return new File(d, name + ".amr");
	}

	public File createFaceFile(String name) {
		return new File(dir("face"), name + ".jpg");
	}

	/** Saves the bitmap as PNG named after the user and returns its path. */
	public String saveMyBitmap(String name, Bitmap bitmap) throws IOException {
		File f = new File(dir("qrcode"), name + ".png");
		FileOutputStream out = new FileOutputStream(f);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return f.getAbsolutePath();
	}
}
