/*
 * Fills the detail text of contact rows in a ListView and starts an asynchronous load when that
 * text is not yet available. Tasks are keyed by the contact's remote id through
 * AsyTaskStateManager. The completion callback registered in the constructor finds the matching
 * visible row and refreshes its detail text. Subclasses supply the list data, the ListView, the
 * detail text and the load itself.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.views.CommonListItemView;

import java.util.List;

public abstract class ItemViewDetailUpdater extends AsyTaskStateManager<ContactItem, Long> {
    @Override
    public Long getTaskId(ContactItem contactItem) {
        return contactItem.mUser.getRemoteId();
    }

    public ItemViewDetailUpdater() {
        setAsyCompletedCallback(contactItem -> onCallbackComplete(contactItem));
    }

    public abstract List<ContactItem> getContactItemList();

    public abstract CharSequence getDetailInfo(ContactItem contactItem);

    public abstract ListView getListView();

    public abstract boolean onAsyncUpdate(ContactItem contactItem);

    /**
     * Clears the row before any load so a recycled view shows no old detail. A load starts only
     * when getTaskState is 0, and the start is recorded only if onAsyncUpdate returns true.
     */
    public void update(ContactItem contactItem, CommonListItemView commonListItemView) {
        if (contactItem.mUser == null) {
            commonListItemView.setDetailInfo("");
            return;
        }
        CharSequence detailInfo = getDetailInfo(contactItem);
        if (!TextUtils.isEmpty(detailInfo)) {
            commonListItemView.setDetailInfo(detailInfo);
            return;
        }
        commonListItemView.setDetailInfo("");
        if (getTaskState(contactItem) != 0) {
            return;
        }
        if (onAsyncUpdate(contactItem)) {
            recordStartState(contactItem);
        }
    }

    public void asyncUpdateComplete(ContactItem contactItem) {
        recordCompletedState(contactItem);
    }

    /**
     * The item must have an mUser, because its remote id is read. If the contact is no longer in
     * the list or its row is off screen, nothing is updated.
     */
    private void onCallbackComplete(ContactItem contactItem) {
        int dataIndexById;
        CommonListItemView itemViewByDataIndex;
        if ((dataIndexById = getDataIndexById(contactItem.mUser.getRemoteId(), getContactItemList())) == -1 || (itemViewByDataIndex = getItemViewByDataIndex(dataIndexById, getListView())) == null) {
            return;
        }
        itemViewByDataIndex.setDetailInfo(getDetailInfo(contactItem));
    }

    private int getDataIndexById(long remoteId, List<ContactItem> list) {
        if (list == null) {
            return -1;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ContactItem contactItem = list.get(i);
            if (contactItem.mUser != null && contactItem.mUser.getRemoteId() == remoteId) {
                return i;
            }
        }
        return -1;
    }

    private CommonListItemView getItemViewByDataIndex(int dataIndex, ListView listView) {
        if (listView == null) {
            return null;
        }
        // Maps the data index into the visible window: with 1 header, data index 5 and first
        // visible position 3, the child is 1+5-3=3. Results outside 0..childCount-1 are off
        // screen.
        int childIndex = (listView.getHeaderViewsCount() + dataIndex) - listView.getFirstVisiblePosition();
        if (childIndex < 0 || childIndex >= listView.getChildCount()) {
            return null;
        }
        View childAt = listView.getChildAt(childIndex);
        if (childAt instanceof CommonListItemView) {
            return (CommonListItemView) childAt;
        }
        return null;
    }
}
