package com.tencent.wework.common.views.recyclerview;

public class BaseAdapterItem2<T> {
}
