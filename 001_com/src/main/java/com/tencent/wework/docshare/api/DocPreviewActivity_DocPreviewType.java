package com.tencent.wework.docshare.api;

/**
 * What the document preview screen is opened for; the value travels as the params' docPreviewType.
 */
public enum DocPreviewActivity_DocPreviewType {
    CREATE(0);

    public final int value;

    DocPreviewActivity_DocPreviewType(int value) {
        this.value = value;
    }
}
