/*
 * Drives one red-envelope payment at a time. sendRedEnvelope asks RedEnvelopesService to generate
 * the envelope, and doEnvelopePay turns the returned info into a WeChat PayReq and sends it. The
 * wallet callback, the service observer methods and main-thread handler tasks then move mStatus
 * from NONE through WAIT_WX_RESP and RECV_WX_RESP, and resetStatus returns it to NONE. Each
 * outcome is logged as a semicolon-joined report and passed to the weakly held
 * IRedEnvelopesPayResultCallback, while the timeout seconds, the pay click time and the
 * quick-return count are static and shared by every instance.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.Constants;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.moai.platform.osslog.OSSLOG_WwHongBaoClientReport;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesCheckPayCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesGenCallback;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesGenResult;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.observer.IRedEnvelopesServiceObserver;

import java.lang.ref.WeakReference;

/**
 * 红包支付帮助类
 */
public class RedEnvelopesWxPayHelper implements Handler.Callback, IRedEnvelopesServiceObserver {
    private static final String TAG = "RedEnvelopesWxPayHelper";

    /**
     * Payment state: NONE when idle, WAIT_WX_RESP once the pay request is sent, RECV_WX_RESP after
     * the wallet reports success; resetStatus puts it back to NONE.
     */
    private RedEnvelopePayStatus mStatus;
    /**
     * Id of the envelope being paid; reports and incoming messages are matched against it, and
     * resetStatus clears it.
     */
    private String mRedEnvelopId;
    /**
     * Prepay id of the last request; wallet callbacks whose transaction differs from it are
     * ignored.
     */
    private String mPayId;
    /**
     * Held weakly so the helper does not keep the caller alive; every notification first checks
     * that get() is not null.
     */
    private WeakReference<IRedEnvelopesPayResultCallback> mResulCallback;

    /**
     * elapsedRealtime base for the duration field of reports; 0 after a reset.
     */
    private long mRedEnveStartTime;

    /**
    * 点击支付时的时间，用于在返回红包界面时判断距点击支付的间隔
    */
    private static long mPayTimeFlag;
    /**
     * Seconds to wait for the envelope message after a successful payment; static, so the last
     * accepted server value is shared by all instances until a constructor sets it back to 10.
     */
    private static int mTimeOut;

    public static final int BUY_LISHI_COMPANY_INVALID = 1;

    /**
     * Static, so quick returns counted by checkWxPayTime build up across instances and calls.
     */
    private static int mErrCancelPayCount;

    public RedEnvelopesWxPayHelper(IRedEnvelopesPayResultCallback callback) {
        mStatus = RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_NONE;
        mRedEnvelopId = null;
        mPayId = null;
        mResulCallback = null;

        mRedEnveStartTime = 0;

        // Starts from the idle pay status; the helper sets it to false only while waiting on the
        // wallet and back to true on reset or on a wallet result.
        RedEnvelopeDataHelper.updatePayStatus(true);
        mTimeOut = 10;
        if (callback != null) {
            mResulCallback = new WeakReference<>(callback);
        }

        // Bound to the main looper, so the back-to-app check and the timeout worker run on the
        // main thread; this class handles the messages.
        mHander = new Handler(Looper.getMainLooper(), this);

        // Registers for onRecvHongBaoMsg and onRecvHongBaoControlMsg, which end a payment in
        // success or server failure.
        RedEnvelopesService.getService().AddObserver(this);
    }

    /**
     * Schedules a check WX_PAY_CHECK_WHEN_COME_BACK_DELAY (800 ms) later, replacing any pending
     * one. If the wallet has not answered by then, handelRedEnvelopeWxPayCheckMessage treats the
     * payment as cancelled. Nothing is scheduled and the callback is never called when no payment
     * is active.
     */
    public void checkAppBackBeforeWxPayFinished(IRedEnvelopesWxPayCheckCallBack callback) {
        WwLog.d(TAG, "checkAppBackBeforeWxPayFinished ", mStatus, mRedEnvelopId, mPayId);
        if (mStatus == RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_NONE) {
            return ;
        }
        mHander.removeMessages(RedEnvelopeMsgCode.RED_ENVELOPE_MSG_CODE_CHECK_WX_PAY_AFTER_BACK_APP);
        Message msg = mHander.obtainMessage(RedEnvelopeMsgCode.RED_ENVELOPE_MSG_CODE_CHECK_WX_PAY_AFTER_BACK_APP,
                callback);
        mHander.sendMessageDelayed(msg, WX_PAY_CHECK_WHEN_COME_BACK_DELAY);
    }
    
    /**
     * Builds "id;step;elapsedMs;unixSeconds;exeCode" and logs it as HongbaoPayResult. For example,
     * id h1, step 2, exeCode -2, started 1500 ms ago gives "h1;2;1500;<seconds>;-2". A null step
     * or exeCode leaves its field empty. Callers report before resetStatus, because a reset zeroes
     * the start time and the elapsed field would become the time since boot.
     */
    public void reportRedEnvelopePayResult(String hongbaoID, String step, String exeCode) {
        StringBuilder report = new StringBuilder();

        report.append(hongbaoID);
        report.append(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_SEPERATOR);

        if (step != null) {
            report.append(step);
        }
        report.append(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_SEPERATOR);

        report.append(SystemClock.elapsedRealtime() - mRedEnveStartTime);
        report.append(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_SEPERATOR);

        report.append((System.currentTimeMillis() / 1000));
        report.append(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_SEPERATOR);

        if (exeCode != null) {
            report.append(exeCode);
        }

        OSSLOG_WwHongBaoClientReport reportObj = new OSSLOG_WwHongBaoClientReport();
        reportObj.setItemName("HongbaoPayResult");
        reportObj.setHongbaoID(report.toString());
        reportObj.report();
    }

    /**
     * Same record as the instance method, but the elapsed base is passed in, so it can be used
     * without a helper instance.
     */
    public static void reportRedEnvelopePayResult(String hongbaoID, String step, String exeCode, long mEnvelopStartTime) {
        StringBuilder report = new StringBuilder();

        report.append(hongbaoID);
        report.append(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_SEPERATOR);

        if (step != null) {
            report.append(step);
        }
        report.append(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_SEPERATOR);

        report.append(SystemClock.elapsedRealtime() - mEnvelopStartTime);
        report.append(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_SEPERATOR);

        report.append((System.currentTimeMillis() / 1000));
        report.append(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_SEPERATOR);

        if (exeCode != null) {
            report.append(exeCode);
        }

        OSSLOG_WwHongBaoClientReport reportObj = new OSSLOG_WwHongBaoClientReport();
        reportObj.setItemName("HongbaoPayResult");
        reportObj.setHongbaoID(report.toString());
        reportObj.report();
    }

    /**
     * Maps envelope-generation error codes to a result code and tip: -1900001 wallet not bound,
     * -1900005 authorization invalid, -1900018 account banned; any other code gives UNKOWN with
     * the common tip.
     */
    private void handleGetRedEnvelopInfoError(int errCode) {
        IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode code =
                IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_UNKOWN;
        String msg = WwUtil.getString(R.string.red_envelop_pay_error_common_tips);
        if (errCode == -1900001) {
            code = IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_NOT_BIND;
            msg = WwUtil.getString(R.string.red_envelop_pay_error_wx_not_bind_tips);
        } else if (errCode == -1900005) {
            code = IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_AUTH_INVALID;
            msg = WwUtil.getString(R.string.red_envelop_pay_error_wx_auth_not_valid_tips);
        } else if (errCode == -1900018) {
            code = IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_ACCOUNT_BANNED;
            msg = WwUtil.getString(R.string.red_envelop_pay_error_wx_account_banned_tips);
        }

        if (mResulCallback != null && mResulCallback.get() != null) {
            mResulCallback.get().onPayResult(code, msg);
        }
    }

    /**
     * Returns to idle. It drops the pending timeout and back-to-app check, then removes and
     * re-adds this helper as a service observer.
     */
    private void resetStatus() {
        mStatus = RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_NONE;
        RedEnvelopeDataHelper.updatePayStatus(true);

        mHander.removeCallbacks(mWaitingTimeOutWorker);
        mHander.removeCallbacksAndMessages(null);

        mRedEnvelopId = null;
        mRedEnveStartTime = 0;
        RedEnvelopesService.getService().RemoveObserver(this);
        RedEnvelopesService.getService().AddObserver(this);
    }

    /**
     * Called only after successful generation. The first resetStatus cancels any leftover timeout
     * or check from an earlier payment before the new id and start time are stored.
     */
    private void doEnvelopePay(RedEnvelopesGenResult result, final String vcode) {
        resetStatus();

        mRedEnveStartTime = SystemClock.elapsedRealtime();
        mRedEnvelopId = result.getInfo().hongbaoid;

        final int loadingTime = result.getInfo().loadingtime;

        // Accepts a server loading time only when it is within 1..599 seconds; otherwise the
        // previous mTimeOut stays.
        if (loadingTime > 0 && loadingTime < MAX_TIME_OUT) {
            mTimeOut = loadingTime;
        }

        PayReq req = new PayReq();
        req.partnerId = result.getInfo().parterid;
        req.prepayId = result.getInfo().reqkey;
        req.nonceStr = result.getInfo().noncestr;
        req.timeStamp = String.valueOf(result.getInfo().timestamp);
        req.packageValue = result.getInfo().extend;
        req.sign = result.getInfo().sign;
        req.openId = result.getInfo().openid;
        req.transaction = mRedEnvelopId;
        req.appId = Constants.APP_ID;
        // Saved so the wallet callback can be matched to this request.
        mPayId = req.prepayId;

        // The return value only says whether the request could be handed to WeChat; the payment
        // result arrives later through this callback.
        boolean sendResult = WXSDKEngine.getSingleInstance().sendWxPayReq(req, new WXSDKEngine.IWxPayResultCallBack() {
            @Override
            public void onWxPayResult(String transaction, int resultCode) {
                RedEnvelopeDataHelper.updatePayStatus(true);
                WwLog.d(TAG, "onWxPayResult", transaction, resultCode);
                if (vcode != null && vcode.length() > 0 && resultCode == 0) {
                    ConversationEngine.getInstance().shareToWx("www.baidu.com", "ceshi", "ceshi", null);
                }
                if (!StringUtil.isStringsEqual(mPayId, transaction)) {
                    WwLog.w(TAG, "onWxPayResult, envelope transaction not the same");
                    return;
                }
                // A response that arrives after a reset, for example after the back-to-app check
                // already cancelled the payment, is dropped here.
                if (mStatus != RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_WAIT_WX_RESP) {
                    WwLog.w(TAG, "onWxPayResult, status wrong", mStatus);
                    return;
                }
                // Zero is success; any other code, including the negative WXErrCode values, is
                // treated as a cancelled payment.
                if (resultCode == 0) {
                    mStatus = RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_RECV_WX_RESP;
                    // The check result is only logged; completion comes from onRecvHongBaoMsg,
                    // onRecvHongBaoControlMsg or the timeout worker.
                    RedEnvelopesService.getService().checkHongBaoPay(mRedEnvelopId, vcode, new IRedEnvelopesCheckPayCallback() {
                        @Override
                        public void onResult(boolean succ, int errCode) {
                            WwLog.d(TAG, "checkHongBaoPay", mRedEnvelopId, succ, errCode);
                        }
                    });

                    //显示红包等待提示
                    if (mResulCallback != null && mResulCallback.get() != null) {
                        mResulCallback.get().onEnvelopeMsgWaiting();
                    }

                    mHander.removeCallbacks(mWaitingTimeOutWorker);
                    // Converts seconds to ms; with the default of 10 the worker runs after 10000
                    // ms unless the envelope message arrives first.
                    mHander.postDelayed(mWaitingTimeOutWorker, mTimeOut * 1000);
                } else {
                    // Both reports go out before resetStatus clears mRedEnvelopId and the start
                    // time.
                    reportRedEnvelopePayResult(mRedEnvelopId,
                            String.valueOf(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_RESULT_OPEN_WX_PAY_FAIL),
                            String.valueOf(resultCode));
                    RedEnvelopesService.getService().doHongBaoLogicErrReport(mRedEnvelopId, RedEnvlopeLogicError.REDENV_REPORT_CGINAME_PAY, resultCode);
                    resetStatus();
                    if (mResulCallback != null && mResulCallback.get() != null) {
                        IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode code =
                                IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_PAY_CANCEL;
                        String msg = WwUtil.getString(R.string.red_envelop_pay_error_cancel_tips);
                        mResulCallback.get().onPayResult(code, msg);
                    }
                }
            }
        });

        // Status is still NONE from the reset above, so no back-to-app check or wallet response
        // will act on this failed request.
        if (!sendResult) {
            reportRedEnvelopePayResult(mRedEnvelopId,
                    String.valueOf(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_RESULT_OPEN_WX_FAIL),
                    null);
            WwLog.d(TAG, "sendWxPayReq fail");
            if (mResulCallback != null && mResulCallback.get() != null) {
                IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode code =
                        IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_SEND_PAY_REQ_FAIL;
                String msg = WwUtil.getString(R.string.red_envelop_pay_error_send_pay_req_fail_tips);
                RedEnvelopesService.getService().doHongBaoLogicErrReport(mRedEnvelopId, RedEnvlopeLogicError.REDENV_REPORT_CGINAME_PAY, RedEnvlopeLogicError.WXSendReqFail);
                mResulCallback.get().onPayResult(code, msg);
            }
        } else {
            // Entering WAIT_WX_RESP lets the wallet callback and the back-to-app check act on this
            // payment.
            mStatus = RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_WAIT_WX_RESP;
            RedEnvelopeDataHelper.updatePayStatus(false);
            if (mResulCallback != null && mResulCallback.get() != null) {
                mResulCallback.get().onPayResult(IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_PAYING, null);
            }
        }
    }


    /**
     * Same as the full overload with taskid 0.
     */
    public void sendRedEnvelope(int groupNum,int hongbaoNum,int totalyua,String invest_desc,ConversationItem conversationItem,
                                long [] uiListIds,String greeting,int isGroup,boolean isRedEnvelopesGroup ,final String vcode) {
        sendRedEnvelope(groupNum,0,hongbaoNum,totalyua,invest_desc,conversationItem,uiListIds,greeting,isGroup,isRedEnvelopesGroup,vcode);
    }

    public void sendRedEnvelope(int groupNum, int taskid,int hongbaoNum,int totalyua,String invest_desc,ConversationItem conversationItem,
                                long [] uiListIds,String greeting,int isGroup,boolean isRedEnvelopesGroup ,final String vcode){

        WwLog.d(TAG, "sendRedEnvelope",groupNum,hongbaoNum,totalyua,invest_desc,uiListIds);

        // 小额模式时使用红包个数
        int group_num = WwConfig.IS_RED_ENVELOPE_SMALL_MODE? hongbaoNum : totalyua;
        RedEnvelopesService.getService().genHongBaoAndShareWx(groupNum, taskid ,hongbaoNum,group_num,invest_desc,conversationItem.getRemoteId(),
                conversationItem.getConversationType(),uiListIds,greeting,isGroup,isRedEnvelopesGroup ,
                vcode, new IRedEnvelopesGenCallback() {
            @Override
            public void onResult(boolean succ, int errCode, RedEnvelopesGenResult result) {
                WwLog.d(TAG, "genHongBao", succ, errCode);
                // Any failure, or a result without info, goes to the error mapping, and no pay
                // request is made.
                if (!succ || result == null || result.getInfo() == null) {

                    handleGetRedEnvelopInfoError(errCode);
                    return;
                }
                doEnvelopePay(result, vcode);
            }
        });

    }

    @Override
    public void onRecvHongBaoMsg(String hongbaoId) {
        WwLog.d(TAG, "onRecvHongBaoMsg", mStatus, mRedEnvelopId, hongbaoId);
        // The waiting progress is dismissed for any envelope message, even one that does not
        // belong to the current payment.
        RedEnvelopeDataHelper.dismissWaitingPayResultProgress();
        // Only the envelope this helper is paying for ends the payment; other ids and the idle
        // state are ignored.
        if (mStatus == RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_NONE) {
            return ;
        }
        if (!StringUtil.isStringsEqual(hongbaoId, mRedEnvelopId)) {
            return ;
        }

        reportRedEnvelopePayResult(mRedEnvelopId,
                String.valueOf(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_RESULT_ALL_STEP_SUCC),
                "");

        if (mResulCallback != null && mResulCallback.get() != null) {
            IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode code =
                    IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_SUCCESS;
            mResulCallback.get().onPayResult(code, null);
        }

        resetStatus();
    }

    @Override
    public void onRecvHongBaoControlMsg(final byte[] buffer) {
        if (buffer == null) {
            return ;
        }
        // A buffer that fails to parse is logged and ignored.
        WwRedenvelopes.HongBaoSysMsgContent sysMsgContent = null;
        try {
            sysMsgContent = WwRedenvelopes.HongBaoSysMsgContent.parseFrom(buffer);
        } catch (InvalidProtocolBufferNanoException e) {
            WwLog.e(TAG, e);
        }
        if (sysMsgContent == null) {
            return ;
        }

        WwLog.d(TAG, "onRecvHongBaoControlMsg",sysMsgContent.subtype, sysMsgContent.hongbaotype,
                sysMsgContent.hongbaoid, mRedEnvelopId, mStatus);
        // Only subtype 1 is handled, and only for the envelope currently being paid; unlike
        // onRecvHongBaoMsg, the status is not checked.
        if (sysMsgContent.subtype != 1) {
            return ;
        }
        if (!StringUtil.isStringsEqual(mRedEnvelopId, sysMsgContent.hongbaoid)) {
            return ;
        }

        reportRedEnvelopePayResult(mRedEnvelopId,
                String.valueOf(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_RESULT_RECEIVE_FAIL_CONTROL_MSG),
                "");
        RedEnvelopesService.getService().doHongBaoLogicErrReport(mRedEnvelopId, RedEnvlopeLogicError.REDENV_REPORT_CGINAME_PAY, RedEnvlopeLogicError.SvrPayFail);
        resetStatus();
        if (mResulCallback != null && mResulCallback.get() != null) {
            IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode code =
                    IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_SERVER_PAY_FAIL;
            // The server's display text is shown to the user as the failure message.
            String msg = sysMsgContent.displaytext;
            mResulCallback.get().onPayResult(code, msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for unknown codes so the Handler falls back to its own handleMessage.
        boolean ret = true;
        switch (msg.what) {
            case RedEnvelopeMsgCode.RED_ENVELOPE_MSG_CODE_CHECK_WX_PAY_AFTER_BACK_APP: {
                handelRedEnvelopeWxPayCheckMessage(msg);
                break;
            }

            default: {
                ret = false;
                break;
            }
        }

        return ret;
    }

    private void handelRedEnvelopeWxPayCheckMessage(Message msg) {
        Object obj = msg.obj;
        if (obj == null || !(obj instanceof IRedEnvelopesWxPayCheckCallBack)) {
            WwLog.w(TAG, "handelRedEnvelopeWxPayCheckMessage param error");
            return ;
        }
        IRedEnvelopesWxPayCheckCallBack callBack = (IRedEnvelopesWxPayCheckCallBack)obj;
        // Still waiting after the delay means the user came back without finishing in WeChat; the
        // payment is reported and reset. The callback gets true when the wallet had already
        // answered or the payment was already reset.
        boolean checkResult = mStatus == RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_WAIT_WX_RESP;
        if (checkResult) {
            //认为用户取消支付
            reportRedEnvelopePayResult(mRedEnvelopId,
                    String.valueOf(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_RESULT_RECEIVE_BACK_APP_BEFORE_WX_PAY_FINISHED),
                    "");
            resetStatus();
        }
        WwLog.d(TAG, "handelRedEnvelopeWxPayCheckMessage ", checkResult, mRedEnvelopId, mPayId);
        callBack.onWxPayCheckBack(!checkResult);
    }

    private Handler mHander;
    /**
     * Runs mTimeOut seconds after a successful wallet result if no envelope message arrived. It
     * reports the timeout and, when the caller is still alive, reports the logic error, resets and
     * notifies.
     */
    private Runnable mWaitingTimeOutWorker = new Runnable() {
        @Override
        public void run() {
            reportRedEnvelopePayResult(mRedEnvelopId,
                    String.valueOf(RedEnvelopePayReportResult.RED_ENVELOPE_PAY_REPORT_RESULT_WAIT_RED_ENVELOPE_MSG_TIMEOUT), "");
            if (mResulCallback != null && mResulCallback.get() != null) {
                IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode code =
                        IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WAIT_HONGBAO_MSG_TIME_OUT;
                String msg = WwUtil.getString(R.string.red_envelop_pay_error_pay_timeout_tips);
                RedEnvelopesService.getService().doHongBaoLogicErrReport(mRedEnvelopId, RedEnvlopeLogicError.REDENV_REPORT_CGINAME_PAY, RedEnvlopeLogicError.WaitHongBaoMsgTimeout);
                resetStatus();
                mResulCallback.get().onPayResult(code, msg);
            }
        }
    };

    /**
     * 设置点击支付时间
     */
    public void setWxPayTimeFlag() {
        // elapsedRealtime counts wall time since boot, independent of the calling thread.
        mPayTimeFlag = SystemClock.elapsedRealtime();
    }

    /**
     * 检查距点击支付的间隔，间隔过短的次数超过一次时返回true
     */
    public boolean checkWxPayTime() {
        // Example: the flag is set and the user returns 3 ms later, so the count becomes 1 and the
        // method returns false; a second such return makes it 2 and returns true.
        long currTime = SystemClock.elapsedRealtime();
        WwLog.d(TAG, "checkWxPayTime", mPayTimeFlag, currTime);
        // Less than 5 ms since the flag counts as a too-quick return.
        if (currTime - mPayTimeFlag < 5) {
            mErrCancelPayCount++;
        }

        if (mErrCancelPayCount > 1) {
            return true;
        }

        return false;
    }
    /**
     * Seconds; the value last set by a constructor or accepted from a server loading time.
     */
    public static int getPayTimeOut() {
        return mTimeOut;
    }

    public enum RedEnvelopePayStatus {
        ENVELOPE_PAY_STATUS_NONE,
        ENVELOPE_PAY_STATUS_WAIT_WX_RESP,
        ENVELOPE_PAY_STATUS_RECV_WX_RESP,
    }

    class RedEnvelopeMsgCode {
        /**
         * Message.what for the delayed back-to-app check.
         */
        public static final int RED_ENVELOPE_MSG_CODE_CHECK_WX_PAY_AFTER_BACK_APP = 1000;

        private RedEnvelopeMsgCode() {}
    }

    /**
     * Exclusive upper bound, in seconds, for a server-supplied loading time.
     */
    private int MAX_TIME_OUT = 600;
    /**
     * 800 ms wait before checking whether the wallet answered after the user came back.
     */
    private final int WX_PAY_CHECK_WHEN_COME_BACK_DELAY = 100 * 8;
    /**
     * Step values written into the second field of payment reports.
     */
    public final static class RedEnvelopePayReportResult {

        /**
         * 成功，未发生错误
         */
        public static final int RED_ENVELOPE_PAY_REPORT_RESULT_ALL_STEP_SUCC = 0;

        /**
         * 请求支付失败
         */
        public static final int RED_ENVELOPE_PAY_REPORT_RESULT_OPEN_WX_FAIL = 1;

        /**
         * 支付失败
         */
        public static final int RED_ENVELOPE_PAY_REPORT_RESULT_OPEN_WX_PAY_FAIL = 2;

        /**
         * 超时
         */
        public static final int RED_ENVELOPE_PAY_REPORT_RESULT_WAIT_RED_ENVELOPE_MSG_TIMEOUT = 3;

        /**
         * 接收到红包失败消息
         */
        public static final int RED_ENVELOPE_PAY_REPORT_RESULT_RECEIVE_FAIL_CONTROL_MSG = 4;

        /**
         * 微信支付完成前返回应用
         */
        public static final int RED_ENVELOPE_PAY_REPORT_RESULT_RECEIVE_BACK_APP_BEFORE_WX_PAY_FINISHED = 5;

        public static final String RED_ENVELOPE_PAY_REPORT_SEPERATOR = ";";
    }
}
