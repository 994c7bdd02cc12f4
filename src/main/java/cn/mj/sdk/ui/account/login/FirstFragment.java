/*
 * Entry screen with four choices. Each click maps its view to a route key, and BRouter opens that
 * screen in the container given by getContentId(). There is no presenter, so the type parameter is
 * Object.
 */
package cn.mj.sdk.ui.account.login;

import android.view.View;
import android.widget.TextView;

import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.UiConstants;

import fusion.mj.communal.business.BRouter;

/**
 * 登录首页：账号登录、手机登录、快速注册、账号注册
 */
public class FirstFragment extends BaseFragment<Object> {
    private View btnAccountLogin;
    private View btnPhoneLogin;
    private View btnQuickRegister;
    private TextView tvRegister;

    @Override
    protected void getExtraParams() {
        // 首页不带参数
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_first());
    }

    @Override
    protected void findViewById() {
        btnAccountLogin = findViewById("mj_btn_account_login");
        btnPhoneLogin = findViewById("mj_btn_phone_login");
        btnQuickRegister = findViewById("mj_btn_quick_register");
        tvRegister = (TextView) findViewById("mj_tv_register");
    }

    @Override
    protected void processLogic() {
        // Gives the three buttons the shared drawable and the register link the main color.
        UiConstants.styleButtons(btnAccountLogin, btnPhoneLogin, btnQuickRegister);
        UiConstants.tintLinks(tvRegister);
    }

    @Override
    protected void setListener() {
        btnAccountLogin.setOnClickListener(this);
        btnPhoneLogin.setOnClickListener(this);
        btnQuickRegister.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on any other view leaves key null, so nothing happens.
        String key = null;
        if (v == btnAccountLogin) {
            key = "account/login";
        } else if (v == btnPhoneLogin) {
            key = "phone/login";
        } else if (v == btnQuickRegister) {
            key = "quick/register";
        } else if (v == tvRegister) {
            key = "account/register";
        }
        if (key != null) {
            BRouter.get().jump(getActivity(), getContentId(), key, null);
        }
    }

    /**
     * Ignores its argument, because this screen keeps no presenter.
     */
    @Override
    public void setPresenter(Object presenter) {
        // 首页没有 presenter
    }
}
