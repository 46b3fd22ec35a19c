/*
 * Stand-in for the Mob SDK's entry point (outside code that cannot be had here): a small working
 * replacement with only the members this project calls.
 */
package com.mob;

import android.content.Context;

import com.mob.pushsdk.MobPushCallback;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the user's privacy grant; until it is given, push shows no notification.
     */
    public static void submitPolicyGrantResult(boolean granted, MobPushCallback<Boolean> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onCallback(granted);
        }
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
