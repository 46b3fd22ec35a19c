/*
 * Declares every entry point of the push module as an empty, overridable method, so a subclass
 * implements only what it supports and any other call is silently ignored. The methods fall into
 * three groups: startup hooks (attachBaseContext, appOnCreate), activity hooks (init, onNewIntent,
 * onResume, onStop), and game requests, each of which takes the game's parameters as a map.
 */
package com.elvano.bcore.module.mobpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * The push module's base. Each method is a hook that the game calls; a push plug-in overrides
 * the ones it serves, and the base itself does nothing.
 */
public abstract class MobPushBase {
    public void attachBaseContext(Application application, Context base, String appConfig) {
    }

    public void appOnCreate(Context application) {
    }

    public void init(Activity activity, Map<String, String> sdkConfig) {
    }

    /**
     * Receives events from other modules by name, with the event's data as a string.
     */
    public void onModuleCallback(String event, String data) {
    }

    public void registerPush(Map<String, Object> data) {
    }

    public void bindUser(Map<String, Object> data) {
    }

    public void unBindUser(Map<String, Object> data) {
    }

    public void getBindUserId(Map<String, Object> data) {
    }

    public void addLocalNotification(Map<String, Object> data) {
    }

    public void removeLocalNotification(Map<String, Object> data) {
    }

    public void clearLocalNotifications(Map<String, Object> data) {
    }

    public void getRegistrationId(Map<String, Object> data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
