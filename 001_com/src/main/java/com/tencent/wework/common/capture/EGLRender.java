package com.tencent.wework.common.capture;

public class EGLRender {
}
