package com.tencent.wework.foundation.common;

public class ObserverList<T> {
}
