/*
 * Verbose-level log helper for the push manager, writing every message under the MobPushManager
 * tag.
 */
package com.elvano.sdk.mobpush.utils;

import android.util.Log;

/**
 * The push manager's log, written to android.util.Log under one tag.
 */
public class LogUtils {
    private static final String TAG = "MobPushManager";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
