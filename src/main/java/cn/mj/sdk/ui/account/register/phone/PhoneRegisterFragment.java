/*
 * Phone registration. It uses regType 4 with code type 2 and needs a phone, a code and a 6-20
 * character password.
 */
package cn.mj.sdk.ui.account.register.phone;

import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.register.BaseFormFragment;

/**
 * 手机注册：手机号 + 验证码 + 密码（reg_type 4）
 */
public class PhoneRegisterFragment extends BaseFormFragment {

    public PhoneRegisterFragment() {
        super(4, 2);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_phone_register());
    }
}
