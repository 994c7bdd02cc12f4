/*
 * Robolectric tests of real-name checks and phone binding around login. Stub server settings
 * decide whether login goes through the real-name or the bind-phone screen. The tests fill those
 * screens, watch the log for the login and global callbacks, and compare the age the SDK reports
 * with AGE, which is computed from the birth date fixed for ID. One test also moves the SDK's
 * stored last-login day back to make the bind screen show again.
 */
package cn.mj.sdk;

import static cn.mj.example.Player.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import cn.mj.example.GameActivity;

import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.Test;

public class RealNameTest extends SdkTestBase {
    private static final String ID = "11010519491231002X";
    /**
     * Whole years from that birth date to today, so the expected age stays right as time passes.
     */
    private static final int AGE = Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears();

    @Test
    public void loginThatNeedsARealNameGoesThroughTheRealNameScreen() {
        server.loginRealNameCfg = 1;
        startGame();
        LoginActivity login = submitRegister("player01", "pass1234");
        waitFor("real-name screen", () -> find(login, "mj_et_real_name") != null);
        // The login is held back until the real name is given.
        assertFalse(log().contains("login success"));
        type(login, "mj_et_real_name", "张三");
        type(login, "mj_et_id_number", ID);
        tap(login, "mj_btn_submit");
        waitLog("login success");
        // The global 5 callback must be logged before login success.
        assertTrue(log(), log().indexOf("global 5") >= 0 && log().indexOf("global 5") < log().indexOf("login success"));
        assertEquals(AGE, CallbackResultService.mSession.age);
    }

    @Test
    public void inGameCheckSendsNameAndIdNumber() throws Exception {
        startGame();
        registerAccount("player02", "pass1234");
        String[] answer = new String[1];
        // This number differs from ID only in its last character and is refused with code 105.
        SdkCenterManger.getInstance().checkRealNameInfo(game, "张三", "110105194912310021", "13800000001",
                (code, msg) -> answer[0] = code + " " + msg);
        waitFor("refusal", () -> answer[0] != null);
        assertEquals("105 身份证号码无效", answer[0]);
        answer[0] = null;
        SdkCenterManger.getInstance().checkRealNameInfo(game, "张三", ID, "13800000001",
                (code, msg) -> answer[0] = code + " " + msg);
        waitFor("check", () -> answer[0] != null);
        // Success comes back as code 5, with a JSON message giving the real-name status and age.
        assertTrue(answer[0], answer[0].startsWith("5 "));
        JSONObject data = new JSONObject(answer[0].substring(2));
        assertEquals("1", data.getString("real_name_status"));
        assertEquals(AGE, data.getInt("age"));
        // The result is checked right after the call with no wait, so the callback runs
        // synchronously with true and the same age.
        GameActivity.sdk.getRealNameInfo(game, (realName, age) -> answer[0] = realName + " " + age);
        assertEquals("true " + AGE, answer[0]);

        // Without the server, the check fails with code 105 and a network error message.
        server.stop();
        answer[0] = null;
        SdkCenterManger.getInstance().checkRealNameInfo(game, "张三", ID, "13800000001",
                (code, msg) -> answer[0] = code + " " + msg);
        waitFor("network failure", () -> answer[0] != null);
        assertEquals("105 网络异常", answer[0]);
    }

    @Test
    public void bindPhoneFollowsTheLoginAndCanBeSkippedUnlessForced() {
        server.riskMode = 1;
        startGame();
        LoginActivity login = submitRegister("player03", "pass1234");
        // With riskMode 1, the bind screen follows the registration and can be skipped.
        waitFor("bind screen", () -> find(login, "mj_btn_skip") != null && find(login, "mj_btn_skip").isShown());
        tap(login, "mj_btn_skip");
        waitLog("login success");

        server.riskMode = 2;
        GameActivity.sdk.logout(game);
        LoginActivity second = submitLogin("player03", "pass1234");
        waitFor("bind screen", () -> find(second, "mj_et_code") != null);
        // With riskMode 2, the skip button is hidden and the login waits for a bound phone.
        assertFalse(find(second, "mj_btn_skip").isShown());
        type(second, "mj_et_phone", "13900139000");
        tap(second, "mj_btn_get_code");
        waitToast("验证码已发送");
        type(second, "mj_et_code", server.lastCode("13900139000"));
        tap(second, "mj_btn_submit");
        waitFor("second login", () -> log().split("login success").length == 3);
        // The bound number ends up in the session.
        assertEquals("13900139000", CallbackResultService.mSession.mobile);
    }

    @Test
    public void bindPhoneSetToTheDaysFirstLoginAsksOnlyThen() {
        server.riskMode = 1;
        server.riskShowType = 0;
        startGame();
        LoginActivity login = submitRegister("player04", "pass1234");
        waitFor("bind screen", () -> find(login, "mj_btn_skip") != null && find(login, "mj_btn_skip").isShown());
        tap(login, "mj_btn_skip");
        waitLog("login success");
        GameActivity.sdk.logout(game);
        LoginActivity second = submitLogin("player04", "pass1234");
        // The second login on the same day completes without the bind screen.
        waitFor("second login", () -> log().split("login success").length == 3);

        // commit writes synchronously, so the next login reads an earlier last-login day and asks
        // for the phone again.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putString("lastTime", "2000-01-01").commit();
        GameActivity.sdk.logout(game);
        LoginActivity nextDay = submitLogin("player04", "pass1234");
        waitFor("bind screen", () -> find(nextDay, "mj_btn_skip") != null && find(nextDay, "mj_btn_skip").isShown());
    }
}
