/*
 * Callbacks from a multi-select bar reporting selection count changes, removed items and
 * confirmation.
 */
package com.tencent.wework.contact.views;

import com.tencent.wework.contact.model.ContactItem;

public interface IMultiSelectItemCallBack {
    void onMultiSelectCountChanged(int i);

    void onMultiSelectViewItemRemoved(ContactItem contactItem);

    void onMultiViewSelectedDone();
}
