/*
 * Drives XiaomiMellerelImpl against the MiCommplatform stub and an in-process PlatformServer, and
 * checks the lines the plugin logs back to the game. Each helper sets what the stub will answer,
 * clears ShadowLog, calls the plugin and waits through GameLog.await for a line with the given
 * prefix, so each assertion compares one whole logged line. The server lives from @Before to
 * @After. The stub is a shared singleton, so @After restores its codes.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.GameLog.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvano.su.platform.server.PlatformServer;
import com.mellerel.forxiaomi.XiaomiMellerelImpl;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XiaomiMellerelImplTest {
    private PlatformServer server;
    private XiaomiMellerelImpl plugin;

    @Before
    public void startGame() throws Exception {
        Robolectric.setupActivity(AppActivity.class);
        server = PlatformServer.start(PlatformConfig.getInstance().getData("platform_url", ""));
        plugin = XiaomiMellerelImpl.getInstance();
    }

    @After
    public void stopServer() {
        // Null when a test has stopped the server itself, as the pay test does.
        if (server != null) {
            server.stop();
        }
        // These are the stub's starting codes, so the next test finds the singleton as if it were
        // new.
        MiCommplatform.getInstance().setLoginCode(MiCommplatform.LOGIN_SUCCESS);
        MiCommplatform.getInstance().setPayCode(MiCommplatform.PAY_CANCEL);
    }

    private String checkReal() throws InterruptedException {
        // Clearing first keeps a matching line from an earlier call from answering this wait.
        ShadowLog.clear();
        plugin.callOtherFunction("checkReal", "");
        return await("channel callOtherFunctionResult");
    }

    private String login(int code) throws InterruptedException {
        MiCommplatform.getInstance().setLoginCode(code);
        ShadowLog.clear();
        plugin.loginMode2(new GameData());
        // The plugin answers code -104 with a logout result rather than a login result, so the
        // wait looks for that prefix.
        return await(code == -104 ? "channel callLogoutResult" : "channel callLoginResult");
    }

    private String pay() throws InterruptedException {
        ShadowLog.clear();
        plugin.pay(600, "Gems", "60 gems", "", "", "gems60", "", "http://127.0.0.1/notify", 1, new GameData());
        return await("channel callPayResult");
    }

    @Test
    public void loginIsVerifiedByTheServerAndOpensCheckReal() throws Exception {
        assertEquals("channel callOtherFunctionResult [checkReal, {\"flag\":false}, 0]", checkReal());
        String login = login(MiCommplatform.LOGIN_SUCCESS);
        // The token is the server's random dashed UUID and the uid is the stub's random number, so
        // only their shape is checked.
        assertTrue(login, login.matches("channel callLoginResult \\[\\{\"uid\":\"\\d+\",\"token\":\"[-0-9a-f]{36}\"}, 1]"));
        String uid = login.replaceAll(".*\"uid\":\"(\\d+)\".*", "$1");
        assertEquals("channel callOtherFunctionResult [checkReal, {\"uid\":\"" + uid
                + "\",\"other_type\":\"identity\",\"flag\":true}, 1]", checkReal());
    }

    @Test
    public void everyLoginCodeReachesItsResult() throws Exception {
        assertEquals("channel callLoginResult [-12|MI_XIAOMI_GAMECENTER_ERROR_CANCEL, -10105]", login(-12));
        assertEquals("channel callLoginResult [-18006|MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED, -10102]", login(-18006));
        assertEquals("channel callLoginResult [-102|MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL, -10104]", login(-102));
        assertEquals("channel callLogoutResult [, 1, 109]", login(-104));
        // An unmapped code carries the account's toString in its message, so only the prefix is
        // fixed.
        assertTrue(login(-7).startsWith("channel callLoginResult [default error code:-7|msg:MiAccountInfo"));
    }

    @Test
    public void payTakesItsOrderIdFromTheServer() throws Exception {
        assertEquals("channel callPayResult [-18004|MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL, -10206]", pay());
        MiCommplatform.getInstance().setPayCode(0);
        assertEquals("channel callPayResult [0|MI_XIAOMI_GAMECENTER_SUCCESS, 1]", pay());
        server.stop();
        server = null;
        // Without the server the plugin gets no order id and reports -10204. The error text in
        // between varies, so only both ends are checked.
        String failure = pay();
        assertTrue(failure, failure.startsWith("channel callPayResult [platform server error: ")
                && failure.endsWith(", -10204]"));
    }

    @Test
    public void exitAndLogoutReachTheGame() throws Exception {
        plugin.exit(new GameData());
        assertEquals("channel callExitGameResult [, 103]", await("channel callExitGameResult"));
        plugin.logout(new GameData());
        assertEquals("channel callLogoutResult [, 1, 109]", await("channel callLogoutResult"));
    }
}
