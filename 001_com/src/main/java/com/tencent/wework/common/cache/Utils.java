package com.tencent.wework.common.cache;

public class Utils {
}
