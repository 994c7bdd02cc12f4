/*
 * Holds the SDK's process-wide state in static fields: init flag and result, login flag and
 * session, channel identity, orientation, callbacks, role data and remembered account. Other SDK
 * classes read and write these fields directly. getInitData posts the init action built by
 * ApiClient; on code 0 it decrypts the answer into initResult, marks init done and loads the float
 * ball. startRedDotTask schedules a repeating main-looper poll that sends only while mSession is
 * set, and onDestroy cancels it. startLoggerTask installs one lifecycle observer that reports
 * moves into SDK activities, and autoLoadUser reads back the account that ApiClient.saveData
 * stored.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.apiAndCallback.ChargeCallback;
import cn.mj.sdk.apiAndCallback.CommonQxCallBack;
import cn.mj.sdk.apiAndCallback.InitCallback;
import cn.mj.sdk.apiAndCallback.LoginCallback;
import cn.mj.sdk.entry.InitResult;
import cn.mj.sdk.entry.RoleData;
import cn.mj.sdk.entry.UserSession;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.ui.floatView.FlyingBall;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's running state (init result, session, callbacks) and its background tasks: init request,
 * red-dot polling and the activity-switch log.
 */
public class CallbackResultService extends Service {
    private static final String TAG = "CallbackResultService";
    /**
     * 60 000 ms between red-dot polls; the first poll also waits one full period.
     */
    private static final long RED_DOT_PERIOD = 60 * 1000L;

    /**
     * This class sets it to true only on init code 0 and never clears it.
     */
    public static boolean isInit = false;
    /**
     * Read by LoginActivity.onDestroy: while it is false, closing the login screen reports a
     * cancelled login.
     */
    public static boolean isLogin = false;
    /**
     * Set by ApiClient.saveData, and null after a bad payload; red-dot polling and the switch
     * logger send nothing while it is null.
     */
    public static UserSession mSession;
    public static InitResult initResult;
    public static String channelName;
    /**
     * Sent as channel_id by ApiClient, so an unset id goes out as "0", while an unset channelName
     * goes out as an empty string.
     */
    public static int channelId;
    /** 1 portrait, 2 landscape. */
    public static int screenOrientation;
    /**
     * LoginActivity calls it with code 1 when the screen closes before a login.
     */
    public static LoginCallback loginCallBack;
    public static ChargeCallback chargeCallBack;
    public static CommonQxCallBack commonCallBack;
    public static RoleData roleData;
    /** user_name, token, mobile of the account remembered for auto login; null when none. */
    public static JSONObject rememberedUser;

    /**
     * Handler and task of the current red-dot poll, kept so stopRedDotTask can remove exactly that
     * task; both are null while no poll is scheduled.
     */
    private static Handler redDotHandler;
    private static Runnable redDotTask;
    /**
     * Non-null once registered; startLoggerTask uses it as its once-only guard and never
     * unregisters it.
     */
    private static Application.ActivityLifecycleCallbacks switchLogger;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding to this service yields no binder.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the poll, so the posted runnable that holds an activity does not keep running
        // after the service is gone.
        stopRedDotTask();
    }

    /** Posts the init action; answers on the main thread with 0 or the server's/network's error. */
    public static void getInitData(boolean isReload, final Activity activity, String appId, String fromId, String pfGameId,
                                   final InitCallback callback) {
        // client.init stores the three ids before the params are built, so every later ApiClient
        // request carries them.
        final ApiClient client = ApiClient.getInstance(activity);
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                client.init(appId, fromId, pfGameId), new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int code;
                        String msg;
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing or non-numeric code reads as -1, and a missing msg as an
                            // empty string.
                            code = json.optInt("code", -1);
                            msg = json.optString("msg");
                            if (code == 0) {
                                // A JSONException from the outer parse or from decrypting data
                                // lands in the catch, so the callback then gets -1 and isInit is
                                // not set.
                                initResult = new InitResult(new JSONObject(client.decryptResponseResult(response)));
                                isInit = true;
                                FlyingBall.getInstance().load(activity, initResult);
                                // Only success replaces the server's msg; for a non-zero code the
                                // server's msg goes to the callback unchanged.
                                msg = "初始化成功";
                            }
                        } catch (JSONException e) {
                            Logger.Ex(TAG, e);
                            code = -1;
                            msg = "初始化数据解析异常";
                        }
                        Logger.d(TAG, "init: " + code + " " + msg);
                        // A null callback is allowed; the result is then only logged.
                        if (callback != null) {
                            callback.callback(code, msg);
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        if (callback != null) {
                            // A network failure reports -1 with the exception text, the same code
                            // a parse failure gives.
                            callback.callback(-1, "网络异常: " + exception.getMessage());
                        }
                    }
                });
    }

    /** Every 60 s, while a session exists, asks red_dot and shows the answer on the float ball. */
    public static synchronized void startRedDotTask(final Activity activity) {
        // Cancels any previous poll first, so repeated calls do not leave two loops running.
        stopRedDotTask();
        // The handler is bound to the main looper, so the task body runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // With no session a tick sends nothing but still reschedules, so polling starts
                // sending after login without a restart.
                if (mSession != null) {
                    HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                            ApiClient.getInstance(activity).redDot(mSession.sessionId), new ResponseListener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject o = new JSONObject(ApiClient.getInstance(activity).decryptResponseResult(response));
                                        // Missing flags read as false, which hides the matching
                                        // dot.
                                        FlyingBall.getInstance().displayRedDot(o.optBoolean("has_rus"), o.optBoolean("has_news"));
                                    } catch (JSONException e) {
                                        // An answer that cannot be decrypted or parsed is only
                                        // logged, and the dots keep their current state.
                                        Logger.d(TAG, "red_dot: " + response);
                                    }
                                }
                            }, new ResponseErrorListener() {
                                @Override
                                public void onErrorResponse(Exception exception) {
                                    Logger.d(TAG, "red_dot failed: " + exception);
                                }
                            });
                }
                // The task reposts itself as the same Runnable object, which is what lets
                // removeCallbacks in stopRedDotTask find it.
                handler.postDelayed(this, RED_DOT_PERIOD);
            }
        };
        redDotHandler = handler;
        redDotTask = task;
        // Example: started at t = 0, the polls run at 60 s, 120 s and so on.
        handler.postDelayed(task, RED_DOT_PERIOD);
    }

    private static synchronized void stopRedDotTask() {
        if (redDotHandler != null) {
            // removeCallbacks drops only the pending tick; a request already sent still delivers
            // its answer.
            redDotHandler.removeCallbacks(redDotTask);
            redDotHandler = null;
            redDotTask = null;
        }
    }

    /** Registers once: logs the switches between the SDK's activities and reports them (user_log type 2). */
    public static synchronized void startLoggerTask(Activity activity) {
        final Application app = activity.getApplication();
        // Returns early when an observer exists, so a call with another activity keeps the first
        // one; with no Application nothing is registered, and a later call can try again.
        if (switchLogger != null || app == null) {
            return;
        }
        switchLogger = new Application.ActivityLifecycleCallbacks() {
            // Class name of the last resumed activity of the whole app, starting empty.
            private String current = "";

            @Override
            public void onActivityResumed(Activity a) {
                // current is updated for every activity, the game's own included, so returning to
                // an SDK activity from the game counts as a switch.
                String name = a.getClass().getName();
                String from = current;
                current = name;
                // Example: resuming GameActivity then LoginActivity logs "…GameActivity ->
                // cn.mj.sdk.LoginActivity", while LoginActivity resumed twice in a row is reported
                // once.
                if (name.equals(from) || !name.startsWith("cn.mj.sdk.")) {
                    return;
                }
                Logger.d(TAG, "activity switch: " + from + " -> " + name);
                if (mSession != null) {
                    // Reports with the session's oldId, not its sessionId; without a session the
                    // switch is only logged.
                    ApiClient.getInstance(app).userRegLog(mSession.oldId, 2);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        };
        app.registerActivityLifecycleCallbacks(switchLogger);
    }

    /** Loads the account remembered by ApiClient.saveData into rememberedUser (null when none). */
    public static void autoLoadUser(Activity activity) {
        // Both user_name and token must be non-empty, while mobile may be empty.
        String userName = SpUtils.getStringValue(activity, "user_name");
        String token = SpUtils.getStringValue(activity, "token");
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(token)) {
            rememberedUser = null;
            return;
        }
        try {
            rememberedUser = new JSONObject().put("user_name", userName).put("token", token)
                    .put("mobile", SpUtils.getStringValue(activity, "mobile"));
        } catch (JSONException e) {
            // A JSONException leaves no remembered account rather than a partial one.
            rememberedUser = null;
        }
    }
}
