/*
 * Contract that every channel plug-in implements. The game drives initialisation, version check,
 * login, logout, payment and exit through it and passes its GameData along. Results are not
 * returned from these methods; the tests read them from the channel's reported results instead.
 */
package com.elvano.su.platform.utils;

import android.app.Activity;

import com.mellerel.framework.data.GameData;

/**
 * The channel plug-in API that the game calls; each channel implements every job.
 */
public abstract class BasePlugin {
    public abstract void init(Activity activity);

    public abstract void checkVersion();

    public abstract void loginMode2(GameData data);

    public abstract void logout(GameData data);

    public abstract void pay(int price, String productName, String productDesc, String orderInfo, String ext,
                             String productId, String accountId, String notifyUrl, int count, GameData data);

    public abstract void exit(GameData data);

    public abstract void setActivity(Activity activity);

    public abstract void callOtherFunction(String otherType, String data);

    public abstract int getLogoutType();
}
