package com.tencent.weworklocal.foundation.observer;

public interface IReqRespObserver {
}
