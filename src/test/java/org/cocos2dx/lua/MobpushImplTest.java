/*
 * Robolectric tests that drive the push module the way the game does. Each call's result is read
 * back from the AppActivity log through GameLog, and local notifications fire when runFor advances
 * the paused main looper's clock. Before each test the activity is set up and push is registered;
 * after each test the manager's receiver is removed. shown fires a local notification at once and
 * returns what NotificationManager holds for it, using the same number as identifier and
 * notification id.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.GameLog.last;
import static org.cocos2dx.lua.GameLog.params;
import static org.cocos2dx.lua.GameLog.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elvano.sdk.mobpush.MobPushManager;
import com.elvano.sdk.mobpush.MobPushManagerImpl;
import com.mellerel.formobpush.MobpushImpl;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPushReceiver;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MobpushImplTest {
    /**
     * Kept so that tests can move the game through stop, restart and resume.
     */
    private ActivityController<AppActivity> game;
    private MobpushImpl push;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        push = MobpushImpl.getInstance();
        // Every test starts with push registered; removeReceiver undoes the registration
        // afterwards.
        push.registerPush(null);
    }

    @After
    public void removeReceiver() {
        MobPushManager.newInstance().removePushReceiver(null);
    }

    private static Map<String, Object> notification(String identifier, long fireDate) {
        // Builds the game's five local-notification parameters, all as strings; fireDate is in
        // epoch milliseconds.
        return params("alertTitle", "Energy", "alertBody", "full", "isAlarm", "0",
                "identifier", identifier, "fireDate", String.valueOf(fireDate));
    }

    private static void runFor(Duration duration) {
        // Advances the main looper's clock by duration and runs every task that falls due in that
        // span. The local-notification tests rely on this to fire notifications without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void bindUserThenUnbind() {
        // The user id is passed under osdk_user_id.
        push.bindUser(params("osdk_user_id", "player1"));
        push.getBindUserId(null);
        assertEquals("push getBindUserId {\"code\":0,\"msg\":\"getBindUserId\","
                + "\"data\":{\"style\":0,\"timestamp\":0,\"alias\":\"cGxheWVyMQ\\u003d\\u003d\"}}", last("push getBindUserId"));
        // After deleteUser the alias key disappears, leaving only style and timestamp.
        push.deleteUser(null);
        push.getBindUserId(null);
        assertEquals("push getBindUserId {\"code\":0,\"msg\":\"getBindUserId\",\"data\":{\"style\":0,\"timestamp\":0}}",
                last("push getBindUserId"));
    }

    @Test
    public void tagsAreAddedReadDeletedAndCleaned() {
        // Tags go in as one comma-separated string. Each result echoes the tags of that operation,
        // with code 1 and msg 0.
        push.addTags(params("tags", "a,b,c"));
        assertEquals("push addTags {\"code\":1,\"msg\":0,\"data\":{\"tags\":[\"a\",\"b\",\"c\"]}}", last("push addTags"));
        push.deleteTags(params("tags", "a"));
        assertEquals("push deleteTags {\"code\":1,\"msg\":0,\"data\":{\"tags\":[\"a\"]}}", last("push deleteTags"));
        push.getTags(null);
        // After adding a, b, c and deleting a, the tags b and c remain.
        assertEquals("push getTags {\"code\":1,\"msg\":0,\"data\":{\"tags\":[\"b\",\"c\"]}}", last("push getTags"));
        // Cleaning is reported under the deleteTags action and lists the tags it removed.
        push.cleanTags(null);
        assertEquals("push deleteTags {\"code\":1,\"msg\":0,\"data\":{\"tags\":[\"b\",\"c\"]}}", last("push deleteTags"));

        // A String array instead of a string, and a null map, both produce no addTags result, so
        // the count stays at the one from the first add.
        push.addTags(params("tags", new String[]{"d"}));
        push.addTags(null);
        assertEquals(1, results("push addTags").size());
        // With the receiver removed, getTags produces no new result.
        MobPushManager.newInstance().removePushReceiver(null);
        push.getTags(null);
        assertEquals(1, results("push getTags").size());
    }

    @Test
    public void localNotificationArrivesAtItsTimeUnlessRemoved() {
        // One minute ahead. Identifier 8 is added for the same moment and then deleted.
        long fireDate = System.currentTimeMillis() + 60_000;
        push.addLocalNotification(notification("7", fireDate));
        // Adding answers at once with code 0, the module's fixed success message, and the
        // parameters echoed as they were given.
        assertEquals("push addLocalNotification {\"code\":0,\"msg\":\"添加本地推送成功\",\"data\":{\"alertTitle\":\"Energy\","
                + "\"alertBody\":\"full\",\"isAlarm\":\"0\",\"identifier\":\"7\",\"fireDate\":\"" + fireDate + "\"}}",
                last("push addLocalNotification"));
        push.addLocalNotification(notification("8", fireDate));
        push.deleteLocalNotification(params("identifier", "8"));
        // After 30 s nothing has fired. After 31 s more, 61 s in total, only 7 has fired, which
        // shows that 8 was really removed.
        runFor(Duration.ofSeconds(30));
        assertEquals(Collections.emptyList(), results("push receiveRemoteNotification"));
        runFor(Duration.ofSeconds(31));
        // A fired local notification arrives as receiveRemoteNotification, with identifier as
        // messageId and fireDate as timestamp.
        assertEquals(Arrays.asList("push receiveRemoteNotification {\"code\":0,\"msg\":\"receiveRemoteNotification\","
                + "\"data\":{\"title\":\"Energy\",\"content\":\"full\",\"messageId\":\"7\",\"style\":0,"
                + "\"timestamp\":" + fireDate + ",\"extrasMap\":{}}}"), results("push receiveRemoteNotification"));

        // Notification 9 falls due another minute later but is cleared with the rest, so 61 s more
        // still leaves only the one earlier delivery.
        push.addLocalNotification(notification("9", fireDate + 60_000));
        push.deleteAllLocalNotifications(null);
        runFor(Duration.ofSeconds(61));
        assertEquals(1, results("push receiveRemoteNotification").size());

        // Ids 7, 8 and 9 each produced an add result. The add that lacks isAlarm reports nothing,
        // so the count is 3.
        Map<String, Object> missingKey = notification("10", fireDate);
        missingKey.remove("isAlarm");
        push.addLocalNotification(missingKey);
        assertEquals(3, results("push addLocalNotification").size());
    }

    @Test
    public void stoppedPushDeliversNothingUntilRestarted() {
        // While push is stopped, a notification due now is not delivered even after a second.
        push.stopPush(null);
        assertTrue(push.isPushStopped(null));
        push.addLocalNotification(notification("11", System.currentTimeMillis()));
        runFor(Duration.ofSeconds(1));
        assertEquals(Collections.emptyList(), results("push receiveRemoteNotification"));
        push.restartPush(null);
        assertFalse(push.isPushStopped(null));
        // After restart and a second notification, exactly one delivery is expected in total.
        push.addLocalNotification(notification("12", System.currentTimeMillis()));
        runFor(Duration.ofSeconds(1));
        assertEquals(1, results("push receiveRemoteNotification").size());
    }

    @Test
    public void notificationOpensTheGameOnlyWhileItIsStopped() {
        // Grants the policy up front; privacyConsentStartsMobOnceWithThePushIcon shows that
        // notifications depend on consent.
        MobSDK.submitPolicyGrantResult(true, null);
        Application app = RuntimeEnvironment.getApplication();
        // While the game is stopped, the shown notification's content intent opens AppActivity.
        // Once the game resumes, a notification carries no content intent.
        game.pause().stop();
        Intent opens = shadowOf(shown(app, 31).contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, AppActivity.class), opens.getComponent());
        game.restart().resume();
        assertNull(shown(app, 32).contentIntent);
    }

    @Test
    public void openedPushStartsTheGameInANewTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the manager's private receiver field by reflection and reports a notification as
        // opened, passing null as the message.
        Field receiver = MobPushManagerImpl.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        ((MobPushReceiver) receiver.get(MobPushManager.newInstance())).onNotifyMessageOpenedReceive(app, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, AppActivity.class), opened.getComponent());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flags are masked to check that this one is set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aNonNumericAbroadFlagInTheConfigIsNoCrash() {
        Application app = RuntimeEnvironment.getApplication();
        // A non-numeric is_abroad must not throw; the test passes if attachBaseContext returns.
        push.attachBaseContext(app, app, "{\"is_abroad\":\"no\"}");
    }

    @Test
    public void privacyConsentStartsMobOnceWithThePushIcon() {
        // Withdraws the grant, so consent has to come through checkPAStatus.
        MobSDK.submitPolicyGrantResult(false, null);
        Application app = RuntimeEnvironment.getApplication();
        // Code 1 alone, without the isRead preference, shows no notification.
        push.onModuleCallback("checkPAStatus", "{\"code\":1}");
        assertNull(shown(app, 21));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isRead", true).commit();
        // With isRead set, code 0 and a payload that is not JSON are both ignored without
        // throwing.
        push.onModuleCallback("checkPAStatus", "{\"code\":0}");
        push.onModuleCallback("checkPAStatus", "not json");
        assertNull(shown(app, 22));

        // Code 1 with isRead set makes notifications appear, using the push_icon drawable, which
        // must exist in the app's resources.
        push.onModuleCallback("checkPAStatus", "{\"code\":1}");
        int pushIcon = app.getResources().getIdentifier("push_icon", "drawable", app.getPackageName());
        assertTrue(pushIcon != 0);
        assertEquals(pushIcon, shown(app, 23).getSmallIcon().getResId());

        // After an icon name that does not exist is set and consent is given again, later
        // notifications carry no small icon.
        push.setnotifyicon(params("icon", "no_such_icon"));
        push.onModuleCallback("checkPAStatus", "{\"code\":1}");
        assertNull(shown(app, 24).getSmallIcon());
    }

    /** Fires a local notification now and returns what the system shows for it. */
    private Notification shown(Context context, int id) {
        // The id doubles as the identifier, so the lookup below finds this notification; fireDate
        // is the current time.
        push.addLocalNotification(notification(String.valueOf(id), System.currentTimeMillis()));
        runFor(Duration.ofSeconds(1));
        // Returns null when nothing was shown under that id.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }
}
