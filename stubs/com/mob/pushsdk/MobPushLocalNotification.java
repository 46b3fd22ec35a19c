/*
 * Stand-in for the Mob push SDK (outside code that cannot be had here): a notification that the
 * app schedules on the device itself.
 */
package com.mob.pushsdk;

public class MobPushLocalNotification {
    String title;
    String content;
    /**
     * Ignored here: show makes plain text only, while MobPush lays out by style.
     */
    int style;
    boolean voice;
    int notificationId;
    long timestamp;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * When to show it, in milliseconds since the epoch.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
