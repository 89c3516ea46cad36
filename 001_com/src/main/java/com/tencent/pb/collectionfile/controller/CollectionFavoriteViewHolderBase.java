/*
 * Root state for every favorite view holder: the context, children container, user scene type,
 * from-type and an item-view listener. Subclasses override getType and refreshData.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.contact.model.UserSceneType;

public class CollectionFavoriteViewHolderBase {
    public Context mContext = null;
    public RelativeLayout mChildrenContainer = null;

    protected UserSceneType mUserSceneType;
    /**
     * From-type is 3 until setFromType is called.
     */
    protected int mFromType = 3;
    protected SuperListView.IOnItemViewProcessListener mItemViewProcessListener;

    public CollectionFavoriteViewHolderBase() {
    }

    public void reset() {

    }

    public void setUserSceneType(UserSceneType userSceneType) {
        mUserSceneType = userSceneType;
    }

    public UserSceneType getUserSceneType() {
        // When no scene type was set, a new UserSceneType(9, 0L) is returned on each call without
        // being stored.
        return mUserSceneType == null ? new UserSceneType(9, 0L) : mUserSceneType;
    }

    public int getFromType() {
        return mFromType;
    }

    public void setFromType(int fromType) {
        mFromType = fromType;
    }


    public void setOnItemViewReadyListener(SuperListView.IOnItemViewProcessListener listener) {
        mItemViewProcessListener = listener;
    }

    /**
     * The root returns 0, while the item and detail subclasses in this package return -1.
     */
    public int getType()
    {
        return 0;
    }

    public void refreshData(Object remoteFile)
    {

    }
}
