/*
 * Phone registration with real name. It uses regType 5 and code type 2, and is validated as a
 * phone, code, name and ID number.
 */
package cn.mj.sdk.ui.account.register.phone;

import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.register.BaseFormFragment;

/**
 * 手机实名注册：手机号 + 验证码 + 姓名 + 身份证号（reg_type 5）
 */
public class PhoneRealNameRegisterFragment extends BaseFormFragment {

    public PhoneRealNameRegisterFragment() {
        super(5, 2);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_phone_real_name_register());
    }
}
