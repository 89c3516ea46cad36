package com.tencent.wework.common.utils.rsa;

public class RSAUtils {
}
