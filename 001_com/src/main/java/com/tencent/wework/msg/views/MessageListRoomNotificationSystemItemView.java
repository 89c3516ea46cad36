/*
 * System row that shows a group notice as a label plus the notice text, cut to 60 characters with
 * a see-more link when longer. Binding stores the item's extra value, and updateContent rebuilds
 * the shown text and enables the row click only for cut notices. That click opens the notice
 * screen for the conversation.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.GroupNotificationEditActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.statistics.SS;

public class MessageListRoomNotificationSystemItemView extends MessageListSystemInfoItemView {

    private static final String TAG = "MessageListRoomNotificationSystemItemView";

    /**
     * 截取公告内容长度
     */
    private static final int MAX_LENGTH = 60;

    /**
     * Taken from the item's extra value on each bind.
     */
    private long mFromVid;

    public MessageListRoomNotificationSystemItemView(Context ctx) {
        this(ctx, null);
    }

    public MessageListRoomNotificationSystemItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        CharSequence cs = getContent();
        // Blank text leaves whatever the parent's updateContent showed.
        if (StringUtil.isBlank(cs)) {
            return;
        }
        
        boolean bSeeMore = false;
        // E.g. a 75-character notice keeps its first 60 characters and gets "..." and the see-more
        // text; a 60-character notice is shown whole, with no link.
        if (cs.length() > MAX_LENGTH) {
            cs = cs.subSequence(0, MAX_LENGTH);
            bSeeMore = true;
        }

        /** 生成see-more文字 */
        CharSequence seeMoreTip = StringUtil.getTextAppearanceSpanString(WwUtil.getString(R.string.message_list_room_notice_see_more_message),
            R.style.message_list_system_link_text_style);

        /** 生成画面文字 */
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(WwUtil.getString(R.string.message_list_room_notice_label_message));
        sb.append(cs);

        if (bSeeMore) {
            sb.append("...");
            sb.append(seeMoreTip);
            getContentItemView().setOnClickListener(this);
        } else {
            // Cleared so a row rebound from a long notice to a short one does not keep the click
            // listener.
            getContentItemView().setOnClickListener(null);
        }
        getContentItemView().setContent(sb);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_system_info_content:
                // Records the notice-check statistic, then opens the notice screen for this
                // conversation; the parent's click handling has already run.
                SS.addCommonRecordByVid(78502838,
                    "mobile_annouce_tip_check", 1);
                Intent intent = GroupNotificationEditActivity.obtainIntent(getActivity(), mConversationId);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        mFromVid = messageItem.getExtraValue();
    }

    @Override
    public int getType() {
        return 16;
    }

}
