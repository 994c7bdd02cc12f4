/*
 * Phone number plus verification code login. The get-code button is stored in the inherited
 * codeButton, so a sent code starts its countdown. Login passes the trimmed phone and code to a
 * LoginPresenter.
 */
package cn.mj.sdk.ui.account.login.phone;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.login.LoginPresenter;
import cn.mj.sdk.ui.account.login.LoginViewFragment;

/**
 * 手机号+验证码登录
 */
public class PhoneLoginFragment extends LoginViewFragment {
    private EditText etPhone;
    private EditText etCode;
    private View btnLogin;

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
        // Assigning the inherited field is what turns on showCodeCountdown for this page.
        codeButton = (TextView) findViewById("mj_btn_get_code");
        btnLogin = findViewById("mj_btn_login");
    }

    @Override
    protected void processLogic() {
        new LoginPresenter(this);
        presenter.start();
        setEditViewFocus(etPhone);
        setEditViewFocus(etCode);
        UiConstants.styleButtons(codeButton, btnLogin);
    }

    @Override
    protected void setListener() {
        codeButton.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = etPhone.getText().toString().trim();
        if (v == codeButton) {
            // Code type 1 is requested here, with no loading dialog shown while the request runs.
            presenter.getCode(1, phone);
        } else if (v == btnLogin) {
            hideKeyboard();
            showLoading("正在登录...");
            // Login type 6 identifies phone-and-code login to the presenter.
            presenter.phoneLogin(6, phone, etCode.getText().toString().trim());
        }
    }

    @Override
    public boolean onBackPressed() {
        toFirst();
        return true;
    }
}
