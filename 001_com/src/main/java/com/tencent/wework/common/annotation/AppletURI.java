package com.tencent.wework.common.annotation;

public class AppletURI {
}
