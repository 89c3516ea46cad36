/*
 * Shows a safety tip line in outside conversations; its text and optional link both come from the
 * util delegate rather than from the message itself. updateDataItem hides the whole view when
 * there is no tip text, and adds a "learn more" intent span when a URL is present. Tapping that
 * span opens the URL in the web activity, and clicks, long clicks and edit mode are all turned off
 * for this item.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.BaseJumpUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;

public class MessageListOutSafeTipsItemView extends MessageListBaseItemView<SystemTextMessageItem> implements IOnMessageIntentSpanClickLisener {
    private static final String TAG = "MessageListOutSafeTipsItemView";
    private MessageItemTextView mModificationEntry;
    private String tips;
    private String tipsUrl;

    public MessageListOutSafeTipsItemView(Context context) {
        super(context);
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_out_safe_tips_item_layout;
    }

    @Override
    public void bindView() {
        super.bindView();
        // The text view is looked up here because initView, which runs after bindView, sets its
        // span listener.
        mModificationEntry = findViewById(R.id.message_list_out_safe_tips_text_view);
    }

    @Override
    public void initView() {
        super.initView();
        mModificationEntry.setOnMessageIntentSpanLisener(this);
    }

    @Override
    public void updateDataItem(ConversationItem item, MessageItem msgItem) {
        super.updateDataItem(item, msgItem);
        // Tip text and URL are read again on each bind, so changes in the delegate show up on the
        // next refresh.
        tips = WwUtil.IWWUTIL_DELEGATE.getww254ExternalConversationTips();
        tipsUrl = WwUtil.IWWUTIL_DELEGATE.getww254ExternalConversationTipsUrl();

        WwLog.d(TAG, "updateDataItem", tips, tipsUrl);

        // An empty or null tip hides the item entirely rather than showing an empty row.
        if (TextUtils.isEmpty(tips)) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            // The text is only set when the view was found and a message item is bound.
            if (mModificationEntry != null && getMessageItem() != null) {
                if (TextUtils.isEmpty(tipsUrl)) {
                    mModificationEntry.addAutoLinkMaskCompat(256);
                    mModificationEntry.setText(tips);
                } else {
                    mModificationEntry.addAutoLinkMaskCompat(256);
                    // With a URL, the tip is followed by a space and a formatted "learn more"
                    // intent, which is what makes handleMessageIntentSpanClicked fire.
                    mModificationEntry.setText(TextUtils.concat(tips, " ", BaseJumpUtils.formatTextIntent(WwUtil.getString(R.string.learn_more))));
                }
            }
        }
    }

    @Override
    protected boolean isSupportEditMode() {
        return false;
    }

    @Override
    protected boolean isSupportItemLongClick() {
        return false;
    }

    @Override
    protected boolean isSupportItemClick() {
        return false;
    }

    @Override
    public int getType() {
        return 240;
    }

    @Override
    public boolean handleMessageIntentSpanClicked(Intent intent, String extraInfo) {
        // Every branch returns true, so the span click counts as handled even when nothing opens.
        if (getConversationItem() == null) {
            WwLog.w(TAG, "handleMessageIntentSpanClicked getMessageID", getMessageID());
            return true;
        }

        // The URL is checked again because it is the value kept from the last bind.
        if (TextUtils.isEmpty(tipsUrl)) {
            WwLog.w(TAG, "handleMessageIntentSpanClicked tipsUrl null");
            return true;
        }

        JsWebActivity.startWebActivityForAuth("", tipsUrl);

        return true;
    }
}
