/*
 * Abstract message-list row view that adds send-state and receipt (read-acknowledgement) UI on top
 * of its base row, with different behavior for outgoing and incoming messages. setExtraState
 * stores the receipt fields and then, for incoming rows only, runs setIncomingExtraState;
 * setStatus sends outgoing rows to setOutgoingStatus. The "sending" indicator is deferred by
 * posting handler message 102 with a 600 ms delay, and that message is removed again when a failed
 * or final status arrives. Clicks are routed by view id to the outgoing or incoming handler before
 * falling back to the base class. Tapping a receipt entry runs revokeByAck and then re-sends the
 * original message with a receipt attached.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MessageCommonStateView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IRevokeMessageCallback;
import com.tencent.weworklocal.foundation.model.Message;

public abstract class MessageListCommonItemView<T extends MessageItem> extends MessageListBaseItemView<T> {
	private static String TAG = "MessageListCommonItemView";

	/**
	 * Null until getReceiptStateView(true) inflates its view stub, so calls passing false can
	 * return null.
	 */
	private MessageListItemReceiptStateView mReceiptStateView;
	
	/**
	 * Null until getFooterView(true) inflates the footer stub.
	 */
	private MessageListItemFooterView mFooterView;

	/**
	 * True only when the message carries a receipt and showAck was false; setOutgoingStatus reads
	 * it to decide whether receipt text may be shown.
	 */
	private boolean mHasReceipt;
	/**
	 * Zero means no receipt entry; it is reset to 0 on every bind without a receipt.
	 */
	private int mReceiptEntryType = 0;
	
	/**
	 * Receipt text for outgoing rows; empty means setOutgoingStatus takes the entry or hide path
	 * instead of showing text.
	 */
	protected CharSequence mReceiptionState = "";
	/**
	 * Icon passed to setStateTip when continuous receipts are unsupported; 0 when the message has
	 * no receipt.
	 */
	private int mDefaultIcon;

    /**
     * A forced receipt always shows outgoing receipt text and, through hideReceiptAckState,
     * suppresses the incoming ack UI.
     */
    private boolean mHasForceReceipt;
    /**
     * When true, the outgoing receipt view is disabled in continuous-receipt mode.
     */
    private boolean mIsReceiptAllRead;

	public MessageListCommonItemView(Context context) {
		super(context);
	}

	public MessageListCommonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected final boolean hasReceiptEntry() {
	    return getReceiptEntryType() != 0;
	}
	
	protected final int getReceiptEntryType() {
	    return mReceiptEntryType;
	}

	/**
	 * With bInflate true, the stub is inflated at most once and the view is made visible on every
	 * call, so even a null check through this method shows the view; with false, the current
	 * reference is returned unchanged and may be null.
	 */
	protected final MessageListItemReceiptStateView getReceiptStateView(boolean bInflate) {
		if (bInflate && (mReceiptStateView == null)) {
			mReceiptStateView = (MessageListItemReceiptStateView) ViewUtil.findViewFromViewStub(
			        this, R.id.vs_message_item_receipt_status, R.id.message_item_receipt_status);
		}
		if (bInflate) {
			ViewUtil.setViewVisible(mReceiptStateView);
		}
		return mReceiptStateView;
	}
	
	/**
	 * The null check keeps the ViewStub from being inflated twice; as with the receipt view, a
	 * true argument also makes the footer visible.
	 */
	private MessageListItemFooterView getFooterView(boolean bInflate) {
	    if ((mFooterView == null) && bInflate) {
	        mFooterView = (MessageListItemFooterView) ((ViewStub)findViewById(R.id.vs_message_list_item_footer_view)).inflate();
	    }
	    if (bInflate) {
	        ViewUtil.setViewVisible(mFooterView);
	    }
        return mFooterView;
	}
	
	protected final boolean isMessageCrossNetworkLimited() {
	    return MessageItem.isCrossNetworkLimited(getMessageItem());
	}
	
    /**
     * Example: bHasReceipt true with showAck true leaves mHasReceipt false, but the entry type,
     * text, icon and all-read flag are still stored.
     */
    @Override
    public void setExtraState(int status, CharSequence dateSeg,
            boolean bHasReceipt, boolean bNeedAck, CharSequence receiptionState, int ackState, Message message,
            boolean bSelectMode, boolean bMultiSelected, int receiptEntryType, long openedMsgTs, boolean showSending,
            int defaultIcon, boolean receiptAllRead, @MessageItem.FileState int crossNetwork, boolean showAck,
            boolean isForceReceipt) {
        super.setExtraState(status, dateSeg, bHasReceipt, bNeedAck, receiptionState, ackState,
                message, bSelectMode, bMultiSelected, receiptEntryType, openedMsgTs, showSending, defaultIcon,
                receiptAllRead, crossNetwork, showAck, isForceReceipt);
        
        mHasReceipt = bHasReceipt && !showAck;
        mHasForceReceipt = isForceReceipt;
        
        // Every receipt field is overwritten on each bind, so a view bound to a new message keeps
        // none of the previous message's receipt data.
        if (bHasReceipt) {
            mReceiptEntryType = receiptEntryType;
            mReceiptionState = receiptionState;
            mDefaultIcon = defaultIcon;
            mIsReceiptAllRead = receiptAllRead;
            
        } else {
            mReceiptEntryType = 0;
            mReceiptionState = "";
            mDefaultIcon = 0;
            mIsReceiptAllRead = false;
        }
        
        if (bHasReceipt && !isForceReceipt) {
            if (!EnterpriseManagerEngine.isSupportForceContinuousReceipt(mIsSupportForceReceipt) &&
                    !EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt()) {
                isSupportMessageReceipt(message);
            }
        }
        
        // Outgoing rows get their receipt UI from setStatus instead; setIncomingExtraState calls
        // the base setExtraState again with the same arguments.
        if (!isOutgoing()) {
            setIncomingExtraState(status, dateSeg, bHasReceipt, bNeedAck, receiptionState, ackState, message,
                    bSelectMode, bMultiSelected, receiptEntryType, openedMsgTs, showSending, defaultIcon,
                    receiptAllRead, crossNetwork, showAck, isForceReceipt);
        }
        
    }
    
    /**
     * A || (!A && B) reduces to A || B: true when the delegate reports support, or otherwise for
     * content types 2 and 0.
     */
    private boolean isSupportMessageReceipt(Message message) {
        return WwUtil.IWWUTIL_DELEGATE.isSupportWW160MessageReceipt() || (!WwUtil.IWWUTIL_DELEGATE.isSupportWW160MessageReceipt()
                && (message.getInfo().contentType == 2 || message.getInfo().contentType == 0));
    }
	
	/**
	 * setOutgoingStatus also calls super.setStatus, so the base status is applied twice for
	 * outgoing rows.
	 */
	@Override
	public void setStatus(int status) {
	    super.setStatus(status);
	    if (isOutgoing()) {
	        setOutgoingStatus(status);
	    }
	}
	
	@Override
	protected boolean onCommonViewClick(View v) {
	    // The direction-specific handler runs first; the base handler sees the click only when
	    // that handler returns false.
	    return (isOutgoing() ? onOutgoingViewClick(v) : onIncomingViewClick(v)) || super.onCommonViewClick(v);
	}
	
	private void notifyShowSendingProgress() {
	    // The 600 ms delay keeps a quick send from flashing the sending indicator; handleMessage
	    // shows it only if the message is still pending.
	    mHandler.sendEmptyMessageDelayed(102, 600);
	}
	
    /**
     * Passing false only cancels the pending message and leaves the visible state alone, so
     * callers hide or replace the common state view themselves.
     */
    private void handleShowSendingProgress(boolean bShow) {
        if (bShow) {
            ViewUtil.setViewGone(getReceiptStateView(false));
            getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SENDING);
        } else {
            mHandler.removeMessages(102);
        }
    }
    
    private void revokeMessageByAck(Message msg, final IRevokeMessageCallback callback) {
        // The caller's callback runs before the result switch, so its progress dialog is dismissed
        // before any toast appears.
        MessageManager.revokeByAck(msg, new IRevokeMessageCallback() {

            @Override
            public void onResult(int errorCode, Message msg) {
                Log.d(TAG, "revokeByAck", "onResult", errorCode, IMessageItemDefine.MessageID.getMessageID(msg));

                if (callback != null) {
                    callback.onResult(errorCode, msg);
                }
                
                switch (errorCode) {
                case 0:
                    // sendResult stays false when the item, its conversation, or the conversation
                    // object is missing, and that leads to the failure toast.
                    boolean sendResult = false;
                    T msgItem = getMessageItem();
                    if (msgItem != null) {
                        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(msgItem.getConversationId());
                        if (conv != null && conv.getConversation() != null) {
                            sendResult = MessageManager.getInstance().sendMessageWithReceiption(conv.getConversation(), msgItem.getOriginalMessage(), false);
                        }
                    }
                    
                    if (sendResult) {
                        StatisticsUtil.addCommonRecordWithCurrVid(78502585, "add_receipt_count");
                        MessageManager.notifyMessageAttachReceipt();
                    } else {
                        ToastUtil.showLongToastAtMainThread(R.string.common_add_failed);
                    }
                    break;

                // Error 7 gets its own timeout toast; every other non-zero code gets the generic
                // failure toast.
                case 7:
                    ToastUtil.showLongToastAtMainThread(R.string.message_list_receiption_by_ack_timeout);
                    break;
                    
                default:
                    ToastUtil.showLongToastAtMainThread(R.string.common_add_failed);
                    break;
                }                
            }
        });
    }
    
    /**
     * The persisted counter limits the confirmation dialog to the first use: at count 0 the dialog
     * appears, OK stores 1, and later taps go straight to the add-receipt flow; Cancel leaves the
     * count at 0.
     */
    private void onReceiptEntryClicked() {
        final int showCount = ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                .getInt("key_message_add_receiption_entry_tips_show_count", 0); 
        if (showCount < 1) {
            DialogUtil.showCommonDialog(getContext(),
                    null, WwUtil.getString(R.string.message_list_receiption_entry_tips),
                    WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                T msgItem = getMessageItem();

                                ConfigFactory.getInstance().getCommonConfig_SingleProcess()
                                        .setInt("key_message_add_receiption_entry_tips_show_count", showCount + 1);
                                showProgress(WwUtil.getString(R.string.message_list_adding_receiption));
                                if (msgItem != null) {
                                    if (NetworkUtil.isNetworkConnected()) {
                                        // The statistic is recorded only while the network is
                                        // connected, but the request is sent either way.
                                        StatisticsUtil.addCommonRecordWithCurrVid(78502585, "icon_reply_message");
                                    }
                                    revokeMessageByAck(msgItem.getOriginalMessage(), new IRevokeMessageCallback() {

                                        @Override
                                        public void onResult(int errorCode, Message msg) {
                                            // Dismisses the progress dialog shown just above once
                                            // revokeMessageByAck reports any result.
                                            dismissProgress();
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    });

        } else {
            T msgItem = getMessageItem();
            showProgress(WwUtil.getString(R.string.message_list_adding_receiption));
            if (NetworkUtil.isNetworkConnected()) {
                StatisticsUtil.addCommonRecordWithCurrVid(78502585, "icon_reply_message");
            }
            
            revokeMessageByAck(msgItem.getOriginalMessage(), new IRevokeMessageCallback() {

                @Override
                public void onResult(int errorCode, Message msg) {
                    dismissProgress();
                }
            });
        }
    }
	
	/**
	 * Status 1 schedules the sending indicator, 3 shows the send-failed state, and any other
	 * status shows receipt text, a receipt entry, or nothing.
	 */
	protected void setOutgoingStatus(int status) {
	    super.setStatus(status);
	    
	    switch (status) {
        case 1:
            ViewUtil.setViewGone(getReceiptStateView(false));
            
            // Subclasses with their own send indicator hide the common state view and never
            // schedule message 102.
            if (hasCustomSendState()) {
                ViewUtil.setViewGone(getCommonStateView(false));
            } else {
                // A visible state other than "sending", such as an earlier failure, is hidden at
                // once, while one already showing "sending" is kept so it does not flicker.
                if (ViewUtil.isViewVisible(getCommonStateView(false)) && 
                        (getCommonStateView(false).getState() != MessageCommonStateView.CommonState.COMMON_STATE_SENDING)) {
                    ViewUtil.setViewGone(getCommonStateView(false));
                }
                notifyShowSendingProgress();
            }
            break;

        case 3:
            // Cancels the deferred indicator so it cannot later overwrite the failed state.
            handleShowSendingProgress(false);            
            ViewUtil.setViewGone(getReceiptStateView(false));
            // The listener and failed state are applied only when setViewVisibility reports true.
            if (ViewUtil.setViewVisibility(getCommonStateView(true), true)) {
                getCommonStateView(true).setOnClickListener(this);
                getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED);
            }
            break;

        default:
            handleShowSendingProgress(false);
            ViewUtil.setViewGone(getCommonStateView(false));
            
            boolean showReceiptState = false;
            if (!TextUtils.isEmpty(mReceiptionState) && !mHandler.hasMessages(102)) {
                boolean showReceipt = false;
                // Decision: a forced receipt shows; the last outgoing normal-receipt message
                // shows; otherwise the text is hidden if attachment or forced continuous receipts
                // are supported and shown if not. Example: not forced, not last, attachment
                // continuous supported gives false.
                if (mHasReceipt) {
                    if (mHasForceReceipt) {
                        showReceipt = true;
                        
                    } else if (isLastOutgoingMessageWithNormalReceipt()) {
                        showReceipt = true;
                        
                    } else {
                        // 最后一条不是普通回执消息
                        if (EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt() ||
                                EnterpriseManagerEngine.isSupportForceContinuousReceipt(mIsSupportForceReceipt)) {
                            // 支持附件跟随消息连续回执 或者 强制回执连续回执,就不显示
                            showReceipt = false;
                        } else {
                            // 不支持
                            showReceipt = true;
                        }
                    }
                }
                
                // Passing showReceipt to the getter inflates the view only when it will be shown;
                // when false, an existing view is hidden, or null comes back.
                showReceiptState = ViewUtil.setViewVisibility(getReceiptStateView(showReceipt), showReceipt);
                // With forced continuous receipts supported, the view is disabled once everyone
                // has read it and the tip has no icon; otherwise the tip uses mDefaultIcon.
                if (showReceiptState) {
                    boolean isSupportContinuationReceipt = EnterpriseManagerEngine.isSupportForceContinuousReceipt();
                    if (isSupportContinuationReceipt && !isLastOutgoingMessageWithNormalReceipt()) {
                        ViewUtil.setViewEnable(getReceiptStateView(showReceipt), !mIsReceiptAllRead);
                        getReceiptStateView(showReceipt).setStateTip(mReceiptionState, 0, 0);
                        
                    } else if (isSupportContinuationReceipt) {
                        ViewUtil.setViewEnable(getReceiptStateView(showReceipt), !mIsReceiptAllRead);
                        getReceiptStateView(showReceipt).setStateTip(mReceiptionState, 0, 0);
                        
                    } else {
                        getReceiptStateView(showReceipt).setStateTip(mReceiptionState, mDefaultIcon, 0);
                    }
                    
                    // Clicks on the receipt text open the receipt details through
                    // onOutgoingViewClick.
                    getReceiptStateView(showReceipt).setOnClickListener(this);
                }
            } else if (hasReceiptEntry()) {
                if (getReceiptStateView(true) == null) {
                    break;
                }
                
                boolean bShowEntry = false;
                // Only entry type 1 gets the entry setup, click listener and notification with
                // mRemoteId.
                if (getReceiptEntryType() == 1) {
                    bShowEntry = true;
                    getReceiptStateView(true).setEntry(false);
                }
                
                if (bShowEntry) {
                    getReceiptStateView(true).setOnClickListener(this);
                    MessageManager.getInstance().notifyMessageSendWithReceiptionEntry(mRemoteId);
                }
                
            } else {
                ViewUtil.setViewGone(getReceiptStateView(false));
            }
            break;
        }
	}

	/**
	 * Subclasses can override this to change what a tap on the send-state view does.
	 */
	protected void onCommonStatusViewClick() {
	    showSendFailedOperation();
	}
	
	private boolean onOutgoingViewClick(View v) {
	    // Returns true when the click was handled; the footer id breaks out to false so the base
	    // class can handle it.
	    switch (v.getId()) {
	    case R.id.message_list_item_state_view: {
	            onCommonStatusViewClick();
	        }
	        return true;
	        
	    case R.id.message_list_item_footer_view:
	        break;
	        
	    case R.id.message_item_receipt_status:
	        // The same view id starts the add-receipt flow when an entry is shown, or opens the
	        // details for mRemoteId otherwise.
	        if (hasReceiptEntry()) {
                onReceiptEntryClicked();
                
            } else {
                onReceiptDetailClicked(mRemoteId);
            }
	        
	        return true;
	    }
	    
	    return false;
	}
	
    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Only message 102 is acted on; false is returned for every message.
        switch (msg.what) {
            case 102: {
                handleShowSendingProgress(true);
            } break;

            default: {
            } break;
        }
        return false;
    }

    private void onReceiptonAckFailedClicked() {
        // An expired message gets only an informational dialog; otherwise the resend dialog calls
        // sendReceiptionAck(null), which reloads the message by its ids.
        if (getMessageItem().isExpired()) {
            DialogUtil.showCommonDialog(getContext(),
                    null, WwUtil.getString(R.string.message_list_message_expired),
                    WwUtil.getString(R.string.common_ok), null);
        } else {
            DialogUtil.showCommonDialog(getContext(), 
                    null, WwUtil.getString(R.string.message_list_item_receiption_send_failed),
                    WwUtil.getString(R.string.resend), WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
    
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                sendReceiptionAck(null);
                                break;
                            }
                        }
                    });
        }
    }
    
    private void sendReceiptionAck(Message msg) {
        // A null argument is resolved through mConversationId, mMessageId and mMessageSubId; if no
        // item is found, the ack is logged and skipped.
        if (msg == null) {
            MessageItem msgItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, mMessageSubId);
            if (msgItem == null) {
                Log.w(TAG, "sendReceiptionAck", "Argument is null");

                return;
            } else {
                msg = msgItem.getOriginalMessage();
            }
        }
        MessageManager.getInstance().sendReceiptionAck(msg);
    }
    
    /**
     * Forced receipts hide the incoming ack state.
     */
    private boolean hideReceiptAckState() {
        return mHasForceReceipt;
    }
    
    private void showReceiptAckProgress() {
        // The null check goes through the inflating getter, so the view becomes visible even when
        // progress is hidden.
        if (!hideReceiptAckState() && getReceiptStateView(true) != null) {
            getReceiptStateView(true).showProgress(true);
        }
    }
    
    protected void setIncomingExtraState(int status, CharSequence dateSeg,
            boolean bHasReceipt, boolean bNeedAck, CharSequence receiptionState,
            int ackState, Message message, boolean bSelectMode, boolean bMultiSelected,
            int receiptEntryType, long openedMsgTs, boolean showSending, int defaultIcon,
            boolean receiptAllRead, @MessageItem.FileState int crossNetwork, boolean showAck, boolean isForceReceipt) {
        super.setExtraState(status, dateSeg, bHasReceipt, bNeedAck, receiptionState, ackState,
                message, bSelectMode, bMultiSelected, receiptEntryType, openedMsgTs, showSending, defaultIcon,
                receiptAllRead, crossNetwork, showAck, isForceReceipt);
        
        // The base state is applied first; if the receipt stub cannot be inflated, the incoming
        // receipt UI is skipped.
        if (getReceiptStateView(true) == null) {
            return;
        }
        
        // The feedback flag is false for showAck and forced receipts and true for the last
        // incoming normal-receipt message. In other cases it is false only when attachment or
        // forced continuous receipts are supported.
        if (bHasReceipt) {
            boolean hideReceiptAckState = hideReceiptAckState();
            boolean isCurrentVersionSupportFeedback = true;
            if (showAck) {
                isCurrentVersionSupportFeedback = false;                
                
            } else if (isForceReceipt) {
                //强制性回执消息不显示回复状态信息
                isCurrentVersionSupportFeedback = false;
            } else if (isLastIncomingMessageWithNormalReceipt()) {
                isCurrentVersionSupportFeedback = true;
            } else {
                // 最后一条不是普通回执消息
                if (EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt() ||
                        EnterpriseManagerEngine.isSupportForceContinuousReceipt(mIsSupportForceReceipt)) {
                    // 支持附件跟随消息连续回执 或者 强制回执连续回执,就不显示
                    isCurrentVersionSupportFeedback = false;
                } else {
                    // 不支持
                    isCurrentVersionSupportFeedback = true;
                }
            }

            // Clears any listener or disabled state left by an earlier bind of this view.
            getReceiptStateView(true).setOnClickListener(null);
            getReceiptStateView(true).setEnabled(true);
            // Example: bNeedAck true with ackState 0 lands here, not in the ackState 0 branch
            // below, which therefore handles only messages that need no ack. Here the tip is
            // blanked when the text is empty or forced continuous receipts are supported, and the
            // view is disabled.
            if ((bNeedAck && (ackState == 0)) || (ackState == 3)) {
                if (TextUtils.isEmpty(receiptionState) || EnterpriseManagerEngine.isSupportForceContinuousReceipt()) {
                    WwLog.w(TAG, "setIncomingExtraState err, set tip empty", receiptionState, EnterpriseManagerEngine.isSupportForceContinuousReceipt());
                    //如果是空的就不再设置icon tips
                    getReceiptStateView(isCurrentVersionSupportFeedback).setStateTip("", 0, 0);
                } else {
                    getReceiptStateView(isCurrentVersionSupportFeedback).setStateTip(receiptionState, mDefaultIcon, 0);
                }
                getReceiptStateView(true).setEnabled(false);
            } else {
                // ackState 1 shows progress, and 2 marks a failed ack. A failed ack is retried
                // automatically in select mode or when ack UI is hidden; otherwise it shows a
                // failed icon that opens the resend dialog through onIncomingViewClick.
                if (ackState == 1) {
                    showReceiptAckProgress();

                } else if (ackState == 2) {
                    Log.d(TAG, "setExtraState", "ackState", ackState);
                    if (bSelectMode || hideReceiptAckState) {
                        showReceiptAckProgress();
                        sendReceiptionAck(message);
                        
                    } else {
                        // 显示失败图标，点击后去重发回执消息
                        if (!hideReceiptAckState) {
                            getReceiptStateView(true).setFailedState(true);
                            getReceiptStateView(true).setOnClickListener(this);
                        }
                    }
                } else if (ackState == 0) {
                    if (bSelectMode || hideReceiptAckState) {
                        showReceiptAckProgress();
                        sendReceiptionAck(message);
                    }
                    
                } else if (bNeedAck && isCurrentVersionSupportFeedback) {
                    getReceiptStateView(true).setStateTip(receiptionState, 0, 0);
                }
            }
            
            // Passing the flag to the getter means a false value returns the already-inflated
            // view, which is then hidden.
            ViewUtil.setViewVisibility(getReceiptStateView(isCurrentVersionSupportFeedback), isCurrentVersionSupportFeedback);
        
        } else {
            ViewUtil.setViewGone(getReceiptStateView(false));
        }
    }

    private boolean onIncomingViewClick(View v) {
        // The receipt status id on incoming rows always opens the ack-failed handling, since a
        // listener is attached there only in the failed state.
        switch (v.getId()) {
        case R.id.message_list_item_state_view: {
                onCommonStatusViewClick();
            }
            return true;
            
        case R.id.message_item_receipt_status: {                
                onReceiptonAckFailedClicked();
            }
                
            return true;
        }
        
        return false;
    }        
    
    /**
     * Default false; a subclass returning true hides the common state view during sending and
     * skips the deferred indicator.
     */
    protected boolean hasCustomSendState() {
        return false;
    }
 }
