/*
 * Checks the game's start and SDK init. A normal start reads the channel from the application's
 * meta-data, logs the notify URL, registers the push application, records init as the monitor's
 * first event and builds the help URL from the server's service number. A start without meta-data
 * keeps the default channel, and a stopped server turns init into a failure message.
 */
package cn.mj.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.collect.monitor.sdk.MonitorManage;
import com.module.jpush.sdk.JGMannage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
    public void withoutMetaDataTheChannelKeepsItsDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the meta-data in Robolectric's package info for the app's own package, so the
        // start finds none and must log channel 0 with its default name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        startGame();
        assertTrue(log(), log().contains("application start: channel 0 daqian") && log().contains("init success"));
    }

    @Test
    public void initWithTheServerStoppedFailsWithAMessage() {
        // Stopped before the game starts, so the init request cannot reach the server.
        server.stop();
        startGame();
        assertTrue(log(), log().contains("init failed: 网络异常"));
    }
}
