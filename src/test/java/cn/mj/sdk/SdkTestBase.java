package cn.mj.sdk;

import static cn.mj.example.Player.*;

import android.content.Intent;

import cn.mj.example.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.ChannelServer;

/** Runs the SDK inside the example game against a fresh stub server; helpers for the login flows. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected ChannelServer server;
    protected ActivityController<GameActivity> gameController;
    protected GameActivity game;

    @Before
    public void startServer() throws Exception {
        server = ChannelServer.start(0);
        GameActivity.sdk = null;
        CallbackResultService.isLogin = false;
        CallbackResultService.mSession = null;
        bindServices();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the example game and waits for the init result. */
    protected void startGame() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("server_url", server.getBaseUrl());
        gameController = Robolectric.buildActivity(GameActivity.class, start).setup();
        game = gameController.get();
        waitLog("init ");
    }

    protected String log() {
        return game.logView.getText().toString();
    }

    protected void waitLog(String text) {
        waitFor("game log " + text, () -> log().contains(text));
    }

    protected void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the game's login button and opens the login screen. */
    protected LoginActivity openLogin() {
        game.loginButton.performClick();
        return open(LoginActivity.class).get();
    }

    /** Submits name/password on the account register screen. */
    protected LoginActivity submitRegister(String name, String password) {
        LoginActivity login = openLogin();
        tap(login, "mj_tv_register");
        type(login, "mj_et_user_name", name);
        type(login, "mj_et_password", password);
        tap(login, "mj_btn_submit");
        return login;
    }

    /** Registers name/password and waits for the game's login. */
    protected LoginActivity registerAccount(String name, String password) {
        LoginActivity login = submitRegister(name, password);
        waitLog("login success");
        return login;
    }

    /** Submits name/password on the account login screen. */
    protected LoginActivity submitLogin(String name, String password) {
        LoginActivity login = openLogin();
        tap(login, "mj_btn_account_login");
        type(login, "mj_et_user_name", name);
        type(login, "mj_et_password", password);
        tap(login, "mj_btn_login");
        return login;
    }

    /** Registers with a real name (an adult) and waits for the game's login. */
    protected void registerRealNamed(String name, String idNumber) {
        LoginActivity login = openLogin();
        tap(login, "mj_tv_register");
        tap(login, "mj_tv_real_name_register");
        type(login, "mj_et_user_name", name);
        type(login, "mj_et_password", "pass1234");
        type(login, "mj_et_real_name", "李四");
        type(login, "mj_et_id_number", idNumber);
        tap(login, "mj_btn_submit");
        waitLog("login success");
    }
}
