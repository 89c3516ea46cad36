/*
 * Abstract base that lets an IShowImageData implementation override only the fields it has.
 * Strings default to empty, sizes and the attachment index to 0, the disk file and mail objects to
 * null, and the mid-size dimensions to a zero Point.
 */
package com.tencent.wework.msg.model;

import android.graphics.Point;

import com.tencent.wework.foundation.model.Mail;
import com.tencent.wework.msg.api.IShowImageData;

/**
 * IShowImageData 的默认空实现
 */
public abstract class MessageIdAboutShowImageData implements IShowImageData {

    @Override
    public String getLdAesKey() {
        return "";
    }

    @Override
    public long getLdSize() {
        return 0;
    }

    @Override
    public String getLdUrl() {
        return "";
    }

    @Override
    public String getMidAesKey() {
        return "";
    }

    @Override
    public String getMidAuthKey() {
        return "";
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
    public String getMidMd5() {
        return "";
    }

    @Override
    public Object getQyDiskFile() {
        return null;
    }

    @Override
    public Object getCloudDiskFile() {
        return null;
    }

    @Override
    public String getObjectId() {
        return "";
    }

    @Override
    public Mail getMail() {
        return null;
    }

    @Override
    public int getMailAttachmentIndex() {
        return 0;
    }

    /**
     * Builds a new Point on each call, so a caller may change the returned object without
     * affecting later calls.
     */
    @Override
    public Point getMidWH() {
        return new Point(0, 0);
    }

}
