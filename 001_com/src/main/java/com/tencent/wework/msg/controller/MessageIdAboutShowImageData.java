/*
 * Abstract base for IShowImageData implementers that need only a few image fields. Every getter
 * here returns a neutral default: a 0×0 point, zero sizes and index, empty strings for keys, URLs,
 * MD5 and object id, and null for the cloud-disk file, mail and disk file. A subclass overrides
 * only the values it actually has. Callers should treat empty or null results as "not provided".
 */
package com.tencent.wework.msg.controller;

import android.graphics.Point;

import com.tencent.wework.msg.entity.IShowImageData;
import com.tencent.weworklocal.foundation.model.Mail;

public abstract class MessageIdAboutShowImageData implements IShowImageData {

    @Override
    public Point getMidWH() {
        return new Point(0, 0);
    }

    @Override
    public ICloudDiskFile getCloudDiskFile() {
        return null;
    }

    @Override
    public String getLdAesKey() {
        return "";
    }

    @Override
    public long getLdSize() {
        return 0L;
    }

    @Override
    public String getLdUrl() {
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

    @Override
    public String getMidAesKey() {
        return "";
    }

    @Override
    public String getMidAuthKey() {
        return "";
    }

    @Override
    public String getMidMd5() {
        return "";
    }

    @Override
    public long getMidSize() {
        return 0L;
    }

    @Override
    public String getMidUrl() {
        return "";
    }

    @Override
    public String getObjectId() {
        return "";
    }

    @Override
    public Object getQyDiskFile() {
        return null;
    }
}
