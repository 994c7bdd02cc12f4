/*
 * Real-name verification form. Submit sends the name and ID number, together with fromPage, to
 * addRealName. After success, a page opened from payment just closes, while one opened from login
 * continues the login callback. On back, the page closes when it came from payment, when there is
 * no session, or when the session's loginRealNameCfg is nonzero.
 */
package cn.mj.sdk.ui.account.other.realname;

import android.os.Bundle;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.register.BaseFormFragment;

import org.json.JSONObject;

/**
 * 实名认证：姓名 + 身份证号。参数 from_page（充值为 "charage"，登录为 ""）、from_type（充值为 2）。
 * 充值来源完成或关闭后直接关闭页面；登录来源完成后继续登录流程（绑定手机或登录完成）。
 */
public class RealNameFragment extends BaseFormFragment {
    private String fromPage = "";
    private int fromType;

    public RealNameFragment() {
        super(0, 0);
    }

    @Override
    protected void getExtraParams() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing from_page becomes "", so fromPay always compares against a non-null value.
            fromPage = args.getString("from_page") == null ? "" : args.getString("from_page");
            fromType = args.getInt("from_type");
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_real_name());
    }

    @Override
    protected void submit() {
        presenter.addRealName(text("real_name"), text("id_number"), fromPage);
    }

    private boolean fromPay() {
        // Either marker is enough on its own: fromPage "charage" or fromType 2 makes this true.
        return "charage".equals(fromPage) || fromType == 2;
    }

    @Override
    public void showSuccess(JSONObject data) {
        super.showSuccess(data);
        toast("实名认证成功");
        if (fromPay()) {
            finishFragment();
        } else {
            // Login continues with the flags false, true, while binding passes false, false.
            presenter.callBackLoginResult(false, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (fromPay() || CallbackResultService.mSession == null || CallbackResultService.mSession.loginRealNameCfg != 0) {
            // 充值来源直接关闭；登录要求实名而未完成时关闭页面，LoginActivity 回调取消登录
            finishFragment();
        } else {
            presenter.callBackLoginResult(false, true);
        }
        return true;
    }
}
