/*
 * Base for list-item header containers. It stores the context and shares the root and
 * children-container views with subclasses. Every hook is an empty default that subclasses such as
 * the favorite container override as needed.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.wework.contact.model.UserSceneType;

public class CollectionFavoriteViewHolderContainerBase {
    public Context mContext;
    public RelativeLayout mChildrenContainer = null;
    public View mRootView = null;

    public CollectionFavoriteViewHolderContainerBase(Context c) {
        mContext = c;
    }

    public void refreshData(Object data, int type, UserSceneType uInfo, int fromType){
    }
    public void bindContentView(Object data){
    }
    public void reset(){
    }
    public void setDivider(boolean hasTopDivider, boolean hasBotDviider){
    }

    public void setHasPhotoImage(boolean has){
    }

    protected void inflateView(){
    }
}
