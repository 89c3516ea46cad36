/*
 * Feeds the picked-contact strip. It shows whatever list bindData last gave it and picks a view
 * kind from each item's mType. It then builds a matching view and holder, and each holder draws
 * its item and attaches the click listener.
 */
package com.tencent.wework.contact.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.choosecontact.views.DepartmentSelectedItemView;

import java.util.LinkedList;
import java.util.List;

class ContactAdapter extends RecyclerView.Adapter<ClickableViewHolder> {
    private List<ContactItem> mDataSet;

    public ContactAdapter() {
        super();
        // Starts with its own empty list so getItemCount returns 0 before the first bindData.
        mDataSet = new LinkedList<ContactItem>();
    }

    public void bindData(List<ContactItem> itemList) {
        // Keeps the caller's list object itself, not a copy; the caller sends a notify call after
        // changing it.
        mDataSet = itemList;
    }

    public interface SimpleOnItemClickListener {
        void onItemClick(int index, View view);
    }

    private SimpleOnItemClickListener mOnItemClickListener;

    public void setSimpleOnItemClickListener(SimpleOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    @ViewHolderType
    public int getItemViewType(int index) {
        // Mapping: mType 2 is Department, 3 is Conversation, 1 is User, and anything else is
        // Contact.
        ContactItem item = mDataSet.get(index);
        if (2 == item.mType) {
            return ViewHolderType.Department;
        }
        if (3 == item.mType) {
            return ViewHolderType.Conversation;
        }

        if (1 == item.mType) {
            return ViewHolderType.User;
        }

        return ViewHolderType.Contact;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewHolderType.Department) {
            DepartmentSelectedItemView view = new DepartmentSelectedItemView(parent.getContext());
            // Department views carry TypedLayoutParams so the strip's layout manager can tell them
            // apart and give them content width instead of a square cell.
            view.setLayoutParams(new TypedLayoutParams(
                    ViewHolderType.Department, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new DepartmentItemHolder(view);
        }
        if (viewType == ViewHolderType.Conversation) {
            MultiPhotoImageView chatSettingItem = new MultiPhotoImageView(parent.getContext(), null);
            return new ConversationHolder(chatSettingItem);
        }
        if (viewType == ViewHolderType.User) {
            ImageView img = new ImageView(parent.getContext());
            return new ContactUserItemHolder(img);
        }
        PhotoImageView userItem = new PhotoImageView(parent.getContext());
        return new ContactItemHolder(userItem);
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        holder.updateView(mDataSet.get(position));
        // The listener is reattached on every bind, so recycled holders always carry the current
        // one.
        holder.bind(mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
