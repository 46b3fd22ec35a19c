/*
 * Debug-level log helper that writes each message under the tag the caller supplies.
 */
package com.mellerel.framework.util;

import android.util.Log;

/**
 * The framework's log, written to android.util.Log under the caller's tag.
 */
public class MelleRelLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
