/*
 * Stand-in for the Mob push SDK (outside code that cannot be had here): a small working
 * replacement with only the members this project calls. It keeps the alias, the tags and the
 * settings on the device, answers the receivers, and shows local notifications at their time;
 * a tap opens the app's main activity when that is switched on.
 * Remote pushes need Mob's servers and do not arrive here.
 */
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MobPush {
    /** Local notifications reach the receivers through no vendor's channel. */
    private static final int LOCAL_CHANNEL = 0;
    private static final String NOTIFICATION_CHANNEL = "mobpush";
    private static final List<MobPushReceiver> receivers = new ArrayList<>();
    private static final Set<String> tags = new LinkedHashSet<>();
    private static final Map<Integer, MobPushLocalNotification> pending = new HashMap<>();
    private static String registrationId;
    private static String alias;
    private static boolean stopped;
    /**
     * silenceTime, foregroundHidden, showBadge and domainAbroad are only stored here, and show
     * ignores them. MobPush applies the silence window, foreground hiding and badge to what it
     * shows.
     */
    private static int[] silenceTime;
    private static boolean clickToLaunchMainActivity;
    private static boolean foregroundHidden;
    private static boolean showBadge;
    private static int domainAbroad;
    private static int notifyIcon;

    public static synchronized void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }

    public static synchronized void removePushReceiver(MobPushReceiver receiver) {
        receivers.remove(receiver);
    }

    private static synchronized List<MobPushReceiver> receivers() {
        return new ArrayList<>(receivers);
    }

    /**
     * One id for this install, made on the first call.
     */
    public static void getRegistrationId(MobPushCallback<String> callback) {
        // The id is a random UUID made on the device, not one issued by Mob's servers, and the
        // callback runs at once on the calling thread.
        synchronized (MobPush.class) {
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        callback.onCallback(registrationId);
    }

    public static void setAlias(String newAlias) {
        alias = newAlias;
        answerAlias(1);
    }

    public static void deleteAlias() {
        alias = null;
        answerAlias(2);
    }

    public static void getAlias() {
        answerAlias(0);
    }

    /**
     * Receivers hear back at once on the caller's thread, always with error code 0, while MobPush
     * answers once its servers reply and can report failures. Tag answers work the same way.
     */
    private static void answerAlias(int operation) {
        for (MobPushReceiver receiver : receivers()) {
            receiver.onAliasCallback(MobSDK.getContext(), alias, operation, 0);
        }
    }

    public static void addTags(String[] added) {
        synchronized (tags) {
            for (String tag : added) {
                tags.add(tag);
            }
        }
        answerTags(added, 1);
    }

    public static void deleteTags(String[] deleted) {
        synchronized (tags) {
            for (String tag : deleted) {
                tags.remove(tag);
            }
        }
        answerTags(deleted, 2);
    }

    public static void getTags() {
        answerTags(heldTags(false), 0);
    }

    /**
     * Empties the tags and answers as a delete of the tags it held.
     */
    public static void cleanTags() {
        answerTags(heldTags(true), 2);
    }

    private static String[] heldTags(boolean clear) {
        synchronized (tags) {
            String[] held = tags.toArray(new String[0]);
            if (clear) {
                tags.clear();
            }
            return held;
        }
    }

    private static void answerTags(String[] named, int operation) {
        for (MobPushReceiver receiver : receivers()) {
            receiver.onTagsCallback(MobSDK.getContext(), named, operation, 0);
        }
    }

    public static void stopPush() {
        stopped = true;
    }

    public static void restartPush() {
        stopped = false;
    }

    public static boolean isPushStopped() {
        return stopped;
    }

    public static void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public static void setClickNotificationToLaunchMainActivity(boolean launch) {
        clickToLaunchMainActivity = launch;
    }

    public static void setAppForegroundHiddenNotification(boolean hidden) {
        foregroundHidden = hidden;
    }

    public static void setShowBadge(boolean show) {
        showBadge = show;
    }

    public static void setDomainAbroad(int abroad) {
        domainAbroad = abroad;
    }

    public static void setNotifyIcon(int icon) {
        notifyIcon = icon;
    }

    /**
     * Keeps the notification by its id and shows it at its timestamp, unless push is stopped or
     * the notification was removed by then.
     */
    public static void addLocalNotification(final MobPushLocalNotification notification) {
        synchronized (pending) {
            pending.put(notification.notificationId, notification);
        }
        long delay = Math.max(0, notification.timestamp - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.get(notification.notificationId) != notification) {
                        return;
                    }
                    pending.remove(notification.notificationId);
                }
                if (!stopped) {
                    show(notification);
                }
            }
        }, delay);
    }

    public static void removeLocalNotification(int notificationId) {
        synchronized (pending) {
            pending.remove(notificationId);
        }
    }

    public static void clearLocalNotifications() {
        synchronized (pending) {
            pending.clear();
        }
    }

    private static void show(MobPushLocalNotification notification) {
        Context context = MobSDK.getContext();
        if (MobSDK.isPolicyGranted()) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            Notification.Builder builder = new Notification.Builder(context, NOTIFICATION_CHANNEL)
                    .setSmallIcon(notifyIcon)
                    .setContentTitle(notification.title)
                    .setContentText(notification.content)
                    .setWhen(notification.timestamp)
                    .setDefaults(notification.voice ? Notification.DEFAULT_SOUND : 0);
            if (clickToLaunchMainActivity) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                builder.setContentIntent(PendingIntent.getActivity(context, notification.notificationId, launch,
                        PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true);
            }
            manager.notify(notification.notificationId, builder.build());
        }
        MobPushNotifyMessage message = new MobPushNotifyMessage(notification.title, notification.content,
                String.valueOf(notification.notificationId), LOCAL_CHANNEL, notification.timestamp);
        for (MobPushReceiver receiver : receivers()) {
            receiver.onNotifyMessageReceive(context, message);
        }
    }
}
