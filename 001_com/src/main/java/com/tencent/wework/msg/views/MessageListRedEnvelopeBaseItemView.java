/*
 * Renders a red envelope chat message and runs the tap-to-open flow for it. updateDataItem passes
 * the message's envelope content to the content view, which also gets this view's click and
 * long-click listeners. A tap passes a one-second throttle, shows a progress indicator and calls
 * RedEnvelopesService: it queries or grabs depending on the envelope type and whether the current
 * user is in its target list. The callback hides the indicator, then either opens a collector or
 * detail activity, chosen by handleGrabHongBao, or maps the error code to a dialog or a failure
 * toast. A long press on the content view opens a menu whose only entry deletes the message.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.controller.RedEnvelopeCollectorActivity;
import com.tencent.wework.enterprise.redenvelopes.controller.RedEnvelopeDetailActivity;
import com.tencent.wework.enterprise.redenvelopes.model.RedEnvelopeDataHelper;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopeGrabCallBack;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryDetailCallBack;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesGrabHongBaoResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Subclasses must make contentView() return a View that also implements
 * IMessageRedEnvelopeItemView, because getRedEnveItemView casts it to both types.
 */
public abstract class MessageListRedEnvelopeBaseItemView extends MessageListCommonItemView {
    private static final String TAG = "MessageListRedEnvelopeBaseItemView";

    /**
     * Cached cast of contentView(), filled lazily on first use and never cleared.
     */
    private IMessageRedEnvelopeItemView mRedEnvItemView = null;

    /**
     * Minimum gap in milliseconds between two accepted clicks.
     */
    private static final long TIME_CLICK_INTERVAL = 1000;
    /**
     * Time of the last accepted click; -1 means none yet, so the first click always passes the
     * throttle.
     */
    private long mLastClickTime = -1;

    /**
     * Package-private, so only classes in this package can subclass it directly.
     */
    MessageListRedEnvelopeBaseItemView(Context context) {
        super(context);
    }

    /**
     * Returns the content view as an IMessageRedEnvelopeItemView and attaches this view's click
     * and long-click listeners on every call, so listeners are set even if the content view was
     * bound late.
     */
    private IMessageRedEnvelopeItemView getRedEnveItemView() {
        if (mRedEnvItemView == null) {
            mRedEnvItemView = (IMessageRedEnvelopeItemView) contentView();
        }
        // If contentView() returns null the cache stays null and a later call retries the lookup;
        // callers such as setRedEnvelopeMessage dereference the result directly.
        if (mRedEnvItemView != null) {
            ((View) mRedEnvItemView).setOnClickListener(this);
            ((View) mRedEnvItemView).setOnLongClickListener(this);
        }
        return mRedEnvItemView;
    }

    /**
     * Throttles every click, not only those on the content view. Example: last accepted click at
     * 10,000 ms, a click at 10,600 gives 600 < 1000 and is dropped without moving mLastClickTime;
     * a click at 11,000 gives 1000 and is accepted.
     */
    @Override
    public void onClick(View v) {
        // Math.abs makes a clock that moved backwards by more than a second also count as a fresh
        // click.
        if (Math.abs(System.currentTimeMillis() - mLastClickTime) <
                TIME_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        // The base handling runs before the null check, so it sees every throttled-in click even
        // when no message is bound.
        super.onClick(v);
        MessageItem messageItem = getMessageItem();
        if (messageItem == null) {
            return;
        }

        // Only a tap on the content view starts the open flow; other views rely on the base class
        // handling above.
        if (v == contentView()) {

            onRedEnvelopeItemClicked();
        }
    }

    /**
     * Returning true consumes the long press, so Android does not also deliver a click for it;
     * this also happens when no message item is bound.
     */
    @Override
    public boolean onLongClick(View v) {
        if (getMessageItem() != null) {
            if (v == contentView()) {
                onRedEnvelopeItemLongClicked();
            } else {
                // Long presses on views other than the content view keep the base class behaviour
                // and its return value.
                return super.onLongClick(v);
            }
        }

        return true;
    }

    /**
     * Binds the envelope content and scene, then picks the bubble style; the argument is true for
     * incoming messages and false for outgoing ones.
     */
    public void setRedEnvelopeMessage(WwRedenvelopes.HongBaoMsgContent hongBaoMsgContent, UserSceneType userScene) {
        getRedEnveItemView().setRedEnvelopeItem(hongBaoMsgContent, userScene);
        getRedEnveItemView().setRedEnvelopeMessageItemBubble(!isOutgoing());
    }

    /**
     * Requires a bound message carrying red envelope content, otherwise it logs and returns before
     * any progress indicator is shown.
     */
    public void onRedEnvelopeItemClicked() {

        MessageItem messageItem = getMessageItem();
        if (messageItem == null || messageItem.getRedEnvelopeMsg() == null) {
            WwLog.d("MessageListRedEnvelopeBaseItemView", "get messageItem error");
            return;
        }

        RedEnvelopesService service = RedEnvelopesService.getService();
        // The indicator is shown before the service call and hidden only at the start of the
        // matching callback, so each path below must reach that callback.
        handleProgress(true);
        // Final copies let the anonymous callbacks read the message and ticket after this method
        // returns.
        final MessageItem item = messageItem;
        String hbId = messageItem.getRedEnvelopeMsg().hongbaoid;
        final String ticket = StringUtil.getStringFromUTF8ByteString(messageItem.getRedEnvelopeMsg().hbticket);
        int type = messageItem.getRedEnvelopeMsg().hongbaotype;

        // This int is the vid handed to both service calls and, in the grab path, to the collector
        // activity.
        final int vid = messageItem.getRedEnvelopeMsg().vidticket;

        // Stays false when tovidlist is null or empty. Example: tovidlist [5, 7] with current vid
        // 7 sets it true at index 1 and stops the scan.
        boolean isTarget = false;
        long tovids[] = messageItem.getRedEnvelopeMsg().tovidlist;
        if (tovids != null) {
            for (int i = 0; i < tovids.length; i++) {
                if (tovids[i] == AccountHelper.getVid()) {
                    isTarget = true;
                    break;
                }
            }
        }

        // type 3 envelopes not addressed to the current user are only queried, all others are grabbed
        if (type == 3 && !isTarget) {
            // Example: type 3 with tovidlist [5] and current vid 7 takes this query branch; the
            // same envelope with current vid 5 is grabbed instead.
            WwLog.d("MessageListRedEnvelopeBaseItemView", "query redEnvelope ", hbId, messageItem.getRedEnvelopeMsg().hongbaotype, ticket);
            service.queryHongBaoDetail(hbId, ticket, vid,
                    new IRedEnvelopesQueryDetailCallBack() {
                        @Override
                        public void onResult(boolean errsucc, int errcode,
                                             final RedEnvelopesQueryDetailResult getDetailResult) {
                            WwLog.d("MessageListRedEnvelopeBaseItemView", "query HongBao result", errsucc, errcode);

                            // Hidden first so that every outcome, success or any error code,
                            // removes the indicator.
                            handleProgress(false);
                            // Success needs all four checks; errsucc true with errcode 0 but a
                            // null info object matches none of the codes below and ends at the
                            // failure toast.
                            if (errsucc && getDetailResult != null && getDetailResult.getInfo() != null && errcode == 0) {
                                int redEnvelopeType = getDetailResult.getInfo().hongbaotype;
                                int subHongBaoType = getDetailResult.getInfo().subhongbaotype;
                                int hongBaoStatus = getDetailResult.getInfo().status;
                                // isSender compares the envelope's sender vid with the logged-in
                                // account vid.
                                boolean isSender = (getDetailResult.getInfo().sendervid == AccountHelper.getVid());
                                // hasHand becomes true if any receive entry carries the current
                                // vid; the loop keeps scanning but later matches change nothing,
                                // and each entry's getInfo() must be non-null.
                                boolean hasHand = false;
                                if (getDetailResult.getReceiveInfoList() != null) {
                                    for (int i = 0; i < getDetailResult.getReceiveInfoList().length; i++) {
                                        long vid = getDetailResult.getReceiveInfoList()[i].getInfo().vid;
                                        if (!hasHand && vid == AccountHelper.getVid()) {
                                            hasHand = true;
                                        }
                                    }
                                }
                                //获取目标vid列表
                                boolean isTarget = false;
                                // Recomputed from the message rather than the detail result, so it
                                // matches the value used when choosing query over grab.
                                long tovids[] = item.getRedEnvelopeMsg().tovidlist;
                                if (tovids != null) {
                                    for (int i = 0; i < tovids.length; i++) {
                                        if (tovids[i] == AccountHelper.getVid()) {
                                            isTarget = true;
                                            break;
                                        }
                                    }
                                }
                                // Example: status 2 returns true and opens the collector page with
                                // the detail result, conversation id and local message id.
                                if (handleGrabHongBao(redEnvelopeType, subHongBaoType, hongBaoStatus, hasHand, isSender, isTarget)){
                                    RedEnvelopeCollectorActivity.queryRedEnvelope(getDetailResult, item.getConversationId(), item.getLocalId());
                                } else {
                                    // The detail page also receives hasHand and whether the
                                    // conversation is a whole-staff conversation, looked up from
                                    // mConversationId.
                                    RedEnvelopeDetailActivity.openRedEnvelopeDetail(getDetailResult, item.getSenderId(), ticket, hasHand,
                                            ConversationEngine.getInstance().isWholeStaffConversation(mConversationId),
                                            new UserSceneType(mConversationId), mConversationId);
                                }
                            } else if (errcode == -1900014) {
                                // The error codes are tested in order and the first match wins;
                                // any code not listed ends at the failure toast.
                                RedEnvelopeDataHelper.showDialogWhenTicketValid(getContext());
                            } else if (errcode == -1900015 && getDetailResult != null
                                    && getDetailResult.getInfo() != null
                                    && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(getDetailResult.getInfo().errmsg))) {
                                // Only taken when the result carries a non-empty errmsg; with no
                                // message this code falls through to the generic failure toast.
                                RedEnvelopeDataHelper.showDialogWhenRickControlError(getContext(), StringUtil.getStringFromUTF8ByteString(getDetailResult.getInfo().errmsg));
                            } else if (errcode == -1900005) {
                                // The positive button starts onBindWX; cancel or any other button
                                // just closes the dialog.
                                DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.red_envelop_rebind_wx_before_collect), null, WwUtil.getString(R.string.red_envelop_to_auth), WwUtil.getString(R.string.common_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        onBindWX();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            } else if (errcode == -1900001) {
                                DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.red_envelop_bind_wx_before_collect), null, WwUtil.getString(R.string.red_envelop_to_bind_wx), WwUtil.getString(R.string.common_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        onBindWX();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            } else if (errcode == -1900018) {
                                // A single confirm button whose listener does nothing beyond
                                // closing the dialog.
                                DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.red_envelop_wx_account_banned_tips),
                                        null, WwUtil.getString(R.string.common_sure), null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            } else if (errcode == -1900050) {
                                // No listener is passed, so the confirm button only dismisses.
                                DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.red_envelop_not_real_name_tips),
                                        null, WwUtil.getString(R.string.common_sure), null, null);
                            } else {
                                ToastUtil.showToast(R.string.red_envelope_open_fail, Toast.LENGTH_SHORT);
                            }
                        }
                    });

        } else {
            WwLog.d("MessageListRedEnvelopeBaseItemView", "grab redEnvelope ", hbId, messageItem.getRedEnvelopeMsg().hongbaotype, ticket);
            // Mirrors the query callback above; the differences are the result type and the
            // collector and detail entry points it opens.
            service.grabHongBao(hbId, ticket, vid,
                    new IRedEnvelopeGrabCallBack() {

                        public void onResult(boolean errsucc,
                                             int errcode,
                                             final RedEnvelopesGrabHongBaoResult grabResult) {
                            WwLog.d("MessageListRedEnvelopeBaseItemView", "grab HongBao result", errsucc, errcode);

                            handleProgress(false);
                            if (errsucc && grabResult != null && grabResult.getInfo() != null && errcode == 0) {
                                int redEnvelopeType = grabResult.getInfo().hongbaotype;
                                int subHongBaoType = grabResult.getInfo().subhongbaotype;
                                int hongBaoStatus = grabResult.getInfo().status;
                                boolean isSender = (grabResult.getInfo().sendervid == AccountHelper.getVid());
                                boolean hasHand = false;
                                if (grabResult.getReceiveInfoList() != null) {
                                    for (int i = 0; i < grabResult.getReceiveInfoList().length; i++) {
                                        // This vid is scoped to the loop body; outside the loop,
                                        // vid is again the outer final int.
                                        long vid = grabResult.getReceiveInfoList()[i].getInfo().vid;
                                        if (!hasHand && vid == AccountHelper.getVid()) {
                                            hasHand = true;
                                        }
                                    }
                                }
                                //获取目标vid列表
                                boolean isTarget = false;
                                long tovids[] = item.getRedEnvelopeMsg().tovidlist;
                                if (tovids != null) {
                                    for (int i = 0; i < tovids.length; i++) {
                                        if (tovids[i] == AccountHelper.getVid()) {
                                            isTarget = true;
                                            break;
                                        }
                                    }
                                }
                                // Example: type 1 with the current user as sender returns false
                                // whatever the status, so the detail page opens.
                                if (handleGrabHongBao(redEnvelopeType, subHongBaoType, hongBaoStatus, hasHand, isSender, isTarget)) {
                                    // Here vid is the message's vidticket captured from the
                                    // enclosing method, because the loop's long vid is out of
                                    // scope.
                                    RedEnvelopeCollectorActivity.grabRedEnvelope(grabResult, item.getConversationId(), item.getLocalId(), vid);
                                } else {
                                    // Unlike openRedEnvelopeDetail in the query path, no hasHand
                                    // flag is passed here.
                                    RedEnvelopeDetailActivity.grabRedEnvelopeDetail(grabResult, item.getSenderId(), ticket,
                                            ConversationEngine.getInstance().isWholeStaffConversation(mConversationId),
                                            new UserSceneType(mConversationId), mConversationId);
                                }
                            } else if (errcode == -1900014) {
                                // Same ordered error-code mapping as the query callback.
                                RedEnvelopeDataHelper.showDialogWhenTicketValid(getContext());
                            } else if (errcode == -1900015 && grabResult != null
                                    && grabResult.getInfo() != null
                                    && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8ByteString(grabResult.getInfo().errmsg))) {
                                // Requires a non-empty errmsg, as in the query path.
                                RedEnvelopeDataHelper.showDialogWhenRickControlError(getContext(), StringUtil.getStringFromUTF8ByteString(grabResult.getInfo().errmsg));
                            } else if (errcode == -1900005) {
                                // Positive button leads to onBindWX, any other button only closes.
                                DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.red_envelop_rebind_wx_before_collect), null, WwUtil.getString(R.string.red_envelop_to_auth), WwUtil.getString(R.string.common_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        onBindWX();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            } else if (errcode == -1900001) {
                                DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.red_envelop_bind_wx_before_collect), null, WwUtil.getString(R.string.red_envelop_to_bind_wx), WwUtil.getString(R.string.common_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        onBindWX();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            } else if (errcode == -1900018) {
                                // Single confirm button with a listener that takes no action.
                                DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.red_envelop_wx_account_banned_tips),
                                        null, WwUtil.getString(R.string.common_sure), null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            } else if (errcode == -1900050) {
                                // Null listener: the button only dismisses the dialog.
                                DialogUtil.showCommonDialog(getContext(), WwUtil.getString(R.string.red_envelop_not_real_name_tips),
                                        null, WwUtil.getString(R.string.common_sure), null, null);
                            } else {
                                // Fallback for every unmatched error code, including a successful
                                // flag with missing result data.
                                ToastUtil.showToast(R.string.red_envelope_open_fail, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    /**
     * Runs the base implementation first, then shows this view's own list dialog holding a single
     * delete entry.
     */
    @Override
    protected void showMoreOperationList() {
        super.showMoreOperationList();

        DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();

        data.put(WwUtil.getString(R.string.delete), new Runnable() {
            @Override
            public void run() {
                deleteMessage();
            }
        });

        DialogUtil.showCommonListDialog(
                getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped row index goes to data.doOperation, which relates it to the
                        // titles added with put.
                        data.doOperation(which);
                    }
                });

    }

    /**
     * Long press on the content view only opens the operation list.
     */
    private void onRedEnvelopeItemLongClicked() {

        showMoreOperationList();

    }

    /**
     * Does nothing when the context is not a SuperActivity, so no indicator appears outside such
     * activities.
     */
    private void handleProgress(boolean show) {
        Context context = getContext();
        if (context instanceof SuperActivity) {
            SuperActivity activity = (SuperActivity) context;
            if (show) {
                activity.showProgress(WwUtil.getString(R.string.login_waiting));
            } else {
                activity.dismissProgress();
            }
        }

    }

    // true opens the collector page, false opens the detail page
    private boolean handleGrabHongBao(int redEnvelopeType, int subHongBaoType, int hongBaoStatus, boolean hasmand, boolean isSender, boolean isTarget) {
        // The branches are checked in order, and the sender rule for type 1 comes before any
        // status check.
        WwLog.d(TAG, redEnvelopeType, subHongBaoType, hongBaoStatus, hasmand, isSender);
        if (redEnvelopeType == 1 && isSender) {
            return false;
        } else if (hongBaoStatus == 8 || hongBaoStatus == 9) {
            // Example: status 8 with type 3 and a non-target user returns true; any other type or
            // a target user returns false.
            return (redEnvelopeType == 3 && !isTarget);
        } else if (hongBaoStatus == 2) {
            // Status 2 always opens the collector page, regardless of hasmand or sender.
            return true;
        } else if (hongBaoStatus == 10) {
            // Opens the collector only when the current user does not appear in the receive list.
            return !hasmand;
        } else if (hongBaoStatus == 3) {
            // A type 3 envelope for a non-target user goes to the collector regardless of hasmand.
            if (redEnvelopeType == 3 && !isTarget) {
                return true;
            } else {
                return !hasmand;
            }
        } else if (hongBaoStatus == 4) {
            // Same rule as status 3.
            if (redEnvelopeType == 3 && !isTarget) {
                return true;
            } else {
                return !hasmand;
            }
        } else if (hongBaoStatus == 5) {
            // Collector only if the user is not yet among the receivers.
            return !hasmand;
        } else if (hongBaoStatus == 6) {
            // Example: status 6 with type 2 and the user as sender returns false; the same status
            // with type 3 returns true even for the sender.
            return (isSender && redEnvelopeType != 3) ? false : true;
        }


        // Any status not listed above opens the detail page.
        return false;
    }

    private void onLogout() {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                WwActivityManager.getInstance().clearAllActivities();
                SubCoreEmoji.getEmojiManager().forceRefreshEmojis();
                AccountHelper.notifyAccountMsg(2, -1);
                WeworkUtil.startLoginActivity(getContext(), false);
            }
        });
    }

    /**
     * Starts the bind flow on EnterpriseService and reports the outcome with a long toast.
     */
    private void onBindWX() {
        EnterpriseService.getInstance().localDoBindWeixin(getContext(), new ICommonLoginCallback() {
            @Override
            public void onLogin(int errSucc, int errCode, int detailCode, String url) {
                // errSucc of 0 counts as success; any other value shows the returned url text when
                // it is non-empty, else the generic bind failure text.
                if (errSucc == 0) {
                    ToastUtil.showLongToastAtMainThread(R.string.bind_success);
                } else {
                    if (StringUtil.isNullOrEmpty(url) == false) {
                        ToastUtil.showLongToastAtMainThread(url);
                    } else {
                        ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                    }
                }
            }
        });
    }

    @Override
    public void updateDataItem(ConversationItem convItem, MessageItem dataItem) {
        // The base update runs first, so the base view has taken the new conversation and message
        // before the envelope content is bound.
        super.updateDataItem(convItem, dataItem);

        // Passes the message's envelope content straight to the content view with a scene built
        // from mConversationId; a null envelope is not filtered here.
        setRedEnvelopeMessage(dataItem.getRedEnvelopeMsg(), new UserSceneType(mConversationId));

    }

    @Override
    protected boolean hasTitle() {
        // Always true for red envelope items.
        return true;
    }
}
