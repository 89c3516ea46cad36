package com.tencent.wework.launch.wxapp.net;

public abstract class IReqRespInjector<_Req, _Resp> {
    protected abstract void before(_Req req);
    protected abstract void after(_Resp resp);
}
