/*
 * Extends choose-row data with a contact's remote id, its underlying object, its parent chain list
 * and a virtual parent id.
 */
package com.tencent.wework.msg.model.contact;

import java.util.List;

public interface IContactChooseItemData extends ICommonChooseItemData{
    long getItemRemoteId();

    Object getContactItem(); // ContactItem or Department

    List<ContactChooseItemData> getParentChainList();

    long getNearGroupParentVirtualId();
}
