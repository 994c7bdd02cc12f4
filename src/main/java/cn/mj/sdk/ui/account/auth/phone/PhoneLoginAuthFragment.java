/*
 * Login screen that verifies a remembered account's phone number by SMS code. It reads the mobile
 * from CallbackResultService.rememberedUser and shows it masked. Code requests and the login go
 * through a LoginPresenter. With no mobile, or when the user picks another account, it goes back
 * to the first screen.
 */
package cn.mj.sdk.ui.account.auth.phone;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.login.LoginPresenter;
import cn.mj.sdk.ui.account.login.LoginViewFragment;
import cn.mj.sdk.util.Logger;

/**
 * 切换账号后的手机验证登录：用记住账号绑定的手机号收验证码登录
 */
public class PhoneLoginAuthFragment extends LoginViewFragment {
    private static final String TAG = "PhoneLoginAuthFragment";

    private String mobile;
    private TextView tvPhone;
    private EditText etCode;
    private View btnLogin;
    private TextView tvOther;

    @Override
    protected void getExtraParams() {
        // 每次重新读取记住的账号，取其绑定的手机号
        CallbackResultService.autoLoadUser(getActivity());
        // rememberedUser may stay null; mobile then stays null, which processLogic treats as
        // empty.
        if (CallbackResultService.rememberedUser != null) {
            mobile = CallbackResultService.rememberedUser.optString("mobile");
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_phone_login_auth());
    }

    @Override
    protected void findViewById() {
        tvPhone = (TextView) findViewById("mj_tv_phone");
        etCode = (EditText) findViewById("mj_et_code");
        // codeButton is inherited rather than declared here, so the parent class works with the
        // same view.
        codeButton = (TextView) findViewById("mj_btn_get_code");
        btnLogin = findViewById("mj_btn_login");
        tvOther = (TextView) findViewById("mj_tv_other_account");
    }

    @Override
    protected void processLogic() {
        new LoginPresenter(this);
        presenter.start();
        setEditViewFocus(etCode);
        UiConstants.styleButtons(codeButton, btnLogin);
        UiConstants.tintLinks(tvOther);
        if (TextUtils.isEmpty(mobile)) {
            // 没有可验证的手机号，改走普通登录
            Logger.d(TAG, "no remembered mobile");
            // Returns before the phone text is set, so tvPhone keeps its layout text.
            toFirst();
            return;
        }
        // Masks 11-digit numbers: 13812345678 becomes 138****5678. Numbers of any other length are
        // shown in full.
        tvPhone.setText("验证手机号 " + (mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile));
    }

    @Override
    protected void setListener() {
        codeButton.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == codeButton) {
            presenter.getCode(4, mobile);
        } else if (v == btnLogin) {
            hideKeyboard();
            showLoading("正在登录...");
            // The number cannot be edited on this screen; only the entered code is read, and it is
            // trimmed.
            presenter.phoneLogin(8, mobile, etCode.getText().toString().trim());
        } else if (v == tvOther) {
            toFirst();
        }
    }
}
