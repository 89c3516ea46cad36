/*
 * Chat row for a shared work-log message, the base for the incoming and outgoing variants.
 * updateDataItem binds the link message into the embedded MessageListJournalContentItemView and
 * sets the bottom bar to the work-log icon and label. A tap on the content area is forwarded to
 * that content view, which opens the log. A long press opens the operation menu built by
 * showMoreOperationList.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
 * 聊天界面->工作日志消息
 */
public class MessageListJournalBaseItemView extends MessageListCommonItemView {
    /**
     * Looked up on the first bind and then reused for later rebinds of this row.
     */
    private MessageListJournalContentItemView mContentView;
    private MessageListItemViewBottomBar bottomBar;

    public MessageListJournalBaseItemView(Context context) {
        super(context);
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        WwRichmessage.LinkMessage linkMessage = messageItem.getLinkMessage();

        // The content view and its click and long-click listeners are set up in the same step, so
        // any event arriving from the content view finds mContentView already assigned.
        if (mContentView == null) {
            mContentView = (MessageListJournalContentItemView) contentView().
                    findViewById(R.id.message_list_journal_content_view);
            contentView().setOnLongClickListener(this);
            contentView().setOnClickListener(this);
        }
        mContentView.setData(linkMessage);

        if (bottomBar == null) {
            bottomBar = (MessageListItemViewBottomBar) contentView().findViewById(R.id.bottom_bar);
        }
        // Set on every bind, although the icon and label don't depend on the message.
        bottomBar.setContent(R.drawable.ic_work_log_share_log_center_inside, WwUtil.getString(R.string.work_log_app_title));
    }

    @Override
    public int getType() {
        // 0 here; the incoming and outgoing subclasses return their own type codes.
        return 0;
    }

    /**
     * A long press on the content area is consumed by this row's menu; any other view falls back
     * to the superclass result.
     */
    @Override
    public boolean onLongClick(final View v) {
        boolean handled = false;

        switch (v.getId()) {

            case R.id.message_list_content_view:
                handled = true;
                showMoreOperationList();
                break;
        }

        return handled || super.onLongClick(v);
    }

    @Override
    protected void showMoreOperationList() {
        if (!canShowMoreOperation()) {
            return;
        }

        super.showMoreOperationList();

        DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        data.put(WwUtil.getString(R.string.forward), new Runnable() {
            @Override
            public void run() {
                doSingleForward();
            }
        });
        if (isCanFavorite()) {
            data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
                @Override
                public void run() {
                    doFavorite();
                }
            });
        }
        if (canRevoke()) {
            data.put(WwUtil.getString(R.string.revoke), new Runnable() {
                @Override
                public void run() {
                    doRevoke();
                }
            });
        }
        data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });
        if (canDelete()) {
            data.put(WwUtil.getString(R.string.delete), new Runnable() {
                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }

        DialogUtil.showCommonListDialog(
                getContext(),
                null,
                data.getTitleList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        data.doOperation(which);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The superclass sees the click first; content-area clicks are then handed to the journal
        // content view.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.message_list_content_view:
                mContentView.onClick(v);
                break;
        }
    }
}
