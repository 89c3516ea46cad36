package com.tencent.weworklocal.foundation.callback;

public interface ICommonCallback3 {
    void call(int retCode, long id, long openId, String msg, byte[][] extra);
}
