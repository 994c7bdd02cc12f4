/*
 * Singleton front door of the SDK: each public call is forwarded to one SdkApi implementation
 * created with the instance. The host is expected to call onAppCreate from its Application and
 * init from its first Activity, which also stores that Activity for getContext. Login state is
 * read from static fields on CallbackResultService: the session for uid, real-name status and age,
 * and the channel name and id that the setters write. submitRoleData keeps the latest role data
 * and, for some data types, flattens it into a string map for startLoadVip. onResume records the
 * screen orientation in the same shared class.
 */
package cn.mj.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;

import cn.mj.sdk.apiAndCallback.ChargeCallback;
import cn.mj.sdk.apiAndCallback.CommonQxCallBack;
import cn.mj.sdk.apiAndCallback.ExitCallback;
import cn.mj.sdk.apiAndCallback.InitCallback;
import cn.mj.sdk.apiAndCallback.LoginCallback;
import cn.mj.sdk.apiAndCallback.SdkApi;
import cn.mj.sdk.apiAndCallback.SdkCallBack;
import cn.mj.sdk.entry.QianxiPayInfo;
import cn.mj.sdk.entry.QianxiinitInfo;

import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkCenterManger {
    private Activity context;
    public Application application;
    /**
     * Created lazily by getInstance and never reset, so every caller in the process shares one
     * manager and one impl.
     */
    private static SdkCenterManger instance;
    /**
     * Assigned once in the constructor; all forwarding methods depend on it.
     */
    private SdkApi impl;
    /**
     * Overwritten on every submitRoleData call, whatever the data type, so it always holds the
     * most recent report.
     */
    public FusionUserExtraData roleData;
    private SdkCenterManger(){
        impl = new SdkApiImpl();
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two managers
     * with separate impls.
     */
    public static synchronized SdkCenterManger getInstance(){
        if(instance==null){
            instance= new SdkCenterManger();
        }
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * cp在application里面执行
     *
     * @param app
     */
    public void onAppCreate(Application app) {
        // Stored before forwarding, so getApplication already returns the app while the impl
        // handles the call.
        this.application = app;
        impl.onApplicationCreate(app);
    }

    /**
     * sdk初始化
     *
     * @param act
     * @param initInfo
     * @param callback
     */
    public void init(Activity act, QianxiinitInfo initInfo, InitCallback callback) {
        // The Activity is stored before impl.init runs, so code that reads getContext during
        // initialisation sees this Activity.
        setContext(act);
        impl.init(act, initInfo, callback);
    }

    /**
     * 显示登录界面
     *
     * @param act
     * @param callback
     */
    public void showloginView(Activity act, LoginCallback callback) {
        impl.showloginView(act, callback);
    }

    /**
     * 显示一键登录界面
     *
     * @param act
     * @param callback
     */
    public void showReloginView(Activity act, LoginCallback callback) {
        impl.showReLogionView(act, callback);
    }

    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    /**
     * 显示支付界面
     *
     * @param act
     * @param payInfo
     * @param callback
     */
    public void showChargeView(Activity act, QianxiPayInfo payInfo, ChargeCallback callback) {
        impl.showChargeView(act, payInfo, callback);
    }

    /**
     * @param isDebug
     */
    public void setDebuggable(boolean isDebug) {
        impl.setDebuggable(isDebug);
    }

    /**
     * 退出界面
     *
     * @param activity
     * @param callback
     */
    public void showExitView(Activity activity, ExitCallback callback) {
        impl.showExit(activity, callback);
    }

    /**
     * The impl is always invoked on the main thread. From a background thread the call is posted
     * and this method returns before the ball changes. The parameters are final so the Runnable
     * can capture them.
     */
    public void controlFlowView(final Activity context, final boolean isShowBall, final boolean isServerControl, final boolean control) {
        // 隐藏与显示球主要是在主线程进行，子线程则切换都主线程进行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            impl.controlFlowView(context, isShowBall, isServerControl, control);
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    impl.controlFlowView(context, isShowBall, isServerControl, control);
                }
            });
        }
    }

    /**
     * 获取Uid
     *
     * @return
     */
    public String getUid() {
        // Returns "" when there is no session; otherwise returns the session's oldId as stored.
        if (CallbackResultService.mSession == null) {
            return "";
        } else {
            return CallbackResultService.mSession.oldId;
        }
    }

    /**
     * 区服数据上报
     *
     * @param act
     * @param userExtraData
     */
    public void submitRoleData(Activity act, FusionUserExtraData userExtraData) {
        roleData = userExtraData;
        // Only data types 3, 4 and 8 reach startLoadVip; any other type only updates roleData.
        switch (userExtraData.getDataType()) {
            case 3:
            case 4:
            case 8:
                if (impl!=null){
                    impl.startLoadVip(getGameUserParams(userExtraData));
                }
                break;
        }
    }

    /**
     * 获取是否实名
     *
     * @return
     */
    public boolean isRealName() {
        // True only when a session exists and realNameStatus is exactly 1; no session or any other
        // status gives false.
        if (CallbackResultService.mSession != null && CallbackResultService.mSession.realNameStatus == 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取实名年龄
     *
     * @return
     */
    public int getUserAge() {
        // Returns 0 when there is no session, so 0 also stands for an unknown age.
        return CallbackResultService.mSession != null ? CallbackResultService.mSession.age : 0;
    }

    public void setChannelName(String channelName) {
        // Static and shared; getGameUserParams later sends this value as "channel".
        CallbackResultService.channelName = channelName;
    }

    public void setChannelId(int id) {
        // Writes a static field, so the last value set applies to the whole process.
        CallbackResultService.channelId = id;
    }

    /**
     * 获取敬请期待的
     */
    public void setCommonQxSdkCallBack(CommonQxCallBack callback) {
        impl.setCommonQxSdkCallBack(callback);
    }

    /**
     * 游戏中检测实名认证的接口
     *
     * @param context
     * @param realName
     * @param idCard
     * @param phone
     * @param callback
     */
    public void checkRealNameInfo(Activity context, String realName, String idCard, String phone, SdkCallBack callback) {
        impl.checkRealNameInfo(context, realName, idCard, phone, callback);
    }

    public void uploadAccountTimes(Activity context, String userId, String gameId, final long times, SdkCallBack callback) {
        impl.uploadAccountTimes(context, userId, gameId, times, callback);
    }

    /**
     * Builds the string map for startLoadVip. Numeric getters are turned into strings with + "",
     * so level 35 becomes "35". String getters are put as returned, so a null name becomes a null
     * value.
     */
    private Map<String, String> getGameUserParams(FusionUserExtraData gameUser) {
        Map<String, String> params = new HashMap<>();
        params.put("role_id", gameUser.getRoleId());
        params.put("channel", CallbackResultService.channelName);
        params.put("role_name", gameUser.getRoleName());// 角色名字
        params.put("role_level", gameUser.getRoleLevel() + "");// 角色等级 int
        params.put("server_id", gameUser.getServerId() + "");// 角色区服id int
        params.put("server_name", gameUser.getServerName());// 角色区服ID对应的游戏区服名称
        params.put("vip_level", gameUser.getVip() + "");// 角色VIP等级
        params.put("balance", gameUser.getRemainCoinNum() + "");// 剩余货币数量
        params.put("guild_name", gameUser.getPartyName());//角色所在帮派名称
        params.put("guild_id", gameUser.getPartyId() + "");//角色所在帮派ID
        HashMap<String, String> spare = gameUser.getSpare();
        if (spare != null) {
            // When the spare map has a non-empty "transformLevel", the same value is also added
            // under "transform_level", and both keys are kept. For example, {"transformLevel":"5"}
            // is serialised with transformLevel and transform_level both "5".
            if (!TextUtils.isEmpty(spare.get("transformLevel"))) {
                spare.put("transform_level", spare.get("transformLevel"));
            }
            // The spare map is serialised to one JSON string under "spare". When getSpare returns
            // null, the "spare" key is left out.
            JSONObject jsonObject = new JSONObject(spare);
            params.put("spare", jsonObject.toString());
        }
        params.put("fighting", gameUser.getPower() + "");// 角色战力 int，如果没有，需要传具体数值（建议传，剧情类游戏也建议传,如果没有，可传固定值）
        return params;
    }

    /**
     * Anything other than landscape, including portrait and an undefined orientation, is stored as
     * 1; landscape is stored as 2.
     */
    public void onResume(Activity activity) {
        /**
         * 用于标识横竖屏状态
         * 1：竖屏
         * 2：横屏
         */
        CallbackResultService.screenOrientation = (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) ? 1 : 2;
    }
}
