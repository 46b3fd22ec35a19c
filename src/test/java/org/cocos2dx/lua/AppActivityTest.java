/*
 * Robolectric tests of the activity's start-up: the channel and push results it logs, the push
 * manager's shared instance, intent delivery, and two SimulatorUtils device checks. Each test
 * reads results from the AppActivity log through GameLog, not from return values.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.GameLog.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elvano.platform.SimulatorUtils;
import com.elvano.sdk.mobpush.MobPushManager;
import com.elvano.sdk.mobpush.MobPushManagerImpl;
import com.mellerel.formobpush.MobpushImpl;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startInitialisesChannelAndPush() {
        // setup runs create, start and resume, so the init results are already logged when the
        // asserts run.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(Arrays.asList("channel callPlatformInitResult [init success, 1]"),
                results("channel callPlatformInitResult"));
        // Expects an empty message, code 1 and type 102 from the version check.
        assertEquals(Arrays.asList("channel callCheckVersionResult [, 1, 102]"),
                results("channel callCheckVersionResult"));

        assertSame(MobPushManagerImpl.getInstance(), MobPushManager.newInstance());
        // A null map is accepted. The id comes back as a push result whose data is 32 lowercase
        // hex characters.
        MobpushImpl.getInstance().getRegistrationId(null);
        String registration = results("push getRegistrationId").get(0);
        assertTrue(registration, registration.matches(
                "push getRegistrationId \\{\"code\":0,\"msg\":\"getRegistrationId\",\"data\":\"[0-9a-f]{32}\"}"));

        Intent intent = new Intent("open");
        // Expects the delivered intent to end up as the activity's current intent.
        controller.newIntent(intent);
        assertSame(intent, controller.get().getIntent());
    }

    @Test
    public void isSimulatorCountsADeviceWithNoDiskStatisticsAsAnEmulator() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        // This host has no /system/bin/cat, so no disk statistics are read, as on an emulator
        // without flash storage.
        assertTrue(SimulatorUtils.isSimulator(activity));
    }

    @Test
    public void getMacAddressReportsTheWifiInfo() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        // Robolectric shadows fix the Wi-Fi connection info, so getMacAddress must return exactly
        // that address.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("02:1a:2b:3c:4d:5e", SimulatorUtils.getMacAddress(activity));
    }
}
