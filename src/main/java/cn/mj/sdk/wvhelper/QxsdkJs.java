/*
 * Bridges calls from a web page's JavaScript to the host screen: each exposed method becomes a
 * Message, with what set to 2, 3 or 5, sent to the handler given at construction.
 * JavaScript-interface methods run on a WebView background thread, so going through the Handler
 * moves the work onto that handler's looper thread, where the host acts on it.
 */
package cn.mj.sdk.wvhelper;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import cn.mj.sdk.util.Logger;

/**
 * 用户中心页面的 JS 桥（GAMESDK / QXSDK）：把页面调用转成宿主页面 Handler 的消息。
 */
public class QxsdkJs {
    private static final String TAG = "QxsdkJs";
    private static final int MSG_SWITCH_ACCOUNT = 2;
    private static final int MSG_CALL_PHONE = 3;
    private static final int MSG_CLOSE = 5;

    private final Activity activity;
    private final Handler handler;

    public QxsdkJs(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @JavascriptInterface
    public void switchAccount() {
        send(MSG_SWITCH_ACCOUNT, null);
    }

    @JavascriptInterface
    public void callPhone(String number) {
        // The page's number is passed unchanged as the message's obj.
        send(MSG_CALL_PHONE, number);
    }

    @JavascriptInterface
    public void close() {
        send(MSG_CLOSE, null);
    }

    private void send(int what, Object obj) {
        // 页面已关闭时忽略
        if (handler == null || activity == null || activity.isFinishing()) {
            return;
        }
        Logger.d(TAG, "js call:" + what);
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
