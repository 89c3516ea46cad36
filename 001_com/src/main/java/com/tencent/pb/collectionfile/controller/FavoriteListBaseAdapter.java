/*
 * Binds a row for both favorite adapters. bindView reads the holder container tagged on the row
 * view. When the item is a ForwardMessageItem, it applies the item's divider and photo flags and
 * then works on the wrapped forwarded message. It flags CollectionEntity items whose encrypted
 * message failed to decrypt, gets a holder from the subclass's getViewHolder, and refreshes first
 * the container and then the holder. Subclasses supply getItem, getCount, getCollectionType,
 * getViewHolder and newView, whose defaults here return null, -1 or 0. mFromType defaults to 1 and
 * is passed to both the container and the holder.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.model.ForwardMessageItem;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwLog;

public class FavoriteListBaseAdapter extends SuperAdapter {
    private static final String TAG = "FavoriteListBaseAdapter";
    private int mFromType = 1;

    public FavoriteListBaseAdapter(Context ctx) {
        super(ctx);
    }

    public int getFromType() {
        return mFromType;
    }

    public void setFromType(int fromType) {
        mFromType = fromType;
    }

    @Override
    public View newView(int position, ViewGroup viewGroup, int viewType) {
        WwLog.d(TAG, "newView", viewType);
        return null;
    }

    @Override
    public void bindView(View view, int position, int viewType) {
        // A row without a tagged container is left unbound; this class's own newView returns null,
        // so subclasses must create and tag the view.
        if (view == null || view.getTag() == null) {
            return;
        }
        CollectionFavoriteViewHolderContainerBase viewHolderContainer = (CollectionFavoriteViewHolderContainerBase) view.getTag();

        // The type comes from the subclass before the item is unwrapped, so detail rows use the
        // forwarded message's content type.
        int contentType = getCollectionType(position);

        viewHolderContainer.reset();
        Object data = getItem(position);
        if (data instanceof ForwardMessageItem) {
            ForwardMessageItem messageItem = (ForwardMessageItem) data;
            viewHolderContainer.setDivider(messageItem.isLeftDividerVisible(), messageItem.isRightDividerVisible());
            viewHolderContainer.setHasPhotoImage(messageItem.isHasPhotoImage());
            data = messageItem.getForwardMessage();
        }

        // The decrypt check runs on the unwrapped data and needs all three conditions: a message
        // is present, it is encrypted, and decryption failed.
        boolean isMessageDecryptError = false;
        if (data instanceof CollectionEntity) {
            CollectionEntity collectionEntity = (CollectionEntity) data;
            if (collectionEntity.mMsgItem != null && collectionEntity.mMsgItem.isEncryptMessage() && collectionEntity.mMsgItem.isEncryptFail()) {
                isMessageDecryptError = true;
            }
        }
        CollectionFavoriteViewHolderBase viewHolder = getViewHolder(mContext, contentType, viewHolderContainer.mChildrenContainer, isMessageDecryptError);
        // A null holder, which the default getViewHolder always returns, leaves the row with only
        // its container reset.
        if (viewHolder == null) {
            return;
        }
        // The container is refreshed with the holder's scene type before the holder's own
        // child-container check, so it is updated even when the holder refresh below is skipped.
        viewHolderContainer.refreshData(data, contentType, viewHolder.getUserSceneType(), getFromType());

        if (viewHolder == null || viewHolder.mChildrenContainer == null) {
            return;
        }

        // The from type is pushed to the holder on every bind, not only when it is created, so a
        // change through setFromType reaches reused holders.
        viewHolder.reset();
        viewHolder.setOnItemViewReadyListener(mItemViewProcessListener);
        viewHolder.setFromType(mFromType);
        viewHolder.refreshData(data);
    }

    // view holder get
    protected CollectionFavoriteViewHolderBase getViewHolder(Context context, int contentType, RelativeLayout rl, boolean isMessageDecryptError) {
        return null;
    }

    protected int getCollectionType(final int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public boolean isNeedsNewView(int position, View convertView, int viewType) {
        // A recycled convertView is always reused; a content-type change is handled later in
        // getViewHolder, which compares the tagged holder's type.
        return convertView == null;
    }
}
