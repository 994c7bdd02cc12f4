/*
 * Prepares a WebView for the SDK's web pages and starts loading the given url; the activity is
 * used only to name the caller in the debug log.
 */
package cn.mj.sdk.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebSettingsUtils {
    private static final String TAG = "WebSettingsUtils";

    /** 开启 JS 与 DOM 存储，页面内跳转留在 WebView 中，然后加载 url */
    public static void webSettings(Activity activity, WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Used for pages that do not declare their own encoding.
        settings.setDefaultTextEncodingName("utf-8");
        // 设置了 WebViewClient 后，链接在本 WebView 内打开而不是交给浏览器
        webView.setWebViewClient(new WebViewClient());
        Logger.d(TAG, activity.getClass().getSimpleName() + " load " + url);
        webView.loadUrl(url);
    }
}
