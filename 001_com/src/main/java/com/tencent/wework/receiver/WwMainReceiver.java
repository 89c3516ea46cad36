package com.tencent.wework.receiver;

public class WwMainReceiver {
}
