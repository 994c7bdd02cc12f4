package cn.mj.sdk;

import static org.junit.Assert.*;

import com.collect.monitor.sdk.MonitorManage;
import com.module.jpush.sdk.JGMannage;

import org.junit.Test;

public class StartAndInitTest extends SdkTestBase {

    @Test
    public void applicationStartReadsTheChannelAndInitSucceeds() {
        startGame();
        assertTrue(log(), log().contains("application start: channel 7 example"));
        assertTrue(log(), log().contains("notify url " + server.getBaseUrl() + "example_notify.php"));
        assertTrue(log().contains("init success"));
        assertNotNull(JGMannage.getInstance().getApplication());
        assertEquals("init", MonitorManage.getInstance().getEvents().get(0).get("event"));
        assertTrue(CallbackResultService.isInit);
        assertEquals("qq_" + server.serviceNumber, CallbackResultService.initResult.getHelpUrl());
    }

    @Test
    public void initWithTheServerStoppedFailsWithAMessage() {
        server.stop();
        startGame();
        assertTrue(log(), log().contains("init failed: 网络异常"));
    }
}
