/*
 * Result envelope that carries a LocBean as its data. It has setters only and no getters.
 */
package com.mellerel.formobpush;

/**
 * A result as the game receives it: {"code":…,"msg":…,"data":…}.
 */
public class LocPushBean {
    private int code;
    private String msg;
    private LocBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(LocBean data) {
        this.data = data;
    }
}
