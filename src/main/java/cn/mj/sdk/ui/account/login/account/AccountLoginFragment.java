/*
 * Username and password login screen. It trims the two fields, hands them to a LoginPresenter and
 * links to the register and phone-login pages. The presenter answers through the inherited view
 * methods, which close the loading dialog opened on submit.
 */
package cn.mj.sdk.ui.account.login.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.login.LoginPresenter;
import cn.mj.sdk.ui.account.login.LoginViewFragment;

import fusion.mj.communal.business.BRouter;

/**
 * 账号密码登录
 */
public class AccountLoginFragment extends LoginViewFragment {
    private EditText etUserName;
    private EditText etPassword;
    private View btnLogin;
    private TextView tvRegister;
    private TextView tvPhoneLogin;

    @Override
    protected void getExtraParams() {
        // 本页不带参数
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_account_login());
    }

    @Override
    protected void findViewById() {
        etUserName = (EditText) findViewById("mj_et_user_name");
        etPassword = (EditText) findViewById("mj_et_password");
        btnLogin = findViewById("mj_btn_login");
        tvRegister = (TextView) findViewById("mj_tv_register");
        tvPhoneLogin = (TextView) findViewById("mj_tv_phone_login");
    }

    @Override
    protected void processLogic() {
        // The new presenter is not stored here, so presenter must already be assigned through
        // setPresenter when the next line calls start().
        new LoginPresenter(this);
        presenter.start();
        setEditViewFocus(etUserName);
        setEditViewFocus(etPassword);
        UiConstants.styleButtons(btnLogin);
        UiConstants.tintLinks(tvRegister, tvPhoneLogin);
    }

    @Override
    protected void setListener() {
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvPhoneLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            hideKeyboard();
            showLoading("正在登录...");
            // Type 0 marks an account login for the presenter. Both fields are trimmed, so "  abc
            // " is sent as "abc". The loading dialog stays open until loginFail or
            // showLoginSuccess runs.
            presenter.login(0, etUserName.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (v == tvRegister) {
            BRouter.get().jump(getActivity(), getContentId(), "account/register", null);
        } else if (v == tvPhoneLogin) {
            BRouter.get().jump(getActivity(), getContentId(), "phone/login", null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the first page and consumes the event, so this page is never simply
        // popped off the stack.
        toFirst();
        return true;
    }
}
