/*
 * Binds a contact item to a photo view that is the whole row, and sends taps on it to the shared
 * item-click handling.
 */
package com.tencent.wework.contact.views;

import android.view.View;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.ContactItem;

class ContactItemHolder extends ClickableViewHolder {

  public PhotoImageView photoView;

  public ContactItemHolder(View itemView) {
    super(itemView);
    photoView = (PhotoImageView)itemView;
    photoView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            performItemClick();
          }
        }
    );
  }

  @Override
  public void updateView(ContactItem item) {
    updatePhotoView(item);
  }

  public void updatePhotoView(final ContactItem item) {
    // Type 2 shows only an image: the item's URL when it is not blank after trimming, otherwise
    // its default resource.
    if (2 == item.mType) {
      String contactImageUrl = item.getContactImageUrl();
      if (!TextUtil.isNullOrEmptyWithTrim(contactImageUrl)) {
        photoView.setContact(contactImageUrl);
      } else {
        photoView.setImageResource(item.getContactDefaultImageResid());
      }
    } else {
      // Other types may first get text, the display name for a source-0 phone contact of type 5 or
      // the temp phone for type 9; the image URL is set afterwards in every case.
      if (5 == item.mType
          && item.mPhoneContactBaseInfo != null
          && item.mPhoneContactBaseInfo.getSource() == 0) {
        photoView.setText(item.mPhoneContactBaseInfo.getDisplayName());
      } else if (9 == item.mType
          && !StringUtil.isNullOrEmpty(item.mTempPhone)) {
        photoView.setText(item.mTempPhone);
      }

      photoView.setContact(item.getContactImageUrl());
    }
  }
}
