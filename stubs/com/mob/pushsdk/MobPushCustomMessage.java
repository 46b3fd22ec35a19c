/*
 * Stand-in for the Mob push SDK (outside code that cannot be had here): a custom message, which
 * this replacement never sends.
 */
package com.mob.pushsdk;

/**
 * Empty here, while MobPush's class carries the message content and extras.
 */
public class MobPushCustomMessage {
}
