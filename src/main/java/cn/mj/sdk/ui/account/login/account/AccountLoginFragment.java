package cn.mj.sdk.ui.account.login.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.login.LoginContract;
import cn.mj.sdk.ui.account.login.LoginPresenter;
import cn.mj.sdk.util.Logger;

import fusion.mj.communal.business.BRouter;

/**
 * 账号密码登录
 */
public class AccountLoginFragment extends BaseFragment<LoginContract.Presenter> implements LoginContract.View {
    private static final String TAG = "AccountLoginFragment";

    private LoginContract.Presenter presenter;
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
            presenter.login(0, etUserName.getText().toString().trim(), etPassword.getText().toString().trim());
        } else if (v == tvRegister) {
            BRouter.get().jump(getActivity(), getContentId(), "account/register", null);
        } else if (v == tvPhoneLogin) {
            BRouter.get().jump(getActivity(), getContentId(), "phone/login", null);
        }
    }

    @Override
    public boolean onBackPressed() {
        BRouter.get().jump(getActivity(), getContentId(), "first", null);
        return true;
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loginFail(String msg) {
        Logger.d(TAG, "login fail: " + msg);
        dismissLoading();
        toast(msg);
    }

    @Override
    public void showCodeCountdown() {
        // 账号登录不发验证码
    }

    @Override
    public void showLoginSuccess() {
        dismissLoading();
    }
}
