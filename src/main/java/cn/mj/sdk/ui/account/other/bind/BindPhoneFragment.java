/*
 * Phone-binding form built on the shared form base with code type 3. Submit sends the phone and
 * code to bindPhone. Skip, and back while skip is visible, report the login result without
 * binding, unless the session's risk config forces the binding.
 */
package cn.mj.sdk.ui.account.other.bind;

import android.view.View;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.register.BaseFormFragment;

import org.json.JSONObject;

/**
 * 绑定手机：手机号 + 验证码（send_code 类型 3）。risk_tips_cfg 的 mode 为 2 时强制绑定，不显示"跳过"。
 */
public class BindPhoneFragment extends BaseFormFragment {
    private View btnSkip;

    public BindPhoneFragment() {
        // regType 0 keeps the base class's back handling, and codeType 3 is the binding code
        // request.
        super(0, 3);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_bind_phone());
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        btnSkip = button("mj_btn_skip");
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // Binding is forced only when a session and its riskTipsCfg both exist and mode is 2. A
        // missing config leaves skip visible.
        boolean forced = CallbackResultService.mSession != null && CallbackResultService.mSession.riskTipsCfg != null
                && CallbackResultService.mSession.riskTipsCfg.optInt("mode") == 2;
        btnSkip.setVisibility(forced ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void submit() {
        presenter.bindPhone(text("phone"), text("code"));
    }

    @Override
    public void onClick(View v) {
        if (v == btnSkip) {
            // Skipping reports the login result with both flags false.
            presenter.callBackLoginResult(false, false);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onBackPressed() {
        // 可跳过时返回即跳过（已登录），强制绑定时返回关闭页面
        if (btnSkip.getVisibility() == View.VISIBLE) {
            presenter.callBackLoginResult(false, false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void showSuccess(JSONObject data) {
        super.showSuccess(data);
        toast("绑定成功");
    }
}
