/*
 * Row of type TYPE_PERSON that holds one conversation member in a public field, which may be null.
 */
package com.tencent.wework.msg.model.receiptiondetail;

import com.tencent.wework.msg.model.ConversationItem;

public class AdapterItemPerson extends AdapterItem {

    public ConversationItem.ConversationSimpleMember member = null;

    public AdapterItemPerson(ConversationItem.ConversationSimpleMember member) {
        super(AdapterItem.TYPE_PERSON);
        this.member = member;
    }

}
