/*
 * Recycler holder that shows a conversation's avatar in a multi-photo view. Binding looks up the
 * conversation through ConversationEngine by the item's id and chooses the photo list from the
 * conversation type. A tap forwards to the base holder's item-click handling.
 */
package com.tencent.wework.contact.views;

import android.view.View;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;

import java.util.ArrayList;
import java.util.List;

class ConversationHolder extends ClickableViewHolder {
    public MultiPhotoImageView photoView;

    public ConversationHolder(View itemView) {
        super(itemView);
        photoView = (MultiPhotoImageView) itemView;
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick();
            }
        });
    }

    @Override
    public void updateView(ContactItem item) {
        // Binding is delegated so callers can also refresh just the photo directly.
        updatePhotoView(item);
    }

    public void updatePhotoView(ContactItem contactItem) {
        // Only items whose mType is 3 are drawn. Other items, and conversations the engine cannot
        // find, return without touching the view, so it keeps whatever it showed before.
        if (3 == contactItem.mType) {
            ConversationItem item = ConversationEngine.getInstance().getConversationItem(contactItem.getItemId());
            if (item == null) {
                return;
            }
            String defaultUrl = item.getConversationDefaultImageUrl();
            // Type 1 passes the photo URL list through unchanged, with no fallback to the default
            // URL.
            if (item.getConversationType() == 1) {
                List<String> urlList = item.getPhotoUrlList();
                photoView.setPhotoUrlForGroup(urlList);
            } else if (item.getConversationType() == 0) {
                List<String> urls = item.getPhotoUrlList();
                // For type 0, a null or empty list, or an empty first URL, is replaced by a
                // one-element list holding the default URL. For example, a list whose only entry
                // is "" is shown as [defaultUrl].
                if (urls == null || urls.size() <= 0 || StringUtil.isNullOrEmpty(urls.get(0))) {
                    urls = new ArrayList<>();
                    urls.add(defaultUrl);
                }
                photoView.setPhotoUrl(urls);
            } else {
                String url = item.getAvatarUrl();
                if (StringUtil.isNullOrEmpty(url)) {
                    url = defaultUrl;
                }
                List<String> urls = new ArrayList<>();
                urls.add(url);
                photoView.setPhotoUrl(urls);
            }
        }
    }
}
