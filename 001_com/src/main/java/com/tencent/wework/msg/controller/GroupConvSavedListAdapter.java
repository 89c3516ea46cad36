/*
 * Lists the saved group conversations from ConversationEngine, ordered by the pinyin of each
 * display name. updateDataSource rebuilds the whole list, sorts it with ConvNameComparator, caches
 * its size in mCount and notifies observers. getCount reads that cached size, not the list itself.
 * bindView fills a CommonListItemView with the name, a right-side icon, an empty detail line and
 * the avatar list.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.views.CommonListItemView;
import com.tencent.wework.msg.model.ConversationEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GroupConvSavedListAdapter extends SuperAdapter {
    private final static String TAG = "GroupConvSavedListAdapter";

    static class ViewHolder {
        public CommonListItemView itemView = null;
    }

    /**
     * Conversations with empty names come before named ones and tie with each other; all other
     * pairs are ordered by the pinyin of their display text.
     */
    public static class ConvNameComparator implements Comparator<ContactItem> {
        private int mCount;

        /**
         * The stored count is passed into getContactItemFullMainInfo when building the text that
         * is compared.
         */
        public void updateCount(int count) {
            mCount = count;
        }

        @Override
        public int compare(ContactItem lhs, ContactItem rhs) {
            // The empty-name rule applies only when both items are conversations; a mixed pair
            // goes straight to the pinyin comparison.
            if (lhs.isConversation() && rhs.isConversation()) {
                if (lhs.isConversationNameEmpty()) {
                    return rhs.isConversationNameEmpty() ? 0 : -1;
                } else if (rhs.isConversationNameEmpty()) {
                    return 1;
                }
            }
            String leftStr = lhs.getContactItemFullMainInfo(null, mCount, false).toString();
            String rightStr = rhs.getContactItemFullMainInfo(null, mCount, false).toString();
            AtomicReference<String> leftPinyin = new AtomicReference<String>();
            AtomicReference<String> rightPinyin = new AtomicReference<String>();
            // getPinyin writes its result into the AtomicReference, which serves here as an out
            // parameter.
            PinYinMatch.getPinyin(leftStr, leftPinyin);
            PinYinMatch.getPinyin(rightStr, rightPinyin);
            return leftPinyin.get().compareTo(rightPinyin.get());
        }
    }

    protected List<ContactItem> mConversationlist = new ArrayList<ContactItem>();
    /**
     * Cached size that updateDataSource keeps equal to mConversationlist.size().
     */
    protected int mCount = 0;
    private ConvNameComparator mConvNameComparator = new ConvNameComparator();

    public GroupConvSavedListAdapter(Context context) {
        super(context);
    }

    public void updateDataSource() {
        mConversationlist.clear();
        List<ContactItem> mCacheList = ConversationEngine.getInstance().getCollectionConvList();
        // getCount here still returns the previous size, because mCount is reassigned only after
        // the new list has been copied in.
        mConvNameComparator.updateCount(getCount());
        // The list returned by the engine is itself sorted, then its items are copied into
        // mConversationlist.
        Collections.sort(mCacheList, mConvNameComparator);
        mConversationlist.addAll(mCacheList);
        mCount = mConversationlist.size();
        Log.d(TAG, "updateDataSource: " + WwUtil.getSize(mConversationlist));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mConversationlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A null entry yields item id 0.
        final ContactItem contactItem = mConversationlist.get(position);
        return contactItem == null ? 0 : contactItem.getItemId();
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        final CommonListItemView view = new CommonListItemView(mContext, null, false);
        final ViewHolder holder = new ViewHolder();
        holder.itemView = view;
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View newView, int position, int type) {
        final Object item = getItem(position);
        if (newView instanceof CommonListItemView && item instanceof ContactItem) {
            final CommonListItemView itemView = (CommonListItemView) newView;
            final ContactItem contactItem = (ContactItem) item;

            final CharSequence mainInfo = contactItem.getContactItemFullMainInfo(null, getCount(), false);
            // Cross-deploy conversations get a tagged title instead of the suffix text, colour and
            // icon.
            if (null != contactItem.mConvsationItem && contactItem.mConvsationItem.isCrossDeployConv()) {
                itemView.setTitleWithCrossDeployTag(mainInfo);
            } else {
                itemView.setMainInfo(mainInfo, contactItem.getMainTextSuffix(), contactItem.getMainTextSuffixColorResId(), contactItem.getMainTextSuffixIconResId());
            }

            itemView.setMainActionIcon(null, WwUtil.getDrawable(contactItem.getMainInfoRightDrawableResId()));

            // The detail line is always cleared and the play icon hidden, so each row shows just
            // the name, icon and avatars.
            itemView.setDetailInfo("");

            itemView.showPlayIcon(false);

            itemView.setPhotoList(contactItem.getContactImageUrlList(), contactItem.getContactDefaultImageResid(), contactItem.isGroupConversation(), -1);
        } else {
            // A view or item of any other type is only logged at verbose level and left unbound.
            Log.v(TAG, "bindView: " + item);
        }
    }

}
