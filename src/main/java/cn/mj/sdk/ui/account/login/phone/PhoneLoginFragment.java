package cn.mj.sdk.ui.account.login.phone;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.login.LoginContract;
import cn.mj.sdk.ui.account.login.LoginPresenter;
import cn.mj.sdk.ui.fragment.CodeCountDownTimer;
import cn.mj.sdk.util.Logger;

import fusion.mj.communal.business.BRouter;

/**
 * 手机号+验证码登录
 */
public class PhoneLoginFragment extends BaseFragment<LoginContract.Presenter> implements LoginContract.View {
    private static final String TAG = "PhoneLoginFragment";

    private LoginContract.Presenter presenter;
    private EditText etPhone;
    private EditText etCode;
    private TextView btnGetCode;
    private View btnLogin;
    private CountDownTimer timer;

    @Override
    protected void getExtraParams() {
        // 本页不带参数
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_phone_login());
    }

    @Override
    protected void findViewById() {
        etPhone = (EditText) findViewById("mj_et_phone");
        etCode = (EditText) findViewById("mj_et_code");
        btnGetCode = (TextView) findViewById("mj_btn_get_code");
        btnLogin = findViewById("mj_btn_login");
    }

    @Override
    protected void processLogic() {
        new LoginPresenter(this);
        presenter.start();
        setEditViewFocus(etPhone);
        setEditViewFocus(etCode);
        UiConstants.styleButtons(btnGetCode, btnLogin);
    }

    @Override
    protected void setListener() {
        btnGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = etPhone.getText().toString().trim();
        if (v == btnGetCode) {
            presenter.getCode(1, phone);
        } else if (v == btnLogin) {
            hideKeyboard();
            showLoading("正在登录...");
            presenter.phoneLogin(6, phone, etCode.getText().toString().trim());
        }
    }

    @Override
    public boolean onBackPressed() {
        BRouter.get().jump(getActivity(), getContentId(), "first", null);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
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
        toast("验证码已发送");
        timer = new CodeCountDownTimer(btnGetCode).start();
    }

    @Override
    public void showLoginSuccess() {
        dismissLoading();
    }
}
