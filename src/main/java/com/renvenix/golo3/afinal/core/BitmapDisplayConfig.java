package com.renvenix.golo3.afinal.core;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/**
 * How FinalBitmap shows one image: the drawable while loading and on failure, the size to decode to
 * (0 = the image's own), and the animation when it appears (animationType 0 = fade in, 1 = the
 * given animation or none).
 */
public class BitmapDisplayConfig {

	public static final int ANIMATION_FADE_IN = 0;
	public static final int ANIMATION_USER = 1;

	private Drawable loadingDrawable;
	private Drawable loadfailDrawable;
	private Animation animation;
	private int animationType = ANIMATION_FADE_IN;
	private int bitmapWidth;
	private int bitmapHeight;

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getLoadfailDrawable() {
		return loadfailDrawable;
	}

	public void setLoadfailDrawable(Drawable loadfailDrawable) {
		this.loadfailDrawable = loadfailDrawable;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}
}
