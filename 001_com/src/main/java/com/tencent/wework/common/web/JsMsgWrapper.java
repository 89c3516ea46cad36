package com.tencent.wework.common.web;

public class JsMsgWrapper {
}
