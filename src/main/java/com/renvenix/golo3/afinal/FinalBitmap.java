package com.renvenix.golo3.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.renvenix.golo3.afinal.core.BitmapCache;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.afinal.core.BitmapProcess;
import com.renvenix.golo3.afinal.download.SimpleDownloader;
import com.renvenix.golo3.seller.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image loader: display(imageView, url or file path) shows the loading drawable, loads the
 * image in the background (memory cache, then disk cache, then download) and sets it on the view on
 * the main thread, or the fail drawable when it cannot be had. A view re-used for another URL
 * meanwhile keeps the newer one. All FinalBitmaps share one cache.
 */
public class FinalBitmap {

	private static final Object LOCK = new Object();
	private static BitmapCache.ImageCacheParams cacheParams;
	private static BitmapCache cache;
	private static BitmapProcess process;
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private boolean pause;
	private boolean exitTasksEarly;

	public FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (LOCK) {
			if (cacheParams == null) {
				cacheParams = new BitmapCache.ImageCacheParams(new File(this.context.getCacheDir(), "afinalCache"));
			}
		}
	}

	private static BitmapCache cache() {
		synchronized (LOCK) {
			if (cache == null) {
				cache = new BitmapCache(cacheParams);
				process = new BitmapProcess(new SimpleDownloader(), cache);
			}
			return cache;
		}
	}

	/** The drawable of the resource shown while loading, for displays without their own. */
	public FinalBitmap configLoadingImage(int resId) {
		defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		defaultConfig.setLoadfailDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	/** The memory cache's share of the app memory; takes effect while no image has been loaded. */
	public FinalBitmap configMemoryCachePercent(float percent) {
		synchronized (LOCK) {
			cacheParams.setMemCacheSizePercent(context, percent);
		}
		return this;
	}

	public FinalBitmap configDiskCacheSize(int bytes) {
		synchronized (LOCK) {
			cacheParams.setDiskCacheSize(bytes);
		}
		return this;
	}

	public void display(ImageView view, String uri) {
		display(view, uri, defaultConfig);
	}

	public void display(ImageView view, String uri, int loadingResId, int failResId) {
		display(view, uri, 0, 0, drawable(loadingResId), drawable(failResId));
	}

	/** The drawable shows while loading and when the image cannot be had. */
	public void display(ImageView view, String uri, Drawable loading) {
		display(view, uri, 0, 0, loading, loading);
	}

	public void display(ImageView view, String uri, Drawable loading, Drawable fail) {
		display(view, uri, 0, 0, loading, fail);
	}

	public void display(ImageView view, String uri, int width, int height, Drawable loading, Drawable fail) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(loading != null ? loading : defaultConfig.getLoadingDrawable());
		config.setLoadfailDrawable(fail != null ? fail : defaultConfig.getLoadfailDrawable());
		config.setBitmapWidth(width);
		config.setBitmapHeight(height);
		display(view, uri, config);
	}

	private Drawable drawable(int resId) {
		return resId == 0 ? null : context.getResources().getDrawable(resId);
	}

	public void display(final ImageView view, final String uri, BitmapDisplayConfig config) {
		if (view == null) {
			return;
		}
		final BitmapDisplayConfig cfg = config != null ? config : defaultConfig;
		setLoadTag(view, uri);
		if (uri == null || uri.length() == 0) {
			view.setImageDrawable(cfg.getLoadfailDrawable());
			return;
		}
		final String key = key(uri, cfg);
		Bitmap cached = cache().getBitmapFromMemoryCache(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(cfg.getLoadingDrawable());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				if (exitTasksEarly || !uri.equals(getLoadTag(view))) {
					return;
				}
				cache();
				Bitmap b = process.getBitmap(uri, cfg);
				if (b != null) {
					cache().addToMemoryCache(key, b);
				}
				final Bitmap bitmap = b;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(getLoadTag(view))) {
							return;
						}
						if (bitmap == null) {
							view.setImageDrawable(cfg.getLoadfailDrawable());
							return;
						}
						view.setImageBitmap(bitmap);
						if (cfg.getAnimationType() == BitmapDisplayConfig.ANIMATION_USER) {
							if (cfg.getAnimation() != null) {
								view.startAnimation(cfg.getAnimation());
							}
						} else {
							AlphaAnimation fade = new AlphaAnimation(0.3f, 1.0f);
							fade.setDuration(300);
							view.startAnimation(fade);
						}
					}
				});
			}
		});
	}

	private static String key(String uri, BitmapDisplayConfig cfg) {
		return uri + "#" + cfg.getBitmapWidth() + "x" + cfg.getBitmapHeight();
	}

	/** The URL a view waits for is kept as its tag R.id.core_image_uri. */
	private static void setLoadTag(ImageView view, String uri) {
		view.setTag(R.id.core_image_uri, uri);
	}

	private static Object getLoadTag(ImageView view) {
		return view.getTag(R.id.core_image_uri);
	}

	private synchronized void waitWhilePaused() {
		while (pause && !exitTasksEarly) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Holds back the loading of new images (while a list flings), or lets it go on. */
	public synchronized void pauseWork(boolean pause) {
		this.pause = pause;
		if (!pause) {
			notifyAll();
		}
	}

	/** Whether loads still waiting are dropped (the screen is going away). */
	public synchronized void exitTasksEarly(boolean exit) {
		exitTasksEarly = exit;
		if (exit) {
			notifyAll();
		}
	}

	public void onResume() {
		exitTasksEarly(false);
	}

	public void onPause() {
		exitTasksEarly(true);
	}

	public void clearMemoryCache() {
		cache().clearMemoryCache();
	}

	/** Empties the memory and the disk cache. */
	public void clearCache() {
		cache().clearCache();
	}

	public void closeCache() {
		cache().close();
	}
}
