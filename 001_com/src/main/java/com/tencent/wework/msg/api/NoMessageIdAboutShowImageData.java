/*
 * Adapter for IShowImageData sources that have no message behind them: message and conversation
 * ids and sizes return 0, strings return empty text, and the disk file returns null. Subclasses
 * still have to implement the remaining getters.
 */
package com.tencent.wework.msg.api;

import android.graphics.Point;

/**
 * msgId相关的 针对没有设置msgId图片的适配方法。
 */
public abstract class NoMessageIdAboutShowImageData implements IShowImageData {
    @Override
    public long getLdSize() {
        return 0;
    }

    @Override
    public String getLdUrl() {
        return "";
    }

    @Override
    public String getLdAesKey() {
        return "";
    }

    @Override
    public Point getMidWH() {
        // A new Point is made on each call, so a caller that changes it cannot alter what later
        // calls return.
        return new Point(0, 0);
    }

    @Override
    public long getMidSize() {
        return 0;
    }

    @Override
    public String getMidUrl() {
        return "";
    }

    @Override
    public String getMidAuthKey() {
        return "";
    }

    @Override
    public String getMidAesKey() {
        return "";
    }

    @Override
    public String getMidMd5() {
        return "";
    }

    @Override
    public long getMessageId() {
        return 0;
    }

    @Override
    public long getMessageSubId() {
        return 0;
    }

    @Override
    public long getMessageRemoteId() {
        return 0;
    }

    @Override
    public long getConversationId() {
        return 0;
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public Object getQyDiskFile() {
        // Unlike the string getters, which return empty text, this returns null, so callers must
        // check for it.
        return null;
    }
}
