/*
 * Feeds a list of IAnnounceItem objects to a list view that mixes two row layouts. The list is
 * supplied through updateListData, and each item's style type serves as its view type. Type 0
 * builds an AnnouncementListItemView and fills it from the item's text fields. Type 1 builds a
 * MessageListAnnouncementItemView and hands it the item itself and its time.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.msg.controller.MessageListAdapter;
import com.tencent.wework.msg.views.MessageListAnnouncementItemView;
import com.tencent.wework.setting.views.AnnouncementListItemView;

import java.util.List;

/**
 * 公告列表的Adapter
 *
 */
public class AnnounceListAdapter extends SuperAdapter {

    /**
     * Kept as the same list object that was passed in, and null counts as an empty list. Changes
     * to the list reach the view only after updateListData calls notifyDataSetChanged.
     */
    private List<? extends IAnnounceItem> mListData = null;
    private Context mContext = null;

    public AnnounceListAdapter(final Context ctx) {
        super(ctx);
        mContext = ctx;
    }

    public void updateListData(final List<? extends IAnnounceItem> listData) {
        mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(final int position) {
        // A position at or past the end returns null, which getItemId maps to 0 and
        // getItemViewType maps to type 0.
        if (mListData != null && position < mListData.size()) {
            return mListData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(final int position) {
        final IAnnounceItem item = (IAnnounceItem) getItem(position);
        if (item == null) {
            return 0;
        }

        return item.getItemId();
    }

    @Override
    public int getItemViewType(final int position) {
        final IAnnounceItem item = (IAnnounceItem) getItem(position);
        if (item == null) {
            return 0;
        }

        return item.getItemStyleType();
    }

    @Override
    public View newView(final int position, final ViewGroup parent, final int itemViewType) {
        final IAnnounceItem item = (IAnnounceItem) getItem(position);

        // 0: 公告列表样式, 1: 消息列表样式
        View view = null;
        if (item.getItemStyleType() == 0) {
            view = new AnnouncementListItemView(mContext);
        } else if (item.getItemStyleType() == 1) {
            view = new MessageListAnnouncementItemView(mContext);
            // Message-style rows get a bottom padding of MessageListAdapter.LARGE_VERTIAL_MARGIIN
            // while keeping the other three padding values.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    MessageListAdapter.LARGE_VERTIAL_MARGIIN);
        }

        return view;
    }

    @Override
    public void bindView(final View view, final int position, final int viewType) {
        final IAnnounceItem item = (IAnnounceItem) getItem(position);

        // The casts depend on viewType matching the view that newView created for the same style
        // type: type 0 must be an AnnouncementListItemView and type 1 a
        // MessageListAnnouncementItemView.
        if (viewType == 0) {

            ((AnnouncementListItemView) view).setAnnouncementItem(item.getAnnounceSubject(), item.getAnnounceTime(),
                    item.getAnnounceContent(), item.getAnnounceSender(), item.getPicUrl());

        } else if (viewType == 1) {

            final MessageListAnnouncementItemView msgView = (MessageListAnnouncementItemView) view;

            msgView.setAnnouncementInfo(item);
            msgView.setTime(item.getAnnounceTime());
        }

    }

    /**
     * Two types, matching the style values 0 and 1 that getItemViewType takes from the items.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
