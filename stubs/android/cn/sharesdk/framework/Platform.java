// Stands in for a ShareSDK platform (sign-in and share).
package cn.sharesdk.framework;

import android.graphics.Bitmap;

/** No account and no share service exist here: sign-in and sharing both answer the listener with onError. */
public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb();

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client to sign in through, so the choice of client or web sign-in changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount() {
		db = new PlatformDb();
	}

	public void authorize() {
		if (listener != null) {
			listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(getName() + ": no account to sign in with"));
		}
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + ": no share service"));
		}
	}

	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String url;
		public String site;
		public String siteUrl;
		public String imageUrl;
		public String imagePath;
		public Bitmap imageData;
		public int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
