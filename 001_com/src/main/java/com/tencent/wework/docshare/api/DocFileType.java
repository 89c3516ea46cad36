package com.tencent.wework.docshare.api;

/**
 * The kind of document a preview shows; the value travels as the params' fileType.
 */
public enum DocFileType {
    WORD(1);

    private final int mValue;

    DocFileType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
