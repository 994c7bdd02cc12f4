/*
 * Implements the SDK entry points a game calls: initialization, login, payment pre-checks, the
 * floating ball, relogin, exit, real-name submission and play-time upload. init copies its
 * configuration into fields and runs CallbackResultService.getInitData on a one-shot background
 * HandlerThread. showloginView runs that same init again if CallbackResultService.isInit is still
 * false, then opens LoginActivity. Login state, the session and the game's callbacks live in
 * static fields of CallbackResultService, which this class writes and other SDK code reads.
 * Payment posts a server check, and the decrypted reply drives a chain of dialogs: real name,
 * total limit, minor limit, then PaymentActivity.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.apiAndCallback.ChargeCallback;
import cn.mj.sdk.apiAndCallback.CommonQxCallBack;
import cn.mj.sdk.apiAndCallback.ExitCallback;
import cn.mj.sdk.apiAndCallback.InitCallback;
import cn.mj.sdk.apiAndCallback.LoginCallback;
import cn.mj.sdk.apiAndCallback.SdkApi;
import cn.mj.sdk.apiAndCallback.SdkCallBack;
import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.entry.QianxiinitInfo;
import cn.mj.sdk.entry.RoleData;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.ui.dialog.BaseHintDialog;
import cn.mj.sdk.ui.dialog.DialogHelper;
import cn.mj.sdk.ui.dialog.HelpDialog;
import cn.mj.sdk.ui.dialog.TipsWithThreeActionsDialog;
import cn.mj.sdk.ui.floatView.FlyingBall;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.StrUtil;

import com.module.jpush.sdk.JGMannage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SdkApiImpl implements SdkApi {

    /**
     * Filled only by init and passed to getInitData, both in init and in the init retry inside
     * showloginView; they stay null until init has run.
     */
    private String fromId;
    private String appId;
    private String pfGameId;
    /** 游戏中文名字*/
    private String gameName;
    /** 推送标示*/
    private String planId;

    /**
     * Only ever set to true by init, so a later init with isLandS() false leaves it true.
     */
    private boolean isLands = false;

    /**
     * Activity given to init; the login init retry and checkRealNameInfo use it rather than their
     * own activity argument.
     */
    private Activity mContext;

    @Override
    public void onApplicationCreate(Application application) {
        // Hands the Application to the push module so it can set itself up before any activity
        // call.
        JGMannage.getInstance().initApplication(application);
    }

    /**
     * The info fields must be copied before the background task is posted, because the task reads
     * appId, fromId and pfGameId from the fields.
     */
    @Override
    public void init(final Activity mContext, QianxiinitInfo info, final InitCallback initCallBack) {
        this.mContext = mContext;
        fromId = info.getFromId();
        appId = info.getAppid();
        pfGameId = info.getGameId();
        gameName = info.getGameName();
        planId = info.getPlanId();

        if(info.isLandS()){
            isLands = true;
        }

        Logger.d("fromid: "+fromId+"gameID: "+pfGameId);
        // Result discarded; called here on the calling thread so an ApiClient for this context
        // exists before any request is built.
        ApiClient.getInstance(mContext);
        /**
         * 在后台线程执行初始化
         */
        HandlerThread handlerThread = new HandlerThread("game_sdk", Process.THREAD_PRIORITY_BACKGROUND);
        // Each call starts a new thread, and the quitSafely at the end of the posted task ends
        // that thread's looper once the task is done.
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent serviceIntent = new Intent(mContext, CallbackResultService.class);
                try {
                    // The service is not started from a finishing activity, and any start failure
                    // is only printed, so the init data request below still runs.
                    if (!mContext.isFinishing()) {
                        mContext.startService(serviceIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 数据初始化
                CallbackResultService.getInitData(true,mContext, appId, fromId, pfGameId, initCallBack);
                handlerThread.quitSafely();
            }
        });



    }

    /**
     * Shared by every hint dialog below, and each show method overwrites it. The click listeners
     * dismiss through this field, so they act on whichever dialog was stored last, not on the one
     * that was clicked.
     */
    BaseHintDialog baseHintDialog = null;


    /**
     * If init has finished, login starts at once. Otherwise a non-cancelable progress dialog is
     * shown while init runs again in the background. Code 0 continues to login; any other code
     * fails the login through loginCallBack.
     */
    @Override
    public void showloginView(final Activity activity, final LoginCallback loginCallBack) {
        // 检查初始化是否完成
        if (CallbackResultService.isInit) {
            loginRequest(activity, loginCallBack);
        } else {

            final Dialog progressDialog = DialogHelper.showProgress(activity, "正在初始化...", false);

            HandlerThread handlerThread = new HandlerThread("game_sdk", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());


            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 再调一次初始化接口
                    CallbackResultService.getInitData(true,mContext, appId, fromId, pfGameId, new InitCallback() {
                        @Override
                        public void callback(int code, String message) {
                            progressDialog.dismiss();

                            if (code == 0) {
                                loginRequest(activity, loginCallBack);
                            } else {
                                // Failure is reported as code 1 with null strings and zero
                                // numbers.
                                loginCallBack.callback(1, null, null, null, "初始化异常, 无法登录", 0, 0, 1);
                            }
                        }
                    });
                    handlerThread.quitSafely();
                }
            });
        }

        // Runs in both branches right away, so push tags are set even while the init retry is
        // still pending or fails.
        JGMannage.getInstance().addTagsAndAlias(activity, pfGameId, planId);
    }

    /**
     * 请求登录接口
     *
     * @param activity      当前Act
     * @param loginCallBack 登录返回结果
     */
    private void loginRequest(Activity activity, LoginCallback loginCallBack) {
        // 生命周期绑定
        FlyingBall.getInstance().init(activity);

        // 启动红点监听
        CallbackResultService.startRedDotTask(activity);
        // 启动 切换数据监听
        CallbackResultService.startLoggerTask(activity);

        // The login flag is reset and the callback stored in a static field before LoginActivity
        // opens, so the result of this attempt goes to this caller.
        CallbackResultService.isLogin = false;
        CallbackResultService.loginCallBack = loginCallBack;

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Tears down the floating ball, clears the login state and stops the service. If one step
     * throws, the exception is printed and the later steps are skipped.
     */
    @Override
    public void DoRelease(Context context) {
        try {
            //隐藏悬浮窗
            FlyingBall.getInstance().destroy();
            //设置登录状态为 false
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            // 停止service
            context.stopService(new Intent(context, CallbackResultService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is stored statically before the request so later payment steps can reach it. A
     * network error reports code 1 with "支付失败" plus the exception message.
     */
    @Override
    public void showChargeView(final Activity activity, final QianxiPayInfo info, final ChargeCallback chargeCallBack) {
        CallbackResultService.chargeCallBack = chargeCallBack;
        /**
         * 充值前检查：实名、充值总限额、未成年限额
         */
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(activity).chargeCheck(info.getAmount(), info.getUid()),
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        doPay( activity,  info,  response, chargeCallBack);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        Logger.d("showChargeView error:" + exception.getMessage());
                        if (chargeCallBack != null) {
                            chargeCallBack.callback(1, "支付失败"+exception.getMessage());
                        }
                    }
                });

    }

    /**
     * Only code 0 decrypts the reply and checks charge_real_name_cfg. A value of 1 shows a
     * blocking real-name dialog and payment stops there. A value of 2 lets the user continue to
     * the limit check or open the real-name form. Any other value goes straight to chargeLimitCfg.
     * A non-zero code passes the server's msg to chargeCallBack with code 1.
     */
    private void doPay(final Activity activity, final QianxiPayInfo info, String response, final ChargeCallback chargeCallBack) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                String decryptResult = ApiClient.getInstance(activity).decryptResponseResult(response);
                Logger.d("decryptResult:" + decryptResult);
                JSONObject object = new JSONObject(decryptResult);

                int realNameCfg = object.getInt("charge_real_name_cfg");
                if (realNameCfg == 1) {
                    showChargeCheckRealName(activity, 1, null, null);
                } else if (realNameCfg == 2) {


                    // The first listener continues the payment and the second opens LoginActivity
                    // in real-name mode (type 2, from_page "charage"); both dismiss the shared
                    // dialog first.
                    showChargeCheckRealName(activity, 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (baseHintDialog != null) {
                                baseHintDialog.dismiss();
                            }

                            chargeLimitCfg(activity, object, info, chargeCallBack);

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (baseHintDialog != null) {
                                baseHintDialog.dismiss();
                            }

                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.putExtra("from_page","charage");
                            intent.putExtra("type", 2);
                            activity.startActivity(intent);
                        }
                    });
                } else {

                    chargeLimitCfg(activity, object, info, chargeCallBack);

                }


            } else {
                // 服务端拒绝充值，回调错误信息
                chargeCallBack.callback(1, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            // A malformed or incomplete reply is only printed, so chargeCallBack is not called on
            // this path.
            e.printStackTrace();
        }
    }

    /**
     * Reads charge_limit_cfg.mode. For example, mode 1 shows the over-limit dialog and ends the
     * payment, mode 2 offers continue or contact support, and mode 0 goes directly to the minor
     * check. A missing key ends up in the catch, and then nothing is shown and no payment starts.
     */
    private void chargeLimitCfg(final Activity activity, final JSONObject checkResult, final QianxiPayInfo info, final ChargeCallback chargeCallBack) {
        //充值总限额
        try {
            JSONObject limitCfg = checkResult.getJSONObject("charge_limit_cfg");
            int limitMode = limitCfg.getInt("mode");

            if (limitMode == 1) {

                showChargeCheck(activity, 1, null, null);
            } else if (limitMode == 2) {

                Logger.d("limit_cfg_mode:" + limitMode);

                showChargeCheck(activity, 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }

                        dealNonAgeLimit(activity, checkResult, info, chargeCallBack);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }

                        HelpDialog helpDialog = new HelpDialog(activity);
                        helpDialog.show();
                    }
                });
            } else {

                dealNonAgeLimit(activity, checkResult, info, chargeCallBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The last gate before payment: charge_nonage_cfg.type 1 shows the minor-limit dialog and
     * stops. Any other type opens PaymentActivity with the original pay info. A missing key is
     * caught by the outer catch, which leaves the user with no dialog and no payment.
     */
    public void dealNonAgeLimit(Activity activity, JSONObject checkResult, QianxiPayInfo info, ChargeCallback chargeCallBack) {
        //未成年限额
        try {
            JSONObject nonageCfg = checkResult.getJSONObject("charge_nonage_cfg");
            int type = nonageCfg.getInt("type");
            if (type == 1) {
                showChargeNoAgeCheck(activity);
            } else {
                try {
                    // Failures to start the payment screen are logged under the "fusion_sdk" tag
                    // and are not reported to chargeCallBack.
                    PaymentActivity.startChargeActivity(activity, info);
                } catch (Exception e) {
                    Logger.e("fusion_sdk", "" + e);
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other show methods, this one first dismisses and clears any dialog still held in
     * the field.
     */
    public void showChargeNoAgeCheck(final Activity activity) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        baseHintDialog = new BaseHintDialog(activity);
        baseHintDialog.setTitle("未成年限额");
        baseHintDialog.setContent("根据国家政策要求,您的充值已经超过当天最大的金额，您已被限额");
        baseHintDialog.setAction("确定");
        baseHintDialog.setActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseHintDialog != null) {
                    baseHintDialog.dismiss();
                }
            }
        });

        baseHintDialog.show();
    }

    /**
     * Type 1 is a single button that opens the real-name form, and its listener arguments are not
     * used. Type 2 wires the caller's continue and fill-in listeners to two bottom buttons. Any
     * other type shows nothing and keeps the previous dialog in the field.
     */
    public void showChargeCheckRealName(final Activity context, int type, View.OnClickListener continueListener, View.OnClickListener actionListener) {
        if (type == 1) {
            Logger.d("qianxi_sdk", "showChargeCheckRealName");

            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.setAction("填写我的实名信息");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }

                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from_page","charage");
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            });

            baseHintDialog.show();
        } else if (type == 2) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("继续充值", "填写信息");
            baseHintDialog.setBottomActionClick(continueListener, actionListener);

            baseHintDialog.show();
        }
    }


    /**
     * Same layout as showChargeCheckRealName but for the total-limit notice. Type 1's only button
     * opens HelpDialog. Type 2 uses the caller's continue and contact-support listeners. Other
     * types show nothing.
     */
    public void showChargeCheck(final Activity context, int type, View.OnClickListener continueListener, View.OnClickListener actionListener) {
        if (type == 1) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("超过充值限额");
            baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
            baseHintDialog.setAction("前往联系客服");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }

                    HelpDialog helpDialog = new HelpDialog(context);
                    helpDialog.show();
                }
            });

            baseHintDialog.show();
        } else if (type == 2) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle("超过充值限额");
            baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("继续充值", "前往联系客服");
            baseHintDialog.setBottomActionClick(continueListener, actionListener);

            baseHintDialog.show();
        }


    }


    /**
     * The flag goes straight to Logger.init, so true turns on SDK logging and false turns it off.
     */
    @Override
    public void setDebuggable(boolean debug) {
        if (debug) {
            Logger.init(true);
        } else {
            Logger.init(false);
        }
    }

    /**
     * Hiding always goes through to the floating ball, while showing is dropped unless the user is
     * logged in and has a session.
     */
    @Override
    public void controlFlowView(final Activity activity, boolean show, boolean isServerControl, boolean control) {
        if (show) {
            showFloatWindow(activity, show, isServerControl, control);
        } else {
            cancelFloatWindow(activity, show, isServerControl, control);
        }
    }

    private void showFloatWindow(final Activity activity, boolean show, boolean isServerControl, boolean control) {
        // Both checks are needed: showReLogionView and DoRelease clear isLogin and mSession
        // together, and the ball is shown only when both are set.
        if (CallbackResultService.isLogin && CallbackResultService.mSession != null) {
            FlyingBall.getInstance().displayFull(activity, isServerControl, control);
        }
    }

    private void cancelFloatWindow(final Activity activity, boolean show, boolean isServerControl, boolean control) {
        FlyingBall.getInstance().disappear(activity, isServerControl, control);
    }

    /**
     * Hides the ball and clears login state before autoLoadUser and before the new callback is
     * stored, so the reopened LoginActivity (type 1) starts from a logged-out state.
     */
    @Override
    public void showReLogionView(Activity activity, LoginCallback loginCallBack) {
        // 悬浮窗：不可见
        controlFlowView(activity, false, true, false);
        CallbackResultService.isLogin = false;
        CallbackResultService.mSession = null;

        CallbackResultService.autoLoadUser(activity);
        CallbackResultService.loginCallBack = loginCallBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    /**
     * Confirming releases the SDK first and then reports code 0 with "退出游戏". Closing reports code
     * 2 with "继续游戏" and releases nothing.
     */
    @Override
    public void showExit(final Activity context, final ExitCallback callback) {
        TipsWithThreeActionsDialog sdkExitDialog = DialogHelper.showTipsOnlyNoClose(context, "退出游戏提示", "您确认立即退出游戏吗？", "立即退出", "暂不");
        sdkExitDialog.setOnConfirmListener(new TipsWithThreeActionsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                DoRelease(context);
                callback.onFinish("退出游戏", 0);
            }
        });

        sdkExitDialog.setOnCloseListener(new TipsWithThreeActionsDialog.TipsCloseListener() {
            @Override
            public void onClose() {
                callback.onFinish("继续游戏", 2);
            }
        });
    }

    /**
     * Role data is logged and kept in a static field; a null argument is ignored and the previous
     * role stays.
     */
    public void submitExtendDataRoleLogin(Activity activity, RoleData data) {

        Logger.d("****角色登录统计**");

        Logger.d(String.valueOf(data));

        if (data != null) {
            CallbackResultService.roleData = data;
        }
    }

    /**
     * Stores the data the same way as submitExtendDataRoleLogin, so the last call of either method
     * wins.
     */
    public void sendExtendDataRoleCreate(Activity activity, RoleData data) {

        Logger.d("****角色创建统计**");

        Logger.d(String.valueOf(data));

        if (data != null) {
            CallbackResultService.roleData = data;
        }
    }

    /**
     * A null callback is ignored, so it cannot clear a callback that was set before.
     */
    @Override
    public void setCommonQxSdkCallBack(CommonQxCallBack commonCallBack) {
        if (commonCallBack != null) {
            CallbackResultService.commonCallBack = commonCallBack;
        }
    }

    /**
     * 用户使用自助注册填写实名信息做验证
     */
    @Override
    public void checkRealNameInfo(Activity activity, String realName, String idCard, String phone, final SdkCallBack callBack) {

        // Needs an active session, because mSession.sessionId is read while the request is built.
        // The request is built with the activity stored by init, and the phone argument is not
        // sent.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mContext).addRealName(1, CallbackResultService.mSession.sessionId, realName, idCard, "1")
                , null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String msg = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The payload in data.d is decrypted with a key built from the reply
                            // itself: the MD5 of data.ts is joined to itself and passed through
                            // StrUtil.getEvenStr.
                            if (jsonObject.has("data")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                String encrypted = object.getString("d");
                                String ts = object.getString("ts");
                                String md5 = EncoderUtil.encodeByMD5(ts);
                                String decrypt = Encryption.decrypt(encrypted, StrUtil.getEvenStr(md5 + md5));
                                Logger.d("decrypt result: " + decrypt);

                                JSONObject realNameInfo = new JSONObject(decrypt);
                                String real_name_status = realNameInfo.getString("real_name_status");

                                // Success is reported only when real_name_status is "1": code 5
                                // with the decrypted JSON text.
                                if (callBack != null && "1".equals(real_name_status)) {
                                    callBack.callback(5, decrypt);
                                }


                                if ("1".equals(real_name_status)) {
                                    // The session is updated in place, and age is copied only when
                                    // the reply has it; then the method returns and skips the
                                    // failure report below.
                                    CallbackResultService.mSession.realNameStatus = 1;

                                    if (realNameInfo.has("age")) {
                                        CallbackResultService.mSession.age = realNameInfo.getInt("age");
                                    }

                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error while parsing or reading the decrypted data reports 105
                            // with a parse message and returns before the msg path.
                            e.printStackTrace();

                            if (callBack != null) {
                                callBack.callback(105, "认证失败，解析异常！");
                            }
                            return;
                        }

                        // Reached when data is missing or the status is not "1": the reply is
                        // parsed again for msg. If msg is absent, the report is 105 with an empty
                        // string.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            msg = jsonObject.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (callBack != null) {
                            callBack.callback(105, msg);
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        if (callBack != null) {
                            callBack.callback(105, "网络异常");
                        }
                    }
                });
    }

    /**
     * An empty reply returns without any callback. Otherwise the server's msg is reported with
     * code 6, a JSON error is only printed, and a network error reports 106 with an empty message.
     */
    @Override
    public void uploadAccountTimes(Activity activity, String userId, String gameId, long times, final SdkCallBack callBack) {

        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(activity).uploadAccountTimes(userId, gameId, times),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.getString("msg");

                            if (callBack != null) {
                                callBack.callback(6,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        if (callBack != null) {
                            callBack.callback(106,"");
                        }
                    }
        });
    }

    /**
     * 启动VIP
     */
    @Override
    public void startLoadVip(Map<String, String> allParam) {
        FlyingBall.getInstance().startLoadVip(allParam);
    }
}
