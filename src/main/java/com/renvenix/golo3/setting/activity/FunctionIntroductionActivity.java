/*
 * Shows one help page in an embedded WebView, chosen by the "type" string extra of the launching
 * intent. The same type picks the title passed to initView and, when the network is reachable, the
 * page URL, which also depends on the device language and ApplicationConfig.APP_ID; type "1"
 * builds its URL from the "versionNo" extra through sVersion. Before loading, files in the app
 * cache directory are deleted and WebView caching is turned off, so the page is fetched fresh each
 * time. Links open inside the same WebView, and the back key walks its history before leaving the
 * activity.
 */
package com.renvenix.golo3.setting.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;

import java.io.File;
import java.util.Locale;

public class FunctionIntroductionActivity extends BaseActivity {
	/**
	 * Assigned in finview and read by onKeyDown to step back through page history.
	 */
	private WebView mWebView;
	/**
	 * Stays null when the intent has no "type" extra, which selects the help_feedbacks title
	 * below.
	 */
	private String type;
	/**
	 * Read only by sVersion, which turns it into the file name of the version page.
	 */
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before finview, because both the title and the URL are chosen from it.
		if (getIntent().hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		}
		finview();
	}

	private void finview() {
		// Each known type gets its own title on the same layout; null or any other value falls
		// through to help_feedbacks.
		if (type != null && type.equals("1")) {
			initView(R.string.version_imformation,
					R.layout.im_funaction_introduction);
		} else if (type != null && type.equals("2")) {
			initView(R.string.features_intr,
					R.layout.im_funaction_introduction);
		} else if (type != null && type.equals("3")) {
			initView(R.string.quick_start,
					R.layout.im_funaction_introduction);
		} else if (type != null && type.equals("4")) {
			initView(R.string.common_problem,
					R.layout.im_funaction_introduction);
		} else if (type != null && type.equals("5")) {
			initView(R.string.operation_manual,
					R.layout.im_funaction_introduction);
		}
		else if (type != null && type.equals("12")) {
			initView(R.string.red_shuoming_title,
					R.layout.im_funaction_introduction);
		}
		else {
			initView(R.string.help_feedbacks,
					R.layout.im_funaction_introduction);
		}

		if (getIntent().hasExtra("versionNo")) {
			version = getIntent().getStringExtra("versionNo");
		}

		// Passing the current time as the cutoff means every cached file last modified before now
		// is deleted, not only old ones.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());//清除缓存
		mWebView = (WebView) findViewById(R.id.webview);
		// When offline, the WebView gets no URL and only a toast is shown.
		if (Utils.isNetworkAccessiable(this)) {
			mWebView.getSettings().setJavaScriptEnabled(true);//可用JS

			// With clearCache(true) on the next line, the page is always requested from the
			// network rather than served from a stored copy.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.clearCache(true);
			String versionURL = "";
			if (type != null && type.equals("1")) {//系统升级
				// Only the language code is compared, so every Chinese region matches "zh".
				if (Locale.getDefault().getLanguage().equals("zh")) {
					if("141".equals(ApplicationConfig.APP_ID)){
						// For example, versionNo "3.1.2" becomes "312", giving ".../ver/312"
						// followed by APP_ID and "-cn.html".
						versionURL = "http://help.example/ver/" + sVersion()+ ApplicationConfig.APP_ID + "-cn.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/ver/" + sVersion()+ ApplicationConfig.APP_ID + "-cn.html";
					}else {
						versionURL = "http://help.example/ver/" + sVersion()+ ApplicationConfig.APP_ID + "-cn.html";
					}
				} else {
					if("141".equals(ApplicationConfig.APP_ID)){
						// For a non-Chinese locale, only APP_ID "141" switches to the help-us
						// host; the other branches keep the same URL as the Chinese case.
						versionURL = "http://help-us.example/ver/" + sVersion()+ ApplicationConfig.APP_ID + "-cn.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/ver/" + sVersion()+ ApplicationConfig.APP_ID + "-cn.html";
					} else {
						versionURL = "http://help.example/ver/" + sVersion()+ ApplicationConfig.APP_ID + "-cn.html";
					}
				}
			} else if (type != null && type.equals("2")) {//功能介绍
				if (Locale.getDefault().getLanguage().equals("zh")) {
					if("141".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/master/showfunction-cn.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/seller-showfunction-cn.html";
					}else {
						versionURL = "http://help.example/showfunction-cn.html";
					}
				} else {
					if("141".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help-us.example/us/showfunction-en.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/showfunction-en.html";
					}else {
						versionURL = "http://help.example/showfunction-en.html";
					}
				}
			} else if (type != null && type.equals("3")) {//快速入门
				if (Locale.getDefault().getLanguage().equals("zh")) {
					if("141".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/master/quickstart-app-cn.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/seller-quickstart-cn.html";
					}else {
						versionURL = "http://help.example/quickstart-app-cn.html";
					}
				} else {
					if("141".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help-us.example/us/quickstart-app-en.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/quickstart-app-en.html";
					}else {
						versionURL = "http://help.example/quickstart-app-en.html";
					}
				}
			} else if (type != null && type.equals("4")) {//常见问题
				if (Locale.getDefault().getLanguage().equals("zh")) {
					if("141".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/master/faq-app-cn.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/seller-faq-cn.html";
					}else {
						versionURL = "http://help.example/faq-app-cn.html";
					}
				} else {
					if("141".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help-us.example/us/faq-app-en.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/faq-app-en.html";
					}else {
						versionURL = "http://help.example/faq-app-en.html";
					}
				}
			} else if (type != null && type.equals("5")) {//操作说明
				if (Locale.getDefault().getLanguage().equals("zh")) {
					if("141".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/master/usermanual-cn.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help.example/seller-usermanual-cn.html";
					}else {
						versionURL = "http://help.example/usermanual-cn.html";
					}
				} else {
					if("141".equals(ApplicationConfig.APP_ID)){
						versionURL = "http://help-us.example/us/usermanual-en.html";
					}else if ("721".equals(ApplicationConfig.APP_ID)) {
						versionURL = "http://help.example/usermanual-en.html";
					} else {
						versionURL = "http://help.example/usermanual-en.html";
					}
				}
			}
			else if (type != null && type.equals("12")) {//红包说明
				// Type "12" ignores the locale and chooses the page by APP_ID alone.
				if("141".equals(ApplicationConfig.APP_ID)){
					versionURL = "http://help.example/hongbao/tech_desc.html";
				} else {
					versionURL = "http://help.example/hongbao/description.html";
				}
			}
			mWebView.loadUrl(versionURL);
			mWebView.setWebViewClient(new HelloWebViewClient());

		} else {
			Toast.makeText(this, R.string.pleasechecknet, 1000).show();
		}
	}

	/**
	 * Loading the URL in the given view and returning true keeps every clicked link inside this
	 * WebView instead of handing it to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Replaces dots with dashes, splits on dashes and joins the parts, so "3.1.2" goes "3-1-2",
	 * then ["3","1","2"], then "312".
	 */
	private String sVersion() {
		String Sversion = "";
		String s = version.replace('.', '-');
		String[] id = s.split("-");
		for (int i = 0; i < id.length; i++) {
			Sversion = Sversion + id[i];

		}
		return Sversion;
	}

	/**
	 * Pads each part below 10 with a leading zero, so "3.1.12" gives "03", "01", "12" and returns
	 * "030112"; a non-numeric part makes Integer.valueOf throw NumberFormatException.
	 */
	private String Sversion() {
		StringBuffer buff = null;
		buff = new StringBuffer();
		String s = version.replace('.', '-');
		String[] id = s.split("-");
		for (int i = 0; i < id.length; i++) {
			if (Integer.valueOf(id[i]) < 10) {
				buff.append("0" + id[i]);
			} else {
				buff.append(id[i]);
			}
		}
		return buff.toString();
	}

	/*
	 * 方法描述：删除缓存文件
	 */
	private int clearCacheFolder(File dir, long numDays) {
		// Counts only files that were actually removed, including those removed in subdirectories.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Subdirectories are emptied first because File.delete removes a directory
						// only when it is empty; the directory itself is then tried by the time
						// check below.
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				// listFiles returns null on an I/O error; the resulting exception and any other
				// failure end up here, and the count gathered so far is returned.
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates within the WebView's history first and falls through to the default
		// behaviour only when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
