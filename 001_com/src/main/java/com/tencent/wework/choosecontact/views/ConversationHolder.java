/*
 * Holder whose item view is a MultiPhotoImageView. A click on it triggers the base holder's item
 * click, and binding shows the item's photo list through setPhotoUrl.
 */
package com.tencent.wework.choosecontact.views;

import android.view.View;

import com.tencent.wework.choosecontact.api.ICommonChooseItemData;
import com.tencent.wework.common.views.MultiPhotoImageView;

class ConversationHolder extends ClickableViewHolder {
    public MultiPhotoImageView photoView;

    public ConversationHolder(View itemView) {
        super(itemView);
        // Throws ClassCastException unless the item view passed in is a MultiPhotoImageView.
        photoView = (MultiPhotoImageView) itemView;
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick();
            }
        });
    }

    @Override
    public void updateView(ICommonChooseItemData contactItem) {
        updatePhotoView(contactItem);
    }

    public void updatePhotoView(ICommonChooseItemData itemData) {
            photoView.setPhotoUrl(itemData.getImagePhotoList());
    }
}
