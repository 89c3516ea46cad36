/*
 * Row with no data of its own, only the TYPE_START_CHAT view type.
 */
package com.tencent.wework.msg.model.receiptiondetail;

public class AdapterItemStartChat extends AdapterItem {

    public AdapterItemStartChat() {
        super(TYPE_START_CHAT);
    }
}
