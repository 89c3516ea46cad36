/*
 * Result codes: zero is success, and negatives are errors or cancel.
 */
package com.tencent.wework.launch.api;

public interface OpenApiJsUtil_ErrorCode {

    int OK = 0;

    int RUNTIME_EXCEPT = -2;
    int CGI_ERROR = -3;

    int INVALID_ARGS = -100;
    int CANCEL = -101;

    //成功，但是无需额外处理 , 跳过
    int SKIP = 12121;
}
