/*
 * Stand-in for the Xiaomi game center SDK (a sign-in and billing service, not rebuilt here): it
 * answers at once, with no screens. Login answers 0 with a fresh account once the user agreed,
 * pay answers unpaid unless a test's own call sets the code, and exit answers 10001.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAIL = -102;
    public static final int PAY_CANCEL = -18004;
    public static final int EXIT = 10001;
    private static MiCommplatform instance;
    private final Random random = new Random();
    private boolean agreed;
    private int loginCode = LOGIN_SUCCESS;
    private int payCode = PAY_CANCEL;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        agreed = true;
    }

    /** For tests: the code that the next logins answer. */
    public void setLoginCode(int code) {
        loginCode = code;
    }

    /** For tests: the code that the next payments answer. */
    public void setPayCode(int code) {
        payCode = code;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = new MiAccountInfo(1 + random.nextInt(Integer.MAX_VALUE), UUID.randomUUID().toString());
        listener.finishLoginProcess(agreed ? loginCode : LOGIN_FAIL, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        // buyInfo is ignored and no payment screen opens, whereas the Xiaomi SDK shows its
        // checkout for that purchase before calling back.
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT);
    }
}
