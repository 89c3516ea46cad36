/*
 * Feeds a RecyclerView of chosen items. getItemViewType picks a holder type from the adapter-wide
 * mode, or in NORAML mode from each item's data type. onCreateViewHolder builds a department row
 * or a multi-photo view for that type, and onBindViewHolder fills the holder and hands it the
 * click listener. The item list and the listener are set from outside and read on every bind.
 */
package com.tencent.wework.choosecontact.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.choosecontact.api.ICommonChooseItemData;
import com.tencent.wework.common.views.MultiPhotoImageView;

import java.util.LinkedList;
import java.util.List;

class ContactAdapter extends RecyclerView.Adapter<ClickableViewHolder> {

    /**
     * Adapter-wide display modes; every mode except NORAML forces one holder type on all rows.
     */
    public interface ViewType {
        int NORAML = 0;
        int NAME_ONLY = 1;
        int AVATAR_AND_NAME = 2;
    }

    private List<ICommonChooseItemData> mDataSet = new LinkedList<>();
    private int mViewType = ViewType.NORAML;
    private SimpleOnItemClickListener mOnItemClickListener;

    public void setViewType(int i) {
        this.mViewType = i;
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * Keeps the caller's list object itself and sends no change notification. The list must be
     * non-null because getItemCount calls size() on it.
     */
    public void bindData(List<ICommonChooseItemData> data) {
        this.mDataSet = data;
    }

    public void setSimpleOnItemClickListener(SimpleOnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        if (mViewType == ViewType.NAME_ONLY) {
            return ViewHolderType.Department;
        }
        if(mViewType == ViewType.AVATAR_AND_NAME){
            return ViewHolderType.Contact;
        }

        // Example: in NORAML mode an item whose getDataType() is 3 gets Conversation, while one
        // returning 5 falls through to Contact.
        ICommonChooseItemData data = mDataSet.get(position);
        // data type 2: department, 3: conversation
        if (2 == data.getDataType()) {
            return ViewHolderType.Department;
        } else if (3 == data.getDataType()) {
            return ViewHolderType.Conversation;
        }
        return ViewHolderType.Contact;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewHolderType.Department) {
            DepartmentSelectedItemView departmentItem = new DepartmentSelectedItemView(parent.getContext());
            departmentItem.setLayoutParams(new TypedLayoutParams(ViewHolderType.Department, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new DepartmentItemHolder(departmentItem);
        } else {
            MultiPhotoImageView photoView = new MultiPhotoImageView(parent.getContext(), null);
            return new ConversationHolder(photoView);
        }
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        holder.updateView(mDataSet.get(position));
        holder.bind(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public interface SimpleOnItemClickListener{
        void onItemClick(int position, View v);
    }
}
