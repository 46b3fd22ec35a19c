/*
 * Routes push results to the single listener that the game registers, through a process-wide
 * singleton created lazily on the first getInstance. When no listener is set, a result is logged
 * as an error and then dropped.
 */
package com.elvano.bcore.module.mobpush;

import com.elvano.bcore.base.BCoreLog;

/**
 * Hands every push result to the listener that the game registers.
 */
public class MobPushCallback {
    public interface PushResultListener {
        void onPushResult(String action, String result);
    }

    private static MobPushCallback instance;
    private PushResultListener listener;

    public static synchronized MobPushCallback getInstance() {
        if (instance == null) {
            instance = new MobPushCallback();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; passing null sends later results to the error log.
     */
    public void setListener(PushResultListener listener) {
        this.listener = listener;
    }

    public void pushCallback(String action, String result) {
        if (listener == null) {
            BCoreLog.e("no push listener for " + action + ": " + result);
            return;
        }
        listener.onPushResult(action, result);
    }
}
