/*
 * Plain mutable holder with public fields. The tests show it serialised to JSON with unset strings
 * left out and unset numbers shown as 0.
 */
package com.elvano.sdk.mobpush.config;

import java.util.HashMap;

/**
 * One push result: a received message or the alias and tags of an alias or tags operation.
 */
public class PushBean {
    public String title;
    public String content;
    public String messageId;
    public String styleContent;
    public int style;
    public long timestamp;
    public HashMap<String, String> extrasMap;
    public String alias;
    public String[] tags;
}
