/*
 * Drives the SDK's register flows end to end in the example game: account, real-name and quick
 * registration, phone and phone real-name registration once a channel is written into a fake APK,
 * and the on-screen refusal of a bad name or ID number. Each test counts the monitor's register
 * events first, walks the login screen by view names, and waits for the game's log or a toast.
 * Each registering test ends with assertRegistered. openWithChannel swaps the application's
 * sourceDir, and restoreSourceDir puts it back after the test.
 */
package cn.mj.sdk;

import static cn.mj.example.Player.*;
import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import com.collect.monitor.sdk.MonitorManage;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends SdkTestBase {
    /**
     * An ID number that Utils.idNumberValidation accepts (see UtilsTest); every real-name case
     * here reuses it.
     */
    private static final String ID = "11010519491231002X";
    /**
     * The ApplicationInfo whose sourceDir openWithChannel replaced, kept with the path it held
     * before. It stays null in tests that never swap it, so restoreSourceDir then does nothing.
     */
    private ApplicationInfo changed;
    private String sourceDir;

    @After
    public void restoreSourceDir() {
        // the ApplicationInfo outlives the test
        if (changed != null) {
            changed.sourceDir = sourceDir;
        }
    }

    @Test
    public void accountRegisterLogsInAsARegister() {
        // Counted before the game starts because nothing here clears the monitor's event list
        // between tests, so this test's register event is the one at index before.
        int before = registers().size();
        startGame();
        registerAccount("player01", "pass1234");
        assertRegistered(before);
    }

    @Test
    public void accountRealNameRegisterSendsTheRealName() {
        int before = registers().size();
        startGame();
        registerRealNamed("player02", ID);
        assertRegistered(before);
        assertEquals(1, CallbackResultService.mSession.realNameStatus);
    }

    @Test
    public void quickRegisterShowsNameAndPasswordBeforeEntering() {
        int before = registers().size();
        startGame();
        LoginActivity login = openLogin();
        tap(login, "mj_btn_quick_register");
        // The generated account is read only after the enter button shows, so the test polls
        // instead of reading the text at once.
        waitFor("account shown", () -> find(login, "mj_btn_enter").isShown());
        String shown = ((TextView) find(login, "mj_tv_account")).getText().toString();
        assertTrue(shown, shown.contains(CallbackResultService.mSession.userName)
                && shown.contains(CallbackResultService.mSession.password));
        // Until enter is tapped the game must not have been told of a login.
        assertFalse(log().contains("login success"));
        tap(login, "mj_btn_enter");
        waitLog("login success");
        assertRegistered(before);
    }

    @Test
    public void withAChannelRegisterOpensPhoneRegister() throws Exception {
        int before = registers().size();
        // With the channel in place the register link leads to phone registration, so no user name
        // is typed here.
        LoginActivity login = openWithChannel();
        phoneAndCode(login, "13800000001");
        type(login, "mj_et_password", "pass1234");
        tap(login, "mj_btn_submit");
        waitLog("login success");
        assertRegistered(before);
        assertEquals("13800000001", CallbackResultService.mSession.mobile);
    }

    @Test
    public void withAChannelRealNameRegisterOpensPhoneRealNameRegister() throws Exception {
        int before = registers().size();
        LoginActivity login = openWithChannel();
        tap(login, "mj_tv_real_name_register");
        phoneAndCode(login, "13800000002");
        type(login, "mj_et_real_name", "李四");
        type(login, "mj_et_id_number", ID);
        tap(login, "mj_btn_submit");
        waitLog("login success");
        assertRegistered(before);
        assertEquals(1, CallbackResultService.mSession.realNameStatus);
    }

    @Test
    public void badNameOrIdNumberIsRefusedOnTheScreen() {
        startGame();
        LoginActivity login = openLogin();
        tap(login, "mj_tv_register");
        tap(login, "mj_tv_real_name_register");
        type(login, "mj_et_user_name", "_player03");
        type(login, "mj_et_password", "pass1234");
        type(login, "mj_et_real_name", "李四");
        type(login, "mj_et_id_number", ID);
        tap(login, "mj_btn_submit");
        // The first submit breaks only the name and the second only the ID's last digit (a form
        // UtilsTest shows rejected), so each toast answers one bad field.
        assertEquals("用户名不能以_开头", ShadowToast.getTextOfLatestToast());
        type(login, "mj_et_user_name", "player03");
        type(login, "mj_et_id_number", "110105194912310021");
        tap(login, "mj_btn_submit");
        assertEquals("身份证格式错误", ShadowToast.getTextOfLatestToast());
        // The trailing space matches "login success" and any other line starting with "login ", so
        // this shows no login result reached the game.
        assertFalse(log().contains("login "));
    }

    /**
     * Builds the smallest APK a signing-block reader accepts, writes it to a temp file and points
     * the app at it before starting the game. Because sourceDir is changed before startGame, the
     * game reads the channel from this file. The method returns with the register screen already
     * opened.
     */
    private LoginActivity openWithChannel() throws Exception {
        byte[] value = "{\"channel\":\"test\"}".getBytes(StandardCharsets.UTF_8);
        long size = 8 + 4 + value.length + 24;
        ByteBuffer apk = ByteBuffer.allocate((int) size + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // APK Signing Block layout: block size (excluding its own 8 bytes), one length-prefixed
        // pair of 4-byte ID and value, the size again, then the 16-byte magic. For the 18-byte
        // JSON value, size is 8+4+18+24 = 54, so the block takes 62 bytes and the buffer 62+22 =
        // 84.
        apk.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value)
                .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        int cd = apk.position();
        // A 22-byte end-of-central-directory record: signature, 8 zero bytes for the disk and
        // entry counts, central directory size 0, its offset cd (62 here) and an empty comment
        // length. Readers find the signing block right before that offset.
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(cd).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk.array());
        // The original path is saved before it is overwritten, so the @After method can restore
        // the shared ApplicationInfo.
        changed = RuntimeEnvironment.getApplication().getApplicationInfo();
        sourceDir = changed.sourceDir;
        changed.sourceDir = file.getPath();
        startGame();
        LoginActivity login = openLogin();
        tap(login, "mj_tv_register");
        return login;
    }

    private void phoneAndCode(LoginActivity login, String phone) {
        type(login, "mj_et_phone", phone);
        tap(login, "mj_btn_get_code");
        waitToast("验证码已发送");
        // The code is read from the stub server only after its toast confirms it was sent; earlier
        // the server may hold no code for this phone.
        type(login, "mj_et_code", server.lastCode(phone));
    }

    private List<Map<String, String>> registers() {
        return MonitorManage.getInstance().getEvents().stream()
                .filter(e -> "register".equals(e.get("event"))).collect(Collectors.toList());
    }

    /**
     * Requires exactly one new register event. Because events are appended, it sits at index
     * before, and its uid must equal the session's oldId.
     */
    private void assertRegistered(int before) {
        List<Map<String, String>> registers = registers();
        assertEquals(before + 1, registers.size());
        assertEquals(CallbackResultService.mSession.oldId, registers.get(before).get("uid"));
    }
}
