package com.tencent.wework.common.utils.rsa;

public class Base64Utils {
}
