package com.tencent.wework.common.utils;

public class I18nUtils {
}
