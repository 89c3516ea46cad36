/*
 * Backs the main favorites list with CollectionEntity rows. updateDataList replaces the rows and
 * refreshes the list. During binding, the base adapter asks getCollectionType for a row's
 * mContentType and getViewHolder for a list holder, which reuses the holder tagged on the row's
 * container when its type matches. Each row's id is the entity's mLocalId.
 */
package com.tencent.pb.collectionfile.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends FavoriteListBaseAdapter {
    private String TAG = "FavoriteListAdapter";
    /**
     * updateDataList clears and refills this same list object, copying the caller's entries in
     * rather than keeping the caller's list.
     */
    protected List<CollectionEntity> mDataList = new ArrayList<>(1);

    public FavoriteListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected int getCollectionType(final int position) {
        // Position must be in range, since getItem returns null for positions past the end.
        CollectionEntity dataItem = (CollectionEntity) getItem(position);
        return dataItem.mContentType;
    }

    @Override
    public CollectionFavoriteViewHolderBase getViewHolder(Context context, int contentType, RelativeLayout rl, boolean isMessageDecryptError) {
        if (rl != null && rl.getTag() != null) {
            CollectionFavoriteItemViewHolderBase viewHolder = (CollectionFavoriteItemViewHolderBase) rl.getTag();
            // Only the type decides reuse: a cached holder of matching type is returned even if
            // isMessageDecryptError differs, so the flag takes effect only when a new holder is
            // built.
            if (viewHolder.getType() == contentType) {
                WwLog.d(TAG, "getViewHolder use old");
                return viewHolder;
            }
            rl.removeAllViews();
        }
        WwLog.d(TAG, "getViewHolder use new");
        return FavoriteItemViewHolderFactory.getListViewHolder(context, contentType, rl, isMessageDecryptError);
    }

    public void updateDataList(List<CollectionEntity> list) {
        // A null list input still clears the current rows and triggers a refresh, leaving the list
        // empty.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View newView(int position, ViewGroup viewGroup, int viewType) {
        CollectionFavoriteViewHolderContainer favoriteViewHolderContainer = new CollectionFavoriteViewHolderContainer(mContext);
        favoriteViewHolderContainer.mRootView.setTag(favoriteViewHolderContainer);
        return favoriteViewHolderContainer.mRootView;
    }

    @Override
    public long getItemId(int position) {
        CollectionEntity dataItem = (CollectionEntity) getItem(position);
        // Row ids come from the entity's local id; an out-of-range position fails here because
        // getItem returns null.
        return dataItem.mLocalId;
    }

    @Override
    public int getCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDataList == null) {
            return null;
        }
        if (mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }
}
