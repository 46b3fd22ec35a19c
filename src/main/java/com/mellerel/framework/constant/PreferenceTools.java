/*
 * Boolean lookup in the given context's default SharedPreferences. The tests set the isRead key
 * there before privacy consent takes effect.
 */
package com.mellerel.framework.constant;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's default SharedPreferences.
 */
public class PreferenceTools {
    /**
     * False when the key is unset.
     */
    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
