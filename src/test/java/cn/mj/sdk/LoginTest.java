/*
 * Robolectric tests of the login screen: password login after logout, refusal of bad input, login
 * by phone code and automatic relogin of the remembered account. Success is judged from the game's
 * log, the toasts shown and the session kept by CallbackResultService.
 */
package cn.mj.sdk;

import static cn.mj.example.Player.*;
import static org.junit.Assert.*;

import cn.mj.sdk.apiAndCallback.LoginCallback;

import org.junit.Test;

public class LoginTest extends SdkTestBase {

    @Test
    public void passwordLoginReachesTheHostWithTheVerifiedToken() {
        startGame();
        registerAccount("player01", "pass1234");
        String uid = CallbackResultService.mSession.oldId;
        logout();
        submitLogin("player01", "pass1234");
        waitFor("second login", () -> log().split("login success").length == 3);
        // The last log line must carry the first account's uid, a numeric time, a 32-hex-digit
        // sign and the channel; (?s) lets .* cross the earlier lines.
        assertTrue(log(), log().matches("(?s).*login success: uid " + uid + ", time \\d+, sign [0-9a-f]{32}, channel example\n$"));
    }

    private void logout() {
        cn.mj.example.GameActivity.sdk.logout(game);
        waitLog("logout, switch account true");
    }

    @Test
    public void badCredentialsAreRefusedOnTheScreen() {
        startGame();
        registerAccount("player02", "pass1234");
        LoginActivity login = submitLogin("player02", "");
        waitToast("用户名密码不能为空");
        type(login, "mj_et_password", "wrong999");
        tap(login, "mj_btn_login");
        waitToast("密码错误");
        type(login, "mj_et_user_name", "nobody99");
        tap(login, "mj_btn_login");
        waitToast("账号不存在");
        assertFalse(login.isFinishing());
        // Only the registration's login succeeded; each refused attempt adds none.
        assertEquals(1, log().split("login success").length - 1);
    }

    @Test
    public void phoneLoginWithThePrintedCode() {
        startGame();
        LoginActivity login = openLogin();
        tap(login, "mj_btn_phone_login");
        type(login, "mj_et_code", "123456");
        tap(login, "mj_btn_login");
        waitToast("手机号不能为空");
        type(login, "mj_et_phone", "13800138000");
        tap(login, "mj_btn_get_code");
        waitToast("验证码已发送");
        String code = server.lastCode("13800138000");
        // Picks a wrong code that surely differs from the real one: 999999 if the server sent
        // 000000, otherwise 000000.
        type(login, "mj_et_code", "000000".equals(code) ? "999999" : "000000");
        tap(login, "mj_btn_login");
        waitToast("验证码错误");
        type(login, "mj_et_code", code);
        tap(login, "mj_btn_login");
        waitLog("login success: uid ");
        assertEquals("13800138000", CallbackResultService.mSession.mobile);
    }

    @Test
    public void reloginLogsTheRememberedAccountIn() {
        startGame();
        registerAccount("player03", "pass1234");
        String uid = CallbackResultService.mSession.oldId;
        String[] result = new String[1];
        SdkCenterManger.getInstance().showReloginView(game, new LoginCallback() {
            @Override
            public void callback(int code, String userid, String timestamp, String sign, String msg, int age, int realNameStatus, int isVisitors) {
                // Records code and user id; code 0 with the registered uid means the remembered
                // account was logged in.
                result[0] = code + ":" + userid;
            }
        });
        LoginActivity login = open(LoginActivity.class).get();
        waitFor("auto login", () -> result[0] != null);
        assertEquals("0:" + uid, result[0]);
        // The login screen closes itself after the automatic login.
        assertTrue(login.isFinishing());
    }
}
