/*
 * Plain account registration. It uses regType 1 and no verification code, and is validated as a
 * user name and password only.
 */
package cn.mj.sdk.ui.account.register.account;

import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.register.BaseFormFragment;

/**
 * 账号注册：用户名 + 密码（reg_type 1）
 */
public class AccountRegisterFragment extends BaseFormFragment {

    public AccountRegisterFragment() {
        super(1, 0);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_account_register());
    }
}
