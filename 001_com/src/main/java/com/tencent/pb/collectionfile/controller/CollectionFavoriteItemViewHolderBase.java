/*
 * Base for favorite list item holders whose content area must not react to touch. The children
 * container is made non-clickable, disabled and non-focusable, and content layouts are inflated
 * into it.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class CollectionFavoriteItemViewHolderBase extends CollectionFavoriteViewHolderBase {

    public CollectionFavoriteItemViewHolderBase(Context context, int viewType, RelativeLayout container) {
        mContext = context;
        mChildrenContainer = container;
        // Turning these off stops the container from taking clicks or focus, so touches fall
        // through to the list row.
        mChildrenContainer.setClickable(false);
        mChildrenContainer.setEnabled(false);
        mChildrenContainer.setFocusable(false);
        mChildrenContainer.setFocusableInTouchMode(false);
    }

    public CollectionFavoriteItemViewHolderBase() {}

    /**
     * The layout attaches to mChildrenContainer, and the container is what gets returned.
     */
    protected View initView(int layoutResId) {
        View view = LayoutInflater.from(mContext).inflate(layoutResId, mChildrenContainer);
        return view;
    }

    @Override
    public void refreshData(Object remoteFile) {
    }

    @Override
    public int getType() {
        return -1;
    }
}
