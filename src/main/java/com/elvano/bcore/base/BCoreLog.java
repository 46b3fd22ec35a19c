/*
 * Static debug and error log helpers for the bcore push module, both writing under the fixed BCore
 * tag.
 */
package com.elvano.bcore.base;

import android.util.Log;

/**
 * The bcore modules' log, written to android.util.Log under one tag.
 */
public class BCoreLog {
    private static final String TAG = "BCore";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
