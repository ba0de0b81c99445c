package com.renvenix.golo3.afinal.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * The two image caches: decoded bitmaps in memory (a share of the app's memory), downloaded bytes
 * on disk (a folder, files named by the MD5 of the key, oldest dropped past the size limit).
 */
public class BitmapCache {

	/** Where and how big the caches are. */
	public static class ImageCacheParams {
		File diskCacheDir;
		int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		int diskCacheSize = 20 * 1024 * 1024;
		boolean recycleImmediately = false;

		/** The disk cache folder; an empty path keeps images in memory only. */
		public ImageCacheParams(String diskCacheDir) {
			this(diskCacheDir == null || diskCacheDir.length() == 0 ? null : new File(diskCacheDir));
		}

		public ImageCacheParams(File diskCacheDir) {
			this.diskCacheDir = diskCacheDir;
		}

		/** The memory cache as a share (0.05 - 0.8) of the app's memory. */
		public void setMemCacheSizePercent(Context context, float percent) {
			if (percent < 0.05f || percent > 0.8f) {
				throw new IllegalArgumentException("percent must be between 0.05 and 0.8");
			}
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}

		public void setDiskCacheSize(int bytes) {
			diskCacheSize = bytes;
		}

		/** Whether a bitmap pushed out of memory is recycled at once; off by default, as a view may still show it. */
		public void setRecycleImmediately(boolean recycle) {
			recycleImmediately = recycle;
		}
	}

	private final ImageCacheParams params;
	private LruCache<String, Bitmap> memory;

	public BitmapCache(ImageCacheParams params) {
		this.params = params;
		memory = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (evicted && BitmapCache.this.params.recycleImmediately) {
					oldValue.recycle();
				}
			}
		};
		if (params.diskCacheDir != null) {
			params.diskCacheDir.mkdirs();
		}
	}

	public void addToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && memory != null) {
			memory.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		if (key == null || memory == null) {
			return null;
		}
		Bitmap b = memory.get(key);
		if (b != null && b.isRecycled()) {
			memory.remove(key);
			return null;
		}
		return b;
	}

	private File diskFile(String key) {
		if (params.diskCacheDir == null) {
			return null;
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return new File(params.diskCacheDir, sb.toString());
		} catch (Exception e) {
			return null;
		}
	}

	/** The bytes stored on disk under the key, or null. */
	public synchronized byte[] getFromDiskCache(String key) {
		File f = diskFile(key);
		if (f == null || !f.isFile()) {
			return null;
		}
		try {
			RandomAccessFile in = new RandomAccessFile(f, "r");
			try {
				byte[] data = new byte[(int) in.length()];
				in.readFully(data);
				f.setLastModified(System.currentTimeMillis());
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public synchronized void addToDiskCache(String key, byte[] data) {
		File f = diskFile(key);
		if (f == null || data == null) {
			return;
		}
		try {
			params.diskCacheDir.mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return;
		}
		trimDisk();
	}

	private void trimDisk() {
		File[] files = params.diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		while (total > params.diskCacheSize) {
			File oldest = null;
			for (File f : files) {
				if (f.exists() && (oldest == null || f.lastModified() < oldest.lastModified())) {
					oldest = f;
				}
			}
			if (oldest == null) {
				break;
			}
			total -= oldest.length();
			oldest.delete();
		}
	}

	public void clearMemoryCache() {
		if (memory != null) {
			memory.evictAll();
		}
	}

	/** Empties both caches. */
	public synchronized void clearCache() {
		clearMemoryCache();
		if (params.diskCacheDir != null) {
			File[] files = params.diskCacheDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	/** Lets the memory go; the disk cache stays for the next start. */
	public void close() {
		clearMemoryCache();
	}
}
