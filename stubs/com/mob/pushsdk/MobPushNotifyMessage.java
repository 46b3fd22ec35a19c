/*
 * Stand-in for the Mob push SDK (outside code that cannot be had here): a notification as the
 * receivers get it.
 */
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushNotifyMessage {
    private final String title;
    private final String content;
    private final String messageId;
    private final int channel;
    private final long timestamp;
    /**
     * Always empty here, as local notifications carry no extras, while MobPush fills it from each
     * push's extras.
     */
    private final HashMap<String, String> extrasMap = new HashMap<>();

    MobPushNotifyMessage(String title, String content, String messageId, int channel, long timestamp) {
        this.title = title;
        this.content = content;
        this.messageId = messageId;
        this.channel = channel;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Only plain text notifications are sent, so there is no style content.
     */
    public String getStyleContent() {
        return null;
    }

    public int getChannel() {
        return channel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}
