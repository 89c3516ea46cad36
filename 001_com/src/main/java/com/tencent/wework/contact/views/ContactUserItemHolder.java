/*
 * Recycler holder whose whole item view is an ImageView showing a contact's picture. A tap
 * anywhere on it goes to the base holder's item-click handling. Binding either loads the picture
 * from the contact's URL, with the default resource as placeholder, or shows the default resource
 * directly.
 */
package com.tencent.wework.contact.views;

import android.view.View;
import android.widget.ImageView;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.contact.model.ContactItem;

/**
 * The constructor casts the item view, so it must be created with an ImageView.
 */
class ContactUserItemHolder extends ClickableViewHolder {
    private ImageView imageView;

    public ContactUserItemHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick();
            }
        });
    }

    @Override
    public void updateView(ContactItem item) {
        String url = item.getContactImageUrl();
        // A URL that TextUtil reports as null or empty after trimming skips the loader and sets
        // the default picture immediately, so a recycled view never keeps an earlier contact's
        // image.
        if (!TextUtil.isNullOrEmptyWithTrim(url)) {
            WwImgLoaderManager.getInstance().loadImage(imageView.getContext(), url,
                    item.getContactDefaultImageResid(), false, imageView, null);
        } else {
            imageView.setImageResource(item.getContactDefaultImageResid());
        }
    }
}
