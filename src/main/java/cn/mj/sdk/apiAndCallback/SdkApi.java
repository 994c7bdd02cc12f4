/*
 * Contract that SdkCenterManger forwards its public calls to, covering init, login, payment, exit,
 * the floating ball, real-name checks and role reporting. Callers get results through the callback
 * objects passed in, not through return values.
 */
package cn.mj.sdk.apiAndCallback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.entry.QianxiinitInfo;

import java.util.Map;

/**
 * description：对外接口规范
 */
public interface SdkApi {
    /**
     * Receives the Application from SdkCenterManger.onAppCreate, before init is called with an
     * Activity.
     */
    void onApplicationCreate(Application app);

    /**
     * 初始化接口
     * @param activity
     * @param param
     * @param callback
     */
    void init(Activity activity, QianxiinitInfo param, InitCallback callback);

    /**
     * 显示登录界面
     * @param activity
     * @param callback
     */
    void showloginView(Activity activity, LoginCallback callback);

    /**
     * 显示重新登录界面
     * @param activity
     * @param callback
     */
    void showReLogionView(Activity activity, LoginCallback callback);

    /**
     * 当大部分渠道的sdk需要释放的时候
     * @param context
     */
    void DoRelease(Context context);


    void showChargeView(Activity activity, QianxiPayInfo info, ChargeCallback callback);
    void setDebuggable(boolean isDebug);
    void showExit(Activity activity, ExitCallback callback);
    /**
     * SdkCenterManger.controlFlowView always calls this on the main thread.
     */
    void controlFlowView(Activity activity, boolean isShowBall, boolean isServerControl, boolean control);

    /**
     * 敬请期待和群口令
     */
    void setCommonQxSdkCallBack(CommonQxCallBack callback);

    void checkRealNameInfo(Activity context, String realName, String idCard, String phone, SdkCallBack callback);

    /**
     * Takes times as a long value passed through unchanged from the manager.
     */
    void uploadAccountTimes(Activity context, String userId, String gameId, long times, SdkCallBack callback);

    /**
     * Receives the flat string map built from role data, only for data types 3, 4 and 8.
     */
    void startLoadVip(Map<String, String> map);
}
