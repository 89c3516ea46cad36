package com.tencent.wework.foundation.logic;

public interface CommonNativeCallback {

}
