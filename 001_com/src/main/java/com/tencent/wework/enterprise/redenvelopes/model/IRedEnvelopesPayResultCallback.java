/*
 * Callback contract for a red-envelope payment: onPayResult delivers one RedEnvelopePayResultCode
 * outcome with an error message, and onEnvelopeMsgWaiting is a separate notice with no arguments.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

public interface IRedEnvelopesPayResultCallback
{
    /**
     * The ordinals also serve as numeric codes in reports (SUCCESS is 0, ERROR_WX_PAY_FAIL is 2
     * and ERROR_SERVER_PAY_FAIL is 6, as LishiWxPayHelper sends them), so adding or reordering
     * constants changes those reported values.
     */
    enum RedEnvelopePayResultCode
    {
        RED_ENVELOPE_PAY_RESULT_CODE_SUCCESS,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_PAY_CANCEL,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_PAY_FAIL,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_SEND_PAY_REQ_FAIL,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WAIT_HONGBAO_MSG_TIME_OUT,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_PAY_EXCEPTION,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_SERVER_PAY_FAIL,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_NOT_BIND,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_AUTH_INVALID,
        RED_ENVELOPE_PAY_RESULT_CODE_PAYING,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_WX_ACCOUNT_BANNED,
        RED_ENVELOPE_PAY_RESULT_CODE_ERROR_UNKOWN
    }

    void onPayResult(final RedEnvelopePayResultCode redEnvelopePayResultCode, final String errorMsg);

    void onEnvelopeMsgWaiting();
}
