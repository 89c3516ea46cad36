/*
 * Implements a chat-list row for a voice message: it shows the duration, widens the bubble with
 * that duration, mirrors the voice engine's play state in an animation, and offers a long-press
 * menu. updateDataItem is the per-message entry point; it copies the file fields, sizes the
 * bubble, restores any voice-to-text result and syncs the animation. Voice-to-text runs through
 * VoiceMessageTransformHelper: onVoiceToText registers this view for two event topics, helper
 * events arrive in onTPFEvent, and that refreshes a lazily inflated transform view and may request
 * a delayed scroll when the row is last. The transform view has its own gestures: a double tap
 * previews the text, and a long press offers copy, forward and favorite built from a synthetic
 * text message. Subclasses supply the background, icon and text color used to style that view.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.RichTextMessageItem;
import com.tencent.wework.msg.model.VoiceMessageTransformHelper;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.Message;

/**
 * Acts as its own gesture, touch and long-click listener; the gesture callbacks serve only touches
 * on the transform view, routed through onTouch.
 */
public abstract class MessageListVoiceBaseItemView extends MessageListCommonItemView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnLongClickListener, View.OnTouchListener, ITPFEventListener {
    private static final String TAG = "MessageListVoiceBaseItemView";

    // 文件message
    String mFileId;
    /**
     * Filled from the message content's text, or "" when the content is null (see updateDataItem).
     */
    String mFileName;
    long mFileEncryptSize;
    long mFileSize;
    byte[] mAesKey;
    int mContentType;
    /**
     * These file fields are written only by setFileInfo and are not shown on screen here.
     */
    public byte[] mEncryptKey; //私聊
    public byte[] mRamdomKey;  //私聊
    public byte[] mSessionId;  //私聊

    /**
     * Read through MessageItem.enableDownload to gate the long-press menu and handleFileState.
     */
    protected int mFileState; //message文件当前的状态

    // 该语音是否未读过
    boolean misUnread = false;

    /**
     * Kept package-visible but may stay null until getvComponetView first looks it up, so callers
     * should go through that getter.
     */
    VoiceAnimComponetView vComponetView;

    TextView mMessageContentTV = null;
    private TextView mVoiceTimeTV = null;
    private View mMessageContentContainerView = null;

    /**
     * Bubble width in pixels for a one-second voice; the base of the scale in updateVoiceMsgWidth.
     */
    final int VOICE_MIN_WIDTH = WwUtil.getDimen(R.dimen.msg_voice_item_default_width);

    /**
     * Upper bound that updateVoiceMsgWidth clamps every computed width to.
     */
    final int VOICE_MAX_WIDTH = WwUtil.getDimen(R.dimen.msg_voice_item_maxwidth);

    public MessageListVoiceBaseItemView(Context context) {
        super(context);
    }

    /**
     * Registered together in onVoiceToText and unregistered together in onCollapseText; onTPFEvent
     * branches on each of them.
     */
    private static final String[] TOPICES = {
            "voice_message_transform",
            "event_topic_message_item_operation"
    };

    @Override
    public void bindView() {
        super.bindView();

        // Looked up eagerly so the content view gets its click and long-click listeners at bind
        // time rather than on first getter use.
        getmMessageContentTV();
    }

    /**
     * The container's id is used for the width lookup; the content's id for the lookup and for the
     * switch in onLongClick.
     */
    interface VoiceCommonResourceID extends CommonResourceID {
        int MESSAGE_CONTAINER = R.id.voice_message_content_container;
        int MESSAGE_CONTENT = R.id.voice_message_content;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Bound to the main looper so the posted runnable touches the UI thread even when
        // notifyScrollToBottom is reached from an event callback; both fields must exist before
        // any transform event arrives.
        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // 通知消息列表滚动到底部
                WwUtil.getEventCenter().dispatchEvent(
                        "topic_message_list_update",
                        117,
                        0, 0, mConversationId);
            }
        };
    }

    /**
     * Listeners are attached only once, on the first successful lookup, because later calls return
     * the cached view.
     */
    public TextView getmMessageContentTV() {
        if (mMessageContentTV == null) {
            mMessageContentTV = (TextView) this.findViewById(VoiceCommonResourceID.MESSAGE_CONTENT);
            mMessageContentTV.setOnClickListener(this);
            mMessageContentTV.setOnLongClickListener(this);
        }

        return mMessageContentTV;
    }

    public View getMessageContentContainerView() {
        if (mMessageContentContainerView == null) {
            mMessageContentContainerView = this.findViewById(VoiceCommonResourceID.MESSAGE_CONTAINER);
        }

        return mMessageContentContainerView;
    }

    public VoiceAnimComponetView getvComponetView() {
        if (vComponetView == null) {
            vComponetView = (VoiceAnimComponetView) findViewById(R.id.voice);
        }
        return vComponetView;
    }

    /**
     * The engine is queried with the full conversation, message and sub-id triple, so a recycled
     * row stops an animation left over from another message.
     */
    public void updataVoiceMsgPlayState() {
        if (VoiceMsgEngine.getSingleInstance().isVoiceMsgPlaying(mConversationId, mMessageId, mMessageSubId)) {
            // 该语音消息正在播放
            getvComponetView().startVoiceAnim();
        } else {
            getvComponetView().stopVoiceAnim();
        }
    }

    /**
     * A value of 5 shows as 5" before the bubble is resized to match.
     */
    public void setVoiceTime(int voiceTime) {
        StringBuffer sf = new StringBuffer();
        sf.append(voiceTime).append("\"");
        getVoiceTimeTextView().setText(sf.toString());
        updateVoiceMsgWidth(voiceTime);
    }

    /**
     * Only stores the values; nothing is redrawn, so calling it alone has no visible effect.
     */
    public void setFileInfo(String fileId, String fileName, long size, long fileEncryptSize, byte[] aesKey, int contentType, byte[] encryptKey
            , byte[] mRamdomKey, byte[] mSessionId, @MessageItem.FileState int fileState) {
        this.mFileId = fileId;
        this.mFileName = fileName;
        this.mFileEncryptSize = fileEncryptSize;
        this.mFileSize = size;
        this.mAesKey = aesKey;
        this.mContentType = contentType;
        this.mEncryptKey = encryptKey;
        this.mRamdomKey = mRamdomKey;
        this.mSessionId = mSessionId;
        this.mFileState = fileState;
    }

    protected final TextView getVoiceTimeTextView() {
        if (mVoiceTimeTV == null) {
            mVoiceTimeTV = (TextView) this.findViewById(R.id.message_item_voicetime);
        }
        return mVoiceTimeTV;
    }

    /**
     * Entries are added in a fixed order (favorite, voice-to-text, revoke, multi-select, delete,
     * debug), and doOperation(pos) maps the tapped row back by that insertion order, so
     * conditional items shift the positions of later ones.
     */
    @Override
    protected void showMoreOperationList() {
        if (!canShowMoreOperation()) {
            return;
        }
        // The superclass hook runs before the list is built and only after the permission check
        // has passed.
        super.showMoreOperationList();
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        if (isCanFavorite()) {
            data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
                @Override
                public void run() {
                    doFavorite();
                }
            });
        }

        addVoiceToTextOperation(data);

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

        // The debug entry appears in debug builds or when the runtime debug setting is on.
        if (WwUtil.APP_DEBUG || WwSetting.DEBUG_MODE.get()) {
            data.put(WwUtil.getString(R.string.debug_info), new Runnable() {
                @Override
                public void run() {
                    showDebugInfo();
                }
            });
        }
        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                data.doOperation(pos);
            }
        });
    }

    /**
     * While the file state blocks download (outside debug builds) the long press is consumed with
     * no menu, so neither this menu nor the superclass reacts.
     */
    @Override
    public boolean onLongClick(View view) {
        if (!enableDownload() && !WwUtil.APP_DEBUG) {
            return true;
        }

        boolean ret = false;
        switch (view.getId()) {
            case VoiceCommonResourceID.MESSAGE_CONTENT:
                showMoreOperationList();
                ret = true;
                break;
            default:
                break;
        }

        // Views other than the content fall through to the superclass; the press counts as handled
        // if either side handled it.
        if (!ret && !super.onLongClick(view)) {
            return false;
        }
        return true;
    }

    private boolean enableDownload() {
        return MessageItem.enableDownload(mFileState);
    }

    /**
     * Returns true after showing a toast when the state blocks download, so callers can stop; the
     * toast tells "still transmitting" apart from an error state.
     */
    protected boolean handleFileState() {
        if (!enableDownload()) {
            if (MessageItem.isInTransmitting(mFileState)) {
                ToastUtil.showToast(R.string.message_list_item_in_transmitting, Toast.LENGTH_LONG);
            } else {
                ToastUtil.showToast(R.string.message_list_item_transmitting_error, Toast.LENGTH_LONG);
            }
            return true;
        }
        return false;
    }

    /**
     * True only when conversation id, message id and sub id all match this row.
     */
    public boolean isSameMsg(long conversationId, long messageId, int subId) {
        if (conversationId == mConversationId && messageId == mMessageId && subId == mMessageSubId) {
            return true;
        }
        return false;
    }

    public void tipsVolumeUp() {
        if (VoiceMsgEngine.getSingleInstance().isNoVolume()) {
            // Shown only when the engine reports no volume.
            ToastUtil.showImageToast(WwUtil.getString(R.string.message_voice_volume_up), R.drawable.talk_volume);
        }
    }

    /**
     * With a 100px minimum and a 240px maximum: rate = 140/14 = 10 and minRate = 1; 5s gives
     * 100+4·10 = 140, 30s gives 100+90+20 = 210, 60s gives 100+90+50 = 240, and anything longer is
     * clamped to 240.
     */
    private void updateVoiceMsgWidth(int voiceTime) {
        int rate = (VOICE_MAX_WIDTH - VOICE_MIN_WIDTH) / 14;
        // Past ten seconds growth drops to a tenth of the rate, floored at 1px per second so
        // longer voices still widen when rate is below 10.
        int minRate = rate / 10;
        minRate = minRate <= 0 ? 1 : minRate;
        int msgWidth = VOICE_MIN_WIDTH;

        if (voiceTime <= 10) {
            msgWidth += (voiceTime - 1) * rate;
        } else {
            msgWidth += 9 * rate + (voiceTime - 10) * minRate;
        }

        msgWidth = msgWidth <= VOICE_MAX_WIDTH ? msgWidth : VOICE_MAX_WIDTH;
        ViewGroup.LayoutParams lp = getMessageContentContainerView().getLayoutParams();
        // Writes into the container's existing LayoutParams object in place.
        lp.width = msgWidth;
    }

    void notifyVoiceMsgClickPlay() {
        // Broadcast with no payload; listeners get no indication of which message was tapped.
        WwUtil.getEventCenter().dispatchEvent("event_topic_message_item_voice_clickplay", 0, 0, 0, null);
    }

    /**
     * The steps below read the inherited message ids, so they run after the superclass update.
     */
    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        setVoiceTime(messageItem.getmVoiceTime());
        setFileInfo(messageItem.getFileId(),
                messageItem.getContent() == null ? "" : messageItem.getContent().toString(),
                messageItem.getFileSize(),
                messageItem.getFileEncryptSize(),
                messageItem.getmAesKey(), messageItem.getContentType(),
                messageItem.getFileEncryptKey(),
                messageItem.getFileRandomKey(),
                messageItem.getFileSessionId(),
                messageItem.getFileState());

        // Restores the transform view from the helper's per-message state, so a recycled row shows
        // this message's text, progress or nothing.
        refreshTransformView(VoiceMessageTransformHelper.getInstance().getTransformState(getMessageID()));
        updataVoiceMsgPlayState();
    }
    /////////////////////////////////////////转文字功能    ////////////////////////////////////////////////////

    private void addVoiceToTextOperation(@NonNull DialogUtil.MoreOperationListData data) {

        // Voice-to-text is offered only when the feature is supported and third-party encryption
        // is off; both flags are logged for diagnosis.
        final boolean isSupportWw160VoiceToText = WwUtil.IWWUTIL_DELEGATE.isSupportWw160VoiceToText();
        final boolean isThirdEncryptEnable = MessageEncryptUtil.IsEncryptEnable();
        WwLog.i(TAG, "isSupportWw160VoiceToText:", isSupportWw160VoiceToText, "isThirdEncryptEnable:", isThirdEncryptEnable);

        if (isSupportWw160VoiceToText && !isThirdEncryptEnable) {

            // The message must also have been sent successfully and must not be limited across
            // networks.
            if (isSentOk() && !MessageEncryptUtil.IsEncryptEnable() && !isMessageCrossNetworkLimited()) {

                final VoiceMessageTransformHelper.TransformInfo transformInfo = VoiceMessageTransformHelper.getInstance().getTransformState(getMessageID());
                // No state offers "transform"; a running transform offers "stop"; a finished one
                // offers "collapse"; both of the last two call onCollapseText.
                if (transformInfo == null) {

                    data.put(WwUtil.getString(R.string.transform_to_text), new Runnable() {
                        @Override
                        public void run() {
                            onVoiceToText();
                        }
                    });
                } else {
                    if (transformInfo.isProcessing()) {
                        data.put(WwUtil.getString(R.string.stop_transform_to_text), new Runnable() {
                            @Override
                            public void run() {
                                onCollapseText();
                            }
                        });
                    } else {

                        data.put(WwUtil.getString(R.string.collapse_text), new Runnable() {
                            @Override
                            public void run() {
                                onCollapseText();
                            }
                        });
                    }
                }
            }
        }
    }

    protected void onVoiceToText() {
        WwLog.i(TAG, "onVoiceToText");

        // Registered before the transform starts so that the helper's progress and result events
        // reach onTPFEvent.
        WwUtil.getEventCenter().registerEventListener(this, TOPICES);

        // Nothing starts when the network check fails, but the listener stays registered.
        if (VoiceMessageTransformHelper.checkNetwork(getContext())) {
            // The persisted counter only tells first use from later uses; any value above zero
            // starts the transform at once.
            final int voiceToTextUseCount = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt("key_voice_to_text_use_count", 0);
            if (voiceToTextUseCount > 0) {
                startTransform();
            } else {
                // 首次使用时先弹出提示
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt("key_voice_to_text_use_count", voiceToTextUseCount + 1);
                DialogUtil.showCommonDialog(getContext(), null, WwUtil.getString(R.string.message_list_voice_transform_first_use),
                        WwUtil.getString(R.string.common_I_know), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the transform; any other
                                // dismissal leaves the message untransformed.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    startTransform();
                                }
                            }
                        });
            }
        }

    }

    private void startTransform() {
        // Keyed by this row's message id; the helper reports progress back under the same id.
        VoiceMessageTransformHelper.getInstance().startTransform(getMessageID(), getMessage());
    }


    ///////////////////////////////////////// 文字展示 ////////////////////////////////////////////

    protected abstract int getTransformViewBackground();

    /**
     * These resource values style the transform view when getTransformView first inflates it.
     */
    protected abstract int getTransformResultIcon();

    protected abstract int getTransformResultTextColor();

    protected abstract int getMessageContentTVBackgroundResource();

    protected abstract int getMessageContentContainerViewBackgroundResource();

    /**
     * Null until getTransformView(true) inflates the stub; getTransformView(false) returns it
     * without inflating.
     */
    private VoiceTransformView mTransformView;

    /**
     * With forceCreate false it never inflates, so callers that only hide or query the view avoid
     * creating it.
     */
    protected final VoiceTransformView getTransformView(boolean forceCreate) {
        if (mTransformView == null && forceCreate) {
            mTransformView = (VoiceTransformView) ViewUtil.findViewFromViewStub(this, R.id.vs_voice_transform_result_view, R.id.voice_transform_result_view);
            mTransformView.setBackgroundResource(getTransformViewBackground());
            mTransformView.setResultTextAttribuite(getTransformResultIcon(), getTransformResultTextColor());
            // Touches on the result text go to onTouch and the gesture detector, which is what
            // makes the double-tap preview work.
            mTransformView.setOnTouchListener(this);

            mTransformView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a taller layout asks for a scroll, so a shrinking or unchanged view
                    // does not move the list.
                    if (bottom > oldBottom) {
                        notifyScrollToBottom();
                    }
                }
            });
        }
        return mTransformView;
    }


    @Override
    public void onTPFEvent(String topic, int eventType, int param1, int param2, Object obj) {

        if (TextUtils.equals(topic, "voice_message_transform")) {
            switch (eventType) {
                // Event 100 for this row's message only triggers a scroll; obj is compared with
                // equals, so events for other messages are ignored.
                case 100: {
                    final IMessageItemDefine.MessageID msgID = getMessageID();
                    if (obj instanceof IMessageItemDefine.MessageID && obj.equals(msgID)) {
                        notifyScrollToBottom();
                    }
                }
                break;
                // Event 101 redraws the view from the helper's current state, and states 4 and 6
                // also show a failure toast.
                case 101: {
                    final IMessageItemDefine.MessageID msgID = getMessageID();
                    if (obj instanceof IMessageItemDefine.MessageID && obj.equals(msgID)) {
                        VoiceMessageTransformHelper.TransformInfo tranformInfo = VoiceMessageTransformHelper.getInstance().getTransformState(msgID);
                        refreshTransformView(tranformInfo);
                        if (tranformInfo != null) {
                            if (4 == tranformInfo.state ||
                                    6 == tranformInfo.state) {

                                ToastUtil.showImageToast(WwUtil.getString(R.string.message_list_voice_transform_failed), com.tencent.R.drawable.icon_fail);
                            }
                        }
                    }
                }
                break;

            }
        } else if (TextUtils.equals(topic, "event_topic_message_item_operation")) {
            // Events in this topic apply only when param2 equals this context's hash code, which
            // confines them to one screen.
            if (getContext().hashCode() != param2) {
                return;
            }
            switch (eventType) {

                case 104:
                    if (obj instanceof IMessageItemDefine.MessageID) {
                        final long remoteID = ((IMessageItemDefine.MessageID) obj).getRemoteId();
                        if (remoteID == mRemoteId) {
                            // do nothing;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Picks the view's state from transformInfo.state: null hides it; 4 and 6 drop the helper's
     * entry and hide it; 3 shows the result text and arms the copy/forward/favorite long press; a
     * processing state shows progress text.
     */
    private void refreshTransformView(VoiceMessageTransformHelper.TransformInfo transformInfo) {
        WwLog.d(TAG, "refreshTransformView transformInfo", transformInfo);
        View.OnLongClickListener onLongClickListener = null;
        if (transformInfo == null) {
            ViewUtil.setViewGone(getTransformView(false));
        } else {
            if (4 == transformInfo.state) {

                // Clearing the entry means the next getTransformState for this message returns
                // null, so the menu again offers "transform".
                VoiceMessageTransformHelper.getInstance().clearTransform(getMessageID());
                ViewUtil.setViewGone(getTransformView(false));

            } else if (6 == transformInfo.state) {

                VoiceMessageTransformHelper.getInstance().clearTransform(getMessageID());
                ViewUtil.setViewGone(getTransformView(false));


            } else if (ViewUtil.setViewVisibility(getTransformView(true), 3 == transformInfo.state)) {
                getTransformView(true).setResultText(transformInfo.getResultText());
                onLongClickListener = mTransformOnLongClick;
            } else if (ViewUtil.setViewVisibility(getTransformView(transformInfo.isProcessing()), transformInfo.isProcessing())) {
                getTransformView(true).setProcessingText(transformInfo.getResultText());
            }
        }

        // Any visible view is made at least as wide as the voice bubble; its long-click listener
        // is replaced, with null while processing, so only finished text gets the menu.
        if (ViewUtil.isViewVisible(getTransformView(false))) {
            getTransformView(true).setMinimumWidth(getMessageContentContainerView().getWidth());
            getTransformView(false).setOnLongClickListener(onLongClickListener);
        }
    }

    /**
     * Menu for the finished text; each action re-reads the helper state when tapped rather than
     * capturing it when the menu opens.
     */
    private final View.OnLongClickListener mTransformOnLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();

            data.put(WwUtil.getString(R.string.copy_item), new Runnable() {
                @Override
                public void run() {
                    final VoiceMessageTransformHelper.TransformInfo transformInfo = VoiceMessageTransformHelper.getInstance().getTransformState(getMessageID());
                    // Copies only when the state still exists and its text is non-empty; otherwise
                    // the tap does nothing.
                    if (transformInfo != null && !TextUtils.isEmpty(transformInfo.getResultText())) {
                        WwUtil.clipboardCopy("voice_to_text", transformInfo.getResultText());
                        ToastUtil.showLongToastAtMainThread(R.string.has_copied);
                    }

                }
            });

            data.put(WwUtil.getString(R.string.forward), new Runnable() {
                @Override
                public void run() {
                    doSingleForward(buildTransformMessage(), -1L, 132, null);
                }
            });

            data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
                @Override
                public void run() {
                    final MessageItem messageItem = buildTransformMessage();
                    if (messageItem == null) {
                        ToastUtil.showLongToastAtMainThread(R.string.favorite_fail);
                    } else {
                        // The context is cast to Activity, so this action needs the view to live
                        // inside an Activity.
                        CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, (Activity) getContext());
                    }
                }
            });

            DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int pos) {
                    data.doOperation(pos);
                }
            });

            return true;
        }
    };


    /**
     * Builds a stand-alone text message from the transform result: type 2 content with the text,
     * the original sender filled in, the voice id attached as fake collection app info, then
     * wrapped as a RichTextMessageItem in this conversation.
     */
    private MessageItem buildTransformMessage() {
        VoiceMessageTransformHelper.TransformInfo transformInfo = VoiceMessageTransformHelper.getInstance().getTransformState(getMessageID());
        // A missing transform state yields empty text and an empty voice id instead of failing
        // here.
        Message message = MessageManager.buildMessage(2, MessageManager.buildTextualMessage(transformInfo == null ? "" : transformInfo.getResultText()));
        message = MessageManager.fillRealMessage(getMessageItem().getSenderId(), message);
        message = CollectionProtocol.FillFakeCollectionMsgAppInfo(1, StringUtil.utf8String(transformInfo == null ? new byte[0] : transformInfo.getVoideId()), message);
        WwLog.d(TAG, "buildTransformMessage fakeCollectionMsgAppinfo", StringUtil.utf8String(message.getInfo().fakeCollectionMsgAppinfo));
        final MessageItem resultMessage = WwUtil.getFirstOne(MessageItem.build(new RichTextMessageItem(), getConversationItem().getConversation().getInfo(), message));
        if (resultMessage != null) {
            // The content is set again on the built item so the result text is present in its
            // displayed content.
            resultMessage.setContent(transformInfo == null ? "" : transformInfo.getResultText());
        }
        return resultMessage;
    }

    /**
     * Stops the transform, drops its cached state and unregisters both topics, so no further
     * transform events reach this row.
     */
    protected void onCollapseText() {
        WwLog.d(TAG, "onCollapseText");

        VoiceMessageTransformHelper.stopTransform(getMessage());
        VoiceMessageTransformHelper.getInstance().clearTransform(getMessageID());

        WwUtil.getEventCenter().unregisterEventListener(TOPICES, this);
    }

    /**
     * Created on the first touch of the transform view and reused for later touches.
     */
    protected GestureDetector mTextGestureDetector;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mTextGestureDetector == null) {
            mTextGestureDetector = newGestureDetector(getContext(), this, this);
        }
        return mTextGestureDetector.onTouchEvent(event);
    }

    /**
     * Long press is disabled in the detector so press-and-hold is left to the view's own
     * long-click listener set in refreshTransformView.
     */
    public static GestureDetector newGestureDetector(Context context, GestureDetector.OnGestureListener onGestureListener, GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        GestureDetector gestureDetector = new GestureDetector(context, onGestureListener);
        gestureDetector.setOnDoubleTapListener(onDoubleTapListener);
        gestureDetector.setIsLongpressEnabled(false);
        return gestureDetector;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here means onTouch does not consume the down event, so the view's normal
        // touch handling, including long click, still runs.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * A double tap on the transform text opens a preview of the result text for this message.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        VoiceMessageTransformHelper.TransformInfo transformInfo = VoiceMessageTransformHelper.getInstance().getTransformState(getMessageID());
        preview(getContext(), getMessageItem().getMessageID(), transformInfo.getResultText());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Both are created in initData and are used only by notifyScrollToBottom.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Only the last row scrolls the list; removing the pending runnable before posting it 5 ms
     * later merges a burst of layout and event triggers into one dispatch.
     */
    private void notifyScrollToBottom() {
        if (isLast()) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 5);
        }
    }

}
