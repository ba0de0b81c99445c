package com.renvenix.golo3.afinal.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvenix.golo3.afinal.download.SimpleDownloader;

/**
 * Gets a bitmap for a URL or path (call it off the main thread): from the disk cache, else by
 * download (stored on disk), decoded no bigger than the config's size.
 */
public class BitmapProcess {

	private final SimpleDownloader downloader;
	private final BitmapCache cache;

	public BitmapProcess(SimpleDownloader downloader, BitmapCache cache) {
		this.downloader = downloader;
		this.cache = cache;
	}

	public Bitmap getBitmap(String uri, BitmapDisplayConfig config) {
		byte[] data = cache.getFromDiskCache(uri);
		if (data == null) {
			data = downloader.download(uri);
			if (data == null) {
				return null;
			}
			cache.addToDiskCache(uri, data);
		}
		return decode(data, config == null ? 0 : config.getBitmapWidth(), config == null ? 0 : config.getBitmapHeight());
	}

	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			opts.inSampleSize = sample;
			opts.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
