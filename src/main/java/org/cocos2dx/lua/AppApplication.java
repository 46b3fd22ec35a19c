/*
 * attachBaseContext loads the platform settings and hands their JSON text to the push module
 * before any activity starts, and onCreate then notifies the push module. If reading fails, the
 * error is logged and the push module's attachBaseContext is skipped entirely, because load throws
 * before that call.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.mellerel.formobpush.MobpushImpl;
import com.mellerel.framework.data.PlatformConfig;

/**
 * The game's application: hands the platform settings to the push plug-in and starts it.
 */
public class AppApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            MobpushImpl.getInstance().attachBaseContext(this, base, PlatformConfig.getInstance().load(base));
        } catch (Exception e) {
            Log.e(AppActivity.TAG, "cannot read " + PlatformConfig.FILE + ": " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobpushImpl.getInstance().appOnCreate(this);
    }
}
