/*
 * Account registration with real name. It uses regType 2 and no code, so validation checks the
 * user name, password, name and ID number.
 */
package cn.mj.sdk.ui.account.register.account;

import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.register.BaseFormFragment;

/**
 * 账号实名注册：用户名 + 密码 + 姓名 + 身份证号（reg_type 2）
 */
public class AccountRealNameRegisterFragment extends BaseFormFragment {

    public AccountRealNameRegisterFragment() {
        super(2, 0);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_account_real_name_register());
    }
}
