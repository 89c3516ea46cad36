/*
 * Drives the lishi purchase-and-pay flow: sendLishiBuyAndPay asks RedEnvelopesService to buy the
 * lishi, doLishiPay turns the returned order into a WeChat PayReq and sends it through
 * WXSDKEngine, and results reach the caller through a wrapping LishiInnerCallback. A static
 * service observer, mounted for one lishi id, watches for the server's later hongbao message,
 * which is reported as success, and for a control message with subtype 1, which is reported as a
 * server pay failure and may show a dialog. All state is static and shared across calls: the
 * observer, the pay status and the pay start time. sendLishiBuyAndPay resets that state, so a new
 * call replaces any earlier attempt's state.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

import android.content.DialogInterface;
import android.os.SystemClock;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.Constants;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.redenvelopes.model.IRedEnvelopesPayResultCallback.RedEnvelopePayResultCode;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesCheckPayCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesGenCallback;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesGenResult;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.observer.IRedEnvelopesServiceObserver;

public class LishiWxPayHelper
{
    private static final String TAG = "LishiWxPayHelper";

    /**
     * Receives 0 once WeChat reports payment success, and -1 when the pay request cannot be sent
     * or WeChat returns an error; when the buy step fails, it receives the server's errCode
     * instead, each time with a tip string.
     */
    public interface LishiBuyAndPayCallback
    {
        void onLishiBuyResult(final int code, final String errorMsg);
    }

    /**
     * Only one observer exists at a time, and it captures the lishi id it was created with.
     */
    private static IRedEnvelopesServiceObserver mLishiObserver = null;
    /**
     * Goes from NONE to WAIT_WX_RESP once the pay request is sent, then to RECV_WX_RESP on a
     * WeChat success; a failed send puts it back to NONE.
     */
    private static RedEnvelopesWxPayHelper.RedEnvelopePayStatus mLishiPayStatus = RedEnvelopesWxPayHelper.RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_NONE;
    /**
     * elapsedRealtime taken when the pay request is sent and passed to each result report; it
     * stays 0 for any report made before doLishiPay runs, such as a hongbao message that arrives
     * first.
     */
    private static long mPayStartTime = 0;

    /**
     * Does nothing if an observer is already mounted, even one for a different id, which is why
     * sendLishiBuyAndPay unmounts first.
     */
    public static void mountLishiPayObserver(final String lishiId) {
        if (mLishiObserver == null)
        {
            mLishiObserver = new IRedEnvelopesServiceObserver()
            {
                @Override
                public void onRecvHongBaoMsg(String hongBaoId)
                {
                    // Messages for other hongbao ids are ignored, so they never count as this
                    // payment.
                    if (!StringUtil.isStringsEqual(lishiId, hongBaoId))
                    {
                        return;
                    }

                    // SUCCESS.ordinal() + "" yields "0"; the observer stays mounted after this
                    // report.
                    RedEnvelopesWxPayHelper.reportRedEnvelopePayResult(hongBaoId, RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_SUCCESS.ordinal() + "",
                            "", mPayStartTime);

                    StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_lishi_pay_resp", String.format("ClientLishiPayResp,%s,%d", lishiId, RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_SUCCESS.ordinal()));
                }

                @Override
                public void onRecvHongBaoControlMsg(byte[] data)
                {
                    if (data == null)
                    {
                        return;
                    }

                    WwRedenvelopes.HongBaoSysMsgContent sysMsgContent = null;

                    // A parse failure is only logged: sysMsgContent stays null, and the null check
                    // below ends the handler.
                    try
                    {
                        sysMsgContent = WwRedenvelopes.HongBaoSysMsgContent.parseFrom(data);
                    }
                    catch (InvalidProtocolBufferNanoException e)
                    {
                        WwLog.e(TAG, e);
                    }

                    if (sysMsgContent == null)
                    {
                        return;
                    }

                    // Subtype 1 for this lishi id is handled as a server-side pay failure; other
                    // subtypes and other ids are ignored.
                    if (sysMsgContent.subtype == 1 && StringUtil.isStringsEqual(lishiId, sysMsgContent.hongbaoid))
                    {
                        // The statistics record carries the ERROR_SERVER_PAY_FAIL ordinal, 6,
                        // while the result report and error report below pass the literal code 4.
                        StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_lishi_pay_resp", String.format("ClientLishiPayResp,%s,%d", lishiId, RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_SERVER_PAY_FAIL.ordinal()));

                        RedEnvelopesWxPayHelper.reportRedEnvelopePayResult(lishiId, String.valueOf(4), "", mPayStartTime);
                        RedEnvelopesService.getService().doHongBaoLogicErrReport(lishiId, "pay", 4);

                        // The dialog appears only when the server supplied text; it uses the
                        // application context and a single OK button.
                        if (!StringUtil.isNullOrEmpty(sysMsgContent.displaytext))
                        {
                            final RedEnvelopePayResultCode redEnvelopePayResultCode = RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_SERVER_PAY_FAIL;
                            final String displaytext = sysMsgContent.displaytext;

                            DialogUtil.showCommonDialog(WwUtil.APPLICATION_CONTEXT, displaytext, null, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The listener takes no action for either button.
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
            };

            // The observer is registered only when it is newly created, so repeated mount calls
            // add no duplicate observers.
            RedEnvelopesService.getService().AddObserver(mLishiObserver);
        }
    }

    /**
     * With nothing mounted, this only sets the field to null; after it runs, the next mount builds
     * a fresh observer for its own id.
     */
    public static void unmountLishiPayObserver()
    {
        if (mLishiObserver != null)
        {
            RedEnvelopesService.getService().RemoveObserver(mLishiObserver);
        }

        mLishiObserver = null;
    }

    /**
     * Resets state, remounts the observer for this id, then requests the purchase. The caller's
     * callback runs through innerCallback, which also unmounts the observer unless the payment succeeded.
     */
    public static void sendLishiBuyAndPay(final String lishiId, final LishiBuyAndPayCallback callback)
    {
        StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_scansuc", String.format("ClientLishiQRScan,%s", lishiId));

        WwLog.w(TAG, "sendLishiBuyAndPay ", lishiId);
        // Clearing the status and start time first keeps values from an earlier attempt out of
        // this attempt's reports.
        mLishiPayStatus = RedEnvelopesWxPayHelper.RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_NONE;
        mPayStartTime = 0;

        // Unmounting and then mounting rebinds the observer to this lishiId, since mounting alone
        // would keep an older id.
        unmountLishiPayObserver();
        mountLishiPayObserver(lishiId);

        StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_lishi_buy_req", String.format("ClientLishiBuyReq,%s", lishiId));

        RedEnvelopesService.getService().buyLishi(4, lishiId, new IRedEnvelopesGenCallback()
        {
            @Override
            public void onResult(boolean isSuccess, int errCode, RedEnvelopesGenResult redEnvelopesGenResult)
            {
                // Wraps the caller's callback so the observer is removed whenever a failure reaches
                // the caller.
                final LishiInnerCallback innerCallback = new LishiInnerCallback()
                {
                    @Override
                    public void onLishiPayResult(int code, String errorMsg)
                    {
                        if (callback != null) callback.onLishiBuyResult(code, errorMsg);
                        // A successful payment keeps the observer for the server's later pay messages.
                        if (code != 0) unmountLishiPayObserver();
                    }
                };

                WwLog.w(TAG, "genHongBao", lishiId, isSuccess, errCode);
                StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_lishi_buy_resp", String.format("ClientLishiBuyResp,%s,%d", lishiId, errCode));

                // Paying needs isSuccess plus a non-null result and info, because doLishiPay reads
                // every order field from getInfo(); any other outcome takes the error path.
                if (isSuccess && redEnvelopesGenResult != null && redEnvelopesGenResult.getInfo() != null)
                {
                    doLishiPay(redEnvelopesGenResult, innerCallback, lishiId);
                } else
                {
                    // When the lishi debug flag is on, the raw errCode is also shown as a toast.
                    if (WwConfig.IS_ENABLE_LISHI_DEBUG_ENV)
                    {
                        ToastUtil.showToast("errcode :" + errCode, 3);
                    }
                    // The server's errmsg is decoded from UTF-8 only when it is present and
                    // non-empty; otherwise the empty string lets handleStaticLishiBuyError choose
                    // a default tip.
                    String errMsg = redEnvelopesGenResult != null && redEnvelopesGenResult.getInfo() != null && redEnvelopesGenResult.getInfo().errmsg != null && redEnvelopesGenResult.getInfo().errmsg.length > 0 ? StringUtil.getStringFromUTF8ByteString(redEnvelopesGenResult.getInfo().errmsg) : "";
                    handleStaticLishiBuyError(errCode, errMsg, innerCallback);
                }
            }
        });
    }

    /**
     * Server text takes precedence over any tip chosen by code. With an empty errMsg, for example,
     * errCode -1900005 picks the auth-not-valid tip, and any unlisted code picks the common tip.
     * The errCode is forwarded unchanged as the result code, so a nonzero code unmounts the
     * observer, while an errCode of 0 would be treated as success and keep it.
     */
    private static void handleStaticLishiBuyError(int errCode, String errMsg, LishiInnerCallback lishiInnerCallback)
    {
        String strTips = WwUtil.getString(R.string.red_envelop_pay_error_common_tips);
        if (StringUtil.isNullOrEmpty(errMsg))
        {
            if (errCode == -1900001)
            {
                strTips = WwUtil.getString(R.string.red_envelop_pay_error_wx_not_bind_tips);
            } else if (errCode == -1900005)
            {
                strTips = WwUtil.getString(R.string.red_envelop_pay_error_wx_auth_not_valid_tips);
            } else if (errCode == -1900018)
            {
                strTips = WwUtil.getString(R.string.red_envelop_pay_error_wx_account_banned_tips);
            } else if (errCode == -1900023)
            {
                //net error
                strTips = WwUtil.getString(R.string.red_envelop_lishi_net_err_default);
            } else
            {
                strTips = WwUtil.getString(R.string.red_envelop_pay_error_common_tips);
            }
        } else
        {
            strTips = errMsg;
        }

        if (lishiInnerCallback != null) lishiInnerCallback.onLishiPayResult(errCode, strTips);
    }

    /**
     * The caller has already checked that result.getInfo() is non-null.
     */
    private static void doLishiPay(final RedEnvelopesGenResult result, final LishiInnerCallback innerCallback, final String lishiId)
    {
        // Each PayReq field is copied from the server order; timestamp is the only one converted
        // (to its decimal string), and appId comes from Constants rather than from the order.
        final PayReq payReq = new PayReq();
        payReq.partnerId = result.getInfo().parterid;
        payReq.prepayId = result.getInfo().reqkey;
        payReq.nonceStr = result.getInfo().noncestr;
        payReq.timeStamp = String.valueOf(result.getInfo().timestamp);
        payReq.packageValue = result.getInfo().extend;
        payReq.sign = result.getInfo().sign;
        payReq.openId = result.getInfo().openid;
        payReq.transaction = result.getInfo().hongbaoid;
        payReq.appId = Constants.APP_ID;

        // Recorded before sending, so every later report measures time from this moment.
        mPayStartTime = SystemClock.elapsedRealtime();

        StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_lishi_pay_req", String.format("ClientLishiPayReq,%s", lishiId));
        // The return value says whether the request went out; the payment outcome arrives
        // separately in onWxPayResult.
        boolean isSuccess = WXSDKEngine.getSingleInstance().sendWxPayReq(payReq, new WXSDKEngine.IWxPayResultCallBack()
        {
            @Override
            public void onWxPayResult(String transaction, int errCode)
            {
                StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_lishi_pay_resp", String.format("ClientLishiPayResp,%s,%d", lishiId, errCode));

                WwLog.w(TAG, "sendWxPayReq fail callback", lishiId, errCode);

                // Only errCode 0 counts as paid; any other WeChat code is treated as a failure.
                if (errCode == 0)
                {
                    mLishiPayStatus = RedEnvelopesWxPayHelper.RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_RECV_WX_RESP;
                    if (innerCallback != null)
                    {
                        // Reporting 0 leaves the observer mounted, so the server's hongbao message
                        // can still log success.
                        innerCallback.onLishiPayResult(0, "");
                    }

                    // The server pay check runs after the caller has been told the result; its own
                    // result is only logged and does not change the outcome.
                    RedEnvelopesService.getService().checkHongBaoPay(result.getInfo().hongbaoid, "", new IRedEnvelopesCheckPayCallback()
                    {
                        @Override
                        public void onResult(boolean isSuccess, int errCode)
                        {
                            WwLog.d(TAG, "checkHongBaoPay", result.getInfo().hongbaoid, isSuccess, errCode);
                        }
                    });

                } else
                {
                    // Reports the WX_PAY_FAIL ordinal, "2", with WeChat's own errCode as the
                    // detail string.
                    RedEnvelopesWxPayHelper.reportRedEnvelopePayResult(lishiId, RedEnvelopePayResultCode.RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_PAY_FAIL.ordinal() + "", errCode + "", mPayStartTime);
                    RedEnvelopesService.getService().doHongBaoLogicErrReport(lishiId, "pay", errCode);

                    String errTips = WwUtil.getString(R.string.paylishi_wx_err);
                    ToastUtil.showToast(errTips, 3);
                    if (innerCallback != null)
                    {
                        // -1 is nonzero, so the inner callback unmounts the observer.
                        innerCallback.onLishiPayResult(-1, errTips);
                    }
                }
            }
        });
        // A request that could not be sent ends the attempt here: the status returns to NONE, and
        // the -1 result unmounts the observer.
        if (!isSuccess)
        {
            StatisticsUtil.addCommonRecordByVid(78502492, "lishimsgflow_lishi_pay_req_fail", String.format("ClientLishiPayReqFail,%s", lishiId));

            RedEnvelopesWxPayHelper.reportRedEnvelopePayResult(lishiId, String.valueOf(1), null, mPayStartTime);
            RedEnvelopesService.getService().doHongBaoLogicErrReport(lishiId, "pay", 2);
            mLishiPayStatus = RedEnvelopesWxPayHelper.RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_NONE;
            WwLog.w(TAG, "sendWxPayReq fail", lishiId);
            String strTips = WwUtil.getString(R.string.red_envelop_pay_error_send_pay_req_fail_tips);
            if (innerCallback != null) innerCallback.onLishiPayResult(-1, strTips);
        } else
        {
            // The status stays here until onWxPayResult moves it to RECV_WX_RESP.
            mLishiPayStatus = RedEnvelopesWxPayHelper.RedEnvelopePayStatus.ENVELOPE_PAY_STATUS_WAIT_WX_RESP;
        }
    }


    /**
     * Internal hook that lets sendLishiBuyAndPay unmount the observer after forwarding a failed result.
     */
    interface LishiInnerCallback
    {
        /**
         * Code 0 means WeChat reported payment success; any other value is a failure that is
         * forwarded to the caller.
         */
        void onLishiPayResult(final int code, final String errorMsg);
    }
}
