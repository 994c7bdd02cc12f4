// Stand-in for the aggregation ("fusion") host SDK (outside code): the channel's base class. The game calls its
// public entry points; the host calls the channel's template methods, verifies the login token and creates the
// order on its server before pay, and offers the channel push checks and monitor-log uploads.
package fusion.mj.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import fusion.mj.communal.bean.ServerLoginResult;
import fusion.mj.communal.common.ActivityMgr;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.primary.listenercallbacks.GlobalListener;
import fusion.mj.communal.primary.listenercallbacks.IverifyListener;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.Appication;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PolymerChannelSdk implements Appication, ActivityCallback, CommonInterface {
    protected static final String TAG = "fusion_sdk";
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GlobalListener gameGlobalListener;
    private String baseUrl = "";
    private String user_id;

    /** hands the channel's global results (e.g. 5 real name done) to the game's listener, if one is set */
    protected final GlobalListener globalListener = new GlobalListener() {
        @Override
        public void onResult(int code, String msg) {
            FLogger.d(TAG, "global result " + code + " " + msg);
            if (gameGlobalListener != null) {
                gameGlobalListener.onResult(code, msg);
            }
        }
    };

    // ---- template methods of the channel
    protected abstract void initChannel(Activity activity, initListener listener);

    protected abstract void loginChannel(Activity activity, loginStateListener listener);

    protected abstract void logoutChannel(Activity activity, boolean cp);

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData data);

    protected abstract void payChannel(Activity activity, FusionPayParams payParams, payListener listener);

    protected abstract boolean exitChannel(Activity activity, dialogListener listener);

    public abstract void showFloatView(Activity activity);

    public abstract void hideFloatView(Activity activity);

    public abstract void uploadAccountTimes(Activity activity, long times);

    // ---- the host's part, offered to the channel
    protected void onSetUrl(String url) {
        String base = url == null ? "" : url.trim();
        baseUrl = base.isEmpty() || base.endsWith("/") ? base : base + "/";
        PolymerUrls.getInstance().setBaseUrl(baseUrl);
    }

    public void onGetRealNameInfo(Activity activity, RealNameCallback callback) {
        FLogger.d(TAG, "real name query from " + activity.getClass().getName());
    }

    @Override
    public void onPause(Activity activity) {
        FLogger.d(TAG, "onPause " + activity.getClass().getName());
    }

    @Override
    public void onResume(Activity activity) {
        FLogger.d(TAG, "onResume " + activity.getClass().getName());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUser_id() {
        return user_id;
    }

    /** asks the host's server for the user's next paid order to report; answers its JSON, or "" when none */
    public void checkPush(final BaseListener listener) {
        final Map<String, String> params = new HashMap<>();
        params.put("uid", user_id == null ? "" : user_id);
        WORKER.execute(() -> {
            String result = "";
            try {
                JSONObject data = PolymerApiUtil.post(PolymerUrls.getInstance().getUrl(4, "order", "push"), params).optJSONObject("data");
                result = data == null || data.length() == 0 ? "" : data.toString();
            } catch (Exception e) {
                FLogger.d(TAG, "checkPush failed: " + e);
            }
            final String answer = result;
            mainHandler.post(() -> listener.onResult(answer));
        });
    }

    public void uploadMonitorLog(Map<String, String> content) {
        final Map<String, String> params = new HashMap<>(content);
        WORKER.execute(() -> {
            try {
                FLogger.d(TAG, "monitor log: " + PolymerApiUtil.post(PolymerUrls.getInstance().getUrl(5, "log", "monitor"), params));
            } catch (Exception e) {
                FLogger.d(TAG, "uploadMonitorLog failed: " + e);
            }
        });
    }

    // ---- public entry points the game calls
    public void applicationCreate(Application app) {
        ActivityMgr.INST.init(app);
        onCreate(app);
    }

    public void setUrl(String url) {
        onSetUrl(url);
    }

    public void setGlobalListener(GlobalListener listener) {
        gameGlobalListener = listener;
    }

    public void init(Activity activity, initListener listener) {
        FLogger.d(TAG, "init");
        initChannel(activity, listener);
    }

    public void login(Activity activity, final loginStateListener gameListener) {
        loginChannel(activity, new loginStateListener() {
            @Override
            public void onLoginSuc(final Map<String, String> tokenMap, final IverifyListener verify) {
                WORKER.execute(() -> {
                    ServerLoginResult result = null;
                    String error;
                    try {
                        JSONObject answer = PolymerApiUtil.post(PolymerUrls.getInstance().getUrl(1, "user", "verify"), tokenMap);
                        error = answer.optString("msg", "verify failed");
                        if (answer.optInt("code", -1) == 0) {
                            JSONObject data = answer.optJSONObject("data");
                            result = new Gson().fromJson(data == null ? "{}" : data.toString(), ServerLoginResult.class);
                        }
                    } catch (Exception e) {
                        error = "verify failed: " + e.getMessage();
                    }
                    final ServerLoginResult verified = result;
                    final String msg = error;
                    mainHandler.post(() -> {
                        if (verified == null) {
                            FLogger.d(TAG, "login refused: " + msg);
                            gameListener.onLoginFailed(msg);
                            return;
                        }
                        user_id = tokenMap.get("uid");
                        verify.onVerifySuccess(verified);
                        gameListener.onLoginSuc(tokenMap, verify);
                    });
                });
            }

            @Override
            public void onLoginFailed(String msg) {
                gameListener.onLoginFailed(msg);
            }

            @Override
            public void onLogout(boolean cp) {
                gameListener.onLogout(cp);
            }
        });
    }

    public void logout(Activity activity) {
        logoutChannel(activity, true);
    }

    public void submitRoleData(Activity activity, FusionUserExtraData data) {
        submitChannelData(activity, data);
    }

    /** creates the host's order, then hands the pay to the channel */
    public void pay(final Activity activity, final FusionPayParams payParams, final payListener listener) {
        final Map<String, String> params = new HashMap<>();
        params.put("uid", user_id == null ? "" : user_id);
        params.put("amount", "" + payParams.getTotalPrice());
        params.put("cp_order_id", payParams.getOrderId());
        params.put("product_id", payParams.getProductId());
        params.put("product_name", payParams.getProductName());
        params.put("role_id", payParams.getRoleId());
        params.put("server_id", "" + payParams.getServerId());
        WORKER.execute(() -> {
            String error = null;
            try {
                JSONObject answer = PolymerApiUtil.post(PolymerUrls.getInstance().getUrl(2, "order", "create"), params);
                JSONObject data = answer.optJSONObject("data");
                String orderId = data == null ? "" : data.optString("order_id", "");
                if (answer.optInt("code", -1) != 0 || orderId.isEmpty()) {
                    error = answer.optString("msg", "order create failed");
                } else {
                    payParams.setFusionOrder(new FusionPayParams.FusionOrder(orderId));
                }
            } catch (Exception e) {
                error = "order create failed: " + e.getMessage();
            }
            final String msg = error;
            mainHandler.post(() -> {
                if (msg == null) {
                    payChannel(activity, payParams, listener);
                } else {
                    FLogger.d(TAG, "pay refused: " + msg);
                    listener.onPayFail(msg);
                }
            });
        });
    }

    public boolean exit(Activity activity, dialogListener listener) {
        return exitChannel(activity, listener);
    }

    public void showFloat(Activity activity) {
        showFloatView(activity);
    }

    public void hideFloat(Activity activity) {
        hideFloatView(activity);
    }

    public void getRealNameInfo(Activity activity, RealNameCallback callback) {
        onGetRealNameInfo(activity, callback);
    }

    public void accountTimes(Activity activity, long times) {
        uploadAccountTimes(activity, times);
    }
}
