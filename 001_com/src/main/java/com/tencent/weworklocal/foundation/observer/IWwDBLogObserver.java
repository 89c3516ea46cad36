package com.tencent.weworklocal.foundation.observer;

public interface IWwDBLogObserver {
}
