package com.tencent.wework.foundation.callback;

public interface ICommonCallback3 {
    void call(int retcode, long deptid, long userid, String token, byte[][] devices);
}
