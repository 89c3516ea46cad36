package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the vendor push SDK's message: its content and notification id.
 */
public class MiPushMessage {
    private String content;
    private int notifyId;

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "MiPushMessage{notifyId=" + notifyId + "}";
    }
}
