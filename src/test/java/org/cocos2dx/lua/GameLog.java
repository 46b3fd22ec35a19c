/*
 * Test helpers that read the AppActivity-tagged lines from Robolectric's ShadowLog, so tests check
 * what the game's listeners logged. await idles the main looper repeatedly, because answers
 * produced on background threads reach the listeners only through main-looper posts.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowLog;

/**
 * Reads the results that the game's listeners in AppActivity logged.
 */
final class GameLog {
    private GameLog() {
    }

    /** The logged results that start with prefix, oldest first. */
    static List<String> results(String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppActivity.TAG)) {
            // Matching is by prefix, so "push addTags" would also match any longer action name
            // that begins with it.
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** The newest logged result that starts with prefix, or null. */
    static String last(String prefix) {
        List<String> found = results(prefix);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Runs the main looper until a result that starts with prefix arrives, and returns the newest. */
    static String await(String prefix) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about 10 s in all, so background work can post
        // before each idle of the main looper.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String found = last(prefix);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result " + prefix);
    }

    /** The game's call parameters: key, value, key, value… */
    static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        // Keys sit at even indexes with their values right after them. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException. Example:
        // params("tags", "a") gives {tags=a}.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
