/*
 * Builds avatar views for a horizontal scroll row from contact items and refreshes them. For items
 * whose mType is 3, the conversation comes from the ConversationEngine singleton. For that
 * conversation, type 1 uses the group photo setter, type 0 uses its photo list, and any other type
 * uses its avatar URL; the last two fall back to the conversation default image URL. Other items
 * use the contact image URL. refreshData applies this rule to an existing view, and
 * getViewsForContactItem applies it while creating up to four new views. Of the scroll-item
 * interface, only setResourceUrlList does anything; the other setters are empty.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 横向滚动MultiPhotoImageView
 *
 *   com.tencent.wework.common.views.CommonHorizontalMultiPhotoViewItem
 */
public class CommonHorizontalMultiPhotoViewItem extends MultiPhotoImageView implements CommonHorizontalScrollView.ICommonHorizontalScrollItemView {
    public CommonHorizontalMultiPhotoViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
    }

    @Override
    public void setResourceFileId(String resourceFileId, byte[] aeskey, int fileSize) {
    }

    @Override
    public void setResourceUrl(String resourceUrl) {

    }

    @Override
    public void setSelectionState(boolean isSelected) {
    }

    @Override
    public void setResourceUrlList(List<String> resourceUrlList) {
        // A null list is ignored and the current photos stay.
        if (resourceUrlList == null) {
            return;
        }

        // 若非空
        if (resourceUrlList.size() > 0) {
            // A non-empty list goes to the group photo setter. An empty one is handed to
            // setPhotoUrl unchanged.
            setPhotoUrlForGroup(resourceUrlList);
        }
        // 否则直接设置
        else {
            setPhotoUrl(resourceUrlList);
        }
    }

    public void refreshData(ContactItem contactItem) {

        if (3 == contactItem.mType){
            ConversationItem item = ConversationEngine.getInstance().getConversationItem(contactItem.getItemId());
            // When no conversation matches the id, the view keeps whatever photos it showed
            // before.
            if (item == null)
                return;
            final String defUrl = item.getConversationDefaultImageUrl();
            if (item.getConversationType() == 1){
                setPhotoUrlForGroup(item.getPhotoUrlList());
            }
            else if (item.getConversationType() == 0){
                List<String> strList = item.getPhotoUrlList();
                // Only the first entry is checked. A null list, an empty list or an empty first
                // URL becomes a one-element list holding the default image URL.
                if(strList == null || strList.size() <= 0 || StringUtil.isNullOrEmpty(strList.get(0))){
                    strList = new ArrayList<String>();
                    strList.add(defUrl);
                }
                setPhotoUrl(strList);
            }
            else {
                String url = item.getAvatarUrl();
                if (StringUtil.isNullOrEmpty(url)){
                    url = defUrl;
                }

                List<String> temp = new ArrayList<String>();
                temp.add(url);
                setPhotoUrl(temp);
            }

        }else{
            // Contact URLs are used as they come, with no default even when null or empty.
            String url = contactItem.getContactImageUrl();
            List<String> temp = new ArrayList<String>();
            temp.add(url);
            setPhotoUrl(temp);
        }

    }

    public static CommonHorizontalScrollView.ICommonHorizontalScrollItemView[] getViewsForContactItem(Context context, ContactItem[] contactItems) {
        if (contactItems == null || contactItems.length <= 0) {
            // Null or empty input gives an empty array, never null.
            return new CommonHorizontalScrollView.ICommonHorizontalScrollItemView[0];
        }
        int maxNum = 4;
        // The array length is min(4, number of items). Six items give four slots, and two items
        // give two.
        final CommonHorizontalScrollView.ICommonHorizontalScrollItemView views[] = new CommonHorizontalScrollView.ICommonHorizontalScrollItemView[maxNum > contactItems.length ? contactItems.length : maxNum];

        int i = 0;
        for (ContactItem item : contactItems) {

            // Stops once every slot is filled, so items after the fourth placed view are never
            // examined.
            if (i > views.length - 1) {
                break;
            }
            CommonHorizontalMultiPhotoViewItem photoView = new CommonHorizontalMultiPhotoViewItem(context, null);
            if (3 == item.mType){
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
                if (conversationItem == null){
                    // A missing conversation uses no slot, so a later item can take its place. The
                    // view created for this item is dropped.
                    continue;
                }
                final String defUrl = conversationItem.getConversationDefaultImageUrl();
                if (conversationItem.getConversationType() == 1){
                    photoView.setPhotoUrlForGroup(conversationItem.getPhotoUrlList());
                }
                else if (conversationItem.getConversationType() == 0){
                    List<String> strList = conversationItem.getPhotoUrlList();
                    if(strList == null || strList.size() <= 0 || StringUtil.isNullOrEmpty(strList.get(0))){
                        strList = new ArrayList<String>();
                        strList.add(defUrl);
                    }
                    photoView.setPhotoUrl(strList);
                }
                else {
                    String url = conversationItem.getAvatarUrl();
                    if (StringUtil.isNullOrEmpty(url)){
                        url = defUrl;
                    }

                    List<String> temp = new ArrayList<String>();
                    temp.add(url);
                    photoView.setPhotoUrl(temp);
                }
            }else{
                String url = item.getContactImageUrl();
                List<String> temp = new ArrayList<String>();
                temp.add(url);
                photoView.setPhotoUrl(temp);
            }

            // i counts only placed views, so it is both the next free slot and the final count.
            views[i++] = photoView;
        }

        // Trims the unused tail left by skipped items. For example, three items with one missing
        // conversation fill two of three slots, so a copy of length 2 is returned.
        return i < views.length ? Arrays.copyOf(views, i) : views;
    }
}
