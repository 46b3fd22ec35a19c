/*
 * Declares the push manager's full set of operations: registration, alias binding, tags, silence
 * time, stop and restart, notification appearance, local notifications, and the application and
 * activity lifecycle hooks. Despite its name, newInstance does not build anything: it returns
 * MobPushManagerImpl's shared instance, and the tests check this with assertSame. init takes the
 * PushListener that receives the manager's results.
 */
package com.elvano.sdk.mobpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * The push manager's API. newInstance hands out the process-wide MobPush implementation.
 */
public abstract class MobPushManager {
    /**
     * Returns the shared implementation, so every caller works on the same manager state.
     */
    public static MobPushManager newInstance() {
        return MobPushManagerImpl.getInstance();
    }

    public abstract void init(Activity activity, PushListener pushListener);

    public abstract void registerPush();

    /**
     * The tests call this with null after each case; afterwards a tag query produces no result.
     */
    public abstract void removePushReceiver(Map<String, Object> paramsMap);

    public abstract void getRegistrationId();

    public abstract void bindUser(String ID);

    public abstract void UnBind();

    public abstract void getBindUserId();

    public abstract void addTags(Map<String, Object> paramsMap);

    public abstract void deleteTags(Map<String, Object> paramsMap);

    public abstract void getTags();

    public abstract void cleanTags();

    public abstract void setSilenceTime(Map<String, Object> paramsMap);

    public abstract Boolean isPushStopped();

    public abstract void restartPush();

    public abstract void stopPush();

    public abstract void setClickNotificationToLaunchMainActivity(Boolean isClick);

    public abstract void setNotifyIcon();

    public abstract void setAppForegroundHiddenNotification(Boolean isHidden);

    public abstract void bindPhoneNum(Boolean bool);

    public abstract void setBadge(Boolean show);

    public abstract void onNewIntent(Intent intent);

    /**
     * Local-notification parameters are maps of strings here, whereas the module's base receives
     * maps of objects.
     */
    public abstract void addLocalNotification(Map<String, String> paramsMap);

    public abstract void removeLocalNotification(Map<String, String> paramsMap);

    public abstract void clearLocalNotifications();

    public abstract void onApplicationOnCreate(Context paramsContext);

    public abstract void attachBaseContext(Application paramsApplication, Context paramsContext);

    public abstract void attachBaseContext(Application paramsApplication, Context paramsContext, String paramsString);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle paramsBundle);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRestart();
}
