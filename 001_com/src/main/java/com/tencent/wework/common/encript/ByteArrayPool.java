package com.tencent.wework.common.encript;

public class ByteArrayPool {
}
