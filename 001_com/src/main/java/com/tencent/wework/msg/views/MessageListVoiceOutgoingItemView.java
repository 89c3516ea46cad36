package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ProximityEngine;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.msg.model.crossnetwork.ICrossNetworkLimitCallback;
import com.tencent.wework.multitalk.util.VoipUtil;

public class MessageListVoiceOutgoingItemView extends MessageListVoiceBaseItemView {

    private static final String TAG = "MessageListVoiceOutgoingItemView";

    private ProgressBar mMessageSendingProgress = null;

    static class MsgCode {
        public static final int MSG_CODE_SHOW_SENDING_PROGRESS = 0x100;

        private MsgCode() {
        }
    }

    private Handler mHandler = new Handler(WwUtil.APPLICATION_CONTEXT.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_SHOW_SENDING_PROGRESS:
                    handleShowSendingProgress(true);
                    break;

            }
        }
    };

    public MessageListVoiceOutgoingItemView(Context context) {
        super(context);
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        ViewUtil.setViewGone(getVoiceTimeTextView());

        if (2 == status) {
            ViewUtil.setViewVisible(getVoiceTimeTextView());
        }
    }

    private static final int SENDING_PROGRESS_DELAY = 100;

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void onClick(View v) {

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

                showSendFailedOperation();

                break;

        }
    }

    private void handlePlayVoiceMsg() {

        CrossNetworkLimitManager.getInstance().check(getContext(), getMessageItem(), 0, new ICrossNetworkLimitCallback() {

            @Override
            public void onResult(boolean isOperationBlocked, String errorReason) {

                if (!isOperationBlocked) {

                    playVoiceMsg();
                }
            }
        });
    }

    private void playVoiceMsg() {

        WwLog.i(TAG, "playVoiceMsg");

        if (VoiceMsgEngine.getSingleInstance().isVoiceMsgPlaying(mConversationId, mMessageId, mMessageSubId)) {
            VoiceMsgEngine.getSingleInstance().stopPlay();
        } else {

            VoiceMsgEngine.VoiceMsgInfo msgInfo = new VoiceMsgEngine.VoiceMsgInfo(mFileId, mFileName, mFileSize, mFileEncryptSize, mAesKey, mConversationId, mMessageId, mMessageSubId, mContentType, mEncryptKey, mRamdomKey, mSessionId);

            try {
                final boolean isNearEnable = !ProximityEngine.getInstance().isNear(false);

                VoiceMsgEngine.getSingleInstance().startPlay(msgInfo, isNearEnable, new VoiceMsgEngine.IVoiceMsgPlayListener() {

                    @Override
                    public void onStop(int msgIndex, long conversationId, long msgId, int msgSubId) {

                        if (isSameMsg(conversationId, msgId, msgSubId)) {
                            getvComponetView().stopVoiceAnim();
                        }
                    }

                    @Override
                    public void onStart(int msgIndex, long conversationId, long msgId, int msgSubId) {

                        if (isSameMsg(conversationId, msgId, msgSubId)) {

                            tipsVolumeUp();

                            getvComponetView().startVoiceAnim();
                            notifyVoiceMsgClickPlay();
                        }
                    }

                    @Override
                    public void onError(int msgIndex, long conversationId, long msgId, int msgSubId) {

                    }

                    @Override
                    public void onCompletion(int msgIndex, long conversationId, long msgId, int msgSubId) {

                        if (isSameMsg(conversationId, msgId, msgSubId)) {

                            // 语音消息播放结束

                            getvComponetView().stopVoiceAnim();
                        }

                    }

                    @Override
                    public void onAllCompletion() {

                    }
                });

            } catch (Throwable e) {
                e.printStackTrace();
                WwLog.e(TAG, "playVoiceMsg", e.getMessage());
            }
        }
    }

    private void handleShowSendingProgress(boolean isShow) {
        if (isShow) {
            ViewUtil.setViewVisible(mMessageSendingProgress);
        } else {
            mHandler.removeMessages(MsgCode.MSG_CODE_SHOW_SENDING_PROGRESS);
            ViewUtil.setViewGone(mMessageSendingProgress);
        }
    }

    private void notifyShowSendingProgress() {
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SHOW_SENDING_PROGRESS, SENDING_PROGRESS_DELAY);
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_outgoing_voice_item_layout;
    }

    @Override
    protected int getMessageContentContainerViewBackgroundResource() {
        return R.drawable.message_outgoing_text_normal;
    }

    @Override
    protected int getMessageContentTVBackgroundResource() {
        return R.drawable.message_outgoing_text_background;
    }

    @Override
    protected int getTransformResultTextColor() {
        return WwUtil.getColor(R.color.color_FF83A9C8);
    }

    @Override
    protected int getTransformResultIcon() {
        return R.drawable.voice_transform_outgoing_result_icon;
    }

    @Override
    protected int getTransformViewBackground() {
        return R.drawable.message_list_voice_outgoing_item_transform_view_background;
    }

    @Override
    protected int getBackgroundResourceId() {

        if (isGroupedSubMessage()) {
            return R.drawable.message_list_text_item_view_outgoing_background;
        } else {
            return getMessageContentTVBackgroundResource();
        }
    }
}
