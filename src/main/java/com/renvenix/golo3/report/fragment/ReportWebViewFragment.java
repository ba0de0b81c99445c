/*
 * Shows a report page in a WebView whose URL comes from a serialized WebViewEntity passed in the
 * fragment arguments. onCreate reads the entity, onCreateView builds either a bare WebView or a
 * scrolling WebView with an activation tip below it, and onActivityCreated adds query suffixes
 * before loading. loadUrl opens a progress dialog that HelloWebViewClient closes when a page
 * finishes. The same webView field is shared by the build, load and destroy steps, so it must be
 * created in onCreateView before onActivityCreated runs.
 */
package com.renvenix.golo3.report.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ClickAble;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 诊断生成的加载H5 的Fragment
 */
public class ReportWebViewFragment extends BaseFragment {
    
    /**
     * Appended when the entity reports isBeShared; it starts with '&', so the base URL is expected
     * to already carry a query string.
     */
    private static final String REPORT_URL_PARAMS_INSPECTION = "&is_ext=1";
    
    /**
     * Appended for shared reports unless the URL starts with the fixed forum prefix checked in
     * onActivityCreated.
     */
    private static final String REPORT_URL_PARAMS = "&source=1";
    
    private ReportInterface exportRankInterface;
    
    protected WebView webView;
    
    private WebViewEntity webViewEntity;
    
    private final int SELECT_PHONE_REQUESTCODE = 200;
    
    private EditText etxtContent;
    
    private PopupWindow popupWindow;
    
    private View popupView;
    
    private BottomMenu mBottomMenu;
    
    private ArrayList<HashMap<String, Object>> itemList;
    
    private static final int REQ_SELECT_CAR_GROUP = 5;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entity is stored under its own class name as the key, so the caller must use the
        // same key.
        webViewEntity = (WebViewEntity) getArguments().getSerializable(WebViewEntity.class.getName());
        // With no entity the page cannot load, so a toast is shown and the hosting activity is
        // finished through GoloActivityManager.
        if (null == webViewEntity) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.get_url_fail), Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity();
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // isShowActivate picks the layout: the ScrollView with the tappable activation tip, or the
        // plain WebView.
        return null != webViewEntity && webViewEntity.isShowActivate() ? initViewWithActivate() : initView();
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null == webViewEntity) {
            return;
        }
        String url = webViewEntity.getUrl();
        // Suffixes stack in a fixed order: for "…?id=5" with isShare and isBeShared both true (and
        // no forum prefix), the loaded URL is "…?id=5&source=1&is_ext=1".
        if (webViewEntity.isShare()) {
            if (!webViewEntity.getUrl().startsWith("http://bbs.golo365.com")) {
                url = webViewEntity.getUrl() + REPORT_URL_PARAMS;
            } 
            
        }
        if (webViewEntity.isBeShared()) {
            url += REPORT_URL_PARAMS_INSPECTION;
        }
        
        loadUrl(url);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the visible time of this page for
        // StatService statistics, so the two calls must stay paired.
        StatService.onPageStart(getActivity(), ReportWebViewFragment.class.getName());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), ReportWebViewFragment.class.getName());
    }
    
    private View initView() {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode makes the page fit the screen width; the activation
        // layout does not set these two.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // No-cache mode plus clearCache forces every load to fetch fresh report content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.setWebViewClient(new HelloWebViewClient());
        return webView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
    
    /**
     * Stacks the WebView above a tip TextView inside a vertical LinearLayout, wrapped in a
     * ScrollView so both parts scroll together.
     */
    private ScrollView initViewWithActivate() {
        Log.i("initViewWithActivate", "initViewWithActivate");
        ScrollView scrollView = new ScrollView(getActivity());
        
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.setWebViewClient(new HelloWebViewClient());
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        
        TextView actvateGoloTv = new TextView(getActivity());
        actvateGoloTv.setLayoutParams(layoutParams);
        
        String firstTip = getString(R.string.webview_actvate_golo_tip);
        String secondTip = getString(R.string.webview_actvate_golo_tip2);
        // The connector text sits between the two tips, and the spans below cover exactly it: with
        // tips of 10 and 6 chars and a 4-char connector, start = 10 and end = 20 − 6 = 14.
        String wholeTip = firstTip + getString(R.string.activate_golo_connector) + secondTip;
        SpannableString spannableString = new SpannableString(wholeTip);
        spannableString.setSpan(new UnderlineSpan(), firstTip.length(), wholeTip.length() - secondTip.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new BackgroundColorSpan(Color.GREEN), firstTip.length(),
                wholeTip.length() - secondTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The connector range gets a ClickAble span built from the listener below, so tapping it
        // can run onClick.
        spannableString.setSpan(new ClickAble(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                VehicleLogic carArchiveLogic = Singlton.getInstance(VehicleLogic.class);
                // The dialog is shown only when the VehicleLogic singleton exists and has a
                // current CarCord; otherwise the tap does nothing.
                if (carArchiveLogic != null) {
                    CarCord carCord = carArchiveLogic.getCurrentCarCord();
                    if (carCord != null) {
                        DiagnoseProcessManager.showActivegoloDialog(getActivity(), R.string.connector_no_activation_messsag);
                    }
                }
            }
        }, false), firstTip.length(), wholeTip.length() - secondTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the TextView pass taps to clickable spans; without it the
        // connector text would not respond.
        actvateGoloTv.setMovementMethod(LinkMovementMethod.getInstance());
        
        actvateGoloTv.setText(spannableString);
        actvateGoloTv.setTextSize(16);
        
        linearLayout.addView(webView);
        linearLayout.addView(actvateGoloTv);
        
        scrollView.addView(linearLayout);
        return scrollView;
    }
    
    /**
     * Shows a toast and returns early when the view is not built or the URL is empty; otherwise it
     * opens the loading dialog that onPageFinished later dismisses.
     */
    protected void loadUrl(String url) {
        if (null == webView || TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), "url is not null", Toast.LENGTH_LONG).show();
            return;
        }
        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
        webView.loadUrl(url);
    }
    
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page, including redirect targets, dismisses the dialog opened in
            // loadUrl.
            GoloProgressDialog.dismissProgressDialog(getActivity());
        }
    }
    
}
