/*
 * Token-based auto-login screen. getExtraParams reloads the remembered user. processLogic then
 * either returns to the first page when the name or token is missing, or shows the account and
 * schedules login after AUTO_DELAY ms on the main-thread handler. login() posts the name and token
 * through HttpRequestManager and passes the response to the LoginPresenter as result type 7.
 * loginFail clears loggingIn and goes back to the first page, and while loggingIn is true, repeat
 * logins, switching and back are ignored.
 */
package cn.mj.sdk.ui.account.login.auto;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.apiAndCallback.ApiClient;
import cn.mj.sdk.http.HttpRequestManager;
import cn.mj.sdk.http.ResponseErrorListener;
import cn.mj.sdk.http.ResponseListener;
import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.login.LoginPresenter;
import cn.mj.sdk.ui.account.login.LoginViewFragment;
import cn.mj.sdk.util.Logger;

import org.json.JSONObject;

/**
 * 自动登录：显示记住的账号，1.5 秒后（或点“进入游戏”）用 token 登录；“切换账号”回到首页
 */
public class AutoLoginFragment extends LoginViewFragment {
    private static final String TAG = "AutoLoginFragment";
    /**
     * Delay in milliseconds before the automatic login fires, so 1500 is 1.5 s.
     */
    private static final long AUTO_DELAY = 1500;

    private String userName;
    private String token;
    private TextView tvAccount;
    private View btnEnter;
    private TextView tvSwitch;
    /**
     * Set when a request is sent and cleared only by loginFail. It guards against double submits
     * and against leaving the page mid-request.
     */
    private boolean loggingIn;
    /**
     * Bound to the main looper, so delayed login and navigation run on the UI thread. All its
     * callbacks are removed in onDestroyView.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            login();
        }
    };

    @Override
    protected void getExtraParams() {
        // 每次重新读取记住的账号（本进程内登录过其他账号后，旧的 token 已失效）
        CallbackResultService.autoLoadUser(getActivity());
        // Keys that are missing give empty values, which processLogic treats as no remembered
        // account.
        JSONObject user = CallbackResultService.rememberedUser;
        if (user != null) {
            userName = user.optString("user_name");
            token = user.optString("token");
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_auto_login());
    }

    @Override
    protected void findViewById() {
        tvAccount = (TextView) findViewById("mj_tv_account");
        btnEnter = findViewById("mj_btn_enter");
        tvSwitch = (TextView) findViewById("mj_tv_switch");
    }

    @Override
    protected void processLogic() {
        new LoginPresenter(this);
        presenter.start();
        UiConstants.styleButtons(btnEnter);
        UiConstants.tintLinks(tvSwitch);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(token)) {
            Logger.d(TAG, "no remembered account");
            // The jump is queued for a later main-loop turn instead of running inside
            // processLogic.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    toFirst();
                }
            });
            return;
        }
        tvAccount.setText("账号：" + userName);
        handler.postDelayed(autoLogin, AUTO_DELAY);
    }

    @Override
    protected void setListener() {
        btnEnter.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnEnter) {
            login();
        } else if (v == tvSwitch && !loggingIn) {
            toFirst();
        }
    }

    private void login() {
        // Cancels the pending automatic run, so a button click and the timer cannot both send a
        // request.
        handler.removeCallbacks(autoLogin);
        if (loggingIn || TextUtils.isEmpty(token)) {
            return;
        }
        loggingIn = true;
        showLoading("正在登录...");
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(getContext()).autoLogin(userName, token),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips result handling if the fragment was detached while the request was
                        // in flight. Otherwise the presenter is cast to LoginPresenter and handles
                        // the result as type 7.
                        if (isAdded()) {
                            ((LoginPresenter) presenter).dealLoginResult(7, getContext(), response);
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        loginFail("网络异常");
                    }
                });
    }

    @Override
    protected void toFirst() {
        // Removing the callback first keeps a queued auto-login from firing after the page is
        // left. The jump itself needs the fragment to still be attached.
        handler.removeCallbacks(autoLogin);
        if (isAdded()) {
            super.toFirst();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!loggingIn) {
            toFirst();
        }
        // Back is always consumed, and it is ignored while a request is running.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void loginFail(String msg) {
        // 自动登录失败（如 token 失效）：提示后回到首页手动登录
        loggingIn = false;
        super.loginFail(msg);
        toFirst();
    }
}
