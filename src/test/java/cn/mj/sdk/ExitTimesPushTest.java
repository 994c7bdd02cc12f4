/*
 * Robolectric tests of the exit dialog, the play-time report and the background check that reports
 * paid orders. They drive the example game through Player helpers. Results are read from the log,
 * the callback service's login state and the events recorded by MonitorManage. The fake clock is
 * moved forward to time the periodic order check.
 */
package cn.mj.sdk;

import static cn.mj.example.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import cn.mj.example.GameActivity;
import cn.mj.sdk.entry.QianxiPayInfo;

import com.collect.monitor.sdk.MonitorManage;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ExitTimesPushTest extends SdkTestBase {

    /**
     * Counts recorded events with that name; a null orderId counts them for every order.
     */
    private static long events(String event, String orderId) {
        return MonitorManage.getInstance().getEvents().stream().filter(e -> event.equals(e.get("event"))
                && (orderId == null || orderId.equals(e.get("order_id")))).count();
    }

    // lets the fake clock run; the last 2 s in steps so that background answers arrive
    private static void idle(int seconds) {
        // Example: idle(120) jumps 118 s at once, then waits until the clock has moved 2 s more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds - 2));
        long end = SystemClock.uptimeMillis() + 2000;
        waitFor("clock", () -> SystemClock.uptimeMillis() >= end);
    }

    @Test
    public void exitDialogCancelsOrReleasesTheSdkAndConfirms() {
        startGame();
        registerAccount("player01", "pass1234");
        game.exitButton.performClick();
        assertTrue(tapDialog("暂不"));
        waitLog("exit cancelled");
        // Cancelling keeps the player logged in and records no exit event.
        assertTrue(CallbackResultService.isLogin);
        assertEquals(0, events("exit", null));

        game.exitButton.performClick();
        assertTrue(tapDialog("立即退出"));
        waitLog("exit confirmed");
        assertFalse(CallbackResultService.isLogin);
        assertNull(CallbackResultService.mSession);
        assertEquals(1, events("exit", null));
        assertTrue(game.isFinishing());
    }

    @Test
    public void accountTimesComeBackAsCode6Or106() {
        startGame();
        registerAccount("player02", "pass1234");
        GameActivity.sdk.accountTimes(game, 120);
        waitLog("global 6: 已记录，累计在线时长120秒");
        // With the server down, the same call comes back as code 106 instead of 6.
        server.stop();
        GameActivity.sdk.accountTimes(game, 30);
        waitLog("global 106");
    }

    @Test
    public void aPaidOrderIsReportedOnceByThePushCheckWhileResumed() {
        startGame();
        registerRealNamed("pusher01", "11010519491231002X");
        game.payButton.performClick();
        QianxiPayInfo info = open(PaymentActivity.class).getIntent().getParcelableExtra("params");
        String order = info.getOrder_id();
        // Opening the pay page already records one order event.
        assertEquals(1, events("order", order));
        gameController.pause();
        assertTrue(server.markPaid(order));
        // Two minutes with the game paused bring no new report, so the check does not run while
        // the game is in the background.
        idle(120);
        assertEquals(1, events("order", order));

        gameController.resume();
        long resumed = SystemClock.uptimeMillis();
        // The report is expected about a minute after resuming: not within 59 s, but within 63 s.
        idle(59);
        assertEquals(1, events("order", order));
        waitFor("push order", () -> events("order", order) == 2);
        long collected = SystemClock.uptimeMillis();
        assertTrue(collected - resumed <= 63000);
        // The pay event follows the order event by about 20 s, between 19 and 21 s.
        idle(19);
        assertEquals(0, events("pay", order));
        waitFor("push pay", () -> events("pay", order) == 1);
        assertTrue(SystemClock.uptimeMillis() - collected <= 21000);
        // Over two more minutes nothing is added, so the paid order is reported exactly once.
        idle(125);
        assertEquals(2, events("order", order));
        assertEquals(1, events("pay", order));
    }

    @Test
    public void anOrderConfirmedOnThePayPageIsNotReportedAgainByThePushCheck() {
        startGame();
        registerRealNamed("pusher02", "11010519491231002X");
        game.payButton.performClick();
        gameController.pause();
        ActivityController<PaymentActivity> page = open(PaymentActivity.class);
        QianxiPayInfo info = page.getIntent().getParcelableExtra("params");
        String order = info.getOrder_id();
        // the stub server numbers orders afresh in each test: count this test's own events only
        long orders = events("order", order), pays = events("pay", order);
        assertTrue(server.markPaid(order));
        // Confirms through the page's JS object while the game is paused, then closes the page
        // before resuming.
        page.get().new DaqianCutJS(page.get()).PayConfirm();
        page.pause().stop().destroy();
        gameController.resume();
        // the page reports the game's order id, the push check the channel's
        waitFor("page pay", () -> events("pay", info.getCallbackInfo()) == 1);
        idle(125);
        // After the page's own report, the check must add nothing for this order.
        assertEquals(orders, events("order", order));
        assertEquals(pays, events("pay", order));
    }
}
