package com.valmeza.etas;

/**
 * Stand-in for the device-authentication SDK's error and status codes.
 */
public class IfaaCommon {
    public enum IFAAErrorCodeEnum {
        SUCCESS,
        PERMISSION_DENIED,
        STATUS_REGISTERED,
        STATUS_NOT_ENROLLED,
        STATUS_DELETED,
        STATUS_RESULT_FALLBACK,
        STATUS_RESULT_CANCELED,
        WRONG_AUTHDATAINDEX,
        CLIENT_ERROR_MULTI_FP_NOT_SUPPORT,
        /** No IFAA authenticator is reachable on this device. */
        CLIENT_ERROR_NOT_SUPPORT
    }

    /** Progress reported by an authenticator while the user is asked for a biometric. */
    public enum AuthStatusCode {
        STATUS_WAITING_FOR_INPUT,
        STATUS_INPUTTING,
        STATUS_FAILED
    }
}
