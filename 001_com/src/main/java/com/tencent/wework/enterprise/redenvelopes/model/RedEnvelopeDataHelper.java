/*
 * Holds process-wide static state for the red envelope flows: four maps that cache server results
 * keyed by their hongbao id, the chosen receiver list, a rotating send tip, and the
 * waiting-for-payment progress dialog. Each result kind follows the same update, get and remove
 * pattern. Update stores only results whose info carries a non-empty id, and get or remove return
 * early on an empty id. The rebind dialog's positive button starts the WeChat binding flow through
 * onBindWX. showWaitingPayResultProgress and dismissWaitingPayResultProgress work as a pair: if
 * dismiss does not come before the timeout, the pending timer reports an unqueried payment through
 * the event center. If dismiss arrives before any dialog exists, the next show call skips its
 * dialog.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.model.RedEnvelopesGrabHongBaoResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesOpenResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.foundation.model.RedEnvelopesUnWrapHongBaoResult;
import com.tencent.weworklocal.foundation.model.User;

import java.util.HashMap;

public final class RedEnvelopeDataHelper {

    private final static String TAG = "RedEnvelopeDataHelper";

    /**
     * Each map caches the latest result of its kind per hongbao id. Entries stay until the
     * matching remove method is called, since nothing here evicts them.
     */
    private static HashMap<String,RedEnvelopesOpenResult> mRedEnvOpenResultCache = new HashMap<>(1);
    private static HashMap<String, RedEnvelopesGrabHongBaoResult> mRedEnvGrabResultCache = new HashMap<>(1);
    private static HashMap<String,RedEnvelopesQueryDetailResult> mRedEnvQueryDetailResultCache = new HashMap<>(1);
    private static HashMap<String,RedEnvelopesUnWrapHongBaoResult> mRedEnvQueryUnwrapResultCache = new HashMap<>(1);

    /**
     * Set, read and cleared only through the three methods below; null means no selection, and the
     * array is kept exactly as passed.
     */
    private static ContactItem[] mRedEnvSelectItems = null;

    /**
     * Next slot of mSendTips to hand out; it wraps back to 0 after the last slot, so it stays
     * within 0 to length minus 1.
     */
    private static int mSendTipsIndex = 0;
    /**
     * Built on the first getRedEnvSendTips call, so the string resources are read only once.
     */
    private static String[] mSendTips = null;

    /**
     * 设置红包接收人列表
     * @param contactItems {@link ContactItem}
     */
    public static void setRedEnvelopRecvContactList(ContactItem[] contactItems) {
        mRedEnvSelectItems = contactItems;
    }

    /**
     * 获取红包接收人列表
     * @return {@link ContactItem}
     */
    public static ContactItem[] getRedEnvelopRecvContactList() {
        return mRedEnvSelectItems;
    }

    /**
     * Resets to null so a later reader does not pick up an earlier selection.
     */
    public static void clearRedEnvelopRecvContactList() {
        mRedEnvSelectItems = null;
    }

    /**
     * 更新领取红包的结果
     * @param result {@link RedEnvelopesOpenResult}
     */
    public static void updateRedEnvOpenResult(RedEnvelopesOpenResult result) {
        // Recreates the map if it is null, so the put below has a map to write into.
        if (mRedEnvOpenResultCache == null) {
            mRedEnvOpenResultCache = new HashMap<>(1);
        }

        // A null result or one without info is dropped silently. An info with an empty id is
        // logged and dropped, so the map never gets an empty key.
        if (result != null && result.getInfo() != null) {
            String hongbaoId = result.getInfo().hongbaoid;
            if (StringUtil.isNullOrEmpty(hongbaoId)) {
                WwLog.e(TAG, "updateRedEnvOpenResult invalid result");
            } else {
                // A later result for the same id replaces the earlier one.
                mRedEnvOpenResultCache.put(hongbaoId,result);
            }
        }
    }

    /**
     * Returns null both for an empty id and for an id with no cached result, so callers cannot
     * tell these two cases apart.
     */
    public static RedEnvelopesOpenResult getRedEnveOpenResult(String hongbaoId) {
        if (StringUtil.isNullOrEmpty(hongbaoId)) {
            return null;
        }
        return mRedEnvOpenResultCache.get(hongbaoId);
    }

    /**
     * An empty id is ignored; removing an id that is not cached is harmless for a HashMap.
     */
    public static void removeRedEnvOpenResult(String hongbaoId) {
        if (StringUtil.isNullOrEmpty(hongbaoId)) {
            return;
        }
        mRedEnvOpenResultCache.remove(hongbaoId);
    }

    public static void updateRedEnvGrabResult(RedEnvelopesGrabHongBaoResult result) {
        if (mRedEnvOpenResultCache == null) {
            mRedEnvGrabResultCache = new HashMap<>(1);
        }

        // Keys by the info's hongbao id under the same rules as updateRedEnvOpenResult.
        if (result != null && result.getInfo() != null) {
            String hongbaoId = result.getInfo().hongbaoid;
            if (StringUtil.isNullOrEmpty(hongbaoId)) {
                WwLog.e(TAG, "updateRedEnvOpenResult invalid result");
            } else {
                mRedEnvGrabResultCache.put(hongbaoId, result);
            }
        }
    }

    public static RedEnvelopesGrabHongBaoResult getRedEnveGrabResult(String hongbaoId) {
        if (StringUtil.isNullOrEmpty(hongbaoId)) {
            return null;
        }
        return mRedEnvGrabResultCache.get(hongbaoId);
    }

    public static void removeRedEnvGrabResult(String hongbaoId) {
        if (StringUtil.isNullOrEmpty(hongbaoId)) {
            return;
        }
        mRedEnvGrabResultCache.remove(hongbaoId);
    }

    public static void updateRedEnvQueryDetailResult(RedEnvelopesQueryDetailResult result) {
        if (mRedEnvQueryDetailResultCache == null) {
            mRedEnvQueryDetailResultCache = new HashMap<>(1);
        }

        // Detail results follow the same store rules, keyed by the info's hongbao id.
        if (result != null && result.getInfo() != null) {
            String hongbaoId = result.getInfo().hongbaoid;
            if (StringUtil.isNullOrEmpty(hongbaoId)) {
                WwLog.e(TAG, "updateRedEnvOpenResult invalid result");
            } else {
                mRedEnvQueryDetailResultCache.put(hongbaoId,result);
            }
        }
    }

    public static RedEnvelopesQueryDetailResult getRedEnvQueryDetailResult(String hongbaoId) {
        if (StringUtil.isNullOrEmpty(hongbaoId)) {
            return null;
        }
        return mRedEnvQueryDetailResultCache.get(hongbaoId);
    }

    public static void removeRedEnvQueryResult(String hongbaoId) {
        if (StringUtil.isNullOrEmpty(hongbaoId)) {
            return;
        }
        mRedEnvQueryDetailResultCache.remove(hongbaoId);
    }

    public static void updateRedEnvUnwrapDetailResult(RedEnvelopesUnWrapHongBaoResult result) {
        if (mRedEnvQueryUnwrapResultCache == null) {
            mRedEnvQueryUnwrapResultCache = new HashMap<>(1);
        }

        // Unwrap results follow the same store rules, keyed by the info's hongbao id.
        if (result != null && result.getInfo() != null) {
            String hongbaoId = result.getInfo().hongbaoid;
            if (StringUtil.isNullOrEmpty(hongbaoId)) {
                WwLog.e(TAG, "updateRedEnvUnwrapResult invalid result");
            } else {
                mRedEnvQueryUnwrapResultCache.put(hongbaoId,result);
            }
        }
    }

    public static RedEnvelopesUnWrapHongBaoResult getRedEnvUnwrapDetailResult(String hongbaoId) {
        if (StringUtil.isNullOrEmpty(hongbaoId)) {
            return null;
        }
        return mRedEnvQueryUnwrapResultCache.get(hongbaoId);
    }

    public static void removeRedEnvUnwrapResult(String hongbaoId) {
        if (StringUtil.isNullOrEmpty(hongbaoId)) {
            return;
        }
        mRedEnvQueryUnwrapResultCache.remove(hongbaoId);
    }

    /**
     * Hands out the tips in turn, sharing one index across all callers. With four tips, successive
     * calls return tips2, tips3, tips4 and tips5, then tips2 again.
     */
    public static String getRedEnvSendTips(boolean sendTips) {
        if (mSendTips == null) {
            mSendTips = new String[] {
                    WwUtil.getString(R.string.red_envelop_send_tips2),
                    WwUtil.getString(R.string.red_envelop_send_tips3),
                    WwUtil.getString(R.string.red_envelop_send_tips4),
                    WwUtil.getString(R.string.red_envelop_send_tips5),
            };
        }

        // Post-increment reads the current slot first. At index 3 it returns the fourth tip, the
        // index becomes 4, which equals the length, so it is reset to 0.
        String sendTip = mSendTips[mSendTipsIndex++];
        if (mSendTipsIndex == mSendTips.length) {
            mSendTipsIndex = 0;
        }
        return sendTip;
    }

    /**
     * Uses the user's own display name, with no conversation context.
     */
    public static String getRedEnvDisplayName(User user) {
        return user.getDisplayName();
    }

    /**
     * Looks the user up again in the conversation engine by the given user's remote id, then takes
     * the name as shown within the conversation identified by remoteId.
     */
    public static String getRedEnvDisplayName(User user, long remoteId) {
        return ConversationEngine.getInstance().getUser((user.getRemoteId())).getDisplayName(new ConversationItem.ConversationID(remoteId), false);
    }


    /**
     * Shows the ticket-valid text with a single OK button; the listener takes no action for any
     * button.
     */
    public static void showDialogWhenTicketValid(Context context) {
        DialogUtil.showCommonDialog(context,
                WwUtil.getString(R.string.red_envelope_ticket_valid),null,
                WwUtil.getString(R.string.common_ok),null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Shows the given message with a re-login button and a cancel button. Only the positive button
     * acts, by calling onBindWX with this same context, which the listener needs, so it is final.
     */
    public static void showDialogReBindError(final Context context,String message) {
        DialogUtil.showCommonDialog(context,
                message, null,
                WwUtil.getString(R.string.red_envelop_to_re_login),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                RedEnvelopeDataHelper.onBindWX(context);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Shows the message with a single OK button whose listener takes no action.
     */
    public static void showDialogWhenRickControlError(final Context context, String message) {
        DialogUtil.showCommonDialog(context,
                message,null,
                WwUtil.getString(R.string.common_ok), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Starts WeChat binding through EnterpriseService and reports the outcome as a long toast from
     * the callback. Result 0 shows the success text. Any other result shows errStr, or the generic
     * failure text when errStr is empty.
     */
    public static void onBindWX(final Context context) {
        EnterpriseService.getInstance().localDoBindWeixin(context, new ICommonLoginCallback() {

            @Override
            public void onLogin(int result, int loginStatus, int tip, String errStr) {
                if (result == 0) {
                    ToastUtil.showLongToastAtMainThread(R.string.bind_success);
                } else {
                    if (StringUtil.isNullOrEmpty(errStr)) {
                        ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                    } else {
                        ToastUtil.showLongToastAtMainThread(errStr );
                    }
                }
            }
        });
    }

    /**
     * Shows a payment error that cannot be closed by touching outside it. The button reads
     * common_sure only when the message equals the account-banned tip text exactly; for any other
     * message, including null, it reads common_ok.
     */
    public static void showPaymentErrorTipsDialog(Context context, String message) {
        String confirmString = WwUtil.getString(R.string.common_ok);
        if (message != null && message.equals(WwUtil.getString(R.string.red_envelop_pay_error_wx_account_banned_tips))) {
            confirmString = WwUtil.getString(R.string.common_sure);
        }
        DialogUtil.showCommonDialog(context, message, null,
                confirmString,
                null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        break;
                    default:
                        break;
                }
            }
        }).setCanceledOnTouchOutside(false);
    }

    /**
     * Shows nothing itself. It logs the code and dispatches the error-dialog topic carrying the
     * code and message, with the two middle ints set to 0, for whichever subscriber displays it.
     */
    public static void showPaymentErrorTipsDialog(int code, String message) {
        WwLog.d(TAG,"showPaymentErrorTipsDialog ", code);
        WwUtil.getEventCenter().dispatchEvent(EventTopic.TOPIC_SHOW_RED_ENVELOPE_ERROR_DIALOG, code,
                0, 0, message);
    }

    public static class EventTopic {

        public static final String TOPIC_SHOW_RED_ENVELOPE_ERROR_DIALOG = "topic_show_red_envelope_error_dialog";
    }


    /**
     * Codes sent with the error-dialog topic; in this class only NOT_QUERY_PAYMENT is dispatched,
     * by the payment timeout.
     */
    public static class EventCode {

        public static final int EVENT_CODE_RED_ENVELOP_ERROR_DEFAULT = 100;

        public static final int EVENT_CODE_RED_ENVELOP_NOT_QUERY_PAYMENT = 101;

        public static final int EVENT_CODE_RED_ENVELOP_REBIND_WX_BEFORE_PRAISE = 102;

        public static final int EVENT_CODE_RED_ENVELOP_PAY_ERROR_WX_ACCOUNT_BANNED_TIPS = 103;

        public static final int EVENT_CODE_RED_ENVELOP_PAY_ERROR_SPECIAL_CANCEL_TIPS = 104;
    }

    /**
     * The open waiting-payment dialog, or null when none is showing; it is set by show and cleared
     * by dismiss or by the timeout.
     */
    private static Dialog mProgress = null;

    /**
     * Starts true and is read and written only through updatePayStatus and getPayStatus.
     */
    private static boolean isPayingDone = true;

    /**
     * False after a dismiss came while no dialog was open, so the next show skips once and sets it
     * back to true.
     */
    private static boolean needShowProgress = true;

    /**
     * Created when the class loads, so the timeout runs on the looper of the thread that first
     * uses this class.
     */
    private static Handler mHandler = new Handler();

    /**
     * Runs when the pay timeout passes without a dismiss: it closes the progress dialog and raises
     * the unqueried-payment error event.
     */
    private static Runnable mDismissWaitingPayResultThread = new Runnable() {
        @Override
        public void run() {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }

            showPaymentErrorTipsDialog(EventCode.EVENT_CODE_RED_ENVELOP_NOT_QUERY_PAYMENT,
                    WwUtil.getString(R.string.red_envelop_not_query_payment));

        }
    };

    public static void updatePayStatus(boolean done) {
        isPayingDone = done;
    }

    public static boolean getPayStatus() {
        return isPayingDone;
    }

    public static void showWaitingPayResultProgress(Context context) {
        WwLog.d(TAG,"showWaitingPayResultProgress");
        if (context == null) {
            return;
        }
        // A dismiss already came before this show, so no dialog opens and the flag is reset for
        // the next payment.
        if (!needShowProgress) {
            needShowProgress = true;
            return;
        }
        mProgress = DialogUtil.showCustomProgressDialog(
                context, WwUtil.getString(R.string.red_envelop_waiting_payment_result));
        // getPayTimeOut is taken as seconds and scaled to milliseconds, so 10 gives a 10000 ms
        // delay. If show throws, the exception is logged and no timer is posted.
        try {
            mProgress.show();

            if (mHandler != null) {
                mHandler.postDelayed(mDismissWaitingPayResultThread,
                        RedEnvelopesWxPayHelper.getPayTimeOut() * 1000);
            }
        } catch (Exception e) {
            WwLog.w(TAG,"showWaitingPayResultProgress",e);
        }
    }

    public static void dismissWaitingPayResultProgress() {
        if (mHandler != null) {
            // Cancels the pending timeout first so its error event is not raised after a normal
            // finish.
            mHandler.removeCallbacks(mDismissWaitingPayResultThread);
        }

        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        } else {
            // No dialog is open yet, so the dismiss is recorded and a show that comes later opens
            // nothing.
            needShowProgress = false;
        }
        WwLog.d(TAG,"dismissWaitingPayResultProgress",needShowProgress);

    }
}
