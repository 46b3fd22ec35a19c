/*
 * Stand-in for the Mob push SDK (outside code that cannot be had here): an asynchronous answer.
 */
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T result);
}
