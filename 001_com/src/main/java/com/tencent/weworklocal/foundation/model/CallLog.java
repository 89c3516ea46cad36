package com.tencent.weworklocal.foundation.model;

public class CallLog {
}
