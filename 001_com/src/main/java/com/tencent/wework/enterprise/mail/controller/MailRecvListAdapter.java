/*
 * List adapter for received mail messages, with a single view type drawn by
 * MailRecvMessageListItemView rows. filterData keeps only non-null items that carry a mail and
 * returns them in reverse order. bindView fills each row and adds a small bottom gap.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.msg.controller.MailMessageListAdapter;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.MailRecvMessageListItemView;

import java.util.ArrayList;
import java.util.List;

public class MailRecvListAdapter extends MailMessageListAdapter {

    public MailRecvListAdapter(Context context, long convId) {
        super(context, convId);
    }

    @Override
    public List<MessageItem> filterData(List<MessageItem> data) {
        List<MessageItem> list = new ArrayList<MessageItem>();
        // A null input yields an empty list rather than null, so callers can iterate the result
        // directly.
        if (data == null) {
            return list;
        }
        if (data != null && data.size() > 0) {
            for (MessageItem msgItem : data) {
                if (msgItem == null) {
                    continue;
                }
                if (msgItem.getMail() == null) {
                    continue;
                }
                list.add(msgItem);
            }
        }

        // Reverses the kept items: for kept [A, B, C], array[0] = list.get(3 - 1 - 0) = C, giving
        // [C, B, A].
        MessageItem[] array = new MessageItem[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(list.size() - 1 - i);
        }
        List<MessageItem> result = new ArrayList<MessageItem>();
        for (MessageItem item : array) {
            result.add(item);
        }

        return result;
    }

    @Override
    public boolean isNeedsNewView(int position, View convertView, int viewType) {
        // Rejecting recycled views of any other class means the cast in bindView only sees views
        // built by newView or reused ones of that same class.
        if (!(convertView instanceof MailRecvMessageListItemView))
            return true;

        return super.isNeedsNewView(position, convertView, viewType);
    }

    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        return new MailRecvMessageListItemView(mContext);
    }

    @Override
    public void bindView(View view, int position, int viewType) {
        MessageItem msgItem = getItem(position);
        // Items with no message or no mail leave the row unbound, matching what filterData drops.
        if (msgItem == null) {
            return;
        }
        if (msgItem.getMail() == null) {
            return;
        }

        MailRecvMessageListItemView itemView = (MailRecvMessageListItemView) view;
        itemView.setItemData(msgItem);
        // Bottom padding is 2dp converted with the system display metrics and rounded; at a
        // density of 3.0 that is 6 pixels.
        view.setPadding(0, 0, 0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, Resources.getSystem().getDisplayMetrics())));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
