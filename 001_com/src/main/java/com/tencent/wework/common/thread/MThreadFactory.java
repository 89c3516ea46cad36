package com.tencent.wework.common.thread;

public class MThreadFactory {
}
