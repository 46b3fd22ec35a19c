/*
 * Result envelope whose data is a PushBean. It has setters only; the tests show such results
 * reaching the game as JSON with code, msg and data keys.
 */
package com.mellerel.formobpush;

import com.elvano.sdk.mobpush.config.PushBean;

/**
 * A result as the game receives it: {"code":…,"msg":…,"data":…}.
 */
public class DataBean {
    private int code;
    private String msg;
    private PushBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(PushBean data) {
        this.data = data;
    }
}
