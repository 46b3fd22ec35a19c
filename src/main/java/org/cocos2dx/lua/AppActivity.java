/*
 * Both listeners are registered before the plug-ins start, because a result produced without a
 * listener is only logged and lost. The push module is then initialised with an empty settings
 * map, and the channel plug-in with this activity. The lines the listeners log under the
 * AppActivity tag are what the tests read back: channel results as the function name plus the
 * values array, push results as the action plus its JSON text. The remaining lifecycle callbacks
 * call super first and then forward to the push module.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvano.bcore.module.mobpush.MobPushCallback;
import com.mellerel.formobpush.MobpushImpl;
import com.mellerel.forxiaomi.XiaomiMellerelImpl;
import com.mellerel.framework.CallBackListenerManager;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The game's activity. It registers the game's result listeners, which log every result since the
 * game's scripts are not here, then initialises the push and channel plug-ins.
 */
public class AppActivity extends Activity {
    public static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallBackListenerManager.getInstance().setCallBackListener(new CallBackListenerManager.CallBackListener() {
            @Override
            public void onCallBack(String function, Object... values) {
                Log.d(TAG, "channel " + function + " " + Arrays.toString(values));
            }
        });
        MobPushCallback.getInstance().setListener(new MobPushCallback.PushResultListener() {
            @Override
            public void onPushResult(String action, String result) {
                Log.d(TAG, "push " + action + " " + result);
            }
        });
        MobpushImpl.getInstance().init(this, new HashMap<String, String>());
        XiaomiMellerelImpl.getInstance().init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MobpushImpl.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobpushImpl.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobpushImpl.getInstance().onStop();
    }
}
