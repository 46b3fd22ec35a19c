/*
 * String constants naming the tag and local-notification actions, for matching against the action
 * that a push result arrives with.
 */
package com.elvano.bcore.module.mobpush;

/**
 * Push action names as the game receives them. They are the same literals that the push manager
 * reports, so the listener can compare them with ==.
 */
public class BcorePushConst {
    public static final String ADDTAGS = "addTags";
    public static final String DELETETAGS = "deleteTags";
    public static final String CLEANTAGS = "cleanTags";
    public static final String GETTAGS = "getTags";
    public static final String ADDLOCALNOTIFICATION = "addLocalNotification";
}
