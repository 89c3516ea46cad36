package com.tencent.wework.login.api;

public interface LoginScannerActivity_ResultCode {
    // 扫描二维码后跳转到微盘文件, 需要判断文件是否有效, 无效返回这个 result code
    int RESULT_CODE_INVALID_URL = 1;
}
