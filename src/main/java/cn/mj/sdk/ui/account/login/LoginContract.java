/*
 * Defines the calls between a login screen and its presenter. The view reports a failure, starts
 * the code countdown and ends loading. The presenter requests codes and runs account or phone
 * login.
 */
package cn.mj.sdk.ui.account.login;

import cn.mj.sdk.ui.fragment.BaseView;

/**
 * 登录界面与 LoginPresenter 之间的约定
 */
public interface LoginContract {

    interface View extends BaseView<Presenter> {
        void loginFail(String msg);

        void showCodeCountdown();

        void showLoginSuccess();
    }

    interface Presenter {
        void start();

        void getCode(int type, String phoneNumber);

        void login(int type, String userName, String password);

        void phoneLogin(int type, String phoneNumber, String code);
    }
}
