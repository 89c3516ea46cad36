/*
 * Contract for a multi-select contact bar. Callers add and remove selected items, with or without
 * animation, query membership and the current selection, and configure the scene, selection cap,
 * confirm button look and text, and a callback that reports count changes, removals and
 * confirmation.
 */
package com.tencent.wework.contact.views;

import com.tencent.wework.contact.model.ContactItem;

import java.util.List;

public interface ICommonMultiContactSelectView {
    List<ContactItem> getSelectedList();

    void removeContactList(List<ContactItem> list);

    void removeContact(ContactItem item);

    /**
     * hasAnimation selects the animated insertion path for a single item.
     */
    void addContact(ContactItem item, boolean hasAnimation);

    void addContactList(List<ContactItem> list);

    void setSelectSence(int i);

    void setMaxCountLimit(int maxCount);

    void setConfirmBtnBg(int bgResId);

    void setConfirmBtnText(int okBtnTitleResId, int okBtnCountTitleResId);

    void setMultiSelectCallback(IMultiSelectItemCallBack callback);

    void setVisibility(int visibility);

    void setConfirmBtnAlwaysEnable(boolean confirmBtnAlwaysEnable);

    void clearContact();

    boolean containsItem(ContactItem contactItem);
}
