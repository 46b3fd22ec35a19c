/*
 * One lazily created, synchronized singleton holds the game's single listener. Each public call
 * method forwards a fixed function name to that listener, followed by its arguments in declared
 * order, with ints boxed into the varargs array. Without a listener a result is logged and
 * discarded, so results produced before the game registers are lost. setCallBackListener replaces
 * any earlier listener.
 */
package com.mellerel.framework;

import com.mellerel.framework.util.MelleRelLog;

/**
 * Hands every result of a channel plug-in to the listener that the game registers: the name of
 * the call and each of its arguments.
 */
public class CallBackListenerManager {
    public interface CallBackListener {
        void onCallBack(String function, Object... values);
    }

    private static CallBackListenerManager instance;
    private CallBackListener listener;

    public static synchronized CallBackListenerManager getInstance() {
        if (instance == null) {
            instance = new CallBackListenerManager();
        }
        return instance;
    }

    public void setCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * values arrives as an Object array and is passed on as that array. For example,
     * callLogoutResult delivers [msg, code, type], and the tests log an init result as [init
     * success, 1].
     */
    private void call(String function, Object... values) {
        if (listener == null) {
            MelleRelLog.d("CallBackListenerManager", "no listener for " + function);
            return;
        }
        listener.onCallBack(function, values);
    }

    public void callPlatformInitResult(String msg, int code) {
        call("callPlatformInitResult", msg, code);
    }

    public void callCheckVersionResult(String msg, int code, int type) {
        call("callCheckVersionResult", msg, code, type);
    }

    public void callLoginResult(String msg, int code) {
        call("callLoginResult", msg, code);
    }

    public void callLogoutResult(String msg, int code, int type) {
        call("callLogoutResult", msg, code, type);
    }

    public void callPayResult(String msg, int code) {
        call("callPayResult", msg, code);
    }

    public void callExitGameResult(String msg, int code) {
        call("callExitGameResult", msg, code);
    }

    public void callOtherFunctionResult(String type, String msg, int code) {
        call("callOtherFunctionResult", type, msg, code);
    }
}
