/*
 * Row that shows a text notice without a timestamp. Tapping the text asks MessageListAdapter to
 * locate the message referred to by the inherited mRefRemoteId. The text view is looked up lazily
 * and its click listener is registered on that first lookup.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.msg.controller.MessageListAdapter;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;

public class MessageListClockReachedItemView extends MessageListBaseItemView {
    private TextView mContentTV = null;

    public MessageListClockReachedItemView(Context context) {
        super(context);
    }

    /**
     * The lookup runs on first access, and that first access also attaches this view as the click
     * listener. Clicks on the text are therefore only handled once setContent has been called at
     * least once, for example from updateDataItem.
     */
    private TextView getContentTextView() {
        if (mContentTV == null) {
            mContentTV = (TextView) findViewById(R.id.message_list_clock_reached_item_content_view);
            mContentTV.setOnClickListener(this);
        }

        return mContentTV;
    }

    private void notifyScrollTo(long remoteId) {
        MessageListAdapter.notifyItemViewLocateOperation(getContext(), remoteId);
    }

    @Override
    public int getType() {
        return 26;
    }

    public void setContent(CharSequence s) {
        getContentTextView().setText(s);
    }

    /**
     * Left empty on purpose, so that the base class's time label is never filled for this row.
     */
    @Override
    public void setTime(String s) {
        // override for avoid showtime
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);

        // Passing this as the root inflates the layout into this view, and the call returns this
        // view itself.
        return inflater.inflate(R.layout.message_list_clock_reached_item_layout, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.message_list_clock_reached_item_content_view) {
            // The base click handling runs first, and the locate request is only made for taps on
            // the content text.
            notifyScrollTo(mRefRemoteId);
        }
    }

    @Override
    public void updateDataItem(final ConversationItem dataitem, final MessageItem messageItem) {
        super.updateDataItem(dataitem, messageItem);
        setContent(messageItem.getContent());
    }
}
