/*
 * Base for list rows. Each row carries one viewType code, which its subclass constructor sets from
 * the constants here.
 */
package com.tencent.wework.msg.model.receiptiondetail;

public abstract class AdapterItem {
    public static final int TYPE_PERSON = 0;
    public static final int TYPE_TAB = 2;
    public static final int TYPE_START_CHAT = 3;
    public static final int TYPE_FOOTER_TEXT = 4;
    public static final int TYPE_MSG_BODY_TEXT = 11;
    public static final int TYPE_MSG_BODY_IMAGE = 12;
    public static final int TYPE_MSG_BODY_EXPRESSION = 13;

    public int viewType = TYPE_PERSON;

    protected AdapterItem(int type) {
        viewType = type;
    }
}
