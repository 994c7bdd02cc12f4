/*
 * Common base for the register, real-name and bind-phone forms. findViewById collects whichever
 * FIELDS inputs the layout contains and wires the known buttons through button(). processLogic
 * creates the RegisterPresenter, which assigns itself back through setPresenter. Clicks request a
 * code with codeType, submit the form, go back, or open the real-name register page. By default,
 * submit builds a field map and calls register with regType, and the presenter answers through
 * showFail, showCodeCountdown or showSuccess, each of which closes the loading dialog.
 */
package cn.mj.sdk.ui.account.register;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.fragment.CodeCountDownTimer;
import cn.mj.sdk.util.Logger;

import fusion.mj.communal.business.BRouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册、实名认证、绑定手机表单的共用部分：输入框 id 为 "mj_et_" + 字段名（布局里有哪些就收集哪些），
 * 获取验证码与 60 秒倒计时，提交时的等待框与结果提示。
 */
public abstract class BaseFormFragment extends BaseFragment<RegisterPresenter> implements RegisterContract.View {
    private static final String TAG = "BaseFormFragment";
    /**
     * Input ids are "mj_et_" plus each name, for example "mj_et_phone". Fields that are absent
     * from a layout are simply not collected.
     */
    private static final String[] FIELDS = {"user_name", "password", "real_name", "id_number", "phone", "code"};

    protected RegisterPresenter presenter;
    protected View btnSubmit;
    private final int regType;
    private final int codeType;
    /**
     * Filled once in findViewById. Its keys are only the fields whose view exists and is an
     * EditText.
     */
    private final Map<String, EditText> inputs = new HashMap<>();
    private TextView btnGetCode;
    private View btnBack;
    private View tvRealNameRegister;
    private CountDownTimer timer;

    /**
     * @param regType  注册类型 1-5，非注册表单为 0
     * @param codeType 验证码类型（2 注册，3 绑定手机），无验证码为 0
     */
    protected BaseFormFragment(int regType, int codeType) {
        this.regType = regType;
        this.codeType = codeType;
    }

    @Override
    protected void getExtraParams() {
        // 注册页不带参数
    }

    @Override
    protected void findViewById() {
        for (String field : FIELDS) {
            View view = findViewById("mj_et_" + field);
            // instanceof is false for null, so a missing view adds nothing.
            if (view instanceof EditText) {
                inputs.put(field, (EditText) view);
            }
        }
        // Null when the layout lacks the id, and then the click chain below never matches it.
        btnGetCode = (TextView) button("mj_btn_get_code");
        btnSubmit = button("mj_btn_submit");
        btnBack = button("mj_btn_back");
        tvRealNameRegister = button("mj_tv_real_name_register");
    }

    /** 找到按钮并由本页处理点击，布局中没有时为 null */
    protected View button(String id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    protected void processLogic() {
        new RegisterPresenter(this);
    }

    @Override
    protected void setListener() {
        // 点击监听已在 button() 中设置
    }

    @Override
    public void onClick(View v) {
        if (v == btnGetCode) {
            showLoading("正在发送验证码...");
            // The phone is read through text(), so a form without a phone input sends "".
            presenter.getCode(codeType, text("phone"));
        } else if (v == btnSubmit) {
            submitForm();
        } else if (v == btnBack) {
            // Routed through onBackPressed so that each subclass's back rules also apply to the
            // on-screen back button.
            onBackPressed();
        } else if (v == tvRealNameRegister) {
            BRouter.get().jump(getActivity(), getContentId(), "account/realname/register", null);
        }
    }

    protected void submitForm() {
        hideKeyboard();
        showLoading("请稍候...");
        submit();
    }

    /** 提交表单，默认按 regType 注册 */
    protected void submit() {
        Map<String, String> fields = new HashMap<>();
        for (String field : inputs.keySet()) {
            fields.put(field, text(field));
        }
        // Passes the map itself, to which the presenter adds code_sign and timeout for reg types 4
        // and 5.
        presenter.register(regType, fields);
    }

    protected String text(String field) {
        EditText input = inputs.get(field);
        // An absent field reads as "" rather than null.
        return input == null ? "" : input.getText().toString().trim();
    }

    @Override
    public boolean onBackPressed() {
        // Non-register forms (regType 0) defer to the base class, and subclasses may override this
        // further.
        if (regType == 0) {
            return super.onBackPressed();
        }
        // 注册页返回首页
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
    public void setPresenter(RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showFail(String msg) {
        Logger.d(TAG, "fail: " + msg);
        dismissLoading();
        toast(msg);
    }

    @Override
    public void showCodeCountdown() {
        dismissLoading();
        toast("验证码已发送");
        timer = new CodeCountDownTimer(btnGetCode).start();
    }

    @Override
    public void showSuccess(JSONObject data) {
        dismissLoading();
    }
}
