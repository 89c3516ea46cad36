/*
 * Shows a notice-style message row whose text ends with a tappable link; tapping it opens an input
 * dialog, and a non-blank entry is sent as the conversation's new name. bindView looks up the link
 * text view, initView registers this view as that view's span-click listener, and updateDataItem
 * rebuilds the text on every bind. The row turns off item clicks, long clicks and edit mode, so
 * the link is its only interactive part, and it sits in the generic container layout rather than
 * the incoming one the other rows in these files use.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.BaseJumpUtils;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.TextNotifyMessageItem;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.weworklocal.foundation.callback.IModifyConversationNameCallback;
import com.tencent.weworklocal.foundation.model.Conversation;

public class MessageListGuideNameGroupItemView extends MessageListBaseItemView<TextNotifyMessageItem> implements IOnMessageIntentSpanClickLisener {

    private static final String TAG = "GuideNameGroupItemView";
    /**
     * Assigned in bindView and dereferenced without a null check in initView, so bindView has to
     * run before initView.
     */
    private MessageItemTextView mModificationEntry;                              // < 设置改群名入口

    public MessageListGuideNameGroupItemView(final Context context) {
        super(context);
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_guide_name_group_item_layout;
    }

    @Override
    public void bindView() {
        super.bindView();
        mModificationEntry = (MessageItemTextView)findViewById(R.id.message_list_modify_group_name_text_view);
    }

    @Override
    public void initView() {
        super.initView();
        mModificationEntry.setOnMessageIntentSpanLisener(this);
    }

    @Override
    public void updateDataItem(final ConversationItem item, final MessageItem msgItem) {
        super.updateDataItem(item, msgItem);

        // Both values can be absent at bind time; in that case the text view keeps whatever it
        // showed before.
        if (null != mModificationEntry && null != getMessageItem()) {
            mModificationEntry.addAutoLinkMaskCompat(256);
            mModificationEntry.setCompoundDrawablesWithIntrinsicBounds(getMessageItem().getDefaultImage(), 0, 0, 0);
            // The text is the message content, one space, then the localized guide string wrapped
            // by BaseJumpUtils.formatTextIntent. The handler below ignores its intent and span
            // name, so any span click in this text opens the rename dialog.
            mModificationEntry.setText(
                    TextUtils.concat(
                            getMessageItem().getContent(),
                            " ",
                            BaseJumpUtils.formatTextIntent(
                                    WwUtil.getString(R.string.guide_name_group_now)
                            )
                    )
            );
        }
    }

    @Override
    public boolean handleMessageIntentSpanClicked(final Intent intent, final String intentSpanName) {
        // Held in a final local so the dialog callback renames the conversation this row showed at
        // tap time, even if the row is rebound before the user confirms.
        final ConversationItem conversationItem = getConversationItem();
        if (null == conversationItem) {
            Log.w(TAG, "handleMessageIntentSpanClicked getMessageID", getMessageID());
            // Returns true here as on the normal path, so the caller sees the click as handled
            // either way.
            return true;
        }

        // The dialog opens with an empty initial name and takes its title, button labels and hint
        // from string resources; the numeric and flag arguments are passed unchanged to
        // DialogUtil.showInputDialog.
        DialogUtil.showInputDialog(
                getContext(),
                WwUtil.getString(R.string.guide_name_group_setting),
                ""/* oldName */,
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                WwUtil.getString(R.string.guide_name_group_hint),
                "",
                1, 3, 30,
                false,
                new CustomInputDialog.IPosButtonClickLisener() {

                    @Override
                    public boolean onInputFinish(final boolean cancel, final String newInputName) {
                        // The entry goes through StringUtil.toString and is then trimmed, so a
                        // whitespace-only entry such as "   " becomes empty and is dropped, and a
                        // cancel does nothing; the trimmed value is the name that gets sent.
                        if (!cancel && !TextUtils.isEmpty(StringUtil.toString(newInputName).trim())) {
                            ConversationEngine.modifyConversationName(conversationItem.getConversation(), StringUtil.toString(newInputName).trim(), new IModifyConversationNameCallback() {

                                @Override
                                public void onResult(final int errorCode, final Conversation conversation, final String errorInfo) {
                                    // Only failures are reported; a zero errorCode shows nothing.
                                    // The callback's errorInfo is preferred, and the generic
                                    // modify-failed string is used when it is empty.
                                    if (errorCode != 0) {
                                        ToastUtil.showLongToastAtMainThread(
                                                TextUtils.isEmpty(errorInfo) ? WwUtil.getString(R.string.common_modify_failed) : errorInfo
                                        );
                                    }
                                }
                            });
                        }
                        // Returned for every outcome, including a cancel or a blank entry that was
                        // ignored.
                        return true;
                    }
                }
        );
        return true;
    }

    @Override
    public int getType() {
        // Fixed view-type number for this row; each item view in these files returns a different
        // value.
        return 173;
    }

    /**
     * Item click, long click and edit mode are all off for this row, leaving the link span as the
     * only way to interact with it.
     */
    @Override
    protected boolean isSupportItemClick() {
        return false;
    }

    @Override
    protected boolean isSupportItemLongClick() {
        return false;
    }

    @Override
    protected boolean isSupportEditMode() {
        return false;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }
}
