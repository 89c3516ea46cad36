/*
 * Shows a system line saying an outside file failed to send, followed either by a tappable resend
 * link or by a "sent" note. A static set of message ids, shared by every instance, remembers
 * resend taps so that recycled views still show "sent". Tapping adds the id, redraws, and asks the
 * conversation service to resend; a failed result takes the id out again, and the line is redrawn
 * only if the view still shows that message.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.HashSet;

public class MessageListOutFileFailItemView extends MessageListSystemInfoItemView {
    private static final String TAG = "MessageListOutFileFailItemView";

    /**
     * 已点击重发的消息 id，重发失败时移除
     */
    static private HashSet<Long> hasResendId = new HashSet<>();

    /**
     * Payload handed back to the service when resending.
     */
    private WwRichmessage.OutFileSendFailMsg outFileSendFailMsg;
    private long msgId;
    /**
     * Taken from the message flags, so a resend done earlier shows as sent even when this process
     * never recorded it in the static set.
     */
    private boolean hasResend;

    public MessageListOutFileFailItemView(Context context) {
        this(context, null);
    }

    public MessageListOutFileFailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateContent() {
        // The superclass text comes first; the suffix chosen below is appended to getContent().
        super.updateContent();
        // 发送成功或已经发送过了该消息
        if (hasResendId.contains(msgId) || hasResend) {
            // The sent note is styled as plain info text and the click listener is cleared, so the
            // line can no longer trigger a resend.
            CharSequence alreadySendText =
                    StringUtil.getTextAppearanceSpanString(WwUtil.getString(R.string.has_sent),
                            R.style.message_list_info_item_style);
            SpannableStringBuilder spannable =
                    new SpannableStringBuilder(getContent())
                            .append("，")
                            .append(alreadySendText);
            getContentItemView().setContent(spannable);
            getContentItemView().setOnClickListener(null);
        } else {

            CharSequence resendText =
                    StringUtil.getTextAppearanceSpanString(WwUtil.getString(R.string.message_resend_out_file_message), R.style.message_list_system_link_text_style);
            SpannableStringBuilder spannable =
                    new SpannableStringBuilder(getContent())
                            .append("，")
                            .append(resendText);
            getContentItemView().setContent(spannable);
            // Only the link state is clickable; onClick checks the view id before resending.
            getContentItemView().setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.message_system_info_content) {

            // The id is recorded and the line redrawn as sent before the request is made. A nonzero
            // retCode removes it again so the resend link returns.
            final long resendMsgId = msgId;
            // The id is copied into a final local because msgId can change if the view is rebound
            // while the request is running.
            hasResendId.add(resendMsgId);
            updateContent();
            ToastUtil.showLongToastAtMainThread(R.string.has_resent);
            ConversationEngine.getConversationService().ResendOutFileMsg(resendMsgId, outFileSendFailMsg, new ISuccessCallback() {
                @Override
                public void onResult(int retCode) {
                    if (retCode != 0) {
                        hasResendId.remove(resendMsgId);
                    }
                    // Skips the redraw when the view now shows another message; the set is still
                    // updated, so that message shows the right state whenever it is drawn again.
                    if (msgId == resendMsgId) {
                        updateContent();
                    }
                }
            });
        }
    }

    @Override
    public void updateDataItem(ConversationItem item, MessageItem msgItem) {
        // Bit value 8388608 is 1 << 23 of the message flags.
        hasResend = WwUtil.hasBit(msgItem.getFlag(), 8388608L);
        outFileSendFailMsg = msgItem.getOutFileSendFailMsg();
        msgId = msgItem.getRemoteId();
        // The fields are set before the superclass call so that anything it triggers already sees
        // this message's id and state.
        super.updateDataItem(item, msgItem);
    }

    @Override
    public int getType() {
        return 133;
    }
}
