/*
 * A system message item about creating an external group. When the message comes from another
 * conversation, it appends a tappable intent span that lets the user share the chat history. It
 * registers itself as the span click listener, and a tap on the span with that label calls
 * shareChatRecord.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.WwUtil;

public class MessageListExternalGroupCreateItemView extends MessageListAddMemberItemView {

    public MessageListExternalGroupCreateItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        getContentItemView().setMessageIntentSpanClickLisener(this);
    }

    @Override
    protected void updateContent() {
        String intent = "";
        // A remote id of 0 means there is no source conversation, so no span is added; the content
        // then ends with a single trailing space.
        if (mFromConvRemoteId != 0) {
            intent = JumpUtils.formatTextIntent(WwUtil.getString(R.string.message_list_share_history_message));
        }
        CharSequence content = TextUtils.concat(getContent(), " ", intent);
        getContentItemView().setContent(content);
    }

    @Override
    public boolean handleMessageIntentSpanClicked(Intent intent, String intentName) {
        // The span is matched by its display string, so it must equal the label used in
        // updateContent.
        if (TextUtils.equals(intentName, WwUtil.getString(R.string.message_list_share_history_message))) {
            // 共享聊天记录
            shareChatRecord();
        }
        // It returns true for every span name, including names it did not handle.
        return true;
    }

    @Override
    public int getType() {
        return 135;
    }
}
