/*
 * Quick registration sends its request as soon as processLogic runs. On success it shows the
 * generated credentials and swaps the submit button for the enter button, which continues login
 * through the presenter.
 */
package cn.mj.sdk.ui.account.register.account;

import android.view.View;
import android.widget.TextView;

import cn.mj.sdk.ui.UiConstants;
import cn.mj.sdk.ui.account.register.BaseFormFragment;

import org.json.JSONObject;

/**
 * 快速注册（reg_type 3）：打开即请求，服务端生成账号密码后展示给玩家，点"进入游戏"完成登录。
 * 请求失败时可点"一键注册"重试。
 */
public class QuickRegisterFragment extends BaseFormFragment {
    private TextView tvAccount;
    private View btnEnter;

    public QuickRegisterFragment() {
        super(3, 0);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().fragment_quick_register());
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        tvAccount = (TextView) findViewById("mj_tv_account");
        btnEnter = button("mj_btn_enter");
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // Submitting here means the user fills nothing in, and the map holds only the inputs the
        // layout happens to have.
        submitForm();
    }

    @Override
    public void onClick(View v) {
        if (v == btnEnter) {
            presenter.callBackLoginResult();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void showSuccess(JSONObject data) {
        super.showSuccess(data);
        tvAccount.setText("账号：" + data.optString("user_name") + "\n密码：" + data.optString("password")
                + "\n请牢记您的账号和密码");
        // Hiding submit prevents a second registration once one has succeeded.
        btnSubmit.setVisibility(View.GONE);
        btnEnter.setVisibility(View.VISIBLE);
    }
}
