/*
 * A process-wide singleton that wraps ShareSDK to share text, an image and a link to WeChat
 * Moments, Sina Weibo, QQ or QZone, and reports progress. Each share method builds or accepts
 * ShareParams, stores the platform and params in shared fields, registers this object as the
 * PlatformActionListener and calls share. The SDK callbacks post a Message through UIHandler back
 * to handleMessage. That method fires SHARE_STATUS_CHANGE events to PropertyObservable listeners
 * ("init", "dissmiss", "suc", "fal", "cel"), shows a toast and notifies the optional
 * OnShareStateListener. initSDK must run before any share, and stopSDK releases the SDK.
 */
package com.renvenix.golo3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.CommonInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 第三方分享管理类
 */
public class ShareSdkManager extends PropertyObservable implements PropertyListener,Handler.Callback, PlatformActionListener {
	/**
	 * sinaweibo
	 */
	public static final String SINA_WEIBO = "SinaWeibo";
	
	public static final String WECHAT_MOMENTS = "WechatMoments";
	public static final String SHARE_WECHAT = "Wechat";
	public static final String SHARE_QZONE = "QZone";
	public static final String SHARE_QQ = "QQ";
	
	
	/**
	 * These fields are overwritten by every share call. Because the object is a singleton,
	 * overlapping shares replace each other's platform and params.
	 */
	private Platform mPlatform = null;
	private Platform.ShareParams mShareParams = null;
	
	/**
	 * The holder-class idiom creates the instance lazily and thread-safely on the first
	 * getInstance call.
	 */
	private static class SingletonHolder {
		
		static final ShareSdkManager INSTANCE = new ShareSdkManager();
	}
	public static ShareSdkManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	
	/**
	 *  初始化SDK
	 */
	public void initSDK(Context pContext) {
		ShareSDK.initSDK(pContext);
	}
	
	
	/**
	 *  回收SDK
	 */
	public void stopSDK(Context pContext) {
		ShareSDK.stopSDK(pContext);
	}
	
	
	/**
	 * 微信分享，
	 * @param platform 分享渠道类型
	 * @param msgContent 微信分享内容，字数为0~28 
	 * @param imageUrl 图片链接
	 * @param url 分享跳转URL
	 */
	@SuppressWarnings("deprecation")
	private Platform.ShareParams getPlatformShareParams(String platform, String msgContent, String imageUrl, String url) {
		// The default title comes from resources. A non-empty message replaces it and is cut to 28
		// characters plus "...": a 30-character message becomes its first 28 characters followed
		// by "...", which is 31 in total.
		Wechat.ShareParams sp = null;
		String titleString = null;
		sp = new Wechat.ShareParams();
		sp.title = ApplicationConfig.context.getString(R.string.wechat_demo_title);
		if (null != msgContent && !TextUtils.isEmpty(msgContent)) {
			titleString = msgContent;
			if (titleString.length() > 28) {
				sp.title = titleString.substring(0, 28) + "...";
			} else {
				sp.title = titleString;
			}
		}
		// For Sina Weibo the untruncated message replaces the 28-character title and is also used
		// as the body text.
		if (SINA_WEIBO.equals(platform)) {
			if (null != titleString) {
				sp.title = titleString;
			}
			sp.text = sp.title;
		}
		if (imageUrl != null) {
			// The image is passed as a URL here, while getPlatformShareParamsWeibo passes the same
			// argument as a local path.
			sp.setImageUrl(imageUrl);
		}
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.setUrl(url);
		return sp;

	}
	
	/**
	 * 微信分享，
	 * @param platform 分享渠道类型
	 * @param msgContent 微信分享内容，字数为0~28 
	 * @param imageUrl 图片路径
	 * @param url 分享跳转URL
	 */
	@SuppressWarnings("deprecation")
	private Platform.ShareParams getPlatformShareParamsWeibo(String platform, String msgContent, String imageUrl, String url) {
		Wechat.ShareParams sp = null;
		String titleString = null;
		sp = new Wechat.ShareParams();
		sp.title = ApplicationConfig.context.getString(R.string.wechat_demo_title);
		if (null != msgContent && !TextUtils.isEmpty(msgContent)) {
			titleString = msgContent;
			if (titleString.length() > 28) {
				sp.title = titleString.substring(0, 28) + "...";
			} else {
				sp.title = titleString;
			}
		}
		if (SINA_WEIBO.equals(platform)) {
			if (null != titleString) {
				// For Sina Weibo the title is capped at 140 characters with no ellipsis. For
				// example, a 200-character message keeps its first 140.
				if(titleString.length()>140){
					sp.title = titleString.substring(0, 140);
				}else{
					sp.title = titleString;
				}
			}
			sp.text = sp.title;
		}
		if (imageUrl != null) {
			sp.setImagePath(imageUrl);
		}
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.setUrl(url);
		return sp;

	}
	

	private Platform.ShareParams getPlatformShareParams(String platform, String msgContent,
			Bitmap imageBitmap, String url) {
		Wechat.ShareParams sp = null;
		String titleString = null;
		sp = new Wechat.ShareParams();
		sp.title = ApplicationConfig.context.getString(R.string.wechat_demo_title);
		if (null != msgContent && !TextUtils.isEmpty(msgContent)) {
			titleString = msgContent;
			if (titleString.length() > 28) {
				sp.title = titleString.substring(0, 28) + "...";
			} else {
				sp.title = titleString;
			}
		}
		if (SINA_WEIBO.equals(platform)) {
			if (null != titleString) {
				if(titleString.length()>140){
					sp.title = titleString.substring(0, 140);
				}else{
					sp.title = titleString;
				}
			}
			sp.text = sp.title;
		}
		if (imageBitmap != null) {
			// The image is attached as in-memory bitmap data rather than a URL or path.
			sp.setImageData(imageBitmap);
		}
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.setUrl(url);
		return sp;
	}
	
	
	/**
	 * SHARE_SUCCESS, SHARE_FAIL and NEED_INSTALL_APK are codes passed to OnShareStateListener.
	 * SHARE_STATUS_CHANGE is the event id for fireEvent, and it shares the value 1 with
	 * SHARE_FAIL.
	 */
	public static final int SHARE_SUCCESS=0;
	public static final int SHARE_FAIL=1;
	public static final int NEED_INSTALL_APK=2;
	public static final int SHARE_STATUS_CHANGE = 1;
	
	private void share(Context context, String platform, String msgContent,
			String imageUrl, String url) {
		mPlatform = ShareSDK.getPlatform(context, platform);
		mShareParams = getPlatformShareParams(platform, msgContent, imageUrl, url);
		// If ShareSDK returns no platform, nothing is shared, yet "init" is still fired below.
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		
		fireEvent(SHARE_STATUS_CHANGE,"init");
	}
	
	private void shareXLC(Context context, String platform, String msgContent,
			String imageUrl, String url) {
		mPlatform = ShareSDK.getPlatform(context, platform);
		mShareParams = getPlatformShareParamsWeibo(platform, msgContent, imageUrl, url);
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		
		fireEvent(SHARE_STATUS_CHANGE,"init");
	}
	
	
	private void share(Context context, String platform, String msgContent,
			Bitmap imageBitmap, String url) {
		mPlatform = ShareSDK.getPlatform(context, platform);
		mShareParams = getPlatformShareParams(platform, msgContent,imageBitmap, url);
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		fireEvent(SHARE_STATUS_CHANGE,"init");
	}
	
	public void shareToWxfriends(Context context, String msgContent,
			String imageUrl, String url) {
		// A null message becomes "", so the params builder keeps the default resource title.
		if (msgContent == null) {
			msgContent = "";
		}
		share(context, WECHAT_MOMENTS, msgContent, imageUrl, url);
	}
	
	public void shareToWxfriends(Context context, String msgContent,
			Bitmap imageBitmap, String url) {
		if (msgContent == null) {
			msgContent = "";
		}
		share(context, WECHAT_MOMENTS, msgContent, imageBitmap, url);
	}
	
	public interface OnShareStateListener{
		void getShareState(int shareStatus);
	}
	private OnShareStateListener onsharestatelistener;
	/**
	 * 分享到新浪微博
	 * @param context
	 * @param msgContent
	 * @param imageUrl
	 * @param url
	 */
	public void shareToSinaWeibo(Context context, String msgContent,
			String imageUrl, String url) {
		// The Sina Weibo client counts as installed when the package manager returns a launch
		// Intent for its package.
		Intent mIntent = context.getPackageManager()
				.getLaunchIntentForPackage("com.sina.weibo");
		
		if (mIntent != null) {
			
			if (msgContent == null) {
				msgContent = "";
			}
			if (url == null) {
				url = "";
			}
			// SHARE_SUCCESS is reported here, before the share is issued, so it only means the
			// client is present.
			if(onsharestatelistener!=null){
				onsharestatelistener.getShareState(SHARE_SUCCESS);
			}
			// The link is appended to the text and the url argument is null, so on Weibo the link
			// lives only in the message body.
			share(context, SINA_WEIBO, msgContent + url, imageUrl, null);
		} else {
			String textString = context.getString(R.string.sina_weibo_client_inavailable);
			Toast.makeText(context, textString, Toast.LENGTH_SHORT).show();
			if(onsharestatelistener!=null){
				onsharestatelistener.getShareState(NEED_INSTALL_APK);
			}
		}
	}
	
	/**
	 * 分享到新浪微博
	 * @param context
	 * @param msgContent
	 * @param imageUrl
	 * @param url
	 */
	public void shareToSinaWeiboXLC(Context context, String msgContent,
			String imageUrl, String url) {
		Intent mIntent = context.getPackageManager()
				.getLaunchIntentForPackage("com.sina.weibo");
		
		if (mIntent != null) {
			
			if (msgContent == null) {
				msgContent = "";
			}
			if (url == null) {
				url = "";
			}
			if(onsharestatelistener!=null){
				onsharestatelistener.getShareState(SHARE_SUCCESS);
			}
			// Same flow as shareToSinaWeibo, but it goes through shareXLC, which treats imageUrl
			// as a local file path.
			shareXLC(context, SINA_WEIBO, msgContent + url, imageUrl, null);
		} else {
			String textString = context.getString(R.string.sina_weibo_client_inavailable);
			Toast.makeText(context, textString, Toast.LENGTH_SHORT).show();
			if(onsharestatelistener!=null){
				onsharestatelistener.getShareState(NEED_INSTALL_APK);
			}
		}
	}
	
	@Override
	public void onCancel(Platform plat, int action) {
		// arg1 tells handleMessage what happened: 1 is complete, 2 is error, 3 is cancel. obj
		// holds the Platform here and on completion, but the Throwable on error.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		// UIHandler delivers the message to this object's handleMessage, so the toasts and events
		// below run there, not on the SDK's calling thread.
		UIHandler.sendMessage(msg, this);
	}
	

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}
	

	@Override
	public boolean handleMessage(Message msg) {
		String text = "";
		// "dissmiss" is fired for every outcome, before the outcome-specific event, so listeners
		// can close a progress view first.
		fireEvent(SHARE_STATUS_CHANGE,"dissmiss");
		
		/**
		 *  微博分享不提示
		 */
		if (SINA_WEIBO.equals(msg.obj.getClass().getSimpleName())) {
			
		}else{
			switch (msg.arg1) {
			case 1: {
				// 成功
				fireEvent(SHARE_STATUS_CHANGE,"suc");
				text = ApplicationConfig.context.getString(R.string.share_send_suc);
			}
				break;
			case 2: {
				// 失败
				fireEvent(SHARE_STATUS_CHANGE,"fal");
				GoloLog.v("ShareSdkManager","ShareSdkManager onError:"+msg.obj.getClass().getModifiers()+':'+msg.obj.getClass().getSimpleName());
				// The exception's simple class name selects the message: both named WeChat
				// exceptions get the client-unavailable text, and anything else gets the generic
				// failure text.
				if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
					text = ApplicationConfig.context.getString(R.string.wechat_client_inavailable_golo);
				} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
					text = ApplicationConfig.context.getString(R.string.wechat_client_inavailable_golo);
				} else {
					text = ApplicationConfig.context.getString(R.string.share_failed_golo);
				}
				// Every error reports NEED_INSTALL_APK to the listener, whatever its cause.
				if(onsharestatelistener!=null){
					onsharestatelistener.getShareState(NEED_INSTALL_APK);
				}
			}
				break;
			case 3: {
				// 取消
				fireEvent(SHARE_STATUS_CHANGE,"cel");
				text = ApplicationConfig.context.getString(R.string.cancel_share);
			}
				break;
	
			}
			// Any arg1 other than 1, 2 or 3 leaves text empty, and an empty toast is still shown.
			Toast.makeText(ApplicationConfig.context, text, Toast.LENGTH_SHORT).show();
		}
		// Returning false tells the Handler machinery that the message was not fully consumed.
		return false;
	}
	

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		
	}
	
	/**
	 * 分享(各个分享渠道的接入,请使用此接口)
	 * @param context 上下文
	 * @param platform 分享渠道类型 
	 * @param shareParams 分享参数
	 */
	public void shareToPlatform(Context context, String platform, Platform.ShareParams shareParams) {
		// QQ and QZone shares stop early with a toast and NEED_INSTALL_APK when isValidQQ rejects
		// the installed client. Other platforms go straight to the SDK.
		if (QQ.NAME.equals(platform) || QZone.NAME.equals(platform)) {
			if(!isValidQQ(context)) {
				Toast.makeText(context, context.getResources().getText(R.string.qq_client_inavailable_golo),
						Toast.LENGTH_LONG).show();
				if(onsharestatelistener!=null){
					onsharestatelistener.getShareState(NEED_INSTALL_APK);
				}
				return;
			}
		} 
		mPlatform = ShareSDK.getPlatform(context, platform);
		mShareParams = shareParams;
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		fireEvent(SHARE_STATUS_CHANGE, "init");
	}
	
	public String captureScreenPicPath(View view) {
		// The screenshot goes to a "picture" directory under external storage and is named after
		// the current milliseconds, for example 1700000000000.jpg.
		File dir = new File(String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), "/picture"));

		dir = new File(dir + File.separator);
		// An existing directory is passed to Utils.deleteFile, and a missing one is created with
		// its parents.
		if (dir.exists()) {
			Utils.deleteFile(dir);
		} else {
			dir.mkdirs();
		}
		long actionId = System.currentTimeMillis();
		File file = new File(dir, actionId + ".jpg");
		String picFileName = file.getPath();
		// The root view's drawing cache is the screenshot source. If it yields no bitmap, the
		// method returns null.
		View dView = view.getRootView();
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache(true);
		Bitmap bmb = dView.getDrawingCache();
		FileOutputStream fos = null;
		if (bmb != null) {
			try {
				fos = new FileOutputStream(picFileName);
				// Writes the image as JPEG at quality 100. Any exception while opening or writing
				// returns null, which the caller treats as "no screenshot".
				bmb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			dView.setDrawingCacheEnabled(false);
		} else
			picFileName = null;
		return picFileName;
	}
	
	
	public void shareToPlatform(View view,final Context context, final String platform, 
			final Platform.ShareParams shareParams) {
		// Without a screenshot path nothing is uploaded or shared.
		final String screenPicPath = captureScreenPicPath(view);
		if (screenPicPath != null) {
			GoloProgressDialog.showProgressDialog(context,com.renvenix.golo3.map.R.string.string_loading);
			// 上传截屏文件
			CommonInterfaces commonInterfaces = new CommonInterfaces(context);
			commonInterfaces.uploadFile("1", screenPicPath,
					new HttpResponseEntityCallBack<String>() {
						@Override
						public void onResponse(int nErrorCode, int nRequestCode,
								int nReceiveStatus, String strErrorReason, String strUrl) {
								GoloProgressDialog.dismissProgressDialog(context);
							// The context is cast to Activity, so this overload needs an Activity
							// context. The share is skipped if that Activity is finishing when the
							// upload answers.
							if(context==null|| ((Activity) context).isFinishing()){
								return;
							}
							if (nErrorCode != 4 || nReceiveStatus != 0 || TextUtils.isEmpty(strUrl)) {
								return;
							}
							shareParams.setUrl(strUrl); // 分享时的链接地址在服务器取回来后再set
							shareParams.setTitleUrl(strUrl);
							shareParams.setImagePath(screenPicPath);
							shareParams.imagePath = screenPicPath;
							// After the uploaded URL and local path are set on shareParams,
							// control returns to the three-argument shareToPlatform, including its
							// QQ version check.
							ShareSdkManager.getInstance().shareToPlatform(context, platform, shareParams);
						}
					});
		}
	}
	
	/**
     * 判断版本。版本低时，只有使用qq分享有提示。版本高时，不做提示
     *
     * @param context
     * @return
     */
    public boolean isValidQQ(Context context) {
        boolean bRet = false;
        try {
            String strPackage = "com.tencent.mobileqq";
            // getPackageInfo throws when the QQ app is not installed. The outer catch turns that
            // into false.
            PackageInfo pi = context.getPackageManager().getPackageInfo(strPackage, 0);
            if (pi == null) {
                return false;
            }

            // Each dot-separated part is parsed separately, and a non-numeric part counts as 0.
            // For example, "4.7.2" gives [4,7,2] and "5.0" gives [5,0].
            String[] vers = pi.versionName.split("\\.");
            int[] iver = new int[vers.length];
            for (int i = 0; i < iver.length; i++) {
                try {
                    iver[i] = Integer.parseInt(vers[i]);
                } catch (Throwable t) {
                    iver[i] = 0;
                }
            }

            // 版本在5.0.0或者4.6以上时，返回true
            if ((iver.length > 0 && iver[0] >= 5) || (iver.length > 1 && (iver[0] >= 4 && iver[1] >= 6))) {
                bRet = true;
            }
        } catch (Throwable t) {
            bRet = false;
        }

        return bRet;
    }
    
    /**
     * 设置回调接口
     * @param listener
     */
    public void setOnShareStateCallback(OnShareStateListener listener){
    	// Only one listener is kept: a later call replaces it, and null turns the callbacks off.
    	this.onsharestatelistener=listener;
    }
}
