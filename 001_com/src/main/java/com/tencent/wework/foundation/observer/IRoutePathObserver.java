package com.tencent.wework.foundation.observer;

public interface IRoutePathObserver {

}
