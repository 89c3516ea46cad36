/*
 * Holder for a single-photo item. Its whole item view is the PhotoImageView, and a click on it
 * triggers the base holder's item click. updateView sets the picture from the item's URL and
 * default resource, then resets the view's alpha.
 */
package com.tencent.wework.choosecontact.views;

import android.view.View;

import com.tencent.wework.choosecontact.api.ICommonChooseItemData;
import com.tencent.wework.common.views.PhotoImageView;

class ContactItemHolder extends ClickableViewHolder {
    public PhotoImageView photoView;

    public ContactItemHolder(View itemView) {
        super(itemView);
        // The item view must be a PhotoImageView, or this cast throws.
        photoView = (PhotoImageView) itemView;
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick();
            }
        });
    }

    @Override
    public void updateView(ICommonChooseItemData contactItem) {
        // The item must be non-null, since updatePhotoView reads it without a check.
        updatePhotoView(contactItem);
        updatePhotoMask(contactItem);
    }

    private void updatePhotoMask(ICommonChooseItemData contactItem) {
        if (contactItem == null) {
            return;
        }

        // Exceptions from these two calls are discarded, leaving the view as it was.
        try {
            photoView.setTransformAlphaIgnore(false);
            photoView.setCustomAlpha(1f);
        } catch (Exception e) {
        }
    }

    public void updatePhotoView(ICommonChooseItemData itemData) {
        photoView.setContact(itemData.getImageUrl(), itemData.getDefaultImageResid());
    }
}
