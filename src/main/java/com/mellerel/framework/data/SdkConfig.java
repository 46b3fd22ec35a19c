/*
 * Creates one shared instance, which holds no state, on the first getInstance; the synchronized
 * accessor makes concurrent first calls agree on that instance.
 */
package com.mellerel.framework.data;

/**
 * The SDK's configuration, one per process. The channel plug-in only holds it.
 */
public class SdkConfig {
    private static SdkConfig instance;

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }
}
