/*
 * Connects a host's push-module calls to a MobPushManager and to the static MobPush/MobSDK APIs,
 * and reports results back to the host as JSON through MobPushCallback. attachBaseContext reads
 * the is_abroad setting, appOnCreate initializes MobSDK, and init stores the Activity as context
 * and registers pushListener with the manager. A "checkPAStatus" module callback with code 1 runs
 * startMob once, granting the privacy policy and setting the domain and notification icon. Most
 * host calls take a data map and forward plain values to the manager. Results that come back
 * through pushListener are wrapped as JSON: tag actions are built by hand and all other actions
 * are serialized with Gson.
 */
package com.mellerel.formobpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mellerel.framework.constant.PreferenceTools;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.mobpush.BcorePushConst;
import com.elvano.bcore.module.mobpush.MobPushBase;
import com.elvano.bcore.module.mobpush.MobPushCallback;
import com.elvano.sdk.mobpush.MobPushManager;
import com.elvano.sdk.mobpush.PushListener;
import com.elvano.sdk.mobpush.config.PushBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; the private constructor prevents other
 * instances.
 */
public class MobpushImpl extends MobPushBase {


    /**
     * Used only in the log line written by init.
     */
    private String version = "MobPushImpl_1.1.4";

    /**
     * Null until init stores the Activity, and startMob and setNotifyIcon use it for preference
     * and resource lookups.
     */
    private Context context;

    private static MobpushImpl instance;

    /**
     * Lazy creation is synchronized, so concurrent first calls still produce a single instance.
     */
    public static synchronized MobpushImpl getInstance() {
        if (instance == null) {
            instance = new MobpushImpl();
        }
        return instance;
    }

    private MobpushImpl() {
    }

    /**
     * Created with the instance; it reports to the host only after init has attached pushListener.
     */
    private MobPushManager pushManager = MobPushManager.newInstance();
    private Map<String, String> sdkConfig;
    /**
     * Guards startMob so policy submission, domain and icon setup run at most once for this
     * instance.
     */
    private boolean hasRead = false;
    /**
     * Stays 0 when the config has no "is_abroad" key (the JSONException is caught), when the
     * value is empty, or when it is not a number.
     */
    private int isAbroad = 0;

        /**
         * Parses appConfig as a JSON object. For example, {"is_abroad":"1"} sets isAbroad to 1.
         * Invalid JSON, a missing key or a non-numeric value is caught and only logged.
         */
        @Override
    public void attachBaseContext(Application application, Context base, String appConfig) {
        BCoreLog.d("MobpushImplattachBaseContext");
        super.attachBaseContext(application, base, appConfig);
        try {
            JSONObject jsonObject = new JSONObject(appConfig);
            String str = jsonObject.getString("is_abroad");
            if (!TextUtils.isEmpty(str)) {
                isAbroad = Integer.parseInt(str);
                BCoreLog.d("MobpushImplisabroad " + isAbroad);
            }
        }catch (JSONException | NumberFormatException e){
            BCoreLog.d("MobpushImpl config error:" + e.getMessage());
        }
    }


    /**
     * The base class init runs first, then the Activity is kept as context and pushListener is
     * registered, so later manager results flow to the host.
     */
    @Override
    public void init(Activity ctx, Map<String, String> sdkConfig) {
        BCoreLog.d("MobPushImplinit " + version);
        super.init(ctx, sdkConfig);
        this.context = ctx;
        pushManager.init(ctx, pushListener);

    }

    //准入完成
    private void startMob(){
        // Runs only if setup has not yet been done and the stored "isRead" preference is true. The
        // policy grant is submitted before the domain and icon calls.
        if (!hasRead && PreferenceTools.getBoolean(context, "isRead")) {
            MobSDK.submitPolicyGrantResult(true, null);
            MobPush.setDomainAbroad(isAbroad);
            try {
                // getIdentifier returns 0 when no drawable named push_icon exists. That 0 is
                // logged but still passed to setNotifyIcon.
                int iconId = context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName());
                if (iconId == 0){
                    BCoreLog.e("error:icon is null");
                }
                MobPush.setNotifyIcon(iconId);
            }catch (Exception e){
                BCoreLog.e("error icon res");
            }
            // Set even when the icon lookup threw, because that exception is caught above, so
            // setup is not retried.
            hasRead = true;
        }
    }

    /**
     * Only "checkPAStatus" is handled. For example, data {"code":1} starts startMob and any other
     * code logs a refusal. Malformed data or a missing code is caught and logged.
     */
    @Override
    public void onModuleCallback(String event, String data) {
        super.onModuleCallback(event, data);
        if ("checkPAStatus".equals(event)) {
            try {
                JSONObject jo = new JSONObject(data);
                int code = jo.getInt("code");
                if (code == 1) {
                    startMob();
                } else {
                    BCoreLog.d("mobPush 不同意隐私合规。");
                }
            } catch (Exception e) {
                e.printStackTrace();
                BCoreLog.d("mobPush 隐私合规报错了");
            }
        }
    }

    /**
     * Initializes MobSDK from the application context, separately from init, which receives an
     * Activity.
     */
    @Override
    public void appOnCreate(Context application) {
        super.appOnCreate(application);
        MobSDK.init(application);
    }

    /**
     * The data map goes only to the base class; the manager registration call takes no arguments.
     */
    @Override
    public void registerPush(Map<String, Object> data) {
        BCoreLog.d("registerPush");
        super.registerPush(data);
        pushManager.registerPush();
    }

    /**
     * Binds only when osdk_user_id holds a String. A null map, a missing key or a non-String value
     * is logged by checkString, and nothing is bound.
     */
    @Override
    public void bindUser(Map<String, Object> data) {
        BCoreLog.d("bindUser");
        if (checkString(data, "osdk_user_id")) {
            String userId = (String) data.get("osdk_user_id");
            pushManager.bindUser(userId);
        }
    }

    /**
     * Alias that routes to unBindUser with the same data.
     */
    public void deleteUser(Map<String, Object> data) {
        BCoreLog.d("deleteUser兼容IOS/unity");
        unBindUser(data);
    }

    @Override
    public void unBindUser(Map<String, Object> data) {
        super.unBindUser(data);
        BCoreLog.d("unBindUser");
        pushManager.UnBind();
    }

    @Override
    public void getBindUserId(Map<String, Object> data) {
        super.getBindUserId(data);
        BCoreLog.d("getBindUserId");
        pushManager.getBindUserId();
    }

    /**
     * Maps alertTitle→title, alertBody→content, isAlarm, identifier→notificationId and
     * fireDate→timeTamp. A missing key makes toString throw, which is caught and logged. If that
     * happens before the manager call, nothing is scheduled and no callback is sent.
     */
    @Override
    public void addLocalNotification(Map<String, Object> data) {
        BCoreLog.d("addLocalNotification");
        super.addLocalNotification(data);
        if (data != null) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("title", data.get("alertTitle").toString());
                map.put("content", data.get("alertBody").toString());
                map.put("isAlarm", data.get("isAlarm").toString());
                map.put("notificationId", data.get("identifier").toString());
                map.put("timeTamp", data.get("fireDate").toString());
                pushManager.addLocalNotification(map);
                // The success payload is rebuilt from the same input values with code 0. It is
                // sent only if the manager call returned without throwing.
                LocPushBean locPushBean = new LocPushBean();
                LocBean locBean = new LocBean();
                locBean.setAlertBody(data.get("alertBody").toString());
                locBean.setAlertTitle(data.get("alertTitle").toString());
                locBean.setIsAlarm(data.get("isAlarm").toString());
                locBean.setIdentifier(data.get("identifier").toString());
                locBean.setFireDate(data.get("fireDate").toString());
                locPushBean.setCode(0);
                locPushBean.setMsg("添加本地推送成功");
                locPushBean.setData(locBean);
                String result = new Gson().toJson(locPushBean);
                MobPushCallback.getInstance().pushCallback(BcorePushConst.ADDLOCALNOTIFICATION, result);
            } catch (Exception e) {
                BCoreLog.e("addLocalNotification" + e.getMessage());
            }
        }
    }

    /**
     * Alias that routes to removeLocalNotification.
     */
    public void deleteLocalNotification(Map<String, Object> data) {
        BCoreLog.d("deleteLocalNotification兼容IOS/unity");
        removeLocalNotification(data);
    }

    /**
     * The identifier is handed to the manager under its key notificationId, as in
     * addLocalNotification; a missing identifier is reported by the manager as empty.
     */
    @Override
    public void removeLocalNotification(Map<String, Object> data) {
        BCoreLog.d("removeLocalNotification");
        super.removeLocalNotification(data);
        Object identifier = data.get("identifier");
        Map<String, String> map = new HashMap<>();
        map.put("notificationId", identifier == null ? "" : identifier.toString());
        pushManager.removeLocalNotification(map);
    }

    /**
     * Alias that routes to clearLocalNotifications.
     */
    public void deleteAllLocalNotifications(Map<String, Object> data) {
        BCoreLog.d("deleteAllLocalNotifications兼容IOS/unity");
        clearLocalNotifications(data);
    }

    public void setClickNotificationToLaunchMainActivity(Map<String, Object> data) {
        BCoreLog.d("deleteAllLocalNotifications兼容IOS/unity");
        // Always passes false and ignores data. onResume and onStop also set this flag.
        pushManager.setClickNotificationToLaunchMainActivity(false);
    }

    /**
     * Splits a comma-separated String, so "a,b" becomes ["a","b"] and "a,,b" becomes ["a","","b"].
     * String.split drops trailing empty parts, so "a," becomes ["a"]. A non-String value is
     * skipped.
     */
    public void addTags(Map<String, Object> data) {
        BCoreLog.d("addTags");
        if (checkString(data, "tags")) {
            String str = (String) data.get("tags");
            String[] parts = str.split(",");
            HashMap<String, Object> map = new HashMap<>();
            map.put("tags", parts);
            pushManager.addTags(map);
        }
    }

    /**
     * Uses the same parsing as addTags, so the same tag string removes exactly the tags it added.
     */
    public void deleteTags(Map<String, Object> data) {
        BCoreLog.d("deleteTags");
        if (checkString(data, "tags")) {
            String str = (String) data.get("tags");
            String[] parts = str.split(",");
            HashMap<String, Object> map = new HashMap<>();
            map.put("tags", parts);
            pushManager.deleteTags(map);
        }
    }

    public void cleanTags(Map<String, Object> data) {
        BCoreLog.d("cleanTags");
        pushManager.cleanTags();
    }

    public void getTags(Map<String, Object> data) {
        BCoreLog.d("getTags");
        pushManager.getTags();
    }


    @Override
    public void clearLocalNotifications(Map<String, Object> data) {
        BCoreLog.d("clearLocalNotifications");
        super.clearLocalNotifications(data);
        pushManager.clearLocalNotifications();
    }

    /**
     * Returns true only for a non-null map whose value under key is a String. A missing key logs
     * "null is not string".
     */
    private boolean checkString(Map<String, Object> data, String key) {
        BCoreLog.d("checkString:" + key);
        if (data == null) {
            return false;
        }
        if (data.get(key) instanceof String) {
            return true;
        } else {
            BCoreLog.e("checkString: " + data.get(key) + " is not string");
            return false;
        }
    }


    public void setSilenceTime(Map<String, Object> data) {
        // The map is handed to the manager without key checks.
        pushManager.setSilenceTime(data);
    }

    public void setAppForegroundHiddenNotification(Map<String, Object> data) {
        // Always passes true; data is ignored.
        pushManager.setAppForegroundHiddenNotification(true);
    }

    public boolean isPushStopped(Map<String, Object> data) {
        return pushManager.isPushStopped();
    }

    public void restartPush(Map<String, Object> data) {
        pushManager.restartPush();
    }

    public void stopPush(Map<String, Object> data) {
        pushManager.stopPush();
    }

    public void setnotifyicon(Map<String, Object> data) {
        setNotifyIcon(data);
    }

    /**
     * The drawable is looked up by name in the app's own package. For example,
     * {"icon":"push_icon"} resolves the same resource as startMob. An unknown name yields 0, which
     * is logged and still applied.
     */
    public void setNotifyIcon(Map<String, Object> data) {
        if (context == null){
            BCoreLog.e("mobpush init first!!!!");
            return;
        }
        if (checkString(data, "icon")) {
            try {
                int iconId = context.getResources().getIdentifier(
                        data.get("icon").toString(), "drawable", context.getPackageName());
                if (iconId == 0){
                    BCoreLog.e("error icon res");
                }
                MobPush.setNotifyIcon(iconId);
            }catch (Exception e){
                BCoreLog.e("error icon res");
            }
        }
    }

    @Override
    public void getRegistrationId(Map<String, Object> data) {
        // Unlike most overrides here, this does not call the base class; the data map is ignored.
        pushManager.getRegistrationId();
    }

        @Override
        public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // The base class handles the intent first, then the manager receives it.
                pushManager.onNewIntent(intent);
                }

        @Override
        public void onStop() {
        super.onStop();
            // With onResume this keeps the flag true while the app is stopped and false while it
            // is in the foreground.
            MobPush.setClickNotificationToLaunchMainActivity(true);
        }


    @Override
    public void onResume() {
        super.onResume();
        MobPush.setClickNotificationToLaunchMainActivity(false);
    }


        /**
         * Receives every manager result through two overloads, one carrying a PushBean and one
         * carrying a String, and forwards each to MobPushCallback under the same action name.
         */
        PushListener pushListener = new PushListener() {
                @Override
                public void onResult(String action, PushBean pushBean, int code) {
                        BCoreLog.d("funcName:" + action + "  " + code + "  " + "result:" + pushBean.toString());
                        // Tag results are reported as {"code": 1 when code is 0 else 0, "msg": code,
                        // "data": {"tags": [...]} or ""}. For example, code 0 with tags ["a"] gives
                        // {"code":1,"msg":0,"data":{"tags":["a"]}}.
                        if (BcorePushConst.ADDTAGS == action || BcorePushConst.DELETETAGS == action ||
                                BcorePushConst.CLEANTAGS == action || BcorePushConst.GETTAGS == action) {
                                JSONObject dataObject = new JSONObject();
                                // A failure while building the JSON is printed, and no callback is
                                // sent for that action.
                                try {
                                        dataObject.put("code", code == 0 ? 1 : 0);
                                        dataObject.put("msg", code);
                                        if (pushBean.tags != null) {
                                                JSONObject object = new JSONObject();
                                                JSONArray array = new JSONArray(pushBean.tags);
                                                object.put("tags", array);
                                                dataObject.put("data", object);
                                        } else {
                                                dataObject.put("data", "");

                                        }

                                        MobPushCallback.getInstance().pushCallback(action, dataObject.toString());
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        } else {
                                // Non-tag actions are serialized by Gson as {"code": code, "msg":
                                // action, "data": pushBean's fields}, so here code is the raw
                                // manager code, not the inverted 1/0 used for tags.
                                DataBean dataBean = new DataBean();
                                dataBean.setCode(code);
                                dataBean.setMsg(action);
                                dataBean.setData(pushBean);
                                String result = new Gson().toJson(dataBean);
                                MobPushCallback.getInstance().pushCallback(action, result);
                        }
                }

                @Override
                public void onResult(String action, String token, int code) {
                        BCoreLog.d("funcName:" + action + "  " + code + "  " + "result:" + token);
                        StringBean dataBean = new StringBean();
                        dataBean.setCode(code);
                        dataBean.setMsg(action);
                        dataBean.setData(token);
                        String result = new Gson().toJson(dataBean);
                        MobPushCallback.getInstance().pushCallback(action, result);
                }
        };

}
