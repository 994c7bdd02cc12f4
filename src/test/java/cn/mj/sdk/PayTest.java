/*
 * Robolectric tests of paying: the pay page and its order check, the real-name and limit dialogs
 * that can come before it, and the minors' limit. pay taps the game's pay button and opens the
 * PaymentActivity it started; info reads the order from that activity's params extra. Settings on
 * the stub server decide which dialogs appear. Results are checked through the log and the
 * monitor's pay events.
 */
package cn.mj.sdk;

import static cn.mj.example.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.mj.sdk.entry.QianxiPayInfo;

import com.collect.monitor.sdk.MonitorManage;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class PayTest extends SdkTestBase {

    private ActivityController<PaymentActivity> pay() {
        game.payButton.performClick();
        return open(PaymentActivity.class);
    }

    private static QianxiPayInfo info(ActivityController<PaymentActivity> page) {
        return page.getIntent().getParcelableExtra("params");
    }

    private static long payEvents(String cpOrderId) {
        // Counts only successful pay events for that order id; failures are not counted.
        return MonitorManage.getInstance().getEvents().stream().filter(e -> "pay".equals(e.get("event"))
                && cpOrderId.equals(e.get("order_id")) && "true".equals(e.get("success"))).count();
    }

    // tapping a dialog's title does nothing, so this just waits for the dialog
    private static void waitDialog(String text) {
        waitFor("dialog " + text, () -> tapDialog(text));
    }

    @Test
    public void adultPaysOnThePayPageAndTheOrderCheckGivesTheResult() throws Exception {
        startGame();
        registerRealNamed("payer01", "11010519491231002X");
        ActivityController<PaymentActivity> page = pay();
        QianxiPayInfo unpaid = info(page);
        WebView web = ReflectionHelpers.getField(page.get(), "webview");
        String user = ((PaymentActivity.DaqianCutJS) shadowOf(web).getJavascriptInterface("webView")).getUserInfo();
        // The user info handed to the page must name the player and hold no password.
        assertTrue(user, user.contains("\"name\":\"payer01\"") && !user.contains("password"));
        assertTrue(unpaid.getPayUrl(), unpaid.getPayUrl().startsWith(server.getBaseUrl() + "v1/pay?"));
        // Fetches the pay page itself and checks that it shows this order as still unpaid.
        try (InputStream in = new URL(unpaid.getPayUrl()).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("订单号：" + unpaid.getOrder_id()) && html.contains("待支付"));
        }
        page.pause().stop().destroy();
        // Closing the page with the order unpaid ends in a pay failure.
        waitLog("pay failed: ");

        page = pay();
        QianxiPayInfo paid = info(page);
        // This time the order is marked paid before the page closes, so the check reports success.
        assertTrue(server.markPaid(paid.getOrder_id()));
        page.pause().stop().destroy();
        waitLog("pay success: ");
        waitFor("pay event", () -> payEvents(paid.getCallbackInfo()) == 1);
        // Counted by the game's order id; the unpaid order has no successful pay event.
        assertEquals(0, payEvents(unpaid.getCallbackInfo()));
        // Exactly one failure and one success are logged.
        assertEquals(log(), 2, log().split("pay ").length - 1);
    }

    @Test
    public void withoutRealNameTheDialogAsksForItAndOverTheLimitLeadsToHelp() {
        startGame();
        LoginActivity login = openLogin();
        tap(login, "mj_btn_quick_register");
        waitFor("quick register", () -> find(login, "mj_btn_enter") != null && find(login, "mj_btn_enter").isShown());
        tap(login, "mj_btn_enter");
        waitLog("login success");

        game.payButton.performClick();
        waitDialog("请完善您的个人信息");
        assertTrue(tapDialog("填写我的实名信息"));
        // Choosing to fill in the real name opens the login screen's ID form.
        assertNotNull(find(open(LoginActivity.class).get(), "mj_et_id_number"));

        // With these settings, the real-name dialog lets the payment go on, and the over-limit
        // dialog only leads to customer service.
        server.chargeRealNameCfg = 2;
        server.chargeLimit = 5;
        game.payButton.performClick();
        waitDialog("请完善您的个人信息");
        assertTrue(tapDialog("继续充值"));
        waitDialog("超过充值限额");
        assertTrue(tapDialog("前往联系客服"));
        waitDialog("客服QQ：" + server.serviceNumber);

        // Now the over-limit dialog also offers to continue, which opens the pay page.
        server.chargeLimitMode = 2;
        game.payButton.performClick();
        waitDialog("请完善您的个人信息");
        assertTrue(tapDialog("继续充值"));
        waitDialog("超过充值限额");
        assertTrue(tapDialog("继续充值"));
        open(PaymentActivity.class);
    }

    @Test
    public void aMinorOverTheDailyLimitSeesTheMinorsLimit() {
        startGame();
        registerRealNamed("young01", "110105201501010017");
        server.minorDailyLimit = 5;
        game.payButton.performClick();
        waitDialog("未成年限额");
    }
}
