/*
 * Shared base for login-flow presenters. It holds the view they drive, validates user input into
 * (ok, message) pairs, decrypts server responses, and decides how a login finishes. After a login,
 * callBackLoginResult reads the session kept in CallbackResultService. It routes to the real-name
 * screen or the bind-phone screen when required, and only otherwise closes the view and reports
 * success through the shared login callback.
 */
package cn.mj.sdk.ui.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.fragment.BaseView;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Encryption;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.SpUtils;
import cn.mj.sdk.util.StrUtil;
import cn.mj.sdk.util.Utils;

import fusion.mj.communal.business.BRouter;
import fusion.mj.communal.common.ActivityMgr;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有LoginPresenter都需要继承该类
 *
 */

public abstract class BaseAccountPresenter {
    BaseView baseView;

    public BaseAccountPresenter(BaseView baseView) {
        this.baseView = baseView;
    }

    public void callBackLoginResult() {
        callBackLoginResult(true, true);
    }

    /**
     * The branches are checked in order: real-name check first, then phone binding, then success.
     * The first two route only when baseView is a BaseFragment hosted by a LoginActivity, since
     * the activity is cast to read its container id.
     */
    public void callBackLoginResult(boolean checkRealName, boolean checkPhone) {
        if (checkRealName && CallbackResultService.mSession != null && CallbackResultService.mSession.loginRealNameCfg!=0
                && CallbackResultService.mSession.realNameStatus != 1 && baseView instanceof BaseFragment) {
            //判断是否启用实名并且未实名认证 1为已实名认证
            if (ActivityMgr.INST.getLastActivity() != null) {
                // The stored "log2_8" count goes up by one per routed attempt, but only when
                // ActivityMgr reports a last activity.
                int realNameLoginCount = SpUtils.getIntValue(((BaseFragment) baseView).getContext(), "log2_8");
                realNameLoginCount++;
                SpUtils.setIntValue(((BaseFragment) baseView).getContext(), "log2_8", realNameLoginCount);
            }
            Bundle options = new Bundle();
            options.putString("from_page", "");
            options.putInt("from_type", 0);
            FragmentActivity activity = ((BaseFragment) baseView).getActivity();
            if (activity != null) {
                int contentId = ((LoginActivity) activity).getContentId();
                BRouter.get()
                        .jump(activity, contentId, "realname", options);
            }
        } else if (checkPhone && baseView instanceof BaseFragment && CallbackResultService.mSession != null && TextUtils.isEmpty(CallbackResultService.mSession.mobile) &&  checkBindPhone(((BaseFragment) baseView).getContext())) {
            //验证是否需要绑定手机
            FragmentActivity activity = ((BaseFragment) baseView).getActivity();
            if (activity != null) {
                int contentId = ((LoginActivity) activity).getContentId();
                BRouter.get()
                        .jump(activity, contentId, "bindphone", null);
            }
        } else {
            if (baseView != null) {
                baseView.close();
            }

            // Success is only reported, and isLogin only set, when both a session and a login
            // callback exist; the view is closed either way.
            if (CallbackResultService.mSession != null && CallbackResultService.loginCallBack != null) {

                // Code 0 marks success; the session's oldId is passed as a string together with
                // its timestamp, sign, age, real-name status and visitor flag.
                CallbackResultService.loginCallBack.callback(0, CallbackResultService.mSession.oldId + "", CallbackResultService.mSession.timestamp, CallbackResultService.mSession.sign,
                        "登录成功", CallbackResultService.mSession.age, CallbackResultService.mSession.realNameStatus , CallbackResultService.mSession.isVisitor );
                CallbackResultService.isLogin = true;
            }
        }
    }

    public void callBackLoginResultWithFail(int code, String msg) {
        if (CallbackResultService.loginCallBack != null) {
            // Failure passes null id, timestamp and sign, with age 0, real-name status 0 and
            // visitor flag 1.
            CallbackResultService.loginCallBack.callback(code, null, null, null,
                    msg, 0,0,1);
        }
    }

    /**
     * Returns true only when riskTipsCfg exists and has a non-zero mode. Then showtype 0 asks once
     * per day through isTodayFirstLogin, and any other showtype asks every time. A missing or
     * non-integer key throws JSONException, which yields false.
     */
    boolean checkBindPhone(Context context) {
        if (CallbackResultService.mSession != null && CallbackResultService.mSession.riskTipsCfg != null) {
            try {
                int mode = CallbackResultService.mSession.riskTipsCfg.getInt("mode");
                //强制绑定开关 为0时直接登入用户
                int showtype = CallbackResultService.mSession.riskTipsCfg.getInt("showtype");
                //弹框逻辑 0:每日首次弹 1:所有登录弹
                if (mode == 0) {
                    return false;
                } else {
                    if (showtype == 0) {
                        if (isTodayFirstLogin(context)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 描述：判断今天是否首次登录
     */
    private boolean isTodayFirstLogin(Context context) {
        // Keeps "lastTime" (a yyyy-MM-dd string) and "todayFirst" in default shared preferences.
        // On the first call ever, lastTime defaults to today and todayFirst to true, so it returns
        // true and stores false. A later call the same day returns false. On a new date it returns
        // true and stores the new date without touching todayFirst.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sharedPref.edit();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayTime = simpleDateFormat.format(new Date());
        String lastTime = sharedPref.getString("lastTime", todayTime);
        boolean todayFirst = sharedPref.getBoolean("todayFirst", true);

        Logger.d("lastTime:" + lastTime + ",todayTime:" + todayTime);

        if (lastTime.equals(todayTime)) {
            if (todayFirst) {
                ed.putBoolean("todayFirst", false);
                ed.putString("lastTime", todayTime);
                ed.apply();
                return true;
            } else {
                return false;
            }
        } else {
            ed.putString("lastTime", todayTime);
            ed.apply();
            return true;
        }
    }

    /**
     * Each validator returns (false, message) at the first failing check and (true, "成功")
     * otherwise, so callers can show the message directly.
     */
    protected Pair<Boolean, String> realNameAndIdNumberValidation(String realName, String idNumber) {
        if (TextUtils.isEmpty(realName)) {
            return new Pair<>(false, "姓名不能为空");
        }

        if (TextUtils.isEmpty(idNumber)) {
            return new Pair<>(false, "身份证号不能为空");
        }

        if (!Utils.idNumberValidation(idNumber)) {
            return new Pair<>(false, "身份证格式错误");
        }

        return new Pair<>(true, "成功");
    }

    protected Pair<Boolean, String> phoneValidation(String phoneNumber) {
        if( TextUtils.isEmpty(phoneNumber)) {
            return new Pair<>(false, "手机号不能为空");
        } else if (!Utils.phoneValidation(phoneNumber)) {
            return new Pair<>(false, "手机号格式错误");
        }
        return new Pair<>(true, "成功");
    }

    protected Pair<Boolean, String> phoneAndCodeValidation(String phoneNumber, String code) {
        // Phone format is checked first; its failure pair is passed straight back before the code
        // is checked.
        Pair<Boolean, String> phoneResult = phoneValidation(phoneNumber);
        if (!phoneResult.first) {
            return phoneResult;
        }
        if (TextUtils.isEmpty(code)) {
            return new Pair<>(false, "验证码不能为空");
        }

        return new Pair<>(true, "成功");
    }

    protected Pair<Boolean, String> userNameAndPasswordValidation(int viewStatus, String username, String password) {
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return new Pair<>(false, "用户名密码不能为空");
        }

        // charAt(0) is reached only after the empty check above, so the username has at least one
        // character here.
        if ("_".equals(String.valueOf(username.charAt(0)))) {
            return new Pair<>(false, "用户名不能以_开头");
        }

        // 0 和 6 为登录状态，其余为注册状态
        if(viewStatus == 0 || viewStatus == 6) {
            if( Utils.usernameValidationForLogin( username)) {

            } else {
                return new Pair<>(false, "用户名需为5-20位字母或数字");
            }
        } else {
            if (Utils.usernameValidationForRegister( username)) {

            } else {
                return new Pair<>(false, "用户名需为5-20位字母与数字组合");
            }
        }

        // The password rule is the same for login and registration.
        if(Utils.passwordValidation(password)) {

        } else {
            return new Pair<>(false,"登录密码需为6-20位字母或数字");
        }

        return new Pair<>(true,"成功");
    }

    /**
     * A code other than 0 returns the server's msg as a failure. Code 0 returns the decrypted data
     * as a success. Malformed JSON, or a missing code or msg, returns the exception message as a
     * failure.
     */
    protected Pair<Boolean, String> decryptResult(String json){
        if(TextUtils.isEmpty(json)){
            return new Pair<>(false, "空的返回");
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if(code != 0){
                String msg = jsonObject.getString("msg");
                return new Pair<>(false, msg);
            }

            /* 解密 */
            return new Pair<>(true, decryptResponseResult(json));
        }catch (JSONException e){
            e.printStackTrace();
            return new Pair<>(false, e.getMessage());
        }
    }

    /**
     * The key is built from data.ts: its MD5 hex string is concatenated with itself, then passed
     * through StrUtil.getEvenStr. The result decrypts data.d. Missing data, d or ts fields throw
     * JSONException to the caller.
     */
    public String decryptResponseResult(String json) throws JSONException {

        JSONObject jsonObject = new JSONObject(json);
        JSONObject dataJson = jsonObject.getJSONObject("data");

        String encrypted = dataJson.getString("d");
        String ts = dataJson.getString("ts");

        ts = EncoderUtil.encodeByMD5(ts);
        String doubled = ts + ts;

        String result = Encryption.decrypt(encrypted, StrUtil.getEvenStr(doubled));
        Logger.d("decrypt result received");

        return result;
    }
}
