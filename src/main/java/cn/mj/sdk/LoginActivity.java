/*
 * Hosts the SDK's login, auto-login, phone-auth and real-name pages as fragments that BRouter
 * places into the mj_login_container view. It overrides the base class hooks to read extras, set
 * the layout, find the container and attach its click listener. processLogic needs the type read
 * by getExtraParams, and setListener needs the container found by findViewById, so those hooks
 * must run first. processLogic then picks a route key from type and the stored phoneLoginAuth
 * flag. Closing the screen before a login reports a cancel through
 * CallbackResultService.loginCallBack.
 */
package cn.mj.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.mj.sdk.ui.BaseForLoginActivity;
import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.SpUtils;

import fusion.mj.communal.business.BRouter;

/**
 * 登录/注册/实名界面的容器，各页面为 BRouter 路由到的 Fragment
 * extras: type 0 登录，1 重新登录（自动登录），2 充值实名；from_page 来源页
 */
public class LoginActivity extends BaseForLoginActivity {
    private static final String TAG = "LoginActivity";

    private int type;
    private String fromPage;
    private View container;

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // A missing type defaults to 0; any value other than 1 or 2 takes the login routes.
        type = intent.getIntExtra("type", 0);
        fromPage = intent.getStringExtra("from_page");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().activity_login());
    }

    @Override
    protected void findViewById() {
        container = findViewById("mj_login_container");
    }

    @Override
    protected void setListener() {
        // 点击页面空白处收起键盘
        container.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        Bundle args = new Bundle();
        String key;
        // Example: type 2 routes to "realname" with from_type 2 and the caller's from_page; type 0
        // routes to "phone/login/auth" when phoneLoginAuth is stored true, otherwise to "first".
        if (type == 1) {
            key = "auto/login";
        } else if (type == 2) {
            key = "realname";
            args.putString("from_page", fromPage);
            args.putInt("from_type", 2);
        } else if (SpUtils.getBooleanValue(this, "phoneLoginAuth")) {
            key = "phone/login/auth";
        } else {
            key = "first";
        }
        Logger.d(TAG, "type=" + type + ", route=" + key);
        // The fragment goes into the container whose id getContentId resolves by name at run time.
        BRouter.get().jump(this, getContentId(), key, args);
    }

    public int getContentId() {
        // Resolved by name through ResourceUtil on each call; it is the same view that
        // findViewById looked up.
        return ResourceUtil.getId(this, "mj_login_container");
    }

    @Override
    public void onClick(View v) {
        // Only taps on the container itself hide the keyboard; any other click delivered here does
        // nothing.
        if (v == container) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未登录就关闭（充值实名除外）：回调取消登录
        if (isFinishing() && type != 2 && !CallbackResultService.isLogin
                && CallbackResultService.loginCallBack != null) {
            Logger.d(TAG, "login canceled");
            // isFinishing rules out a destroy for recreation, so a rotation does not report a
            // cancel.
            CallbackResultService.loginCallBack.callback(1, null, null, null, "取消登录", 0, 0, 1);
        }
    }
}
