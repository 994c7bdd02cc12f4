/*
 * Presenter shared by the register, real-name and bind-phone forms. Each public action validates
 * its input, shows the first failure through invalid(), then calls post(). post() decrypts the
 * response and hands the JSON to a DataHandler, or reports the failure. getCode stores code_sign
 * and timeout, which register types 4 and 5 and bindPhone send back, so a code must be requested
 * first in the same presenter instance. Successful actions update the shared session and continue
 * login through the inherited callBackLoginResult.
 */
package cn.mj.sdk.ui.account.register;

import android.content.Context;
import android.util.Pair;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.SdkCenterManger;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.entry.UserSession;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.ui.account.BaseAccountPresenter;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册（reg_type 1-5）、实名认证、绑定手机共用的 Presenter：校验输入、发验证码、提交并处理结果
 */
public class RegisterPresenter extends BaseAccountPresenter {
    private static final String TAG = "RegisterPresenter";

    private final RegisterContract.View view;
    private final Context context;
    /**
     * Set by a successful getCode, and together with timeout it is null until then. Each new code
     * request replaces both values.
     */
    private String codeSign;
    private String timeout;

    public RegisterPresenter(RegisterContract.View view) {
        super(view);
        this.view = view;
        this.context = SdkCenterManger.getInstance().getApplication();
        // Registers itself on the view, which is why fragments can use presenter right after
        // constructing this.
        view.setPresenter(this);
    }

    /**
     * 发送验证码，type：2 注册，3 绑定手机
     */
    public void getCode(int type, String phone) {
        if (invalid(phoneValidation(phone))) {
            return;
        }
        post(ApiClient.getInstance(context).sendCode(type, phone), new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                // getString throws on a missing key. post() turns that into a "解析异常" failure, and
                // the countdown does not start.
                codeSign = data.getString("code_sign");
                timeout = data.getString("timeout");
                view.showCodeCountdown();
            }
        });
    }

    /**
     * 注册，fields 为表单内容（user_name、password、real_name、id_number、phone、code 中该类型所需的）
     */
    public void register(final int regType, Map<String, String> fields) {
        if (invalid(validate(regType, fields))) {
            return;
        }
        // Phone registrations carry the stored code signature. For example, type 4 after getCode
        // sends phone, code and password plus code_sign and timeout.
        if (regType == 4 || regType == 5) {
            fields.put("code_sign", codeSign);
            fields.put("timeout", timeout);
        }
        post(ApiClient.getInstance(context).register(regType, fields), new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                // mSession is checked only after saveData, so a null session at that point is
                // reported as a parse failure.
                ApiClient.getInstance(context).saveData(regType, data.toString());
                if (CallbackResultService.mSession == null) {
                    view.showFail("解析异常");
                    return;
                }
                ApiClient.getInstance(context).userRegLog(data.getString("user_id"), regType);
                Logger.d(TAG, "register success, type " + regType);
                view.showSuccess(data);
                // 快速注册先展示生成的账号密码，由界面的"进入游戏"继续登录
                if (regType != 3) {
                    callBackLoginResult();
                }
            }
        });
    }

    /**
     * 实名认证（type 1），from 为来源页（充值为 "charage"）
     */
    public void addRealName(String realName, String idNumber, String from) {
        // Captured once, so that the success handler updates the same session object that was
        // checked.
        final UserSession session = CallbackResultService.mSession;
        if (invalid(realNameAndIdNumberValidation(realName, idNumber)) || noSession(session)) {
            return;
        }
        post(ApiClient.getInstance(context).addRealName(1, session.sessionId, realName, idNumber, from), new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                // Only real_name_status "1" counts as verified. Any other value, including a
                // missing one, fails.
                if (!"1".equals(data.optString("real_name_status"))) {
                    view.showFail("实名认证失败");
                    return;
                }
                session.realNameStatus = 1;
                // Keeps the old age when the response has none.
                session.age = data.optInt("age", session.age);
                // The external callback is optional, and it fires before the view is told.
                if (CallbackResultService.commonCallBack != null) {
                    CallbackResultService.commonCallBack.realNameOnFinish(data.toString());
                }
                view.showSuccess(data);
            }
        });
    }

    /**
     * 绑定手机，成功后继续登录（不再检查实名与绑定）
     */
    public void bindPhone(final String phone, String code) {
        final UserSession session = CallbackResultService.mSession;
        if (invalid(phoneValidation(phone)) || invalid(phoneAndCodeValidation(phone, code)) || noSession(session)) {
            return;
        }
        post(ApiClient.getInstance(context).bindPhone(session.sessionId, phone, code, codeSign, timeout), new DataHandler() {
            @Override
            public void onData(JSONObject data) {
                // Falls back to the submitted phone when the response omits mobile.
                session.mobile = data.optString("mobile", phone);
                view.showSuccess(data);
                callBackLoginResult(false, false);
            }
        });
    }

    private Pair<Boolean, String> validate(int regType, Map<String, String> fields) {
        Pair<Boolean, String> result = new Pair<>(true, "成功");
        // Checks by type. Types 1 and 2 need a user name and password, 4 and 5 need a phone then a
        // code, and 4 also needs a password. Types 2 and 5 then add the name and ID number. Type 3
        // passes unchecked, for example for quick registration.
        if (regType == 1 || regType == 2) {
            result = userNameAndPasswordValidation(regType, fields.get("user_name"), fields.get("password"));
        } else if (regType == 4 || regType == 5) {
            result = phoneValidation(fields.get("phone"));
            // Each later check runs only if the earlier one passed, so only the first error is
            // shown.
            if (result.first) {
                result = phoneAndCodeValidation(fields.get("phone"), fields.get("code"));
            }
            if (result.first && regType == 4 && !Utils.passwordValidation(fields.get("password"))) {
                result = new Pair<>(false, "登录密码需为6-20位字母或数字");
            }
        }
        if (result.first && (regType == 2 || regType == 5)) {
            result = realNameAndIdNumberValidation(fields.get("real_name"), fields.get("id_number"));
        }
        return result;
    }

    /**
     * Returns true when the input is invalid, after showing the message, so callers just return.
     */
    private boolean invalid(Pair<Boolean, String> result) {
        if (!result.first) {
            view.showFail(result.second);
        }
        return !result.first;
    }

    /**
     * Shows "请先登录" and returns true when there is no session.
     */
    private boolean noSession(UserSession session) {
        if (session == null) {
            view.showFail("请先登录");
        }
        return session == null;
    }

    /**
     * Lets each action parse its own payload while JSON errors stay handled in post().
     */
    private interface DataHandler {
        void onData(JSONObject data) throws JSONException;
    }

    /** 提交请求：服务端拒绝或解密失败时显示原因，成功时把解密后的 JSON 交给 handler */
    private void post(Map<String, String> params, final DataHandler handler) {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, params, null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The pair is (false, reason) on failure and (true, decrypted JSON text)
                        // on success.
                        Pair<Boolean, String> result = decryptResult(response);
                        if (!result.first) {
                            view.showFail(result.second);
                            return;
                        }
                        try {
                            handler.onData(new JSONObject(result.second));
                        } catch (JSONException e) {
                            Logger.Ex(TAG, e);
                            view.showFail("解析异常");
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        Logger.d(TAG, "request failed: " + e);
                        // Transport failures show a generic "网络异常" message, and the exception goes
                        // only to the log.
                        view.showFail("网络异常");
                    }
                });
    }
}
