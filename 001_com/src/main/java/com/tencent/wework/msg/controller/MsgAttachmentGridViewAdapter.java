/*
 * Grid adapter for attachment items. updateData replaces the contents, gives each item a display
 * index from a fixed type-order table, and sorts by that index. The count is cached in mCount at
 * update time. Each cell is a clickable MsgAttachmentItemView bound to the item at its position in
 * the sorted list. Item ids are the attachment type numbers, and the adapter's click listener is
 * attached to each bound view.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.google.common.primitives.Ints;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.msg.views.MsgAttachmentItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgAttachmentGridViewAdapter extends SuperAdapter {

    private static final String TAG = "MsgAttachmentGridViewAdapter";
    /**
     * Sorted copy of the list last passed to updateData; the initial capacity is 6.
     */
    private ArrayList<AttachmentItemData> mDataInfo = new ArrayList<>(6);
    private int mCount;
    private View.OnClickListener mItemClickListener = null;
    private int mItemHeight;
    /**
     * Set only by the two-argument constructor.
     */
    private long mConversationId;

    // Display order of attachment types, used when a type 3 item is present
    private static int[] ATTACHMENT_ORDER1 = {0, 1, 2, 3, 4, 5, 9, 6, 10, 11, 12, 13, 14, 15, 17};

    // Display order of attachment types otherwise
    private static int[] ATTACHMENT_ORDER2 = {0, 1, 2, 3, 4, 5, 9, 6, 10, 11, 12, 13, 14, 15, 17};

    public MsgAttachmentGridViewAdapter(final Context context) {
        super(context);
    }

    public MsgAttachmentGridViewAdapter(final Context context, long conversationId) {
        super(context);
        mConversationId = conversationId;
    }

    /**
     * Makes two passes. The first checks whether any item has type 3, which chooses the table. The
     * second stores each non-null item's position in that table as its index. Collections.sort is
     * stable, so items with equal indexes, such as several types absent from the table, keep their
     * input order. Example: types 6, 9, 0 get indexes 7, 6, 0 and sort to 0, 9, 6.
     */
    private void reorder(List<AttachmentItemData> data) {
        if (data == null) {
            return;
        }
        boolean isPlus = false;
        for (AttachmentItemData itemData : data) {
            if (itemData != null && 3 == itemData.getType()) {
                isPlus = true;
                break;
            }
        }
        for (AttachmentItemData itemData : data) {
            if(itemData != null){
                // Ints.indexOf returns -1 for a type not in the table. Such an item sorts after
                // every item whose type is in the table.
                itemData.setIndex(Ints.indexOf(isPlus ? ATTACHMENT_ORDER1 : ATTACHMENT_ORDER2, itemData.getType()));
            }
        }
        Collections.sort(data);
    }

    /**
     * Copies the list into mDataInfo instead of keeping it, so later changes to the caller's list
     * do not reach the grid. The argument must not be null, since it is passed to addAll.
     */
    public void updateData(List<AttachmentItemData> data) {
        mDataInfo.clear();
        mDataInfo.addAll(data);

        this.reorder(mDataInfo);

        // getCount reads this cached value, so it is refreshed before the grid is notified.
        mCount = mDataInfo.size();

        this.notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        mItemClickListener = listener;
    }

    public void setItemHeight(int high) {
        mItemHeight = high;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(final int position) {
        return mDataInfo.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The attachment type serves as the item id.
        return mDataInfo.get(position).mType;
    }

    @Override
    public View newView(final int position, final ViewGroup parent, final int style) {
        MsgAttachmentItemView itemView = new MsgAttachmentItemView(mContext);
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Made clickable so the listener attached in bindView receives taps.
        itemView.setClickable(true);

        return itemView;
    }

    @Override
    public void bindView(final View view, final int position, final int style) {
        if (!(view instanceof MsgAttachmentItemView)) {
            return;
        }

        MsgAttachmentItemView itemView = (MsgAttachmentItemView) view;
        itemView.setAttachmentType(mDataInfo.get(position));
        // Set again on each bind because item views are reused.
        itemView.setOnClickListener(mItemClickListener);
    }

    /**
     * Orders by mIndex while both indexes are 0 or above; an item with a negative index sorts after
     * those, and two such items compare equal. Indexes come from a 15-entry table, so the
     * subtraction cannot overflow.
     */
    public static class AttachmentItemData implements Comparable {
        private int     mType                   = 0;
        private boolean mIsMultiChat            = false;
        private boolean mIsSelected             = false;
        /**
         * Starts at -1, the same value reorder gives a type absent from the table. An item that
         * was never reordered therefore sorts last.
         */
        private int     mIndex                  = -1;

        public AttachmentItemData(int type, boolean isMultiChat, boolean isSelected) {
            mType = type;
            mIsMultiChat = isMultiChat;
            mIsSelected = isSelected;
        }

        public int getType() {
            return mType;
        }

        public boolean isMultiChat() {
            return mIsMultiChat;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // An object of any other class compares equal.
            if (o instanceof AttachmentItemData) {
                AttachmentItemData item = (AttachmentItemData) o;
                if (mIndex >= 0 && item.mIndex >= 0) {
                    return mIndex - item.mIndex;
                }
                if (mIndex >= 0 || item.mIndex >= 0) {
                    return mIndex < 0 ? 1 : -1;
                }
            }
            return 0;
        }
    }
}
