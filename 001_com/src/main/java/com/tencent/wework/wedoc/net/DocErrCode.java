package com.tencent.wework.wedoc.net;

/**
 * Error codes of doc requests beside the server's own.
 */
public class DocErrCode {
    /** The doc login could not be made. */
    public static final int LOGIN_ERROR_CODE = 3;
    /** The doc session ran out again after logging in anew. */
    public static final int SESSION_TIMEOUT_ERROR_CODE = 5;
}
