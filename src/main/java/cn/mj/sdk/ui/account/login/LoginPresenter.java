/*
 * Drives the login screen: it checks input locally, builds request parameters through ApiClient,
 * posts them with HttpRequestManager and reports each outcome to the view. getCode asks for an SMS
 * code, and on success dealSendCode stores code_sign and timeout, which phoneLogin then sends
 * along with the phone number and code. Both login paths end in dealLoginResult, which decrypts
 * the reply, saves it through ApiClient, checks for a session and notifies the view. mContext is
 * set only in start, so requests made before start pass a null context to ApiClient.
 */
package cn.mj.sdk.ui.account.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.SdkCenterManger;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.ui.account.BaseAccountPresenter;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.SpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BaseAccountPresenter implements LoginContract.Presenter {
    /**
     * Set once in the constructor and never reassigned; several callbacks still check it for null
     * before use.
     */
    private LoginContract.View loginView;
    private Context mContext;
    /**
     * timeout and sign are filled by dealSendCode from a successful code reply and sent by
     * phoneLogin; both stay null until a code has been sent.
     */
    protected String timeout;
    protected String sign;

    public LoginPresenter(LoginContract.View loginView) {
        super(loginView);
        this.loginView = loginView;
        // Registers this presenter with the view so the view's actions reach getCode, login and
        // phoneLogin.
        loginView.setPresenter(this);
    }

    @Override
    public void start() {
        // The application context from SdkCenterManger serves every ApiClient call and is the
        // context dealLoginResult saves data with.
        mContext = SdkCenterManger.getInstance().getApplication();
    }

    /**
     * 发送验证码
     *
     * @param phoneNumber
     */
    @Override
    public void getCode(final int type, String phoneNumber) {
        // phoneValidation returns (valid, message); on failure the message goes to the view and no
        // request is sent.
        Pair<Boolean, String> phoneResult = phoneValidation(phoneNumber);
        if (!phoneResult.first) {
            if (loginView != null) {
                loginView.loginFail(phoneResult.second);
            }
            return;
        }
        HttpRequestManager httpRequestManager = HttpRequestManager.getInstance();
        // type is passed unchanged to ApiClient.sendCode, which builds the POST parameters.
        Map<String, String> code_params = ApiClient.getInstance(this.mContext).sendCode(type, phoneNumber);
        httpRequestManager.submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, code_params,
                null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dealSendCode(response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        if (loginView !=null){
                            loginView.loginFail("网络异常" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * 账号密码登录
     */
    @Override
    public void login(final int type, String userName, String password) {
        // Validation depends on type, but the request below sends only userName and password; type
        // is used again when dealLoginResult saves the reply.
        Pair<Boolean, String> result = userNameAndPasswordValidation(type, userName, password);
        if (!result.first) {
            loginView.loginFail(result.second);
            return;
        }
        HttpRequestManager httpRequestManager = HttpRequestManager.getInstance();
        Map<String, String> params = ApiClient.getInstance(mContext).login(userName, password);
        httpRequestManager.submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, params,
                null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no view attached the reply is logged and dropped, so nothing is
                        // saved and no login callback runs.
                        if (loginView == null) {
                            Logger.d("loginView === null");
                            return;
                        }
                        dealLoginResult(type, mContext, response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        e.printStackTrace();
                        if (loginView !=null){
                            loginView.loginFail("网络异常");
                        }
                    }
                });

    }

    @Override
    public void phoneLogin(final int type, String phoneNumber, String code) {
        Pair<Boolean, String> result = phoneAndCodeValidation(phoneNumber, code);
        if (!result.first) {
            loginView.loginFail(result.second);
            return;
        }

        HttpRequestManager httpRequestManager = HttpRequestManager.getInstance();
        // sign and timeout come from the last successful dealSendCode; without one they are sent
        // as null.
        Map<String, String> params = ApiClient.getInstance(mContext).login(phoneNumber, code, sign, timeout);
        httpRequestManager.submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, params, null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dealLoginResult(type, mContext, response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        if (loginView !=null){
                            loginView.loginFail("网络异常" + e.getMessage());
                        }
                    }
                });
    }

    private void dealSendCode(String response) {
        // An empty reply to a code request is reported to the view as a failed SMS send.
        if (TextUtils.isEmpty(response)) {
            if (loginView !=null){
                loginView.loginFail("网络异常, 短信发送失败");
                return;
            }
        }
        // decryptResult yields (ok, plaintext) or (false, error message); the error text is shown
        // as is.
        Pair<Boolean, String> result = decryptResult(response);
        if (!result.first) {
            loginView.loginFail(result.second);
            return;
        }
        String data = result.second;
        try {
            // The decrypted reply must be a JSON object; a parse error lands in the catch below.
            JSONObject obj= new JSONObject(data);
            // Both values are kept for phoneLogin. A missing key throws JSONException, so the
            // countdown is then not shown and the view is told that sending failed.
            sign = obj.getString("code_sign");
            timeout = obj.getString("timeout");
            loginView.showCodeCountdown();
        } catch (JSONException e) {
            e.printStackTrace();
            loginView.loginFail("短信发送失败");
        }
    }

    /**
     * true:成功
     * false:失败
     *
     * @param type
     * @param context
     * @param response
     */
    public boolean dealLoginResult(int type, Context context, String response) {
        if (TextUtils.isEmpty(response)) {
            loginView.loginFail("异常");
            return false;
        }
        Pair<Boolean, String> result = decryptResult(response);
        if (!result.first) {
            loginView.loginFail(result.second);
            return false;
        }
        String data = result.second;

        // The decrypted data is saved before the session check, and this call runs even when that
        // check later fails.
        ApiClient.getInstance(context).saveData(type, data);

        if (CallbackResultService.mSession == null) {
            loginView.loginFail("解析异常");
            return false;
        }
        try {
            JSONObject obj = new JSONObject(data);
            // A missing user_id makes get throw JSONException, reported as a parse error after the
            // data has been saved.
            String userId = (String) obj.get("user_id");

            // 重置手机验证码登录状态
            SpUtils.setBooleanValue(context, "phoneLoginAuth", false);

            ApiClient.getInstance(context).userRegLog(userId, 3);
            Logger.d("自动登录成功");
            // The view shows success first, then callBackLoginResult from the base presenter runs.
            loginView.showLoginSuccess();
            callBackLoginResult();
        } catch (JSONException e) {
            e.printStackTrace();
            loginView.loginFail("解析异常");
            return false;
        }
        return true;
    }

}
