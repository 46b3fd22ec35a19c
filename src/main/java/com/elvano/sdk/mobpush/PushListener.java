/*
 * Defines two result callbacks: one carries a structured PushBean, the other a plain string such
 * as a token.
 */
package com.elvano.sdk.mobpush;

import com.elvano.sdk.mobpush.config.PushBean;

/**
 * Receives every result of the push manager: the action's name, its result and a status code.
 */
public interface PushListener {
    void onResult(String action, PushBean pushBean, int code);

    void onResult(String action, String token, int code);
}
