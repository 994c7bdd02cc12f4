/*
 * Connects a channel login and payment SDK to the PolymerChannelSdk framework. Lifecycle events go
 * to SdkCenterManger and MonitorManage, and init, login, pay and exit results come back as
 * framework listener calls. Shared state ties the calls together: mActivity and the receiver set
 * by initChannel, the login listener and userId set by loginChannel, and hasEnterGame set by
 * submitChannelData, which onResume uses to decide on the float view. initChannel must run before
 * pay or logout, because those read mActivity. After a login, a main-looper Handler polls
 * checkPush each minute until onPause, reporting each order at once and its payment 20 seconds
 * later.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.apiAndCallback.ChargeCallback;
import cn.mj.sdk.apiAndCallback.CommonQxCallBack;
import cn.mj.sdk.apiAndCallback.ExitCallback;
import cn.mj.sdk.apiAndCallback.InitCallback;
import cn.mj.sdk.apiAndCallback.LoginCallback;
import cn.mj.sdk.apiAndCallback.SdkCallBack;
import cn.mj.sdk.apiAndCallback.UrlBuilder;
import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.entry.QianxiinitInfo;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.Logger;

import com.collect.monitor.sdk.MonitorManage;
import com.google.gson.Gson;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.bean.ServerLoginResult;
import fusion.mj.communal.common.ActivityMgr;
import fusion.mj.communal.primary.PolymerChannelSdk;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.primary.listenercallbacks.IverifyListener;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.Appication;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: a concrete channel class must supply getNotifyUrl and may override the channel id,
 * name and version that are passed to SdkCenterManger and MonitorManage.
 */
public abstract class GameSdk extends PolymerChannelSdk implements Appication, ActivityCallback {

    /**
     * The only message code mHandler acts on; pushCollect sends it so that pushPay runs later with
     * the same JSON.
     */
    private static final int HANDLER_ACTION_PAY = 1001;
    /**
     * Created and registered in initChannel and unregistered in onDestroy; it stays null if
     * initChannel never ran.
     */
    private ChangeUserRevice changeUserRevice;
    /**
     * Set by loginChannel; until then both the change-user broadcast and logoutChannel skip the
     * onLogout call.
     */
    private loginStateListener listener;
    /**
     * Assigned in initChannel and read later by getLandscape, getPayUrl, the charge view, the
     * receiver and onDestroy, so those all depend on init having run.
     */
    private Activity mActivity;
    /**
     * True once submitChannelData gets data type 2, 3 or 4, and cleared by logoutChannel; onResume
     * only shows the float view while it is true.
     */
    private boolean hasEnterGame;
    /**
     * Filled on login success; it is the uid of every pay request, and onResume restarts push
     * polling only when it is non-empty.
     */
    private String userId;
    private PolymerChannelSdk iCommonInterface = this;

    /**
     * 标记, 渠道同步id, 0为默认
     * @return
     */
    public int getChannelId(){
        // Passed to SdkCenterManger.setChannelId during initChannel.
        return 0;
    }

    /**
     * sdk 名字
     * @return
     */
    public String getChannelName(){
        // The same name goes to MonitorManage.collectInit, the login token map and
        // SdkCenterManger.setChannelName.
        return "daqian";
    }

    /**
     * Sent as notify_url in the pay request and also included in its MD5 sign, so changing it
     * changes the signature.
     */
    public abstract String getNotifyUrl();

    /**
     * Reported only to MonitorManage.collectInit in onCreate.
     */
    public String getChannelVersion(){
        return "2.1";
    }

    @Override
    public void onCreate(Application app) {
        // The SDK center gets the application before the monitor starts; the listener then routes
        // each monitor upload batch to the inherited uploadMonitorLog.
        SdkCenterManger.getInstance().onAppCreate(app);
        Logger.d(TAG,"application  onCreate");
        MonitorManage.getInstance().collectInit(app, getChannelName(), getChannelVersion());
        MonitorManage.getInstance().addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
            @Override
            public void uploadData(Map<String, String> content) {
                uploadMonitorLog(content);
            }
        });
    }

    @Override
    public void onTerminate(Application app) {

    }

    @Override
    public void onConfigurationChanged(Application app, Configuration config) {

    }

    @Override
    public void onAttachBaseContext(Application app, Context base) {

    }

    @Override
    protected void onSetUrl(String url) {
        // The base class stores the url first, then UrlBuilder is given the same value, so both
        // resolve requests against one base.
        super.onSetUrl(url);
        UrlBuilder.getInstance().init(url);
    }

    @Override
    public void showFloatView(Activity activity) {
        // showFloatView and hideFloatView differ only in the first flag, which turns the float
        // view on or off.
        SdkCenterManger.getInstance().controlFlowView(activity, true,false,true);
    }

    @Override
    public void hideFloatView(Activity activity) {
        SdkCenterManger.getInstance().controlFlowView(activity, false,false,true);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Polling stops while paused; onResume restarts it only if a user id is known.
        stopPush();
        MonitorManage.getInstance().onPause(activity);
        Logger.d(TAG,"onPause");
        try {
            // Errors from the float view are logged and swallowed, so a pause never fails because
            // of it.
            SdkCenterManger.getInstance().controlFlowView(activity, false,false,false);
        } catch (Exception e) {
            Logger.Ex(TAG, e);
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // An empty userId means no login has succeeded yet, so no push polling starts.
        if (!TextUtils.isEmpty(userId)) {
            reportPush();
        }
        SdkCenterManger.getInstance().onResume(activity);
        MonitorManage.getInstance().onResume(activity);
        Logger.d(TAG,"onResume");
        try {
            // The float view shows only when the static login flag is set and the game has already
            // reported role data of type 2, 3 or 4; otherwise it is hidden or left as is.
            if (!CallbackResultService.isLogin) {
                SdkCenterManger.getInstance().controlFlowView(activity, false,false,false);
            } else {
                if (hasEnterGame) {
                    SdkCenterManger.getInstance().controlFlowView(activity, true,false,false);
                }
            }
        } catch (Exception e) {
            Logger.Ex(TAG, e);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.d(TAG,"onDestroy");
        try {
            // All four steps share one try block, so if unregistering throws (for example when
            // initChannel never registered the receiver), DoRelease and the uid reset are skipped.
            activity.unregisterReceiver(changeUserRevice);
            SdkCenterManger.getInstance().DoRelease(activity);
            // The stored uid preference is reset to an empty string, not removed.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("qianxi_uid", "");
            editor.commit();
        } catch (Exception e) {
            Logger.Ex(TAG, e);
        }

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    protected void initChannel(Activity activity, initListener listener) {
        // Stored before anything else because getLandscape, called a few lines below, reads
        // mActivity.
        mActivity = activity;
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        // Without a display the size stays 0×0, so both reported locations are 0.
        if(display != null) {
            display.getSize(outSize);
        } else {
            outSize.x = 0;
            outSize.y = 0;
        }
        QianxiinitInfo info = new QianxiinitInfo();
        info.setAppid(PolymerParams.getInstance().getFusionGameId());//应用id
        info.setFromId(PolymerParams.getInstance().getFusionPackageId());//渠道id

        SdkCenterManger instance = SdkCenterManger.getInstance();
        info.setGameId(PolymerParams.getInstance().getFusionPfGameId());//应用id

        info.setGameName(PolymerParams.getInstance().getFusionGameName());
        info.setPlanId(PolymerParams.getInstance().getTf_planId());
        // A true value means the current configuration is landscape; square or undefined
        // orientation counts as portrait.
        info.setLandS(getLandscape(activity));
        info.setxLocation(outSize.x);
        // The y location is half the height: a 2340×1080 display gives xLocation 2340 and
        // yLocation 540.
        info.setyLocation(outSize.y / 2);

        instance.setDebuggable(ReleaseSwitch.SHOW_LOG);
        // Code 0 means success; any other code passes the message to initFailed, and the "" +
        // prefix turns a null message into the text "null".
        instance.init(activity, info, new InitCallback() {
            @Override
            public void callback(int code, String result) {
                Logger.d(TAG, "code:" + code + " msg:" + result);
                if(code == 0) {
                    listener.initSuc(null);
                } else {
                    listener.initFailed("" + result);
                }
            }
        });
        SdkCenterManger.getInstance().setChannelName(getChannelName());
        SdkCenterManger.getInstance().setChannelId(getChannelId());
        changeUserRevice = new ChangeUserRevice();
        // Both actions are registered, but onReceive acts only on the change-user action; a
        // broadcast with the second action arrives and does nothing.
        IntentFilter intentFilter = new IntentFilter("cn.game.change.user");
        intentFilter.addAction("cn.qianxi.sdk.pay.action");
        activity.registerReceiver(changeUserRevice,intentFilter);
        SdkCenterManger.getInstance().setCommonQxSdkCallBack(new CommonQxCallBack() {
            @Override
            public void realNameOnFinish(String result) {
                // Real-name results are passed on to globalListener under code 5 with the raw
                // result string.
                globalListener.onResult(5,result);
            }
        });


        MonitorManage.getInstance().onLaunchApp(activity);
    }


    /**
     * Handles a user switch from the SDK's own UI by telling the framework listener about a logout
     * and hiding the float view.
     */
    private class ChangeUserRevice extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("cn.game.change.user")){
                Logger.d(TAG,"ChangeUserRevice onReceive");
                // Nothing happens before the first loginChannel call, because the listener is
                // still null.
                if (listener != null) {
                    listener.onLogout(true);
                    SdkCenterManger.getInstance().controlFlowView(mActivity, false,true,false);

                }
            }
        }
    }


    @Override
    public void uploadAccountTimes(Activity activity, long times) {

        // The user id comes from the inherited getUser_id, not the userId field; the result
        // reaches globalListener only when one is set.
        SdkCenterManger.getInstance().uploadAccountTimes(
                activity,
                getUser_id(),
                PolymerParams.getInstance().getFusionPfGameId(),
                times,
                new SdkCallBack() {
                    @Override
                    public void callback(int code, String msg) {
                        if (globalListener != null) {
                            globalListener.onResult(code, msg);
                        }
                    }
                });
    }



    @Override
    protected void loginChannel(Activity activity, final loginStateListener listener) {
        // Saved before the login view opens, so a change-user broadcast or logoutChannel can reach
        // it later.
        this.listener = listener;
        //注册登陆日志
        ApiClient.getInstance(activity).userRegLog("", 1);
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallback() {
            @Override
            public void callback(int code, String userid, String timestamp, String sign, String msg, int age, int realNameStatus, int isVisitors) {
                Logger.d(TAG, "code:" + code + " userid:" + userid + " timer:" + timestamp + " sign:" + sign);
                if(code == 0) {
                    Map<String, String> token_map = new HashMap<>();
                    // userId must be set before collectLogin and before onLoginSuc, because the
                    // verify step below and later pay requests read it.
                    userId = userid;
                    MonitorManage.getInstance().collectLogin("zhanghao", userId);
                    // Every token value is a string: ints go through String.valueOf, or "" + for
                    // isVisitors.
                    token_map.put("realNameStatus", String.valueOf(realNameStatus));
                    token_map.put("age", String.valueOf(age));
                    token_map.put("uid",userid);
                    token_map.put("time",timestamp);
                    token_map.put("sign",sign);
                    token_map.put("channel",getChannelName());
                    token_map.put("game_id", PolymerParams.getInstance().getFusionGameId());
                    token_map.put("isVisitors", "" + isVisitors);

                    // After the server check, a non-empty ext map whose type is "registerAndLogin"
                    // also records a registration for the same userId; the method always returns
                    // null.
                    listener.onLoginSuc(token_map, new IverifyListener() {
                        @Override
                        public Map<String, String> onVerifySuccess(ServerLoginResult serverLoginResult) {
                            Map<String, String> ext_token = serverLoginResult.getExt();
                            if (!ext_token.isEmpty()) {
                                Logger.d(TAG,  "具有特殊参数 :" + ext_token);
                                String type = ext_token.get("type");
                                //判断是否来自注册登陆接口
                                if (type.equals("registerAndLogin")) {
                                    //统计角色，调用角色注册接口
                                    Logger.d(TAG, "register");
                                    MonitorManage.getInstance().collectRegister("zhanghao", userId);
                                }
                            }
                            return null;
                        }
                    });
                    //开始push统计
                    reportPush();
                } else {
                    // The failure text carries both values, for example code -1 with message
                    // "cancel" gives "code:-1 message:cancel".
                    listener.onLoginFailed("code:" + code + " message:" + msg);
                }
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean cp) {
        // Hides the float view and clears hasEnterGame before telling the listener, so a later
        // onResume will not show it again until role data arrives.
        SdkCenterManger.getInstance().controlFlowView(mActivity, false,true,false);
        hasEnterGame = false;
        if(this.listener != null)
            this.listener.onLogout(cp);
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData data) {
        // Role data is forwarded first; types 2, 3 and 4 mark the game as entered, and only type 3
        // also shows the float view.
        SdkCenterManger.getInstance().submitRoleData(activity, data);
        if (data.getDataType() == 4 || data.getDataType() == 3 || data.getDataType() == 2) {
            hasEnterGame = true;
        }
        if (data.getDataType() == 3) {
            SdkCenterManger.getInstance().controlFlowView(activity, true, true, false);
        }
    }

    @Override
    protected void payChannel(Activity activity, FusionPayParams payParams, final payListener listener) {
        // The two order ids land in crossed fields: the game order id goes into callbackInfo and
        // the fusion order id into order_id. getPayUrl then sends them as cpOrderId and
        // callback_info.
        QianxiPayInfo payInfo = new QianxiPayInfo();
        payInfo.setUid(userId);
        payInfo.setAmount(payParams.getTotalPrice());
        payInfo.setCallbackInfo(payParams.getOrderId());
        payInfo.setServerId(""+payParams.getServerId());
        payInfo.setServerName(payParams.getServerName());
        payInfo.setRoleId(payParams.getRoleId());
        payInfo.setRoleName(payParams.getRoleName());
        // The millisecond timestamp here goes into the signed payload; the ts query value added in
        // getPayUrl is a separate value in seconds.
        payInfo.setTimestamp(""+System.currentTimeMillis());
        payInfo.setOrder_id(payParams.getFusionOrder().getOrder_id());

        // Must follow the setters above, because getPayUrl reads uid, server, role, amount, order
        // ids and timestamp from payInfo.
        String payUrl = getPayUrl(payInfo);
        Logger.d(TAG, "url:" + payUrl);
        payInfo.setPayUrl(payUrl);
        payInfo.setPayOrderQuery(PolymerUrls.getInstance().getUrl(3, "order","check_h5"));
        // The order is reported with an empty pay method, because the method is only known once
        // the charge view returns.
        MonitorManage.getInstance().collectOrderId(activity, payParams.getFusionOrder().getOrder_id(), "", "CNY", payParams.getTotalPrice());
        SdkCenterManger.getInstance().showChargeView(mActivity, payInfo, new ChargeCallback() {
            @Override
            public void callback(int code, String msg) {
                Log.e("naf_sdk",msg);
                Logger.d(TAG, "code:" + code + " msg:" + msg);
                // With no listener, the function returns before reportPay, so that payment is
                // never reported to the monitor.
                if(listener == null) {
                    Logger.d(TAG, "listener is null");
                    return;
                }
                if(code == 0) {
                    // The listener only gets fixed success or failure texts; the raw SDK message
                    // is kept for reportPay.
                    listener.onPaySuc("支付成功");
                } else {
                    listener.onPayFail("支付失败");
                }

                reportPay(activity,payParams,msg);
            }
        });
    }

    /**
     * Parses the charge result JSON and reports a payment only when equal_date is "1". If the
     * message is not JSON, eqDate stays empty and nothing is reported.
     */
    private void reportPay(Activity activity, FusionPayParams payParams, String result) {
        float amount = 0;
        String payMethod = "";
        String eqDate = "";
        String orderId = "";
        float money = 0;
        try {
            JSONObject re =new JSONObject(result);
            eqDate = re.optString("equal_date", "0");
            orderId = re.optString("orderId", "");
            int type = Integer.parseInt(re.optString("type", "0"));
            // Only codes 0 and 12 map to a method label; any other code leaves payMethod empty.
            switch (type) {
                case 0:
                    payMethod = "weixinpay";
                    break;
                case 12:
                    payMethod = "alipay";
                    break;
            }
            // The amount is only logged; money is the value passed to collectPay.
            amount = re.optInt("amount", 0);
            money = re.optInt("money", 0);
            Logger.e("Fusion_sdk", orderId + "---" + payMethod + "---" + amount );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("1".equals(eqDate)) {
            // The monitor gets product data from payParams but the order id from the result JSON.
            MonitorManage.getInstance().collectPay(activity , payParams.getProductDesc(), payParams.getProductName(), payParams.getProductId(), payParams.getBuyNum(), orderId, payMethod, "CNY", money, true);
        }
    }


    @Override
    protected boolean exitChannel(final Activity activity, final dialogListener listener) {
        // Code 0 records the exit with the monitor and then confirms; any other code cancels.
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallback() {
            @Override
            public void onFinish(String msg, int code) {
                Logger.d(TAG, "code:" + code +" msg:" + msg);
                if(code == 0) {
                    MonitorManage.getInstance().onExit(activity);
                    listener.clickConfirm();
                } else {
                    listener.clickCancel();
                }
            }
        });
        // Returns true at once; the user's choice arrives later through the listener.
        return true;
    }

    protected boolean getLandscape(Context context) {
        if(context == null)
            return false;
        // Reads mActivity rather than the context argument, so it needs initChannel to have stored
        // an activity.
        Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback callback) {
        // The base implementation runs first, then the callback gets the SDK center's current
        // real-name flag and age.
        super.onGetRealNameInfo(activity,callback);
        if(callback != null)
            callback.onGetRealNameResult(SdkCenterManger.getInstance().isRealName(),SdkCenterManger.getInstance().getUserAge());
    }
    /**
     * Builds the signed pay parameters, serializes them to JSON, encrypts the JSON with a key
     * derived from the current second, and appends the result to the pay base URL.
     */
    private String getPayUrl(QianxiPayInfo payInfo) {

        // Gives PaymentActivity a static reference to this instance before the pay URL is used.
        PaymentActivity.setICommonInterface(this);
        // The header map supplies deviceId, which is copied into device below.
        Map<String, String> userInfo = PolymerApiUtil.getHeadInfo(this);
        userInfo.put("uid", payInfo.getUid());
        userInfo.put("server_id", ""+payInfo.getServerId());
        userInfo.put("server_name", payInfo.getServerName());
        userInfo.put("role_id", payInfo.getRoleId());
        userInfo.put("user_name", payInfo.getRoleName());
        userInfo.put("fee", ""+payInfo.getAmount());
        userInfo.put("callback_info", payInfo.getOrder_id());
        //商户流水号  调起下单接口中cpOrderId
        userInfo.put("cpOrderId", payInfo.getCallbackInfo());
        userInfo.put("timestamp", payInfo.getTimestamp());
        userInfo.put("sdk", "android");
        userInfo.put("device", userInfo.get("deviceId"));
        userInfo.put("app_name", mActivity.getPackageName());
        userInfo.put("notify_url", getNotifyUrl());
        userInfo.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        userInfo.put("app_key", PolymerParams.getInstance().getFusionAppKey());

        // The sign is the MD5 of eight values joined in this fixed order with no separator; fee,
        // cpOrderId, game_id and device are not covered. A missing value joins as the text "null".
        String sign = EncoderUtil.encodeByMD5(
                userInfo.get("uid")
                        + userInfo.get("server_id")
                        + userInfo.get("server_name")
                        + userInfo.get("role_id")
                        + userInfo.get("callback_info")
                        + userInfo.get("notify_url")
                        + userInfo.get("timestamp")
                        + userInfo.get("app_key"));
        userInfo.put("sign", sign);

        // The JSON holds every entry, including sign and app_key.
        String requestInfo = new Gson().toJson(userInfo);
        payInfo.setRequestInfo(requestInfo);

        // 16-char key: every fifth char of the repeated MD5 of the timestamp (seconds)
        String ts = "" + System.currentTimeMillis() / 1000L;
        // Source is eight copies of the digest, so a 32-character digest gives 256 characters. The
        // loop takes indices 0, 5, … 75; a source shorter than 76 characters yields a key shorter
        // than 16.
        String md5 = EncoderUtil.encodeByMD5(ts);
        String doubled = md5 + md5;
        String source = doubled + doubled + doubled + doubled;
        String key = new String();
        int length = source.length();
        for (int i = 0; i <= length - 1 && key.length() < 16; i += 5) {
            key = key + source.charAt(i);
        }
        // The plain ts is added to the URL next to p; it is the only input used to build the key.
        String encrypted = Encryption.encrypt(requestInfo, key);
        StringBuffer buffer = new StringBuffer();
        String url = PolymerUrls.getInstance().getUrl(0, "?");
        // If no URL is configured but PARPY_URL is set, that base plus "/v1/pay?" is used; if both
        // are empty, the result starts with "&p=".
        return buffer.append(TextUtils.isEmpty(url) && !TextUtils.isEmpty(PolymerUrls.PARPY_URL)
                ? PolymerUrls.PARPY_URL + "/v1/pay?" : url).append("&p=" + encrypted).append("&ts=" + ts).toString();
    }

    /**
     * Polls checkPush and always reschedules itself a minute later, whatever the result; an empty
     * result is simply skipped.
     */
    private Runnable pushRunnable = new Runnable() {
        @Override
        public void run() {
            checkPush(new BaseListener() {
                @Override
                public void onResult(final String result) {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    pushCollect(result);
                }
            });
            mHandler.postDelayed(pushRunnable, 1000 * 60);
        }
    };

    private void reportPush() {
        // Removing first keeps at most one pending poll, so repeated onResume and login calls do
        // not stack timers.
        mHandler.removeCallbacks(pushRunnable);
        mHandler.postDelayed(pushRunnable, 1000 * 60);
    }

    private void stopPush() {
        mHandler.removeCallbacks(pushRunnable);
    }


    /**
     * Needs a live activity. It reports the order at once and sends the same JSON to mHandler, so
     * pushPay reports the payment 20 seconds later.
     */
    private void pushCollect(String result) {
        Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null) {
            return;
        }
        try {
            JSONObject re = new JSONObject(result);
            String orderId = re.optString("order_id", "");
            int type = Integer.parseInt(re.optString("type", "0"));
            String payMethod = "weixinpay";
            switch (type) {
                case 0:
                    payMethod = "weixinpay";
                    break;
                case 12:
                    payMethod = "alipay";
                    break;
            }
            // optInt truncates a fractional amount, so 12.9 is reported as 12.
            int amount =  re.optInt("amount", 0);
            String currency = re.optString("currency_type", "CNY");
            String productName = re.optString("product_desc", "");
            String productDesc = re.optString("product_desc", "");
            String productCategory = re.optString("product_desc", "0");
            int productQuantity = re.optInt("product_count", 0);
            Log.d("push collectOrderId", orderId + "---" + payMethod + "---" + amount);
            MonitorManage.getInstance().collectOrderId(activity, orderId, payMethod, currency, amount);
            Message msg = Message.obtain();
            msg.what = HANDLER_ACTION_PAY;
            msg.obj = result;
            mHandler.sendMessageDelayed(msg, 20 * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses the same fields as pushCollect; product_desc serves as description, name and category
     * in the collectPay call.
     */
    private void pushPay(String result) {
        Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null) {
            return;
        }
        try {
            JSONObject re =new JSONObject(result);
            String orderId = re.optString("order_id", "");
            int type = Integer.parseInt(re.optString("type", "0"));
            String payMethod = "weixinpay";
            switch (type) {
                case 0:
                    payMethod = "weixinpay";
                    break;
                case 12:
                    payMethod = "alipay";
                    break;
            }
            int amount =  re.optInt("amount", 0);
            String currency = re.optString("currency_type", "CNY");
            String productName = re.optString("product_desc", "");
            String productDesc = re.optString("product_desc", "");
            String productCategory = re.optString("product_desc", "0");
            int productQuantity = re.optInt("product_count", 0);
            Log.d("push collectPay", orderId + "---" + payMethod + "---" + amount);
            MonitorManage.getInstance().collectPay(activity , productDesc, productName, productCategory, productQuantity, orderId, payMethod, currency, amount, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so the poll runnable and the delayed pay message run on the UI
     * thread; every message is marked handled.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ACTION_PAY:
                    // The object is the raw JSON string that pushCollect stored in the message.
                    pushPay(msg.obj.toString());
                    break;
            }
            return true;
        }
    });
}
