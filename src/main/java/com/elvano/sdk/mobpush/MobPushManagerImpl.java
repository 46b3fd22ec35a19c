/*
 * Adapts the MobPush SDK to the MobPushManager interface through a lazily created singleton. init
 * stores the activity and a PushListener, and registerPush installs a receiver that turns SDK
 * callbacks into PushListener.onResult calls carrying a PushBean. Commands such as bindUser,
 * getBindUserId, addTags and getTags forward straight to MobPush. Their outcomes arrive later
 * through the receiver's alias and tag callbacks, which reportAliasOrTags names and reports. The
 * receiver and getRegistrationId call the listener without checking it, so init has to come first.
 */
package com.elvano.sdk.mobpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.elvano.sdk.mobpush.config.PushBean;
import com.elvano.sdk.mobpush.utils.LogUtils;

import java.util.Map;

public class MobPushManagerImpl extends MobPushManager {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static MobPushManagerImpl instance;
    /**
     * Set by init. The receiver callbacks and getRegistrationId dereference it directly.
     */
    private PushListener pushListener;
    /**
     * Kept so removePushReceiver can remove the same object. Each registerPush call replaces it,
     * so only the most recent receiver can be removed.
     */
    private MobPushReceiver receiver;
    /**
     * Used only by onNewIntent.
     */
    private Activity mActivity;
    /**
     * Type codes passed to reportAliasOrTags. They select which name table interprets the SDK
     * operation number.
     */
    private int ALIAS = 1;
    private int TAGS = 2;

    /**
     * Synchronized so that concurrent first calls all get the same instance.
     */
    public static synchronized MobPushManagerImpl getInstance() {
        if (instance == null)
            instance = new MobPushManagerImpl();
        return instance;
    }

    @Override
    public void init(Activity activity, PushListener pushListener) {
        mActivity = activity;
        this.pushListener = pushListener;
    }

    @Override
    public void registerPush() {
        receiver = new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                // Copies the notification into a PushBean; the SDK channel value is stored in the
                // style field. The result is always reported with code 0.
                PushBean pushBean = new PushBean();
                pushBean.content = mobPushNotifyMessage.getContent();
                pushBean.messageId = mobPushNotifyMessage.getMessageId();
                pushBean.styleContent = mobPushNotifyMessage.getStyleContent();
                pushBean.title = mobPushNotifyMessage.getTitle();
                pushBean.style = mobPushNotifyMessage.getChannel();
                pushBean.timestamp = mobPushNotifyMessage.getTimestamp();
                pushBean.extrasMap = mobPushNotifyMessage.getExtrasMap();
                pushListener.onResult("receiveRemoteNotification", pushBean, 0);
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                // Opens this app's launcher activity, in a new task as the application context needs.
                Intent i = MobSDK.getContext().getPackageManager().getLaunchIntentForPackage(MobSDK.getContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MobSDK.getContext().startActivity(i);
            }

            // Both SDK result callbacks route through reportAliasOrTags, passing only the field
            // that applies and null for the other.
            @Override
            public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
                reportAliasOrTags(TAGS, operation, errorCode, null, tags);
            }

            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
                reportAliasOrTags(ALIAS, operation, errorCode, alias, null);
            }
        };
        MobPush.addPushReceiver(receiver);
    }

    /**
     * Maps the type and the SDK operation number to the name of the API that started it. An
     * operation outside 0–2 leaves the name as "". Any non-zero errorCode collapses to result code
     * 1. Example: onTagsCallback with operation 1 and errorCode 0 reports "addTags" with code 0;
     * the same call with errorCode 5 reports "addTags" with code 1.
     */
    private void reportAliasOrTags(int type, int operation, int errorCode, String alias, String[] tags) {
        String apiName = "";
        if (type == TAGS) {
            switch (operation) {
                case 0:
                    apiName = "getTags";
                    break;
                case 1:
                    apiName = "addTags";
                    break;
                case 2:
                    apiName = "deleteTags";
                    break;
                default:
                    break;
            }
        } else if (type == ALIAS) {
            switch (operation) {
                case 0:
                    apiName = "getBindUserId";
                    break;
                case 1:
                    apiName = "bindUser";
                    break;
                case 2:
                    apiName = "UnBind";
                    break;
                default:
                    break;
            }
        }
        PushBean pushBean = new PushBean();
        pushBean.alias = alias;
        pushBean.tags = tags;
        if (errorCode == 0) {
            pushListener.onResult(apiName, pushBean, 0);
        } else {
            pushListener.onResult(apiName, pushBean, 1);
        }
    }

    @Override
    public void removePushReceiver(Map<String, Object> paramsMap) {
        // Passes whatever receiver registerPush last stored, which is null if registerPush was
        // never called. The map argument is ignored.
        MobPush.removePushReceiver(receiver);
    }

    @Override
    public void getRegistrationId() {
        // The id is delivered asynchronously to the listener under "getRegistrationId" with code
        // 0.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(final String registrationid) {
                LogUtils.v("RegistrationId:" + registrationid);
                pushListener.onResult("getRegistrationId", registrationid, 0);
            }
        });
    }

    /***
     * 这个接口用于调用API 绑定设备到某个用户账号。
     *
     * @param ID 用户的唯一标识
     */
    @Override
    public void bindUser(String ID) {
        // The raw ID is Base64-encoded before it becomes the alias, so getBindUserId returns the
        // encoded form. Example: "abc" is bound as "YWJj". A null ID throws inside getBase64.
        LogUtils.v("bindUser = " + getBase64(ID));
        MobPush.setAlias(getBase64(ID));
    }

    /***
     * 这个接口用于解绑已绑定的账号。
     */
    @Override
    public void UnBind() {
        LogUtils.v("UnBind");
        MobPush.deleteAlias();
    }

    /***
     * 这个接口用于查询之前绑定的用户id
     */
    @Override
    public void getBindUserId() {
        LogUtils.v("getBindUserId");
        // The alias comes back asynchronously through onAliasCallback and reportAliasOrTags, not as
        // a return value.
        MobPush.getAlias();
    }

    /***
     * 用于设置某些带有相同属性的设备的标签，例如可以对某些设备设置“运动达人”这个标签
     *
     * @postValues String[] tags():表示要设置的标签
     */
    @Override
    public void addTags(Map<String, Object> paramsMap) {
        // Only a real String[] under "tags" is sent; a List or any other type is just logged with
        // the failure code. The outcome arrives later through onTagsCallback.
        LogUtils.v("addTags");
        if (paramsMap != null) {
            if (paramsMap.get("tags") instanceof String[]) {
                MobPush.addTags((String[]) paramsMap.get("tags"));
                LogUtils.v("addTags success:");
            } else {
                LogUtils.v("addTags failure! -2120");
            }
        } else {
            LogUtils.v("addTags failure! -2120");
        }

    }

    /***
     * 用于删除已经设置的标签中的某些标签，支持一次删除一个标签，也可同时删除多个标签
     *
     * @postValues String[] tags():表示要删除的标签
     */
    @Override
    public void deleteTags(Map<String, Object> paramsMap) {
        // Same type rule as addTags; the result comes back through onTagsCallback with operation
        // 2.
        LogUtils.v("deleteTags");
        if (paramsMap != null) {
            if (paramsMap.get("tags") instanceof String[]) {
                MobPush.deleteTags((String[]) paramsMap.get("tags"));
                LogUtils.v("deleteTags success:");
            } else {
                LogUtils.v("deleteTags failure! -2130");
            }
        } else {
            LogUtils.v("deleteTags failure! -2130");
        }
    }

    /***
     * 用于获取通过API设置的tags
     */
    @Override
    public void getTags() {
        LogUtils.v("getTags");
        MobPush.getTags();
    }

    //清空tag所有标签
    @Override
    public void cleanTags() {
        LogUtils.v("cleanTags");
        MobPush.cleanTags();
    }

    /***
     * 设置免打扰时间段
     *
     * @param postValues startHour : 开始的小时数
     * @param postValues startMinute : 开始的分钟数
     * @param postValues endHour : 结束的小时数
     * @param postValues endMinute : 结束的分钟数
     */
    @Override
    public void setSilenceTime(Map<String, Object> paramsMap) {
        LogUtils.v("setSilenceTime");
        // Each value must be an Integer. A null map, a missing key (unboxing null) or another type
        // throws instead of being logged.
        MobPush.setSilenceTime((Integer) paramsMap.get("startHour"), (Integer) paramsMap.get("startMinute"), (Integer) paramsMap.get("endHour"), (Integer) paramsMap.get("endMinute"));
    }

    /***
     * 查看push接口当前是否停用
     *
     * @return push服务是否被停止
     */
    @Override
    public Boolean isPushStopped() {
        LogUtils.v("isPushStopped");
        return MobPush.isPushStopped();
    }

    /***
     * 重新启动push接口的服务
     */
    @Override
    public void restartPush() {
        LogUtils.v("restartPush");
        MobPush.restartPush();
    }

    /***
     * 停用push服务
     */
    @Override
    public void stopPush() {
        LogUtils.v("stopPush");
        MobPush.stopPush();
    }

    /***
     * 是否启动运行app
     *
     * @param isClick 点击后是否自动启动app
     */
    @Override
    public void setClickNotificationToLaunchMainActivity(Boolean isClick) {
        LogUtils.v("setClickNotificationToLaunchMainActivity");
        MobPush.setClickNotificationToLaunchMainActivity(isClick);
    }

    @Override
    public void setNotifyIcon() {
        // Only logs; no icon is set.
        LogUtils.v("setNotifyIcon");

    }

    /***
     * 设置前台是否隐藏push通知
     */
    @Override
    public void setAppForegroundHiddenNotification(Boolean isHidden) {
        LogUtils.v("setAppForegroundHiddenNotification");
        MobPush.setAppForegroundHiddenNotification(isHidden);
    }

    @Override
    public void bindPhoneNum(Boolean bool) {
        // Only logs; the argument is ignored.
        LogUtils.v("undefined");
    }

    /***
     * 设置是否使用badge
     */
    @Override
    public void setBadge(Boolean show) {
        LogUtils.v("setBadge");
        MobPush.setShowBadge(show);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.v("MobPushManagerImpl onNewIntent");
        // Replaces the activity's intent so later getIntent calls see the newest one. Before init
        // there is no activity, and the intent is dropped.
        if (mActivity != null) {
            mActivity.setIntent(intent);
        }
    }

    /**
     * Returns early on a null intent or missing extras.
     */
    private void dealPushResponse(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }
    }

    /**
     * "isAlarm" equal to "0" makes the notification silent; any other value, including a missing
     * key, enables sound. notificationId and timeTamp are both required. If either is empty the
     * method returns without scheduling anything, and a non-numeric value throws
     * NumberFormatException. Example: {"notificationId":"7","isAlarm":"0", plus a numeric
     * timeTamp} schedules id 7 with no sound.
     */
    @Override
    public void addLocalNotification(Map<String, String> paramsMap) {
        LogUtils.v("addLocalNotification");
        String title = paramsMap.get("title");
        String content = paramsMap.get("content");
        String isAlarm = paramsMap.get("isAlarm");
        String notificationId = paramsMap.get("notificationId");
        String timeTamp = paramsMap.get("timeTamp");
        MobPushLocalNotification localNotification = new MobPushLocalNotification();
        localNotification.setTitle(title);
        localNotification.setContent(content);
        localNotification.setStyle(1);
        if ("0".equals(isAlarm)) {
            //不需要提示音  所以设置为false
            localNotification.setVoice(false);
        } else {
            //需要提示音  所以设置为true
            localNotification.setVoice(true);
        }
        if (!TextUtils.isEmpty(notificationId)) {
            localNotification.setNotificationId(Integer.parseInt(notificationId));
        } else {
            LogUtils.v("addLocalNotification failure: notificationId is empty");
            return;
        }
        if (!TextUtils.isEmpty(timeTamp)) {
            localNotification.setTimestamp(Long.parseLong(timeTamp));
        } else {
            LogUtils.v("addLocalNotification failure: timeTamp is empty");
            return;
        }
        MobPush.addLocalNotification(localNotification);
    }

    @Override
    public void removeLocalNotification(Map<String, String> paramsMap) {
        LogUtils.v("removeLocalNotification");
        // An empty or missing id only logs; a non-numeric id throws NumberFormatException.
        String notificationId = paramsMap.get("notificationId");
        if (!TextUtils.isEmpty(notificationId)) {
            MobPush.removeLocalNotification(Integer.parseInt(notificationId));
        } else {
            LogUtils.v("removeLocalNotification failure: notificationId is empty");
            return;
        }
    }

    @Override
    public void clearLocalNotifications() {
        LogUtils.v("clearLocalNotifications");
        MobPush.clearLocalNotifications();
    }

    @Override
    public void onApplicationOnCreate(Context paramsContext) {

    }


    /**
     * Returns false and logs when init has not supplied a listener.
     */
    private boolean checkInit() {
        if (pushListener == null) {
            LogUtils.v("please call init first");
            return false;
        }
        return true;
    }

    /**
     * Uses the platform default charset. Base64.DEFAULT appends a newline (and wraps long output),
     * so newlines are stripped to keep the alias on one line. Example: "abc" encodes to "YWJj\n"
     * and is returned as "YWJj".
     */
    private String getBase64(String input) {
        byte[] bytes = input.getBytes();
        // 去掉base64中所含的换行符和空格
        return Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "").replace(" ", "");
    }

    /**
     * This hook and the attach and lifecycle overrides below it are empty.
     */
    @Override
    public void attachBaseContext(Application paramsApplication, Context paramsContext) {

    }

    @Override
    public void attachBaseContext(Application paramsApplication, Context paramsContext, String paramsString) {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle paramsBundle) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart() {

    }
}
