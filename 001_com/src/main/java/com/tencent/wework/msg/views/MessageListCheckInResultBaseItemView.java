/*
 * Shared behaviour for check-in result message rows. Each data update fills an inner content view
 * from the message's link payload and labels the bottom bar. A long click opens a menu of message
 * actions, and a click on the content area is passed on to the content view. The content view and
 * bottom bar are looked up on the first update and reused after that.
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

public class MessageListCheckInResultBaseItemView extends MessageListCommonItemView {

    private MessageListCheckInResultContentItemView mContentView;

    private MessageListItemViewBottomBar bottomBar;

    public MessageListCheckInResultBaseItemView(Context context) {
        super(context);
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        WwRichmessage.LinkMessage linkMessage = messageItem.getLinkMessage();
        // Listeners are attached on the first update only; the null check keeps later updates from
        // setting them again.
        if (mContentView == null) {
            mContentView = contentView().findViewById(R.id.message_list_check_in_result_content_view);
            contentView().setOnLongClickListener(this);
            contentView().setOnClickListener(this);
        }
        mContentView.setData(linkMessage);
        if (bottomBar == null) {
            bottomBar = contentView().findViewById(R.id.bottom_bar);
        }
        bottomBar.setContent(R.drawable.attendance_share_msg_icon,
                WwUtil.getString(R.string.attendance_checkin_general));
    }

    @Override
    public boolean onLongClick(View v) {
        boolean isHandled = false;
        switch (v.getId()) {
            case R.id.message_list_content_view:
                showMoreOperationList();
                isHandled = true;
                break;
        }
        // Other ids fall through to the parent's handler.
        return isHandled || super.onLongClick(v);
    }

    @Override
    protected void showMoreOperationList() {
        // When the parent's check says no menu may be shown, nothing opens; otherwise the parent's
        // step runs before this menu is built.
        if (!canShowMoreOperation()) {
            return;
        }
        super.showMoreOperationList();
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();

        // Forward and multi-select are always added; favorite, revoke and delete are added only
        // when their checks pass.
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

        // The dialog reports the tapped position, and data.doOperation receives it to run the
        // matching action.
        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                data.doOperation(which);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Forwarding needs mContentView, which exists only after the first updateDataItem.
        if (view.getId() == R.id.message_list_content_view) {
            mContentView.onClick(view);
        }
    }

    @Override
    public int getType() {
        // This class reports type 0; the incoming subclass overrides it with 58.
        return 0;
    }
}
