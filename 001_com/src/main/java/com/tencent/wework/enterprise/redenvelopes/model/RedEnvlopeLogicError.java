/*
 * Holds shared constants for red-envelope error reporting: a folder name, the operation names
 * passed to doHongBaoLogicErrReport, client and server logic error codes, and WeChat result codes.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

/**
 * 红包逻辑错误码
 */
public class RedEnvlopeLogicError {

    public static final String REDENV_ROOT_FOLDER = "redenvelopes";

    public static final String REDENV_REPORT_CGINAME_GEN = "gen";
    /**
     * Operation name used by every payment error report.
     */
    public static final String REDENV_REPORT_CGINAME_PAY = "pay";
    public static final String REDENV_REPORT_CGINAME_GRAB = "grab";
    public static final String REDENV_REPORT_CGINAME_UNWRAP = "unwrap";
    public static final String REDENV_REPORT_CGINAME_QUERYDTL = "querydtl";
    public static final String REDENV_REPORT_CGINAME_QUERYRCD = "queryrcd";

    public final static int CommonOK = 0;
    //客户端
    public final static int WXInvalid = 1;
    /**
     * Reported when the pay request cannot be sent.
     */
    public final static int WXSendReqFail = 2;
    /**
     * Reported when the envelope message does not arrive in time.
     */
    public final static int WaitHongBaoMsgTimeout = 3;
    //服务端
    public final static int SvrPayFail = 4;

    /**
     * Non-zero wallet result codes, which the payment helper treats as cancellation.
     */
    public final static int WXErrCodeCommon = -1;   // 普通错误类型
    public final static int WXErrCodeUserCancel = -2;   // 用户取消
    public final static int WXErrCodeSendFail = -3;   // 发送失败
    public final static int WXErrCodeAuthDeny = -4;   // 授权失败
    public final static int WXErrCodeUnsupport = -5;   // 微信不支持
}
