package com.tencent.wework.foundation.callback;

public interface ICommonBooleanCallback2 {

}
