/*
 * Callbacks that a form screen receives from RegisterPresenter: a failure message, a code sent,
 * and a successful decrypted result.
 */
package cn.mj.sdk.ui.account.register;

import cn.mj.sdk.ui.fragment.BaseView;

import org.json.JSONObject;

/**
 * 注册、实名认证、绑定手机界面与 RegisterPresenter 之间的约定
 */
public interface RegisterContract {

    interface View extends BaseView<RegisterPresenter> {
        /** 校验失败或服务端拒绝：显示原因，界面不变 */
        void showFail(String msg);

        /** 验证码已发送，开始倒计时 */
        void showCodeCountdown();

        /** 请求成功，data 为解密后的返回 */
        void showSuccess(JSONObject data);
    }
}
