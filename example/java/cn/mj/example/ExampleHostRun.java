/*
 * Drives the example game end to end in one Robolectric test, against the stub channel server
 * started with port 0. It binds the float-ball service, launches GameActivity with the server's
 * base URL, then plays login, role entry, real-name plus payment, and exit through Player's
 * helpers. Each step clicks a game button or a view in an SDK activity. It then waits until
 * GameActivity's log view shows the matching listener output, so the steps must follow the SDK's
 * own order. The finally block stops the server whether a step times out or not.
 */
package cn.mj.example;

import static cn.mj.example.Player.*;

import android.content.Intent;

import cn.mj.sdk.LoginActivity;
import cn.mj.sdk.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.ChannelServer;

/**
 * The example's start: runs the example game under Robolectric (the Android host here) against the
 * stub channel server on a free local port. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

    @Test
    public void run() throws Exception {
        ChannelServer server = ChannelServer.start(0);
        try {
            // Done before the game launches, so a bind to FloatBallService made while GameActivity
            // is set up finds the registered binder.
            bindServices();
            Intent start = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                    .putExtra("server_url", server.getBaseUrl());
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, start).setup();
            GameActivity activity = game.get();
            // Matching the "init " prefix means both "init success" and "init failed: …" end this
            // wait.
            waitFor("init", () -> activity.logView.getText().toString().contains("init "));

            // 登录：一键注册，看过账号密码后进入游戏
            activity.loginButton.performClick();
            LoginActivity login = open(LoginActivity.class).get();
            tap(login, "mj_btn_quick_register");
            // Waiting until mj_btn_enter exists and is shown keeps the next tap from reaching a
            // null or hidden view.
            waitFor("quick register", () -> find(login, "mj_btn_enter") != null && find(login, "mj_btn_enter").isShown());
            tap(login, "mj_btn_enter");
            waitFor("login", () -> activity.logView.getText().toString().contains("login "));

            activity.enterButton.performClick();

            // 支付：未实名先填写实名信息，再打开支付页，不付款就关闭
            activity.payButton.performClick();
            // tapDialog returns false until the real-name prompt is showing, so waitFor keeps
            // idling the looper until it can tap it.
            waitFor("real-name dialog", () -> tapDialog("填写我的实名信息"));
            ActivityController<LoginActivity> realName = open(LoginActivity.class);
            type(realName.get(), "mj_et_real_name", "张三");
            type(realName.get(), "mj_et_id_number", "11010519491231002X");
            tap(realName.get(), "mj_btn_submit");
            // The pause, stop and destroy of the real-name controller are driven by hand once it
            // is finishing.
            waitFor("real name", () -> realName.get().isFinishing());
            realName.pause().stop().destroy();
            activity.payButton.performClick();
            ActivityController<PaymentActivity> pay = open(PaymentActivity.class);
            // The payment page is closed without paying, so the following wait depends on the pay
            // listener logging "pay " for whatever outcome the SDK reports.
            pay.pause().stop().destroy();
            waitFor("pay result", () -> activity.logView.getText().toString().contains("pay "));

            // 退出：确认
            activity.exitButton.performClick();
            // Called once outside waitFor with its result ignored; the wait for "exit " below is
            // what shows the confirm took effect.
            tapDialog("立即退出");
            waitFor("exit", () -> activity.logView.getText().toString().contains("exit "));
        } finally {
            server.stop();
        }
    }
}
