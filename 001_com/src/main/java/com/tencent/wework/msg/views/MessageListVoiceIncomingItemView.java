package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.ProximityEngine;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.multitalk.util.VoipUtil;

import java.util.List;

public class MessageListVoiceIncomingItemView extends MessageListVoiceBaseItemView {

    private static final String TAG = "MessageListVoiceIncomingItemView";

    private ImageView mUnreadRedPointView = null;

    public MessageListVoiceIncomingItemView(Context context) {
        super(context);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public void setVoiceUnRead(boolean isUnread) {
        super.setVoiceUnRead(isUnread);
        WwLog.v(TAG, "setVoiceUnRead isUnread: ", isUnread);

        misUnread = isUnread;

        if (null == mUnreadRedPointView) {
            mUnreadRedPointView = (ImageView) findViewById(R.id.message_item_unread_red_point);
        }

        if (misUnread) {
            ViewUtil.setViewVisible(mUnreadRedPointView);
        } else {
            ViewUtil.setViewGone(mUnreadRedPointView);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "playVoiceMsg: " + mFileId + ", " + mFileState);
        if (handleFileState()) {
            return;
        }

        if (VoipUtil.shouldExceptionInterruptOutCall((Activity) getContext()))
            return;
        
        super.onClick(v);

        int id = v.getId();

        switch (id) {

            case R.id.voice_message_content:

                handlePlayVoiceMsg();

                break;

            case R.id.message_item_status:

                break;

        }

    }

    private void notifyVoiceMsgPlayStateChange() {
        WwUtil.getEventCenter().dispatchEvent("event_topic_message_item_voice_play_state", 0, 0, 0, null);
    }

    private void handlePlayVoiceMsg() {
        CrossNetworkLimitManager.getInstance().check(getContext(), getMessageItem(), 0, (isOperationBlocked, errorReason) -> {
            if (!isOperationBlocked) {
                playVoiceMsg();
            }
        });
    }

    private void playVoiceMsg() {
        WwLog.i(TAG, "playVoiceMsg");
        if (VoiceMsgEngine.getSingleInstance().isVoiceMsgPlaying(mConversationId, mMessageId, mMessageSubId)) {
            VoiceMsgEngine.getSingleInstance().stopPlay();
        } else {

            List<VoiceMsgEngine.VoiceMsgInfo> voiceMsgs = MessageManager.getInstance().getVoiceMsgInfoList(mConversationId, mMessageId, mMessageSubId);

            final boolean isNearEnable = !ProximityEngine.getInstance().isNear(false);

            VoiceMsgEngine.getSingleInstance().startPlays(voiceMsgs, isNearEnable, new VoiceMsgEngine.IVoiceMsgPlayListener() {

                @Override
                public void onStop(int msgIndex, long conversationId, long msgId, int msgSubId) {
                    if (isSameMsg(conversationId, msgId, msgSubId)) {
                        getvComponetView().stopVoiceAnim();
                    }

                    notifyVoiceMsgPlayStateChange();
                }

                @Override
                public void onStart(int msgIndex, long conversationId, long msgId, int msgSubId) {
                    if (isSameMsg(conversationId, msgId, msgSubId)) {

                        tipsVolumeUp();

                        getvComponetView().startVoiceAnim();
                        notifyVoiceMsgClickPlay();
                    }

                    notifyVoiceMsgPlayStateChange();
                }

                @Override
                public void onError(int msgIndex, long conversationId, long msgId, int msgSubId) {
                }

                @Override
                public void onCompletion(int msgIndex, long conversationId, long msgId, int msgSubId) {
                    if (isSameMsg(conversationId, msgId, msgSubId)) {
                        getvComponetView().stopVoiceAnim();
                    }

                    notifyVoiceMsgPlayStateChange();
                }

                @Override
                public void onAllCompletion() {
                }

            });
        }
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        setVoiceUnRead(messageItem.ismIsVoiceUnread());
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_incoming_voice_item_layout;
    }

    @Override
    protected int getMessageContentContainerViewBackgroundResource() {
        return R.drawable.message_incoming_text_normal;
    }

    @Override
    protected int getMessageContentTVBackgroundResource() {
        return R.drawable.message_incoming_text_background;
    }

    @Override
    protected int getTransformResultTextColor() {
        return WwUtil.getColor(R.color.color_ffb2b2b2);
    }

    @Override
    protected int getBackgroundResourceId() {

        if (isGroupedSubMessage()) {
            return R.drawable.message_list_text_item_view_incoming_background;
        } else {
            return getMessageContentTVBackgroundResource();
        }
    }

    @Override
    protected int getTransformResultIcon() {
        return R.drawable.voice_transform_incoming_result_icon;
    }

    @Override
    protected int getTransformViewBackground() {
        return R.drawable.message_list_voice_incoming_item_transform_view_background;
    }

    @Override
    protected void onVoiceToText() {

        MessageManager.getInstance().markVoiceMsgRead(mConversationId, mMessageId, mMessageSubId);

        super.onVoiceToText();

    }
}
