/*
 * Groups the two callback interfaces that PluginTools uses: one for a created order, one for a
 * generic server answer with its code.
 */
package com.elvano.su.platform.utils;

/**
 * The callbacks through which PluginTools hands the platform server's answers to a plug-in.
 */
public class BaseTools {
    public interface IOrderIdSuccessCallBack {
        void onSuccess(String content, String id);
    }

    public interface IOtherJsonCallBack {
        void onCallBack(int code, String content);
    }
}
