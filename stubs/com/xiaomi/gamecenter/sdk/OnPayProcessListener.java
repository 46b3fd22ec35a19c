/*
 * Stand-in for the Xiaomi game center SDK (a billing service, not rebuilt here).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
