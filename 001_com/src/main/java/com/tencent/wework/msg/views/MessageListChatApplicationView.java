/*
 * Card for another user's request to chat. It shows the applicant's avatar, a title with their
 * name, the request text, and forward and operate buttons. setChatApplicationMsg looks up the
 * applicant user, and its callback stores the fields that onClick later relies on. Tapping operate
 * either asks ConversationService to approve the request or, once approved, opens a chat with the
 * applicant. Tapping forward opens a selector for forwarding the message.
 * parseChatApplicationContent unpacks the request text from nested rich-message bytes.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListChatApplicationView extends BaseLinearLayout implements
        View.OnClickListener {
    @BindView(R.id.item_avatar)
    PhotoImageView avatarView;

    @BindView(com.tenpay.R.id.item_title)
    TextView titleView;

    @BindView(R.id.item_content)
    TextView contentView;

    @BindView(R.id.item_forward)
    TextView forwardView;

    @BindView(R.id.item_operate)
    TextView operateView;

    public MessageListChatApplicationView(Context context) {
        super(context);
    }

    public MessageListChatApplicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String content;
    public long vid;
    public long messageId;
    public int ctime;
    public boolean hasPermission;
    private User mApplierUser;
    /**
     * Read once, when the view is constructed, from the profile current at that time; a successful
     * approval marks the applicant as a favorite contact in these settings.
     */
    ProfileSettings profileSettings = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();

    @Override
    public View initLayout(LayoutInflater inflater) {
        final View layout = inflater.inflate(R.layout.chat_application_log_item_view, this);

        setOrientation(VERTICAL);

        return layout;
    }

    @Override
    public void bindView() {
        ButterKnife.bind(this);

        avatarView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        operateView.setOnClickListener(this);
    }

    @Override
    public void onChildrenLayoutFinished() {
        super.onChildrenLayoutFinished();
    }

    private MessageItem mMessageItem;

    /**
     * mMessageItem is set and hasPermission cleared at once. vid, content, ctime, messageId and
     * mApplierUser are set only in the callback and only when a user comes back. Until then, clicks
     * see defaults or values left from an earlier bind.
     */
    public void setChatApplicationMsg(final MessageItem messageItem, final long msgId) {
        mMessageItem = messageItem;
        hasPermission = false;
        final WwRichmessage.ChatApplicationMsg chatApplicationMsg = messageItem.getChatApplicationMsg();

        // The result arrives through the callback, possibly after this method has returned.
        UserManager.getUserByIdWithScene(chatApplicationMsg.vid, 4, 0L, new IGetUserCallback() {
            @Override
            public void onResult(int code, final User user) {
                // The identity check drops a result that arrives after this view was rebound to
                // another message, so stale text never replaces the current one.
                if (user != null && mMessageItem == messageItem) {
                    mApplierUser = user;
                    vid = chatApplicationMsg.vid;
                    // content keeps the decoded plain text, not the raw bytes, and that text is
                    // what approval later sends back.
                    content = parseChatApplicationContent(chatApplicationMsg.content)
                            .toString();
                    ctime = chatApplicationMsg.ctime;
                    messageId = msgId;

                    avatarView.setContact(user.getHeadUrl());
                    titleView.setText(String.format(WwUtil.getString(R.string.apply_chat_with_you), user.getDisplayName()));
                    contentView.setText(content);
                    forwardView.setText(R.string.forward);
                    // The label follows the message's own flag; a local approval in onClick
                    // changes only the label and hasPermission.
                    operateView.setText(messageItem.isApproved() ?
                            R.string.apply_chat_with_you_approved :
                            R.string.apply_chat_with_you_approve);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_avatar) {
            ContactDetailActivity.start(getContext(), mApplierUser);
        } else if (id == R.id.item_forward) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The -1 sub index in the saved-data bundle and the other fixed arguments go to the
            // forward selector as they are.
            bundle.putLong("select_extra_key_select_sub_index", -1);
            intent.putExtra("select_extra_key_key_saved_data", bundle);
            // getContext() must be an Activity, or this cast throws ClassCastException.
            SelectFactory.openSelectForMsgForward(((Activity) getContext()),
                    102, 1,
                    mMessageItem.getConversationId(), mMessageItem.getId(),
                    String.valueOf(mMessageItem.getSubId()), "", "", intent, 0);

            StatisticsUtil.addCommonRecordByVid(78502618,
                    "forward_press", 1);
        } else if (id == R.id.item_operate) {
            // Approval is sent only while neither the local flag nor the message says approved;
            // otherwise the tap opens a chat with the applicant.
            if (!hasPermission && !mMessageItem.isApproved()) {
                // The button stays disabled until the service answers, so repeated taps cannot
                // send a second request in the meantime.
                operateView.setEnabled(false);
                ConversationService.getService().approveChatApplication(vid,
                        content, ctime, messageId, new ISuccessCallback() {
                            @Override
                            public void onResult(int code) {
                                operateView.setEnabled(true);
                                // Only code 0 counts as success. On any other code the button is
                                // re-enabled while the label and hasPermission stay unchanged, so
                                // the user can try again.
                                if (code == 0) {
                                    ToastUtil.showToast(R.string.apply_chat_with_you_approve_toast, Toast.LENGTH_SHORT);
                                    profileSettings.setContactFavorite(vid);
                                    operateView.setText(R.string.apply_chat_with_you_approved);
                                    hasPermission = true;
                                }
                            }
                        });
            } else {
                // The last argument is true while the message itself is not approved, even if
                // hasPermission was set locally.
                MessageListActivity.startActivityByUser(mApplierUser, new MessageListActivity.ICreateConCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg) {
                        ConversationEngine.checkConversationErrorCode(WwUtil.APPLICATION_CONTEXT,
                                errCode, errMsg, false, mApplierUser);
                    }
                }, true, 1, !mMessageItem.isApproved());
            }
        }
    }

    /**
     * Decodes request text stored as a RichMessage whose first entry holds a serialized
     * TextMessage. Null input, a parse failure, an empty message list or an unparsable first entry
     * each give an empty string.
     */
    public static CharSequence parseChatApplicationContent(byte[] byteString) {
        if (byteString == null) {
            return "";
        }
        WwRichmessage.RichMessage message = null;
        // Parse errors of any Throwable kind are printed and swallowed, which leaves message null.
        try {
            message = WwRichmessage.RichMessage.parseFrom(byteString);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (message == null || message.messages.length == 0) {
            return "";
        }
        // Only the first entry is read; any later entries are ignored.
        final WwRichmessage.Message richMessageItem = message.messages[0];
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        WwRichmessage.TextMessage textMessage = null;
        try {
            textMessage = WwRichmessage.TextMessage.parseFrom(richMessageItem.data);
        } catch (Exception e) {
        }
        if (textMessage == null) {
            return "";
        }
        stringBuilder.append(StringUtil.getStringFromUTF8Chars(textMessage.content, false));
        return stringBuilder;
    }
}
