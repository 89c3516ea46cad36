package com.tencent.weworklocal.foundation.common;

public class MessageNanoWrapper {
}
