/*
 * Shared base for login screens that implements the view side of the login contract. A failure is
 * logged, closes the loading dialog and shows a toast. A sent code starts a countdown on
 * codeButton, but only when the subclass has set that button. Destroying the view cancels any
 * countdown that is still running.
 */
package cn.mj.sdk.ui.account.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import cn.mj.sdk.ui.BaseFragment;
import cn.mj.sdk.ui.fragment.CodeCountDownTimer;
import cn.mj.sdk.util.Logger;

import fusion.mj.communal.business.BRouter;

/**
 * 登录类页面共用的 LoginContract.View 部分：失败提示、验证码倒计时、回到首页
 */
public abstract class LoginViewFragment extends BaseFragment<LoginContract.Presenter> implements LoginContract.View {

    protected LoginContract.Presenter presenter;
    /** 获取验证码按钮，由子类在 findViewById() 中设置；没有验证码的页面为 null */
    protected TextView codeButton;
    /**
     * Set only by showCodeCountdown and kept so that onDestroyView can cancel a countdown still
     * ticking against a view that is being torn down.
     */
    private CountDownTimer timer;

    /** 回到登录首页 */
    protected void toFirst() {
        BRouter.get().jump(getActivity(), getContentId(), "first", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loginFail(String msg) {
        Logger.d(getClass().getSimpleName(), "login fail: " + msg);
        dismissLoading();
        toast(msg);
    }

    @Override
    public void showCodeCountdown() {
        // 账号登录、自动登录不发验证码
        if (codeButton != null) {
            toast("验证码已发送");
            timer = new CodeCountDownTimer(codeButton).start();
        }
    }

    @Override
    public void showLoginSuccess() {
        dismissLoading();
    }
}
