/*
 * Result envelope whose data is a plain string, such as the 32-character hex registration id that
 * the tests expect. It has setters only.
 */
package com.mellerel.formobpush;

/**
 * A result as the game receives it: {"code":…,"msg":…,"data":…}.
 */
public class StringBean {
    private int code;
    private String msg;
    private String data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(String data) {
        this.data = data;
    }
}
