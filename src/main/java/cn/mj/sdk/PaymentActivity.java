/*
 * Shows a payment web page inside a WebView and reports the order's outcome once the screen
 * closes. startChargeActivity packs a QianxiPayInfo under "params", and onCreate builds the view,
 * configures the WebView, loads the pay URL and records the starting orientation. WeChat and
 * Alipay scheme links are handed to external apps, and failures lead to a toast, an install dialog
 * or a help page. Page JavaScript reaches the activity through the "webView" bridge to close it,
 * reopen a failed link or read user and order data. Each onDestroy schedules an order-status query
 * that reports back through CallbackResultService.chargeCallBack.
 */
package cn.mj.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.apiAndCallback.UrlBuilder;
import cn.mj.sdk.download.ThreadManager;
import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.ui.BaseActivity;
import cn.mj.sdk.ui.dialog.BaseHintDialog;
import cn.mj.sdk.ui.dialog.HelpDialog;
import cn.mj.sdk.ui.weight.CircleWebView;
import cn.mj.sdk.util.DimensionUtil;
import cn.mj.sdk.util.PhoneInfoUtil;
import cn.mj.sdk.util.ToastUitl;

import fusion.mj.communal.bean.OrderStatus;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.means.module.CommonInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class PaymentActivity extends BaseActivity {
    public static CommonInterface iCommonInterface;
    /**
     * Static so the static query can read it after the activity is gone; each onCreate overwrites
     * it with the order-query endpoint from the pay info.
     */
    private static String basic_url_order_query;
    private CircleWebView webview;
    private QianxiPayInfo info;
    /**
     * Last URL the WebView rejected as an unsupported scheme, kept for the page to retry through
     * openOther; empty means there is nothing to reopen.
     */
    private String unKnownUrl="";
    private final static String TAG = PaymentActivity.class.getName();
    /**
     * Bound to the main looper and static, so the delayed order query still runs after this
     * instance is destroyed.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private String url;
    private String naf_orderId;
    private String cp_orderId;
    /**
     * Orientation captured at the end of onCreate; 0 (undefined) until then.
     */
    private int orientation = 0;
    /**
     * Holds a reported orientation that differs from the starting one; stays 0 if no differing
     * change was seen.
     */
    private int newOrientation = 0;
    /**
     * True between onResume and onPause, so a delayed restore does nothing while the screen is in
     * the background.
     */
    private boolean isResume = false;

    /**
     * Runs 2 s after each resume and, if the screen rotated since creation, pins it back to the
     * sensor variant of the starting orientation; e.g. started landscape, rotated to portrait,
     * newOrientation becomes portrait, which differs, so SENSOR_LANDSCAPE is requested.
     */
    private Runnable restoreOrientation = new Runnable() {

        @Override
        public void run() {
            if (isResume) {
                if (newOrientation != orientation){
                    setRequestedOrientation(orientation==Configuration.ORIENTATION_LANDSCAPE?ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }
    };

    private boolean hasClickPay=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: initSettings and loadPayPage both use the WebView that initView
        // creates.
        initView();
        Intent intent = getIntent();
        // With no intent the screen stays open and empty after the toast.
        if (intent == null) {
            ToastUitl.ToastMessage(this, "获取参数错误！");
            return;
        }
        // The key matches the one written by startChargeActivity.
        info = intent.getParcelableExtra("params");
        url = info.getPayUrl();
        naf_orderId = info.getOrder_id();
        cp_orderId = info.getCallbackInfo();
        // Refreshes the shared static endpoint that the later order query posts to.
        basic_url_order_query = info.getPayOrderQuery();
        initSettings();
        loadPayPage();
        // A touch outside the window therefore does not finish the activity, which would also
        // trigger the order query.
        this.setFinishOnTouchOutside(false);


        // Baseline for restoreOrientation and onConfigurationChanged.
        orientation = this.getResources().getConfiguration().orientation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A change back to the starting orientation leaves newOrientation as it was.
        if(newConfig.orientation!=orientation){
            newOrientation=newConfig.orientation;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Each resume posts another restore; the check inside the runnable decides whether
        // anything happens.
        mHandler.postDelayed(restoreOrientation, 2000L);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPayPage() {
        webview.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "加载失败:" + failingUrl);
                // For a link the WebView cannot open, remember it for openOther and replace the
                // error with a help page, adding type=alipay when the failing URL starts with
                // alipay.
                if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    unKnownUrl=failingUrl;
                    StringBuilder msg = new StringBuilder("https://account.payment-help.example/v1/alipay404?");
                    if (failingUrl.startsWith("alipay")) {
                        msg.append("type=alipay");
                    }
                    Log.d(TAG, "加载404:" + msg.toString());
                    view.loadUrl(msg.toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WeChat pay links are opened by the system; any launch failure closes the screen,
                // with a specific toast when the message reports that no app can handle the link.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Log.d(TAG, "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        if (e.getMessage().contains("No Activity found")) {
                            toast("微信未安装或者版本太低.");
                            finish();
                            return true;
                        }
                        toast("支付异常");
                        finish();
                    }
                    // Returning true stops the WebView from trying to load the scheme itself.
                    return true;


                } else if (parseScheme(url)) {
                    Log.d(TAG, "准备调起支付宝..");
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri
                                .parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        goDownloadAlipay();
                    }
                    return true;
                }
                // False lets the WebView load ordinary pages itself.
                return false;
            }
        });
        HashMap<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put("User-Agent", "Android");
        String refererUrl = UrlBuilder.getInstance().getUrl(4, "");
        // On these two releases no Referer header is sent; a small page whose base URL is the
        // referer redirects to the pay URL by script, so the referer reaches it through the
        // document's base URL.
        if (Build.VERSION.RELEASE.equals("4.4.3") || Build.VERSION.RELEASE.equals("4.4.4")) {
            String redirectHtml = "<script>window.location.href=\"" + url + "\";</script>";
            webview.loadDataWithBaseURL(refererUrl, redirectHtml, "text/html", "utf-8", null);
        } else {
            httpHeader.put("Referer", refererUrl);
            webview.loadUrl(url, httpHeader);
        }

        // Both overrides delegate to the default behaviour; progress is only logged.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "进度.." + newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Two-action dialog used when an Alipay link cannot be launched: the first action just
     * dismisses, the second opens the Alipay download page in a browser and then dismisses.
     */
    void goDownloadAlipay() {
        final BaseHintDialog dialog = new BaseHintDialog(PaymentActivity.this);
        dialog.setTitle("提示");
        dialog.setContent("未检测到支付宝客户端，请安装后重试。");
        dialog.showBottomAction();
        dialog.setBottomActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://d.alipay.com");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * True for URLs starting with "alipay", which also covers "alipays:", and on API levels above
     * 23 for any URL that contains both "platformapi" and "startapp", wherever they appear.
     */
    public boolean parseScheme(String url) {

        if(url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        }
        // 高版本系统上还需拦截 platformapi/startapp 形式的支付宝跳转链接
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            if(url.contains("platformapi") && url.contains("startapp")){
                return true;
            }
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        Configuration conf = this.getResources().getConfiguration();
        // In landscape the 500 dp width from initView is replaced by 80 % of the screen width;
        // e.g. 1920 px wide gives a 1536 px WebView, with the 280 dp height kept.
        if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)webview.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int realWidth = dm.widthPixels;
            layoutParams.width=(int)(0.8*realWidth);//这里就动态修改了宽度,
            webview.setLayoutParams(layoutParams);
        }
        WebSettings settings = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // Every load goes to the network even though app cache and DOM storage are enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        // Page scripts reach the methods of DaqianCutJS as window.webView.
        webview.addJavascriptInterface(new DaqianCutJS(this), "webView");
    }

    /**
     * Size depends on orientation at creation: full width by 400 dp in portrait, otherwise 500 by
     * 280 dp.
     */
    private void initView() {
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        FrameLayout.LayoutParams layoutParams = null;
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(this, 400));
        } else {
            // 横屏
            layoutParams = new FrameLayout.LayoutParams(DimensionUtil.dip2px(this, 500), DimensionUtil.dip2px(this, 280));

        }
        webview = new CircleWebView(this);
        root.addView(webview, layoutParams);
    }

    public static void setICommonInterface(CommonInterface iCommonInterface) {
        PaymentActivity.iCommonInterface = iCommonInterface;
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    /**
     * Back first walks the WebView history and finishes only when none is left; finishing leads to
     * the order query in onDestroy.
     */
    private void doFinish() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            this.finish();
        }
    }

    /**
     * Bridge object called from page JavaScript; calls arrive on a WebView background thread
     * rather than the main thread.
     */
    public class DaqianCutJS {
        private Activity mContext;

        public DaqianCutJS(Activity mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void PayConfirm() {
            // Closing here also schedules the order-status query through onDestroy.
            mContext.finish();
        }

        @JavascriptInterface
        public void payClick(){
            Log.i(TAG,"payClick");
            // Records that the page reported a pay click.
            hasClickPay=true;
        }

        @JavascriptInterface
        public void anLog(String msg){
            Log.i(TAG,"from js:"+msg);
        }

        @JavascriptInterface
        public void openOther() {
            if(TextUtils.isEmpty(unKnownUrl)){
                return;
            }
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri
                        .parse(unKnownUrl));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                goDownloadAlipay();
            }
        }

        @JavascriptInterface
        public void Services() {
            if (CallbackResultService.initResult == null) {
                return;
            }
            String[] arr = CallbackResultService.initResult.getHelpUrl().split("_");
            try {
                if (arr != null && arr.length > 1) {
                    HelpDialog help = new HelpDialog(PaymentActivity.this);
                    help.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PaymentActivity.this, "异常", Toast.LENGTH_SHORT).show();
            }

        }

        @JavascriptInterface
        public String getPInfo() {
            return info != null ? info.getRequestInfo() : "{}";
        }

        @JavascriptInterface
        public String getUserInfo() {

            String data = "{}";
            try {
                ApiClient apiClient = ApiClient.getInstance(PaymentActivity.this);
                JSONObject all = new JSONObject();
                JSONObject userInfo = new JSONObject();
                JSONObject fuseChannel = new JSONObject();
                JSONObject extFooter = new JSONObject();
                JSONObject initInfo = new JSONObject();
                if(CallbackResultService.mSession!=null){
                    userInfo.put("user_id", CallbackResultService.mSession.sessionId);
                    userInfo.put("name", CallbackResultService.mSession.userName);
                    userInfo.put("phone", CallbackResultService.mSession.mobile);
                    userInfo.put("email", CallbackResultService.mSession.email);
                    userInfo.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userInfo.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userInfo.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userInfo.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userInfo.put("age", CallbackResultService.mSession.age);
                    extFooter.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    extFooter.put("platform_version", "2.6");
                    fuseChannel.put("game_id", CallbackResultService.mSession.pfGameId);
                }
                // Both objects are handed to ApiClient before being nested, so anything it puts
                // into them appears in the result.
                apiClient.getWebviewCommonsdkParms(fuseChannel);
                apiClient.getCommonsdkParms(extFooter);
                if(CallbackResultService.initResult!=null){
                    initInfo.put("hongbao", CallbackResultService.initResult.getHongbao());
                }
                all.put("user_info", userInfo);
                all.put("fuse_channel_info", fuseChannel);
                all.put("ext_footer", extFooter);
                all.put("init_info", initInfo);
                data = all.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scheduled on every destroy; the query captures the two order ids, so it needs nothing
        // from this instance.
        query(naf_orderId, cp_orderId);
        if(webview!=null){
            webview.destroy();
        }
    }

    /**
     * Waits 5 s on the main thread, then posts both ids to the static endpoint on a ThreadManager
     * thread. It reports to chargeCallBack with code 0 and a success text when the order status
     * says paid, otherwise code 1 and a failure text.
     */
    private static void query(final String naf_orderId, final String cp_orderId) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("order_id", naf_orderId);
                        params.put("cp_order_id", cp_orderId);
                        // Reads basic_url_order_query when it runs, 5 s later, so it uses the
                        // endpoint set by the most recent onCreate.
                        OrderStatus orderStatus = PolymerApiUtil.postNafCommonApi(CallbackResultService.channelName, "2.6", basic_url_order_query, params, OrderStatus.class);
                        Log.d(TAG, orderStatus.toString());
                        try {
                            JSONObject obj = new JSONObject();
                            // The caller-side order id is reported as orderId, alongside the
                            // amount, type, date and money from the status.
                            obj.put("orderId", cp_orderId);
                            obj.put("amount", orderStatus.getAmount());
                            obj.put("type", orderStatus.gettype());
                            obj.put("equal_date", orderStatus.getEqual_date());
                            obj.put("money", orderStatus.getMoney());
                            if (orderStatus.isStauts()) {
                                obj.put("ext", "支付成功");
                                if (CallbackResultService.chargeCallBack != null) {
                                    CallbackResultService.chargeCallBack.callback(0, obj.toString());
                                }
                            } else {
                                obj.put("ext", "支付失败");
                                if (CallbackResultService.chargeCallBack != null) {
                                    CallbackResultService.chargeCallBack.callback(1, obj.toString());
                                }
                            }
                        } catch (Exception e) {
                            // Failures while building or delivering the result are only printed;
                            // the callback is not invoked then.
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, 5000L);
    }

    /**
     * Entry point for callers: the pay info travels in the intent under "params", which onCreate
     * reads back.
     */
    public static void startChargeActivity(Context context, QianxiPayInfo info) {
        Intent it = new Intent(context, PaymentActivity.class);
        it.putExtra("params", info);
        context.startActivity(it);
    }


}
